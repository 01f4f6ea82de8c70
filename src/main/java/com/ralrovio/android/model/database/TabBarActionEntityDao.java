/*
 * Maps TabBarActionEntity objects to rows of the TAB_BAR_ACTION_ENTITY table for greenDAO's
 * AbstractDao, which calls the methods here. bindValues writes an entity into a prepared insert or
 * update statement, readEntity and readKey rebuild objects from a cursor row, and
 * updateKeyAfterInsert copies the row id SQLite assigned back into the entity. The action type,
 * state and solution fields are stored as TEXT through three converter instances kept for the
 * DAO's lifetime. The column order must match in four places: the Properties ordinals,
 * createTable, the bind indexes and the cursor offsets.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.SolutionConverter;
import com.ralrovio.android.model.database.converters.TabBarActionStateConverter;
import com.ralrovio.android.model.database.converters.TabBarActionTypeConverter;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TAB_BAR_ACTION_ENTITY".
*/
public class TabBarActionEntityDao extends AbstractDao<TabBarActionEntity, Long> {

    public static final String TABLENAME = "TAB_BAR_ACTION_ENTITY";

    /**
     * Properties of entity TabBarActionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset, and the
         * statement bind index is one higher. For example, Position has ordinal 3, so it is read
         * at offset + 3 and bound at index 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property ActionType = new Property(2, String.class, "actionType", false, "ACTION_TYPE");
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property TabBarActionState = new Property(4, String.class, "tabBarActionState", false, "TAB_BAR_ACTION_STATE");
        public final static Property Solution = new Property(5, String.class, "solution", false, "SOLUTION");
    }

    /**
     * The converters are created once per DAO and are only given non-null values here, because
     * null fields and NULL columns skip them.
     */
    private final TabBarActionTypeConverter actionTypeConverter = new TabBarActionTypeConverter();
    private final TabBarActionStateConverter tabBarActionStateConverter = new TabBarActionStateConverter();
    private final SolutionConverter solutionConverter = new SolutionConverter();

    public TabBarActionEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TabBarActionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TAB_BAR_ACTION_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMPLOYEE_ID\" TEXT," + // 1: employeeId
                "\"ACTION_TYPE\" TEXT," + // 2: actionType
                "\"POSITION\" INTEGER NOT NULL ," + // 3: position
                "\"TAB_BAR_ACTION_STATE\" TEXT," + // 4: tabBarActionState
                "\"SOLUTION\" TEXT);"); // 5: solution
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAB_BAR_ACTION_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * This must stay identical to the SQLiteStatement overload below, since greenDAO calls
     * whichever matches the statement type it holds; a column change has to be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TabBarActionEntity entity) {
        // Statements are reused across entities, so clearing first makes every field skipped below
        // for being null go in as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the AUTOINCREMENT column lets SQLite pick the row id,
        // which updateKeyAfterInsert then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        TabBarActionType actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(3, actionTypeConverter.convertToDatabaseValue(actionType));
        }
        // Position is a primitive int in a NOT NULL column, so it is always bound and needs no
        // null check.
        stmt.bindLong(4, entity.getPosition());
 
        TabBarActionState tabBarActionState = entity.getTabBarActionState();
        if (tabBarActionState != null) {
            stmt.bindString(5, tabBarActionStateConverter.convertToDatabaseValue(tabBarActionState));
        }
 
        Solution solution = entity.getSolution();
        if (solution != null) {
            stmt.bindString(6, solutionConverter.convertToDatabaseValue(solution));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TabBarActionEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        TabBarActionType actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(3, actionTypeConverter.convertToDatabaseValue(actionType));
        }
        stmt.bindLong(4, entity.getPosition());
 
        TabBarActionState tabBarActionState = entity.getTabBarActionState();
        if (tabBarActionState != null) {
            stmt.bindString(5, tabBarActionStateConverter.convertToDatabaseValue(tabBarActionState));
        }
 
        Solution solution = entity.getSolution();
        if (solution != null) {
            stmt.bindString(6, solutionConverter.convertToDatabaseValue(solution));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from offset + 0, because offset lets this entity's columns start partway
        // into a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TabBarActionEntity readEntity(Cursor cursor, int offset) {
        TabBarActionEntity entity = new TabBarActionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : actionTypeConverter.convertToEntityProperty(cursor.getString(offset + 2)), // actionType
            cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : tabBarActionStateConverter.convertToEntityProperty(cursor.getString(offset + 4)), // tabBarActionState
            cursor.isNull(offset + 5) ? null : solutionConverter.convertToEntityProperty(cursor.getString(offset + 5)) // solution
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TabBarActionEntity entity, int offset) {
        // This refills an existing instance in the same column order as the constructor path
        // above, so both readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActionType(cursor.isNull(offset + 2) ? null : actionTypeConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setPosition(cursor.getInt(offset + 3));
        entity.setTabBarActionState(cursor.isNull(offset + 4) ? null : tabBarActionStateConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setSolution(cursor.isNull(offset + 5) ? null : solutionConverter.convertToEntityProperty(cursor.getString(offset + 5)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TabBarActionEntity entity, long rowId) {
        // rowId is the value SQLite assigned to the INTEGER PRIMARY KEY. For example, an entity
        // inserted with a null id comes back holding 42 if that was the new row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TabBarActionEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TabBarActionEntity entity) {
        // This is true only once an id is set, either by the caller or by updateKeyAfterInsert
        // after an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
