/*
 * Maps Dimension objects to the DIMENSION table, which has ten columns, most of them NOT NULL
 * integers. Its DIMENSION_TYPE text column is filled and read through a DimensionTypeConverter.
 * createTable also builds an ascending index on DIMENSION_ID. Both bindValues overloads fill
 * parameters 1 to 10, and both readEntity methods read cursor columns offset+0 to offset+9, in the
 * order Properties lists. Adding or moving a column therefore means changing createTable,
 * Properties, both bindValues and both readEntity methods together. New rows get their id back
 * through updateKeyAfterInsert.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.DimensionTypeConverter;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIMENSION".
*/
public class DimensionDao extends AbstractDao<Dimension, Long> {

    public static final String TABLENAME = "DIMENSION";

    /**
     * Properties of entity Dimension.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as primitive long to match the NOT NULL DIMENSION_ID column. The other int and
         * long properties below follow the same pairing of primitive type and NOT NULL column.
         */
        public final static Property DimensionId = new Property(1, long.class, "dimensionId", false, "DIMENSION_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Editable = new Property(3, int.class, "editable", false, "EDITABLE");
        public final static Property Visible = new Property(4, int.class, "visible", false, "VISIBLE");
        public final static Property DependantOfDimensionId = new Property(5, long.class, "dependantOfDimensionId", false, "DEPENDANT_OF_DIMENSION_ID");
        public final static Property DimensionType = new Property(6, String.class, "dimensionType", false, "DIMENSION_TYPE");
        public final static Property FilePath = new Property(7, String.class, "filePath", false, "FILE_PATH");
        public final static Property EditableIms = new Property(8, int.class, "editableIms", false, "EDITABLE_IMS");
        public final static Property VisibleIms = new Property(9, int.class, "visibleIms", false, "VISIBLE_IMS");
    }

    /**
     * A single converter instance serves every bind and read in this DAO. It turns a DimensionType
     * into the text stored in DIMENSION_TYPE and turns that text back into a DimensionType.
     */
    private final DimensionTypeConverter dimensionTypeConverter = new DimensionTypeConverter();

    public DimensionDao(DaoConfig config) {
        super(config);
    }
    
    public DimensionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for CREATE INDEX below, so calling with true on an existing
        // database skips both the table and the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table must exist before the DIMENSION_ID index that follows refers to it. Dropping
        // the table in SQLite removes that index with it.
        db.execSQL("CREATE TABLE " + constraint + "\"DIMENSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DIMENSION_ID\" INTEGER NOT NULL ," + // 1: dimensionId
                "\"NAME\" TEXT," + // 2: name
                "\"EDITABLE\" INTEGER NOT NULL ," + // 3: editable
                "\"VISIBLE\" INTEGER NOT NULL ," + // 4: visible
                "\"DEPENDANT_OF_DIMENSION_ID\" INTEGER NOT NULL ," + // 5: dependantOfDimensionId
                "\"DIMENSION_TYPE\" TEXT," + // 6: dimensionType
                "\"FILE_PATH\" TEXT," + // 7: filePath
                "\"EDITABLE_IMS\" INTEGER NOT NULL ," + // 8: editableIms
                "\"VISIBLE_IMS\" INTEGER NOT NULL );"); // 9: visibleIms
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DIMENSION_DIMENSION_ID ON \"DIMENSION\"" +
                " (\"DIMENSION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIMENSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Dimension entity) {
        // Resets all ten parameters to NULL first, so skipped null fields cannot keep values from
        // an earlier entity that used this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound without a null check, so every NOT NULL column gets a value.
        // For example, a dimensionId of 0 is stored as 0, not NULL.
        stmt.bindLong(2, entity.getDimensionId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getEditable());
        stmt.bindLong(5, entity.getVisible());
        stmt.bindLong(6, entity.getDependantOfDimensionId());
 
        // A null type leaves parameter 7 NULL. Otherwise the converter's string is stored, and
        // readEntity passes it back through the same converter.
        DimensionType dimensionType = entity.getDimensionType();
        if (dimensionType != null) {
            stmt.bindString(7, dimensionTypeConverter.convertToDatabaseValue(dimensionType));
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
        stmt.bindLong(9, entity.getEditableIms());
        stmt.bindLong(10, entity.getVisibleIms());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Dimension entity) {
        // Mirrors the DatabaseStatement overload parameter for parameter, so any change has to go
        // into both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDimensionId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getEditable());
        stmt.bindLong(5, entity.getVisible());
        stmt.bindLong(6, entity.getDependantOfDimensionId());
 
        DimensionType dimensionType = entity.getDimensionType();
        if (dimensionType != null) {
            stmt.bindString(7, dimensionTypeConverter.convertToDatabaseValue(dimensionType));
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(8, filePath);
        }
        stmt.bindLong(9, entity.getEditableIms());
        stmt.bindLong(10, entity.getVisibleIms());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, giving null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Dimension readEntity(Cursor cursor, int offset) {
        // Nullable columns are guarded with isNull before reading. NOT NULL columns are read
        // directly, for example getInt(offset + 3) for editable, which relies on the schema never
        // storing NULL there.
        Dimension entity = new Dimension( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // dimensionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // editable
            cursor.getInt(offset + 4), // visible
            cursor.getLong(offset + 5), // dependantOfDimensionId
            cursor.isNull(offset + 6) ? null : dimensionTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)), // dimensionType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // filePath
            cursor.getInt(offset + 8), // editableIms
            cursor.getInt(offset + 9) // visibleIms
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Dimension entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDimensionId(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEditable(cursor.getInt(offset + 3));
        entity.setVisible(cursor.getInt(offset + 4));
        entity.setDependantOfDimensionId(cursor.getLong(offset + 5));
        // The converter is only called on a non-null string. A NULL column sets the type to null
        // without reaching the converter.
        entity.setDimensionType(cursor.isNull(offset + 6) ? null : dimensionTypeConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setFilePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEditableIms(cursor.getInt(offset + 8));
        entity.setVisibleIms(cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Dimension entity, long rowId) {
        // _id aliases the SQLite row id, so the returned rowId is the new primary key and is
        // stored into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Dimension entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Dimension entity) {
        // Dereferences entity, so the caller must pass a non-null one. An entity whose id is null
        // has no key yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
