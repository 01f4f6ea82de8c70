/*
 * Persists RegistrationExpenseReport objects in one SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long id. Static createTable and dropTable manage the table, whose 24 columns
 * appear in the same order as the Properties ordinals. On writes, the two bindValues overloads
 * copy entity fields into 1-based statement slots. On reads, readEntity builds or refills an
 * entity from 0-based cursor columns starting at a given offset. Enclosures, Status and DimSplit
 * are stored as TEXT through the three converter fields, which both directions share, and
 * updateKeyAfterInsert writes a new row id back into the entity after an insert.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.DimSplitConverter;
import com.ralrovio.android.model.database.converters.EnclosuresConverter;
import com.ralrovio.android.model.database.converters.StatusConverter;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.expensereport.Enclosures;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REGISTRATION_EXPENSE_REPORT".
*/
public class RegistrationExpenseReportDao extends AbstractDao<RegistrationExpenseReport, Long> {

    /**
     * Table name for callers building raw SQL; it must equal the quoted name used in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "REGISTRATION_EXPENSE_REPORT";

    /**
     * Properties of entity RegistrationExpenseReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which is both the cursor column offset
         * used in readEntity and one less than the bind index in bindValues; Id is the primary key
         * mapped to column "_id", so ordinal 0 gives bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * This and the other String properties without a converter are bound with bindString and
         * read back with getString unchanged.
         */
        public final static Property TransactionId = new Property(1, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property Employee = new Property(2, String.class, "employee", false, "EMPLOYEE");
        public final static Property Authorizer = new Property(3, String.class, "authorizer", false, "AUTHORIZER");
        /**
         * Declared as primitive int rather than a boxed type, so this column is NOT NULL in the
         * schema and is bound without a null check.
         */
        public final static Property TransactionStatus = new Property(4, int.class, "transactionStatus", false, "TRANSACTION_STATUS");
        public final static Property DateFrom = new Property(5, String.class, "dateFrom", false, "DATE_FROM");
        public final static Property DateTo = new Property(6, String.class, "dateTo", false, "DATE_TO");
        public final static Property TimeFrom = new Property(7, String.class, "timeFrom", false, "TIME_FROM");
        public final static Property TimeTo = new Property(8, String.class, "timeTo", false, "TIME_TO");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property Country = new Property(10, String.class, "country", false, "COUNTRY");
        public final static Property Dim1 = new Property(11, String.class, "dim1", false, "DIM1");
        public final static Property Dim2 = new Property(12, String.class, "dim2", false, "DIM2");
        public final static Property Dim3 = new Property(13, String.class, "dim3", false, "DIM3");
        public final static Property Dim4 = new Property(14, String.class, "dim4", false, "DIM4");
        public final static Property Dim5 = new Property(15, String.class, "dim5", false, "DIM5");
        public final static Property Dim6 = new Property(16, String.class, "dim6", false, "DIM6");
        public final static Property Dim7 = new Property(17, String.class, "dim7", false, "DIM7");
        public final static Property Dim8 = new Property(18, String.class, "dim8", false, "DIM8");
        public final static Property Dim9 = new Property(19, String.class, "dim9", false, "DIM9");
        /**
         * Declared as String although the entity holds an Enclosures object; enclosuresConverter
         * turns it to and from TEXT, and ordinal 20 means cursor column offset + 20 and bind index
         * 21.
         */
        public final static Property Enclosures = new Property(20, String.class, "enclosures", false, "ENCLOSURES");
        /**
         * Same String-backed pattern as Enclosures, converted by statusConverter at ordinal 21 and
         * bind index 22.
         */
        public final static Property Status = new Property(21, String.class, "status", false, "STATUS");
        public final static Property RequestId = new Property(22, String.class, "requestId", false, "REQUEST_ID");
        /**
         * Last column; ordinal 23 gives bind index 24, the highest slot bound.
         */
        public final static Property DimSplit = new Property(23, String.class, "dimSplit", false, "DIM_SPLIT");
    }

    /**
     * Each converter is created once per DAO instance and reused by both bindValues overloads and
     * both readEntity overloads, so reads and writes stay symmetric and stored rows depend on
     * whatever text format these produce.
     */
    private final EnclosuresConverter enclosuresConverter = new EnclosuresConverter();
    private final StatusConverter statusConverter = new StatusConverter();
    private final DimSplitConverter dimSplitConverter = new DimSplitConverter();

