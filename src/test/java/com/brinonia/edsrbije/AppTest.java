package com.brinonia.edsrbije;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import gateway.GatewayServer;

/** Shared by the tests: starts the gateway stand-in once per JVM and runs the main looper until a condition holds. */
public abstract class AppTest {
    static {
        if (System.getProperty("gateway.port") == null) GatewayServer.start();
    }

    /** Runs the main looper (Volley answers arrive on it) until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }
}
