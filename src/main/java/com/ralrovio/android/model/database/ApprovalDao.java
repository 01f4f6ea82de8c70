/*
 * greenDAO data access object that maps Approval objects to the APPROVAL table, keyed by the
 * transaction id string. createTable and dropTable manage the schema, the two bindValues methods
 * copy an Approval into an insert or update statement, and readKey and the two readEntity methods
 * read a cursor row back. All of them, together with Properties, rely on one fixed column order
 * from COUNTER at index 0 to IMAGES at index 19, so any column change has to be made in every
 * method at once. Dates and the image list pass through converters to fit the INTEGER and TEXT
 * columns.
 */
package com.ralrovio.android.model.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralrovio.android.model.database.converters.DateToLongConverter;
import com.ralrovio.android.model.database.converters.ListToStringConverter;
import com.ralrovio.android.model.objects.approve.Approval;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ApprovalDao extends AbstractDao<Approval, String> {

    /**
     * Table name; createTable and dropTable repeat the same name as a literal.
     */
    public static final String TABLENAME = "APPROVAL";

    /**
     * Per-DAO converter instances used for both binding and reading: DATE is stored as INTEGER and
     * IMAGES as TEXT.
     */
    private final DateToLongConverter dateConverter = new DateToLongConverter();
    private final ListToStringConverter listConverter = new ListToStringConverter();

    public ApprovalDao(DaoConfig config) {
        super(config);
    }

    public ApprovalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, both the table statement and the index statement skip objects that
        // already exist instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order sets the positions used by bindValues (index + 1) and by readEntity
        // (offset + index). TRANS_ID at index 4 is the primary key, and all the int-backed fields
        // are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"APPROVAL\" (" + //
                "\"COUNTER\" INTEGER NOT NULL ," + // 0: counter
                "\"EMPL_NAME\" TEXT," + // 1: emplName
                "\"TRANS_EMPL_ID\" TEXT," + // 2: transEmplId
                "\"TRANS_COMP_ID\" TEXT," + // 3: transCompId
                "\"TRANS_ID\" TEXT PRIMARY KEY NOT NULL ," + // 4: transId
                "\"TRANS_TYPE\" INTEGER NOT NULL ," + // 5: transType
                "\"TRANS_NAME\" TEXT," + // 6: transName
                "\"CATEGORY_VALUE\" TEXT," + // 7: categoryValue
                "\"DATE\" INTEGER," + // 8: date
                "\"CURRENCY\" TEXT," + // 9: currency
                "\"UNIT\" TEXT," + // 10: unit
                "\"VALUE\" REAL," + // 11: value
                "\"HEADING\" TEXT," + // 12: heading
                "\"DESCRIPTION1\" TEXT," + // 13: description1
                "\"DESCRIPTION2\" TEXT," + // 14: description2
                "\"SHOW_APPROVE\" INTEGER NOT NULL ," + // 15: showApprove
                "\"SHOW_DECLINE\" INTEGER NOT NULL ," + // 16: showDecline
                "\"SHOW_VIOLATION\" INTEGER NOT NULL ," + // 17: showViolation
                "\"SHOW_IMAGES\" INTEGER NOT NULL ," + // 18: showImages
                "\"IMAGES\" TEXT);"); // 19: images
        // The unique index on TRANS_ID means two approvals with the same transaction id cannot
        // both be stored.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_APPROVAL_TRANS_ID ON \"APPROVAL\"" +
                " (\"TRANS_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPROVAL\"";
        db.execSQL(sql);
    }

    /**
     * Binding positions are 1-based, so column index n binds at position n + 1; for example
     * TRANS_ID at index 4 binds at position 5. clearBindings first resets every parameter to NULL,
     * so a skipped null field stores NULL instead of a value left over from the previous entity on
     * a reused statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Approval entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCounter());

        String emplName = entity.getEmplName();
        if (emplName != null) {
            stmt.bindString(2, emplName);
        }

        String transEmplId = entity.getTransEmplId();
        if (transEmplId != null) {
            stmt.bindString(3, transEmplId);
        }

        String transCompId = entity.getTransCompId();
        if (transCompId != null) {
            stmt.bindString(4, transCompId);
        }

        String transId = entity.getTransId();
        if (transId != null) {
            // A null transId leaves position 5 as NULL, and the NOT NULL primary key then rejects
            // the row on insert.
            stmt.bindString(5, transId);
        }
        stmt.bindLong(6, entity.getTransType());

        String transName = entity.getTransName();
        if (transName != null) {
            stmt.bindString(7, transName);
        }

        String categoryValue = entity.getCategoryValue();
        if (categoryValue != null) {
            stmt.bindString(8, categoryValue);
        }

        Date date = entity.getDate();
        if (date != null) {
            // The Date is bound as the long the converter returns, and readEntity turns it back
            // with convertToEntityProperty.
            stmt.bindLong(9, dateConverter.convertToDatabaseValue(date));
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(10, currency);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(11, unit);
        }

        Double value = entity.getValue();
        if (value != null) {
            // The Double is unboxed for binding; a null value leaves VALUE as NULL rather than 0.
            stmt.bindDouble(12, value);
        }

        String heading = entity.getHeading();
        if (heading != null) {
            stmt.bindString(13, heading);
        }

        String description1 = entity.getDescription1();
        if (description1 != null) {
            stmt.bindString(14, description1);
        }

        String description2 = entity.getDescription2();
        if (description2 != null) {
            stmt.bindString(15, description2);
        }
        // The four show flags are ints bound as longs; their columns are NOT NULL and they are
        // always bound.
        stmt.bindLong(16, entity.getShowApprove());
        stmt.bindLong(17, entity.getShowDecline());
        stmt.bindLong(18, entity.getShowViolation());
        stmt.bindLong(19, entity.getShowImages());

        ArrayList<String> images = entity.getImages();
        if (images != null) {
            // The converter flattens the list into one string, which readEntity restores.
            stmt.bindString(20, listConverter.convertToDatabaseValue(images));
        }
    }

    /**
     * Same binding for a raw Android SQLiteStatement; the two bindValues methods must stay
     * identical in positions and in null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Approval entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCounter());

        String emplName = entity.getEmplName();
        if (emplName != null) {
            stmt.bindString(2, emplName);
        }

        String transEmplId = entity.getTransEmplId();
        if (transEmplId != null) {
            stmt.bindString(3, transEmplId);
        }

        String transCompId = entity.getTransCompId();
        if (transCompId != null) {
            stmt.bindString(4, transCompId);
        }

        String transId = entity.getTransId();
        if (transId != null) {
            stmt.bindString(5, transId);
        }
        stmt.bindLong(6, entity.getTransType());

        String transName = entity.getTransName();
        if (transName != null) {
            stmt.bindString(7, transName);
        }

        String categoryValue = entity.getCategoryValue();
        if (categoryValue != null) {
            stmt.bindString(8, categoryValue);
        }

        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(9, dateConverter.convertToDatabaseValue(date));
        }

        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(10, currency);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(11, unit);
        }

        Double value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(12, value);
        }

        String heading = entity.getHeading();
        if (heading != null) {
            stmt.bindString(13, heading);
        }

        String description1 = entity.getDescription1();
        if (description1 != null) {
            stmt.bindString(14, description1);
        }

        String description2 = entity.getDescription2();
        if (description2 != null) {
            stmt.bindString(15, description2);
        }
        stmt.bindLong(16, entity.getShowApprove());
        stmt.bindLong(17, entity.getShowDecline());
        stmt.bindLong(18, entity.getShowViolation());
        stmt.bindLong(19, entity.getShowImages());

        ArrayList<String> images = entity.getImages();
        if (images != null) {
            stmt.bindString(20, listConverter.convertToDatabaseValue(images));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is TRANS_ID, at column index 4 counted from offset; a NULL column gives a null
        // key.
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    /**
     * offset is where this entity's first column sits in the cursor, so rows that carry other
     * columns before it can still be read. Numeric getters return 0 for NULL, so the isNull checks
     * keep an absent date or value as null instead of 0.
     */
    @Override
    public Approval readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; the NOT NULL int columns are read directly without an
        // isNull check.
        Approval entity = new Approval(
                cursor.getInt(offset + 0), // counter
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // emplName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // transEmplId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // transCompId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // transId
                cursor.getInt(offset + 5), // transType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // transName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // categoryValue
                cursor.isNull(offset + 8) ? null : dateConverter.convertToEntityProperty(cursor.getLong(offset + 8)), // date
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // currency
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // unit
                cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // value
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // heading
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // description1
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // description2
                cursor.getInt(offset + 15), // showApprove
                cursor.getInt(offset + 16), // showDecline
                cursor.getInt(offset + 17), // showViolation
                cursor.getInt(offset + 18), // showImages
                cursor.isNull(offset + 19) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 19)) // images
        );
        return entity;
    }

    /**
     * Refills an existing Approval using the same offsets and null rules, so the two readEntity
     * methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, Approval entity, int offset) {
        entity.setCounter(cursor.getInt(offset + 0));
        entity.setEmplName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTransEmplId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTransCompId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTransId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTransType(cursor.getInt(offset + 5));
        entity.setTransName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategoryValue(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDate(cursor.isNull(offset + 8) ? null : dateConverter.convertToEntityProperty(cursor.getLong(offset + 8)));
        entity.setCurrency(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUnit(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setValue(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setHeading(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDescription1(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDescription2(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setShowApprove(cursor.getInt(offset + 15));
        entity.setShowDecline(cursor.getInt(offset + 16));
        entity.setShowViolation(cursor.getInt(offset + 17));
        entity.setShowImages(cursor.getInt(offset + 18));
        entity.setImages(cursor.isNull(offset + 19) ? null : listConverter.convertToEntityProperty(cursor.getString(offset + 19)));
    }

    /**
     * The key is the entity's own transaction id, so the SQLite rowId produced by the insert is
     * not used.
     */
    @Override
    protected final String updateKeyAfterInsert(Approval entity, long rowId) {
        return entity.getTransId();
    }

    /**
     * Returns null for a null entity; otherwise returns the transaction id, which may itself be
     * null.
     */
    @Override
    public String getKey(Approval entity) {
        if (entity != null) {
            return entity.getTransId();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as keyed only when its transaction id is non-null.
     */
    @Override
    public boolean hasKey(Approval entity) {
        return entity.getTransId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity Approval.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal matches the column index in createTable and the cursor offsets;
         * only TransId is flagged true, as the primary key.
         */
        public final static Property Counter = new Property(0, int.class, "counter", false, "COUNTER");
        public final static Property EmplName = new Property(1, String.class, "emplName", false, "EMPL_NAME");
        public final static Property TransEmplId = new Property(2, String.class, "transEmplId", false, "TRANS_EMPL_ID");
        public final static Property TransCompId = new Property(3, String.class, "transCompId", false, "TRANS_COMP_ID");
        public final static Property TransId = new Property(4, String.class, "transId", true, "TRANS_ID");
        public final static Property TransType = new Property(5, int.class, "transType", false, "TRANS_TYPE");
        public final static Property TransName = new Property(6, String.class, "transName", false, "TRANS_NAME");
        public final static Property CategoryValue = new Property(7, String.class, "categoryValue", false, "CATEGORY_VALUE");
        /**
         * Declared as Long because the DATE column holds the converted long, not a Date.
         */
        public final static Property Date = new Property(8, Long.class, "date", false, "DATE");
        public final static Property Currency = new Property(9, String.class, "currency", false, "CURRENCY");
        public final static Property Unit = new Property(10, String.class, "unit", false, "UNIT");
        public final static Property Value = new Property(11, Double.class, "value", false, "VALUE");
        public final static Property Heading = new Property(12, String.class, "heading", false, "HEADING");
        public final static Property Description1 = new Property(13, String.class, "description1", false, "DESCRIPTION1");
        public final static Property Description2 = new Property(14, String.class, "description2", false, "DESCRIPTION2");
        public final static Property ShowApprove = new Property(15, int.class, "showApprove", false, "SHOW_APPROVE");
        public final static Property ShowDecline = new Property(16, int.class, "showDecline", false, "SHOW_DECLINE");
        public final static Property ShowViolation = new Property(17, int.class, "showViolation", false, "SHOW_VIOLATION");
        public final static Property ShowImages = new Property(18, int.class, "showImages", false, "SHOW_IMAGES");
        /**
         * Declared as String because the image list is stored as converter text.
         */
        public final static Property Images = new Property(19, String.class, "images", false, "IMAGES");
    }

}
