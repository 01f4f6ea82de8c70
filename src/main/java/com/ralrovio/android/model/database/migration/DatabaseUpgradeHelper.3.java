package com.ralrovio.android.model.database.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.ralrovio.android.model.database.CarDao;
import com.ralrovio.android.model.database.CategoryDao;
import com.ralrovio.android.model.database.CompanyDao;
import com.ralrovio.android.model.database.CostTypeDao;
import com.ralrovio.android.model.database.CountryDao;
import com.ralrovio.android.model.database.CurrencyDao;
import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.DeclineReasonDao;
import com.ralrovio.android.model.database.DimensionValueDao;
import com.ralrovio.android.model.database.ExtraHoursDao;
import com.ralrovio.android.model.database.FavoriteDao;
import com.ralrovio.android.model.database.RegistrationCaptureDao;
import com.ralrovio.android.model.database.RegistrationExpenseReportDao;
import com.ralrovio.android.model.database.ReportInfoDao;
import com.ralrovio.android.model.database.TransactionDao;
import com.ralrovio.android.model.database.TransactionEntryDao;
import com.ralrovio.android.model.database.UnitTypeDao;
import com.ralrovio.android.model.database.UserDao;
import com.ralrovio.android.model.database.UserSettingsDao;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.UnitType;
import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.capture.Currency;
import com.ralrovio.android.model.objects.favorite.Favorite;
import com.ralrovio.android.model.objects.favorite.FavoriteType;
import com.ralrovio.android.model.objects.mileage.Car;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.time.Category;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Open helper holding the schema steps. Each SchemaMigration pairs its SQL with the schema version
 * it belongs to. The classes are not declared in version order, so a step is identified by its
 * getVersion number, not by where it sits in this file.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    private final Context context;

    private static class AddUseNumberColumns implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // SQLite allows adding a NOT NULL column only with a non-null default. Existing users
            // get 1 here and 0 for UseUCaseValue.
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseNumberValue.columnName + " INTEGER NOT NULL DEFAULT 1");
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseNumberText.columnName + " TEXT");
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseUCaseValue.columnName + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseUCaseText.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 20;
        }
    }

    private static class AddDeclineReasonTable implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // The true flag leaves an existing DECLINE_REASON table in place. Existing entries get
            // NULL for the new column.
            DeclineReasonDao.createTable(db, true);
            db.execSQL("ALTER TABLE TRANSACTION_ENTRY ADD COLUMN " + TransactionEntryDao.Properties.DeclineReason.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 19;
        }
    }

    private static class AddForceDimColumns implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // Both flags start at 0 for existing users, since NOT NULL columns need a default when
            // added.
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableForceDim.columnName + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableForceDimYn.columnName + " INTEGER NOT NULL DEFAULT 0");
        }

        @Override
        public Integer getVersion() {
            return 16;
        }
    }

    private static class AddHomeEmsColumn implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.HomeEms.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 15;
        }
    }

    private static class AddTravelPayColumns implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // Existing users start with this module flag at 0. The parent id column has no
            // default, so existing transactions get NULL.
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleTravelPay.columnName + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.TransactionParentId.columnName + " TEXT");
            // The true flag leaves an existing table in place.
            RegistrationExpenseReportDao.createTable(db, true);
        }

        @Override
        public Integer getVersion() {
            return 13;
        }
    }

    private static class ReportInfoMigration implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // Created only if absent; this step has no other work.
            ReportInfoDao.createTable(db, true);
        }

        @Override
        public Integer getVersion() {
            return 10;
        }
    }

    private static class RegistrationCaptureMigration implements SchemaMigration {

        /**
         * Used only to reach the default shared preferences during migrate.
         */
        private Context context;

        RegistrationCaptureMigration(Context context) {
            this.context = context;
        }

        /**
         * Only the employee id is bound as a parameter. The column name and value are written into
         * the SQL text, and since value is a long it appears as plain digits: a count of 12 gives
         * "SET <column>=12". If no row has that employee id, nothing changes.
         */
        private void updateUserSettings(Database db, String column, long value, String employeeId) {
            db.execSQL("UPDATE USER_SETTINGS SET " + column + "=" + value + " WHERE " + UserSettingsDao.Properties.EmployeeId.columnName + "=?", new Object[]{employeeId});
        }

        /**
         * Each column is added only after reading the table's current columns. Running this step
         * on a table that already has some of them adds just the missing ones, because SQLite
         * rejects ADD COLUMN for a name already present.
         */
        @Override
        public void migrate(Database db) {
            // An empty query is enough to read the table's current columns
            Cursor cursor = db.rawQuery("SELECT * FROM REGISTRATION_CAPTURE LIMIT 0", null);
            // If the query yields no cursor, this table's column checks are skipped.
            if (cursor != null) {
                if (cursor.getColumnIndex(RegistrationCaptureDao.Properties.DateOcr.columnName) == -1) {
                    db.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.DateOcr.columnName + " INTEGER DEFAULT 0");
                }
                if (cursor.getColumnIndex(RegistrationCaptureDao.Properties.CurrencyIsoOcr.columnName) == -1) {
                    db.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.CurrencyIsoOcr.columnName + " TEXT DEFAULT \"\"");
                }
            }

            // The old values live in the default preferences, so they are read here before any
            // USER_SETTINGS rows are touched.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            boolean isLogged = prefs.getBoolean("user_logged_in", false);
            String loggedInUser = prefs.getString("logged_in_user", null);

            cursor = db.rawQuery("SELECT * FROM USER_SETTINGS LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(UserSettingsDao.Properties.SuccessfulTransactionsCount.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.SuccessfulTransactionsCount.columnName + " INTEGER DEFAULT 0");
                }
                if (cursor.getColumnIndex(UserSettingsDao.Properties.LastShowingRateDate.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.LastShowingRateDate.columnName + " INTEGER DEFAULT 0");
                }
            }

            // The two USER_SETTINGS columns must exist before these updates, which is why their
            // checks come first. Values are copied from the default preferences only for a
            // logged-in user with a non-empty id. Otherwise the new columns keep their default of
            // 0.
            if (isLogged && !TextUtils.isEmpty(loggedInUser)) {
                long successfulTransactionsCount = prefs.getLong("successful_transactions_count", 0L);
                long lastShowingRateDate = prefs.getLong("last_showing_rate_date", 0L);
                updateUserSettings(db, UserSettingsDao.Properties.SuccessfulTransactionsCount.columnName, successfulTransactionsCount, loggedInUser);
                updateUserSettings(db, UserSettingsDao.Properties.LastShowingRateDate.columnName, lastShowingRateDate, loggedInUser);
            }

            cursor = db.rawQuery("SELECT * FROM COMPANY LIMIT 0", null);
            if (cursor != null) {
                // Existing companies get 0 for each of these module columns.
                if (cursor.getColumnIndex(CompanyDao.Properties.Unit.columnName) == -1) {
                    db.execSQL("ALTER TABLE COMPANY ADD COLUMN " + CompanyDao.Properties.Unit.columnName + " INTEGER DEFAULT 0");
                }
                if (cursor.getColumnIndex(CompanyDao.Properties.Advance.columnName) == -1) {
                    db.execSQL("ALTER TABLE COMPANY ADD COLUMN " + CompanyDao.Properties.Advance.columnName + " INTEGER DEFAULT 0");
                }
                if (cursor.getColumnIndex(CompanyDao.Properties.ExpenseReport.columnName) == -1) {
                    db.execSQL("ALTER TABLE COMPANY ADD COLUMN " + CompanyDao.Properties.ExpenseReport.columnName + " INTEGER DEFAULT 0");
                }
                if (cursor.getColumnIndex(CompanyDao.Properties.Requisition.columnName) == -1) {
                    db.execSQL("ALTER TABLE COMPANY ADD COLUMN " + CompanyDao.Properties.Requisition.columnName + " INTEGER DEFAULT 0");
                }
                if (cursor.getColumnIndex(CompanyDao.Properties.Invoice.columnName) == -1) {
                    db.execSQL("ALTER TABLE COMPANY ADD COLUMN " + CompanyDao.Properties.Invoice.columnName + " INTEGER DEFAULT 0");
                }
            }

            cursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(TransactionDao.Properties.DateEnd.columnName) == -1) {
                    // No default is given, so existing transactions get NULL for DateEnd.
                    db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.DateEnd.columnName + " INTEGER");
                }
                if (cursor.getColumnIndex(TransactionDao.Properties.Path.columnName) == -1) {
                    db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Path.columnName + " TEXT");
                }
                if (cursor.getColumnIndex(TransactionDao.Properties.Links.columnName) == -1) {
                    db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Links.columnName + " TEXT DEFAULT \"\"");
                }
            }
        }

        @Override
        public Integer getVersion() {
            return 44;
        }
    }

    private static class FavoriteMigration implements SchemaMigration {

        /**
         * Used only to reach the default shared preferences during migrate.
         */
        private Context context;

        FavoriteMigration(Context context) {
            this.context = context;
        }

        /**
         * Cars are matched to the user directly by employee id. An empty or null id matches only
         * cars with no employee id.
         */
        private List<Favorite> carFavorites(DaoSession session, String employeeId) {
            List<Favorite> favorites = new ArrayList<>();

            QueryBuilder<Car> qb = session.getCarDao().queryBuilder();
            qb.where(CarDao.Properties.UserFavorite.eq(true), pathEqualsCondition(CarDao.Properties.EmployeeId, employeeId));

            List<Car> cars = qb.list();
            for (Car car : cars) {
                Favorite favorite = createFavorite(car.getLicensePlate(), FavoriteType.CAR, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        private List<Favorite> categoryFavorites(DaoSession session, String filePath, String employeeId) {
            List<Favorite> favorites = new ArrayList<>();

            QueryBuilder<Category> qb = session.getCategoryDao().queryBuilder();
            qb.where(CategoryDao.Properties.UserFavorite.eq(true), pathEqualsCondition(CategoryDao.Properties.FilePath, filePath));

            List<Category> categories = qb.list();
            for (Category category : categories) {
                Favorite favorite = createFavorite(category.getKey(), FavoriteType.CATEGORY, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        private List<Favorite> costTypeFavorites(DaoSession session, String filePath, String employeeId) {
            List<Favorite> favorites = new ArrayList<>();

            QueryBuilder<CostType> qb = session.getCostTypeDao().queryBuilder();
            qb.where(CostTypeDao.Properties.UserFavorite.eq(true), pathEqualsCondition(CostTypeDao.Properties.FilePath, filePath));

            List<CostType> costTypes = qb.list();
            for (CostType costType : costTypes) {
                Favorite favorite = createFavorite(costType.getKey(), FavoriteType.COST_TYPE, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        private List<Favorite> countryFavorites(DaoSession session, String filePath, String employeeId) {
            List<Favorite> favorites = new ArrayList<>();

            QueryBuilder<Country> qb = session.getCountryDao().queryBuilder();
            qb.where(CountryDao.Properties.UserFavorite.eq(true), pathEqualsCondition(CountryDao.Properties.FilePath, filePath));

            List<Country> countries = qb.list();
            for (Country country : countries) {
                Favorite favorite = createFavorite(country.getIsoCode(), FavoriteType.COUNTRY, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        private List<Favorite> currencyFavorites(DaoSession session, String filePath, String employeeId) {
            List<Favorite> favorites = new ArrayList<>();

            QueryBuilder<Currency> qb = session.getCurrencyDao().queryBuilder();
            qb.where(CurrencyDao.Properties.UserFavorite.eq(true), pathEqualsCondition(CurrencyDao.Properties.FilePath, filePath));

            List<Currency> currencies = qb.list();
            for (Currency currency : currencies) {
                Favorite favorite = createFavorite(currency.getIsoCode(), FavoriteType.CURRENCY, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        private List<Favorite> dimensionValueFavorites(DaoSession session, String filePath, String employeeId) {
            List<Favorite> favorites = new ArrayList<>();

            QueryBuilder<DimensionValue> qb = session.getDimensionValueDao().queryBuilder();
            qb.where(DimensionValueDao.Properties.UserFavorite.eq(true), pathEqualsCondition(DimensionValueDao.Properties.FilePath, filePath));

            List<DimensionValue> dimensionValues = qb.list();
            for (DimensionValue dimensionValue : dimensionValues) {
                Favorite favorite = createFavorite(dimensionValue.getDimensionValueId(), FavoriteType.DIMENSION_VALUE, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        private List<Favorite> extraHoursFavorites(DaoSession session, String employeeId) {
            List<Favorite> favorites = new ArrayList<>();

            QueryBuilder<ExtraHours> qb = session.getExtraHoursDao().queryBuilder();
            qb.where(ExtraHoursDao.Properties.UserFavorite.eq(true), userEqualsCondition(ExtraHoursDao.Properties.EmployeeId, employeeId));

            List<ExtraHours> extraHours = qb.list();
            for (ExtraHours extraHour : extraHours) {
                Favorite favorite = createFavorite(extraHour.getKey(), FavoriteType.EXTRA_HOURS, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        /**
         * Every favorite built here is marked as favorite. What the key holds depends on the type:
         * the licence plate for cars, the ISO code for countries and currencies, the dimension
         * value id for dimension values, and the entity key otherwise.
         */
        private Favorite createFavorite(String key, FavoriteType type, String employeeId) {
            Favorite favorite = new Favorite();
            favorite.setEmployeeId(employeeId);
            favorite.setFavoriteKey(key);
            favorite.setFavoriteType(type);
            favorite.setIsFavorite(true);
            return favorite;
        }

        private List<Favorite> unitTypeFavorites(DaoSession session, String filePath, String employeeId) {
            List<Favorite> favorites = new ArrayList<>();

            QueryBuilder<UnitType> qb = session.getUnitTypeDao().queryBuilder();
            qb.where(UnitTypeDao.Properties.UserFavorite.eq(true), pathEqualsCondition(UnitTypeDao.Properties.FilePath, filePath));

            List<UnitType> unitTypes = qb.list();
            for (UnitType unitType : unitTypes) {
                Favorite favorite = createFavorite(unitType.getKey(), FavoriteType.UNIT_TYPE, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        /**
         * A null or empty value becomes IS NULL rather than an equality test, because comparing a
         * column to NULL with = never matches.
         */
        private WhereCondition userEqualsCondition(Property property, String value) {
            return TextUtils.isEmpty(value) ? property.isNull() : property.eq(value);
        }

        /**
         * Same rule as userEqualsCondition: a null or empty path matches only rows whose column is
         * NULL.
         */
        private WhereCondition pathEqualsCondition(Property property, String value) {
            return TextUtils.isEmpty(value) ? property.isNull() : property.eq(value);
        }

        /**
         * Moves the logged-in user's per-entity UserFavorite flags into FAVORITE rows. The table
         * is always created, but nothing is copied when no user is logged in or the stored user id
         * is empty.
         */
        @Override
        public void migrate(Database db) {
            // The true flag creates the table only if it is absent, so an existing FAVORITE table
            // and its rows are kept.
            FavoriteDao.createTable(db, true);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            String path = null;
            boolean isLogged = prefs.getBoolean("user_logged_in", false);
            String loggedInUser = prefs.getString("logged_in_user", null);
            if (isLogged && !TextUtils.isEmpty(loggedInUser)) {
                // The user's HomeEms value picks which rows of the path-filtered tables belong to
                // this user. If no USER row matches, path stays null, and those queries then match
                // only rows whose FilePath is NULL.
                Cursor cursor = db.rawQuery("SELECT * FROM USER WHERE " + UserDao.Properties.EmployeeId.columnName + " = ?", new String[]{loggedInUser});
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(UserDao.Properties.HomeEms.columnName));
                }

                List<Favorite> totalList = new ArrayList<>();

                // The DAO queries below read every column their entities map. So these tables must
                // already have the UserFavorite columns from the version 42 step, and USER must
                // already have HomeEms.
                DaoMaster daoMaster = new DaoMaster(db);
                DaoSession session = daoMaster.newSession();

                // Cars and extra hours are filtered by employee id; every other type is filtered
                // by the file path read above.
                totalList.addAll(carFavorites(session, loggedInUser));
                totalList.addAll(countryFavorites(session, path, loggedInUser));
                totalList.addAll(currencyFavorites(session, path, loggedInUser));
                totalList.addAll(dimensionValueFavorites(session, path, loggedInUser));
                totalList.addAll(costTypeFavorites(session, path, loggedInUser));
                totalList.addAll(unitTypeFavorites(session, path, loggedInUser));
                totalList.addAll(categoryFavorites(session, path, loggedInUser));
                totalList.addAll(extraHoursFavorites(session, loggedInUser));

                // All rows are written in one transaction. A row that clashes with an existing key
                // replaces it instead of failing the migration. An empty list writes nothing.
                session.getFavoriteDao().insertOrReplaceInTx(totalList);
            }
        }

        @Override
        public Integer getVersion() {
            return 43;
        }
    }

    /**
     * Adds the favorite flag to each lookup table, plus the two split flags on COST_TYPE, each
     * only if missing. Existing rows start with 0, meaning not a favorite.
     */
    private static class UserFavoriteColumnsMigration implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor cursor = db.rawQuery("SELECT * FROM DIMENSION_VALUE LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(DimensionValueDao.Properties.UserFavorite.columnName) == -1) {
                    db.execSQL("ALTER TABLE DIMENSION_VALUE ADD COLUMN " + DimensionValueDao.Properties.UserFavorite.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
            }

            cursor = db.rawQuery("SELECT * FROM COST_TYPE LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(CostTypeDao.Properties.UserFavorite.columnName) == -1) {
                    db.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.UserFavorite.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
                // Both split flags start at 0 on existing cost types.
                if (cursor.getColumnIndex(CostTypeDao.Properties.SplitAcc.columnName) == -1) {
                    db.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.SplitAcc.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
                if (cursor.getColumnIndex(CostTypeDao.Properties.SplitOnly.columnName) == -1) {
                    db.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.SplitOnly.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
            }

            cursor = db.rawQuery("SELECT * FROM COUNTRY LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(CountryDao.Properties.UserFavorite.columnName) == -1) {
                    db.execSQL("ALTER TABLE COUNTRY ADD COLUMN " + CountryDao.Properties.UserFavorite.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
            }

            cursor = db.rawQuery("SELECT * FROM CURRENCY LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(CurrencyDao.Properties.UserFavorite.columnName) == -1) {
                    db.execSQL("ALTER TABLE CURRENCY ADD COLUMN " + CurrencyDao.Properties.UserFavorite.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
            }

            cursor = db.rawQuery("SELECT * FROM CAR LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(CarDao.Properties.UserFavorite.columnName) == -1) {
                    db.execSQL("ALTER TABLE CAR ADD COLUMN " + CarDao.Properties.UserFavorite.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
            }

            cursor = db.rawQuery("SELECT * FROM EXTRA_HOURS LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(ExtraHoursDao.Properties.UserFavorite.columnName) == -1) {
                    db.execSQL("ALTER TABLE EXTRA_HOURS ADD COLUMN " + ExtraHoursDao.Properties.UserFavorite.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
            }

            cursor = db.rawQuery("SELECT * FROM CATEGORY LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(CategoryDao.Properties.UserFavorite.columnName) == -1) {
                    db.execSQL("ALTER TABLE CATEGORY ADD COLUMN " + CategoryDao.Properties.UserFavorite.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
            }

            cursor = db.rawQuery("SELECT * FROM UNIT_TYPE LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(UnitTypeDao.Properties.UserFavorite.columnName) == -1) {
                    db.execSQL("ALTER TABLE UNIT_TYPE ADD COLUMN " + UnitTypeDao.Properties.UserFavorite.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
            }
        }

        @Override
        public Integer getVersion() {
            return 42;
        }
    }
}
