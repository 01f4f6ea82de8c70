/*
 * Persists FavoriteCategory objects in the FAVORITE_CATEGORY SQLite table through greenDAO's
 * AbstractDao, keyed by a Long _id. Fourteen columns follow one fixed order, shared by the
 * Properties ordinals, the CREATE TABLE list, the bind positions in both bindValues overloads and
 * the cursor offsets in the readEntity methods. No column is declared NOT NULL, so every field may
 * be stored as NULL. The favoriteCategoryType field is not a String in the entity. A converter
 * owned by this DAO turns it into a string when binding and back when reading, and only non-null
 * values pass through the converter.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.FavoriteCategoryTypeConverter;
import com.ralrovio.android.model.objects.time.FavoriteCategory;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FAVORITE_CATEGORY".
*/
public class FavoriteCategoryDao extends AbstractDao<FavoriteCategory, Long> {

    /**
     * Matches the table name used in the SQL strings below, so a rename must change all of them.
     */
    public static final String TABLENAME = "FAVORITE_CATEGORY";

    /**
     * Properties of entity FavoriteCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make Id the _id column that greenDAO uses as this
         * entity's key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property FavoriteName = new Property(2, String.class, "favoriteName", false, "FAVORITE_NAME");
        public final static Property CategoryKey = new Property(3, String.class, "categoryKey", false, "CATEGORY_KEY");
        /**
         * Declared with String.class because that is the stored type. The entity holds a
         * FavoriteCategoryType, which favoriteCategoryTypeConverter maps to and from this string.
         */
        public final static Property FavoriteCategoryType = new Property(4, String.class, "favoriteCategoryType", false, "FAVORITE_CATEGORY_TYPE");
        /**
         * DIM1 to DIM9 take ordinals 5 to 13 in sequence. A column added after them would take
         * ordinal 14, bind position 15 and cursor offset + 14.
         */
        public final static Property Dim1 = new Property(5, String.class, "dim1", false, "DIM1");
        public final static Property Dim2 = new Property(6, String.class, "dim2", false, "DIM2");
        public final static Property Dim3 = new Property(7, String.class, "dim3", false, "DIM3");
        public final static Property Dim4 = new Property(8, String.class, "dim4", false, "DIM4");
        public final static Property Dim5 = new Property(9, String.class, "dim5", false, "DIM5");
        public final static Property Dim6 = new Property(10, String.class, "dim6", false, "DIM6");
        public final static Property Dim7 = new Property(11, String.class, "dim7", false, "DIM7");
        public final static Property Dim8 = new Property(12, String.class, "dim8", false, "DIM8");
        public final static Property Dim9 = new Property(13, String.class, "dim9", false, "DIM9");
    }

    /**
     * One converter instance per DAO, shared by the bind and read methods below.
     */
    private final FavoriteCategoryTypeConverter favoriteCategoryTypeConverter = new FavoriteCategoryTypeConverter();

    public FavoriteCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table becomes a no-op. With false, SQLite
        // raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All fourteen columns are created in Properties order, and none is NOT NULL, so any
        // entity field left null is stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMPLOYEE_ID\" TEXT," + // 1: employeeId
                "\"FAVORITE_NAME\" TEXT," + // 2: favoriteName
                "\"CATEGORY_KEY\" TEXT," + // 3: categoryKey
                "\"FAVORITE_CATEGORY_TYPE\" TEXT," + // 4: favoriteCategoryType
                "\"DIM1\" TEXT," + // 5: dim1
                "\"DIM2\" TEXT," + // 6: dim2
                "\"DIM3\" TEXT," + // 7: dim3
                "\"DIM4\" TEXT," + // 8: dim4
                "\"DIM5\" TEXT," + // 9: dim5
                "\"DIM6\" TEXT," + // 10: dim6
                "\"DIM7\" TEXT," + // 11: dim7
                "\"DIM8\" TEXT," + // 12: dim8
                "\"DIM9\" TEXT);"); // 13: dim9
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS turns dropping a missing table into a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_CATEGORY\"";
        db.execSQL(sql);
    }

    /**
     * Each bind position is the Property ordinal plus one. For example, FavoriteCategoryType has
     * ordinal 4 and goes to position 5, and DIM9 has ordinal 13 and goes to position 14.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteCategory entity) {
        // The statement is reused between entities. Clearing it first means every position skipped
        // below for a null field is written as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns a fresh AUTOINCREMENT row id on insert.
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String favoriteName = entity.getFavoriteName();
        if (favoriteName != null) {
            stmt.bindString(3, favoriteName);
        }
 
        String categoryKey = entity.getCategoryKey();
        if (categoryKey != null) {
            stmt.bindString(4, categoryKey);
        }
 
        // The converter is called only for a non-null type. A null type leaves position 5 cleared,
        // so the column is stored as NULL.
        FavoriteCategoryType favoriteCategoryType = entity.getFavoriteCategoryType();
        if (favoriteCategoryType != null) {
            stmt.bindString(5, favoriteCategoryTypeConverter.convertToDatabaseValue(favoriteCategoryType));
        }
 
        // The nine dimension strings are bound at positions 6 to 14 in order, and each is skipped
        // when null.
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(6, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(7, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(8, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(9, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(10, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(11, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(12, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(13, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(14, dim9);
        }
    }

    /**
     * Must bind exactly the same columns at the same positions as the DatabaseStatement overload
     * above, so any change to one has to be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteCategory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String favoriteName = entity.getFavoriteName();
        if (favoriteName != null) {
            stmt.bindString(3, favoriteName);
        }
 
        String categoryKey = entity.getCategoryKey();
        if (categoryKey != null) {
            stmt.bindString(4, categoryKey);
        }
 
        FavoriteCategoryType favoriteCategoryType = entity.getFavoriteCategoryType();
        if (favoriteCategoryType != null) {
            stmt.bindString(5, favoriteCategoryTypeConverter.convertToDatabaseValue(favoriteCategoryType));
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(6, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(7, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(8, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(9, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(10, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(11, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(12, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(13, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(14, dim9);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read from
        // the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FavoriteCategory readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, from offset to offset + 13. Each nullable
        // column is checked with isNull first. The type column reaches the converter only when it
        // is not NULL, so a stored NULL yields a null type.
        FavoriteCategory entity = new FavoriteCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // favoriteName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // categoryKey
            cursor.isNull(offset + 4) ? null : favoriteCategoryTypeConverter.convertToEntityProperty(cursor.getString(offset + 4)), // favoriteCategoryType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dim1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dim2
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dim3
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // dim4
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dim5
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // dim6
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // dim7
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dim8
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // dim9
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place from the same fourteen columns through its setters,
     * with the same NULL handling as the constructor path above.
     */
    @Override
    public void readEntity(Cursor cursor, FavoriteCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFavoriteName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategoryKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // As on the insert side, the converter sees only non-NULL strings, and a NULL column sets
        // the type to null.
        entity.setFavoriteCategoryType(cursor.isNull(offset + 4) ? null : favoriteCategoryTypeConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setDim1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDim2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDim3(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDim4(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDim5(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDim6(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDim7(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDim8(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDim9(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /**
     * Writes the row id SQLite assigned on insert back into the entity, so later updates and
     * deletes find the row by its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(FavoriteCategory entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(FavoriteCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A null id marks an entity that has no row yet.
     */
    @Override
    public boolean hasKey(FavoriteCategory entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class it may write into entities of this type, such as setting
     * the new id through updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
