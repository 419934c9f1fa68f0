/*
 * Builds a notification channel where the platform requires one, then posts the reminder under a
 * fixed ID with a pending intent to the splash screen. It reads the stored setting before doing
 * any of this, so nothing is built while the setting is off.
 */
package com.taltero.sindhi.keyboard.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.activities.Ash_SplashActivity;

/**
 * Fired by the daily alarm that Helper.scheduleNotification sets: posts the reminder, whose tap
 * opens the app, while the notification setting is on.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked on every delivery, so turning the setting off silences the alarm without
        // cancelling it; the setting defaults to on.
        if (!new SessionManager(context).getNotification()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification needs an existing channel; creating one again with the
        // same ID does not add a second channel, so doing it on every delivery is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
        // FLAG_UPDATE_CURRENT keeps one intent for request code 0 and refreshes its extras.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, Ash_SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed ID 1 makes each reminder replace the previous one rather than stack.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
