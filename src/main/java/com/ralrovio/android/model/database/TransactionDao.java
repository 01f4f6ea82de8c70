/*
 * Maps Transaction objects to rows of the TRANSACTION_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. createTable and dropTable manage the schema, which includes a
 * unique index over EMPLOYEE and TRANSACTION_ID. When writing, greenDAO calls one of the two
 * bindValues overloads to copy an entity's fields into prepared statement slots, and
 * updateKeyAfterInsert stores the new row id back on the entity. When reading, readKey and the two
 * readEntity methods take columns from a cursor by position. Converter instances held as fields
 * turn links, dates, favorite category types and trip types into column values and back. Every
 * method relies on the column order fixed in Properties, so a column change must be made in all of
 * them at once.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.DateToLongConverter;
import com.ralrovio.android.model.database.converters.FavoriteCategoryTypeConverter;
import com.ralrovio.android.model.database.converters.ImageLinksConverter;
import com.ralrovio.android.model.database.converters.TripTypeConverter;
import com.ralrovio.android.model.objects.ImageLinks;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.mileage.TripType;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Data access object for Transaction rows with a Long primary key; all persistence rules live in
 * the overridden hooks below.
 */
public class TransactionDao extends AbstractDao<Transaction, Long> {

    /**
     * Table name exposed to greenDAO; createTable and dropTable also spell this name inline, so
     * renaming the table means editing those strings as well.
     */
    public static final String TABLENAME = "TRANSACTION_ENTITY";

    /**
     * Converts ImageLinks to the text stored in LINKS and back; both bindValues overloads and both
     * readEntity methods use it.
     */
    private final ImageLinksConverter imageLinksConverter = new ImageLinksConverter();
    /**
     * DATE, DATE_CREATED and DATE_END each get their own DateToLongConverter instance; each date
     * is written with bindLong into an INTEGER column and read back with getLong.
     */
    private final DateToLongConverter dateConverter = new DateToLongConverter();
    private final DateToLongConverter dateCreatedConverter = new DateToLongConverter();
    private final DateToLongConverter dateEndConverter = new DateToLongConverter();
    /**
     * Maps the entity's FavoriteCategoryType to and from the TEXT column FAVORITE_CATEGORY_TYPE,
     * which is why the matching Property is declared with String.class.
     */
    private final FavoriteCategoryTypeConverter favoriteCategoryTypeConverter = new FavoriteCategoryTypeConverter();
    /**
     * Maps the entity's TripType to and from the TEXT column TYPE; the entity accessors for it are
     * getType and setType.
     */
    private final TripTypeConverter tripTypeConverter = new TripTypeConverter();

