/*
 * Maps RegistrationPerDiem objects to and from a 34-column SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. Writes go through the two bindValues overloads, which copy
 * entity fields into statement parameters 1 to 34. Reads go through readKey and the two readEntity
 * overloads, which pull cursor columns offset+0 to offset+33. Four list or object fields pass
 * through the converter instances, which turn them into TEXT on the way in and rebuild them on the
 * way out. The column order is written out separately in createTable, in both bindValues, in both
 * readEntity and in Properties, so adding, removing or moving a column means editing all six
 * together.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.DimSplitConverter;
import com.ralrovio.android.model.database.converters.LineDetailConverter;
import com.ralrovio.android.model.database.converters.StatusConverter;
import com.ralrovio.android.model.database.converters.TravelDetailsConverter;
import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.model.network.responses.data.perdiem.TravelDetails;
import com.ralrovio.android.model.objects.DimSplit;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REGISTRATION_PER_DIEM" holding {@link RegistrationPerDiem} entities.
 */
public class RegistrationPerDiemDao extends AbstractDao<RegistrationPerDiem, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out as a literal instead of using the
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "REGISTRATION_PER_DIEM";

    /**
     * Converter for the TRAVELDETAILS column.
     */
    private final TravelDetailsConverter travelDetailsConverter = new TravelDetailsConverter();

    /**
     * Converter for the LINE_DETAILS column.
     */
    private final LineDetailConverter lineDetailConverter = new LineDetailConverter();

    /**
     * Converter for the DIM_SPLIT column.
     */
    private final DimSplitConverter dimSplitConverter = new DimSplitConverter();

    /**
     * Converter for the STATUS column.
     */
    private final StatusConverter statusConverter = new StatusConverter();

    /**
     * Builds the DAO from the table configuration alone, with no session passed to AbstractDao.
     */
    public RegistrationPerDiemDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the single-argument constructor, but also hands the session to AbstractDao.
     */
    public RegistrationPerDiemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on a database that already has the table does nothing instead of raising an SQLite
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes each column's position: the trailing numbers are the cursor
        // index, and the bind parameter is one higher. Because _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, SQLite picks the id whenever parameter 1 is left NULL. TRANSACTION_STATUS
        // and DO_FOREIGN are the only NOT NULL columns, and they match the two fields that are
        // always bound. TRAVELDETAILS, LINE_DETAILS, DIM_SPLIT and STATUS hold the converters'
        // string output.
        db.execSQL("CREATE TABLE " + constraint + "\"REGISTRATION_PER_DIEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRANSACTION_ID\" TEXT," + // 1: transactionId
                "\"EMPLOYEE\" TEXT," + // 2: employee
                "\"AUTHORIZER\" TEXT," + // 3: authorizer
                "\"TRANSACTION_STATUS\" INTEGER NOT NULL ," + // 4: transactionStatus
                "\"PARENT_ID\" TEXT," + // 5: parentId
                "\"DATE_FROM\" INTEGER," + // 6: dateFrom
                "\"TIME_FROM\" INTEGER," + // 7: timeFrom
                "\"DATE_TO\" INTEGER," + // 8: dateTo
                "\"TIME_TO\" INTEGER," + // 9: timeTo
                "\"DESTINATION\" TEXT," + // 10: destination
                "\"COMMENT\" TEXT," + // 11: comment
                "\"EXTRA_HOURS\" TEXT," + // 12: extraHours
                "\"PROFILE\" TEXT," + // 13: profile
                "\"DO_FOREIGN\" INTEGER NOT NULL ," + // 14: doForeign
                "\"DEPARTED_SEDATE\" INTEGER," + // 15: departedSEDate
                "\"DEPARTED_SETIME\" INTEGER," + // 16: departedSETime
                "\"ARRIVED_SEDATE\" INTEGER," + // 17: arrivedSEDate
                "\"ARRIVED_SETIME\" INTEGER," + // 18: arrivedSETime
                "\"TRAVELDETAILS\" TEXT," + // 19: traveldetails
                "\"COUNTRY\" TEXT," + // 20: country
                "\"DIM1\" TEXT," + // 21: dim1
                "\"DIM2\" TEXT," + // 22: dim2
                "\"DIM3\" TEXT," + // 23: dim3
                "\"DIM4\" TEXT," + // 24: dim4
                "\"DIM5\" TEXT," + // 25: dim5
                "\"DIM6\" TEXT," + // 26: dim6
                "\"DIM7\" TEXT," + // 27: dim7
                "\"DIM8\" TEXT," + // 28: dim8
                "\"DIM9\" TEXT," + // 29: dim9
                "\"LINE_DETAILS\" TEXT," + // 30: lineDetails
                "\"DIM_SPLIT\" TEXT," + // 31: dimSplit
                "\"STATUS\" TEXT," + // 32: status
                "\"REQUEST_ID\" TEXT);"); // 33: requestId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this builds DROP TABLE IF EXISTS "REGISTRATION_PER_DIEM", which is
        // harmless on a missing table. With false, SQLite raises an error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGISTRATION_PER_DIEM\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from one entity through greenDAO's DatabaseStatement
     * wrapper. Parameters are 1-based, so the field stored in column n is bound at parameter n+1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RegistrationPerDiem entity) {
        // Bindings stay on a statement until they are cleared. Without this call, a field that is
        // null on this entity would keep the previous entity's value, because null fields are
        // skipped below rather than bound as NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so it becomes NULL and the AUTOINCREMENT key
        // assigns a fresh id on insert. A non-null id writes that exact key.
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
        // No null check is made here because the value is bound straight as a number and the
        // column is NOT NULL. The int is widened to long for bindLong.
        stmt.bindLong(5, entity.getTransactionStatus());

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(6, parentId);
        }

        Long dateFrom = entity.getDateFrom();
        if (dateFrom != null) {
            stmt.bindLong(7, dateFrom);
        }

        Long timeFrom = entity.getTimeFrom();
        if (timeFrom != null) {
            stmt.bindLong(8, timeFrom);
        }

        Long dateTo = entity.getDateTo();
        if (dateTo != null) {
            stmt.bindLong(9, dateTo);
        }

        Long timeTo = entity.getTimeTo();
        if (timeTo != null) {
            stmt.bindLong(10, timeTo);
        }

        String destination = entity.getDestination();
        if (destination != null) {
            stmt.bindString(11, destination);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(12, comment);
        }

        String extraHours = entity.getExtraHours();
        if (extraHours != null) {
            stmt.bindString(13, extraHours);
        }

        String profile = entity.getProfile();
        if (profile != null) {
            stmt.bindString(14, profile);
        }
        // Bound every time, like transactionStatus, to satisfy the NOT NULL DO_FOREIGN column.
        stmt.bindLong(15, entity.getDoForeign());

        Long departedSEDate = entity.getDepartedSEDate();
        if (departedSEDate != null) {
            stmt.bindLong(16, departedSEDate);
        }

        Long departedSETime = entity.getDepartedSETime();
        if (departedSETime != null) {
            stmt.bindLong(17, departedSETime);
        }

        Long arrivedSEDate = entity.getArrivedSEDate();
        if (arrivedSEDate != null) {
            stmt.bindLong(18, arrivedSEDate);
        }

        Long arrivedSETime = entity.getArrivedSETime();
        if (arrivedSETime != null) {
            stmt.bindLong(19, arrivedSETime);
        }

        // The list is stored as one TEXT value produced by the converter. A null list leaves the
        // column NULL, and readEntity turns that NULL back into a null list.
        ArrayList<TravelDetails> traveldetails = entity.getTraveldetails();
        if (traveldetails != null) {
            stmt.bindString(20, travelDetailsConverter.convertToDatabaseValue(traveldetails));
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(21, country);
        }

        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(22, dim1);
        }

        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(23, dim2);
        }

        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(24, dim3);
        }

        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(25, dim4);
        }

        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(26, dim5);
        }

        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(27, dim6);
        }

        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(28, dim7);
        }

        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(29, dim8);
        }

        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(30, dim9);
        }

        ArrayList<LineDetail> lineDetails = entity.getLineDetails();
        if (lineDetails != null) {
            stmt.bindString(31, lineDetailConverter.convertToDatabaseValue(lineDetails));
        }

        // DimSplit is one object, not a list, but it is stored the same way: the converter's
        // string, or NULL when the field is null.
        DimSplit dimSplit = entity.getDimSplit();
        if (dimSplit != null) {
            stmt.bindString(32, dimSplitConverter.convertToDatabaseValue(dimSplit));
        }

        // Status is kept as converter text in the STATUS column. This is separate from the numeric
        // TRANSACTION_STATUS bound at parameter 5.
        Status status = entity.getStatus();
        if (status != null) {
            stmt.bindString(33, statusConverter.convertToDatabaseValue(status));
        }

        // Parameter 34 is the last one and matches REQUEST_ID at cursor index 33 in the table
        // definition.
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(34, requestId);
        }
    }

    /**
     * Does the same work as the DatabaseStatement overload, but for Android's own SQLiteStatement.
     * The two bodies are line-for-line copies, so any change to the column mapping must be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RegistrationPerDiem entity) {
        // Clears leftover parameters for the same reason as in the other overload: null fields are
        // skipped, not bound as NULL.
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
        // Always bound, because TRANSACTION_STATUS is NOT NULL.
        stmt.bindLong(5, entity.getTransactionStatus());

        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(6, parentId);
        }

        Long dateFrom = entity.getDateFrom();
        if (dateFrom != null) {
            stmt.bindLong(7, dateFrom);
        }

        Long timeFrom = entity.getTimeFrom();
        if (timeFrom != null) {
            stmt.bindLong(8, timeFrom);
        }

        Long dateTo = entity.getDateTo();
        if (dateTo != null) {
            stmt.bindLong(9, dateTo);
        }

        Long timeTo = entity.getTimeTo();
        if (timeTo != null) {
            stmt.bindLong(10, timeTo);
        }

        String destination = entity.getDestination();
        if (destination != null) {
            stmt.bindString(11, destination);
        }

        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(12, comment);
        }

        String extraHours = entity.getExtraHours();
        if (extraHours != null) {
            stmt.bindString(13, extraHours);
        }

        String profile = entity.getProfile();
        if (profile != null) {
            stmt.bindString(14, profile);
        }
        // Always bound, because DO_FOREIGN is NOT NULL.
        stmt.bindLong(15, entity.getDoForeign());

        Long departedSEDate = entity.getDepartedSEDate();
        if (departedSEDate != null) {
            stmt.bindLong(16, departedSEDate);
        }

        Long departedSETime = entity.getDepartedSETime();
        if (departedSETime != null) {
            stmt.bindLong(17, departedSETime);
        }

        Long arrivedSEDate = entity.getArrivedSEDate();
        if (arrivedSEDate != null) {
            stmt.bindLong(18, arrivedSEDate);
        }

        Long arrivedSETime = entity.getArrivedSETime();
        if (arrivedSETime != null) {
            stmt.bindLong(19, arrivedSETime);
        }

        // The converter runs only on a non-null list. A null list is stored as NULL.
        ArrayList<TravelDetails> traveldetails = entity.getTraveldetails();
        if (traveldetails != null) {
            stmt.bindString(20, travelDetailsConverter.convertToDatabaseValue(traveldetails));
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(21, country);
        }

        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(22, dim1);
        }

        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(23, dim2);
        }

        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(24, dim3);
        }

        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(25, dim4);
        }

        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(26, dim5);
        }

        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(27, dim6);
        }

        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(28, dim7);
        }

        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(29, dim8);
        }

        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(30, dim9);
        }

        // The line details are stored as one converted TEXT value at parameter 31, which is column
        // LINE_DETAILS.
        ArrayList<LineDetail> lineDetails = entity.getLineDetails();
        if (lineDetails != null) {
            stmt.bindString(31, lineDetailConverter.convertToDatabaseValue(lineDetails));
        }

        DimSplit dimSplit = entity.getDimSplit();
        if (dimSplit != null) {
            stmt.bindString(32, dimSplitConverter.convertToDatabaseValue(dimSplit));
        }

        Status status = entity.getStatus();
        if (status != null) {
            stmt.bindString(33, statusConverter.convertToDatabaseValue(status));
        }

        String requestId = entity.getRequestId();
        if (requestId != null) {
            // Final parameter. The statement expects exactly 34 bindings, one per column.
            stmt.bindString(34, requestId);
        }
    }

    /**
     * Reads only the primary key, found at offset+0. The offset lets the entity's columns start
     * partway through a wider row. A NULL _id yields null instead of a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RegistrationPerDiem readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing the 34 column values to its constructor in column order.
        // Each nullable column is checked with isNull first, so a NULL comes back as null rather
        // than whatever getLong or getString returns for NULL. The converter columns (19, 30, 31,
        // 32) only call their converter on non-null text.
        RegistrationPerDiem entity = new RegistrationPerDiem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // transactionId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // employee
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // authorizer
                cursor.getInt(offset + 4), // transactionStatus
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parentId
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // dateFrom
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timeFrom
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // dateTo
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // timeTo
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // destination
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // comment
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extraHours
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // profile
                cursor.getInt(offset + 14), // doForeign
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // departedSEDate
                cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // departedSETime
                cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // arrivedSEDate
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // arrivedSETime
                cursor.isNull(offset + 19) ? null : travelDetailsConverter.convertToEntityProperty(cursor.getString(offset + 19)), // traveldetails
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // country
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // dim1
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // dim2
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // dim3
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // dim4
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // dim5
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // dim6
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // dim7
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // dim8
                cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // dim9
                cursor.isNull(offset + 30) ? null : lineDetailConverter.convertToEntityProperty(cursor.getString(offset + 30)), // lineDetails
                cursor.isNull(offset + 31) ? null : dimSplitConverter.convertToEntityProperty(cursor.getString(offset + 31)), // dimSplit
                cursor.isNull(offset + 32) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 32)), // status
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // requestId
        );
        // The constructor has already set every field, so no setter calls are needed after it.
        return entity;
    }

    /**
     * Refreshes an existing instance in place instead of allocating a new one. It must read the
     * same columns in the same order as the constructor-based readEntity above.
     */
    @Override
    public void readEntity(Cursor cursor, RegistrationPerDiem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransactionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmployee(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthorizer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Read without an isNull check, because the NOT NULL schema guarantees the column holds a
        // value.
        entity.setTransactionStatus(cursor.getInt(offset + 4));
        entity.setParentId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDateFrom(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTimeFrom(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDateTo(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTimeTo(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDestination(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setComment(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtraHours(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProfile(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Like transactionStatus, DO_FOREIGN is NOT NULL, so it is read directly as an int.
        entity.setDoForeign(cursor.getInt(offset + 14));
        entity.setDepartedSEDate(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setDepartedSETime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setArrivedSEDate(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setArrivedSETime(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        // A NULL TRAVELDETAILS column sets the field to null. Otherwise the stored text is handed
        // to the converter to rebuild the list.
        entity.setTraveldetails(cursor.isNull(offset + 19) ? null : travelDetailsConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setCountry(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDim1(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDim2(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDim3(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDim4(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setDim5(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDim6(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDim7(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDim8(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDim9(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setLineDetails(cursor.isNull(offset + 30) ? null : lineDetailConverter.convertToEntityProperty(cursor.getString(offset + 30)));
        entity.setDimSplit(cursor.isNull(offset + 31) ? null : dimSplitConverter.convertToEntityProperty(cursor.getString(offset + 31)));
        // Rebuilds the Status object from STATUS text. A NULL column gives null, and the converter
        // is skipped.
        entity.setStatus(cursor.isNull(offset + 32) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 32)));
        // Last column, index 33. Reading past it would run into the next entity's columns when the
        // offset is nonzero.
        entity.setRequestId(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
     }

    /**
     * After an insert, SQLite returns the new row id. Because _id is an INTEGER PRIMARY KEY, that
     * row id is the key itself. For example, inserting with a null id that SQLite assigns as 7
     * leaves entity.getId() returning 7, and 7 is also returned to greenDAO.
     */
    @Override
    protected final Long updateKeyAfterInsert(RegistrationPerDiem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Safe to call with null: a null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(RegistrationPerDiem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls getId without a null guard, so callers must pass a non-null
     * entity. It returns false for entities that have not yet been inserted and were not given an
     * id.
     */
    @Override
    public boolean hasKey(RegistrationPerDiem entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that stored entities of this type may be updated and refreshed
     * in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
	/**
	 * Each Property holds the column's position, its Java type, the entity field name, whether it
	 * is the primary key, and the SQL column name. These are used to build queries against this
	 * table. The positions match the cursor indexes in readEntity, and Id is the only entry
	 * flagged as primary key.
	 */
	public static class Properties{
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property TransactionId = new Property(1, String.class, "transactionId", false, "TRANSACTION_ID");
		public final static Property Employee = new Property(2, String.class, "employee", false, "EMPLOYEE");
		public final static Property Authorizer = new Property(3, String.class, "authorizer", false, "AUTHORIZER");
		/**
		 * Declared as int.class rather than Integer, matching the NOT NULL column and the
		 * unchecked cursor.getInt read.
		 */
		public final static Property TransactionStatus = new Property(4, int.class, "transactionStatus", false, "TRANSACTION_STATUS");
		public final static Property ParentId = new Property(5, String.class, "parentId", false, "PARENT_ID");
		public final static Property DateFrom = new Property(6, Long.class, "dateFrom", false, "DATE_FROM");
		public final static Property TimeFrom = new Property(7, Long.class, "timeFrom", false, "TIME_FROM");
		public final static Property DateTo = new Property(8, Long.class, "dateTo", false, "DATE_TO");
		public final static Property TimeTo = new Property(9, Long.class, "timeTo", false, "TIME_TO");
		public final static Property Destination = new Property(10, String.class, "destination", false, "DESTINATION");
		public final static Property Comment = new Property(11, String.class, "comment", false, "COMMENT");
		public final static Property ExtraHours = new Property(12, String.class, "extraHours", false, "EXTRA_HOURS");
		public final static Property Profile = new Property(13, String.class, "profile", false, "PROFILE");
		public final static Property DoForeign = new Property(14, int.class, "doForeign", false, "DO_FOREIGN");
		public final static Property DepartedSEDate = new Property(15, Long.class, "departedSEDate", false, "DEPARTED_SEDATE");
		public final static Property DepartedSETime = new Property(16, Long.class, "departedSETime", false, "DEPARTED_SETIME");
		public final static Property ArrivedSEDate = new Property(17, Long.class, "arrivedSEDate", false, "ARRIVED_SEDATE");
		public final static Property ArrivedSETime = new Property(18, Long.class, "arrivedSETime", false, "ARRIVED_SETIME");
		/**
		 * Declared as String.class even though the entity field is a list, because the column
		 * stores the converter's text. A query condition on this property therefore compares
		 * against that serialized text.
		 */
		public final static Property Traveldetails = new Property(19, String.class, "traveldetails", false, "TRAVELDETAILS");
		public final static Property Country = new Property(20, String.class, "country", false, "COUNTRY");
		public final static Property Dim1 = new Property(21, String.class, "dim1", false, "DIM1");
		public final static Property Dim2 = new Property(22, String.class, "dim2", false, "DIM2");
		public final static Property Dim3 = new Property(23, String.class, "dim3", false, "DIM3");
		public final static Property Dim4 = new Property(24, String.class, "dim4", false, "DIM4");
		public final static Property Dim5 = new Property(25, String.class, "dim5", false, "DIM5");
		public final static Property Dim6 = new Property(26, String.class, "dim6", false, "DIM6");
		public final static Property Dim7 = new Property(27, String.class, "dim7", false, "DIM7");
		public final static Property Dim8 = new Property(28, String.class, "dim8", false, "DIM8");
		public final static Property Dim9 = new Property(29, String.class, "dim9", false, "DIM9");
		/**
		 * Like Traveldetails, this is typed String because LINE_DETAILS holds converted text, not
		 * the list itself.
		 */
		public final static Property LineDetails = new Property(30, String.class, "lineDetails", false, "LINE_DETAILS");
		public final static Property DimSplit = new Property(31, String.class, "dimSplit", false, "DIM_SPLIT");
		/**
		 * Typed String to match the converted TEXT in STATUS. This is distinct from
		 * TransactionStatus, which holds the integer column.
		 */
		public final static Property Status = new Property(32, String.class, "status", false, "STATUS");
		/**
		 * Position 33 is the last column. The next new property would take 34 and would need a
		 * matching column, bind parameter 35, and cursor read.
		 */
		public final static Property RequestId = new Property(33, String.class, "requestId", false, "REQUEST_ID");
	};
}
