/*
 * Maps ApproveCategory objects to a three-column SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id. Properties fixes each field's column ordinal. createTable and dropTable
 * manage the schema. The two bindValues overloads write an entity into a statement, and the
 * readEntity methods rebuild one from a cursor row. After an insert, updateKeyAfterInsert copies
 * the new rowid back into the entity; null text fields round-trip as SQL NULL.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.network.responses.data.approve.ApproveCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APPROVE_CATEGORY".
*/
public class ApproveCategoryDao extends AbstractDao<ApproveCategory, Long> {

    /**
     * Matches the table name spelled out in the SQL of createTable and dropTable; the two must
     * stay in step.
     */
    public static final String TABLENAME = "APPROVE_CATEGORY";

    /**
     * Properties of entity ApproveCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 follow the column order of createTable and the cursor offsets in
         * readEntity; Id is the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TransCatId = new Property(1, String.class, "transCatId", false, "TRANS_CAT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }


    public ApproveCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public ApproveCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so a repeat call
        // on an existing table does not fail; with false it does.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APPROVE_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRANS_CAT_ID\" TEXT," + // 1: transCatId
                "\"NAME\" TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "APPROVE_CATEGORY", which does nothing when
        // the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPROVE_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ApproveCategory entity) {
        // A statement may be reused, so bindings are cleared first; otherwise a null field,
        // skipped below, would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are ordinal plus one; an unset id stays NULL, so SQLite picks the
            // next key for the AUTOINCREMENT column.
            stmt.bindLong(1, id);
        }
 
        String transCatId = entity.getTransCatId();
        if (transCatId != null) {
            stmt.bindString(2, transCatId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ApproveCategory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String transCatId = entity.getTransCatId();
        if (transCatId != null) {
            stmt.bindString(2, transCatId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor row; a NULL id yields null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ApproveCategory readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL id as null instead of the 0 that getLong would return.
        ApproveCategory entity = new ApproveCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // transCatId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ApproveCategory entity, int offset) {
        // Refills an existing entity in place, using the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransCatId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ApproveCategory entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes find it
        // by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ApproveCategory entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ApproveCategory entity) {
        // True once an id is set, either by an insert or by reading the row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows entities of this type to be updated in place.
        return true;
    }
    
}
