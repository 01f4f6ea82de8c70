package com.ralrovio.android.view.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrovio.android.R;
import com.ralrovio.android.dashboards.MainActivity;
import com.ralrovio.android.presenter.StandInApp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.StandInServer;
import stubs.server.Tls;

/**
 * Company sign-in (SSO) from the sign-in screen through AppAuth, against the stand-in identity
 * provider. The test plays the host: a hosts file points the provider's and the SSO service's
 * names at this machine, the JVM trusts the stand-in's certificate, and a browser opens the
 * authorization request and hands its redirect to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoJobTest {

    /** Before the app builds its HTTP client (and before the first name lookup). */
    @BeforeClass
    public static void host() throws Exception {
        Path hosts = Files.createTempFile("sso-hosts", "");
        Files.writeString(hosts, "127.0.0.1 localhost auth.company.example sso-api.company.example\n");
        System.setProperty("jdk.net.hosts.file", hosts.toString());
        Tls.trust();
    }

    private SignInActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInApp.start();
        StandInServer.startProvider();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The device's browser, for AppAuth to open the authorization request in.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        PackageInfo info = new PackageInfo();
        info.packageName = browser.getPackageName();
        info.signatures = new Signature[]{new Signature("00")};
        shadowOf(packageManager()).installPackage(info);
        shadowOf(packageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(packageManager()).addIntentFilterForActivity(browser, filter);
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private static PackageManager packageManager() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    /** The error bar BaseActivity lays over the content. */
    private TextView errorBar() {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) root.getChildAt(1);
    }

    /**
     * Types the e-mail, taps the SSO button and plays the browser up to the provider's redirect
     * back to the app; returns the hand-over of AppAuth's result to the sign-in screen.
     */
    private Runnable authorize(String email) throws Exception {
        ((TextView) activity.findViewById(R.id.username_et)).setText(email);
        activity.findViewById(R.id.sso_login_btn).performClick();
        StandInApp.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        ActivityController<AuthorizationManagementActivity> manager =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, auth.intent).setup();

        Uri request = shadowOf(manager.get()).getNextStartedActivity().getData();
        HttpURLConnection page = (HttpURLConnection) new URL(request.toString()).openConnection();
        page.setInstanceFollowRedirects(false);
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(RedirectUriReceiverActivity.class.getName(),
                packageManager().resolveActivity(redirect, 0).activityInfo.name);
        Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class, redirect).create().get();
        manager.pause().newIntent(shadowOf(receiver).getNextStartedActivity()).resume();
        return () -> shadowOf(activity).receiveResult(auth.intent,
                shadowOf(manager.get()).getResultCode(), shadowOf(manager.get()).getResultIntent());
    }

    @Test
    public void ssoSignsInTheTypedUser() throws Exception {
        authorize("bjorn@nordic.example").run();

        StandInApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("bjorn@nordic.example", StandInApp.data().getEmployeeUid());
        assertTrue(StandInApp.data().isUserLoggedIn());
    }

    /**
     * The stand-in is restarted between AppAuth's token request and the exchange: the token the
     * app then sends was not issued by the running provider, and the exchange is refused.
     */
    @Test
    public void tokenTheProviderDidNotIssueIsRefused() throws Exception {
        Runnable result = authorize("bjorn@nordic.example");
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        result.run();
        Thread token = new Thread(held.get(0)); // AppAuth's token request
        token.start();
        token.join();
        StandInServer.stop();
        StandInApp.start();
        StandInServer.startProvider();

        StandInApp.await(() -> errorBar().getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_login_text), errorBar().getText().toString());
        assertFalse(StandInApp.data().isUserLoggedIn());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }
}
