package com.taltero.sindhi.keyboard;

import static com.taltero.sindhi.keyboard.TestSupport.THIS_KEYBOARD;
import static com.taltero.sindhi.keyboard.TestSupport.context;
import static com.taltero.sindhi.keyboard.TestSupport.idleFor;
import static com.taltero.sindhi.keyboard.TestSupport.setDefaultKeyboard;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host here, Robolectric, as Android starts it: the manifest's launcher
 * activity, then each screen it leads to, printing what every screen shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A device always has a default input method; here it is this keyboard.
        setDefaultKeyboard(THIS_KEYBOARD);
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity screen = open(launch);
        idleFor(6000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = open(next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog] " + texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString().trim());
        }
        idleFor(5000);
        System.out.println("== " + screen.getClass().getSimpleName() + " after the ads' 5 s");
        System.out.print(texts(screen.findViewById(android.R.id.content), new StringBuilder()));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // As on a device, the shown window gets the focus.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
        idleFor(100);
        System.out.println("== " + screen.getSimpleName());
        System.out.print(texts(activity.findViewById(android.R.id.content), new StringBuilder()));
        return activity;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