    /**
     * Column metadata for queries. Each Property gives an ordinal, a Java type, a field name, a
     * primary-key flag and a column name. readEntity reads the column at the ordinal plus offset,
     * and bindValues binds it to the slot at the ordinal plus one. For example, Amount has ordinal
     * 20, so it is read at offset + 20 and bound to slot 21.
     */
    public static class Properties {
        /**
         * Only Id is flagged as the primary key; it maps to the _id column, which createTable
         * declares INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties typed int map to NOT NULL columns and are always bound, so they never hold
         * NULL. Counter, TransactionType, OrigTransaction, TransactionStatus, OkToSubmit,
         * PrivateCard and UseSystemAccount all follow this rule.
         */
        public final static Property Counter = new Property(1, int.class, "counter", false, "COUNTER");
        public final static Property Employee = new Property(2, String.class, "employee", false, "EMPLOYEE");
        public final static Property Approver = new Property(3, String.class, "approver", false, "APPROVER");
        public final static Property TransactionId = new Property(4, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property TransactionType = new Property(5, int.class, "transactionType", false, "TRANSACTION_TYPE");
        public final static Property OrigTransaction = new Property(6, int.class, "origTransaction", false, "ORIG_TRANSACTION");
        public final static Property TransactionName = new Property(7, String.class, "transactionName", false, "TRANSACTION_NAME");
        public final static Property TransactionHeader = new Property(8, String.class, "transactionHeader", false, "TRANSACTION_HEADER");
        public final static Property TransactionParentId = new Property(9, String.class, "transactionParentId", false, "TRANSACTION_PARENT_ID");
        public final static Property TransactionStatus = new Property(10, int.class, "transactionStatus", false, "TRANSACTION_STATUS");
        public final static Property OkToSubmit = new Property(11, int.class, "okToSubmit", false, "OK_TO_SUBMIT");
        public final static Property PrivateCard = new Property(12, int.class, "privateCard", false, "PRIVATE_CARD");
        public final static Property UseSystemAccount = new Property(13, int.class, "useSystemAccount", false, "USE_SYSTEM_ACCOUNT");
        public final static Property Account = new Property(14, String.class, "account", false, "ACCOUNT");
        public final static Property Links = new Property(15, String.class, "links", false, "LINKS");
        /**
         * Date, DateCreated and DateEnd are described as Long because a long is what the
         * converters produce for storage, not the Date the entity holds.
         */
        public final static Property Date = new Property(16, Long.class, "date", false, "DATE");
        public final static Property DateCreated = new Property(17, Long.class, "dateCreated", false, "DATE_CREATED");
        public final static Property CountryIso = new Property(18, String.class, "countryIso", false, "COUNTRY_ISO");
        public final static Property CurrencyIso = new Property(19, String.class, "currencyIso", false, "CURRENCY_ISO");
        public final static Property Amount = new Property(20, Double.class, "amount", false, "AMOUNT");
        public final static Property AmountHrs = new Property(21, Double.class, "amountHrs", false, "AMOUNT_HRS");
        public final static Property Unit = new Property(22, String.class, "unit", false, "UNIT");
        public final static Property Description1 = new Property(23, String.class, "description1", false, "DESCRIPTION1");
        public final static Property Description2 = new Property(24, String.class, "description2", false, "DESCRIPTION2");
        public final static Property Dim1 = new Property(25, String.class, "dim1", false, "DIM1");
        public final static Property Dim2 = new Property(26, String.class, "dim2", false, "DIM2");
        public final static Property Dim3 = new Property(27, String.class, "dim3", false, "DIM3");
        public final static Property Dim4 = new Property(28, String.class, "dim4", false, "DIM4");
        public final static Property Dim5 = new Property(29, String.class, "dim5", false, "DIM5");
        public final static Property Dim6 = new Property(30, String.class, "dim6", false, "DIM6");
        public final static Property Dim7 = new Property(31, String.class, "dim7", false, "DIM7");
        public final static Property Dim8 = new Property(32, String.class, "dim8", false, "DIM8");
        public final static Property Dim9 = new Property(33, String.class, "dim9", false, "DIM9");
        public final static Property DateEnd = new Property(34, Long.class, "dateEnd", false, "DATE_END");
        public final static Property Path = new Property(35, String.class, "path", false, "PATH");
        public final static Property FavoriteCategoryType = new Property(36, String.class, "favoriteCategoryType", false, "FAVORITE_CATEGORY_TYPE");
        public final static Property FavoriteName = new Property(37, String.class, "favoriteName", false, "FAVORITE_NAME");
        public final static Property BundleId = new Property(38, String.class, "bundleId", false, "BUNDLE_ID");
        /**
         * Type has the last ordinal, 39, so statements carry 40 slots and rows 40 columns; a new
         * column would take ordinal 40 and slot 41.
         */
        public final static Property Type = new Property(39, String.class, "type", false, "TYPE");
    }


