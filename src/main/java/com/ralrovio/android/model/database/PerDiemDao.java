/*
 * Maps PerDiem objects to rows of the PER_DIEM SQLite table and back through greenDAO's
 * AbstractDao, keyed by a Long id in _id. Each property's ordinal sets its position: column order
 * in createTable, cursor column offset + ordinal when reading, and statement parameter ordinal + 1
 * when binding. Boxed and String fields are nullable and bound only when non-null. The two int
 * fields, selected and seq, sit in NOT NULL columns and are always bound. An insert hands the new
 * row id back to the entity through updateKeyAfterInsert.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.perdiem.PerDiem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PER_DIEM".
*/
public class PerDiemDao extends AbstractDao<PerDiem, Long> {

    /**
     * createTable and dropTable repeat the same name as a quoted literal.
     */
    public static final String TABLENAME = "PER_DIEM";

    /**
     * Properties of entity PerDiem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * serverId is a boxed Long in a plain nullable INTEGER column, separate from the _id key.
         * A null value is stored as NULL and read back as null.
         */
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Profile = new Property(5, String.class, "profile", false, "PROFILE");
        /**
         * selected and seq are primitive ints, matching their NOT NULL columns, so they never read
         * back as null.
         */
        public final static Property Selected = new Property(6, int.class, "selected", false, "SELECTED");
        public final static Property Seq = new Property(7, int.class, "seq", false, "SEQ");
        public final static Property CountryIso = new Property(8, String.class, "countryIso", false, "COUNTRY_ISO");
        public final static Property EmployeeId = new Property(9, String.class, "employeeId", false, "EMPLOYEE_ID");
    }


    public PerDiemDao(DaoConfig config) {
        super(config);
    }
    
    public PerDiemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow ordinals 0 to 9. With ifNotExists true, the statement becomes CREATE
        // TABLE IF NOT EXISTS "PER_DIEM" (...) and does nothing when the table is present.
        db.execSQL("CREATE TABLE " + constraint + "\"PER_DIEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"KEY\" TEXT," + // 2: key
                "\"NAME\" TEXT," + // 3: name
                "\"TYPE\" TEXT," + // 4: type
                "\"PROFILE\" TEXT," + // 5: profile
                "\"SELECTED\" INTEGER NOT NULL ," + // 6: selected
                "\"SEQ\" INTEGER NOT NULL ," + // 7: seq
                "\"COUNTRY_ISO\" TEXT," + // 8: countryIso
                "\"EMPLOYEE_ID\" TEXT);"); // 9: employeeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PER_DIEM\"";
        db.execSQL(sql);
    }

    /**
     * Binds at ordinal + 1: serverId (ordinal 1) goes to index 2, selected (ordinal 6) to index 7,
     * and employeeId (ordinal 9) to index 10.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PerDiem entity) {
        // Clearing resets all ten parameters to NULL, so null fields that are skipped cannot
        // inherit a previous entity's values on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // serverId uses bindLong like id but is optional, so a null value leaves index 2 as NULL.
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
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String profile = entity.getProfile();
        if (profile != null) {
            stmt.bindString(6, profile);
        }
        // Always bound; the ints widen to long for bindLong.
        stmt.bindLong(7, entity.getSelected());
        stmt.bindLong(8, entity.getSeq());
 
        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(9, countryIso);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(10, employeeId);
        }
    }

    /**
     * The SQLiteStatement form of the same binding; its indices and null rules must match the
     * overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PerDiem entity) {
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
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String profile = entity.getProfile();
        if (profile != null) {
            stmt.bindString(6, profile);
        }
        stmt.bindLong(7, entity.getSelected());
        stmt.bindLong(8, entity.getSeq());
 
        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(9, countryIso);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(10, employeeId);
        }
    }

    /**
     * Reads just the _id column at offset, returning null if it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a PerDiem from the row starting at offset, which shifts every column index: with
     * offset 2, countryIso (ordinal 8) comes from column 10. Each nullable column is guarded by an
     * isNull check, while selected and seq are read directly.
     */
    @Override
    public PerDiem readEntity(Cursor cursor, int offset) {
        PerDiem entity = new PerDiem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // profile
            cursor.getInt(offset + 6), // selected
            cursor.getInt(offset + 7), // seq
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // countryIso
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // employeeId
        );
        return entity;
    }
     
    /**
     * Refills an existing PerDiem through its setters, using the same indices as the constructing
     * overload.
     */
    @Override
    public void readEntity(Cursor cursor, PerDiem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProfile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSelected(cursor.getInt(offset + 6));
        entity.setSeq(cursor.getInt(offset + 7));
        entity.setCountryIso(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmployeeId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /**
     * The rowid from the insert equals _id because that column is INTEGER PRIMARY KEY, so the
     * entity ends up carrying its stored key.
     */
    @Override
    protected final Long updateKeyAfterInsert(PerDiem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity or for one whose id is still unset.
     */
    @Override
    public Long getKey(PerDiem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike getKey; returns true once an id is present.
     */
    @Override
    public boolean hasKey(PerDiem entity) {
        return entity.getId() != null;
    }

    /**
     * Marks PerDiem fields as writable in place, which updateKeyAfterInsert and the setter-based
     * readEntity depend on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
