/*
 * Maps SysAccount entities to the 28-column SYS_ACCOUNT table for greenDAO. Besides the generated
 * _id, each row has a required numeric SYS_ACCOUNT_ID and a few optional texts: key, name,
 * explanation text, file path and policy violation text. It also has a run of required integers:
 * sort, the explanation requirement, nine DIMn_REQ values, nine DIMn_STYLE values and the
 * attachment requirement. Properties, createTable, both bindValues overloads and both readEntity
 * methods walk the columns in the same order. A field's bind slot is its ordinal plus one and its
 * cursor position is offset plus its ordinal, so inserting a column in the middle shifts every
 * later index in each of them.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.SysAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SYS_ACCOUNT".
*/
public class SysAccountDao extends AbstractDao<SysAccount, Long> {

    /**
     * Table name as a constant; createTable and dropTable spell it out in their own SQL, so a
     * rename must change those strings too.
     */
    public static final String TABLENAME = "SYS_ACCOUNT";

    /**
     * Properties of entity SysAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only nullable key field. It is a boxed Long so that a not-yet-inserted entity
         * can have no id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * SysAccountId is a primitive long in a NOT NULL column and is not the primary key.
         * Nothing in the schema makes it unique, so two rows may share the same value.
         */
        public final static Property SysAccountId = new Property(1, long.class, "sysAccountId", false, "SYS_ACCOUNT_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Sort and ExplReq are primitive ints in NOT NULL columns, bound and read without null
         * checks.
         */
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property ExplReq = new Property(5, int.class, "explReq", false, "EXPL_REQ");
        /**
         * ExplReqText is nullable text sitting between integer columns; its ordinal 6 gives bind
         * slot 7.
         */
        public final static Property ExplReqText = new Property(6, String.class, "explReqText", false, "EXPL_REQ_TEXT");
        /**
         * Dim1Req to Dim9Req take ordinals 7 to 15, so DimNReq sits at ordinal N + 6 and bind slot
         * N + 7. For example, Dim5Req is ordinal 11, slot 12 and cursor column offset + 11.
         */
        public final static Property Dim1Req = new Property(7, int.class, "dim1Req", false, "DIM1_REQ");
        public final static Property Dim2Req = new Property(8, int.class, "dim2Req", false, "DIM2_REQ");
        public final static Property Dim3Req = new Property(9, int.class, "dim3Req", false, "DIM3_REQ");
        public final static Property Dim4Req = new Property(10, int.class, "dim4Req", false, "DIM4_REQ");
        public final static Property Dim5Req = new Property(11, int.class, "dim5Req", false, "DIM5_REQ");
        public final static Property Dim6Req = new Property(12, int.class, "dim6Req", false, "DIM6_REQ");
        public final static Property Dim7Req = new Property(13, int.class, "dim7Req", false, "DIM7_REQ");
        public final static Property Dim8Req = new Property(14, int.class, "dim8Req", false, "DIM8_REQ");
        public final static Property Dim9Req = new Property(15, int.class, "dim9Req", false, "DIM9_REQ");
        /**
         * Dim1Style to Dim9Style follow at ordinals 16 to 24, that is ordinal N + 15; Dim9Style is
         * ordinal 24 and slot 25.
         */
        public final static Property Dim1Style = new Property(16, int.class, "dim1Style", false, "DIM1_STYLE");
        public final static Property Dim2Style = new Property(17, int.class, "dim2Style", false, "DIM2_STYLE");
        public final static Property Dim3Style = new Property(18, int.class, "dim3Style", false, "DIM3_STYLE");
        public final static Property Dim4Style = new Property(19, int.class, "dim4Style", false, "DIM4_STYLE");
        public final static Property Dim5Style = new Property(20, int.class, "dim5Style", false, "DIM5_STYLE");
        public final static Property Dim6Style = new Property(21, int.class, "dim6Style", false, "DIM6_STYLE");
        public final static Property Dim7Style = new Property(22, int.class, "dim7Style", false, "DIM7_STYLE");
        public final static Property Dim8Style = new Property(23, int.class, "dim8Style", false, "DIM8_STYLE");
        public final static Property Dim9Style = new Property(24, int.class, "dim9Style", false, "DIM9_STYLE");
        /**
         * FilePath and PolicyUnitViolationText are the last two nullable text fields, at ordinals
         * 25 and 26.
         */
        public final static Property FilePath = new Property(25, String.class, "filePath", false, "FILE_PATH");
        public final static Property PolicyUnitViolationText = new Property(26, String.class, "policyUnitViolationText", false, "POLICY_UNIT_VIOLATION_TEXT");
        /**
         * AttachReq is the last column, ordinal 27 and bind slot 28. A field appended after it
         * would take ordinal 28 and slot 29.
         */
        public final static Property AttachReq = new Property(27, int.class, "attachReq", false, "ATTACH_REQ");
    }


