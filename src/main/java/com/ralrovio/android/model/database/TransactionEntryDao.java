/*
 * Persists TransactionEntry objects in the TRANSACTION_ENTRY table through greenDAO's AbstractDao.
 * The base class calls bindValues to fill insert and update statements, readEntity and readKey to
 * rebuild objects from cursor rows, and updateKeyAfterInsert to store the generated row id in the
 * entity. All 23 columns use plain SQLite types with no converters: strings as TEXT, the amount as
 * REAL, the date as an INTEGER of epoch milliseconds, and three ints in NOT NULL columns. The
 * ordinals in Properties, the column list in createTable, the 1-based bind indexes and the 0-based
 * cursor offsets all describe the same order.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.transaction.TransactionEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRANSACTION_ENTRY".
*/
public class TransactionEntryDao extends AbstractDao<TransactionEntry, Long> {

    public static final String TABLENAME = "TRANSACTION_ENTRY";

    /**
     * Properties of entity TransactionEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound at index n + 1. For example, Authorizer
         * at ordinal 20 is read from offset + 20 and bound at index 21.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParentId = new Property(1, String.class, "parentId", false, "PARENT_ID");
        /**
         * recieptType, status and okToSubmit are primitive ints in NOT NULL columns, so every
         * write binds them and every read takes them without a null check.
         */
        public final static Property RecieptType = new Property(2, int.class, "recieptType", false, "RECIEPT_TYPE");
        public final static Property RecieptName = new Property(3, String.class, "recieptName", false, "RECIEPT_NAME");
        public final static Property DeclineReason = new Property(4, String.class, "declineReason", false, "DECLINE_REASON");
        /**
         * Date is typed as java.util.Date here but is stored in an INTEGER column as the
         * milliseconds from getTime().
         */
        public final static Property Date = new Property(5, java.util.Date.class, "date", false, "DATE");
        public final static Property CountryIso = new Property(6, String.class, "countryIso", false, "COUNTRY_ISO");
        public final static Property CurrencyIso = new Property(7, String.class, "currencyIso", false, "CURRENCY_ISO");
        /**
         * Amount is a boxed Double, so a null value is bound as NULL in the REAL column and read
         * back as null.
         */
        public final static Property Amount = new Property(8, Double.class, "amount", false, "AMOUNT");
        public final static Property Comment = new Property(9, String.class, "comment", false, "COMMENT");
        /**
         * The nine dimension fields DIM1 to DIM9 are independent nullable TEXT columns, bound at
         * indexes 11 to 19.
         */
        public final static Property Dim1 = new Property(10, String.class, "dim1", false, "DIM1");
        public final static Property Dim2 = new Property(11, String.class, "dim2", false, "DIM2");
        public final static Property Dim3 = new Property(12, String.class, "dim3", false, "DIM3");
        public final static Property Dim4 = new Property(13, String.class, "dim4", false, "DIM4");
        public final static Property Dim5 = new Property(14, String.class, "dim5", false, "DIM5");
        public final static Property Dim6 = new Property(15, String.class, "dim6", false, "DIM6");
        public final static Property Dim7 = new Property(16, String.class, "dim7", false, "DIM7");
        public final static Property Dim8 = new Property(17, String.class, "dim8", false, "DIM8");
        public final static Property Dim9 = new Property(18, String.class, "dim9", false, "DIM9");
        public final static Property Extras = new Property(19, String.class, "extras", false, "EXTRAS");
        public final static Property Authorizer = new Property(20, String.class, "authorizer", false, "AUTHORIZER");
        public final static Property Status = new Property(21, int.class, "status", false, "STATUS");
        public final static Property OkToSubmit = new Property(22, int.class, "okToSubmit", false, "OK_TO_SUBMIT");
    }


    public TransactionEntryDao(DaoConfig config) {
        super(config);
    }
    
    public TransactionEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with no id gets a new row id from
        // SQLite that is not reused within this table.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSACTION_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" TEXT," + // 1: parentId
                "\"RECIEPT_TYPE\" INTEGER NOT NULL ," + // 2: recieptType
                "\"RECIEPT_NAME\" TEXT," + // 3: recieptName
                "\"DECLINE_REASON\" TEXT," + // 4: declineReason
                "\"DATE\" INTEGER," + // 5: date
                "\"COUNTRY_ISO\" TEXT," + // 6: countryIso
                "\"CURRENCY_ISO\" TEXT," + // 7: currencyIso
                "\"AMOUNT\" REAL," + // 8: amount
                "\"COMMENT\" TEXT," + // 9: comment
                "\"DIM1\" TEXT," + // 10: dim1
                "\"DIM2\" TEXT," + // 11: dim2
                "\"DIM3\" TEXT," + // 12: dim3
                "\"DIM4\" TEXT," + // 13: dim4
                "\"DIM5\" TEXT," + // 14: dim5
                "\"DIM6\" TEXT," + // 15: dim6
                "\"DIM7\" TEXT," + // 16: dim7
                "\"DIM8\" TEXT," + // 17: dim8
                "\"DIM9\" TEXT," + // 18: dim9
                "\"EXTRAS\" TEXT," + // 19: extras
                "\"AUTHORIZER\" TEXT," + // 20: authorizer
                "\"STATUS\" INTEGER NOT NULL ," + // 21: status
                "\"OK_TO_SUBMIT\" INTEGER NOT NULL);"); // 22: okToSubmit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL raise an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSACTION_ENTRY\"";
        db.execSQL(sql);
    }

    /**
     * This must stay identical to the SQLiteStatement overload, since greenDAO uses whichever
     * matches its statement object and the two differ only in parameter type.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TransactionEntry entity) {
        // Statements are reused between inserts, so clearing first makes each field skipped for
        // being null go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so AUTOINCREMENT assigns the key, while a non-null id is
        // written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }
        // There is no null check because this property is an int in a NOT NULL column.
        stmt.bindLong(3, entity.getRecieptType());
 
        String recieptName = entity.getRecieptName();
        // Each nullable string follows the same pattern: it is bound only when non-null and
        // otherwise stays at the NULL set by clearBindings.
        if (recieptName != null) {
            stmt.bindString(4, recieptName);
        }
 
        String declineReason = entity.getDeclineReason();
        if (declineReason != null) {
            stmt.bindString(5, declineReason);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // The date is stored as epoch milliseconds. For example, a Date whose getTime() is
            // 5000 is bound as the INTEGER 5000 and read back as new Date(5000).
            stmt.bindLong(6, date.getTime());
        }
 
        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(7, countryIso);
        }
 
        String currencyIso = entity.getCurrencyIso();
        if (currencyIso != null) {
            stmt.bindString(8, currencyIso);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            // bindDouble unboxes the Double, and the null check above keeps a null amount from
            // being unboxed, storing NULL instead.
            stmt.bindDouble(9, amount);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(11, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(12, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(13, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(14, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(15, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(16, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(17, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(18, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(19, dim9);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(20, extras);
        }
 
        String authorizer = entity.getAuthorizer();
        if (authorizer != null) {
            stmt.bindString(21, authorizer);
        }
        // status and okToSubmit fill the last two indexes, 22 and 23, so the statement's 23
        // placeholders match the 23 columns.
        stmt.bindLong(22, entity.getStatus());
        stmt.bindLong(23, entity.getOkToSubmit());
    }

    /**
     * This uses the same column order and null handling as the DatabaseStatement overload, written
     * against Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransactionEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }
        stmt.bindLong(3, entity.getRecieptType());
 
        String recieptName = entity.getRecieptName();
        if (recieptName != null) {
            stmt.bindString(4, recieptName);
        }
 
        String declineReason = entity.getDeclineReason();
        if (declineReason != null) {
            stmt.bindString(5, declineReason);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }
 
        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(7, countryIso);
        }
 
        String currencyIso = entity.getCurrencyIso();
        if (currencyIso != null) {
            stmt.bindString(8, currencyIso);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(9, amount);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(11, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(12, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(13, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(14, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(15, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(16, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(17, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(18, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(19, dim9);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(20, extras);
        }
 
        String authorizer = entity.getAuthorizer();
        if (authorizer != null) {
            stmt.bindString(21, authorizer);
        }
        stmt.bindLong(22, entity.getStatus());
        stmt.bindLong(23, entity.getOkToSubmit());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0, which works even when its
        // columns begin partway into a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TransactionEntry readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor order, which matches the column order. Each
        // nullable column is checked with isNull first, so NULL becomes a Java null without
        // calling getLong, getDouble or the Date constructor.
        TransactionEntry entity = new TransactionEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parentId
            cursor.getInt(offset + 2), // recieptType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // recieptName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // declineReason
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // date
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // countryIso
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // currencyIso
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // amount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // comment
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // dim1
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // dim2
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dim3
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // dim4
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // dim5
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // dim6
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // dim7
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // dim8
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // dim9
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // extras
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // authorizer
            cursor.getInt(offset + 21), // status
            cursor.getInt(offset + 22) // okToSubmit
        );
        return entity;
    }
     
    /**
     * This overwrites every field of an existing instance with the row's values, in the same order
     * as the constructor path, so a column added to one readEntity must be added to the other.
     */
    @Override
    public void readEntity(Cursor cursor, TransactionEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRecieptType(cursor.getInt(offset + 2));
        entity.setRecieptName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeclineReason(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // The date is rebuilt from its stored milliseconds, and a NULL column sets the date to
        // null.
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setCountryIso(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurrencyIso(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getDouble is called only when the column is non-NULL, so a missing amount stays null
        // instead of becoming a number.
        entity.setAmount(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setComment(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDim1(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDim2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDim3(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDim4(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDim5(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDim6(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDim7(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDim8(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDim9(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExtras(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAuthorizer(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // status and okToSubmit are read with getInt and no isNull check, matching their NOT NULL
        // columns.
        entity.setStatus(cursor.getInt(offset + 21));
        entity.setOkToSubmit(cursor.getInt(offset + 22));
     }
    
    /**
     * After an insert, the new row id is stored in the entity so later updates and deletes by key
     * find its row. For example, an entity inserted with a null id comes back with id 7 if SQLite
     * chose 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(TransactionEntry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TransactionEntry entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TransactionEntry entity) {
        // An entity counts as keyed once its id is non-null, whether the caller set it or
        // updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
