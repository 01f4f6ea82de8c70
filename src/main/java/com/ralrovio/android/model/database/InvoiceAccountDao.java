/*
 * Maps InvoiceAccount objects to rows of the INVOICE_ACCOUNT SQLite table and back, as a greenDAO
 * AbstractDao keyed by a Long id. Properties gives each of the 32 columns an ordinal, and that
 * ordinal fixes the column's place everywhere else: its position in createTable, cursor column
 * offset + ordinal in both readEntity methods, and statement parameter ordinal + 1 in both
 * bindValues methods. Writing goes from the entity through bindValues into an insert or update
 * statement. Reading goes from a cursor through readEntity, and readKey pulls only the id. After
 * an insert, updateKeyAfterInsert stores the new row id on the entity so that later updates and
 * deletes can find the row.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.invoice.InvoiceAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INVOICE_ACCOUNT".
*/
public class InvoiceAccountDao extends AbstractDao<InvoiceAccount, Long> {

    /**
     * createTable and dropTable write this name as a quoted literal instead of reading this
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "INVOICE_ACCOUNT";

    /**
     * Properties of entity InvoiceAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. Id is the only property flagged as primary key, and it maps to the _id
         * column. Ordinals run from 0 to 31 with no gaps and must match the column order in
         * createTable and the indices used when binding and reading.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive Java types here line up with NOT NULL columns, and boxed or String types line
         * up with nullable ones. Changing a field from long to Long would need the schema, both
         * bindValues methods and both readEntity methods changed together.
         */
        public final static Property AccountId = new Property(1, long.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Category = new Property(4, String.class, "category", false, "CATEGORY");
        /**
         * These int-valued properties are stored as SQLite INTEGER and are always bound, so each
         * one is written as the int's current value and never as NULL.
         */
        public final static Property SplitAcc = new Property(5, int.class, "splitAcc", false, "SPLIT_ACC");
        public final static Property SplitOnly = new Property(6, int.class, "splitOnly", false, "SPLIT_ONLY");
        public final static Property Sort = new Property(7, int.class, "sort", false, "SORT");
        public final static Property ExplReq = new Property(8, int.class, "explReq", false, "EXPL_REQ");
        public final static Property ExplReqText = new Property(9, String.class, "explReqText", false, "EXPL_REQ_TEXT");
        public final static Property SelectableOnAnyDim = new Property(10, int.class, "selectableOnAnyDim", false, "SELECTABLE_ON_ANY_DIM");
        public final static Property SelectableOnEmptyDim = new Property(11, int.class, "selectableOnEmptyDim", false, "SELECTABLE_ON_EMPTY_DIM");
        public final static Property Dim1Style = new Property(12, int.class, "dim1Style", false, "DIM1_STYLE");
        public final static Property Dim2Style = new Property(13, int.class, "dim2Style", false, "DIM2_STYLE");
        public final static Property Dim3Style = new Property(14, int.class, "dim3Style", false, "DIM3_STYLE");
        public final static Property Dim4Style = new Property(15, int.class, "dim4Style", false, "DIM4_STYLE");
        public final static Property Dim5Style = new Property(16, int.class, "dim5Style", false, "DIM5_STYLE");
        public final static Property Dim6Style = new Property(17, int.class, "dim6Style", false, "DIM6_STYLE");
        public final static Property Dim7Style = new Property(18, int.class, "dim7Style", false, "DIM7_STYLE");
        public final static Property Dim8Style = new Property(19, int.class, "dim8Style", false, "DIM8_STYLE");
        public final static Property Dim9Style = new Property(20, int.class, "dim9Style", false, "DIM9_STYLE");
        public final static Property Dim1Default = new Property(21, String.class, "dim1Default", false, "DIM1_DEFAULT");
        public final static Property Dim2Default = new Property(22, String.class, "dim2Default", false, "DIM2_DEFAULT");
        public final static Property Dim3Default = new Property(23, String.class, "dim3Default", false, "DIM3_DEFAULT");
        public final static Property Dim4Default = new Property(24, String.class, "dim4Default", false, "DIM4_DEFAULT");
        public final static Property Dim5Default = new Property(25, String.class, "dim5Default", false, "DIM5_DEFAULT");
        public final static Property Dim6Default = new Property(26, String.class, "dim6Default", false, "DIM6_DEFAULT");
        public final static Property Dim7Default = new Property(27, String.class, "dim7Default", false, "DIM7_DEFAULT");
        public final static Property Dim8Default = new Property(28, String.class, "dim8Default", false, "DIM8_DEFAULT");
        public final static Property Dim9Default = new Property(29, String.class, "dim9Default", false, "DIM9_DEFAULT");
        public final static Property FilePath = new Property(30, String.class, "filePath", false, "FILE_PATH");
        /**
         * SQLite has no boolean type, so this field is stored in an INTEGER NOT NULL column as 1
         * for true and 0 for false. On reading, any non-zero value counts as true.
         */
        public final static Property UserFavorite = new Property(31, boolean.class, "userFavorite", false, "USER_FAVORITE");
    }


