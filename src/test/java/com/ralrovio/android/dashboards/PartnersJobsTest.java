/*
 * Checks the partners screen and the partner detail screen it opens. The first card's click
 * records an intent, and that same intent builds the detail screen twice. The first build has no
 * launchable package for the partner, so it offers installing from the store. Before the second
 * build, an activity with a main launcher filter is registered in the package manager for that
 * package, and it offers opening the app with a sign-in link. Each started intent is read from
 * Robolectric's record instead of being launched.
 */
package com.ralrovio.android.dashboards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovio.android.R;
import com.ralrovio.android.view.partners.PartnersActivity;
import com.ralrovio.android.view.partners.detail.PartnerDetailActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/** The partners page: the partner card opens its details, which install or open the partner's app. */
@RunWith(RobolectricTestRunner.class)
public class PartnersJobsTest {

    @Before
    public void signIn() throws Exception {
        // Robolectric doesn't create the manifest's providers: Picasso's gives Picasso.get() its context
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Runs after the provider is set up, so screens built in the test can load images.
        SignedIn.signIn("nordic", "anna@nordic.example", "Anna-123");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Tapping the card opens its details; without the app the store opens, with it the app opens signed in. */
    @Test
    public void partnerDetailsOpenAndLeadToTheApp() throws Exception {
        PartnersActivity partners = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        RecyclerView cards = partners.findViewById(R.id.partners_rv);
        // Runs posted work so the cards are bound. The list is then measured and laid out, so
        // position 0 has a view holder and a row to click.
        ShadowLooper.idleMainLooper();
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 1600);
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Kept and reused for both detail screens below.
        Intent detail = shadowOf(partners).getNextStartedActivity();
        assertEquals(PartnerDetailActivity.class.getName(), detail.getComponent().getClassName());

        PartnerDetailActivity screen = Robolectric.buildActivity(PartnerDetailActivity.class, detail).setup().get();
        assertEquals("MenuPay", ((TextView) screen.findViewById(R.id.company_name_tv)).getText().toString());
        // No package is known to the package manager here, so the install button shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.install_btn).getVisibility());
        screen.findViewById(R.id.install_btn).performClick();
        // The install button starts a store intent, whose data is a market details URI for the
        // partner's package id.
        assertEquals("market://details?id=com.menucard.dk", shadowOf(screen).getNextStartedActivity().getDataString());

        ComponentName app = new ComponentName("com.menucard.dk", "com.menucard.dk.Start");
        // Registering the activity and a main launcher filter for it lets launch lookups for this
        // package resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, launcher);
        // A fresh detail screen from the same intent, so it is set up against the package manager
        // that now knows the app.
        PartnerDetailActivity installed = Robolectric.buildActivity(PartnerDetailActivity.class, detail).setup().get();
        assertEquals(View.VISIBLE, installed.findViewById(R.id.open_btn).getVisibility());
        installed.findViewById(R.id.open_btn).performClick();
        Intent opened = shadowOf(installed).getNextStartedActivity();
        assertEquals("com.menucard.dk", opened.getComponent().getPackageName());
        // The open intent targets the partner's package and carries a sign-in link with the user's
        // id as a query parameter.
        assertEquals("menupay://signin?user=E1001", opened.getDataString());
    }
}
