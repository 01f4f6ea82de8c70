package com.ralrovio.android.model.database.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.ralrovio.android.model.database.Base64PictureDao;
import com.ralrovio.android.model.database.CarDao;
import com.ralrovio.android.model.database.CompanyDao;
import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.ExtraHoursDao;
import com.ralrovio.android.model.database.PerDiemDao;
import com.ralrovio.android.model.database.PerDiemDayTripDao;
import com.ralrovio.android.model.database.RegistrationCaptureDao;
import com.ralrovio.android.model.database.RegistrationExpenseReportDao;
import com.ralrovio.android.model.database.RegistrationPerDiemDao;
import com.ralrovio.android.model.database.RegistrationTimeDao;
import com.ralrovio.android.model.database.ReportInfoDao;
import com.ralrovio.android.model.database.SecretaryUserDao;
import com.ralrovio.android.model.database.SysAccountDao;
import com.ralrovio.android.model.database.TabBarActionEntityDao;
import com.ralrovio.android.model.database.TransactionDao;
import com.ralrovio.android.model.database.TripDao;
import com.ralrovio.android.model.database.UserDao;
import com.ralrovio.android.model.database.UserSettingsDao;
import com.ralrovio.android.model.database.WidgetEntityDao;
import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetState;
import com.ralrovio.android.model.objects.dashboard.WidgetType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.greenrobot.greendao.database.Database;

