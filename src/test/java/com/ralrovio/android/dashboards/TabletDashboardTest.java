package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.main.TabletDashboardFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TabletDashboardTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletShowsTheTabletDashboardWithTheServersFigures() throws Exception {
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        // The expense is stored before sign-in, so the dashboard's first load finds it at the
        // server.
        new StandInClient(StandInServer.start(), "anna@nordic.example", "Anna-123")
                .store("createcapture", "<reciepttype>1</reciepttype><amount>80</amount><currencyiso>NOK</currencyiso><date>" + today + "</date>");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123"))
                .setup().visible().get();
        SignedIn.waitFor(SignedIn::settingsLoaded);

        // With the sw800dp qualifier the main container holds the tablet fragment rather than
        // another dashboard fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof TabletDashboardFragment);
        View root = main.findViewById(R.id.main_container);
        // The stored amount 80 with currency NOK is expected in the form 80.00 NOK.
        SignedIn.waitFor(() -> SignedIn.showsText(root, "80.00 NOK"));
    }

    /** The history's loading row, shown while a page loads, goes again when it is hidden. */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void historyLoadingRowIsHiddenAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123"))
                .setup().visible().get();
        SignedIn.waitFor(SignedIn::settingsLoaded);
        TabletDashboardFragment dashboard = (TabletDashboardFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView history = main.findViewById(R.id.history_recycler);
        // The count is taken only after loading has finished, so later changes come from the
        // progress calls alone.
        int listed = history.getAdapter().getItemCount();

        dashboard.showHistoryProgress(true);
        // Pending main-looper work runs before counting, so the adapter reflects the call. For
        // example, 4 listed rows become 5.
        ShadowLooper.idleMainLooper();
        assertEquals(listed + 1, history.getAdapter().getItemCount());
        dashboard.showHistoryProgress(false);
        ShadowLooper.idleMainLooper();
        assertEquals(listed, history.getAdapter().getItemCount());
    }
}
