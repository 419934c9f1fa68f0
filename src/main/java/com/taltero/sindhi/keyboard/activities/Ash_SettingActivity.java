/*
 * Shows a switch bound to the stored notification flag and writes each change straight to
 * SessionManager.
 */
package com.taltero.sindhi.keyboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.SessionManager;

/**
 * Settings: the daily reminder notification on or off.
 */
public class Ash_SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_home;
    private Switch sw_notification;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        sessionManager = new SessionManager(this);
        iv_home = findViewById(R.id.iv_home);
        sw_notification = findViewById(R.id.sw_notification);
        // Set before the listener is attached, so loading the stored value does not write it back.
        sw_notification.setChecked(sessionManager.getNotification());
        // Only the stored flag changes; no alarm is set or cancelled here.
        sw_notification.setOnCheckedChangeListener((buttonView, isChecked) -> sessionManager.setNotification(isChecked));
        iv_home.setOnClickListener(this);
    }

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
