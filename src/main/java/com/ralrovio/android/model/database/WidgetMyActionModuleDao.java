/*
 * Maps WidgetMyActionModule objects to WIDGET_MY_ACTION_MODULE rows holding a type code, a
 * transaction name and a count, keyed by the transaction name. The key is the second column rather
 * than the first, so readKey reads offset + 1, while fields are bound and read in column order.
 * Because the key is text, an insert does not produce it, and updateKeyAfterInsert simply returns
 * the name already on the entity.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.widgets.app.WidgetMyActionModule;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WIDGET_MY_ACTION_MODULE".
*/
public class WidgetMyActionModuleDao extends AbstractDao<WidgetMyActionModule, String> {

    public static final String TABLENAME = "WIDGET_MY_ACTION_MODULE";

    /**
     * Properties of entity WidgetMyActionModule.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TransactionTypeCode = new Property(0, int.class, "transactionTypeCode", false, "TRANSACTION_TYPE_CODE");
        /**
         * The true flag marks this ordinal-1 property as the primary key; ordinals must match the
         * column order in createTable.
         */
        public final static Property TransactionName = new Property(1, String.class, "transactionName", true, "TRANSACTION_NAME");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
    }


    public WidgetMyActionModuleDao(DaoConfig config) {
        super(config);
    }
    
    public WidgetMyActionModuleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TRANSACTION_NAME is TEXT PRIMARY KEY NOT NULL. An entity with a null name therefore
        // cannot be inserted, and inserting a second entity with an existing name fails the key
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"WIDGET_MY_ACTION_MODULE\" (" + //
                "\"TRANSACTION_TYPE_CODE\" INTEGER NOT NULL ," + // 0: transactionTypeCode
                "\"TRANSACTION_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 1: transactionName
                "\"COUNT\" INTEGER NOT NULL );"); // 2: count
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WIDGET_MY_ACTION_MODULE_TRANSACTION_NAME" +
                " ON \"WIDGET_MY_ACTION_MODULE\"" +
                " (\"TRANSACTION_NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIDGET_MY_ACTION_MODULE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WidgetMyActionModule entity) {
        // Resets all parameters to NULL so that a null name does not reuse the name bound for the
        // previous entity.
        stmt.clearBindings();
        // Type code and count are primitive ints on NOT NULL columns, so they are bound without
        // null checks, widened to long.
        stmt.bindLong(1, entity.getTransactionTypeCode());
 
        String transactionName = entity.getTransactionName();
        if (transactionName != null) {
            stmt.bindString(2, transactionName);
        }
        stmt.bindLong(3, entity.getCount());
    }

    /**
     * Mirrors the DatabaseStatement overload for the SQLiteStatement path; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WidgetMyActionModule entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTransactionTypeCode());
 
        String transactionName = entity.getTransactionName();
        if (transactionName != null) {
            stmt.bindString(2, transactionName);
        }
        stmt.bindLong(3, entity.getCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from offset + 1: with offset 0 it is column 1, and with offset 3 it is
        // column 4.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    @Override
    public WidgetMyActionModule readEntity(Cursor cursor, int offset) {
        // Only the name column needs an isNull check; the two int columns are NOT NULL and are
        // read directly with getInt.
        WidgetMyActionModule entity = new WidgetMyActionModule( //
            cursor.getInt(offset + 0), // transactionTypeCode
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // transactionName
            cursor.getInt(offset + 2) // count
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WidgetMyActionModule entity, int offset) {
        entity.setTransactionTypeCode(cursor.getInt(offset + 0));
        entity.setTransactionName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(WidgetMyActionModule entity, long rowId) {
        // rowId is ignored because the key is the text name, which the entity already carries
        // before the insert.
        return entity.getTransactionName();
    }
    
    @Override
    public String getKey(WidgetMyActionModule entity) {
        if(entity != null) {
            return entity.getTransactionName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WidgetMyActionModule entity) {
        // This needs a non-null entity, unlike getKey, which returns null for a null entity.
        return entity.getTransactionName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