    /**
     * Builds the DAO from a configuration alone, without a session.
     */
    public RegistrationExpenseReportDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also attaches a DaoSession, passed straight to the base class.
     */
    public RegistrationExpenseReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order below must match the Properties ordinals and the readEntity offsets;
        // "_id" declared INTEGER PRIMARY KEY is SQLite's row id alias, so an insert that leaves it
        // NULL gets a generated value.
        db.execSQL("CREATE TABLE " + constraint + "\"REGISTRATION_EXPENSE_REPORT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TRANSACTION_ID\" TEXT," + // 1: transactionId
                "\"EMPLOYEE\" TEXT," + // 2: employee
                "\"AUTHORIZER\" TEXT," + // 3: authorizer
                "\"TRANSACTION_STATUS\" INTEGER NOT NULL ," + // 4: transactionStatus
                "\"DATE_FROM\" TEXT," + // 5: dateFrom
                "\"DATE_TO\" TEXT," + // 6: dateTo
                "\"TIME_FROM\" TEXT," + // 7: timeFrom
                "\"TIME_TO\" TEXT," + // 8: timeTo
                "\"DESCRIPTION\" TEXT," + // 9: description
                "\"COUNTRY\" TEXT," + // 10: country
                "\"DIM1\" TEXT," + // 11: dim1
                "\"DIM2\" TEXT," + // 12: dim2
                "\"DIM3\" TEXT," + // 13: dim3
                "\"DIM4\" TEXT," + // 14: dim4
                "\"DIM5\" TEXT," + // 15: dim5
                "\"DIM6\" TEXT," + // 16: dim6
                "\"DIM7\" TEXT," + // 17: dim7
                "\"DIM8\" TEXT," + // 18: dim8
                "\"DIM9\" TEXT," + // 19: dim9
                "\"ENCLOSURES\" TEXT," + // 20: enclosures
                "\"STATUS\" TEXT," + // 21: status
                "\"REQUEST_ID\" TEXT," + // 22: requestId
                "\"DIM_SPLIT\" TEXT);"); // 23: dimSplit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; true turns that case
        // into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGISTRATION_EXPENSE_REPORT\"";
        db.execSQL(sql);
    }

    /**
     * Binds all 24 columns through greenDAO's DatabaseStatement wrapper; bind indices are 1-based,
     * one above each Property ordinal.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RegistrationExpenseReport entity) {
        // Clearing first resets every slot to NULL, so a field skipped by its null check below is
        // written as NULL rather than keeping a value bound for a previous entity on this reused
        // statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, letting SQLite assign the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }
 
        String employee = entity.getEmployee();
        if (employee != null) {
            stmt.bindString(3, employee);
        }
 
        String authorizer = entity.getAuthorizer();
        if (authorizer != null) {
            stmt.bindString(4, authorizer);
        }
        // The field is a primitive int and the column is NOT NULL, so it is bound unconditionally;
        // the int widens to the long that bindLong takes.
        stmt.bindLong(5, entity.getTransactionStatus());
 
        String dateFrom = entity.getDateFrom();
        if (dateFrom != null) {
            stmt.bindString(6, dateFrom);
        }
 
        String dateTo = entity.getDateTo();
        if (dateTo != null) {
            stmt.bindString(7, dateTo);
        }
 
        String timeFrom = entity.getTimeFrom();
        if (timeFrom != null) {
            stmt.bindString(8, timeFrom);
        }
 
        String timeTo = entity.getTimeTo();
        if (timeTo != null) {
            stmt.bindString(9, timeTo);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(11, country);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(12, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(13, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(14, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(15, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(16, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(17, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(18, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(19, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(20, dim9);
        }
 
        Enclosures enclosures = entity.getEnclosures();
        if (enclosures != null) {
            // The converter's string result is bound as TEXT; a null entity field skips
            // conversion, so the converter never receives null here.
            stmt.bindString(21, enclosuresConverter.convertToDatabaseValue(enclosures));
        }
 
        Status status = entity.getStatus();
        if (status != null) {
            stmt.bindString(22, statusConverter.convertToDatabaseValue(status));
        }
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(23, requestId);
        }
 
        // Slot 24 is the last one; adding a column means extending this method, the
        // SQLiteStatement overload, both readEntity overloads and createTable together with
        // matching indices.
        DimSplit dimSplit = entity.getDimSplit();
        if (dimSplit != null) {
            stmt.bindString(24, dimSplitConverter.convertToDatabaseValue(dimSplit));
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload but against Android's SQLiteStatement; the
     * two must bind identical slots or stored rows would differ depending on which statement type
     * is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RegistrationExpenseReport entity) {
        // Resets bindings to NULL for the same reason as in the other overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }
 
        String employee = entity.getEmployee();
        if (employee != null) {
            stmt.bindString(3, employee);
        }
 
        String authorizer = entity.getAuthorizer();
        if (authorizer != null) {
            stmt.bindString(4, authorizer);
        }
        // Bound without a null check because the field is primitive and the column NOT NULL.
        stmt.bindLong(5, entity.getTransactionStatus());
 
        String dateFrom = entity.getDateFrom();
        if (dateFrom != null) {
            stmt.bindString(6, dateFrom);
        }
 
        String dateTo = entity.getDateTo();
        if (dateTo != null) {
            stmt.bindString(7, dateTo);
        }
 
        String timeFrom = entity.getTimeFrom();
        if (timeFrom != null) {
            stmt.bindString(8, timeFrom);
        }
 
        String timeTo = entity.getTimeTo();
        if (timeTo != null) {
            stmt.bindString(9, timeTo);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(11, country);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(12, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(13, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(14, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(15, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(16, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(17, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(18, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(19, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(20, dim9);
        }
 
        Enclosures enclosures = entity.getEnclosures();
        if (enclosures != null) {
            stmt.bindString(21, enclosuresConverter.convertToDatabaseValue(enclosures));
        }
 
        Status status = entity.getStatus();
        if (status != null) {
            stmt.bindString(22, statusConverter.convertToDatabaseValue(status));
        }
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(23, requestId);
        }
 
        DimSplit dimSplit = entity.getDimSplit();
        if (dimSplit != null) {
            // Converted DimSplit text goes in slot 24, mirroring cursor column offset + 23 in
            // readEntity.
            stmt.bindString(24, dimSplitConverter.convertToDatabaseValue(dimSplit));
        }
    }

    /**
     * Always reports entities as updatable; the setter-based readEntity overload and
     * updateKeyAfterInsert change an existing instance in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; offset lets the entity's columns
        // begin anywhere in a wider row, so with offset 5 the id is read from column 5. A NULL
        // column yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RegistrationExpenseReport readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, each NULL column becoming null; with offset
        // 0, transactionStatus comes from column 4 and dimSplit from column 23.
        RegistrationExpenseReport entity = new RegistrationExpenseReport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // transactionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // employee
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // authorizer
            cursor.getInt(offset + 4), // transactionStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dateFrom
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dateTo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // timeFrom
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // timeTo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // country
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // dim1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dim2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // dim3
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // dim4
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // dim5
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // dim6
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // dim7
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // dim8
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // dim9
            cursor.isNull(offset + 20) ? null : enclosuresConverter.convertToEntityProperty(cursor.getString(offset + 20)), // enclosures
            cursor.isNull(offset + 21) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 21)), // status
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // requestId
            cursor.isNull(offset + 23) ? null : dimSplitConverter.convertToEntityProperty(cursor.getString(offset + 23)) // dimSplit
        );
        // Returns a new instance on every call, unlike the overload below, which fills the
        // caller's object.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RegistrationExpenseReport entity, int offset) {
        // Refills an existing entity field by field using the same offsets as the constructing
        // overload, so both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransactionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmployee(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthorizer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // No isNull check, matching the NOT NULL schema column and the primitive field.
        entity.setTransactionStatus(cursor.getInt(offset + 4));
        entity.setDateFrom(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDateTo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimeFrom(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimeTo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCountry(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDim1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDim2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDim3(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDim4(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDim5(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDim6(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDim7(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDim8(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDim9(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // A NULL column becomes a null Enclosures without calling the converter, so
        // convertToEntityProperty only ever receives non-null strings here.
        entity.setEnclosures(cursor.isNull(offset + 20) ? null : enclosuresConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        entity.setStatus(cursor.isNull(offset + 21) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 21)));
        entity.setRequestId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Last field read; column offset + 23 matches DIM_SPLIT, the final column created in
        // createTable.
        entity.setDimSplit(cursor.isNull(offset + 23) ? null : dimSplitConverter.convertToEntityProperty(cursor.getString(offset + 23)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RegistrationExpenseReport entity, long rowId) {
        // Stores the SQLite row id as the entity's key, so an entity inserted with a null id has
        // it set afterwards; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public Long getKey(RegistrationExpenseReport entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as keyed only once its id is non-null, for example after
     * updateKeyAfterInsert has run.
     */
    @Override
    public boolean hasKey(RegistrationExpenseReport entity) {
        return entity.getId() != null;
    }

}
