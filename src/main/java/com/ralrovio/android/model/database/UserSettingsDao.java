/*
 * Maps UserSettings entities to and from rows of the USER_SETTINGS SQLite table for greenDAO, with
 * twenty-four columns in a fixed order. The ordinals in Properties set that order for createTable,
 * for both bindValues overloads and for both readEntity methods: the property with ordinal n is
 * bound to statement parameter n + 1 and read from cursor column offset + n. Three converter
 * instances held by the DAO turn the failed-request set, the salt byte array and the group type
 * into TEXT on write and back on read. Rows are keyed by an auto-incremented long id, which is
 * copied into the entity after each insert.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.ReqSettingsConverter;
import com.ralrovio.android.model.database.converters.StringToByteArrayConverter;
import com.ralrovio.android.model.database.converters.WTRGroupTypeConverter;
import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.transactions.weeklyreport.GroupType;

import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_SETTINGS".
 */
public class UserSettingsDao extends AbstractDao<UserSettings, Long> {

    public static final String TABLENAME = "USER_SETTINGS";

    /**
     * Each converter is used on both paths: bindValues for writing and readEntity for reading. Its
     * convertToDatabaseValue and convertToEntityProperty must therefore round-trip every value.
     * Converters are called only for non-null values, because a null field and a NULL column both
     * skip them.
     */
    private final ReqSettingsConverter failedSettingsRequestsConverter = new ReqSettingsConverter();
    private final StringToByteArrayConverter pscdSaltConverter = new StringToByteArrayConverter();
    private final WTRGroupTypeConverter wtrGroupTypeConverter = new WTRGroupTypeConverter();

