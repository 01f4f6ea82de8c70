package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.SolutionConverter;
import com.ralrovio.android.model.database.converters.WidgetStateConverter;
import com.ralrovio.android.model.database.converters.WidgetTypeConverter;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetState;
import com.ralrovio.android.model.objects.dashboard.WidgetType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WIDGET_ENTITY".
*/
public class WidgetEntityDao extends AbstractDao<WidgetEntity, Long> {

    public static final String TABLENAME = "WIDGET_ENTITY";

    /**
     * Properties of entity WidgetEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 match the column order in createTable and the offset + n positions read
         * in readEntity, so adding or reordering a property means changing all three together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmployeeId = new Property(1, String.class, "employeeId", false, "EMPLOYEE_ID");
        public final static Property WidgetType = new Property(2, String.class, "widgetType", false, "WIDGET_TYPE");
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property WidgetState = new Property(4, String.class, "widgetState", false, "WIDGET_STATE");
        public final static Property Solution = new Property(5, String.class, "solution", false, "SOLUTION");
    }

    /**
     * One converter instance per DAO is shared by both bindValues overloads and both readEntity
     * methods. Each call site checks for null first, so the converters only ever receive non-null
     * values.
     */
    private final WidgetTypeConverter widgetTypeConverter = new WidgetTypeConverter();
    private final WidgetStateConverter widgetStateConverter = new WidgetStateConverter();
    private final SolutionConverter solutionConverter = new SolutionConverter();

    public WidgetEntityDao(DaoConfig config) {
        super(config);
    }
    
    public WidgetEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements get IF NOT EXISTS, so
        // running this against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WIDGET_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMPLOYEE_ID\" TEXT," + // 1: employeeId
                "\"WIDGET_TYPE\" TEXT," + // 2: widgetType
                "\"POSITION\" INTEGER NOT NULL ," + // 3: position
                "\"WIDGET_STATE\" TEXT," + // 4: widgetState
                "\"SOLUTION\" TEXT);"); // 5: solution
        // At most one row may exist per employee id and widget type pair, so inserting a second
        // entity with the same pair fails. SQLite treats NULLs as distinct in a unique index, so
        // rows with a null employee id or type never clash.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WIDGET_ENTITY_EMPLOYEE_ID_WIDGET_TYPE" +
                " ON \"WIDGET_ENTITY\"" +
                " (\"EMPLOYEE_ID\" ASC,\"WIDGET_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WIDGET_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WidgetEntity entity) {
        // The statement is reused across entities, and clearing resets every parameter to NULL.
        // Without it, a field that is null on this entity would keep the value bound for the
        // previous one, for example the previous entity's employee id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the next AUTOINCREMENT
        // value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        WidgetType widgetType = entity.getWidgetType();
        if (widgetType != null) {
            stmt.bindString(3, widgetTypeConverter.convertToDatabaseValue(widgetType));
        }
        // Position is a primitive int backed by a NOT NULL column, so it is bound with no null
        // check.
        stmt.bindLong(4, entity.getPosition());
 
        WidgetState widgetState = entity.getWidgetState();
        if (widgetState != null) {
            stmt.bindString(5, widgetStateConverter.convertToDatabaseValue(widgetState));
        }
 
        Solution solution = entity.getSolution();
        if (solution != null) {
            stmt.bindString(6, solutionConverter.convertToDatabaseValue(solution));
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, for the SQLiteStatement path, and any
     * change must be made in both. Parameters are 1-based, so the property with ordinal n binds at
     * n + 1.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WidgetEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeId = entity.getEmployeeId();
        if (employeeId != null) {
            stmt.bindString(2, employeeId);
        }
 
        WidgetType widgetType = entity.getWidgetType();
        if (widgetType != null) {
            stmt.bindString(3, widgetTypeConverter.convertToDatabaseValue(widgetType));
        }
        stmt.bindLong(4, entity.getPosition());
 
        WidgetState widgetState = entity.getWidgetState();
        if (widgetState != null) {
            stmt.bindString(5, widgetStateConverter.convertToDatabaseValue(widgetState));
        }
 
        Solution solution = entity.getSolution();
        if (solution != null) {
            stmt.bindString(6, solutionConverter.convertToDatabaseValue(solution));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // All reads are shifted by offset: with offset 6, the id comes from column 6 and the
        // solution from column 11.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WidgetEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading, because getLong and
        // getString-to-converter paths cannot otherwise yield null. Position is read directly
        // because its column is NOT NULL.
        WidgetEntity entity = new WidgetEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeId
            cursor.isNull(offset + 2) ? null : widgetTypeConverter.convertToEntityProperty(cursor.getString(offset + 2)), // widgetType
            cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : widgetStateConverter.convertToEntityProperty(cursor.getString(offset + 4)), // widgetState
            cursor.isNull(offset + 5) ? null : solutionConverter.convertToEntityProperty(cursor.getString(offset + 5)) // solution
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WidgetEntity entity, int offset) {
        // Refills an existing entity in place, using the same column layout and null handling as
        // the constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWidgetType(cursor.isNull(offset + 2) ? null : widgetTypeConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setPosition(cursor.getInt(offset + 3));
        entity.setWidgetState(cursor.isNull(offset + 4) ? null : widgetStateConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setSolution(cursor.isNull(offset + 5) ? null : solutionConverter.convertToEntityProperty(cursor.getString(offset + 5)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WidgetEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id is the column value itself. Storing
        // rowId therefore gives the entity the id just assigned, for example 42 when the largest
        // id used so far was 41.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WidgetEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WidgetEntity entity) {
        // Unlike getKey, this dereferences the entity without a null check, so it needs a non-null
        // argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
