/*
 * Maps ExtraHours objects to rows of the EXTRA_HOURS SQLite table through greenDAO's AbstractDao,
 * with a Long primary key in the _id column. Column order is fixed in four places that must agree:
 * the Properties ordinals, the CREATE TABLE column list, the 1-based bind positions in both
 * bindValues overloads, and the cursor offsets in the readEntity methods. On insert the base class
 * binds the entity's fields and runs the statement. It then passes the new row id to
 * updateKeyAfterInsert, so a saved entity carries its id afterwards.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.perdiem.ExtraHours;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXTRA_HOURS".
*/
public class ExtraHoursDao extends AbstractDao<ExtraHours, Long> {

    /**
     * Matches the table name written into the SQL strings below, so renaming the table means
     * changing all of them together.
     */
    public static final String TABLENAME = "EXTRA_HOURS";

    /**
     * Properties of entity ExtraHours.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position in the row, and the true flag marks Id as
         * the primary key stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Value is a primitive float and can never be null, which is why its column is declared
         * REAL NOT NULL.
         */
        public final static Property Value = new Property(4, float.class, "value", false, "VALUE");
        public final static Property EmployeeId = new Property(5, String.class, "employeeId", false, "EMPLOYEE_ID");
        /**
         * A primitive boolean, stored in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property UserFavorite = new Property(6, boolean.class, "userFavorite", false, "USER_FAVORITE");
    }


    public ExtraHoursDao(DaoConfig config) {
        super(config);
    }
    
    public ExtraHoursDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists. With false, SQLite raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXTRA_HOURS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"KEY\" TEXT," + // 2: key
                "\"NAME\" TEXT," + // 3: name
                "\"VALUE\" REAL NOT NULL ," + // 4: value
                "\"EMPLOYEE_ID\" TEXT," + // 5: employeeId
                "\"USER_FAVORITE\" INTEGER NOT NULL );"); // 6: userFavorite
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXTRA_HOURS\"";
        db.execSQL(sql);
    }

    /**
     * Statement positions are 1-based, so each column's bind index is its Property ordinal plus
     * one. For example, Value has ordinal 4 and is bound at position 5.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExtraHours entity) {
        // The statement is reused across entities. Clearing it first makes every position skipped
        // below for a null field go in as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT row id on
            // insert.
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // The float is widened to double for binding, and readEntity narrows it back with
        // getFloat.
        stmt.bindDouble(5, entity.getValue());
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(6, employeeId);
        }
        stmt.bindLong(7, entity.getUserFavorite() ? 1L: 0L);
    }

    /**
     * Must bind the same columns at the same positions as the DatabaseStatement overload above, so
     * any change to one has to be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExtraHours entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindDouble(5, entity.getValue());
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(6, employeeId);
        }
        stmt.bindLong(7, entity.getUserFavorite() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the seven consecutive columns starting at offset, in Properties
     * order. Nullable columns are checked with isNull so that SQL NULL becomes a Java null rather
     * than 0.
     */
    @Override
    public ExtraHours readEntity(Cursor cursor, int offset) {
        ExtraHours entity = new ExtraHours( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getFloat(offset + 4), // value
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // employeeId
            cursor.getShort(offset + 6) != 0 // userFavorite
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExtraHours entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setValue(cursor.getFloat(offset + 4));
        entity.setEmployeeId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Reads the stored flag as a short, so any non-zero value becomes true.
        entity.setUserFavorite(cursor.getShort(offset + 6) != 0);
     }
    
    /**
     * Copies the row id SQLite assigned on insert into the entity, so later updates and deletes
     * can find the row by its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(ExtraHours entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ExtraHours entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A null id means the entity has not been inserted yet.
     */
    @Override
    public boolean hasKey(ExtraHours entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
