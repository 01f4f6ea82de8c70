package com.ralrovio.android.model.database.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralrovio.android.model.database.ApproverDao;
import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.PerDiemDao;
import com.ralrovio.android.model.database.PerDiemDayTripDao;
import com.ralrovio.android.model.database.RegistrationCaptureDao;
import com.ralrovio.android.model.database.RegistrationExpenseReportDao;
import com.ralrovio.android.model.database.RegistrationPerDiemDao;
import com.ralrovio.android.model.database.ReportInfoDao;
import com.ralrovio.android.model.database.TimeMonthDao;
import com.ralrovio.android.model.database.TripDao;
import com.ralrovio.android.model.database.UserDao;
import com.ralrovio.android.model.database.UserSettingsDao;
import org.greenrobot.greendao.database.Database;

/**
 * Class for helping with Database upgrading.
 * This class defines some "migration steps", each tied to a schema version.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    private static class ReportInfoMigration implements SchemaMigration {
        @Override
        public void migrate(Database db) {
           // true makes this CREATE TABLE IF NOT EXISTS, so an existing REPORT_INFO table and its
           // rows are left untouched.
           ReportInfoDao.createTable(db,true);
        }

        @Override
        public Integer getVersion() {
            // getVersion is what ties each step to a schema version. The classes are not declared
            // in version order.
            return 10;
        }
    }

    private static class UserSettingsPreferenceUpgrade implements SchemaMigration {
        private Context context;

        /**
         * The context is needed only to reach the default SharedPreferences that are copied into
         * USER_SETTINGS.
         */
        UserSettingsPreferenceUpgrade(Context context) {
            this.context = context;
        }

        private void updateBooleanSetting(Database db, String column, boolean value, String userId){
            // SQLite has no boolean type, so the flag is stored as INTEGER 1 or 0. The column name
            // is concatenated into the SQL and must come from the DAO properties. The employee id
            // is bound as a parameter. If no row has that id, nothing changes.
            db.execSQL("UPDATE USER_SETTINGS SET " + column + "=" + (value?"1":"0") + " WHERE " + UserSettingsDao.Properties.EmployeeId.columnName + "=?", new Object[]{userId});

        }
        private void updateStringSetting(Database db, String column, String value, String userId){
            // Same as updateBooleanSetting, but the value is also bound as a parameter, so quotes
            // in the text are stored as typed.
            db.execSQL("UPDATE USER_SETTINGS SET " + column + "=? WHERE " + UserSettingsDao.Properties.EmployeeId.columnName + "=?", new Object[]{value, userId});

        }

        /**
         * Columns are added before the preferences are copied, because the UPDATE statements below
         * name the new columns.
         */
        @Override
        public void migrate(Database db) {
            // USER TABLE
            Cursor tableInfo = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            // SELECT ... LIMIT 0 returns no rows but still exposes the table's column names.
            // getColumnIndex returns -1 for a column that is absent, so each ALTER only runs when
            // its column is missing, and this step can run again on a table that already has them.
            if (tableInfo != null ) {
                // REG NO DEFAULT
                if (tableInfo.getColumnIndex(UserDao.Properties.RegNoDefault.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.RegNoDefault.columnName + " TEXT");
            }
                    }


            // USER SETTINGS TABLE
            tableInfo = db.rawQuery("SELECT * FROM USER_SETTINGS LIMIT 0", null);
            if (tableInfo != null ) {
                // ONLY WIFI
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.OnlyWiFi.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.OnlyWiFi.columnName + " INTEGER DEFAULT 0");
                }
                // TRANSFER ON REQUEST
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.TransferOnRequest.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.TransferOnRequest.columnName + " INTEGER DEFAULT 0");
                }
                // FIND RECEIPT
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.FindReceipt.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.FindReceipt.columnName + " INTEGER DEFAULT 1");
                }
                // FIND AMOUNT
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.FindAmount.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.FindAmount.columnName + " INTEGER DEFAULT 1");
                }
                // ADD TO ROLL
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.AddToRoll.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.AddToRoll.columnName + " INTEGER DEFAULT 1");
                }
                // REMEMBER COUNTRY
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.RememberCountry.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.RememberCountry.columnName + " INTEGER DEFAULT 1");
                }
                // LAST SAVED COUNTRY
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.LastSavedCountry.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.LastSavedCountry.columnName + " TEXT");
                }
                // REMEMBER CURRENCY
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.RememberCurrency.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.RememberCurrency.columnName + " INTEGER DEFAULT 1");
                }
                // LAST SAVED CURRENCY
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.LastSavedCurrency.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.LastSavedCurrency.columnName + " TEXT");
                }
                // PSCD
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.Pscd.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.Pscd.columnName + " TEXT");
                }
                // PSCD SALT
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.PscdSalt.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.PscdSalt.columnName + " TEXT");
                }
                // UNLOCK WITH FINGERPRINT
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.UnlockWithFingerprint.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.UnlockWithFingerprint.columnName + " INTEGER DEFAULT 0");
                }
                // LOCK APPLICATION
                if (tableInfo.getColumnIndex(UserSettingsDao.Properties.LockApplication.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.LockApplication.columnName + " INTEGER DEFAULT 0");
                }
            }

            // MOVE USER PREFERENCES TO USER SETTINGS TABLE
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Preferences are copied only for a logged-in user with a non-empty id. Otherwise the
            // columns keep the DEFAULT values given by the ALTER statements above.
            boolean userIsLoggedIn = preferences.getBoolean("user_logged_in", false);
            String employeeId =  preferences.getString("logged_in_user", null);

            if (userIsLoggedIn && !TextUtils.isEmpty(employeeId)) {
                // Each getBoolean fallback matches the column DEFAULT added above (false/0 for
                // OnlyWiFi, true/1 for FindReceipt, and so on), so a missing preference writes the
                // same value a fresh column would hold.
                boolean onlyWiFi = preferences.getBoolean("set_only_wifi", false);
                updateBooleanSetting(db, UserSettingsDao.Properties.OnlyWiFi.columnName, onlyWiFi, employeeId);

                boolean transferOnRequest = preferences.getBoolean("set_transfer_on_request", false);
                updateBooleanSetting(db, UserSettingsDao.Properties.TransferOnRequest.columnName, transferOnRequest, employeeId);

                boolean findReceipt = preferences.getBoolean("set_find_receipt", true);
                updateBooleanSetting(db, UserSettingsDao.Properties.FindReceipt.columnName, findReceipt, employeeId);

                boolean findAmount = preferences.getBoolean("set_find_amount", true);
                updateBooleanSetting(db, UserSettingsDao.Properties.FindAmount.columnName, findAmount, employeeId);

                boolean addToCameraRoll = preferences.getBoolean("set_add_to_camera_roll", true);
                updateBooleanSetting(db, UserSettingsDao.Properties.AddToRoll.columnName, addToCameraRoll, employeeId);

                boolean rememberCountry = preferences.getBoolean("set_remember_country", true);
                updateBooleanSetting(db, UserSettingsDao.Properties.RememberCountry.columnName, rememberCountry, employeeId);

                String lastSavedCountry = preferences.getString("last_saved_country", null);
                // A null or empty preference leaves the column as it is (NULL for a newly added
                // column) rather than writing an empty string.
                if (!TextUtils.isEmpty(lastSavedCountry)) {
                    updateStringSetting(db, UserSettingsDao.Properties.LastSavedCountry.columnName, lastSavedCountry, employeeId);
                }

                boolean rememberCurrency = preferences.getBoolean("set_remember_currency", true);
                updateBooleanSetting(db, UserSettingsDao.Properties.RememberCurrency.columnName, rememberCurrency, employeeId);

                String lastSavedCurrency = preferences.getString("last_saved_currency", null);
                if (!TextUtils.isEmpty(lastSavedCurrency)) {
                    updateStringSetting(db, UserSettingsDao.Properties.LastSavedCurrency.columnName, lastSavedCurrency, employeeId);
                }

                // The fallback is "" rather than null; TextUtils.isEmpty treats both the same, so
                // an unset value is skipped either way.
                String pscd = preferences.getString("set_pscd", "");
                if (!TextUtils.isEmpty(pscd)) {
                    updateStringSetting(db, UserSettingsDao.Properties.Pscd.columnName, pscd, employeeId);
                }

                String pscdSalt = preferences.getString("set_pscd_salt", "");
                if (!TextUtils.isEmpty(pscdSalt)) {
                    updateStringSetting(db, UserSettingsDao.Properties.PscdSalt.columnName, pscdSalt, employeeId);
                }

                boolean unlockWithFingerprint = preferences.getBoolean("unlock_with_fingerprint", false);
                updateBooleanSetting(db, UserSettingsDao.Properties.UnlockWithFingerprint.columnName, unlockWithFingerprint, employeeId);

                boolean lockApplication = preferences.getBoolean("lock_application", false);
                updateBooleanSetting(db, UserSettingsDao.Properties.LockApplication.columnName, lockApplication, employeeId);
            }
        }

        @Override
        public Integer getVersion() {
            // This step also copies the user's preferences into USER_SETTINGS, in addition to
            // changing the schema.
            return 35;
        }
    }

    private static class OooAndCountryIsoUpgrade implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // Every ADD COLUMN here is guarded by a presence check, so a database that already has
            // some of these columns only gets the missing ones.
            Cursor tableInfo = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            if (tableInfo != null) {
                // OOO ACTIVE
                if (tableInfo.getColumnIndex(UserDao.Properties.OooActive.columnName) == -1) {
                    // SQLite only allows ADD COLUMN with NOT NULL when a non-null default is
                    // given; existing rows get 0.
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.OooActive.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
                // OOO DATE FROM
                if (tableInfo.getColumnIndex(UserDao.Properties.OooDateFrom.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.OooDateFrom.columnName + " TEXT");
                }
                // OOO DATE TO
                if (tableInfo.getColumnIndex(UserDao.Properties.OooDateTo.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.OooDateTo.columnName + " TEXT");
                }
                // OOO APPROVER
                if (tableInfo.getColumnIndex(UserDao.Properties.OooApprover.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.OooApprover.columnName + " TEXT");
                }
            }

            // PER_DIEM and PER_DIEM_DAY_TRIP each get their own CountryIso column; each is checked
            // on its own, so one can be added while the other already exists.
            tableInfo = db.rawQuery("SELECT * FROM PER_DIEM LIMIT 0", null);
            if (tableInfo != null) {
                // COUNTRY ISO
                if (tableInfo.getColumnIndex(PerDiemDao.Properties.CountryIso.columnName) == -1) {
                    db.execSQL("ALTER TABLE PER_DIEM ADD COLUMN " + PerDiemDao.Properties.CountryIso.columnName + " TEXT");
                }
            }

            tableInfo = db.rawQuery("SELECT * FROM PER_DIEM_DAY_TRIP LIMIT 0", null);
            if (tableInfo != null) {
                // COUNTRY ISO
                if (tableInfo.getColumnIndex(PerDiemDayTripDao.Properties.CountryIso.columnName) == -1) {
                    db.execSQL("ALTER TABLE PER_DIEM_DAY_TRIP ADD COLUMN " + PerDiemDayTripDao.Properties.CountryIso.columnName + " TEXT");
                }
            }
        }

        @Override
        public Integer getVersion() {
            return 34;
        }
    }

    private static class ReportInfoTimeFrameUpgrade implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // REPORT_INFO must already exist here, since rawQuery on a missing table throws. It is
            // created by the version 10 step.
            Cursor tableInfo = db.rawQuery("SELECT * FROM REPORT_INFO LIMIT 0", null);
            if (tableInfo != null) {
                // TIME FRAME
                if (tableInfo.getColumnIndex(ReportInfoDao.Properties.TimeFrame.columnName) == -1) {
                    // Existing rows receive "MANUAL" through the column default. SQLite reads the
                    // double-quoted text as a string literal because it names no column.
                    db.execSQL("ALTER TABLE REPORT_INFO ADD COLUMN " + ReportInfoDao.Properties.TimeFrame.columnName + " TEXT DEFAULT \"MANUAL\"");
                }
                // Runs on every pass of this step, not only when a column was added, so every
                // existing REPORT_INFO row has its Types value overwritten with "TIME".
                db.execSQL("UPDATE REPORT_INFO SET " + ReportInfoDao.Properties.Types.columnName + "=\"TIME\"");
                // SORT TYPES
                if (tableInfo.getColumnIndex(ReportInfoDao.Properties.SortTypes.columnName) == -1) {
                    db.execSQL("ALTER TABLE REPORT_INFO ADD COLUMN " + ReportInfoDao.Properties.SortTypes.columnName + " TEXT DEFAULT \"\"");
                }
            }
            // USER UPGRADE FOR IMAGE SIZE
            tableInfo = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            if (tableInfo != null) {
                // Existing USER rows get ImageSize 0, and the column cannot hold NULL.
                if (tableInfo.getColumnIndex(UserDao.Properties.ImageSize.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.ImageSize.columnName + " INTEGER NOT NULL DEFAULT 0");
                }
            }

            // APPROVER TABLE
            ApproverDao.createTable(db,true);

        }

        @Override
        public Integer getVersion() {
            return 33;
        }
    }

    private static class WidgetTimeTableReset implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // All rows in WIDGET_TIME are discarded; nothing is copied out before the drop.
            db.execSQL("DROP TABLE IF EXISTS \"WIDGET_TIME\"");
            // true makes this CREATE TABLE IF NOT EXISTS, so an existing table keeps its rows.
            TimeMonthDao.createTable(db,true);
        }

        @Override
        public Integer getVersion() {
            return 32;
        }
    }

    private static class UserAppVersionUpgrade implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor tableInfo = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            if (tableInfo != null) {
                // APPLICATION VERSION
                if (tableInfo.getColumnIndex(UserDao.Properties.AppVersion.columnName) == -1) {
                    // All three columns are nullable TEXT, so existing USER rows start with NULL
                    // in each.
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.AppVersion.columnName + " TEXT");
                }
                // LATEST ANDROID
                if (tableInfo.getColumnIndex(UserDao.Properties.LatestAndroid.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.LatestAndroid.columnName + " TEXT");
                }
                // NEWS
                if (tableInfo.getColumnIndex(UserDao.Properties.News.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.News.columnName + " TEXT");
                }
            }
        }

        @Override
        public Integer getVersion() {
            return 31;
        }
    }

    private static class DimSplitColumnUpgrade implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // REGISTRATION CAPTURE TABLE
            Cursor tableInfo = db.rawQuery("SELECT * FROM REGISTRATION_CAPTURE LIMIT 0", null);
            if (tableInfo != null) {
                if (tableInfo.getColumnIndex(RegistrationCaptureDao.Properties.DimSplit.columnName) == -1) {
                    db.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.DimSplit.columnName + " TEXT");
                }
            }
            // TRIPS TABLE
            tableInfo = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
            if (tableInfo != null) {
                if (tableInfo.getColumnIndex(TripDao.Properties.DimSplit.columnName) == -1) {
                    db.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.DimSplit.columnName + " TEXT");
                }
            }
            // PER DIEM
            tableInfo = db.rawQuery("SELECT * FROM REGISTRATION_PER_DIEM LIMIT 0", null);
            if (tableInfo != null) {
                if (tableInfo.getColumnIndex(RegistrationPerDiemDao.Properties.DimSplit.columnName) == -1) {
                    db.execSQL("ALTER TABLE REGISTRATION_PER_DIEM ADD COLUMN " + RegistrationPerDiemDao.Properties.DimSplit.columnName + " TEXT");
                }
            }
            // REPORTS TABLE
            tableInfo = db.rawQuery("SELECT * FROM REGISTRATION_EXPENSE_REPORT LIMIT 0", null);
            if (tableInfo != null) {
                if (tableInfo.getColumnIndex(RegistrationExpenseReportDao.Properties.DimSplit.columnName) == -1) {
                    db.execSQL("ALTER TABLE REGISTRATION_EXPENSE_REPORT ADD COLUMN " + RegistrationExpenseReportDao.Properties.DimSplit.columnName + " TEXT");
                }
            }
        }

        @Override
        public Integer getVersion() {
            return 30;
        }
    }

}
