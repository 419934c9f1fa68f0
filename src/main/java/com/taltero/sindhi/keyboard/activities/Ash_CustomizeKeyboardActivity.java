/*
 * Lets the user pick a photo as the keyboard background and set its opacity, previewing the result
 * on a keyboard that takes no input. The picked image is copied into app storage, and its absolute
 * path, the type "custom_background" and the seekbar value are written to SessionManager.
 * Ash_SoftKeyboard.applyBackground then reads those settings to repaint this screen's root view,
 * as it does for the real keyboard. Every seekbar step stores the opacity and applies the
 * background again at once.
 */
package com.taltero.sindhi.keyboard.activities;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboard;
import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.sindhi.keyboard.android.Ash_SoftKeyboard;
import com.taltero.sindhi.keyboard.utils.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Custom background: a photo picked with the system picker is copied into the app's files and
 * becomes the keyboard background ("custom_background", the copy's path) at the chosen opacity.
 */
public class Ash_CustomizeKeyboardActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int PICK_IMAGE = 1;
    private ImageView iv_home;
    private Button btn_pick;
    private SeekBar sb_opacity;
    private View preview;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_keyboard);
        sessionManager = new SessionManager(this);
        iv_home = findViewById(R.id.iv_home);
        btn_pick = findViewById(R.id.btn_pick);
        sb_opacity = findViewById(R.id.sb_opacity);
        // The activity's content root. applyBackground looks up iv_background, top_bar, rl_buttons
        // and bottom_bar under it, so this screen's layout must hold those ids.
        preview = findViewById(android.R.id.content);

        Ash_LatinKeyboardView keyboardView = findViewById(R.id.keyboard);
        keyboardView.setPreviewEnabled(false);
        // Shows the English layout in normal mode, drawn by Ash_LatinKeyboardView with the stored
        // key theme and font.
        keyboardView.setKeyboard(new Ash_LatinKeyboard(this, R.xml.qwerty, R.integer.keyboard_normal));
        // The preview takes no input.
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });

        // Set before the listener is attached, so restoring the stored value neither writes it
        // back nor applies the background a second time.
        sb_opacity.setProgress(sessionManager.getBackgroundOpecity());
        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sessionManager.setBackgroundOpecity(progress);
                // Runs for every step of a drag, and for a custom photo applyBackground decodes
                // the file again each time.
                Ash_SoftKeyboard.applyBackground(Ash_CustomizeKeyboardActivity.this, preview);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        iv_home.setOnClickListener(this);
        btn_pick.setOnClickListener(this);
        // Shows whatever background is stored when the screen opens, before any change.
        Ash_SoftKeyboard.applyBackground(this, preview);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_home) {
            onBackPressed();
        } else if (view.getId() == R.id.btn_pick) {
            // Any image type is accepted, and the answer arrives in onActivityResult under
            // PICK_IMAGE.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips other requests, a cancelled picker and a result without a Uri, leaving the stored
        // settings as they were.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The name is fixed, so each new pick overwrites the previous copy and only one custom
        // photo is kept.
        File copy = new File(getFilesDir(), "custom_background");
        try {
            copy(data.getData(), copy);
        } catch (IOException e) {
            Log.e("Customize", "Photo not copied", e);
            Toast.makeText(this, "This photo can't be used.", Toast.LENGTH_SHORT).show();
            // Returns before any setting changes, so the stored background type and path stay as
            // they were.
            return;
        }
        sessionManager.setBackgroundType("custom_background");
        // The path goes in the colour slot. applyBackground treats it as a file path when the type
        // is custom_background, and ExifInterface there needs such a path.
        sessionManager.setBackgroundColor(copy.getAbsolutePath());
        // Stores the current seekbar value together with the new photo, so the two agree.
        sessionManager.setBackgroundOpecity(sb_opacity.getProgress());
        Ash_SoftKeyboard.applyBackground(this, preview);
    }

    private void copy(Uri source, File target) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KiB chunks and writes only the bytes read, since the last chunk is
            // usually short: a 20000-byte photo goes as 8192, 8192 and 3616 bytes before read
            // returns -1. Both streams close when the try block ends, also when a read or write
            // throws.
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
