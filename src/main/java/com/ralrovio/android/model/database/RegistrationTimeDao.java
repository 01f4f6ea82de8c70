/*
 * Maps RegistrationTime objects to and from the REGISTRATION_TIME SQLite table through greenDAO's
 * AbstractDao, with a nullable Long "_id" as the key. Writing goes through bindValues, which
 * copies the entity's fields into a prepared statement at parameter positions 1 to 27. Reading
 * goes through readEntity, which pulls the same fields back from cursor columns offset+0 to
 * offset+26. The Properties ordinals, the column order in createTable, the bind positions (ordinal
 * + 1) and the cursor offsets must all stay in step. Two converter instances are kept for the life
 * of the DAO and shared by every write and read, turning Status and FavoriteCategoryType into TEXT
 * and back.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.FavoriteCategoryTypeConverter;
import com.ralrovio.android.model.database.converters.StatusConverter;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;
import com.ralrovio.android.model.objects.time.RegistrationTime;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REGISTRATION_TIME".
 */
public class RegistrationTimeDao extends AbstractDao<RegistrationTime, Long> {

    /**
     * createTable and dropTable write this table name as their own literal rather than using this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "REGISTRATION_TIME";
    /**
     * One converter instance is reused by both bindValues overloads and both readEntity methods
     * for the STATUS column (ordinal 23, bind position 24); it is only called when the entity
     * value or the column is non-null.
     */
    private final StatusConverter statusConverter = new StatusConverter();
    /**
     * Same role as statusConverter, for the FAVORITE_CATEGORY_TYPE column (ordinal 25, bind
     * position 26), again only on non-null values.
     */
    private final FavoriteCategoryTypeConverter favoriteCategoryTypeConverter = new FavoriteCategoryTypeConverter();

    /**
     * Properties of entity RegistrationTime.<br/>
     */
    public static class Properties {
        /**
         * Each Property takes, in order: ordinal, Java type, entity property name, primary-key
         * flag and column name. Id is the only property flagged as primary key. The ordinal equals
         * the column's position in createTable and its cursor offset in readEntity, and the
         * statement parameter is ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive long type means a non-nullable value, which matches the NOT NULL column;
         * bindValues binds it without a null check and readEntity reads it without isNull.
         */
        public final static Property TimeId = new Property(1, long.class, "timeId", false, "TIME_ID");
        public final static Property TransactionId = new Property(2, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property Employee = new Property(3, String.class, "employee", false, "EMPLOYEE");
        /**
         * Like TimeId, a primitive int mapped to a NOT NULL INTEGER column, so it is always bound
         * and always read directly.
         */
        public final static Property TransactionStatus = new Property(4, int.class, "transactionStatus", false, "TRANSACTION_STATUS");
        public final static Property ParentId = new Property(5, String.class, "parentId", false, "PARENT_ID");
        public final static Property CategoryKey = new Property(6, String.class, "categoryKey", false, "CATEGORY_KEY");
        public final static Property DateFrom = new Property(7, Long.class, "dateFrom", false, "DATE_FROM");
        public final static Property DateTo = new Property(8, Long.class, "dateTo", false, "DATE_TO");
        public final static Property Days = new Property(9, Double.class, "days", false, "DAYS");
        public final static Property TimeFrom = new Property(10, String.class, "timeFrom", false, "TIME_FROM");
        public final static Property TimeTo = new Property(11, String.class, "timeTo", false, "TIME_TO");
        public final static Property Hours = new Property(12, Double.class, "hours", false, "HOURS");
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
         * Declared as String.class because the column stores the converter's text form, not the
         * Status object the entity holds.
         */
        public final static Property Status = new Property(23, String.class, "status", false, "STATUS");
        public final static Property RequestId = new Property(24, String.class, "requestId", false, "REQUEST_ID");
        /**
         * String.class for the same reason as Status: the column stores the text produced by
         * favoriteCategoryTypeConverter.
         */
        public final static Property FavoriteCategoryType = new Property(25, String.class, "favoriteCategoryType", false, "FAVORITE_CATEGORY_TYPE");
        public final static Property FavoriteName = new Property(26, String.class, "favoriteName", false, "FAVORITE_NAME");
    }

