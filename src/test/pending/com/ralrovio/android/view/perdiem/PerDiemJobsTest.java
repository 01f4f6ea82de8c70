package com.ralrovio.android.view.perdiem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.network.responses.data.perdiem.LineDetail;
import com.ralrovio.android.model.objects.perdiem.RegistrationPerDiem;
import com.ralrovio.android.presenter.auth.SignInPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * The per-diem jobs against the stand-in server: a two-day trip with a deducted lunch.
 */
@RunWith(RobolectricTestRunner.class)
public class PerDiemJobsTest {

    private Application app;
    private DataApi dataManager;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String base = StandInServer.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_type", base).commit();
        final Object[] probe = new Object[1];
        SignInPresenter presenter = new SignInPresenter(app, new Bundle()) {
            {
                probe[0] = dataManager;
            }
        };
        dataManager = (DataApi) probe[0];
        presenter.signIn("nordic", "anna@nordic.example", "Anna-123");
        await(() -> dataManager.getUser() != null && dataManager.isUserLoggedIn());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void twoDayTripWithDeductedLunchArrivesWithItsDaysAndDeductions() throws Exception {
        CreateNewTripActivity activity = Robolectric.buildActivity(CreateNewTripActivity.class,
                new Intent(app, CreateNewTripActivity.class).putExtra("editable", true)).setup().get();
        idle();
        RegistrationPerDiem trip = activity.getRegistration();
        Calendar from = Calendar.getInstance();
        from.set(2026, Calendar.MARCH, 2, 8, 0, 0);
        Calendar to = Calendar.getInstance();
        to.set(2026, Calendar.MARCH, 3, 18, 0, 0);
        trip.setDateFrom(from.getTimeInMillis());
        trip.setTimeFrom(from.getTimeInMillis());
        trip.setDateTo(to.getTimeInMillis());
        trip.setTimeTo(to.getTimeInMillis());
        trip.setCountry("NO");
        trip.setProfile("PD-NO");
        trip.setComment("Client workshop");

        // The days step builds one line per day when it is shown.
        activity.setNeedUpdateDeducts(true);
        activity.setCurrentItem(1, false);
        idle();
        List<LineDetail> days = trip.getLineDetails();
        assertEquals(2, days.size());
        days.get(0).setAddDeduct("LUNCH;");

        activity.saveTransaction();
        await(() -> sentPerDiem() != null);
        NodeList lines = sentPerDiem().getElementsByTagName("linedetail");
        assertEquals(2, lines.getLength());
        assertEquals("LUNCH;", text((Element) lines.item(0), "adddeduct"));
    }

    // --- helpers ---

    private static Element sentPerDiem() throws Exception {
        Field running = StandInServer.class.getDeclaredField("running");
        running.setAccessible(true);
        Object server = running.get(null);
        Field storeField = StandInServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field txs = store.getClass().getDeclaredField("transactions");
        txs.setAccessible(true);
        for (Object tx : (List<?>) txs.get(store)) {
            Field type = tx.getClass().getDeclaredField("type");
            type.setAccessible(true);
            if ((int) type.get(tx) == 4) {
                Field sent = tx.getClass().getDeclaredField("sent");
                sent.setAccessible(true);
                Element element = (Element) sent.get(tx);
                assertNotNull(element);
                return element;
            }
        }
        return null;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }
}
