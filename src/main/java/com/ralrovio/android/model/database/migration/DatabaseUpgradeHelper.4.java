package com.ralrovio.android.model.database.migration;

import android.database.Cursor;
import com.ralrovio.android.model.database.CostTypeDao;
import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.DemoSolutionDao;
import com.ralrovio.android.model.database.PurposeDao;
import com.ralrovio.android.model.database.RegistrationCaptureDao;
import com.ralrovio.android.model.database.RegistrationExpenseReportDao;
import com.ralrovio.android.model.database.RegistrationPerDiemDao;
import com.ralrovio.android.model.database.RegistrationUnitDao;
import com.ralrovio.android.model.database.ReportInfoDao;
import com.ralrovio.android.model.database.TabBarActionEntityDao;
import com.ralrovio.android.model.database.TransactionDao;
import com.ralrovio.android.model.database.TripDao;
import com.ralrovio.android.model.database.UnitTypeDao;
import com.ralrovio.android.model.database.UserDao;
import com.ralrovio.android.model.database.WidgetEntityDao;
import com.ralrovio.android.model.database.WidgetNotExportedRowDao;
import org.greenrobot.greendao.database.Database;

/**
* Handles creating tables and updating them when they change.
*/

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

  private static class ApproverFieldsMigration implements SchemaMigration {
    @Override
    public Integer getVersion() {
      return 39;
    }

    @Override
    public void migrate(Database db) {
      // A LIMIT 0 query returns no rows, but the cursor still carries the table's column names, so
      // getColumnIndex can report whether a column already exists without reading any data.
      Cursor c = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(UserDao.Properties.EnableApproverForward.columnName);
        // -1 means the column is absent. SQLite rejects ADD COLUMN for a column that already
        // exists, so this check lets the migration run again on a database that already has some
        // or all of these columns.
        if (columnIndex == -1) {
          // SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given, and
          // existing rows are filled with that default, so every current user gets 0 here.
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableApproverForward.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.EnableApproverChange.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableApproverChange.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.EnableAccountAttachReq.columnName);
        if (columnIndex == -1) {
          // Unlike the neighbouring flags, this one defaults to 1, so existing users start with it
          // set.
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableAccountAttachReq.columnName + " INTEGER NOT NULL DEFAULT " + 1);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.EnableFilteredDim.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableFilteredDim.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.Solution.columnName);
        if (columnIndex == -1) {
          // Existing rows take the default "corporate". The WIDGET_ENTITY and
          // TAB_BAR_ACTION_ENTITY Solution columns below use the same default.
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.Solution.columnName + " TEXT DEFAULT \"corporate\"");
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.Authorizer.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.Authorizer.columnName + " TEXT");
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.Platform.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.Platform.columnName + " TEXT");
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.Subscription.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.Subscription.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.TransCount.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.TransCount.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.TransCountFree.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.TransCountFree.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.AccountCreated.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.AccountCreated.columnName + " TEXT");
        }
      }

      c = db.rawQuery("SELECT * FROM COST_TYPE LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(CostTypeDao.Properties.AttachReq.columnName);
        if (columnIndex == -1) {
          // Existing cost types get 1, not 0.
          db.execSQL("ALTER TABLE COST_TYPE ADD COLUMN " + CostTypeDao.Properties.AttachReq.columnName + " INTEGER NOT NULL DEFAULT " + 1);
        }

      }

      c = db.rawQuery("SELECT * FROM REGISTRATION_CAPTURE LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(RegistrationCaptureDao.Properties.Authorizer.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.Authorizer.columnName + " TEXT");
        }
      }

      c = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(TripDao.Properties.Authorizer.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.Authorizer.columnName + " TEXT");
        }
        columnIndex = c.getColumnIndex(TripDao.Properties.TripDistanceFerry.columnName);
        if (columnIndex == -1) {
          // Nullable REAL with no default, so existing trips hold NULL. TripTableRebuildMigration
          // at version 40 copies this column, so TRIP must already have it by then.
          db.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.TripDistanceFerry.columnName + " REAL");
        }

      }

      c = db.rawQuery("SELECT * FROM REGISTRATION_PER_DIEM LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(RegistrationPerDiemDao.Properties.Authorizer.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE REGISTRATION_PER_DIEM ADD COLUMN " + RegistrationPerDiemDao.Properties.Authorizer.columnName + " TEXT");
        }
      }

      c = db.rawQuery("SELECT * FROM REGISTRATION_EXPENSE_REPORT LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(RegistrationExpenseReportDao.Properties.Authorizer.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE REGISTRATION_EXPENSE_REPORT ADD COLUMN " + RegistrationExpenseReportDao.Properties.Authorizer.columnName + " TEXT");
        }
      }

      // Passing true creates the table only if it does not already exist, so repeating this step
      // does not fail.
      WidgetNotExportedRowDao.createTable(db, true);

      c = db.rawQuery("SELECT * FROM WIDGET_ENTITY LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(WidgetEntityDao.Properties.Solution.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE WIDGET_ENTITY ADD COLUMN " + WidgetEntityDao.Properties.Solution.columnName + " TEXT DEFAULT \"corporate\"");
        }
      }
      c = db.rawQuery("SELECT * FROM TAB_BAR_ACTION_ENTITY LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(TabBarActionEntityDao.Properties.Solution.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE TAB_BAR_ACTION_ENTITY ADD COLUMN " + TabBarActionEntityDao.Properties.Solution.columnName + " TEXT DEFAULT \"corporate\"");
        }
      }

      c = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(TransactionDao.Properties.OkToSubmit.columnName);
        if (columnIndex == -1) {
          // Existing transactions default to 1 here, while PrivateCard below defaults to 0.
          db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.OkToSubmit.columnName + " INTEGER NOT NULL DEFAULT 1");
        }
        columnIndex = c.getColumnIndex(TransactionDao.Properties.PrivateCard.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.PrivateCard.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
      }

      DemoSolutionDao.createTable(db, true);
    }
  }

  private static class ReportsModuleMigration implements SchemaMigration {
    @Override
    public Integer getVersion() {
      return 36;
    }

    @Override
    public void migrate(Database db) {
      Cursor c = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(UserDao.Properties.EnableModuleReports.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleReports.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
      }
    }
  }

  private static class DistanceUnitMigration implements SchemaMigration {
    @Override
    public Integer getVersion() {
      return 37;
    }

    @Override
    public void migrate(Database db) {
      Cursor c = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(UserDao.Properties.DistanceUnit.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.DistanceUnit.columnName + " TEXT DEFAULT \"Km\"");
        }
      }
    }
  }

  private static class UnsupportedVersionMigration implements SchemaMigration {
    @Override
    public Integer getVersion() {
      return 38;
    }

    @Override
    public void migrate(Database db) {
      Cursor c = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(UserDao.Properties.UnsupportedVersion.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UnsupportedVersion.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
      }
    }
  }


  /**
   * Adds columns and tables, then rebuilds TRIP. The rebuild runs last, after the other schema
   * changes in this step.
   */
  private static class TripTableRebuildMigration implements SchemaMigration {
    @Override
    public Integer getVersion() {
      return 40;
    }

    @Override
    public void migrate(Database db) {
      // add new columns to user table:
      Cursor c = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(UserDao.Properties.SingleAdvance.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.SingleAdvance.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.EnableCashRateChange.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableCashRateChange.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.EnableModuleUnit.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleUnit.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
      }

      // add new column to registration capture table
      c = db.rawQuery("SELECT * FROM REGISTRATION_CAPTURE LIMIT 0", null);
      if(c != null) {
        int columnIndex = c.getColumnIndex(RegistrationCaptureDao.Properties.ExchangeRate.columnName);
        if(columnIndex == -1) {
          db.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.ExchangeRate.columnName + " REAL");
        }
      }

      // Both tables are created only if absent, and they are created before the TRIP rebuild.
      UnitTypeDao.createTable(db, true);
      RegistrationUnitDao.createTable(db, true);

      // add new column to transaction table
      c = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);
      if(c!= null){
        int columnIndex = c.getColumnIndex(TransactionDao.Properties.OrigTransaction.columnName);
        if(columnIndex == -1){
          // Nullable, but existing rows get -1 rather than NULL.
          db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.OrigTransaction.columnName + " INTEGER DEFAULT -1");
        }
      }

      // The rebuild reads AUTHORIZER and TRIP_DISTANCE_FERRY from TRIP. Both are added by the
      // version 39 step, so they must exist before this call.
      rebuildTripTable(db);
    }

    // Recreates the TRIP table through a copy, keeping its rows
    private void rebuildTripTable(Database db) {
      // Both column lists name the same 38 columns in the same order. Any TRIP column not listed
      // here is not carried into the rebuilt table, and a listed column missing from TRIP makes
      // the SELECT fail.
      String insertTripString = "INSERT INTO \"TRIP_COPY\" (" +
          "\"_id\"," +
          "\"TRANSACTION_ID\"," +
          "\"EMPLOYEE\"," +
          "\"AUTHORIZER\"," +
          "\"TRANSACTION_STATUS\"," +
          "\"PARENT_ID\"," +
          "\"REGNO\"," +
          "\"TRIP_VEHICLE_TYPE\"," +
          "\"TRIP_PASS\"," +
          "\"TRIP_ADDITIONS\"," +
          "\"TRIP_START_DATE\"," +
          "\"TRIP_START_TIME\"," +
          "\"TRIP_START_DESCRIPTION\"," +
          "\"TRIP_START_ODOMETER\"," +
          "\"TRIP_END_DATE\"," +
          "\"TRIP_END_TIME\"," +
          "\"TRIP_END_DESCRIPTION\"," +
          "\"TRIP_END_ODOMETER\"," +
          "\"TRIP_DISTANCE_TOTAL\"," +
          "\"TRIP_DISTANCE_FERRY\"," +
          "\"TRIP_NAME\"," +
          "\"TRIP_COMMENT\"," +
          "\"TRIP_TYPE\"," +
          "\"DIM1\"," +
          "\"DIM2\"," +
          "\"DIM3\"," +
          "\"DIM4\"," +
          "\"DIM5\"," +
          "\"DIM6\"," +
          "\"DIM7\"," +
          "\"DIM8\"," +
          "\"DIM9\"," +
          "\"TRIP_ID\"," +
          "\"TRIP_LEG\"," +
          "\"TYPE\"," +
          "\"DIM_SPLIT\"," +
          "\"STATUS\"," +
          "\"REQUEST_ID\"" +
          ") SELECT " +
          "\"_id\"," +
          "\"TRANSACTION_ID\"," +
          "\"EMPLOYEE\"," +
          "\"AUTHORIZER\"," +
          "\"TRANSACTION_STATUS\"," +
          "\"PARENT_ID\"," +
          "\"REGNO\"," +
          "\"TRIP_VEHICLE_TYPE\"," +
          "\"TRIP_PASS\"," +
          "\"TRIP_ADDITIONS\"," +
          "\"TRIP_START_DATE\"," +
          "\"TRIP_START_TIME\"," +
          "\"TRIP_START_DESCRIPTION\"," +
          "\"TRIP_START_ODOMETER\"," +
          "\"TRIP_END_DATE\"," +
          "\"TRIP_END_TIME\"," +
          "\"TRIP_END_DESCRIPTION\"," +
          "\"TRIP_END_ODOMETER\"," +
          "\"TRIP_DISTANCE_TOTAL\"," +
          "\"TRIP_DISTANCE_FERRY\"," +
          "\"TRIP_NAME\"," +
          "\"TRIP_COMMENT\"," +
          "\"TRIP_TYPE\"," +
          "\"DIM1\"," +
          "\"DIM2\"," +
          "\"DIM3\"," +
          "\"DIM4\"," +
          "\"DIM5\"," +
          "\"DIM6\"," +
          "\"DIM7\"," +
          "\"DIM8\"," +
          "\"DIM9\"," +
          "\"TRIP_ID\"," +
          "\"TRIP_LEG\"," +
          "\"TYPE\"," +
          "\"DIM_SPLIT\"," +
          "\"STATUS\"," +
          "\"REQUEST_ID\"" +
          " FROM \"TRIP\";";
      // Plain CREATE TABLE without IF NOT EXISTS, so TRIP_COPY must not exist when this runs.
      // TRANSACTION_STATUS, TRIP_PASS, TRIP_ID and TRIP_LEG are NOT NULL with no default. An
      // existing TRIP row with NULL in one of them makes the copy fail.
      db.execSQL("CREATE TABLE \"TRIP_COPY\" (" +
          "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
          "\"TRANSACTION_ID\" TEXT," +
          "\"EMPLOYEE\" TEXT," +
          "\"AUTHORIZER\" TEXT," +
          "\"TRANSACTION_STATUS\" INTEGER NOT NULL ," +
          "\"PARENT_ID\" TEXT," +
          "\"REGNO\" TEXT," +
          "\"TRIP_VEHICLE_TYPE\" TEXT," +
          "\"TRIP_PASS\" INTEGER NOT NULL ," +
          "\"TRIP_ADDITIONS\" TEXT," +
          "\"TRIP_START_DATE\" INTEGER," +
          "\"TRIP_START_TIME\" INTEGER," +
          "\"TRIP_START_DESCRIPTION\" TEXT," +
          "\"TRIP_START_ODOMETER\" REAL," +
          "\"TRIP_END_DATE\" INTEGER," +
          "\"TRIP_END_TIME\" INTEGER," +
          "\"TRIP_END_DESCRIPTION\" TEXT," +
          "\"TRIP_END_ODOMETER\" REAL," +
          "\"TRIP_DISTANCE_TOTAL\" REAL," +
          "\"TRIP_DISTANCE_FERRY\" REAL," +
          "\"TRIP_NAME\" TEXT," +
          "\"TRIP_COMMENT\" TEXT," +
          "\"TRIP_TYPE\" TEXT," +
          "\"DIM1\" TEXT," +
          "\"DIM2\" TEXT," +
          "\"DIM3\" TEXT," +
          "\"DIM4\" TEXT," +
          "\"DIM5\" TEXT," +
          "\"DIM6\" TEXT," +
          "\"DIM7\" TEXT," +
          "\"DIM8\" TEXT," +
          "\"DIM9\" TEXT," +
          "\"TRIP_ID\" INTEGER NOT NULL ," +
          "\"TRIP_LEG\" INTEGER NOT NULL ," +
          "\"TYPE\" TEXT," +
          "\"DIM_SPLIT\" TEXT," +
          "\"STATUS\" TEXT," +
          "\"REQUEST_ID\" TEXT);");
      // The rows must be copied before the drop below, or they are lost. _id is copied explicitly,
      // so each row keeps its key.
      db.execSQL(insertTripString);
      // Must follow the copy and precede the rename, since the new table can only be named TRIP
      // once the old one is gone.
      db.execSQL("DROP TABLE \"TRIP\"");
      // After this, TRIP has exactly the schema declared above.
      db.execSQL("ALTER TABLE \"TRIP_COPY\" RENAME TO \"TRIP\"");
    }
  }

  private static class PartnerModulesMigration implements SchemaMigration {
    @Override
    public Integer getVersion() {
      return 41;
    }

    @Override
    public void migrate(Database db) {
      // Created only if absent, before the USER columns are checked. This step does not depend on
      // that order.
      PurposeDao.createTable(db, true);
      Cursor c = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(UserDao.Properties.EnableModuleInvoices.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleInvoices.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.EnableModulePartnerPage.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModulePartnerPage.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        // Nullable TEXT with no default, so existing users hold NULL.
        columnIndex = c.getColumnIndex(UserDao.Properties.PartnerMenuPay.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.PartnerMenuPay.columnName + " TEXT");
        }
      }
    }
  }

  private static class ReportInfoMigration implements SchemaMigration {
    @Override
    public Integer getVersion() {
      // This version is far below the others, and the classes in this file are not declared in
      // version order (36, 37 and 38 follow 39).
      return 10;
    }

    @Override
    public void migrate(Database db) {
      // The whole step is a single create-if-absent, so running it on a database that already has
      // the table changes nothing.
      ReportInfoDao.createTable(db, true);
    }
  }
}
