package com.ralrovio.android.model.database.migration;

import android.content.Context;
import android.database.Cursor;
import com.ralrovio.android.model.database.CarDao;
import com.ralrovio.android.model.database.CategoryDao;
import com.ralrovio.android.model.database.CompanyDao;
import com.ralrovio.android.model.database.CostTypeDao;
import com.ralrovio.android.model.database.CountryDao;
import com.ralrovio.android.model.database.CurrencyDao;
import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.ExtraHoursDao;
import com.ralrovio.android.model.database.PerDiemDao;
import com.ralrovio.android.model.database.PerDiemDayTripDao;
import com.ralrovio.android.model.database.RegistrationExpenseReportDao;
import com.ralrovio.android.model.database.ReportInfoDao;
import com.ralrovio.android.model.database.TransactionDao;
import com.ralrovio.android.model.database.UserDao;
import com.ralrovio.android.model.network.responses.data.approve.Company;
import com.ralrovio.android.model.objects.capture.CostType;
import com.ralrovio.android.model.objects.capture.Country;
import com.ralrovio.android.model.objects.capture.Currency;
import com.ralrovio.android.model.objects.mileage.Car;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;
import com.ralrovio.android.model.objects.perdiem.PerDiem;
import com.ralrovio.android.model.objects.perdiem.PerDiemDayTrip;
import com.ralrovio.android.model.objects.time.Category;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.database.Database;