    ;


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession handed to AbstractDao.
     */
    public RegistrationTimeDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument constructor, but also passes the DaoSession on to AbstractDao.
     */
    public RegistrationTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space lets the clause sit directly before the quoted name; for example,
        // ifNotExists true yields CREATE TABLE IF NOT EXISTS "REGISTRATION_TIME" (...), while
        // false yields CREATE TABLE "REGISTRATION_TIME" (...).
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here defines the ordinals used everywhere else in this class. "_id
        // INTEGER PRIMARY KEY" makes the column SQLite's rowid alias, so inserting with no id
        // gives a new row number. Only TIME_ID and TRANSACTION_STATUS are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"REGISTRATION_TIME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME_ID\" INTEGER NOT NULL ," + // 1: timeId
                "\"TRANSACTION_ID\" TEXT," + // 2: transactionId
                "\"EMPLOYEE\" TEXT," + // 3: employee
                "\"TRANSACTION_STATUS\" INTEGER NOT NULL ," + // 4: transactionStatus
                "\"PARENT_ID\" TEXT," + // 5: parentId
                "\"CATEGORY_KEY\" TEXT," + // 6: categoryKey
                "\"DATE_FROM\" INTEGER," + // 7: dateFrom
                "\"DATE_TO\" INTEGER," + // 8: dateTo
                "\"DAYS\" REAL," + // 9: days
                "\"TIME_FROM\" TEXT," + // 10: timeFrom
                "\"TIME_TO\" TEXT," + // 11: timeTo
                "\"HOURS\" REAL," + // 12: hours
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
                "\"FAVORITE_CATEGORY_TYPE\" TEXT," + // 25: favoriteCategoryType
                "\"FAVORITE_NAME\" TEXT);"); // 26: favoriteName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "REGISTRATION_TIME", which makes SQLite
        // report an error if the table is absent; true makes dropping a missing table a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGISTRATION_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RegistrationTime entity) {
        // The statement is reused across entities. Null fields are skipped rather than bound, and
        // an unbound parameter reads as NULL, so clearing first stops a previous entity's value
        // from leaking into this row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so ordinal 0 binds at position 1. A null id stays unbound,
            // and SQLite then chooses the rowid on insert.
            stmt.bindLong(1, id);
        }
        // Bound without a null check because getTimeId yields a primitive matching the NOT NULL
        // column; the same holds for transactionStatus at position 5.
        stmt.bindLong(2, entity.getTimeId());

        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(3, transactionId);
        }

        String employee = entity.getEmployee();
        if (employee != null) {
            stmt.bindString(4, employee);
        }
        stmt.bindLong(5, entity.getTransactionStatus());

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(6, parentId);
        }

        String categoryKey = entity.getCategoryKey();
        if (categoryKey != null) {
            stmt.bindString(7, categoryKey);
        }

        Long dateFrom = entity.getDateFrom();
        if (dateFrom != null) {
            stmt.bindLong(8, dateFrom);
        }

        Long dateTo = entity.getDateTo();
        if (dateTo != null) {
            stmt.bindLong(9, dateTo);
        }

        Double days = entity.getDays();
        if (days != null) {
            stmt.bindDouble(10, days);
        }

        String timeFrom = entity.getTimeFrom();
        if (timeFrom != null) {
            stmt.bindString(11, timeFrom);
        }

        String timeTo = entity.getTimeTo();
        if (timeTo != null) {
            stmt.bindString(12, timeTo);
        }

        Double hours = entity.getHours();
        if (hours != null) {
            stmt.bindDouble(13, hours);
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
            // Status is stored as the converter's string; a null status leaves position 24
            // unbound, so the column becomes NULL.
            stmt.bindString(24, statusConverter.convertToDatabaseValue(status));
        }

        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(25, requestId);
        }

        FavoriteCategoryType favoriteCategoryType = entity.getFavoriteCategoryType();
        if (favoriteCategoryType != null) {
            // Same pattern as status: convert to text and bind at 26, or leave unbound for NULL.
            stmt.bindString(26, favoriteCategoryTypeConverter.convertToDatabaseValue(favoriteCategoryType));
        }

        String favoriteName = entity.getFavoriteName();
        if (favoriteName != null) {
            // This is the last parameter, at position 27, which is ordinal 26 + 1 and matches the
            // 27 columns in createTable.
            stmt.bindString(27, favoriteName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RegistrationTime entity) {
        // Mirrors the DatabaseStatement overload line for line, but against Android's
        // SQLiteStatement; any column change must be made identically in both methods.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTimeId());

        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(3, transactionId);
        }

        String employee = entity.getEmployee();
        if (employee != null) {
            stmt.bindString(4, employee);
        }
        stmt.bindLong(5, entity.getTransactionStatus());

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(6, parentId);
        }

        String categoryKey = entity.getCategoryKey();
        if (categoryKey != null) {
            stmt.bindString(7, categoryKey);
        }

        Long dateFrom = entity.getDateFrom();
        if (dateFrom != null) {
            stmt.bindLong(8, dateFrom);
        }

        Long dateTo = entity.getDateTo();
        if (dateTo != null) {
            stmt.bindLong(9, dateTo);
        }

        Double days = entity.getDays();
        if (days != null) {
            stmt.bindDouble(10, days);
        }

        String timeFrom = entity.getTimeFrom();
        if (timeFrom != null) {
            stmt.bindString(11, timeFrom);
        }

        String timeTo = entity.getTimeTo();
        if (timeTo != null) {
            stmt.bindString(12, timeTo);
        }

        Double hours = entity.getHours();
        if (hours != null) {
            stmt.bindDouble(13, hours);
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

        FavoriteCategoryType favoriteCategoryType = entity.getFavoriteCategoryType();
        if (favoriteCategoryType != null) {
            stmt.bindString(26, favoriteCategoryTypeConverter.convertToDatabaseValue(favoriteCategoryType));
        }

        String favoriteName = entity.getFavoriteName();
        if (favoriteName != null) {
            stmt.bindString(27, favoriteName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, returning null for a NULL _id instead of
        // the 0 a bare getLong would suggest.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public RegistrationTime readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's 27 columns start anywhere in the row. For example, with
        // offset 5, id is read from column 5 and favoriteName from column 31. The arguments must
        // follow the RegistrationTime constructor's parameter order, which matches the ordinals.
        RegistrationTime entity = new RegistrationTime( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // timeId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // transactionId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // employee
                cursor.getInt(offset + 4), // transactionStatus
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parentId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // categoryKey
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // dateFrom
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // dateTo
                cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // days
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // timeFrom
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // timeTo
                cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // hours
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
                cursor.isNull(offset + 25) ? null : favoriteCategoryTypeConverter.convertToEntityProperty(cursor.getString(offset + 25)), // favoriteCategoryType
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26) // favoriteName
        );
        // Returns a new instance; the three-argument readEntity fills an existing one instead.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RegistrationTime entity, int offset) {
        // Refreshes an existing instance in place. Every field is set, including nulls, so values
        // left from an earlier state are overwritten rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimeId(cursor.getLong(offset + 1));
        entity.setTransactionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmployee(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTransactionStatus(cursor.getInt(offset + 4));
        entity.setParentId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategoryKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDateFrom(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDateTo(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDays(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setTimeFrom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTimeTo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHours(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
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
        entity.setFavoriteCategoryType(cursor.isNull(offset + 25) ? null : favoriteCategoryTypeConverter.convertToEntityProperty(cursor.getString(offset + 25)));
        entity.setFavoriteName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RegistrationTime entity, long rowId) {
        // The rowId from the insert becomes the entity's id, so a null id before the insert is
        // filled in afterwards. Returning it boxed as Long gives AbstractDao the key for the new
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RegistrationTime entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(RegistrationTime entity) {
        // Unlike getKey, this dereferences the entity directly. A null id means the entity has no
        // key yet.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // A constant answer to AbstractDao. This class does change entity instances in place, in
        // updateKeyAfterInsert and in the three-argument readEntity.
        return true;
    }

}
