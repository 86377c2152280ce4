package com.pelvobex.smartconstruction;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stub.service.Server;

/** Test helpers: the service stand-in, and waiting on the main looper for replies from worker threads. */
public final class Waits {
    private Waits() {
    }

    /** Starts the service stand-in with its seed state. */
    public static void freshServer() {
        Server.start();
        Server.reset();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
