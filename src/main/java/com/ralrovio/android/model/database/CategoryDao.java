/*
 * Persists Category objects in the CATEGORY table through greenDAO's AbstractDao, translating each
 * of 31 fields to a column and back. Properties, createTable, both bindValues overloads and both
 * readEntity methods walk the columns in one fixed order: property ordinal n is statement
 * parameter n + 1 and cursor column offset + n. Only the id and four text fields may be NULL;
 * every other column is NOT NULL and is read without a null check. Inserts fill the id from
 * SQLite's row id, and no index is created for this table.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.time.Category;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATEGORY".
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    /**
     * Name used in the quoted SQL of createTable and dropTable; renaming one without the others
     * splits the schema.
     */
    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set, mapped to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * categoryId is a primitive long separate from the row id, so it is never null and is
         * stored NOT NULL; the database key remains id.
         */
        public final static Property CategoryId = new Property(1, long.class, "categoryId", false, "CATEGORY_ID");
        /**
         * Key stays a nullable String; its column KEY is quoted in the SQL, as every column name
         * is.
         */
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * The int properties from Sort onward are stored as NOT NULL INTEGER columns and bound
         * with bindLong, which widens each int without loss.
         */
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property Unit = new Property(5, int.class, "unit", false, "UNIT");
        public final static Property DateReq = new Property(6, int.class, "dateReq", false, "DATE_REQ");
        public final static Property ExplReq = new Property(7, int.class, "explReq", false, "EXPL_REQ");
        public final static Property ExplReqText = new Property(8, String.class, "explReqText", false, "EXPL_REQ_TEXT");
        public final static Property BalanceType = new Property(9, int.class, "balanceType", false, "BALANCE_TYPE");
        /**
         * The nine DimNReq properties take ordinals 10 to 18 and the nine DimNStyle properties
         * take 19 to 27. So Dim1Req binds at parameter 11 and reads from offset + 10, and
         * Dim9Style binds at 28 and reads from offset + 27.
         */
        public final static Property Dim1Req = new Property(10, int.class, "dim1Req", false, "DIM1_REQ");
        public final static Property Dim2Req = new Property(11, int.class, "dim2Req", false, "DIM2_REQ");
        public final static Property Dim3Req = new Property(12, int.class, "dim3Req", false, "DIM3_REQ");
        public final static Property Dim4Req = new Property(13, int.class, "dim4Req", false, "DIM4_REQ");
        public final static Property Dim5Req = new Property(14, int.class, "dim5Req", false, "DIM5_REQ");
        public final static Property Dim6Req = new Property(15, int.class, "dim6Req", false, "DIM6_REQ");
        public final static Property Dim7Req = new Property(16, int.class, "dim7Req", false, "DIM7_REQ");
        public final static Property Dim8Req = new Property(17, int.class, "dim8Req", false, "DIM8_REQ");
        public final static Property Dim9Req = new Property(18, int.class, "dim9Req", false, "DIM9_REQ");
        public final static Property Dim1Style = new Property(19, int.class, "dim1Style", false, "DIM1_STYLE");
        public final static Property Dim2Style = new Property(20, int.class, "dim2Style", false, "DIM2_STYLE");
        public final static Property Dim3Style = new Property(21, int.class, "dim3Style", false, "DIM3_STYLE");
        public final static Property Dim4Style = new Property(22, int.class, "dim4Style", false, "DIM4_STYLE");
        public final static Property Dim5Style = new Property(23, int.class, "dim5Style", false, "DIM5_STYLE");
        public final static Property Dim6Style = new Property(24, int.class, "dim6Style", false, "DIM6_STYLE");
        public final static Property Dim7Style = new Property(25, int.class, "dim7Style", false, "DIM7_STYLE");
        public final static Property Dim8Style = new Property(26, int.class, "dim8Style", false, "DIM8_STYLE");
        public final static Property Dim9Style = new Property(27, int.class, "dim9Style", false, "DIM9_STYLE");
        /**
         * Favorite is an int column, distinct from the boolean UserFavorite at ordinal 30, which
         * is stored as 1 or 0.
         */
        public final static Property Favorite = new Property(28, int.class, "favorite", false, "FAVORITE");
        public final static Property FilePath = new Property(29, String.class, "filePath", false, "FILE_PATH");
        public final static Property UserFavorite = new Property(30, boolean.class, "userFavorite", false, "USER_FAVORITE");
    }


    public CategoryDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing CATEGORY table is left as it is, even if its columns
        // differ from the 31 listed here.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id, KEY, NAME, EXPL_REQ_TEXT and FILE_PATH is NOT NULL, matching
        // the primitive fields. An insert with nothing bound for one of them would break that
        // constraint, which bindValues avoids by always binding them.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 1: categoryId
                "\"KEY\" TEXT," + // 2: key
                "\"NAME\" TEXT," + // 3: name
                "\"SORT\" INTEGER NOT NULL ," + // 4: sort
                "\"UNIT\" INTEGER NOT NULL ," + // 5: unit
                "\"DATE_REQ\" INTEGER NOT NULL ," + // 6: dateReq
                "\"EXPL_REQ\" INTEGER NOT NULL ," + // 7: explReq
                "\"EXPL_REQ_TEXT\" TEXT," + // 8: explReqText
                "\"BALANCE_TYPE\" INTEGER NOT NULL ," + // 9: balanceType
                "\"DIM1_REQ\" INTEGER NOT NULL ," + // 10: dim1Req
                "\"DIM2_REQ\" INTEGER NOT NULL ," + // 11: dim2Req
                "\"DIM3_REQ\" INTEGER NOT NULL ," + // 12: dim3Req
                "\"DIM4_REQ\" INTEGER NOT NULL ," + // 13: dim4Req
                "\"DIM5_REQ\" INTEGER NOT NULL ," + // 14: dim5Req
                "\"DIM6_REQ\" INTEGER NOT NULL ," + // 15: dim6Req
                "\"DIM7_REQ\" INTEGER NOT NULL ," + // 16: dim7Req
                "\"DIM8_REQ\" INTEGER NOT NULL ," + // 17: dim8Req
                "\"DIM9_REQ\" INTEGER NOT NULL ," + // 18: dim9Req
                "\"DIM1_STYLE\" INTEGER NOT NULL ," + // 19: dim1Style
                "\"DIM2_STYLE\" INTEGER NOT NULL ," + // 20: dim2Style
                "\"DIM3_STYLE\" INTEGER NOT NULL ," + // 21: dim3Style
                "\"DIM4_STYLE\" INTEGER NOT NULL ," + // 22: dim4Style
                "\"DIM5_STYLE\" INTEGER NOT NULL ," + // 23: dim5Style
                "\"DIM6_STYLE\" INTEGER NOT NULL ," + // 24: dim6Style
                "\"DIM7_STYLE\" INTEGER NOT NULL ," + // 25: dim7Style
                "\"DIM8_STYLE\" INTEGER NOT NULL ," + // 26: dim8Style
                "\"DIM9_STYLE\" INTEGER NOT NULL ," + // 27: dim9Style
                "\"FAVORITE\" INTEGER NOT NULL ," + // 28: favorite
                "\"FILE_PATH\" TEXT," + // 29: filePath
                "\"USER_FAVORITE\" INTEGER NOT NULL );"); // 30: userFavorite
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops only CATEGORY; with ifExists false, a missing table makes execSQL raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    /**
     * Fills the 31 parameters of an insert or update statement from a Category. clearBindings runs
     * first because the statement is reused across entities: the id and the four nullable strings
     * are bound only when non-null, so a skipped slot stays NULL instead of carrying the previous
     * entity's value. Primitive fields are always bound. Example: a Category with id null,
     * categoryId 40 and key null binds 40 at parameter 2 and leaves parameters 1 and 3 NULL, so
     * SQLite generates the id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // categoryId is primitive, so it is bound without a null test.
        stmt.bindLong(2, entity.getCategoryId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // These four int fields use bindLong, since SQLite has a single INTEGER storage class for
        // every width.
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getUnit());
        stmt.bindLong(7, entity.getDateReq());
        stmt.bindLong(8, entity.getExplReq());
 
        String explReqText = entity.getExplReqText();
        if (explReqText != null) {
            stmt.bindString(9, explReqText);
        }
        // Parameter 10 follows the string at 9; from here through 29, every slot is an int, in
        // property order.
        stmt.bindLong(10, entity.getBalanceType());
        stmt.bindLong(11, entity.getDim1Req());
        stmt.bindLong(12, entity.getDim2Req());
        stmt.bindLong(13, entity.getDim3Req());
        stmt.bindLong(14, entity.getDim4Req());
        stmt.bindLong(15, entity.getDim5Req());
        stmt.bindLong(16, entity.getDim6Req());
        stmt.bindLong(17, entity.getDim7Req());
        stmt.bindLong(18, entity.getDim8Req());
        stmt.bindLong(19, entity.getDim9Req());
        stmt.bindLong(20, entity.getDim1Style());
        stmt.bindLong(21, entity.getDim2Style());
        stmt.bindLong(22, entity.getDim3Style());
        stmt.bindLong(23, entity.getDim4Style());
        stmt.bindLong(24, entity.getDim5Style());
        stmt.bindLong(25, entity.getDim6Style());
        stmt.bindLong(26, entity.getDim7Style());
        stmt.bindLong(27, entity.getDim8Style());
        stmt.bindLong(28, entity.getDim9Style());
        stmt.bindLong(29, entity.getFavorite());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(30, filePath);
        }
        // userFavorite becomes 1 for true and 0 for false, the form that readEntity decodes with
        // getShort != 0.
        stmt.bindLong(31, entity.getUserFavorite() ? 1L: 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; any change to a
     * parameter index must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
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
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getUnit());
        stmt.bindLong(7, entity.getDateReq());
        stmt.bindLong(8, entity.getExplReq());
 
        String explReqText = entity.getExplReqText();
        if (explReqText != null) {
            stmt.bindString(9, explReqText);
        }
        stmt.bindLong(10, entity.getBalanceType());
        stmt.bindLong(11, entity.getDim1Req());
        stmt.bindLong(12, entity.getDim2Req());
        stmt.bindLong(13, entity.getDim3Req());
        stmt.bindLong(14, entity.getDim4Req());
        stmt.bindLong(15, entity.getDim5Req());
        stmt.bindLong(16, entity.getDim6Req());
        stmt.bindLong(17, entity.getDim7Req());
        stmt.bindLong(18, entity.getDim8Req());
        stmt.bindLong(19, entity.getDim9Req());
        stmt.bindLong(20, entity.getDim1Style());
        stmt.bindLong(21, entity.getDim2Style());
        stmt.bindLong(22, entity.getDim3Style());
        stmt.bindLong(23, entity.getDim4Style());
        stmt.bindLong(24, entity.getDim5Style());
        stmt.bindLong(25, entity.getDim6Style());
        stmt.bindLong(26, entity.getDim7Style());
        stmt.bindLong(27, entity.getDim8Style());
        stmt.bindLong(28, entity.getDim9Style());
        stmt.bindLong(29, entity.getFavorite());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(30, filePath);
        }
        stmt.bindLong(31, entity.getUserFavorite() ? 1L: 0L);
    }

    /**
     * Reads the key column at offset + 0 and returns null when the row has no id.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Constructs a Category from one row, passing values to the constructor in property order, so
     * the constructor's parameter order must match the column order. offset is where this table's
     * columns start in the cursor: with offset 0, the id is column 0 and userFavorite is column
     * 30. The int columns are read with getInt and no null check, relying on their NOT NULL
     * constraints.
     */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sort
            cursor.getInt(offset + 5), // unit
            cursor.getInt(offset + 6), // dateReq
            cursor.getInt(offset + 7), // explReq
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // explReqText
            cursor.getInt(offset + 9), // balanceType
            cursor.getInt(offset + 10), // dim1Req
            cursor.getInt(offset + 11), // dim2Req
            cursor.getInt(offset + 12), // dim3Req
            cursor.getInt(offset + 13), // dim4Req
            cursor.getInt(offset + 14), // dim5Req
            cursor.getInt(offset + 15), // dim6Req
            cursor.getInt(offset + 16), // dim7Req
            cursor.getInt(offset + 17), // dim8Req
            cursor.getInt(offset + 18), // dim9Req
            cursor.getInt(offset + 19), // dim1Style
            cursor.getInt(offset + 20), // dim2Style
            cursor.getInt(offset + 21), // dim3Style
            cursor.getInt(offset + 22), // dim4Style
            cursor.getInt(offset + 23), // dim5Style
            cursor.getInt(offset + 24), // dim6Style
            cursor.getInt(offset + 25), // dim7Style
            cursor.getInt(offset + 26), // dim8Style
            cursor.getInt(offset + 27), // dim9Style
            cursor.getInt(offset + 28), // favorite
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // filePath
            cursor.getShort(offset + 30) != 0 // userFavorite
        );
        return entity;
    }
     
    /**
     * Refreshes an existing Category in place, setting all 31 fields from the same columns. A NULL
     * in a nullable column sets the field to null rather than leaving the old value.
     */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setUnit(cursor.getInt(offset + 5));
        entity.setDateReq(cursor.getInt(offset + 6));
        entity.setExplReq(cursor.getInt(offset + 7));
        entity.setExplReqText(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBalanceType(cursor.getInt(offset + 9));
        entity.setDim1Req(cursor.getInt(offset + 10));
        entity.setDim2Req(cursor.getInt(offset + 11));
        entity.setDim3Req(cursor.getInt(offset + 12));
        entity.setDim4Req(cursor.getInt(offset + 13));
        entity.setDim5Req(cursor.getInt(offset + 14));
        entity.setDim6Req(cursor.getInt(offset + 15));
        entity.setDim7Req(cursor.getInt(offset + 16));
        entity.setDim8Req(cursor.getInt(offset + 17));
        entity.setDim9Req(cursor.getInt(offset + 18));
        entity.setDim1Style(cursor.getInt(offset + 19));
        entity.setDim2Style(cursor.getInt(offset + 20));
        entity.setDim3Style(cursor.getInt(offset + 21));
        entity.setDim4Style(cursor.getInt(offset + 22));
        entity.setDim5Style(cursor.getInt(offset + 23));
        entity.setDim6Style(cursor.getInt(offset + 24));
        entity.setDim7Style(cursor.getInt(offset + 25));
        entity.setDim8Style(cursor.getInt(offset + 26));
        entity.setDim9Style(cursor.getInt(offset + 27));
        entity.setFavorite(cursor.getInt(offset + 28));
        entity.setFilePath(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // Any nonzero stored value reads as true, so a stored 1 and a stored 2 both give
        // userFavorite true.
        entity.setUserFavorite(cursor.getShort(offset + 30) != 0);
     }
    
    /**
     * Writes the row id from the insert into the entity and returns it as the key; after a
     * Category with a null id is inserted and SQLite numbers it 8, getId returns 8.
     */
    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity and otherwise the entity's id, which may itself be null.
     */
    @Override
    public Long getKey(Category entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity and is true only once an id is set, for example by
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(Category entity) {
        return entity.getId() != null;
    }

    /**
     * Marks Category objects as mutable for AbstractDao, consistent with the setter-based
     * readEntity and updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
