/*
 * Maps DimensionValue objects to the DIMENSION_VALUE table: twelve columns, mostly nullable text,
 * plus a NOT NULL favorite flag and a nullable REAL odometer. Two list fields are stored as text
 * through separate ListToStringConverter instances, and the value type goes through a
 * DimensionValueTypeConverter. createTable also indexes DIMENSION_VALUE_ID. Both bindValues
 * overloads fill parameters 1 to 12, and both readEntity methods read offset+0 to offset+11, in
 * the order Properties lists, so all of these must change together. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.DimensionValueTypeConverter;
import com.ralrovio.android.model.database.converters.ListToStringConverter;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIMENSION_VALUE".
*/
public class DimensionValueDao extends AbstractDao<DimensionValue, Long> {

    public static final String TABLENAME = "DIMENSION_VALUE";

    /**
     * Properties of entity DimensionValue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DimensionValueId = new Property(1, String.class, "dimensionValueId", false, "DIMENSION_VALUE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Level = new Property(3, String.class, "level", false, "LEVEL");
        public final static Property DependantOf = new Property(4, String.class, "dependantOf", false, "DEPENDANT_OF");
        public final static Property Action = new Property(5, String.class, "action", false, "ACTION");
        public final static Property RestrictedToAccounts = new Property(6, String.class, "restrictedToAccounts", false, "RESTRICTED_TO_ACCOUNTS");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "FILE_PATH");
        /**
         * A primitive boolean kept in an INTEGER NOT NULL column as 1 or 0. It is the only field
         * here that is always bound.
         */
        public final static Property UserFavorite = new Property(8, boolean.class, "userFavorite", false, "USER_FAVORITE");
        public final static Property DimensionValueType = new Property(9, String.class, "dimensionValueType", false, "DIMENSION_VALUE_TYPE");
        /**
         * Boxed Double, so a missing reading stays null and maps to a NULL REAL column.
         */
        public final static Property Odometer = new Property(10, Double.class, "odometer", false, "ODOMETER");
        public final static Property RestrictedToImsAccounts = new Property(11, String.class, "restrictedToImsAccounts", false, "RESTRICTED_TO_IMS_ACCOUNTS");
    }

    /**
     * Each list column has its own converter instance. The instance is used for both directions of
     * its column, so the text written by bindValues is parsed back by the same object in
     * readEntity.
     */
    private final ListToStringConverter restrictedToAccountsConverter = new ListToStringConverter();
    /**
     * Turns the DimensionValueType into the text stored in DIMENSION_VALUE_TYPE and back again.
     */
    private final DimensionValueTypeConverter dimensionValueTypeConverter = new DimensionValueTypeConverter();
    private final ListToStringConverter restrictedToImsAccountsConverter = new ListToStringConverter();

    public DimensionValueDao(DaoConfig config) {
        super(config);
    }
    
    public DimensionValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix also applies to the CREATE INDEX statement below, so a repeated call with
        // true skips both the table and the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table must be created before the DIMENSION_VALUE_ID index that follows. Dropping the
        // table in SQLite removes that index too.
        db.execSQL("CREATE TABLE " + constraint + "\"DIMENSION_VALUE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DIMENSION_VALUE_ID\" TEXT," + // 1: dimensionValueId
                "\"NAME\" TEXT," + // 2: name
                "\"LEVEL\" TEXT," + // 3: level
                "\"DEPENDANT_OF\" TEXT," + // 4: dependantOf
                "\"ACTION\" TEXT," + // 5: action
                "\"RESTRICTED_TO_ACCOUNTS\" TEXT," + // 6: restrictedToAccounts
                "\"FILE_PATH\" TEXT," + // 7: filePath
                "\"USER_FAVORITE\" INTEGER NOT NULL ," + // 8: userFavorite
                "\"DIMENSION_VALUE_TYPE\" TEXT," + // 9: dimensionValueType
                "\"ODOMETER\" REAL," + // 10: odometer
                "\"RESTRICTED_TO_IMS_ACCOUNTS\" TEXT);"); // 11: restrictedToImsAccounts
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DIMENSION_VALUE_DIMENSION_VALUE_ID ON \"DIMENSION_VALUE\"" +
                " (\"DIMENSION_VALUE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIMENSION_VALUE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DimensionValue entity) {
        // Resets all twelve parameters to NULL, because every field except userFavorite is skipped
        // when null and would otherwise keep the previous entity's binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String dimensionValueId = entity.getDimensionValueId();
        if (dimensionValueId != null) {
            stmt.bindString(2, dimensionValueId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(4, level);
        }
 
        String dependantOf = entity.getDependantOf();
        if (dependantOf != null) {
            stmt.bindString(5, dependantOf);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(6, action);
        }
 
        // The converter flattens the list to one string. A null list leaves parameter 7 NULL,
        // while any non-null list, including an empty one, goes through the converter.
        ArrayList<String> restrictedToAccounts = entity.getRestrictedToAccounts();
        if (restrictedToAccounts != null) {
            stmt.bindString(7, restrictedToAccountsConverter.convertToDatabaseValue(restrictedToAccounts));
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
        // Stores true as 1 and false as 0, so the NOT NULL column always gets a value.
        stmt.bindLong(9, entity.getUserFavorite() ? 1L: 0L);
 
        DimensionValueType dimensionValueType = entity.getDimensionValueType();
        if (dimensionValueType != null) {
            stmt.bindString(10, dimensionValueTypeConverter.convertToDatabaseValue(dimensionValueType));
        }
 
        // Unboxed only after the null check. For example, 12345.5 is bound as a REAL in parameter
        // 11, while null leaves that parameter NULL.
        Double odometer = entity.getOdometer();
        if (odometer != null) {
            stmt.bindDouble(11, odometer);
        }
 
        // Handled like restrictedToAccounts, but with its own converter instance and parameter 12.
        ArrayList<String> restrictedToImsAccounts = entity.getRestrictedToImsAccounts();
        if (restrictedToImsAccounts != null) {
            stmt.bindString(12, restrictedToImsAccountsConverter.convertToDatabaseValue(restrictedToImsAccounts));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DimensionValue entity) {
        // Mirrors the DatabaseStatement overload index for index. A change to one overload must
        // also be made in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String dimensionValueId = entity.getDimensionValueId();
        if (dimensionValueId != null) {
            stmt.bindString(2, dimensionValueId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(4, level);
        }
 
        String dependantOf = entity.getDependantOf();
        if (dependantOf != null) {
            stmt.bindString(5, dependantOf);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(6, action);
        }
 
        ArrayList<String> restrictedToAccounts = entity.getRestrictedToAccounts();
        if (restrictedToAccounts != null) {
            stmt.bindString(7, restrictedToAccountsConverter.convertToDatabaseValue(restrictedToAccounts));
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
        stmt.bindLong(9, entity.getUserFavorite() ? 1L: 0L);
 
        DimensionValueType dimensionValueType = entity.getDimensionValueType();
        if (dimensionValueType != null) {
            stmt.bindString(10, dimensionValueTypeConverter.convertToDatabaseValue(dimensionValueType));
        }
 
        Double odometer = entity.getOdometer();
        if (odometer != null) {
            stmt.bindDouble(11, odometer);
        }
 
        ArrayList<String> restrictedToImsAccounts = entity.getRestrictedToImsAccounts();
        if (restrictedToImsAccounts != null) {
            stmt.bindString(12, restrictedToImsAccountsConverter.convertToDatabaseValue(restrictedToImsAccounts));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at the start of this entity's columns, so the key can be found without
        // building the whole object.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DimensionValue readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. userFavorite is read as getShort(offset +
        // 8) != 0, so a stored 1 gives true, 0 gives false, and any other nonzero value also gives
        // true.
        DimensionValue entity = new DimensionValue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dimensionValueId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // level
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dependantOf
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // action
            cursor.isNull(offset + 6) ? null : restrictedToAccountsConverter.convertToEntityProperty(cursor.getString(offset + 6)), // restrictedToAccounts
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // filePath
            cursor.getShort(offset + 8) != 0, // userFavorite
            cursor.isNull(offset + 9) ? null : dimensionValueTypeConverter.convertToEntityProperty(cursor.getString(offset + 9)), // dimensionValueType
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // odometer
            cursor.isNull(offset + 11) ? null : restrictedToImsAccountsConverter.convertToEntityProperty(cursor.getString(offset + 11)) // restrictedToImsAccounts
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DimensionValue entity, int offset) {
        // Refreshes an existing instance in place, with the same null checks and converters as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDimensionValueId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLevel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDependantOf(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAction(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // The converter only runs on non-null text, so a NULL column yields a null list and not an
        // empty one.
        entity.setRestrictedToAccounts(cursor.isNull(offset + 6) ? null : restrictedToAccountsConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserFavorite(cursor.getShort(offset + 8) != 0);
        entity.setDimensionValueType(cursor.isNull(offset + 9) ? null : dimensionValueTypeConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        // isNull is checked first because getDouble on a NULL column would return 0.0 and not
        // null.
        entity.setOdometer(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setRestrictedToImsAccounts(cursor.isNull(offset + 11) ? null : restrictedToImsAccountsConverter.convertToEntityProperty(cursor.getString(offset + 11)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DimensionValue entity, long rowId) {
        // _id aliases the SQLite row id, so the rowId returned by the insert becomes the entity's
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DimensionValue entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DimensionValue entity) {
        // Expects a non-null entity, because it calls getId directly. A null id means the entity
        // has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
