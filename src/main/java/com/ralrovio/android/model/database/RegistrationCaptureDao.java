/*
 * Maps RegistrationCapture objects to rows of the REGISTRATION_CAPTURE SQLite table for greenDAO,
 * and maps rows back. Properties fixes each field's ordinal. That ordinal is the cursor column
 * index relative to an offset, and, plus one, the statement parameter index. createTable, both
 * bindValues overloads and both readEntity methods depend on that same order of 38 columns. Status
 * and DimSplit fields pass through converter instances held by the DAO and are stored as text. The
 * deep methods join each row to the PICTURES table through PICTURES_ID and need the DAO session
 * from the two-argument constructor, because they ask it for the Pictures DAO.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.DimSplitConverter;
import com.ralrovio.android.model.database.converters.StatusConverter;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "REGISTRATION_CAPTURE".
 */
public class RegistrationCaptureDao extends AbstractDao<RegistrationCapture, Long> {

    /**
     * Table name for this DAO. The SQL strings below spell the name out literally, so renaming it
     * also means editing createTable, dropTable and getSelectDeep.
     */
    public static final String TABLENAME = "REGISTRATION_CAPTURE";

    /**
     * Properties of entity RegistrationCapture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal. It is the column index within a row read at offset 0,
         * and one less than the parameter index used in bindValues. The boolean marks the primary
         * key; only Id has true, and its column "_id" is the INTEGER PRIMARY KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive long, so it is never null. This matches the NOT NULL PICTURES_ID column, which
         * getSelectDeep joins against PICTURES."_id".
         */
        public final static Property PicturesId = new Property(1, long.class, "picturesId", false, "PICTURES_ID");
        public final static Property TransactionId = new Property(2, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property Employee = new Property(3, String.class, "employee", false, "EMPLOYEE");
        public final static Property Authorizer = new Property(4, String.class, "authorizer", false, "AUTHORIZER");
        /**
         * Primitive int properties like this one map to NOT NULL columns and are bound without a
         * null check. The same holds for ReceiptType, EnabledOcr, PolicyUnits and the long
         * Timestamp.
         */
        public final static Property TransactionStatus = new Property(5, int.class, "transactionStatus", false, "TRANSACTION_STATUS");
        public final static Property ParentId = new Property(6, String.class, "parentId", false, "PARENT_ID");
        public final static Property ReceiptType = new Property(7, int.class, "receiptType", false, "RECEIPT_TYPE");
        public final static Property RecieptName = new Property(8, String.class, "recieptName", false, "RECIEPT_NAME");
        /**
         * Boxed Long, so unlike Timestamp this column may hold NULL, and it is read back as null.
         */
        public final static Property Date = new Property(9, Long.class, "date", false, "DATE");
        public final static Property CountryIso = new Property(10, String.class, "countryIso", false, "COUNTRY_ISO");
        public final static Property CurrencyIso = new Property(11, String.class, "currencyIso", false, "CURRENCY_ISO");
        public final static Property Amount = new Property(12, Double.class, "amount", false, "AMOUNT");
        public final static Property AmountOcr = new Property(13, Double.class, "amountOcr", false, "AMOUNT_OCR");
        public final static Property EnabledOcr = new Property(14, int.class, "enabledOcr", false, "ENABLED_OCR");
        public final static Property CostType = new Property(15, String.class, "costType", false, "COST_TYPE");
        public final static Property Comment = new Property(16, String.class, "comment", false, "COMMENT");
        public final static Property PolicyUnits = new Property(17, int.class, "policyUnits", false, "POLICY_UNITS");
        public final static Property PolicyUnitViolationExplanation = new Property(18, String.class, "policyUnitViolationExplanation", false, "POLICY_UNIT_VIOLATION_EXPLANATION");
        public final static Property Dim1 = new Property(19, String.class, "dim1", false, "DIM1");
        public final static Property Dim2 = new Property(20, String.class, "dim2", false, "DIM2");
        public final static Property Dim3 = new Property(21, String.class, "dim3", false, "DIM3");
        public final static Property Dim4 = new Property(22, String.class, "dim4", false, "DIM4");
        public final static Property Dim5 = new Property(23, String.class, "dim5", false, "DIM5");
        public final static Property Dim6 = new Property(24, String.class, "dim6", false, "DIM6");
        public final static Property Dim7 = new Property(25, String.class, "dim7", false, "DIM7");
        public final static Property Dim8 = new Property(26, String.class, "dim8", false, "DIM8");
        public final static Property Dim9 = new Property(27, String.class, "dim9", false, "DIM9");
        /**
         * Declared as String because that is the stored type. The entity holds a Status object,
         * which statusConverter turns into text on write and back on read.
         */
        public final static Property Status = new Property(28, String.class, "status", false, "STATUS");
        public final static Property RequestId = new Property(29, String.class, "requestId", false, "REQUEST_ID");
        public final static Property Timestamp = new Property(30, long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Boxed Integer, unlike the other int properties, so the column may hold NULL and is read
         * back as null.
         */
        public final static Property UseSystemAccount = new Property(31, Integer.class, "useSystemAccount", false, "USE_SYSTEM_ACCOUNT");
        /**
         * Stored as text through dimSplitConverter; the entity field is a DimSplit object.
         */
        public final static Property DimSplit = new Property(32, String.class, "dimSplit", false, "DIM_SPLIT");
        public final static Property ExchangeRate = new Property(33, Double.class, "exchangeRate", false, "EXCHANGE_RATE");
        public final static Property DateOcr = new Property(34, Long.class, "dateOcr", false, "DATE_OCR");
        public final static Property CurrencyIsoOcr = new Property(35, String.class, "currencyIsoOcr", false, "CURRENCY_ISO_OCR");
        public final static Property Vat = new Property(36, Double.class, "vat", false, "VAT");
        /**
         * Ordinal 37 is the last, so a full row of this table has 38 columns. loadCurrentDeep
         * relies on that count as the position where the joined PICTURES columns start.
         */
        public final static Property VatOcr = new Property(37, Double.class, "vatOcr", false, "VAT_OCR");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null:
     * attachEntity then hands null to entities, and the deep-query methods fail when they ask it
     * for the Pictures DAO.
     */
    private DaoSession daoSession;

    /**
     * One converter instance per DAO, shared by every bind and read done through it.
     */
    private final StatusConverter statusConverter = new StatusConverter();
    private final DimSplitConverter dimSplitConverter = new DimSplitConverter();


    /**
     * Leaves daoSession null, so only the non-deep operations work on a DAO built this way.
     */
    public RegistrationCaptureDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session, used by attachEntity and to reach the Pictures DAO
     * in the deep queries.
     */
    public RegistrationCaptureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS ..., so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because readEntity reads by
        // position. INTEGER PRIMARY KEY makes "_id" SQLite's rowid alias, so a NULL id on insert
        // gets a fresh row id. NOT NULL is set exactly on the columns backed by primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"REGISTRATION_CAPTURE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PICTURES_ID\" INTEGER NOT NULL ," + // 1: picturesId
                "\"TRANSACTION_ID\" TEXT," + // 2: transactionId
                "\"EMPLOYEE\" TEXT," + // 3: employee
                "\"AUTHORIZER\" TEXT," + // 4: authorizer
                "\"TRANSACTION_STATUS\" INTEGER NOT NULL ," + // 5: transactionStatus
                "\"PARENT_ID\" TEXT," + // 6: parentId
                "\"RECEIPT_TYPE\" INTEGER NOT NULL ," + // 7: receiptType
                "\"RECIEPT_NAME\" TEXT," + // 8: recieptName
                "\"DATE\" INTEGER," + // 9: date
                "\"COUNTRY_ISO\" TEXT," + // 10: countryIso
                "\"CURRENCY_ISO\" TEXT," + // 11: currencyIso
                "\"AMOUNT\" REAL," + // 12: amount
                "\"AMOUNT_OCR\" REAL," + // 13: amountOcr
                "\"ENABLED_OCR\" INTEGER NOT NULL ," + // 14: enabledOcr
                "\"COST_TYPE\" TEXT," + // 15: costType
                "\"COMMENT\" TEXT," + // 16: comment
                "\"POLICY_UNITS\" INTEGER NOT NULL ," + // 17: policyUnits
                "\"POLICY_UNIT_VIOLATION_EXPLANATION\" TEXT," + // 18: policyUnitViolationExplanation
                "\"DIM1\" TEXT," + // 19: dim1
                "\"DIM2\" TEXT," + // 20: dim2
                "\"DIM3\" TEXT," + // 21: dim3
                "\"DIM4\" TEXT," + // 22: dim4
                "\"DIM5\" TEXT," + // 23: dim5
                "\"DIM6\" TEXT," + // 24: dim6
                "\"DIM7\" TEXT," + // 25: dim7
                "\"DIM8\" TEXT," + // 26: dim8
                "\"DIM9\" TEXT," + // 27: dim9
                "\"STATUS\" TEXT," + // 28: status
                "\"REQUEST_ID\" TEXT," + // 29: requestId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 30: timestamp
                "\"USE_SYSTEM_ACCOUNT\" INTEGER," + // 31: useSystemAccount
                "\"DIM_SPLIT\" TEXT," + // 32: dimSplit
                "\"EXCHANGE_RATE\" REAL," + // 33: exchangeRate
                "\"DATE_OCR\" INTEGER," + // 34: dateOcr
                "\"CURRENCY_ISO_OCR\" TEXT," + // 35: currencyIsoOcr
                "\"VAT\" REAL," + // 36: vat
                "\"VAT_OCR\" REAL);"); // 37: vatOcr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true
        // the statement is skipped silently.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGISTRATION_CAPTURE\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Parameter n holds the property of
     * ordinal n-1; for example, transactionId (ordinal 2) goes to parameter 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RegistrationCapture entity) {
        // Resets every parameter to NULL first. Null nullable fields are then simply left unbound,
        // so without this reset a statement run again would keep the previous entity's value for
        // those fields.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, which lets SQLite choose the row id on insert.
        // updateKeyAfterInsert then writes that id back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because the getter is primitive and the column is NOT NULL.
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
        // transactionStatus is an int, bound as a long into the NOT NULL INTEGER column. Zero is
        // stored as 0, never as NULL.
        stmt.bindLong(6, entity.getTransactionStatus());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(7, parentId);
        }
        stmt.bindLong(8, entity.getReceiptType());
 
