/*
 * Maps User objects to and from a single SQLite table through greenDAO's AbstractDao, which calls
 * the methods here as it needs them. createTable and dropTable manage the schema. The two
 * bindValues overloads copy a User's fields into a prepared statement. readKey and the two
 * readEntity methods turn a cursor row back into a User. Every field has one fixed position that
 * is shared by its Properties ordinal, its column in CREATE TABLE and its cursor offset, and its
 * statement parameter is one higher because SQLite numbers parameters from 1. Three converter
 * instances held by the DAO turn a mileage-types object, a list of strings and a solution object
 * into TEXT and back, and updateKeyAfterInsert writes the row id SQLite assigns back into the
 * inserted entity.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.ListToStringConverter;
import com.ralrovio.android.model.database.converters.SolutionConverter;
import com.ralrovio.android.model.database.converters.TypesOfMileageToStringConverter;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Exposed as a constant for callers and for query building. createTable and dropTable spell
     * the same quoted name literally, so renaming the table means changing this constant and both
     * of those string literals together.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, marked by the true flag, and maps to the _id column. Its
         * boxed Long type lets a User that has not been saved yet carry null, so that SQLite
         * assigns the key on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each ordinal serves as the zero-based cursor column added to the read offset, and it is
         * also one less than the statement parameter index. EmployeeId at ordinal 1 is therefore
         * read from offset + 1 and bound at parameter 2.
         */
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Properties typed int are primitive on the entity and live in INTEGER NOT NULL columns.
         * They are always bound and are read without a null check. Properties typed String or
         * Double may hold null and are stored as NULL when absent.
         */
        public final static Property DisableCash = new Property(3, int.class, "disableCash", false, "DISABLE_CASH");
        public final static Property DisableCard = new Property(4, int.class, "disableCard", false, "DISABLE_CARD");
        public final static Property EnforceDetails = new Property(5, int.class, "enforceDetails", false, "ENFORCE_DETAILS");
        public final static Property CurrencyDefault = new Property(6, String.class, "currencyDefault", false, "CURRENCY_DEFAULT");
        public final static Property CountryDefault = new Property(7, String.class, "countryDefault", false, "COUNTRY_DEFAULT");
        public final static Property DistanceUnit = new Property(8, String.class, "distanceUnit", false, "DISTANCE_UNIT");
        /**
         * Dim1Default through Dim9Default take the contiguous ordinals 9 to 17. Dim99Default is
         * not part of this run: it sits at ordinal 132, so code must look it up through its own
         * constant and not derive it from the digit.
         */
        public final static Property Dim1Default = new Property(9, String.class, "dim1Default", false, "DIM1_DEFAULT");
        public final static Property Dim2Default = new Property(10, String.class, "dim2Default", false, "DIM2_DEFAULT");
        public final static Property Dim3Default = new Property(11, String.class, "dim3Default", false, "DIM3_DEFAULT");
        public final static Property Dim4Default = new Property(12, String.class, "dim4Default", false, "DIM4_DEFAULT");
        public final static Property Dim5Default = new Property(13, String.class, "dim5Default", false, "DIM5_DEFAULT");
        public final static Property Dim6Default = new Property(14, String.class, "dim6Default", false, "DIM6_DEFAULT");
        public final static Property Dim7Default = new Property(15, String.class, "dim7Default", false, "DIM7_DEFAULT");
        public final static Property Dim8Default = new Property(16, String.class, "dim8Default", false, "DIM8_DEFAULT");
        public final static Property Dim9Default = new Property(17, String.class, "dim9Default", false, "DIM9_DEFAULT");
        /**
         * Stored as a plain int with no range applied by this DAO, so whatever value the entity
         * holds is written and read back unchanged.
         */
        public final static Property JpgCompressionRate = new Property(18, int.class, "jpgCompressionRate", false, "JPG_COMPRESSION_RATE");
        public final static Property EnableMultPictures = new Property(19, int.class, "enableMultPictures", false, "ENABLE_MULT_PICTURES");
        public final static Property EnableHandleUnprocessed = new Property(20, int.class, "enableHandleUnprocessed", false, "ENABLE_HANDLE_UNPROCESSED");
        public final static Property EnableTripmeter = new Property(21, int.class, "enableTripmeter", false, "ENABLE_TRIPMETER");
        public final static Property EnableDecimals = new Property(22, int.class, "enableDecimals", false, "ENABLE_DECIMALS");
        public final static Property EnableAddToExpenseReport = new Property(23, int.class, "enableAddToExpenseReport", false, "ENABLE_ADD_TO_EXPENSE_REPORT");
        public final static Property EnableTime = new Property(24, int.class, "enableTime", false, "ENABLE_TIME");
        public final static Property ShowReportsBalance = new Property(25, int.class, "showReportsBalance", false, "SHOW_REPORTS_BALANCE");
        public final static Property ShowReportsTransactions = new Property(26, int.class, "showReportsTransactions", false, "SHOW_REPORTS_TRANSACTIONS");
        public final static Property EnablePdExtraHours = new Property(27, int.class, "enablePdExtraHours", false, "ENABLE_PD_EXTRA_HOURS");
        public final static Property PdProfileDefault = new Property(28, String.class, "pdProfileDefault", false, "PD_PROFILE_DEFAULT");
        public final static Property EnablePdEditProfile = new Property(29, int.class, "enablePdEditProfile", false, "ENABLE_PD_EDIT_PROFILE");
        public final static Property EnablePdLines = new Property(30, int.class, "enablePdLines", false, "ENABLE_PD_LINES");
        public final static Property EnableDaydeDuctions = new Property(31, int.class, "enableDaydeDuctions", false, "ENABLE_DAYDE_DUCTIONS");
        public final static Property PdMandatoryRequired = new Property(32, int.class, "pdMandatoryRequired", false, "PD_MANDATORY_REQUIRED");
        public final static Property EnableModuleExpenses = new Property(33, int.class, "enableModuleExpenses", false, "ENABLE_MODULE_EXPENSES");
        public final static Property EnableModuleMileage = new Property(34, int.class, "enableModuleMileage", false, "ENABLE_MODULE_MILEAGE");
        public final static Property EnableModuleTime = new Property(35, int.class, "enableModuleTime", false, "ENABLE_MODULE_TIME");
        public final static Property EnableModulePerDiem = new Property(36, int.class, "enableModulePerDiem", false, "ENABLE_MODULE_PER_DIEM");
        public final static Property EnableModuleApprove = new Property(37, int.class, "enableModuleApprove", false, "ENABLE_MODULE_APPROVE");
        /**
         * A boxed Double stored in a nullable REAL column, so a limit that was never set reads
         * back as null instead of 0.0.
         */
        public final static Property ApprovalMax = new Property(38, Double.class, "approvalMax", false, "APPROVAL_MAX");
        public final static Property EnableEdit = new Property(39, int.class, "enableEdit", false, "ENABLE_EDIT");
        /**
         * Declared String.class because the column holds text, while the entity keeps a
         * TypesOfMileage object. typesOfMileageConverter translates between the two on every bind
         * and read, and only for non-null values.
         */
        public final static Property TypesOfMileage = new Property(40, String.class, "typesOfMileage", false, "TYPES_OF_MILEAGE");
        public final static Property EnableTypesOfMileage = new Property(41, int.class, "enableTypesOfMileage", false, "ENABLE_TYPES_OF_MILEAGE");
        public final static Property EndableAdditions = new Property(42, int.class, "endableAdditions", false, "ENDABLE_ADDITIONS");
        public final static Property EnablePassengers = new Property(43, int.class, "enablePassengers", false, "ENABLE_PASSENGERS");
        public final static Property VehicleDefault = new Property(44, String.class, "vehicleDefault", false, "VEHICLE_DEFAULT");
        public final static Property EnableModuleTravelPay = new Property(45, int.class, "enableModuleTravelPay", false, "ENABLE_MODULE_TRAVEL_PAY");
        public final static Property HomeEms = new Property(46, String.class, "homeEms", false, "HOME_EMS");
        public final static Property EnableForceDim = new Property(47, int.class, "enableForceDim", false, "ENABLE_FORCE_DIM");
        public final static Property EnableForceDimYn = new Property(48, int.class, "enableForceDimYn", false, "ENABLE_FORCE_DIM_YN");
        public final static Property EnableDimOnAdvance = new Property(49, int.class, "enableDimOnAdvance", false, "ENABLE_DIM_ON_ADVANCE");
        /**
         * MinLength, UseNumber, UseUCase, UseLCase and UseSpecial each come as a pair: an int
         * Value at an even ordinal from 50 to 58 and a String Text at the next odd ordinal. The
         * int half of each pair can never be null, while the text half may be.
         */
        public final static Property MinLengthValue = new Property(50, int.class, "minLengthValue", false, "MIN_LENGTH_VALUE");
        public final static Property MinLengthText = new Property(51, String.class, "minLengthText", false, "MIN_LENGTH_TEXT");
        public final static Property UseNumberValue = new Property(52, int.class, "useNumberValue", false, "USE_NUMBER_VALUE");
        public final static Property UseNumberText = new Property(53, String.class, "useNumberText", false, "USE_NUMBER_TEXT");
        public final static Property UseUCaseValue = new Property(54, int.class, "useUCaseValue", false, "USE_UCASE_VALUE");
        public final static Property UseUCaseText = new Property(55, String.class, "useUCaseText", false, "USE_UCASE_TEXT");
        public final static Property UseLCaseValue = new Property(56, int.class, "useLCaseValue", false, "USE_LCASE_VALUE");
        public final static Property UseLCaseText = new Property(57, String.class, "useLCaseText", false, "USE_LCASE_TEXT");
        public final static Property UseSpecialValue = new Property(58, int.class, "useSpecialValue", false, "USE_SPECIAL_VALUE");
        public final static Property UseSpecialText = new Property(59, String.class, "useSpecialText", false, "USE_SPECIAL_TEXT");
        public final static Property EnableSubmit = new Property(60, int.class, "enableSubmit", false, "ENABLE_SUBMIT");
        public final static Property EnableModuleTravelManagement = new Property(61, int.class, "enableModuleTravelManagement", false, "ENABLE_MODULE_TRAVEL_MANAGEMENT");
        public final static Property TravelManagementLink = new Property(62, String.class, "travelManagementLink", false, "TRAVEL_MANAGEMENT_LINK");
        public final static Property EnableModuleAdvance = new Property(63, int.class, "enableModuleAdvance", false, "ENABLE_MODULE_ADVANCE");
        public final static Property EnableModuleAuthorizerEdit = new Property(64, int.class, "enableModuleAuthorizerEdit", false, "ENABLE_MODULE_AUTHORIZER_EDIT");
        public final static Property SingleExpense = new Property(65, int.class, "singleExpense", false, "SINGLE_EXPENSE");
        public final static Property SingleMileage = new Property(66, int.class, "singleMileage", false, "SINGLE_MILEAGE");
        public final static Property SinglePerDiem = new Property(67, int.class, "singlePerDiem", false, "SINGLE_PER_DIEM");
        public final static Property SingleUnit = new Property(68, int.class, "singleUnit", false, "SINGLE_UNIT");
        public final static Property EnableModuleSecretary = new Property(69, int.class, "enableModuleSecretary", false, "ENABLE_MODULE_SECRETARY");
        public final static Property EnableSplitOnDims = new Property(70, int.class, "enableSplitOnDims", false, "ENABLE_SPLIT_ON_DIMS");
        /**
         * Also declared String.class while the entity field is an ArrayList of String.
         * listConverter folds the list into one TEXT value when binding and splits it back into a
         * list when reading.
         */
        public final static Property DimsWithSplit = new Property(71, String.class, "dimsWithSplit", false, "DIMS_WITH_SPLIT");
        public final static Property DimSplitMax = new Property(72, int.class, "dimSplitMax", false, "DIM_SPLIT_MAX");
        public final static Property AppVersion = new Property(73, String.class, "appVersion", false, "APP_VERSION");
        public final static Property UnsupportedVersion = new Property(74, int.class, "unsupportedVersion", false, "UNSUPPORTED_VERSION");
        public final static Property LatestAndroid = new Property(75, String.class, "latestAndroid", false, "LATEST_ANDROID");
        public final static Property News = new Property(76, String.class, "news", false, "NEWS");
        public final static Property ImageSize = new Property(77, int.class, "imageSize", false, "IMAGE_SIZE");
        public final static Property OooActive = new Property(78, int.class, "oooActive", false, "OOO_ACTIVE");
        /**
         * OooDateFrom and OooDateTo are stored as TEXT and never parsed by this DAO, so any
         * ordering or range condition on them compares strings, not calendar values.
         */
        public final static Property OooDateFrom = new Property(79, String.class, "oooDateFrom", false, "OOO_DATE_FROM");
        public final static Property OooDateTo = new Property(80, String.class, "oooDateTo", false, "OOO_DATE_TO");
        public final static Property OooApprover = new Property(81, String.class, "oooApprover", false, "OOO_APPROVER");
        public final static Property RegNoDefault = new Property(82, String.class, "regNoDefault", false, "REG_NO_DEFAULT");
        public final static Property EnableModuleReports = new Property(83, int.class, "enableModuleReports", false, "ENABLE_MODULE_REPORTS");
        public final static Property EnableApproverForward = new Property(84, int.class, "enableApproverForward", false, "ENABLE_APPROVER_FORWARD");
        public final static Property EnableApproverChange = new Property(85, int.class, "enableApproverChange", false, "ENABLE_APPROVER_CHANGE");
        public final static Property EnableAccountAttachReq = new Property(86, int.class, "enableAccountAttachReq", false, "ENABLE_ACCOUNT_ATTACH_REQ");
        public final static Property EnableFilteredDim = new Property(87, int.class, "enableFilteredDim", false, "ENABLE_FILTERED_DIM");
        /**
         * Declared String.class although the entity holds a Solution object. solutionConverter
         * produces the stored text and rebuilds the object when a row is read.
         */
        public final static Property Solution = new Property(88, String.class, "solution", false, "SOLUTION");
        public final static Property Authorizer = new Property(89, String.class, "authorizer", false, "AUTHORIZER");
        public final static Property Platform = new Property(90, String.class, "platform", false, "PLATFORM");
        public final static Property Subscription = new Property(91, int.class, "subscription", false, "SUBSCRIPTION");
        public final static Property TransCount = new Property(92, int.class, "transCount", false, "TRANS_COUNT");
        public final static Property TransCountFree = new Property(93, int.class, "transCountFree", false, "TRANS_COUNT_FREE");
        public final static Property AccountCreated = new Property(94, String.class, "accountCreated", false, "ACCOUNT_CREATED");
        public final static Property SingleAdvance = new Property(95, int.class, "singleAdvance", false, "SINGLE_ADVANCE");
        public final static Property EnableCashRateChange = new Property(96, int.class, "enableCashRateChange", false, "ENABLE_CASH_RATE_CHANGE");
        public final static Property EnableModuleUnit = new Property(97, int.class, "enableModuleUnit", false, "ENABLE_MODULE_UNIT");
        public final static Property EnableModuleInvoices = new Property(98, int.class, "enableModuleInvoices", false, "ENABLE_MODULE_INVOICES");
        public final static Property EnableModulePartnerPage = new Property(99, int.class, "enableModulePartnerPage", false, "ENABLE_MODULE_PARTNER_PAGE");
        public final static Property PartnerMenuPay = new Property(100, String.class, "partnerMenuPay", false, "PARTNER_MENU_PAY");
        public final static Property ReceiptPath = new Property(101, String.class, "receiptPath", false, "RECEIPT_PATH");
        public final static Property EnableImageData = new Property(102, int.class, "enableImageData", false, "ENABLE_IMAGE_DATA");
        public final static Property Ngo = new Property(103, int.class, "ngo", false, "NGO");
        public final static Property Phone = new Property(104, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(105, String.class, "email", false, "EMAIL");
        public final static Property Membership = new Property(106, String.class, "membership", false, "MEMBERSHIP");
        public final static Property Personalid = new Property(107, String.class, "personalid", false, "PERSONALID");
        public final static Property BankAccount = new Property(108, String.class, "bankAccount", false, "BANK_ACCOUNT");
        public final static Property Swift = new Property(109, String.class, "swift", false, "SWIFT");
        /**
         * A nullable Double with no status partner, unlike the weekday hours that follow. Null and
         * 0.0 stay distinct through a round trip.
         */
        public final static Property WorkHome = new Property(110, Double.class, "workHome", false, "WORK_HOME");
        /**
         * Each weekday from Mon to Sun takes two adjacent ordinals: an int Status backed by
         * INTEGER NOT NULL, followed by a nullable Double Hrs. That gives MonStatus 111 and MonHrs
         * 112, and so on down to SunStatus 123 and SunHrs 124.
         */
        public final static Property MonStatus = new Property(111, int.class, "monStatus", false, "MON_STATUS");
        public final static Property MonHrs = new Property(112, Double.class, "monHrs", false, "MON_HRS");
        public final static Property TueStatus = new Property(113, int.class, "tueStatus", false, "TUE_STATUS");
        public final static Property TueHrs = new Property(114, Double.class, "tueHrs", false, "TUE_HRS");
        public final static Property WedStatus = new Property(115, int.class, "wedStatus", false, "WED_STATUS");
        public final static Property WedHrs = new Property(116, Double.class, "wedHrs", false, "WED_HRS");
        public final static Property ThuStatus = new Property(117, int.class, "thuStatus", false, "THU_STATUS");
        public final static Property ThuHrs = new Property(118, Double.class, "thuHrs", false, "THU_HRS");
        public final static Property FriStatus = new Property(119, int.class, "friStatus", false, "FRI_STATUS");
        public final static Property FriHrs = new Property(120, Double.class, "friHrs", false, "FRI_HRS");
        public final static Property SatStatus = new Property(121, int.class, "satStatus", false, "SAT_STATUS");
        public final static Property SatHrs = new Property(122, Double.class, "satHrs", false, "SAT_HRS");
        public final static Property SunStatus = new Property(123, int.class, "sunStatus", false, "SUN_STATUS");
        public final static Property SunHrs = new Property(124, Double.class, "sunHrs", false, "SUN_HRS");
        public final static Property EnableWeeklyTimeReport = new Property(125, int.class, "enableWeeklyTimeReport", false, "ENABLE_WEEKLY_TIME_REPORT");
        public final static Property AccountFirst = new Property(126, int.class, "accountFirst", false, "ACCOUNT_FIRST");
        public final static Property EnablePasscode = new Property(127, int.class, "enablePasscode", false, "ENABLE_PASSCODE");
        public final static Property PrivacyPolicy = new Property(128, String.class, "privacyPolicy", false, "PRIVACY_POLICY");
        public final static Property TermsConditions = new Property(129, String.class, "termsConditions", false, "TERMS_CONDITIONS");
        public final static Property EnablePoolCars = new Property(130, int.class, "enablePoolCars", false, "ENABLE_POOL_CARS");
        public final static Property PoolCarsDim = new Property(131, int.class, "poolCarsDim", false, "POOL_CARS_DIM");
        public final static Property Dim99Default = new Property(132, String.class, "dim99Default", false, "DIM99_DEFAULT");
        public final static Property EnableVatOcr = new Property(133, int.class, "enableVatOcr", false, "ENABLE_VAT_OCR");
        public final static Property EnableImsAccounting = new Property(134, int.class, "enableImsAccounting", false, "ENABLE_IMS_ACCOUNTING");
        public final static Property EnableWorkHome = new Property(135, int.class, "enableWorkHome", false, "ENABLE_WORK_HOME");
        public final static Property EnablePDLinesLite = new Property(136, int.class, "enablePDLinesLite", false, "ENABLE_PDLINES_LITE");
        /**
         * Ordinal 137 is the highest. A new property would take 138 and would need a matching
         * column in createTable, a bind at parameter 139 in both bindValues overloads, a read at
         * offset + 138 in both readEntity methods, and a matching User constructor argument.
         */
        public final static Property EnablePasscodeFaceTouchId = new Property(137, int.class, "enablePasscodeFaceTouchId", false, "ENABLE_PASSCODE_FACE_TOUCH_ID");
    }

    /**
     * The converters are per-DAO instances shared by both bindValues overloads and both readEntity
     * methods. Every call site checks for null before calling them, so they only ever see non-null
     * values, and null maps directly to SQL NULL.
     */
    private final TypesOfMileageToStringConverter typesOfMileageConverter = new TypesOfMileageToStringConverter();
    /**
     * Handles the dimsWithSplit list. Its text is bound at parameter 72 and read back from offset
     * + 71.
     */
    private final ListToStringConverter listConverter = new ListToStringConverter();
    /**
     * Handles the SOLUTION column. Its text is bound at parameter 89 and read back from offset +
     * 88.
     */
    private final SolutionConverter solutionConverter = new SolutionConverter();

    /** Standard constructor. */
    public UserDao(DaoConfig config) {
        // The DaoConfig supplies the database handle and the table and column metadata that the
        // base class uses to prepare its statements for this table.
        super(config);
    }

    /** Standard constructor with DaoSession. */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        // This variant also hands the owning DaoSession to the base class. Nothing in this class
        // reads the session itself.
        super(config, daoSession);
    }

    /** Creates the underlying database structure for this DAO. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Builds a single CREATE TABLE statement as one string. Each column name must equal the
        // column name in the matching Property. The SQL type follows the property type: int
        // becomes INTEGER NOT NULL, String becomes TEXT, Double becomes REAL, and the Long id
        // becomes INTEGER PRIMARY KEY.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        // When ifNotExists is true, the statement starts CREATE TABLE IF NOT EXISTS "USER" and
        // does nothing if the table is already there. That holds even if the existing table lacks
        // some column listed here, so running this again never adds new columns to an old table.
        if (ifNotExists) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append("\"USER\" (");
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite row id. AUTOINCREMENT stops the
        // ids of deleted rows from being handed out again, and a NULL bound to _id on insert lets
        // SQLite pick the next id.
        sb.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        // EMPLOYEE_ID and NAME share one append. All the appends join into one statement, so how
        // the text is split across calls has no effect on the SQL.
        sb.append("\"EMPLOYEE_ID\" TEXT,\"NAME\" TEXT,");
        // Columns marked NOT NULL back the primitive int properties. bindValues always binds those
        // properties, so every insert satisfies the constraint, and readEntity reads them with
        // getInt without an isNull check.
        sb.append("\"DISABLE_CASH\" INTEGER NOT NULL ,");
        sb.append("\"DISABLE_CARD\" INTEGER NOT NULL ,");
        sb.append("\"ENFORCE_DETAILS\" INTEGER NOT NULL ,");
        sb.append("\"CURRENCY_DEFAULT\" TEXT,");
        sb.append("\"COUNTRY_DEFAULT\" TEXT,");
        sb.append("\"DISTANCE_UNIT\" TEXT,");
        sb.append("\"DIM1_DEFAULT\" TEXT,");
        sb.append("\"DIM2_DEFAULT\" TEXT,");
        sb.append("\"DIM3_DEFAULT\" TEXT,");
        sb.append("\"DIM4_DEFAULT\" TEXT,");
        sb.append("\"DIM5_DEFAULT\" TEXT,");
        sb.append("\"DIM6_DEFAULT\" TEXT,");
        sb.append("\"DIM7_DEFAULT\" TEXT,");
        sb.append("\"DIM8_DEFAULT\" TEXT,");
        sb.append("\"DIM9_DEFAULT\" TEXT,");
        sb.append("\"JPG_COMPRESSION_RATE\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MULT_PICTURES\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_HANDLE_UNPROCESSED\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_TRIPMETER\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_DECIMALS\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_ADD_TO_EXPENSE_REPORT\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_TIME\" INTEGER NOT NULL ,");
        sb.append("\"SHOW_REPORTS_BALANCE\" INTEGER NOT NULL ,");
        sb.append("\"SHOW_REPORTS_TRANSACTIONS\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_PD_EXTRA_HOURS\" INTEGER NOT NULL ,");
        sb.append("\"PD_PROFILE_DEFAULT\" TEXT,");
        sb.append("\"ENABLE_PD_EDIT_PROFILE\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_PD_LINES\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_DAYDE_DUCTIONS\" INTEGER NOT NULL ,");
        sb.append("\"PD_MANDATORY_REQUIRED\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_EXPENSES\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_MILEAGE\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_TIME\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_PER_DIEM\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_APPROVE\" INTEGER NOT NULL ,");
        // REAL without NOT NULL, matching the boxed Double property, so a missing approval limit
        // is stored as NULL rather than as zero.
        sb.append("\"APPROVAL_MAX\" REAL,");
        sb.append("\"ENABLE_EDIT\" INTEGER NOT NULL ,");
        // Holds the converter's string form of the whole mileage-types object in one TEXT column,
        // not one column per mileage type.
        sb.append("\"TYPES_OF_MILEAGE\" TEXT,");
        sb.append("\"ENABLE_TYPES_OF_MILEAGE\" INTEGER NOT NULL ,");
        sb.append("\"ENDABLE_ADDITIONS\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_PASSENGERS\" INTEGER NOT NULL ,");
        sb.append("\"VEHICLE_DEFAULT\" TEXT,");
        sb.append("\"ENABLE_MODULE_TRAVEL_PAY\" INTEGER NOT NULL ,");
        sb.append("\"HOME_EMS\" TEXT,");
        sb.append("\"ENABLE_FORCE_DIM\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_FORCE_DIM_YN\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_DIM_ON_ADVANCE\" INTEGER NOT NULL ,");
        // Each Value/Text pair is laid out as an INTEGER NOT NULL column followed by a TEXT
        // column, in the same order as the Properties ordinals 50 to 59.
        sb.append("\"MIN_LENGTH_VALUE\" INTEGER NOT NULL ,");
        sb.append("\"MIN_LENGTH_TEXT\" TEXT,");
        sb.append("\"USE_NUMBER_VALUE\" INTEGER NOT NULL ,");
        sb.append("\"USE_NUMBER_TEXT\" TEXT,");
        sb.append("\"USE_UCASE_VALUE\" INTEGER NOT NULL ,");
        sb.append("\"USE_UCASE_TEXT\" TEXT,");
        sb.append("\"USE_LCASE_VALUE\" INTEGER NOT NULL ,");
        sb.append("\"USE_LCASE_TEXT\" TEXT,");
        sb.append("\"USE_SPECIAL_VALUE\" INTEGER NOT NULL ,");
        sb.append("\"USE_SPECIAL_TEXT\" TEXT,");
        sb.append("\"ENABLE_SUBMIT\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_TRAVEL_MANAGEMENT\" INTEGER NOT NULL ,");
        sb.append("\"TRAVEL_MANAGEMENT_LINK\" TEXT,");
        sb.append("\"ENABLE_MODULE_ADVANCE\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_AUTHORIZER_EDIT\" INTEGER NOT NULL ,");
        sb.append("\"SINGLE_EXPENSE\" INTEGER NOT NULL ,");
        sb.append("\"SINGLE_MILEAGE\" INTEGER NOT NULL ,");
        sb.append("\"SINGLE_PER_DIEM\" INTEGER NOT NULL ,");
        sb.append("\"SINGLE_UNIT\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_SECRETARY\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_SPLIT_ON_DIMS\" INTEGER NOT NULL ,");
        // A single TEXT column for the whole list. Its content is whatever listConverter produces,
        // so the list can only be inspected in SQL as that text.
        sb.append("\"DIMS_WITH_SPLIT\" TEXT,");
        sb.append("\"DIM_SPLIT_MAX\" INTEGER NOT NULL ,");
        sb.append("\"APP_VERSION\" TEXT,");
        sb.append("\"UNSUPPORTED_VERSION\" INTEGER NOT NULL ,");
        sb.append("\"LATEST_ANDROID\" TEXT,");
        sb.append("\"NEWS\" TEXT,");
        sb.append("\"IMAGE_SIZE\" INTEGER NOT NULL ,");
        sb.append("\"OOO_ACTIVE\" INTEGER NOT NULL ,");
        sb.append("\"OOO_DATE_FROM\" TEXT,");
        sb.append("\"OOO_DATE_TO\" TEXT,");
        sb.append("\"OOO_APPROVER\" TEXT,");
        sb.append("\"REG_NO_DEFAULT\" TEXT,");
        sb.append("\"ENABLE_MODULE_REPORTS\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_APPROVER_FORWARD\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_APPROVER_CHANGE\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_ACCOUNT_ATTACH_REQ\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_FILTERED_DIM\" INTEGER NOT NULL ,");
        // TEXT produced by solutionConverter. Changing the converter's format changes how existing
        // rows decode when they are read back.
        sb.append("\"SOLUTION\" TEXT,");
        sb.append("\"AUTHORIZER\" TEXT,");
        sb.append("\"PLATFORM\" TEXT,");
        sb.append("\"SUBSCRIPTION\" INTEGER NOT NULL ,");
        sb.append("\"TRANS_COUNT\" INTEGER NOT NULL ,");
        sb.append("\"TRANS_COUNT_FREE\" INTEGER NOT NULL ,");
        sb.append("\"ACCOUNT_CREATED\" TEXT,");
        sb.append("\"SINGLE_ADVANCE\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_CASH_RATE_CHANGE\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_UNIT\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_INVOICES\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_MODULE_PARTNER_PAGE\" INTEGER NOT NULL ,");
        sb.append("\"PARTNER_MENU_PAY\" TEXT,");
        sb.append("\"RECEIPT_PATH\" TEXT,");
        sb.append("\"ENABLE_IMAGE_DATA\" INTEGER NOT NULL ,");
        sb.append("\"NGO\" INTEGER NOT NULL ,");
        sb.append("\"PHONE\" TEXT,");
        sb.append("\"EMAIL\" TEXT,");
        sb.append("\"MEMBERSHIP\" TEXT,");
        sb.append("\"PERSONALID\" TEXT,");
        sb.append("\"BANK_ACCOUNT\" TEXT,");
        sb.append("\"SWIFT\" TEXT,");
        sb.append("\"WORK_HOME\" REAL,");
        // Each weekday adds a NOT NULL status column and a nullable REAL hours column, so a row
        // can record a status for a day with no hours set.
        sb.append("\"MON_STATUS\" INTEGER NOT NULL ,");
        sb.append("\"MON_HRS\" REAL,");
        sb.append("\"TUE_STATUS\" INTEGER NOT NULL ,");
        sb.append("\"TUE_HRS\" REAL,");
        sb.append("\"WED_STATUS\" INTEGER NOT NULL ,");
        sb.append("\"WED_HRS\" REAL,");
        sb.append("\"THU_STATUS\" INTEGER NOT NULL ,");
        sb.append("\"THU_HRS\" REAL,");
        sb.append("\"FRI_STATUS\" INTEGER NOT NULL ,");
        sb.append("\"FRI_HRS\" REAL,");
        sb.append("\"SAT_STATUS\" INTEGER NOT NULL ,");
        sb.append("\"SAT_HRS\" REAL,");
        sb.append("\"SUN_STATUS\" INTEGER NOT NULL ,");
        sb.append("\"SUN_HRS\" REAL,");
        sb.append("\"ENABLE_WEEKLY_TIME_REPORT\" INTEGER NOT NULL ,");
        sb.append("\"ACCOUNT_FIRST\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_PASSCODE\" INTEGER NOT NULL ,");
        sb.append("\"PRIVACY_POLICY\" TEXT,");
        sb.append("\"TERMS_CONDITIONS\" TEXT,");
        sb.append("\"ENABLE_POOL_CARS\" INTEGER NOT NULL ,");
        sb.append("\"POOL_CARS_DIM\" INTEGER NOT NULL ,");
        sb.append("\"DIM99_DEFAULT\" TEXT,");
        sb.append("\"ENABLE_VAT_OCR\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_IMS_ACCOUNTING\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_WORK_HOME\" INTEGER NOT NULL ,");
        sb.append("\"ENABLE_PDLINES_LITE\" INTEGER NOT NULL ,");
        // The last column closes the parenthesis and ends the statement. Appending a column means
        // adding a comma here and moving the closing text onto the new entry.
        sb.append("\"ENABLE_PASSCODE_FACE_TOUCH_ID\" INTEGER NOT NULL );");
        // The DDL runs directly through execSQL. An SQL error propagates to the caller, for
        // example creating the table again with ifNotExists false.
        db.execSQL(sb.toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Quotes the table name the same way createTable does. With ifExists false, dropping a
        // missing table is an error; with true, it is a no-op. Either way the drop discards every
        // stored User row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from one User, binding parameter n from the
     * property at ordinal n - 1; for example Name, at ordinal 2, goes to parameter 3. Nullable
     * fields are bound only when non-null, and primitives are always bound. The base class
     * prepares the statement, so its column order has to match these indices.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // A prepared statement can be reused for many rows. Clearing first makes every parameter
        // skipped below because its field is null go in as SQL NULL, instead of keeping the value
        // bound for the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, which on insert lets SQLite assign the next _id. A
        // non-null id writes the row under that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each String field follows the same pattern: read it once into a local, bind it only when
        // non-null, and otherwise leave the cleared parameter NULL. An empty string is not null,
        // so it is stored as empty TEXT.
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // int getters widen to long for bindLong. A value of 1 is stored as INTEGER 1 and comes
        // back through getInt as 1, and every int fits in SQLite's 64-bit integer.
        stmt.bindLong(4, entity.getDisableCash());
        stmt.bindLong(5, entity.getDisableCard());
        stmt.bindLong(6, entity.getEnforceDetails());
 
        String currencyDefault = entity.getCurrencyDefault();
        if (currencyDefault != null) {
            stmt.bindString(7, currencyDefault);
        }
 
        String countryDefault = entity.getCountryDefault();
        if (countryDefault != null) {
            stmt.bindString(8, countryDefault);
        }
 
        String distanceUnit = entity.getDistanceUnit();
        if (distanceUnit != null) {
            stmt.bindString(9, distanceUnit);
        }
 
        // Dim1Default through Dim9Default bind at parameters 10 to 18, which is the digit in the
        // name plus 9, always one above their ordinals 9 to 17.
        String dim1Default = entity.getDim1Default();
        if (dim1Default != null) {
            stmt.bindString(10, dim1Default);
        }
 
        String dim2Default = entity.getDim2Default();
        if (dim2Default != null) {
            stmt.bindString(11, dim2Default);
        }
 
        String dim3Default = entity.getDim3Default();
        if (dim3Default != null) {
            stmt.bindString(12, dim3Default);
        }
 
        String dim4Default = entity.getDim4Default();
        if (dim4Default != null) {
            stmt.bindString(13, dim4Default);
        }
 
        String dim5Default = entity.getDim5Default();
        if (dim5Default != null) {
            stmt.bindString(14, dim5Default);
        }
 
        String dim6Default = entity.getDim6Default();
        if (dim6Default != null) {
            stmt.bindString(15, dim6Default);
        }
 
        String dim7Default = entity.getDim7Default();
        if (dim7Default != null) {
            stmt.bindString(16, dim7Default);
        }
 
        String dim8Default = entity.getDim8Default();
        if (dim8Default != null) {
            stmt.bindString(17, dim8Default);
        }
 
        String dim9Default = entity.getDim9Default();
        if (dim9Default != null) {
            stmt.bindString(18, dim9Default);
        }
        // The run of int flags from parameter 19 to 28 is bound without any condition, because
        // their NOT NULL columns need a value on every insert.
        stmt.bindLong(19, entity.getJpgCompressionRate());
        stmt.bindLong(20, entity.getEnableMultPictures());
        stmt.bindLong(21, entity.getEnableHandleUnprocessed());
        stmt.bindLong(22, entity.getEnableTripmeter());
        stmt.bindLong(23, entity.getEnableDecimals());
        stmt.bindLong(24, entity.getEnableAddToExpenseReport());
        stmt.bindLong(25, entity.getEnableTime());
        stmt.bindLong(26, entity.getShowReportsBalance());
        stmt.bindLong(27, entity.getShowReportsTransactions());
        stmt.bindLong(28, entity.getEnablePdExtraHours());
 
        String pdProfileDefault = entity.getPdProfileDefault();
        if (pdProfileDefault != null) {
            stmt.bindString(29, pdProfileDefault);
        }
        stmt.bindLong(30, entity.getEnablePdEditProfile());
        stmt.bindLong(31, entity.getEnablePdLines());
        stmt.bindLong(32, entity.getEnableDaydeDuctions());
        stmt.bindLong(33, entity.getPdMandatoryRequired());
        stmt.bindLong(34, entity.getEnableModuleExpenses());
        stmt.bindLong(35, entity.getEnableModuleMileage());
        stmt.bindLong(36, entity.getEnableModuleTime());
        stmt.bindLong(37, entity.getEnableModulePerDiem());
        stmt.bindLong(38, entity.getEnableModuleApprove());
 
        // Double fields use bindDouble only when non-null. That keeps null and 0.0 distinct after
        // a round trip through readEntity's isNull check.
        Double approvalMax = entity.getApprovalMax();
        if (approvalMax != null) {
            stmt.bindDouble(39, approvalMax);
        }
        stmt.bindLong(40, entity.getEnableEdit());
 
        // The mileage-types object is converted to text only when present. A null object leaves
        // parameter 41 NULL, and readEntity turns that back into null without calling the
        // converter.
        TypesOfMileage typesOfMileage = entity.getTypesOfMileage();
        if (typesOfMileage != null) {
            stmt.bindString(41, typesOfMileageConverter.convertToDatabaseValue(typesOfMileage));
        }
        stmt.bindLong(42, entity.getEnableTypesOfMileage());
        stmt.bindLong(43, entity.getEndableAdditions());
        stmt.bindLong(44, entity.getEnablePassengers());
 
        String vehicleDefault = entity.getVehicleDefault();
        if (vehicleDefault != null) {
            stmt.bindString(45, vehicleDefault);
        }
        stmt.bindLong(46, entity.getEnableModuleTravelPay());
 
        String homeEms = entity.getHomeEms();
        if (homeEms != null) {
            stmt.bindString(47, homeEms);
        }
        stmt.bindLong(48, entity.getEnableForceDim());
        stmt.bindLong(49, entity.getEnableForceDimYn());
        stmt.bindLong(50, entity.getEnableDimOnAdvance());
        stmt.bindLong(51, entity.getMinLengthValue());
 
        // In the Value/Text pairs, each int Value sits at an odd parameter from 51 to 59 and is
        // always bound. Each Text sits at the even parameter after it, from 52 to 60, and is bound
        // only when non-null.
        String minLengthText = entity.getMinLengthText();
        if (minLengthText != null) {
            stmt.bindString(52, minLengthText);
        }
        stmt.bindLong(53, entity.getUseNumberValue());
 
        String useNumberText = entity.getUseNumberText();
        if (useNumberText != null) {
            stmt.bindString(54, useNumberText);
        }
        stmt.bindLong(55, entity.getUseUCaseValue());
 
        String useUCaseText = entity.getUseUCaseText();
        if (useUCaseText != null) {
            stmt.bindString(56, useUCaseText);
        }
        stmt.bindLong(57, entity.getUseLCaseValue());
 
        String useLCaseText = entity.getUseLCaseText();
        if (useLCaseText != null) {
            stmt.bindString(58, useLCaseText);
        }
        stmt.bindLong(59, entity.getUseSpecialValue());
 
        String useSpecialText = entity.getUseSpecialText();
        if (useSpecialText != null) {
            stmt.bindString(60, useSpecialText);
        }
        stmt.bindLong(61, entity.getEnableSubmit());
        stmt.bindLong(62, entity.getEnableModuleTravelManagement());
 
        String travelManagementLink = entity.getTravelManagementLink();
        if (travelManagementLink != null) {
            stmt.bindString(63, travelManagementLink);
        }
        stmt.bindLong(64, entity.getEnableModuleAdvance());
        stmt.bindLong(65, entity.getEnableModuleAuthorizerEdit());
        stmt.bindLong(66, entity.getSingleExpense());
        stmt.bindLong(67, entity.getSingleMileage());
        stmt.bindLong(68, entity.getSinglePerDiem());
        stmt.bindLong(69, entity.getSingleUnit());
        stmt.bindLong(70, entity.getEnableModuleSecretary());
        stmt.bindLong(71, entity.getEnableSplitOnDims());
 
        // The list is converted into a single string for parameter 72. A null list stays NULL, so
        // null and an empty list are kept apart unless the converter itself maps an empty list to
        // NULL.
        ArrayList<String> dimsWithSplit = entity.getDimsWithSplit();
        if (dimsWithSplit != null) {
            stmt.bindString(72, listConverter.convertToDatabaseValue(dimsWithSplit));
        }
        stmt.bindLong(73, entity.getDimSplitMax());
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(74, appVersion);
        }
        stmt.bindLong(75, entity.getUnsupportedVersion());
 
        String latestAndroid = entity.getLatestAndroid();
        if (latestAndroid != null) {
            stmt.bindString(76, latestAndroid);
        }
 
        String news = entity.getNews();
        if (news != null) {
            stmt.bindString(77, news);
        }
        stmt.bindLong(78, entity.getImageSize());
        stmt.bindLong(79, entity.getOooActive());
 
        // Both date strings are bound exactly as held by the entity, at parameters 80 and 81,
        // without parsing or reformatting.
        String oooDateFrom = entity.getOooDateFrom();
        if (oooDateFrom != null) {
            stmt.bindString(80, oooDateFrom);
        }
 
        String oooDateTo = entity.getOooDateTo();
        if (oooDateTo != null) {
            stmt.bindString(81, oooDateTo);
        }
 
        String oooApprover = entity.getOooApprover();
        if (oooApprover != null) {
            stmt.bindString(82, oooApprover);
        }
 
        String regNoDefault = entity.getRegNoDefault();
        if (regNoDefault != null) {
            stmt.bindString(83, regNoDefault);
        }
        stmt.bindLong(84, entity.getEnableModuleReports());
        stmt.bindLong(85, entity.getEnableApproverForward());
        stmt.bindLong(86, entity.getEnableApproverChange());
        stmt.bindLong(87, entity.getEnableAccountAttachReq());
        stmt.bindLong(88, entity.getEnableFilteredDim());
 
        // A non-null Solution is passed through solutionConverter and stored as text at parameter
        // 89. A null one leaves the column NULL.
        Solution solution = entity.getSolution();
        if (solution != null) {
            stmt.bindString(89, solutionConverter.convertToDatabaseValue(solution));
        }
 
        String authorizer = entity.getAuthorizer();
        if (authorizer != null) {
            stmt.bindString(90, authorizer);
        }
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(91, platform);
        }
        // Subscription and the two count fields are primitives bound at parameters 92 to 94. A
        // count of 0 is stored as 0, since these fields cannot express null.
        stmt.bindLong(92, entity.getSubscription());
        stmt.bindLong(93, entity.getTransCount());
        stmt.bindLong(94, entity.getTransCountFree());
 
        String accountCreated = entity.getAccountCreated();
        if (accountCreated != null) {
            stmt.bindString(95, accountCreated);
        }
        stmt.bindLong(96, entity.getSingleAdvance());
        stmt.bindLong(97, entity.getEnableCashRateChange());
        stmt.bindLong(98, entity.getEnableModuleUnit());
        stmt.bindLong(99, entity.getEnableModuleInvoices());
        stmt.bindLong(100, entity.getEnableModulePartnerPage());
 
        String partnerMenuPay = entity.getPartnerMenuPay();
        if (partnerMenuPay != null) {
            stmt.bindString(101, partnerMenuPay);
        }
 
        String receiptPath = entity.getReceiptPath();
        if (receiptPath != null) {
            stmt.bindString(102, receiptPath);
        }
        stmt.bindLong(103, entity.getEnableImageData());
        stmt.bindLong(104, entity.getNgo());
 
        // Phone, email, membership, personalid, bankAccount and swift are six consecutive String
        // fields bound at parameters 105 to 110, each only when non-null.
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(105, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(106, email);
        }

        String membership = entity.getMembership();
        if (membership != null) {
            stmt.bindString(107, membership);
        }
 
        String personalid = entity.getPersonalid();
        if (personalid != null) {
            stmt.bindString(108, personalid);
        }
 
        String bankAccount = entity.getBankAccount();
        if (bankAccount != null) {
            stmt.bindString(109, bankAccount);
        }

        String swift = entity.getSwift();
        if (swift != null) {
            stmt.bindString(110, swift);
        }
 
        // workHome is bound at parameter 111 only when set, and it has no status partner of its
        // own.
        Double workHome = entity.getWorkHome();
        if (workHome != null) {
            stmt.bindDouble(111, workHome);
        }
        // Weekday pairs alternate from here. The always-bound statuses take the even parameters
        // 112 to 124, and the nullable hours take the odd parameters 113 to 125.
        stmt.bindLong(112, entity.getMonStatus());

        Double monHrs = entity.getMonHrs();
        if (monHrs != null) {
            stmt.bindDouble(113, monHrs);
        }
        stmt.bindLong(114, entity.getTueStatus());

        Double tueHrs = entity.getTueHrs();
        if (tueHrs != null) {
            stmt.bindDouble(115, tueHrs);
        }
        stmt.bindLong(116, entity.getWedStatus());

        Double wedHrs = entity.getWedHrs();
        if (wedHrs != null) {
            stmt.bindDouble(117, wedHrs);
        }
        stmt.bindLong(118, entity.getThuStatus());

        Double thuHrs = entity.getThuHrs();
        if (thuHrs != null) {
            stmt.bindDouble(119, thuHrs);
        }
        stmt.bindLong(120, entity.getFriStatus());

        Double friHrs = entity.getFriHrs();
        if (friHrs != null) {
            stmt.bindDouble(121, friHrs);
        }
        stmt.bindLong(122, entity.getSatStatus());

        Double satHrs = entity.getSatHrs();
        if (satHrs != null) {
            stmt.bindDouble(123, satHrs);
        }
        stmt.bindLong(124, entity.getSunStatus());

        Double sunHrs = entity.getSunHrs();
        if (sunHrs != null) {
            stmt.bindDouble(125, sunHrs);
        }
        stmt.bindLong(126, entity.getEnableWeeklyTimeReport());
        stmt.bindLong(127, entity.getAccountFirst());
        stmt.bindLong(128, entity.getEnablePasscode());

        String privacyPolicy = entity.getPrivacyPolicy();
        if (privacyPolicy != null) {
            stmt.bindString(129, privacyPolicy);
        }
 
        String termsConditions = entity.getTermsConditions();
        if (termsConditions != null) {
            stmt.bindString(130, termsConditions);
        }

        // The two pool-car ints are always bound at 131 and 132. They are followed by dim99Default
        // at 133, a TEXT column at ordinal 132 that is separate from the Dim1 to Dim9 run at 10 to
        // 18.
        stmt.bindLong(131, entity.getEnablePoolCars());
        stmt.bindLong(132, entity.getPoolCarsDim());
        String dim99Default = entity.getDim99Default();
        if (dim99Default != null) {
            stmt.bindString(133, dim99Default);
        }
        stmt.bindLong(134, entity.getEnableVatOcr());
        stmt.bindLong(135, entity.getEnableImsAccounting());
        stmt.bindLong(136, entity.getEnableWorkHome());
        stmt.bindLong(137, entity.getEnablePDLinesLite());
        // Parameter 138 is the last one and matches ordinal 137. Every parameter from 1 to 138 is
        // either bound in this method or left NULL by clearBindings.
        stmt.bindLong(138, entity.getEnablePasscodeFaceTouchId());

    }

    /**
     * Applies the same mapping as the DatabaseStatement overload, but to Android's own
     * SQLiteStatement. The base class calls one overload or the other depending on the statement
     * it holds, so the two bodies must change together, or one User would be stored differently
     * depending on which path ran.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing matters most for the nullable columns. Without it, a User whose email is null
        // would be written with the email bound for the previous User on this same statement.
        stmt.clearBindings();

        // As in the other overload, the id is bound only when present, so an insert with a null id
        // receives an AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getDisableCash());
        stmt.bindLong(5, entity.getDisableCard());
        stmt.bindLong(6, entity.getEnforceDetails());
 
        String currencyDefault = entity.getCurrencyDefault();
        if (currencyDefault != null) {
            stmt.bindString(7, currencyDefault);
        }
 
        String countryDefault = entity.getCountryDefault();
        if (countryDefault != null) {
            stmt.bindString(8, countryDefault);
        }
 
        String distanceUnit = entity.getDistanceUnit();
        if (distanceUnit != null) {
            stmt.bindString(9, distanceUnit);
        }
 
        String dim1Default = entity.getDim1Default();
        if (dim1Default != null) {
            stmt.bindString(10, dim1Default);
        }
 
        String dim2Default = entity.getDim2Default();
        if (dim2Default != null) {
            stmt.bindString(11, dim2Default);
        }
 
        String dim3Default = entity.getDim3Default();
        if (dim3Default != null) {
            stmt.bindString(12, dim3Default);
        }
 
        String dim4Default = entity.getDim4Default();
        if (dim4Default != null) {
            stmt.bindString(13, dim4Default);
        }
 
        String dim5Default = entity.getDim5Default();
        if (dim5Default != null) {
            stmt.bindString(14, dim5Default);
        }
 
        String dim6Default = entity.getDim6Default();
        if (dim6Default != null) {
            stmt.bindString(15, dim6Default);
        }
 
        String dim7Default = entity.getDim7Default();
        if (dim7Default != null) {
            stmt.bindString(16, dim7Default);
        }
 
        String dim8Default = entity.getDim8Default();
        if (dim8Default != null) {
            stmt.bindString(17, dim8Default);
        }
 
        String dim9Default = entity.getDim9Default();
        if (dim9Default != null) {
            stmt.bindString(18, dim9Default);
        }
        stmt.bindLong(19, entity.getJpgCompressionRate());
        stmt.bindLong(20, entity.getEnableMultPictures());
        stmt.bindLong(21, entity.getEnableHandleUnprocessed());
        stmt.bindLong(22, entity.getEnableTripmeter());
        stmt.bindLong(23, entity.getEnableDecimals());
        stmt.bindLong(24, entity.getEnableAddToExpenseReport());
        stmt.bindLong(25, entity.getEnableTime());
        stmt.bindLong(26, entity.getShowReportsBalance());
        stmt.bindLong(27, entity.getShowReportsTransactions());
        stmt.bindLong(28, entity.getEnablePdExtraHours());
 
        String pdProfileDefault = entity.getPdProfileDefault();
        if (pdProfileDefault != null) {
            stmt.bindString(29, pdProfileDefault);
        }
        stmt.bindLong(30, entity.getEnablePdEditProfile());
        stmt.bindLong(31, entity.getEnablePdLines());
        stmt.bindLong(32, entity.getEnableDaydeDuctions());
        stmt.bindLong(33, entity.getPdMandatoryRequired());
        stmt.bindLong(34, entity.getEnableModuleExpenses());
        stmt.bindLong(35, entity.getEnableModuleMileage());
        stmt.bindLong(36, entity.getEnableModuleTime());
        stmt.bindLong(37, entity.getEnableModulePerDiem());
        stmt.bindLong(38, entity.getEnableModuleApprove());
 
        Double approvalMax = entity.getApprovalMax();
        if (approvalMax != null) {
            stmt.bindDouble(39, approvalMax);
        }
        stmt.bindLong(40, entity.getEnableEdit());
 
        // Uses the same shared typesOfMileageConverter instance as the other overload, so both
        // write paths produce identical text for the same object.
        TypesOfMileage typesOfMileage = entity.getTypesOfMileage();
        if (typesOfMileage != null) {
            stmt.bindString(41, typesOfMileageConverter.convertToDatabaseValue(typesOfMileage));
        }
        stmt.bindLong(42, entity.getEnableTypesOfMileage());
        stmt.bindLong(43, entity.getEndableAdditions());
        stmt.bindLong(44, entity.getEnablePassengers());
 
        String vehicleDefault = entity.getVehicleDefault();
        if (vehicleDefault != null) {
            stmt.bindString(45, vehicleDefault);
        }
        stmt.bindLong(46, entity.getEnableModuleTravelPay());
 
        String homeEms = entity.getHomeEms();
        if (homeEms != null) {
            stmt.bindString(47, homeEms);
        }
        stmt.bindLong(48, entity.getEnableForceDim());
        stmt.bindLong(49, entity.getEnableForceDimYn());
        stmt.bindLong(50, entity.getEnableDimOnAdvance());
        stmt.bindLong(51, entity.getMinLengthValue());
 
        String minLengthText = entity.getMinLengthText();
        if (minLengthText != null) {
            stmt.bindString(52, minLengthText);
        }
        stmt.bindLong(53, entity.getUseNumberValue());
 
        String useNumberText = entity.getUseNumberText();
        if (useNumberText != null) {
            stmt.bindString(54, useNumberText);
        }
        stmt.bindLong(55, entity.getUseUCaseValue());
 
        String useUCaseText = entity.getUseUCaseText();
        if (useUCaseText != null) {
            stmt.bindString(56, useUCaseText);
        }
        stmt.bindLong(57, entity.getUseLCaseValue());
 
        String useLCaseText = entity.getUseLCaseText();
        if (useLCaseText != null) {
            stmt.bindString(58, useLCaseText);
        }
        stmt.bindLong(59, entity.getUseSpecialValue());
 
        String useSpecialText = entity.getUseSpecialText();
        if (useSpecialText != null) {
            stmt.bindString(60, useSpecialText);
        }
        stmt.bindLong(61, entity.getEnableSubmit());
        stmt.bindLong(62, entity.getEnableModuleTravelManagement());
 
        String travelManagementLink = entity.getTravelManagementLink();
        if (travelManagementLink != null) {
            stmt.bindString(63, travelManagementLink);
        }
        stmt.bindLong(64, entity.getEnableModuleAdvance());
        stmt.bindLong(65, entity.getEnableModuleAuthorizerEdit());
        stmt.bindLong(66, entity.getSingleExpense());
        stmt.bindLong(67, entity.getSingleMileage());
        stmt.bindLong(68, entity.getSinglePerDiem());
        stmt.bindLong(69, entity.getSingleUnit());
        stmt.bindLong(70, entity.getEnableModuleSecretary());
        stmt.bindLong(71, entity.getEnableSplitOnDims());
 
        // The list is converted and bound at parameter 72 here, just as in the DatabaseStatement
        // overload. A different index here would put the list into another column.
        ArrayList<String> dimsWithSplit = entity.getDimsWithSplit();
        if (dimsWithSplit != null) {
            stmt.bindString(72, listConverter.convertToDatabaseValue(dimsWithSplit));
        }
        stmt.bindLong(73, entity.getDimSplitMax());
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(74, appVersion);
        }
        stmt.bindLong(75, entity.getUnsupportedVersion());
 
        String latestAndroid = entity.getLatestAndroid();
        if (latestAndroid != null) {
            stmt.bindString(76, latestAndroid);
        }
 
        String news = entity.getNews();
        if (news != null) {
            stmt.bindString(77, news);
        }
        stmt.bindLong(78, entity.getImageSize());
        stmt.bindLong(79, entity.getOooActive());
 
        String oooDateFrom = entity.getOooDateFrom();
        if (oooDateFrom != null) {
            stmt.bindString(80, oooDateFrom);
        }
 
        String oooDateTo = entity.getOooDateTo();
        if (oooDateTo != null) {
            stmt.bindString(81, oooDateTo);
        }
 
        String oooApprover = entity.getOooApprover();
        if (oooApprover != null) {
            stmt.bindString(82, oooApprover);
        }
 
        String regNoDefault = entity.getRegNoDefault();
        if (regNoDefault != null) {
            stmt.bindString(83, regNoDefault);
        }
        stmt.bindLong(84, entity.getEnableModuleReports());
        stmt.bindLong(85, entity.getEnableApproverForward());
        stmt.bindLong(86, entity.getEnableApproverChange());
        stmt.bindLong(87, entity.getEnableAccountAttachReq());
        stmt.bindLong(88, entity.getEnableFilteredDim());
 
        // The Solution goes to parameter 89 through solutionConverter, matching the other overload
        // and the read at offset + 88.
        Solution solution = entity.getSolution();
        if (solution != null) {
            stmt.bindString(89, solutionConverter.convertToDatabaseValue(solution));
        }
 
        String authorizer = entity.getAuthorizer();
        if (authorizer != null) {
            stmt.bindString(90, authorizer);
        }
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(91, platform);
        }
        stmt.bindLong(92, entity.getSubscription());
        stmt.bindLong(93, entity.getTransCount());
        stmt.bindLong(94, entity.getTransCountFree());

        String accountCreated = entity.getAccountCreated();
        if (accountCreated != null) {
            stmt.bindString(95, accountCreated);
        }
        stmt.bindLong(96, entity.getSingleAdvance());
        stmt.bindLong(97, entity.getEnableCashRateChange());
        stmt.bindLong(98, entity.getEnableModuleUnit());
        stmt.bindLong(99, entity.getEnableModuleInvoices());
        stmt.bindLong(100, entity.getEnableModulePartnerPage());
 
        String partnerMenuPay = entity.getPartnerMenuPay();
        if (partnerMenuPay != null) {
            stmt.bindString(101, partnerMenuPay);
        }
 
        String receiptPath = entity.getReceiptPath();
        if (receiptPath != null) {
            stmt.bindString(102, receiptPath);
        }
        stmt.bindLong(103, entity.getEnableImageData());
        stmt.bindLong(104, entity.getNgo());
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(105, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(106, email);
        }

        String membership = entity.getMembership();
        if (membership != null) {
            stmt.bindString(107, membership);
        }
 
        String personalid = entity.getPersonalid();
        if (personalid != null) {
            stmt.bindString(108, personalid);
        }
 
        String bankAccount = entity.getBankAccount();
        if (bankAccount != null) {
            stmt.bindString(109, bankAccount);
        }

        String swift = entity.getSwift();
        if (swift != null) {
            stmt.bindString(110, swift);
        }
 
        // workHome is bound at parameter 111 only when non-null. Unlike the weekday hours, it is
        // not preceded by a status field.
        Double workHome = entity.getWorkHome();
        if (workHome != null) {
            stmt.bindDouble(111, workHome);
        }

        // This starts the same status/hours alternation as the other overload: statuses at even
        // parameters 112 to 124 and hours at odd parameters 113 to 125.
        stmt.bindLong(112, entity.getMonStatus());

        Double monHrs = entity.getMonHrs();
        if (monHrs != null) {
            stmt.bindDouble(113, monHrs);
        }
        stmt.bindLong(114, entity.getTueStatus());

        Double tueHrs = entity.getTueHrs();
        if (tueHrs != null) {
            stmt.bindDouble(115, tueHrs);
        }
        stmt.bindLong(116, entity.getWedStatus());

        Double wedHrs = entity.getWedHrs();
        if (wedHrs != null) {
            stmt.bindDouble(117, wedHrs);
        }
        stmt.bindLong(118, entity.getThuStatus());

        Double thuHrs = entity.getThuHrs();
        if (thuHrs != null) {
            stmt.bindDouble(119, thuHrs);
        }
        stmt.bindLong(120, entity.getFriStatus());

        Double friHrs = entity.getFriHrs();
        if (friHrs != null) {
            stmt.bindDouble(121, friHrs);
        }
        stmt.bindLong(122, entity.getSatStatus());

        Double satHrs = entity.getSatHrs();
        if (satHrs != null) {
            stmt.bindDouble(123, satHrs);
        }
        stmt.bindLong(124, entity.getSunStatus());

        Double sunHrs = entity.getSunHrs();
        if (sunHrs != null) {
            stmt.bindDouble(125, sunHrs);
        }
        stmt.bindLong(126, entity.getEnableWeeklyTimeReport());
        stmt.bindLong(127, entity.getAccountFirst());
        stmt.bindLong(128, entity.getEnablePasscode());

        String privacyPolicy = entity.getPrivacyPolicy();
        if (privacyPolicy != null) {
            stmt.bindString(129, privacyPolicy);
        }
 
        String termsConditions = entity.getTermsConditions();
        if (termsConditions != null) {
            stmt.bindString(130, termsConditions);
        }

        stmt.bindLong(131, entity.getEnablePoolCars());
        stmt.bindLong(132, entity.getPoolCarsDim());
        String dim99Default = entity.getDim99Default();
        if (dim99Default != null) {
            stmt.bindString(133, dim99Default);
        }
        stmt.bindLong(134, entity.getEnableVatOcr());
        stmt.bindLong(135, entity.getEnableImsAccounting());
        stmt.bindLong(136, entity.getEnableWorkHome());
        stmt.bindLong(137, entity.getEnablePDLinesLite());
        // This last bind, at 138, must stay in step with the final bind in the DatabaseStatement
        // overload and with offset + 137 in both readEntity methods.
        stmt.bindLong(138, entity.getEnablePasscodeFaceTouchId());

    }

    /**
     * Reads the primary key of the row at the cursor's current position from the same column where
     * readEntity reads the id. It does not move the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this table's columns begin: 0 for a plain query on
        // USER, or larger when these columns follow others in a wider row. A NULL _id gives null
        // here rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new User from the row at the cursor's current position without moving the cursor.
     * The arguments go to the User constructor in ordinal order, so that constructor's parameter
     * list must keep the same sequence as Properties.
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull and passed as null when empty. Converted
        // columns go through their converter only when non-null. INTEGER NOT NULL columns are read
        // directly with getInt. For example, with offset 0, a row whose APPROVAL_MAX is NULL gives
        // approvalMax null, and a row with DISABLE_CASH 1 gives disableCash 1.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // disableCash
            cursor.getInt(offset + 4), // disableCard
            cursor.getInt(offset + 5), // enforceDetails
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // currencyDefault
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // countryDefault
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // distanceUnit
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dim1Default
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // dim2Default
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // dim3Default
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dim4Default
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // dim5Default
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // dim6Default
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // dim7Default
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // dim8Default
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // dim9Default
            cursor.getInt(offset + 18), // jpgCompressionRate
            cursor.getInt(offset + 19), // enableMultPictures
            cursor.getInt(offset + 20), // enableHandleUnprocessed
            cursor.getInt(offset + 21), // enableTripmeter
            cursor.getInt(offset + 22), // enableDecimals
            cursor.getInt(offset + 23), // enableAddToExpenseReport
            cursor.getInt(offset + 24), // enableTime
            cursor.getInt(offset + 25), // showReportsBalance
            cursor.getInt(offset + 26), // showReportsTransactions
            cursor.getInt(offset + 27), // enablePdExtraHours
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // pdProfileDefault
            cursor.getInt(offset + 29), // enablePdEditProfile
            cursor.getInt(offset + 30), // enablePdLines
            cursor.getInt(offset + 31), // enableDaydeDuctions
            cursor.getInt(offset + 32), // pdMandatoryRequired
            cursor.getInt(offset + 33), // enableModuleExpenses
            cursor.getInt(offset + 34), // enableModuleMileage
            cursor.getInt(offset + 35), // enableModuleTime
            cursor.getInt(offset + 36), // enableModulePerDiem
            cursor.getInt(offset + 37), // enableModuleApprove
            cursor.isNull(offset + 38) ? null : cursor.getDouble(offset + 38), // approvalMax
            cursor.getInt(offset + 39), // enableEdit
            cursor.isNull(offset + 40) ? null : typesOfMileageConverter.convertToEntityProperty(cursor.getString(offset + 40)), // typesOfMileage
            cursor.getInt(offset + 41), // enableTypesOfMileage
            cursor.getInt(offset + 42), // endableAdditions
            cursor.getInt(offset + 43), // enablePassengers
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // vehicleDefault
            cursor.getInt(offset + 45), // enableModuleTravelPay
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // homeEms
            cursor.getInt(offset + 47), // enableForceDim
            cursor.getInt(offset + 48), // enableForceDimYn
            cursor.getInt(offset + 49), // enableDimOnAdvance
            cursor.getInt(offset + 50), // minLengthValue
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // minLengthText
            cursor.getInt(offset + 52), // useNumberValue
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // useNumberText
            cursor.getInt(offset + 54), // useUCaseValue
            cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // useUCaseText
            cursor.getInt(offset + 56), // useLCaseValue
            cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57), // useLCaseText
            cursor.getInt(offset + 58), // useSpecialValue
            cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59), // useSpecialText
            cursor.getInt(offset + 60), // enableSubmit
            cursor.getInt(offset + 61), // enableModuleTravelManagement
            cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62), // travelManagementLink
            cursor.getInt(offset + 63), // enableModuleAdvance
            cursor.getInt(offset + 64), // enableModuleAuthorizerEdit
            cursor.getInt(offset + 65), // singleExpense
            cursor.getInt(offset + 66), // singleMileage
            cursor.getInt(offset + 67), // singlePerDiem
            cursor.getInt(offset + 68), // singleUnit
            cursor.getInt(offset + 69), // enableModuleSecretary
            cursor.getInt(offset + 70), // enableSplitOnDims
            cursor.isNull(offset + 71) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 71)), // dimsWithSplit
            cursor.getInt(offset + 72), // dimSplitMax
            cursor.isNull(offset + 73) ? null : cursor.getString(offset + 73), // appVersion
            cursor.getInt(offset + 74), // unsupportedVersion
            cursor.isNull(offset + 75) ? null : cursor.getString(offset + 75), // latestAndroid
            cursor.isNull(offset + 76) ? null : cursor.getString(offset + 76), // news
            cursor.getInt(offset + 77), // imageSize
            cursor.getInt(offset + 78), // oooActive
            cursor.isNull(offset + 79) ? null : cursor.getString(offset + 79), // oooDateFrom
            cursor.isNull(offset + 80) ? null : cursor.getString(offset + 80), // oooDateTo
            cursor.isNull(offset + 81) ? null : cursor.getString(offset + 81), // oooApprover
            cursor.isNull(offset + 82) ? null : cursor.getString(offset + 82), // regNoDefault
            cursor.getInt(offset + 83), // enableModuleReports
            cursor.getInt(offset + 84), // enableApproverForward
            cursor.getInt(offset + 85), // enableApproverChange
            cursor.getInt(offset + 86), // enableAccountAttachReq
            cursor.getInt(offset + 87), // enableFilteredDim
            cursor.isNull(offset + 88) ? null : solutionConverter.convertToEntityProperty(cursor.getString(offset + 88)), // solution
            cursor.isNull(offset + 89) ? null : cursor.getString(offset + 89), // authorizer
            cursor.isNull(offset + 90) ? null : cursor.getString(offset + 90), // platform
            cursor.getInt(offset + 91), // subscription
            cursor.getInt(offset + 92), // transCount
            cursor.getInt(offset + 93), // transCountFree
            cursor.isNull(offset + 94) ? null : cursor.getString(offset + 94), // accountCreated
            cursor.getInt(offset + 95), // singleAdvance
            cursor.getInt(offset + 96), // enableCashRateChange
            cursor.getInt(offset + 97), // enableModuleUnit
            cursor.getInt(offset + 98), // enableModuleInvoices
            cursor.getInt(offset + 99), // enableModulePartnerPage
            cursor.isNull(offset + 100) ? null : cursor.getString(offset + 100), // partnerMenuPay
            cursor.isNull(offset + 101) ? null : cursor.getString(offset + 101), // receiptPath
            cursor.getInt(offset + 102), // enableImageData
            cursor.getInt(offset + 103), // ngo
            cursor.isNull(offset + 104) ? null : cursor.getString(offset + 104), // phone
            cursor.isNull(offset + 105) ? null : cursor.getString(offset + 105), // email
            cursor.isNull(offset + 106) ? null : cursor.getString(offset + 106), // membership
            cursor.isNull(offset + 107) ? null : cursor.getString(offset + 107), // personalid
            cursor.isNull(offset + 108) ? null : cursor.getString(offset + 108), // bankAccount
            cursor.isNull(offset + 109) ? null : cursor.getString(offset + 109), // swift
            cursor.isNull(offset + 110) ? null : cursor.getDouble(offset + 110), // workHome
            cursor.getInt(offset + 111), // monStatus
            cursor.isNull(offset + 112) ? null : cursor.getDouble(offset + 112), // monHrs
            cursor.getInt(offset + 113), // tueStatus
            cursor.isNull(offset + 114) ? null : cursor.getDouble(offset + 114), // tueHrs
            cursor.getInt(offset + 115), // wedStatus
            cursor.isNull(offset + 116) ? null : cursor.getDouble(offset + 116), // wedHrs
            cursor.getInt(offset + 117), // thuStatus
            cursor.isNull(offset + 118) ? null : cursor.getDouble(offset + 118), // thuHrs
            cursor.getInt(offset + 119), // friStatus
            cursor.isNull(offset + 120) ? null : cursor.getDouble(offset + 120), // friHrs
            cursor.getInt(offset + 121), // satStatus
            cursor.isNull(offset + 122) ? null : cursor.getDouble(offset + 122), // satHrs
            cursor.getInt(offset + 123), // sunStatus
            cursor.isNull(offset + 124) ? null : cursor.getDouble(offset + 124), // sunHrs
            cursor.getInt(offset + 125), // enableWeeklyTimeReport
            cursor.getInt(offset + 126), // accountFirst
            cursor.getInt(offset + 127), // enablePasscode
            cursor.isNull(offset + 128) ? null : cursor.getString(offset + 128), // privacyPolicy
            cursor.isNull(offset + 129) ? null : cursor.getString(offset + 129), // termsConditions
            cursor.getInt(offset + 130), // enablePoolCars
            cursor.getInt(offset + 131), // poolCarsDim
            cursor.isNull(offset + 132) ? null : cursor.getString(offset + 132), // dim99Default
            cursor.getInt(offset + 133), // enableVatOcr
            cursor.getInt(offset + 134), // enableImsAccounting
            cursor.getInt(offset + 135), // enableWorkHome
            cursor.getInt(offset + 136), // enablePDLinesLite
            cursor.getInt(offset + 137)  // enablePasscodeFaceTouchId
        );
        return entity;
    }
     
    /**
     * Overwrites the fields of an existing User from the current row, using the same offsets,
     * converters and null handling as the constructor-based readEntity. This lets an object be
     * reloaded in place, so every reference to that same instance sees the stored values.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // The id is set from the row as well. If this is called with a row belonging to a
        // different record, the object takes on that record's key and its own identity changes.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Primitive setters receive getInt directly with no isNull check. The NOT NULL constraint
        // on these columns is what guarantees a value is present to read.
        entity.setDisableCash(cursor.getInt(offset + 3));
        entity.setDisableCard(cursor.getInt(offset + 4));
        entity.setEnforceDetails(cursor.getInt(offset + 5));
        entity.setCurrencyDefault(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCountryDefault(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDistanceUnit(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDim1Default(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDim2Default(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDim3Default(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDim4Default(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDim5Default(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDim6Default(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDim7Default(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDim8Default(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDim9Default(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Offsets 18 to 27 carry the int flags in the same order as parameters 19 to 28 in
        // bindValues, always one lower than the parameter.
        entity.setJpgCompressionRate(cursor.getInt(offset + 18));
        entity.setEnableMultPictures(cursor.getInt(offset + 19));
        entity.setEnableHandleUnprocessed(cursor.getInt(offset + 20));
        entity.setEnableTripmeter(cursor.getInt(offset + 21));
        entity.setEnableDecimals(cursor.getInt(offset + 22));
        entity.setEnableAddToExpenseReport(cursor.getInt(offset + 23));
        entity.setEnableTime(cursor.getInt(offset + 24));
        entity.setShowReportsBalance(cursor.getInt(offset + 25));
        entity.setShowReportsTransactions(cursor.getInt(offset + 26));
        entity.setEnablePdExtraHours(cursor.getInt(offset + 27));
        entity.setPdProfileDefault(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setEnablePdEditProfile(cursor.getInt(offset + 29));
        entity.setEnablePdLines(cursor.getInt(offset + 30));
        entity.setEnableDaydeDuctions(cursor.getInt(offset + 31));
        entity.setPdMandatoryRequired(cursor.getInt(offset + 32));
        entity.setEnableModuleExpenses(cursor.getInt(offset + 33));
        entity.setEnableModuleMileage(cursor.getInt(offset + 34));
        entity.setEnableModuleTime(cursor.getInt(offset + 35));
        entity.setEnableModulePerDiem(cursor.getInt(offset + 36));
        entity.setEnableModuleApprove(cursor.getInt(offset + 37));
        entity.setApprovalMax(cursor.isNull(offset + 38) ? null : cursor.getDouble(offset + 38));
        entity.setEnableEdit(cursor.getInt(offset + 39));
        // Rebuilds the mileage-types object from text only when the column is non-null. Otherwise
        // the field is set to null, replacing any object the entity held before.
        entity.setTypesOfMileage(cursor.isNull(offset + 40) ? null : typesOfMileageConverter.convertToEntityProperty(cursor.getString(offset + 40)));
        entity.setEnableTypesOfMileage(cursor.getInt(offset + 41));
        entity.setEndableAdditions(cursor.getInt(offset + 42));
        entity.setEnablePassengers(cursor.getInt(offset + 43));
        entity.setVehicleDefault(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setEnableModuleTravelPay(cursor.getInt(offset + 45));
        entity.setHomeEms(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setEnableForceDim(cursor.getInt(offset + 47));
        entity.setEnableForceDimYn(cursor.getInt(offset + 48));
        entity.setEnableDimOnAdvance(cursor.getInt(offset + 49));
        // The Value/Text pairs are read at even offsets 50 to 58 for the ints and odd offsets 51
        // to 59 for the strings, mirroring their ordinals.
        entity.setMinLengthValue(cursor.getInt(offset + 50));
        entity.setMinLengthText(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setUseNumberValue(cursor.getInt(offset + 52));
        entity.setUseNumberText(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setUseUCaseValue(cursor.getInt(offset + 54));
        entity.setUseUCaseText(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setUseLCaseValue(cursor.getInt(offset + 56));
        entity.setUseLCaseText(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
        entity.setUseSpecialValue(cursor.getInt(offset + 58));
        entity.setUseSpecialText(cursor.isNull(offset + 59) ? null : cursor.getString(offset + 59));
        entity.setEnableSubmit(cursor.getInt(offset + 60));
        entity.setEnableModuleTravelManagement(cursor.getInt(offset + 61));
        entity.setTravelManagementLink(cursor.isNull(offset + 62) ? null : cursor.getString(offset + 62));
        entity.setEnableModuleAdvance(cursor.getInt(offset + 63));
        entity.setEnableModuleAuthorizerEdit(cursor.getInt(offset + 64));
        entity.setSingleExpense(cursor.getInt(offset + 65));
        entity.setSingleMileage(cursor.getInt(offset + 66));
        entity.setSinglePerDiem(cursor.getInt(offset + 67));
        entity.setSingleUnit(cursor.getInt(offset + 68));
        entity.setEnableModuleSecretary(cursor.getInt(offset + 69));
        entity.setEnableSplitOnDims(cursor.getInt(offset + 70));
        // A NULL column sets dimsWithSplit to null rather than to an empty list. Callers therefore
        // need to handle null after a reload.
        entity.setDimsWithSplit(cursor.isNull(offset + 71) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 71)));
        entity.setDimSplitMax(cursor.getInt(offset + 72));
        entity.setAppVersion(cursor.isNull(offset + 73) ? null : cursor.getString(offset + 73));
        entity.setUnsupportedVersion(cursor.getInt(offset + 74));
        entity.setLatestAndroid(cursor.isNull(offset + 75) ? null : cursor.getString(offset + 75));
        entity.setNews(cursor.isNull(offset + 76) ? null : cursor.getString(offset + 76));
        entity.setImageSize(cursor.getInt(offset + 77));
        entity.setOooActive(cursor.getInt(offset + 78));
        entity.setOooDateFrom(cursor.isNull(offset + 79) ? null : cursor.getString(offset + 79));
        entity.setOooDateTo(cursor.isNull(offset + 80) ? null : cursor.getString(offset + 80));
        entity.setOooApprover(cursor.isNull(offset + 81) ? null : cursor.getString(offset + 81));
        entity.setRegNoDefault(cursor.isNull(offset + 82) ? null : cursor.getString(offset + 82));
        entity.setEnableModuleReports(cursor.getInt(offset + 83));
        entity.setEnableApproverForward(cursor.getInt(offset + 84));
        entity.setEnableApproverChange(cursor.getInt(offset + 85));
        entity.setEnableAccountAttachReq(cursor.getInt(offset + 86));
        entity.setEnableFilteredDim(cursor.getInt(offset + 87));
        // Rebuilds the Solution through the same converter instance that serialized it, which
        // keeps writing and reading symmetric.
        entity.setSolution(cursor.isNull(offset + 88) ? null : solutionConverter.convertToEntityProperty(cursor.getString(offset + 88)));
        entity.setAuthorizer(cursor.isNull(offset + 89) ? null : cursor.getString(offset + 89));
        entity.setPlatform(cursor.isNull(offset + 90) ? null : cursor.getString(offset + 90));
        entity.setSubscription(cursor.getInt(offset + 91));
        entity.setTransCount(cursor.getInt(offset + 92));
        entity.setTransCountFree(cursor.getInt(offset + 93));
        entity.setAccountCreated(cursor.isNull(offset + 94) ? null : cursor.getString(offset + 94));
        entity.setSingleAdvance(cursor.getInt(offset + 95));
        entity.setEnableCashRateChange(cursor.getInt(offset + 96));
        entity.setEnableModuleUnit(cursor.getInt(offset + 97));
        entity.setEnableModuleInvoices(cursor.getInt(offset + 98));
        entity.setEnableModulePartnerPage(cursor.getInt(offset + 99));
        entity.setPartnerMenuPay(cursor.isNull(offset + 100) ? null : cursor.getString(offset + 100));
        entity.setReceiptPath(cursor.isNull(offset + 101) ? null : cursor.getString(offset + 101));
        entity.setEnableImageData(cursor.getInt(offset + 102));
        entity.setNgo(cursor.getInt(offset + 103));
        entity.setPhone(cursor.isNull(offset + 104) ? null : cursor.getString(offset + 104));
        entity.setEmail(cursor.isNull(offset + 105) ? null : cursor.getString(offset + 105));
        entity.setMembership(cursor.isNull(offset + 106) ? null : cursor.getString(offset + 106));
        entity.setPersonalid(cursor.isNull(offset + 107) ? null : cursor.getString(offset + 107));
        entity.setBankAccount(cursor.isNull(offset + 108) ? null : cursor.getString(offset + 108));
        entity.setSwift(cursor.isNull(offset + 109) ? null : cursor.getString(offset + 109));
        // workHome and each day's hours keep null through isNull, so a reloaded entity does not
        // gain 0.0 for an unset value.
        entity.setWorkHome(cursor.isNull(offset + 110) ? null : cursor.getDouble(offset + 110));
        // Weekday statuses are read at odd offsets 111 to 123 and hours at even offsets 112 to
        // 124, one below their bind parameters.
        entity.setMonStatus(cursor.getInt(offset + 111));
        entity.setMonHrs(cursor.isNull(offset + 112) ? null : cursor.getDouble(offset + 112));
        entity.setTueStatus(cursor.getInt(offset + 113));
        entity.setTueHrs(cursor.isNull(offset + 114) ? null : cursor.getDouble(offset + 114));
        entity.setWedStatus(cursor.getInt(offset + 115));
        entity.setWedHrs(cursor.isNull(offset + 116) ? null : cursor.getDouble(offset + 116));
        entity.setThuStatus(cursor.getInt(offset + 117));
        entity.setThuHrs(cursor.isNull(offset + 118) ? null : cursor.getDouble(offset + 118));
        entity.setFriStatus(cursor.getInt(offset + 119));
        entity.setFriHrs(cursor.isNull(offset + 120) ? null : cursor.getDouble(offset + 120));
        entity.setSatStatus(cursor.getInt(offset + 121));
        entity.setSatHrs(cursor.isNull(offset + 122) ? null : cursor.getDouble(offset + 122));
        entity.setSunStatus(cursor.getInt(offset + 123));
        entity.setSunHrs(cursor.isNull(offset + 124) ? null : cursor.getDouble(offset + 124));
        entity.setEnableWeeklyTimeReport(cursor.getInt(offset + 125));
        entity.setAccountFirst(cursor.getInt(offset + 126));
        entity.setEnablePasscode(cursor.getInt(offset + 127));
        entity.setPrivacyPolicy(cursor.isNull(offset + 128) ? null : cursor.getString(offset + 128));
        entity.setTermsConditions(cursor.isNull(offset + 129) ? null : cursor.getString(offset + 129));
        entity.setEnablePoolCars(cursor.getInt(offset + 130));
        entity.setPoolCarsDim(cursor.getInt(offset + 131));
        // dim99Default is read at offset + 132, between poolCarsDim and enableVatOcr, not next to
        // the other dim defaults at 9 to 17.
        entity.setDim99Default(cursor.isNull(offset + 132) ? null : cursor.getString(offset + 132));
        entity.setEnableVatOcr(cursor.getInt(offset + 133));
        entity.setEnableImsAccounting(cursor.getInt(offset + 134));
        entity.setEnableWorkHome(cursor.getInt(offset + 135));
        entity.setEnablePDLinesLite(cursor.getInt(offset + 136));
        // offset + 137 is the last column read. Both readEntity methods, readKey and the
        // Properties ordinals all agree on the range 0 to 137.
        entity.setEnablePasscodeFaceTouchId(cursor.getInt(offset + 137));
    }
    
    /**
     * Called by the base class after an insert, with the row id SQLite returned. Because _id is an
     * INTEGER PRIMARY KEY, that row id is the _id value itself. For example, a User inserted with
     * a null id that SQLite stores as 5 gets id 5, and 5 is returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Tolerates null input: a null entity gives a null key instead of throwing. Otherwise it
     * returns the id field, which stays null for a User that has not been inserted.
     */
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already carries an id. Unlike getKey, it dereferences its
     * argument, so a null User throws NullPointerException, and a newly constructed User with a
     * null id returns false.
     */
    @Override
    public boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that stored User rows may be updated in place, not only
     * inserted or deleted.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
