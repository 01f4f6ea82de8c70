package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.presenter.auth.demo.DemoSolution;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEMO_SOLUTION".
*/
public class DemoSolutionDao extends AbstractDao<DemoSolution, Long> {

    public static final String TABLENAME = "DEMO_SOLUTION";

    /**
     * Properties of entity DemoSolution.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SolutionName = new Property(1, String.class, "solutionName", false, "SOLUTION_NAME");
        public final static Property SolutionValue = new Property(2, String.class, "solutionValue", false, "SOLUTION_VALUE");
    }


    public DemoSolutionDao(DaoConfig config) {
        super(config);
    }
    
    public DemoSolutionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEMO_SOLUTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SOLUTION_NAME\" TEXT," + // 1: solutionName
                "\"SOLUTION_VALUE\" TEXT);"); // 2: solutionValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEMO_SOLUTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DemoSolution entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String solutionName = entity.getSolutionName();
        if (solutionName != null) {
            stmt.bindString(2, solutionName);
        }
 
        String solutionValue = entity.getSolutionValue();
        if (solutionValue != null) {
            stmt.bindString(3, solutionValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DemoSolution entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String solutionName = entity.getSolutionName();
        if (solutionName != null) {
            stmt.bindString(2, solutionName);
        }
 
        String solutionValue = entity.getSolutionValue();
        if (solutionValue != null) {
            stmt.bindString(3, solutionValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DemoSolution readEntity(Cursor cursor, int offset) {
        DemoSolution entity = new DemoSolution( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // solutionName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // solutionValue
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DemoSolution entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSolutionName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSolutionValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DemoSolution entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DemoSolution entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DemoSolution entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
