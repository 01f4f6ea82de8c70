/*
 * Maps ImageLink objects, each an id plus two nullable strings, to the IMAGE_LINK SQLite table
 * through greenDAO's AbstractDao. Columns keep one order everywhere: _id, LINK and EMPLOYEE_ID
 * have ordinals 0 to 2, are bound at positions 1 to 3, and are read from cursor offsets offset to
 * offset + 2. Inserting an entity with a null id lets SQLite assign one, which
 * updateKeyAfterInsert then copies into the entity.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.ImageLink;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMAGE_LINK".
*/
public class ImageLinkDao extends AbstractDao<ImageLink, Long> {

    public static final String TABLENAME = "IMAGE_LINK";

    /**
     * Properties of entity ImageLink.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes Id the _id key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Link = new Property(1, String.class, "link", false, "LINK");
        public final static Property EmployeeId = new Property(2, String.class, "employeeId", false, "EMPLOYEE_ID");
    }


    public ImageLinkDao(DaoConfig config) {
        super(config);
    }
    
    public ImageLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op. Otherwise SQLite raises an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_LINK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LINK\" TEXT," + // 1: link
                "\"EMPLOYEE_ID\" TEXT);"); // 2: employeeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_LINK\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions are the Property ordinals plus one, so Link goes to 2 and EmployeeId goes to
     * 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageLink entity) {
        // Clearing the reused statement means a null link or employee id is stored as NULL rather
        // than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(3, employeeId);
        }
    }

    /**
     * Must stay identical in columns and positions to the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageLink entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(3, employeeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from three columns starting at offset, turning SQL NULL into Java null.
     */
    @Override
    public ImageLink readEntity(Cursor cursor, int offset) {
        ImageLink entity = new ImageLink( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // link
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // employeeId
        );
        return entity;
    }
     
    /**
     * Overwrites the fields of an existing entity from the same three columns.
     */
    @Override
    public void readEntity(Cursor cursor, ImageLink entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLink(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmployeeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /**
     * Stores the row id SQLite assigned on insert in the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(ImageLink entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one not yet inserted.
     */
    @Override
    public Long getKey(ImageLink entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ImageLink entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the base class write into these entities, such as setting their id after
     * insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
