package com.ralrovio.android.model.database.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.DimensionDao;
import com.ralrovio.android.model.database.DimensionValueDao;
import com.ralrovio.android.model.database.InvoiceAccountDao;
import com.ralrovio.android.model.database.RegistrationCaptureDao;
import com.ralrovio.android.model.database.SysAccountDao;
import com.ralrovio.android.model.database.TransactionDao;
import com.ralrovio.android.model.database.TripDao;
import com.ralrovio.android.model.database.UserDao;
import com.ralrovio.android.model.database.UserSettingsDao;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Brings an existing database up to the current schema. Each nested migration declares the schema
 * version that introduced its change, and the sort in createMigrations decides the run order.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

	private static class TransactionBundleIdMigration implements SchemaMigration {
		@Override
		public void migrate(Database db) {
			// A LIMIT 0 query returns no rows, but the cursor still lists the table's columns.
			// That is enough to test whether a column exists.
			Cursor cursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);

			if (cursor != null) {
				// ALTER TABLE ADD COLUMN fails if the column already exists. This check makes the
				// migration safe to repeat, and safe on a table already created with the column.
				if (cursor.getColumnIndex(TransactionDao.Properties.BundleId.columnName) == -1) {
					db.execSQL("ALTER TABLE TRANSACTION_ENTITY " +
							"ADD COLUMN " + TransactionDao.Properties.BundleId.columnName + " TEXT");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 49;
		}
	}

	private static class ImageDataMigration implements SchemaMigration {
		@Override
		public void migrate(Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

			if (cursor != null) {
				if (cursor.getColumnIndex(UserDao.Properties.EnableImageData.columnName) == -1) {
					// SQLite only accepts a NOT NULL column in ADD COLUMN when it has a non-null
					// default. Existing rows get 0.
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnableImageData.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 46;
		}
	}

	private static class UnsupportedVersionMigration implements SchemaMigration {
		@Override
		public void migrate(Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

			if (cursor != null) {
				if (cursor.getColumnIndex(UserDao.Properties.UnsupportedVersion.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.UnsupportedVersion.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 38;
		}
	}

	private static class DistanceUnitMigration implements SchemaMigration {
		@Override
		public void migrate(Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

			if(cursor != null) {
				if (cursor.getColumnIndex(UserDao.Properties.DistanceUnit.columnName) == -1) {
					// Existing rows get "Km" as their distance unit.
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.DistanceUnit.columnName + " TEXT DEFAULT \"Km\"");
				}
			}
		}
		@Override
		public Integer getVersion() {
			return 37;
		}
	}

	/**
	 * Kept so that migrations which read the default shared preferences can be given a context.
	 */
	private final Context context;

	public DatabaseUpgradeHelper(final Context context, final String name) {
		super(context, name);

		this.context = context;
	}

	/**
	 * Builds a fresh list on every upgrade and returns it sorted by ascending version.
	 */
	private List<SchemaMigration> createMigrations() {
		final List<SchemaMigration> migrations = new ArrayList<>();
		migrations.add(new AddDimStyleColumns());
		migrations.add(new AddCaptureSystemAccountColumn());
		migrations.add(new AddTimeFromToColumns());
		migrations.add(new AddPictureIdentityColumns());
		migrations.add(new AddUseSystemAccountColumns());
		migrations.add(new AddEnableEditColumn());
		migrations.add(new AddPictureImageUrlColumn());
		migrations.add(new AddPdMandatoryColumn());
		migrations.add(new ReportInfoMigration());
		migrations.add(new AddMileageColumns());
		migrations.add(new RebuildCompanyTable());
		migrations.add(new AddTravelPayColumns());
		migrations.add(new AddRegistrationStatusColumns());
		migrations.add(new AddHomeEmsColumn());
		migrations.add(new AddForceDimColumns());
		migrations.add(new AddTransactionDimColumns());
		migrations.add(new AddMinLengthColumns());
		migrations.add(new AddDeclineReasonTable());
		migrations.add(new AddUseNumberColumns());
		migrations.add(new AddTravelManagementColumns());
		migrations.add(new CreateWidgetTables());
		migrations.add(new AddModuleAdvanceColumns());
		migrations.add(new RebuildTablesMigration());
		migrations.add(new ReloadTravelTablesMigration());
		migrations.add(new SysAccountIdUpgrade());
		migrations.add(new FileTypeUpgrade());
		migrations.add(new SingleFlagsCarUpgrade());
		migrations.add(new EmployeeIdUpgrade(context));
		migrations.add(new DimSplitColumnUpgrade());
		migrations.add(new UserAppVersionUpgrade());
		migrations.add(new WidgetTimeTableReset());
		migrations.add(new ReportInfoTimeFrameUpgrade());
		migrations.add(new OooAndCountryIsoUpgrade());
		migrations.add(new UserSettingsPreferenceUpgrade(context));
		migrations.add(new ReportsModuleMigration());
		migrations.add(new DistanceUnitMigration());
		migrations.add(new UnsupportedVersionMigration());
		migrations.add(new ApproverFieldsMigration());
		migrations.add(new TripTableRebuildMigration());
		migrations.add(new PurposeUserMigration());
		migrations.add(new UserFavoriteColumnsMigration());
		migrations.add(new FavoriteMigration(context));
		migrations.add(new RegistrationCaptureMigration(context));
		migrations.add(new FavoriteCategoryMigration(context));
		migrations.add(new ImageDataMigration());
		migrations.add(new UserProfileMigration());
		migrations.add(new WeeklyTimeReportMigration());
		migrations.add(new TransactionBundleIdMigration());
		migrations.add(new CostTypeDimensionMigration());
		migrations.add(new UserSettingsRestrictedLevelMigration(context));
		migrations.add(new UserPasscodeMigration());
		migrations.add(new TransactionRecreateMigration());
		migrations.add(new TripPermissionMigration());
		migrations.add(new UserPoolCarsMigration());
		migrations.add(new SysAccountPolicyViolationMigration());
		migrations.add(new DimensionImsMigration());
		migrations.add(new UserWorkHomeMigration());
		migrations.add(new TripVehicleNameMigration());
		migrations.add(new TripPicturesIdMigration());

		// The order of the add calls does not matter, because this sort decides the run order.
		// DistanceUnitMigration (37) always runs before UnsupportedVersionMigration (38).
		Collections.sort(migrations, new Comparator<SchemaMigration>() {
			@Override
			public int compare(final SchemaMigration schemaMigration1, final SchemaMigration schemaMigration2) {
				// getVersion must not return null, or compareTo throws. Collections.sort is
				// stable, so two migrations with the same version keep their order from the list
				// above.
				return schemaMigration1.getVersion().compareTo(schemaMigration2.getVersion());
			}
		});

		return migrations;
	}

	/**
	 * Runs every migration whose version is above the installed schema version, lowest version
	 * first. For example, with oldVersion 55 only the migrations for 56 through 60 run. newVersion
	 * is not consulted, so a migration with a version above the target would still run.
	 */
	@Override
	public void onUpgrade(final Database db, final int oldVersion, final int newVersion) {
		// The message always names version 60, whatever newVersion is.
		Log.d("DatabaseUpgradeHelper", "Upgrading tables for schema version 60");

		final List<SchemaMigration> migrations = createMigrations();

		// run only the migrations newer than the installed schema version
		for (SchemaMigration migration : migrations) {
			// A migration whose version equals oldVersion is skipped, because that schema already
			// contains its change.
			if (oldVersion < migration.getVersion()) {
				migration.migrate(db);
			}
		}
	}

	/**
	 * Adds one column to TRIP and one to SYS_ACCOUNT. Each column is checked separately, so a
	 * partly applied earlier run finishes cleanly.
	 */
	private static class TripPicturesIdMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(TripDao.Properties.PicturesId.columnName) == -1) {
					// Existing trips get -1 in this column rather than 0.
					db.execSQL("ALTER TABLE TRIP " +
							"ADD COLUMN " + TripDao.Properties.PicturesId.columnName + " INTEGER NOT NULL DEFAULT -1");
				}
			}

			// This table is checked with a fresh query, because the cursor from TRIP only lists
			// TRIP's columns.
			cursor = db.rawQuery("SELECT * FROM SYS_ACCOUNT LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(SysAccountDao.Properties.AttachReq.columnName) == -1) {
					db.execSQL("ALTER TABLE SYS_ACCOUNT " +
							"ADD COLUMN " + SysAccountDao.Properties.AttachReq.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 60;
		}
	}

	private static class TripVehicleNameMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(TripDao.Properties.TripVehicleName.columnName) == -1) {
					db.execSQL("ALTER TABLE TRIP " +
							"ADD COLUMN " + TripDao.Properties.TripVehicleName.columnName + " TEXT");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 59;
		}
	}

	private static class UserWorkHomeMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			// Each column below is tested against this single cursor. The cursor reflects the
			// table before any of these ALTERs, which is fine because each one adds a different
			// column.
			Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(UserDao.Properties.EnableWorkHome.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnableWorkHome.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
				if (cursor.getColumnIndex(UserDao.Properties.EnablePDLinesLite.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnablePDLinesLite.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
				if (cursor.getColumnIndex(UserDao.Properties.EnablePasscodeFaceTouchId.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnablePasscodeFaceTouchId.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
			}

			cursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(TransactionDao.Properties.Type.columnName) == -1) {
					db.execSQL("ALTER TABLE TRANSACTION_ENTITY " +
							"ADD COLUMN " + TransactionDao.Properties.Type.columnName + " TEXT");
				}
			}

			cursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(TripDao.Properties.TripDurationTotal.columnName) == -1) {
					db.execSQL("ALTER TABLE TRIP " +
							"ADD COLUMN " + TripDao.Properties.TripDurationTotal.columnName + " REAL");
				}
				if (cursor.getColumnIndex(TripDao.Properties.StartTimestamp.columnName) == -1) {
					db.execSQL("ALTER TABLE TRIP " +
							"ADD COLUMN " + TripDao.Properties.StartTimestamp.columnName + " INTEGER");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 58;
		}
	}

	private static class DimensionImsMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM DIMENSION LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(DimensionDao.Properties.EditableIms.columnName) == -1) {
					db.execSQL("ALTER TABLE DIMENSION " +
							"ADD COLUMN " + DimensionDao.Properties.EditableIms.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
				if (cursor.getColumnIndex(DimensionDao.Properties.VisibleIms.columnName) == -1) {
					db.execSQL("ALTER TABLE DIMENSION " +
							"ADD COLUMN " + DimensionDao.Properties.VisibleIms.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 57;
		}
	}

	private static class SysAccountPolicyViolationMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM SYS_ACCOUNT LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(SysAccountDao.Properties.PolicyUnitViolationText.columnName) == -1) {
					db.execSQL("ALTER TABLE SYS_ACCOUNT " +
							"ADD COLUMN " + SysAccountDao.Properties.PolicyUnitViolationText.columnName + " TEXT");
				}
			}

			cursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(TripDao.Properties.Violation.columnName) == -1) {
					db.execSQL("ALTER TABLE TRIP " +
							"ADD COLUMN " + TripDao.Properties.Violation.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
				if (cursor.getColumnIndex(TripDao.Properties.ViolationExpl.columnName) == -1) {
					db.execSQL("ALTER TABLE TRIP " +
							"ADD COLUMN " + TripDao.Properties.ViolationExpl.columnName + " TEXT");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 56;
		}
	}

	private static class UserPoolCarsMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(UserDao.Properties.EnablePoolCars.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnablePoolCars.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
				if (cursor.getColumnIndex(UserDao.Properties.PoolCarsDim.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.PoolCarsDim.columnName + " TEXT");
				}
				if (cursor.getColumnIndex(UserDao.Properties.Dim99Default.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.Dim99Default.columnName + " TEXT");
				}
				if (cursor.getColumnIndex(UserDao.Properties.EnableVatOcr.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnableVatOcr.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
				if (cursor.getColumnIndex(UserDao.Properties.EnableImsAccounting.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnableImsAccounting.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
			}

			// DIMENSION_VALUE is queried again later in this method. The second query sees the
			// Odometer column if it was just added, and the check there is for a different column.
			cursor = db.rawQuery("SELECT * FROM DIMENSION_VALUE LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(DimensionValueDao.Properties.Odometer.columnName) == -1) {
					db.execSQL("ALTER TABLE DIMENSION_VALUE " +
							"ADD COLUMN " + DimensionValueDao.Properties.Odometer.columnName + " REAL");
				}
			}

			cursor = db.rawQuery("SELECT * FROM REGISTRATION_CAPTURE LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(RegistrationCaptureDao.Properties.Vat.columnName) == -1) {
					db.execSQL("ALTER TABLE REGISTRATION_CAPTURE " +
							"ADD COLUMN " + RegistrationCaptureDao.Properties.Vat.columnName + " REAL");
				}
				if (cursor.getColumnIndex(RegistrationCaptureDao.Properties.VatOcr.columnName) == -1) {
					db.execSQL("ALTER TABLE REGISTRATION_CAPTURE " +
							"ADD COLUMN " + RegistrationCaptureDao.Properties.VatOcr.columnName + " REAL");
				}
			}

			// The true flag adds IF NOT EXISTS, so running this again does not fail on an existing
			// table.
			InvoiceAccountDao.createTable(db, true);

			cursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(TripDao.Properties.TripDistanceCalc.columnName) == -1) {
					db.execSQL("ALTER TABLE TRIP " +
							"ADD COLUMN " + TripDao.Properties.TripDistanceCalc.columnName + " REAL");
				}
			}

			cursor = db.rawQuery("SELECT * FROM DIMENSION_VALUE LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(DimensionValueDao.Properties.RestrictedToImsAccounts.columnName) == -1) {
					db.execSQL("ALTER TABLE DIMENSION_VALUE " +
							"ADD COLUMN " + DimensionValueDao.Properties.RestrictedToImsAccounts.columnName + " TEXT");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 55;
		}
	}

	private static class TripPermissionMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(TripDao.Properties.Permission.columnName) == -1) {
					db.execSQL("ALTER TABLE TRIP " +
							"ADD COLUMN " + TripDao.Properties.Permission.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 54;
		}
	}

	/**
	 * Version 53 replaces the table outright, so a later column migration such as
	 * TransactionBundleIdMigration (49) runs earlier and its column ends up whatever the recreated
	 * schema defines.
	 */
	private static class TransactionRecreateMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			// Every row in TRANSACTION_ENTITY is discarded here. The table is rebuilt empty with
			// the current generated schema, not altered in place.
			TransactionDao.dropTable(db, true);
			TransactionDao.createTable(db, true);
		}

		@Override
		public Integer getVersion() {
			return 53;
		}
	}

	private static class UserPasscodeMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(UserDao.Properties.EnablePasscode.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnablePasscode.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
				if (cursor.getColumnIndex(UserDao.Properties.UseSpecialText.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.UseSpecialText.columnName + " TEXT");
				}
				if (cursor.getColumnIndex(UserDao.Properties.UseSpecialValue.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.UseSpecialValue.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
				if (cursor.getColumnIndex(UserDao.Properties.PrivacyPolicy.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.PrivacyPolicy.columnName + " TEXT");
				}
				if (cursor.getColumnIndex(UserDao.Properties.TermsConditions.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.TermsConditions.columnName + " TEXT");
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 52;
		}
	}

	/*
		adds user settings columns and copies the restricted accounts level
		from the default preferences into each user's settings row
	 */
	private static class UserSettingsRestrictedLevelMigration implements SchemaMigration {

		private Context context;

		UserSettingsRestrictedLevelMigration(final Context context) {
			this.context = context;
		}

		// settings rows without an employee id belong to users without one
		private WhereCondition employeeIdCondition(final String employeeId) {
			if (TextUtils.isEmpty(employeeId)) {
				return UserSettingsDao.Properties.EmployeeId.isNull();
			}
			return UserSettingsDao.Properties.EmployeeId.eq(employeeId);
		}

		@Override
		public void migrate(final Database db) {
			// The columns must exist before the DAO session below touches USER_SETTINGS, because
			// the generated DAO statements name every mapped column.
			Cursor cursor = db.rawQuery("SELECT * FROM USER_SETTINGS LIMIT 0", null);
			if (cursor.getColumnIndex(UserSettingsDao.Properties.WtrGroupType.columnName) == -1) {
				db.execSQL("ALTER TABLE USER_SETTINGS " +
						"ADD COLUMN " + UserSettingsDao.Properties.WtrGroupType.columnName + " TEXT DEFAULT \"CATEGORY\"");
			}
			if (cursor.getColumnIndex(UserSettingsDao.Properties.RestrictedToAccountsLevel.columnName) == -1) {
				db.execSQL("ALTER TABLE USER_SETTINGS " +
						"ADD COLUMN " + UserSettingsDao.Properties.RestrictedToAccountsLevel.columnName + " TEXT");
			}

			// The rows are read and written through DAOs rather than raw SQL, so the copied value
			// is stored through the generated mapping.
			final DaoSession daoSet = new DaoMaster(db).newSession();
			final List<User> users = daoSet.getUserDao().loadAll();
			final AbstractDao userSettingsDao = daoSet.getUserSettingsDao();

			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

			for (User user : users) {
				// The preference key ends with the employee id when filtered dimensions are
				// enabled (flag 1), otherwise with the home EMS. A missing preference yields an
				// empty string, and that empty string is still written to the settings row.
				final String restrictedLevel = pref.getString("restricted_to_acc_level_comp_"
						+ (user.getEnableFilteredDim() == 1 ? user.getEmployeeId() : user.getHomeEms()), "");

				final QueryBuilder builder = userSettingsDao.queryBuilder();
				// An empty or null employee id matches rows whose employee id is NULL, not rows
				// holding an empty string.
				builder.where(employeeIdCondition(user.getEmployeeId()));
				// Only the first matching settings row is updated. Any further rows for the same
				// employee id keep their old level.
				final UserSettings settings = (UserSettings) builder.limit(1).unique();

				// A user without a settings row is skipped, and no row is created for them.
				if (settings != null) {
					settings.setRestrictedToAccountsLevel(restrictedLevel);
					userSettingsDao.save(settings);
				}
			}
		}

		@Override
		public Integer getVersion() {
			return 51;
		}
	}
}
