/*
 * Maps UnitType objects to rows of the UNIT_TYPE SQLite table and back, as the greenDAO
 * AbstractDao subclass for that entity, keyed by a Long row id. The Properties ordinals, the
 * column order in createTable, the 1-based bind indices in both bindValues methods and the cursor
 * offsets in both readEntity methods all follow one fixed 24-column layout. Editing one of these
 * means editing all of them. Nullable object fields are bound only when non-null and read back
 * through isNull checks. Primitive fields map to NOT NULL columns and are bound and read directly.
 * After an insert, the generated row id is written back to the entity, so later updates and
 * lookups can find it by key.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.UnitType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UNIT_TYPE".
*/
public class UnitTypeDao extends AbstractDao<UnitType, Long> {

    /**
     * Table name as a constant; createTable and dropTable spell out the same quoted name
     * themselves, so a rename must touch all three.
     */
    public static final String TABLENAME = "UNIT_TYPE";

    /**
     * Properties of entity UnitType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal, which equals the cursor offset
         * used in readEntity and is one less than the bind index in bindValues. Only Id is flagged
         * as the primary key, and it maps to the "_id" column rather than an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Category = new Property(4, String.class, "category", false, "CATEGORY");
        public final static Property Sort = new Property(5, int.class, "sort", false, "SORT");
        public final static Property Unit = new Property(6, String.class, "unit", false, "UNIT");
        public final static Property ExplReq = new Property(7, int.class, "explReq", false, "EXPL_REQ");
        public final static Property ExplReqText = new Property(8, String.class, "explReqText", false, "EXPL_REQ_TEXT");
        public final static Property AttachReq = new Property(9, int.class, "attachReq", false, "ATTACH_REQ");
        public final static Property ChangeRate = new Property(10, int.class, "changeRate", false, "CHANGE_RATE");
        /**
         * Rate is the only boxed numeric field besides Id, which is why its REAL column has no NOT
         * NULL and both bind and read guard against null.
         */
        public final static Property Rate = new Property(11, Double.class, "rate", false, "RATE");
        public final static Property Dim1Style = new Property(12, int.class, "dim1Style", false, "DIM1_STYLE");
        public final static Property Dim2Style = new Property(13, int.class, "dim2Style", false, "DIM2_STYLE");
        public final static Property Dim3Style = new Property(14, int.class, "dim3Style", false, "DIM3_STYLE");
        public final static Property Dim4Style = new Property(15, int.class, "dim4Style", false, "DIM4_STYLE");
        public final static Property Dim5Style = new Property(16, int.class, "dim5Style", false, "DIM5_STYLE");
        public final static Property Dim6Style = new Property(17, int.class, "dim6Style", false, "DIM6_STYLE");
        public final static Property Dim7Style = new Property(18, int.class, "dim7Style", false, "DIM7_STYLE");
        public final static Property Dim8Style = new Property(19, int.class, "dim8Style", false, "DIM8_STYLE");
        public final static Property Dim9Style = new Property(20, int.class, "dim9Style", false, "DIM9_STYLE");
        public final static Property Favorite = new Property(21, int.class, "favorite", false, "FAVORITE");
        public final static Property FilePath = new Property(22, String.class, "filePath", false, "FILE_PATH");
        /**
         * The boolean is stored in an INTEGER column: bindValues writes 1 or 0, and readEntity
         * treats any non-zero value as true.
         */
        public final static Property UserFavorite = new Property(23, boolean.class, "userFavorite", false, "USER_FAVORITE");
    }


    /**
     * Builds the DAO without a session; the two-argument form also passes a DaoSession to the
     * superclass.
     */
    public UnitTypeDao(DaoConfig config) {
        super(config);
    }
    
    public UnitTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same "IF NOT EXISTS " prefix is reused for the index below, so calling with true
        // twice leaves both the table and the index alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. Only the primitive-backed columns
        // carry NOT NULL, and _id uses AUTOINCREMENT so that a null id on insert gets a fresh row
        // id.
        db.execSQL("CREATE TABLE " + constraint + "\"UNIT_TYPE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 1: categoryId
                "\"KEY\" TEXT," + // 2: key
                "\"NAME\" TEXT," + // 3: name
                "\"CATEGORY\" TEXT," + // 4: category
                "\"SORT\" INTEGER NOT NULL ," + // 5: sort
                "\"UNIT\" TEXT," + // 6: unit
                "\"EXPL_REQ\" INTEGER NOT NULL ," + // 7: explReq
                "\"EXPL_REQ_TEXT\" TEXT," + // 8: explReqText
                "\"ATTACH_REQ\" INTEGER NOT NULL ," + // 9: attachReq
                "\"CHANGE_RATE\" INTEGER NOT NULL ," + // 10: changeRate
                "\"RATE\" REAL," + // 11: rate
                "\"DIM1_STYLE\" INTEGER NOT NULL ," + // 12: dim1Style
                "\"DIM2_STYLE\" INTEGER NOT NULL ," + // 13: dim2Style
                "\"DIM3_STYLE\" INTEGER NOT NULL ," + // 14: dim3Style
                "\"DIM4_STYLE\" INTEGER NOT NULL ," + // 15: dim4Style
                "\"DIM5_STYLE\" INTEGER NOT NULL ," + // 16: dim5Style
                "\"DIM6_STYLE\" INTEGER NOT NULL ," + // 17: dim6Style
                "\"DIM7_STYLE\" INTEGER NOT NULL ," + // 18: dim7Style
                "\"DIM8_STYLE\" INTEGER NOT NULL ," + // 19: dim8Style
                "\"DIM9_STYLE\" INTEGER NOT NULL ," + // 20: dim9Style
                "\"FAVORITE\" INTEGER NOT NULL ," + // 21: favorite
                "\"FILE_PATH\" TEXT," + // 22: filePath
                "\"USER_FAVORITE\" INTEGER NOT NULL );"); // 23: userFavorite
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_UNIT_TYPE_KEY ON \"UNIT_TYPE\"" +
                " (\"KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table in SQLite also drops IDX_UNIT_TYPE_KEY, so no separate index drop is
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNIT_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnitType entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound.
        // Clearing first makes each skipped parameter NULL. Without it, inserting an entity with
        // key "a" and then one with a null key would store "a" twice.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets the AUTOINCREMENT primary key choose
        // the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are 1-based, so each one is the Property ordinal plus one; categoryId has
        // ordinal 1 and is bound at index 2.
        stmt.bindLong(2, entity.getCategoryId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
        stmt.bindLong(6, entity.getSort());
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(7, unit);
        }
        stmt.bindLong(8, entity.getExplReq());
 
        String explReqText = entity.getExplReqText();
        if (explReqText != null) {
            stmt.bindString(9, explReqText);
        }
        stmt.bindLong(10, entity.getAttachReq());
        stmt.bindLong(11, entity.getChangeRate());
 
        Double rate = entity.getRate();
        if (rate != null) {
            stmt.bindDouble(12, rate);
        }
        stmt.bindLong(13, entity.getDim1Style());
        stmt.bindLong(14, entity.getDim2Style());
        stmt.bindLong(15, entity.getDim3Style());
        stmt.bindLong(16, entity.getDim4Style());
        stmt.bindLong(17, entity.getDim5Style());
        stmt.bindLong(18, entity.getDim6Style());
        stmt.bindLong(19, entity.getDim7Style());
        stmt.bindLong(20, entity.getDim8Style());
        stmt.bindLong(21, entity.getDim9Style());
        stmt.bindLong(22, entity.getFavorite());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(23, filePath);
        }
        // Booleans have no SQLite type, so true is bound as 1L and false as 0L.
        stmt.bindLong(24, entity.getUserFavorite() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnitType entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategoryId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
        stmt.bindLong(6, entity.getSort());
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(7, unit);
        }
        stmt.bindLong(8, entity.getExplReq());
 
        String explReqText = entity.getExplReqText();
        if (explReqText != null) {
            stmt.bindString(9, explReqText);
        }
        stmt.bindLong(10, entity.getAttachReq());
        stmt.bindLong(11, entity.getChangeRate());
 
        Double rate = entity.getRate();
        if (rate != null) {
            stmt.bindDouble(12, rate);
        }
        stmt.bindLong(13, entity.getDim1Style());
        stmt.bindLong(14, entity.getDim2Style());
        stmt.bindLong(15, entity.getDim3Style());
        stmt.bindLong(16, entity.getDim4Style());
        stmt.bindLong(17, entity.getDim5Style());
        stmt.bindLong(18, entity.getDim6Style());
        stmt.bindLong(19, entity.getDim7Style());
        stmt.bindLong(20, entity.getDim8Style());
        stmt.bindLong(21, entity.getDim9Style());
        stmt.bindLong(22, entity.getFavorite());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(23, filePath);
        }
        stmt.bindLong(24, entity.getUserFavorite() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the id sits at offset
        // + 0; a NULL id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UnitType readEntity(Cursor cursor, int offset) {
        // Constructor arguments must stay in Properties order, each read from offset + ordinal.
        // Nullable columns go through isNull so that NULL becomes null rather than a default. NOT
        // NULL columns are read directly.
        UnitType entity = new UnitType(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
        		cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // category
            cursor.getInt(offset + 5), // sort
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // unit
            cursor.getInt(offset + 7), // explReq
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // explReqText
            cursor.getInt(offset + 9), // attachReq
            cursor.getInt(offset + 10), // changeRate
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // rate
            cursor.getInt(offset + 12), // dim1Style
            cursor.getInt(offset + 13), // dim2Style
            cursor.getInt(offset + 14), // dim3Style
            cursor.getInt(offset + 15), // dim4Style
            cursor.getInt(offset + 16), // dim5Style
            cursor.getInt(offset + 17), // dim6Style
            cursor.getInt(offset + 18), // dim7Style
            cursor.getInt(offset + 19), // dim8Style
            cursor.getInt(offset + 20), // dim9Style
            cursor.getInt(offset + 21), // favorite
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // filePath
            cursor.getShort(offset + 23) != 0 // userFavorite
        );
        // A fresh instance is returned on every call.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UnitType entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSort(cursor.getInt(offset + 5));
        entity.setUnit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExplReq(cursor.getInt(offset + 7));
        entity.setExplReqText(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAttachReq(cursor.getInt(offset + 9));
        entity.setChangeRate(cursor.getInt(offset + 10));
        entity.setRate(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setDim1Style(cursor.getInt(offset + 12));
        entity.setDim2Style(cursor.getInt(offset + 13));
        entity.setDim3Style(cursor.getInt(offset + 14));
        entity.setDim4Style(cursor.getInt(offset + 15));
        entity.setDim5Style(cursor.getInt(offset + 16));
        entity.setDim6Style(cursor.getInt(offset + 17));
        entity.setDim7Style(cursor.getInt(offset + 18));
        entity.setDim8Style(cursor.getInt(offset + 19));
        entity.setDim9Style(cursor.getInt(offset + 20));
        entity.setFavorite(cursor.getInt(offset + 21));
        entity.setFilePath(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Any non-zero stored value reads as true; a row holding 2 gives true, just as 1 does.
        entity.setUserFavorite(cursor.getShort(offset + 23) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UnitType entity, long rowId) {
        // Copies the database-assigned row id into the entity; if an insert returns 42, getId()
        // then gives 42 and hasKey reports true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UnitType entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(UnitType entity) {
        // Reports whether the entity already has a row id, as after updateKeyAfterInsert; unlike
        // getKey it needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities of this type to be updated after they have been inserted.
        return true;
    }

}
