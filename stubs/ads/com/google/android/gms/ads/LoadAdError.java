/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
 * Only the members this app calls; there are no ads here, so every load ends in its failure callback.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }

    /** Answers a load as the SDK does, later on the main thread: here always with "no fill". */
    public static void failLater(Failure failure) {
        new Handler(Looper.getMainLooper()).post(() -> failure.onFailed(new LoadAdError("No fill: no ads here")));
    }

    public interface Failure {
        void onFailed(LoadAdError error);
    }
}
