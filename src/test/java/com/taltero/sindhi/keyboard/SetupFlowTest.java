/*
 * Robolectric tests of the first-run path: splash, home, the setup screen's enable and select
 * steps, done, permissions and privacy. Each test makes this keyboard the default input method in
 * secure settings, which the screens read. It also clears the flag that PickerShadow, installed
 * through @Config, sets instead of showing the system picker. Screens are linked by checking the
 * class of each next started intent. ActivityController drives focus, pause, resume and destroy to
 * stand for the user leaving for settings or the picker and coming back.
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
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Switch;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.taltero.sindhi.keyboard.activities.Ash_DoneActivity;
import com.taltero.sindhi.keyboard.activities.Ash_HomeActivity;
import com.taltero.sindhi.keyboard.activities.Ash_PermissionsActivity;
import com.taltero.sindhi.keyboard.activities.Ash_PrivacyActivity;
import com.taltero.sindhi.keyboard.activities.Ash_SplashActivity;
import com.taltero.sindhi.keyboard.activities.Ash_StartUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Launch, enable, select, done, permissions and privacy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PickerShadow.class)
public class SetupFlowTest {

    @Before
    public void setUp() {
        setDefaultKeyboard(THIS_KEYBOARD);
        // pickerShown is static and would carry over from an earlier test, so it is cleared before
        // each one.
        TestSupport.PickerShadow.pickerShown = false;
    }

    @Test
    public void splashPlaysThenOpensHomeAfterSixSeconds() {
        // Nothing starts until the looper clock moves; after 6000 ms home must be started and
        // splash finishing, and since the animation composition loads off the main thread, await
        // polls until it is set.
        Ash_SplashActivity splash = Robolectric.buildActivity(Ash_SplashActivity.class).setup().get();
        assertNull(nextStarted(splash));
        idleFor(6000);
        assertEquals(Ash_HomeActivity.class, nextStarted(splash));
        assertTrue(splash.isFinishing());
        LottieAnimationView animation = splash.findViewById(R.id.lav_dino);
        TestSupport.await(() -> animation.getComposition() != null);
    }

    @Test
    public void homeSendsUserWithAnotherDefaultKeyboardToSetup() {
        // A returning user, with first run false, whose default is another keyboard must be sent
        // back to setup, and the first-run flag is set again.
        session().setFirstRun(false);
        setDefaultKeyboard("com.other.keyboard/.OtherIme");
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        assertEquals(Ash_StartUpActivity.class, nextStarted(home));
        assertTrue(home.isFinishing());
        assertTrue(session().getFirstRun());
    }

    @Test
    public void enableStepOpensInputMethodSettingsAndStepsFollowEnabledList() {
        // With another keyboard as default and this one not yet in the enabled list, only the
        // enable step shows.
        setDefaultKeyboard("com.other.keyboard/.OtherIme");
        ActivityController<Ash_StartUpActivity> controller = Robolectric.buildActivity(Ash_StartUpActivity.class).setup();
        Ash_StartUpActivity startUp = controller.get();
        assertEquals(View.VISIBLE, startUp.findViewById(R.id.ll_enable).getVisibility());
        assertEquals(View.GONE, startUp.findViewById(R.id.ll_select).getVisibility());

        // The enable button first shows an explaining dialog; its OK closes it and starts
        // input-method settings for a result.
        startUp.findViewById(R.id.btn_enable).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(startUp).getNextStartedActivityForResult().intent.getAction());

        // The user enables the keyboard and comes back.
        InputMethodManager imm = (InputMethodManager) startUp.getSystemService(InputMethodManager.class);
        // Adding this keyboard to the enabled list and cycling pause and resume stands for coming
        // back from settings; the screen must re-check on resume and swap to the select step.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(thisKeyboardInfo()));
        controller.pause().resume();
        assertEquals(View.GONE, startUp.findViewById(R.id.ll_enable).getVisibility());
        assertEquals(View.VISIBLE, startUp.findViewById(R.id.ll_select).getVisibility());
    }

    @Test
    public void selectStepOpensPickerAndOnceDefaultDoneOpens() {
        setDefaultKeyboard("com.other.keyboard/.OtherIme");
        ActivityController<Ash_StartUpActivity> controller = Robolectric.buildActivity(Ash_StartUpActivity.class).setup();
        Ash_StartUpActivity startUp = controller.get();
        // The select button asks InputMethodManager for its picker, which the shadow only records.
        startUp.findViewById(R.id.btn_select).performClick();
        assertTrue(TestSupport.PickerShadow.pickerShown);

        // Focus returning after the picker, while another keyboard is still default, must start
        // nothing and leave first run true.
        controller.windowFocusChanged(true);
        assertNull(nextStarted(startUp));
        assertTrue(session().getFirstRun());

        // Once this keyboard is default, a focus change, here a loss, moves on to done, clears
        // first run and finishes setup.
        setDefaultKeyboard(THIS_KEYBOARD);
        controller.windowFocusChanged(false);
        assertEquals(Ash_DoneActivity.class, nextStarted(startUp));
        assertFalse(session().getFirstRun());
        assertTrue(startUp.isFinishing());

        // The policy link must still start privacy from the finishing screen.
        startUp.findViewById(R.id.tv_policy).performClick();
        assertEquals(Ash_PrivacyActivity.class, nextStarted(startUp));
    }

    @Test
    public void doneContinueReachesPermissionsThroughFailedAd() {
        // Continue shows a wait dialog while an ad loads and starts nothing yet; once the looper
        // runs and the ad fails, the dialog closes and permissions starts.
        Ash_DoneActivity done = Robolectric.buildActivity(Ash_DoneActivity.class).setup().get();
        done.findViewById(R.id.rl_continue).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertNull(nextStarted(done));
        idle();
        assertFalse(wait.isShowing());
        assertEquals(Ash_PermissionsActivity.class, nextStarted(done));
        assertTrue(done.isFinishing());
    }

    @Test
    public void leavingSetupScreensClosesWaitDialogsAndStopsHandHint() {
        // Done is destroyed, as when the device turns, before its ad answers: the dialog closes and
        // the dead screen opens nothing.
        ActivityController<Ash_DoneActivity> done = Robolectric.buildActivity(Ash_DoneActivity.class).setup();
        // Destroying done with its wait dialog up must dismiss it, and looper work that runs later
        // must start nothing from the dead activity.
        done.get().findViewById(R.id.rl_continue).performClick();
        Dialog doneWait = ShadowDialog.getLatestDialog();
        done.destroy();
        assertFalse(doneWait.isShowing());
        idle();
        assertNull(nextStarted(done.get()));

        // Setup finishes at once, as this keyboard is already the default, while its ad wait shows.
        ActivityController<Ash_StartUpActivity> startUp = Robolectric.buildActivity(Ash_StartUpActivity.class).setup();
        // Setup shows a wait dialog on creation; with this keyboard already default, the first
        // focus finishes it, and full teardown must dismiss the dialog.
        Dialog startUpWait = ShadowDialog.getLatestDialog();
        startUp.windowFocusChanged(true);
        assertTrue(startUp.get().isFinishing());
        startUp.pause().stop().destroy();
        assertFalse(startUpWait.isShowing());
        // The hand hint changes its background on a timer; after destroy, 5000 ms of looper time
        // must leave the same drawable in place, so the timer no longer runs.
        View hand = startUp.get().findViewById(R.id.hand_enable);
        Drawable shown = hand.getBackground();
        idleFor(5000);
        assertSame(shown, hand.getBackground());
    }

    @Test
    public void permissionsGrantedReachHomeAndDenialShowsToast() {
        // Continue requests three permissions and must start nothing while they are not held.
        Ash_PermissionsActivity permissions = Robolectric.buildActivity(Ash_PermissionsActivity.class).setup().get();
        permissions.findViewById(R.id.rl_continue).performClick();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        assertNull(nextStarted(permissions));

        int granted = PackageManager.PERMISSION_GRANTED;
        // A result with one denied entry shows the toast; an all-granted result must show none.
        permissions.onRequestPermissionsResult(10, asked, new int[]{granted, PackageManager.PERMISSION_DENIED, granted});
        assertEquals("Permission Required!!!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        permissions.onRequestPermissionsResult(10, asked, new int[]{granted, granted, granted});
        assertEquals(0, ShadowToast.shownToastCount());

        // Once the application holds all three, continue goes straight to home, and speech-to-text
        // is then on in the session.
        shadowOf(permissions.getApplication()).grantPermissions(asked);
        permissions.findViewById(R.id.rl_continue).performClick();
        assertEquals(Ash_HomeActivity.class, nextStarted(permissions));
        assertTrue(session().getSpeechToText());
    }

    @Test
    public void privacyShowsAndBackCloses() {
        // The content view must be on screen, and back must finish the activity.
        Ash_PrivacyActivity privacy = Robolectric.buildActivity(Ash_PrivacyActivity.class).setup().get();
        assertTrue(privacy.findViewById(android.R.id.content).isShown());
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }

    /**
     * Describes this app's soft keyboard service; an InputMethodInfo's id is its component's short
     * flattened name, which equals THIS_KEYBOARD, so the setup screen can find it in the enabled
     * list.
     */
    private static InputMethodInfo thisKeyboardInfo() {
        ServiceInfo service = new ServiceInfo();
        service.packageName = "com.taltero.sindhi.keyboard";
        service.name = "com.taltero.sindhi.keyboard.android.Ash_SoftKeyboard";
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = service;
        return new InputMethodInfo(resolve, false, null, null, 0, false);
    }
}
