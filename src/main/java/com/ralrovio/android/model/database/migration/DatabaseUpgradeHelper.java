/*
 * Brings an older local SQLite database, kept through greenDAO, up to schema version 60 by running
 * numbered upgrade steps. createMigrations builds one SchemaMigration object for each version from
 * 2 to 60 and sorts them by getVersion, and onUpgrade runs, in ascending order, every step whose
 * number is above the stored version. Most steps add columns or create tables. Later steps first
 * read a table's column list through an empty SELECT so they add only what is missing, and some
 * rebuild a table by buffering or copying its rows, dropping it and recreating it. A few steps
 * move values between the default shared preferences and the database for the logged-in user, and
 * each step relies on the columns the earlier steps left behind.
 */
package com.ralrovio.android.model.database.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import com.ralrovio.android.model.database.ApproverDao;
import com.ralrovio.android.model.database.Base64PictureDao;
import com.ralrovio.android.model.database.CarDao;
import com.ralrovio.android.model.database.CategoryDao;
import com.ralrovio.android.model.database.CompanyDao;
import com.ralrovio.android.model.database.CostTypeDao;
import com.ralrovio.android.model.database.CountryDao;
import com.ralrovio.android.model.database.CurrencyDao;
import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.DeclineReasonDao;
import com.ralrovio.android.model.database.DemoSolutionDao;
import com.ralrovio.android.model.database.DimensionDao;
import com.ralrovio.android.model.database.DimensionValueDao;
import com.ralrovio.android.model.database.ExtraHoursDao;
import com.ralrovio.android.model.database.FavoriteCategoryDao;
import com.ralrovio.android.model.database.FavoriteDao;
import com.ralrovio.android.model.database.ImageLinkDao;
import com.ralrovio.android.model.database.InvoiceAccountDao;
import com.ralrovio.android.model.database.MemberDao;
import com.ralrovio.android.model.database.PerDiemDao;
import com.ralrovio.android.model.database.PerDiemDayTripDao;
import com.ralrovio.android.model.database.PurposeDao;
import com.ralrovio.android.model.database.RegistrationCaptureDao;
import com.ralrovio.android.model.database.RegistrationExpenseReportDao;
import com.ralrovio.android.model.database.RegistrationPerDiemDao;
import com.ralrovio.android.model.database.RegistrationTimeDao;
import com.ralrovio.android.model.database.RegistrationUnitDao;
import com.ralrovio.android.model.database.ReportInfoDao;
import com.ralrovio.android.model.database.SecretaryUserDao;
import com.ralrovio.android.model.database.SysAccountDao;
import com.ralrovio.android.model.database.TabBarActionEntityDao;
import com.ralrovio.android.model.database.TimeMonthDao;
import com.ralrovio.android.model.database.TransactionDao;
import com.ralrovio.android.model.database.TransactionEntryDao;
import com.ralrovio.android.model.database.TripDao;
import com.ralrovio.android.model.database.UnitTypeDao;
import com.ralrovio.android.model.database.UserDao;
import com.ralrovio.android.model.database.UserSettingsDao;
import com.ralrovio.android.model.database.WidgetCompanyDao;
import com.ralrovio.android.model.database.WidgetEntityDao;
import com.ralrovio.android.model.database.WidgetMyActionModuleDao;
import com.ralrovio.android.model.database.WidgetNotExportedRowDao;
import com.ralrovio.android.model.network.SettingRequestType;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.UserSettings;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.UnitType;
import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.capture.Currency;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;
import com.ralrovio.android.model.objects.dashboard.WidgetEntity;
import com.ralrovio.android.model.objects.dashboard.WidgetState;
import com.ralrovio.android.model.objects.dashboard.WidgetType;
import com.ralrovio.android.model.objects.favorite.Favorite;
import com.ralrovio.android.model.objects.favorite.FavoriteType;
import com.ralrovio.android.model.objects.mileage.Car;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.PerDiem;
import com.ralrovio.android.model.objects.perdiem.PerDiemDayTrip;
import com.ralrovio.android.model.objects.time.Category;
import com.ralrovio.android.model.objects.time.FavoriteCategory;
import com.ralrovio.android.model.objects.time.FavoriteCategoryType;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * Open helper that upgrades an older database file to the current schema. It keeps only the
 * context; all schema work is done by the nested SchemaMigration classes, each of which names one
 * version number and changes the database handed to it. onUpgrade asks createMigrations for the
 * full list and runs the steps above the stored version, so adding a step means writing a class
 * here and adding it to that list.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

	/**
	 * Step 49 gives TRANSACTION_ENTITY a nullable text bundle id column when it lacks one, and
	 * rows already there read NULL in it. An upgrade that starts below 53 also runs step 53, which
	 * drops and recreates this whole table, so rows kept here do not outlast such an upgrade.
	 */
	private static class TransactionBundleIdMigration implements SchemaMigration {
		@Override
		public void migrate(Database db) {
			// A LIMIT 0 query returns no rows, yet its cursor still names every current column of
			// the table. This and later steps use it to inspect the schema without reading any
			// data.
			Cursor cursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);

			if (cursor != null) {
				// getColumnIndex returns -1 for a name the cursor lacks. Adding the column only in
				// that case lets the step meet a table that already has it, because SQLite rejects
				// ADD COLUMN for a name that is already present.
				if (cursor.getColumnIndex(TransactionDao.Properties.BundleId.columnName) == -1) {
					db.execSQL("ALTER TABLE TRANSACTION_ENTITY " +
							"ADD COLUMN " + TransactionDao.Properties.BundleId.columnName + " TEXT");
				}
			}
		}

		@Override
		public Integer getVersion() {
			// onUpgrade runs this step only when the stored version is 48 or lower.
			return 49;
		}
	}

	/**
	 * Step 46 adds the USER image data flag as a NOT NULL integer. SQLite accepts a NOT NULL
	 * column on a table that may hold rows only when a non-null default is given, so the DEFAULT 0
	 * is required and every existing user reads 0.
	 */
	private static class ImageDataMigration implements SchemaMigration {
		@Override
		public void migrate(Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

			if (cursor != null) {
				if (cursor.getColumnIndex(UserDao.Properties.EnableImageData.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnableImageData.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
			}
		}

		@Override
		public Integer getVersion() {
			// Runs only for databases stored at version 45 or lower.
			return 46;
		}
	}

	/**
	 * Step 38 adds the USER unsupported-version flag, also NOT NULL with default 0, so every
	 * existing user reads 0.
	 */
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

	/**
	 * Step 37 adds the USER distance unit as text, and its default makes every existing user read
	 * Km.
	 */
	private static class DistanceUnitMigration implements SchemaMigration {
		@Override
		public void migrate(Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

			if(cursor != null) {
				if (cursor.getColumnIndex(UserDao.Properties.DistanceUnit.columnName) == -1) {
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
	 * Kept for the steps that read or write the default shared preferences; createMigrations hands
	 * it to them when it builds the list.
	 */
	private final Context context;

	/**
	 * name is passed to the greenDAO open helper as the database name. Construction does no schema
	 * work; onUpgrade runs only when the database is opened with a stored version lower than the
	 * helper's.
	 */
	public DatabaseUpgradeHelper(final Context context, final String name) {
		super(context, name);

		this.context = context;
	}

	/**
	 * Builds a new list of every step on each call, one object per version from 2 to 60, and
	 * returns it sorted by version. The steps that need shared preferences receive this helper's
	 * context here.
	 */
	private List<SchemaMigration> createMigrations() {
		final List<SchemaMigration> migrations = new ArrayList<>();
		// The add order here follows the versions, but the sort below is what fixes the run order.
		// A new step can therefore be inserted anywhere in this list, as long as its getVersion
		// number is right.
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
		// This step and the ones numbered 35, 43, 44, 45 and 51 take the context because they copy
		// values from, or into, the default shared preferences.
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
		migrations.add(new PartnerModulesMigration());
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
		// Step 60 is the highest number in the list and matches the version in onUpgrade's log
		// message; a new step needs a higher number.
		migrations.add(new TripPicturesIdMigration());

		// Sorts ascending by getVersion. Collections.sort is stable, so two steps sharing a number
		// would keep their add order; as written, every step has its own number.
		Collections.sort(migrations, new Comparator<SchemaMigration>() {
			@Override
			public int compare(final SchemaMigration schemaMigration1, final SchemaMigration schemaMigration2) {
				// Integer.compareTo unboxes both values, so a step whose getVersion returned null
				// would make this sort throw.
				return schemaMigration1.getVersion().compareTo(schemaMigration2.getVersion());
			}
		});

		return migrations;
	}

	/**
	 * Runs, in ascending version order, every step whose number is strictly greater than
	 * oldVersion; newVersion is not read. Example: a database stored at version 45 runs steps 46
	 * to 60, fifteen in all, while one stored at 60 runs none. Each step sees the schema the
	 * earlier steps produced, and an exception from one step leaves the later steps unrun.
	 */
	@Override
	public void onUpgrade(final Database db, final int oldVersion, final int newVersion) {
		Log.d("DatabaseUpgradeHelper", "Upgrading tables for schema version 60");

		final List<SchemaMigration> migrations = createMigrations();

		// run only the migrations newer than the installed schema version
		for (SchemaMigration migration : migrations) {
			if (oldVersion < migration.getVersion()) {
				migration.migrate(db);
			}
		}
	}

	/**
	 * Step 60 adds a TRIP pictures id defaulting to -1 and a SYS_ACCOUNT attachment requirement
	 * defaulting to 0, each only when the column is missing. Existing trips therefore read -1
	 * there, not 0.
	 */
	private static class TripPicturesIdMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(TripDao.Properties.PicturesId.columnName) == -1) {
					db.execSQL("ALTER TABLE TRIP " +
							"ADD COLUMN " + TripDao.Properties.PicturesId.columnName + " INTEGER NOT NULL DEFAULT -1");
				}
			}

			// The variable is reused for the second table. Each rawQuery call returns a separate
			// cursor that describes only the table it selects from.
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
			// Runs only for databases stored at version 59 or lower.
			return 60;
		}
	}

	/**
	 * Step 59 adds a nullable text vehicle name column to TRIP when it is missing.
	 */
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

	/**
	 * Step 58 adds three USER flags that default to 0 and a nullable text type column on
	 * TRANSACTION_ENTITY. It also adds two TRIP columns, a REAL total duration and an INTEGER
	 * start timestamp, both left NULL on existing trips.
	 */
	private static class UserWorkHomeMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(UserDao.Properties.EnableWorkHome.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnableWorkHome.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
				// Each test reads the column list captured before this step's first ALTER. That
				// list stays valid because every test asks about a different column.
				if (cursor.getColumnIndex(UserDao.Properties.EnablePDLinesLite.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnablePDLinesLite.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
				if (cursor.getColumnIndex(UserDao.Properties.EnablePasscodeFaceTouchId.columnName) == -1) {
					db.execSQL("ALTER TABLE USER " +
							"ADD COLUMN " + UserDao.Properties.EnablePasscodeFaceTouchId.columnName + " INTEGER NOT NULL DEFAULT 0");
				}
			}

			// The TRANSACTION_ENTITY type column is text and stays NULL on existing transactions.
			cursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(TransactionDao.Properties.Type.columnName) == -1) {
					db.execSQL("ALTER TABLE TRANSACTION_ENTITY " +
							"ADD COLUMN " + TransactionDao.Properties.Type.columnName + " TEXT");
				}
			}

			// The TRIP checks use a fresh cursor because the earlier ones describe other tables.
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

	/**
	 * Step 57 adds two DIMENSION flags, for editable and visible, each NOT NULL with default 0,
	 * when they are missing.
	 */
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

	/**
	 * Step 56 adds the policy violation text to SYS_ACCOUNT. On TRIP it adds a violation flag
	 * defaulting to 0 and a nullable explanation text.
	 */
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

	/**
	 * Step 55 works on five tables. It adds five USER columns, two DIMENSION_VALUE columns, two
	 * REGISTRATION_CAPTURE VAT columns and one TRIP column, and creates the invoice account table.
	 * Each column is added only when missing, so the step can meet tables that already have some
	 * of them.
	 */
	private static class UserPoolCarsMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
			if (cursor != null) {
				// The USER flags here default to 0, while the pool cars dimension and the Dim99
				// default are nullable text.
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

			// The odometer column is a nullable REAL, so existing dimension values read NULL
			// there.
			cursor = db.rawQuery("SELECT * FROM DIMENSION_VALUE LIMIT 0", null);
			if (cursor != null) {
				if (cursor.getColumnIndex(DimensionValueDao.Properties.Odometer.columnName) == -1) {
					db.execSQL("ALTER TABLE DIMENSION_VALUE " +
							"ADD COLUMN " + DimensionValueDao.Properties.Odometer.columnName + " REAL");
				}
			}

			// Both REGISTRATION_CAPTURE VAT columns are nullable REAL.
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

			// Passing true makes the create use IF NOT EXISTS, so an existing invoice account
			// table and its rows are left untouched.
			InvoiceAccountDao.createTable(db, true);

			cursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
			if (cursor != null) {
				// The calculated trip distance is a nullable REAL.
				if (cursor.getColumnIndex(TripDao.Properties.TripDistanceCalc.columnName) == -1) {
					db.execSQL("ALTER TABLE TRIP " +
							"ADD COLUMN " + TripDao.Properties.TripDistanceCalc.columnName + " REAL");
				}
			}

			cursor = db.rawQuery("SELECT * FROM DIMENSION_VALUE LIMIT 0", null);
			if (cursor != null) {
				// DIMENSION_VALUE is described again by a new cursor. The restricted IMS accounts
				// column is nullable text on existing rows.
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

	/**
	 * Step 54 adds a TRIP permission flag, NOT NULL with default 0, when it is missing.
	 */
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
	 * Step 53 drops TRANSACTION_ENTITY and creates it again from the DAO definition without
	 * copying anything. Every stored transaction row is discarded, and the new table holds the
	 * DAO's current column set.
	 */
	private static class TransactionRecreateMigration implements SchemaMigration {
		@Override
		public void migrate(final Database db) {
			// Passing true makes the drop use IF EXISTS, so the step also works when the table is
			// absent; the create likewise uses IF NOT EXISTS.
			TransactionDao.dropTable(db, true);
			TransactionDao.createTable(db, true);
		}

		@Override
		public Integer getVersion() {
			// Runs only for databases stored at version 52 or lower.
			return 53;
		}
	}

	/**
	 * Step 52 adds to USER a passcode flag and a special-value flag, both NOT NULL with default 0,
	 * plus three nullable text columns.
	 */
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

		/**
		 * Context used only to open the default shared preferences in migrate.
		 */
		private Context context;

		UserSettingsRestrictedLevelMigration(final Context context) {
			this.context = context;
		}

		// settings rows without an employee id belong to users without one
		private WhereCondition employeeIdCondition(final String employeeId) {
			// TextUtils.isEmpty treats null and the empty string alike. Both therefore select
			// settings rows whose EMPLOYEE_ID is NULL, never rows that store an empty string.
			if (TextUtils.isEmpty(employeeId)) {
				return UserSettingsDao.Properties.EmployeeId.isNull();
			}
			return UserSettingsDao.Properties.EmployeeId.eq(employeeId);
		}

		/**
		 * Step 51 first adds two USER_SETTINGS columns. Then, for every USER row, it copies one
		 * preference value into that user's settings row. Users and settings are read and written
		 * through a greenDAO session, so both tables need the columns their DAOs expect.
		 */
		@Override
		public void migrate(final Database db) {
			Cursor cursor = db.rawQuery("SELECT * FROM USER_SETTINGS LIMIT 0", null);
			// Existing settings rows read CATEGORY as their group type. The accounts level starts
			// NULL and is filled by the loop below.
			if (cursor.getColumnIndex(UserSettingsDao.Properties.WtrGroupType.columnName) == -1) {
				db.execSQL("ALTER TABLE USER_SETTINGS " +
						"ADD COLUMN " + UserSettingsDao.Properties.WtrGroupType.columnName + " TEXT DEFAULT \"CATEGORY\"");
			}
			if (cursor.getColumnIndex(UserSettingsDao.Properties.RestrictedToAccountsLevel.columnName) == -1) {
				db.execSQL("ALTER TABLE USER_SETTINGS " +
						"ADD COLUMN " + UserSettingsDao.Properties.RestrictedToAccountsLevel.columnName + " TEXT");
			}

			// The session is built over the same database object, so its reads see the columns
			// just added.
			final DaoSession daoSet = new DaoMaster(db).newSession();
			// loadAll reads every USER row, so the loop runs once per stored user. An empty USER
			// table leaves all settings rows as they are.
			final List<User> users = daoSet.getUserDao().loadAll();
			final AbstractDao userSettingsDao = daoSet.getUserSettingsDao();

			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

			for (User user : users) {
				// The key suffix is the employee id when the user's filtered-dim flag is 1, and
				// the home EMS value otherwise. Example: flag 1 and employee id E7 read the key
				// restricted_to_acc_level_comp_E7, and a null suffix is appended as the text null.
				// A missing key yields an empty string, which is then stored.
				final String restrictedLevel = pref.getString("restricted_to_acc_level_comp_"
						+ (user.getEnableFilteredDim() == 1 ? user.getEmployeeId() : user.getHomeEms()), "");

				// The settings row is found by employee id through employeeIdCondition. limit(1)
				// keeps unique from throwing when several rows match, and a user with no settings
				// row gets nothing written.
				final QueryBuilder builder = userSettingsDao.queryBuilder();
				builder.where(employeeIdCondition(user.getEmployeeId()));
				final UserSettings settings = (UserSettings) builder.limit(1).unique();

				if (settings != null) {
					settings.setRestrictedToAccountsLevel(restrictedLevel);
					// save updates the loaded row because the row already carries its key; only
					// the accounts level changes.
					userSettingsDao.save(settings);
				}
			}
		}

		@Override
		public Integer getVersion() {
			// Runs only for databases stored at version 50 or lower.
			return 51;
		}
	}

    /**
     * Step 45 adds three TRANSACTION_ENTITY columns and two REGISTRATION_TIME columns, creates the
     * favorite category table, and copies the logged-in user's favorite categories into it. The
     * copy needs the logged-in flag and employee id from the default preferences; without them
     * only the schema changes run.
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
         * A null or empty path selects categories whose FILE_PATH is NULL; any other path selects
         * categories with exactly that path.
         */
        private WhereCondition filePathCondition(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return CategoryDao.Properties.FilePath.isNull();
            }

            return CategoryDao.Properties.FilePath.eq(filePath);
        }

        @Override
        public void migrate(Database db) {
            Cursor cursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);

            // The approver column defaults to an empty string, not NULL, on existing transactions.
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

            // Created before the copy so the inserts below have a table; IF NOT EXISTS keeps an
            // existing table and its rows.
            FavoriteCategoryDao.createTable(db, true);

            // These are the same logged-in keys that steps 35, 43 and 44 read.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            final boolean isLoggedIn = sharedPreferences.getBoolean("user_logged_in", false);
            final String userEmployeeId = sharedPreferences.getString("logged_in_user", null);

            // Both conditions must hold: the flag is set and the employee id is non-empty.
            if (isLoggedIn && !TextUtils.isEmpty(userEmployeeId)) {
                // The employee id is bound as a parameter, so its text never becomes part of the
                // SQL.
                Cursor userCursor = db.rawQuery("SELECT * FROM USER WHERE "
                        + UserDao.Properties.EmployeeId.columnName + " = ?", new String[]{userEmployeeId});

                String filePath = null;

                // When no USER row has that employee id, filePath stays null and the filter below
                // matches only categories whose FILE_PATH is NULL.
                if (userCursor != null && userCursor.moveToFirst()) {
                    filePath = userCursor.getString(userCursor.getColumnIndex(UserDao.Properties.HomeEms.columnName));
                }

                List<FavoriteCategory> favoriteCategoryList = new ArrayList<>();
                DaoMaster daoMaster = new DaoMaster(db);
                DaoSession session = daoMaster.newSession();
                QueryBuilder<Category> qb = session.getCategoryDao().queryBuilder();
                // The two conditions are joined with AND. They select categories marked as
                // favorite that belong to the logged-in user's home EMS path.
                qb.where(CategoryDao.Properties.Favorite.eq(true), filePathCondition(filePath));

                for (Category c : qb.list()) {
                    // Each match becomes a DEFAULT-type favorite category that holds the category
                    // key and name and is owned by the logged-in employee id.
                    FavoriteCategory fCat = new FavoriteCategory();
                    fCat.setCategoryKey(c.getKey());
                    fCat.setFavoriteName(c.getName());
                    fCat.setEmployeeId(userEmployeeId);
                    fCat.setFavoriteCategoryType(FavoriteCategoryType.DEFAULT);
                    favoriteCategoryList.add(fCat);
                }

                // insertOrReplaceInTx writes the whole list in one transaction and replaces any
                // row that has the same key; an empty list writes nothing.
                session.getFavoriteCategoryDao().insertOrReplaceInTx(favoriteCategoryList);
            }

            // REGISTRATION_TIME gets the same favorite type and name columns as
            // TRANSACTION_ENTITY, both nullable text.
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
     * Step 47 adds eight profile columns to USER, a working hours column to USER_SETTINGS, a
     * picture name to BASE64_PICTURE and two TRIP columns, and creates the image link table. Each
     * column is added only when missing.
     */
    private static class UserProfileMigration implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor userCursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

            // Ngo is a NOT NULL flag defaulting to 0. The other USER profile columns are nullable
            // text, except work home, which is a nullable REAL.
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

            // Working hours is a nullable REAL on USER_SETTINGS.
            Cursor userSettingsCursor = db.rawQuery("SELECT * FROM USER_SETTINGS"
                    + " LIMIT 0", null);

            if (userSettingsCursor != null && userSettingsCursor.getColumnIndex(UserSettingsDao.Properties.WorkingHours
                    .columnName) == -1) {
                String sql = "ALTER TABLE USER_SETTINGS ADD COLUMN "
                        + UserSettingsDao.Properties.WorkingHours.columnName + " REAL";
                db.execSQL(sql);
            }

            // The picture name is nullable text on BASE64_PICTURE.
            Cursor picturesCursor = db.rawQuery("SELECT * FROM BASE64_PICTURE LIMIT 0", null);
            if (picturesCursor != null && picturesCursor.getColumnIndex(
                    Base64PictureDao.Properties.PictureName.columnName) == -1) {
                String sql = "ALTER TABLE BASE64_PICTURE ADD COLUMN "
                        + Base64PictureDao.Properties.PictureName.columnName + " TEXT";

                db.execSQL(sql);
            }

            // IF NOT EXISTS create, so an existing image link table is kept.
            ImageLinkDao.createTable(db, true);

            Cursor tripCursor = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);

            // Round trip defaults to 0 on existing trips, while the home distance is a nullable
            // REAL.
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
            // Runs only for databases stored at version 46 or lower.
            return 47;
        }
    }

    /**
     * Step 48 drops two tables with their rows and adds a status and an hours column for each
     * weekday, plus a receipt path, to USER. It also adds an hours amount to TRANSACTION_ENTITY
     * and creates the member table.
     */
    private static class WeeklyTimeReportMigration implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // IF EXISTS lets these drops pass on databases that never had the tables.
            String sql = "DROP TABLE IF EXISTS \"QUICK_REPORT\"";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS \"PREDEFINED_PERIOD\"";
            db.execSQL(sql);

            Cursor userCursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

            // Monday to Sunday each get a status integer, NOT NULL with default 0, and a nullable
            // REAL hours value: fourteen columns in all.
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

            // The receipt path is nullable text.
            if (userCursor != null && userCursor.getColumnIndex(UserDao.Properties.ReceiptPath.columnName) == -1) {
                sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.ReceiptPath.columnName + " TEXT";
                db.execSQL(sql);
            }

            // The transaction hours amount is a nullable REAL. When the upgrade goes on to step
            // 53, this table is recreated there.
            Cursor transactionCursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);

            if (transactionCursor != null && transactionCursor.getColumnIndex(TransactionDao.Properties.AmountHrs
                    .columnName) == -1) {
                sql = "ALTER TABLE TRANSACTION_ENTITY ADD COLUMN "
                        + TransactionDao.Properties.AmountHrs.columnName + " REAL";
                db.execSQL(sql);
            }

            // IF NOT EXISTS create, so an existing member table is kept.
            MemberDao.createTable(db, true);
        }

        @Override
        public Integer getVersion() {
            // Runs only for databases stored at version 47 or lower.
            return 48;
        }
    }

    /**
     * Step 50 adds a USER flag, nine default dimension columns to COST_TYPE and a value type
     * column to DIMENSION_VALUE, each only when missing.
     */
    private static class CostTypeDimensionMigration implements SchemaMigration {

        @Override
        public void migrate(Database db) {
            Cursor cursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);

            // AccountFirst is NOT NULL with default 0.
            if (cursor != null && cursor.getColumnIndex(UserDao.Properties.AccountFirst.columnName) == -1) {
                String sql = "ALTER TABLE USER ADD COLUMN "
                        + UserDao.Properties.AccountFirst.columnName + " INTEGER NOT NULL DEFAULT 0";

                db.execSQL(sql);
            }

            cursor = db.rawQuery("SELECT * FROM COST_TYPE LIMIT 0", null);

            if (cursor != null) {
                // Adds one nullable text column for each dimension from 1 to 9. All nine tests
                // read the same cursor, taken before any of them was added.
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

            // Existing dimension values read DEFAULT as their value type once the column is added.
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
     * Step 10 creates the report info table and keeps it when it already exists.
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

    /**
     * Step 20 adds four USER columns with no column check, so it relies on USER lacking all of
     * them. SQLite rejects adding a column name that already exists, and the step would then
     * throw. The number flag defaults to 1 and the upper-case flag to 0.
     */
    private static class AddUseNumberColumns implements SchemaMigration {
        @Override
        public void migrate(Database db) {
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

    /**
     * Step 19 creates the decline reason table and adds a nullable decline reason text to
     * TRANSACTION_ENTRY. The ALTER is unchecked, so that column must not exist yet.
     */
    private static class AddDeclineReasonTable implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            DeclineReasonDao.createTable(db, true);
            db.execSQL("ALTER TABLE TRANSACTION_ENTRY ADD COLUMN " + TransactionEntryDao.Properties.DeclineReason.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 19;
        }
    }

    /**
     * Step 16 adds two USER flags, both NOT NULL with default 0, without checking for them first.
     */
    private static class AddForceDimColumns implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableForceDim.columnName + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableForceDimYn.columnName + " INTEGER NOT NULL DEFAULT 0");
        }

        @Override
        public Integer getVersion() {
            return 16;
        }
    }

    /**
     * Step 15 adds the home EMS text to USER. Later steps read this value as the path that scopes
     * reference rows and favorites, and as the source of a derived employee id.
     */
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

    /**
     * Step 13 adds a USER travel pay flag and a nullable parent id text on TRANSACTION_ENTITY, and
     * creates the registration expense report table, all with no column checks.
     */
    private static class AddTravelPayColumns implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleTravelPay.columnName + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.TransactionParentId.columnName + " TEXT");
            // IF NOT EXISTS create. Step 29 later adds an employee column to this table, step 30 a
            // dim split column and step 39 an authorizer column.
            RegistrationExpenseReportDao.createTable(db, true);
        }

        @Override
        public Integer getVersion() {
            return 13;
        }
    }

    /**
     * Step 44 adds OCR columns to REGISTRATION_CAPTURE, two counters to USER_SETTINGS, five module
     * flags to COMPANY and three columns to TRANSACTION_ENTITY. Between these it copies two
     * preference values into the logged-in user's settings row, which needs the counter columns to
     * exist first.
     */
    private static class RegistrationCaptureMigration implements SchemaMigration {

        private Context context;

        RegistrationCaptureMigration(Context context) {
            this.context = context;
        }

        /**
         * The column name and the number are placed in the SQL text, and only the employee id is
         * bound. Example: value 12 gives SET followed by the column name and =12, limited to rows
         * whose employee id equals the bound id. Other employees' rows are untouched, and when no
         * row matches nothing changes.
         */
        private void updateUserSettings(Database db, String column, long value, String employeeId) {
            db.execSQL("UPDATE USER_SETTINGS SET " + column + "=" + value + " WHERE " + UserSettingsDao.Properties.EmployeeId.columnName + "=?", new Object[]{employeeId});
        }

        @Override
        public void migrate(Database db) {
            // An empty query is enough to read the table's current columns
            Cursor cursor = db.rawQuery("SELECT * FROM REGISTRATION_CAPTURE LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(RegistrationCaptureDao.Properties.DateOcr.columnName) == -1) {
                    // On existing captures, the OCR date defaults to 0 and the OCR currency code
                    // to an empty string.
                    db.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.DateOcr.columnName + " INTEGER DEFAULT 0");
                }
                if (cursor.getColumnIndex(RegistrationCaptureDao.Properties.CurrencyIsoOcr.columnName) == -1) {
                    db.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.CurrencyIsoOcr.columnName + " TEXT DEFAULT \"\"");
                }
            }

            // The preferences are read before the USER_SETTINGS columns are added but are used
            // only after that.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            boolean isLogged = prefs.getBoolean("user_logged_in", false);
            String loggedInUser = prefs.getString("logged_in_user", null);

            // The two counter columns must be added before the update below writes them. Both
            // default to 0, so users other than the logged-in one keep 0.
            cursor = db.rawQuery("SELECT * FROM USER_SETTINGS LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(UserSettingsDao.Properties.SuccessfulTransactionsCount.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.SuccessfulTransactionsCount.columnName + " INTEGER DEFAULT 0");
                }
                if (cursor.getColumnIndex(UserSettingsDao.Properties.LastShowingRateDate.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER_SETTINGS ADD COLUMN " + UserSettingsDao.Properties.LastShowingRateDate.columnName + " INTEGER DEFAULT 0");
                }
            }

            // Values are copied only for a logged-in user with a non-empty id; otherwise every
            // settings row keeps the 0 defaults.
            if (isLogged && !TextUtils.isEmpty(loggedInUser)) {
                // A missing preference reads 0, which matches the column default.
                long successfulTransactionsCount = prefs.getLong("successful_transactions_count", 0L);
                long lastShowingRateDate = prefs.getLong("last_showing_rate_date", 0L);
                updateUserSettings(db, UserSettingsDao.Properties.SuccessfulTransactionsCount.columnName, successfulTransactionsCount, loggedInUser);
                updateUserSettings(db, UserSettingsDao.Properties.LastShowingRateDate.columnName, lastShowingRateDate, loggedInUser);
            }

            // The five COMPANY module flags default to 0 and are nullable, unlike the NOT NULL
            // flags in other steps.
            cursor = db.rawQuery("SELECT * FROM COMPANY LIMIT 0", null);
            if (cursor != null) {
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

            // The end date is a nullable integer and the path is nullable text, while links
            // default to an empty string.
            cursor = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(TransactionDao.Properties.DateEnd.columnName) == -1) {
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
            // Runs only for databases stored at version 43 or lower.
            return 44;
        }
    }

    /**
     * Step 43 creates the favorite table. For a logged-in user, it turns every row flagged as a
     * user favorite in eight reference tables into one Favorite of the matching type. Cars and
     * extra hours are matched by employee id and the other six by the user's home EMS path; the
     * flags come from step 42, which runs before this one.
     */
    private static class FavoriteMigration implements SchemaMigration {

        private Context context;

        FavoriteMigration(Context context) {
            this.context = context;
        }

        /**
         * Cars are matched by employee id rather than by path, and the license plate becomes the
         * favorite key.
         */
        private List<Favorite> carFavorites(DaoSession session, String employeeId) {
            List<Favorite> favorites = new ArrayList<>();

            QueryBuilder<Car> qb = session.getCarDao().queryBuilder();
            // pathEqualsCondition works the same way as userEqualsCondition, so an empty id
            // selects cars whose employee id is NULL.
            qb.where(CarDao.Properties.UserFavorite.eq(true), pathEqualsCondition(CarDao.Properties.EmployeeId, employeeId));

            List<Car> cars = qb.list();
            for (Car car : cars) {
                Favorite favorite = createFavorite(car.getLicensePlate(), FavoriteType.CAR, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        /**
         * Categories are matched by FILE_PATH, and the category key becomes the favorite key.
         */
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
                // Countries, and currencies below, use their ISO code as the favorite key.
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
                // Dimension values use their string value id as the favorite key.
                Favorite favorite = createFavorite(dimensionValue.getDimensionValueId(), FavoriteType.DIMENSION_VALUE, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        /**
         * Extra hours are matched by employee id, as cars are, and keyed by their key column.
         */
        private List<Favorite> extraHoursFavorites(DaoSession session, String employeeId) {
            List<Favorite> favorites = new ArrayList<>();

            QueryBuilder<ExtraHours> qb = session.getExtraHoursDao().queryBuilder();
            // An empty employee id selects extra hours whose employee id is NULL.
            qb.where(ExtraHoursDao.Properties.UserFavorite.eq(true), userEqualsCondition(ExtraHoursDao.Properties.EmployeeId, employeeId));

            List<ExtraHours> extraHours = qb.list();
            for (ExtraHours extraHour : extraHours) {
                Favorite favorite = createFavorite(extraHour.getKey(), FavoriteType.EXTRA_HOURS, employeeId);
                favorites.add(favorite);
            }
            return favorites;
        }

        /**
         * Each favorite built here is stamped with the employee id, the key and the type, and
         * marked as a favorite, since only flagged rows reach this method.
         */
        private Favorite createFavorite(String key, FavoriteType type, String employeeId) {
            Favorite favorite = new Favorite();
            favorite.setEmployeeId(employeeId);
            favorite.setFavoriteKey(key);
            favorite.setFavoriteType(type);
            favorite.setIsFavorite(true);
            return favorite;
        }

        /**
         * Unit types are matched by path and keyed by their key column.
         */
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

        private WhereCondition userEqualsCondition(Property property, String value) {
            return TextUtils.isEmpty(value) ? property.isNull() : property.eq(value);
        }

        /**
         * A null or empty value selects rows where the property is NULL; any other value selects
         * exact matches.
         */
        private WhereCondition pathEqualsCondition(Property property, String value) {
            return TextUtils.isEmpty(value) ? property.isNull() : property.eq(value);
        }

        @Override
        public void migrate(Database db) {
            // Created before the logged-in check, so the table exists even when no favorites are
            // copied.
            FavoriteDao.createTable(db, true);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            String path = null;
            boolean isLogged = prefs.getBoolean("user_logged_in", false);
            String loggedInUser = prefs.getString("logged_in_user", null);
            // Without a logged-in user and id, the favorite table stays empty.
            if (isLogged && !TextUtils.isEmpty(loggedInUser)) {
                Cursor cursor = db.rawQuery("SELECT * FROM USER WHERE " + UserDao.Properties.EmployeeId.columnName + " = ?", new String[]{loggedInUser});
                // When no USER row has the logged-in id, path stays null and the six path-based
                // queries match only rows with a NULL FILE_PATH.
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(UserDao.Properties.HomeEms.columnName));
                }

                List<Favorite> totalList = new ArrayList<>();

                DaoMaster daoMaster = new DaoMaster(db);
                DaoSession session = daoMaster.newSession();

                // All eight kinds are gathered into one list so that a single transaction writes
                // them.
                totalList.addAll(carFavorites(session, loggedInUser));
                totalList.addAll(countryFavorites(session, path, loggedInUser));
                totalList.addAll(currencyFavorites(session, path, loggedInUser));
                totalList.addAll(dimensionValueFavorites(session, path, loggedInUser));
                totalList.addAll(costTypeFavorites(session, path, loggedInUser));
                totalList.addAll(unitTypeFavorites(session, path, loggedInUser));
                totalList.addAll(categoryFavorites(session, path, loggedInUser));
                totalList.addAll(extraHoursFavorites(session, loggedInUser));

                // One transaction covers the whole list, and insertOrReplace replaces any row with
                // the same key.
                session.getFavoriteDao().insertOrReplaceInTx(totalList);
            }
        }

        @Override
        public Integer getVersion() {
            // Runs only for databases stored at version 42 or lower.
            return 43;
        }
    }

    /**
     * Step 42 adds a user favorite flag, NOT NULL with default 0, to eight tables, plus two
     * COST_TYPE split flags, each only when missing. Step 43 queries these flags, so this step has
     * to run before it.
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
                // The two split flags are also NOT NULL with default 0.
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
            // Runs only for databases stored at version 41 or lower.
            return 42;
        }
    }

  /**
   * Step 39 adds eleven USER columns and authorizer or attachment columns on several registration
   * tables. It also adds a solution column to the two dashboard tables and two TRANSACTION_ENTITY
   * flags, and creates two tables. Each column is added only when missing.
   */
  private static class ApproverFieldsMigration implements SchemaMigration {
    @Override
    public Integer getVersion() {
      return 39;
    }

    @Override
    public void migrate(Database db) {
      // One cursor describes USER for all eleven checks below.
      Cursor c = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(UserDao.Properties.EnableApproverForward.columnName);
        if (columnIndex == -1) {
          // Appending the int 0 to the string gives DEFAULT 0, and the account attachment flag
          // below gets 1 the same way.
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableApproverForward.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.EnableApproverChange.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableApproverChange.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.EnableAccountAttachReq.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableAccountAttachReq.columnName + " INTEGER NOT NULL DEFAULT " + 1);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.EnableFilteredDim.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableFilteredDim.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
        columnIndex = c.getColumnIndex(UserDao.Properties.Solution.columnName);
        if (columnIndex == -1) {
          // Existing users read corporate as their solution, and the widget and tab bar tables
          // below get the same default.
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

      // Existing cost types read 1 in the attachment flag added here.
      c = db.rawQuery("SELECT * FROM COST_TYPE LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(CostTypeDao.Properties.AttachReq.columnName);
        if (columnIndex == -1) {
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

      // The TRIP authorizer and ferry distance columns added here are listed in the copy of TRIP
      // that step 40 makes, so they must exist before that step runs.
      c = db.rawQuery("SELECT * FROM TRIP LIMIT 0", null);
      if (c != null) {
        int columnIndex = c.getColumnIndex(TripDao.Properties.Authorizer.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.Authorizer.columnName + " TEXT");
        }
        columnIndex = c.getColumnIndex(TripDao.Properties.TripDistanceFerry.columnName);
        if (columnIndex == -1) {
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

      // IF NOT EXISTS create of the not-exported row widget table.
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
          // Existing transactions read 1 in the OK-to-submit flag and 0 in the private card flag.
          db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.OkToSubmit.columnName + " INTEGER NOT NULL DEFAULT 1");
        }
        columnIndex = c.getColumnIndex(TransactionDao.Properties.PrivateCard.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.PrivateCard.columnName + " INTEGER NOT NULL DEFAULT " + 0);
        }
      }

      // IF NOT EXISTS create of the demo solution table, the last action of this step.
      DemoSolutionDao.createTable(db, true);
    }
  }

  /**
   * Step 36 adds the USER reports module flag, NOT NULL with default 0, when it is missing.
   */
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


  /**
   * Step 40 adds three USER flags, a capture exchange rate and a transaction original id column,
   * and creates the unit type and registration unit tables. It then rebuilds TRIP through a copy.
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
        // The exchange rate is a nullable REAL on existing captures.
        int columnIndex = c.getColumnIndex(RegistrationCaptureDao.Properties.ExchangeRate.columnName);
        if(columnIndex == -1) {
          db.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.ExchangeRate.columnName + " REAL");
        }
      }

      // Both creates use IF NOT EXISTS.
      UnitTypeDao.createTable(db, true);
      RegistrationUnitDao.createTable(db, true);

      // add new column to transaction table
      c = db.rawQuery("SELECT * FROM TRANSACTION_ENTITY LIMIT 0", null);
      if(c!= null){
        int columnIndex = c.getColumnIndex(TransactionDao.Properties.OrigTransaction.columnName);
        if(columnIndex == -1){
          // Existing transactions read -1 for the original transaction reference.
          db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.OrigTransaction.columnName + " INTEGER DEFAULT -1");
        }
      }

      // The rebuild comes last. Its copy reads EMPLOYEE from step 29, DIM_SPLIT from step 30, and
      // AUTHORIZER and TRIP_DISTANCE_FERRY from step 39, so an old TRIP missing any listed column
      // makes the INSERT fail.
      rebuildTripTable(db);
    }

    // Recreates the TRIP table through a copy, keeping its rows
    private void rebuildTripTable(Database db) {
      // The INSERT column list and the SELECT list pair up by position, so a column added to one
      // list must go in the same place in the other. Any TRIP column in neither list is lost when
      // the old table is dropped.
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
          "IFNULL(\"TRIP_PASS\", 0)," +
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
      // existing TRIP row with NULL in one of them makes the copy fail, except TRIP_PASS, which
      // trips stored before version 11 hold as NULL and the copy turns into 0 passengers.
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
      // The copy runs while the old TRIP still exists, so a failure here leaves TRIP in place with
      // TRIP_COPY beside it.
      db.execSQL(insertTripString);
      // Dropping the old table also removes its indexes, and this method creates none on the new
      // one.
      db.execSQL("DROP TABLE \"TRIP\"");
      // After the rename, the rebuilt table carries the TRIP name, and later steps add their TRIP
      // columns to it after a column check each.
      db.execSQL("ALTER TABLE \"TRIP_COPY\" RENAME TO \"TRIP\"");
    }
  }

  private static class PartnerModulesMigration implements SchemaMigration {
    @Override
    public Integer getVersion() {
      // Runs only for databases stored at version 40 or lower.
      return 41;
    }

    @Override
    public void migrate(Database db) {
      // IF NOT EXISTS create, done before the USER checks.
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
        columnIndex = c.getColumnIndex(UserDao.Properties.PartnerMenuPay.columnName);
        if (columnIndex == -1) {
          db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.PartnerMenuPay.columnName + " TEXT");
        }
      }
    }
  }

    /**
     * Step 35 adds a default registration number column to USER and thirteen preference columns to
     * USER_SETTINGS. Then, for a logged-in user, it copies the matching values from the default
     * shared preferences into that user's settings row.
     */
    private static class UserSettingsPreferenceUpgrade implements SchemaMigration {
        private Context context;

        UserSettingsPreferenceUpgrade(Context context) {
            this.context = context;
        }

        /**
         * Booleans are written into the SQL as 1 or 0, and only the employee id is bound. Example:
         * true for a flag column gives SET followed by the column name and =1, for the rows of
         * that employee only.
         */
        private void updateBooleanSetting(Database db, String column, boolean value, String userId){
            db.execSQL("UPDATE USER_SETTINGS SET " + column + "=" + (value?"1":"0") + " WHERE " + UserSettingsDao.Properties.EmployeeId.columnName + "=?", new Object[]{userId});

        }
        /**
         * Both the value and the employee id are bound, so stored text such as a country value
         * never changes the SQL.
         */
        private void updateStringSetting(Database db, String column, String value, String userId){
            db.execSQL("UPDATE USER_SETTINGS SET " + column + "=? WHERE " + UserSettingsDao.Properties.EmployeeId.columnName + "=?", new Object[]{value, userId});

        }

        @Override
        public void migrate(Database db) {
            // USER TABLE
            Cursor tableInfo = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            if (tableInfo != null ) {
                // REG NO DEFAULT
                if (tableInfo.getColumnIndex(UserDao.Properties.RegNoDefault.columnName) == -1) {
                    db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.RegNoDefault.columnName + " TEXT");
            }
                    }


            // USER SETTINGS TABLE
            tableInfo = db.rawQuery("SELECT * FROM USER_SETTINGS LIMIT 0", null);
            // The find receipt, find amount, add to roll, remember country and remember currency
            // flags default to 1; the other columns default to 0 or stay NULL.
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
            boolean userIsLoggedIn = preferences.getBoolean("user_logged_in", false);
            String employeeId =  preferences.getString("logged_in_user", null);

            // Without a logged-in user with an id, the settings rows keep the column defaults
            // added above.
            if (userIsLoggedIn && !TextUtils.isEmpty(employeeId)) {
                // Each preference default matches the column default above, so a missing
                // preference writes the value the row already holds.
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
                // Absent or empty strings are skipped, leaving the column NULL instead of storing
                // an empty text.
                if (!TextUtils.isEmpty(lastSavedCountry)) {
                    updateStringSetting(db, UserSettingsDao.Properties.LastSavedCountry.columnName, lastSavedCountry, employeeId);
                }

                boolean rememberCurrency = preferences.getBoolean("set_remember_currency", true);
                updateBooleanSetting(db, UserSettingsDao.Properties.RememberCurrency.columnName, rememberCurrency, employeeId);

                String lastSavedCurrency = preferences.getString("last_saved_currency", null);
                if (!TextUtils.isEmpty(lastSavedCurrency)) {
                    updateStringSetting(db, UserSettingsDao.Properties.LastSavedCurrency.columnName, lastSavedCurrency, employeeId);
                }

                // The pscd and its salt are each copied only when the stored preference is
                // non-empty.
                String pscd = preferences.getString("set_pscd", "");
                if (!TextUtils.isEmpty(pscd)) {
                    updateStringSetting(db, UserSettingsDao.Properties.Pscd.columnName, pscd, employeeId);
                }

                String pscdSalt = preferences.getString("set_pscd_salt", "");
                if (!TextUtils.isEmpty(pscdSalt)) {
                    updateStringSetting(db, UserSettingsDao.Properties.PscdSalt.columnName, pscdSalt, employeeId);
                }

                // The fingerprint and lock flags default to false, matching their 0 column
                // default.
                boolean unlockWithFingerprint = preferences.getBoolean("unlock_with_fingerprint", false);
                updateBooleanSetting(db, UserSettingsDao.Properties.UnlockWithFingerprint.columnName, unlockWithFingerprint, employeeId);

                boolean lockApplication = preferences.getBoolean("lock_application", false);
                updateBooleanSetting(db, UserSettingsDao.Properties.LockApplication.columnName, lockApplication, employeeId);
            }
        }

        @Override
        public Integer getVersion() {
            // Runs only for databases stored at version 34 or lower.
            return 35;
        }
    }

    /**
     * Step 34 adds four Ooo columns to USER and a nullable country ISO text to both per diem
     * tables, each only when missing.
     */
    private static class OooAndCountryIsoUpgrade implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor tableInfo = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            if (tableInfo != null) {
                // OOO ACTIVE
                if (tableInfo.getColumnIndex(UserDao.Properties.OooActive.columnName) == -1) {
                    // The Ooo active flag is NOT NULL with default 0, and the three Ooo texts
                    // below are nullable.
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

            // Both per diem tables get the same nullable country ISO text.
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

    /**
     * Step 33 adds a time frame and sort types to REPORT_INFO and an image size flag to USER, and
     * creates the approver table.
     */
    private static class ReportInfoTimeFrameUpgrade implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor tableInfo = db.rawQuery("SELECT * FROM REPORT_INFO LIMIT 0", null);
            if (tableInfo != null) {
                // TIME FRAME
                if (tableInfo.getColumnIndex(ReportInfoDao.Properties.TimeFrame.columnName) == -1) {
                    // Existing reports read MANUAL as their time frame.
                    db.execSQL("ALTER TABLE REPORT_INFO ADD COLUMN " + ReportInfoDao.Properties.TimeFrame.columnName + " TEXT DEFAULT \"MANUAL\"");
                }
                // This UPDATE has no WHERE clause and no column check, so it sets the types column
                // of every REPORT_INFO row each time the step runs.
                db.execSQL("UPDATE REPORT_INFO SET " + ReportInfoDao.Properties.Types.columnName + "=\"TIME\"");
                // SORT TYPES
                if (tableInfo.getColumnIndex(ReportInfoDao.Properties.SortTypes.columnName) == -1) {
                    // Sort types default to an empty string on existing reports.
                    db.execSQL("ALTER TABLE REPORT_INFO ADD COLUMN " + ReportInfoDao.Properties.SortTypes.columnName + " TEXT DEFAULT \"\"");
                }
            }
            // USER UPGRADE FOR IMAGE SIZE
            tableInfo = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            if (tableInfo != null) {
                // The image size flag is NOT NULL with default 0.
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

    /**
     * Step 32 drops the widget time table with its rows and creates the time month table, keeping
     * any time month table that already exists.
     */
    private static class WidgetTimeTableReset implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            // IF EXISTS lets the drop pass on databases without that table.
            db.execSQL("DROP TABLE IF EXISTS \"WIDGET_TIME\"");
            TimeMonthDao.createTable(db,true);
        }

        @Override
        public Integer getVersion() {
            return 32;
        }
    }

    /**
     * Step 31 adds three nullable text columns to USER when they are missing.
     */
    private static class UserAppVersionUpgrade implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor tableInfo = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            if (tableInfo != null) {
                // APPLICATION VERSION
                if (tableInfo.getColumnIndex(UserDao.Properties.AppVersion.columnName) == -1) {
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

    /**
     * Step 30 adds a nullable dim split text to four registration tables when it is missing. The
     * copy of TRIP in step 40 reads the TRIP column added here.
     */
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

    /**
     * Step 29 scopes stored data to an employee. It adds four USER columns, derives an employee id
     * for a user stored without one, and creates the secretary user and user settings tables. It
     * writes a settings row and the logged-in preference for that id, then adds or rebuilds an
     * employee column on thirteen tables, stamping the kept rows with the id.
     */
    private static class EmployeeIdUpgrade implements SchemaMigration {
        /**
         * Context for the default shared preferences read and written in saveUserSettings.
         */
        private Context context;

        EmployeeIdUpgrade(Context context) {
            this.context = context;
        }

        /**
         * Writes the derived id as the logged-in user preference and inserts one settings row. The
         * row carries the id, the file path, two timestamps and the failed setting request types,
         * all read from the same preferences.
         */
        private void saveUserSettings(DaoSession daoSession, String employeeId, String filepath) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // apply changes the in-memory preferences at once and writes to disk in the
            // background. Later steps in this upgrade that read this key therefore see the new id.
            sharedPreferences.edit().putString("logged_in_user", employeeId).apply();

            // This is a new entity, so insertOrReplace below adds it rather than updating a loaded
            // row.
            UserSettings userSettings = new UserSettings();
            userSettings.setEmployeeId(employeeId);
            userSettings.setFilePath(filepath);

            // last updated timestamp
            long updatedTimestamp = sharedPreferences.getLong("session_updated_timestamp", -1);
            // A missing timestamp preference reads -1.
            userSettings.setLastUpdatedTimestamp(updatedTimestamp);

            // dim values updated timestamp
            long timestamp2 = sharedPreferences.getLong("dim_values_updated_timestamp", -1);
            userSettings.setDimValuesUpdatedTimestamp(timestamp2);

            // set failed settings requests
            Set<String> failedSettingsRequests = sharedPreferences.getStringSet("failed_settings_requests", new HashSet<String>());
            // Each stored name is turned back into its enum, and an absent preference gives an
            // empty set. valueOf throws IllegalArgumentException on a name with no matching
            // constant, which aborts this step.
            Set<SettingRequestType> settingsRequestTypes = new HashSet<>();
            for (String typeStr : failedSettingsRequests) {
                settingsRequestTypes.add(SettingRequestType.valueOf(typeStr));
            }
            userSettings.setFailedSettingsRequests(settingsRequestTypes);

            // insertOrReplace replaces a settings row with the same key instead of failing.
            daoSession.getUserSettingsDao().insertOrReplace(userSettings);
        }

        /**
         * Sets newValue in rows whose column is NULL or empty. Example: a TRIP row with EMPLOYEE
         * NULL gets anna/anna01. When newValue is null, the matched rows end up NULL, so empty
         * strings become NULL and NULL rows stay as they are.
         */
        private void fillEmptyColumn(Database db, String table, String column, String newValue) {
            // The table and column names go into the SQL text, and only the value is bound.
            db.execSQL("UPDATE " + table + " SET " + column + "=?"
                    + " WHERE " + column + " IS null OR " + column + "=''", new Object[]{newValue});
        }

        /**
         * Buffers the action type, position and state of each tab bar row and rebuilds the table
         * from the DAO so it gains the employee column. The rows are then reinserted stamped with
         * employeeId; other columns and the old ids are not carried over.
         */
        private void rebuildTabBarActions(Database db, DaoSession daoSession, String employeeId) {
            // All rows of the old table are read before it is dropped.
            Cursor cursor = db.rawQuery("SELECT * FROM TAB_BAR_ACTION_ENTITY", null);
            List<TabBarActionEntity> entities = new ArrayList<>();

            // An empty table skips the loop; the table is still rebuilt, and nothing is inserted.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TabBarActionEntity tabBarActionEntity = new TabBarActionEntity();
                    tabBarActionEntity.setEmployeeId(employeeId);
                    // valueOf throws NullPointerException on a NULL name and
                    // IllegalArgumentException on an unknown one. Either aborts the step before
                    // the table is dropped.
                    tabBarActionEntity.setActionType(TabBarActionType.valueOf(cursor.getString(cursor.getColumnIndex(TabBarActionEntityDao.Properties.ActionType.columnName))));
                    tabBarActionEntity.setPosition(cursor.getInt(cursor.getColumnIndex(TabBarActionEntityDao.Properties.Position.columnName)));
                    tabBarActionEntity.setTabBarActionState(TabBarActionState.valueOf(cursor.getString(cursor.getColumnIndex(TabBarActionEntityDao.Properties.TabBarActionState.columnName))));
                    entities.add(tabBarActionEntity);
                }
                while (cursor.moveToNext());
            }

            // The cursor is closed before the table it reads is dropped.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // IF EXISTS lets this pass when the index is absent.
            db.execSQL("DROP INDEX IF EXISTS IDX_TAB_BAR_ACTION_ENTITY_ACTION_TYPE");
            // The drop uses IF EXISTS and the create IF NOT EXISTS; the new table comes from the
            // DAO and so has the employee column.
            TabBarActionEntityDao.dropTable(db, true);
            TabBarActionEntityDao.createTable(db, true);

            // One transaction inserts all buffered rows, and an empty old table leaves the new one
            // empty.
            daoSession.getTabBarActionEntityDao().insertInTx(entities);
        }

        /**
         * Rebuilds WIDGET_ENTITY the same way as the tab bar table: type, position and state are
         * kept, the employee id is stamped, and every other column is dropped.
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
            Cursor columnCursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            String filePath = null;
            String employeeId = null;

            if (columnCursor != null) {
                int index = columnCursor.getColumnIndex(UserDao.Properties.EnableSplitOnDims.columnName);
                if (index == -1) {
                    // The split-on-dims flag and the split maximum default to 0, the
                    // dims-with-split column is nullable text, and the secretary module flag
                    // defaults to -1.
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

            // Only the first USER row with a NULL or empty id is read.
            if (cursor != null && cursor.moveToFirst()) {
                // Reading name and home EMS needs both columns in USER, and home EMS comes from
                // step 15.
                String name = cursor.getString(cursor.getColumnIndex(UserDao.Properties.Name.columnName));
                String homeEms = cursor.getString(cursor.getColumnIndex(UserDao.Properties.HomeEms.columnName));

                String homeEmsUsername = "";
                if (!TextUtils.isEmpty(homeEms)) {
                    // Example: name anna and home EMS srv/anna01/x split into three parts, so the
                    // id becomes anna/anna01. A home EMS that is empty or has no slash leaves the
                    // second part empty and gives anna/, while a NULL name gives null/anna01.
                    String[] homeEmsSplit = homeEms.split("/");
                    if (homeEmsSplit.length > 1) {
                        homeEmsUsername = homeEmsSplit[1];
                    }
                }

                employeeId = name + "/" + homeEmsUsername;
                // The whole home EMS value becomes the file path stored in the settings row.
                filePath = homeEms;
            }

            // Every USER row with a NULL or empty id receives this same id. When no such row
            // exists, employeeId stays null and the update matches no row.
            fillEmptyColumn(db, "USER", UserDao.Properties.EmployeeId.columnName, employeeId);

            //creating new tables
            SecretaryUserDao.createTable(db, true);
            // USER_SETTINGS must exist before saveUserSettings inserts into it; both creates use
            // IF NOT EXISTS.
            UserSettingsDao.createTable(db, true);

            // The session is built after USER_SETTINGS exists, so its settings DAO has a table to
            // write to.
            DaoSession daoSession = new DaoMaster(db).newSession();
            // When no user lacked an id, employeeId and filePath are null here, and the preference
            // and the settings row are written with those nulls.
            saveUserSettings(daoSession, employeeId, filePath);

            // add employee columns, or rebuild the tables that lack them
            Cursor countCursor = db.rawQuery("SELECT * FROM TAB_BAR_ACTION_ENTITY LIMIT 0", null);
            // A table lacking the employee column is rebuilt through the DAO instead of altered,
            // so the new table gets the DAO's full column set and its kept rows get the derived
            // id.
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(TabBarActionEntityDao.Properties.EmployeeId.columnName);

                if (index == -1) {
                    // The rebuild happens only when the column is missing; a table that already
                    // has it keeps its rows untouched, with no id stamped.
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

                if (index == -1) {
                    // A TRANSACTION_ENTITY without the employee column is dropped and recreated
                    // empty, and its rows are not copied.
                    TransactionDao.dropTable(db, true);
                    TransactionDao.createTable(db, true);
                }
            }

            countCursor = db.rawQuery("SELECT * FROM REGISTRATION_CAPTURE LIMIT 0", null);
            if (countCursor != null) {
                int index = countCursor.getColumnIndex(RegistrationCaptureDao.Properties.Employee.columnName);

                // These tables get a nullable text column by ALTER. Right after it every row holds
                // NULL there, so fillEmptyColumn stamps all of them with the derived id.
                if (index == -1) {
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

            // COMPANY, EXTRA_HOURS, the two per diem tables and REPORT_INFO follow the same
            // add-then-fill pattern, using each table's employee id column.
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
            // Runs only for databases stored at version 28 or lower.
            return 29;
        }
    }

    /**
     * Step 28 adds four USER single flags defaulting to 1. It rebuilds CAR with a SERVER_CAR flag
     * when CAR lacks that column.
     */
    private static class SingleFlagsCarUpgrade implements SchemaMigration {
        private void recreateCarTable(Database db) {
            // Copies the five kept columns and writes the literal 1 as SERVER_CAR, so every car
            // present before this step is marked as a server car. Any CAR column not named here is
            // lost.
            String copyFromOldCar = "INSERT INTO \"CAR_COPY\" (" +
                    "\"_id\" ,\"LAST_ODOMETER_VALUE\",\"NAME\",\"LICENSE_PLATE\",\"EMPLOYEE_ID\"" +
                    ",\"SERVER_CAR\") SELECT " +
                    "\"_id\" ,\"LAST_ODOMETER_VALUE\",\"NAME\",\"LICENSE_PLATE\",\"EMPLOYEE_ID\"" +
                    ",1 FROM \"CAR\";";

            // Plain CREATE TABLE without IF NOT EXISTS, so a leftover CAR_COPY makes the step
            // fail.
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

            // Unique index on employee id and plate; two copied cars with the same pair make this
            // statement fail.
            String carIndex = "CREATE UNIQUE INDEX IDX_CAR_EMPLOYEE_ID_LICENSE_PLATE"
                    + " ON \"CAR\" (\"EMPLOYEE_ID\" ASC," +
                    "\"LICENSE_PLATE\" ASC);";

            // The order matters. The copy needs both tables, the drop frees the name for the
            // rename, and the index is built on the renamed table.
            db.execSQL(createCarCopy);
            db.execSQL(copyFromOldCar);
            db.execSQL(dropOldCar);
            db.execSQL(renameNewCar);
            db.execSQL(carIndex);
        }

        @Override
        public void migrate(Database db) {
            Cursor userCursor = db.rawQuery("SELECT * FROM USER LIMIT 0", null);
            // These four flags are nullable with default 1, unlike the NOT NULL flags in other
            // steps.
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
            // CAR is rebuilt only when SERVER_CAR is missing. A CAR table recreated from the DAO
            // by step 25 already has that column and is left as is.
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
     * Step 27 adds a file type text to BASE64_PICTURE, and existing pictures read jpg.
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

    /**
     * Step 26 adds a system account id to SYS_ACCOUNT, nullable with default 1, only when missing.
     * A table rebuilt from the DAO by step 24 already has the column, holding the old row ids that
     * step copied.
     */
    private static class SysAccountIdUpgrade implements SchemaMigration {
        @Override
        public void migrate(Database db) {
            Cursor countCursor = db.rawQuery("SELECT * FROM SYS_ACCOUNT LIMIT 0", null);

            if (countCursor != null && countCursor.getColumnIndex(SysAccountDao.Properties.SysAccountId.columnName) == -1) {
                db.execSQL("ALTER TABLE SYS_ACCOUNT ADD COLUMN " +
                        SysAccountDao.Properties.SysAccountId.columnName + " INTEGER DEFAULT 1");
            }
        }

        @Override
        public Integer getVersion() {
            return 26;
        }
    }

    /**
     * Schema Migration for the database model.
     */

    private static class ReloadTravelTablesMigration implements SchemaMigration {

        /**
         * Step 25 rebuilds CAR, EXTRA_HOURS, PER_DIEM and PER_DIEM_DAY_TRIP. Each table is read
         * into entities, dropped with its index, created again from its DAO and refilled in one
         * transaction.
         */
        @Override
        public Integer getVersion() {
            return 25;
        }

        /**
         * The four reloads share one session and touch separate tables, so their order does not
         * change the result.
         */
        @Override
        public void migrate(Database database) {
            // Drop the older stale tables and create new ones
            DaoSession session = new DaoMaster(database).newSession();


            // Reload all the Cars
            reloadCars(database, session);

            // Reload all the extra hours
            reloadExtraHours(database, session);

            // Reload all the Per Diems
            reloadPerDiems(database, session);

            // Reload all the Per Diem day trips
            reloadPerDiemDayTrips(database, session);

        }

        /**
         * Reload Per Diem day trips
         *
         * @param database The current database instance
         * @param session  The current session instance to perform the DB operations.
         */
        private void reloadPerDiemDayTrips(Database database, DaoSession session) {
            // Buffer all the per diem day trips
            String selectQuery = "SELECT * FROM PER_DIEM_DAY_TRIP";
            // Reads every row; each named column must exist in the old table, or getColumnIndex
            // returns -1 and the typed getter throws.
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<PerDiemDayTrip> tempPerDiemDayTrips = new ArrayList<>();
            // An empty table leaves the list empty; the table is still dropped and recreated, and
            // nothing is inserted.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PerDiemDayTrip perDiemDayTrip = new PerDiemDayTrip();
                    // The old local _id is kept as the server id of the day trip.
                    perDiemDayTrip.setServerId(cursor.getLong(cursor.getColumnIndex("_id")));
                    perDiemDayTrip.setKey(cursor.getString(cursor.getColumnIndex(PerDiemDayTripDao.Properties.Key.columnName)));
                    perDiemDayTrip.setName(cursor.getString(cursor.getColumnIndex(PerDiemDayTripDao.Properties.Name.columnName)));
                    perDiemDayTrip.setType(cursor.getString(cursor.getColumnIndex(PerDiemDayTripDao.Properties.Type.columnName)));
                    perDiemDayTrip.setProfile(cursor.getString(cursor.getColumnIndex(PerDiemDayTripDao.Properties.Profile.columnName)));
                    perDiemDayTrip.setSelected(cursor.getInt(cursor.getColumnIndex(PerDiemDayTripDao.Properties.Selected.columnName)));
                    perDiemDayTrip.setSeq(cursor.getInt(cursor.getColumnIndex(PerDiemDayTripDao.Properties.Seq.columnName)));
                    // Add To Buffer List
                    tempPerDiemDayTrips.add(perDiemDayTrip);
                } while (cursor.moveToNext());
            }

            // The cursor is closed before the table it reads is dropped.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "IDX_PER_DIEM_DAY_TRIP__id";
            // IF EXISTS lets this pass when the index was never made.
            database.execSQL(dropIndex);
            PerDiemDayTripDao.dropTable(database, true);
            PerDiemDayTripDao.createTable(database, true);

            // Insert all the per diem day trips
            session.getPerDiemDayTripDao().insertInTx(tempPerDiemDayTrips);
        }

        /**
         * Reload Per Diems
         *
         * @param database The current database instance
         * @param session  The current session instance to perform the DB operations.
         */
        private void reloadPerDiems(Database database, DaoSession session) {
            // Buffer all the per diems
            String selectQuery = "SELECT * FROM PER_DIEM";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<PerDiem> tempPerDiems = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PerDiem perDiem = new PerDiem();
                    // As for day trips, the old _id becomes the server id.
                    perDiem.setServerId(cursor.getLong(cursor.getColumnIndex("_id")));
                    perDiem.setKey(cursor.getString(cursor.getColumnIndex(PerDiemDao.Properties.Key.columnName)));
                    perDiem.setName(cursor.getString(cursor.getColumnIndex(PerDiemDao.Properties.Name.columnName)));
                    perDiem.setType(cursor.getString(cursor.getColumnIndex(PerDiemDao.Properties.Type.columnName)));
                    perDiem.setProfile(cursor.getString(cursor.getColumnIndex(PerDiemDao.Properties.Profile.columnName)));
                    perDiem.setSelected(cursor.getInt(cursor.getColumnIndex(PerDiemDao.Properties.Selected.columnName)));
                    perDiem.setSeq(cursor.getInt(cursor.getColumnIndex(PerDiemDao.Properties.Seq.columnName)));
                    // Add To Buffer List
                    tempPerDiems.add(perDiem);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "IDX_PER_DIEM__id";
            database.execSQL(dropIndex);
            PerDiemDao.dropTable(database, true);
            PerDiemDao.createTable(database, true);

            // Insert all the per diems
            session.getPerDiemDao().insertInTx(tempPerDiems);
        }

        /**
         * Reload Extra Hours
         *
         * @param database The current database instance
         * @param session  The current session instance to perform the DB operations.
         */
        private void reloadExtraHours(Database database, DaoSession session) {
            // Buffer all the extra hours
            String selectQuery = "SELECT * FROM EXTRA_HOURS";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<ExtraHours> tempExtraHours = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ExtraHours extraHours = new ExtraHours();
                    extraHours.setServerId(cursor.getLong(cursor.getColumnIndex("_id")));
                    extraHours.setKey(cursor.getString(cursor.getColumnIndex(ExtraHoursDao.Properties.Key.columnName)));
                    extraHours.setName(cursor.getString(cursor.getColumnIndex(ExtraHoursDao.Properties.Name.columnName)));
                    // The extra hours value is read as a float.
                    extraHours.setValue(cursor.getFloat(cursor.getColumnIndex(ExtraHoursDao.Properties.Value.columnName)));
                    // Add To Buffer List
                    tempExtraHours.add(extraHours);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "IDX_EXTRA_HOURS__id";
            database.execSQL(dropIndex);
            ExtraHoursDao.dropTable(database, true);
            ExtraHoursDao.createTable(database, true);

            // Insert all the extra hours
            session.getExtraHoursDao().insertInTx(tempExtraHours);
        }

        /**
         * Reload cars
         *
         * @param database The database instance
         * @param session  Current session for executing the queries
         */
        private void reloadCars(Database database, DaoSession session) {
            // Only odometer, name and plate are carried over; the old _id and any other CAR column
            // are not kept.
            String selectQuery = "SELECT * FROM CAR";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<Car> tempCars = new ArrayList<>();
            // An empty CAR table leaves the list empty and the recreated table empty.
            if (cursor != null && cursor.moveToFirst()) {
                DecimalFormat decimalFormat = new DecimalFormat();
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setDecimalSeparator(',');
                decimalFormat.setDecimalFormatSymbols(symbols);
                decimalFormat.setMaximumFractionDigits(10);
                decimalFormat.setGroupingUsed(false);
                do {
                    Car car = new Car();
                    // getDouble keeps the fractional part of the odometer value.
                    car.setLastOdometerValue(cursor.getDouble(cursor.getColumnIndex(CarDao.Properties.LastOdometerValue.columnName)));
                    car.setName(cursor.getString(cursor.getColumnIndex(CarDao.Properties.Name.columnName)));
                    car.setLicensePlate(cursor.getString(cursor.getColumnIndex(CarDao.Properties.LicensePlate.columnName)));
                    // Add To Buffer List
                    tempCars.add(car);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "IDX_CAR_LICENSE_PLATE";
            // The plate index is dropped by name before the table is dropped.
            database.execSQL(dropIndex);
            CarDao.dropTable(database, true);
            CarDao.createTable(database, true);

            // Insert all the Cars
            session.getCarDao().insertInTx(tempCars);
        }
    }


    /**
     * Rebuilds reference tables in place. Each reload buffers all rows of a table, drops its index
     * and table, recreates them from the current schema, and reinserts the buffered rows in one
     * transaction.
     */
    // Rebuilds the tables from their stored rows; the user's home EMS value becomes the file path
    // of the rebuilt entries.
    private static class RebuildTablesMigration implements SchemaMigration {

        /**
         * Step 24 rebuilds nine tables: USER, DIMENSION, DIMENSION_VALUE, SYS_ACCOUNT, COUNTRY,
         * CURRENCY, COST_TYPE, CATEGORY and COMPANY.
         */
        @Override
        public Integer getVersion() {
            return 24;
        }

        @Override
        public void migrate(Database db) {
            // Only the first USER row's home EMS is used.
            String homeEms = null;
            Cursor cursorHomeEms = db.rawQuery("SELECT " + UserDao.Properties.HomeEms.columnName + " FROM USER", null);
            // moveToFirst is false on an empty USER table, leaving homeEms null, and the reference
            // tables then get a null path.
            if (cursorHomeEms != null && cursorHomeEms.moveToFirst()) {
                homeEms = cursorHomeEms.getString(cursorHomeEms.getColumnIndex(UserDao.Properties.HomeEms.columnName));
            }
            if (cursorHomeEms != null && cursorHomeEms.getColumnIndex(UserDao.Properties.EnableModuleAuthorizerEdit.columnName) == -1) {
                // Added before upgradeUsers, which reads this column from every row; a missing
                // column would give index -1 and make getInt throw.
                db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleAuthorizerEdit.columnName + " INTEGER NOT NULL DEFAULT 0");
            }
            // USER is rebuilt first and COMPANY last. Every reload except those of users and
            // companies takes homeEms as its path.
            DaoSession daoSession = new DaoMaster(db).newSession();
            upgradeUsers(db, daoSession);
            upgradeDimensions(db, daoSession, homeEms);
            upgradeDimensionValues(db, daoSession, homeEms);
            upgradeSysAccounts(db, daoSession, homeEms);
            reloadCountries(db, daoSession, homeEms);
            reloadCurrencies(db, daoSession, homeEms);
            reloadCostTypes(db, daoSession, homeEms);
            reloadCategories(db, daoSession, homeEms);
            reloadCompanies(db, daoSession);
        }

        /**
         * Reads the listed USER columns from each row into a User, then recreates USER from the
         * DAO and inserts the users again. Every column read here must already exist, as added by
         * steps up to this one, and any USER column not read, such as the row id, is not carried
         * over.
         */
        private void upgradeUsers(Database db, DaoSession daoSession) {
            Cursor cursor = db.rawQuery("SELECT * FROM USER", null);
            ArrayList<User> users = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    User user = new User();
                    user.setName(cursor.getString(cursor.getColumnIndex(UserDao.Properties.Name.columnName)));
                    user.setDisableCash(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.DisableCash.columnName)));
                    user.setDisableCard(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.DisableCard.columnName)));
                    user.setEnforceDetails(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnforceDetails.columnName)));
                    user.setCurrencyDefault(cursor.getString(cursor.getColumnIndex(UserDao.Properties.CurrencyDefault.columnName)));
                    user.setCountryDefault(cursor.getString(cursor.getColumnIndex(UserDao.Properties.CountryDefault.columnName)));
                    user.setDim1Default(cursor.getString(cursor.getColumnIndex(UserDao.Properties.Dim1Default.columnName)));
                    user.setDim2Default(cursor.getString(cursor.getColumnIndex(UserDao.Properties.Dim2Default.columnName)));
                    user.setDim3Default(cursor.getString(cursor.getColumnIndex(UserDao.Properties.Dim3Default.columnName)));
                    user.setDim4Default(cursor.getString(cursor.getColumnIndex(UserDao.Properties.Dim4Default.columnName)));
                    user.setDim5Default(cursor.getString(cursor.getColumnIndex(UserDao.Properties.Dim5Default.columnName)));
                    user.setDim6Default(cursor.getString(cursor.getColumnIndex(UserDao.Properties.Dim6Default.columnName)));
                    user.setDim7Default(cursor.getString(cursor.getColumnIndex(UserDao.Properties.Dim7Default.columnName)));
                    user.setDim8Default(cursor.getString(cursor.getColumnIndex(UserDao.Properties.Dim8Default.columnName)));
                    user.setDim9Default(cursor.getString(cursor.getColumnIndex(UserDao.Properties.Dim9Default.columnName)));
                    user.setJpgCompressionRate(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.JpgCompressionRate.columnName)));
                    user.setEnableMultPictures(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableMultPictures.columnName)));
                    user.setEnableHandleUnprocessed(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableHandleUnprocessed.columnName)));
                    user.setEnableTripmeter(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableTripmeter.columnName)));
                    user.setEnableDecimals(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableDecimals.columnName)));
                    user.setEnableAddToExpenseReport(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableAddToExpenseReport.columnName)));
                    user.setEnableTime(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableTime.columnName)));
                    user.setShowReportsBalance(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.ShowReportsBalance.columnName)));
                    user.setShowReportsTransactions(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.ShowReportsTransactions.columnName)));
                    user.setEnablePdExtraHours(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnablePdExtraHours.columnName)));
                    user.setPdProfileDefault(cursor.getString(cursor.getColumnIndex(UserDao.Properties.PdProfileDefault.columnName)));
                    user.setEnablePdEditProfile(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnablePdEditProfile.columnName)));
                    user.setEnablePdLines(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnablePdLines.columnName)));
                    user.setEnableDaydeDuctions(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableDaydeDuctions.columnName)));
                    user.setPdMandatoryRequired(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.PdMandatoryRequired.columnName)));
                    user.setEnableModuleExpenses(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableModuleExpenses.columnName)));
                    user.setEnableModuleMileage(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableModuleMileage.columnName)));
                    user.setEnableModuleTime(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableModuleTime.columnName)));
                    user.setEnableModulePerDiem(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableModulePerDiem.columnName)));
                    user.setEnableModuleApprove(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableModuleApprove.columnName)));
                    user.setApprovalMax(cursor.getDouble(cursor.getColumnIndex(UserDao.Properties.ApprovalMax.columnName)));
                    user.setEnableEdit(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableEdit.columnName)));
                    // A Simple XML Persister with AnnotationStrategy turns the stored mileage XML
                    // back into TypesOfMileage, and a new one is built for each row.
                    AnnotationStrategy strategy = new AnnotationStrategy();
                    Serializer serializer = new Persister(strategy);
                    TypesOfMileage typesOfMileage = null;
                    String typesOfMileageValue = cursor.getString(cursor.getColumnIndex(UserDao.Properties.TypesOfMileage.columnName));
                    if (!TextUtils.isEmpty(typesOfMileageValue)) {
                        try {
                            // A parse failure is logged and the user keeps null mileage types;
                            // empty text skips parsing altogether.
                            typesOfMileage = serializer.read(TypesOfMileage.class, typesOfMileageValue);
                        } catch (Exception e) {
                            Log.e("DatabaseUpgradeHelper", "convertToEntityProperty: " + e.toString(), e);
                        }
                    }
                    user.setTypesOfMileage(typesOfMileage);
                    user.setEnableTypesOfMileage(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableTypesOfMileage.columnName)));
                    user.setEndableAdditions(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EndableAdditions.columnName)));
                    user.setEnablePassengers(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnablePassengers.columnName)));
                    user.setVehicleDefault(cursor.getString(cursor.getColumnIndex(UserDao.Properties.VehicleDefault.columnName)));
                    user.setEnableModuleTravelPay(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableModuleTravelPay.columnName)));
                    user.setHomeEms(cursor.getString(cursor.getColumnIndex(UserDao.Properties.HomeEms.columnName)));
                    user.setEnableForceDim(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableForceDim.columnName)));
                    user.setEnableForceDimYn(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableForceDimYn.columnName)));
                    user.setEnableDimOnAdvance(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableDimOnAdvance.columnName)));
                    user.setMinLengthValue(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.MinLengthValue.columnName)));
                    user.setMinLengthText(cursor.getString(cursor.getColumnIndex(UserDao.Properties.MinLengthText.columnName)));
                    user.setUseNumberValue(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.UseNumberValue.columnName)));
                    user.setUseNumberText(cursor.getString(cursor.getColumnIndex(UserDao.Properties.UseNumberText.columnName)));
                    user.setUseUCaseValue(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.UseUCaseValue.columnName)));
                    user.setUseUCaseText(cursor.getString(cursor.getColumnIndex(UserDao.Properties.UseUCaseText.columnName)));
                    user.setUseLCaseValue(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.UseLCaseValue.columnName)));
                    user.setUseLCaseText(cursor.getString(cursor.getColumnIndex(UserDao.Properties.UseLCaseText.columnName)));
                    user.setEnableSubmit(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableSubmit.columnName)));
                    user.setEnableModuleTravelManagement(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableModuleTravelManagement.columnName)));
                    user.setTravelManagementLink(cursor.getString(cursor.getColumnIndex(UserDao.Properties.TravelManagementLink.columnName)));
                    user.setEnableModuleAdvance(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableModuleAdvance.columnName)));
                    // This column is read right after the ALTER in migrate, so it exists by the
                    // time this line runs.
                    user.setEnableModuleAuthorizerEdit(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableModuleAuthorizerEdit.columnName)));
                    users.add(user);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The name index is dropped before the table, and USER is then created again from the
            // DAO.
            db.execSQL("DROP INDEX IF EXISTS IDX_USER_NAME");
            UserDao.dropTable(db, true);
            UserDao.createTable(db, true);
            // All users go back in one transaction.
            daoSession.getUserDao().insertInTx(users);
        }

        /**
         * Copies each dimension with its type number mapped to an enum, and sets homeEms as its
         * file path.
         */
        private void upgradeDimensions(Database db, DaoSession daoSession, String filePath) {
            Cursor cursor = db.rawQuery("SELECT * FROM DIMENSION", null);
            ArrayList<Dimension> dimensions = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Dimension dimension = new Dimension();
                    dimension.setDimensionId(cursor.getLong(cursor.getColumnIndex(DimensionDao.Properties.DimensionId.columnName)));
                    dimension.setName(cursor.getString(cursor.getColumnIndex(DimensionDao.Properties.Name.columnName)));
                    dimension.setEditable(cursor.getInt(cursor.getColumnIndex(DimensionDao.Properties.Editable.columnName)));
                    dimension.setVisible(cursor.getInt(cursor.getColumnIndex(DimensionDao.Properties.Visible.columnName)));
                    dimension.setDependantOfDimensionId(cursor.getLong(cursor.getColumnIndex(DimensionDao.Properties.DependantOfDimensionId.columnName)));
                    // Type 2 maps to ENTER and 3 to LIVE_SEARCH; any other number, including 0 or
                    // 1, maps to SELECT.
                    int typeValue = cursor.getInt(cursor.getColumnIndex(DimensionDao.Properties.DimensionType.columnName));
                    DimensionType type;
                    if (typeValue == 2) {
                        type = DimensionType.ENTER;
                    } else if (typeValue == 3) {
                        type = DimensionType.LIVE_SEARCH;
                    } else {
                        type = DimensionType.SELECT;
                    }
                    dimension.setDimensionType(type);
                    // Every dimension gets the same path, the first user's home EMS.
                    dimension.setFilePath(filePath);
                    dimensions.add(dimension);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.execSQL("DROP INDEX IF EXISTS IDX_DIMENSION_DIMENSION_ID");
            DimensionDao.dropTable(db, true);
            DimensionDao.createTable(db, true);
            daoSession.getDimensionDao().insertInTx(dimensions);
        }

        /**
         * Copies each dimension value and parses its restricted accounts text as a JSON array.
         */
        private void upgradeDimensionValues(Database db, DaoSession daoSession, String filePath) {
            Cursor cursor = db.rawQuery("SELECT * FROM DIMENSION_VALUE", null);
            ArrayList<DimensionValue> dimensionValues = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DimensionValue dimensionValue = new DimensionValue();
                    dimensionValue.setDependantOf(cursor.getString(cursor.getColumnIndex(DimensionValueDao.Properties.DependantOf.columnName)));
                    dimensionValue.setName(cursor.getString(cursor.getColumnIndex(DimensionValueDao.Properties.Name.columnName)));
                    dimensionValue.setDimensionValueId(cursor.getString(cursor.getColumnIndex(DimensionValueDao.Properties.DimensionValueId.columnName)));
                    dimensionValue.setLevel(cursor.getString(cursor.getColumnIndex(DimensionValueDao.Properties.Level.columnName)));
                    dimensionValue.setAction(cursor.getString(cursor.getColumnIndex(DimensionValueDao.Properties.Action.columnName)));
                    String value = cursor.getString(cursor.getColumnIndex(DimensionValueDao.Properties.RestrictedToAccounts.columnName));
                    ArrayList<String> restrictedToAccounts = new ArrayList<>();
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            // Example: the text ["4000","5000"] yields a list of two strings. Text
                            // that is not a JSON array is logged and leaves the list empty,
                            // because the constructor throws before the loop starts.
                            JSONArray jsonArray = new JSONArray(value);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optString turns each element into text, so numbers in the array
                                // become strings too.
                                restrictedToAccounts.add(jsonArray.optString(i));
                            }
                        } catch (JSONException e) {
                            Log.e("DatabaseUpgradeHelper", "upgradeDimensionValues: " + e.toString(), e);
                        }
                    }
                    // An empty or unparsable value stores an empty list rather than null.
                    dimensionValue.setRestrictedToAccounts(restrictedToAccounts);
                    dimensionValue.setFilePath(filePath);
                    dimensionValues.add(dimensionValue);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.execSQL("DROP INDEX IF EXISTS IDX_DIMENSION_VALUE_DIMENSION_VALUE_ID");
            DimensionValueDao.dropTable(db, true);
            DimensionValueDao.createTable(db, true);
            daoSession.getDimensionValueDao().insertInTx(dimensionValues);
        }

        /**
         * Copies each system account with its dimension requirement and style flags, and sets
         * homeEms as its file path.
         */
        private void upgradeSysAccounts(Database db, DaoSession daoSession, String filePath) {
            Cursor cursor = db.rawQuery("SELECT * FROM SYS_ACCOUNT", null);
            ArrayList<SysAccount> sysAccounts = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SysAccount sysAccount = new SysAccount();
                    // The old local _id becomes the system account id on the rebuilt row.
                    sysAccount.setSysAccountId(cursor.getLong(cursor.getColumnIndex("_id")));
                    sysAccount.setKey(cursor.getString(cursor.getColumnIndex(SysAccountDao.Properties.Key.columnName)));
                    sysAccount.setName(cursor.getString(cursor.getColumnIndex(SysAccountDao.Properties.Name.columnName)));
                    sysAccount.setSort(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Sort.columnName)));
                    sysAccount.setExplReq(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.ExplReq.columnName)));
                    sysAccount.setExplReqText(cursor.getString(cursor.getColumnIndex(SysAccountDao.Properties.ExplReqText.columnName)));
                    sysAccount.setDim1Req(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim1Req.columnName)));
                    sysAccount.setDim2Req(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim2Req.columnName)));
                    sysAccount.setDim3Req(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim3Req.columnName)));
                    sysAccount.setDim4Req(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim4Req.columnName)));
                    sysAccount.setDim5Req(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim5Req.columnName)));
                    sysAccount.setDim6Req(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim6Req.columnName)));
                    sysAccount.setDim7Req(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim7Req.columnName)));
                    sysAccount.setDim8Req(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim8Req.columnName)));
                    sysAccount.setDim9Req(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim9Req.columnName)));
                    sysAccount.setDim1Style(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim1Style.columnName)));
                    sysAccount.setDim2Style(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim2Style.columnName)));
                    sysAccount.setDim3Style(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim3Style.columnName)));
                    sysAccount.setDim4Style(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim4Style.columnName)));
                    sysAccount.setDim5Style(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim5Style.columnName)));
                    sysAccount.setDim6Style(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim6Style.columnName)));
                    sysAccount.setDim7Style(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim7Style.columnName)));
                    sysAccount.setDim8Style(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim8Style.columnName)));
                    sysAccount.setDim9Style(cursor.getInt(cursor.getColumnIndex(SysAccountDao.Properties.Dim9Style.columnName)));
                    sysAccount.setFilePath(filePath);
                    sysAccounts.add(sysAccount);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.execSQL("DROP INDEX IF EXISTS IDX_SYS_ACCOUNT_KEY");
            SysAccountDao.dropTable(db, true);
            SysAccountDao.createTable(db, true);
            daoSession.getSysAccountDao().insertInTx(sysAccounts);
        }


        /**
         * Unlike the other reloads, companies keep their own stored FILE_PATH instead of homeEms.
         */
        private void reloadCompanies(Database database, DaoSession session) {
            // Buffer all the Companies
            String selectQuery = "SELECT * FROM COMPANY";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<Company> tempCompanies = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Company company = new Company();
                    company.setCounter(cursor.getInt(cursor.getColumnIndex(CompanyDao.Properties.Counter.columnName)));
                    company.setName(cursor.getString(cursor.getColumnIndex(CompanyDao.Properties.Name.columnName)));
                    // The path is copied as stored, so companies under different paths stay apart.
                    company.setFilePath(cursor.getString(cursor.getColumnIndex(CompanyDao.Properties.FilePath.columnName)));
                    company.setNoForApproval(cursor.getInt(cursor.getColumnIndex(CompanyDao.Properties.NoForApproval.columnName)));
                    // Add To Buffer List
                    tempCompanies.add(company);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "IDX_COMPANY_FILE_PATH";
            database.execSQL(dropIndex);
            CompanyDao.dropTable(database, true);
            CompanyDao.createTable(database, true);

            // Insert all the Saved Companies
            session.getCompanyDao().insertInTx(tempCompanies);
        }

        /**
         * Reload all the previously downloaded Cost Types. Deletes the indexes of existing table
         * and regenerate the Cost Type table based on the new schema
         *
         * @param database The current database instance
         * @param session  The current session instance to perform the DB operations.
         * @param filePath Value set as the file path of each reloaded cost type
         */
        private void reloadCostTypes(Database database, DaoSession session, String filePath) {
            // Buffer all the Cost Types
            String selectQuery = "SELECT * FROM COST_TYPE";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<CostType> tempCostTypes = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CostType costType = new CostType();
                    // The cost type id comes from its own column, not from _id.
                    costType.setCostTypeId(cursor.getLong(cursor.getColumnIndex(CostTypeDao.Properties.CostTypeId.columnName)));
                    costType.setKey(cursor.getString(cursor.getColumnIndex(CostTypeDao.Properties.Key.columnName)));
                    costType.setName(cursor.getString(cursor.getColumnIndex(CostTypeDao.Properties.Name.columnName)));
                    costType.setSort(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.Sort.columnName)));
                    costType.setExplReq(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.ExplReq.columnName)));
                    costType.setExplReqText(cursor.getString(cursor.getColumnIndex(CostTypeDao.Properties.ExplReqText.columnName)));
                    costType.setSelectableOnAnyDim(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.SelectableOnAnyDim.columnName)));
                    costType.setSelectableOnEmptyDim(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.SelectableOnEmptyDim.columnName)));
                    costType.setPolicyUnitRequired(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.PolicyUnitRequired.columnName)));
                    costType.setPolicyUnitType(cursor.getString(cursor.getColumnIndex(CostTypeDao.Properties.PolicyUnitType.columnName)));
                    costType.setPolicyMaxAmountPerUnit(cursor.getDouble(cursor.getColumnIndex(CostTypeDao.Properties.PolicyMaxAmountPerUnit.columnName)));
                    costType.setPolicyMaxAmountPerUnitCurrency(cursor.getString(cursor.getColumnIndex(CostTypeDao.Properties.PolicyMaxAmountPerUnitCurrency.columnName)));
                    costType.setPolicyUnitViolationText(cursor.getString(cursor.getColumnIndex(CostTypeDao.Properties.PolicyUnitViolationText.columnName)));
                    costType.setDimensionReq1(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.DimensionReq1.columnName)));
                    costType.setDimensionReq2(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.DimensionReq2.columnName)));
                    costType.setDimensionReq3(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.DimensionReq3.columnName)));
                    costType.setDimensionReq4(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.DimensionReq4.columnName)));
                    costType.setDimensionReq5(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.DimensionReq5.columnName)));
                    costType.setDimensionReq6(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.DimensionReq6.columnName)));
                    costType.setDimensionReq7(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.DimensionReq7.columnName)));
                    costType.setDimensionReq8(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.DimensionReq8.columnName)));
                    costType.setDimensionReq9(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.DimensionReq9.columnName)));
                    costType.setDim1Style(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.Dim1Style.columnName)));
                    costType.setDim2Style(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.Dim2Style.columnName)));
                    costType.setDim3Style(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.Dim3Style.columnName)));
                    costType.setDim4Style(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.Dim4Style.columnName)));
                    costType.setDim5Style(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.Dim5Style.columnName)));
                    costType.setDim6Style(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.Dim6Style.columnName)));
                    costType.setDim7Style(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.Dim7Style.columnName)));
                    costType.setDim8Style(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.Dim8Style.columnName)));
                    costType.setDim9Style(cursor.getInt(cursor.getColumnIndex(CostTypeDao.Properties.Dim9Style.columnName)));
                    // Every cost type gets homeEms as its path.
                    costType.setFilePath(filePath);
                    // Add To Buffer List
                    tempCostTypes.add(costType);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "IDX_COST_TYPE_COST_TYPE_ID";
            database.execSQL(dropIndex);
            CostTypeDao.dropTable(database, true);
            CostTypeDao.createTable(database, true);

            // Insert all the Saved Cost Types
            session.getCostTypeDao().insertInTx(tempCostTypes);
        }

        /**
         * Reload all the previously downloaded currencies and regenerate the Currency table based on the new schema
         *
         * @param database The current database instance
         * @param session  The current session instance to perform the DB operations.
         * @param filePath Value set as the file path of each reloaded currency
         */
        private void reloadCurrencies(Database database, DaoSession session, String filePath) {
            // Buffer all the Currencies
            String selectQuery = "SELECT * FROM CURRENCY";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<Currency> tempCurrencies = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Currency currency = new Currency();
                    // Only the ISO code and rate of each currency are kept.
                    currency.setIsoCode(cursor.getString(cursor.getColumnIndex(CurrencyDao.Properties.IsoCode.columnName)));
                    currency.setRate(cursor.getDouble(cursor.getColumnIndex(CurrencyDao.Properties.Rate.columnName)));
                    // Every currency gets the same homeEms path.
                    currency.setFilePath(filePath);
                    // Add To Buffer List
                    tempCurrencies.add(currency);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "IDX_CURRENCY_ISO_CODE";
            database.execSQL(dropIndex);
            CurrencyDao.dropTable(database, true);
            CurrencyDao.createTable(database, true);

            // Insert all the Saved Currencies
            session.getCurrencyDao().insertInTx(tempCurrencies);
        }

        /**
         * Reload all the previously downloaded country details and regenerate the Country table based on the new schema
         *
         * @param database The current database instance
         * @param session  The current session instance to perform the DB operations.
         * @param filePath Value set as the file path of each reloaded country
         */
        private void reloadCountries(Database database, DaoSession session, String filePath) {
            // Buffer all the country details
            String selectQuery = "SELECT * FROM COUNTRY";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<Country> tempCountries = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Country country = new Country();
                    // Only the name and ISO code of each country are kept.
                    country.setName(cursor.getString(cursor.getColumnIndex(CountryDao.Properties.Name.columnName)));
                    country.setIsoCode(cursor.getString(cursor.getColumnIndex(CountryDao.Properties.IsoCode.columnName)));
                    country.setFilePath(filePath);
                    // Add To Buffer List
                    tempCountries.add(country);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "IDX_COUNTRY_ISO_CODE";
            database.execSQL(dropIndex);
            CountryDao.dropTable(database, true);
            CountryDao.createTable(database, true);

            // Insert all the Saved Countries
            session.getCountryDao().insertInTx(tempCountries);
        }

        /**
         * Reload all the previously downloaded Category details. Deletes the indexes of existing table
         * and regenerate the Category table based on the new schema
         *
         * @param database The current database instance
         * @param session  The current session instance to perform the DB operations.
         * @param filePath Value set as the file path of each reloaded category
         */
        private void reloadCategories(Database database, DaoSession session, String filePath) {
            // Buffer all the Categories
            String selectQuery = "SELECT * FROM CATEGORY";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<Category> tempCategories = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    // The category id is taken from the old _id.
                    category.setCategoryId(cursor.getLong(cursor.getColumnIndex("_id")));
                    category.setKey(cursor.getString(cursor.getColumnIndex(CategoryDao.Properties.Key.columnName)));
                    category.setName(cursor.getString(cursor.getColumnIndex(CategoryDao.Properties.Name.columnName)));
                    category.setSort(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Sort.columnName)));
                    category.setUnit(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Unit.columnName)));
                    category.setDateReq(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.DateReq.columnName)));
                    category.setExplReq(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.ExplReq.columnName)));
                    category.setExplReqText(cursor.getString(cursor.getColumnIndex(CategoryDao.Properties.ExplReqText.columnName)));
                    category.setBalanceType(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.BalanceType.columnName)));
                    category.setDim1Req(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim1Req.columnName)));
                    category.setDim2Req(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim2Req.columnName)));
                    category.setDim3Req(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim3Req.columnName)));
                    category.setDim4Req(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim4Req.columnName)));
                    category.setDim5Req(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim5Req.columnName)));
                    category.setDim6Req(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim6Req.columnName)));
                    category.setDim7Req(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim7Req.columnName)));
                    category.setDim8Req(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim8Req.columnName)));
                    category.setDim9Req(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim9Req.columnName)));
                    category.setDim1Style(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim1Style.columnName)));
                    category.setDim2Style(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim2Style.columnName)));
                    category.setDim3Style(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim3Style.columnName)));
                    category.setDim4Style(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim4Style.columnName)));
                    category.setDim5Style(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim5Style.columnName)));
                    category.setDim6Style(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim6Style.columnName)));
                    category.setDim7Style(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim7Style.columnName)));
                    category.setDim8Style(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim8Style.columnName)));
                    category.setDim9Style(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Dim9Style.columnName)));
                    // The favorite flag is carried over, and step 45 later reads it to build
                    // favorite categories.
                    category.setFavorite(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Favorite.columnName)));
                    category.setFilePath(filePath);
                    // Add To Buffer List
                    tempCategories.add(category);
                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "CATEGORY_KEY";
            // The category index is dropped by its bare name.
            database.execSQL(dropIndex);
            CategoryDao.dropTable(database, true);
            CategoryDao.createTable(database, true);

            // Insert all the Saved Categories
            session.getCategoryDao().insertInTx(tempCategories);
        }
    }

    /**
     * Step 11 adds four USER mileage columns and three TRIP columns without column checks, so none
     * of them may exist yet.
     */
    private static class AddMileageColumns  implements  SchemaMigration {
        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.TypesOfMileage.columnName + " TEXT");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EndableAdditions.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnablePassengers.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.VehicleDefault.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.TripVehicleType.columnName + " TEXT");
            database.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.TripPass.columnName + " INTEGER");
            database.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.TripAdditions.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            // Runs only for databases stored at version 10 or lower.
            return 11;
        }
    }

    /**
     * Step 17 adds nine nullable dimension text columns to TRANSACTION_ENTITY without checks.
     */
    private static class AddTransactionDimColumns  implements  SchemaMigration {
        @Override
        public void migrate(Database database) {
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

    /**
     * Step 18 adds six USER columns without checks. The minimum length flag defaults to 1, and the
     * upper-case and lower-case flags default to 0.
     */
    private static class AddMinLengthColumns  implements  SchemaMigration {
        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableDimOnAdvance.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.MinLengthValue.columnName + " INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.MinLengthText.columnName + " TEXT");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseLCaseValue.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.UseLCaseText.columnName + " TEXT");

            // Unlike the flags above, this submit flag is nullable, with default 1.
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableSubmit.columnName + " INTEGER DEFAULT 1");
        }

        @Override
        public Integer getVersion() {
            return 18;
        }
    }

    /**
     * Step 14 adds a status flag defaulting to 0 and a nullable parent id to each of four
     * registration tables, without checks.
     */
    private static class AddRegistrationStatusColumns  implements  SchemaMigration {
        @Override
        public void migrate(Database database) {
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

    // Recreates COMPANY with FILE_PATH as primary key, keeping the existing rows
    private static class RebuildCompanyTable implements SchemaMigration {
        /**
         * FILE_PATH becomes PRIMARY KEY NOT NULL, so a COMPANY row with a NULL path, or two rows
         * sharing a path, make the INSERT fail. COUNTER and NO_FOR_APPROVAL must be non-null as
         * well.
         */
        @Override
        public void migrate(Database database) {
            database.execSQL("CREATE TABLE " + "\"COMPANY_COPY\" " +
                    "(\"COUNTER\" INTEGER NOT NULL ," +
                    "\"NAME\" TEXT," +
                    "\"FILE_PATH\" TEXT PRIMARY KEY NOT NULL ," +
                    "\"NO_FOR_APPROVAL\" INTEGER NOT NULL );");
            // Only these four columns are copied; any other COMPANY column is lost.
            database.execSQL("INSERT INTO \"COMPANY_COPY\" (\"COUNTER\", \"NAME\", \"FILE_PATH\", \"NO_FOR_APPROVAL\")" +
                    "SELECT \"COUNTER\", \"NAME\", \"FILE_PATH\", \"NO_FOR_APPROVAL\" FROM \"COMPANY\";");
            // The old table is dropped only after the copy has succeeded, and the rename then
            // gives the copy the COMPANY name.
            database.execSQL("DROP TABLE \"COMPANY\"");
            database.execSQL("ALTER TABLE \"COMPANY_COPY\" RENAME TO \"COMPANY\"");
        }

        @Override
        public Integer getVersion() {
            // Runs only for databases stored at version 11 or lower.
            return 12;
        }
    }

    /**
     * Step 9 adds the USER per diem mandatory flag, NOT NULL with default 0, without a check.
     */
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

    /**
     * Step 8 adds a nullable image URL text to BASE64_PICTURE.
     */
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

    /**
     * Step 7 adds the USER edit flag, NOT NULL with default 0.
     */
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

    /**
     * Step 6 adds three nullable TRANSACTION_ENTITY columns. The two key columns are named
     * literally rather than through the DAO properties.
     */
    private static class AddUseSystemAccountColumns  implements SchemaMigration {
        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.UseSystemAccount.columnName + " INTEGER");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN COST_TYPE_KEY TEXT");
            database.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN CATEGORY_KEY TEXT");
        }

        @Override
        public Integer getVersion() {
            return 6;
        }
    }

    /**
     * Step 5 adds two BASE64_PICTURE texts that default to an empty string, and a nullable
     * transaction id on TRIP and REGISTRATION_PER_DIEM.
     */
    private static class AddPictureIdentityColumns implements SchemaMigration {
        @Override
        public void migrate(Database database) {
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

    /**
     * Step 4 adds nullable time-from and time-to texts to REGISTRATION_TIME.
     */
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

    /**
     * Step 3 adds a nullable system account flag to REGISTRATION_CAPTURE.
     */
    private static class AddCaptureSystemAccountColumn implements SchemaMigration {

        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE REGISTRATION_CAPTURE ADD COLUMN " + RegistrationCaptureDao.Properties.UseSystemAccount.columnName + " INTEGER");
        }

        @Override
        public Integer getVersion() {
            return 3;
        }
    }

    /**
     * Step 2, the first in the list, adds nine style columns, one for each dimension, to each of
     * CATEGORY, SYS_ACCOUNT and COST_TYPE: 27 in all, each NOT NULL with default 1. There are no
     * checks, so none of these columns may exist yet.
     */
    private static class AddDimStyleColumns implements SchemaMigration {
        @Override
        public void migrate(Database database) {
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
            // Runs only for databases stored at version 1, the lowest version any step covers.
            return 2;
        }
    }

    /**
     * Step 21 adds a USER travel management flag defaulting to 0 and a nullable link text.
     */
    private static class AddTravelManagementColumns implements SchemaMigration {

        @Override
        public void migrate(Database database) {
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleTravelManagement.columnName + " INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.TravelManagementLink.columnName + " TEXT");
        }

        @Override
        public Integer getVersion() {
            return 21;
        }
    }

    /**
     * Step 22 creates the two widget tables, keeping any that already exist.
     */
    private static class CreateWidgetTables implements SchemaMigration {

        @Override
        public Integer getVersion() {
            return 22;
        }

        @Override
        public void migrate(Database database) {
            // Both creates use IF NOT EXISTS, and step 23 then adds a column to the first table
            // only if it lacks it.
            WidgetMyActionModuleDao.createTable(database, true);
            WidgetCompanyDao.createTable(database, true);
        }
    }

    /**
     * Step 23 adds the USER advance module flag and a transaction type code on the widget action
     * module table, both NOT NULL with default -1.
     */
    private static class AddModuleAdvanceColumns implements SchemaMigration {
        @Override
        public Integer getVersion() {
            return 23;
        }

        @Override
        public void migrate(Database database) {
            // This ALTER is unchecked, so USER must not have the column yet; existing users read
            // -1.
            database.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleAdvance.columnName + " INTEGER NOT NULL DEFAULT -1");

            // The column is added only when the widget table does not have it yet
            Cursor cursor = database.rawQuery("SELECT * FROM WIDGET_MY_ACTION_MODULE LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(WidgetMyActionModuleDao.Properties.TransactionTypeCode.columnName) == -1) {
                database.execSQL("ALTER TABLE WIDGET_MY_ACTION_MODULE ADD COLUMN " + WidgetMyActionModuleDao.Properties.TransactionTypeCode.columnName + " INTEGER NOT NULL DEFAULT -1");
            }
        }
    }
}
