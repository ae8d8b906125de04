/*
 * Waits in test code until a condition holds. Each round drains the main looper's queued tasks,
 * checks the condition and sleeps 20 ms so background threads can post results. It fails with an
 * AssertionError after about 15 seconds.
 */
package com.renvodex.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds; AsyncTask work runs on real threads meanwhile. */
public final class Idle {

    private Idle() {
    }

    /**
     * The condition is checked only after idling, so even one that is already true runs pending
     * main-thread work once. Idle.until(() -> true) relies on this to flush the looper.
     */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