/**
 * Helper class for database upgrades.
 */

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {
    private final Context context;


    /**
     * Rebuilds reference tables in place. Each reload buffers all rows of a table, drops its index
     * and table, recreates them from the current schema, and reinserts the buffered rows in one
     * transaction.
     */
    private static class RebuildTablesMigration implements SchemaMigration {

        /**
         * Reloads companies. Unlike the other reloads, each company keeps its own stored file path
         * instead of taking a value passed in.
         */
        private void reloadCompanies(Database database, DaoSession session) {
            // Buffer all the Companies
            String selectQuery = "SELECT * FROM COMPANY";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<Company> tempCompanies = new ArrayList<>();
            // moveToFirst returns false on an empty table. The buffer then stays empty, and the
            // table is still dropped and recreated.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Company company = new Company();
                    // getColumnIndex returns -1 when the old table lacks the column, and the
                    // getter then fails. So every column read here must exist in the schema being
                    // migrated from.
                    company.setCounter(cursor.getInt(cursor.getColumnIndex(CompanyDao.Properties.Counter.columnName)));
                    company.setName(cursor.getString(cursor.getColumnIndex(CompanyDao.Properties.Name.columnName)));
                    company.setFilePath(cursor.getString(cursor.getColumnIndex(CompanyDao.Properties.FilePath.columnName)));
                    // A NULL in an integer column comes back from getInt as 0. Old NULLs therefore
                    // reach the new table as 0, not NULL.
                    company.setNoForApproval(cursor.getInt(cursor.getColumnIndex(CompanyDao.Properties.NoForApproval.columnName)));
                    // Add To Buffer List
                    tempCompanies.add(company);
                } while (cursor.moveToNext());
            }

            // The rows must be fully copied into the list, and the cursor closed, before the drop
            // below. Anything still unread when the table is dropped is lost for good.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "IDX_COMPANY_FILE_PATH";
            // IF EXISTS makes this a no-op on databases where the index was never created, so the
            // drop cannot fail the migration.
            database.execSQL(dropIndex);
            // The true flag makes this DROP TABLE IF EXISTS. Columns that were not copied into the
            // buffer above are gone after this line.
            CompanyDao.dropTable(database, true);
            // The true flag makes this CREATE TABLE IF NOT EXISTS, built from the current
            // generated schema. Columns not copied above take that schema's defaults when the
            // buffered rows are inserted. An empty old table leaves an empty, rebuilt table.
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
         * @param dummy    Value set as the file path of each reloaded cost type
         */
        private void reloadCostTypes(Database database, DaoSession session, String dummy) {
            // Buffer all the Cost Types
            String selectQuery = "SELECT * FROM COST_TYPE";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<CostType> tempCostTypes = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CostType costType = new CostType();
                    // The cost type id is read as a long, so ids above the int range survive the
                    // copy.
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
                    // A NULL amount comes back from getDouble as 0.0, so a missing policy maximum
                    // becomes 0.0 in the new table.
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
                    // Every reloaded cost type gets the same file path, so the stored per-row
                    // value is not preserved.
                    costType.setFilePath(dummy);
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
            // The index name must match the one on the old table. A different name leaves the old
            // index untouched, though dropping the table still removes indexes that belong to it.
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
         * @param dummy    Value set as the file path of each reloaded currency
         */
        private void reloadCurrencies(Database database, DaoSession session, String dummy) {
            // Buffer all the Currencies
            String selectQuery = "SELECT * FROM CURRENCY";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<Currency> tempCurrencies = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Currency currency = new Currency();
                    currency.setIsoCode(cursor.getString(cursor.getColumnIndex(CurrencyDao.Properties.IsoCode.columnName)));
                    currency.setRate(cursor.getDouble(cursor.getColumnIndex(CurrencyDao.Properties.Rate.columnName)));
                    // Every reloaded currency gets the same file path, while the iso code and rate
                    // are copied as stored.
                    currency.setFilePath(dummy);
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
         * @param dummy    Value set as the file path of each reloaded country
         */
        private void reloadCountries(Database database, DaoSession session, String dummy) {
            // Buffer all the country details
            String selectQuery = "SELECT * FROM COUNTRY";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<Country> tempCountries = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Country country = new Country();
                    country.setName(cursor.getString(cursor.getColumnIndex(CountryDao.Properties.Name.columnName)));
                    country.setIsoCode(cursor.getString(cursor.getColumnIndex(CountryDao.Properties.IsoCode.columnName)));
                    // Every reloaded country gets the same file path, while the name and iso code
                    // are copied as stored.
                    country.setFilePath(dummy);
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
         * @param dummy    Value set as the file path of each reloaded category
         */
        private void reloadCategories(Database database, DaoSession session, String dummy) {
            // Buffer all the Categories
            String selectQuery = "SELECT * FROM CATEGORY";
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<Category> tempCategories = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    // The category id comes from the literal "_id" column, not a DAO property. The
                    // old table must therefore have a column named exactly _id.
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
                    category.setFavorite(cursor.getInt(cursor.getColumnIndex(CategoryDao.Properties.Favorite.columnName)));
                    // Every reloaded category gets the same file path. The favorite flag and all
                    // dimension settings above are copied as stored.
                    category.setFilePath(dummy);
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
            // This index name has no IDX_ prefix, unlike the other reloads. IF EXISTS keeps the
            // statement harmless if the name differs on a given database.
            database.execSQL(dropIndex);
            CategoryDao.dropTable(database, true);
            CategoryDao.createTable(database, true);

            // Insert all the Saved Categories
            session.getCategoryDao().insertInTx(tempCategories);
        }
    }

    /**
     * Schema Migration for the database model.
     */

    private static class ReloadTravelTablesMigration implements SchemaMigration {

        @Override
        public Integer getVersion() {
            // Schema version 25 is the version this migration belongs to.
            return 25;
        }

        /**
         * The four reloads each read and rebuild a different table, so none depends on data
         * another one writes. A single session over the same database is shared by all of them.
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
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<PerDiemDayTrip> tempPerDiemDayTrips = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PerDiemDayTrip perDiemDayTrip = new PerDiemDayTrip();
                    // The old row's "_id" value is carried into serverId, so the identifier from
                    // the previous schema is kept in the new table.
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

            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Drop the table and re create a new one
            String dropIndex = "DROP INDEX IF EXISTS " + "IDX_PER_DIEM_DAY_TRIP__id";
            // The index name uses lowercase "__id", matching the "_id" column it was built on in
            // the old schema.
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
                    // As with day trips, the old "_id" is stored as serverId rather than being
                    // dropped.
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
                    // The old "_id" is kept as serverId for each extra-hours row.
                    extraHours.setServerId(cursor.getLong(cursor.getColumnIndex("_id")));
                    extraHours.setKey(cursor.getString(cursor.getColumnIndex(ExtraHoursDao.Properties.Key.columnName)));
                    extraHours.setName(cursor.getString(cursor.getColumnIndex(ExtraHoursDao.Properties.Name.columnName)));
                    // The value is read as a float. A stored double loses precision beyond float
                    // range; for example, 1.123456789 comes back as roughly 1.1234568.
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
            String selectQuery = "SELECT * FROM CAR";
            // Only the odometer value, name and license plate are copied. The old row id is not
            // read, and every other column takes the new schema's default.
            Cursor cursor = database.rawQuery(selectQuery, null);
            List<Car> tempCars = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                DecimalFormat decimalFormat = new DecimalFormat();
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setDecimalSeparator(',');
                decimalFormat.setDecimalFormatSymbols(symbols);
                decimalFormat.setMaximumFractionDigits(10);
                decimalFormat.setGroupingUsed(false);
                do {
                    Car car = new Car();
                    // A NULL odometer value comes back from getDouble as 0.0 and is stored as 0.0.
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
            // Drops the index on the license plate before the table itself is rebuilt.
            database.execSQL(dropIndex);
            CarDao.dropTable(database, true);
            CarDao.createTable(database, true);

            // Insert all the Cars
            session.getCarDao().insertInTx(tempCars);
        }
    }

    /**
     * Adds the report info table at schema version 10.
     */
    private static class ReportInfoMigration implements SchemaMigration {
        @Override
        public Integer getVersion() {
            return 10;
        }

        @Override
        public void migrate(Database database) {
            // The true flag makes this CREATE TABLE IF NOT EXISTS, so running the migration on a
            // database that already has the table leaves it unchanged.
            ReportInfoDao.createTable(database, true);
        }
    }

    private static class AddTravelPayColumns implements SchemaMigration {
        @Override
        public Integer getVersion() {
            // Schema version 13 adds the travel pay flag, the transaction parent id, and the
            // registration table.
            return 13;
        }

        /**
         * The two ALTER statements run before the registration table is created. A failure in
         * either one stops the migration before that table exists.
         */
        @Override
        public void migrate(Database database) {
            // Add the enableTravelPay boolean column to the user table
            String addTravelPayColumnQuery = "ALTER TABLE USER ADD COLUMN " +
                    UserDao.Properties.EnableModuleTravelPay.columnName + " INTEGER NOT NULL DEFAULT 0";
            // SQLite only lets ADD COLUMN declare NOT NULL when a non-null default is given, so
            // DEFAULT 0 is required. Every existing user row gets 0 here. This statement is not
            // repeatable, because running it on a table that already has the column fails.
            database.execSQL(addTravelPayColumnQuery);

            // Add the transactionParentID text columns to the transaction table
            String addTransParentIdColumnQuery = "ALTER TABLE TRANSACTION_ENTITY ADD COLUMN " +
                    TransactionDao.Properties.TransactionParentId.columnName + " TEXT";
            // The new column is nullable, so existing transaction rows read it back as NULL until
            // a value is written.
            database.execSQL(addTransParentIdColumnQuery);

            // Add the registration table
            RegistrationExpenseReportDao.createTable(database, true);
        }
    }
}
