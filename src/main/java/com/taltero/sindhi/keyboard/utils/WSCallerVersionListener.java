package com.taltero.sindhi.keyboard.utils;

/**
 * Receives the result of the published-version check.
 */
public interface WSCallerVersionListener {
    void onGetResponse(boolean isUpdateAvailable);
}
