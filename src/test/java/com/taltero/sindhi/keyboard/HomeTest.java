/*
 * Robolectric tests of the home screen: the keyboard status it shows, the screens its tiles open,
 * the back-button path through the promotion and exit dialogs, and how ads, removed ads and an
 * offline device change those paths. The PickerShadow flag reports whether the keyboard tile
 * opened the input method picker.
 */
package com.taltero.sindhi.keyboard;

import static com.taltero.sindhi.keyboard.TestSupport.THIS_KEYBOARD;
import static com.taltero.sindhi.keyboard.TestSupport.idle;
import static com.taltero.sindhi.keyboard.TestSupport.idleFor;
import static com.taltero.sindhi.keyboard.TestSupport.nextStarted;
import static com.taltero.sindhi.keyboard.TestSupport.session;
import static com.taltero.sindhi.keyboard.TestSupport.setDefaultKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltero.sindhi.keyboard.activities.Ash_ColorThemesActivity;
import com.taltero.sindhi.keyboard.activities.Ash_FancyThemesActivity;
import com.taltero.sindhi.keyboard.activities.Ash_FontsActivity;
import com.taltero.sindhi.keyboard.activities.Ash_HomeActivity;
import com.taltero.sindhi.keyboard.activities.Ash_RemoveAdActivity;
import com.taltero.sindhi.keyboard.activities.Ash_SettingActivity;
import com.taltero.sindhi.keyboard.activities.Ash_SoundsActivity;
import com.taltero.sindhi.keyboard.activities.Ash_ThemesActivity;
import com.taltero.sindhi.keyboard.activities.Ash_VoiceTypingDemoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Home and its ads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PickerShadow.class)
public class HomeTest {

    /**
     * Runs before every test, so each one starts with THIS_KEYBOARD as the default and changes it
     * itself when it needs otherwise.
     */
    @Before
    public void setUp() {
        setDefaultKeyboard(THIS_KEYBOARD);
    }

    @Test
    public void statusFollowsDefaultKeyboard() {
        ActivityController<Ash_HomeActivity> controller = Robolectric.buildActivity(Ash_HomeActivity.class).setup();
        Ash_HomeActivity home = controller.get();
        // The status is refreshed on window focus changes; idleFor(100) lets the main looper run
        // that work before the checks.
        controller.windowFocusChanged(true);
        idleFor(100);
        assertEquals("Disable Keyboard", ((TextView) home.findViewById(R.id.tv_keyboard)).getText().toString());
        assertTrue(((Switch) home.findViewById(R.id.sw_switch)).isChecked());
        assertEquals(View.GONE, home.findViewById(R.id.rl_hand).getVisibility());

        // Changing the default and then losing focus must flip the label, uncheck the switch and
        // show the hand hint again, so the status is re-read on focus changes and not only at
        // creation.
        setDefaultKeyboard("com.other.keyboard/.OtherIme");
        controller.windowFocusChanged(false);
        idleFor(100);
        assertEquals("Enable Keyboard", ((TextView) home.findViewById(R.id.tv_keyboard)).getText().toString());
        assertFalse(((Switch) home.findViewById(R.id.sw_switch)).isChecked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_hand).getVisibility());
    }

    @Test
    public void eachTileOpensItsScreen() {
        // Ads removed, so each tile starts its screen at once instead of waiting for an
        // interstitial.
        session().setRemoveAds(true);
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        // Reset because the flag is static and may still be true from an earlier test.
        TestSupport.PickerShadow.pickerShown = false;
        home.findViewById(R.id.rl_keyboard).performClick();
        assertTrue(TestSupport.PickerShadow.pickerShown);

        // Parallel arrays: the tile at index i must start the screen at index i, so both must
        // change together.
        int[] tiles = {R.id.ll_themes, R.id.ll_sound, R.id.iv_settings, R.id.ll_fonts, R.id.ll_remove_ads};
        Class<?>[] screens = {Ash_ThemesActivity.class, Ash_SoundsActivity.class, Ash_SettingActivity.class,
                Ash_FontsActivity.class, Ash_RemoveAdActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], nextStarted(home));
        }
        // The microphone permission is granted first so the mic tile goes straight to the demo
        // screen.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.ll_mic).performClick();
        assertEquals(Ash_VoiceTypingDemoActivity.class, nextStarted(home));
    }

    @Test
    public void backShowsPromotionThenExitDialog() {
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        // Ads are on by default here; waiting 5000 ms lets the loading dialog time out before back
        // is pressed.
        idleFor(5000);
        home.onBackPressed();
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertTrue(promotion.isShowing());
        // The promotion image opens a market link rather than a screen of this app.
        promotion.findViewById(R.id.ivInterstitial).performClick();
        assertEquals("market://details?id=com.giga.keyboard", shadowOf(home).getNextStartedActivity().getData().toString());

        // Closing the promotion brings up the exit dialog, whose positive button finishes home.
        promotion.findViewById(R.id.btnClose).performClick();
        assertFalse(promotion.isShowing());
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWithAdsRemovedGoesStraightToExitDialog() {
        // With ads removed the first back press shows the exit dialog, not the promotion; the
        // negative button closes it and home stays open.
        session().setRemoveAds(true);
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void withAdsOnEveryAdFailsAndFlowsStillReachTheirScreens() {
        // A wait dialog shows as soon as home is created with ads on.
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Once the looper runs, the native ad slot stays empty and the Ads log tag holds the
        // failures; the wait dialog still closes only after 5000 ms.
        idle();
        assertEquals(0, ((android.view.ViewGroup) home.findViewById(R.id.rl_native)).getChildCount());
        assertFalse(ShadowLog.getLogsForTag("Ads").isEmpty());
        idleFor(5000);
        assertFalse(wait.isShowing());

        // With ads on, a tile's first click starts nothing; the screen opens only after the failed
        // interstitial is handled on the looper.
        home.findViewById(R.id.ll_sound).performClick();
        assertNull(nextStarted(home));
        idle();
        assertEquals(Ash_SoundsActivity.class, nextStarted(home));

        // Leaving a themed screen waits for the interstitial, which fails, then closes.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(Ash_ThemesActivity.class,
                Ash_ColorThemesActivity.class, Ash_FancyThemesActivity.class, Ash_SoundsActivity.class)) {
            // Each screen waits 5000 ms first; back then does not finish it at once, but does
            // after the looper runs the interstitial failure.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            idleFor(5000);
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            idle();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void homeLeftForSetupClosesWaitDialogAndStopsHandHint() {
        // With another keyboard as default, home finishes itself during setup.
        setDefaultKeyboard("com.other.keyboard/.OtherIme");
        ActivityController<Ash_HomeActivity> controller = Robolectric.buildActivity(Ash_HomeActivity.class).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(controller.get().isFinishing());
        // Destroying must dismiss the wait dialog and stop the hand hint: the hint's background is
        // the same drawable after 5000 ms, so nothing keeps swapping it.
        controller.pause().stop().destroy();
        assertFalse(wait.isShowing());
        View hand = controller.get().findViewById(R.id.btn_hand);
        Drawable shown = hand.getBackground();
        idleFor(5000);
        assertSame(shown, hand.getBackground());
    }

    @Test
    public void offlineNoAdCodeRuns() {
        ConnectivityManager connectivity = TestSupport.context().getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline: no wait dialog appears, tiles open
        // their screens directly, and neither ad log tag receives anything.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        home.findViewById(R.id.ll_sound).performClick();
        assertEquals(Ash_SoundsActivity.class, nextStarted(home));
        idle();
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("TAG_ADMOB").isEmpty());
    }
}
