/*
 * Runs the input method service against a focused EditText in a Robolectric activity, presses keys
 * by their shown labels and checks the typed text. It also checks that modifyOrientation turns a
 * bitmap by a photo's EXIF orientation tag.
 */
package com.taltero.sindhi.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.sindhi.keyboard.android.Ash_SoftKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The input method types into the focused field. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private Ash_SoftKeyboard keyboard;
    private Ash_LatinKeyboardView keyboardView;
    private EditText field;

    @Before
    public void startKeyboardOnField() {
        // The field needs focus and a window so its input connection can accept committed text.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        // Only create runs; the input view is then built and startInput binds the service to the
        // field's connection, so key presses have somewhere to type.
        keyboard = Robolectric.buildService(Ash_SoftKeyboard.class).create().get();
        View inputView = keyboard.onCreateInputView();
        keyboardView = inputView.findViewById(R.id.keyboard);
        EditorInfo editorInfo = new EditorInfo();
        ((InputMethod) keyboard.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(editorInfo), editorInfo);
    }

    /** Presses the key that the shown layout labels so. */
    private void press(String label) {
        // Searches the layout shown now, so a label is found only once a switch key has shown its
        // layout; the first match wins and its first code is sent.
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                keyboard.onKey(key.codes[0], key.codes);
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void typesSindhiThenEnglishWithShiftSpaceAndDelete() {
        // ABC switches to the English layout and shift capitalises only the next letter, so h, e,
        // l, l, o types Hello; x followed by ⌫ leaves no trace.
        for (String letter : new String[]{"س", "ن", "ڌ", "ي", "space", "ABC", "⇧", "h", "e", "l", "l", "o", "x", "⌫"}) {
            press(letter);
        }
        assertEquals("سنڌي Hello", field.getText().toString());
        // The key labelled with the first layout's name switches back, and the next letter is
        // appended right after Hello with no space.
        press("سنڌي");
        press("ڄ");
        assertEquals("سنڌي Helloڄ", field.getText().toString());
    }


    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void modifyOrientationTurnsPhotoByItsExifOrientation() throws Exception {
        // The JPEG only supplies the EXIF tag; the pixels checked come from the bitmap, which
        // needs native graphics mode to be read back.
        File photo = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        new Canvas(bitmap).drawRect(0, 0, 20, 20, paint(Color.RED));
        // With no orientation tag the same bitmap instance comes back, not a copy.
        assertSame(bitmap, Ash_SoftKeyboard.modifyOrientation(bitmap, photo.getPath()));

        ExifInterface exif = new ExifInterface(photo.getPath());
        // ORIENTATION_ROTATE_90 turns the bitmap clockwise: a point (x, y) of the 40 by 20 image
        // lands at (19 - y, x), so width and height swap and the left half ends up on top.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = Ash_SoftKeyboard.modifyOrientation(bitmap, photo.getPath());
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // Turned clockwise: the left (red) half is now on top.
        assertEquals(Color.RED, upright.getPixel(10, 5));
        assertEquals(Color.BLUE, upright.getPixel(10, 35));
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }
}