    public SysAccountDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This DAO keeps no reference to the session; the value only goes to the base class.
     */
    public SysAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept and the CREATE does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id and the five TEXT columns accept NULL. Every INTEGER NOT NULL column matches a
        // primitive field that bindValues binds unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SYS_ACCOUNT_ID\" INTEGER NOT NULL ," + // 1: sysAccountId
                "\"KEY\" TEXT," + // 2: key
                "\"NAME\" TEXT," + // 3: name
                "\"SORT\" INTEGER NOT NULL ," + // 4: sort
                "\"EXPL_REQ\" INTEGER NOT NULL ," + // 5: explReq
                "\"EXPL_REQ_TEXT\" TEXT," + // 6: explReqText
                "\"DIM1_REQ\" INTEGER NOT NULL ," + // 7: dim1Req
                "\"DIM2_REQ\" INTEGER NOT NULL ," + // 8: dim2Req
                "\"DIM3_REQ\" INTEGER NOT NULL ," + // 9: dim3Req
                "\"DIM4_REQ\" INTEGER NOT NULL ," + // 10: dim4Req
                "\"DIM5_REQ\" INTEGER NOT NULL ," + // 11: dim5Req
                "\"DIM6_REQ\" INTEGER NOT NULL ," + // 12: dim6Req
                "\"DIM7_REQ\" INTEGER NOT NULL ," + // 13: dim7Req
                "\"DIM8_REQ\" INTEGER NOT NULL ," + // 14: dim8Req
                "\"DIM9_REQ\" INTEGER NOT NULL ," + // 15: dim9Req
                "\"DIM1_STYLE\" INTEGER NOT NULL ," + // 16: dim1Style
                "\"DIM2_STYLE\" INTEGER NOT NULL ," + // 17: dim2Style
                "\"DIM3_STYLE\" INTEGER NOT NULL ," + // 18: dim3Style
                "\"DIM4_STYLE\" INTEGER NOT NULL ," + // 19: dim4Style
                "\"DIM5_STYLE\" INTEGER NOT NULL ," + // 20: dim5Style
                "\"DIM6_STYLE\" INTEGER NOT NULL ," + // 21: dim6Style
                "\"DIM7_STYLE\" INTEGER NOT NULL ," + // 22: dim7Style
                "\"DIM8_STYLE\" INTEGER NOT NULL ," + // 23: dim8Style
                "\"DIM9_STYLE\" INTEGER NOT NULL ," + // 24: dim9Style
                "\"FILE_PATH\" TEXT," + // 25: filePath
                "\"POLICY_UNIT_VIOLATION_TEXT\" TEXT," + // 26: policyUnitViolationText
                "\"ATTACH_REQ\" INTEGER NOT NULL);"); // 27: attachReq
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SysAccount entity) {
        // Clearing first means a skipped null text field is written as NULL rather than as a value
        // left from an earlier bind on this statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 unbound, so SQLite assigns the row id; a non-null id is inserted
        // as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // sysAccountId is primitive, so slot 2 is always bound.
        stmt.bindLong(2, entity.getSysAccountId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Slots 5 and 6 take sort and explReq with no null path.
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getExplReq());
 
        String explReqText = entity.getExplReqText();
        if (explReqText != null) {
            stmt.bindString(7, explReqText);
        }
        // Slots 8 to 16 carry dim1Req to dim9Req, and slots 17 to 25 carry dim1Style to dim9Style.
        // Each is bound from a primitive int, so a DIM column holding 0 means the entity's field
        // was 0.
        stmt.bindLong(8, entity.getDim1Req());
        stmt.bindLong(9, entity.getDim2Req());
        stmt.bindLong(10, entity.getDim3Req());
        stmt.bindLong(11, entity.getDim4Req());
        stmt.bindLong(12, entity.getDim5Req());
        stmt.bindLong(13, entity.getDim6Req());
        stmt.bindLong(14, entity.getDim7Req());
        stmt.bindLong(15, entity.getDim8Req());
        stmt.bindLong(16, entity.getDim9Req());
        stmt.bindLong(17, entity.getDim1Style());
        stmt.bindLong(18, entity.getDim2Style());
        stmt.bindLong(19, entity.getDim3Style());
        stmt.bindLong(20, entity.getDim4Style());
        stmt.bindLong(21, entity.getDim5Style());
        stmt.bindLong(22, entity.getDim6Style());
        stmt.bindLong(23, entity.getDim7Style());
        stmt.bindLong(24, entity.getDim8Style());
        stmt.bindLong(25, entity.getDim9Style());
 
        // filePath and policyUnitViolationText go to slots 26 and 27 only when non-null; otherwise
        // they stay NULL.
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(26, filePath);
        }
 
        String policyUnitViolationText = entity.getPolicyUnitViolationText();
        if (policyUnitViolationText != null) {
            stmt.bindString(27, policyUnitViolationText);
        }
        // attachReq fills the final slot, 28, unconditionally.
        stmt.bindLong(28, entity.getAttachReq());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SysAccount entity) {
        // Identical slot layout for the Android SQLiteStatement; any change to the
        // DatabaseStatement overload above must be repeated here.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSysAccountId());
 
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
        stmt.bindLong(8, entity.getDim1Req());
        stmt.bindLong(9, entity.getDim2Req());
        stmt.bindLong(10, entity.getDim3Req());
        stmt.bindLong(11, entity.getDim4Req());
        stmt.bindLong(12, entity.getDim5Req());
        stmt.bindLong(13, entity.getDim6Req());
        stmt.bindLong(14, entity.getDim7Req());
        stmt.bindLong(15, entity.getDim8Req());
        stmt.bindLong(16, entity.getDim9Req());
        stmt.bindLong(17, entity.getDim1Style());
        stmt.bindLong(18, entity.getDim2Style());
        stmt.bindLong(19, entity.getDim3Style());
        stmt.bindLong(20, entity.getDim4Style());
        stmt.bindLong(21, entity.getDim5Style());
        stmt.bindLong(22, entity.getDim6Style());
        stmt.bindLong(23, entity.getDim7Style());
        stmt.bindLong(24, entity.getDim8Style());
        stmt.bindLong(25, entity.getDim9Style());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(26, filePath);
        }
 
        String policyUnitViolationText = entity.getPolicyUnitViolationText();
        if (policyUnitViolationText != null) {
            stmt.bindString(27, policyUnitViolationText);
        }
        stmt.bindLong(28, entity.getAttachReq());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column at offset is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SysAccount readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order exactly. The primitive columns use plain
        // getLong or getInt with no isNull check, relying on their NOT NULL constraints.
        SysAccount entity = new SysAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // sysAccountId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sort
            cursor.getInt(offset + 5), // explReq
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // explReqText
            cursor.getInt(offset + 7), // dim1Req
            cursor.getInt(offset + 8), // dim2Req
            cursor.getInt(offset + 9), // dim3Req
            cursor.getInt(offset + 10), // dim4Req
            cursor.getInt(offset + 11), // dim5Req
            cursor.getInt(offset + 12), // dim6Req
            cursor.getInt(offset + 13), // dim7Req
            cursor.getInt(offset + 14), // dim8Req
            cursor.getInt(offset + 15), // dim9Req
            cursor.getInt(offset + 16), // dim1Style
            cursor.getInt(offset + 17), // dim2Style
            cursor.getInt(offset + 18), // dim3Style
            cursor.getInt(offset + 19), // dim4Style
            cursor.getInt(offset + 20), // dim5Style
            cursor.getInt(offset + 21), // dim6Style
            cursor.getInt(offset + 22), // dim7Style
            cursor.getInt(offset + 23), // dim8Style
            cursor.getInt(offset + 24), // dim9Style
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // filePath
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // policyUnitViolationText
            cursor.getInt(offset + 27) // attachReq
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SysAccount entity, int offset) {
        // Refreshes in place: each of the 28 fields is overwritten from offset + 0 through offset
        // + 27, in the same order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSysAccountId(cursor.getLong(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setExplReq(cursor.getInt(offset + 5));
        entity.setExplReqText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // With offset 0, dim1Req reads column 7 and dim9Req reads column 15.
        entity.setDim1Req(cursor.getInt(offset + 7));
        entity.setDim2Req(cursor.getInt(offset + 8));
        entity.setDim3Req(cursor.getInt(offset + 9));
        entity.setDim4Req(cursor.getInt(offset + 10));
        entity.setDim5Req(cursor.getInt(offset + 11));
        entity.setDim6Req(cursor.getInt(offset + 12));
        entity.setDim7Req(cursor.getInt(offset + 13));
        entity.setDim8Req(cursor.getInt(offset + 14));
        entity.setDim9Req(cursor.getInt(offset + 15));
        // dim1Style through dim9Style come from offset + 16 through offset + 24.
        entity.setDim1Style(cursor.getInt(offset + 16));
        entity.setDim2Style(cursor.getInt(offset + 17));
        entity.setDim3Style(cursor.getInt(offset + 18));
        entity.setDim4Style(cursor.getInt(offset + 19));
        entity.setDim5Style(cursor.getInt(offset + 20));
        entity.setDim6Style(cursor.getInt(offset + 21));
        entity.setDim7Style(cursor.getInt(offset + 22));
        entity.setDim8Style(cursor.getInt(offset + 23));
        entity.setDim9Style(cursor.getInt(offset + 24));
        entity.setFilePath(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setPolicyUnitViolationText(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // attachReq is read last, from offset + 27.
        entity.setAttachReq(cursor.getInt(offset + 27));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SysAccount entity, long rowId) {
        // Writes the inserted row id into the entity so later updates and deletes address that
        // row, and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SysAccount entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SysAccount entity) {
        // Dereferences the entity, so a null argument throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities of this type are changed after construction by the setters that the
        // three-argument readEntity and updateKeyAfterInsert call.
        return true;
    }
    
}
