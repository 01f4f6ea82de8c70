package com.ralrovio.android.model.database.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.ralrovio.android.model.database.Base64PictureDao;
import com.ralrovio.android.model.database.CategoryDao;
import com.ralrovio.android.model.database.CostTypeDao;
import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.DimensionValueDao;
import com.ralrovio.android.model.database.FavoriteCategoryDao;
import com.ralrovio.android.model.database.ImageLinkDao;
import com.ralrovio.android.model.database.MemberDao;
import com.ralrovio.android.model.database.RegistrationTimeDao;
import com.ralrovio.android.model.database.ReportInfoDao;
import com.ralrovio.android.model.database.TransactionDao;
import com.ralrovio.android.model.database.TripDao;
import com.ralrovio.android.model.database.UserDao;
import com.ralrovio.android.model.database.UserSettingsDao;
import com.ralrovio.android.model.objects.time.Category;
import com.ralrovio.android.model.objects.time.FavoriteCategory;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Open helper for the greenDAO database. The nested SchemaMigration classes add the tables and
 * columns that an older database lacks. Each one first checks what already exists, so it can be
 * applied to a database that is partly upgraded.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {
    /**
     * Adds the favorite-name and favorite-type columns to transactions and registration times. It
     * creates the FAVORITE_CATEGORY table and fills it from the categories flagged as favorite for
     * the logged-in user.
     */
    private static class FavoriteCategoryMigration implements SchemaMigration {
        private Context context;

        FavoriteCategoryMigration(Context context) {
            this.context = context;
        }

        @Override
        public Integer getVersion() {
            return 45;
        }

        /**
         * A null or empty path selects categories whose FilePath is NULL, because an SQL equality
         * test against NULL never matches a row. A category stored with an empty FilePath matches
         * neither branch, so it is never selected here.
         */
        private WhereCondition filePathCondition(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return CategoryDao.Properties.FilePath.isNull();
            }

            return CategoryDao.Properties.FilePath.eq(filePath);
        }

        @Override
        public void migrate(Database db) {
            // A LIMIT 0 query returns no rows, but the cursor still lists the table's current
            // columns. Each ALTER below runs only when its column is missing, so running this step
            // on a database that already has some of the columns does not fail with a
            // duplicate-column error.
            Cursor cursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);

            // The cursor's column list was fixed when the query ran. That is fine here because
            // each check looks for a different column than the ALTERs before it added. Existing
            // rows get the default value for Approver, and the other new columns stay NULL.
            if (cursor != null && cursor.getColumnIndex(TransactionDao.Properties.Approver.columnName) == -1) {
                String sql = "ALTER TABLE TRANSACTION_ENTITY ADD COLUMN "
                        + TransactionDao.Properties.Approver.columnName + " TEXT DEFAULT \"\"";

                db.execSQL(sql);
            }

            if (cursor != null && cursor.getColumnIndex(TransactionDao.Properties.FavoriteCategoryType.columnName) == -1) {
                String sql = "ALTER TABLE TRANSACTION_ENTITY ADD COLUMN "
                        + TransactionDao.Properties.FavoriteCategoryType.columnName + " TEXT";

                db.execSQL(sql);
            }

            if (cursor != null && cursor.getColumnIndex(TransactionDao.Properties.FavoriteName.columnName) == -1) {
                String sql = "ALTER TABLE TRANSACTION_ENTITY ADD COLUMN "
                        + TransactionDao.Properties.FavoriteName.columnName + " TEXT";

                db.execSQL(sql);
            }

            // The table must exist before insertOrReplaceInTx below. Passing true means the table
            // is created only if it is absent, so a repeated run does not fail.
            FavoriteCategoryDao.createTable(db, true);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final boolean isLoggedIn = sharedPreferences.getBoolean("user_logged_in", false);
            final String userEmployeeId = sharedPreferences.getString("logged_in_user", null);

            // Favorites are copied only when the preferences say a user is logged in and name a
            // non-empty employee id. Otherwise the new table is left empty.
            if (isLoggedIn && !TextUtils.isEmpty(userEmployeeId)) {
                Cursor userCursor = db.rawQuery("SELECT * FROM USER WHERE "
                        + UserDao.Properties.EmployeeId.columnName + " = ?", new String[]{userEmployeeId});

                // This stays null when no USER row has that employee id, and then only categories
                // with a NULL FilePath are selected.
                String filePath = null;

                if (userCursor != null && userCursor.moveToFirst()) {
                    filePath = userCursor.getString(userCursor.getColumnIndex(UserDao.Properties.HomeEms.columnName));
                }

                List<FavoriteCategory> favoriteCategoryList = new ArrayList<>();
                DaoMaster daoMaster = new DaoMaster(db);
                DaoSession session = daoMaster.newSession();
                // The DAO query reads every column that the current Category entity declares. This
                // step therefore needs the CATEGORY table to already have all of those columns
                // when it runs.
                QueryBuilder<Category> qb = session.getCategoryDao().queryBuilder();
                qb.where(CategoryDao.Properties.Favorite.eq(true), filePathCondition(filePath));

                for (Category c : qb.list()) {
                    FavoriteCategory fCat = new FavoriteCategory();
                    fCat.setCategoryKey(c.getKey());
                    fCat.setFavoriteName(c.getName());
                    fCat.setEmployeeId(userEmployeeId);
                    fCat.setFavoriteCategoryType(FavoriteCategoryType.DEFAULT);
                    favoriteCategoryList.add(fCat);
                }

                // Every favorite category found becomes a FavoriteCategory row of type DEFAULT for
                // this user, written in one transaction. When no category matches, the list is
                // empty and nothing is copied.
                session.getFavoriteCategoryDao().insertOrReplaceInTx(favoriteCategoryList);
            }

            // This is a fresh LIMIT 0 query, so these checks see the current columns of
            // REGISTRATION_TIME.
            Cursor registrationTimeCursor = db.rawQuery("SELECT * FROM REGISTRATION_TIME LIMIT 0"
                    , null);

            if (registrationTimeCursor != null &&
                    registrationTimeCursor.getColumnIndex(RegistrationTimeDao.Properties.FavoriteCategoryType.columnName) == -1) {
                String sql = "ALTER TABLE REGISTRATION_TIME ADD COLUMN "
                        + RegistrationTimeDao.Properties.FavoriteCategoryType.columnName + " TEXT";

                db.execSQL(sql);
            }

            if (registrationTimeCursor != null &&
                    registrationTimeCursor.getColumnIndex(RegistrationTimeDao.Properties.FavoriteName.columnName) == -1) {
                String sql = "ALTER TABLE REGISTRATION_TIME ADD COLUMN "
                        + RegistrationTimeDao.Properties.FavoriteName.columnName + " TEXT";

                db.execSQL(sql);
            }
        }
    }

    /**
     * Adds the EnableImageData flag column to USER.
     */
    private static class ImageDataMigration implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

            // SQLite requires a non-null default when it adds a NOT NULL column. Every existing
            // USER row gets 0 here.
            if (cursor != null && cursor.getColumnIndex(UserDao.Properties.EnableImageData.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.EnableImageData.columnName + " INTEGER NOT NULL DEFAULT 0";

                db.execSQL(sql);
            }
        }

        @Override
        public Integer getVersion() {
            return 46;
        }
    }

    /**
     * Adds profile, bank and working-hour columns to USER and USER_SETTINGS. It also adds a name
     * column to BASE64_PICTURE, creates the IMAGE_LINK table, and adds round-trip and
     * home-distance columns to TRIP.
     */
    private static class UserProfileMigration implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor userCursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.Ngo.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.Ngo.columnName + " INTEGER NOT NULL DEFAULT 0";

                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.Phone.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.Phone.columnName + " TEXT";

                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.Email.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.Email.columnName + " TEXT";

                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.Membership.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.Membership.columnName + " TEXT";

                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.Personalid.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.Personalid.columnName + " TEXT";

                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.BankAccount.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.BankAccount.columnName + " TEXT";

                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.Swift.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.Swift.columnName + " TEXT";

                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.WorkHome.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.WorkHome.columnName + " REAL";

                db.execSQL(sql);
            }

            Cursor userSettingsCursor = db.rawQuery("SELECT * FROM USER_SETTINGS"
                    + " LIMIT 0", null);

            if (userSettingsCursor != null && userSettingsCursor.getColumnIndex(UserSettingsDao.Properties.WorkingHours
                    .columnName) == -1) {
                String sql = "ALTER TABLE USER_SETTINGS ADD COLUMN "
                        + UserSettingsDao.Properties.WorkingHours.columnName + " REAL";
                db.execSQL(sql);
            }

            Cursor picturesCursor = db.rawQuery("SELECT * FROM BASE64_PICTURE LIMIT 0", null);
            if (picturesCursor != null && picturesCursor.getColumnIndex(
                    Base64PictureDao.Properties.PictureName.columnName) == -1) {
                String sql = "ALTER TABLE BASE64_PICTURE ADD COLUMN "
                        + Base64PictureDao.Properties.PictureName.columnName + " TEXT";

                db.execSQL(sql);
            }

            // Passing true creates the table only if it is absent, so a repeated run does not
            // fail.
            ImageLinkDao.createTable(db, true);

            Cursor tripCursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);

            // Existing trips get 0 in the RoundTrip column. TripDistanceHome is a nullable REAL
            // and stays NULL.
            if (tripCursor != null && tripCursor.getColumnIndex(TripDao.Properties.RoundTrip.columnName) == -1) {
                String sql = "ALTER TABLE TRIP ADD COLUMN "
                        + TripDao.Properties.RoundTrip.columnName + " INTEGER NOT NULL DEFAULT 0";

                db.execSQL(sql);
            }

            if (tripCursor != null && tripCursor.getColumnIndex(TripDao.Properties.TripDistanceHome.columnName) == -1) {
                String sql = "ALTER TABLE TRIP ADD COLUMN "
                        + TripDao.Properties.TripDistanceHome.columnName + " REAL";

                db.execSQL(sql);
            }
        }

        @Override
        public Integer getVersion() {
            return 47;
        }
    }

    /**
     * Drops the QUICK_REPORT and PREDEFINED_PERIOD tables. It adds the weekly time report settings
     * to USER, an hours amount to TRANSACTION_ENTITY, and creates the MEMBER table.
     */
    private static class WeeklyTimeReportMigration implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // Both tables and all their rows are removed. IF EXISTS keeps a repeated run, or a
            // database that never had these tables, from failing.
            String sql = "DROP TABLE IF EXISTS \"QUICK_REPORT\"";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS \"PREDEFINED_PERIOD\"";
            db.execSQL(sql);

            Cursor userCursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

            // Each weekday adds a pair of columns. The Status column is NOT NULL with default 0 on
            // existing rows, and the Hrs column is a nullable REAL left NULL.
            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.EnableWeeklyTimeReport.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.EnableWeeklyTimeReport.columnName + " INTEGER NOT NULL DEFAULT 0";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.MonStatus.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.MonStatus.columnName + " INTEGER NOT NULL DEFAULT 0";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.MonHrs.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.MonHrs.columnName + " REAL";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.TueStatus.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.TueStatus.columnName + " INTEGER NOT NULL DEFAULT 0";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.TueHrs.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.TueHrs.columnName + " REAL";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.WedStatus.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.WedStatus.columnName + " INTEGER NOT NULL DEFAULT 0";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.WedHrs.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.WedHrs.columnName + " REAL";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.ThuStatus.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.ThuStatus.columnName + " INTEGER NOT NULL DEFAULT 0";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.ThuHrs.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.ThuHrs.columnName + " REAL";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.FriStatus.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.FriStatus.columnName + " INTEGER NOT NULL DEFAULT 0";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.FriHrs.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.FriHrs.columnName + " REAL";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.SatStatus.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.SatStatus.columnName + " INTEGER NOT NULL DEFAULT 0";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.SatHrs.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.SatHrs.columnName + " REAL";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.SunStatus.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.SunStatus.columnName + " INTEGER NOT NULL DEFAULT 0";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.SunHrs.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.SunHrs.columnName + " REAL";
                db.execSQL(sql);
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.ReceiptPath.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.ReceiptPath.columnName + " TEXT";
                db.execSQL(sql);
            }

            Cursor transactionCursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);

            if (transactionCursor != null && transactionCursor.getColumnIndex(TransactionDao.Properties.AmountHrs
                    .columnName) == -1) {
                sql = "ALTER TABLE TRANSACTION_ENTITY ADD COLUMN "
                        + TransactionDao.Properties.AmountHrs.columnName + " REAL";
                db.execSQL(sql);
            }

            // MEMBER is created only if it is absent.
            MemberDao.createTable(db, true);
        }

        @Override
        public Integer getVersion() {
            return 48;
        }
    }

    /**
     * Adds a nullable BundleId text column to TRANSACTION_ENTITY.
     */
    private static class TransactionBundleIdMigration implements SchemaMigration {

        @Override
        public void migrate(Database db) {
            Cursor transactionCursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);

            if (transactionCursor != null && transactionCursor.getColumnIndex(TransactionDao.Properties.BundleId
                    .columnName) == -1) {
                String sql = "ALTER TABLE TRANSACTION_ENTITY ADD COLUMN "
                        + TransactionDao.Properties.BundleId.columnName + " TEXT";
                db.execSQL(sql);
            }
        }

        @Override
        public Integer getVersion() {
            return 49;
        }
    }

    /**
     * Adds the AccountFirst flag to USER, nine default-dimension columns to COST_TYPE, and a type
     * column to DIMENSION_VALUE.
     */
    private static class CostTypeDimensionMigration implements SchemaMigration {

        @Override
        public void migrate(Database db) {
            Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

            // Existing users get 0 in the AccountFirst column, which is NOT NULL.
            if (cursor != null && cursor.getColumnIndex(UserDao.Properties.AccountFirst.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.AccountFirst.columnName + " INTEGER NOT NULL DEFAULT 0";

                db.execSQL(sql);
            }

            // The same variable is reused for each table. Each check tests the cursor of the table
            // about to be altered.
            cursor = db.rawQuery("SELECT * FROM COST_TYPE LIMIT 0", null);

            if (cursor != null) {
                // The nine DimNDefault columns are nullable TEXT, so existing COST_TYPE rows get
                // NULL in each of them.
                if (cursor != null && cursor.getColumnIndex(CostTypeDao.Properties.Dim1Default.columnName) == -1) {
                    String sql = "ALTER TABLE COST_TYPE ADD COLUMN "
                            + CostTypeDao.Properties.Dim1Default.columnName + " TEXT";

                    db.execSQL(sql);
                }

                if (cursor != null && cursor.getColumnIndex(CostTypeDao.Properties.Dim2Default.columnName) == -1) {
                    String sql = "ALTER TABLE COST_TYPE ADD COLUMN "
                            + CostTypeDao.Properties.Dim2Default.columnName + " TEXT";

                    db.execSQL(sql);
                }

                if (cursor != null && cursor.getColumnIndex(CostTypeDao.Properties.Dim3Default.columnName) == -1) {
                    String sql = "ALTER TABLE COST_TYPE ADD COLUMN "
                            + CostTypeDao.Properties.Dim3Default.columnName + " TEXT";

                    db.execSQL(sql);
                }

                if (cursor != null && cursor.getColumnIndex(CostTypeDao.Properties.Dim4Default.columnName) == -1) {
                    String sql = "ALTER TABLE COST_TYPE ADD COLUMN "
                            + CostTypeDao.Properties.Dim4Default.columnName + " TEXT";

                    db.execSQL(sql);
                }

                if (cursor != null && cursor.getColumnIndex(CostTypeDao.Properties.Dim5Default.columnName) == -1) {
                    String sql = "ALTER TABLE COST_TYPE ADD COLUMN "
                            + CostTypeDao.Properties.Dim5Default.columnName + " TEXT";

                    db.execSQL(sql);
                }

                if (cursor != null && cursor.getColumnIndex(CostTypeDao.Properties.Dim6Default.columnName) == -1) {
                    String sql = "ALTER TABLE COST_TYPE ADD COLUMN "
                            + CostTypeDao.Properties.Dim6Default.columnName + " TEXT";

                    db.execSQL(sql);
                }

                if (cursor != null && cursor.getColumnIndex(CostTypeDao.Properties.Dim7Default.columnName) == -1) {
                    String sql = "ALTER TABLE COST_TYPE ADD COLUMN "
                            + CostTypeDao.Properties.Dim7Default.columnName + " TEXT";

                    db.execSQL(sql);
                }

                if (cursor != null && cursor.getColumnIndex(CostTypeDao.Properties.Dim8Default.columnName) == -1) {
                    String sql = "ALTER TABLE COST_TYPE ADD COLUMN "
                            + CostTypeDao.Properties.Dim8Default.columnName + " TEXT";

                    db.execSQL(sql);
                }

                if (cursor != null && cursor.getColumnIndex(CostTypeDao.Properties.Dim9Default.columnName) == -1) {
                    String sql = "ALTER TABLE COST_TYPE ADD COLUMN "
                            + CostTypeDao.Properties.Dim9Default.columnName + " TEXT";

                    db.execSQL(sql);
                }
            }

            cursor = db.rawQuery("SELECT * FROM DIMENSION_VALUE LIMIT 0", null);

            // Existing DIMENSION_VALUE rows receive the default value "DEFAULT" for the new type
            // column.
            if (cursor.getColumnIndex(DimensionValueDao.Properties.DimensionValueType
                    .columnName) == -1) {
                String sql = "ALTER TABLE DIMENSION_VALUE ADD COLUMN "
                        + DimensionValueDao.Properties.DimensionValueType.columnName + " TEXT DEFAULT \"DEFAULT\"";

                db.execSQL(sql);
            }
        }

        @Override
        public Integer getVersion() {
            return 50;
        }
    }

    /**
     * Creates the REPORT_INFO table only if it is absent. Existing tables and data are left
     * untouched.
     */
    private static class ReportInfoMigration implements SchemaMigration {

        @Override
        public void migrate(Database db) {
            ReportInfoDao.createTable(db, true);
        }

        @Override
        public Integer getVersion() {
            return 10;
        }
    }
}
