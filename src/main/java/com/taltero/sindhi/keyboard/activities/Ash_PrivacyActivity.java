/*
 * Displays the privacy layout, and a back press simply finishes the activity.
 */
package com.taltero.sindhi.keyboard.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltero.sindhi.keyboard.R;

public class Ash_PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
    @Override
    public void onBackPressed() {
        finish();

    }
}
