/*
 * Maps Trip objects to and from the 48-column TRIP table. The class can create and drop the table,
 * and it binds each Trip field into insert or update statements by column position. It also
 * rebuilds or refreshes Trip objects from cursor rows that start at any offset. Trip type, dim
 * split and status pass through converter objects to and from stored text, and roundTrip is stored
 * as 1 or 0. Deep loads join PICTURES on PICTURES_ID with one cached SELECT, read the Trip columns
 * first and the picture columns right after them, and put the Pictures object on the Trip. Each
 * column's position must stay the same across Properties, createTable, both bindValues methods and
 * both readEntity methods.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.DimSplitConverter;
import com.ralrovio.android.model.database.converters.StatusConverter;
import com.ralrovio.android.model.database.converters.TripTypeConverter;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.mileage.TripType;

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
 * DAO for table "TRIP".
*/
public class TripDao extends AbstractDao<Trip, Long> {

    /**
     * Must match the table name that createTable, dropTable and getSelectDeep write out as the
     * literal "TRIP", because those methods do not read this constant.
     */
    public static final String TABLENAME = "TRIP";

    /**
     * Properties of entity Trip.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's position in a row. readEntity reads column N
         * at cursor index offset+N, and bindValues binds it at statement index N+1. For example,
         * TripStartOdometer has position 13, so it is read from offset+13 and bound at index 14.
         * Id is the key property and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TransactionId = new Property(1, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property Employee = new Property(2, String.class, "employee", false, "EMPLOYEE");
        public final static Property Authorizer = new Property(3, String.class, "authorizer", false, "AUTHORIZER");
        /**
         * Properties typed with primitives (int, long, boolean) map to INTEGER NOT NULL columns.
         * The code binds them without a null check and reads them without isNull, so a row never
         * gives null for them.
         */
        public final static Property TransactionStatus = new Property(4, int.class, "transactionStatus", false, "TRANSACTION_STATUS");
        public final static Property ParentId = new Property(5, String.class, "parentId", false, "PARENT_ID");
        public final static Property Regno = new Property(6, String.class, "regno", false, "REGNO");
        public final static Property TripVehicleType = new Property(7, String.class, "tripVehicleType", false, "TRIP_VEHICLE_TYPE");
        public final static Property TripPass = new Property(8, int.class, "tripPass", false, "TRIP_PASS");
        public final static Property TripAdditions = new Property(9, String.class, "tripAdditions", false, "TRIP_ADDITIONS");
        public final static Property TripStartDate = new Property(10, Long.class, "tripStartDate", false, "TRIP_START_DATE");
        public final static Property TripStartTime = new Property(11, Long.class, "tripStartTime", false, "TRIP_START_TIME");
        public final static Property TripStartDescription = new Property(12, String.class, "tripStartDescription", false, "TRIP_START_DESCRIPTION");
        public final static Property TripStartOdometer = new Property(13, Double.class, "tripStartOdometer", false, "TRIP_START_ODOMETER");
        public final static Property TripEndDate = new Property(14, Long.class, "tripEndDate", false, "TRIP_END_DATE");
        public final static Property TripEndTime = new Property(15, Long.class, "tripEndTime", false, "TRIP_END_TIME");
        public final static Property TripEndDescription = new Property(16, String.class, "tripEndDescription", false, "TRIP_END_DESCRIPTION");
        public final static Property TripEndOdometer = new Property(17, Double.class, "tripEndOdometer", false, "TRIP_END_ODOMETER");
        public final static Property TripDistanceTotal = new Property(18, Double.class, "tripDistanceTotal", false, "TRIP_DISTANCE_TOTAL");
        public final static Property TripDistanceFerry = new Property(19, Double.class, "tripDistanceFerry", false, "TRIP_DISTANCE_FERRY");
        public final static Property TripName = new Property(20, String.class, "tripName", false, "TRIP_NAME");
        public final static Property TripComment = new Property(21, String.class, "tripComment", false, "TRIP_COMMENT");
        /**
         * TripType is a plain text column at position 22. It is separate from Type at position 34,
         * which holds a TripType value converted to text. Don't confuse the two when building
         * queries.
         */
        public final static Property TripType = new Property(22, String.class, "tripType", false, "TRIP_TYPE");
        public final static Property Dim1 = new Property(23, String.class, "dim1", false, "DIM1");
        public final static Property Dim2 = new Property(24, String.class, "dim2", false, "DIM2");
        public final static Property Dim3 = new Property(25, String.class, "dim3", false, "DIM3");
        public final static Property Dim4 = new Property(26, String.class, "dim4", false, "DIM4");
        public final static Property Dim5 = new Property(27, String.class, "dim5", false, "DIM5");
        public final static Property Dim6 = new Property(28, String.class, "dim6", false, "DIM6");
        public final static Property Dim7 = new Property(29, String.class, "dim7", false, "DIM7");
        public final static Property Dim8 = new Property(30, String.class, "dim8", false, "DIM8");
        public final static Property Dim9 = new Property(31, String.class, "dim9", false, "DIM9");
        /**
         * TripId and TripLeg are primitive longs in NOT NULL columns, so their value 0 is stored
         * as a real 0 and not as NULL.
         */
        public final static Property TripId = new Property(32, long.class, "tripId", false, "TRIP_ID");
        public final static Property TripLeg = new Property(33, long.class, "tripLeg", false, "TRIP_LEG");
        /**
         * Type, DimSplit and Status hold the text produced by the converters. Query values for
         * these columns must use that same text form, not the Java objects.
         */
        public final static Property Type = new Property(34, String.class, "type", false, "TYPE");
        public final static Property DimSplit = new Property(35, String.class, "dimSplit", false, "DIM_SPLIT");
        public final static Property Status = new Property(36, String.class, "status", false, "STATUS");
        public final static Property RequestId = new Property(37, String.class, "requestId", false, "REQUEST_ID");
        /**
         * Stored as INTEGER 1 for true and 0 for false. readEntity turns any value other than 0
         * back into true.
         */
        public final static Property RoundTrip = new Property(38, boolean.class, "roundTrip", false, "ROUND_TRIP");
        public final static Property TripDistanceHome = new Property(39, Double.class, "tripDistanceHome", false, "TRIP_DISTANCE_HOME");
        public final static Property Permission = new Property(40, int.class, "permission", false, "PERMISSION");
        public final static Property TripDistanceCalc = new Property(41, Double.class, "tripDistanceCalc", false, "TRIP_DISTANCE_CALC");
        public final static Property Violation = new Property(42, int.class, "violation", false, "VIOLATION");
        public final static Property ViolationExpl = new Property(43, String.class, "violationExpl", false, "VIOLATION_EXPL");
        public final static Property TripDurationTotal = new Property(44, Double.class, "tripDurationTotal", false, "TRIP_DURATION_TOTAL");
        public final static Property TripVehicleName = new Property(45, String.class, "tripVehicleName", false, "TRIP_VEHICLE_NAME");
        public final static Property StartTimestamp = new Property(46, Long.class, "startTimestamp", false, "START_TIMESTAMP");
        /**
         * Last column, position 47. Its value is matched against PICTURES."_id" in the deep join.
         * The column is NOT NULL, so every Trip row has some value here even when no picture row
         * matches it.
         */
        public final static Property PicturesId = new Property(47, long.class, "picturesId", false, "PICTURES_ID");
    }

    /**
     * One converter instance per converted field, shared by both bindValues methods and both
     * readEntity methods. A value keeps its meaning through a save and load only if
     * convertToDatabaseValue and convertToEntityProperty undo each other.
     */
    private final TripTypeConverter tripTypeConverter = new TripTypeConverter();
    private final DimSplitConverter dimSplitConverter = new DimSplitConverter();
    private final StatusConverter statusConverter = new StatusConverter();

    /**
     * Stays null when the one-argument constructor is used. attachEntity passes this field on, and
     * getSelectDeep and loadCurrentDeep call getPicturesDao on it, so deep loading needs the
     * constructor that takes a session.
     */
    private DaoSession daoSession;

    /**
     * Holds the join SELECT text. getSelectDeep builds it on first use and this DAO reuses it
     * after that.
     */
    private String deepSelectSql;


    /**
     * Leaves daoSession null, so use this constructor only when no deep loads or session hand-off
     * are needed.
     */
    public TripDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and also keeps it here for attachEntity and the
     * PICTURES join.
     */
    public TripDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes "CREATE TABLE IF NOT EXISTS "TRIP" (...)",
        // so running it against an existing table does not fail. Without it, that call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in the same order as the Property positions; the trailing comments
        // give each position. "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns a row
        // id whenever an insert leaves it NULL. Only the primitive-backed fields get NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TRIP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRANSACTION_ID\" TEXT," + // 1: transactionId
                "\"EMPLOYEE\" TEXT," + // 2: employee
                "\"AUTHORIZER\" TEXT," + // 3: authorizer
                "\"TRANSACTION_STATUS\" INTEGER NOT NULL ," + // 4: transactionStatus
                "\"PARENT_ID\" TEXT," + // 5: parentId
                "\"REGNO\" TEXT," + // 6: regno
                "\"TRIP_VEHICLE_TYPE\" TEXT," + // 7: tripVehicleType
                "\"TRIP_PASS\" INTEGER NOT NULL ," + // 8: tripPass
                "\"TRIP_ADDITIONS\" TEXT," + // 9: tripAdditions
                "\"TRIP_START_DATE\" INTEGER," + // 10: tripStartDate
                "\"TRIP_START_TIME\" INTEGER," + // 11: tripStartTime
                "\"TRIP_START_DESCRIPTION\" TEXT," + // 12: tripStartDescription
                "\"TRIP_START_ODOMETER\" REAL," + // 13: tripStartOdometer
                "\"TRIP_END_DATE\" INTEGER," + // 14: tripEndDate
                "\"TRIP_END_TIME\" INTEGER," + // 15: tripEndTime
                "\"TRIP_END_DESCRIPTION\" TEXT," + // 16: tripEndDescription
                "\"TRIP_END_ODOMETER\" REAL," + // 17: tripEndOdometer
                "\"TRIP_DISTANCE_TOTAL\" REAL," + // 18: tripDistanceTotal
                "\"TRIP_DISTANCE_FERRY\" REAL," + // 19: tripDistanceFerry
                "\"TRIP_NAME\" TEXT," + // 20: tripName
                "\"TRIP_COMMENT\" TEXT," + // 21: tripComment
                "\"TRIP_TYPE\" TEXT," + // 22: tripType
                "\"DIM1\" TEXT," + // 23: dim1
                "\"DIM2\" TEXT," + // 24: dim2
                "\"DIM3\" TEXT," + // 25: dim3
                "\"DIM4\" TEXT," + // 26: dim4
                "\"DIM5\" TEXT," + // 27: dim5
                "\"DIM6\" TEXT," + // 28: dim6
                "\"DIM7\" TEXT," + // 29: dim7
                "\"DIM8\" TEXT," + // 30: dim8
                "\"DIM9\" TEXT," + // 31: dim9
                "\"TRIP_ID\" INTEGER NOT NULL ," + // 32: tripId
                "\"TRIP_LEG\" INTEGER NOT NULL ," + // 33: tripLeg
                "\"TYPE\" TEXT," + // 34: type
                "\"DIM_SPLIT\" TEXT," + // 35: dimSplit
                "\"STATUS\" TEXT," + // 36: status
                "\"REQUEST_ID\" TEXT," + // 37: requestId
                "\"ROUND_TRIP\" INTEGER NOT NULL ," + // 38: roundTrip
                "\"TRIP_DISTANCE_HOME\" REAL," + // 39: tripDistanceHome
                "\"PERMISSION\" INTEGER NOT NULL ," + // 40: permission
                "\"TRIP_DISTANCE_CALC\" REAL," + // 41: tripDistanceCalc
                "\"VIOLATION\" INTEGER NOT NULL ," + // 42: violation
                "\"VIOLATION_EXPL\" TEXT," + // 43: violationExpl
                "\"TRIP_DURATION_TOTAL\" REAL," + // 44: tripDurationTotal
                "\"TRIP_VEHICLE_NAME\" TEXT," + // 45: tripVehicleName
                "\"START_TIMESTAMP\" INTEGER," + // 46: startTimestamp
                "\"PICTURES_ID\" INTEGER NOT NULL );"); // 47: picturesId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "TRIP", which does nothing
        // when the table is absent. With false, the same call fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRIP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Trip entity) {
        // The statement may be reused for many entities. Clearing first ensures that a field left
        // unbound for a null value is sent as SQL NULL and does not keep the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id stays unbound. That sends NULL to the AUTOINCREMENT key, so SQLite generates
        // the id, and updateKeyAfterInsert then writes it back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }
 
        String employee = entity.getEmployee();
        if (employee != null) {
            stmt.bindString(3, employee);
        }
 
        String authorizer = entity.getAuthorizer();
        if (authorizer != null) {
            stmt.bindString(4, authorizer);
        }
        // Primitive fields are always bound, even when they are 0, which matches their NOT NULL
        // columns.
        stmt.bindLong(5, entity.getTransactionStatus());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(6, parentId);
        }
 
        String regno = entity.getRegno();
        if (regno != null) {
            stmt.bindString(7, regno);
        }
 
        String tripVehicleType = entity.getTripVehicleType();
        if (tripVehicleType != null) {
            stmt.bindString(8, tripVehicleType);
        }
        stmt.bindLong(9, entity.getTripPass());
 
        String tripAdditions = entity.getTripAdditions();
        if (tripAdditions != null) {
            stmt.bindString(10, tripAdditions);
        }
 
        Long tripStartDate = entity.getTripStartDate();
        if (tripStartDate != null) {
            stmt.bindLong(11, tripStartDate);
        }
 
        Long tripStartTime = entity.getTripStartTime();
        if (tripStartTime != null) {
            stmt.bindLong(12, tripStartTime);
        }
 
        String tripStartDescription = entity.getTripStartDescription();
        if (tripStartDescription != null) {
            stmt.bindString(13, tripStartDescription);
        }
 
        Double tripStartOdometer = entity.getTripStartOdometer();
        if (tripStartOdometer != null) {
            stmt.bindDouble(14, tripStartOdometer);
        }
 
        Long tripEndDate = entity.getTripEndDate();
        if (tripEndDate != null) {
            stmt.bindLong(15, tripEndDate);
        }
 
        Long tripEndTime = entity.getTripEndTime();
        if (tripEndTime != null) {
            stmt.bindLong(16, tripEndTime);
        }
 
        String tripEndDescription = entity.getTripEndDescription();
        if (tripEndDescription != null) {
            stmt.bindString(17, tripEndDescription);
        }
 
        Double tripEndOdometer = entity.getTripEndOdometer();
        if (tripEndOdometer != null) {
            stmt.bindDouble(18, tripEndOdometer);
        }
 
        Double tripDistanceTotal = entity.getTripDistanceTotal();
        if (tripDistanceTotal != null) {
            stmt.bindDouble(19, tripDistanceTotal);
        }
 
        Double tripDistanceFerry = entity.getTripDistanceFerry();
        if (tripDistanceFerry != null) {
            stmt.bindDouble(20, tripDistanceFerry);
        }
 
        String tripName = entity.getTripName();
        if (tripName != null) {
            stmt.bindString(21, tripName);
        }
 
        String tripComment = entity.getTripComment();
        if (tripComment != null) {
            stmt.bindString(22, tripComment);
        }
 
        String tripType = entity.getTripType();
        if (tripType != null) {
            stmt.bindString(23, tripType);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(24, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(25, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(26, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(27, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(28, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(29, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(30, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(31, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(32, dim9);
        }
        stmt.bindLong(33, entity.getTripId());
        stmt.bindLong(34, entity.getTripLeg());
 
        // The converters run only for non-null values, so a null type, dimSplit or status is
        // stored as NULL and the converter never sees null on this path.
        TripType type = entity.getType();
        if (type != null) {
            stmt.bindString(35, tripTypeConverter.convertToDatabaseValue(type));
        }
 
        DimSplit dimSplit = entity.getDimSplit();
        if (dimSplit != null) {
            stmt.bindString(36, dimSplitConverter.convertToDatabaseValue(dimSplit));
        }
 
        Status status = entity.getStatus();
        if (status != null) {
            stmt.bindString(37, statusConverter.convertToDatabaseValue(status));
        }
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(38, requestId);
        }
        // A boolean has no SQL binding of its own, so it is bound as 1L or 0L. readEntity reads it
        // back with getShort(...) != 0.
        stmt.bindLong(39, entity.getRoundTrip() ? 1L: 0L);
 
        Double tripDistanceHome = entity.getTripDistanceHome();
        if (tripDistanceHome != null) {
            stmt.bindDouble(40, tripDistanceHome);
        }
        stmt.bindLong(41, entity.getPermission());
 
        Double tripDistanceCalc = entity.getTripDistanceCalc();
        if (tripDistanceCalc != null) {
            stmt.bindDouble(42, tripDistanceCalc);
        }
        stmt.bindLong(43, entity.getViolation());
 
        String violationExpl = entity.getViolationExpl();
        if (violationExpl != null) {
            stmt.bindString(44, violationExpl);
        }
 
        Double tripDurationTotal = entity.getTripDurationTotal();
        if (tripDurationTotal != null) {
            stmt.bindDouble(45, tripDurationTotal);
        }
 
        String tripVehicleName = entity.getTripVehicleName();
        if (tripVehicleName != null) {
            stmt.bindString(46, tripVehicleName);
        }
 
        Long startTimestamp = entity.getStartTimestamp();
        if (startTimestamp != null) {
            stmt.bindLong(47, startTimestamp);
        }
        // Index 48 is the last of the 48 parameters, matching position 47. Adding a column means
        // adding a bind here with the next index.
        stmt.bindLong(48, entity.getPicturesId());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Trip entity) {
        // Mirrors the DatabaseStatement version line for line for the Android statement type. Any
        // change to bind indices or null handling must be made in both methods, or inserts will
        // differ depending on which statement type runs.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }
 
        String employee = entity.getEmployee();
        if (employee != null) {
            stmt.bindString(3, employee);
        }
 
        String authorizer = entity.getAuthorizer();
        if (authorizer != null) {
            stmt.bindString(4, authorizer);
        }
        stmt.bindLong(5, entity.getTransactionStatus());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(6, parentId);
        }
 
        String regno = entity.getRegno();
        if (regno != null) {
            stmt.bindString(7, regno);
        }
 
        String tripVehicleType = entity.getTripVehicleType();
        if (tripVehicleType != null) {
            stmt.bindString(8, tripVehicleType);
        }
        stmt.bindLong(9, entity.getTripPass());
 
        String tripAdditions = entity.getTripAdditions();
        if (tripAdditions != null) {
            stmt.bindString(10, tripAdditions);
        }
 
        Long tripStartDate = entity.getTripStartDate();
        if (tripStartDate != null) {
            stmt.bindLong(11, tripStartDate);
        }
 
        Long tripStartTime = entity.getTripStartTime();
        if (tripStartTime != null) {
            stmt.bindLong(12, tripStartTime);
        }
 
        String tripStartDescription = entity.getTripStartDescription();
        if (tripStartDescription != null) {
            stmt.bindString(13, tripStartDescription);
        }
 
        Double tripStartOdometer = entity.getTripStartOdometer();
        if (tripStartOdometer != null) {
            stmt.bindDouble(14, tripStartOdometer);
        }
 
        Long tripEndDate = entity.getTripEndDate();
        if (tripEndDate != null) {
            stmt.bindLong(15, tripEndDate);
        }
 
        Long tripEndTime = entity.getTripEndTime();
        if (tripEndTime != null) {
            stmt.bindLong(16, tripEndTime);
        }
 
        String tripEndDescription = entity.getTripEndDescription();
        if (tripEndDescription != null) {
            stmt.bindString(17, tripEndDescription);
        }
 
        Double tripEndOdometer = entity.getTripEndOdometer();
        if (tripEndOdometer != null) {
            stmt.bindDouble(18, tripEndOdometer);
        }
 
        Double tripDistanceTotal = entity.getTripDistanceTotal();
        if (tripDistanceTotal != null) {
            stmt.bindDouble(19, tripDistanceTotal);
        }
 
        Double tripDistanceFerry = entity.getTripDistanceFerry();
        if (tripDistanceFerry != null) {
            stmt.bindDouble(20, tripDistanceFerry);
        }
 
        String tripName = entity.getTripName();
        if (tripName != null) {
            stmt.bindString(21, tripName);
        }
 
        String tripComment = entity.getTripComment();
        if (tripComment != null) {
            stmt.bindString(22, tripComment);
        }
 
        String tripType = entity.getTripType();
        if (tripType != null) {
            stmt.bindString(23, tripType);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(24, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(25, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(26, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(27, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(28, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(29, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(30, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(31, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(32, dim9);
        }
        stmt.bindLong(33, entity.getTripId());
        stmt.bindLong(34, entity.getTripLeg());
 
        TripType type = entity.getType();
        if (type != null) {
            stmt.bindString(35, tripTypeConverter.convertToDatabaseValue(type));
        }
 
        DimSplit dimSplit = entity.getDimSplit();
        if (dimSplit != null) {
            stmt.bindString(36, dimSplitConverter.convertToDatabaseValue(dimSplit));
        }
 
        Status status = entity.getStatus();
        if (status != null) {
            stmt.bindString(37, statusConverter.convertToDatabaseValue(status));
        }
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(38, requestId);
        }
        stmt.bindLong(39, entity.getRoundTrip() ? 1L: 0L);
 
        Double tripDistanceHome = entity.getTripDistanceHome();
        if (tripDistanceHome != null) {
            stmt.bindDouble(40, tripDistanceHome);
        }
        stmt.bindLong(41, entity.getPermission());
 
        Double tripDistanceCalc = entity.getTripDistanceCalc();
        if (tripDistanceCalc != null) {
            stmt.bindDouble(42, tripDistanceCalc);
        }
        stmt.bindLong(43, entity.getViolation());
 
        String violationExpl = entity.getViolationExpl();
        if (violationExpl != null) {
            stmt.bindString(44, violationExpl);
        }
 
        Double tripDurationTotal = entity.getTripDurationTotal();
        if (tripDurationTotal != null) {
            stmt.bindDouble(45, tripDurationTotal);
        }
 
        String tripVehicleName = entity.getTripVehicleName();
        if (tripVehicleName != null) {
            stmt.bindString(46, tripVehicleName);
        }
 
        Long startTimestamp = entity.getStartTimestamp();
        if (startTimestamp != null) {
            stmt.bindLong(47, startTimestamp);
        }
        stmt.bindLong(48, entity.getPicturesId());
    }

    @Override
    protected final void attachEntity(Trip entity) {
        super.attachEntity(entity);
        // Runs after the base class has handled the entity, giving every loaded or inserted Trip
        // the same session this DAO holds. That session is null when the one-argument constructor
        // was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first Trip column at the given offset. In a deep query the Trip columns
        // come first, so offset is 0 there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Trip readEntity(Cursor cursor, int offset) {
        // Arguments go to the Trip constructor in column order, 0 to 47, so the constructor's
        // parameter order must match this list. The offset lets the row's Trip columns start
        // anywhere in a wider joined cursor. Each nullable column is checked with isNull first,
        // because getLong or getDouble would return 0 for SQL NULL.
        Trip entity = new Trip( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // transactionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // employee
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // authorizer
            cursor.getInt(offset + 4), // transactionStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parentId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // regno
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tripVehicleType
            cursor.getInt(offset + 8), // tripPass
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // tripAdditions
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // tripStartDate
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // tripStartTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tripStartDescription
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // tripStartOdometer
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // tripEndDate
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // tripEndTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tripEndDescription
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // tripEndOdometer
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // tripDistanceTotal
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // tripDistanceFerry
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // tripName
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tripComment
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // tripType
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // dim1
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // dim2
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // dim3
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // dim4
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // dim5
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // dim6
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // dim7
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // dim8
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // dim9
            cursor.getLong(offset + 32), // tripId
            cursor.getLong(offset + 33), // tripLeg
            cursor.isNull(offset + 34) ? null : tripTypeConverter.convertToEntityProperty(cursor.getString(offset + 34)), // type
            cursor.isNull(offset + 35) ? null : dimSplitConverter.convertToEntityProperty(cursor.getString(offset + 35)), // dimSplit
            cursor.isNull(offset + 36) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 36)), // status
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // requestId
            cursor.getShort(offset + 38) != 0, // roundTrip
            cursor.isNull(offset + 39) ? null : cursor.getDouble(offset + 39), // tripDistanceHome
            cursor.getInt(offset + 40), // permission
            cursor.isNull(offset + 41) ? null : cursor.getDouble(offset + 41), // tripDistanceCalc
            cursor.getInt(offset + 42), // violation
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // violationExpl
            cursor.isNull(offset + 44) ? null : cursor.getDouble(offset + 44), // tripDurationTotal
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // tripVehicleName
            cursor.isNull(offset + 46) ? null : cursor.getLong(offset + 46), // startTimestamp
            cursor.getLong(offset + 47) // picturesId
        );
        // Returns a new object every time. Any identity-cache lookup and session hand-off happen
        // outside this method.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Trip entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same positions
        // and null handling as the constructor-based readEntity. This keeps a refreshed object
        // consistent with a freshly read one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransactionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmployee(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthorizer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTransactionStatus(cursor.getInt(offset + 4));
        entity.setParentId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRegno(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTripVehicleType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTripPass(cursor.getInt(offset + 8));
        entity.setTripAdditions(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTripStartDate(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setTripStartTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setTripStartDescription(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTripStartOdometer(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setTripEndDate(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setTripEndTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setTripEndDescription(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTripEndOdometer(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setTripDistanceTotal(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setTripDistanceFerry(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setTripName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTripComment(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTripType(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDim1(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDim2(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDim3(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDim4(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDim5(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDim6(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDim7(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setDim8(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setDim9(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setTripId(cursor.getLong(offset + 32));
        entity.setTripLeg(cursor.getLong(offset + 33));
        // Converters get only non-null text, and a NULL column clears the field to null instead of
        // calling the converter.
        entity.setType(cursor.isNull(offset + 34) ? null : tripTypeConverter.convertToEntityProperty(cursor.getString(offset + 34)));
        entity.setDimSplit(cursor.isNull(offset + 35) ? null : dimSplitConverter.convertToEntityProperty(cursor.getString(offset + 35)));
        entity.setStatus(cursor.isNull(offset + 36) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 36)));
        entity.setRequestId(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        // Reads the stored 0 or 1 as a short. Any value other than 0 becomes true, so a stored 2
        // would also read as true.
        entity.setRoundTrip(cursor.getShort(offset + 38) != 0);
        entity.setTripDistanceHome(cursor.isNull(offset + 39) ? null : cursor.getDouble(offset + 39));
        entity.setPermission(cursor.getInt(offset + 40));
        entity.setTripDistanceCalc(cursor.isNull(offset + 41) ? null : cursor.getDouble(offset + 41));
        entity.setViolation(cursor.getInt(offset + 42));
        entity.setViolationExpl(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setTripDurationTotal(cursor.isNull(offset + 44) ? null : cursor.getDouble(offset + 44));
        entity.setTripVehicleName(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setStartTimestamp(cursor.isNull(offset + 46) ? null : cursor.getLong(offset + 46));
        // Primitive column read without isNull: a NULL here would come back as 0, but the NOT NULL
        // constraint prevents that.
        entity.setPicturesId(cursor.getLong(offset + 47));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Trip entity, long rowId) {
        // rowId is the id SQLite assigned to the new row. For example, the first insert into an
        // empty table with a null id gets rowId 1, which is written into the entity and also
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Trip entity) {
        // Returns null for a null entity instead of failing, so callers may pass entities that
        // might be missing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Trip entity) {
        // Unlike getKey, this calls getId directly and needs a non-null entity. A Trip with a null
        // id counts as having no key yet, which is the state before its first insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets updates run on existing TRIP rows instead of rejecting them.
        return true;
    }
    
    /**
     * Builds the text "SELECT <T columns>,<T0 columns> FROM TRIP T LEFT JOIN PICTURES T0 ON
     * T."PICTURES_ID"=T0."_id" ", with a trailing space. Callers can append "WHERE ..." directly
     * after it. The LEFT JOIN keeps trips whose PICTURES_ID matches no picture row, and their T0
     * columns come back as NULL.
     */
    protected String getSelectDeep() {
        if (deepSelectSql == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // All 48 Trip columns come first under the alias T. loadCurrentDeep relies on this
            // order when it reads the picture columns starting at getAllColumns().length.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPicturesDao().getAllColumns());
            builder.append(" FROM TRIP T");
            builder.append(" LEFT JOIN PICTURES T0 ON T.\"PICTURES_ID\"=T0.\"_id\"");
            builder.append(' ');
            deepSelectSql = builder.toString();
        }
        return deepSelectSql;
    }
    
    /**
     * Reads one joined row. lock is passed on to loadCurrent, and batch callers pass false because
     * they already hold the identity-scope lock.
     */
    protected Trip loadCurrentDeep(Cursor cursor, boolean lock) {
        Trip entity = loadCurrent(cursor, 0, lock);
        // The Pictures columns start right after the Trip columns, so this offset is 48 for the
        // current schema.
        int offset = getAllColumns().length;

        // Uses the Pictures DAO from the session, so the picture rows are read and attached
        // through that DAO and not through this one.
        Pictures pictures = loadCurrentOther(daoSession.getPicturesDao(), cursor, offset);
         // pictures is set only when a Pictures object came back, so a row without a picture match
         // leaves whatever value the Trip already had.
         if(pictures != null) {
            entity.setPictures(pictures);
        }

        return entity;    
    }

    public Trip loadDeep(Long key) {
        // Checks that the table has a single key column, because the WHERE clause below binds
        // exactly one value.
        assertSinglePk();
        // A null key is answered with null without querying the database.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? using the key column names, so the final SQL is the join SELECT
        // followed by WHERE T."_id"=?.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes only string arguments, so the key is passed as text. For example, key 42
        // becomes "42", and SQLite compares it with the integer id.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row throws IllegalStateException with the row
            // count. Only a single row is turned into a Trip.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock=true because this single load does not run inside
            // loadAllDeepFromCursor's batch lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed in finally, so it is released whether the method returns null,
            // returns a Trip or throws.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Trip objects. */
    public List<Trip> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized from the row count so it does not need to grow while filling. An empty
        // cursor skips the loop and returns an empty list.
        int count = cursor.getCount();
        List<Trip> list = new ArrayList<Trip>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and reserves room for all
            // rows. Each row is then loaded with lock=false so the lock is not taken again per
            // row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally, so an exception partway through still releases the identity
                // scope. The cursor itself stays open for the caller to close.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor and closes the cursor afterwards, even when loading throws.
     */
    protected List<Trip> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Trip> queryDeep(String where, String... selectionArg) {
        // where is appended as-is after the trailing space of the deep SELECT. It must begin with
        // its own keyword and refer to columns through the aliases T and T0. For example,
        // queryDeep("WHERE T.\"EMPLOYEE\"=?", "x") gives every matching trip with its pictures,
        // and the values bind to the ? marks in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
