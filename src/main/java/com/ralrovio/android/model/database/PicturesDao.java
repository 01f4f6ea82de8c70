/*
 * Persists Pictures entities in the PICTURES table through greenDAO's AbstractDao hooks. Each
 * entity is a generated id plus a non-null picture count. Properties, createTable, the two
 * bindValues overloads and the readEntity pair all use the same column order: id, then
 * PICTURE_TOTAL. This DAO also keeps the DaoSession it was built with and hands it to each entity
 * passed to attachEntity.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.capture.Pictures;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PICTURES".
*/
public class PicturesDao extends AbstractDao<Pictures, Long> {

    public static final String TABLENAME = "PICTURES";

    /**
     * Properties of entity Pictures.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PictureTotal = new Property(1, int.class, "pictureTotal", false, "PICTURE_TOTAL");
    }

    /**
     * Set only by the two-argument constructor. After the one-argument constructor it stays null,
     * and attachEntity passes null to entities.
     */
    private DaoSession daoSession;


    public PicturesDao(DaoConfig config) {
        super(config);
    }
    
    public PicturesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so that attachEntity can give each attached entity this session.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PICTURES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PICTURE_TOTAL\" INTEGER NOT NULL);"); // 1: pictureTotal
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PICTURES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Pictures entity) {
        // Clearing removes bindings from earlier use of the statement, so a null id stays NULL and
        // SQLite assigns the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // pictureTotal is a primitive int and its column is NOT NULL, so it is always bound; a
        // count of 4 is stored as the integer 4.
        stmt.bindLong(2, entity.getPictureTotal());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Pictures entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPictureTotal());
    }

    @Override
    protected final void attachEntity(Pictures entity) {
        // The base call runs first, then the session is set on the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Pictures readEntity(Cursor cursor, int offset) {
        // Reads id from offset and pictureTotal from offset + 1. A NULL id becomes a null Long,
        // while pictureTotal has no null check because its column is NOT NULL.
        Pictures entity = new Pictures( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1) // pictureTotal
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Pictures entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPictureTotal(cursor.getInt(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Pictures entity, long rowId) {
        // Copies the new row id into the entity, so hasKey is true for it from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Pictures entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Pictures entity) {
        // Throws NullPointerException for a null entity, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
