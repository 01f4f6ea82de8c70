/*
 * Builds one greenDAO session over a single Database and holds a DAO for each of 52 entity
 * classes. The constructor works in three passes. First it copies each DAO's config out of the
 * shared map and gives the copy an identity scope. Then it builds each DAO from that copy and this
 * session. Last, it registers each DAO under its entity class with the base session. The copied
 * configs are the state the DAOs and clear() share: clear() empties their caches of loaded objects
 * and leaves stored rows alone. Callers reach a DAO through its getter, or let the base session
 * find one by entity class.
 */
package com.ralrovio.android.model.database;

import com.ralrovio.android.model.network.responses.data.SecretaryUser;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.model.network.responses.data.approve.ApproveCategory;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.data.approve.Employee;
import com.ralrovio.android.model.network.responses.data.approve.Member;
import com.ralrovio.android.model.objects.Approver;
import com.ralrovio.android.model.objects.DeclineReason;
import com.ralrovio.android.model.objects.DetailTransaction;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.ImageLink;
import com.ralrovio.android.model.objects.RequestId;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.Transaction;
import com.ralrovio.android.model.objects.UnitType;
import com.ralrovio.android.model.objects.approve.Approval;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.capture.Currency;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.favorite.Favorite;
import com.ralrovio.android.model.objects.invoice.InvoiceAccount;
import com.ralrovio.android.model.objects.mileage.Car;
import com.ralrovio.android.model.objects.mileage.Purpose;
import com.ralrovio.android.model.objects.mileage.RecentPlace;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.mileage.TripCoordinate;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.PerDiem;
import com.ralrovio.android.model.objects.perdiem.PerDiemDayTrip;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.model.objects.report.ReportInfo;
import com.ralrovio.android.model.objects.time.Category;
import com.ralrovio.android.model.objects.time.FavoriteCategory;
import com.ralrovio.android.model.objects.time.RegistrationTime;
import com.ralrovio.android.model.objects.time.Status;
import com.ralrovio.android.model.objects.transaction.TransactionEntry;
import com.ralrovio.android.model.objects.unit.RegistrationUnit;
import com.ralrovio.android.model.objects.widgets.ExpensesMonth;
import com.ralrovio.android.model.objects.widgets.TimeMonth;
import com.ralrovio.android.model.objects.widgets.WidgetMileage;
import com.ralrovio.android.model.objects.widgets.WidgetNotExportedRow;
import com.ralrovio.android.model.objects.widgets.app.WidgetCompany;
import com.ralrovio.android.model.objects.widgets.app.WidgetMyActionModule;
import com.ralrovio.android.presenter.auth.demo.DemoSolution;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends AbstractDaoSession, so the class-to-DAO map that registerDao fills also backs the base
 * class's generic calls, such as insert, update, delete, load and loadAll, which take an entity or
 * its class.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One DAO per entity class. Each is final and set once in the constructor, so its getter
     * returns the same instance for the life of this session. Each field here has seven matching
     * parts: a config field below, a clone step, a construction line, a registerDao call, a
     * clear() line and a getter. Leaving any of them out for a new entity breaks it. It may have
     * no DAO, fail in the generic calls, or keep stale cached objects after clear().
     */
    private final SecretaryUserDao secretaryUserDao;
    private final UserDao userDao;
    private final UserSettingsDao userSettingsDao;
    private final ApproveCategoryDao approveCategoryDao;
    private final CompanyDao companyDao;
    private final EmployeeDao employeeDao;
    private final MemberDao memberDao;
    private final ApproverDao approverDao;
    private final DeclineReasonDao declineReasonDao;
    private final DetailTransactionDao detailTransactionDao;
    private final DimensionDao dimensionDao;
    private final DimensionValueDao dimensionValueDao;
    private final ImageLinkDao imageLinkDao;
    private final RequestIdDao requestIdDao;
    private final SysAccountDao sysAccountDao;
    private final TransactionDao transactionDao;
    private final UnitTypeDao unitTypeDao;
    private final ApprovalDao approvalDao;
    private final Base64PictureDao base64PictureDao;
    private final CostTypeDao costTypeDao;
    private final CountryDao countryDao;
    private final CurrencyDao currencyDao;
    private final PicturesDao picturesDao;
    private final RegistrationCaptureDao registrationCaptureDao;
    private final TabBarActionEntityDao tabBarActionEntityDao;
    private final WidgetEntityDao widgetEntityDao;
    private final RegistrationExpenseReportDao registrationExpenseReportDao;
    private final FavoriteDao favoriteDao;
    private final InvoiceAccountDao invoiceAccountDao;
    private final CarDao carDao;
    private final PurposeDao purposeDao;
    private final RecentPlaceDao recentPlaceDao;
    private final TripDao tripDao;
    private final TripCoordinateDao tripCoordinateDao;
    private final ExtraHoursDao extraHoursDao;
    private final PerDiemDao perDiemDao;
    private final PerDiemDayTripDao perDiemDayTripDao;
    private final RegistrationPerDiemDao registrationPerDiemDao;
    private final ReportInfoDao reportInfoDao;
    private final CategoryDao categoryDao;
    private final FavoriteCategoryDao favoriteCategoryDao;
    private final RegistrationTimeDao registrationTimeDao;
    private final StatusDao statusDao;
    private final TransactionEntryDao transactionEntryDao;
    private final RegistrationUnitDao registrationUnitDao;
    private final ExpensesMonthDao expensesMonthDao;
    private final TimeMonthDao timeMonthDao;
    private final WidgetMileageDao widgetMileageDao;
    private final WidgetNotExportedRowDao widgetNotExportedRowDao;
    private final WidgetCompanyDao widgetCompanyDao;
    private final WidgetMyActionModuleDao widgetMyActionModuleDao;
    /**
     * DemoSolution is the only entity imported from a presenter package instead of the model
     * packages, yet it is wired exactly like the rest.
     */
    private final DemoSolutionDao demoSolutionDao;

    /**
     * Per-session copies of the configs from the constructor's map. Each one holds the identity
     * scope its DAO uses, which is why clear() works on these fields and not on the DAOs.
     */
    private final DaoConfig secretaryUserConfig;
    private final DaoConfig userConfig;
    private final DaoConfig userSettingsConfig;
    private final DaoConfig approveCategoryConfig;
    private final DaoConfig companyConfig;
    private final DaoConfig employeeConfig;
    private final DaoConfig memberConfig;
    private final DaoConfig approverConfig;
    private final DaoConfig declineReasonConfig;
    private final DaoConfig detailTransactionConfig;
    private final DaoConfig dimensionConfig;
    private final DaoConfig dimensionValueConfig;
    private final DaoConfig imageLinkConfig;
    private final DaoConfig requestIdConfig;
    private final DaoConfig sysAccountConfig;
    private final DaoConfig transactionConfig;
    private final DaoConfig unitTypeConfig;
    private final DaoConfig approvalConfig;
    private final DaoConfig base64PictureConfig;
    private final DaoConfig costTypeConfig;
    private final DaoConfig countryConfig;
    private final DaoConfig currencyConfig;
    private final DaoConfig picturesConfig;
    private final DaoConfig registrationCaptureConfig;
    private final DaoConfig tabBarActionEntityConfig;
    private final DaoConfig widgetEntityConfig;
    private final DaoConfig registrationExpenseReportConfig;
    private final DaoConfig favoriteConfig;
    private final DaoConfig invoiceAccountConfig;
    private final DaoConfig carConfig;
    private final DaoConfig purposeConfig;
    private final DaoConfig recentPlaceConfig;
    private final DaoConfig tripConfig;
    private final DaoConfig tripCoordinateConfig;
    private final DaoConfig extraHoursConfig;
    private final DaoConfig perDiemConfig;
    private final DaoConfig perDiemDayTripConfig;
    private final DaoConfig registrationPerDiemConfig;
    private final DaoConfig reportInfoConfig;
    private final DaoConfig categoryConfig;
    private final DaoConfig favoriteCategoryConfig;
    private final DaoConfig registrationTimeConfig;
    private final DaoConfig statusConfig;
    private final DaoConfig transactionEntryConfig;
    private final DaoConfig registrationUnitConfig;
    private final DaoConfig expensesMonthConfig;
    private final DaoConfig timeMonthConfig;
    private final DaoConfig widgetMileageConfig;
    private final DaoConfig widgetNotExportedRowConfig;
    private final DaoConfig widgetCompanyConfig;
    private final DaoConfig widgetMyActionModuleConfig;
    private final DaoConfig demoSolutionConfig;

    /**
     * Needs the database, one identity-scope type applied to every entity, and a map that holds a
     * prepared DaoConfig for each DAO class. The map must have an entry for all 52 DAO classes
     * used below. A missing one makes get return null, the following clone() throws
     * NullPointerException, and no session is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base class before any field is set. The base class keeps it,
        // together with the class-to-DAO map that the registration pass fills later.
        super(db);

        // Cloning gives this session its own config object. The identity scope made on the next
        // line then belongs to this session alone, and the shared map can seed other sessions that
        // each get a fresh scope.
        secretaryUserConfig = daoConfigMap.get(SecretaryUserDao.class).clone();
        // With IdentityScopeType.Session the config gets a cache from primary key to loaded
        // entity, so loading the same key twice returns one Java object. With
        // IdentityScopeType.None no cache is made, and each load builds a new object.
        secretaryUserConfig.initIdentityScope(type);

        // Each following pair repeats the clone-then-scope step for the next DAO class. The pairs
        // are independent of each other, but each must finish before its DAO is built below,
        // because the DAO is handed this exact config object.
        userConfig = daoConfigMap.get(UserDao.class).clone();
        userConfig.initIdentityScope(type);

        userSettingsConfig = daoConfigMap.get(UserSettingsDao.class).clone();
        userSettingsConfig.initIdentityScope(type);

        approveCategoryConfig = daoConfigMap.get(ApproveCategoryDao.class).clone();
        approveCategoryConfig.initIdentityScope(type);

        companyConfig = daoConfigMap.get(CompanyDao.class).clone();
        companyConfig.initIdentityScope(type);

        employeeConfig = daoConfigMap.get(EmployeeDao.class).clone();
        employeeConfig.initIdentityScope(type);

        memberConfig = daoConfigMap.get(MemberDao.class).clone();
        memberConfig.initIdentityScope(type);

        approverConfig = daoConfigMap.get(ApproverDao.class).clone();
        approverConfig.initIdentityScope(type);

        declineReasonConfig = daoConfigMap.get(DeclineReasonDao.class).clone();
        declineReasonConfig.initIdentityScope(type);

        detailTransactionConfig = daoConfigMap.get(DetailTransactionDao.class).clone();
        detailTransactionConfig.initIdentityScope(type);

        dimensionConfig = daoConfigMap.get(DimensionDao.class).clone();
        dimensionConfig.initIdentityScope(type);

        dimensionValueConfig = daoConfigMap.get(DimensionValueDao.class).clone();
        dimensionValueConfig.initIdentityScope(type);

        imageLinkConfig = daoConfigMap.get(ImageLinkDao.class).clone();
        imageLinkConfig.initIdentityScope(type);

        requestIdConfig = daoConfigMap.get(RequestIdDao.class).clone();
        requestIdConfig.initIdentityScope(type);

        sysAccountConfig = daoConfigMap.get(SysAccountDao.class).clone();
        sysAccountConfig.initIdentityScope(type);

        transactionConfig = daoConfigMap.get(TransactionDao.class).clone();
        transactionConfig.initIdentityScope(type);

        unitTypeConfig = daoConfigMap.get(UnitTypeDao.class).clone();
        unitTypeConfig.initIdentityScope(type);

        approvalConfig = daoConfigMap.get(ApprovalDao.class).clone();
        approvalConfig.initIdentityScope(type);

        base64PictureConfig = daoConfigMap.get(Base64PictureDao.class).clone();
        base64PictureConfig.initIdentityScope(type);

        costTypeConfig = daoConfigMap.get(CostTypeDao.class).clone();
        costTypeConfig.initIdentityScope(type);

        countryConfig = daoConfigMap.get(CountryDao.class).clone();
        countryConfig.initIdentityScope(type);

        currencyConfig = daoConfigMap.get(CurrencyDao.class).clone();
        currencyConfig.initIdentityScope(type);

        picturesConfig = daoConfigMap.get(PicturesDao.class).clone();
        picturesConfig.initIdentityScope(type);

        registrationCaptureConfig = daoConfigMap.get(RegistrationCaptureDao.class).clone();
        registrationCaptureConfig.initIdentityScope(type);

        tabBarActionEntityConfig = daoConfigMap.get(TabBarActionEntityDao.class).clone();
        tabBarActionEntityConfig.initIdentityScope(type);

        widgetEntityConfig = daoConfigMap.get(WidgetEntityDao.class).clone();
        widgetEntityConfig.initIdentityScope(type);

        registrationExpenseReportConfig = daoConfigMap.get(RegistrationExpenseReportDao.class).clone();
        registrationExpenseReportConfig.initIdentityScope(type);

        favoriteConfig = daoConfigMap.get(FavoriteDao.class).clone();
        favoriteConfig.initIdentityScope(type);

        invoiceAccountConfig = daoConfigMap.get(InvoiceAccountDao.class).clone();
        invoiceAccountConfig.initIdentityScope(type);

        carConfig = daoConfigMap.get(CarDao.class).clone();
        carConfig.initIdentityScope(type);

        purposeConfig = daoConfigMap.get(PurposeDao.class).clone();
        purposeConfig.initIdentityScope(type);

        recentPlaceConfig = daoConfigMap.get(RecentPlaceDao.class).clone();
        recentPlaceConfig.initIdentityScope(type);

        tripConfig = daoConfigMap.get(TripDao.class).clone();
        tripConfig.initIdentityScope(type);

        tripCoordinateConfig = daoConfigMap.get(TripCoordinateDao.class).clone();
        tripCoordinateConfig.initIdentityScope(type);

        extraHoursConfig = daoConfigMap.get(ExtraHoursDao.class).clone();
        extraHoursConfig.initIdentityScope(type);

        perDiemConfig = daoConfigMap.get(PerDiemDao.class).clone();
        perDiemConfig.initIdentityScope(type);

        perDiemDayTripConfig = daoConfigMap.get(PerDiemDayTripDao.class).clone();
        perDiemDayTripConfig.initIdentityScope(type);

        registrationPerDiemConfig = daoConfigMap.get(RegistrationPerDiemDao.class).clone();
        registrationPerDiemConfig.initIdentityScope(type);

        reportInfoConfig = daoConfigMap.get(ReportInfoDao.class).clone();
        reportInfoConfig.initIdentityScope(type);

        categoryConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryConfig.initIdentityScope(type);

        favoriteCategoryConfig = daoConfigMap.get(FavoriteCategoryDao.class).clone();
        favoriteCategoryConfig.initIdentityScope(type);

        registrationTimeConfig = daoConfigMap.get(RegistrationTimeDao.class).clone();
        registrationTimeConfig.initIdentityScope(type);

        statusConfig = daoConfigMap.get(StatusDao.class).clone();
        statusConfig.initIdentityScope(type);

        transactionEntryConfig = daoConfigMap.get(TransactionEntryDao.class).clone();
        transactionEntryConfig.initIdentityScope(type);

        registrationUnitConfig = daoConfigMap.get(RegistrationUnitDao.class).clone();
        registrationUnitConfig.initIdentityScope(type);

        expensesMonthConfig = daoConfigMap.get(ExpensesMonthDao.class).clone();
        expensesMonthConfig.initIdentityScope(type);

        timeMonthConfig = daoConfigMap.get(TimeMonthDao.class).clone();
        timeMonthConfig.initIdentityScope(type);

        widgetMileageConfig = daoConfigMap.get(WidgetMileageDao.class).clone();
        widgetMileageConfig.initIdentityScope(type);

        widgetNotExportedRowConfig = daoConfigMap.get(WidgetNotExportedRowDao.class).clone();
        widgetNotExportedRowConfig.initIdentityScope(type);

        widgetCompanyConfig = daoConfigMap.get(WidgetCompanyDao.class).clone();
        widgetCompanyConfig.initIdentityScope(type);

        widgetMyActionModuleConfig = daoConfigMap.get(WidgetMyActionModuleDao.class).clone();
        widgetMyActionModuleConfig.initIdentityScope(type);

        // This is the last config. After it, all 52 configs have scopes of the same type, so no
        // entity class in this session is cached differently from another.
        demoSolutionConfig = daoConfigMap.get(DemoSolutionDao.class).clone();
        demoSolutionConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready. Each one gets its config and this
        // session while this constructor is still running. A DAO constructor therefore must not
        // call back into the getters here, because the fields for DAOs built later in this list
        // are still null at that moment.
        secretaryUserDao = new SecretaryUserDao(secretaryUserConfig, this);
        userDao = new UserDao(userConfig, this);
        userSettingsDao = new UserSettingsDao(userSettingsConfig, this);
        approveCategoryDao = new ApproveCategoryDao(approveCategoryConfig, this);
        companyDao = new CompanyDao(companyConfig, this);
        employeeDao = new EmployeeDao(employeeConfig, this);
        memberDao = new MemberDao(memberConfig, this);
        approverDao = new ApproverDao(approverConfig, this);
        declineReasonDao = new DeclineReasonDao(declineReasonConfig, this);
        detailTransactionDao = new DetailTransactionDao(detailTransactionConfig, this);
        dimensionDao = new DimensionDao(dimensionConfig, this);
        dimensionValueDao = new DimensionValueDao(dimensionValueConfig, this);
        imageLinkDao = new ImageLinkDao(imageLinkConfig, this);
        requestIdDao = new RequestIdDao(requestIdConfig, this);
        sysAccountDao = new SysAccountDao(sysAccountConfig, this);
        transactionDao = new TransactionDao(transactionConfig, this);
        unitTypeDao = new UnitTypeDao(unitTypeConfig, this);
        approvalDao = new ApprovalDao(approvalConfig, this);
        base64PictureDao = new Base64PictureDao(base64PictureConfig, this);
        costTypeDao = new CostTypeDao(costTypeConfig, this);
        countryDao = new CountryDao(countryConfig, this);
        currencyDao = new CurrencyDao(currencyConfig, this);
        picturesDao = new PicturesDao(picturesConfig, this);
        registrationCaptureDao = new RegistrationCaptureDao(registrationCaptureConfig, this);
        tabBarActionEntityDao = new TabBarActionEntityDao(tabBarActionEntityConfig, this);
        widgetEntityDao = new WidgetEntityDao(widgetEntityConfig, this);
        registrationExpenseReportDao = new RegistrationExpenseReportDao(registrationExpenseReportConfig, this);
        favoriteDao = new FavoriteDao(favoriteConfig, this);
        invoiceAccountDao = new InvoiceAccountDao(invoiceAccountConfig, this);
        carDao = new CarDao(carConfig, this);
        purposeDao = new PurposeDao(purposeConfig, this);
        recentPlaceDao = new RecentPlaceDao(recentPlaceConfig, this);
        tripDao = new TripDao(tripConfig, this);
        tripCoordinateDao = new TripCoordinateDao(tripCoordinateConfig, this);
        extraHoursDao = new ExtraHoursDao(extraHoursConfig, this);
        perDiemDao = new PerDiemDao(perDiemConfig, this);
        perDiemDayTripDao = new PerDiemDayTripDao(perDiemDayTripConfig, this);
        registrationPerDiemDao = new RegistrationPerDiemDao(registrationPerDiemConfig, this);
        reportInfoDao = new ReportInfoDao(reportInfoConfig, this);
        categoryDao = new CategoryDao(categoryConfig, this);
        favoriteCategoryDao = new FavoriteCategoryDao(favoriteCategoryConfig, this);
        registrationTimeDao = new RegistrationTimeDao(registrationTimeConfig, this);
        statusDao = new StatusDao(statusConfig, this);
        transactionEntryDao = new TransactionEntryDao(transactionEntryConfig, this);
        registrationUnitDao = new RegistrationUnitDao(registrationUnitConfig, this);
        expensesMonthDao = new ExpensesMonthDao(expensesMonthConfig, this);
        timeMonthDao = new TimeMonthDao(timeMonthConfig, this);
        widgetMileageDao = new WidgetMileageDao(widgetMileageConfig, this);
        widgetNotExportedRowDao = new WidgetNotExportedRowDao(widgetNotExportedRowConfig, this);
        widgetCompanyDao = new WidgetCompanyDao(widgetCompanyConfig, this);
        widgetMyActionModuleDao = new WidgetMyActionModuleDao(widgetMyActionModuleConfig, this);
        // DemoSolutionDao is built last. By now every DAO field is set, so the registration pass
        // below never hands a null DAO to the base class.
        demoSolutionDao = new DemoSolutionDao(demoSolutionConfig, this);

        // registerDao stores each entity class in the base class's map, pointing at its DAO.
        // Generic calls look the DAO up by entity.getClass() or by the class argument, and the
        // match is exact, so an instance of a subclass is not found. An entity class left out of
        // this list still has a working getter, but the generic calls fail with a DaoException
        // because no DAO is registered for it.
        registerDao(SecretaryUser.class, secretaryUserDao);
        registerDao(User.class, userDao);
        registerDao(UserSettings.class, userSettingsDao);
        registerDao(ApproveCategory.class, approveCategoryDao);
        registerDao(Company.class, companyDao);
        registerDao(Employee.class, employeeDao);
        registerDao(Member.class, memberDao);
        registerDao(Approver.class, approverDao);
        registerDao(DeclineReason.class, declineReasonDao);
        registerDao(DetailTransaction.class, detailTransactionDao);
        registerDao(Dimension.class, dimensionDao);
        registerDao(DimensionValue.class, dimensionValueDao);
        registerDao(ImageLink.class, imageLinkDao);
        registerDao(RequestId.class, requestIdDao);
        registerDao(SysAccount.class, sysAccountDao);
        // Transaction here is the entity class imported from model.objects, not a database
        // transaction. For example, insert(t) on the session with a Transaction instance looks up
        // Transaction.class and goes to transactionDao.
        registerDao(Transaction.class, transactionDao);
        registerDao(UnitType.class, unitTypeDao);
        registerDao(Approval.class, approvalDao);
        registerDao(Base64Picture.class, base64PictureDao);
        registerDao(CostType.class, costTypeDao);
        registerDao(Country.class, countryDao);
        registerDao(Currency.class, currencyDao);
        registerDao(Pictures.class, picturesDao);
        registerDao(RegistrationCapture.class, registrationCaptureDao);
        registerDao(TabBarActionEntity.class, tabBarActionEntityDao);
        registerDao(WidgetEntity.class, widgetEntityDao);
        registerDao(RegistrationExpenseReport.class, registrationExpenseReportDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(InvoiceAccount.class, invoiceAccountDao);
        registerDao(Car.class, carDao);
        registerDao(Purpose.class, purposeDao);
        registerDao(RecentPlace.class, recentPlaceDao);
        registerDao(Trip.class, tripDao);
        registerDao(TripCoordinate.class, tripCoordinateDao);
        registerDao(ExtraHours.class, extraHoursDao);
        registerDao(PerDiem.class, perDiemDao);
        registerDao(PerDiemDayTrip.class, perDiemDayTripDao);
        registerDao(RegistrationPerDiem.class, registrationPerDiemDao);
        registerDao(ReportInfo.class, reportInfoDao);
        registerDao(Category.class, categoryDao);
        registerDao(FavoriteCategory.class, favoriteCategoryDao);
        registerDao(RegistrationTime.class, registrationTimeDao);
        registerDao(Status.class, statusDao);
        registerDao(TransactionEntry.class, transactionEntryDao);
        registerDao(RegistrationUnit.class, registrationUnitDao);
        registerDao(ExpensesMonth.class, expensesMonthDao);
        registerDao(TimeMonth.class, timeMonthDao);
        registerDao(WidgetMileage.class, widgetMileageDao);
        registerDao(WidgetNotExportedRow.class, widgetNotExportedRowDao);
        registerDao(WidgetCompany.class, widgetCompanyDao);
        registerDao(WidgetMyActionModule.class, widgetMyActionModuleDao);
        // This is the last registration. The base map now holds 52 entries, one per entity class
        // imported above.
        registerDao(DemoSolution.class, demoSolutionDao);
    }
    
    /**
     * Empties the identity cache of every config, so later loads read rows back from the database
     * and build new objects. No rows are deleted or changed. Objects handed out earlier are no
     * longer the ones returned for their keys. For example, with a Session scope, two loads of
     * User key 5 give the same object. After clear(), a third load of key 5 gives a new object
     * that is not == to the first.
     */
    public void clear() {
        // Works on the cloned configs held here, so only this session's caches are emptied, and
        // other sessions built from the same map keep theirs. A config whose scope type was None
        // has no cache, and the call does nothing for it.
        secretaryUserConfig.clearIdentityScope();
        userConfig.clearIdentityScope();
        userSettingsConfig.clearIdentityScope();
        approveCategoryConfig.clearIdentityScope();
        companyConfig.clearIdentityScope();
        employeeConfig.clearIdentityScope();
        memberConfig.clearIdentityScope();
        approverConfig.clearIdentityScope();
        declineReasonConfig.clearIdentityScope();
        detailTransactionConfig.clearIdentityScope();
        dimensionConfig.clearIdentityScope();
        dimensionValueConfig.clearIdentityScope();
        imageLinkConfig.clearIdentityScope();
        requestIdConfig.clearIdentityScope();
        sysAccountConfig.clearIdentityScope();
        transactionConfig.clearIdentityScope();
        unitTypeConfig.clearIdentityScope();
        approvalConfig.clearIdentityScope();
        base64PictureConfig.clearIdentityScope();
        costTypeConfig.clearIdentityScope();
        countryConfig.clearIdentityScope();
        currencyConfig.clearIdentityScope();
        picturesConfig.clearIdentityScope();
        registrationCaptureConfig.clearIdentityScope();
        tabBarActionEntityConfig.clearIdentityScope();
        widgetEntityConfig.clearIdentityScope();
        registrationExpenseReportConfig.clearIdentityScope();
        favoriteConfig.clearIdentityScope();
        invoiceAccountConfig.clearIdentityScope();
        carConfig.clearIdentityScope();
        purposeConfig.clearIdentityScope();
        recentPlaceConfig.clearIdentityScope();
        tripConfig.clearIdentityScope();
        tripCoordinateConfig.clearIdentityScope();
        extraHoursConfig.clearIdentityScope();
        perDiemConfig.clearIdentityScope();
        perDiemDayTripConfig.clearIdentityScope();
        registrationPerDiemConfig.clearIdentityScope();
        reportInfoConfig.clearIdentityScope();
        categoryConfig.clearIdentityScope();
        favoriteCategoryConfig.clearIdentityScope();
        registrationTimeConfig.clearIdentityScope();
        statusConfig.clearIdentityScope();
        transactionEntryConfig.clearIdentityScope();
        registrationUnitConfig.clearIdentityScope();
        expensesMonthConfig.clearIdentityScope();
        timeMonthConfig.clearIdentityScope();
        widgetMileageConfig.clearIdentityScope();
        widgetNotExportedRowConfig.clearIdentityScope();
        widgetCompanyConfig.clearIdentityScope();
        widgetMyActionModuleConfig.clearIdentityScope();
        // Must list the same configs as the constructor. A config left out here keeps its cached
        // objects across clear().
        demoSolutionConfig.clearIdentityScope();
    }

    /**
     * Plain accessors. Each returns the DAO field set in the constructor. Once construction has
     * finished it is never null, and every call on this session returns the same instance.
     */
    public SecretaryUserDao getSecretaryUserDao() {
        return secretaryUserDao;
    }

    /**
     * DAOs from two sessions are different objects with different caches. A User loaded through
     * one session's getUserDao is therefore not the object the other session returns for the same
     * key.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public UserSettingsDao getUserSettingsDao() {
        return userSettingsDao;
    }

    public ApproveCategoryDao getApproveCategoryDao() {
        return approveCategoryDao;
    }

    public CompanyDao getCompanyDao() {
        return companyDao;
    }

    public EmployeeDao getEmployeeDao() {
        return employeeDao;
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }

    public ApproverDao getApproverDao() {
        return approverDao;
    }

    public DeclineReasonDao getDeclineReasonDao() {
        return declineReasonDao;
    }

    public DetailTransactionDao getDetailTransactionDao() {
        return detailTransactionDao;
    }

    public DimensionDao getDimensionDao() {
        return dimensionDao;
    }

    public DimensionValueDao getDimensionValueDao() {
        return dimensionValueDao;
    }

    public ImageLinkDao getImageLinkDao() {
        return imageLinkDao;
    }

    public RequestIdDao getRequestIdDao() {
        return requestIdDao;
    }

    public SysAccountDao getSysAccountDao() {
        return sysAccountDao;
    }

    public TransactionDao getTransactionDao() {
        return transactionDao;
    }

    public UnitTypeDao getUnitTypeDao() {
        return unitTypeDao;
    }

    public ApprovalDao getApprovalDao() {
        return approvalDao;
    }

    public Base64PictureDao getBase64PictureDao() {
        return base64PictureDao;
    }

    public CostTypeDao getCostTypeDao() {
        return costTypeDao;
    }

    public CountryDao getCountryDao() {
        return countryDao;
    }

    public CurrencyDao getCurrencyDao() {
        return currencyDao;
    }

    public PicturesDao getPicturesDao() {
        return picturesDao;
    }

    public RegistrationCaptureDao getRegistrationCaptureDao() {
        return registrationCaptureDao;
    }

    public TabBarActionEntityDao getTabBarActionEntityDao() {
        return tabBarActionEntityDao;
    }

    public WidgetEntityDao getWidgetEntityDao() {
        return widgetEntityDao;
    }

    public RegistrationExpenseReportDao getRegistrationExpenseReportDao() {
        return registrationExpenseReportDao;
    }

    public FavoriteDao getFavoriteDao() {
        return favoriteDao;
    }

    public InvoiceAccountDao getInvoiceAccountDao() {
        return invoiceAccountDao;
    }

    public CarDao getCarDao() {
        return carDao;
    }

    public PurposeDao getPurposeDao() {
        return purposeDao;
    }

    public RecentPlaceDao getRecentPlaceDao() {
        return recentPlaceDao;
    }

    /**
     * getTripDao and getTripCoordinateDao return separate DAOs, each with its own cache. Calling
     * clear() on the session is what empties both at once.
     */
    public TripDao getTripDao() {
        return tripDao;
    }

    public TripCoordinateDao getTripCoordinateDao() {
        return tripCoordinateDao;
    }

    public ExtraHoursDao getExtraHoursDao() {
        return extraHoursDao;
    }

    public PerDiemDao getPerDiemDao() {
        return perDiemDao;
    }

    public PerDiemDayTripDao getPerDiemDayTripDao() {
        return perDiemDayTripDao;
    }

    public RegistrationPerDiemDao getRegistrationPerDiemDao() {
        return registrationPerDiemDao;
    }

    public ReportInfoDao getReportInfoDao() {
        return reportInfoDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public FavoriteCategoryDao getFavoriteCategoryDao() {
        return favoriteCategoryDao;
    }

    public RegistrationTimeDao getRegistrationTimeDao() {
        return registrationTimeDao;
    }

    public StatusDao getStatusDao() {
        return statusDao;
    }

    public TransactionEntryDao getTransactionEntryDao() {
        return transactionEntryDao;
    }

    public RegistrationUnitDao getRegistrationUnitDao() {
        return registrationUnitDao;
    }

    public ExpensesMonthDao getExpensesMonthDao() {
        return expensesMonthDao;
    }

    public TimeMonthDao getTimeMonthDao() {
        return timeMonthDao;
    }

    public WidgetMileageDao getWidgetMileageDao() {
        return widgetMileageDao;
    }

    public WidgetNotExportedRowDao getWidgetNotExportedRowDao() {
        return widgetNotExportedRowDao;
    }

    public WidgetCompanyDao getWidgetCompanyDao() {
        return widgetCompanyDao;
    }

    public WidgetMyActionModuleDao getWidgetMyActionModuleDao() {
        return widgetMyActionModuleDao;
    }

    /**
     * This is the last getter. Like the others, it exposes the DAO directly, so callers can use
     * its own query methods as well as the base session's generic ones.
     */
    public DemoSolutionDao getDemoSolutionDao() {
        return demoSolutionDao;
    }

}