    /**
     * Properties of entity UserSettings.<br/>
     * Properties with type Integer.TYPE can not return null values. Use the corresponding Java
     * reference type instead, like Integer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal used everywhere else in the DAO, as cursor column
         * offset + ordinal and as bind index ordinal + 1. Inserting or reordering a property
         * therefore means renumbering every later entry and every bind and read call. Id is the
         * only primary-key property, and it maps to the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        /**
         * Properties declared with primitive classes (long, boolean) match the NOT NULL columns in
         * createTable, while the reference types (Long, String, Double) match nullable columns.
         */
        public final static Property LastUpdatedTimestamp = new Property(3, long.class, "lastUpdatedTimestamp", false, "LAST_UPDATED_TIMESTAMP");
        public final static Property DimValuesUpdatedTimestamp = new Property(4, long.class, "dimValuesUpdatedTimestamp", false, "DIM_VALUES_UPDATED_TIMESTAMP");
        /**
         * Declared as String because it is stored as TEXT through a converter, even though the
         * entity holds a Set here, a byte array for PscdSalt and a GroupType for WtrGroupType.
         */
        public final static Property FailedSettingsRequests = new Property(5, String.class, "failedSettingsRequests", false, "FAILED_SETTINGS_REQUESTS");
        public final static Property OnlyWiFi = new Property(6, boolean.class, "onlyWiFi", false, "ONLY_WI_FI");
        public final static Property TransferOnRequest = new Property(7, boolean.class, "transferOnRequest", false, "TRANSFER_ON_REQUEST");
        public final static Property FindReceipt = new Property(8, boolean.class, "findReceipt", false, "FIND_RECEIPT");
        public final static Property FindAmount = new Property(9, boolean.class, "findAmount", false, "FIND_AMOUNT");
        public final static Property AddToRoll = new Property(10, boolean.class, "addToRoll", false, "ADD_TO_ROLL");
        public final static Property RememberCountry = new Property(11, boolean.class, "rememberCountry", false, "REMEMBER_COUNTRY");
        public final static Property LastSavedCountry = new Property(12, String.class, "lastSavedCountry", false, "LAST_SAVED_COUNTRY");
        public final static Property RememberCurrency = new Property(13, boolean.class, "rememberCurrency", false, "REMEMBER_CURRENCY");
        public final static Property LastSavedCurrency = new Property(14, String.class, "lastSavedCurrency", false, "LAST_SAVED_CURRENCY");
        public final static Property Pscd = new Property(15, String.class, "pscd", false, "PSCD");
        public final static Property PscdSalt = new Property(16, String.class, "pscdSalt", false, "PSCD_SALT");
        public final static Property UnlockWithFingerprint = new Property(17, boolean.class, "unlockWithFingerprint", false, "UNLOCK_WITH_FINGERPRINT");
        public final static Property LockApplication = new Property(18, boolean.class, "lockApplication", false, "LOCK_APPLICATION");
        public final static Property SuccessfulTransactionsCount = new Property(19, long.class, "successfulTransactionsCount", false, "SUCCESSFUL_TRANSACTIONS_COUNT");
        public final static Property LastShowingRateDate = new Property(20, long.class, "lastShowingRateDate", false, "LAST_SHOWING_RATE_DATE");
        public final static Property WorkingHours = new Property(21, Double.class, "workingHours", false, "WORKING_HOURS");
        public final static Property WtrGroupType = new Property(22, String.class, "wtrGroupType", false, "WTR_GROUP_TYPE");
        public final static Property RestrictedToAccountsLevel = new Property(23, String.class, "restrictedToAccountsLevel", false, "RESTRICTED_TO_ACCOUNTS_LEVEL");
    }

    public UserSettingsDao(DaoConfig config) {
        super(config);
    }
    
    public UserSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to both the table statement and the index statement, so with
        // ifNotExists true, calling this on an existing schema leaves it unchanged instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite choose the id whenever parameter 1 is left NULL. The
        // unique index built below rejects a second row with the same non-null EMPLOYEE_ID,
        // although SQLite unique indexes still allow several rows whose EMPLOYEE_ID is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SETTINGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMPLOYEE_ID\" TEXT," + // 1: employeeId
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"LAST_UPDATED_TIMESTAMP\" INTEGER NOT NULL ," + // 3: lastUpdatedTimestamp
                "\"DIM_VALUES_UPDATED_TIMESTAMP\" INTEGER NOT NULL ," + // 4: dimValuesUpdatedTimestamp
                "\"FAILED_SETTINGS_REQUESTS\" TEXT," + // 5: failedSettingsRequests
                "\"ONLY_WI_FI\" INTEGER NOT NULL ," + // 6: onlyWiFi
                "\"TRANSFER_ON_REQUEST\" INTEGER NOT NULL ," + // 7: transferOnRequest
                "\"FIND_RECEIPT\" INTEGER NOT NULL ," + // 8: findReceipt
                "\"FIND_AMOUNT\" INTEGER NOT NULL ," + // 9: findAmount
                "\"ADD_TO_ROLL\" INTEGER NOT NULL ," + // 10: addToRoll
                "\"REMEMBER_COUNTRY\" INTEGER NOT NULL ," + // 11: rememberCountry
                "\"LAST_SAVED_COUNTRY\" TEXT," + // 12: lastSavedCountry
                "\"REMEMBER_CURRENCY\" INTEGER NOT NULL ," + // 13: rememberCurrency
                "\"LAST_SAVED_CURRENCY\" TEXT," + // 14: lastSavedCurrency
                "\"PSCD\" TEXT," + // 15: pscd
                "\"PSCD_SALT\" TEXT," + // 16: pscdSalt
                "\"UNLOCK_WITH_FINGERPRINT\" INTEGER NOT NULL ," + // 17: unlockWithFingerprint
                "\"LOCK_APPLICATION\" INTEGER NOT NULL ," + // 18: lockApplication
                "\"SUCCESSFUL_TRANSACTIONS_COUNT\" INTEGER NOT NULL ," + // 19: successfulTransactionsCount
                "\"LAST_SHOWING_RATE_DATE\" INTEGER NOT NULL ," + // 20: lastShowingRateDate
                "\"WORKING_HOURS\" REAL," + // 21: workingHours
                "\"WTR_GROUP_TYPE\" TEXT," + // 22: wtrGroupType
                "\"RESTRICTED_TO_ACCOUNTS_LEVEL\" TEXT);"); // 23: restrictedToAccountsLevel
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_SETTINGS_EMPLOYEE_ID" +
                " ON \"USER_SETTINGS\"" +
                " (\"EMPLOYEE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw. SQLite
        // drops the EMPLOYEE_ID index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SETTINGS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSettings entity) {
        // Statements can be reused from one entity to the next, and each null field below is
        // simply not bound. Clearing first makes those unbound parameters NULL instead of a value
        // left over from the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so on insert the AUTOINCREMENT key assigns a new id,
        // which updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        // Primitive getters are bound without a null check because their columns are NOT NULL.
        stmt.bindLong(4, entity.getLastUpdatedTimestamp());
        stmt.bindLong(5, entity.getDimValuesUpdatedTimestamp());
 
        Set<SettingRequestType> failedSettingsRequests = entity.getFailedSettingsRequests();
        if (failedSettingsRequests != null) {
            // Parameter 6 holds the converter's text form of the set. An empty set is still
            // non-null and goes through the converter, whereas a null set leaves the column NULL.
            stmt.bindString(6, failedSettingsRequestsConverter.convertToDatabaseValue(failedSettingsRequests));
        }
        // Booleans are stored as 1 or 0; for example, onlyWiFi true binds 1L. readEntity reads any
        // non-zero value back as true.
        stmt.bindLong(7, entity.getOnlyWiFi() ? 1L: 0L);
        stmt.bindLong(8, entity.getTransferOnRequest() ? 1L: 0L);
        stmt.bindLong(9, entity.getFindReceipt() ? 1L: 0L);
        stmt.bindLong(10, entity.getFindAmount() ? 1L: 0L);
        stmt.bindLong(11, entity.getAddToRoll() ? 1L: 0L);
        stmt.bindLong(12, entity.getRememberCountry() ? 1L: 0L);
 
        String lastSavedCountry = entity.getLastSavedCountry();
        if (lastSavedCountry != null) {
            stmt.bindString(13, lastSavedCountry);
        }
        stmt.bindLong(14, entity.getRememberCurrency() ? 1L: 0L);
 
        String lastSavedCurrency = entity.getLastSavedCurrency();
        if (lastSavedCurrency != null) {
            stmt.bindString(15, lastSavedCurrency);
        }
 
        String pscd = entity.getPscd();
        if (pscd != null) {
            stmt.bindString(16, pscd);
        }
 
        byte[] pscdSalt = entity.getPscdSalt();
        if (pscdSalt != null) {
            // The salt array is stored as the TEXT that pscdSaltConverter produces, and readEntity
            // relies on convertToEntityProperty on the same converter to rebuild the array.
            stmt.bindString(17, pscdSaltConverter.convertToDatabaseValue(pscdSalt));
        }
        stmt.bindLong(18, entity.getUnlockWithFingerprint() ? 1L: 0L);
        stmt.bindLong(19, entity.getLockApplication() ? 1L: 0L);
        // These two long values are bound as they are; both columns are NOT NULL.
        stmt.bindLong(20, entity.getSuccessfulTransactionsCount());
        stmt.bindLong(21, entity.getLastShowingRateDate());
 
        // Unboxing happens only after the null check, so a null workingHours leaves parameter 22
        // NULL instead of throwing.
        Double workingHours = entity.getWorkingHours();
        if (workingHours != null) {
            stmt.bindDouble(22, workingHours);
        }
 
        GroupType wtrGroupType = entity.getWtrGroupType();
        if (wtrGroupType != null) {
            // The group type is stored as the text from wtrGroupTypeConverter. A null type skips
            // the converter and leaves the column NULL.
            stmt.bindString(23, wtrGroupTypeConverter.convertToDatabaseValue(wtrGroupType));
        }
 
        String restrictedToAccountsLevel = entity.getRestrictedToAccountsLevel();
        if (restrictedToAccountsLevel != null) {
            // Index 24 is the last parameter and matches ordinal 23, so a new column would take
            // parameter 25.
            stmt.bindString(24, restrictedToAccountsLevel);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but on the platform
     * SQLiteStatement. Any change to the column list must be made the same way in both, or rows
     * written through one path will differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSettings entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
        stmt.bindLong(4, entity.getLastUpdatedTimestamp());
        stmt.bindLong(5, entity.getDimValuesUpdatedTimestamp());
 
        Set<SettingRequestType> failedSettingsRequests = entity.getFailedSettingsRequests();
        if (failedSettingsRequests != null) {
            stmt.bindString(6, failedSettingsRequestsConverter.convertToDatabaseValue(failedSettingsRequests));
        }
        stmt.bindLong(7, entity.getOnlyWiFi() ? 1L: 0L);
        stmt.bindLong(8, entity.getTransferOnRequest() ? 1L: 0L);
        stmt.bindLong(9, entity.getFindReceipt() ? 1L: 0L);
        stmt.bindLong(10, entity.getFindAmount() ? 1L: 0L);
        stmt.bindLong(11, entity.getAddToRoll() ? 1L: 0L);
        stmt.bindLong(12, entity.getRememberCountry() ? 1L: 0L);
 
        String lastSavedCountry = entity.getLastSavedCountry();
        if (lastSavedCountry != null) {
            stmt.bindString(13, lastSavedCountry);
        }
        stmt.bindLong(14, entity.getRememberCurrency() ? 1L: 0L);
 
        String lastSavedCurrency = entity.getLastSavedCurrency();
        if (lastSavedCurrency != null) {
            stmt.bindString(15, lastSavedCurrency);
        }
 
        String pscd = entity.getPscd();
        if (pscd != null) {
            stmt.bindString(16, pscd);
        }
 
        byte[] pscdSalt = entity.getPscdSalt();
        if (pscdSalt != null) {
            stmt.bindString(17, pscdSaltConverter.convertToDatabaseValue(pscdSalt));
        }
        stmt.bindLong(18, entity.getUnlockWithFingerprint() ? 1L: 0L);
        stmt.bindLong(19, entity.getLockApplication() ? 1L: 0L);
        stmt.bindLong(20, entity.getSuccessfulTransactionsCount());
        stmt.bindLong(21, entity.getLastShowingRateDate());
 
        Double workingHours = entity.getWorkingHours();
        if (workingHours != null) {
            stmt.bindDouble(22, workingHours);
        }
 
        GroupType wtrGroupType = entity.getWtrGroupType();
        if (wtrGroupType != null) {
            stmt.bindString(23, wtrGroupTypeConverter.convertToDatabaseValue(wtrGroupType));
        }
 
        String restrictedToAccountsLevel = entity.getRestrictedToAccountsLevel();
        if (restrictedToAccountsLevel != null) {
            stmt.bindString(24, restrictedToAccountsLevel);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column offset + 0, so a cursor that places other columns before
        // this table's columns must pass this table's starting column as offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserSettings readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order. Nullable columns are checked with isNull first because
        // Cursor getters return a value rather than null, and the check keeps null for those
        // fields. The primitive arguments read without a check depend on their columns being NOT
        // NULL.
        UserSettings entity = new UserSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.getLong(offset + 3), // lastUpdatedTimestamp
            cursor.getLong(offset + 4), // dimValuesUpdatedTimestamp
            cursor.isNull(offset + 5) ? null : failedSettingsRequestsConverter.convertToEntityProperty(cursor.getString(offset + 5)), // failedSettingsRequests
            cursor.getShort(offset + 6) != 0, // onlyWiFi
            cursor.getShort(offset + 7) != 0, // transferOnRequest
            cursor.getShort(offset + 8) != 0, // findReceipt
            cursor.getShort(offset + 9) != 0, // findAmount
            cursor.getShort(offset + 10) != 0, // addToRoll
            cursor.getShort(offset + 11) != 0, // rememberCountry
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // lastSavedCountry
            cursor.getShort(offset + 13) != 0, // rememberCurrency
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // lastSavedCurrency
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pscd
            cursor.isNull(offset + 16) ? null : pscdSaltConverter.convertToEntityProperty(cursor.getString(offset + 16)), // pscdSalt
            cursor.getShort(offset + 17) != 0, // unlockWithFingerprint
            cursor.getShort(offset + 18) != 0, // lockApplication
            cursor.getLong(offset + 19), // successfulTransactionsCount
            cursor.getLong(offset + 20), // lastShowingRateDate
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // workingHours
            cursor.isNull(offset + 22) ? null : wtrGroupTypeConverter.convertToEntityProperty(cursor.getString(offset + 22)), // wtrGroupType
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // restrictedToAccountsLevel
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserSettings entity, int offset) {
        // Refills an existing entity in place using the same column mapping as the readEntity that
        // constructs a new entity, so the two methods must change together whenever a column
        // changes.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastUpdatedTimestamp(cursor.getLong(offset + 3));
        entity.setDimValuesUpdatedTimestamp(cursor.getLong(offset + 4));
        // A NULL column yields a null set. Otherwise the stored text is turned back into a set by
        // the same converter that wrote it.
        entity.setFailedSettingsRequests(cursor.isNull(offset + 5) ? null : failedSettingsRequestsConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        // getShort(...) != 0 turns the stored 1 or 0 back into a boolean; for example, a stored 1
        // gives true.
        entity.setOnlyWiFi(cursor.getShort(offset + 6) != 0);
        entity.setTransferOnRequest(cursor.getShort(offset + 7) != 0);
        entity.setFindReceipt(cursor.getShort(offset + 8) != 0);
        entity.setFindAmount(cursor.getShort(offset + 9) != 0);
        entity.setAddToRoll(cursor.getShort(offset + 10) != 0);
        entity.setRememberCountry(cursor.getShort(offset + 11) != 0);
        entity.setLastSavedCountry(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRememberCurrency(cursor.getShort(offset + 13) != 0);
        entity.setLastSavedCurrency(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPscd(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // A NULL salt column gives a null array without calling the converter.
        entity.setPscdSalt(cursor.isNull(offset + 16) ? null : pscdSaltConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setUnlockWithFingerprint(cursor.getShort(offset + 17) != 0);
        entity.setLockApplication(cursor.getShort(offset + 18) != 0);
        entity.setSuccessfulTransactionsCount(cursor.getLong(offset + 19));
        entity.setLastShowingRateDate(cursor.getLong(offset + 20));
        entity.setWorkingHours(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setWtrGroupType(cursor.isNull(offset + 22) ? null : wtrGroupTypeConverter.convertToEntityProperty(cursor.getString(offset + 22)));
        entity.setRestrictedToAccountsLevel(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserSettings entity, long rowId) {
        // For an INTEGER PRIMARY KEY column such as _id, SQLite's rowid is the id itself, so rowId
        // is stored on the entity and also returned as the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserSettings entity) {
        // Returns null for a null entity instead of throwing, and also for an entity that has not
        // yet been inserted, since its id is still null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserSettings entity) {
        // Requires a non-null entity. Returns true once an id is set, for example after insert
        // through updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
