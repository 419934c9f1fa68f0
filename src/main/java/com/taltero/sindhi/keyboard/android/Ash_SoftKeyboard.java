/*
 * Runs as the input method. It builds the keyboard view from keyboard_dialog with the Sindhi
 * layout first, and turns each key press into text committed to the current editor, or into shift,
 * layout switching, deletion or voice typing. Theme state lives in SessionManager. applyBackground
 * paints the stored background and banner colour and is shared with the customize screen's
 * preview, while modifyOrientation turns custom photos upright. Voice typing creates one
 * SpeechRecognizer on first use, released in onDestroy.
 */
package com.taltero.sindhi.keyboard.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.Toast;

import com.taltero.sindhi.keyboard.R;
import com.taltero.sindhi.keyboard.utils.Helper;
import com.taltero.sindhi.keyboard.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The input method: a Sindhi keyboard (R.xml.other) and an English one (R.xml.qwerty) over the
 * stored background, themed as the app's preview screens show it.
 */
public class Ash_SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    /**
     * Negative, like the platform's shift and delete codes, so they cannot clash with the
     * character codes handled in onKey's default branch.
     */
    public static final int KEYCODE_LANGUAGE = -101;
    public static final int KEYCODE_MIC = -102;

    private SessionManager sessionManager;
    private View inputView;
    private Ash_LatinKeyboardView keyboardView;
    private Ash_LatinKeyboard sindhiKeyboard;
    private Ash_LatinKeyboard qwertyKeyboard;
    private SpeechRecognizer speechRecognizer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, before onCreateInputView, because startVoiceTyping reads it.
        sessionManager = new SessionManager(this);
    }

    @Override
    public View onCreateInputView() {
        inputView = getLayoutInflater().inflate(R.layout.keyboard_dialog, null);
        keyboardView = inputView.findViewById(R.id.keyboard);
        // Built once per input view. The language key swaps between these two objects, and its
        // identity test in onKey relies on them staying the same.
        sindhiKeyboard = new Ash_LatinKeyboard(this, R.xml.other, R.integer.keyboard_normal);
        qwertyKeyboard = new Ash_LatinKeyboard(this, R.xml.qwerty, R.integer.keyboard_normal);
        // Each new input view starts on the Sindhi layout.
        keyboardView.setKeyboard(sindhiKeyboard);
        keyboardView.setOnKeyboardActionListener(this);
        applyBackground(this, inputView);
        return inputView;
    }

    /** The theme may have changed in the app since the view was made. */
    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        applyBackground(this, inputView);
        // Forces every key to redraw, so a changed key theme or font shows too.
        keyboardView.invalidateAllKeys();
    }

    /**
     * Applies the stored background to a keyboard_dialog layout under root, by its type, as the
     * preview screens' init() do; the bars take the banner colour.
     */
    public static void applyBackground(Context context, View root) {
        // A new instance on each call; every value below is read from it at call time.
        SessionManager sessionManager = new SessionManager(context);
        ImageView iv_background = root.findViewById(R.id.iv_background);
        String background = sessionManager.getBackgroundColor();
        // Clears any earlier photo, so a colour or drawable background is not hidden under it.
        iv_background.setImageBitmap(null);
        // Type strings must match what the screens store. An unknown type leaves the background as
        // it was, apart from the cleared photo.
        if (sessionManager.getBackgroundType().equals("color_background")) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            iv_background.setBackgroundColor(Color.parseColor(background));
        } else if (sessionManager.getBackgroundType().equals("fancy_background")) {
            // getIdentifier gives 0 for an unknown name, and setBackgroundResource(0) removes the
            // background.
            iv_background.setBackgroundResource(context.getResources().getIdentifier(background, "drawable", context.getPackageName()));
        } else if (sessionManager.getBackgroundType().equals("custom_background")) {
            try {
                // Decodes the stored path as a file Uri, then reads EXIF from the same path to
                // turn the image upright.
                Bitmap bitmap = modifyOrientation(MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                        Uri.fromFile(new File(background))), background);
                // Keeps an earlier colour background from showing through the photo or its
                // opacity.
                iv_background.setBackgroundColor(Color.TRANSPARENT);
                iv_background.setImageBitmap(bitmap);
                // Image alpha runs from 0, fully transparent, to 255, opaque.
                iv_background.setImageAlpha(sessionManager.getBackgroundOpecity());
            } catch (IOException e) {
                // On a read failure the photo stays cleared and nothing else changes.
                Log.e("Ash_SoftKeyboard", "Custom background unreadable", e);
            }
        }
        int banner = Color.parseColor(sessionManager.getBannerColor());
        root.findViewById(R.id.top_bar).setBackgroundColor(banner);
        root.findViewById(R.id.rl_buttons).setBackgroundColor(banner);
        root.findViewById(R.id.bottom_bar).setBackgroundColor(banner);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Plays for every key, including shift, language and mic.
        Helper.playKeySound(this);
        // Null when no editor is bound, which is why each use below checks it first.
        InputConnection inputConnection = getCurrentInputConnection();
        switch (primaryCode) {
            case Keyboard.KEYCODE_SHIFT:
                keyboardView.setShifted(!keyboardView.isShifted());
                break;
            case KEYCODE_LANGUAGE:
                // Switches by identity between the two layouts.
                keyboardView.setKeyboard(keyboardView.getKeyboard() == sindhiKeyboard ? qwertyKeyboard : sindhiKeyboard);
                break;
            case KEYCODE_MIC:
                startVoiceTyping();
                break;
            case Keyboard.KEYCODE_DELETE:
                if (inputConnection != null) {
                    // Removes one character before the cursor.
                    inputConnection.deleteSurroundingText(1, 0);
                }
                break;
            default:
                // The code becomes one UTF-16 char: 97 commits "a", or "A" when shift is on.
                char character = (char) primaryCode;
                // Shift holds for one letter.
                if (keyboardView.isShifted()) {
                    // Characters without case stay as they are, yet shift is still cleared.
                    character = Character.toUpperCase(character);
                    keyboardView.setShifted(false);
                }
                if (inputConnection != null) {
                    inputConnection.commitText(String.valueOf(character), 1);
                }
        }
    }

    /** Listens for Sindhi speech and types the best match; needs voice typing on in the app. */
    private void startVoiceTyping() {
        // Needs both the in-app voice-typing setting and the microphone permission; otherwise a
        // toast explains and nothing listens.
        if (!sessionManager.getSpeechToText()
                || checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.voice_typing_off, Toast.LENGTH_LONG).show();
            return;
        }
        // Created on first use and reused, with one listener serving every later session.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onResults(Bundle results) {
                    ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    InputConnection inputConnection = getCurrentInputConnection();
                    if (matches != null && !matches.isEmpty() && inputConnection != null) {
                        // Recognisers order matches by confidence, so the first is the best guess.
                        inputConnection.commitText(matches.get(0), 1);
                    }
                }

                @Override
                public void onError(int error) {
                    // Errors are only logged; the user sees nothing.
                    Log.d("Ash_SoftKeyboard", "Speech recognition error " + error);
                }

                @Override
                public void onReadyForSpeech(Bundle params) {
                }

                @Override
                public void onBeginningOfSpeech() {
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for Sindhi by its language code.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "sd");
        speechRecognizer.startListening(intent);
    }

    @Override
    public void onDestroy() {
        if (speechRecognizer != null) {
            // Releases the recognizer only if voice typing was ever used.
            speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    /** Turns a photo upright by the EXIF orientation of the file at imagePath. */
    public static Bitmap modifyOrientation(Bitmap bitmap, String imagePath) throws IOException {
        Matrix matrix = new Matrix();
        // Files without an orientation tag count as normal.
        switch (new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                // A negative scale mirrors the image across that axis.
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            default:
                // Normal, undefined and transposed orientations return the input bitmap as it is,
                // with no copy.
                return bitmap;
        }
        // Returns a new bitmap with the matrix applied and filtering on; a 4000x3000 photo tagged
        // ROTATE_90 comes out 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.commitText(text, 1);
        }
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
}
