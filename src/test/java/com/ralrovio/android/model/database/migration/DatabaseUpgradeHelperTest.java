package com.ralrovio.android.model.database.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralrovio.android.model.database.DaoMaster;
import com.ralrovio.android.model.database.DaoSession;
import com.ralrovio.android.model.database.ExtraHoursDao;
import com.ralrovio.android.model.database.SysAccountDao;
import com.ralrovio.android.model.database.TripDao;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.perdiem.ExtraHours;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A database left at schema 58 is opened through the upgrade helper and comes out at the current
 * schema with its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeHelperTest {

    @Test
    public void version58DatabaseIsUpgradedWithItsRowsKept() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old-db"), null);
        Database oldDb = new StandardDatabase(old);
        DaoMaster.createAllTables(oldDb, false);
        DaoSession oldSession = new DaoMaster(oldDb).newSession();
        Trip oldTrip = new Trip();
        oldTrip.setTripName("old trip");
        oldTrip.setTripId(7);
        oldSession.getTripDao().insert(oldTrip);
        SysAccount oldAccount = new SysAccount();
        oldAccount.setKey("4000");
        oldAccount.setName("Travel");
        oldSession.getSysAccountDao().insert(oldAccount);
        // Schema 58 lacked the columns migrations 59 and 60 add.
        old.execSQL("ALTER TABLE TRIP DROP COLUMN " + TripDao.Properties.TripVehicleName.columnName);
        old.execSQL("ALTER TABLE TRIP DROP COLUMN " + TripDao.Properties.PicturesId.columnName);
        old.execSQL("ALTER TABLE SYS_ACCOUNT DROP COLUMN " + SysAccountDao.Properties.AttachReq.columnName);
        old.setVersion(58);
        old.close();

        Database db = new DatabaseUpgradeHelper(context, "old-db").getWritableDb();

        assertEquals(DaoMaster.SCHEMA_VERSION, ((SQLiteDatabase) db.getRawDatabase()).getVersion());
        DaoSession session = new DaoMaster(db).newSession();
        Trip trip = session.getTripDao().loadAll().get(0);
        assertEquals("old trip", trip.getTripName());
        assertEquals(7, trip.getTripId());
        // Rows that existed before the new columns get the migrations' defaults.
        assertEquals(-1, trip.getPicturesId());
        assertNull(trip.getTripVehicleName());
        SysAccount account = session.getSysAccountDao().loadAll().get(0);
        assertEquals("Travel", account.getName());
        assertEquals(0, account.getAttachReq());
    }

    /**
     * A database from before employee ids (schema 28) whose user rows all have an id: the employee
     * column added to its other tables stays empty instead of holding the text "null".
     */
    @Test
    public void version28DatabaseGetsNoNullTextAsEmployee() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("db-28"), null);
        Database oldDb = new StandardDatabase(old);
        DaoMaster.createAllTables(oldDb, false);
        ExtraHours oldExtraHours = new ExtraHours();
        oldExtraHours.setKey("OT50");
        oldExtraHours.setName("Overtime 50%");
        new DaoMaster(oldDb).newSession().getExtraHoursDao().insert(oldExtraHours);
        // Schema 28 lacked the employee column migration 29 adds.
        old.execSQL("ALTER TABLE EXTRA_HOURS DROP COLUMN " + ExtraHoursDao.Properties.EmployeeId.columnName);
        old.setVersion(28);
        old.close();

        Database db = new DatabaseUpgradeHelper(context, "db-28").getWritableDb();

        ExtraHours extraHours = new DaoMaster(db).newSession().getExtraHoursDao().loadAll().get(0);
        assertEquals("Overtime 50%", extraHours.getName());
        assertNull(extraHours.getEmployeeId());
    }

    /**
     * A trip stored before schema 11 holds NULL in the nullable passenger column that step added;
     * the TRIP rebuild at 40 keeps it as a trip with no passengers.
     */
    @Test
    public void tripWithNullPassengersSurvivesTripRebuild() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("db-39"), null);
        Database oldDb = new StandardDatabase(old);
        DaoMaster.createAllTables(oldDb, false);
        Trip oldTrip = new Trip();
        oldTrip.setTripName("old trip");
        new DaoMaster(oldDb).newSession().getTripDao().insert(oldTrip);
        // The column as the version 11 step added it, so the stored trip holds NULL.
        old.execSQL("ALTER TABLE TRIP DROP COLUMN " + TripDao.Properties.TripPass.columnName);
        old.execSQL("ALTER TABLE TRIP ADD COLUMN " + TripDao.Properties.TripPass.columnName + " INTEGER");
        old.setVersion(39);
        old.close();

        Database db = new DatabaseUpgradeHelper(context, "db-39").getWritableDb();

        Trip trip = new DaoMaster(db).newSession().getTripDao().loadAll().get(0);
        assertEquals("old trip", trip.getTripName());
        assertEquals(0, trip.getTripPass());
    }
}
