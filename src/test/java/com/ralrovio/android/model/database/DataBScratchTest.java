package com.ralrovio.android.model.database;

import static org.junit.Assert.*;

import com.ralrovio.android.model.database.migration.DatabaseUpgradeHelper;
import com.ralrovio.android.model.network.responses.data.Solution;
import com.ralrovio.android.model.objects.SysAccount;
import com.ralrovio.android.model.objects.capture.Base64Picture;
import com.ralrovio.android.model.objects.capture.Pictures;
import com.ralrovio.android.model.objects.dashboard.TabBarActionEntity;
import com.ralrovio.android.model.objects.dashboard.TabBarActionState;
import com.ralrovio.android.model.objects.dashboard.TabBarActionType;
import com.ralrovio.android.model.objects.mileage.Purpose;
import com.ralrovio.android.model.objects.mileage.TripCoordinate;
import com.ralrovio.android.model.objects.mileage.Trip;
import com.ralrovio.android.model.objects.widgets.TimeMonth;
import com.ralrovio.android.model.objects.widgets.WidgetTimeCategory;
import java.util.*;
import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataBScratchTest {
    @Test
    public void roundTrips() {
        DaoSession s = new DaoMaster(new DatabaseUpgradeHelper(RuntimeEnvironment.getApplication(), "scratch-db").getWritableDb()).newSession();
        SysAccount a = new SysAccount(); a.setKey("5"); a.setDim3Style(4); a.setFilePath("p"); a.setAttachReq(1);
        s.getSysAccountDao().insert(a); s.clear();
        SysAccount b = s.getSysAccountDao().queryBuilder().where(SysAccountDao.Properties.Key.eq("5")).unique();
        assertEquals(4, b.getDimentionStyle(3)); assertEquals(1, b.getAttachReq());
        TabBarActionEntity t = new TabBarActionEntity(null, "e", TabBarActionType.TAKE_PHOTO, 2, TabBarActionState.SELECTED, Solution.professional);
        s.getTabBarActionEntityDao().insert(t); s.clear();
        TabBarActionEntity t2 = s.getTabBarActionEntityDao().loadAll().get(0);
        assertEquals(TabBarActionType.TAKE_PHOTO, t2.getActionType()); assertEquals(TabBarActionState.SELECTED, t2.getTabBarActionState()); assertEquals(Solution.professional, t2.getSolution());
        Pictures p = new Pictures(); s.getPicturesDao().insert(p);
        Base64Picture bp = new Base64Picture(); bp.setPicturesId(p.getId()); bp.setImageUrl("u"); s.getBase64PictureDao().insert(bp); s.clear();
        assertEquals(1, s.getPicturesDao().load(p.getId()).getBase64PictureList().size());
        Trip trip = new Trip(); s.getTripDao().insert(trip);
        for (int i = 3; i >= 1; i--) { TripCoordinate c = new TripCoordinate(); c.setTripId(trip.getId()); c.setPosition(i); c.setLatitude(i); s.getTripCoordinateDao().insert(c); }
        s.clear();
        List<TripCoordinate> legs = s.getTripDao().load(trip.getId()).getLegs();
        assertEquals(3, legs.size()); assertEquals(1, legs.get(0).getPosition());
        s.getPurposeDao().insertOrReplace(new Purpose(null, "x", "e")); s.getPurposeDao().insertOrReplace(new Purpose(null, "x", "e"));
        assertEquals(1, s.getPurposeDao().count());
        WidgetTimeCategory w = new WidgetTimeCategory(); 
        s.getTimeMonthDao().insertOrReplace(new TimeMonth("2020_05", new ArrayList<>(Arrays.asList(w)))); s.clear();
        assertEquals(1, s.getTimeMonthDao().load("2020_05").getWidgetTimeCategories().size());
    }

    @Test
    public void upgradeFrom52() {
        DatabaseUpgradeHelper h = new DatabaseUpgradeHelper(RuntimeEnvironment.getApplication(), "up-db");
        Database db = h.getWritableDb();
        DaoSession s = new DaoMaster(db).newSession();
        Trip trip = new Trip(); s.getTripDao().insert(trip);
        SysAccount a = new SysAccount(); a.setKey("k"); s.getSysAccountDao().insert(a);
        ((android.database.sqlite.SQLiteDatabase) db.getRawDatabase()).setVersion(52);
        h.close();
        DatabaseUpgradeHelper h2 = new DatabaseUpgradeHelper(RuntimeEnvironment.getApplication(), "up-db");
        Database db2 = h2.getWritableDb();
        assertEquals(60, ((android.database.sqlite.SQLiteDatabase) db2.getRawDatabase()).getVersion());
        DaoSession s2 = new DaoMaster(db2).newSession();
        assertEquals(1, s2.getTripDao().count());
        assertEquals(1, s2.getSysAccountDao().count());
    }
}
