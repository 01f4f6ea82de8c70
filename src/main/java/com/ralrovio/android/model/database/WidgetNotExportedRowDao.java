/*
 * Maps WidgetNotExportedRow objects to WIDGET_NOT_EXPORTED_ROW rows keyed by currency, each
 * holding an optional mileage amount and an optional expenses amount. The currency is both the
 * first column and the primary key, so at most one row exists per currency, and readKey and
 * readEntity both start at offset + 0. bindValues writes fields into a reused statement,
 * readEntity builds or refills entities from a cursor, and the key hooks return the currency
 * string already on the entity.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.widgets.WidgetNotExportedRow;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WIDGET_NOT_EXPORTED_ROW".
*/
public class WidgetNotExportedRowDao extends AbstractDao<WidgetNotExportedRow, String> {

    public static final String TABLENAME = "WIDGET_NOT_EXPORTED_ROW";

    /**
     * Properties of entity WidgetNotExportedRow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks currency, at ordinal 0, as the primary key; ordinals must match
         * createTable's columns and readEntity's offsets.
         */
        public final static Property Currency = new Property(0, String.class, "currency", true, "CURRENCY");
        public final static Property AmountMileage = new Property(1, Float.class, "amountMileage", false, "AMOUNT_MILEAGE");
        public final static Property AmountExpenses = new Property(2, Float.class, "amountExpenses", false, "AMOUNT_EXPENSES");
    }


    public WidgetNotExportedRowDao(DaoConfig config) {
        super(config);
    }
    
    public WidgetNotExportedRowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CURRENCY is TEXT PRIMARY KEY NOT NULL. An entity with a null currency cannot be
        // inserted, and a plain insert for a currency that already has a row fails the key
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"WIDGET_NOT_EXPORTED_ROW\" (" + //
                "\"CURRENCY\" TEXT PRIMARY KEY NOT NULL ," + // 0: currency
                "\"AMOUNT_MILEAGE\" REAL," + // 1: amountMileage
                "\"AMOUNT_EXPENSES\" REAL);"); // 2: amountExpenses
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WIDGET_NOT_EXPORTED_ROW_CURRENCY" +
                " ON \"WIDGET_NOT_EXPORTED_ROW\"" +
                " (\"CURRENCY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIDGET_NOT_EXPORTED_ROW\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WidgetNotExportedRow entity) {
        // Resets every parameter to NULL, so a null amount on this entity is stored as NULL rather
        // than the previous entity's value.
        stmt.clearBindings();
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(1, currency);
        }
 
        Float amountMileage = entity.getAmountMileage();
        if (amountMileage != null) {
            // Amounts are widened to double for the REAL columns and read back with getFloat. A
            // null amount stays NULL, so a missing amount is not stored as 0.
            stmt.bindDouble(2, amountMileage);
        }
 
        Float amountExpenses = entity.getAmountExpenses();
        if (amountExpenses != null) {
            stmt.bindDouble(3, amountExpenses);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, for the SQLiteStatement path; change
     * both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WidgetNotExportedRow entity) {
        stmt.clearBindings();
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(1, currency);
        }
 
        Float amountMileage = entity.getAmountMileage();
        if (amountMileage != null) {
            stmt.bindDouble(2, amountMileage);
        }
 
        Float amountExpenses = entity.getAmountExpenses();
        if (amountExpenses != null) {
            stmt.bindDouble(3, amountExpenses);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The currency is the first column, so with offset 4 the key is read from column 4 and the
        // amounts from columns 5 and 6.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public WidgetNotExportedRow readEntity(Cursor cursor, int offset) {
        // isNull checks keep missing amounts as null Floats, because getFloat cannot return null.
        WidgetNotExportedRow entity = new WidgetNotExportedRow( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // currency
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // amountMileage
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2) // amountExpenses
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WidgetNotExportedRow entity, int offset) {
        // Refills an existing entity in place with the same column positions as the constructor
        // version.
        entity.setCurrency(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAmountMileage(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        entity.setAmountExpenses(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(WidgetNotExportedRow entity, long rowId) {
        // rowId is ignored because the key is the currency text, which the entity already carries
        // before the insert.
        return entity.getCurrency();
    }
    
    @Override
    public String getKey(WidgetNotExportedRow entity) {
        if(entity != null) {
            return entity.getCurrency();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WidgetNotExportedRow entity) {
        // This needs a non-null entity, unlike getKey, which returns null for a null entity.
        return entity.getCurrency() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
