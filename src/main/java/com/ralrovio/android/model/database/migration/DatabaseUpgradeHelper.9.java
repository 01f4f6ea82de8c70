package com.ralrovio.android.model.database.migration;

import android.content.Context;
import android.database.Cursor;
import com.ralrovio.android.model.database.Base64PictureDao;
import com.ralrovio.android.model.database.CategoryDao;
import com.ralrovio.android.model.database.CostTypeDao;
import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.DeclineReasonDao;
import com.ralrovio.android.model.database.RegistrationCaptureDao;
import com.ralrovio.android.model.database.RegistrationExpenseReportDao;
import com.ralrovio.android.model.database.RegistrationPerDiemDao;
import com.ralrovio.android.model.database.RegistrationTimeDao;
import com.ralrovio.android.model.database.ReportInfoDao;
import com.ralrovio.android.model.database.SysAccountDao;
import com.ralrovio.android.model.database.TransactionDao;
import com.ralrovio.android.model.database.TransactionEntryDao;
import com.ralrovio.android.model.database.TripDao;
import com.ralrovio.android.model.database.UserDao;
import com.ralrovio.android.model.database.WidgetCompanyDao;
import com.ralrovio.android.model.database.WidgetMyActionModuleDao;
import org.greenrobot.greendao.database.Database;