        String recieptName = entity.getRecieptName();
        if (recieptName != null) {
            stmt.bindString(9, recieptName);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(10, date);
        }
 
        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(11, countryIso);
        }
 
        String currencyIso = entity.getCurrencyIso();
        if (currencyIso != null) {
            stmt.bindString(12, currencyIso);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(13, amount);
        }
 
        Double amountOcr = entity.getAmountOcr();
        if (amountOcr != null) {
            stmt.bindDouble(14, amountOcr);
        }
        // enabledOcr is bound as a number even though it reads like a flag. Whatever int the
        // entity holds, such as 0 or 1, is stored unchanged.
        stmt.bindLong(15, entity.getEnabledOcr());
 
        String costType = entity.getCostType();
        if (costType != null) {
            stmt.bindString(16, costType);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(17, comment);
        }
        stmt.bindLong(18, entity.getPolicyUnits());
 
        String policyUnitViolationExplanation = entity.getPolicyUnitViolationExplanation();
        if (policyUnitViolationExplanation != null) {
            stmt.bindString(19, policyUnitViolationExplanation);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(20, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(21, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(22, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(23, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(24, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(25, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(26, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(27, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(28, dim9);
        }
 
        // Status is turned into text before binding. The converter is only called with a non-null
        // value; a null status leaves parameter 29 NULL.
        Status status = entity.getStatus();
        if (status != null) {
            stmt.bindString(29, statusConverter.convertToDatabaseValue(status));
        }
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(30, requestId);
        }
        // timestamp is a primitive long, always bound, matching the NOT NULL TIMESTAMP column.
        stmt.bindLong(31, entity.getTimestamp());
 
        Integer useSystemAccount = entity.getUseSystemAccount();
        if (useSystemAccount != null) {
            stmt.bindLong(32, useSystemAccount);
        }
 
        // The DimSplit object is serialized to text by the converter. A null DimSplit leaves the
        // column NULL and the converter is not called.
        DimSplit dimSplit = entity.getDimSplit();
        if (dimSplit != null) {
            stmt.bindString(33, dimSplitConverter.convertToDatabaseValue(dimSplit));
        }
 
        Double exchangeRate = entity.getExchangeRate();
        if (exchangeRate != null) {
            stmt.bindDouble(34, exchangeRate);
        }
 
        Long dateOcr = entity.getDateOcr();
        if (dateOcr != null) {
            stmt.bindLong(35, dateOcr);
        }
 
        String currencyIsoOcr = entity.getCurrencyIsoOcr();
        if (currencyIsoOcr != null) {
            stmt.bindString(36, currencyIsoOcr);
        }
 
        Double vat = entity.getVat();
        if (vat != null) {
            stmt.bindDouble(37, vat);
        }
 
        // vatOcr is parameter 38, the last. A new column needs a matching entry, at the same
        // index, here, in the SQLiteStatement overload, in createTable, in Properties and in both
        // readEntity methods.
        Double vatOcr = entity.getVatOcr();
        if (vatOcr != null) {
            stmt.bindDouble(38, vatOcr);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, written against Android's SQLiteStatement.
     * The two must stay identical in parameter indices and in null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RegistrationCapture entity) {
        // Same reset as in the other overload: unbound nullable fields must end up NULL, not carry
        // over from an earlier execution.
        stmt.clearBindings();
 
        // A null id leaves the key parameter NULL, so SQLite assigns the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // picturesId is always bound; a value of 0 is stored as 0, and the LEFT JOIN in
        // getSelectDeep then simply finds whatever picture has that id, if any.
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
        stmt.bindLong(8, entity.getReceiptType());
 
        String recieptName = entity.getRecieptName();
        if (recieptName != null) {
            stmt.bindString(9, recieptName);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(10, date);
        }
 
        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(11, countryIso);
        }
 
        String currencyIso = entity.getCurrencyIso();
        if (currencyIso != null) {
            stmt.bindString(12, currencyIso);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(13, amount);
        }
 
        Double amountOcr = entity.getAmountOcr();
        if (amountOcr != null) {
            stmt.bindDouble(14, amountOcr);
        }
        stmt.bindLong(15, entity.getEnabledOcr());
 
        String costType = entity.getCostType();
        if (costType != null) {
            stmt.bindString(16, costType);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(17, comment);
        }
        stmt.bindLong(18, entity.getPolicyUnits());
 
        String policyUnitViolationExplanation = entity.getPolicyUnitViolationExplanation();
        if (policyUnitViolationExplanation != null) {
            stmt.bindString(19, policyUnitViolationExplanation);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(20, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(21, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(22, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(23, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(24, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(25, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(26, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(27, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(28, dim9);
        }
 
        Status status = entity.getStatus();
        if (status != null) {
            // Status is converted to text only when present, as in the other overload.
            stmt.bindString(29, statusConverter.convertToDatabaseValue(status));
        }
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(30, requestId);
        }
        stmt.bindLong(31, entity.getTimestamp());
 
        Integer useSystemAccount = entity.getUseSystemAccount();
        if (useSystemAccount != null) {
            stmt.bindLong(32, useSystemAccount);
        }
 
        DimSplit dimSplit = entity.getDimSplit();
        if (dimSplit != null) {
            // DimSplit goes through the same converter instance as in the other overload, so both
            // paths write identical text.
            stmt.bindString(33, dimSplitConverter.convertToDatabaseValue(dimSplit));
        }
 
        Double exchangeRate = entity.getExchangeRate();
        if (exchangeRate != null) {
            stmt.bindDouble(34, exchangeRate);
        }
 
        Long dateOcr = entity.getDateOcr();
        if (dateOcr != null) {
            stmt.bindLong(35, dateOcr);
        }
 
        String currencyIsoOcr = entity.getCurrencyIsoOcr();
        if (currencyIsoOcr != null) {
            stmt.bindString(36, currencyIsoOcr);
        }
 
        Double vat = entity.getVat();
        if (vat != null) {
            stmt.bindDouble(37, vat);
        }
 
        Double vatOcr = entity.getVatOcr();
        if (vatOcr != null) {
            // Last parameter, 38, matching ordinal 37.
            stmt.bindDouble(38, vatOcr);
        }
    }

    /**
     * Runs the base class attach logic, then hands the entity this DAO's session. With the
     * one-argument constructor that session is null.
     */
    @Override
    protected final void attachEntity(RegistrationCapture entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column offset+0. A NULL there yields null rather than 0, so a missing
        // key can be told apart from an id of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RegistrationCapture readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match the ordinals.
        // Reading at offset lets the same code pick this entity out of the middle of a joined row.
        // Nullable columns are checked with isNull first, so NULL becomes null rather than a
        // default number; primitive fields are read directly and rely on their NOT NULL columns.
        RegistrationCapture entity = new RegistrationCapture( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // picturesId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // transactionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // employee
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // authorizer
            cursor.getInt(offset + 5), // transactionStatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // parentId
            cursor.getInt(offset + 7), // receiptType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // recieptName
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // date
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // countryIso
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // currencyIso
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // amount
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // amountOcr
            cursor.getInt(offset + 14), // enabledOcr
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // costType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // comment
            cursor.getInt(offset + 17), // policyUnits
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // policyUnitViolationExplanation
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // dim1
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // dim2
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // dim3
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // dim4
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // dim5
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // dim6
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // dim7
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // dim8
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // dim9
            cursor.isNull(offset + 28) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 28)), // status
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // requestId
            cursor.getLong(offset + 30), // timestamp
            cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31), // useSystemAccount
            cursor.isNull(offset + 32) ? null : dimSplitConverter.convertToEntityProperty(cursor.getString(offset + 32)), // dimSplit
            cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33), // exchangeRate
            cursor.isNull(offset + 34) ? null : cursor.getLong(offset + 34), // dateOcr
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // currencyIsoOcr
            cursor.isNull(offset + 36) ? null : cursor.getDouble(offset + 36), // vat
            cursor.isNull(offset + 37) ? null : cursor.getDouble(offset + 37) // vatOcr
        );
        // readEntity itself sets no Pictures object; loadCurrentDeep adds it from the joined
        // columns.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RegistrationCapture entity, int offset) {
        // Overwrites every field of an existing entity, id included, in the same column order as
        // the constructor-based readEntity. A field whose column is NULL becomes null; it is not
        // left unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPicturesId(cursor.getLong(offset + 1));
        entity.setTransactionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmployee(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthorizer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTransactionStatus(cursor.getInt(offset + 5));
        entity.setParentId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReceiptType(cursor.getInt(offset + 7));
        entity.setRecieptName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCountryIso(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCurrencyIso(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAmount(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setAmountOcr(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setEnabledOcr(cursor.getInt(offset + 14));
        entity.setCostType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setComment(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPolicyUnits(cursor.getInt(offset + 17));
        entity.setPolicyUnitViolationExplanation(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDim1(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDim2(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDim3(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDim4(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDim5(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDim6(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDim7(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDim8(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDim9(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // Status text is converted back only when present. A NULL column gives a null status
        // without calling the converter.
        entity.setStatus(cursor.isNull(offset + 28) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 28)));
        entity.setRequestId(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setTimestamp(cursor.getLong(offset + 30));
        entity.setUseSystemAccount(cursor.isNull(offset + 31) ? null : cursor.getInt(offset + 31));
        // Same pattern for DimSplit: the converter only ever receives non-null text from here.
        entity.setDimSplit(cursor.isNull(offset + 32) ? null : dimSplitConverter.convertToEntityProperty(cursor.getString(offset + 32)));
        entity.setExchangeRate(cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33));
        entity.setDateOcr(cursor.isNull(offset + 34) ? null : cursor.getLong(offset + 34));
        entity.setCurrencyIsoOcr(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setVat(cursor.isNull(offset + 36) ? null : cursor.getDouble(offset + 36));
        entity.setVatOcr(cursor.isNull(offset + 37) ? null : cursor.getDouble(offset + 37));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RegistrationCapture entity, long rowId) {
        // rowId is the id SQLite reports for the inserted row. Storing it in the entity makes
        // hasKey return true afterwards, so later updates and deletes can address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RegistrationCapture entity) {
        // Null-safe: a null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RegistrationCapture entity) {
        // Unlike getKey, this dereferences entity, so it must not be called with null. It returns
        // false for an entity that was never inserted and never given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Cache for the joined SELECT text. getSelectDeep builds it on first use and reuses it
     * afterwards.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        // The text depends only on the column lists of both tables, so building it once is enough
        // for the DAO's lifetime.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns come first under alias T, for example T."_id" and
            // T."PICTURES_ID". Their positions in the result therefore equal the Properties
            // ordinals.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The Pictures columns follow under alias T0. Reaching the Pictures DAO needs a
            // non-null daoSession.
            SqlUtils.appendColumns(builder, "T0", daoSession.getPicturesDao().getAllColumns());
            builder.append(" FROM REGISTRATION_CAPTURE T");
            // LEFT JOIN keeps registration rows whose PICTURES_ID matches no picture; for those
            // rows the T0 columns come back NULL.
            builder.append(" LEFT JOIN PICTURES T0 ON T.\"PICTURES_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected RegistrationCapture loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this entity from column 0; lock is passed on to the base class loader.
        RegistrationCapture entity = loadCurrent(cursor, 0, lock);
        // The Pictures columns begin right after this table's 38 columns, so the offset is 38.
        // This matches the SELECT order built in getSelectDeep.
        int offset = getAllColumns().length;

        // Null when the joined picture columns hold no row, as after a LEFT JOIN miss. In that
        // case the entity's Pictures field is not set.
        Pictures pictures = loadCurrentOther(daoSession.getPicturesDao(), cursor, offset);
        if (pictures != null) {
            entity.setPictures(pictures);
        }

        return entity;    
    }

    public RegistrationCapture loadDeep(Long key) {
        // Loading by one key only works with a single-column primary key, which "_id" is; this
        // check throws otherwise.
        assertSinglePk();
        // A null key cannot match a row, so null is returned without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=?, so the key is bound as a parameter and not pasted into the SQL. For
        // example, key 42 gives the selection args {"42"}.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null. A result with more than one row for one key is
            // rejected with the row count in the message.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true for this single row. loadAllDeepFromCursor instead locks the
            // identity scope once around its whole loop and passes false.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the early null return and the exception, so the cursor
            // is never left open here.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new RegistrationCapture objects. */
    public List<RegistrationCapture> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and the identity-scope reservation up front.
        int count = cursor.getCount();
        List<RegistrationCapture> list = new ArrayList<RegistrationCapture>(count);
        
        // An empty cursor skips all loading and returns an empty list, not null.
        if (cursor.moveToFirst()) {
            // identityScope is null when the DAO keeps no identity scope; then no locking takes
            // place.
            if (identityScope != null) {
                // One lock covers the whole loop, which is why loadCurrentDeep is called with lock
                // false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock sits in finally, so the scope is released even if a row fails to
                // load.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // The cursor is left open for the caller; loadDeepAllAndCloseCursor is the variant that
        // closes it.
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and closes the cursor even if loading throws.
     */
    protected List<RegistrationCapture> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<RegistrationCapture> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the joined SELECT, so it must supply its own keyword,
        // such as "WHERE T.\"EMPLOYEE\"=?". It should name columns through the aliases T and T0.
        // Each ? is filled from selectionArg in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        // The cursor is closed here once every row has been read into the returned list.
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
