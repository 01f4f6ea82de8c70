/*
 * Maps SecretaryUser objects to the SECRETARY_USER table for greenDAO, using a Long id that SQLite
 * can assign. On insert the base AbstractDao binds the fields through a bindValues overload and
 * then passes the new row id to updateKeyAfterInsert, which stores it on the entity. Queries go
 * through readKey and readEntity, and every field maps directly to an INTEGER or TEXT column with
 * no converter.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.network.responses.data.SecretaryUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SECRETARY_USER".
*/
public class SecretaryUserDao extends AbstractDao<SecretaryUser, Long> {

    public static final String TABLENAME = "SECRETARY_USER";

    /**
     * Properties of entity SecretaryUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id, and Id is the only primary key property; the other four are
         * text columns at ordinals 1 to 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property UserNotesName = new Property(3, String.class, "userNotesName", false, "USER_NOTES_NAME");
        public final static Property UserEmsPath = new Property(4, String.class, "userEmsPath", false, "USER_EMS_PATH");
    }


    public SecretaryUserDao(DaoConfig config) {
        super(config);
    }
    
    public SecretaryUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, a second call leaves an existing table alone instead of failing; this
        // table gets no separate index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY AUTOINCREMENT column means a row inserted with a NULL id receives
        // a new id from SQLite, never reusing one from a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"SECRETARY_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMPLOYEE_ID\" TEXT," + // 1: employeeId
                "\"USERNAME\" TEXT," + // 2: username
                "\"USER_NOTES_NAME\" TEXT," + // 3: userNotesName
                "\"USER_EMS_PATH\" TEXT);"); // 4: userEmsPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECRETARY_USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SecretaryUser entity) {
        // Clearing stops a reused statement from carrying the previous entity's values into fields
        // that are null now.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, parameter 1 stays NULL so SQLite assigns the id; when set, that exact
        // id is written.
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

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SecretaryUser entity) {
        // Must bind the same indexes as the DatabaseStatement overload above, here on a raw
        // Android SQLiteStatement.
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
        // The key is column 0 of the block, read as a long; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SecretaryUser readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal; with offset 3, id comes from column 3
        // and userEmsPath from column 7.
        SecretaryUser entity = new SecretaryUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userNotesName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userEmsPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SecretaryUser entity, int offset) {
        // Overwrites every field of an existing entity in place, setting null wherever the column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserNotesName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserEmsPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SecretaryUser entity, long rowId) {
        // An entity inserted with a null id that SQLite stores as row 42 gets id 42 set here, and
        // 42 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SecretaryUser entity) {
        // Null-safe, unlike hasKey; the returned id stays null until the entity is inserted or
        // given one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SecretaryUser entity) {
        // The entity must not be null; a null id, as on an entity not yet inserted, counts as no
        // key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True marks the entity as changeable through its setters, as the in-place readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }
    
}
