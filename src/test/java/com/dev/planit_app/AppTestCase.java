package com.dev.planit_app;

import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Before;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API replacement server runs once per JVM on the loopback port that
 * the build reserved (api.port), where api.base.url points Constants.BASE_URL.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static {
        synchronized (System.class) {
            if (System.getProperty("api.started") == null) {
                ApiServer.start(Integer.parseInt(System.getProperty("api.port")));
                System.setProperty("api.started", "true");
            }
        }
    }

    /** An installed app is signed; LoginActivity logs its signature's hash. */
    @Before
    public void signPackage() {
        signPackage(RuntimeEnvironment.getApplication());
    }

    public static void signPackage(android.content.Context context) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
    }

    /** Runs the main looper until the condition holds, as Volley answers on it from its threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
