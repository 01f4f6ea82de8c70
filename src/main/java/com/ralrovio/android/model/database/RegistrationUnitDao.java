/*
 * Maps RegistrationUnit objects to and from rows of the REGISTRATION_UNIT SQLite table through
 * greenDAO's AbstractDao. The same 27 columns appear in one fixed order across the Properties
 * list, the CREATE TABLE text, the statement bindings and the cursor reads, so every part depends
 * on that shared order. Writes go through bindValues, and reads go through readEntity with a
 * column offset. The deep loaders LEFT JOIN the PICTURES table on PICTURES_ID and attach the
 * resulting Pictures object to each unit. They need the DaoSession passed to the two-argument
 * constructor.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.DimSplitConverter;
import com.ralrovio.android.model.database.converters.StatusConverter;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.unit.RegistrationUnit;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "REGISTRATION_UNIT".
 */
public class RegistrationUnitDao extends AbstractDao<RegistrationUnit, Long> {

    /**
     * Table name that callers can use in raw SQL. It must match the quoted name in createTable,
     * dropTable and the deep SELECT.
     */
    public static final String TABLENAME = "REGISTRATION_UNIT";

    /**
     * Properties of entity RegistrationUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, held as a nullable Long and stored in the "_id" column, so
         * an unsaved entity can carry a null id. Each ordinal here equals the cursor offset read
         * in readEntity and is one less than the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long, so the column is NOT NULL and is always bound. getSelectDeep joins it
         * against the PICTURES "_id" column.
         */
        public final static Property PicturesId = new Property(1, long.class, "picturesId", false, "PICTURES_ID");
        public final static Property TransactionId = new Property(2, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property Employee = new Property(3, String.class, "employee", false, "EMPLOYEE");
        public final static Property Authorizer = new Property(4, String.class, "authorizer", false, "AUTHORIZER");
        /**
         * Primitive int stored in an INTEGER NOT NULL column, so it has no null case on write or
         * read.
         */
        public final static Property TransactionStatus = new Property(5, int.class, "transactionStatus", false, "TRANSACTION_STATUS");
        public final static Property ParentId = new Property(6, String.class, "parentId", false, "PARENT_ID");
        public final static Property Date = new Property(7, Long.class, "date", false, "DATE");
        public final static Property CountryIso = new Property(8, String.class, "countryIso", false, "COUNTRY_ISO");
        public final static Property UnitTypeKey = new Property(9, String.class, "unitTypeKey", false, "UNIT_TYPE_KEY");
        public final static Property Units = new Property(10, Double.class, "units", false, "UNITS");
        public final static Property Rate = new Property(11, Double.class, "rate", false, "RATE");
        public final static Property ReqComment = new Property(12, String.class, "reqComment", false, "REQ_COMMENT");
        public final static Property Comment = new Property(13, String.class, "comment", false, "COMMENT");
        public final static Property Dim1 = new Property(14, String.class, "dim1", false, "DIM1");
        public final static Property Dim2 = new Property(15, String.class, "dim2", false, "DIM2");
        public final static Property Dim3 = new Property(16, String.class, "dim3", false, "DIM3");
        public final static Property Dim4 = new Property(17, String.class, "dim4", false, "DIM4");
        public final static Property Dim5 = new Property(18, String.class, "dim5", false, "DIM5");
        public final static Property Dim6 = new Property(19, String.class, "dim6", false, "DIM6");
        public final static Property Dim7 = new Property(20, String.class, "dim7", false, "DIM7");
        public final static Property Dim8 = new Property(21, String.class, "dim8", false, "DIM8");
        public final static Property Dim9 = new Property(22, String.class, "dim9", false, "DIM9");
        /**
         * Declared as String because the column holds text. The entity field is a Status that
         * statusConverter turns to and from that text.
         */
        public final static Property Status = new Property(23, String.class, "status", false, "STATUS");
        public final static Property RequestId = new Property(24, String.class, "requestId", false, "REQUEST_ID");
        /**
         * Primitive long, NOT NULL, and always bound, like picturesId and transactionStatus.
         */
        public final static Property Timestamp = new Property(25, long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Text column holding a DimSplit, which dimSplitConverter encodes and decodes.
         */
        public final static Property DimSplit = new Property(26, String.class, "dimSplit", false, "DIM_SPLIT");
    }

    /**
     * Stays null when the one-argument constructor is used. In that case attachEntity hands a null
     * session to entities, and every deep query fails when it calls getPicturesDao on it.
     */
    private DaoSession daoSession;

    /**
     * Lazily built deep SELECT text, cached after its first use by getSelectDeep.
     */
    private String selectDeepSql;

    /**
     * Per-DAO converter used in both bindValues overloads and both readEntity overloads, for the
     * STATUS column.
     */
    private final StatusConverter statusConverter = new StatusConverter();

    /**
     * Per-DAO converter used the same way for the DIM_SPLIT column.
     */
    private final DimSplitConverter dimSplitConverter = new DimSplitConverter();

    public RegistrationUnitDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so that attachEntity and the deep queries can reach it and the Pictures
     * DAO.
     */
    public RegistrationUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are listed in Properties ordinal order. NOT NULL is placed only on the three
        // primitive-backed columns, and "_id" is an INTEGER PRIMARY KEY, so inserting NULL there
        // lets SQLite pick the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"REGISTRATION_UNIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PICTURES_ID\" INTEGER NOT NULL ," + // 1: picturesId
                "\"TRANSACTION_ID\" TEXT," + // 2: transactionId
                "\"EMPLOYEE\" TEXT," + // 3: employee
                "\"AUTHORIZER\" TEXT," + // 4: authorizer
                "\"TRANSACTION_STATUS\" INTEGER NOT NULL ," + // 5: transactionStatus
                "\"PARENT_ID\" TEXT," + // 6: parentId
                "\"DATE\" INTEGER," + // 7: date
                "\"COUNTRY_ISO\" TEXT," + // 8: countryIso
                "\"UNIT_TYPE_KEY\" TEXT," + // 9: unitTypeKey
                "\"UNITS\" REAL," + // 10: units
                "\"RATE\" REAL," + // 11: rate
                "\"REQ_COMMENT\" TEXT," + // 12: reqComment
                "\"COMMENT\" TEXT," + // 13: comment
                "\"DIM1\" TEXT," + // 14: dim1
                "\"DIM2\" TEXT," + // 15: dim2
                "\"DIM3\" TEXT," + // 16: dim3
                "\"DIM4\" TEXT," + // 17: dim4
                "\"DIM5\" TEXT," + // 18: dim5
                "\"DIM6\" TEXT," + // 19: dim6
                "\"DIM7\" TEXT," + // 20: dim7
                "\"DIM8\" TEXT," + // 21: dim8
                "\"DIM9\" TEXT," + // 22: dim9
                "\"STATUS\" TEXT," + // 23: status
                "\"REQUEST_ID\" TEXT," + // 24: requestId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 25: timestamp
                "\"DIM_SPLIT\" TEXT);"); // 26: dimSplit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGISTRATION_UNIT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RegistrationUnit entity) {
        // Clears bindings left on a reused statement. Each nullable field below is bound only when
        // non-null, so without this step a null field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite stores NULL in the INTEGER PRIMARY KEY
        // and assigns a row id. updateKeyAfterInsert then copies that id back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indices are 1-based, so each is the Properties ordinal plus one: ordinal 1
        // (picturesId) goes to index 2.
        stmt.bindLong(2, entity.getPicturesId());
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(3, transactionId);
        }
 
        String employee = entity.getEmployee();
        if (employee != null) {
            stmt.bindString(4, employee);
        }
 
        String authorizer = entity.getAuthorizer();
        if (authorizer != null) {
            stmt.bindString(5, authorizer);
        }
        // Bound directly with no null check because the getter returns a primitive; the same holds
        // for picturesId and timestamp.
        stmt.bindLong(6, entity.getTransactionStatus());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(7, parentId);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(8, date);
        }
 
        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(9, countryIso);
        }
 
        String unitTypeKey = entity.getUnitTypeKey();
        if (unitTypeKey != null) {
            stmt.bindString(10, unitTypeKey);
        }
 
        Double units = entity.getUnits();
        if (units != null) {
            stmt.bindDouble(11, units);
        }
 
        Double rate = entity.getRate();
        if (rate != null) {
            stmt.bindDouble(12, rate);
        }
 
        String reqComment = entity.getReqComment();
        if (reqComment != null) {
            stmt.bindString(13, reqComment);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(14, comment);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(15, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(16, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(17, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(18, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(19, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(20, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(21, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(22, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(23, dim9);
        }
 
        Status status = entity.getStatus();
        if (status != null) {
            // The Status is stored as the string the converter produces. When the field is null,
            // nothing is bound and the column gets NULL.
            stmt.bindString(24, statusConverter.convertToDatabaseValue(status));
        }
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(25, requestId);
        }
        // Timestamp is ordinal 25, so it binds at index 26.
        stmt.bindLong(26, entity.getTimestamp());
 
        DimSplit dimSplit = entity.getDimSplit();
        if (dimSplit != null) {
            // The last column, DIM_SPLIT (ordinal 26), binds at index 27. The converter output
            // must be text that convertToEntityProperty can read back.
            stmt.bindString(27, dimSplitConverter.convertToDatabaseValue(dimSplit));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RegistrationUnit entity) {
        // Binds the same 27 values at the same indices as the DatabaseStatement overload, for the
        // platform's SQLiteStatement type; a column added to one overload must be added to the
        // other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPicturesId());
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(3, transactionId);
        }
 
        String employee = entity.getEmployee();
        if (employee != null) {
            stmt.bindString(4, employee);
        }
 
        String authorizer = entity.getAuthorizer();
        if (authorizer != null) {
            stmt.bindString(5, authorizer);
        }
        stmt.bindLong(6, entity.getTransactionStatus());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(7, parentId);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(8, date);
        }
 
        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(9, countryIso);
        }
 
        String unitTypeKey = entity.getUnitTypeKey();
        if (unitTypeKey != null) {
            stmt.bindString(10, unitTypeKey);
        }
 
        Double units = entity.getUnits();
        if (units != null) {
            stmt.bindDouble(11, units);
        }
 
        Double rate = entity.getRate();
        if (rate != null) {
            stmt.bindDouble(12, rate);
        }
 
        String reqComment = entity.getReqComment();
        if (reqComment != null) {
            stmt.bindString(13, reqComment);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(14, comment);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(15, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(16, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(17, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(18, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(19, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(20, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(21, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(22, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(23, dim9);
        }
 
        Status status = entity.getStatus();
        if (status != null) {
            stmt.bindString(24, statusConverter.convertToDatabaseValue(status));
        }
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(25, requestId);
        }
        stmt.bindLong(26, entity.getTimestamp());
 
        DimSplit dimSplit = entity.getDimSplit();
        if (dimSplit != null) {
            stmt.bindString(27, dimSplitConverter.convertToDatabaseValue(dimSplit));
        }
    }

    /**
     * Gives every entity this DAO attaches the session held in daoSession, which is null under the
     * one-argument constructor. The superclass's own attach work runs first.
     */
    @Override
    protected final void attachEntity(RegistrationUnit entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at the given offset. A NULL there
        // reads as a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RegistrationUnit readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 27 consecutive columns starting at offset, which lets the same
        // code read this table's block inside a joined row. The constructor arguments follow
        // Properties ordinal order, so the cursor's column order must match createTable.
        RegistrationUnit entity = new RegistrationUnit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // picturesId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // transactionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // employee
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // authorizer
            cursor.getInt(offset + 5), // transactionStatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // parentId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // date
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // countryIso
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // unitTypeKey
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // units
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // rate
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // reqComment
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // comment
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // dim1
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // dim2
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // dim3
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // dim4
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // dim5
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // dim6
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // dim7
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // dim8
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // dim9
            cursor.isNull(offset + 23) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 23)), // status
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // requestId
            cursor.getLong(offset + 25), // timestamp
            cursor.isNull(offset + 26) ? null : dimSplitConverter.convertToEntityProperty(cursor.getString(offset + 26)) // dimSplit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RegistrationUnit entity, int offset) {
        // Refreshes an existing instance in place with the same offsets and null handling as the
        // constructing overload above, overwriting every field, including the id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPicturesId(cursor.getLong(offset + 1));
        entity.setTransactionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmployee(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthorizer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTransactionStatus(cursor.getInt(offset + 5));
        entity.setParentId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCountryIso(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUnitTypeKey(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUnits(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setRate(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setReqComment(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setComment(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDim1(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDim2(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDim3(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDim4(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDim5(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDim6(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDim7(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDim8(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDim9(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setStatus(cursor.isNull(offset + 23) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setRequestId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTimestamp(cursor.getLong(offset + 25));
        entity.setDimSplit(cursor.isNull(offset + 26) ? null : dimSplitConverter.convertToEntityProperty(cursor.getString(offset + 26)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RegistrationUnit entity, long rowId) {
        // After an insert, copies the SQLite row id into the entity so that later updates and
        // deletes address the same row. For example, a unit saved with a null id that lands in row
        // 42 now returns 42 from getId.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RegistrationUnit entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table, not only insert new
        // ones.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(RegistrationUnit entity) {
        // Unlike getKey, this dereferences the entity directly, so the caller must pass a non-null
        // entity. A null id means the entity has not been stored.
        return entity.getId() != null;
    }
    
    /** Builds and caches the SELECT statement that joins the PICTURES table. */
    protected String getSelectDeep() {
        // The string is built once and reused. It depends only on the column lists of the two
        // DAOs, so caching it is valid for the DAO's lifetime.
        if (selectDeepSql == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Alias T holds the unit's columns first, so they occupy cursor positions 0 to 26 in
            // the order readEntity expects.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The Pictures columns follow under alias T0 and start at position 27. This call needs
            // a non-null daoSession.
            SqlUtils.appendColumns(builder, "T0", daoSession.getPicturesDao().getAllColumns());
            builder.append(" FROM REGISTRATION_UNIT T");
            // A LEFT JOIN keeps units whose PICTURES_ID has no matching PICTURES row; the T0
            // columns then come back NULL.
            builder.append(" LEFT JOIN PICTURES T0 ON T.\"PICTURES_ID\"=T0.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append a clause such as "WHERE ..."
            // directly.
            builder.append(' ');
            selectDeepSql = builder.toString();
        }
        return selectDeepSql;
    }
    
    /**
     * Reads one joined row: first the unit from the T block, then the Pictures object from the
     * columns after it.
     */
    protected RegistrationUnit loadCurrentDeep(Cursor cursor, boolean lock) {
        RegistrationUnit entity = loadCurrent(cursor, 0, lock);
        // The Pictures block starts right after this table's columns. With 27 columns, T0's first
        // column is at index 27.
        int offset = getAllColumns().length;

        Pictures picturesId = loadCurrentOther(daoSession.getPicturesDao(), cursor, offset);
        // The Pictures is set only when one was read, so a row without a Pictures match leaves the
        // unit's pictures field as the constructor or cache left it.
        if (picturesId != null) {
            entity.setPictures(picturesId);
        }

        return entity;    
    }

    /**
     * Loads one unit and its Pictures by primary key using the joined SELECT.
     */
    public RegistrationUnit loadDeep(Long key) {
        // The WHERE clause below matches a single key column, so the DAO must have exactly one
        // primary key column.
        assertSinglePk();
        // A null key short-circuits to null without touching the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's key column, qualified with the T alias because both
        // joined tables have an "_id" column.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument that fills the placeholder in the WHERE
        // clause.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No matching row returns null.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock=true because only one entity is loaded and no identity-scope lock is
            // held by this method.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the exception and null-return paths.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new RegistrationUnit objects. */
    public List<RegistrationUnit> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count up front. An empty cursor skips the loop and yields
        // an empty list without locking the identity scope.
        int count = cursor.getCount();
        List<RegistrationUnit> list = new ArrayList<RegistrationUnit>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves room for count
            // entries, so each row does not lock on its own.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Passes lock=false because the batch lock above is already held.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock happens in finally, so an exception while reading a row still
                // releases the identity scope. This method does not close the cursor.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and always closes the cursor, even when reading throws.
     */
    protected List<RegistrationUnit> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<RegistrationUnit> queryDeep(String where, String... selectionArg) {
        // The where text is concatenated right after the deep SELECT, so it must start with its
        // own keyword (for example "WHERE T.\"STATUS\"=?"). Columns must be qualified with T or T0
        // where both tables share a name, and selectionArg fills the placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        // Every returned unit has its Pictures attached when the join found one, and the cursor is
        // closed before this returns.
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
