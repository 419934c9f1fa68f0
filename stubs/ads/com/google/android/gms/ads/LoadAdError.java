/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
 * Only the members this app calls; there are no ads here, so every load ends in its failure callback.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    /** The code the real SDK gives when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Answers a load as the SDK does, later on the main thread: here always with "no fill". */
    public static void failLater(Failure failure) {
        new Handler(Looper.getMainLooper()).post(() -> failure.onFailed(new LoadAdError(ERROR_CODE_NO_FILL, "No fill: no ads here")));
    }

    public interface Failure {
        void onFailed(LoadAdError error);
    }
}
