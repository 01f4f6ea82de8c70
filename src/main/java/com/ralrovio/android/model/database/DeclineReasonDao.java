package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.objects.DeclineReason;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DECLINE_REASON".
*/
public class DeclineReasonDao extends AbstractDao<DeclineReason, Long> {

    public static final String TABLENAME = "DECLINE_REASON";

    /**
     * Properties of entity DeclineReason.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TransactionId = new Property(1, String.class, "transactionId", false, "TRANSACTION_ID");
        public final static Property TransactionType = new Property(2, int.class, "transactionType", false, "TRANSACTION_TYPE");
        public final static Property DeclineReason = new Property(3, String.class, "declineReason", false, "DECLINE_REASON");
    }


    public DeclineReasonDao(DaoConfig config) {
        super(config);
    }
    
    public DeclineReasonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DECLINE_REASON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRANSACTION_ID\" TEXT," + // 1: transactionId
                "\"TRANSACTION_TYPE\" INTEGER NOT NULL ," + // 2: transactionType
                "\"DECLINE_REASON\" TEXT);"); // 3: declineReason
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DECLINE_REASON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeclineReason entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }
        stmt.bindLong(3, entity.getTransactionType());
 
        String declineReason = entity.getDeclineReason();
        if (declineReason != null) {
            stmt.bindString(4, declineReason);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeclineReason entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(2, transactionId);
        }
        stmt.bindLong(3, entity.getTransactionType());
 
        String declineReason = entity.getDeclineReason();
        if (declineReason != null) {
            stmt.bindString(4, declineReason);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeclineReason readEntity(Cursor cursor, int offset) {
        DeclineReason entity = new DeclineReason( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // transactionId
            cursor.getInt(offset + 2), // transactionType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // declineReason
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeclineReason entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransactionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTransactionType(cursor.getInt(offset + 2));
        entity.setDeclineReason(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DeclineReason entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeclineReason entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeclineReason entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
