/*
 * Stores Approver objects in an SQLite table of id, approver name and employee id through
 * greenDAO's AbstractDao. Properties gives each field a column ordinal, used by the CREATE
 * statement, by both bindValues overloads at ordinal plus one, and by the cursor offsets in
 * readEntity. Both text columns accept NULL and come back as null. The id is left for SQLite to
 * assign on insert, and updateKeyAfterInsert writes it back to the entity.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.Approver;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APPROVER".
*/
public class ApproverDao extends AbstractDao<Approver, Long> {

    /**
     * The same name appears literally in createTable and dropTable and must match it.
     */
    public static final String TABLENAME = "APPROVER";

    /**
     * Properties of entity Approver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key in column _id; ordinals 1 and 2 are text columns in the
         * order createTable declares them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ApproverName = new Property(1, String.class, "approverName", false, "APPROVER_NAME");
        public final static Property EmployeeId = new Property(2, String.class, "employeeId", false, "EMPLOYEE_ID");
    }


    public ApproverDao(DaoConfig config) {
        super(config);
    }
    
    public ApproverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true gives CREATE TABLE IF NOT EXISTS "APPROVER" (...), which
        // leaves an existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APPROVER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APPROVER_NAME\" TEXT," + // 1: approverName
                "\"EMPLOYEE_ID\" TEXT);"); // 2: employeeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails; with true it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPROVER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Approver entity) {
        // Clearing first makes every skipped null field bind as NULL rather than a value left over
        // from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Position 1 is ordinal 0; a null id is left unbound, so the AUTOINCREMENT column gets
            // a fresh key.
            stmt.bindLong(1, id);
        }
 
        String approverName = entity.getApproverName();
        if (approverName != null) {
            stmt.bindString(2, approverName);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(3, employeeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Approver entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String approverName = entity.getApproverName();
        if (approverName != null) {
            stmt.bindString(2, approverName);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(3, employeeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL in the first column yields a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Approver readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus their ordinal, each through isNull so NULL stays null.
        Approver entity = new Approver( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // approverName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // employeeId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Approver entity, int offset) {
        // Overwrites every field of the given entity from the row, rather than creating a new
        // object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApproverName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmployeeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Approver entity, long rowId) {
        // Stores the assigned rowid on the entity so it now counts as persisted by hasKey.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Approver entity) {
        // Returns null for a null entity rather than failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Approver entity) {
        // An entity without an id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities may be updated after insert.
        return true;
    }
    
}
