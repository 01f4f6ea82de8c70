/*
 * Maps CostType objects to and from the COST_TYPE SQLite table through greenDAO's AbstractDao. The
 * nested Properties give every column a fixed ordinal from 0 to 45. That one order drives the
 * column list in createTable, the 1-based bind positions in both bindValues overloads (ordinal
 * plus one), and the cursor positions in readKey and both readEntity methods (offset plus
 * ordinal). On insert a null id is left unbound so SQLite assigns the row id, which
 * updateKeyAfterInsert then writes back into the entity. Adding, removing or reordering a column
 * means changing all of these places together.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.capture.CostType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "COST_TYPE".
*/
public class CostTypeDao extends AbstractDao<CostType, Long> {

    /**
     * Name of the table handled by this DAO; createTable and dropTable write the literal
     * "COST_TYPE" in their SQL rather than reading this constant, so renaming the table means
     * editing those strings too.
     */
    public static final String TABLENAME = "COST_TYPE";

    /**
     * Properties of entity CostType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, the Java type, the entity field name, a primary-key
         * flag and the column name; Id is the only one flagged as primary key and maps to the
         * "_id" column. Its ordinal is the column's position in createTable and the offset
         * readEntity adds to read it, so the numbers here must stay in step with that DDL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * costTypeId is a primitive long, so its column is NOT NULL and it is bound and read
         * without a null check, unlike the nullable Long id above.
         */
        public final static Property CostTypeId = new Property(1, long.class, "costTypeId", false, "COST_TYPE_ID");
        /**
         * Key and Name are Strings, so their TEXT columns accept NULL and the bind and read code
         * checks them for null.
         */
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property ExplReq = new Property(5, int.class, "explReq", false, "EXPL_REQ");
        public final static Property ExplReqText = new Property(6, String.class, "explReqText", false, "EXPL_REQ_TEXT");
        public final static Property SelectableOnAnyDim = new Property(7, int.class, "selectableOnAnyDim", false, "SELECTABLE_ON_ANY_DIM");
        public final static Property SelectableOnEmptyDim = new Property(8, int.class, "selectableOnEmptyDim", false, "SELECTABLE_ON_EMPTY_DIM");
        public final static Property PolicyUnitRequired = new Property(9, int.class, "policyUnitRequired", false, "POLICY_UNIT_REQUIRED");
        public final static Property PolicyUnitType = new Property(10, String.class, "policyUnitType", false, "POLICY_UNIT_TYPE");
        /**
         * The only double-typed property; its column is REAL, it is bound with bindDouble and read
         * with getDouble, so fractional amounts are kept.
         */
        public final static Property PolicyMaxAmountPerUnit = new Property(11, double.class, "policyMaxAmountPerUnit", false, "POLICY_MAX_AMOUNT_PER_UNIT");
        public final static Property PolicyMaxAmountPerUnitCurrency = new Property(12, String.class, "policyMaxAmountPerUnitCurrency", false, "POLICY_MAX_AMOUNT_PER_UNIT_CURRENCY");
        public final static Property PolicyUnitViolationText = new Property(13, String.class, "policyUnitViolationText", false, "POLICY_UNIT_VIOLATION_TEXT");
        public final static Property DimensionReq1 = new Property(14, int.class, "dimensionReq1", false, "DIMENSION_REQ1");
        public final static Property DimensionReq2 = new Property(15, int.class, "dimensionReq2", false, "DIMENSION_REQ2");
        public final static Property DimensionReq3 = new Property(16, int.class, "dimensionReq3", false, "DIMENSION_REQ3");
        public final static Property DimensionReq4 = new Property(17, int.class, "dimensionReq4", false, "DIMENSION_REQ4");
        public final static Property DimensionReq5 = new Property(18, int.class, "dimensionReq5", false, "DIMENSION_REQ5");
        public final static Property DimensionReq6 = new Property(19, int.class, "dimensionReq6", false, "DIMENSION_REQ6");
        public final static Property DimensionReq7 = new Property(20, int.class, "dimensionReq7", false, "DIMENSION_REQ7");
        public final static Property DimensionReq8 = new Property(21, int.class, "dimensionReq8", false, "DIMENSION_REQ8");
        public final static Property DimensionReq9 = new Property(22, int.class, "dimensionReq9", false, "DIMENSION_REQ9");
        public final static Property Dim1Style = new Property(23, int.class, "dim1Style", false, "DIM1_STYLE");
        public final static Property Dim2Style = new Property(24, int.class, "dim2Style", false, "DIM2_STYLE");
        public final static Property Dim3Style = new Property(25, int.class, "dim3Style", false, "DIM3_STYLE");
        public final static Property Dim4Style = new Property(26, int.class, "dim4Style", false, "DIM4_STYLE");
        public final static Property Dim5Style = new Property(27, int.class, "dim5Style", false, "DIM5_STYLE");
        public final static Property Dim6Style = new Property(28, int.class, "dim6Style", false, "DIM6_STYLE");
        public final static Property Dim7Style = new Property(29, int.class, "dim7Style", false, "DIM7_STYLE");
        public final static Property Dim8Style = new Property(30, int.class, "dim8Style", false, "DIM8_STYLE");
        public final static Property Dim9Style = new Property(31, int.class, "dim9Style", false, "DIM9_STYLE");
        public final static Property FilePath = new Property(32, String.class, "filePath", false, "FILE_PATH");
        public final static Property AttachReq = new Property(33, int.class, "attachReq", false, "ATTACH_REQ");
        /**
         * The only boolean property; the column is INTEGER, written as 1 for true and 0 for false,
         * and any non-zero stored value reads back as true.
         */
        public final static Property UserFavorite = new Property(34, boolean.class, "userFavorite", false, "USER_FAVORITE");
        public final static Property SplitAcc = new Property(35, int.class, "splitAcc", false, "SPLIT_ACC");
        public final static Property SplitOnly = new Property(36, int.class, "splitOnly", false, "SPLIT_ONLY");
        /**
         * The nine DimNDefault strings take ordinals 37 to 45, the last columns of the table, so
         * dim9Default at ordinal 45 sits at bind position 46.
         */
        public final static Property Dim1Default = new Property(37, String.class, "dim1Default", false, "DIM1_DEFAULT");
        public final static Property Dim2Default = new Property(38, String.class, "dim2Default", false, "DIM2_DEFAULT");
        public final static Property Dim3Default = new Property(39, String.class, "dim3Default", false, "DIM3_DEFAULT");
        public final static Property Dim4Default = new Property(40, String.class, "dim4Default", false, "DIM4_DEFAULT");
        public final static Property Dim5Default = new Property(41, String.class, "dim5Default", false, "DIM5_DEFAULT");
        public final static Property Dim6Default = new Property(42, String.class, "dim6Default", false, "DIM6_DEFAULT");
        public final static Property Dim7Default = new Property(43, String.class, "dim7Default", false, "DIM7_DEFAULT");
        public final static Property Dim8Default = new Property(44, String.class, "dim8Default", false, "DIM8_DEFAULT");
        public final static Property Dim9Default = new Property(45, String.class, "dim9Default", false, "DIM9_DEFAULT");
    }


    /**
     * Passes the config straight to AbstractDao, which takes from it the database and table
     * metadata it works with.
     */
    public CostTypeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form, but also hands AbstractDao the DaoSession this DAO belongs
     * to.
     */
    public CostTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "COST_TYPE" (...), which
        // does nothing when the table is already there; with false SQLite raises an error in that
        // case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the ordinals used everywhere else. "_id" is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so inserting NULL there makes SQLite choose an id larger than any this
        // table has used; columns for primitive fields are NOT NULL, while String columns allow
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COST_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COST_TYPE_ID\" INTEGER NOT NULL ," + // 1: costTypeId
                "\"KEY\" TEXT," + // 2: key
                "\"NAME\" TEXT," + // 3: name
                "\"SORT\" INTEGER NOT NULL ," + // 4: sort
                "\"EXPL_REQ\" INTEGER NOT NULL ," + // 5: explReq
                "\"EXPL_REQ_TEXT\" TEXT," + // 6: explReqText
                "\"SELECTABLE_ON_ANY_DIM\" INTEGER NOT NULL ," + // 7: selectableOnAnyDim
                "\"SELECTABLE_ON_EMPTY_DIM\" INTEGER NOT NULL ," + // 8: selectableOnEmptyDim
                "\"POLICY_UNIT_REQUIRED\" INTEGER NOT NULL ," + // 9: policyUnitRequired
                "\"POLICY_UNIT_TYPE\" TEXT," + // 10: policyUnitType
                "\"POLICY_MAX_AMOUNT_PER_UNIT\" REAL NOT NULL ," + // 11: policyMaxAmountPerUnit
                "\"POLICY_MAX_AMOUNT_PER_UNIT_CURRENCY\" TEXT," + // 12: policyMaxAmountPerUnitCurrency
                "\"POLICY_UNIT_VIOLATION_TEXT\" TEXT," + // 13: policyUnitViolationText
                "\"DIMENSION_REQ1\" INTEGER NOT NULL ," + // 14: dimensionReq1
                "\"DIMENSION_REQ2\" INTEGER NOT NULL ," + // 15: dimensionReq2
                "\"DIMENSION_REQ3\" INTEGER NOT NULL ," + // 16: dimensionReq3
                "\"DIMENSION_REQ4\" INTEGER NOT NULL ," + // 17: dimensionReq4
                "\"DIMENSION_REQ5\" INTEGER NOT NULL ," + // 18: dimensionReq5
                "\"DIMENSION_REQ6\" INTEGER NOT NULL ," + // 19: dimensionReq6
                "\"DIMENSION_REQ7\" INTEGER NOT NULL ," + // 20: dimensionReq7
                "\"DIMENSION_REQ8\" INTEGER NOT NULL ," + // 21: dimensionReq8
                "\"DIMENSION_REQ9\" INTEGER NOT NULL ," + // 22: dimensionReq9
                "\"DIM1_STYLE\" INTEGER NOT NULL ," + // 23: dim1Style
                "\"DIM2_STYLE\" INTEGER NOT NULL ," + // 24: dim2Style
                "\"DIM3_STYLE\" INTEGER NOT NULL ," + // 25: dim3Style
                "\"DIM4_STYLE\" INTEGER NOT NULL ," + // 26: dim4Style
                "\"DIM5_STYLE\" INTEGER NOT NULL ," + // 27: dim5Style
                "\"DIM6_STYLE\" INTEGER NOT NULL ," + // 28: dim6Style
                "\"DIM7_STYLE\" INTEGER NOT NULL ," + // 29: dim7Style
                "\"DIM8_STYLE\" INTEGER NOT NULL ," + // 30: dim8Style
                "\"DIM9_STYLE\" INTEGER NOT NULL ," + // 31: dim9Style
                "\"FILE_PATH\" TEXT," + // 32: filePath
                "\"ATTACH_REQ\" INTEGER NOT NULL ," + // 33: attachReq
                "\"USER_FAVORITE\" INTEGER NOT NULL ," + // 34: userFavorite
                "\"SPLIT_ACC\" INTEGER NOT NULL ," + // 35: splitAcc
                "\"SPLIT_ONLY\" INTEGER NOT NULL ," + // 36: splitOnly
                "\"DIM1_DEFAULT\" TEXT," + // 37: dim1Default
                "\"DIM2_DEFAULT\" TEXT," + // 38: dim2Default
                "\"DIM3_DEFAULT\" TEXT," + // 39: dim3Default
                "\"DIM4_DEFAULT\" TEXT," + // 40: dim4Default
                "\"DIM5_DEFAULT\" TEXT," + // 41: dim5Default
                "\"DIM6_DEFAULT\" TEXT," + // 42: dim6Default
                "\"DIM7_DEFAULT\" TEXT," + // 43: dim7Default
                "\"DIM8_DEFAULT\" TEXT," + // 44: dim8Default
                "\"DIM9_DEFAULT\" TEXT);"); // 45: dim9Default
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "COST_TYPE", which is silent when
        // the table is absent; with false it yields DROP TABLE "COST_TYPE", which fails in that
        // case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COST_TYPE\"";
        db.execSQL(sql);
    }

    /**
     * Binds all 46 columns of one entity into a prepared statement by position through greenDAO's
     * Database wrapper, where position n holds the column with ordinal n-1. The SQLiteStatement
     * overload below does the same against Android's statement type, so any change here has to be
     * repeated there.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CostType entity) {
        // Bound values stay on a statement between executions, so without this a nullable field
        // skipped below would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so "_id" receives NULL and SQLite allocates the key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so columns like this one are always bound, with no
        // check.
        stmt.bindLong(2, entity.getCostTypeId());
 
        // Every String field follows this pattern: bound only when non-null, otherwise left as the
        // NULL set by clearBindings.
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // int values go through bindLong because SQLite integers are 64-bit; an int widens without
        // loss, for example a sort of 3 is stored as 3.
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getExplReq());
 
        String explReqText = entity.getExplReqText();
        if (explReqText != null) {
            stmt.bindString(7, explReqText);
        }
        stmt.bindLong(8, entity.getSelectableOnAnyDim());
        stmt.bindLong(9, entity.getSelectableOnEmptyDim());
        stmt.bindLong(10, entity.getPolicyUnitRequired());
 
        String policyUnitType = entity.getPolicyUnitType();
        if (policyUnitType != null) {
            stmt.bindString(11, policyUnitType);
        }
        // bindDouble keeps the fractional part, so an amount of 25.5 is stored as 25.5.
        stmt.bindDouble(12, entity.getPolicyMaxAmountPerUnit());
 
        String policyMaxAmountPerUnitCurrency = entity.getPolicyMaxAmountPerUnitCurrency();
        if (policyMaxAmountPerUnitCurrency != null) {
            stmt.bindString(13, policyMaxAmountPerUnitCurrency);
        }
 
        String policyUnitViolationText = entity.getPolicyUnitViolationText();
        if (policyUnitViolationText != null) {
            stmt.bindString(14, policyUnitViolationText);
        }
        // Positions 15 to 23 hold dimensionReq1 to dimensionReq9 and positions 24 to 32 hold
        // dim1Style to dim9Style, one column each in numeric order.
        stmt.bindLong(15, entity.getDimensionReq1());
        stmt.bindLong(16, entity.getDimensionReq2());
        stmt.bindLong(17, entity.getDimensionReq3());
        stmt.bindLong(18, entity.getDimensionReq4());
        stmt.bindLong(19, entity.getDimensionReq5());
        stmt.bindLong(20, entity.getDimensionReq6());
        stmt.bindLong(21, entity.getDimensionReq7());
        stmt.bindLong(22, entity.getDimensionReq8());
        stmt.bindLong(23, entity.getDimensionReq9());
        stmt.bindLong(24, entity.getDim1Style());
        stmt.bindLong(25, entity.getDim2Style());
        stmt.bindLong(26, entity.getDim3Style());
        stmt.bindLong(27, entity.getDim4Style());
        stmt.bindLong(28, entity.getDim5Style());
        stmt.bindLong(29, entity.getDim6Style());
        stmt.bindLong(30, entity.getDim7Style());
        stmt.bindLong(31, entity.getDim8Style());
        stmt.bindLong(32, entity.getDim9Style());
 
        // filePath has ordinal 32, so it binds at position 33, just after the nine style columns.
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(33, filePath);
        }
        stmt.bindLong(34, entity.getAttachReq());
        // true is written as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(35, entity.getUserFavorite() ? 1L: 0L);
        stmt.bindLong(36, entity.getSplitAcc());
        stmt.bindLong(37, entity.getSplitOnly());
 
        // Positions 38 to 46 hold dim1Default to dim9Default; position 46 is the last of the 46
        // columns.
        String dim1Default = entity.getDim1Default();
        if (dim1Default != null) {
            stmt.bindString(38, dim1Default);
        }
 
        String dim2Default = entity.getDim2Default();
        if (dim2Default != null) {
            stmt.bindString(39, dim2Default);
        }
 
        String dim3Default = entity.getDim3Default();
        if (dim3Default != null) {
            stmt.bindString(40, dim3Default);
        }
 
        String dim4Default = entity.getDim4Default();
        if (dim4Default != null) {
            stmt.bindString(41, dim4Default);
        }
 
        String dim5Default = entity.getDim5Default();
        if (dim5Default != null) {
            stmt.bindString(42, dim5Default);
        }
 
        String dim6Default = entity.getDim6Default();
        if (dim6Default != null) {
            stmt.bindString(43, dim6Default);
        }
 
        String dim7Default = entity.getDim7Default();
        if (dim7Default != null) {
            stmt.bindString(44, dim7Default);
        }
 
        String dim8Default = entity.getDim8Default();
        if (dim8Default != null) {
            stmt.bindString(45, dim8Default);
        }
 
        String dim9Default = entity.getDim9Default();
        if (dim9Default != null) {
            stmt.bindString(46, dim9Default);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, written against Android's SQLiteStatement;
     * positions, null handling and the boolean encoding are identical and have to stay so.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CostType entity) {
        // Clears values left from an earlier entity, so nullable fields skipped below are written
        // as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound makes the insert pass NULL for "_id", which SQLite replaces with a
        // fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCostTypeId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getExplReq());
 
        String explReqText = entity.getExplReqText();
        if (explReqText != null) {
            stmt.bindString(7, explReqText);
        }
        stmt.bindLong(8, entity.getSelectableOnAnyDim());
        stmt.bindLong(9, entity.getSelectableOnEmptyDim());
        stmt.bindLong(10, entity.getPolicyUnitRequired());
 
        String policyUnitType = entity.getPolicyUnitType();
        if (policyUnitType != null) {
            stmt.bindString(11, policyUnitType);
        }
        // The only double column, bound as REAL so fractions are kept.
        stmt.bindDouble(12, entity.getPolicyMaxAmountPerUnit());
 
        String policyMaxAmountPerUnitCurrency = entity.getPolicyMaxAmountPerUnitCurrency();
        if (policyMaxAmountPerUnitCurrency != null) {
            stmt.bindString(13, policyMaxAmountPerUnitCurrency);
        }
 
        String policyUnitViolationText = entity.getPolicyUnitViolationText();
        if (policyUnitViolationText != null) {
            stmt.bindString(14, policyUnitViolationText);
        }
        stmt.bindLong(15, entity.getDimensionReq1());
        stmt.bindLong(16, entity.getDimensionReq2());
        stmt.bindLong(17, entity.getDimensionReq3());
        stmt.bindLong(18, entity.getDimensionReq4());
        stmt.bindLong(19, entity.getDimensionReq5());
        stmt.bindLong(20, entity.getDimensionReq6());
        stmt.bindLong(21, entity.getDimensionReq7());
        stmt.bindLong(22, entity.getDimensionReq8());
        stmt.bindLong(23, entity.getDimensionReq9());
        stmt.bindLong(24, entity.getDim1Style());
        stmt.bindLong(25, entity.getDim2Style());
        stmt.bindLong(26, entity.getDim3Style());
        stmt.bindLong(27, entity.getDim4Style());
        stmt.bindLong(28, entity.getDim5Style());
        stmt.bindLong(29, entity.getDim6Style());
        stmt.bindLong(30, entity.getDim7Style());
        stmt.bindLong(31, entity.getDim8Style());
        stmt.bindLong(32, entity.getDim9Style());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(33, filePath);
        }
        stmt.bindLong(34, entity.getAttachReq());
        // Same 1/0 encoding of the boolean as in the other overload.
        stmt.bindLong(35, entity.getUserFavorite() ? 1L: 0L);
        stmt.bindLong(36, entity.getSplitAcc());
        stmt.bindLong(37, entity.getSplitOnly());
 
        // dim1Default to dim9Default again take positions 38 to 46, each bound only when non-null.
        String dim1Default = entity.getDim1Default();
        if (dim1Default != null) {
            stmt.bindString(38, dim1Default);
        }
 
        String dim2Default = entity.getDim2Default();
        if (dim2Default != null) {
            stmt.bindString(39, dim2Default);
        }
 
        String dim3Default = entity.getDim3Default();
        if (dim3Default != null) {
            stmt.bindString(40, dim3Default);
        }
 
        String dim4Default = entity.getDim4Default();
        if (dim4Default != null) {
            stmt.bindString(41, dim4Default);
        }
 
        String dim5Default = entity.getDim5Default();
        if (dim5Default != null) {
            stmt.bindString(42, dim5Default);
        }
 
        String dim6Default = entity.getDim6Default();
        if (dim6Default != null) {
            stmt.bindString(43, dim6Default);
        }
 
        String dim7Default = entity.getDim7Default();
        if (dim7Default != null) {
            stmt.bindString(44, dim7Default);
        }
 
        String dim8Default = entity.getDim8Default();
        if (dim8Default != null) {
            stmt.bindString(45, dim8Default);
        }
 
        String dim9Default = entity.getDim9Default();
        if (dim9Default != null) {
            stmt.bindString(46, dim9Default);
        }
    }

    /**
     * Reads only the primary key from the row whose first column is at offset; a NULL "_id" yields
     * null rather than a number, matching the nullable Long id field.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CostType readEntity(Cursor cursor, int offset) {
        // Builds a new CostType from the row whose first column is at offset, reading column
        // offset+n for the property with ordinal n; with offset 10, for example, id comes from
        // column 10 and dim9Default from column 55. Id and String columns are checked with isNull
        // so NULL becomes null, primitive columns are read directly since they are NOT NULL, and
        // userFavorite is true for any non-zero value. The arguments are positional, so their
        // order has to match CostType's constructor parameters.
        CostType entity = new CostType( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // costTypeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sort
            cursor.getInt(offset + 5), // explReq
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // explReqText
            cursor.getInt(offset + 7), // selectableOnAnyDim
            cursor.getInt(offset + 8), // selectableOnEmptyDim
            cursor.getInt(offset + 9), // policyUnitRequired
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // policyUnitType
            cursor.getDouble(offset + 11), // policyMaxAmountPerUnit
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // policyMaxAmountPerUnitCurrency
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // policyUnitViolationText
            cursor.getInt(offset + 14), // dimensionReq1
            cursor.getInt(offset + 15), // dimensionReq2
            cursor.getInt(offset + 16), // dimensionReq3
            cursor.getInt(offset + 17), // dimensionReq4
            cursor.getInt(offset + 18), // dimensionReq5
            cursor.getInt(offset + 19), // dimensionReq6
            cursor.getInt(offset + 20), // dimensionReq7
            cursor.getInt(offset + 21), // dimensionReq8
            cursor.getInt(offset + 22), // dimensionReq9
            cursor.getInt(offset + 23), // dim1Style
            cursor.getInt(offset + 24), // dim2Style
            cursor.getInt(offset + 25), // dim3Style
            cursor.getInt(offset + 26), // dim4Style
            cursor.getInt(offset + 27), // dim5Style
            cursor.getInt(offset + 28), // dim6Style
            cursor.getInt(offset + 29), // dim7Style
            cursor.getInt(offset + 30), // dim8Style
            cursor.getInt(offset + 31), // dim9Style
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // filePath
            cursor.getInt(offset + 33), // attachReq
            cursor.getShort(offset + 34) != 0, // userFavorite
            cursor.getInt(offset + 35), // splitAcc
            cursor.getInt(offset + 36), // splitOnly
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // dim1Default
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // dim2Default
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // dim3Default
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // dim4Default
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // dim5Default
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // dim6Default
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // dim7Default
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // dim8Default
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45) // dim9Default
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CostType entity, int offset) {
        // Fills an existing entity in place from the row at offset, with the same column positions
        // and null checks as the constructor-based readEntity above, so the two have to change
        // together; every field is overwritten, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCostTypeId(cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setExplReq(cursor.getInt(offset + 5));
        entity.setExplReqText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSelectableOnAnyDim(cursor.getInt(offset + 7));
        entity.setSelectableOnEmptyDim(cursor.getInt(offset + 8));
        entity.setPolicyUnitRequired(cursor.getInt(offset + 9));
        entity.setPolicyUnitType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPolicyMaxAmountPerUnit(cursor.getDouble(offset + 11));
        entity.setPolicyMaxAmountPerUnitCurrency(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPolicyUnitViolationText(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDimensionReq1(cursor.getInt(offset + 14));
        entity.setDimensionReq2(cursor.getInt(offset + 15));
        entity.setDimensionReq3(cursor.getInt(offset + 16));
        entity.setDimensionReq4(cursor.getInt(offset + 17));
        entity.setDimensionReq5(cursor.getInt(offset + 18));
        entity.setDimensionReq6(cursor.getInt(offset + 19));
        entity.setDimensionReq7(cursor.getInt(offset + 20));
        entity.setDimensionReq8(cursor.getInt(offset + 21));
        entity.setDimensionReq9(cursor.getInt(offset + 22));
        entity.setDim1Style(cursor.getInt(offset + 23));
        entity.setDim2Style(cursor.getInt(offset + 24));
        entity.setDim3Style(cursor.getInt(offset + 25));
        entity.setDim4Style(cursor.getInt(offset + 26));
        entity.setDim5Style(cursor.getInt(offset + 27));
        entity.setDim6Style(cursor.getInt(offset + 28));
        entity.setDim7Style(cursor.getInt(offset + 29));
        entity.setDim8Style(cursor.getInt(offset + 30));
        entity.setDim9Style(cursor.getInt(offset + 31));
        entity.setFilePath(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setAttachReq(cursor.getInt(offset + 33));
        // A stored 1 becomes true and 0 becomes false; any other non-zero value also reads as
        // true.
        entity.setUserFavorite(cursor.getShort(offset + 34) != 0);
        entity.setSplitAcc(cursor.getInt(offset + 35));
        entity.setSplitOnly(cursor.getInt(offset + 36));
        entity.setDim1Default(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setDim2Default(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setDim3Default(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setDim4Default(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setDim5Default(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setDim6Default(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setDim7Default(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setDim8Default(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setDim9Default(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CostType entity, long rowId) {
        // Receives the row id SQLite assigned on insert and stores it in the entity, so later
        // updates or deletes of the same object target that row; an entity inserted with a null id
        // that received row 7 reports id 7 afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CostType entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CostType entity) {
        // An entity has a key only once its id is non-null, as after updateKeyAfterInsert; unlike
        // getKey, this calls entity.getId() directly and so expects a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write keys and loaded values back into CostType objects,
        // as updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
    
}
