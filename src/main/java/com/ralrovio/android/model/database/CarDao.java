/*
 * Maps Car objects to rows of the CAR table for greenDAO's AbstractDao, which calls the hooks here
 * when it inserts, updates, loads and refreshes entities. The Properties ordinals, the column
 * order in createTable, the bind indexes and the cursor offsets all describe the same seven
 * columns and must change together: ordinal n is statement parameter n + 1 and cursor column
 * offset + n. Booleans travel as the integers 1 and 0. After an insert, the row id SQLite returns
 * becomes the entity's key.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.mileage.Car;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CAR".
*/
public class CarDao extends AbstractDao<Car, Long> {

    /**
     * Table name; the SQL in createTable and dropTable repeats it as a quoted literal.
     */
    public static final String TABLENAME = "CAR";

    /**
     * Properties of entity Car.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, stored in the column _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastOdometerValue = new Property(1, Double.class, "lastOdometerValue", false, "LAST_ODOMETER_VALUE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property LicensePlate = new Property(3, String.class, "licensePlate", false, "LICENSE_PLATE");
        public final static Property EmployeeId = new Property(4, String.class, "employeeId", false, "EMPLOYEE_ID");
        /**
         * The primitive boolean type here, unlike the boxed types above, matches a NOT NULL
         * INTEGER column, so this flag is never null on either side.
         */
        public final static Property ServerCar = new Property(5, boolean.class, "serverCar", false, "SERVER_CAR");
        public final static Property UserFavorite = new Property(6, boolean.class, "userFavorite", false, "USER_FAVORITE");
    }


    public CarDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes a DaoSession as well and passes it on to AbstractDao; the constructor above takes only
     * the table configuration.
     */
    public CarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix turns both the table and the index statement into
        // no-ops on an existing schema; with false, a second call fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index built after the table rejects a second row with the same EMPLOYEE_ID
        // and LICENSE_PLATE pair; SQLite treats NULLs as distinct in such an index, so rows
        // lacking either value never clash.
        db.execSQL("CREATE TABLE " + constraint + "\"CAR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LAST_ODOMETER_VALUE\" REAL," + // 1: lastOdometerValue
                "\"NAME\" TEXT," + // 2: name
                "\"LICENSE_PLATE\" TEXT," + // 3: licensePlate
                "\"EMPLOYEE_ID\" TEXT," + // 4: employeeId
                "\"SERVER_CAR\" INTEGER NOT NULL ," + // 5: serverCar
                "\"USER_FAVORITE\" INTEGER NOT NULL );"); // 6: userFavorite
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CAR_EMPLOYEE_ID_LICENSE_PLATE ON \"CAR\"" +
                " (\"EMPLOYEE_ID\" ASC,\"LICENSE_PLATE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite drops its index along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CAR\"";
        db.execSQL(sql);
    }

    /**
     * Copies a Car into the 1-based parameters of an insert or update statement. Clearing first
     * matters because statements are reused: a null field skips its bind, and without the clear
     * the value from the previous entity would stay in that slot instead of NULL. Example: a Car
     * with id null and name "Van" leaves parameter 1 NULL, so SQLite assigns the next
     * AUTOINCREMENT id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Car entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double lastOdometerValue = entity.getLastOdometerValue();
        if (lastOdometerValue != null) {
            stmt.bindDouble(2, lastOdometerValue);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String licensePlate = entity.getLicensePlate();
        if (licensePlate != null) {
            stmt.bindString(4, licensePlate);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(5, employeeId);
        }
        // The flags become 1 or 0 because their columns are NOT NULL INTEGER; a true serverCar
        // binds 1 at index 6.
        stmt.bindLong(6, entity.getServerCar() ? 1L: 0L);
        stmt.bindLong(7, entity.getUserFavorite() ? 1L: 0L);
    }

    /**
     * Performs the same binding as the overload above, but for Android's own SQLiteStatement; the
     * two bodies must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Car entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Double lastOdometerValue = entity.getLastOdometerValue();
        if (lastOdometerValue != null) {
            stmt.bindDouble(2, lastOdometerValue);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String licensePlate = entity.getLicensePlate();
        if (licensePlate != null) {
            stmt.bindString(4, licensePlate);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(5, employeeId);
        }
        stmt.bindLong(6, entity.getServerCar() ? 1L: 0L);
        stmt.bindLong(7, entity.getUserFavorite() ? 1L: 0L);
    }

    /**
     * Reads only the key column at offset and returns null when _id is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Car from the row. offset gives the cursor column where this entity's columns
     * begin, so offset 3 reads the id from column 3 and userFavorite from column 9. Nullable
     * columns are checked with isNull and yield null, while the flag columns are read as numbers
     * where any nonzero value means true.
     */
    @Override
    public Car readEntity(Cursor cursor, int offset) {
        Car entity = new Car( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1), // lastOdometerValue
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // licensePlate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // employeeId
            cursor.getShort(offset + 5) != 0, // serverCar
            cursor.getShort(offset + 6) != 0 // userFavorite
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing Car from the row, in the same column order, so an
     * object is refreshed in place rather than newly allocated.
     */
    @Override
    public void readEntity(Cursor cursor, Car entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastOdometerValue(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLicensePlate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmployeeId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setServerCar(cursor.getShort(offset + 5) != 0);
        entity.setUserFavorite(cursor.getShort(offset + 6) != 0);
     }
    
    /**
     * Stores the row id from the insert as the entity's id and returns it as the key; an entity
     * inserted with a null id leaves with, say, id 12.
     */
    @Override
    protected final Long updateKeyAfterInsert(Car entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key rather than an exception.
     */
    @Override
    public Long getKey(Car entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so the caller must pass a non-null Car; a
     * Car that has not been inserted reports false.
     */
    @Override
    public boolean hasKey(Car entity) {
        return entity.getId() != null;
    }

    /**
     * Reports to AbstractDao that Car objects are mutable, which matches the setters used by the
     * in-place readEntity and by updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
