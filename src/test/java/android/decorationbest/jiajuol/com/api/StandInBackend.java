package android.decorationbest.jiajuol.com.api;

import android.content.Context;
import android.decorationbest.jiajuol.com.net.IntegratedServiceBiz;
import android.decorationbest.jiajuol.com.utils.AppConfig;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one stand-in backend per Robolectric sandbox on a free port; every test that talks
 * to the backend takes it from here. ServerApiManager, IntegratedServiceBiz and the managers are
 * singletons that keep the base URL and the Application they were made with, and Robolectric gives
 * each test a new Application (with its own preferences, where the login is), so each test gets new ones.
 */
public class StandInBackend {
    private static StubServer server;
    private static Context serverApplication;

    /** The backend of the running test: each test (each new Application) gets one in its seed state. */
    public static synchronized StubServer get() throws IOException {
        if (server == null || serverApplication != RuntimeEnvironment.getApplication()) {
            if (server != null) {
                server.stop();
            }
            server = StubServer.start(0, Files.createTempDirectory("stub-server").toFile());
            serverApplication = RuntimeEnvironment.getApplication();
            System.setProperty(AppConfig.API_BASE_URL_PROPERTY, server.baseUrl());
        }
        AppConfig.apiBaseUrl = server.baseUrl();
        for (Class<?> singleton : new Class<?>[]{ServerApiManager.class, UserManager.class,
                DecorationApiManager.class, FeedbackManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(IntegratedServiceBiz.class, "singleton", null);
        onWifi();
        return server;
    }

    /** A connected wifi network, named as a device names it (the sandbox's default network has no type name). */
    private static void onWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        // AppConfig read the network's type name at start, before this network was set.
        AppConfig.netType = wifi.getTypeName();
    }

    /** Runs the main looper until the condition holds or about ten seconds have passed. */
    public static void idleUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public interface Condition {
        boolean holds();
    }
}
