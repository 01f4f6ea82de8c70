/*
 * Maps WidgetCompany entities to the WIDGET_COMPANY table for greenDAO, using the company name
 * string as the primary key along with one int column. The ordinals in Properties fix the layout:
 * name is bind parameter 1 and cursor column offset + 0, and noForApproval is parameter 2 and
 * column offset + 1. Because the key is the name rather than a rowid, an entity's key is already
 * known before insert and is not changed by it.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.widgets.app.WidgetCompany;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WIDGET_COMPANY".
*/
public class WidgetCompanyDao extends AbstractDao<WidgetCompany, String> {

    public static final String TABLENAME = "WIDGET_COMPANY";
        
    /**
     * Properties of entity WidgetCompany.<br/>
     * Properties with type Integer.TYPE can not return null values. Use the corresponding Java
     * reference type instead, like Integer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        /**
         * int.class matches the NOT NULL INTEGER column, so readEntity reads this value with
         * getInt and no null check.
         */
        public final static Property NoForApproval = new Property(1, int.class, "noForApproval", false, "NO_FOR_APPROVAL");
    }


    public WidgetCompanyDao(DaoConfig config) {
        super(config);
    }
    
    public WidgetCompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME is a TEXT PRIMARY KEY NOT NULL column, so a plain insert of a second row with an
        // existing name fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"WIDGET_COMPANY\" (" + //
                "\"NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "\"NO_FOR_APPROVAL\" INTEGER NOT NULL );"); // 1: noForApproval
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WIDGET_COMPANY_NAME" +
                " ON \"WIDGET_COMPANY\"" +
                " (\"NAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIDGET_COMPANY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, WidgetCompany entity) {
        // Clearing first keeps a previous entity's name from staying bound. A null name then
        // leaves parameter 1 NULL, which the NOT NULL key column rejects on insert.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getNoForApproval());
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement, so the two must be
     * kept the same.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WidgetCompany entity) {
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getNoForApproval());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds the name key, and the isNull check returns null rather than a
        // value for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WidgetCompany readEntity(Cursor cursor, int offset) {
        WidgetCompany entity = new WidgetCompany( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.getInt(offset + 1) // noForApproval
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WidgetCompany entity, int offset) {
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNoForApproval(cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(WidgetCompany entity, long rowId) {
        // rowId is ignored because rows are identified by name, so the key returned after insert
        // is the name the entity already carries.
        return entity.getName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(WidgetCompany entity) {
        if(entity != null) {
            return entity.getName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(WidgetCompany entity) {
        // Requires a non-null entity. Returns false when name is null, and such an entity cannot
        // be stored because of the NOT NULL key.
        return entity.getName() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
