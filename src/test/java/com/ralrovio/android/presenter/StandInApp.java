package com.ralrovio.android.presenter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrovio.android.model.DataApi;
import com.ralrovio.android.model.RestClient;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Test support: points the app's network layer at the stand-in server and lets the main looper
 * run until the replies have been handled.
 */
public final class StandInApp {

    private StandInApp() {
    }

    /** Starts the stand-in server and makes the app's base URL its address. */
    public static void start() throws Exception {
        // Retrofit hands replies to the main thread only on an Android VM.
        System.setProperty("java.vm.name", "Dalvik");
        String base = StandInServer.start();
        BasePresenter.InjectorHelper helper = new BasePresenter.InjectorHelper();
        helper.getDataManager().updateServerType(base);
        RestClient restClient = helper.getRestClient();
        restClient.updateBaseLink();
    }

    public static DataApi data() {
        return new BasePresenter.InjectorHelper().getDataManager();
    }

    /** Runs the main looper (with its delayed tasks) until the condition holds, at most 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 20 s");
    }

    /**
     * Named in src/test/resources/META-INF/services: marks the VM as Android before each test's
     * application is created, so Retrofit (which looks once, when the app first builds its
     * client) hands every reply to the main thread, as on a device. Each test's app is a fresh
     * process: the static LocalBroadcastManager (which would still hold the previous test's app
     * receivers, so its old SettingsManager answered this app's broadcasts) and the static
     * session-refresh flag are reset.
     */
    public static final class AndroidVm implements org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            System.setProperty("java.vm.name", "Dalvik");
            try {
                java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            com.ralrovio.android.model.network.SettingsManager.Companion.setSessionRefreshing(false);
        }
    }
}
