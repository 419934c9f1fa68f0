/*
 * Work is split three ways: the calling thread looks up the installed version and the URL
 * resource, a new thread reads the reply and compares it through isNewer, and the main looper
 * delivers the boolean to the listener. Any failure, from the package lookup to an empty or
 * non-numeric reply, ends without calling the listener.
 */
package com.taltero.sindhi.keyboard.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taltero.sindhi.keyboard.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the published version name from R.string.version_check_url off the main thread and tells
 * the listener, on the main thread, whether it is newer than the installed one. A failed read
 * tells nothing.
 */
public class VersionChecker {

    public static void check(Context context, WSCallerVersionListener listener) {
        String installed;
        // If the app's own package is not found, the check stops before any thread starts.
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        String url = context.getString(R.string.version_check_url);
        // Bound to the main looper wherever check is called from, so the result always lands on
        // the main thread.
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Network I/O on the main thread throws NetworkOnMainThreadException, hence the separate
        // thread.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Five seconds each, so a stalled server ends the thread with a logged IOException
                // instead of keeping it waiting.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    // Only the first line counts, trimmed of whitespace; an empty body makes
                    // readLine return null, and the resulting NullPointerException is caught
                    // below.
                    boolean newer = isNewer(reader.readLine().trim(), installed);
                    mainThread.post(() -> listener.onGetResponse(newer));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                // Catching RuntimeException also covers NumberFormatException from isNewer and
                // null replies; the listener hears nothing in either case.
                Log.w("VersionChecker", "Version check failed: " + e);
            }
        }).start();
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    static boolean isNewer(String published, String installed) {
        // Splits on literal dots. For example "1.10" against "1.9" gives parts 1,10 and 1,9: equal
        // at index 0, then 10 > 9 at index 1, so it is newer, unlike a plain string comparison.
        String[] publishedParts = published.split("\\.");
        String[] installedParts = installed.split("\\.");
        // Runs to the longer array: "2.0" against "2" compares 2 with 2, then 0 with a missing 0,
        // finishes equal and returns false.
        for (int i = 0; i < Math.max(publishedParts.length, installedParts.length); i++) {
            // A part that is not a plain integer, such as "3-beta", throws NumberFormatException.
            int publishedPart = i < publishedParts.length ? Integer.parseInt(publishedParts[i]) : 0;
            int installedPart = i < installedParts.length ? Integer.parseInt(installedParts[i]) : 0;
            if (publishedPart != installedPart) {
                return publishedPart > installedPart;
            }
        }
        return false;
    }
}
