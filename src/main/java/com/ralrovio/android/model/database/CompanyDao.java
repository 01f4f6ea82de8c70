/*
 * Stores Company objects in the COMPANY table through greenDAO's AbstractDao, converting 15 fields
 * to columns and back. Column order is fixed across Properties, createTable, the two bindValues
 * overloads and the two readEntity methods: ordinal n is parameter n + 1 and cursor column offset
 * + n. Only the id, NAME, FILE_PATH and EMPLOYEE_ID may be NULL; the int columns are NOT NULL. A
 * non-unique index on FILE_PATH is built with the table, and inserted rows get their id from
 * SQLite.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.network.responses.data.approve.Company;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COMPANY".
*/
public class CompanyDao extends AbstractDao<Company, Long> {

    /**
     * Table name, repeated literally in the SQL strings below.
     */
    public static final String TABLENAME = "COMPANY";

    /**
     * Properties of entity Company.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key at ordinal 0, stored in the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The int properties map to NOT NULL INTEGER columns and are always bound, so a value of 0
         * is stored as 0 rather than as NULL.
         */
        public final static Property Counter = new Property(1, int.class, "counter", false, "COUNTER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property NoForApproval = new Property(4, int.class, "noForApproval", false, "NO_FOR_APPROVAL");
        public final static Property Expenses = new Property(5, int.class, "expenses", false, "EXPENSES");
        public final static Property Mileage = new Property(6, int.class, "mileage", false, "MILEAGE");
        public final static Property Perdiem = new Property(7, int.class, "perdiem", false, "PERDIEM");
        public final static Property Time = new Property(8, int.class, "time", false, "TIME");
        /**
         * EmployeeId sits at ordinal 9, between int columns, so it binds at parameter 10 and reads
         * from offset + 9.
         */
        public final static Property EmployeeId = new Property(9, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property Unit = new Property(10, int.class, "unit", false, "UNIT");
        public final static Property Advance = new Property(11, int.class, "advance", false, "ADVANCE");
        public final static Property ExpenseReport = new Property(12, int.class, "expenseReport", false, "EXPENSE_REPORT");
        public final static Property Requisition = new Property(13, int.class, "requisition", false, "REQUISITION");
        public final static Property Invoice = new Property(14, int.class, "invoice", false, "INVOICE");
    }


    public CompanyDao(DaoConfig config) {
        super(config);
    }
    
    public CompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for the index statement, so with ifNotExists true both the table
        // and IDX_COMPANY_FILE_PATH are skipped when they already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IDX_COMPANY_FILE_PATH is not unique, so several companies may share a FILE_PATH; the
        // index speeds lookups by that column.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COUNTER\" INTEGER NOT NULL ," + // 1: counter
                "\"NAME\" TEXT," + // 2: name
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"NO_FOR_APPROVAL\" INTEGER NOT NULL ," + // 4: noForApproval
                "\"EXPENSES\" INTEGER NOT NULL ," + // 5: expenses
                "\"MILEAGE\" INTEGER NOT NULL ," + // 6: mileage
                "\"PERDIEM\" INTEGER NOT NULL ," + // 7: perdiem
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"EMPLOYEE_ID\" TEXT," + // 9: employeeId
                "\"UNIT\" INTEGER NOT NULL ," + // 10: unit
                "\"ADVANCE\" INTEGER NOT NULL ," + // 11: advance
                "\"EXPENSE_REPORT\" INTEGER NOT NULL ," + // 12: expenseReport
                "\"REQUISITION\" INTEGER NOT NULL ," + // 13: requisition
                "\"INVOICE\" INTEGER NOT NULL );"); // 14: invoice
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_COMPANY_FILE_PATH ON \"COMPANY\"" +
                " (\"FILE_PATH\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes IDX_COMPANY_FILE_PATH.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANY\"";
        db.execSQL(sql);
    }

    /**
     * Fills the 15 statement parameters from a Company. Because the statement is reused,
     * clearBindings comes first, so that a null id, name, filePath or employeeId leaves its slot
     * NULL instead of the last entity's value. Example: a Company with id null, counter 3 and
     * employeeId null binds 3 at parameter 2 and leaves parameters 1 and 10 NULL, and SQLite
     * assigns the id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Company entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCounter());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        // Parameters 5 to 9 are ints in property order, ahead of the string at 10.
        stmt.bindLong(5, entity.getNoForApproval());
        stmt.bindLong(6, entity.getExpenses());
        stmt.bindLong(7, entity.getMileage());
        stmt.bindLong(8, entity.getPerdiem());
        stmt.bindLong(9, entity.getTime());
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(10, employeeId);
        }
        stmt.bindLong(11, entity.getUnit());
        stmt.bindLong(12, entity.getAdvance());
        stmt.bindLong(13, entity.getExpenseReport());
        stmt.bindLong(14, entity.getRequisition());
        stmt.bindLong(15, entity.getInvoice());
    }

    /**
     * Does the same for Android's SQLiteStatement; both overloads must keep identical indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Company entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCounter());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        stmt.bindLong(5, entity.getNoForApproval());
        stmt.bindLong(6, entity.getExpenses());
        stmt.bindLong(7, entity.getMileage());
        stmt.bindLong(8, entity.getPerdiem());
        stmt.bindLong(9, entity.getTime());
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(10, employeeId);
        }
        stmt.bindLong(11, entity.getUnit());
        stmt.bindLong(12, entity.getAdvance());
        stmt.bindLong(13, entity.getExpenseReport());
        stmt.bindLong(14, entity.getRequisition());
        stmt.bindLong(15, entity.getInvoice());
    }

    /**
     * Reads the key at offset + 0; the result is null when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a Company from one row, handing values to the constructor in column order, so that
     * constructor's argument order is part of the mapping. With offset 4, the id comes from column
     * 4 and invoice from column 18. The int columns are read with getInt, relying on NOT NULL.
     */
    @Override
    public Company readEntity(Cursor cursor, int offset) {
        Company entity = new Company( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // counter
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.getInt(offset + 4), // noForApproval
            cursor.getInt(offset + 5), // expenses
            cursor.getInt(offset + 6), // mileage
            cursor.getInt(offset + 7), // perdiem
            cursor.getInt(offset + 8), // time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // employeeId
            cursor.getInt(offset + 10), // unit
            cursor.getInt(offset + 11), // advance
            cursor.getInt(offset + 12), // expenseReport
            cursor.getInt(offset + 13), // requisition
            cursor.getInt(offset + 14) // invoice
        );
        return entity;
    }
     
    /**
     * Overwrites all 15 fields of an existing Company from the row; a NULL string column sets its
     * field to null.
     */
    @Override
    public void readEntity(Cursor cursor, Company entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCounter(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNoForApproval(cursor.getInt(offset + 4));
        entity.setExpenses(cursor.getInt(offset + 5));
        entity.setMileage(cursor.getInt(offset + 6));
        entity.setPerdiem(cursor.getInt(offset + 7));
        entity.setTime(cursor.getInt(offset + 8));
        entity.setEmployeeId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUnit(cursor.getInt(offset + 10));
        entity.setAdvance(cursor.getInt(offset + 11));
        entity.setExpenseReport(cursor.getInt(offset + 12));
        entity.setRequisition(cursor.getInt(offset + 13));
        entity.setInvoice(cursor.getInt(offset + 14));
     }
    
    /**
     * Copies the insert's row id into the entity and returns it, so later updates find the row by
     * that key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Company entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(Company entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Dereferences entity, so it must be non-null; returns false until an id is assigned.
     */
    @Override
    public boolean hasKey(Company entity) {
        return entity.getId() != null;
    }

    /**
     * Declares Company objects mutable to AbstractDao, in line with the setters used after insert
     * and on refresh.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