    /**
     * Creates the DAO without a session; the two-argument form also hands a DaoSession to the base
     * class.
     */
    public InvoiceAccountDao(DaoConfig config) {
        super(config);
    }
    
    public InvoiceAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS "INVOICE_ACCOUNT"
        // (...) and does nothing when the table is already present. With false, a second call
        // fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order from 0 to 31. _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so SQLite assigns it when NULL is inserted and never hands out a value
        // that was used before, even after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"INVOICE_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT_ID\" INTEGER NOT NULL ," + // 1: accountId
                "\"KEY\" TEXT," + // 2: key
                "\"NAME\" TEXT," + // 3: name
                "\"CATEGORY\" TEXT," + // 4: category
                "\"SPLIT_ACC\" INTEGER NOT NULL ," + // 5: splitAcc
                "\"SPLIT_ONLY\" INTEGER NOT NULL ," + // 6: splitOnly
                "\"SORT\" INTEGER NOT NULL ," + // 7: sort
                "\"EXPL_REQ\" INTEGER NOT NULL ," + // 8: explReq
                "\"EXPL_REQ_TEXT\" TEXT," + // 9: explReqText
                "\"SELECTABLE_ON_ANY_DIM\" INTEGER NOT NULL ," + // 10: selectableOnAnyDim
                "\"SELECTABLE_ON_EMPTY_DIM\" INTEGER NOT NULL ," + // 11: selectableOnEmptyDim
                "\"DIM1_STYLE\" INTEGER NOT NULL ," + // 12: dim1Style
                "\"DIM2_STYLE\" INTEGER NOT NULL ," + // 13: dim2Style
                "\"DIM3_STYLE\" INTEGER NOT NULL ," + // 14: dim3Style
                "\"DIM4_STYLE\" INTEGER NOT NULL ," + // 15: dim4Style
                "\"DIM5_STYLE\" INTEGER NOT NULL ," + // 16: dim5Style
                "\"DIM6_STYLE\" INTEGER NOT NULL ," + // 17: dim6Style
                "\"DIM7_STYLE\" INTEGER NOT NULL ," + // 18: dim7Style
                "\"DIM8_STYLE\" INTEGER NOT NULL ," + // 19: dim8Style
                "\"DIM9_STYLE\" INTEGER NOT NULL ," + // 20: dim9Style
                "\"DIM1_DEFAULT\" TEXT," + // 21: dim1Default
                "\"DIM2_DEFAULT\" TEXT," + // 22: dim2Default
                "\"DIM3_DEFAULT\" TEXT," + // 23: dim3Default
                "\"DIM4_DEFAULT\" TEXT," + // 24: dim4Default
                "\"DIM5_DEFAULT\" TEXT," + // 25: dim5Default
                "\"DIM6_DEFAULT\" TEXT," + // 26: dim6Default
                "\"DIM7_DEFAULT\" TEXT," + // 27: dim7Default
                "\"DIM8_DEFAULT\" TEXT," + // 28: dim8Default
                "\"DIM9_DEFAULT\" TEXT," + // 29: dim9Default
                "\"FILE_PATH\" TEXT," + // 30: filePath
                "\"USER_FAVORITE\" INTEGER NOT NULL);"); // 31: userFavorite
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds IF EXISTS, so dropping an absent table does nothing. With false,
        // SQLite raises an error in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INVOICE_ACCOUNT\"";
        db.execSQL(sql);
    }

    /**
     * Copies the entity into a prepared insert or update statement through greenDAO's Database
     * abstraction. SQLite parameters count from 1, so each parameter index is property ordinal +
     * 1: CATEGORY, with ordinal 4, goes to index 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, InvoiceAccount entity) {
        // Clearing first resets every parameter to NULL. This matters because the statement may be
        // reused for several entities: a null field is simply not bound below, and without the
        // reset it would keep the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite pick a new _id. A non-null id is
        // inserted as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // accountId is a primitive long and its column is NOT NULL, so it is bound
        // unconditionally.
        stmt.bindLong(2, entity.getAccountId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
        // These four int fields widen to long for bindLong and are bound unconditionally, matching
        // their NOT NULL columns.
        stmt.bindLong(6, entity.getSplitAcc());
        stmt.bindLong(7, entity.getSplitOnly());
        stmt.bindLong(8, entity.getSort());
        stmt.bindLong(9, entity.getExplReq());
 
        String explReqText = entity.getExplReqText();
        if (explReqText != null) {
            stmt.bindString(10, explReqText);
        }
        // Indices 11 to 21 hold the two selectable flags and the nine dim styles (ordinals 10 to
        // 20), so dim1Style, with ordinal 12, lands at index 13.
        stmt.bindLong(11, entity.getSelectableOnAnyDim());
        stmt.bindLong(12, entity.getSelectableOnEmptyDim());
        stmt.bindLong(13, entity.getDim1Style());
        stmt.bindLong(14, entity.getDim2Style());
        stmt.bindLong(15, entity.getDim3Style());
        stmt.bindLong(16, entity.getDim4Style());
        stmt.bindLong(17, entity.getDim5Style());
        stmt.bindLong(18, entity.getDim6Style());
        stmt.bindLong(19, entity.getDim7Style());
        stmt.bindLong(20, entity.getDim8Style());
        stmt.bindLong(21, entity.getDim9Style());
 
        // The nine dim default strings are optional, and a null one stays NULL after
        // clearBindings. They occupy indices 22 to 30, for ordinals 21 to 29.
        String dim1Default = entity.getDim1Default();
        if (dim1Default != null) {
            stmt.bindString(22, dim1Default);
        }
 
        String dim2Default = entity.getDim2Default();
        if (dim2Default != null) {
            stmt.bindString(23, dim2Default);
        }
 
        String dim3Default = entity.getDim3Default();
        if (dim3Default != null) {
            stmt.bindString(24, dim3Default);
        }
 
        String dim4Default = entity.getDim4Default();
        if (dim4Default != null) {
            stmt.bindString(25, dim4Default);
        }
 
        String dim5Default = entity.getDim5Default();
        if (dim5Default != null) {
            stmt.bindString(26, dim5Default);
        }
 
        String dim6Default = entity.getDim6Default();
        if (dim6Default != null) {
            stmt.bindString(27, dim6Default);
        }
 
        String dim7Default = entity.getDim7Default();
        if (dim7Default != null) {
            stmt.bindString(28, dim7Default);
        }
 
        String dim8Default = entity.getDim8Default();
        if (dim8Default != null) {
            stmt.bindString(29, dim8Default);
        }
 
        String dim9Default = entity.getDim9Default();
        if (dim9Default != null) {
            stmt.bindString(30, dim9Default);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(31, filePath);
        }
        // Converts the boolean to 1L or 0L, the encoding that readEntity reverses with getShort !=
        // 0.
        stmt.bindLong(32, entity.getUserFavorite() ? 1L: 0L);
    }

    /**
     * Does the same mapping as the DatabaseStatement overload, but for Android's SQLiteStatement.
     * The two methods must bind identical indices and follow the same null rules, or rows written
     * through one path would read back differently from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InvoiceAccount entity) {
        // Clears for the same reason as the other overload: stale values from a previous entity
        // must not carry over into this entity's null fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAccountId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
        stmt.bindLong(6, entity.getSplitAcc());
        stmt.bindLong(7, entity.getSplitOnly());
        stmt.bindLong(8, entity.getSort());
        stmt.bindLong(9, entity.getExplReq());
 
        String explReqText = entity.getExplReqText();
        if (explReqText != null) {
            stmt.bindString(10, explReqText);
        }
        stmt.bindLong(11, entity.getSelectableOnAnyDim());
        stmt.bindLong(12, entity.getSelectableOnEmptyDim());
        stmt.bindLong(13, entity.getDim1Style());
        stmt.bindLong(14, entity.getDim2Style());
        stmt.bindLong(15, entity.getDim3Style());
        stmt.bindLong(16, entity.getDim4Style());
        stmt.bindLong(17, entity.getDim5Style());
        stmt.bindLong(18, entity.getDim6Style());
        stmt.bindLong(19, entity.getDim7Style());
        stmt.bindLong(20, entity.getDim8Style());
        stmt.bindLong(21, entity.getDim9Style());
 
        String dim1Default = entity.getDim1Default();
        if (dim1Default != null) {
            stmt.bindString(22, dim1Default);
        }
 
        String dim2Default = entity.getDim2Default();
        if (dim2Default != null) {
            stmt.bindString(23, dim2Default);
        }
 
        String dim3Default = entity.getDim3Default();
        if (dim3Default != null) {
            stmt.bindString(24, dim3Default);
        }
 
        String dim4Default = entity.getDim4Default();
        if (dim4Default != null) {
            stmt.bindString(25, dim4Default);
        }
 
        String dim5Default = entity.getDim5Default();
        if (dim5Default != null) {
            stmt.bindString(26, dim5Default);
        }
 
        String dim6Default = entity.getDim6Default();
        if (dim6Default != null) {
            stmt.bindString(27, dim6Default);
        }
 
        String dim7Default = entity.getDim7Default();
        if (dim7Default != null) {
            stmt.bindString(28, dim7Default);
        }
 
        String dim8Default = entity.getDim8Default();
        if (dim8Default != null) {
            stmt.bindString(29, dim8Default);
        }
 
        String dim9Default = entity.getDim9Default();
        if (dim9Default != null) {
            stmt.bindString(30, dim9Default);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(31, filePath);
        }
        stmt.bindLong(32, entity.getUserFavorite() ? 1L: 0L);
    }

    /**
     * Reads only the primary key, at column offset + 0. A NULL _id yields null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the cursor row, reading this entity's columns starting at offset.
     * The offset is 0 for a plain query and larger when these columns follow other columns in the
     * row: with offset 3, sort (ordinal 7) is read from cursor column 10. Arguments are passed to
     * the constructor in ordinal order, so the constructor's parameter order must match the
     * property list.
     */
    @Override
    public InvoiceAccount readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so NULL becomes a Java null instead
        // of a default value. NOT NULL columns are read directly. userFavorite is read as a short,
        // and any non-zero value counts as true.
        InvoiceAccount entity = new InvoiceAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // accountId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // category
            cursor.getInt(offset + 5), // splitAcc
            cursor.getInt(offset + 6), // splitOnly
            cursor.getInt(offset + 7), // sort
            cursor.getInt(offset + 8), // explReq
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // explReqText
            cursor.getInt(offset + 10), // selectableOnAnyDim
            cursor.getInt(offset + 11), // selectableOnEmptyDim
            cursor.getInt(offset + 12), // dim1Style
            cursor.getInt(offset + 13), // dim2Style
            cursor.getInt(offset + 14), // dim3Style
            cursor.getInt(offset + 15), // dim4Style
            cursor.getInt(offset + 16), // dim5Style
            cursor.getInt(offset + 17), // dim6Style
            cursor.getInt(offset + 18), // dim7Style
            cursor.getInt(offset + 19), // dim8Style
            cursor.getInt(offset + 20), // dim9Style
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // dim1Default
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // dim2Default
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // dim3Default
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // dim4Default
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // dim5Default
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // dim6Default
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // dim7Default
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // dim8Default
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // dim9Default
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // filePath
            cursor.getShort(offset + 31) != 0 // userFavorite
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance in place through its setters. It reads the same columns with
     * the same offset rule as the constructing overload, so the two methods must stay in step.
     */
    @Override
    public void readEntity(Cursor cursor, InvoiceAccount entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountId(cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSplitAcc(cursor.getInt(offset + 5));
        entity.setSplitOnly(cursor.getInt(offset + 6));
        entity.setSort(cursor.getInt(offset + 7));
        entity.setExplReq(cursor.getInt(offset + 8));
        entity.setExplReqText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSelectableOnAnyDim(cursor.getInt(offset + 10));
        entity.setSelectableOnEmptyDim(cursor.getInt(offset + 11));
        entity.setDim1Style(cursor.getInt(offset + 12));
        entity.setDim2Style(cursor.getInt(offset + 13));
        entity.setDim3Style(cursor.getInt(offset + 14));
        entity.setDim4Style(cursor.getInt(offset + 15));
        entity.setDim5Style(cursor.getInt(offset + 16));
        entity.setDim6Style(cursor.getInt(offset + 17));
        entity.setDim7Style(cursor.getInt(offset + 18));
        entity.setDim8Style(cursor.getInt(offset + 19));
        entity.setDim9Style(cursor.getInt(offset + 20));
        entity.setDim1Default(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDim2Default(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDim3Default(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDim4Default(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDim5Default(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDim6Default(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDim7Default(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDim8Default(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDim9Default(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setFilePath(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // Reverses the 1L/0L encoding from bindValues: a stored 1 reads as true and 0 reads as
        // false.
        entity.setUserFavorite(cursor.getShort(offset + 31) != 0);
     }
    
    /**
     * Called with the row id that SQLite returned for the insert. Because _id is declared INTEGER
     * PRIMARY KEY, it is the rowid itself, so writing rowId to the entity makes its id equal the
     * stored key; a row given rowid 42 leaves the entity with id 42.
     */
    @Override
    protected final Long updateKeyAfterInsert(InvoiceAccount entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity whose id is still null.
     */
    @Override
    public Long getKey(InvoiceAccount entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads entity.getId() directly, so the entity must be non-null. It
     * returns true once an id has been set, for example by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(InvoiceAccount entity) {
        return entity.getId() != null;
    }

    /**
     * Reports that this entity's fields can be written in place, which updateKeyAfterInsert and
     * the three-argument readEntity rely on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
