package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrovio.android.RalrovioApplication;
import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.network.responses.data.User;
import com.ralrovio.android.model.objects.Dimension;
import com.ralrovio.android.model.objects.DimensionType;
import com.ralrovio.android.model.objects.DimensionValue;
import com.ralrovio.android.model.objects.DimensionValueType;
import com.ralrovio.android.model.objects.Status;
import com.ralrovio.android.model.objects.capture.RegistrationCapture;
import com.ralrovio.android.presenter.DashboardTestAccess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSendTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Hands the capture to the background sender, as a registration screen does, and waits until it is done. */
    private static void sendInBackground(DataApi data, RegistrationCapture capture) throws Exception {
        // The capture is marked as being transferred before it is saved, as the registration
        // screen does when it hands the capture to the background sender.
        capture.setStatus(Status.IS_TRANSFERRED);
        data.saveRegistrationCapture(capture);
        // Blocks until the application's sendingTransaction flag is false, so the assertions see
        // the finished send.
        SignedIn.waitFor(() -> !RalrovioApplication.sendingTransaction);
    }

    @Test
    public void offlineExpenseIsKeptThenSentOnceTheServerAnswers() throws Exception {
        // On the dashboard, which loads the user's settings.
        Robolectric.buildActivity(MainActivity.class, SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123")).setup();
        SignedIn.waitFor(SignedIn::settingsLoaded);
        DataApi data = DashboardTestAccess.dataApi();
        User anna = data.getUser();
        // Departments are searched on the server; the one picked for this expense came from a search.
        List<Dimension> dimensions = data.loadDimensions(anna.getHomeEms());
        // Makes the department dimension a searched one, so its chosen values are stored as
        // separate dimension values under the user's path.
        dimensions.get(0).setDimensionType(DimensionType.LIVE_SEARCH);
        data.deleteAndSaveDimensions(dimensions, anna.getHomeEms());
        DimensionValue found = new DimensionValue();
        found.setDimensionValueId("300");
        found.setName("Research");
        found.setLevel("Dim1");
        found.setAction("add");
        // The searched value starts as TEMP; the offline check below expects it to have become
        // SAVED.
        data.saveLSDimValues(new ArrayList<>(List.of(found)), DimensionValueType.TEMP, anna.getDimValuePath());

        RegistrationCapture capture = new RegistrationCapture();
        capture.setEmployee(anna.getEmployeeId());
        capture.setReceiptType(0);
        capture.setAmount(42.0);
        capture.setCurrencyIso("NOK");
        capture.setDate(System.currentTimeMillis());
        // Points the expense at the searched value "300" stored above.
        capture.setDim1("300");
        capture.setTransactionStatus(0);

        // Offline: the send fails, the expense is kept to be sent later, and so is its department.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network info so it can be restored once the offline part is done.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline, so the send fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        sendInBackground(data, capture);
        assertEquals(Status.UNTRANSFERRED, data.loadRegistrationCapture(capture.getId()).getStatus());
        assertEquals(DimensionValueType.SAVED, data.getDimensionValueWithKey("300", anna.getDimValuePath()).getDimensionValueType());

        // Online again: the server gets it, and nothing is kept for it any more.
        shadowOf(cm).setActiveNetworkInfo(online);
        // The capture is loaded again because the failed send changed its stored status to
        // UNTRANSFERRED.
        sendInBackground(data, data.loadRegistrationCapture(capture.getId()));
        assertNull(data.loadRegistrationCapture(capture.getId()));
        assertNull(data.getDimensionValueWithKey("300", anna.getDimValuePath()));
        // Asks the server for its transaction list through a separate client, so the check does
        // not rely on the app's own storage.
        String onServer = new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123").send("gettransactionlist", "");
        // The amount 42.0 shows up on the server as "42.00". The whole reply is passed as the
        // failure message.
        assertTrue(onServer, onServer.contains("<amount>42.00</amount>"));
    }
}
