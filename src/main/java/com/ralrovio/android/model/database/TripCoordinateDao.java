/*
 * Maps TripCoordinate entities to and from rows of TRIP_COORDINATE for greenDAO. The static
 * methods create and drop the table, the bind methods copy an entity into a statement, and the
 * read methods build or refill an entity from a cursor row. The Properties ordinals, the CREATE
 * TABLE column order, the bind indices and the cursor offsets all share one column order, so a
 * change to the columns must be made in each of them. A cached query lists one trip's coordinates
 * by position.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.mileage.TripCoordinate;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "TRIP_COORDINATE".
*/
public class TripCoordinateDao extends AbstractDao<TripCoordinate, Long> {

    public static final String TABLENAME = "TRIP_COORDINATE";

    /**
     * Properties of entity TripCoordinate.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal; Id is the only primary key, and its boxed Long
         * type lets an unsaved entity carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TripId = new Property(1, long.class, "tripId", false, "TRIP_ID");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Position = new Property(4, int.class, "position", false, "POSITION");
    }

    /**
     * Built on the first call to _queryTrip_Legs and reused for every trip id after that.
     */
    private Query<TripCoordinate> trip_LegsQuery;

    public TripCoordinateDao(DaoConfig config) {
        super(config);
    }
    
    public TripCoordinateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRIP_COORDINATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRIP_ID\" INTEGER NOT NULL ," + // 1: tripId
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"POSITION\" INTEGER NOT NULL);"); // 4: position
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRIP_COORDINATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TripCoordinate entity) {
        // Statements are reused, so the bindings are cleared first. When the id is null, its slot
        // then stays NULL instead of keeping an earlier entity's id, and SQLite assigns a new row
        // id to the INTEGER PRIMARY KEY column.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are one-based, so ordinal n binds at n + 1; for example latitude, ordinal
        // 2, binds at index 3.
        stmt.bindLong(2, entity.getTripId());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindLong(5, entity.getPosition());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TripCoordinate entity) {
        // Binds exactly as the DatabaseStatement overload above does, and the two must stay in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTripId());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
        stmt.bindLong(5, entity.getPosition());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's five columns start anywhere in a wider cursor row; the id
        // is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TripCoordinate readEntity(Cursor cursor, int offset) {
        TripCoordinate entity = new TripCoordinate( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // tripId
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.getInt(offset + 4) // position
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TripCoordinate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTripId(cursor.getLong(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setPosition(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TripCoordinate entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so hasKey is true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TripCoordinate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TripCoordinate entity) {
        // Unlike getKey there is no null check here, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "legs" to-many relationship of Trip. */
    public List<TripCoordinate> _queryTrip_Legs(long tripId) {
        // The lock makes concurrent first calls build just one shared query.
        synchronized (this) {
            if (trip_LegsQuery == null) {
                QueryBuilder<TripCoordinate> queryBuilder = queryBuilder();
                // The TripId value is supplied on each call through parameter 0 below, and sorting
                // by POSITION returns the coordinates in their stored sequence.
                queryBuilder.where(Properties.TripId.eq(null));
                queryBuilder.orderRaw("T.'POSITION' ASC");
                trip_LegsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // cannot disturb other threads; with tripId 7 it lists the rows whose TRIP_ID is 7.
        Query<TripCoordinate> query = trip_LegsQuery.forCurrentThread();
        query.setParameter(0, tripId);
        return query.list();
    }

}
