/*
 * Tests voice typing end to end on the Robolectric runtime, with ads off and this keyboard set as
 * default before each test. From home, the mic entry asks for the microphone permission, and only
 * a grant turns speech-to-text on and opens the demo screen, whose home icon closes it. On the
 * keyboard service, the mic key either starts a speech recogniser and commits its result into the
 * focused field, or, with voice typing off, shows a toast.
 */
package com.taltero.sindhi.keyboard;

import static com.taltero.sindhi.keyboard.TestSupport.THIS_KEYBOARD;
import static com.taltero.sindhi.keyboard.TestSupport.nextStarted;
import static com.taltero.sindhi.keyboard.TestSupport.session;
import static com.taltero.sindhi.keyboard.TestSupport.setDefaultKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.taltero.sindhi.keyboard.activities.Ash_HomeActivity;
import com.taltero.sindhi.keyboard.activities.Ash_VoiceTypingDemoActivity;
import com.taltero.sindhi.keyboard.android.Ash_SoftKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Voice typing, and the demo screen's home icon. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTypingTest {

    /**
     * Runs before each test, so each test starts with this keyboard as default and ads switched
     * off in the shared session.
     */
    @Before
    public void setUp() {
        setDefaultKeyboard(THIS_KEYBOARD);
        session().setRemoveAds(true);
    }

    @Test
    public void homeMicAsksForMicrophoneThenOpensDemo() {
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_mic).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing may be started while the permission answer is still pending.
        assertNull(nextStarted(home));
        // A denial must show the toast and leave speech-to-text off in the session.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Required!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(session().getSpeechToText());

        // The same request answered with a grant switches speech-to-text on.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(session().getSpeechToText());
        // The demo is built from the very intent that home started after the grant.
        Ash_VoiceTypingDemoActivity demo = Robolectric.buildActivity(Ash_VoiceTypingDemoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        demo.findViewById(R.id.iv_home).performClick();
        assertTrue(demo.isFinishing());
    }

    /**
     * Creates the keyboard service, builds its input view and starts input on the field's own
     * connection, so text the keyboard commits ends up in that field.
     */
    private Ash_SoftKeyboard keyboardOn(EditText field) {
        Ash_SoftKeyboard keyboard = Robolectric.buildService(Ash_SoftKeyboard.class).create().get();
        keyboard.onCreateInputView();
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) keyboard.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editorInfo), editorInfo);
        return keyboard;
    }

    @Test
    public void micKeyTypesWhatRecogniserHeard() {
        session().setSpeechToText(true);
        // Both the session flag and the granted microphone permission are in place before the mic
        // key is pressed.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditText field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        keyboardOn(field).onKey(Ash_SoftKeyboard.KEYCODE_MIC, new int[]{Ash_SoftKeyboard.KEYCODE_MIC});

        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The recogniser must have been started with the "sd" language tag in its intent.
        assertEquals("sd", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("سلام")));
        // Delivering a one-item result list to the recogniser must make the keyboard commit that
        // item as the field's whole text.
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("سلام", field.getText().toString());
    }

    @Test
    public void micKeyWithVoiceTypingOffStartsNoRecogniser() {
        EditText field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        // Speech-to-text is never switched on in this test, so the mic key must start no
        // recogniser and only show the voice-typing-off toast.
        keyboardOn(field).onKey(Ash_SoftKeyboard.KEYCODE_MIC, new int[]{Ash_SoftKeyboard.KEYCODE_MIC});
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(TestSupport.context().getString(R.string.voice_typing_off), ShadowToast.getTextOfLatestToast());
    }
}
