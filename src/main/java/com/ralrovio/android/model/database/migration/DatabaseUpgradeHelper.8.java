package com.ralrovio.android.model.database.migration;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.DimensionDao;
import com.ralrovio.android.model.database.DimensionValueDao;
import com.ralrovio.android.model.database.RegistrationExpenseReportDao;
import com.ralrovio.android.model.database.ReportInfoDao;
import com.ralrovio.android.model.database.SysAccountDao;
import com.ralrovio.android.model.database.TransactionDao;
import com.ralrovio.android.model.database.UserDao;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.network.responses.data.mileage.TypesOfMileage;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.SysAccount;
import java.util.ArrayList;
import org.greenrobot.greendao.database.Database;
import org.json.JSONArray;
import org.json.JSONException;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * Open helper whose nested SchemaMigration classes each pair a version number with the SQL for
 * that step.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    private final Context context;

    private static class AddTravelPayColumns implements SchemaMigration {

        @Override
        public Integer getVersion() {
            return 13;
        }

        @Override
        public void migrate(Database db) {
            // SQLite only allows ADD COLUMN with NOT NULL when a non-null default is given, so
            // existing users get 0. Running this ALTER again on a table that already has the
            // column fails.
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleTravelPay.columnName + " INTEGER NOT NULL DEFAULT 0");
            // Nullable, so existing transactions get NULL.
            db.execSQL("ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " + TransactionDao.Properties.TransactionParentId.columnName + " TEXT");
            // The true flag makes this a no-op when the table already exists.
            RegistrationExpenseReportDao.createTable(db, true);
        }
    }

    private static class AddHomeEmsColumn implements SchemaMigration {

        @Override
        public Integer getVersion() {
            return 15;
        }

        @Override
        public void migrate(Database db) {
            // Nullable text, so existing users get NULL. This is the value the version 24 rebuild
            // reads back as the home EMS.
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.HomeEms.columnName + " TEXT");
        }
    }

    private static class AddForceDimColumns implements SchemaMigration {

        @Override
        public Integer getVersion() {
            return 16;
        }

        @Override
        public void migrate(Database db) {
            // NOT NULL needs the default, so both flags start at 0 for existing users.
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableForceDim.columnName + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableForceDimYn.columnName + " INTEGER NOT NULL DEFAULT 0");
        }
    }

    // Rebuilds the tables from their stored rows; the user's home EMS value becomes the file path
    // of the rebuilt entries.
    private static class RebuildTablesMigration implements SchemaMigration {

        @Override
        public Integer getVersion() {
            return 24;
        }

        @Override
        public void migrate(Database db) {
            // Read before any table is rebuilt, and only from the first USER row. With several
            // users, that row's value is used for every rebuilt table. With no rows or a NULL
            // column it stays null.
            String homeEms = null;
            Cursor cursorHomeEms = db.rawQuery("SELECT " + UserDao.Properties.HomeEms.columnName + " FROM USER", null);
            if (cursorHomeEms != null && cursorHomeEms.moveToFirst()) {
                homeEms = cursorHomeEms.getString(cursorHomeEms.getColumnIndex(UserDao.Properties.HomeEms.columnName));
            }
            if (cursorHomeEms != null && cursorHomeEms.getColumnIndex(UserDao.Properties.EnableModuleAuthorizerEdit.columnName) == -1) {
                // Added before upgradeUsers, which reads this column by name from every USER row.
                db.execSQL("ALTER TABLE USER ADD COLUMN " + UserDao.Properties.EnableModuleAuthorizerEdit.columnName + " INTEGER NOT NULL DEFAULT 0");
            }
            // One session serves every rebuild step below, built on the same db that the raw
            // queries read.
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

        private void upgradeUsers(Database db, DaoSession daoSession) {
            Cursor cursor = db.rawQuery("SELECT * FROM USER", null);
            ArrayList<User> users = new ArrayList<>();
            // An empty result leaves the list empty. The table is then still dropped and
            // recreated, ending up empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Every column named in this loop must exist in the old USER table, because
                    // getColumnIndex returns -1 for a missing name.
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
                    AnnotationStrategy strategy = new AnnotationStrategy();
                    Serializer serializer = new Persister(strategy);
                    TypesOfMileage typesOfMileage = null;
                    String typesOfMileageValue = cursor.getString(cursor.getColumnIndex(UserDao.Properties.TypesOfMileage.columnName));
                    // TypesOfMileage is stored as XML text. Null, empty or unparsable text leaves
                    // the field null. A parse error is logged and the user row is still migrated.
                    if (!TextUtils.isEmpty(typesOfMileageValue)) {
                        try {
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
                    user.setEnableModuleAuthorizerEdit(cursor.getInt(cursor.getColumnIndex(UserDao.Properties.EnableModuleAuthorizerEdit.columnName)));
                    users.add(user);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // From here on the rows exist only in the list. After the drop, only the fields copied
            // in the loop above reach the new table. A column added to USER must also be copied
            // there, or its values are lost.
            db.execSQL("DROP INDEX IF EXISTS IDX_USER_NAME");
            UserDao.dropTable(db, true);
            UserDao.createTable(db, true);
            // All users are inserted in one transaction.
            daoSession.getUserDao().insertInTx(users);
        }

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
                    // A NULL parent id is read as 0 by getLong.
                    dimension.setDependantOfDimensionId(cursor.getLong(cursor.getColumnIndex(DimensionDao.Properties.DependantOfDimensionId.columnName)));
                    int typeValue = cursor.getInt(cursor.getColumnIndex(DimensionDao.Properties.DimensionType.columnName));
                    DimensionType type;
                    // Stored type codes are mapped as follows: 2 becomes ENTER and 3 becomes
                    // LIVE_SEARCH. Any other value, including 1 or a NULL read as 0, becomes
                    // SELECT.
                    if (typeValue == 2) {
                        type = DimensionType.ENTER;
                    } else if (typeValue == 3) {
                        type = DimensionType.LIVE_SEARCH;
                    } else {
                        type = DimensionType.SELECT;
                    }
                    dimension.setDimensionType(type);
                    // Every dimension gets the same path, taken from the first user's home EMS.
                    dimension.setFilePath(filePath);
                    dimensions.add(dimension);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // As with USER, only the fields copied above survive the drop and recreate.
            db.execSQL("DROP INDEX IF EXISTS IDX_DIMENSION_DIMENSION_ID");
            DimensionDao.dropTable(db, true);
            DimensionDao.createTable(db, true);
            daoSession.getDimensionDao().insertInTx(dimensions);
        }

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
                    // The column holds a JSON array as text. For example, ["4000","4010"] gives a
                    // two-entry list. Null, empty or malformed text leaves the list empty, never
                    // null. A parse error is logged and the row is still kept.
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            JSONArray jsonArray = new JSONArray(value);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                restrictedToAccounts.add(jsonArray.optString(i));
                            }
                        } catch (JSONException e) {
                            Log.e("DatabaseUpgradeHelper", "upgradeDimensionValues: " + e.toString(), e);
                        }
                    }
                    dimensionValue.setRestrictedToAccounts(restrictedToAccounts);
                    dimensionValue.setFilePath(filePath);
                    dimensionValues.add(dimensionValue);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Only the fields copied above, plus the file path, survive the rebuild.
            db.execSQL("DROP INDEX IF EXISTS IDX_DIMENSION_VALUE_DIMENSION_VALUE_ID");
            DimensionValueDao.dropTable(db, true);
            DimensionValueDao.createTable(db, true);
            daoSession.getDimensionValueDao().insertInTx(dimensionValues);
        }

        private void upgradeSysAccounts(Database db, DaoSession daoSession, String filePath) {
            Cursor cursor = db.rawQuery("SELECT * FROM SYS_ACCOUNT", null);
            ArrayList<SysAccount> sysAccounts = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    SysAccount sysAccount = new SysAccount();
                    // The old id comes from the literal "_id" column rather than a DAO property
                    // name, so this name has to match the old SYS_ACCOUNT table.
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
            // Only the fields copied above, plus the file path, survive the rebuild.
            db.execSQL("DROP INDEX IF EXISTS IDX_SYS_ACCOUNT_KEY");
            SysAccountDao.dropTable(db, true);
            SysAccountDao.createTable(db, true);
            daoSession.getSysAccountDao().insertInTx(sysAccounts);
        }
    }

    private static class ReportInfoMigration implements SchemaMigration {

        @Override
        public Integer getVersion() {
            return 10;
        }

        @Override
        public void migrate(Database db) {
            // Creates the table only if it is missing, so a database that already has it is left
            // as is.
            ReportInfoDao.createTable(db, true);
        }
    }
}
