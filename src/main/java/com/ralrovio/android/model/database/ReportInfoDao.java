/*
 * Maps ReportInfo objects to rows of the REPORT_INFO SQLite table for greenDAO and back again,
 * keyed by the report name string. The base AbstractDao drives persistence. On insert or update it
 * calls one of the two bindValues overloads to fill a prepared statement, and on query it calls
 * readKey and readEntity to turn cursor columns into objects. Three converter fields serve both
 * the write and read paths, turning the time frame, the set of report types and the list of sort
 * types into TEXT columns and back. Column position, Properties ordinal and bind index must stay
 * aligned across createTable, both bindValues methods and both readEntity methods.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.ReportSortsConverter;
import com.ralrovio.android.model.database.converters.ReportTypesConverter;
import com.ralrovio.android.model.database.converters.TimeFrameConverter;
import com.ralrovio.android.model.objects.report.ReportInfo;
import com.ralrovio.android.presenter.report.ReportType;
import com.ralrovio.android.view.report.adapter.sort.ReportSortType;
import com.ralrovio.android.view.report.adapter.timeframe.TimeFrame;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REPORT_INFO".
*/
public class ReportInfoDao extends AbstractDao<ReportInfo, String> {

    /**
     * Table name exposed for callers; createTable and dropTable spell the same name as string
     * literals, so a rename must change all three places.
     */
    public static final String TABLENAME = "REPORT_INFO";