/**
 * Holds the greenDAO schema migrations, one step per schema version. SQLite rejects ADD COLUMN for
 * a column that already exists, so a step that runs twice on the same database fails unless it
 * checks first, as the version 23 step does.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    private final Context context;

    private static class AddMileageColumns  implements  SchemaMigration {
        @Override
        public void migrate(Database database) {
            // Column names come from the generated DAO properties, so the SQL matches what the DAO
            // reads. The table names are written as literals.
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.TypesOfMileage.columnName + " TEXT");
            // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given.
            // Existing rows take that default, here 0.
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EndableAdditions.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnablePassengers.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.VehicleDefault.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.TripVehicleType.columnName + " TEXT");
            // TripPass has no NOT NULL, so existing trips hold null, unlike the NOT NULL flags
            // added to USER above.
            database.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.TripPass.columnName + " INTEGER");
            database.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.TripAdditions.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            // This is the schema version the step belongs to. The classes are not declared in
            // version order: this one is 11, the next ones are 17, 18 and 16. Read the number, not
            // the position in the file.
            return 11;
        }
    }

    private static class AddTransactionDimColumns  implements  SchemaMigration {
        @Override
        public void migrate(Database database) {
            // Dim1 to Dim9 are nullable TEXT, so existing transactions hold null in all nine.
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Dim1.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Dim2.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Dim3.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Dim4.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Dim5.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Dim6.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Dim7.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Dim8.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.Dim9.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 17;
        }
    }

    private static class AddMinLengthColumns  implements  SchemaMigration {
        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableDimOnAdvance.columnName + " INTEGER NOT NULL DEFAULT 0");
            // Existing rows get 1 for MinLengthValue, while the flag columns around it start at 0.
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.MinLengthValue.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.MinLengthText.columnName + " TEXT");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseLCaseValue.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseLCaseText.columnName + " TEXT");

            // Without NOT NULL this column may hold null, though existing rows get 1.
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableSubmit.columnName + " INTEGER DEFAULT 1");
        }

        @Override
        public Integer getVersion() {
            return 18;
        }
    }

    private static class AddForceDimColumns  implements  SchemaMigration {
        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableForceDim.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableForceDimYn.columnName + " INTEGER NOT NULL DEFAULT 0");
        }

        @Override
        public Integer getVersion() {
            return 16;
        }
    }

    private static class AddHomeEmsColumn  implements  SchemaMigration {
        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.HomeEms.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 15;
        }
    }

    private static class AddRegistrationStatusColumns  implements  SchemaMigration {
        @Override
        public void migrate(Database database) {
            // Each of the four tables gets the same pair: a NOT NULL TransactionStatus that starts
            // at 0 for existing rows, and a nullable ParentId.
            database.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.TransactionStatus.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.ParentId.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.TransactionStatus.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.ParentId.columnName + " TEXT");
            database.execSQL("ALTER TABLE REGISTRATION_TIME ADD COLUMN " + RegistrationTimeDao.Properties.TransactionStatus.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE REGISTRATION_TIME ADD COLUMN " + RegistrationTimeDao.Properties.ParentId.columnName + " TEXT");
            database.execSQL("ALTER TABLE REGISTRATION_PER_DIEM ADD COLUMN " + RegistrationPerDiemDao.Properties.TransactionStatus.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE REGISTRATION_PER_DIEM ADD COLUMN " + RegistrationPerDiemDao.Properties.ParentId.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 14;
        }
    }

    private static class AddTravelPayColumns implements SchemaMigration {
        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleTravelPay.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.TransactionParentId.columnName + " TEXT");
            // Passing true creates the table only when it does not exist yet, so the step does not
            // fail if the table is already there.
            RegistrationExpenseReportDao.createTable(database, true);
        }

        @Override
        public Integer getVersion() {
            return 13;
        }
    }

    // Recreates COMPANY with FILE_PATH as primary key, keeping the existing rows
    private static class RebuildCompanyTable implements SchemaMigration {
        @Override
        public void migrate(Database database) {
            // SQLite cannot change a table's primary key in place, so the table is rebuilt: create
            // the copy, copy the rows, drop the old table, then rename. The rename has to come
            // after the drop because the name COMPANY is taken until then.
            database.execSQL("CREATE TABLE " + "\"COMPANY_COPY\" " +
                    "(\"COUNTER\" INTEGER NOT NULL ," +
                    "\"NAME\" TEXT," +
                    "\"FILE_PATH\" TEXT PRIMARY KEY NOT NULL ," +
                    "\"NO_FOR_APPROVAL\" INTEGER NOT NULL );");
            // Only these four columns carry over. FILE_PATH is now the primary key and NOT NULL,
            // so an old row with a null or repeated FILE_PATH, or a null COUNTER or
            // NO_FOR_APPROVAL, makes this insert throw. The drop and rename below are then not
            // reached, and the old table stays.
            database.execSQL("INSERT INTO \"COMPANY_COPY\" (\"COUNTER\", \"NAME\", \"FILE_PATH\", \"NO_FOR_APPROVAL\")" +
                    "SELECT \"COUNTER\", \"NAME\", \"FILE_PATH\", \"NO_FOR_APPROVAL\" FROM \"COMPANY\";");
            database.execSQL("DROP TABLE \"COMPANY\"");
            database.execSQL("ALTER TABLE \"COMPANY_COPY\" RENAME TO \"COMPANY\"");
        }

        @Override
        public Integer getVersion() {
            return 12;
        }
    }

    private static class ReportInfoMigration implements SchemaMigration {
        @Override
        public void migrate(Database database) {
            // With true, the table is created only if it is absent.
            ReportInfoDao.createTable(database, true);
        }

        @Override
        public Integer getVersion() {
            return 10;
        }
    }

    private static class AddPdMandatoryColumn  implements SchemaMigration {
        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.PdMandatoryRequired.columnName + " INTEGER NOT NULL DEFAULT 0");
        }

        @Override
        public Integer getVersion() {
            return 9;
        }
    }

    private static class AddPictureImageUrlColumn  implements SchemaMigration {
        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE BASE64_PICTURE ADD COLUMN " + Base64PictureDao.Properties.ImageUrl.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 8;
        }
    }

    private static class AddEnableEditColumn  implements SchemaMigration {
        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableEdit.columnName + " INTEGER NOT NULL DEFAULT 0");
        }

        @Override
        public Integer getVersion() {
            return 7;
        }
    }

    private static class AddUseSystemAccountColumns  implements SchemaMigration {
        @Override
        public void migrate(Database database) {
            // UseSystemAccount is a nullable INTEGER, so existing transactions hold null rather
            // than 0.
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.UseSystemAccount.columnName + " INTEGER");
            // These two names are literals, not DAO properties, so a rename in the generated DAO
            // does not change them.
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN COST_TYPE_KEY TEXT");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN CATEGORY_KEY TEXT");
        }

        @Override
        public Integer getVersion() {
            return 6;
        }
    }

    private static class AddPictureIdentityColumns implements SchemaMigration {
        @Override
        public void migrate(Database database) {
            // With a DEFAULT, existing pictures get that value in both columns instead of null.
            database.execSQL("ALTER TABLE BASE64_PICTURE ADD COLUMN " + Base64PictureDao.Properties.PictureUnId.columnName + " TEXT DEFAULT \"\"");
            database.execSQL("ALTER TABLE BASE64_PICTURE ADD COLUMN " + Base64PictureDao.Properties.PictureAction.columnName + " TEXT DEFAULT \"\"");

            database.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.TransactionId.columnName + " TEXT");
            database.execSQL("ALTER TABLE REGISTRATION_PER_DIEM ADD COLUMN " + RegistrationPerDiemDao.Properties.TransactionId.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 5;
        }
    }

    private static class AddTimeFromToColumns implements SchemaMigration {

        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE REGISTRATION_TIME ADD COLUMN " + RegistrationTimeDao.Properties.TimeFrom.columnName + " TEXT");
            database.execSQL("ALTER TABLE REGISTRATION_TIME ADD COLUMN " + RegistrationTimeDao.Properties.TimeTo.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 4;
        }
    }

    private static class AddCaptureSystemAccountColumn implements SchemaMigration {

        @Override
        public void migrate(Database database) {
            // This column is nullable with no default, so existing captures hold null.
            database.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.UseSystemAccount.columnName + " INTEGER");
        }

        @Override
        public Integer getVersion() {
            return 3;
        }
    }

    private static class AddDimStyleColumns implements SchemaMigration {
        @Override
        public void migrate(Database database) {
            // Nine style columns go into each of three tables, CATEGORY, SYS_ACCOUNT and
            // COST_TYPE, for 27 statements in all. Every existing row gets 1 in each column.
            database.execSQL("ALTER TABLE CATEGORY ADD COLUMN " + CategoryDao.Properties.Dim1Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE CATEGORY ADD COLUMN " + CategoryDao.Properties.Dim2Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE CATEGORY ADD COLUMN " + CategoryDao.Properties.Dim3Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE CATEGORY ADD COLUMN " + CategoryDao.Properties.Dim4Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE CATEGORY ADD COLUMN " + CategoryDao.Properties.Dim5Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE CATEGORY ADD COLUMN " + CategoryDao.Properties.Dim6Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE CATEGORY ADD COLUMN " + CategoryDao.Properties.Dim7Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE CATEGORY ADD COLUMN " + CategoryDao.Properties.Dim8Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE CATEGORY ADD COLUMN " + CategoryDao.Properties.Dim9Style.columnName + " INTEGER NOT NULL DEFAULT 1");

            database.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " + SysAccountDao.Properties.Dim1Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " + SysAccountDao.Properties.Dim2Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " + SysAccountDao.Properties.Dim3Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " + SysAccountDao.Properties.Dim4Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " + SysAccountDao.Properties.Dim5Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " + SysAccountDao.Properties.Dim6Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " + SysAccountDao.Properties.Dim7Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " + SysAccountDao.Properties.Dim8Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " + SysAccountDao.Properties.Dim9Style.columnName + " INTEGER NOT NULL DEFAULT 1");

            database.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.Dim1Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.Dim2Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.Dim3Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.Dim4Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.Dim5Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.Dim6Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.Dim7Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.Dim8Style.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.Dim9Style.columnName + " INTEGER NOT NULL DEFAULT 1");
        }

        @Override
        public Integer getVersion() {
            return 2;
        }
    }

    private static class AddTravelManagementColumns implements SchemaMigration {

        @Override
        public void migrate(Database database) {
            // Existing users get 0 for the travel management flag, and the link starts as null.
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleTravelManagement.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.TravelManagementLink.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 21;
        }
    }

    private static class AddUseNumberColumns implements SchemaMigration {

        @Override
        public void migrate(Database database) {
            // UseNumberValue starts at 1 for existing users, while UseUCaseValue below starts at
            // 0.
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseNumberValue.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseNumberText.columnName + " TEXT");

            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseUCaseValue.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseUCaseText.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 20;
        }
    }

    private static class AddDeclineReasonTable implements SchemaMigration {

        @Override
        public void migrate(Database database) {
            // With true, an existing DECLINE_REASON table is left as it is. The new
            // TRANSACTION_ENTRY column is nullable, so existing entries hold null.
            DeclineReasonDao.createTable(database, true);

            database.execSQL("ALTER TABLE TRANSACTION_ENTRY ADD COLUMN " + TransactionEntryDao.Properties.DeclineReason.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 19;
        }
    }

    private static class CreateWidgetTables implements SchemaMigration {

        @Override
        public Integer getVersion() {
            return 22;
        }

        @Override
        public void migrate(Database database) {
            // With true, each widget table is created only if it is absent. It is built with the
            // columns of the generated DAO, which is why version 23 checks before adding a column.
            WidgetMyActionModuleDao.createTable(database, true);
            WidgetCompanyDao.createTable(database, true);
        }
    }

    private static class AddModuleAdvanceColumns implements SchemaMigration {
        @Override
        public Integer getVersion() {
            return 23;
        }

        @Override
        public void migrate(Database database) {
            // Existing USER rows get -1 here, not the 0 that most flag columns in this file use.
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleAdvance.columnName + " INTEGER NOT NULL DEFAULT -1");

            // The column is added only when the widget table does not have it yet
            Cursor cursor = database.rawQuery("SELECT * FROM WIDGET_MY_ACTION_MODULE LIMIT 0", null);
            // The LIMIT 0 query returns no rows but still reports the table's columns, and
            // getColumnIndex gives -1 for a name that is missing. The check is needed because
            // version 22 creates this table from the generated DAO schema, which can already hold
            // this column, and adding it a second time would fail with a duplicate column error. A
            // null cursor skips the ALTER.
            if (cursor != null && cursor.getColumnIndex(WidgetMyActionModuleDao.Properties.TransactionTypeCode.columnName) == -1) {
                database.execSQL("ALTER TABLE WIDGET_MY_ACTION_MODULE ADD COLUMN " + WidgetMyActionModuleDao.Properties.TransactionTypeCode.columnName + " INTEGER NOT NULL DEFAULT -1");
            }
        }
    }

}
