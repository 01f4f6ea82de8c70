/*
 * Stores TimeMonth objects in the TIME_MONTH table for greenDAO, keyed by a String id the caller
 * supplies rather than a generated row id. A single converter packs the whole list of
 * WidgetTimeCategory values into one TEXT column on write and unpacks it on read, so the list is
 * saved and loaded as one value. bindValues, readEntity and readKey all follow the two-column
 * order set in createTable.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.WidgetTimeCategoryConverter;
import com.ralrovio.android.model.objects.widgets.TimeMonth;
import com.ralrovio.android.model.objects.widgets.WidgetTimeCategory;
import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TIME_MONTH".
*/
public class TimeMonthDao extends AbstractDao<TimeMonth, String> {

    public static final String TABLENAME = "TIME_MONTH";

    /**
     * Properties of entity TimeMonth.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key column is named ID rather than _id and holds a String, so SQLite does
         * not generate it.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property WidgetTimeCategories = new Property(1, String.class, "widgetTimeCategories", false, "WIDGET_TIME_CATEGORIES");
    }

    /**
     * This converter is used in both directions for the list column, but only on non-null values.
     * A null list is stored as NULL and read back as null, not as an empty list.
     */
    private final WidgetTimeCategoryConverter widgetTimeCategoriesConverter = new WidgetTimeCategoryConverter();

    public TimeMonthDao(DaoConfig config) {
        super(config);
    }
    
    public TimeMonthDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because the key is TEXT PRIMARY KEY NOT NULL, a TimeMonth must carry its id before
        // insert; an unbound id goes in as NULL and the insert is rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_MONTH\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"WIDGET_TIME_CATEGORIES\" TEXT);"); // 1: widgetTimeCategories
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_MONTH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimeMonth entity) {
        // This clears bindings left from the statement's last use, so a null list below is written
        // as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        ArrayList<WidgetTimeCategory> widgetTimeCategories = entity.getWidgetTimeCategories();
        if (widgetTimeCategories != null) {
            stmt.bindString(2, widgetTimeCategoriesConverter.convertToDatabaseValue(widgetTimeCategories));
        }
    }

    /**
     * The binding here is the same as in the DatabaseStatement overload, and both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeMonth entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        ArrayList<WidgetTimeCategory> widgetTimeCategories = entity.getWidgetTimeCategories();
        if (widgetTimeCategories != null) {
            stmt.bindString(2, widgetTimeCategoriesConverter.convertToDatabaseValue(widgetTimeCategories));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // This reads the String key at offset + 0, and a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public TimeMonth readEntity(Cursor cursor, int offset) {
        TimeMonth entity = new TimeMonth( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : widgetTimeCategoriesConverter.convertToEntityProperty(cursor.getString(offset + 1)) // widgetTimeCategories
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TimeMonth entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWidgetTimeCategories(cursor.isNull(offset + 1) ? null : widgetTimeCategoriesConverter.convertToEntityProperty(cursor.getString(offset + 1)));
     }
    
    /**
     * The key is the entity's own String id, so the SQLite rowId is ignored and the entity is left
     * unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(TimeMonth entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(TimeMonth entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TimeMonth entity) {
        // This is true when the caller has set an id, since with a String key nothing in this DAO
        // assigns one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
