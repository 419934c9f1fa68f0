/*
 * Lets the user pick a key-press sound from a horizontal list and shows a preview keyboard styled
 * with the saved background and banner colours. The chosen sound name is stored in SessionManager.
 * init() then rebuilds the adapter and the preview so the list shows the new choice. Leaving
 * through back or the home icon shows a Google Mobile Ads interstitial first, but only when ads
 * are not removed and a network is available. The activity finishes once that ad is dismissed,
 * fails to show or fails to load. Helper.isTesting is set true on create and false on destroy.
 */
package com.taltero.sindhi.keyboard.activities;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.adapter.Ash_SoundsAdapter;
import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboard;
import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.sindhi.keyboard.android.Ash_SoftKeyboard;
import com.taltero.sindhi.keyboard.utils.Helper;
import com.taltero.sindhi.keyboard.utils.HorizontalListView;
import com.taltero.sindhi.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;

public class Ash_SoundsActivity extends AppCompatActivity implements View.OnClickListener {
    SessionManager sessionManager;
    private ImageView iv_home, iv_background, iv_like;
    private Ash_SoundsAdapter ash_soundsAdapter = null;
    private View top_bar, bottom_bar;
    private InterstitialAd interstitialAd_admob;
    private AlertDialog loadind_dialog;

    /**
     * Parallel arrays, where row i shows sound_names[i] and saves sounds[i], so both must keep the
     * same length and order.
     */
    String[] sounds, sound_names;
    private HorizontalListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounds);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        // This activity holds the shared static flag true from creation until onDestroy clears it.
        Helper.isTesting = true;

        sessionManager = new SessionManager(this);
        iv_home = findViewById(R.id.iv_home);
        iv_background = findViewById(R.id.iv_background);
        top_bar = findViewById(R.id.top_bar);
        bottom_bar = findViewById(R.id.bottom_bar);


        sounds = new String[]{"default_sound",
                "glass_button",
                "tick",
                "water",
                "water2",
                "stone_button"};

        sound_names = new String[]{"Default",
                "Glass Button",
                "Tick",
                "Wood",
                "Water Drop",
                "Stone Button"};

        mListView = findViewById(R.id.keysListView);
        ash_soundsAdapter = new Ash_SoundsAdapter(this, sound_names, sounds);
        if (mListView != null) {
            mListView.setAdapter(ash_soundsAdapter);
            // item is the tapped row position, so tapping the third row (item 2) stores "tick".
            // Then init() rebuilds the list and the preview.
            mListView.registerListItemClickListener((view, item) -> {
                sessionManager.setSoundName(sounds[item]);
                ash_soundsAdapter.notifyDataSetChanged();
                init();
            });
        }
        // Runs once at start so the preview, background and bars are styled before any sound is
        // picked.
        init();

        iv_home.setOnClickListener(this);

    }


    /**
     * Re-reads every session value on each call, so picking a sound also refreshes the background
     * and bar colours. Each call builds a new adapter, a new keyboard and a new listener.
     */
    public void init() {
        ash_soundsAdapter = new Ash_SoundsAdapter(this, sound_names, sounds);
        if (mListView != null) {
            mListView.setAdapter(ash_soundsAdapter);
        }
        Ash_LatinKeyboard primary = new Ash_LatinKeyboard(this, R.xml.qwerty,
                R.integer.keyboard_normal);
        Ash_LatinKeyboardView inputView = findViewById(R.id.keyboard);
        inputView.setKeyboard(primary);
        // Key previews are off, and every listener method below is empty, so touches on this
        // keyboard produce no text or other action here.
        inputView.setPreviewEnabled(false);
        inputView.invalidateAllKeys();

        inputView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int i, int[] ints) {

            }

            @Override
            public void onPress(int i) {

            }

            @Override
            public void onRelease(int i) {

            }

            @Override
            public void onText(CharSequence charSequence) {

            }

            @Override
            public void swipeUp() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeRight() {

            }
        });

        // The background type picks one of three branches. getBackgroundColor() then holds a
        // colour string, a drawable name or a file path. Any other type leaves the background as
        // it was.
        if (sessionManager.getBackgroundType() == "color_background" ||
                sessionManager.getBackgroundType().equals("color_background")) {
            iv_background.setImageResource(0);
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
        } else if (sessionManager.getBackgroundType() == "fancy_background"
                || sessionManager.getBackgroundType().equals("fancy_background")) {
            iv_background.setImageBitmap(null);
            // getIdentifier resolves the stored drawable name within this package and returns 0
            // when no such drawable exists.
            iv_background.setBackgroundResource(getResources().getIdentifier(sessionManager.getBackgroundColor(), "drawable", getPackageName()));
        } else if (sessionManager.getBackgroundType() == "custom_background"
                || sessionManager.getBackgroundType().equals("custom_background")) {
            try {
                // Decodes the stored file path into a bitmap, and modifyOrientation is given the
                // same path. An IOException is only printed, and the background stays unchanged.
                Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(),
                        Uri.fromFile(new File(sessionManager.getBackgroundColor())));
                Bitmap bitmap = Ash_SoftKeyboard.modifyOrientation(b, Uri.fromFile(new File(sessionManager.getBackgroundColor())).getPath());
                iv_background.setImageBitmap(null);
                // A fully transparent colour (alpha 00) lets only the bitmap show. The stored
                // opacity is then applied both to that background and to the image view.
                iv_background.setBackgroundColor(Color.parseColor("#00ffffff"));
                iv_background.getBackground().setAlpha(sessionManager.getBackgroundOpecity());
                iv_background.setImageBitmap(bitmap);
                iv_background.setAlpha(sessionManager.getBackgroundOpecity());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Both bars get the banner colour whatever the background type is.
        top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
    }


    /**
     * The dialog is not cancelable, so it stays until removeWorkingDialog runs.
     */
    private void showWorkingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loadind_dialog = builder.create();
        loadind_dialog.setCancelable(false);
        loadind_dialog.show();
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void removeWorkingDialog() {
        if (loadind_dialog != null) {
            loadind_dialog.dismiss();
            loadind_dialog = null;
        }
    }

    /**
     * Shows the wait dialog and loads an interstitial. Every load outcome ends in finish(): after
     * the ad is dismissed, after it fails to show, or after it fails to load.
     */
    public void initInterstitialAdmob() {
        showWorkingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAd_admob = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd_admob = null;
                        Log.d("TAG_ADMOB", "The ad was dismissed.");
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitialAd_admob = null;
                        Log.d("TAG_ADMOB", "The ad failed to show.");
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG_ADMOB", "The ad was shown.");
                    }
                });
                if (interstitialAd_admob != null) {
                    // The wait dialog is closed before show() so it does not stay over the ad.
                    removeWorkingDialog();
                    interstitialAd_admob.show(Ash_SoundsActivity.this);

                } else {
                    removeWorkingDialog();
                    finish();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // On a failed load the dialog is closed and the activity finishes straight away,
                // with no ad shown.
                Log.d("TAG_ADMOB", "The ad was error." + loadAdError.getMessage());
                interstitialAd_admob = null;
                removeWorkingDialog();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Helper.isTesting = false;
    }

    /**
     * url starts as the web address. If a package by that name is installed, url becomes an
     * app-scheme page link or null depending on its versionCode. An exception from the package
     * lookup is swallowed and leaves the web address.
     */
    public String getFacebookPageURL() {
        String FACEBOOK_URL = "https://www.facebook.com/example-page/";
        String FACEBOOK_PAGE_ID = "000000000000000";

        String url = FACEBOOK_URL;
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null && packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
                // Newer versions of the Facebook app open the page directly; older ones get no URL
                url = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850
                        ? "fb://page/" + FACEBOOK_PAGE_ID : null;
            }
        } catch (Exception e) {
        }
        return url;
    }

    @Override
    public void onBackPressed() {
        // Back always either starts the ad flow, which finishes the activity itself, or finishes
        // at once.
        if (!sessionManager.getRemoveAds() && Helper.isNetworkAvailable(this)) {
            initInterstitialAdmob();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                // The home icon goes through onBackPressed so it gets the same ad gating.
                onBackPressed();
                break;
        }
    }
}
