/*
 * Shows a theme menu that opens the color, fancy and custom keyboard screens, and places native,
 * banner and interstitial ads around those choices. onCreate wires the click listeners. Unless the
 * stored remove-ads flag is set or there is no network, it also shows a wait dialog that cannot be
 * cancelled, builds the native ad and loads the banner. The fancy-themes row and the back action
 * both go through initInterstitialAdmob. The shared isBackPressed flag, set just before that call,
 * decides whether each ad outcome finishes the activity or opens the fancy themes screen.
 * loadind_dialog is one shared slot used by both the startup wait and the interstitial load.
 */
package com.taltero.sindhi.keyboard.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.ads.native_ads_admob_white;
import com.taltero.sindhi.keyboard.utils.Helper;
import com.taltero.sindhi.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Ash_ThemesActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_home, iv_like;
    LinearLayout ll_color;
    LinearLayout ll_fancy;
    LinearLayout ll_custom;
    private RelativeLayout rl_native;
    private FrameLayout container;
    private InterstitialAd interstitialAd_admob;
    /**
     * Set to true by onBackPressed and to false by the fancy-themes click, and read in every
     * interstitial callback to choose between finish() and opening the fancy themes screen. It
     * must be assigned before initInterstitialAdmob runs.
     */
    private boolean isBackPressed=false;
    private AdView mAdView;
    /**
     * Holds only the latest wait dialog: showWorkingDialog replaces any earlier reference, and
     * removeWorkingDialog dismisses it and sets it to null.
     */
    private AlertDialog loadind_dialog;
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        sessionManager=new SessionManager(this);
        iv_home = findViewById(R.id.iv_home);
        ll_color = findViewById(R.id.ll_color);
        ll_fancy = findViewById(R.id.ll_fancy);
        ll_custom = findViewById(R.id.ll_custom);
        rl_native = findViewById(R.id.rl_native);
        container = findViewById(R.id.container);
        iv_home.setOnClickListener(this);
        ll_color.setOnClickListener(this);
        ll_fancy.setOnClickListener(this);
        ll_custom.setOnClickListener(this);
        // Ads are skipped entirely when the user has removed them or the device is offline.
        // Clearing rl_native then drops whatever the layout placed in the native ad slot.
        if (sessionManager.getRemoveAds() || !Helper.isNetworkAvailable(Ash_ThemesActivity.this)){
            rl_native.removeAllViews();
        }else {
            showWorkingDialog();
            // The delayed task runs after 5000 ms whatever the ad state. Because it goes through
            // removeWorkingDialog, it closes whichever dialog loadind_dialog holds at that moment,
            // including one opened by initInterstitialAdmob within those five seconds.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    removeWorkingDialog();
                }
            }, 5000);
            // Constructed only for its side effects, and the instance is not kept. It receives the
            // native slot, the container and the ad unit id from resources.
            new native_ads_admob_white(rl_native,container,Ash_ThemesActivity.this,getString(R.string.native_ad_unit_id));
            initAdmobBanner();
        }
    }

    public void initAdmobBanner() {
        mAdView = findViewById(R.id.adView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Returns the web page address by default. If the queried package has a launch intent, the
     * result depends on its version code: at or above the threshold it is an app-scheme page
     * address, below it null, so callers must handle null. Any exception, such as
     * NameNotFoundException if the package disappears between the two lookups, falls back to the
     * web address.
     */
    public String getFacebookPageURL() {
        String FACEBOOK_URL = "https://www.facebook.com/example-page/";
        String FACEBOOK_PAGE_URL = FACEBOOK_URL;
        try {
            final PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                Intent facebookIntent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
                if (facebookIntent != null){
                    PackageInfo packageinfo= packageManager.getPackageInfo("com.facebook.katana", 0);
                    int versionCode = packageinfo.versionCode;
                    if(versionCode >= 3002850){
                        FACEBOOK_PAGE_URL = "fb://page/000000000000000";
                    } else {
                        FACEBOOK_PAGE_URL = null;
                    }
                }
            }
        }catch (Exception e ) {
            FACEBOOK_PAGE_URL = FACEBOOK_URL;
        }
        return FACEBOOK_PAGE_URL;
    }


    @Override
    public void onClick(View view) {
        // Only the four views registered in onCreate send clicks here; any other id matches no
        // case and does nothing.
        switch (view.getId()) {
            // Home goes through onBackPressed, so it gets the same ad-then-finish flow as the
            // system back action.
            case R.id.iv_home: {
                onBackPressed();
                break;
            }
            case R.id.ll_color: {
                Intent intent = new Intent(Ash_ThemesActivity.this, Ash_ColorThemesActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_fancy: {
                // Fancy themes sit behind an interstitial when ads are active. isBackPressed is
                // reset first so the ad callbacks open the fancy screen instead of finishing.
                if (!sessionManager.getRemoveAds() && Helper.isNetworkAvailable(Ash_ThemesActivity.this)){
                    isBackPressed = false;
                    initInterstitialAdmob();
                }else {
                    Intent intent1 = new Intent(Ash_ThemesActivity.this, Ash_FancyThemesActivity.class);
                    startActivity(intent1);
                }
                break;
            }
            case R.id.ll_custom: {
                Intent intent2 = new Intent(Ash_ThemesActivity.this, Ash_CustomizeKeyboardActivity.class);
                startActivity(intent2);
                break;
            }
        }
    }

    private void showWorkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Ash_ThemesActivity.this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loadind_dialog = builder.create();
        // The user cannot dismiss it, so it stays until removeWorkingDialog runs from the timer or
        // from an ad callback.
        loadind_dialog.setCancelable(false);
        loadind_dialog.show();
    }

    private void removeWorkingDialog() {
        // The null check makes repeated calls harmless, since both the timer and an ad callback
        // may call this.
        if (loadind_dialog != null) {
            loadind_dialog.dismiss();
            loadind_dialog = null;
        }
    }
    /**
     * Shows the wait dialog, then loads an interstitial asynchronously. Every outcome (shown then
     * dismissed, failed to show, failed to load) ends the same way: finish() if isBackPressed is
     * true, otherwise start Ash_FancyThemesActivity.
     */
    public void initInterstitialAdmob() {
        showWorkingDialog();
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(Ash_ThemesActivity.this, getString(R.string.interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAd_admob = interstitialAd;
                // The callback is attached before show() so that dismissal and show failure both
                // reach the navigation logic.
                interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd_admob = null;

                        Log.d("TAG_ADMOB", "The ad was dismissed.");
                        if (isBackPressed){
                            finish();
                        }else {
                            Intent intent1 = new Intent(Ash_ThemesActivity.this, Ash_FancyThemesActivity.class);
                            startActivity(intent1);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd_admob = null;
                        Log.d("TAG_ADMOB", "The ad failed to show.");
                        if (isBackPressed){
                            finish();
                        }else {
                            Intent intent1 = new Intent(Ash_ThemesActivity.this, Ash_FancyThemesActivity.class);
                            startActivity(intent1);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG_ADMOB", "The ad was shown.");
                    }
                });

                if (interstitialAd_admob != null) {
                    // The wait dialog is dismissed before show() so it is already gone when the ad
                    // closes.
                    removeWorkingDialog();
                    interstitialAd_admob.show(Ash_ThemesActivity.this);
                } else {
                    removeWorkingDialog();
                    if (isBackPressed){
                        finish();
                    }else {
                        Intent intent1 = new Intent(Ash_ThemesActivity.this, Ash_FancyThemesActivity.class);
                        startActivity(intent1);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("TAG_ADMOB", "The ad was error."+loadAdError.getMessage());
                // Cleared so no ad from an earlier load stays referenced after a failed load.
                interstitialAd_admob = null;
                removeWorkingDialog();
                if (isBackPressed){
                    finish();
                }else {
                    Intent intent1 = new Intent(Ash_ThemesActivity.this, Ash_FancyThemesActivity.class);
                    startActivity(intent1);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Set before branching so the interstitial callbacks finish the activity rather than open
        // fancy themes.
        isBackPressed = true;

        // Without ads or network the activity finishes at once; otherwise leaving waits for the
        // interstitial flow to end.
        if (sessionManager.getRemoveAds() || !Helper.isNetworkAvailable(Ash_ThemesActivity.this)){
            finish();
        }else {
            initInterstitialAdmob();
        }
    }
}
