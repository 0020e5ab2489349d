package com.dev.planit_app;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
