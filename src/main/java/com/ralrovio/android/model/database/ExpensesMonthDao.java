/*
 * Maps ExpensesMonth objects to the EXPENSES_MONTH table, which is keyed by a caller-supplied text
 * ID and holds two NOT NULL REAL totals. Unlike an auto-increment table, the key comes from the
 * entity itself, so updateKeyAfterInsert ignores the SQLite row id. The bindValues overloads fill
 * parameters 1 to 3, and the readEntity methods read columns offset+0 to offset+2, in Properties
 * order.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.widgets.ExpensesMonth;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EXPENSES_MONTH".
*/
public class ExpensesMonthDao extends AbstractDao<ExpensesMonth, String> {

    public static final String TABLENAME = "EXPENSES_MONTH";

    /**
     * Properties of entity ExpensesMonth.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * A String primary key named ID, not _id. The DAO's key type is therefore String, and
         * readKey reads it with getString.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property CashTotal = new Property(1, double.class, "cashTotal", false, "CASH_TOTAL");
        public final static Property CardTotal = new Property(2, double.class, "cardTotal", false, "CARD_TOTAL");
    }


    public ExpensesMonthDao(DaoConfig config) {
        super(config);
    }
    
    public ExpensesMonthDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so every row must carry its own non-null id. The totals
        // are NOT NULL and are always bound from primitive doubles.
        db.execSQL("CREATE TABLE " + constraint + "\"EXPENSES_MONTH\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CASH_TOTAL\" REAL NOT NULL ," + // 1: cashTotal
                "\"CARD_TOTAL\" REAL NOT NULL );"); // 2: cardTotal
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPENSES_MONTH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExpensesMonth entity) {
        // Clearing first means a null id leaves parameter 1 NULL. An insert would then break the
        // NOT NULL constraint on ID instead of reusing an old binding.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        // Totals are primitives and bound unconditionally. For example, a cash total of 0.0 is
        // stored as 0.0.
        stmt.bindDouble(2, entity.getCashTotal());
        stmt.bindDouble(3, entity.getCardTotal());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExpensesMonth entity) {
        // Mirrors the DatabaseStatement overload. Both must keep the same parameter order.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindDouble(2, entity.getCashTotal());
        stmt.bindDouble(3, entity.getCardTotal());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ExpensesMonth readEntity(Cursor cursor, int offset) {
        // The totals are read without isNull, which relies on their NOT NULL columns.
        ExpensesMonth entity = new ExpensesMonth( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getDouble(offset + 1), // cashTotal
            cursor.getDouble(offset + 2) // cardTotal
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ExpensesMonth entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCashTotal(cursor.getDouble(offset + 1));
        entity.setCardTotal(cursor.getDouble(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ExpensesMonth entity, long rowId) {
        // The row id SQLite reports is not the key of this table. The entity's own text id is
        // returned unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(ExpensesMonth entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ExpensesMonth entity) {
        // Requires a non-null entity. It returns true only when the text id has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
