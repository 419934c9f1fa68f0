/*
 * Shared helpers for the Robolectric tests. They give the application context and a fresh
 * SessionManager over it, and set the default input method in secure settings, which tests do
 * before building screens. Other helpers run the paused main looper, either now or with the clock
 * moved, and poll for work from other threads. The rest resolve the class of an activity's next
 * started intent and record input-method picker requests through a shadow.
 */
package com.taltero.sindhi.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;

import com.taltero.sindhi.keyboard.utils.SessionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What a device has and Robolectric lacks, and small waits on the main looper. */
public final class TestSupport {
    /**
     * A component in package/.class form, the same short flattened form the system uses for an
     * input method id.
     */
    public static final String THIS_KEYBOARD = "com.taltero.sindhi.keyboard/.android.Ash_SoftKeyboard";

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SessionManager session() {
        // A new SessionManager on each call, so a test reads what the app stored rather than an
        // object it held earlier.
        return new SessionManager(context());
    }

    /** A device always has a default input method. */
    public static void setDefaultKeyboard(String id) {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
    }

    public static void idle() {
        // Runs every main-looper task due now without moving the clock; idleFor also advances the
        // clock by the given time so delayed posts inside it fire.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for work of other threads that reports to the main looper. */
    public static void await(BooleanSupplier condition) {
        // Polls every 20 ms for up to ten seconds, running the main looper between polls so
        // results posted back from worker threads are delivered; a timeout or interrupt fails the
        // test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    public static Class<?> nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started or when the intent is implicit and has no
        // component, such as an intent naming only a settings action.
        return intent == null || intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Records that the system input-method picker was asked for. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static and never reset here; tests that use the shadow clear it themselves before each
         * run.
         */
        public static boolean pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown = true;
        }
    }
}
