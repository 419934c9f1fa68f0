/*
 * Lists image-based keyboard themes in a grid. A tap on a theme saves every part of it to
 * SessionManager and shows a preview keyboard in a bottom sheet. Twenty-seven string arrays are
 * loaded from resources. One goes only to the grid adapter, and the tap handler reads the other
 * twenty-six at the tapped position. At startup, when ads are allowed and a network is present, a
 * native ad is requested and a wait dialog stays up for five seconds. Leaving through home or back
 * may first show an interstitial ad whose callbacks finish the screen. The two tabs switch to the
 * color-theme screen or open the customize screen.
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.adapter.Ash_FancyThemesAdapter;
import com.taltero.sindhi.keyboard.ads.native_ads_admob_small;
import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboard;
import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.sindhi.keyboard.android.Ash_SoftKeyboard;
import com.taltero.sindhi.keyboard.utils.Helper;
import com.taltero.sindhi.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class Ash_FancyThemesActivity extends AppCompatActivity implements View.OnClickListener {
    private GridView themesPalate;
    /**
     * Sample images for the grid, passed with image_theme_background to the adapter; these two
     * lists are what the grid is built from.
     */
    private ArrayList<String> image_theme_samples;
    private ArrayList<String> image_theme_background;

    /**
     * Bar color for each theme. The tap handler applies it to the top bar, the button row and the
     * bottom bar of the preview.
     */
    private ArrayList<String> image_theme_banner_background;
    /**
     * For each key class (normal, sticky, modifier, space) there are six lists: background,
     * pressed background, their colors, and text and pressed text colors. Entry i of every list
     * belongs to the theme at grid position i.
     */
    private ArrayList<String> image_theme_keyNormalBg;
    private ArrayList<String> image_theme_keyNormalPressedBg;
    private ArrayList<String> image_theme_keyNormalTextColor;
    private ArrayList<String> image_theme_keyNormalBgColor;
    private ArrayList<String> image_theme_keyNormalPressedBgColor;
    private ArrayList<String> image_theme_keyNormalPressedTextColor;
    private ArrayList<String> image_theme_keyStickyBg;
    private ArrayList<String> image_theme_keyStickyPressedBg;
    private ArrayList<String> image_theme_keyStickyTextColor;
    private ArrayList<String> image_theme_keyStickyBgColor;
    private ArrayList<String> image_theme_keyStickyPressedBgColor;
    private ArrayList<String> image_theme_keyStickyPressedTextColor;
    private ArrayList<String> image_theme_keyModifierBg;
    private ArrayList<String> image_theme_keyModifierPressedBg;
    private ArrayList<String> image_theme_keyModifierTextColor;
    private ArrayList<String> image_theme_keyModifierBgColor;
    private ArrayList<String> image_theme_keyModifierPressedBgColor;
    private ArrayList<String> image_theme_keyModifierPressedTextColor;
    private ArrayList<String> image_theme_keySpaceBg;
    private ArrayList<String> image_theme_keySpacePressedBg;
    private ArrayList<String> image_theme_keySpaceTextColor;
    private ArrayList<String> image_theme_keySpaceBgColor;
    private ArrayList<String> image_theme_keySpacePressedBgColor;
    private ArrayList<String> image_theme_keySpacePressedTextColor;
    private ImageView iv_home, iv_like;
    private LinearLayout ll_themes, ll_custom;
    SessionManager sessionManager;
    private FrameLayout container;
    private RelativeLayout rl_native;
    /**
     * Wait dialog shared by the five-second startup delay and the interstitial load; null while
     * closed.
     */
    private AlertDialog loadind_dialog = null;
    /**
     * Set when an interstitial loads and cleared by its dismiss or show-failure callback.
     */
    private InterstitialAd interstitialAd_admob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fancy_themes);
        sessionManager = new SessionManager(this);
        // Each resource array is copied into an ArrayList in resource order. Position i must mean
        // the same theme in all of them, so adding a theme means adding an entry at the same index
        // in every array. Otherwise a tap on a position missing from some list throws
        // IndexOutOfBoundsException.
        image_theme_samples = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_samples)));
        image_theme_background = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_background)));
        image_theme_banner_background = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_banner_background)));
        image_theme_keyNormalBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalBg)));
        image_theme_keyNormalPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedBg)));
        image_theme_keyNormalBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalBgColor)));
        image_theme_keyNormalPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedBgColor)));
        image_theme_keyNormalTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalTextColor)));
        image_theme_keyNormalPressedTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyNormalPressedTextColor)));
        image_theme_keyStickyBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyBg)));
        image_theme_keyStickyPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedBg)));
        image_theme_keyStickyBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyBgColor)));
        image_theme_keyStickyPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedBgColor)));
        image_theme_keyStickyTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyTextColor)));
        image_theme_keyStickyPressedTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyStickyPressedTextColor)));
        image_theme_keyModifierBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierBg)));
        image_theme_keyModifierPressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedBg)));
        image_theme_keyModifierBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierBgColor)));
        image_theme_keyModifierPressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedBgColor)));
        image_theme_keyModifierTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierTextColor)));
        image_theme_keyModifierPressedTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keyModifierPressedTextColor)));
        image_theme_keySpaceBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceBg)));
        image_theme_keySpacePressedBg = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedBg)));
        image_theme_keySpaceBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceBgColor)));
        image_theme_keySpacePressedBgColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedBgColor)));
        image_theme_keySpaceTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpaceTextColor)));
        image_theme_keySpacePressedTextColor = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_keySpacePressedTextColor)));
        themesPalate = findViewById(R.id.theme_palette);
        rl_native = findViewById(R.id.rl_native);
        container = findViewById(R.id.container);
        iv_home = findViewById(R.id.iv_home);
        ll_themes = findViewById(R.id.ll_themes);
        ll_custom = findViewById(R.id.ll_custom);
        Ash_FancyThemesAdapter fancyThemesAdapter = new Ash_FancyThemesAdapter(this, image_theme_samples, image_theme_background);
        themesPalate.setAdapter(fancyThemesAdapter);
        // For a tap at position i, entry i of each list is saved. The type is set to
        // "fancy_background" and the opacity to 90. The background value saved here is later read
        // by KeyboardDialog as a drawable name, not a color. For example, tapping the third tile
        // saves index 2 from all twenty-six lists.
        themesPalate.setOnItemClickListener((adapterView, view, i, l) -> {
            sessionManager.setBackgroundType("fancy_background");
            sessionManager.setBackgroundOpecity(90);
            sessionManager.setBackgroundColor(image_theme_background.get(i));
            sessionManager.setBannerColor(image_theme_banner_background.get(i));

            sessionManager.setNormalKeyBg(image_theme_keyNormalBg.get(i));
            sessionManager.setNormalKeyPressedBg(image_theme_keyNormalPressedBg.get(i));
            sessionManager.setNormalKeyBgColor(image_theme_keyNormalBgColor.get(i));
            sessionManager.setNormalKeyPressedBgColor(image_theme_keyNormalPressedBgColor.get(i));
            sessionManager.setNormalKeyTextColor(image_theme_keyNormalTextColor.get(i));
            sessionManager.setNormalKeyPressedTextColor(image_theme_keyNormalPressedTextColor.get(i));

            sessionManager.setStickyKeyBg(image_theme_keyStickyBg.get(i));
            sessionManager.setStickyKeyPressedBg(image_theme_keyStickyPressedBg.get(i));
            sessionManager.setStickyKeyBgColor(image_theme_keyStickyBgColor.get(i));
            sessionManager.setStickyKeyPressedBgColor(image_theme_keyStickyPressedBgColor.get(i));
            sessionManager.setStickyKeyTextColor(image_theme_keyStickyTextColor.get(i));
            sessionManager.setStickyKeyPressedTextColor(image_theme_keyStickyPressedTextColor.get(i));

            sessionManager.setModifierKeyBg(image_theme_keyModifierBg.get(i));
            sessionManager.setModifierKeyPressedBg(image_theme_keyModifierPressedBg.get(i));
            sessionManager.setModifierKeyBgColor(image_theme_keyModifierBgColor.get(i));
            sessionManager.setModifierKeyPressedBgColor(image_theme_keyModifierPressedBgColor.get(i));
            sessionManager.setModifierKeyTextColor(image_theme_keyModifierTextColor.get(i));
            sessionManager.setModifierKeyPressedTextColor(image_theme_keyModifierPressedTextColor.get(i));

            sessionManager.setSpaceKeyBg(image_theme_keySpaceBg.get(i));
            sessionManager.setSpaceKeyPressedBg(image_theme_keySpacePressedBg.get(i));
            sessionManager.setSpaceKeyBgColor(image_theme_keySpaceBgColor.get(i));
            sessionManager.setSpaceKeyPressedBgColor(image_theme_keySpacePressedBgColor.get(i));
            sessionManager.setSpaceKeyTextColor(image_theme_keySpaceTextColor.get(i));
            sessionManager.setSpaceKeyPressedTextColor(image_theme_keySpacePressedTextColor.get(i));
            // Redraws the grid after the saved settings change.
            fancyThemesAdapter.notifyDataSetChanged();
            Log.d("Normal_Key", image_theme_keyNormalBg.get(i));
            fancyThemesAdapter.notifyDataSetChanged();
            // The preview reads back the values just stored, so it must run after all the setters
            // above.
            KeyboardDialog();
        });
        iv_home.setOnClickListener(this);
        ll_themes.setOnClickListener(this);
        ll_custom.setOnClickListener(this);


        // The wait dialog closes after 5000 ms whether or not the native ad has arrived; the two
        // are not linked. When ads are removed or there is no network, the ad slot is emptied so
        // no blank placeholder stays on screen.
        if (!sessionManager.getRemoveAds() && Helper.isNetworkAvailable(Ash_FancyThemesActivity.this)) {
            showWorkingDialog();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    removeWorkingDialog();
                }
            }, 5000);
            //ADMOB
            new native_ads_admob_small(rl_native, container, Ash_FancyThemesActivity.this, getString(R.string.native_ad_unit_id));
        } else {
            rl_native.removeAllViews();
        }
    }

    public String getFacebookPageURL() {
        String FACEBOOK_URL = "https://www.facebook.com/example.page/";
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null && packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
                int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                if (versionCode >= 3002850) { //newer versions of fb app
                    return "fb://page/000000000000000";
                } else { //older versions of fb app
                    return null;
                }
            } else {
                return FACEBOOK_URL; //normal web url
            }
        } catch (Exception e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on the tapped view's id; only the three views registered in onCreate send
        // clicks here.
        switch (view.getId()) {
            case R.id.iv_home:
                // Home goes through onBackPressed, so it gets the same ad-then-finish handling as
                // the back key.
                onBackPressed();
                break;
            case R.id.ll_themes:
                // The color-theme screen replaces this one, while the customize screen below is
                // stacked on top, so back from customize returns here.
                intent = new Intent(Ash_FancyThemesActivity.this, Ash_ColorThemesActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_custom:
                intent = new Intent(Ash_FancyThemesActivity.this, Ash_CustomizeKeyboardActivity.class);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. The screen closes only through finish, either in
        // this branch or in the interstitial callbacks.
        if (!sessionManager.getRemoveAds() && Helper.isNetworkAvailable(Ash_FancyThemesActivity.this)) {
            initInterstitialAdmob();

        } else {
            finish();
        }
    }

    /**
     * Builds a throwaway preview keyboard in a bottom sheet from the R.xml.other layout. It paints
     * the preview's background and bars from the values in SessionManager, so it shows whatever
     * theme was last saved. A new dialog is created on each tap.
     */
    private void KeyboardDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.keyboard_dialog);
        bottomSheetDialog.setTitle("Title...");
        Ash_LatinKeyboardView keyboardView = bottomSheetDialog.findViewById(R.id.keyboard);
        ImageView iv_background = bottomSheetDialog.findViewById(R.id.iv_background);
        RelativeLayout rl_buttons = bottomSheetDialog.findViewById(R.id.rl_buttons);
        View top_bar = bottomSheetDialog.findViewById(R.id.top_bar);
        View bottom_bar = bottomSheetDialog.findViewById(R.id.bottom_bar);
        // Turning off key previews keeps popups from appearing over the bottom sheet when keys are
        // touched.
        keyboardView.setPreviewEnabled(false);
        Ash_LatinKeyboard otherkeyboard = new Ash_LatinKeyboard(this, R.xml.other, R.integer.keyboard_normal);
        // Every callback is empty, so touching the preview keys types nothing and changes no
        // state.
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {


            @Override
            public void onKey(int i, int[] ints) {
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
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
        keyboardView.setKeyboard(otherkeyboard);
        // Four cases by background type. color_background paints the saved value as a color.
        // custom_background loads the saved value as an image file path. fancy_background looks
        // the saved value up as a drawable name. Any other type leaves the background view as the
        // layout set it. Each case also paints the button row with the banner color.
        if (sessionManager.getBackgroundType() == "color_background" || sessionManager.getBackgroundType().equals("color_background")) {
            // Clearing the image resource keeps a previous picture from covering the background
            // color.
            iv_background.setImageResource(0);
            iv_background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        } else if (sessionManager.getBackgroundType() != "fancy_background" && !sessionManager.getBackgroundType().equals("fancy_background")) {
            if (sessionManager.getBackgroundType() == "custom_background" || sessionManager.getBackgroundType().equals("custom_background")) {
                try {
                    Bitmap selectedImageBitmap = null;
                    // For a custom background the stored "color" is a file path. The same path is
                    // then passed to Ash_SoftKeyboard.modifyOrientation along with the decoded
                    // bitmap.
                    selectedImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(sessionManager.getBackgroundColor())));
                    selectedImageBitmap = Ash_SoftKeyboard.modifyOrientation(selectedImageBitmap, Uri.fromFile(new File(sessionManager.getBackgroundColor())).getPath());

                    iv_background.setImageBitmap(null);
                    // A transparent color gives the view a ColorDrawable background, so
                    // getBackground() returns non-null for the alpha call on the next line.
                    iv_background.setBackgroundColor(Color.parseColor("#00ffffff"));
                    iv_background.getBackground().setAlpha(sessionManager.getBackgroundOpecity());
                    iv_background.setImageBitmap(selectedImageBitmap);
                    // ImageView.setAlpha(int) takes 0–255, so the stored opacity is applied on
                    // that scale; the value 90 stored by a fancy tap would be about 35% opaque if
                    // used here.
                    iv_background.setAlpha(sessionManager.getBackgroundOpecity());
                    rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            iv_background.setImageBitmap(null);
            rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
            // getIdentifier returns 0 when no drawable has the stored name, and
            // setBackgroundResource(0) then removes the background instead of failing.
            iv_background.setBackgroundResource(getResources().getIdentifier(sessionManager.getBackgroundColor(), "drawable", getPackageName()));
        }
        // All three bars take the banner color whatever the type; Color.parseColor throws
        // IllegalArgumentException if the stored value is not a valid color string.
        top_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        rl_buttons.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        bottom_bar.setBackgroundColor(Color.parseColor(sessionManager.getBannerColor()));
        // Keys are redrawn after the keyboard and backgrounds are set, so the preview reflects the
        // current state when the sheet opens.
        keyboardView.invalidateAllKeys();
        bottomSheetDialog.show();

    }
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
            loadind_dialog = null;

        }
    }

    /**
     * Used only when leaving. Every outcome ends in finish(), which returns to the screen below
     * rather than starting a new one. The wait dialog blocks the user until onAdLoaded or
     * onAdFailedToLoad runs.
     */
    public void initInterstitialAdmob() {
        showWorkingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAd_admob = interstitialAd;
                        // Attached before show so that closing the ad, or failing to show it,
                        // still finishes the screen.
                        interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd_admob = null;
                                Log.d("TAG_ADMOB", "The ad was dismissed.");
                                finish();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd_admob = null;
                                Log.d("TAG_ADMOB", "The ad failed to show.");
                                finish();

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("TAG_ADMOB", "The ad was shown.");
                            }
                        });


                        // The dialog is dismissed before the ad is shown. Finishing then waits for
                        // the dismiss or show-failure callback.
                        if (interstitialAd_admob != null) {
                            removeWorkingDialog();
                            interstitialAd_admob.show(Ash_FancyThemesActivity.this);
                        } else {
                            removeWorkingDialog();

                            finish();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("TAG_ADMOB", "The ad was error." + loadAdError.getMessage());
                        interstitialAd_admob = null;
                        removeWorkingDialog();
                        finish();

                    }
                });
    }
}
