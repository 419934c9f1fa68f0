/*
 * Asks for storage and microphone permissions before the home screen. The intro text gets its
 * first two characters enlarged and colored. On API 23 and later each Continue tap checks the
 * three permissions, requests any missing ones, and opens the home screen only once all are
 * granted; on older versions Continue opens it at once. Both paths store the speech-to-text flag
 * first and finish this activity, so back does not return here.
 */
package com.taltero.sindhi.keyboard.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class Ash_PermissionsActivity extends AppCompatActivity {
    private RelativeLayout rl_continue;
    private TextView tv_details;
    private SessionManager sessionManager;
    String string = "Ok Needs a few permissions to get started.";

    /**
     * Only the entries not yet granted are requested, in the order listed here.
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Request code linking requestPermissions to the matching case in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);
        sessionManager = new SessionManager(this);
        rl_continue = findViewById(R.id.rl_continue);
        tv_details = findViewById(R.id.tv_details);
        SpannableString spannable = new SpannableString(string);
        // Spans cover indices 0 to 2 exclusive, so "Ok" at the start of string is drawn twice as
        // large and in blue; changing the text's opening word means changing these bounds too.
        spannable.setSpan(new RelativeSizeSpan(2f), 0, 2, 0);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 2, 0);
        tv_details.setText(spannable);
        boolean isRemoveAds = sessionManager.getRemoveAds();

        rl_continue.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (checkPermissions()) {

                    sessionManager.setSpeechToText(true);
                    startActivity(new Intent(Ash_PermissionsActivity.this, Ash_HomeActivity.class));
                    finish();
                }
            } else {
                sessionManager.setSpeechToText(true);
                startActivity(new Intent(this, Ash_HomeActivity.class));
                finish();
            }
        });
    }

    /**
     * Collects each permission whose check is not PERMISSION_GRANTED; if any are missing it
     * requests them and returns false, so the caller waits for another tap. Example: storage
     * granted and microphone not gives a one-item request and false.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * A denial of any permission shows the toast. Moving on still takes another Continue tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    String permissionsDenied = "";
                    // grantResults runs parallel to permissions, so index i pairs a name with its
                    // result; denied names are joined with newlines, but only the fixed toast is
                    // shown.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            permissionsDenied += "\n" + permissions[i];
                        }
                    }
                    if (!permissionsDenied.isEmpty()) {
                        Toast.makeText(Ash_PermissionsActivity.this, "Permission Required!!!", Toast.LENGTH_SHORT).show();
                    }

                }
                return;
            }
        }
    }
}
