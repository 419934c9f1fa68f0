/*
 * Shows a grid of preset color themes beside a preview keyboard. Tapping a cell writes that
 * theme's background, banner and key styles into SessionManager and repaints the preview from the
 * stored values. onCreate loads twenty-six parallel string arrays from resources, all read at the
 * same grid position, builds the preview, then calls init to paint whatever background is already
 * stored. Leaving goes through onBackPressed: it finishes at once when ads are removed or there is
 * no network; otherwise it loads an interstitial and finishes from the ad callbacks. A banner ad
 * and a five-second waiting dialog appear at start under the same ad condition.
 */
package com.taltero.sindhi.keyboard.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.adapter.Ash_ColorThemeAdapter;
import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboard;
import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.sindhi.keyboard.android.Ash_SoftKeyboard;
import com.taltero.sindhi.keyboard.utils.Helper;
import com.taltero.sindhi.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class Ash_ColorThemesActivity extends AppCompatActivity implements View.OnClickListener {

    private GridView gv_colors;
    public Ash_LatinKeyboardView latinKeyboardView;
    private ImageView iv_background, iv_home, iv_like;
    private View top_bar;
    private RelativeLayout rl_buttons;
    private View bottom_bar;
    private LinearLayout ll_keyboard, ll_themes, ll_custom;
    SessionManager sessionManager;
    private AdView mAdView;
    /**
     * Holds the dialog currently shown by showWorkingDialog. removeWorkingDialog dismisses it and
     * clears the field, so a later dismiss request from the five-second timer or an ad callback
     * does nothing.
     */
    private AlertDialog loadind_dialog;
    /**
     * Set only when an interstitial finishes loading, and cleared again when it is dismissed or
     * fails to show.
     */
    private InterstitialAd interstitialAd_admob;


    /**
     * This list is also the adapter's data, so its size sets how many grid cells exist and
     * therefore which positions are later read from every other list.
     */
    private ArrayList<String> colorThemeBackground;
    private ArrayList<String> colorBannerBackground;
    private ArrayList<String> keyNormalBg;
    private ArrayList<String> keyNormalPressedBg;
    private ArrayList<String> keyNormalBgColor;
    private ArrayList<String> keyNormalPressedBgColor;
    private ArrayList<String> keyNormalTextColor;
    private ArrayList<String> keyNormalTextPressedColor;
    private ArrayList<String> keyModifierBg;
    private ArrayList<String> keyModifierPressedBg;
    private ArrayList<String> keyModifierBgColor;
    private ArrayList<String> keyModifierPressedBgColor;
    private ArrayList<String> keyModifierTextColor;
    private ArrayList<String> keyModifierTextPressedColor;
    private ArrayList<String> keyStickyBg;
    private ArrayList<String> keyStickyPressedBg;
    private ArrayList<String> keyStickyBgColor;
    private ArrayList<String> keyStickyPressedBgColor;
    private ArrayList<String> keyStickyTextColor;
    private ArrayList<String> keyStickyTextPressedColor;
    private ArrayList<String> keySpaceBg;
    private ArrayList<String> keySpacePressedBg;
    private ArrayList<String> keySpaceBgColor;
    private ArrayList<String> keySpacePressedBgColor;
    private ArrayList<String> keySpaceTextColor;
    private ArrayList<String> keySpaceTextPressedColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_themes);

        sessionManager = new SessionManager(this);

        // Each resource array is copied into its own list, and entry i across all twenty-six lists
        // forms theme i. Every array must therefore have at least as many entries as
        // colorThemeBackground, or a tap on a later cell throws IndexOutOfBoundsException.
        colorThemeBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.colorThemeBackground)));
        colorBannerBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.colorBannerBackground)));
        keyNormalBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalBg)));
        keyNormalPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalPressedBg)));
        keyNormalBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalBgColor)));
        keyNormalPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalPressedBgColor)));
        keyNormalTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalTextColor)));
        keyNormalTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyNormalTextPressedColor)));
        keyModifierBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierBg)));
        keyModifierPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierPressedBg)));
        keyModifierBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierBgColor)));
        keyModifierPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierPressedBgColor)));
        keyModifierTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierTextColor)));
        keyModifierTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyModifierTextPressedColor)));
        keyStickyBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyBg)));
        keyStickyPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyPressedBg)));
        keyStickyBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyBgColor)));
        keyStickyPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyPressedBgColor)));
        keyStickyTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyTextColor)));
        keyStickyTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keyStickyTextPressedColor)));
        keySpaceBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceBg)));
        keySpacePressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpacePressedBg)));
        keySpaceBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceBgColor)));
        keySpacePressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpacePressedBgColor)));
        keySpaceTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceTextColor)));
        keySpaceTextPressedColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.keySpaceTextPressedColor)));

        iv_home = findViewById(R.id.iv_home);
        gv_colors = findViewById(R.id.gv_colors);
        latinKeyboardView = findViewById(R.id.keyboard);
        iv_background = findViewById(R.id.iv_background);
        ll_keyboard = findViewById(R.id.ll_keyboard);

        top_bar = findViewById(R.id.top_bar);
        rl_buttons = findViewById(R.id.rl_buttons);
        bottom_bar = findViewById(R.id.bottom_bar);
        ll_themes = findViewById(R.id.ll_themes);
        ll_custom = findViewById(R.id.ll_custom);

        final Ash_ColorThemeAdapter adp = new Ash_ColorThemeAdapter(Ash_ColorThemesActivity.this, colorThemeBackground);
        gv_colors.setAdapter(adp);

        // The preview gets the same qwerty layout as the real keyboard, with key previews turned
        // off.
        latinKeyboardView.setPreviewEnabled(false);
        latinKeyboardView.setKeyboard(new Ash_LatinKeyboard(this, R.xml.qwerty, R.integer.keyboard_normal));
        // Every callback is empty, so touches on the preview keyboard produce no input.
        latinKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int i, int[] is) {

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
            public void swipeDown() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeUp() {

            }
        });

        // Copies all twenty-six values at the tapped position into the session, then repaints the
        // screen from what was stored rather than from the lists.
        gv_colors.setOnItemClickListener((partent, v, position, id) -> {

            // The "color_background" type makes init take its first branch on later visits. The
            // opacity is always reset to 200 here, whatever a custom background had set.
            sessionManager.setBackgroundType("color_background");
            sessionManager.setBackgroundOpecity(200);
            sessionManager.setBackgroundColor(colorThemeBackground.get(position));
            sessionManager.setBannerColor(colorBannerBackground.get(position));
            sessionManager.setNormalKeyBg(keyNormalBg.get(position));
            sessionManager.setNormalKeyPressedBg(keyNormalPressedBg.get(position));
            sessionManager.setNormalKeyBgColor(keyNormalBgColor.get(position));
            sessionManager.setNormalKeyPressedBgColor(keyNormalPressedBgColor.get(position));
            sessionManager.setNormalKeyTextColor(keyNormalTextColor.get(position));
            sessionManager.setNormalKeyPressedTextColor(keyNormalTextPressedColor.get(position));
            sessionManager.setModifierKeyBg(keyModifierBg.get(position));
            sessionManager.setModifierKeyPressedBg(keyModifierPressedBg.get(position));
            sessionManager.setModifierKeyBgColor(keyModifierBgColor.get(position));
            sessionManager.setModifierKeyPressedBgColor(keyModifierPressedBgColor.get(position));
            sessionManager.setModifierKeyTextColor(keyModifierTextColor.get(position));
            sessionManager.setModifierKeyPressedTextColor(keyModifierTextPressedColor.get(position));
            sessionManager.setStickyKeyBg(keyStickyBg.get(position));
            sessionManager.setStickyKeyPressedBg(keyStickyPressedBg.get(position));
            sessionManager.setStickyKeyBgColor(keyStickyBgColor.get(position));
            sessionManager.setStickyKeyPressedBgColor(keyStickyPressedBgColor.get(position));
            sessionManager.setStickyKeyTextColor(keyStickyTextColor.get(position));
            sessionManager.setStickyKeyPressedTextColor(keyStickyTextPressedColor.get(position));
            sessionManager.setSpaceKeyBg(keySpaceBg.get(position));
            sessionManager.setSpaceKeyPressedBg(keySpacePressedBg.get(position));
            sessionManager.setSpaceKeyBgColor(keySpaceBgColor.get(position));
            sessionManager.setSpaceKeyPressedBgColor(keySpacePressedBgColor.get(position));
            sessionManager.setSpaceKeyTextColor(keySpaceTextColor.get(position));
            sessionManager.setSpaceKeyPressedTextColor(keySpaceTextPressedColor.get(position));

            // Asks the grid to rebind its cells now that the stored theme has changed.
            adp.notifyDataSetChanged();
            // Clears any bitmap left by a custom background so that the plain color behind it
            // shows. Color.parseColor throws IllegalArgumentException if a stored value is not a
            // color string such as "#RRGGBB".
            iv_background.setImageBitmap(null);
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            // Forces every key of the preview keyboard to be redrawn after the stored values
            // change.
            latinKeyboardView.invalidateAllKeys();
        });

        iv_home.setOnClickListener(this);
        ll_themes.setOnClickListener(this);
        ll_custom.setOnClickListener(this);

        init();

        // Ads run only when the user has not removed them and a network is available. The same
        // test appears in onBackPressed, which decides whether the interstitial path is taken.
        if (!sessionManager.getRemoveAds() && Helper.isNetworkAvailable(Ash_ColorThemesActivity.this)) {

            showWorkingDialog();

            // The dialog closes after 5000 ms whether or not the banner has loaded.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    removeWorkingDialog();

                }
            }, 5000);

            initAdmobBanner();

        }
    }

    /**
     * Starts from the web URL. If the app package is installed, the URL becomes a page-scheme link
     * when the app's versionCode is at or above the threshold, and null when it is below. Any
     * exception, for example from getPackageInfo, is swallowed and leaves url at whatever value it
     * held at that moment.
     */
    public String getFacebookPageURL() {
        String FACEBOOK_URL = "https://www.facebook.com/example-page/";
        String FACEBOOK_PAGE_ID = "000000000000000";
        String url = FACEBOOK_URL;
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null && packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
                // older versions of the Facebook app get no page link
                if (packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                    url = "fb://page/" + FACEBOOK_PAGE_ID;
                } else {
                    url = null;
                }
            }
        } catch (Exception e) {
        }
        return url;
    }

    @Override
    public void onClick(View view) {
        // Each case is matched by view id against the three views registered in onCreate.
        switch (view.getId()) {
            case R.id.iv_home:
                onBackPressed();
                break;
            case R.id.ll_themes:
                // This activity finishes after starting the fancy themes screen, so Back from
                // there does not return here.
                startActivity(new Intent(Ash_ColorThemesActivity.this, Ash_FancyThemesActivity.class));
                finish();
                break;
            case R.id.ll_custom:
                // This activity stays open, so Back from the customize screen returns to the theme
                // grid.
                startActivity(new Intent(Ash_ColorThemesActivity.this, Ash_CustomizeKeyboardActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. When ads are active, closing depends entirely on
        // initInterstitialAdmob, whose success and failure paths each end in finish.
        if (sessionManager.getRemoveAds() || !Helper.isNetworkAvailable(Ash_ColorThemesActivity.this)) {
            finish();
        } else {
            initInterstitialAdmob();
        }
    }

    /**
     * The stored "background color" is read three ways, depending on the stored type: as a color
     * string, as a drawable resource name, or as a file path. Any other type leaves iv_background
     * as the layout set it, but the three bars are still painted.
     */
    public void init() {
        if (Objects.equals(sessionManager.getBackgroundType(), "color_background") || sessionManager.getBackgroundType().equals("color_background")) {
            iv_background.setImageResource(0);
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        } else if (Objects.equals(sessionManager.getBackgroundType(), "fancy_background") || sessionManager.getBackgroundType().equals("fancy_background")) {
            iv_background.setImageBitmap(null);
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            // getIdentifier looks the drawable up by name and returns 0 when no drawable has that
            // name. setBackgroundResource(0) then leaves no background.
            iv_background.setBackgroundResource(getResources().getIdentifier(sessionManager.getBackgroundColor(), "drawable", getPackageName()));
        } else if (Objects.equals(sessionManager.getBackgroundType(), "custom_background") || sessionManager.getBackgroundType().equals("custom_background")) {
            try {
                // The image file is decoded through the content resolver, and its path is passed
                // to modifyOrientation together with the bitmap.
                Bitmap bitmap = Ash_SoftKeyboard.modifyOrientation(MediaStore.Images.Media.getBitmap(getContentResolver(),
                        Uri.fromFile(new File(sessionManager.getBackgroundColor()))),
                        Uri.fromFile(new File(sessionManager.getBackgroundColor())).getPath());
                iv_background.setImageBitmap(null);
                // A fully transparent color is set first so that getBackground returns a
                // ColorDrawable whose alpha can be set. The image is then shown with the same
                // stored opacity, on the 0–255 scale.
                iv_background.setBackgroundColor(Color.parseColor("#00ffffff"));
                iv_background.getBackground().setAlpha(sessionManager.getBackgroundOpecity());
                rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
                iv_background.setImageBitmap(bitmap);
                iv_background.setAlpha(sessionManager.getBackgroundOpecity());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs for every background type, which is why the branches above only need to handle the
        // image.
        top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
    }

    /**
     * The ad unit comes from the layout's AdView. This method is called only from the ad-gated
     * branch of onCreate.
     */
    public void initAdmobBanner() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * The dialog cannot be cancelled, so only removeWorkingDialog can close it.
     */
    private void showWorkingDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Ash_ColorThemesActivity.this);
        builder.setTitle("Please Wait");
        builder.setMessage("Ad is loading...");
        loadind_dialog = builder.create();
        loadind_dialog.setCancelable(false);
        loadind_dialog.show();

    }

    private void removeWorkingDialog() {
        if (loadind_dialog != null) {
            loadind_dialog.dismiss();
            loadind_dialog = null;
        }
    }

    /**
     * Shows the waiting dialog before loading. The load outcome decides when the activity
     * finishes: after the ad is dismissed or fails to show, or right away if loading fails.
     */
    public void initInterstitialAdmob() {
        showWorkingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAd_admob = interstitialAd;
                // The content callback is attached before show, so that dismissal or a show
                // failure is caught and the activity finishes.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd_admob = null;
                        Log.d("TAG_ADMOB", "The ad was dismissed.");
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitialAd_admob = null;
                        Log.d("TAG_ADMOB", "The ad failed to show.");
                        finish();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG_ADMOB", "The ad was shown.");
                    }
                });
                // The dialog is removed before the ad is shown, so it does not remain on screen
                // behind or after the interstitial.
                if (interstitialAd_admob != null) {
                    removeWorkingDialog();
                    interstitialAd_admob.show(Ash_ColorThemesActivity.this);
                } else {
                    removeWorkingDialog();
                    finish();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d("TAG_ADMOB", "The ad was error." + loadAdError.getMessage());
                interstitialAd_admob = null;
                removeWorkingDialog();
                finish();
            }
        });
    }

}
