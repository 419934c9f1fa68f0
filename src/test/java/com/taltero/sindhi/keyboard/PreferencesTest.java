/*
 * Robolectric tests that the chosen key sound, font and reminder setting are stored and then used.
 * The sound is played by the preview keyboard and the input method service, the font draws the key
 * labels, and the notification switch gates the daily reminder that the home screen schedules.
 */
package com.taltero.sindhi.keyboard;

import static com.taltero.sindhi.keyboard.TestSupport.THIS_KEYBOARD;
import static com.taltero.sindhi.keyboard.TestSupport.context;
import static com.taltero.sindhi.keyboard.TestSupport.nextStarted;
import static com.taltero.sindhi.keyboard.TestSupport.session;
import static com.taltero.sindhi.keyboard.TestSupport.setDefaultKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import com.taltero.sindhi.keyboard.activities.Ash_FontsActivity;
import com.taltero.sindhi.keyboard.activities.Ash_HomeActivity;
import com.taltero.sindhi.keyboard.activities.Ash_SettingActivity;
import com.taltero.sindhi.keyboard.activities.Ash_SoundsActivity;
import com.taltero.sindhi.keyboard.activities.Ash_SplashActivity;
import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.sindhi.keyboard.android.Ash_SoftKeyboard;
import com.taltero.sindhi.keyboard.utils.Helper;
import com.taltero.sindhi.keyboard.utils.NotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Key sounds, fonts, settings and the reminder. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        setDefaultKeyboard(THIS_KEYBOARD);
        // Ads are removed so tiles start their screens without waiting for ads.
        session().setRemoveAds(true);
        // Gives every media source an 80 ms duration and no preparation delay, since the shadow
        // player needs media info for each data source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(80, 0));
        // Records every player created, so a test can count how many sounds were played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Passes only if exactly one player was made for the raw resource's android.resource URI and
     * was started; the list is cleared so the next check counts afresh.
     */
    private void assertPlayedOnly(int sound) {
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource("android.resource://" + context().getPackageName() + "/" + sound), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        players.clear();
    }

    @Test
    public void soundTapIsStoredCheckedAndPlayedByPreviewAndKeyboard() {
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_sound).performClick();
        ActivityController<Ash_SoundsActivity> controller = Robolectric.buildActivity(Ash_SoundsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Ash_SoundsActivity sounds = controller.get();
        // The sounds screen has Helper.isTesting set while it is open, and it is cleared once the
        // screen is destroyed, as checked further down.
        assertTrue(Helper.isTesting);

        // Child 0 of the list is the row of six sound items; item 2 stores tick.
        ViewGroup row = (ViewGroup) ((ViewGroup) sounds.findViewById(R.id.keysListView)).getChildAt(0);
        assertEquals(6, row.getChildCount());
        row.getChildAt(2).performClick();
        assertEquals("tick", session().getSoundName());
        // Fetched again so the check sees the views shown after the tap, where only the tapped
        // item's checked mark is visible.
        row = (ViewGroup) ((ViewGroup) sounds.findViewById(R.id.keysListView)).getChildAt(0);
        assertTrue(row.getChildAt(2).findViewById(R.id.checked).isShown());
        assertFalse(row.getChildAt(0).findViewById(R.id.checked).isShown());

        Ash_LatinKeyboardView preview = sounds.findViewById(R.id.keyboard);
        long now = SystemClock.uptimeMillis();
        // A touch down on the preview plays the chosen sound once while the screen is open.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertPlayedOnly(R.raw.tick);

        controller.pause().stop().destroy();
        assertFalse(Helper.isTesting);
        // After destroy, the same touch creates no player.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(players.isEmpty());

        // A fresh service reads the stored sound name, so a key press plays tick as well.
        Ash_SoftKeyboard keyboard = Robolectric.buildService(Ash_SoftKeyboard.class).create().get();
        keyboard.onCreateInputView();
        keyboard.onKey('a', new int[]{'a'});
        assertPlayedOnly(R.raw.tick);
    }

    @Test
    public void fontTapIsStoredCheckedAndDrawsKeyLabels() {
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_fonts).performClick();
        Ash_FontsActivity fonts = Robolectric.buildActivity(Ash_FontsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = fonts.findViewById(R.id.lv_fonts);
        // Item 1 stores the serif family; the getView calls after it read each item's checked mark
        // from the adapter's current state.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("serif", session().getFont());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.checked).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.checked).getVisibility());

        // The keyboard view draws its labels in that face.
        Ash_LatinKeyboardView view = (Ash_LatinKeyboardView) Robolectric.buildService(Ash_SoftKeyboard.class).create().get()
                .onCreateInputView().findViewById(R.id.keyboard);
        List<Typeface> used = new ArrayList<>();
        // A Canvas that only records the paint's typeface for each text it is asked to draw, so
        // the test sees the face without rendering.
        view.onDraw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                used.add(paint.getTypeface());
            }
        });
        assertFalse(used.isEmpty());
        assertEquals(Typeface.create("serif", Typeface.NORMAL), used.get(0));
    }

    @Test
    public void notificationSwitchIsStoredAndReminderPostsWhileOn() {
        Ash_SettingActivity settings = Robolectric.buildActivity(Ash_SettingActivity.class).setup().get();
        Switch notification = settings.findViewById(R.id.sw_notification);
        // Checked at first because the setting defaults to on; each click writes the new state
        // straight away.
        assertTrue(notification.isChecked());
        notification.performClick();
        assertFalse(session().getNotification());
        notification.performClick();
        assertTrue(session().getNotification());

        // Setting up home schedules the reminder alarm, repeating once a day and sending a
        // broadcast to NotificationReceiver.
        Robolectric.buildActivity(Ash_HomeActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf(context().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);
        Intent fired = shadowOf(reminder.operation).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), fired.getComponent().getClassName());

        // Calling onReceive directly with that intent posts exactly one notification, which opens
        // the splash screen.
        new NotificationReceiver().onReceive(context(), fired);
        NotificationManager notifications = context().getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Ash_SplashActivity.class.getName(), opens.getComponent().getClassName());

        // Cleared first so the last check sees only what is posted while the setting is off.
        notifications.cancelAll();
        session().setNotification(false);
        new NotificationReceiver().onReceive(context(), fired);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
