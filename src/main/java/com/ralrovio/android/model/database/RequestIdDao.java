/*
 * Stores RequestId objects in the REQUEST_ID table for greenDAO, keyed by the request id string,
 * with the nested RequestType value saved as TEXT through a converter. The base AbstractDao calls
 * a bindValues overload to write an entity and readKey or readEntity to rebuild one from a cursor.
 * Column 0 is the key and column 1 is the type.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.RequestTypeConverter;
import com.ralrovio.android.model.objects.RequestId;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REQUEST_ID".
*/
public class RequestIdDao extends AbstractDao<RequestId, String> {

    /**
     * createTable and dropTable repeat this name as literals, so a rename must touch them too.
     */
    public static final String TABLENAME = "REQUEST_ID";

    /**
     * Properties of entity RequestId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key, read at cursor offset plus 0 and bound at parameter 1; ordinal 1
         * is read at offset plus 1 and bound at parameter 2.
         */
        public final static Property RequestId = new Property(0, String.class, "requestId", true, "REQUEST_ID");
        public final static Property RequestType = new Property(1, String.class, "requestType", false, "REQUEST_TYPE");
    }

    /**
     * Shared by both bind overloads and both readEntity methods, so its string form must convert
     * back to the same RequestType.
     */
    private final RequestTypeConverter requestTypeConverter = new RequestTypeConverter();


    public RequestIdDao(DaoConfig config) {
        super(config);
    }
    
    public RequestIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added to both the table and the index statement so a repeated call does
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REQUEST_ID\" (" + //
                "\"REQUEST_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: requestId
                "\"REQUEST_TYPE\" TEXT);"); // 1: requestType
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_REQUEST_ID_REQUEST_ID ON \"REQUEST_ID\"" +
                " (\"REQUEST_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REQUEST_ID\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RequestId entity) {
        // Clearing keeps a reused statement from holding the previous entity's values when a field
        // here is null and left unbound.
        stmt.clearBindings();
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(1, requestId);
        }
 
        // A null type is stored as NULL and is never passed to the converter.
        RequestId.RequestType requestType = entity.getRequestType();
        if (requestType != null) {
            stmt.bindString(2, requestTypeConverter.convertToDatabaseValue(requestType));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RequestId entity) {
        stmt.clearBindings();
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(1, requestId);
        }
 
        RequestId.RequestType requestType = entity.getRequestType();
        if (requestType != null) {
            stmt.bindString(2, requestTypeConverter.convertToDatabaseValue(requestType));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RequestId readEntity(Cursor cursor, int offset) {
        // Reading at offset plus column lets the two columns sit anywhere in the row; with offset
        // 2, the id comes from column 2 and the type from column 3.
        RequestId entity = new RequestId( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // requestId
            cursor.isNull(offset + 1) ? null : requestTypeConverter.convertToEntityProperty(cursor.getString(offset + 1)) // requestType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RequestId entity, int offset) {
        entity.setRequestId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRequestType(cursor.isNull(offset + 1) ? null : requestTypeConverter.convertToEntityProperty(cursor.getString(offset + 1)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RequestId entity, long rowId) {
        // The key is the request id string already on the entity, so the SQLite row id is not
        // used.
        return entity.getRequestId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RequestId entity) {
        // Returns null for a null entity, unlike hasKey, which requires a non-null entity.
        if(entity != null) {
            return entity.getRequestId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RequestId entity) {
        return entity.getRequestId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True marks the entity as changeable through its setters, as the in-place readEntity
        // does.
        return true;
    }
    
}
