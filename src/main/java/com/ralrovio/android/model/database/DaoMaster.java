package com.ralrovio.android.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 60): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 60;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SecretaryUserDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserSettingsDao.createTable(db, ifNotExists);
        ApproveCategoryDao.createTable(db, ifNotExists);
        CompanyDao.createTable(db, ifNotExists);
        EmployeeDao.createTable(db, ifNotExists);
        MemberDao.createTable(db, ifNotExists);
        ApproverDao.createTable(db, ifNotExists);
        DeclineReasonDao.createTable(db, ifNotExists);
        DetailTransactionDao.createTable(db, ifNotExists);
        DimensionDao.createTable(db, ifNotExists);
        DimensionValueDao.createTable(db, ifNotExists);
        ImageLinkDao.createTable(db, ifNotExists);
        RequestIdDao.createTable(db, ifNotExists);
        SysAccountDao.createTable(db, ifNotExists);
        TransactionDao.createTable(db, ifNotExists);
        UnitTypeDao.createTable(db, ifNotExists);
        ApprovalDao.createTable(db, ifNotExists);
        Base64PictureDao.createTable(db, ifNotExists);
        CostTypeDao.createTable(db, ifNotExists);
        CountryDao.createTable(db, ifNotExists);
        CurrencyDao.createTable(db, ifNotExists);
        PicturesDao.createTable(db, ifNotExists);
        RegistrationCaptureDao.createTable(db, ifNotExists);
        TabBarActionEntityDao.createTable(db, ifNotExists);
        WidgetEntityDao.createTable(db, ifNotExists);
        RegistrationExpenseReportDao.createTable(db, ifNotExists);
        FavoriteDao.createTable(db, ifNotExists);
        InvoiceAccountDao.createTable(db, ifNotExists);
        CarDao.createTable(db, ifNotExists);
        PurposeDao.createTable(db, ifNotExists);
        RecentPlaceDao.createTable(db, ifNotExists);
        TripDao.createTable(db, ifNotExists);
        TripCoordinateDao.createTable(db, ifNotExists);
        ExtraHoursDao.createTable(db, ifNotExists);
        PerDiemDao.createTable(db, ifNotExists);
        PerDiemDayTripDao.createTable(db, ifNotExists);
        RegistrationPerDiemDao.createTable(db, ifNotExists);
        ReportInfoDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        FavoriteCategoryDao.createTable(db, ifNotExists);
        RegistrationTimeDao.createTable(db, ifNotExists);
        StatusDao.createTable(db, ifNotExists);
        TransactionEntryDao.createTable(db, ifNotExists);
        RegistrationUnitDao.createTable(db, ifNotExists);
        ExpensesMonthDao.createTable(db, ifNotExists);
        TimeMonthDao.createTable(db, ifNotExists);
        WidgetMileageDao.createTable(db, ifNotExists);
        WidgetNotExportedRowDao.createTable(db, ifNotExists);
        WidgetCompanyDao.createTable(db, ifNotExists);
        WidgetMyActionModuleDao.createTable(db, ifNotExists);
        DemoSolutionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        SecretaryUserDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserSettingsDao.dropTable(db, ifExists);
        ApproveCategoryDao.dropTable(db, ifExists);
        CompanyDao.dropTable(db, ifExists);
        EmployeeDao.dropTable(db, ifExists);
        MemberDao.dropTable(db, ifExists);
        ApproverDao.dropTable(db, ifExists);
        DeclineReasonDao.dropTable(db, ifExists);
        DetailTransactionDao.dropTable(db, ifExists);
        DimensionDao.dropTable(db, ifExists);
        DimensionValueDao.dropTable(db, ifExists);
        ImageLinkDao.dropTable(db, ifExists);
        RequestIdDao.dropTable(db, ifExists);
        SysAccountDao.dropTable(db, ifExists);
        TransactionDao.dropTable(db, ifExists);
        UnitTypeDao.dropTable(db, ifExists);
        ApprovalDao.dropTable(db, ifExists);
        Base64PictureDao.dropTable(db, ifExists);
        CostTypeDao.dropTable(db, ifExists);
        CountryDao.dropTable(db, ifExists);
        CurrencyDao.dropTable(db, ifExists);
        PicturesDao.dropTable(db, ifExists);
        RegistrationCaptureDao.dropTable(db, ifExists);
        TabBarActionEntityDao.dropTable(db, ifExists);
        WidgetEntityDao.dropTable(db, ifExists);
        RegistrationExpenseReportDao.dropTable(db, ifExists);
        FavoriteDao.dropTable(db, ifExists);
        InvoiceAccountDao.dropTable(db, ifExists);
        CarDao.dropTable(db, ifExists);
        PurposeDao.dropTable(db, ifExists);
        RecentPlaceDao.dropTable(db, ifExists);
        TripDao.dropTable(db, ifExists);
        TripCoordinateDao.dropTable(db, ifExists);
        ExtraHoursDao.dropTable(db, ifExists);
        PerDiemDao.dropTable(db, ifExists);
        PerDiemDayTripDao.dropTable(db, ifExists);
        RegistrationPerDiemDao.dropTable(db, ifExists);
        ReportInfoDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        FavoriteCategoryDao.dropTable(db, ifExists);
        RegistrationTimeDao.dropTable(db, ifExists);
        StatusDao.dropTable(db, ifExists);
        TransactionEntryDao.dropTable(db, ifExists);
        RegistrationUnitDao.dropTable(db, ifExists);
        ExpensesMonthDao.dropTable(db, ifExists);
        TimeMonthDao.dropTable(db, ifExists);
        WidgetMileageDao.dropTable(db, ifExists);
        WidgetNotExportedRowDao.dropTable(db, ifExists);
        WidgetCompanyDao.dropTable(db, ifExists);
        WidgetMyActionModuleDao.dropTable(db, ifExists);
        DemoSolutionDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SecretaryUserDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserSettingsDao.class);
        registerDaoClass(ApproveCategoryDao.class);
        registerDaoClass(CompanyDao.class);
        registerDaoClass(EmployeeDao.class);
        registerDaoClass(MemberDao.class);
        registerDaoClass(ApproverDao.class);
        registerDaoClass(DeclineReasonDao.class);
        registerDaoClass(DetailTransactionDao.class);
        registerDaoClass(DimensionDao.class);
        registerDaoClass(DimensionValueDao.class);
        registerDaoClass(ImageLinkDao.class);
        registerDaoClass(RequestIdDao.class);
        registerDaoClass(SysAccountDao.class);
        registerDaoClass(TransactionDao.class);
        registerDaoClass(UnitTypeDao.class);
        registerDaoClass(ApprovalDao.class);
        registerDaoClass(Base64PictureDao.class);
        registerDaoClass(CostTypeDao.class);
        registerDaoClass(CountryDao.class);
        registerDaoClass(CurrencyDao.class);
        registerDaoClass(PicturesDao.class);
        registerDaoClass(RegistrationCaptureDao.class);
        registerDaoClass(TabBarActionEntityDao.class);
        registerDaoClass(WidgetEntityDao.class);
        registerDaoClass(RegistrationExpenseReportDao.class);
        registerDaoClass(FavoriteDao.class);
        registerDaoClass(InvoiceAccountDao.class);
        registerDaoClass(CarDao.class);
        registerDaoClass(PurposeDao.class);
        registerDaoClass(RecentPlaceDao.class);
        registerDaoClass(TripDao.class);
        registerDaoClass(TripCoordinateDao.class);
        registerDaoClass(ExtraHoursDao.class);
        registerDaoClass(PerDiemDao.class);
        registerDaoClass(PerDiemDayTripDao.class);
        registerDaoClass(RegistrationPerDiemDao.class);
        registerDaoClass(ReportInfoDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(FavoriteCategoryDao.class);
        registerDaoClass(RegistrationTimeDao.class);
        registerDaoClass(StatusDao.class);
        registerDaoClass(TransactionEntryDao.class);
        registerDaoClass(RegistrationUnitDao.class);
        registerDaoClass(ExpensesMonthDao.class);
        registerDaoClass(TimeMonthDao.class);
        registerDaoClass(WidgetMileageDao.class);
        registerDaoClass(WidgetNotExportedRowDao.class);
        registerDaoClass(WidgetCompanyDao.class);
        registerDaoClass(WidgetMyActionModuleDao.class);
        registerDaoClass(DemoSolutionDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
