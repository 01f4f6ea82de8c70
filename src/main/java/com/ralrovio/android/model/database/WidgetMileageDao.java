/*
 * Maps WidgetMileage objects to WIDGET_MILEAGE rows that hold three nullable yearly float figures
 * and a list of MileageMonth entries, with the list stored as one TEXT column through
 * MileageMonthConverter. The table has no key column, so every key hook returns null or false, and
 * AbstractDao has no way to address a single stored row by key. Writes go through bindValues and
 * reads through readEntity, and both follow the column order of createTable.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.MileageMonthConverter;
import com.ralrovio.android.model.objects.widgets.MileageMonth;
import com.ralrovio.android.model.objects.widgets.WidgetMileage;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WIDGET_MILEAGE".
*/
public class WidgetMileageDao extends AbstractDao<WidgetMileage, Void> {

    public static final String TABLENAME = "WIDGET_MILEAGE";

    /**
     * Properties of entity WidgetMileage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match createTable's column order and the offset + n reads in readEntity;
         * reordering one means reordering all.
         */
        public final static Property AmountYr = new Property(0, Float.class, "amountYr", false, "AMOUNT_YR");
        public final static Property DistYr = new Property(1, Float.class, "distYr", false, "DIST_YR");
        public final static Property AverageDistYr = new Property(2, Float.class, "averageDistYr", false, "AVERAGE_DIST_YR");
        public final static Property WidgetExpenses = new Property(3, String.class, "widgetExpenses", false, "WIDGET_EXPENSES");
    }

    /**
     * Turns the whole ArrayList into one TEXT value and back. It is called only for non-null
     * lists, so a null list is stored as NULL and read back as null, which stays distinct from
     * whatever an empty list converts to.
     */
    private final MileageMonthConverter mileageMonthConverter = new MileageMonthConverter();

    public WidgetMileageDao(DaoConfig config) {
        super(config);
    }
    
    public WidgetMileageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No PRIMARY KEY is declared, so rows differ only by SQLite's hidden rowid, which these
        // methods never read.
        db.execSQL("CREATE TABLE " + constraint + "\"WIDGET_MILEAGE\" (" + //
                "\"AMOUNT_YR\" REAL," + // 0: amountYr
                "\"DIST_YR\" REAL," + // 1: distYr
                "\"AVERAGE_DIST_YR\" REAL," + // 2: averageDistYr
                "\"WIDGET_EXPENSES\" TEXT);"); // 3: widgetExpenses
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIDGET_MILEAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WidgetMileage entity) {
        // Clearing first makes every null Float field land as NULL instead of reusing the value
        // bound for the previous entity on this shared statement.
        stmt.clearBindings();
 
        Float amountYr = entity.getAmountYr();
        if (amountYr != null) {
            // The Float is unboxed and widened to double for the REAL column, and readEntity
            // narrows it back with getFloat, so 12.5f, for example, round-trips exactly.
            stmt.bindDouble(1, amountYr);
        }
 
        Float distYr = entity.getDistYr();
        if (distYr != null) {
            stmt.bindDouble(2, distYr);
        }
 
        Float averageDistYr = entity.getAverageDistYr();
        if (averageDistYr != null) {
            stmt.bindDouble(3, averageDistYr);
        }
 
        ArrayList<MileageMonth> widgetExpenses = entity.getWidgetExpenses();
        if (widgetExpenses != null) {
            stmt.bindString(4, mileageMonthConverter.convertToDatabaseValue(widgetExpenses));
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the SQLiteStatement path; the two must stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WidgetMileage entity) {
        stmt.clearBindings();
 
        Float amountYr = entity.getAmountYr();
        if (amountYr != null) {
            stmt.bindDouble(1, amountYr);
        }
 
        Float distYr = entity.getDistYr();
        if (distYr != null) {
            stmt.bindDouble(2, distYr);
        }
 
        Float averageDistYr = entity.getAverageDistYr();
        if (averageDistYr != null) {
            stmt.bindDouble(3, averageDistYr);
        }
 
        ArrayList<MileageMonth> widgetExpenses = entity.getWidgetExpenses();
        if (widgetExpenses != null) {
            stmt.bindString(4, mileageMonthConverter.convertToDatabaseValue(widgetExpenses));
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read and the key is always null.
        return null;
    }    

    @Override
    public WidgetMileage readEntity(Cursor cursor, int offset) {
        // The isNull checks keep absent figures as null Floats, because getFloat cannot return
        // null. With offset 2, the list is read from column 5.
        WidgetMileage entity = new WidgetMileage( //
            cursor.isNull(offset + 0) ? null : cursor.getFloat(offset + 0), // amountYr
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // distYr
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // averageDistYr
            cursor.isNull(offset + 3) ? null : mileageMonthConverter.convertToEntityProperty(cursor.getString(offset + 3)) // widgetExpenses
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WidgetMileage entity, int offset) {
        // Refills an existing entity in place, with the same column positions and null handling as
        // the constructor version.
        entity.setAmountYr(cursor.isNull(offset + 0) ? null : cursor.getFloat(offset + 0));
        entity.setDistYr(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setAverageDistYr(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setWidgetExpenses(cursor.isNull(offset + 3) ? null : mileageMonthConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(WidgetMileage entity, long rowId) {
        // The insert row id is discarded because the entity has no field to hold it.
        return null;
    }
    
    @Override
    public Void getKey(WidgetMileage entity) {
        return null;
    }

    @Override
    public boolean hasKey(WidgetMileage entity) {
        // This always returns false, so AbstractDao treats every WidgetMileage as keyless.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
