/*
 * Persists Purpose entities in the PURPOSE table for greenDAO; each entity is a purpose text tied
 * to an employee id. Besides the table, createTable builds a unique index on the pair of PURPOSE
 * and EMPLOYEE_ID, so the database rejects a second row with the same purpose for the same
 * employee. Field order is shared by Properties, the CREATE statement, the bind slots (ordinal
 * plus one) and the cursor positions (offset plus ordinal). The id returned by an insert is
 * written back into the entity.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.mileage.Purpose;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PURPOSE".
*/
public class PurposeDao extends AbstractDao<Purpose, Long> {

    public static final String TABLENAME = "PURPOSE";

    /**
     * Properties of entity Purpose.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Purpose = new Property(1, String.class, "purpose", false, "PURPOSE");
        /**
         * Purpose and EmployeeId together form the unique index created in createTable.
         */
        public final static Property EmployeeId = new Property(2, String.class, "employeeId", false, "EMPLOYEE_ID");
    }


    public PurposeDao(DaoConfig config) {
        super(config);
    }
    
    public PurposeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // This constraint also guards the CREATE UNIQUE INDEX that follows. With ifNotExists true,
        // neither statement fails when its object already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table is created first and the index second, because the index refers to the table's
        // columns.
        db.execSQL("CREATE TABLE " + constraint + "\"PURPOSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PURPOSE\" TEXT," + // 1: purpose
                "\"EMPLOYEE_ID\" TEXT);"); // 2: employeeId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_PURPOSE_PURPOSE_EMPLOYEE_ID ON \"PURPOSE\"" +
                " (\"PURPOSE\" ASC,\"EMPLOYEE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes when it drops the table, so no separate DROP INDEX is
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURPOSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Purpose entity) {
        // Clearing first means a skipped null field is written as NULL and not as a value left
        // from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null purpose or employeeId leaves its slot NULL. SQLite treats NULLs as distinct in a
        // unique index, so such rows never collide with each other.
        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(2, purpose);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(3, employeeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Purpose entity) {
        // Must bind the same three slots in the same order as the DatabaseStatement overload
        // above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String purpose = entity.getPurpose();
        if (purpose != null) {
            stmt.bindString(2, purpose);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(3, employeeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column at offset is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Purpose readEntity(Cursor cursor, int offset) {
        // Reads id, purpose and employeeId from offset, offset + 1 and offset + 2; with offset 0
        // these are cursor columns 0, 1 and 2.
        Purpose entity = new Purpose( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // purpose
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // employeeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Purpose entity, int offset) {
        // Overwrites all three fields of an existing entity in place, using the same positions as
        // the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPurpose(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmployeeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Purpose entity, long rowId) {
        // Writes the row id from the insert into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Purpose entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Purpose entity) {
        // Dereferences the entity, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