/**
 * Open helper that carries the schema migrations, each a SchemaMigration tagged with the schema
 * version it belongs to through getVersion().
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    private static class EmployeeIdUpgrade implements SchemaMigration {
        private Context context;

        EmployeeIdUpgrade(Context context) {
            this.context = context;
        }

        /**
         * Moves the preference values into a UserSettings row for employeeId. A missing timestamp
         * is stored as -1.
         */
        private void saveUserSettings(DaoSession daoSession, String employeeId, String filepath) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() writes the preference asynchronously. The database insert below does not
            // wait for it.
            sharedPreferences.edit().putString("logged_in_user", employeeId).apply();

            UserSettings userSettings = new UserSettings();
            userSettings.setEmployeeId(employeeId);
            userSettings.setFilePath(filepath);

            // last updated timestamp
            long updatedTimestamp = sharedPreferences.getLong("session_updated_timestamp", -1);
            userSettings.setLastUpdatedTimestamp(updatedTimestamp);

            // dim values updated timestamp
            long timestamp2 = sharedPreferences.getLong("dim_values_updated_timestamp", -1);
            userSettings.setDimValuesUpdatedTimestamp(timestamp2);

            // set failed settings requests
            Set<String> failedSettingsRequests = sharedPreferences.getStringSet("failed_settings_requests", new HashSet<String>());
            Set<SettingRequestType> settingsRequestTypes = new HashSet<>();
            for (String typeStr : failedSettingsRequests) {
                // valueOf throws IllegalArgumentException for a stored name that is not a
                // SettingRequestType constant.
                settingsRequestTypes.add(SettingRequestType.valueOf(typeStr));
            }
            userSettings.setFailedSettingsRequests(settingsRequestTypes);

            // insertOrReplace overwrites a row with the same key instead of failing on it.
            daoSession.getUserSettingsDao().insertOrReplace(userSettings);
        }

        /**
         * Overwrites only values that are null or the empty string. Any non-empty value is kept.
         * The table and column names are concatenated into the SQL, so they must be identifiers
         * supplied by the code. The value is bound as a parameter.
         */
        private void fillEmptyColumn(Database db, String table, String column, String newValue) {
            db.execSQL("UPDATE " + table + " SET " + column + "=?"
                    + " WHERE " + column + " IS null OR " + column + "=''", new Object[]{String.valueOf(newValue)});
        }

        /**
         * Reads all rows into memory before dropping the table, because the drop destroys them.
         * The rebuilt rows carry employeeId, but not their old _id.
         */
        private void rebuildTabBarActions(Database db, DaoSession daoSession, String employeeId) {
            Cursor cursor = db.rawQuery("SELECT * FROM TAB_BAR_ACTION_ENTITY", null);
            List<TabBarActionEntity> entities = new ArrayList<>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TabBarActionEntity tabBarActionEntity = new TabBarActionEntity();
                    tabBarActionEntity.setEmployeeId(employeeId);
                    // valueOf throws IllegalArgumentException if the stored name matches no
                    // TabBarActionType. That exception leaves migrate with the table not yet
                    // dropped.
                    tabBarActionEntity.setActionType(TabBarActionType.valueOf(cursor.getString(cursor.getColumnIndex(TabBarActionEntityDao.Properties.ActionType.columnName))));
                    tabBarActionEntity.setPosition(cursor.getInt(cursor.getColumnIndex(TabBarActionEntityDao.Properties.Position.columnName)));
                    tabBarActionEntity.setTabBarActionState(TabBarActionState.valueOf(cursor.getString(cursor.getColumnIndex(TabBarActionEntityDao.Properties.TabBarActionState.columnName))));
                    entities.add(tabBarActionEntity);
                }
                while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // The index is dropped by name before the table, and createTable then builds the
            // current schema, including the employee column.
            db.execSQL("DROP INDEX IF EXISTS IDX_TAB_BAR_ACTION_ENTITY_ACTION_TYPE");
            TabBarActionEntityDao.dropTable(db, true);
            TabBarActionEntityDao.createTable(db, true);

            // Inserted in one transaction, so either all copied rows are added or none are.
            daoSession.getTabBarActionEntityDao().insertInTx(entities);
        }

        /**
         * Same copy, drop, recreate and reinsert sequence as rebuildTabBarActions, applied to
         * widgets.
         */
        private void rebuildWidgetEntities(Database db, DaoSession daoSession, String employeeId) {
            Cursor cursor = db.rawQuery("SELECT * FROM WIDGET_ENTITY", null);
            List<WidgetEntity> entities = new ArrayList<>();

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    WidgetEntity widgetEntity = new WidgetEntity();
                    widgetEntity.setEmployeeId(employeeId);
                    widgetEntity.setWidgetType(WidgetType.valueOf(cursor.getString(cursor.getColumnIndex(WidgetEntityDao.Properties.WidgetType.columnName))));
                    widgetEntity.setPosition(cursor.getInt(cursor.getColumnIndex(WidgetEntityDao.Properties.Position.columnName)));
                    widgetEntity.setWidgetState(WidgetState.valueOf(cursor.getString(cursor.getColumnIndex(WidgetEntityDao.Properties.WidgetState.columnName))));
                    entities.add(widgetEntity);
                }
                while (cursor.moveToNext());
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            db.execSQL("DROP INDEX IF EXISTS IDX_WIDGET_ENTITY_WIDGET_TYPE");
            WidgetEntityDao.dropTable(db, true);
            WidgetEntityDao.createTable(db, true);

            daoSession.getWidgetEntityDao().insertInTx(entities);
        }

        @Override
        public void migrate(Database db) {
            // LIMIT 0 returns no rows, only the column names. That is enough for getColumnIndex to
            // report -1 when a column is missing.
            Cursor columnCursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            String filePath = null;
            String employeeId = null;

            if (columnCursor != null) {
                int index = columnCursor.getColumnIndex(UserDao.Properties.EnableSplitOnDims.columnName);
                if (index == -1) {
                    // ADD COLUMN on a column that already exists would throw, which is why each
                    // ALTER is guarded by the probe above.
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableSplitOnDims.columnName + " INTEGER DEFAULT 0");
                }

                index = columnCursor.getColumnIndex(UserDao.Properties.DimsWithSplit.columnName);
                if (index == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.DimsWithSplit.columnName + " TEXT");
                }

                index = columnCursor.getColumnIndex(UserDao.Properties.DimSplitMax.columnName);
                if (index == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.DimSplitMax.columnName + " INTEGER DEFAULT 0");
                }

                index = columnCursor.getColumnIndex(UserDao.Properties.EnableModuleSecretary.columnName);
                if (index == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleSecretary.columnName + " INTEGER DEFAULT -1");
                }
            }

            // derive an employee id for a user that has none
            Cursor cursor = db.rawQuery("SELECT * FROM USER WHERE " + UserDao.Properties.EmployeeId.columnName + " IS null OR "
                    + UserDao.Properties.EmployeeId.columnName + " = ''", null);

            // Only the first user row without an employee id is read. The id built from it is
            // written into every user row that lacks one.
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex(UserDao.Properties.Name.columnName));
                String homeEms = cursor.getString(cursor.getColumnIndex(UserDao.Properties.HomeEms.columnName));

                String homeEmsUsername = "";
                if (!TextUtils.isEmpty(homeEms)) {
                    // Takes the second segment of the home EMS path. For example, name "A" with
                    // homeEms "x/y/z" gives employeeId "A/y". A homeEms that is empty or has no
                    // "/" gives "A/".
                    String[] homeEmsSplit = homeEms.split("/");
                    if (homeEmsSplit.length > 1) {
                        homeEmsUsername = homeEmsSplit[1];
                    }
                }

                employeeId = name + "/" + homeEmsUsername;
                filePath = homeEms;
            }

            // When no user row lacked an id, employeeId is still null at this point.
            fillEmptyColumn(db, "USER", UserDao.Properties.EmployeeId.columnName, employeeId);

            //creating new tables
            SecretaryUserDao.createTable(db, true);
            UserSettingsDao.createTable(db, true);

            // The session works on the same Database as the schema changes, so its inserts go
            // through the same connection.
            DaoSession daoSession = new DaoMaster(db).newSession();
            saveUserSettings(daoSession, employeeId, filePath);

            // add employee columns, or rebuild the tables that lack them
            Cursor countCursor = db.rawQuery("SELECT * FROM TAB_BAR_ACTION_ENTITY LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(TabBarActionEntityDao.Properties.EmployeeId.columnName);

                // Tables without the employee column are rebuilt with their rows kept. Tables with
                // the column are left untouched.
                if (index == -1) {
                    rebuildTabBarActions(db, daoSession, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM WIDGET_ENTITY LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(WidgetEntityDao.Properties.EmployeeId.columnName);

                if (index == -1) {
                    rebuildWidgetEntities(db, daoSession, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(TransactionDao.Properties.Employee.columnName);

                // Transactions are not copied across. Every stored row is discarded and the table
                // is recreated empty.
                if (index == -1) {
                    TransactionDao.dropTable(db, true);
                    TransactionDao.createTable(db, true);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM REGISTRATION_CAPTURE LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(RegistrationCaptureDao.Properties.Employee.columnName);

                if (index == -1) {
                    // Existing rows get NULL in the new column, so the fill below sets every one
                    // of them to employeeId.
                    db.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.Employee.columnName + " TEXT");
                    fillEmptyColumn(db, "REGISTRATION_CAPTURE", RegistrationCaptureDao.Properties.Employee.columnName, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(TripDao.Properties.Employee.columnName);

                if (index == -1) {
                    db.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.Employee.columnName + " TEXT");
                    fillEmptyColumn(db, "TRIP", TripDao.Properties.Employee.columnName, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM REGISTRATION_TIME LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(RegistrationTimeDao.Properties.Employee.columnName);

                if (index == -1) {
                    db.execSQL("ALTER TABLE REGISTRATION_TIME ADD COLUMN " + RegistrationTimeDao.Properties.Employee.columnName + " TEXT");
                    fillEmptyColumn(db, "REGISTRATION_TIME", RegistrationTimeDao.Properties.Employee.columnName, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM REGISTRATION_PER_DIEM LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(RegistrationPerDiemDao.Properties.Employee.columnName);

                if (index == -1) {
                    db.execSQL("ALTER TABLE REGISTRATION_PER_DIEM ADD COLUMN " + RegistrationPerDiemDao.Properties.Employee.columnName + " TEXT");
                    fillEmptyColumn(db, "REGISTRATION_PER_DIEM", RegistrationPerDiemDao.Properties.Employee.columnName, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM REGISTRATION_EXPENSE_REPORT LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(RegistrationExpenseReportDao.Properties.Employee.columnName);

                if (index == -1) {
                    db.execSQL("ALTER TABLE REGISTRATION_EXPENSE_REPORT ADD COLUMN " + RegistrationExpenseReportDao.Properties.Employee.columnName + " TEXT");
                    fillEmptyColumn(db, "REGISTRATION_EXPENSE_REPORT", RegistrationExpenseReportDao.Properties.Employee.columnName, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM COMPANY LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(CompanyDao.Properties.EmployeeId.columnName);

                if (index == -1) {
                    db.execSQL("ALTER TABLE COMPANY ADD COLUMN " + CompanyDao.Properties.EmployeeId.columnName + " TEXT");
                    fillEmptyColumn(db, "COMPANY", CompanyDao.Properties.EmployeeId.columnName, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM EXTRA_HOURS LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(ExtraHoursDao.Properties.EmployeeId.columnName);

                if (index == -1) {
                    db.execSQL("ALTER TABLE EXTRA_HOURS ADD COLUMN " + ExtraHoursDao.Properties.EmployeeId.columnName + " TEXT");
                    fillEmptyColumn(db, "EXTRA_HOURS", ExtraHoursDao.Properties.EmployeeId.columnName, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM PER_DIEM LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(PerDiemDao.Properties.EmployeeId.columnName);

                if (index == -1) {
                    db.execSQL("ALTER TABLE PER_DIEM ADD COLUMN " + PerDiemDao.Properties.EmployeeId.columnName + " TEXT");
                    fillEmptyColumn(db, "PER_DIEM", PerDiemDao.Properties.EmployeeId.columnName, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM PER_DIEM_DAY_TRIP LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(PerDiemDayTripDao.Properties.EmployeeId.columnName);

                if (index == -1) {
                    db.execSQL("ALTER TABLE PER_DIEM_DAY_TRIP ADD COLUMN " + PerDiemDayTripDao.Properties.EmployeeId.columnName + " TEXT");
                    fillEmptyColumn(db, "PER_DIEM_DAY_TRIP", PerDiemDayTripDao.Properties.EmployeeId.columnName, employeeId);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM REPORT_INFO LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(ReportInfoDao.Properties.EmployeeId.columnName);

                if (index == -1) {
                    db.execSQL("ALTER TABLE REPORT_INFO ADD COLUMN " + ReportInfoDao.Properties.EmployeeId.columnName + " TEXT");
                    fillEmptyColumn(db, "REPORT_INFO", ReportInfoDao.Properties.EmployeeId.columnName, employeeId);
                }
            }
        }

        @Override
        public Integer getVersion() {
            return 29;
        }
    }

    private static class SingleFlagsCarUpgrade implements SchemaMigration {
        /**
         * Rebuilds CAR with a SERVER_CAR column declared NOT NULL. Every car already stored is
         * marked 1.
         */
        private void recreateCarTable(Database db) {
            String copyFromOldCar = "INSERT INTO \"CAR_COPY\" (" +
                    "\"_id\" ,\"LAST_ODOMETER_VALUE\",\"NAME\",\"LICENSE_PLATE\",\"EMPLOYEE_ID\"" +
                    ",\"SERVER_CAR\") SELECT " +
                    "\"_id\" ,\"LAST_ODOMETER_VALUE\",\"NAME\",\"LICENSE_PLATE\",\"EMPLOYEE_ID\"" +
                    ",1 FROM \"CAR\";";

            String createCarCopy =
                    "CREATE TABLE \"CAR_COPY\" (" +
                            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                            "\"LAST_ODOMETER_VALUE\" REAL," +
                            "\"NAME\" TEXT," +
                            "\"LICENSE_PLATE\" TEXT," +
                            "\"EMPLOYEE_ID\" TEXT," +
                            "\"SERVER_CAR\" INTEGER NOT NULL);";

            String dropOldCar = "DROP TABLE \"CAR\"";

            String renameNewCar = "ALTER TABLE \"CAR_COPY\" RENAME TO \"CAR\"";

            String carIndex = "CREATE UNIQUE INDEX IDX_CAR_EMPLOYEE_ID_LICENSE_PLATE"
                    + " ON \"CAR\" (\"EMPLOYEE_ID\" ASC," +
                    "\"LICENSE_PLATE\" ASC);";

            // The order matters. The copy must exist before rows are inserted into it, and the old
            // table must be dropped before the copy can take its name.
            db.execSQL(createCarCopy);
            // The _id values are copied unchanged, so existing references to a car's _id still
            // resolve.
            db.execSQL(copyFromOldCar);
            db.execSQL(dropOldCar);
            db.execSQL(renameNewCar);
            // The index is created after the rename so it is attached to the final CAR table.
            // Because it is UNIQUE, it fails if two stored cars share the same employee id and
            // licence plate.
            db.execSQL(carIndex);
        }

        @Override
        public void migrate(Database db) {
            // One cursor supplies the column list for all four checks below. Each missing flag is
            // added with default 1.
            Cursor userCursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.SingleExpense.columnName) == -1) {
                db.execSQL("ALTER TABLE USER ADD COLUMN " +
                        UserDao.Properties.SingleExpense.columnName + " INTEGER DEFAULT 1");
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.SingleMileage.columnName) == -1) {
                db.execSQL("ALTER TABLE USER ADD COLUMN " +
                        UserDao.Properties.SingleMileage.columnName + " INTEGER DEFAULT 1");
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.SinglePerDiem.columnName) == -1) {
                db.execSQL("ALTER TABLE USER ADD COLUMN " +
                        UserDao.Properties.SinglePerDiem.columnName + " INTEGER DEFAULT 1");
            }

            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.SingleUnit.columnName) == -1) {
                db.execSQL("ALTER TABLE USER ADD COLUMN " +
                        UserDao.Properties.SingleUnit.columnName + " INTEGER DEFAULT 1");
            }

            Cursor carCursor = db.rawQuery("SELECT * FROM CAR LIMIT 0", null);
            if (carCursor != null && carCursor.getColumnIndex(CarDao.Properties.ServerCar.columnName) == -1) {
                recreateCarTable(db);
            }
        }

        @Override
        public Integer getVersion() {
            return 28;
        }
    }

    /**
     * Pictures stored before this version get file type "jpg" through the column default.
     */
    private static class FileTypeUpgrade implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor countCursor = db.rawQuery("SELECT * FROM BASE64_PICTURE LIMIT 0", null);

            if (countCursor != null && countCursor.getColumnIndex(Base64PictureDao.Properties.FileType.columnName) == -1) {
                db.execSQL("ALTER TABLE BASE64_PICTURE ADD COLUMN " +
                        Base64PictureDao.Properties.FileType.columnName + " TEXT DEFAULT \"jpg\"");
            }
        }

        @Override
        public Integer getVersion() {
            return 27;
        }
    }

    private static class SysAccountIdUpgrade implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor countCursor = db.rawQuery("SELECT * FROM SYS_ACCOUNT LIMIT 0", null);

            if (countCursor != null && countCursor.getColumnIndex(SysAccountDao.Properties.SysAccountId.columnName) == -1) {
                // Existing accounts get SysAccountId 1.
                db.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " +
                        SysAccountDao.Properties.SysAccountId.columnName + " INTEGER DEFAULT 1");
            }
        }

        @Override
        public Integer getVersion() {
            return 26;
        }
    }

    private static class AddTravelPayColumns implements SchemaMigration {
        @Override
        public Integer getVersion() {
            return 13;
        }

        /**
         * Unlike the later migrations, these ALTERs are not guarded by a probe. They require a
         * schema that does not yet have these columns, because ADD COLUMN throws on a duplicate.
         */
        @Override
        public void migrate(Database db) {
            // Because of NOT NULL DEFAULT 0, existing users get 0 for this flag.
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleTravelPay.columnName
                    + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.TransactionParentId.columnName
                    + " TEXT");
            // The second argument lets createTable succeed when the table already exists.
            RegistrationExpenseReportDao.createTable(db, true);
        }
    }

    private static class ReportInfoMigration implements SchemaMigration {

        @Override
        public void migrate(Database db) {
            // Creates REPORT_INFO only if it is absent.
            ReportInfoDao.createTable(db, true);
        }

        @Override
        public Integer getVersion() {
            return 10;
        }

    }
}