    /**
     * Properties of entity ReportInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the zero-based column position added to the cursor
         * offset, and bindValues uses that position plus one as its SQL parameter index; Name is
         * the only property flagged as primary key, matching the String key type of this DAO.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        /**
         * Budget is the only primitive property, so it can never be null in the entity and its
         * column is declared NOT NULL.
         */
        public final static Property Budget = new Property(2, int.class, "budget", false, "BUDGET");
        public final static Property DateFrom = new Property(3, Long.class, "dateFrom", false, "DATE_FROM");
        public final static Property DateTo = new Property(4, Long.class, "dateTo", false, "DATE_TO");
        /**
         * TimeFrame, Types and SortTypes are declared as String because the column holds the
         * converter output, not the entity's own enum or collection type.
         */
        public final static Property TimeFrame = new Property(5, String.class, "timeFrame", false, "TIME_FRAME");
        public final static Property Types = new Property(6, String.class, "types", false, "TYPES");
        public final static Property SortTypes = new Property(7, String.class, "sortTypes", false, "SORT_TYPES");
        public final static Property CategoryKey = new Property(8, String.class, "categoryKey", false, "CATEGORY_KEY");
        public final static Property Costtype = new Property(9, String.class, "costtype", false, "COSTTYPE");
        public final static Property Dim1 = new Property(10, String.class, "dim1", false, "DIM1");
        public final static Property Dim2 = new Property(11, String.class, "dim2", false, "DIM2");
        public final static Property Dim3 = new Property(12, String.class, "dim3", false, "DIM3");
        public final static Property Dim4 = new Property(13, String.class, "dim4", false, "DIM4");
        public final static Property Dim5 = new Property(14, String.class, "dim5", false, "DIM5");
        public final static Property Dim6 = new Property(15, String.class, "dim6", false, "DIM6");
        public final static Property Dim7 = new Property(16, String.class, "dim7", false, "DIM7");
        public final static Property Dim8 = new Property(17, String.class, "dim8", false, "DIM8");
        public final static Property Dim9 = new Property(18, String.class, "dim9", false, "DIM9");
    }

    /**
     * These converters are used in both directions, so the text written by convertToDatabaseValue
     * must be readable by convertToEntityProperty, or stored reports will not load back unchanged.
     */
    private final TimeFrameConverter timeFrameConverter = new TimeFrameConverter();
    private final ReportTypesConverter reportTypesConverter = new ReportTypesConverter();
    private final ReportSortsConverter reportSortsConverter = new ReportSortsConverter();


    public ReportInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Creates the DAO tied to a session, which is handed to the base class constructor.
     */
    public ReportInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, both statements below carry IF NOT EXISTS, so calling createTable
        // on a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the order behind Properties ordinals 0 to 18; adding or moving a
        // column means updating Properties, both bindValues methods and both readEntity methods
        // together.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_INFO\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"EMPLOYEE_ID\" TEXT," + // 1: employeeId
                "\"BUDGET\" INTEGER NOT NULL ," + // 2: budget
                "\"DATE_FROM\" INTEGER," + // 3: dateFrom
                "\"DATE_TO\" INTEGER," + // 4: dateTo
                "\"TIME_FRAME\" TEXT," + // 5: timeFrame
                "\"TYPES\" TEXT," + // 6: types
                "\"SORT_TYPES\" TEXT," + // 7: sortTypes
                "\"CATEGORY_KEY\" TEXT," + // 8: categoryKey
                "\"COSTTYPE\" TEXT," + // 9: costtype
                "\"DIM1\" TEXT," + // 10: dim1
                "\"DIM2\" TEXT," + // 11: dim2
                "\"DIM3\" TEXT," + // 12: dim3
                "\"DIM4\" TEXT," + // 13: dim4
                "\"DIM5\" TEXT," + // 14: dim5
                "\"DIM6\" TEXT," + // 15: dim6
                "\"DIM7\" TEXT," + // 16: dim7
                "\"DIM8\" TEXT," + // 17: dim8
                "\"DIM9\" TEXT);"); // 18: dim9
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_REPORT_INFO_NAME ON \"REPORT_INFO\"" +
                " (\"NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportInfo entity) {
        // Clearing first matters because a statement may be reused for several entities. A null
        // field below is simply skipped, so without this step it would keep the previous entity's
        // value instead of being written as NULL.
        stmt.clearBindings();
 
        String name = entity.getName();
        // A null name stays unbound and is written as NULL, which the NOT NULL primary key
        // rejects, so an entity needs a name before it is stored.
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
        // Budget is bound unconditionally since the getter returns a primitive; a budget of 0 is
        // stored as 0, not as NULL.
        stmt.bindLong(3, entity.getBudget());
 
        Long dateFrom = entity.getDateFrom();
        if (dateFrom != null) {
            stmt.bindLong(4, dateFrom);
        }
 
        Long dateTo = entity.getDateTo();
        if (dateTo != null) {
            stmt.bindLong(5, dateTo);
        }
 
        TimeFrame timeFrame = entity.getTimeFrame();
        if (timeFrame != null) {
            // Enum and collection fields are bound as the converter's string, and a null field is
            // left NULL rather than converted, so converters never receive null here.
            stmt.bindString(6, timeFrameConverter.convertToDatabaseValue(timeFrame));
        }
 
        HashSet<ReportType> types = entity.getTypes();
        if (types != null) {
            stmt.bindString(7, reportTypesConverter.convertToDatabaseValue(types));
        }
 
        ArrayList<ReportSortType> sortTypes = entity.getSortTypes();
        if (sortTypes != null) {
            stmt.bindString(8, reportSortsConverter.convertToDatabaseValue(sortTypes));
        }
 
        String categoryKey = entity.getCategoryKey();
        if (categoryKey != null) {
            stmt.bindString(9, categoryKey);
        }
 
        String costtype = entity.getCosttype();
        if (costtype != null) {
            stmt.bindString(10, costtype);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(11, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(12, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(13, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(14, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(15, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(16, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(17, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(18, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            // The last parameter index is 19, which is dim9's ordinal 18 plus one.
            stmt.bindString(19, dim9);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportInfo entity) {
        // Same binding as the DatabaseStatement overload but for a raw Android SQLiteStatement;
        // the two must bind identical indexes and values, or rows written through each path will
        // differ.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
        stmt.bindLong(3, entity.getBudget());
 
        Long dateFrom = entity.getDateFrom();
        if (dateFrom != null) {
            stmt.bindLong(4, dateFrom);
        }
 
        Long dateTo = entity.getDateTo();
        if (dateTo != null) {
            stmt.bindLong(5, dateTo);
        }
 
        TimeFrame timeFrame = entity.getTimeFrame();
        if (timeFrame != null) {
            stmt.bindString(6, timeFrameConverter.convertToDatabaseValue(timeFrame));
        }
 
        HashSet<ReportType> types = entity.getTypes();
        if (types != null) {
            stmt.bindString(7, reportTypesConverter.convertToDatabaseValue(types));
        }
 
        ArrayList<ReportSortType> sortTypes = entity.getSortTypes();
        if (sortTypes != null) {
            stmt.bindString(8, reportSortsConverter.convertToDatabaseValue(sortTypes));
        }
 
        String categoryKey = entity.getCategoryKey();
        if (categoryKey != null) {
            stmt.bindString(9, categoryKey);
        }
 
        String costtype = entity.getCosttype();
        if (costtype != null) {
            stmt.bindString(10, costtype);
        }
 
        String dim1 = entity.getDim1();
        if (dim1 != null) {
            stmt.bindString(11, dim1);
        }
 
        String dim2 = entity.getDim2();
        if (dim2 != null) {
            stmt.bindString(12, dim2);
        }
 
        String dim3 = entity.getDim3();
        if (dim3 != null) {
            stmt.bindString(13, dim3);
        }
 
        String dim4 = entity.getDim4();
        if (dim4 != null) {
            stmt.bindString(14, dim4);
        }
 
        String dim5 = entity.getDim5();
        if (dim5 != null) {
            stmt.bindString(15, dim5);
        }
 
        String dim6 = entity.getDim6();
        if (dim6 != null) {
            stmt.bindString(16, dim6);
        }
 
        String dim7 = entity.getDim7();
        if (dim7 != null) {
            stmt.bindString(17, dim7);
        }
 
        String dim8 = entity.getDim8();
        if (dim8 != null) {
            stmt.bindString(18, dim8);
        }
 
        String dim9 = entity.getDim9();
        if (dim9 != null) {
            stmt.bindString(19, dim9);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the NAME column, the first column of this entity's block, so it is read at
        // offset plus zero; a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so the entity's columns can start anywhere in
        // the row; for example, with offset 5, name comes from column 5 and dim9 from column 23.
        ReportInfo entity = new ReportInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.getInt(offset + 2), // budget
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // dateFrom
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // dateTo
            cursor.isNull(offset + 5) ? null : timeFrameConverter.convertToEntityProperty(cursor.getString(offset + 5)), // timeFrame
            cursor.isNull(offset + 6) ? null : reportTypesConverter.convertToEntityProperty(cursor.getString(offset + 6)), // types
            cursor.isNull(offset + 7) ? null : reportSortsConverter.convertToEntityProperty(cursor.getString(offset + 7)), // sortTypes
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // categoryKey
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // costtype
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // dim1
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // dim2
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dim3
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // dim4
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // dim5
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // dim6
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // dim7
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // dim8
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // dim9
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportInfo entity, int offset) {
        // Refills an existing entity from the cursor in place, overwriting every field, including
        // setting fields to null where the column is NULL; column positions match the
        // constructor-based readEntity above.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBudget(cursor.getInt(offset + 2));
        entity.setDateFrom(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDateTo(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTimeFrame(cursor.isNull(offset + 5) ? null : timeFrameConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setTypes(cursor.isNull(offset + 6) ? null : reportTypesConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setSortTypes(cursor.isNull(offset + 7) ? null : reportSortsConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setCategoryKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCosttype(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDim1(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDim2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDim3(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDim4(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDim5(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDim6(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDim7(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDim8(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDim9(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ReportInfo entity, long rowId) {
        // The row id from SQLite is ignored because the key is the name the entity already holds,
        // so nothing on the entity changes after insert.
        return entity.getName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ReportInfo entity) {
        // Unlike hasKey, this accepts a null entity and returns null for it.
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ReportInfo entity) {
        // The entity must not be null here; an entity whose name is null is reported as having no
        // key.
        return entity.getName() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that this entity can be changed through its setters,
        // as the in-place readEntity does.
        return true;
    }
    
}
