/*
 * Maps Member objects to rows of the MEMBER SQLite table and back through greenDAO's AbstractDao,
 * keyed by a Long id. Property ordinals fix each column's position: cursor column offset + ordinal
 * when reading, and statement parameter ordinal + 1 when binding. Apart from the key, all four
 * columns are nullable TEXT. Every field is bound only when non-null and read with an isNull
 * check, and after an insert the new row id is written back to the entity.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.network.responses.data.approve.Member;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEMBER".
*/
public class MemberDao extends AbstractDao<Member, Long> {

    /**
     * createTable and dropTable spell out the same name separately as a quoted literal.
     */
    public static final String TABLENAME = "MEMBER";

    /**
     * Properties of entity Member.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the column order in createTable. Only Id is flagged as
         * primary key, and it is stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property UserNotesName = new Property(3, String.class, "userNotesName", false, "USER_NOTES_NAME");
        public final static Property UserEmsPath = new Property(4, String.class, "userEmsPath", false, "USER_EMS_PATH");
    }


    public MemberDao(DaoConfig config) {
        super(config);
    }
    
    public MemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint: with AUTOINCREMENT, SQLite fills it when NULL is inserted and
        // does not reuse earlier values. The other four columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMPLOYEE_ID\" TEXT," + // 1: employeeId
                "\"USERNAME\" TEXT," + // 2: username
                "\"USER_NOTES_NAME\" TEXT," + // 3: userNotesName
                "\"USER_EMS_PATH\" TEXT);"); // 4: userEmsPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER\"";
        db.execSQL(sql);
    }

    /**
     * Binds each parameter at ordinal + 1, so employeeId (ordinal 1) goes to index 2 and
     * userEmsPath (ordinal 4) goes to index 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Member entity) {
        // Resets every parameter to NULL first, so a field that is null here, and therefore
        // skipped, does not keep a value bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String userNotesName = entity.getUserNotesName();
        if (userNotesName != null) {
            stmt.bindString(4, userNotesName);
        }
 
        String userEmsPath = entity.getUserEmsPath();
        if (userEmsPath != null) {
            stmt.bindString(5, userEmsPath);
        }
    }

    /**
     * The Android SQLiteStatement counterpart of the overload above; both must use the same
     * indices and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Member entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String userNotesName = entity.getUserNotesName();
        if (userNotesName != null) {
            stmt.bindString(4, userNotesName);
        }
 
        String userEmsPath = entity.getUserEmsPath();
        if (userEmsPath != null) {
            stmt.bindString(5, userEmsPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates a Member from the row, starting at column offset. Each nullable column maps NULL to
     * a Java null, and the constructor arguments follow ordinal order.
     */
    @Override
    public Member readEntity(Cursor cursor, int offset) {
        Member entity = new Member( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userNotesName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userEmsPath
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Member from the same columns, keeping the instance in
     * step with the row.
     */
    @Override
    public void readEntity(Cursor cursor, Member entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserNotesName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserEmsPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /**
     * Stores the rowid returned by the insert as the id; because _id is INTEGER PRIMARY KEY, the
     * two values are the same.
     */
    @Override
    protected final Long updateKeyAfterInsert(Member entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Member entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity without a null check, so callers must pass a
     * non-null Member.
     */
    @Override
    public boolean hasKey(Member entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
