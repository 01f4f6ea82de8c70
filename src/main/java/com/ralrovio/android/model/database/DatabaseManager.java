/*
 * Keeps all of the app's local data in one SQLite database through a greenDAO session, with typed
 * load, save and delete methods for each stored entity. Stored data falls into registrations
 * (captures, trips, time, per diem, units, expense reports) with their pictures and GPS points,
 * company reference data scoped by file path, and per-employee data scoped by employee id. The
 * constructor opens the database and fills every DAO field, and every other method works through
 * those fields. Most queries scope rows with employeeCondition or filePathCondition, which turn an
 * empty id into IS NULL. Saving a registration whose status is IS_TRANSFERRED fires a property
 * change, which a listener turns into a local broadcast. logout wipes reference and server data
 * but keeps local registrations, favorites and user settings rows.
 */
package com.ralrovio.android.model.database;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralrovio.android.model.database.migration.DatabaseUpgradeHelper;
import com.ralrovio.android.model.network.responses.data.SecretaryUser;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.data.approve.Member;
import com.ralrovio.android.model.objects.Approver;
import com.ralrovio.android.model.objects.DeclineReason;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.FilterType;
import com.ralrovio.android.model.objects.ImageLink;
import com.ralrovio.android.model.objects.RequestId;
import com.ralrovio.android.model.objects.Status;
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
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetState;
import com.ralrovio.android.model.objects.dashboard.WidgetType;
import com.ralrovio.android.model.objects.expensereport.RegistrationExpenseReport;
import com.ralrovio.android.model.objects.favorite.Favorite;
import com.ralrovio.android.model.objects.favorite.FavoriteType;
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
import com.ralrovio.android.model.objects.unit.RegistrationUnit;
import com.ralrovio.android.model.objects.widgets.ExpensesMonth;
import com.ralrovio.android.model.objects.widgets.TimeMonth;
import com.ralrovio.android.model.objects.widgets.WidgetMileage;
import com.ralrovio.android.model.objects.widgets.WidgetNotExportedRow;
import com.ralrovio.android.model.objects.widgets.app.WidgetCompany;
import com.ralrovio.android.model.objects.widgets.app.WidgetMyActionModule;
import com.ralrovio.android.presenter.auth.demo.DemoSolution;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DatabaseManager {

    /**
     * Static and shared by every instance as the event source of each instance's
     * PropertyChangeSupport. The intents built from events use only the event's new value, never
     * this source.
     */
    public static Object sourceBean = new Object();

    /**
     * Kept after construction only so the listeners can reach LocalBroadcastManager.
     */
    private final Context context;
    /**
     * Built once over the writable database in the constructor. logout uses it indirectly, through
     * the session's database, to recreate missing tables.
     */
    private DaoMaster daoMaster;
    /**
     * Holds the identity scopes (entity caches) that every DAO below shares. logout clears all of
     * them at once.
     */
    private DaoSession daoSession;

    /**
     * One DAO per entity table, all assigned once by initDaos from the same session, so they share
     * its database and caches.
     */
    private DimensionDao dimensionDao;
    private DimensionValueDao dimensionValueDao;
    private TripDao tripDao;
    private TripCoordinateDao tripCoordinateDao;
    private CarDao carDao;
    private CountryDao countryDao;
    private CurrencyDao currencyDao;
    private Base64PictureDao base64PictureDao;
    private PicturesDao picturesDao;
    private RegistrationCaptureDao registrationCaptureDao;
    private CostTypeDao costTypeDao;
    private CategoryDao categoryDao;
    private TransactionDao transactionDao;
    private UserDao userDao;
    private UserSettingsDao userSettingsDao;
    private RecentPlaceDao recentPlaceDao;
    private SysAccountDao sysAccountDao;
    private UnitTypeDao unitTypeDao;
    private RegistrationTimeDao registrationTimeDao;
    private RequestIdDao requestIdDao;
    private WidgetEntityDao widgetEntityDao;
    private TabBarActionEntityDao tabBarActionEntityDao;
    private ExtraHoursDao extraHoursDao;
    private PerDiemDao perDiemDao;
    private PerDiemDayTripDao perDiemDayTripDao;
    private RegistrationPerDiemDao registrationPerDiemDao;
    private WidgetNotExportedRowDao widgetNotExportedRowDao;
    private ExpensesMonthDao expensesMonthDao;
    private WidgetMileageDao widgetMileageDao;
    private TimeMonthDao timeMonthDao;
    private CompanyDao companyDao;
    private ApprovalDao approvalDao;
    private ReportInfoDao reportInfoDao;
    private RegistrationExpenseReportDao registrationExpenseReportDao;
    private DeclineReasonDao declineReasonDao;
    private WidgetMyActionModuleDao widgetMyActionModuleDao;
    private WidgetCompanyDao widgetCompanyDao;
    private SecretaryUserDao secretaryUserDao;
    private ApproverDao approverDao;
    private DemoSolutionDao demoSolutionDao;
    private RegistrationUnitDao registrationUnitDao;
    private PurposeDao purposeDao;
    private FavoriteDao favoriteDao;
    private FavoriteCategoryDao favoriteCategoryDao;
    private ImageLinkDao imageLinkDao;
    private MemberDao memberDao;
    private InvoiceAccountDao invoiceAccountDao;


    //propertyChange listener
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(sourceBean);

    /**
     * Opens or creates the "ralrovio-db" database through the upgrade helper on the calling thread,
     * then builds the session and all DAOs. getWritableDb can touch the disk, so constructing this
     * class is I/O.
     */
    public DatabaseManager(Context context) {
        this.context = context;
        DatabaseUpgradeHelper helper = new DatabaseUpgradeHelper(context, "ralrovio-db");
        Database db = helper.getWritableDb();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        // Must run after daoSession is set, because every field is read from it. It also registers
        // the broadcast listeners.
        initDaos();
    }

    /**
     * Deletes every row of the DAO's table with one SQL DELETE. The bulk delete bypasses the
     * identity scope, so detachAll follows to drop cached entities. Without it, a later load by
     * key could still return an object whose row is gone.
     */
    private <D extends AbstractDao> void clearDao(D dao) {
        dao.queryBuilder()
            .buildDelete()
            .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    /**
     * A null or "" employee id selects rows whose column IS NULL rather than comparing with the
     * string, so rows saved without an employee id form their own scope. Example: ("") gives
     * EmployeeId IS NULL, and ("E7") gives EmployeeId = 'E7'.
     */
    private WhereCondition employeeCondition(Property employeeProperty, String employeeId) {
        return TextUtils.isEmpty(employeeId) ? employeeProperty.isNull() : employeeProperty.eq(employeeId);
    }

    /**
     * Same mapping as employeeCondition, for a file-path column: empty or null selects IS NULL.
     * deleteAndSaveApprovers, loadApprovers and getFavoriteCategoriesCount pass employee ids
     * through it, and there it behaves exactly like employeeCondition.
     */
    private WhereCondition filePathCondition(Property filePathProperty, String filePath) {
        return TextUtils.isEmpty(filePath) ? filePathProperty.isNull() : filePathProperty.eq(filePath);
    }

    /**
     * Picks one of FavoriteCategory's nine Dim columns by number. Values 1 to 8 pick their own
     * column; every other value, including 0, 9, 12 and negatives, falls through to Dim9. Example:
     * (3, "P1") gives Dim3 = 'P1', and (12, "P1") gives Dim9 = 'P1'.
     */
    private WhereCondition favoriteCategoryDimCondition(long dimNumber, String dimValue) {
        if (dimNumber == 1) {
            return FavoriteCategoryDao.Properties.Dim1.eq(dimValue);
        } else if (dimNumber == 2) {
            return FavoriteCategoryDao.Properties.Dim2.eq(dimValue);
        } else if (dimNumber == 3) {
            return FavoriteCategoryDao.Properties.Dim3.eq(dimValue);
        } else if (dimNumber == 4) {
            return FavoriteCategoryDao.Properties.Dim4.eq(dimValue);
        } else if (dimNumber == 5) {
            return FavoriteCategoryDao.Properties.Dim5.eq(dimValue);
        } else if (dimNumber == 6) {
            return FavoriteCategoryDao.Properties.Dim6.eq(dimValue);
        } else if (dimNumber == 7) {
            return FavoriteCategoryDao.Properties.Dim7.eq(dimValue);
        } else if (dimNumber == 8) {
            return FavoriteCategoryDao.Properties.Dim8.eq(dimValue);
        } else {
            return FavoriteCategoryDao.Properties.Dim9.eq(dimValue);
        }
    }

    /**
     * Same number-to-column mapping as favoriteCategoryDimCondition, for capture registrations.
     * checkDimRequired is its only caller.
     */
    private WhereCondition registrationCaptureDimCondition(long dimNumber, String dimValue) {
        if (dimNumber == 1) {
            return RegistrationCaptureDao.Properties.Dim1.eq(dimValue);
        } else if (dimNumber == 2) {
            return RegistrationCaptureDao.Properties.Dim2.eq(dimValue);
        } else if (dimNumber == 3) {
            return RegistrationCaptureDao.Properties.Dim3.eq(dimValue);
        } else if (dimNumber == 4) {
            return RegistrationCaptureDao.Properties.Dim4.eq(dimValue);
        } else if (dimNumber == 5) {
            return RegistrationCaptureDao.Properties.Dim5.eq(dimValue);
        } else if (dimNumber == 6) {
            return RegistrationCaptureDao.Properties.Dim6.eq(dimValue);
        } else if (dimNumber == 7) {
            return RegistrationCaptureDao.Properties.Dim7.eq(dimValue);
        } else if (dimNumber == 8) {
            return RegistrationCaptureDao.Properties.Dim8.eq(dimValue);
        } else {
            return RegistrationCaptureDao.Properties.Dim9.eq(dimValue);
        }
    }

    /**
     * Same number-to-column mapping, for expense report registrations. Anything outside 1 to 8
     * lands on Dim9.
     */
    private WhereCondition registrationExpenseReportDimCondition(long dimNumber, String dimValue) {
        if (dimNumber == 1) {
            return RegistrationExpenseReportDao.Properties.Dim1.eq(dimValue);
        } else if (dimNumber == 2) {
            return RegistrationExpenseReportDao.Properties.Dim2.eq(dimValue);
        } else if (dimNumber == 3) {
            return RegistrationExpenseReportDao.Properties.Dim3.eq(dimValue);
        } else if (dimNumber == 4) {
            return RegistrationExpenseReportDao.Properties.Dim4.eq(dimValue);
        } else if (dimNumber == 5) {
            return RegistrationExpenseReportDao.Properties.Dim5.eq(dimValue);
        } else if (dimNumber == 6) {
            return RegistrationExpenseReportDao.Properties.Dim6.eq(dimValue);
        } else if (dimNumber == 7) {
            return RegistrationExpenseReportDao.Properties.Dim7.eq(dimValue);
        } else if (dimNumber == 8) {
            return RegistrationExpenseReportDao.Properties.Dim8.eq(dimValue);
        } else {
            return RegistrationExpenseReportDao.Properties.Dim9.eq(dimValue);
        }
    }

    /**
     * Same number-to-column mapping, for per diem registrations.
     */
    private WhereCondition registrationPerDiemDimCondition(long dimNumber, String dimValue) {
        if (dimNumber == 1) {
            return RegistrationPerDiemDao.Properties.Dim1.eq(dimValue);
        } else if (dimNumber == 2) {
            return RegistrationPerDiemDao.Properties.Dim2.eq(dimValue);
        } else if (dimNumber == 3) {
            return RegistrationPerDiemDao.Properties.Dim3.eq(dimValue);
        } else if (dimNumber == 4) {
            return RegistrationPerDiemDao.Properties.Dim4.eq(dimValue);
        } else if (dimNumber == 5) {
            return RegistrationPerDiemDao.Properties.Dim5.eq(dimValue);
        } else if (dimNumber == 6) {
            return RegistrationPerDiemDao.Properties.Dim6.eq(dimValue);
        } else if (dimNumber == 7) {
            return RegistrationPerDiemDao.Properties.Dim7.eq(dimValue);
        } else if (dimNumber == 8) {
            return RegistrationPerDiemDao.Properties.Dim8.eq(dimValue);
        } else {
            return RegistrationPerDiemDao.Properties.Dim9.eq(dimValue);
        }
    }

    /**
     * Same number-to-column mapping, for time registrations.
     */
    private WhereCondition registrationTimeDimCondition(long dimNumber, String dimValue) {
        if (dimNumber == 1) {
            return RegistrationTimeDao.Properties.Dim1.eq(dimValue);
        } else if (dimNumber == 2) {
            return RegistrationTimeDao.Properties.Dim2.eq(dimValue);
        } else if (dimNumber == 3) {
            return RegistrationTimeDao.Properties.Dim3.eq(dimValue);
        } else if (dimNumber == 4) {
            return RegistrationTimeDao.Properties.Dim4.eq(dimValue);
        } else if (dimNumber == 5) {
            return RegistrationTimeDao.Properties.Dim5.eq(dimValue);
        } else if (dimNumber == 6) {
            return RegistrationTimeDao.Properties.Dim6.eq(dimValue);
        } else if (dimNumber == 7) {
            return RegistrationTimeDao.Properties.Dim7.eq(dimValue);
        } else if (dimNumber == 8) {
            return RegistrationTimeDao.Properties.Dim8.eq(dimValue);
        } else {
            return RegistrationTimeDao.Properties.Dim9.eq(dimValue);
        }
    }

    /**
     * Same number-to-column mapping, for unit registrations.
     */
    private WhereCondition registrationUnitDimCondition(long dimNumber, String dimValue) {
        if (dimNumber == 1) {
            return RegistrationUnitDao.Properties.Dim1.eq(dimValue);
        } else if (dimNumber == 2) {
            return RegistrationUnitDao.Properties.Dim2.eq(dimValue);
        } else if (dimNumber == 3) {
            return RegistrationUnitDao.Properties.Dim3.eq(dimValue);
        } else if (dimNumber == 4) {
            return RegistrationUnitDao.Properties.Dim4.eq(dimValue);
        } else if (dimNumber == 5) {
            return RegistrationUnitDao.Properties.Dim5.eq(dimValue);
        } else if (dimNumber == 6) {
            return RegistrationUnitDao.Properties.Dim6.eq(dimValue);
        } else if (dimNumber == 7) {
            return RegistrationUnitDao.Properties.Dim7.eq(dimValue);
        } else if (dimNumber == 8) {
            return RegistrationUnitDao.Properties.Dim8.eq(dimValue);
        } else {
            return RegistrationUnitDao.Properties.Dim9.eq(dimValue);
        }
    }

    /**
     * Same number-to-column mapping, for saved reports, which checkDimRequired counts without a
     * status filter.
     */
    private WhereCondition reportInfoDimCondition(long dimNumber, String dimValue) {
        if (dimNumber == 1) {
            return ReportInfoDao.Properties.Dim1.eq(dimValue);
        } else if (dimNumber == 2) {
            return ReportInfoDao.Properties.Dim2.eq(dimValue);
        } else if (dimNumber == 3) {
            return ReportInfoDao.Properties.Dim3.eq(dimValue);
        } else if (dimNumber == 4) {
            return ReportInfoDao.Properties.Dim4.eq(dimValue);
        } else if (dimNumber == 5) {
            return ReportInfoDao.Properties.Dim5.eq(dimValue);
        } else if (dimNumber == 6) {
            return ReportInfoDao.Properties.Dim6.eq(dimValue);
        } else if (dimNumber == 7) {
            return ReportInfoDao.Properties.Dim7.eq(dimValue);
        } else if (dimNumber == 8) {
            return ReportInfoDao.Properties.Dim8.eq(dimValue);
        } else {
            return ReportInfoDao.Properties.Dim9.eq(dimValue);
        }
    }

    /**
     * Same number-to-column mapping, for trips.
     */
    private WhereCondition tripDimCondition(long dimNumber, String dimValue) {
        if (dimNumber == 1) {
            return TripDao.Properties.Dim1.eq(dimValue);
        } else if (dimNumber == 2) {
            return TripDao.Properties.Dim2.eq(dimValue);
        } else if (dimNumber == 3) {
            return TripDao.Properties.Dim3.eq(dimValue);
        } else if (dimNumber == 4) {
            return TripDao.Properties.Dim4.eq(dimValue);
        } else if (dimNumber == 5) {
            return TripDao.Properties.Dim5.eq(dimValue);
        } else if (dimNumber == 6) {
            return TripDao.Properties.Dim6.eq(dimValue);
        } else if (dimNumber == 7) {
            return TripDao.Properties.Dim7.eq(dimValue);
        } else if (dimNumber == 8) {
            return TripDao.Properties.Dim8.eq(dimValue);
        } else {
            return TripDao.Properties.Dim9.eq(dimValue);
        }
    }

    /**
     * Called only from the constructor. It reads every DAO from the one session and only then
     * registers the listeners.
     */
    private void initDaos() {
        this.dimensionDao = daoSession.getDimensionDao();
        this.dimensionValueDao = daoSession.getDimensionValueDao();
        this.tripDao = daoSession.getTripDao();
        this.tripCoordinateDao = daoSession.getTripCoordinateDao();
        this.carDao = daoSession.getCarDao();
        this.countryDao = daoSession.getCountryDao();
        this.currencyDao = daoSession.getCurrencyDao();
        this.base64PictureDao = daoSession.getBase64PictureDao();
        this.picturesDao = daoSession.getPicturesDao();
        this.registrationCaptureDao = daoSession.getRegistrationCaptureDao();
        this.costTypeDao = daoSession.getCostTypeDao();
        this.categoryDao = daoSession.getCategoryDao();
        this.transactionDao = daoSession.getTransactionDao();
        this.userDao = daoSession.getUserDao();
        this.userSettingsDao = daoSession.getUserSettingsDao();
        this.recentPlaceDao = daoSession.getRecentPlaceDao();
        this.sysAccountDao = daoSession.getSysAccountDao();
        this.unitTypeDao = daoSession.getUnitTypeDao();
        this.registrationTimeDao = daoSession.getRegistrationTimeDao();
        this.requestIdDao = daoSession.getRequestIdDao();
        this.widgetEntityDao = daoSession.getWidgetEntityDao();
        this.tabBarActionEntityDao = daoSession.getTabBarActionEntityDao();
        this.extraHoursDao = daoSession.getExtraHoursDao();
        this.perDiemDao = daoSession.getPerDiemDao();
        this.perDiemDayTripDao = daoSession.getPerDiemDayTripDao();
        this.registrationPerDiemDao = daoSession.getRegistrationPerDiemDao();
        this.widgetNotExportedRowDao = daoSession.getWidgetNotExportedRowDao();
        this.expensesMonthDao = daoSession.getExpensesMonthDao();
        this.widgetMileageDao = daoSession.getWidgetMileageDao();
        this.timeMonthDao = daoSession.getTimeMonthDao();
        this.companyDao = daoSession.getCompanyDao();
        this.approvalDao = daoSession.getApprovalDao();
        this.reportInfoDao = daoSession.getReportInfoDao();
        this.registrationExpenseReportDao = daoSession.getRegistrationExpenseReportDao();
        this.declineReasonDao = daoSession.getDeclineReasonDao();
        this.widgetMyActionModuleDao = daoSession.getWidgetMyActionModuleDao();
        this.widgetCompanyDao = daoSession.getWidgetCompanyDao();
        this.secretaryUserDao = daoSession.getSecretaryUserDao();
        this.approverDao = daoSession.getApproverDao();
        this.demoSolutionDao = daoSession.getDemoSolutionDao();
        this.registrationUnitDao = daoSession.getRegistrationUnitDao();
        this.purposeDao = daoSession.getPurposeDao();
        this.favoriteDao = daoSession.getFavoriteDao();
        this.favoriteCategoryDao = daoSession.getFavoriteCategoryDao();
        this.imageLinkDao = daoSession.getImageLinkDao();
        this.memberDao = daoSession.getMemberDao();
        this.invoiceAccountDao = daoSession.getInvoiceAccountDao();

        // Registration comes last. The listeners capture context, which the constructor set before
        // initDaos ran.
        registerPropertyListeners();
    }

    /**
     * Registers one listener per registration kind, under the event names that the save methods
     * fire. Each listener turns the saved entity into an "action_registration_update" local
     * broadcast carrying its id and a type code, then logs the event. firePropertyChange calls
     * listeners synchronously, so the broadcast is sent on the thread that called the save method.
     */
    private void registerPropertyListeners() {
        propertyChangeSupport.addPropertyChangeListener("REGISTRATION_CAPTURE", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                Intent intent = new Intent("action_registration_update");
                // The cast holds because saveRegistrationCapture is the only method firing this
                // name, and it passes the capture as the new value.
                RegistrationCapture capture = (RegistrationCapture) propertyChangeEvent.getNewValue();
                intent.putExtra("registration_id", capture.getId());
                // Captures forward their own receipt type as the type code. The other kinds below
                // send a fixed number per kind instead.
                intent.putExtra("registration_type", capture.getReceiptType());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Log.d("DatabaseManager", "propertyChange: " + propertyChangeEvent.toString());
            }
        });
        propertyChangeSupport.addPropertyChangeListener("TRIP", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                Intent intent = new Intent("action_registration_update");
                // Fired only by saveTrip, which passes the Trip itself as the new value.
                Trip trip = (Trip) propertyChangeEvent.getNewValue();
                intent.putExtra("registration_id", trip.getId());
                // Fixed code for trips. Time sends 3, per diem 4, unit 5 and expense report 7.
                intent.putExtra("registration_type", 2);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Log.d("DatabaseManager", "propertyChange: " + propertyChangeEvent.toString());
            }
        });
        propertyChangeSupport.addPropertyChangeListener("REGISTRATION_TIME", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                Intent intent = new Intent("action_registration_update");
                // Fired only by saveRegistrationTime with the saved entity, so the cast matches.
                RegistrationTime time = (RegistrationTime) propertyChangeEvent.getNewValue();
                intent.putExtra("registration_id", time.getId());
                intent.putExtra("registration_type", 3);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Log.d("DatabaseManager", "propertyChange: " + propertyChangeEvent.toString());
            }
        });
        propertyChangeSupport.addPropertyChangeListener("REGISTRATION_PER_DIEM", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                Intent intent = new Intent("action_registration_update");
                // Fired only by saveRegistrationPerDiem after its insertOrReplace, so the id read
                // here is the stored one.
                RegistrationPerDiem perDiem = (RegistrationPerDiem) propertyChangeEvent.getNewValue();
                intent.putExtra("registration_id", perDiem.getId());
                intent.putExtra("registration_type", 4);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Log.d("DatabaseManager", "propertyChange: " + propertyChangeEvent.toString());
            }
        });
        propertyChangeSupport.addPropertyChangeListener("REGISTRATION_EXPENSE_REPORT", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                Intent intent = new Intent("action_registration_update");
                // Fired only by saveExpenseReport, and only when the report's status is
                // IS_TRANSFERRED.
                RegistrationExpenseReport expenseReport = (RegistrationExpenseReport) propertyChangeEvent.getNewValue();
                intent.putExtra("registration_id", expenseReport.getId());
                intent.putExtra("registration_type", 7);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Log.d("DatabaseManager", "propertyChange: " + propertyChangeEvent.toString());
            }
        });
        propertyChangeSupport.addPropertyChangeListener("REGISTRATION_UNIT", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                Intent intent = new Intent("action_registration_update");
                // Fired only by saveRegistrationUnit with the unit just written.
                RegistrationUnit unit = (RegistrationUnit) propertyChangeEvent.getNewValue();
                intent.putExtra("registration_id", unit.getId());
                intent.putExtra("registration_type", 5);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Log.d("DatabaseManager", "propertyChange: " + propertyChangeEvent.toString());
            }
        });
    }

    /**
     * Reports whether stored data still references the given dimension value for this employee. It
     * checks untransferred captures, trips, time, per diem, units and expense reports, then saved
     * reports and favorite categories in any status. Tables are counted in this order, and the
     * first nonzero count returns true, so later tables are queried only while earlier ones have
     * no match. dimNumber picks the Dim column as the *DimCondition helpers do.
     */
    public boolean checkDimRequired(long dimNumber, String dimId, String employeeId) {
        final QueryBuilder<RegistrationCapture> builderCapture = registrationCaptureDao.queryBuilder();
        // The three conditions are ANDed: UNTRANSFERRED status (stored as the enum name), the
        // chosen Dim column equal to dimId, and the employee scope.
        builderCapture.where(
            RegistrationCaptureDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            registrationCaptureDimCondition(dimNumber, dimId),
            employeeCondition(RegistrationCaptureDao.Properties.Employee, employeeId)
        );
        if (builderCapture.count() > 0) {
            return true;
        }

        final QueryBuilder<Trip> builderTrip = tripDao.queryBuilder();
        builderTrip.where(
            TripDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            tripDimCondition(dimNumber, dimId),
            employeeCondition(TripDao.Properties.Employee, employeeId)
        );
        if (builderTrip.count() > 0) {
            return true;
        }

        final QueryBuilder<RegistrationTime> builderTime = registrationTimeDao.queryBuilder();
        builderTime.where(
            RegistrationTimeDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            registrationTimeDimCondition(dimNumber, dimId),
            employeeCondition(RegistrationTimeDao.Properties.Employee, employeeId)
        );
        if (builderTime.count() > 0) {
            return true;
        }

        final QueryBuilder<RegistrationPerDiem> builderPerDiem = registrationPerDiemDao.queryBuilder();
        builderPerDiem.where(
            RegistrationPerDiemDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            registrationPerDiemDimCondition(dimNumber, dimId),
            employeeCondition(RegistrationPerDiemDao.Properties.Employee, employeeId)
        );
        if (builderPerDiem.count() > 0) {
            return true;
        }

        final QueryBuilder<RegistrationUnit> builderUnit = registrationUnitDao.queryBuilder();
        builderUnit.where(
            RegistrationUnitDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            registrationUnitDimCondition(dimNumber, dimId),
            employeeCondition(RegistrationUnitDao.Properties.Employee, employeeId)
        );
        if (builderUnit.count() > 0) {
            return true;
        }

        final QueryBuilder<RegistrationExpenseReport> builderExpenseReport = registrationExpenseReportDao.queryBuilder();
        builderExpenseReport.where(
            RegistrationExpenseReportDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            registrationExpenseReportDimCondition(dimNumber, dimId),
            employeeCondition(RegistrationExpenseReportDao.Properties.Employee, employeeId)
        );
        if (builderExpenseReport.count() > 0) {
            return true;
        }

        // Reports and favorite categories have no status filter, and their employee column is
        // EmployeeId rather than Employee.
        final QueryBuilder<ReportInfo> builderReport = reportInfoDao.queryBuilder();
        builderReport.where(
            reportInfoDimCondition(dimNumber, dimId),
            employeeCondition(ReportInfoDao.Properties.EmployeeId, employeeId)
        );
        if (builderReport.count() > 0) {
            return true;
        }

        final QueryBuilder<FavoriteCategory> builderFavoriteCategory = favoriteCategoryDao.queryBuilder();
        builderFavoriteCategory.where(
            favoriteCategoryDimCondition(dimNumber, dimId),
            employeeCondition(FavoriteCategoryDao.Properties.EmployeeId, employeeId)
        );
        // Reached only when the seven counts before it were all zero, so the result is false only
        // if all eight tables have no match.
        return builderFavoriteCategory.count() > 0;
    }

    /**
     * Returns the new row id. Plain insert fails when the trip carries an id already stored,
     * unlike saveTrip's insertOrReplace.
     */
    public long createNewTrip(Trip trip) {
        return tripDao.insert(trip);
    }

    /**
     * Empties eight tables: trips, their coordinates, Pictures groups, Base64 images, and the
     * capture, time, per diem and unit registrations. There is no status or employee filter, so
     * transferred rows go too. Expense reports are left in place.
     */
    public void deleteAllNotTransferred() {
        tripCoordinateDao.deleteAll();
        tripDao.deleteAll();
        base64PictureDao.deleteAll();
        picturesDao.deleteAll();
        registrationCaptureDao.deleteAll();
        registrationTimeDao.deleteAll();
        registrationPerDiemDao.deleteAll();
        registrationUnitDao.deleteAll();
    }

    /**
     * Replaces an employee's approvers. The employee's old rows are deleted first, so rows missing
     * from the new list disappear. Cached objects are then detached, so no deleted instance is
     * handed out again, and the list is inserted in one transaction. insertOrReplace also
     * overwrites any surviving row with the same key, whatever employee it belonged to.
     */
    public void deleteAndSaveApprovers(List<Approver> approvers, String employeeId) {
        final QueryBuilder<Approver> builder = approverDao.queryBuilder();
        builder.where(
            filePathCondition(ApproverDao.Properties.EmployeeId, employeeId)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        approverDao.detachAll();
        approverDao.insertOrReplaceInTx(approvers);
    }

    /**
     * Same delete, detach, insert replacement, scoped by file path, so each company's categories
     * are replaced without touching the others.
     */
    public void deleteAndSaveCategories(List<Category> categories, String filePath) {
        final QueryBuilder<Category> builder = categoryDao.queryBuilder();
        builder.where(
            filePathCondition(CategoryDao.Properties.FilePath, filePath)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        categoryDao.detachAll();
        categoryDao.insertOrReplaceInTx(categories);
    }

    /**
     * Replaces the company rows of one employee. Rows of other employees stay unless a key in the
     * list collides with one of them.
     */
    public void deleteAndSaveCompanies(List<Company> companies, String employeeId) {
        final QueryBuilder<Company> builder = companyDao.queryBuilder();
        builder.where(
            employeeCondition(CompanyDao.Properties.EmployeeId, employeeId)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        companyDao.detachAll();
        companyDao.insertOrReplaceInTx(companies);
        companyDao.insertOrReplaceInTx(companies);
    }

    /**
     * Compares FilePath with eq directly, so an empty path matches only rows stored with "", not
     * the NULL rows filePathCondition would select.
     */
    public void deleteAndSaveCostTypes(List<CostType> costTypes, String filePath) {
        final QueryBuilder<CostType> builder = costTypeDao.queryBuilder();
        builder.where(
            CostTypeDao.Properties.FilePath.eq(filePath)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        costTypeDao.detachAll();
        costTypeDao.insertOrReplaceInTx(costTypes);
    }

    /**
     * Replaces one file path's countries. An empty path targets the rows stored with a NULL path.
     */
    public void deleteAndSaveCountries(List<Country> countries, String filePath) {
        final QueryBuilder<Country> builder = countryDao.queryBuilder();
        builder.where(
            filePathCondition(CountryDao.Properties.FilePath, filePath)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        countryDao.detachAll();
        countryDao.insertOrReplaceInTx(countries);
    }

    /**
     * Replaces one file path's currencies in the same delete, detach, insert order.
     */
    public void deleteAndSaveCurrencies(List<Currency> currencies, String filePath) {
        final QueryBuilder<Currency> builder = currencyDao.queryBuilder();
        builder.where(
            filePathCondition(CurrencyDao.Properties.FilePath, filePath)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        currencyDao.detachAll();
        currencyDao.insertOrReplaceInTx(currencies);
    }

    /**
     * Replaces server dimension values for one path, but values typed FAVORITE or SAVED survive
     * the delete and stay beside the new list. Rows with a NULL type survive as well, because NULL
     * NOT IN (...) is not true in SQL.
     */
    public void deleteAndSaveDimensionValues(List<DimensionValue> dimensionValues, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.DimensionValueType.notIn(
            DimensionValueType.FAVORITE.name(),
            DimensionValueType.SAVED.name()
            ),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        dimensionValueDao.detachAll();
        dimensionValueDao.insertOrReplaceInTx(dimensionValues);
    }

    /**
     * Replaces one file path's dimension definitions.
     */
    public void deleteAndSaveDimensions(List<Dimension> dimensions, String filePath) {
        final QueryBuilder<Dimension> builder = dimensionDao.queryBuilder();
        builder.where(
            filePathCondition(DimensionDao.Properties.FilePath, filePath)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        dimensionDao.detachAll();
        dimensionDao.insertOrReplaceInTx(dimensions);
    }

    /**
     * Replaces an employee's extra-hours entries. An empty id targets rows with a NULL employee.
     */
    public void deleteAndSaveExtraHours(List<ExtraHours> extraHoursList, String employeeId) {
        final QueryBuilder<ExtraHours> builder = extraHoursDao.queryBuilder();
        builder.where(
            employeeCondition(ExtraHoursDao.Properties.EmployeeId, employeeId)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        extraHoursDao.detachAll();
        extraHoursDao.insertOrReplaceInTx(extraHoursList);
    }

    /**
     * Uses eq on FilePath like deleteAndSaveCostTypes, so an empty path is not mapped to IS NULL.
     */
    public void deleteAndSaveInvoiceAccount(List<InvoiceAccount> invoiceAccounts, String filePath) {
        final QueryBuilder<InvoiceAccount> builder = invoiceAccountDao.queryBuilder();
        builder.where(
                InvoiceAccountDao.Properties.FilePath.eq(filePath)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        invoiceAccountDao.detachAll();
        invoiceAccountDao.insertOrReplaceInTx(invoiceAccounts);
    }

    /**
     * Replaces an employee's per diem rate rows. loadPerDiemList and loadPerDiemWithKey read them
     * back.
     */
    public void deleteAndSavePerDiemList(List<PerDiem> perDiemList, String employeeId) {
        final QueryBuilder<PerDiem> builder = perDiemDao.queryBuilder();
        builder.where(
            employeeCondition(PerDiemDao.Properties.EmployeeId, employeeId)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        perDiemDao.detachAll();
        perDiemDao.insertOrReplaceInTx(perDiemList);
    }

    /**
     * Replaces an employee's day-trip per diem rows in the same order of steps.
     */
    public void deleteAndSavePerDiemListDT(List<PerDiemDayTrip> perDiemDayTripList, String employeeId) {
        final QueryBuilder<PerDiemDayTrip> builder = perDiemDayTripDao.queryBuilder();
        builder.where(
            employeeCondition(PerDiemDayTripDao.Properties.EmployeeId, employeeId)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        perDiemDayTripDao.detachAll();
        perDiemDayTripDao.insertOrReplaceInTx(perDiemDayTripList);
    }

    /**
     * Replaces the secretary users of one employee. loadSecretaryUsers reads them back with the
     * same null mapping.
     */
    public void deleteAndSaveSecretaryUsers(List<SecretaryUser> users, String employeeId) {
        final QueryBuilder<SecretaryUser> builder = secretaryUserDao.queryBuilder();
        builder.where(
            employeeCondition(SecretaryUserDao.Properties.EmployeeId, employeeId)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        secretaryUserDao.detachAll();
        secretaryUserDao.insertOrReplaceInTx(users);
    }

    /**
     * Direct eq on FilePath. An empty path only matches rows stored with "".
     */
    public void deleteAndSaveSysAccounts(List<SysAccount> sysAccounts, String filePath) {
        final QueryBuilder<SysAccount> builder = sysAccountDao.queryBuilder();
        builder.where(
            SysAccountDao.Properties.FilePath.eq(filePath)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        sysAccountDao.detachAll();
        sysAccountDao.insertOrReplaceInTx(sysAccounts);
    }

    /**
     * Replaces a company's unit types but keeps the user's favorite marks. Favorites are read
     * before the delete, and each new type whose key matches an old favorite takes that favorite
     * value before the insert. Example: old favorite "KM" and new list [KM, HR]: KM gets the old
     * favorite value, and HR keeps whatever the server sent.
     */
    public void deleteAndSaveUnitTypes(List<UnitType> unitTypes, String filePath) {
        // Copied into a fresh list before the delete removes the rows it was read from.
        final List<UnitType> oldUnitTypesList = new ArrayList<>(loadFavUnitTypes(filePath));
        final QueryBuilder<UnitType> builder = unitTypeDao.queryBuilder();
        builder.where(UnitTypeDao.Properties.FilePath.eq(filePath));
        // The delete uses eq on FilePath, while loadFavUnitTypes above uses filePathCondition. The
        // two differ only when the path is empty.
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        unitTypeDao.detachAll();
        for (UnitType oldUnitType : oldUnitTypesList) {
            for (UnitType unitType : unitTypes) {
                // Only the first new entry with a matching key takes the flag, because of the
                // break.
                if (oldUnitType.getKey()
                    .equals(unitType.getKey())) {
                    unitType.setFavorite(oldUnitType.getFavorite());
                    break;
                }
            }
        }
        unitTypeDao.insertOrReplaceInTx(unitTypes);
    }

    /**
     * Not scoped by employee: the whole table is emptied and refilled.
     */
    public void deleteAndSaveWidgetCompanies(List<WidgetCompany> widgetCompanies) {
        widgetCompanyDao.deleteAll();
        widgetCompanyDao.insertOrReplaceInTx(widgetCompanies);
    }

    /**
     * Whole-table replace, like the widget companies above.
     */
    public void deleteAndSaveWidgetMyActions(List<WidgetMyActionModule> widgetMyActions) {
        widgetMyActionModuleDao.deleteAll();
        widgetMyActionModuleDao.insertOrReplaceInTx(widgetMyActions);
    }

    /**
     * Approvals are keyed by a String id, so deleting by key needs no query.
     */
    public void deleteApprovalWithId(String id) {
        approvalDao.deleteByKey(id);
    }

    /**
     * Removes every image row of one Pictures group. The Pictures row stays, and cached images are
     * not detached.
     */
    public void deleteBase64Pictures(long picturesId) {
        final QueryBuilder<Base64Picture> builder = base64PictureDao.queryBuilder();
        builder.where(
            Base64PictureDao.Properties.PicturesId.eq(picturesId)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Detaches all cached captures first, so later loads build fresh objects, then deletes the row
     * by the entity's key.
     */
    public void deleteCapture(RegistrationCapture capture) {
        registrationCaptureDao.detachAll();
        registrationCaptureDao.delete(capture);
    }

    public void deleteDemoSolutions() {
        demoSolutionDao.deleteAll();
    }

    /**
     * Deletes by the entity's key, whatever its type. deleteAndSaveDimensionValues and logout, by
     * contrast, keep FAVORITE and SAVED rows.
     */
    public void deleteDimensionValue(DimensionValue dimensionValue) {
        dimensionValueDao.delete(dimensionValue);
    }

    /**
     * Same detach-then-delete order as deleteCapture, for expense reports.
     */
    public void deleteExpenseReport(RegistrationExpenseReport expenseReport) {
        registrationExpenseReportDao.detachAll();
        registrationExpenseReportDao.delete(expenseReport);
    }

    public void deleteFavoriteCategory(FavoriteCategory favoriteCategory) {
        favoriteCategoryDao.delete(favoriteCategory);
    }

    /**
     * Deletes the employee's favorites with IsFavorite false, keeps the flagged ones, then drops
     * every cached favorite.
     */
    public void deleteNotFavorite(String employeeId) {
        final QueryBuilder<Favorite> builder = favoriteDao.queryBuilder();
        builder.where(
            employeeCondition(FavoriteDao.Properties.EmployeeId, employeeId),
            FavoriteDao.Properties.IsFavorite.eq(false)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        favoriteDao.detachAll();
    }

    /**
     * Deletes the given entities by their keys in one transaction. The list is not checked against
     * the employee.
     */
    public void deleteNotFoundFavorite(List<Favorite> favoriteList) {
        favoriteDao.deleteInTx(favoriteList);
    }

    /**
     * Detaches every cached per diem registration before deleting this one by key.
     */
    public void deletePerDiem(RegistrationPerDiem perDiem) {
        registrationPerDiemDao.detachAll();
        registrationPerDiemDao.delete(perDiem);
    }

    /**
     * Deletes the Pictures row, then its Base64 images by the same id. The pictures id must be
     * set, because the image query compares against it.
     */
    public void deletePictures(Pictures pictures) {
        picturesDao.delete(pictures);

        final QueryBuilder<Base64Picture> builderBase64 = base64PictureDao.queryBuilder();
        builderBase64.where(Base64PictureDao.Properties.PicturesId.eq(pictures.getId()));
        builderBase64.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes by the report's key, with no detach of other cached reports.
     */
    public void deleteReport(ReportInfo report) {
        reportInfoDao.delete(report);
    }

    /**
     * Request ids are String keys. The cache is cleared before the delete.
     */
    public void deleteRequestId(String id) {
        requestIdDao.detachAll();
        requestIdDao.deleteByKey(id);
    }

    /**
     * Detach first, then delete by the entity's key, as for the other registration kinds.
     */
    public void deleteTime(RegistrationTime time) {
        registrationTimeDao.detachAll();
        registrationTimeDao.delete(time);
    }

    /**
     * Removes only the trip row. Its coordinates stay unless deleteTripCoordinates or
     * deleteTrip(Long) removes them.
     */
    public void deleteTrip(Trip trip) {
        tripDao.delete(trip);
    }

    /**
     * Removes every GPS point of one trip and then drops all cached coordinates.
     */
    public void deleteTripCoordinates(long tripId) {
        final QueryBuilder<TripCoordinate> builder = tripCoordinateDao.queryBuilder();
        builder.where(
            TripCoordinateDao.Properties.TripId.eq(tripId)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        tripCoordinateDao.detachAll();
    }

    public void deleteUnit(RegistrationUnit registrationUnit) {
        registrationUnitDao.delete(registrationUnit);
    }

    /**
     * Drops cached quick actions, so the next query builds fresh objects instead of returning
     * instances changed in memory.
     */
    public void detachQuickActions() {
        tabBarActionEntityDao.detachAll();
    }

    /**
     * Same as detachQuickActions, for saved reports.
     */
    public void detachReportsInfo() {
        reportInfoDao.detachAll();
    }

    /**
     * A trip with no end date counts as open. With several open trips the first row returned wins,
     * and no ordering is set. Returns null when no trip is open.
     */
    public Trip getActiveTrip() {
        final QueryBuilder<Trip> builder = tripDao.queryBuilder();
        builder.where(TripDao.Properties.TripEndDate.isNull());
        final List<Trip> list = builder.list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns every quick action of the employee in any state, in ascending Position.
     */
    public List<TabBarActionEntity> getAllTabBarActionEntities(String employeeId) {
        final QueryBuilder<TabBarActionEntity> builder = tabBarActionEntityDao.queryBuilder();
        builder.where(
            employeeCondition(TabBarActionEntityDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(TabBarActionEntityDao.Properties.Position);
        return builder.list();
    }

    /**
     * Only VISIBLE widgets, compared by the stored enum name and ordered by Position.
     */
    public List<WidgetEntity> getAllVisibleWidgetEntities(String employeeId) {
        final QueryBuilder<WidgetEntity> builder = widgetEntityDao.queryBuilder();
        builder.where(
            WidgetEntityDao.Properties.WidgetState.eq(WidgetState.VISIBLE.name()),
            employeeCondition(WidgetEntityDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(WidgetEntityDao.Properties.Position);
        return builder.list();
    }

    /**
     * Detaches first, so the list holds fresh objects. Sorts by the stored state name descending,
     * then by Position, so widgets are grouped by state text before position.
     */
    public List<WidgetEntity> getAllWidgetEntities(String employeeId) {
        widgetEntityDao.detachAll();
        final QueryBuilder<WidgetEntity> builder = widgetEntityDao.queryBuilder();
        builder.where(
            employeeCondition(WidgetEntityDao.Properties.EmployeeId, employeeId)
        );
        builder.orderDesc(WidgetEntityDao.Properties.WidgetState);
        builder.orderAsc(WidgetEntityDao.Properties.Position);
        return builder.list();
    }

    /**
     * limit(1) keeps unique() to a single row: several matches give the first row instead of an
     * error, and no match gives null.
     */
    public Currency getCurrency(String isoCode, String filePath) {
        final QueryBuilder<Currency> builder = currencyDao.queryBuilder();
        builder.where(
            CurrencyDao.Properties.IsoCode.eq(isoCode),
            filePathCondition(CurrencyDao.Properties.FilePath, filePath)
        );
        return builder.limit(1).unique();
    }

    /**
     * Rows whose Action is "delete" are hidden. Action <> 'delete' is also not true for NULL, so
     * rows with no action are filtered out as well. Results are sorted by name.
     */
    public List<DimensionValue> getDimValWithDepend(String dependId, String level, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            DimensionValueDao.Properties.DependantOf.eq(dependId),
            DimensionValueDao.Properties.Level.eq(level),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.list();
    }

    /**
     * All live values of one level for one path, sorted by name, with no dependency or favorite
     * filter.
     */
    public List<DimensionValue> getDimValWithLvl(String level, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            DimensionValueDao.Properties.Level.eq(level),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.list();
    }

    /**
     * RestrictedToAccounts is matched as a substring, so a key also hits any longer key that
     * contains it. Example: "12" matches a list holding "1205". % or _ inside the key act as
     * wildcards.
     */
    public List<DimensionValue> getDimWithRestrictedCostType(String costTypeKey, String level, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            DimensionValueDao.Properties.Level.eq(level),
            DimensionValueDao.Properties.RestrictedToAccounts.like("%" + costTypeKey + "%"),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.list();
    }

    /**
     * Same substring match as getDimWithRestrictedCostType, on the other restriction column, and
     * limited to the given favorite flag.
     */
    public List<DimensionValue> getDimWithRestrictedImsAccount(String imsAccountKey, String level, boolean isFavorite, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            DimensionValueDao.Properties.Level.eq(level),
            DimensionValueDao.Properties.RestrictedToImsAccounts.like("%" + imsAccountKey + "%"),
            DimensionValueDao.Properties.UserFavorite.eq(isFavorite),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.list();
    }

    /**
     * Looks a value up by its own id within one path and skips rows marked delete. When several
     * rows share the id, the first by name is returned.
     */
    public DimensionValue getDimensionValueWithKey(String key, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            DimensionValueDao.Properties.DimensionValueId.eq(key),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.limit(1).unique();
    }

    /**
     * Adds a parent (DependantOf) match and a favorite flag to the substring restriction of
     * getDimWithRestrictedCostType.
     */
    public List<DimensionValue> getDpdDimWithRestrictedCostType(String costTypeKey, String level, String depId, boolean isFavorite, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            DimensionValueDao.Properties.Level.eq(level),
            DimensionValueDao.Properties.RestrictedToAccounts.like("%" + costTypeKey + "%"),
            DimensionValueDao.Properties.DependantOf.eq(depId),
            DimensionValueDao.Properties.UserFavorite.eq(isFavorite),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.list();
    }

    /**
     * The dependant variant of getDimWithRestrictedImsAccount. All six conditions are ANDed.
     */
    public List<DimensionValue> getDpdDimWithRestrictedImsAccount(String imsAccountKey, String level, String depId, boolean isFavorite, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            DimensionValueDao.Properties.Level.eq(level),
            DimensionValueDao.Properties.RestrictedToImsAccounts.like("%" + imsAccountKey + "%"),
            DimensionValueDao.Properties.DependantOf.eq(depId),
            DimensionValueDao.Properties.UserFavorite.eq(isFavorite),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.list();
    }

    /**
     * Counts unit types flagged favorite (stored as 1) for one path, using the same filter as
     * loadFavUnitTypes.
     */
    public long getFavUnitTypesCount(String filePath) {
        final QueryBuilder<UnitType> builder = unitTypeDao.queryBuilder();
        builder.where(
            UnitTypeDao.Properties.Favorite.eq(1),
            filePathCondition(UnitTypeDao.Properties.FilePath, filePath)
        );
        return builder.count();
    }

    /**
     * Detaches first, then returns the employee's favorite categories, newest id first.
     */
    public List<FavoriteCategory> getFavoriteCategories(String employeeId) {
        favoriteCategoryDao.detachAll();
        final QueryBuilder<FavoriteCategory> builder = favoriteCategoryDao.queryBuilder();
        builder.where(employeeCondition(FavoriteCategoryDao.Properties.EmployeeId, employeeId));
        builder.orderDesc(FavoriteCategoryDao.Properties.Id);
        return builder.list();
    }

    /**
     * Counts the employee's favorite categories. An empty id counts the rows with a NULL
     * EmployeeId.
     */
    public long getFavoriteCategoriesCount(String employeeId) {
        final QueryBuilder<FavoriteCategory> builder = favoriteCategoryDao.queryBuilder();
        builder.where(filePathCondition(FavoriteCategoryDao.Properties.EmployeeId, employeeId));
        return builder.count();
    }

    /**
     * Uses unique() without limit(1), so it expects at most one category per name and employee.
     * Returns null when there is none.
     */
    public FavoriteCategory getFavoriteCategoryWithName(String name, String employeeId) {
        final QueryBuilder<FavoriteCategory> builder = favoriteCategoryDao.queryBuilder();
        builder.where(
            employeeCondition(FavoriteCategoryDao.Properties.EmployeeId, employeeId),
            FavoriteCategoryDao.Properties.FavoriteName.eq(name)
        );
        return builder.unique();
    }

    /**
     * The type is stored and compared as the enum's name.
     */
    public List<Favorite> getFavoritesWithType(FavoriteType type, String employeeId) {
        final QueryBuilder<Favorite> builder = favoriteDao.queryBuilder();
        builder.where(
            employeeCondition(FavoriteDao.Properties.EmployeeId, employeeId),
            FavoriteDao.Properties.FavoriteType.eq(type.name())
        );
        return builder.list();
    }

    /**
     * Detaches first, then returns every action not in the SELECTED state, sorted by the state
     * name descending and then by Position.
     */
    public List<TabBarActionEntity> getNotSelectedTabBarActionEntities(String employeeId) {
        tabBarActionEntityDao.detachAll();
        final QueryBuilder<TabBarActionEntity> builder = tabBarActionEntityDao.queryBuilder();
        builder.where(
            TabBarActionEntityDao.Properties.TabBarActionState.notEq(TabBarActionState.SELECTED.name()),
            employeeCondition(TabBarActionEntityDao.Properties.EmployeeId, employeeId)
        );
        builder.orderDesc(TabBarActionEntityDao.Properties.TabBarActionState);
        builder.orderAsc(TabBarActionEntityDao.Properties.Position);
        return builder.build().list();
    }

    /**
     * Quick actions in one state, compared by enum name and ordered by Position.
     */
    public List<TabBarActionEntity> getQuickActionsWithState(TabBarActionState tabBarActionState, String employeeId) {
        final QueryBuilder<TabBarActionEntity> builder = tabBarActionEntityDao.queryBuilder();
        builder.where(
            TabBarActionEntityDao.Properties.TabBarActionState.eq(tabBarActionState.name()),
            employeeCondition(TabBarActionEntityDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(TabBarActionEntityDao.Properties.Position);
        return builder.list();
    }

    /**
     * The ten most recent places by Date, across all employees.
     */
    public List<RecentPlace> getRecentPlaces() {
        final QueryBuilder<RecentPlace> builder = recentPlaceDao.queryBuilder();
        builder.orderDesc(RecentPlaceDao.Properties.Date);
        builder.limit(10);
        return builder.list();
    }

    /**
     * Keeps rows of the path that are neither split-only nor split accounts, and that are either
     * selectable on any dimension or have one of the given keys. greenDAO's or() takes two
     * conditions plus varargs, hence the three branches. With keys [A, B, C], remove(0) runs
     * before toArray because Java evaluates arguments left to right, giving or(selectable, Key=A,
     * [Key=B, Key=C]). A null or empty list returns only the selectable cost types.
     */
    public List<CostType> getRestrictedCostTypes(ArrayList<String> keys, String filePath) {
        final List<WhereCondition> costTypeConditions = new ArrayList<>();
        if (keys != null) {
            for (String key : keys) {
                costTypeConditions.add(CostTypeDao.Properties.Key.eq(key));
            }
        }

        final QueryBuilder<CostType> costTypeBuilder = costTypeDao.queryBuilder();

        final WhereCondition selectableOnAnyDim = CostTypeDao.Properties.SelectableOnAnyDim.eq(1);
        final WhereCondition filePathCondition = CostTypeDao.Properties.FilePath.eq(filePath);
        final WhereCondition splitOnly = CostTypeDao.Properties.SplitOnly.eq(0);
        final WhereCondition splitAcc = CostTypeDao.Properties.SplitAcc.eq(0);

        if (costTypeConditions.size() > 1) {
            costTypeBuilder.where(
                filePathCondition,
                splitOnly,
                splitAcc,
                costTypeBuilder.or(
                    selectableOnAnyDim,
                    costTypeConditions.remove(0),
                    costTypeConditions.toArray(new WhereCondition[costTypeConditions.size()])
                )
            );

        } else if (costTypeConditions.size() == 1) {
            // One key fills the second slot of or() directly, with no varargs.
            costTypeBuilder.where(
                filePathCondition,
                splitOnly,
                splitAcc,
                costTypeBuilder.or(
                    selectableOnAnyDim,
                    costTypeConditions.get(0)
                )
            );
        } else {
            // No keys: only cost types selectable on any dimension qualify.
            costTypeBuilder.where(
                filePathCondition,
                splitOnly,
                splitAcc,
                selectableOnAnyDim
            );
        }
        costTypeBuilder.orderAsc(CostTypeDao.Properties.Name);

        return costTypeBuilder.list();
    }

    /**
     * Same three-branch filter as getRestrictedCostTypes, applied to invoice accounts and sorted
     * by name.
     */
    public List<InvoiceAccount> getRestrictedInvoiceAccount(List<String> keys, String filePath) {
        final List<WhereCondition> costTypeConditions = new ArrayList<>();
        if (keys != null) {
            for (String key : keys) {
                costTypeConditions.add(InvoiceAccountDao.Properties.Key.eq(key));
            }
        }

        final QueryBuilder<InvoiceAccount> costTypeBuilder = invoiceAccountDao.queryBuilder();

        final WhereCondition selectableOnAnyDim = InvoiceAccountDao.Properties.SelectableOnAnyDim.eq(1);
        final WhereCondition filePathCondition = InvoiceAccountDao.Properties.FilePath.eq(filePath);
        final WhereCondition splitOnly = InvoiceAccountDao.Properties.SplitOnly.eq(0);
        final WhereCondition splitAcc = InvoiceAccountDao.Properties.SplitAcc.eq(0);

        if (costTypeConditions.size() > 1) {
            costTypeBuilder.where(
                    filePathCondition,
                    splitOnly,
                    splitAcc,
                    costTypeBuilder.or(
                            selectableOnAnyDim,
                            costTypeConditions.remove(0),
                            costTypeConditions.toArray(new WhereCondition[costTypeConditions.size()])
                    )
            );

        } else if (costTypeConditions.size() == 1) {
            costTypeBuilder.where(
                    filePathCondition,
                    splitOnly,
                    splitAcc,
                    costTypeBuilder.or(
                            selectableOnAnyDim,
                            costTypeConditions.get(0)
                    )
            );
        } else {
            costTypeBuilder.where(
                    filePathCondition,
                    splitOnly,
                    splitAcc,
                    selectableOnAnyDim
            );
        }
        costTypeBuilder.orderAsc(InvoiceAccountDao.Properties.Name);

        return costTypeBuilder.list();
    }

    /**
     * Counts the saved reports of the employee, with the usual null mapping.
     */
    public long getSaveReportsCount(String employeeId) {
        final QueryBuilder<ReportInfo> builderSaveReport = reportInfoDao.queryBuilder();
        builderSaveReport.where(employeeCondition(ReportInfoDao.Properties.EmployeeId, employeeId));
        return builderSaveReport.count();
    }

    /**
     * Detaches first, then counts the actions in the SELECTED state.
     */
    public long getSelectedTabBarActionCount(String employeeId) {
        tabBarActionEntityDao.detachAll();
        final QueryBuilder<TabBarActionEntity> builder = tabBarActionEntityDao.queryBuilder();
        builder.where(
            TabBarActionEntityDao.Properties.TabBarActionState.eq(TabBarActionState.SELECTED.name()),
            employeeCondition(TabBarActionEntityDao.Properties.EmployeeId, employeeId)
        );
        return builder.count();
    }

    /**
     * The detaching variant of getVisibleQuickActions: SELECTED actions in ascending Position.
     */
    public List<TabBarActionEntity> getSelectedTabBarActionEntities(String employeeId) {
        tabBarActionEntityDao.detachAll();
        final QueryBuilder<TabBarActionEntity> builder = tabBarActionEntityDao.queryBuilder();
        builder.where(
            TabBarActionEntityDao.Properties.TabBarActionState.eq(TabBarActionState.SELECTED.name()),
            employeeCondition(TabBarActionEntityDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(TabBarActionEntityDao.Properties.Position);
        return builder.list();
    }

    /**
     * Direct eq on FilePath, with no null mapping for an empty path.
     */
    public List<SysAccount> getSysAccounts(String filePath) {
        final QueryBuilder<SysAccount> builder = sysAccountDao.queryBuilder();
        builder.where(
            SysAccountDao.Properties.FilePath.eq(filePath)
        );
        return builder.list();
    }

    /**
     * The first action of this type by Position, or null.
     */
    public TabBarActionEntity getTabBarActionEntityWithType(TabBarActionType actionType, String employeeId) {
        final QueryBuilder<TabBarActionEntity> builder = tabBarActionEntityDao.queryBuilder();
        builder.where(
            TabBarActionEntityDao.Properties.ActionType.eq(actionType.name()),
            employeeCondition(TabBarActionEntityDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(TabBarActionEntityDao.Properties.Position);
        return builder.limit(1).unique();
    }

    /**
     * Runs a query on Id rather than load(id) and returns the first match, or null when no trip
     * has this id.
     */
    public Trip getTripById(long id) {
        final QueryBuilder<Trip> builder = tripDao.queryBuilder();
        builder.where(TripDao.Properties.Id.eq(id));
        final List<Trip> trip = builder.list();
        if (trip != null && !trip.isEmpty()) {
            return trip.get(0);
        }
        return null;
    }

    /**
     * All coordinates of one trip. No ordering is set, so they come in the order the database
     * returns them.
     */
    public List<TripCoordinate> getTripCoordinates(long tripId) {
        final QueryBuilder<TripCoordinate> builder = tripCoordinateDao.queryBuilder();
        builder.where(TripCoordinateDao.Properties.TripId.eq(tripId));
        return builder.list();
    }

    /**
     * Counts coordinates without loading them.
     */
    public long getTripCoordinatesCount(long tripId) {
        final QueryBuilder<TripCoordinate> builder = tripCoordinateDao.queryBuilder();
        builder.where(TripCoordinateDao.Properties.TripId.eq(tripId));
        return builder.count();
    }

    /**
     * All unit types of one path, favorite or not, unsorted.
     */
    public List<UnitType> getUnitTypes(String filePath) {
        final QueryBuilder<UnitType> builder = unitTypeDao.queryBuilder();
        builder.where(
            UnitTypeDao.Properties.FilePath.eq(filePath)
        );
        return builder.list();
    }

    /**
     * Every untransferred capture of the employee, whatever the receipt type. The three methods
     * below narrow it to receipt types 1, 0 and 9.
     */
    public List<RegistrationCapture> getUntransferredCaptures(String employeeId) {
        final QueryBuilder<RegistrationCapture> builder = registrationCaptureDao.queryBuilder();
        builder.where(
            RegistrationCaptureDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            employeeCondition(RegistrationCaptureDao.Properties.Employee, employeeId)
        );
        return builder.list();
    }

    /**
     * Receipt type 1 only.
     */
    public List<RegistrationCapture> getUntransferredCards(String employeeId) {
        final QueryBuilder<RegistrationCapture> builder = registrationCaptureDao.queryBuilder();
        builder.where(
            RegistrationCaptureDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            RegistrationCaptureDao.Properties.ReceiptType.eq(1),
            employeeCondition(RegistrationCaptureDao.Properties.Employee, employeeId)
        );
        return builder.list();
    }

    /**
     * Receipt type 0 only.
     */
    public List<RegistrationCapture> getUntransferredCashes(String employeeId) {
        final QueryBuilder<RegistrationCapture> builder = registrationCaptureDao.queryBuilder();
        builder.where(
            RegistrationCaptureDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            RegistrationCaptureDao.Properties.ReceiptType.eq(0),
            employeeCondition(RegistrationCaptureDao.Properties.Employee, employeeId)
        );
        return builder.list();
    }

    /**
     * Untransferred expense reports, matched on the Employee column.
     */
    public List<RegistrationExpenseReport> getUntransferredExpenseReports(String employeeId) {
        final QueryBuilder<RegistrationExpenseReport> builder = registrationExpenseReportDao.queryBuilder();
        builder.where(
            RegistrationExpenseReportDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            employeeCondition(RegistrationExpenseReportDao.Properties.Employee, employeeId)
        );
        return builder.list();
    }

    /**
     * Untransferred per diem registrations of the employee.
     */
    public List<RegistrationPerDiem> getUntransferredPerDiem(String employeeId) {
        final QueryBuilder<RegistrationPerDiem> builder = registrationPerDiemDao.queryBuilder();
        builder.where(
            RegistrationPerDiemDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            employeeCondition(RegistrationPerDiemDao.Properties.Employee, employeeId)
        );
        return builder.list();
    }

    /**
     * Receipt type 9 only.
     */
    public List<RegistrationCapture> getUntransferredReceipts(String employeeId) {
        final QueryBuilder<RegistrationCapture> builder = registrationCaptureDao.queryBuilder();
        builder.where(
            RegistrationCaptureDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            RegistrationCaptureDao.Properties.ReceiptType.eq(9),
            employeeCondition(RegistrationCaptureDao.Properties.Employee, employeeId)
        );
        return builder.list();
    }

    /**
     * Untransferred time registrations of the employee.
     */
    public List<RegistrationTime> getUntransferredTimes(String employeeId) {
        final QueryBuilder<RegistrationTime> builder = registrationTimeDao.queryBuilder();
        builder.where(
            RegistrationTimeDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            employeeCondition(RegistrationTimeDao.Properties.Employee, employeeId)
        );
        return builder.list();
    }

    /**
     * Untransferred trips of the employee, open or finished.
     */
    public List<Trip> getUntransferredTrips(String employeeId) {
        final QueryBuilder<Trip> builder = tripDao.queryBuilder();
        builder.where(
            TripDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            employeeCondition(TripDao.Properties.Employee, employeeId)
        );
        return builder.list();
    }

    /**
     * Untransferred unit registrations of the employee.
     */
    public List<RegistrationUnit> getUntransferredUnits(String employeeId) {
        final QueryBuilder<RegistrationUnit> builder = registrationUnitDao.queryBuilder();
        builder.where(
            RegistrationUnitDao.Properties.Status.eq(Status.UNTRANSFERRED.name()),
            employeeCondition(RegistrationUnitDao.Properties.Employee, employeeId)
        );
        return builder.list();
    }

    /**
     * Reads the user row whose EmployeeId is NULL. getUser(String) reads rows with a set id.
     */
    public User getUser() {
        final QueryBuilder<User> builder = userDao.queryBuilder();
        builder.where(UserDao.Properties.EmployeeId.isNull());
        return builder.limit(1).unique();
    }

    /**
     * The same query as getSelectedTabBarActionEntities, without detaching cached actions first.
     */
    public List<TabBarActionEntity> getVisibleQuickActions(String employeeId) {
        final QueryBuilder<TabBarActionEntity> builder = tabBarActionEntityDao.queryBuilder();
        builder.where(
            TabBarActionEntityDao.Properties.TabBarActionState.eq(TabBarActionState.SELECTED.name()),
            employeeCondition(TabBarActionEntityDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(TabBarActionEntityDao.Properties.Position);
        return builder.list();
    }

    /**
     * Widgets in the given state, ordered by Position.
     */
    public List<WidgetEntity> getWidgetEntitiesWithState(WidgetState widgetState, String employeeId) {
        final QueryBuilder<WidgetEntity> builder = widgetEntityDao.queryBuilder();
        builder.where(
            WidgetEntityDao.Properties.WidgetState.eq(widgetState.name()),
            employeeCondition(WidgetEntityDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(WidgetEntityDao.Properties.Position);
        return builder.list();
    }

    /**
     * The first widget of this type by Position, or null.
     */
    public WidgetEntity getWidgetEntityWithType(WidgetType widgetType, String employeeId) {
        final QueryBuilder<WidgetEntity> builder = widgetEntityDao.queryBuilder();
        builder.where(
            WidgetEntityDao.Properties.WidgetType.eq(widgetType.name()),
            employeeCondition(WidgetEntityDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(WidgetEntityDao.Properties.Position);
        return builder.limit(1).unique();
    }

    /**
     * True when at least one decline reason matches both the transaction id and the type.
     */
    public boolean hasDeclineReason(String transactionId, int transactionType) {
        final QueryBuilder<DeclineReason> builderSaveReport = declineReasonDao.queryBuilder();
        builderSaveReport.where(
            DeclineReasonDao.Properties.TransactionId.eq(transactionId),
            DeclineReasonDao.Properties.TransactionType.eq(transactionType)
        );
        return builderSaveReport.count() > 0;
    }

    /**
     * ORs one TransType condition per filter. whereOr needs two conditions plus varargs, so the
     * first two are removed and the rest passed as an array. Example: three filters give
     * whereOr(t1, t2, [t3]). An empty set adds no condition and returns every approval. Results
     * are sorted newest date first, then by employee name.
     */
    public List<Approval> loadApprovals(Set<FilterType> filterSet) {
        final QueryBuilder<Approval> builder = approvalDao.queryBuilder();
        List<WhereCondition> whereConditions = new ArrayList<>();
        for (FilterType filterType : filterSet) {
            whereConditions.add(ApprovalDao.Properties.TransType.eq(filterType.getType()));
        }
        if (whereConditions.size() > 1) {
            final WhereCondition cond1 = whereConditions.remove(0);
            final WhereCondition cond2 = whereConditions.remove(0);
            builder.whereOr(
                cond1,
                cond2,
                whereConditions.toArray(new WhereCondition[whereConditions.size()])
            );
        } else if (whereConditions.size() == 1) {
            builder.where(whereConditions.get(0));
        }
        builder.orderDesc(ApprovalDao.Properties.Date);
        builder.orderAsc(ApprovalDao.Properties.EmplName);
        return builder.list();
    }

    /**
     * Approvers of the employee sorted by name. filePathCondition maps an empty id to IS NULL,
     * just as employeeCondition would.
     */
    public List<Approver> loadApprovers(String employeeId) {
        final QueryBuilder<Approver> builder = approverDao.queryBuilder();
        builder.where(
            filePathCondition(ApproverDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(ApproverDao.Properties.ApproverName);
        return builder.list();
    }

    /**
     * Every image row belonging to one Pictures group.
     */
    public List<Base64Picture> loadBase64Pictures(long picturesId) {
        final QueryBuilder<Base64Picture> builder = base64PictureDao.queryBuilder();
        builder.where(
            Base64PictureDao.Properties.PicturesId.eq(picturesId)
        );
        return builder.list();
    }

    /**
     * Counts a group's images without loading their data.
     */
    public long loadBase64PicturesCount(long picturesId) {
        final QueryBuilder<Base64Picture> builder = base64PictureDao.queryBuilder();
        builder.where(
            Base64PictureDao.Properties.PicturesId.eq(picturesId)
        );
        return builder.count();
    }

    /**
     * The car with this plate for the employee, or null. limit(1) tolerates duplicates.
     */
    public Car loadCar(String licensePlate, String employeeId) {
        final QueryBuilder<Car> builder = carDao.queryBuilder();
        builder.where(
            CarDao.Properties.LicensePlate.eq(licensePlate),
            employeeCondition(CarDao.Properties.EmployeeId, employeeId)
        );
        return builder.limit(1).unique();
    }

    /**
     * All of the employee's cars, from the server and created locally.
     */
    public List<Car> loadCars(String employeeId) {
        final QueryBuilder<Car> builder = carDao.queryBuilder();
        builder.where(
            employeeCondition(CarDao.Properties.EmployeeId, employeeId)
        );
        return builder.list();
    }

    /**
     * Sorted by Sort first and by Name within equal Sort values.
     */
    public List<Category> loadCategories(String filePath) {
        final QueryBuilder<Category> builder = categoryDao.queryBuilder();
        builder.where(
            filePathCondition(CategoryDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(CategoryDao.Properties.Sort);
        builder.orderAsc(CategoryDao.Properties.Name);
        return builder.list();
    }

    /**
     * One category of the path by key, or null.
     */
    public Category loadCategoryWithKey(String categoryKey, String filePath) {
        final QueryBuilder<Category> builder = categoryDao.queryBuilder();
        builder.where(
            CategoryDao.Properties.Key.eq(categoryKey),
            filePathCondition(CategoryDao.Properties.FilePath, filePath)
        );
        return builder.limit(1).unique();
    }

    /**
     * The employee's companies, unsorted.
     */
    public List<Company> loadCompanies(String employeeId) {
        final QueryBuilder<Company> builder = companyDao.queryBuilder();
        builder.where(employeeCondition(CompanyDao.Properties.EmployeeId, employeeId));
        return builder.list();
    }

    /**
     * The first company with this name for the employee.
     */
    public Company loadCompanyByName(String name, String employeeId) {
        final QueryBuilder<Company> builder = companyDao.queryBuilder();
        builder.where(
            CompanyDao.Properties.Name.eq(name),
            employeeCondition(CompanyDao.Properties.EmployeeId, employeeId)
        );
        return builder.limit(1).unique();
    }

    /**
     * Matches the path alone, so a company of any employee can be returned. The two-argument
     * overload adds the employee.
     */
    public Company loadCompanyByPath(String filePath) {
        final QueryBuilder<Company> builder = companyDao.queryBuilder();
        builder.where(CompanyDao.Properties.FilePath.eq(filePath));
        return builder.limit(1).unique();
    }

    /**
     * Direct eq on FilePath. Returns null when the key is not in that path.
     */
    public CostType loadCostTypeWithKey(String key, String filePath) {
        final QueryBuilder<CostType> builder = costTypeDao.queryBuilder();
        builder.where(
            CostTypeDao.Properties.Key.eq(key),
            CostTypeDao.Properties.FilePath.eq(filePath)
        );
        return builder.limit(1).unique();
    }

    /**
     * Excludes split-only and split-account rows, sorted by name.
     */
    public List<CostType> loadCostTypes(String filePath) {
        final QueryBuilder<CostType> builder = costTypeDao.queryBuilder();
        builder.where(
            CostTypeDao.Properties.FilePath.eq(filePath),
            CostTypeDao.Properties.SplitAcc.eq(0),
            CostTypeDao.Properties.SplitOnly.eq(0)
        );
        builder.orderAsc(CostTypeDao.Properties.Name);
        return builder.list();
    }

    /**
     * Countries of one path in name order.
     */
    public List<Country> loadCountries(String filePath) {
        final QueryBuilder<Country> builder = countryDao.queryBuilder();
        builder.where(filePathCondition(CountryDao.Properties.FilePath, filePath));
        builder.orderAsc(CountryDao.Properties.Name);
        return builder.list();
    }

    /**
     * One country by ISO code within the path.
     */
    public Country loadCountryWithIso(String isoCode, String filePath) {
        final QueryBuilder<Country> builder = countryDao.queryBuilder();
        builder.where(
            CountryDao.Properties.IsoCode.eq(isoCode),
            filePathCondition(CountryDao.Properties.FilePath, filePath)
        );
        return builder.limit(1).unique();
    }

    /**
     * Currencies of one path, unsorted.
     */
    public List<Currency> loadCurrencies(String filePath) {
        final QueryBuilder<Currency> builder = currencyDao.queryBuilder();
        builder.where(filePathCondition(CurrencyDao.Properties.FilePath, filePath));
        return builder.list();
    }

    /**
     * Every stored demo solution.
     */
    public List<DemoSolution> loadDemoSolutions() {
        final QueryBuilder<DemoSolution> builder = demoSolutionDao.queryBuilder();
        return builder.list();
    }

    /**
     * All live (not delete-marked) values of a path, by name.
     */
    public List<DimensionValue> loadDimensionValues(String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.list();
    }

    /**
     * Counts the same rows as loadDimensionValues.
     */
    public long loadDimensionValuesCount(String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.count();
    }

    /**
     * DimensionId is compared as a number within the path.
     */
    public Dimension loadDimensionWithId(long id, String filePath) {
        final QueryBuilder<Dimension> builder = dimensionDao.queryBuilder();
        builder.where(
                DimensionDao.Properties.DimensionId.eq(id),
                filePathCondition(DimensionDao.Properties.FilePath, filePath)
        );
        return builder.limit(1).unique();
    }

    /**
     * Dimensions in ascending DimensionId order.
     */
    public List<Dimension> loadDimensions(String filePath) {
        final QueryBuilder<Dimension> builder = dimensionDao.queryBuilder();
        builder.where(filePathCondition(DimensionDao.Properties.FilePath, filePath));
        builder.orderAsc(DimensionDao.Properties.DimensionId);
        return builder.list();
    }

    /**
     * Counts a path's dimensions.
     */
    public long loadDimensionsCount(String filePath) {
        final QueryBuilder<Dimension> builder = dimensionDao.queryBuilder();
        builder.where(filePathCondition(DimensionDao.Properties.FilePath, filePath));
        return builder.count();
    }

    /**
     * Load by primary key. It returns the cached instance when one is still attached.
     */
    public RegistrationExpenseReport loadExpenseReport(long id) {
        return registrationExpenseReportDao.load(id);
    }

    /**
     * All stored monthly expense rows, unfiltered.
     */
    public List<ExpensesMonth> loadExpensesMonths() {
        return expensesMonthDao.loadAll();
    }

    /**
     * The employee's extra-hours entries.
     */
    public List<ExtraHours> loadExtraHours(String employeeId) {
        final QueryBuilder<ExtraHours> builder = extraHoursDao.queryBuilder();
        builder.where(
            employeeCondition(ExtraHoursDao.Properties.EmployeeId, employeeId)
        );
        return builder.list();
    }

    /**
     * One extra-hours entry by key for the employee.
     */
    public ExtraHours loadExtraHoursWithKey(String key, String employeeId) {
        final QueryBuilder<ExtraHours> builder = extraHoursDao.queryBuilder();
        builder.where(
            ExtraHoursDao.Properties.Key.eq(key),
            employeeCondition(ExtraHoursDao.Properties.EmployeeId, employeeId)
        );
        return builder.limit(1).unique();
    }

    /**
     * Favorite unit types of a path, ordered by Sort and then Name. deleteAndSaveUnitTypes also
     * uses it to carry favorites across a refresh.
     */
    public List<UnitType> loadFavUnitTypes(String filePath) {
        final QueryBuilder<UnitType> builder = unitTypeDao.queryBuilder();
        builder.where(
            UnitTypeDao.Properties.Favorite.eq(1),
            filePathCondition(UnitTypeDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(UnitTypeDao.Properties.Sort);
        builder.orderAsc(UnitTypeDao.Properties.Name);
        return builder.list();
    }

    /**
     * Load by primary key. A null id returns null without a query.
     */
    public FavoriteCategory loadFavoriteCategory(Long id) {
        return favoriteCategoryDao.load(id);
    }

    /**
     * One page of history for the employee, newest first. Time and Unmatched types are always
     * excluded. With two or more filters, ExpenseReport is excluded too, and the filter types are
     * ORed. Example: offset 20 and limit 20 return the 21st to 40th rows.
     */
    public List<Transaction> loadHistoryFromDB(Set<FilterType> filterSet, int offset, int limit, String employeeId) {
        final QueryBuilder<Transaction> builder = transactionDao.queryBuilder();
        final List<WhereCondition> whereConditions = new ArrayList<>();
        for (FilterType filterType : filterSet) {
            whereConditions.add(TransactionDao.Properties.TransactionType.eq(filterType.getType()));
        }
        if (whereConditions.size() > 1) {
            final WhereCondition cond1 = whereConditions.remove(0);
            final WhereCondition cond2 = whereConditions.remove(0);
            builder.where(
                employeeCondition(TransactionDao.Properties.Employee, employeeId),
                TransactionDao.Properties.TransactionType.notEq(FilterType.Time.getType()),
                TransactionDao.Properties.TransactionType.notEq(FilterType.Unmatched.getType()),
                TransactionDao.Properties.TransactionType.notEq(FilterType.ExpenseReport.getType()),
                builder.or(cond1, cond2, whereConditions.toArray(new WhereCondition[whereConditions.size()]))
            );
        } else if (whereConditions.size() == 1) {
            // One filter type is ANDed directly. The ExpenseReport exclusion is not part of this
            // branch.
            builder.where(
                employeeCondition(TransactionDao.Properties.Employee, employeeId),
                TransactionDao.Properties.TransactionType.notEq(FilterType.Time.getType()),
                TransactionDao.Properties.TransactionType.notEq(FilterType.Unmatched.getType()),
                whereConditions.get(0)
            );
        } else {
            // No filter types: only the employee scope and the two exclusions apply.
            builder.where(
                employeeCondition(TransactionDao.Properties.Employee, employeeId),
                TransactionDao.Properties.TransactionType.notEq(FilterType.Time.getType()),
                TransactionDao.Properties.TransactionType.notEq(FilterType.Unmatched.getType())
            );
        }
        builder.orderDesc(TransactionDao.Properties.Date);
        // offset and limit apply after the Date ordering, so pages stay stable while the rows do
        // not change.
        return builder.offset(offset).limit(limit).list();
    }

    /**
     * The employee's image links in insertion (Id) order.
     */
    public List<ImageLink> loadImageLinks(String employeeId) {
        final QueryBuilder<ImageLink> builder = imageLinkDao.queryBuilder();
        builder.where(
            employeeCondition(ImageLinkDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(ImageLinkDao.Properties.Id);
        return builder.list();
    }

    /**
     * Invoice accounts of a path, excluding split rows, by name.
     */
    public List<InvoiceAccount> loadInvoiceAccount(String filePath) {
        final QueryBuilder<InvoiceAccount> builder = invoiceAccountDao.queryBuilder();
        builder.where(
                InvoiceAccountDao.Properties.FilePath.eq(filePath),
                InvoiceAccountDao.Properties.SplitAcc.eq(0),
                InvoiceAccountDao.Properties.SplitOnly.eq(0)
        );
        builder.orderAsc(InvoiceAccountDao.Properties.Name);
        return builder.list();
    }

    /**
     * One invoice account by key. Direct eq on FilePath.
     */
    public InvoiceAccount loadInvoiceAccountWithKey(String key, String filePath) {
        final QueryBuilder<InvoiceAccount> builder = invoiceAccountDao.queryBuilder();
        builder.where(
                InvoiceAccountDao.Properties.Key.eq(key),
                InvoiceAccountDao.Properties.FilePath.eq(filePath)
        );
        return builder.limit(1).unique();
    }

    /**
     * The employee's members in Id order.
     */
    public List<Member> loadMembers(String employeeId) {
        final QueryBuilder<Member> builder = memberDao.queryBuilder();
        builder.where(
            employeeCondition(MemberDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(MemberDao.Properties.Id);
        return builder.list();
    }

    /**
     * The mileage widget table holds at most one row (saveMileageWidget empties it first), so this
     * reads that row or null.
     */
    public WidgetMileage loadMileageWidget() {
        final QueryBuilder<WidgetMileage> builder = widgetMileageDao.queryBuilder();
        return builder.limit(1).unique();
    }

    /**
     * Not paged. It keeps the employee's transactions with status 0, 2 or 99, ANDed with an OR
     * over the filter types when there are any, sorted newest first.
     */
    public List<Transaction> loadMyActionFromDB(Set<FilterType> filterSet, String employeeId) {
        final QueryBuilder<Transaction> builder = transactionDao.queryBuilder();
        final List<WhereCondition> whereConditions = new ArrayList<>();
        for (FilterType filterType : filterSet) {
            whereConditions.add(TransactionDao.Properties.TransactionType.eq(filterType.getType()));
        }
        // builder.or only builds the condition here. It takes effect when passed to where below.
        final WhereCondition statusCondition = builder.or(
            TransactionDao.Properties.TransactionStatus.eq(0),
            TransactionDao.Properties.TransactionStatus.eq(2),
            TransactionDao.Properties.TransactionStatus.eq(99)
        );
        if (whereConditions.size() > 1) {
            final WhereCondition cond1 = whereConditions.remove(0);
            final WhereCondition cond2 = whereConditions.remove(0);
            builder.where(
                employeeCondition(TransactionDao.Properties.Employee, employeeId),
                statusCondition,
                builder.or(cond1, cond2, whereConditions.toArray(new WhereCondition[whereConditions.size()]))
            );
        } else if (whereConditions.size() == 1) {
            // A single filter type is ANDed directly, with no or() wrapper.
            builder.where(
                employeeCondition(TransactionDao.Properties.Employee, employeeId),
                statusCondition,
                whereConditions.get(0)
            );
        } else {
            builder.where(
                employeeCondition(TransactionDao.Properties.Employee, employeeId),
                statusCondition
            );
        }
        builder.orderDesc(TransactionDao.Properties.Date);
        return builder.list();
    }

    /**
     * All not-exported rows, unfiltered.
     */
    public List<WidgetNotExportedRow> loadNotExportedRows() {
        return widgetNotExportedRowDao.loadAll();
    }

    /**
     * The employee's day-trip rates in Seq order.
     */
    public List<PerDiemDayTrip> loadPerDiemDTList(String employeeId) {
        final QueryBuilder<PerDiemDayTrip> builder = perDiemDayTripDao.queryBuilder();
        builder.where(
            employeeCondition(PerDiemDayTripDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(PerDiemDayTripDao.Properties.Seq);
        return builder.list();
    }

    /**
     * One day-trip rate by key for the employee.
     */
    public PerDiemDayTrip loadPerDiemDTWithKey(String key, String employeeId) {
        final QueryBuilder<PerDiemDayTrip> builder = perDiemDayTripDao.queryBuilder();
        builder.where(
            PerDiemDayTripDao.Properties.Key.eq(key),
            employeeCondition(PerDiemDayTripDao.Properties.EmployeeId, employeeId)
        );
        return builder.limit(1).unique();
    }

    /**
     * Per diem rates of one profile for the employee. With no country, only rows without a country
     * match; with a country, rows for that country and country-free rows both match. Example: "SE"
     * gives Profile = key AND employee AND (CountryIso IS NULL OR CountryIso = 'SE'). Results are
     * ordered by Seq.
     */
    public List<PerDiem> loadPerDiemList(String key, String countryIso, String employeeId) {
        final QueryBuilder<PerDiem> builder = perDiemDao.queryBuilder();
        final WhereCondition keyCondition = PerDiemDao.Properties.Profile.eq(key);
        final WhereCondition noCountryCondition = PerDiemDao.Properties.CountryIso.isNull();

        if (TextUtils.isEmpty(countryIso)) {
            builder.where(
                keyCondition,
                employeeCondition(PerDiemDao.Properties.EmployeeId, employeeId),
                noCountryCondition
            );
        } else {
            final WhereCondition countryCondition = PerDiemDao.Properties.CountryIso.eq(countryIso);
            builder.where(
                keyCondition,
                employeeCondition(PerDiemDao.Properties.EmployeeId, employeeId),
                builder.or(noCountryCondition, countryCondition)
            );
        }
        builder.orderAsc(PerDiemDao.Properties.Seq);
        return builder.list();
    }

    /**
     * greenDAO ANDs every where call, so the profile and employee conditions from the first call
     * sit beside the same conditions in the branch below. The resulting rows match the same
     * country rule as loadPerDiemList.
     */
    public List<PerDiemDayTrip> loadPerDiemListDT(String key, String countryIso, String employeeId) {
        final QueryBuilder<PerDiemDayTrip> builder = perDiemDayTripDao.queryBuilder();

        builder.where(
            PerDiemDayTripDao.Properties.Profile.eq(key),
            employeeCondition(PerDiemDayTripDao.Properties.EmployeeId, employeeId)
        );

        final WhereCondition keyCondition = PerDiemDayTripDao.Properties.Profile.eq(key);
        final WhereCondition noCountryCondition = PerDiemDayTripDao.Properties.CountryIso.isNull();

        if (TextUtils.isEmpty(countryIso)) {
            builder.where(
                keyCondition,
                employeeCondition(PerDiemDayTripDao.Properties.EmployeeId, employeeId),
                noCountryCondition
            );
        } else {
            final WhereCondition countryCondition = PerDiemDayTripDao.Properties.CountryIso.eq(countryIso);
            builder.where(
                keyCondition,
                employeeCondition(PerDiemDayTripDao.Properties.EmployeeId, employeeId),
                builder.or(noCountryCondition, countryCondition)
            );
        }
        builder.orderAsc(PerDiemDayTripDao.Properties.Seq);
        return builder.list();
    }

    /**
     * One per diem rate by key for the employee.
     */
    public PerDiem loadPerDiemWithKey(String key, String employeeId) {
        final QueryBuilder<PerDiem> builder = perDiemDao.queryBuilder();
        builder.where(
            PerDiemDao.Properties.Key.eq(key),
            employeeCondition(PerDiemDao.Properties.EmployeeId, employeeId)
        );
        return builder.limit(1).unique();
    }

    /**
     * Substring match on the purpose text; % or _ in text act as wildcards.
     */
    public List<Purpose> loadPurposesWithText(String text, String employeeId) {
        final QueryBuilder<Purpose> builder = purposeDao.queryBuilder();
        builder.where(
            employeeCondition(PurposeDao.Properties.EmployeeId, employeeId),
            PurposeDao.Properties.Purpose.like("%" + text + "%")
        );
        return builder.list();
    }

    /**
     * Unmatched transactions of the employee, newest first.
     */
    public List<Transaction> loadReceiptsFromDB(String employeeId) {
        final QueryBuilder<Transaction> builder = transactionDao.queryBuilder();
        builder.where(
            TransactionDao.Properties.TransactionType.eq(FilterType.Unmatched.getType()),
            employeeCondition(TransactionDao.Properties.Employee, employeeId)
        );
        builder.orderDesc(TransactionDao.Properties.Date);
        return builder.list();
    }

    /**
     * Load by primary key, through the identity cache.
     */
    public RegistrationCapture loadRegistrationCapture(long id) {
        return registrationCaptureDao.load(id);
    }

    /**
     * Queries by Id with limit(1) instead of load(id), and returns null when absent.
     */
    public RegistrationPerDiem loadRegistrationPerDiem(long id) {
        final QueryBuilder<RegistrationPerDiem> builder = registrationPerDiemDao.queryBuilder();
        builder.where(RegistrationPerDiemDao.Properties.Id.eq(id));
        return builder.limit(1).unique();
    }

    /**
     * Load by primary key.
     */
    public RegistrationTime loadRegistrationTime(long id) {
        return registrationTimeDao.load(id);
    }

    /**
     * Load by primary key. deleteUnit(Long) uses the same call to find the unit's pictures.
     */
    public RegistrationUnit loadRegistrationUnit(long id) {
        return registrationUnitDao.load(id);
    }

    /**
     * EmployeeId is compared with eq directly, so an empty id is not turned into IS NULL as
     * employeeCondition would do.
     */
    public ReportInfo loadReport(String name, String employeeId) {
        final QueryBuilder<ReportInfo> builder = reportInfoDao.queryBuilder();
        builder.where(
            ReportInfoDao.Properties.Name.eq(name),
            ReportInfoDao.Properties.EmployeeId.eq(employeeId)
        );
        return builder.limit(1).unique();
    }

    /**
     * All saved reports of the employee, unsorted.
     */
    public List<ReportInfo> loadReports(String employeeId) {
        final QueryBuilder<ReportInfo> builder = reportInfoDao.queryBuilder();
        builder.where(employeeCondition(ReportInfoDao.Properties.EmployeeId, employeeId));
        return builder.list();
    }

    /**
     * Applies employeeCondition's null mapping inline, then sorts by username.
     */
    public List<SecretaryUser> loadSecretaryUsers(String employeeId) {
        final QueryBuilder<SecretaryUser> builder = secretaryUserDao.queryBuilder();
        if (!TextUtils.isEmpty(employeeId)) {
            builder.where(SecretaryUserDao.Properties.EmployeeId.eq(employeeId));
        } else {
            builder.where(SecretaryUserDao.Properties.EmployeeId.isNull());
        }
        builder.orderAsc(SecretaryUserDao.Properties.Username);
        return builder.list();
    }

    /**
     * One system account by key within a path. Direct eq on FilePath.
     */
    public SysAccount loadSysAccountsWithKey(String key, String filePath) {
        final QueryBuilder<SysAccount> builder = sysAccountDao.queryBuilder();
        builder.where(
            SysAccountDao.Properties.Key.eq(key),
            SysAccountDao.Properties.FilePath.eq(filePath)
        );
        return builder.limit(1).unique();
    }

    /**
     * Only Time transactions of the employee, newest first.
     */
    public List<Transaction> loadTimeFromDB(String employeeId) {
        final QueryBuilder<Transaction> builder = transactionDao.queryBuilder();
        builder.where(
            employeeCondition(TransactionDao.Properties.Employee, employeeId),
            TransactionDao.Properties.TransactionType.eq(FilterType.Time.getType())
        );
        builder.orderDesc(TransactionDao.Properties.Date);
        return builder.list();
    }

    /**
     * All stored time-month rows.
     */
    public List<TimeMonth> loadTimeMonths() {
        return timeMonthDao.loadAll();
    }

    /**
     * Builds one IN condition from all ids plus the employee scope.
     */
    public List<Transaction> loadTransactionsWithId(ArrayList<String> ids, String employeeId) {
        final QueryBuilder<Transaction> builder = transactionDao.queryBuilder();
        builder.where(
            TransactionDao.Properties.TransactionId.in(ids),
            employeeCondition(TransactionDao.Properties.Employee, employeeId)
        );
        return builder.list();
    }

    /**
     * One unit type by key. Direct eq on FilePath.
     */
    public UnitType loadUnitWithKey(String key, String filePath) {
        final QueryBuilder<UnitType> builder = unitTypeDao.queryBuilder();
        builder.where(
            UnitTypeDao.Properties.Key.eq(key),
            UnitTypeDao.Properties.FilePath.eq(filePath)
        );
        return builder.limit(1).unique();
    }

    /**
     * Counts the employee's transactions with status 1 or 3 and type other than 1.
     * loadUnsettledFromDB also drops zero amounts, so with no type filter this count can exceed
     * what that list returns.
     */
    public long loadUnsettledCount(String employeeId) {
        final QueryBuilder<Transaction> builder = transactionDao.queryBuilder();
        final WhereCondition statusCondition = builder.or(
            TransactionDao.Properties.TransactionStatus.eq(1),
            TransactionDao.Properties.TransactionStatus.eq(3)
        );
        final WhereCondition typeCondition = TransactionDao.Properties.TransactionType.notEq(1);
        builder.where(
            builder.and(
                employeeCondition(TransactionDao.Properties.Employee, employeeId),
                typeCondition,
                statusCondition
            )
        );
        return builder.count();
    }

    /**
     * One page of unsettled transactions: status 1 or 3, type other than 1, amount not zero,
     * optionally limited to the filter types. The rows are newest first, and paging works as in
     * loadHistoryFromDB.
     */
    public List<Transaction> loadUnsettledFromDB(Set<FilterType> filterSet, int offset, int limit, String employeeId) {
        final QueryBuilder<Transaction> builder = transactionDao.queryBuilder();
        final List<WhereCondition> whereConditions = new ArrayList<>();
        for (FilterType filterType : filterSet) {
            whereConditions.add(TransactionDao.Properties.TransactionType.eq(filterType.getType()));
        }
        final WhereCondition statusCondition = builder.or(
            TransactionDao.Properties.TransactionStatus.eq(1),
            TransactionDao.Properties.TransactionStatus.eq(3)
        );
        final WhereCondition unsettledCondition = builder.and(
            TransactionDao.Properties.TransactionType.notEq(1),
            TransactionDao.Properties.TransactionStatus.notEq(99),
            // skip zero amounts
            TransactionDao.Properties.Amount.notEq(0),
            statusCondition
        );
        // Two or more filter types: the first two fill or()'s fixed slots, and the rest go in as
        // varargs.
        if (whereConditions.size() > 1) {
            final WhereCondition cond1 = whereConditions.remove(0);
            final WhereCondition cond2 = whereConditions.remove(0);
            builder.where(
                employeeCondition(TransactionDao.Properties.Employee, employeeId),
                unsettledCondition,
                builder.or(cond1, cond2, whereConditions.toArray(new WhereCondition[whereConditions.size()]))
            );
        } else if (whereConditions.size() == 1) {
            builder.where(
                employeeCondition(TransactionDao.Properties.Employee, employeeId),
                unsettledCondition,
                whereConditions.get(0)
            );
        } else {
            builder.where(
                employeeCondition(TransactionDao.Properties.Employee, employeeId),
                unsettledCondition
            );
        }
        builder.orderDesc(TransactionDao.Properties.Date);
        return builder.offset(offset).limit(limit).list();
    }

    /**
     * The first settings row of the employee, or null.
     */
    public UserSettings loadUserSettings(String employeeId) {
        final QueryBuilder<UserSettings> builder = userSettingsDao.queryBuilder();
        builder.where(
            employeeCondition(UserSettingsDao.Properties.EmployeeId, employeeId)
        );
        return builder.limit(1).unique();
    }

    /**
     * Dimensions flagged Visible (1) for the path, by name.
     */
    public List<Dimension> loadVisibleDimensions(String filePath) {
        final QueryBuilder<Dimension> builder = dimensionDao.queryBuilder();
        builder.where(
            DimensionDao.Properties.Visible.eq(1),
            filePathCondition(DimensionDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionDao.Properties.Name);
        return builder.list();
    }

    /**
     * All widget companies.
     */
    public List<WidgetCompany> loadWidgetCompanies() {
        return widgetCompanyDao.loadAll();
    }

    /**
     * All widget action modules.
     */
    public List<WidgetMyActionModule> loadWidgetMyActionModules() {
        return widgetMyActionModuleDao.loadAll();
    }

    /**
     * Clears company, user, approval, reference, rate, transaction, widget and demo tables. Local
     * registrations, trips and their pictures, cars, categories, favorites, reports, tab-bar
     * actions, widget entities, image links and members are not cleared. FAVORITE and SAVED
     * dimension values survive, and user settings rows stay with their sync state reset.
     */
    public void logout() {
        clearDao(companyDao);
        clearDao(userDao);
        clearDao(approvalDao);
        clearDao(costTypeDao);
        clearDao(countryDao);
        clearDao(currencyDao);
        clearDao(dimensionDao);
        // Deletes dimension values across all paths except the FAVORITE and SAVED types, as
        // deleteAndSaveDimensionValues does per path. Rows with a NULL type survive too.
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(DimensionValueDao.Properties.DimensionValueType.notIn(
            DimensionValueType.FAVORITE.name(),
            DimensionValueType.SAVED.name()
        ));
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        dimensionValueDao.detachAll();
        clearDao(extraHoursDao);
        clearDao(perDiemDao);
        clearDao(perDiemDayTripDao);
        clearDao(sysAccountDao);
        clearDao(unitTypeDao);
        clearDao(transactionDao);
        clearDao(widgetNotExportedRowDao);
        clearDao(expensesMonthDao);
        clearDao(widgetMileageDao);
        clearDao(timeMonthDao);
        clearDao(declineReasonDao);
        clearDao(widgetMyActionModuleDao);
        clearDao(widgetCompanyDao);
        clearDao(secretaryUserDao);
        clearDao(approverDao);
        clearDao(demoSolutionDao);
        clearDao(invoiceAccountDao);
        // Settings rows are kept. Both timestamps become -1 and the failed-request set is emptied,
        // then all rows are written back in one transaction.
        final List<UserSettings> list = userSettingsDao.loadAll();
        for (UserSettings userSettings : list) {
            userSettings.setLastUpdatedTimestamp(-1L);
            userSettings.setDimValuesUpdatedTimestamp(-1L);
            userSettings.setFailedSettingsRequests(new HashSet<>());
        }
        userSettingsDao.insertOrReplaceInTx(list);
        // Clears every identity scope of the session, including those of DAOs not cleared above,
        // so no entity loaded before logout is handed out again.
        daoSession.clear();
        // With ifNotExists true, only missing tables are created; existing tables and their rows
        // are left as they are.
        DaoMaster.createAllTables(daoSession.getDatabase(), true);
    }

    /**
     * Replaces every approval, across all employees.
     */
    public void saveApprovalList(List<Approval> approvalList) {
        approvalDao.deleteAll();
        approvalDao.insertOrReplaceInTx(approvalList);
    }

    /**
     * Adds or overwrites images by key, with no delete of a group's other images.
     */
    public void saveBase64Pictures(List<Base64Picture> base64Pictures) {
        base64PictureDao.insertOrReplaceInTx(base64Pictures);
    }

    /**
     * greenDAO save updates when the car has a key and inserts otherwise.
     */
    public void saveCar(Car car) {
        carDao.save(car);
    }

    /**
     * Deletes only the employee's cars flagged as server cars, then inserts the list. Cars created
     * by updateCarOdometer carry serverCar false and so survive.
     */
    public void saveCars(List<Car> carList, String employeeId) {
        final QueryBuilder<Car> builder = carDao.queryBuilder();
        builder.where(
            CarDao.Properties.ServerCar.eq(Boolean.TRUE),
            employeeCondition(CarDao.Properties.EmployeeId, employeeId)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        carDao.detachAll();
        carDao.insertOrReplaceInTx(carList);
    }

    public void saveCategory(Category category) {
        categoryDao.insertOrReplace(category);
    }

    /**
     * Updates the stored company with the same file path by copying eight fields onto it and
     * writing it back. When no company has that path, nothing is written. The passed object is
     * detached from the cache afterwards.
     */
    public void saveCompany(Company company) {
        final QueryBuilder<Company> companyQueryBuilder = companyDao.queryBuilder();
        companyQueryBuilder.where(CompanyDao.Properties.FilePath.eq(company.getFilePath()));

        final Company uniqueCompany = companyQueryBuilder.limit(1).unique();
        if (uniqueCompany != null) {
            uniqueCompany.setCounter(company.getCounter());
            uniqueCompany.setName(company.getName());
            uniqueCompany.setFilePath(company.getFilePath());
            uniqueCompany.setNoForApproval(company.getNoForApproval());
            uniqueCompany.setExpenses(company.getExpenses());
            uniqueCompany.setMileage(company.getMileage());
            uniqueCompany.setPerdiem(company.getPerdiem());
            uniqueCompany.setTime(company.getTime());
            companyDao.insertOrReplace(uniqueCompany);
            companyDao.detach(company);
        }
    }

    /**
     * Insert or update by key, depending on whether the cost type has one.
     */
    public void saveCostType(CostType costType) {
        costTypeDao.save(costType);
    }

    /**
     * Insert or update by key.
     */
    public void saveCountry(Country country) {
        countryDao.save(country);
    }

    /**
     * Insert or update by key.
     */
    public void saveCurrency(Currency currency) {
        currencyDao.save(currency);
    }

    /**
     * Replaces any stored reason with the same key.
     */
    public void saveDeclineReason(DeclineReason declineReason) {
        declineReasonDao.insertOrReplace(declineReason);
    }

    /**
     * Replaces every demo solution.
     */
    public void saveDemoSolutions(List<DemoSolution> demoSolutions) {
        demoSolutionDao.deleteAll();
        demoSolutionDao.insertOrReplaceInTx(demoSolutions);
    }

    /**
     * Insert or update by key, whatever the value's type.
     */
    public void saveDimensionValue(DimensionValue value) {
        dimensionValueDao.save(value);
    }

    /**
     * Bulk sync of dimension values. Every incoming id is collected, delete-marked entries are
     * removed from the caller's list in place, and stored rows with those ids are deleted in
     * chunks. Then what is left of the list is inserted. FAVORITE and SAVED rows with the same ids
     * are not deleted.
     */
    public void saveDimensionValues(List<DimensionValue> list, String filePath) {
        //delete the stored values in groups of 900 ids
        List<String> ids = new ArrayList<>();
        Iterator<DimensionValue> iterator = list.iterator();

        //collecting all dim value ids, dropping values marked for deletion
        while (iterator.hasNext()) {
            DimensionValue dimensionValue = iterator.next();
            ids.add(dimensionValue.getDimensionValueId());
            if ("delete".equals(dimensionValue.getAction())) {
                // Removing through the iterator makes deleting during the loop legal. The id was
                // already added, so the stored row still goes while the value is not reinserted.
                iterator.remove();
            }
        }
        int offset = 0;
        int maxLen = ids.size();
        while (offset < maxLen) {
            final QueryBuilder<DimensionValue> queryChunkBuilder = dimensionValueDao.queryBuilder();
            // Chunks of 900 ids. With the two type names and a file path, each DELETE binds up to
            // 903 parameters, below the 999 default of older SQLite builds. Example: 2000 ids give
            // the ranges 0–900, 900–1800 and 1800–2000, and offset 2700 ends the loop.
            final int localMaxValue = Math.min(offset + 900, maxLen);
            queryChunkBuilder.where(
                DimensionValueDao.Properties.DimensionValueId.in(ids.subList(offset, localMaxValue)),
                DimensionValueDao.Properties.DimensionValueType.notIn(DimensionValueType.FAVORITE.name(), DimensionValueType.SAVED.name()),
                filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
            );
            queryChunkBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
            offset += 900;
        }

        // Skips the insert when every incoming value was marked delete.
        if (!list.isEmpty()) {
            dimensionValueDao.insertOrReplaceInTx(list);
        }
        // Drops cached values, because the chunked deletes bypassed the identity scope.
        dimensionValueDao.detachAll();
    }

    /**
     * Always written. The broadcast event fires only when the status is IS_TRANSFERRED.
     */
    public void saveExpenseReport(RegistrationExpenseReport expenseReport) {
        registrationExpenseReportDao.insertOrReplace(expenseReport);
        if (expenseReport.getStatus() == Status.IS_TRANSFERRED) {
            propertyChangeSupport.firePropertyChange("REGISTRATION_EXPENSE_REPORT", 0, expenseReport);
        }
    }

    /**
     * Deletes all of the employee's transactions of every type before inserting, unlike
     * saveMyActionList, which clears only Unmatched ones.
     */
    public void saveExpenseReportList(List<Transaction> transactionList, String employeeId) {
        final QueryBuilder<Transaction> builder = transactionDao.queryBuilder();
        builder.where(employeeCondition(TransactionDao.Properties.Employee, employeeId));
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        transactionDao.detachAll();
        transactionDao.insertOrReplaceInTx(transactionList);
    }

    /**
     * Adds or overwrites rows by key. Nothing is deleted first.
     */
    public void saveExpensesMonths(List<ExpensesMonth> expensesMonths) {
        expensesMonthDao.insertOrReplaceInTx(expensesMonths);
    }

    /**
     * Insert or update by key.
     */
    public void saveExtraHours(ExtraHours extraHours) {
        extraHoursDao.save(extraHours);
    }

    /**
     * Replaces any stored favorite with the same key.
     */
    public void saveFavorite(Favorite favorite) {
        favoriteDao.insertOrReplace(favorite);
    }

    /**
     * Replaces any stored category with the same key.
     */
    public void saveFavoriteCategory(FavoriteCategory favoriteCategory) {
        favoriteCategoryDao.insertOrReplace(favoriteCategory);
    }

    /**
     * Returns the coordinate's row id. Detaching after each write keeps the coordinate cache from
     * holding every point ever written.
     */
    public long saveGpsLocation(TripCoordinate tripCoordinate) {
        long id = tripCoordinateDao.insertOrReplace(tripCoordinate);
        tripCoordinateDao.detachAll();
        return id;
    }

    /**
     * Replaces the employee's image links in the usual delete, detach, insert order.
     */
    public void saveImageLinks(List<ImageLink> imageLinks, String employeeId) {
        final QueryBuilder<ImageLink> builder = imageLinkDao.queryBuilder();
        builder.where(employeeCondition(ImageLinkDao.Properties.EmployeeId, employeeId));
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        imageLinkDao.detachAll();
        imageLinkDao.insertOrReplaceInTx(imageLinks);
    }

    /**
     * Insert or update by key.
     */
    public void saveInvoiceAccount(InvoiceAccount invoiceAccount) {
        invoiceAccountDao.save(invoiceAccount);
    }

    /**
     * Incremental sync of dimension values. An entry marked delete removes the matching stored
     * row. Any other entry updates four fields of an existing row, or is saved as new. Lookups go
     * through getDimensionValueWithKey, which skips delete-marked rows but ignores the type, so
     * FAVORITE and SAVED rows are updated too. Each entry costs one query.
     */
    public void saveLSDimensionValues(List<DimensionValue> dimensionValues, String filePath) {
        for (DimensionValue dimensionValue : dimensionValues) {
            if (TextUtils.equals("delete", dimensionValue.getAction())) {
                final DimensionValue dimensionValueToDelete = getDimensionValueWithKey(dimensionValue.getDimensionValueId(), filePath);
                if (dimensionValueToDelete != null) {
                    dimensionValueDao.delete(dimensionValueToDelete);
                }
            } else {
                final DimensionValue oldDimensionValue = getDimensionValueWithKey(dimensionValue.getDimensionValueId(), filePath);
                if (oldDimensionValue != null) {
                    oldDimensionValue.setDependantOf(dimensionValue.getDependantOf());
                    oldDimensionValue.setName(dimensionValue.getName());
                    oldDimensionValue.setRestrictedToAccounts(dimensionValue.getRestrictedToAccounts());
                    oldDimensionValue.setRestrictedToImsAccounts(dimensionValue.getRestrictedToImsAccounts());
                    // Only the parent, name and both restriction lists are taken from the incoming
                    // value. Other stored fields such as level keep their old contents.
                    dimensionValueDao.save(oldDimensionValue);
                } else {
                    dimensionValueDao.save(dimensionValue);
                }
            }
        }
        dimensionValueDao.detachAll();
    }

    /**
     * Replaces the employee's members.
     */
    public void saveMembers(List<Member> members, String employeeId) {
        final QueryBuilder<Member> builder = memberDao.queryBuilder();
        builder.where(employeeCondition(MemberDao.Properties.EmployeeId, employeeId));
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        memberDao.detachAll();
        memberDao.insertOrReplaceInTx(members);
    }

    /**
     * Empties the table first, so at most one mileage widget row exists.
     */
    public void saveMileageWidget(WidgetMileage widgetMileage) {
        widgetMileageDao.deleteAll();
        widgetMileageDao.insertOrReplace(widgetMileage);
    }

    /**
     * Clears only the employee's Unmatched transactions, then inserts the list, so other types
     * stay.
     */
    public void saveMyActionList(List<Transaction> transactionList, String employeeId) {
        final QueryBuilder<Transaction> builder = transactionDao.queryBuilder();
        builder.where(
            TransactionDao.Properties.TransactionType.eq(FilterType.Unmatched.getType()),
            employeeCondition(TransactionDao.Properties.Employee, employeeId)
        );
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        transactionDao.detachAll();
        transactionDao.insertOrReplaceInTx(transactionList);
    }

    /**
     * Replaces every not-exported row.
     */
    public void saveNotExportedRows(List<WidgetNotExportedRow> rows) {
        widgetNotExportedRowDao.deleteAll();
        widgetNotExportedRowDao.insertOrReplaceInTx(rows);
    }

    /**
     * Adds or overwrites the group by key. Its images are saved separately with
     * saveBase64Pictures.
     */
    public void savePictures(Pictures pictures) {
        picturesDao.insertOrReplace(pictures);
    }

    /**
     * Replaces any purpose with the same key.
     */
    public void savePurpose(Purpose purpose) {
        purposeDao.insertOrReplace(purpose);
    }

    /**
     * Adds or overwrites quick actions by key, without deleting others.
     */
    public void saveQuickActions(List<TabBarActionEntity> actions) {
        tabBarActionEntityDao.insertOrReplaceInTx(actions);
    }

    /**
     * Returns the row id of the stored place.
     */
    public long saveRecentPlace(RecentPlace recentPlace) {
        return recentPlaceDao.insertOrReplace(recentPlace);
    }

    /**
     * Adds or overwrites places in one transaction. getRecentPlaces reads back the newest ten.
     */
    public void saveRecentPlaces(ArrayList<RecentPlace> recentPlaces) {
        recentPlaceDao.insertOrReplaceInTx(recentPlaces);
    }

    /**
     * The capture is written before the event fires, so listeners broadcast the id of a stored
     * row.
     */
    public void saveRegistrationCapture(RegistrationCapture capture) {
        registrationCaptureDao.insertOrReplace(capture);
        if (capture.getStatus() == Status.IS_TRANSFERRED) {
            propertyChangeSupport.firePropertyChange("REGISTRATION_CAPTURE", 0, capture);
        }
    }

    /**
     * Returns the row id from insertOrReplace, which a new registration needs in order to learn
     * its key.
     */
    public long saveRegistrationPerDiem(RegistrationPerDiem registrationPerDiem) {
        long id = registrationPerDiemDao.insertOrReplace(registrationPerDiem);
        if (registrationPerDiem.getStatus() == Status.IS_TRANSFERRED) {
            propertyChangeSupport.firePropertyChange("REGISTRATION_PER_DIEM", 0, registrationPerDiem);
        }
        return id;
    }

    /**
     * Fires REGISTRATION_TIME only for transferred time registrations.
     */
    public void saveRegistrationTime(RegistrationTime registrationTime) {
        registrationTimeDao.insertOrReplace(registrationTime);
        if (registrationTime.getStatus() == Status.IS_TRANSFERRED) {
            propertyChangeSupport.firePropertyChange("REGISTRATION_TIME", 0, registrationTime);
        }
    }

    /**
     * Fires REGISTRATION_UNIT only for transferred units.
     */
    public void saveRegistrationUnit(RegistrationUnit unit) {
        registrationUnitDao.insertOrReplace(unit);
        if (unit.getStatus() == Status.IS_TRANSFERRED) {
            propertyChangeSupport.firePropertyChange("REGISTRATION_UNIT", 0, unit);
        }
    }

    /**
     * Replaces any report with the same key.
     */
    public void saveReport(ReportInfo info) {
        reportInfoDao.insertOrReplace(info);
    }

    /**
     * Adds or overwrites the request id by its String key.
     */
    public void saveRequestId(RequestId idEntity) {
        requestIdDao.insertOrReplace(idEntity);
    }

    /**
     * Same writes as saveQuickActions.
     */
    public void saveTabBarActionEntities(List<TabBarActionEntity> tabBarActionEntities) {
        tabBarActionEntityDao.insertOrReplaceInTx(tabBarActionEntities);
    }

    public void saveTabBarActionEntity(TabBarActionEntity tabBarActionEntity) {
        tabBarActionEntityDao.insertOrReplace(tabBarActionEntity);
    }

    /**
     * Adds or overwrites month rows by key.
     */
    public void saveTimeMonths(List<TimeMonth> timeMonths) {
        timeMonthDao.insertOrReplaceInTx(timeMonths);
    }

    /**
     * Adds or overwrites transactions by key, without the employee-scoped delete of the other
     * transaction save methods.
     */
    public void saveTransactionList(List<Transaction> transactionList) {
        transactionDao.insertOrReplaceInTx(transactionList);
    }

    /**
     * insertOrReplace makes this work for new and existing trips. The TRIP event fires only for
     * transferred ones.
     */
    public void saveTrip(Trip trip) {
        tripDao.insertOrReplace(trip);
        if (trip.getStatus() == Status.IS_TRANSFERRED) {
            propertyChangeSupport.firePropertyChange("TRIP", 0, trip);
        }
    }

    /**
     * Writes a batch of coordinates in one transaction and does not detach them, unlike
     * saveGpsLocation.
     */
    public void saveTripCoordinates(List<TripCoordinate> tripCoordinates) {
        tripCoordinateDao.insertOrReplaceInTx(tripCoordinates);
    }

    /**
     * Replaces any unit type with the same key, including its favorite flag.
     */
    public void saveUnitType(UnitType unitType) {
        unitTypeDao.insertOrReplace(unitType);
    }

    /**
     * Keeps one row per employee id. Copying the found row's id onto the user makes
     * insertOrReplace overwrite that row instead of adding a second one. An empty id searches the
     * NULL-employee row.
     */
    public void saveUser(User user) {
        final QueryBuilder<User> builder = userDao.queryBuilder();
        final String employeeId = user.getEmployeeId();
        if (TextUtils.isEmpty(employeeId)) {
            builder.where(UserDao.Properties.EmployeeId.isNull());
        } else {
            builder.where(UserDao.Properties.EmployeeId.eq(employeeId));
        }

        final User uniqueUser = builder.limit(1).unique();
        if (uniqueUser != null) {
            user.setId(uniqueUser.getId());
        }
        userDao.insertOrReplace(user);
        // Drops cached users, so getUser reads the written row.
        userDao.detachAll();
    }

    public void saveUserSettings(UserSettings userSettings) {
        userSettingsDao.insertOrReplace(userSettings);
    }

    public void saveWidgetEntities(List<WidgetEntity> widgetEntities) {
        widgetEntityDao.insertOrReplaceInTx(widgetEntities);
    }

    public void saveWidgetEntity(WidgetEntity widgetEntity) {
        widgetEntityDao.insertOrReplace(widgetEntity);
    }

    /**
     * Upserts a car's last odometer value. An empty plate is ignored. A matching car is updated;
     * otherwise a new local car is created with serverCar false, which saveCars will not delete.
     */
    public void updateCarOdometer(String licensePlate, Double odometerValue, String employeeId) {
        if (TextUtils.isEmpty(licensePlate)) {
            return;
        }
        final QueryBuilder<Car> builder = carDao.queryBuilder();
        builder.where(
            CarDao.Properties.LicensePlate.eq(licensePlate),
            employeeCondition(CarDao.Properties.EmployeeId, employeeId)
        );
        Car car = builder.limit(1).unique();
        if (car != null) {
            car.setLastOdometerValue(odometerValue);
        } else {
            car = new Car();
            car.setEmployeeId(employeeId);
            car.setLicensePlate(licensePlate);
            car.setLastOdometerValue(odometerValue);
            car.setServerCar(false);
        }

        carDao.insertOrReplace(car);
    }

    /**
     * update writes by the trip's key. Detaching afterwards makes the next load read the row
     * fresh.
     */
    public void updateTrip(Trip trip) {
        tripDao.update(trip);
        tripDao.detach(trip);
    }

    public void deleteInvoice(Long id) {
    }

    /**
     * Deletes the trip by key, then its GPS points, and drops cached trips and coordinates.
     */
    public void deleteTrip(Long id) {
        tripDao.detachAll();
        tripDao.deleteByKey(id);
        final QueryBuilder<TripCoordinate> builder = tripCoordinateDao.queryBuilder();
        builder.where(TripCoordinateDao.Properties.TripId.eq(id));
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
        tripCoordinateDao.detachAll();
    }

    public void deleteUnit(Long id) {
        // Loaded before the delete to learn its pictures id; after deleteByKey the row could no
        // longer be read. A missing unit skips the picture cleanup.
        final RegistrationUnit unit = registrationUnitDao.load(id);
        registrationUnitDao.deleteByKey(id);
        final Pictures pictures = unit == null ? null : picturesDao.load(unit.getPicturesId());
        if (pictures != null) {
            // Deletes the Pictures row, then its Base64 images by the same id.
            picturesDao.delete(pictures);

            final QueryBuilder<Base64Picture> builderBase64 = base64PictureDao.queryBuilder();
            builderBase64.where(Base64PictureDao.Properties.PicturesId.eq(pictures.getId()));
            builderBase64.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * The Pictures row is the one the capture links to by its pictures id. When it exists, it is
     * deleted along with its Base64 images.
     */
    public void deleteCapture(Long id) {
        registrationCaptureDao.detachAll();
        // Loaded before the delete for its pictures id. The detachAll above makes this load read
        // from disk.
        final RegistrationCapture capture = registrationCaptureDao.load(id);
        registrationCaptureDao.deleteByKey(id);
        final Pictures pictures = capture == null ? null : picturesDao.load(capture.getPicturesId());
        if (pictures != null) {
            picturesDao.delete(pictures);

            final QueryBuilder<Base64Picture> builderBase64 = base64PictureDao.queryBuilder();
            builderBase64.where(Base64PictureDao.Properties.PicturesId.eq(pictures.getId()));
            builderBase64.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Detaches cached reports, then deletes by key. No pictures are touched.
     */
    public void deleteExpenseReport(Long id) {
        registrationExpenseReportDao.detachAll();
        registrationExpenseReportDao.deleteByKey(id);
    }

    /**
     * Deletes by key after detaching cached per diem registrations.
     */
    public void deletePerDiem(Long id) {
        registrationPerDiemDao.detachAll();
        registrationPerDiemDao.deleteByKey(id);
    }

    /**
     * Deletes by key after detaching cached time registrations.
     */
    public void deleteTime(Long id) {
        registrationTimeDao.detachAll();
        registrationTimeDao.deleteByKey(id);
    }

    /**
     * Compares with eq directly. An empty id matches only rows stored with "", and the
     * NULL-employee row is read by getUser().
     */
    public User getUser(String employeeId) {
        QueryBuilder<User> builder = userDao.queryBuilder();
        builder.where(UserDao.Properties.EmployeeId.eq(employeeId));
        return builder.limit(1).unique();
    }

    /**
     * Like loadCompanyByPath(String) but also scoped to the employee, with the usual null mapping.
     */
    public Company loadCompanyByPath(String filePath, String employeeId) {
        final QueryBuilder<Company> builder = companyDao.queryBuilder();
        builder.where(
            CompanyDao.Properties.FilePath.eq(filePath),
            employeeCondition(CompanyDao.Properties.EmployeeId, employeeId)
        );
        return builder.limit(1).unique();
    }

    /**
     * getDimValWithLvl plus a match on the user favorite flag.
     */
    public List<DimensionValue> getDimValWithLvl(String level, boolean isFavorite, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            DimensionValueDao.Properties.Level.eq(level),
            DimensionValueDao.Properties.UserFavorite.eq(isFavorite),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.list();
    }

    /**
     * getDimValWithDepend plus a match on the user favorite flag.
     */
    public List<DimensionValue> getDimValWithDepend(String dependId, String level, boolean isFavorite, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            DimensionValueDao.Properties.DependantOf.eq(dependId),
            DimensionValueDao.Properties.Level.eq(level),
            DimensionValueDao.Properties.UserFavorite.eq(isFavorite),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.list();
    }

    /**
     * The favorite-filtered variant of getDimWithRestrictedCostType, with the same substring match
     * on the account list.
     */
    public List<DimensionValue> getDimWithRestrictedCostType(String costTypeKey, String lvl, boolean userFavorite, String filePath) {
        final QueryBuilder<DimensionValue> builder = dimensionValueDao.queryBuilder();
        builder.where(
            DimensionValueDao.Properties.Action.notEq("delete"),
            DimensionValueDao.Properties.Level.eq(lvl),
            DimensionValueDao.Properties.RestrictedToAccounts.like("%" + costTypeKey + "%"),
            DimensionValueDao.Properties.UserFavorite.eq(userFavorite),
            filePathCondition(DimensionValueDao.Properties.FilePath, filePath)
        );
        builder.orderAsc(DimensionValueDao.Properties.Name);
        return builder.list();
    }

    /**
     * Every per diem rate of the employee in Seq order, with no profile or country filter.
     */
    public List<PerDiem> loadPerDiemList(String employeeId) {
        final QueryBuilder<PerDiem> builder = perDiemDao.queryBuilder();
        builder.where(
            employeeCondition(PerDiemDao.Properties.EmployeeId, employeeId)
        );
        builder.orderAsc(PerDiemDao.Properties.Seq);
        return builder.list();
    }
}
