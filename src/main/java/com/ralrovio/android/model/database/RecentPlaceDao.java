/*
 * Stores RecentPlace entities in the RECENT_PLACE table through greenDAO's AbstractDao hooks. Each
 * entity has a required date held as a 64-bit integer, plus an optional address, latitude,
 * longitude and type. The optional fields use boxed types, so a missing value round-trips as SQL
 * NULL rather than as zero. Coordinates are Float on the entity side but REAL columns in SQLite:
 * they are widened on bind and narrowed on read. Column order is the same in Properties,
 * createTable, the bind slots and the cursor positions, and the key comes from the generated _id.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.mileage.RecentPlace;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECENT_PLACE".
*/
public class RecentPlaceDao extends AbstractDao<RecentPlace, Long> {

    public static final String TABLENAME = "RECENT_PLACE";

    /**
     * Properties of entity RecentPlace.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * date is a primitive long in a NOT NULL column, so it is always bound and read without a
         * null check.
         */
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property Address = new Property(2, String.class, "address", false, "ADDRESS");
        /**
         * Latitude and Longitude are Float fields stored in REAL columns. Binding widens them to
         * double, and reading narrows them back to float.
         */
        public final static Property Latitude = new Property(3, Float.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(4, Float.class, "longitude", false, "LONGITUDE");
        /**
         * type is a boxed Integer, so unlike date it may be absent and is then stored as NULL.
         */
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
    }


    public RecentPlaceDao(DaoConfig config) {
        super(config);
    }
    
    public RecentPlaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept and the CREATE does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_PLACE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"ADDRESS\" TEXT," + // 2: address
                "\"LATITUDE\" REAL," + // 3: latitude
                "\"LONGITUDE\" REAL," + // 4: longitude
                "\"TYPE\" INTEGER);"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_PLACE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentPlace entity) {
        // Clearing first means every null field whose bind is skipped is written as NULL, not as a
        // value left from a previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slot 2 is always bound with whatever long the entity holds; no unit conversion happens
        // here.
        stmt.bindLong(2, entity.getDate());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // bindDouble widens the float. A latitude of 12.5f is stored as the REAL 12.5 and read
            // back as 12.5f. A value a float cannot hold exactly keeps the float's approximation,
            // not the decimal written in source.
            stmt.bindDouble(4, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is unboxed and bound as a long for the INTEGER column; a null skips the
            // bind and leaves NULL.
            stmt.bindLong(6, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentPlace entity) {
        // Must match the DatabaseStatement overload above slot for slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(3, address);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(4, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(5, longitude);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column at offset is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecentPlace readEntity(Cursor cursor, int offset) {
        // date uses getLong with no isNull check, relying on its NOT NULL column. The nullable
        // fields become null when their column is NULL, never 0.
        RecentPlace entity = new RecentPlace( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // latitude
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // longitude
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecentPlace entity, int offset) {
        // Refreshes in place in the same order as the constructor arguments above: id, date,
        // address, latitude, longitude and type from offset + 0 through offset + 5.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setLongitude(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RecentPlace entity, long rowId) {
        // Writes the inserted row id into the entity so later updates address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecentPlace entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecentPlace entity) {
        // Dereferences the entity, so passing null throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
