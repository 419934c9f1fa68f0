/*
 * Shows a voice typing demo screen whose only action is the home icon, which calls onBackPressed
 * and so closes the activity. It also offers getFacebookPageURL, which picks a page address based
 * on whether the queried app is installed and what its version code is.
 */
package com.taltero.sindhi.keyboard.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.SessionManager;

public class Ash_VoiceTypingDemoActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_home, iv_like;
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_typing_demo);
        sessionManager=new SessionManager(this);
        iv_home = findViewById(R.id.iv_home);
        sessionManager.getRemoveAds();
        iv_home.setOnClickListener(this);
    }

    /**
     * Follows the same rule as the themes screen: the web address by default, an app-scheme
     * address at or above the version threshold, null below it, and the web address on any
     * exception.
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

    /**
     * Replaces the default back handling with a plain finish(); this screen shows no ad before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_home) {
            onBackPressed();
        }
    }
}
