/*
 * Stores Base64Picture objects in a nine-column SQLite table through greenDAO's AbstractDao and
 * answers one lookup: all pictures whose PICTURES_ID equals a given parent id. Properties gives
 * each field its column ordinal, used by the CREATE statement, by both bindValues overloads at
 * ordinal plus one, and by the cursor offsets in readEntity. picturesId and picturEno are
 * primitives declared NOT NULL, so they are always bound and read without a null check; text
 * columns round-trip null as SQL NULL. The per-parent query is built once, cached in a field and
 * reused per thread.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.capture.Base64Picture;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "BASE64_PICTURE".
*/
public class Base64PictureDao extends AbstractDao<Base64Picture, Long> {

    /**
     * Equals the quoted table name in createTable and dropTable; change all three together.
     */
    public static final String TABLENAME = "BASE64_PICTURE";

    /**
     * Properties of entity Base64Picture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 8 follow the column order of createTable; PicturesId and PicturEno use
         * primitive types because their columns are NOT NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PicturesId = new Property(1, long.class, "picturesId", false, "PICTURES_ID");
        public final static Property ImageEncoded = new Property(2, String.class, "imageEncoded", false, "IMAGE_ENCODED");
        public final static Property PicturEno = new Property(3, int.class, "picturEno", false, "PICTUR_ENO");
        public final static Property PictureAction = new Property(4, String.class, "pictureAction", false, "PICTURE_ACTION");
        public final static Property PictureUnId = new Property(5, String.class, "pictureUnId", false, "PICTURE_UN_ID");
        public final static Property PictureName = new Property(6, String.class, "pictureName", false, "PICTURE_NAME");
        public final static Property FileType = new Property(7, String.class, "fileType", false, "FILE_TYPE");
        public final static Property ImageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
    }

    /**
     * Null until _queryPictures_Base64PictureList first runs; from then on it holds the built
     * query for reuse.
     */
    private Query<Base64Picture> pictures_Base64PictureListQuery;

    public Base64PictureDao(DaoConfig config) {
        super(config);
    }
    
    public Base64PictureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes the statement start CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PICTURES_ID and PICTUR_ENO are NOT NULL INTEGER columns; every other column accepts
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BASE64_PICTURE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PICTURES_ID\" INTEGER NOT NULL ," + // 1: picturesId
                "\"IMAGE_ENCODED\" TEXT," + // 2: imageEncoded
                "\"PICTUR_ENO\" INTEGER NOT NULL ," + // 3: picturEno
                "\"PICTURE_ACTION\" TEXT," + // 4: pictureAction
                "\"PICTURE_UN_ID\" TEXT," + // 5: pictureUnId
                "\"PICTURE_NAME\" TEXT," + // 6: pictureName
                "\"FILE_TYPE\" TEXT," + // 7: fileType
                "\"IMAGE_URL\" TEXT);"); // 8: imageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "BASE64_PICTURE", which succeeds even when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BASE64_PICTURE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Base64Picture entity) {
        // Statements can be reused, so clearing first makes skipped null fields bind as NULL
        // instead of keeping a previous value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound and thus NULL, letting SQLite assign the next AUTOINCREMENT
            // key.
            stmt.bindLong(1, id);
        }
        // picturesId is a primitive long, so it is always bound, 0 included, and the NOT NULL
        // column is always satisfied.
        stmt.bindLong(2, entity.getPicturesId());
 
        String imageEncoded = entity.getImageEncoded();
        if (imageEncoded != null) {
            stmt.bindString(3, imageEncoded);
        }
        // picturEno is an int, always bound, and widened to long for bindLong.
        stmt.bindLong(4, entity.getPicturEno());
 
        String pictureAction = entity.getPictureAction();
        if (pictureAction != null) {
            stmt.bindString(5, pictureAction);
        }
 
        String pictureUnId = entity.getPictureUnId();
        if (pictureUnId != null) {
            stmt.bindString(6, pictureUnId);
        }
 
        String pictureName = entity.getPictureName();
        if (pictureName != null) {
            stmt.bindString(7, pictureName);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(8, fileType);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            // The last field binds at position 9, one past its ordinal 8.
            stmt.bindString(9, imageUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Base64Picture entity) {
        // Binds exactly as the other overload, for the platform statement type; both must keep the
        // same positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The parent id is bound unconditionally here too, since a primitive cannot be null.
        stmt.bindLong(2, entity.getPicturesId());
 
        String imageEncoded = entity.getImageEncoded();
        if (imageEncoded != null) {
            stmt.bindString(3, imageEncoded);
        }
        stmt.bindLong(4, entity.getPicturEno());
 
        String pictureAction = entity.getPictureAction();
        if (pictureAction != null) {
            stmt.bindString(5, pictureAction);
        }
 
        String pictureUnId = entity.getPictureUnId();
        if (pictureUnId != null) {
            stmt.bindString(6, pictureUnId);
        }
 
        String pictureName = entity.getPictureName();
        if (pictureName != null) {
            stmt.bindString(7, pictureName);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(8, fileType);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset locates this entity's columns in the cursor row; a NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Base64Picture readEntity(Cursor cursor, int offset) {
        // The NOT NULL columns at ordinals 1 and 3 are read directly; the others pass through
        // isNull so that NULL stays null.
        Base64Picture entity = new Base64Picture( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // picturesId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageEncoded
            cursor.getInt(offset + 3), // picturEno
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pictureAction
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pictureUnId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pictureName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // imageUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Base64Picture entity, int offset) {
        // Refills the given entity in place with the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Primitive setters take the values directly, which the NOT NULL columns make possible.
        entity.setPicturesId(cursor.getLong(offset + 1));
        entity.setImageEncoded(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicturEno(cursor.getInt(offset + 3));
        entity.setPictureAction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPictureUnId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPictureName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Base64Picture entity, long rowId) {
        // Writes the rowid SQLite assigned back to the entity, so hasKey is true and later updates
        // find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Base64Picture entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Base64Picture entity) {
        // Reports whether the entity already has an id from an insert or a read.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities of this type may be updated after insert.
        return true;
    }
    
    /** Internal query to resolve the "base64PictureList" to-many relationship of Pictures. */
    public List<Base64Picture> _queryPictures_Base64PictureList(long picturesId) {
        // Synchronized so that concurrent first calls build and store a single Query; the null
        // check and the assignment sit inside the same lock.
        synchronized (this) {
            if (pictures_Base64PictureListQuery == null) {
                QueryBuilder<Base64Picture> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 of the WHERE clause; the real parent id is
                // set on each call below.
                queryBuilder.where(Properties.PicturesId.eq(null));
                pictures_Base64PictureListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for this thread, so setting the parameter
        // cannot alter a query another thread is running.
        Query<Base64Picture> query = pictures_Base64PictureListQuery.forCurrentThread();
        // For example, picturesId 42 selects the rows whose PICTURES_ID is 42; no matching row
        // gives an empty list.
        query.setParameter(0, picturesId);
        return query.list();
    }

}
