/*
 * Shows a finished-setup screen that plays an animation and, on tapping continue, moves the user
 * on to Ash_PermissionsActivity, sometimes after an interstitial ad. A tap either starts the next
 * screen at once or calls initInterstitialAdmob. That method shows a wait dialog the user cannot
 * cancel and requests the ad. Navigation then happens in the dismiss callback, the show-failure
 * callback or the load-failure callback. The dialog and the loaded ad are kept in fields that
 * these callbacks and onDestroy share.
 */
package com.taltero.sindhi.keyboard.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.Helper;
import com.taltero.sindhi.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Ash_DoneActivity extends AppCompatActivity {
    LottieAnimationView done;
    RelativeLayout rl_continue;
    SessionManager sessionManager;
    /**
     * Holds the wait dialog while an ad loads and is null when none is open; removeWorkingDialog
     * tests it, so several close calls on one dialog dismiss it only once.
     */
    private AlertDialog loadind_dialog = null;
    /**
     * Set when an ad finishes loading and cleared again by each full-screen callback that ends
     * navigation.
     */
    private  InterstitialAd interstitialAd_admob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        sessionManager = new SessionManager(this);
        done = findViewById(R.id.lav_done);
        rl_continue = findViewById(R.id.rl_continue);
        done.playAnimation();
        rl_continue.setOnClickListener(view -> {
            // An ad is tried only when ads are not removed and a network is available.
            // Loaded-and-dismissed, failed-to-show and failed-to-load all end in the same
            // start-and-finish, so the user reaches the permissions screen unless this screen was
            // destroyed meanwhile.
            if (!sessionManager.getRemoveAds() && Helper.isNetworkAvailable(Ash_DoneActivity.this)) {
                initInterstitialAdmob();
            } else {
                startActivity(new Intent(this, Ash_PermissionsActivity.class));
                finish();
            }

        });
        sessionManager.getRemoveAds();

    }

    @Override
    protected void onDestroy() {
        // A screen destroyed while the ad loads, as on rotation, closes its wait dialog.
        removeWorkingDialog();
        super.onDestroy();
    }
    /**
     * Each call replaces the field with a new dialog. Because it is not cancelable, back cannot
     * close it, and only removeWorkingDialog takes it down.
     */
    private void showWorkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loadind_dialog = builder.create();
        loadind_dialog.setCancelable(false);
        loadind_dialog.show();
    }

    private void removeWorkingDialog() {
        // Dismiss current dialog
        if (loadind_dialog != null) {
            loadind_dialog.dismiss();
            // Clearing the reference makes a later call, such as onDestroy after a load callback
            // has already closed the dialog, do nothing.
            loadind_dialog = null;

        }
    }

    /**
     * The load runs asynchronously. The wait dialog stays up until onAdLoaded or onAdFailedToLoad
     * runs.
     */
    public void initInterstitialAdmob() {
        showWorkingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Once the screen is destroyed, neither the ad nor the permissions screen
                        // is started, and the field is left untouched.
                        if (isDestroyed()) return;
                        interstitialAd_admob = interstitialAd;
                        // The callback must be attached before show so that closing the ad or
                        // failing to show it still leads on to the permissions screen.
                        interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd_admob = null;
                                Log.d("TAG_ADMOB", "The ad was dismissed.");
                                startActivity(new Intent(Ash_DoneActivity.this, Ash_PermissionsActivity.class));

                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd_admob = null;
                                Log.d("TAG_ADMOB", "The ad failed to show.");
                                startActivity(new Intent(Ash_DoneActivity.this, Ash_PermissionsActivity.class));

                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("TAG_ADMOB", "The ad was shown.");
                            }
                        });
                        // The dialog is closed first. Starting the next screen then waits for the
                        // dismiss or show-failure callback above.
                        if (interstitialAd_admob != null) {
                            removeWorkingDialog();
                            interstitialAd_admob.show(Ash_DoneActivity.this);
                        } else {
                            removeWorkingDialog();
                            startActivity(new Intent(Ash_DoneActivity.this, Ash_PermissionsActivity.class));

                            finish();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        if (isDestroyed()) return;
                        // The SDK's error message is appended to the log line; the user sees no
                        // error and moves on just as if ads were off.
                        Log.d("TAG_ADMOB", "The ad was error." + loadAdError.getMessage());
                        interstitialAd_admob = null;
                        removeWorkingDialog();
                        startActivity(new Intent(Ash_DoneActivity.this, Ash_PermissionsActivity.class));

                        finish();

                    }
                });
    }
}
