/*
 * Runs the keyboard app's home screen. Its buttons open the input-method picker and the sounds,
 * settings, fonts, themes, voice-typing and remove-ads screens, and a blinking hand hint shows
 * while this app's keyboard is not the selected one. When ads are not removed and a network is
 * available, it loads native and banner ads on start. In that case the settings, sounds and fonts
 * buttons first load and show an interstitial, storing the destination in flag so the ad callback
 * that fires next can open it. onResume sends the user to the startup screen whenever the keyboard
 * is not selected. Back presses go through an optional promo dialog and then an exit confirmation,
 * and the version check can raise an update dialog through onGetResponse.
 */
package com.taltero.sindhi.keyboard.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.ads.native_ads_admob_white;
import com.taltero.sindhi.keyboard.utils.Helper;
import com.taltero.sindhi.keyboard.utils.SessionManager;
import com.taltero.sindhi.keyboard.utils.VersionChecker;
import com.taltero.sindhi.keyboard.utils.WSCallerVersionListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Ash_HomeActivity extends AppCompatActivity implements View.OnClickListener, WSCallerVersionListener {
    private LinearLayout ll_remove_ads, ll_mic;
    private AdView mAdView;
    private FrameLayout container;
    private RelativeLayout rl_native, rl_hand;
    private InterstitialAd interstitialAd_admob;
    private Button btn_hand;
    /**
     * Package name handed to showCustomInterstitialDialog on back press; the promo dialog appears
     * only when this package is not installed.
     */
    private String pkg = "com.giga.keyboard";
    Boolean isAdClosed = false;
    boolean isInstalled = false;
    private RelativeLayout rl_keyboard;
    private LinearLayout ll_sound, ll_fonts, ll_themes;
    private ImageView iv_settings;
    private TextView tv_keyboard;
    /**
     * Promo dialog built anew on each back press; the close button's listener reads this field to
     * dismiss it.
     */
    Dialog d;
    private ImageView iv_like;
    private Switch sw_switch;
    /**
     * Package manager fetched once in onCreate and used to test whether pkg is installed.
     */
    PackageManager pm;
    private SessionManager sessionManager;
    /**
     * Single slot for the "Ad is loading" dialog; showWorkingDialog overwrites it and
     * removeWorkingDialog dismisses and clears it.
     */
    private AlertDialog loadind_dialog;
    /**
     * Used only for the hand-blink loop, so onDestroy can clear every callback it holds in one
     * call.
     */
    private Handler handler;
    /**
     * Starts true and nothing in this class clears it, so Cancel in the update dialog closes the
     * activity.
     */
    boolean isForceUpdate = true;
    /**
     * Destination picked before an interstitial: 1 settings, 2 sounds, 3 fonts. The ad callbacks
     * read it to choose which screen to start, and the initial 0 starts none.
     */
    protected int flag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        pm = getPackageManager();
        sessionManager = new SessionManager(this);

        // Schedules the reminder notification on each launch while the stored notification flag is
        // set.
        if (sessionManager.getNotification()) {
            Helper.scheduleNotification(this);
        }
        // This activity is passed as the listener, so the check's answer arrives in onGetResponse.
        VersionChecker.check(this, this);
        rl_native = findViewById(R.id.rl_native);
        container = findViewById(R.id.container);
        rl_keyboard = findViewById(R.id.rl_keyboard);
        ll_sound = findViewById(R.id.ll_sound);
        iv_settings = findViewById(R.id.iv_settings);
        ll_fonts = findViewById(R.id.ll_fonts);
        rl_hand = findViewById(R.id.rl_hand);
        sw_switch = findViewById(R.id.sw_switch);
        btn_hand = findViewById(R.id.btn_hand);
        tv_keyboard = findViewById(R.id.tv_keyboard);
        ll_mic = findViewById(R.id.ll_mic);
        ll_themes = findViewById(R.id.ll_themes);
        ll_remove_ads = findViewById(R.id.ll_remove_ads);
        // Only these seven views are wired to onClick; btn_hand and sw_switch get no listener
        // here.
        rl_keyboard.setOnClickListener(this);
        ll_sound.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        ll_fonts.setOnClickListener(this);
        ll_mic.setOnClickListener(this);
        ll_themes.setOnClickListener(this);
        ll_remove_ads.setOnClickListener(this);

        // The runnable reposts itself every 500 ms and swaps the hand drawable on each tick, so
        // the button alternates about twice a second. number is a one-element array so the
        // anonymous class can change it. onDestroy stops it.
        handler = new Handler();
        final int[] number = {1};
        handler.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void run() {
                if (number[0] == 1) {
                    btn_hand.setBackground(getResources().getDrawable(R.drawable.hand_up));

                    number[0] = 2;

                } else {
                    btn_hand.setBackground(getResources().getDrawable(R.drawable.hand_down));

                    number[0] = 1;
                }
                handler.postDelayed(this, 500);
            }
        }, 500);
        // The hint starts hidden; onWindowFocusChanged shows it once it finds the keyboard is not
        // selected.
        rl_hand.setVisibility(View.GONE);

        // Ads load only when the stored remove-ads flag is off and a network is available;
        // otherwise the native-ad container is emptied.
        if (!sessionManager.getRemoveAds() && Helper.isNetworkAvailable(this)) {
            // The blocking wait dialog is removed by the 5-second timer below, whether or not the
            // ads have finished loading by then.
            showWorkingDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeWorkingDialog();
                }
            }, 5000);
            new native_ads_admob_white(rl_native, container, this, getString(R.string.native_ad_unit_id));
            initAdmobBanner();
        } else {
            rl_native.removeAllViews();

        }



    }

    /**
     * Loads a default banner request into the layout's adView; it is called only from the ad
     * branch of onCreate, so mAdView stays null otherwise.
     */
    public void initAdmobBanner() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    @Override
    public void onClick(View view) {
        // Switches on the clicked view's id. Settings, sounds and fonts go through the
        // interstitial path when ads are active, while themes and remove-ads always open directly.
        switch (view.getId()) {
            case R.id.rl_keyboard:
                showInputMethodPicker();
                break;
            case R.id.ll_sound:
                // With ads active the screen is started from an ad callback, not here, and flag
                // tells that callback which one. Example: a tap on sounds stores 2, so
                // onAdDismissedFullScreenContent later starts Ash_SoundsActivity.
                if (!sessionManager.getRemoveAds() && Helper.isNetworkAvailable(Ash_HomeActivity.this)) {
                    flag = 2;
                    initInterstitialAdmob();
                } else {
                    startActivity(new Intent(this, Ash_SoundsActivity.class));
                }
                break;
            case R.id.iv_settings:
                if (!sessionManager.getRemoveAds() && Helper.isNetworkAvailable(Ash_HomeActivity.this)) {
                    flag = 1;
                    initInterstitialAdmob();

                } else {
                    startActivity(new Intent(this, Ash_SettingActivity.class));
                }
                break;
            case R.id.ll_fonts:
                if (!sessionManager.getRemoveAds() && Helper.isNetworkAvailable(Ash_HomeActivity.this)) {
                    flag = 3;
                    initInterstitialAdmob();

                } else {
                    startActivity(new Intent(this, Ash_FontsActivity.class));
                }
                break;
            case R.id.ll_mic:
                // Runtime permission checks apply from API 23 on; on older versions RECORD_AUDIO
                // is granted at install, so the demo opens directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (!checkIfAlreadyhavePermission()) {
                        // The answer comes back in onRequestPermissionsResult under code 101,
                        // which opens the demo when the permission is granted.
                        requestForSpecificPermission();
                    } else {
                        sessionManager.setSpeechToText(true);
                        startActivity(new Intent(this, Ash_VoiceTypingDemoActivity.class));
                    }
                } else {
                    sessionManager.setSpeechToText(true);
                    startActivity(new Intent(this, Ash_VoiceTypingDemoActivity.class));
                }

                break;
            case R.id.ll_themes:
                startActivity(new Intent(this, Ash_ThemesActivity.class));
                break;
            case R.id.ll_remove_ads:

                startActivity(new Intent(this, Ash_RemoveAdActivity.class));
                break;
        }
    }

    /**
     * Back never closes the activity directly; it goes through the promo dialog and then the exit
     * confirmation, whose Yes calls finish.
     */
    @Override
    public void onBackPressed() {

        showCustomInterstitialDialog(pkg);

    }


    /**
     * On each focus change it waits 100 ms and rereads the keyboard state, so the label, hand hint
     * and switch reflect a choice made in the input-method picker once focus returns.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isInputMethodEnabled()) {
                    tv_keyboard.setText("Disable Keyboard");
                    rl_hand.setVisibility(View.GONE);
                    sw_switch.setChecked(true);
                } else {
                    tv_keyboard.setText("Enable Keyboard");
                    rl_hand.setVisibility(View.VISIBLE);
                    sw_switch.setChecked(false);
                }
            }
        }, 100);

    }

    /**
     * If the keyboard is not the selected input method on resume, the user is sent to the startup
     * flow with the first-run flag set and this activity finishes. The home screen therefore stays
     * up only while the keyboard is selected, including right after the picker changes it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!isInputMethodEnabled()) {
            sessionManager.setFirstRun(true);
            startActivity(new Intent(this, Ash_StartUpActivity.class));
            finish();
        }


    }


    @Override
    protected void onDestroy() {
        // Stops the self-reposting hand-blink runnable and dismisses any loading dialog first,
        // since a dialog still attached to a destroyed activity leaks its window.
        handler.removeCallbacksAndMessages(null);
        removeWorkingDialog();
        super.onDestroy();
    }

    /**
     * Asks the system to show its keyboard chooser; a null service is skipped without error.
     */
    private void showInputMethodPicker() {
        InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }

    /**
     * Reads the system's current default input method, a component string of the form
     * package/service, and returns true when it contains this app's package name as a substring.
     * Being enabled in settings is not enough; the keyboard must be the selected one.
     */
    public boolean isInputMethodEnabled() {
        boolean result = false;
        String packageName = getPackageName();
        String enabledInputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (enabledInputMethod.contains(packageName)) {
            result = true;
        }
        return result;
    }

    /**
     * Request code 101 must match the case handled in onRequestPermissionsResult.
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
    }

    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(Ash_HomeActivity.this, Manifest.permission.RECORD_AUDIO);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Code 101 is the microphone request from the voice-typing button; any other code is passed to
     * the superclass.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // An empty result array, as when the request is interrupted, counts as a denial
                // and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sessionManager.setSpeechToText(true);
                    startActivity(new Intent(this, Ash_VoiceTypingDemoActivity.class));

                } else {
                    Toast.makeText(Ash_HomeActivity.this, "Permission Required!!!", Toast.LENGTH_SHORT).show();

                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a new wait dialog and stores it in loadind_dialog, replacing any earlier reference.
     */
    private void showWorkingDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Please Wait");

        // set dialog message
        alertDialogBuilder.setMessage(
                "Ad is loading...");


        // create alert dialog
        loadind_dialog = alertDialogBuilder.create();
        // The user cannot dismiss it; only removeWorkingDialog closes it, from the 5-second timer,
        // an ad load result or onDestroy.
        loadind_dialog.setCancelable(false);
        loadind_dialog.show();
    }

    /**
     * Calls after the first do nothing, because the field is cleared once the dialog is dismissed.
     */
    private void removeWorkingDialog() {
        if (loadind_dialog != null) {
            loadind_dialog.dismiss();
            loadind_dialog = null;
        }
    }

    /**
     * Loads a fresh interstitial on every tap, with no cached ad, while the wait dialog covers the
     * screen. Each outcome ends by starting the flag destination: after the ad is dismissed, after
     * it fails to show, or at once when loading fails.
     */
    public void initInterstitialAdmob() {
        showWorkingDialog();
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The interstitialAd_admob reference stays null until
                        // an ad is loaded.
                        Ash_HomeActivity.this.interstitialAd_admob = interstitialAd;
                        // Callbacks are attached before show, so both dismissal and a show failure
                        // lead to the flag destination.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Ash_HomeActivity.this.interstitialAd_admob = null;
                                Log.d("TAG_ADMOB", "The ad was dismissed.");

                                // Starting the target only after dismissal keeps the ad on top
                                // until the user closes it.
                                if (flag == 1) {
                                    startActivity(new Intent(Ash_HomeActivity.this, Ash_SettingActivity.class));
                                } else if (flag == 2) {
                                    startActivity(new Intent(Ash_HomeActivity.this, Ash_SoundsActivity.class));

                                } else if (flag == 3) {
                                    startActivity(new Intent(Ash_HomeActivity.this, Ash_FontsActivity.class));
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                Ash_HomeActivity.this.interstitialAd_admob = null;
                                Log.d("TAG_ADMOB", "The ad failed to show.");

                                if (flag == 1) {
                                    startActivity(new Intent(Ash_HomeActivity.this, Ash_SettingActivity.class));
                                } else if (flag == 2) {
                                    startActivity(new Intent(Ash_HomeActivity.this, Ash_SoundsActivity.class));

                                } else if (flag == 3) {
                                    startActivity(new Intent(Ash_HomeActivity.this, Ash_FontsActivity.class));
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.

                                Log.d("TAG_ADMOB", "The ad was shown.");
                            }
                        });
                        // The wait dialog is removed before show so it does not sit over the ad.
                        if (interstitialAd_admob != null) {
                            removeWorkingDialog();
                            interstitialAd_admob.show(Ash_HomeActivity.this);
                        } else {
                            removeWorkingDialog();
                            if (flag == 1) {
                                startActivity(new Intent(Ash_HomeActivity.this, Ash_SettingActivity.class));
                            } else if (flag == 2) {
                                startActivity(new Intent(Ash_HomeActivity.this, Ash_SoundsActivity.class));

                            } else if (flag == 3) {
                                startActivity(new Intent(Ash_HomeActivity.this, Ash_FontsActivity.class));
                            }
                        }
                    }

                    // A failed load skips the ad and starts the chosen screen right away, so
                    // navigation still happens.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("TAG_ADMOB", "The ad was error." + loadAdError.getMessage());
                        Ash_HomeActivity.this.interstitialAd_admob = null;
                        removeWorkingDialog();
                        if (flag == 1) {
                            startActivity(new Intent(Ash_HomeActivity.this, Ash_SettingActivity.class));
                        } else if (flag == 2) {
                            startActivity(new Intent(Ash_HomeActivity.this, Ash_SoundsActivity.class));

                        } else if (flag == 3) {
                            startActivity(new Intent(Ash_HomeActivity.this, Ash_FontsActivity.class));
                        }
                    }
                });
    }

    /**
     * Shows the promo dialog only when ads are not removed, pkguri is non-empty and that package
     * is not installed; in every other case it goes straight to the exit confirmation. Tapping the
     * image calls Helper.rate with the package, and the close button dismisses the dialog before
     * asking about exit. Because the dialog is cancelable, back dismisses it without the exit
     * question.
     */
    private void showCustomInterstitialDialog(String pkguri) {
        d = new Dialog(this, R.style.Theme_Dialog);

        d.setContentView(R.layout.interstitial_dialog);
        d.setCancelable(true);
        isInstalled = Helper.isPackageInstalled(pkguri, pm);
        ImageView ivInterstitial = d.findViewById(R.id.ivInterstitial);
        Button btnClose = d.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                showExitDialog();
            }
        });
        if (!sessionManager.getRemoveAds()) {

            if (!pkguri.equals("") && !isInstalled) {
                isAdClosed = true;

                ivInterstitial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Helper.rate(Ash_HomeActivity.this, pkguri);
                    }
                });
                d.show();

            } else {
                showExitDialog();
            }
        } else {
            showExitDialog();
        }

    }

    /**
     * The confirmation cannot be cancelled: Yes finishes the activity and No only closes the
     * dialog.
     */
    private void showExitDialog() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                Ash_HomeActivity.this.finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Starts from the web page address. When the checked package has a launch intent, the result
     * becomes the app-scheme page URI if that package's versionCode reaches 3002850, or null if it
     * is lower.
     */
    public String getFacebookPageURL() {
        String FACEBOOK_URL = "https://page.example/";
        try {
            PackageManager packageManager = getPackageManager();
            if (packageManager != null && packageManager.getLaunchIntentForPackage("com.facebook.katana") != null) {
                FACEBOOK_URL = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850 ? "fb://page/100000000000000" : null;
            }
        } catch (Exception e) {
            // Facebook app info unavailable; keep the web URL
        }
        return FACEBOOK_URL;
    }

    /**
     * Callback from VersionChecker: true opens the update dialog and false only logs.
     */
    @Override
    public void onGetResponse(boolean result) {
        Log.e("ResultAPPMAIN", String.valueOf(result));
        if (result) {
            showUpdateDialog();
        }
    }

    /**
     * The update dialog cannot be cancelled. Its positive button opens this app's store listing
     * through a market: URI and closes the dialog; Cancel closes it and, while isForceUpdate is
     * true, also finishes the activity.
     */
    public void showUpdateDialog() {

        androidx.appcompat.app.AlertDialog.Builder builder

                = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(
                getString(R.string.app_name));
        builder.setMessage(
                getString(R.string.update_message));

        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.update_now,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (isForceUpdate) {
                            finish();

                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
