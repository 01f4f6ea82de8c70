/*
 * Stores Favorite objects in the FAVORITE SQLite table through greenDAO's AbstractDao, keyed by a
 * Long _id. Besides the table, createTable builds a unique index over employee id, favorite key
 * and favorite type. The database therefore rejects a second row with the same three non-NULL
 * values. The favoriteType field is converted to and from its stored string by a converter this
 * DAO owns, and isFavorite is stored as 1 or 0. Bind positions and cursor offsets follow the
 * Properties ordinals, shifted by one when binding.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.FavoriteTypeConverter;
import com.ralrovio.android.model.objects.favorite.Favorite;
import com.ralrovio.android.model.objects.favorite.FavoriteType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FAVORITE".
*/
public class FavoriteDao extends AbstractDao<Favorite, Long> {

    public static final String TABLENAME = "FAVORITE";

    /**
     * Properties of entity Favorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property FavoriteKey = new Property(2, String.class, "favoriteKey", false, "FAVORITE_KEY");
        /**
         * Declared with String.class because that is the stored type. The entity holds a
         * FavoriteType, which favoriteTypeConverter maps to and from this string.
         */
        public final static Property FavoriteType = new Property(3, String.class, "favoriteType", false, "FAVORITE_TYPE");
        /**
         * A primitive boolean kept in an INTEGER NOT NULL column, so it always has a value.
         */
        public final static Property IsFavorite = new Property(4, boolean.class, "isFavorite", false, "IS_FAVORITE");
    }

    /**
     * One converter instance, shared by the bind and read methods below.
     */
    private final FavoriteTypeConverter favoriteTypeConverter = new FavoriteTypeConverter();

    public FavoriteDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Creates the table and then its unique index. Both statements reuse constraint, so IF NOT
        // EXISTS applies to each. SQLite treats NULLs in a unique index as distinct, so rows where
        // any of the three columns is NULL never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMPLOYEE_ID\" TEXT," + // 1: employeeId
                "\"FAVORITE_KEY\" TEXT," + // 2: favoriteKey
                "\"FAVORITE_TYPE\" TEXT," + // 3: favoriteType
                "\"IS_FAVORITE\" INTEGER NOT NULL );"); // 4: isFavorite
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FAVORITE_EMPLOYEE_ID_FAVORITE_KEY_FAVORITE_TYPE ON \"FAVORITE\"" +
                " (\"EMPLOYEE_ID\" ASC,\"FAVORITE_KEY\" ASC,\"FAVORITE_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes its unique index in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE\"";
        db.execSQL(sql);
    }

    /**
     * Bind position is ordinal plus one. For example, FavoriteType has ordinal 3 and is bound at
     * position 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Favorite entity) {
        // Clearing the reused statement makes each position skipped below for a null field go in
        // as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String favoriteKey = entity.getFavoriteKey();
        if (favoriteKey != null) {
            stmt.bindString(3, favoriteKey);
        }
 
        FavoriteType favoriteType = entity.getFavoriteType();
        if (favoriteType != null) {
            // Only a non-null type reaches the converter. A null type leaves the column NULL.
            stmt.bindString(4, favoriteTypeConverter.convertToDatabaseValue(favoriteType));
        }
        // The flag is written as 1 or 0 to fit the INTEGER NOT NULL column.
        stmt.bindLong(5, entity.getIsFavorite() ? 1L: 0L);
    }

    /**
     * Must bind the same columns at the same positions as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Favorite entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String favoriteKey = entity.getFavoriteKey();
        if (favoriteKey != null) {
            stmt.bindString(3, favoriteKey);
        }
 
        FavoriteType favoriteType = entity.getFavoriteType();
        if (favoriteType != null) {
            stmt.bindString(4, favoriteTypeConverter.convertToDatabaseValue(favoriteType));
        }
        stmt.bindLong(5, entity.getIsFavorite() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from five consecutive columns starting at offset. The type string is
     * converted back only when the column is not NULL.
     */
    @Override
    public Favorite readEntity(Cursor cursor, int offset) {
        Favorite entity = new Favorite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // favoriteKey
            cursor.isNull(offset + 3) ? null : favoriteTypeConverter.convertToEntityProperty(cursor.getString(offset + 3)), // favoriteType
            cursor.getShort(offset + 4) != 0 // isFavorite
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Favorite entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFavoriteKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFavoriteType(cursor.isNull(offset + 3) ? null : favoriteTypeConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        // Any non-zero stored value reads back as true.
        entity.setIsFavorite(cursor.getShort(offset + 4) != 0);
     }
    
    /**
     * Copies the row id SQLite assigned on insert into the entity, so it can later be found by
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Favorite entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Favorite entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A null id means the entity has no row yet.
     */
    @Override
    public boolean hasKey(Favorite entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