    /**
     * Builds the DAO from a configuration alone, with no session attached.
     */
    public TransactionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO attached to a DaoSession, both handed straight to AbstractDao.
     */
    public TransactionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index. Calling with true on an existing
        // schema therefore does nothing, while false makes SQLite fail if either already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Property ordinal order, which matters because readEntity reads by
        // position. The unique index makes an insert fail when another row already has the same
        // EMPLOYEE and TRANSACTION_ID pair. SQLite treats NULLs in a unique index as distinct, so
        // rows where either value is null never collide.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSACTION_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COUNTER\" INTEGER NOT NULL ," + // 1: counter
                "\"EMPLOYEE\" TEXT," + // 2: employee
                "\"APPROVER\" TEXT," + // 3: approver
                "\"TRANSACTION_ID\" TEXT," + // 4: transactionId
                "\"TRANSACTION_TYPE\" INTEGER NOT NULL ," + // 5: transactionType
                "\"ORIG_TRANSACTION\" INTEGER NOT NULL ," + // 6: origTransaction
                "\"TRANSACTION_NAME\" TEXT," + // 7: transactionName
                "\"TRANSACTION_HEADER\" TEXT," + // 8: transactionHeader
                "\"TRANSACTION_PARENT_ID\" TEXT," + // 9: transactionParentId
                "\"TRANSACTION_STATUS\" INTEGER NOT NULL ," + // 10: transactionStatus
                "\"OK_TO_SUBMIT\" INTEGER NOT NULL ," + // 11: okToSubmit
                "\"PRIVATE_CARD\" INTEGER NOT NULL ," + // 12: privateCard
                "\"USE_SYSTEM_ACCOUNT\" INTEGER NOT NULL ," + // 13: useSystemAccount
                "\"ACCOUNT\" TEXT," + // 14: account
                "\"LINKS\" TEXT," + // 15: links
                "\"DATE\" INTEGER," + // 16: date
                "\"DATE_CREATED\" INTEGER," + // 17: dateCreated
                "\"COUNTRY_ISO\" TEXT," + // 18: countryIso
                "\"CURRENCY_ISO\" TEXT," + // 19: currencyIso
                "\"AMOUNT\" REAL," + // 20: amount
                "\"AMOUNT_HRS\" REAL," + // 21: amountHrs
                "\"UNIT\" TEXT," + // 22: unit
                "\"DESCRIPTION1\" TEXT," + // 23: description1
                "\"DESCRIPTION2\" TEXT," + // 24: description2
                "\"DIM1\" TEXT," + // 25: dim1
                "\"DIM2\" TEXT," + // 26: dim2
                "\"DIM3\" TEXT," + // 27: dim3
                "\"DIM4\" TEXT," + // 28: dim4
                "\"DIM5\" TEXT," + // 29: dim5
                "\"DIM6\" TEXT," + // 30: dim6
                "\"DIM7\" TEXT," + // 31: dim7
                "\"DIM8\" TEXT," + // 32: dim8
                "\"DIM9\" TEXT," + // 33: dim9
                "\"DATE_END\" INTEGER," + // 34: dateEnd
                "\"PATH\" TEXT," + // 35: path
                "\"FAVORITE_CATEGORY_TYPE\" TEXT," + // 36: favoriteCategoryType
                "\"FAVORITE_NAME\" TEXT," + // 37: favoriteName
                "\"BUNDLE_ID\" TEXT," + // 38: bundleId
                "\"TYPE\" TEXT);"); // 39: type
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TRANSACTION_ENTITY_EMPLOYEE_TRANSACTION_ID " +
                "ON \"TRANSACTION_ENTITY\"" +
                " (\"EMPLOYEE\" ASC,\"TRANSACTION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with it, so the unique index needs no separate
        // drop; with ifExists false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSACTION_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO statement for an insert or update from the entity. Slot numbers are the
     * Property ordinals plus one, because statement parameters are 1-based: transactionId, with
     * ordinal 4, goes to slot 5. Null fields are skipped rather than bound, so their slot stays
     * NULL after the clear.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Transaction entity) {
        // Statements are reused between entities, and SQLite keeps bindings until they are
        // cleared. Without this call, a field that is null now would inherit the previous entity's
        // value in its skipped slot.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, and SQLite then assigns a fresh row id to the INTEGER
        // PRIMARY KEY column; AUTOINCREMENT keeps the ids of deleted rows from being reused.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive getters cannot return null, so these values are bound unconditionally,
        // matching the NOT NULL columns.
        stmt.bindLong(2, entity.getCounter());
 
        String employee = entity.getEmployee();
        if (employee != null) {
            stmt.bindString(3, employee);
        }
 
        String approver = entity.getApprover();
        if (approver != null) {
            stmt.bindString(4, approver);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(5, transactionId);
        }
        stmt.bindLong(6, entity.getTransactionType());
        stmt.bindLong(7, entity.getOrigTransaction());
 
        String transactionName = entity.getTransactionName();
        if (transactionName != null) {
            stmt.bindString(8, transactionName);
        }
 
        String transactionHeader = entity.getTransactionHeader();
        if (transactionHeader != null) {
            stmt.bindString(9, transactionHeader);
        }
 
        String transactionParentId = entity.getTransactionParentId();
        if (transactionParentId != null) {
            stmt.bindString(10, transactionParentId);
        }
        // Slots 11 to 14 hold the status and three int fields, bound directly in ordinal order.
        stmt.bindLong(11, entity.getTransactionStatus());
        stmt.bindLong(12, entity.getOkToSubmit());
        stmt.bindLong(13, entity.getPrivateCard());
        stmt.bindLong(14, entity.getUseSystemAccount());
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(15, account);
        }
 
        // The converter runs only after the null check, so it never receives null here.
        ImageLinks links = entity.getLinks();
        if (links != null) {
            stmt.bindString(16, imageLinksConverter.convertToDatabaseValue(links));
        }
 
        // Dates are turned into longs by their converter before binding; an absent date leaves its
        // INTEGER column NULL.
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(17, dateConverter.convertToDatabaseValue(date));
        }
 
        java.util.Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(18, dateCreatedConverter.convertToDatabaseValue(dateCreated));
        }
 
        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(19, countryIso);
        }
 
        String currencyIso = entity.getCurrencyIso();
        if (currencyIso != null) {
            stmt.bindString(20, currencyIso);
        }
 
        // The boxed Double lets amount be absent: null leaves the REAL column NULL instead of
        // storing 0.0.
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(21, amount);
        }
 
        Double amountHrs = entity.getAmountHrs();
        if (amountHrs != null) {
            stmt.bindDouble(22, amountHrs);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(23, unit);
        }
 
        String description1 = entity.getDescription1();
        if (description1 != null) {
            stmt.bindString(24, description1);
        }
 
        String description2 = entity.getDescription2();
        if (description2 != null) {
            stmt.bindString(25, description2);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(26, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(27, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(28, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(29, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(30, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(31, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(32, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(33, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(34, dim9);
        }
 
        // DATE_END goes to slot 35, after the dim columns, because slots follow the ordinal list
        // rather than grouping fields by type.
        java.util.Date dateEnd = entity.getDateEnd();
        if (dateEnd != null) {
            stmt.bindLong(35, dateEndConverter.convertToDatabaseValue(dateEnd));
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(36, path);
        }
 
        // The enum is stored as the string the converter returns; readEntity applies the
        // converter's reverse method to the same column.
        FavoriteCategoryType favoriteCategoryType = entity.getFavoriteCategoryType();
        if (favoriteCategoryType != null) {
            stmt.bindString(37, favoriteCategoryTypeConverter.convertToDatabaseValue(favoriteCategoryType));
        }
 
        String favoriteName = entity.getFavoriteName();
        if (favoriteName != null) {
            stmt.bindString(38, favoriteName);
        }
 
        String bundleId = entity.getBundleId();
        if (bundleId != null) {
            stmt.bindString(39, bundleId);
        }
 
        // getType returns a TripType, which lands in slot 40, the TYPE column and the last
        // parameter.
        TripType tripType = entity.getType();
        if (tripType != null) {
            stmt.bindString(40, tripTypeConverter.convertToDatabaseValue(tripType));
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for Android's
     * SQLiteStatement. The two must keep identical slot numbers and null handling, or rows written
     * through one path would differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Transaction entity) {
        // Cleared for the same reason as in the other overload: a skipped null slot must not keep
        // an earlier value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCounter());
 
        String employee = entity.getEmployee();
        if (employee != null) {
            stmt.bindString(3, employee);
        }
 
        String approver = entity.getApprover();
        if (approver != null) {
            stmt.bindString(4, approver);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(5, transactionId);
        }
        stmt.bindLong(6, entity.getTransactionType());
        stmt.bindLong(7, entity.getOrigTransaction());
 
        String transactionName = entity.getTransactionName();
        if (transactionName != null) {
            stmt.bindString(8, transactionName);
        }
 
        String transactionHeader = entity.getTransactionHeader();
        if (transactionHeader != null) {
            stmt.bindString(9, transactionHeader);
        }
 
        String transactionParentId = entity.getTransactionParentId();
        if (transactionParentId != null) {
            stmt.bindString(10, transactionParentId);
        }
        stmt.bindLong(11, entity.getTransactionStatus());
        stmt.bindLong(12, entity.getOkToSubmit());
        stmt.bindLong(13, entity.getPrivateCard());
        stmt.bindLong(14, entity.getUseSystemAccount());
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(15, account);
        }
 
        ImageLinks links = entity.getLinks();
        if (links != null) {
            stmt.bindString(16, imageLinksConverter.convertToDatabaseValue(links));
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(17, dateConverter.convertToDatabaseValue(date));
        }
 
        java.util.Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(18, dateCreatedConverter.convertToDatabaseValue(dateCreated));
        }
 
        String countryIso = entity.getCountryIso();
        if (countryIso != null) {
            stmt.bindString(19, countryIso);
        }
 
        String currencyIso = entity.getCurrencyIso();
        if (currencyIso != null) {
            stmt.bindString(20, currencyIso);
        }
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(21, amount);
        }
 
        Double amountHrs = entity.getAmountHrs();
        if (amountHrs != null) {
            stmt.bindDouble(22, amountHrs);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(23, unit);
        }
 
        String description1 = entity.getDescription1();
        if (description1 != null) {
            stmt.bindString(24, description1);
        }
 
        String description2 = entity.getDescription2();
        if (description2 != null) {
            stmt.bindString(25, description2);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(26, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(27, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(28, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(29, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(30, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(31, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(32, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(33, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(34, dim9);
        }
 
        java.util.Date dateEnd = entity.getDateEnd();
        if (dateEnd != null) {
            stmt.bindLong(35, dateEndConverter.convertToDatabaseValue(dateEnd));
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(36, path);
        }
 
        FavoriteCategoryType favoriteCategoryType = entity.getFavoriteCategoryType();
        if (favoriteCategoryType != null) {
            stmt.bindString(37, favoriteCategoryTypeConverter.convertToDatabaseValue(favoriteCategoryType));
        }
 
        String favoriteName = entity.getFavoriteName();
        if (favoriteName != null) {
            stmt.bindString(38, favoriteName);
        }
 
        String bundleId = entity.getBundleId();
        if (bundleId != null) {
            stmt.bindString(39, bundleId);
        }
 
        TripType tripType = entity.getType();
        if (tripType != null) {
            stmt.bindString(40, tripTypeConverter.convertToDatabaseValue(tripType));
        }
    }

    /**
     * Reads the primary key from position offset, where the _id column sits when a row's columns
     * start at offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null rather than 0 for a NULL id, so callers can tell a missing key from id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new Transaction from the cursor row that begins at position offset. Column k of the
     * table is read at offset + k, so for a row starting at 0, DATE_END is read at index 34. The
     * offset lets the same layout be read when the columns do not start at index zero.
     */
    @Override
    public Transaction readEntity(Cursor cursor, int offset) {
        // Arguments are positional, in ordinal order from 0 to 39. Nullable columns are checked
        // with isNull first, because getInt, getLong and getDouble return 0 for NULL; the int
        // columns skip the check because they are NOT NULL. Converted columns call their converter
        // only on non-null values.
        Transaction entity = new Transaction(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // counter
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // employee
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // approver
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // transactionId
            cursor.getInt(offset + 5), // transactionType
            cursor.getInt(offset + 6), // origTransaction
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // transactionName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // transactionHeader
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // transactionParentId
            cursor.getInt(offset + 10), // transactionStatus
            cursor.getInt(offset + 11), // okToSubmit
            cursor.getInt(offset + 12), // privateCard
            cursor.getInt(offset + 13), // useSystemAccount
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // account
            cursor.isNull(offset + 15) ? null : imageLinksConverter.convertToEntityProperty(cursor.getString(offset + 15)), // links
            cursor.isNull(offset + 16) ? null : dateConverter.convertToEntityProperty(cursor.getLong(offset + 16)), // date
            cursor.isNull(offset + 17) ? null : dateCreatedConverter.convertToEntityProperty(cursor.getLong(offset + 17)), // dateCreated
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // countryIso
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // currencyIso
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // amount
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // amountHrs
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // unit
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // description1
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // description2
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // dim1
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // dim2
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // dim3
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // dim4
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // dim5
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // dim6
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // dim7
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // dim8
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // dim9
            cursor.isNull(offset + 34) ? null : dateEndConverter.convertToEntityProperty(cursor.getLong(offset + 34)), // dateEnd
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // path
            cursor.isNull(offset + 36) ? null : favoriteCategoryTypeConverter.convertToEntityProperty(cursor.getString(offset + 36)), // favoriteCategoryType
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // favoriteName
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // bundleId
            cursor.isNull(offset + 39) ? null : tripTypeConverter.convertToEntityProperty(cursor.getString(offset + 39)) // type
        );
        // The entity returned is new, so any entity previously read from the same row is left
        // untouched.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor row at offset. It uses the same
     * positions and null rules as the constructor-based readEntity, so the two methods must change
     * together.
     */
    @Override
    public void readEntity(Cursor cursor, Transaction entity, int offset) {
        // The id is replaced as well, so the entity takes on the key of the row it was read from,
        // even if it held another key before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without an isNull check because COUNTER is NOT NULL; the other int columns below
        // rely on the same rule.
        entity.setCounter(cursor.getInt(offset + 1));
        entity.setEmployee(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setApprover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTransactionId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTransactionType(cursor.getInt(offset + 5));
        entity.setOrigTransaction(cursor.getInt(offset + 6));
        entity.setTransactionName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTransactionHeader(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTransactionParentId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTransactionStatus(cursor.getInt(offset + 10));
        entity.setOkToSubmit(cursor.getInt(offset + 11));
        entity.setPrivateCard(cursor.getInt(offset + 12));
        entity.setUseSystemAccount(cursor.getInt(offset + 13));
        entity.setAccount(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Links come back through the converter's reverse method; a NULL LINKS column yields null
        // without calling the converter.
        entity.setLinks(cursor.isNull(offset + 15) ? null : imageLinksConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setDate(cursor.isNull(offset + 16) ? null : dateConverter.convertToEntityProperty(cursor.getLong(offset + 16)));
        entity.setDateCreated(cursor.isNull(offset + 17) ? null : dateCreatedConverter.convertToEntityProperty(cursor.getLong(offset + 17)));
        entity.setCountryIso(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCurrencyIso(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // isNull keeps an absent amount as null, where getDouble alone would return 0.0.
        entity.setAmount(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setAmountHrs(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setUnit(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDescription1(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDescription2(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDim1(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDim2(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDim3(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDim4(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDim5(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setDim6(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setDim7(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setDim8(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setDim9(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setDateEnd(cursor.isNull(offset + 34) ? null : dateEndConverter.convertToEntityProperty(cursor.getLong(offset + 34)));
        entity.setPath(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        // The stored string goes back through the converter to become a FavoriteCategoryType; a
        // NULL column skips the converter and sets null.
        entity.setFavoriteCategoryType(cursor.isNull(offset + 36) ? null : favoriteCategoryTypeConverter.convertToEntityProperty(cursor.getString(offset + 36)));
        entity.setFavoriteName(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setBundleId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        // TYPE, at position 39, is the last column; its string is turned back into a TripType by
        // the converter.
        entity.setType(cursor.isNull(offset + 39) ? null : tripTypeConverter.convertToEntityProperty(cursor.getString(offset + 39)));
     }
    
    /**
     * Called after an insert with the row id SQLite assigned. Because _id is an INTEGER PRIMARY
     * KEY, it is the rowid itself, so this value is the stored key.
     */
    @Override
    protected final Long updateKeyAfterInsert(Transaction entity, long rowId) {
        // Writing the id back lets later updates and deletes of the same object find its row; the
        // same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns the entity's id, or null when the entity is null or has no id yet.
     */
    @Override
    public Long getKey(Transaction entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity carries an id; a null id means no key, as for an entity built in
     * memory and not yet inserted.
     */
    @Override
    public boolean hasKey(Transaction entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows the setter-based readEntity to refresh existing entity objects from
     * cursor rows.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
