/*
 * Robolectric tests of the colour, fancy and custom-photo theme screens, each reached from home
 * through the themes screen with ads removed in the session. Each test taps a grid item or picks a
 * photo. It then reads stored values from a fresh SessionManager and compares views, drawable
 * sources or drawn pixels with the resource arrays at the tapped index. The colour test runs in
 * native graphics mode so the keyboard view's real drawing can be sampled pixel by pixel. The draw
 * and key helpers are package-visible for use by other tests.
 */
package com.taltero.sindhi.keyboard;

import static com.taltero.sindhi.keyboard.TestSupport.THIS_KEYBOARD;
import static com.taltero.sindhi.keyboard.TestSupport.nextStarted;
import static com.taltero.sindhi.keyboard.TestSupport.session;
import static com.taltero.sindhi.keyboard.TestSupport.setDefaultKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.taltero.sindhi.keyboard.activities.Ash_ColorThemesActivity;
import com.taltero.sindhi.keyboard.activities.Ash_CustomizeKeyboardActivity;
import com.taltero.sindhi.keyboard.activities.Ash_FancyThemesActivity;
import com.taltero.sindhi.keyboard.activities.Ash_HomeActivity;
import com.taltero.sindhi.keyboard.activities.Ash_ThemesActivity;
import com.taltero.sindhi.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.sindhi.keyboard.android.Ash_SoftKeyboard;
import com.taltero.sindhi.keyboard.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Colour themes, fancy themes and the custom background. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    @Before
    public void setUp() {
        setDefaultKeyboard(THIS_KEYBOARD);
        session().setRemoveAds(true);
    }

    /** Home > Themes > the tile, as the user goes. */
    private Activity openFromThemes(int tile) {
        // Follows the user's taps, building each next screen from the intent the previous one
        // started, and returns the screen the given tile opens; tile is a view id on the themes
        // screen.
        Ash_HomeActivity home = Robolectric.buildActivity(Ash_HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_themes).performClick();
        Intent toThemes = shadowOf(home).getNextStartedActivity();
        Ash_ThemesActivity themes = Robolectric.buildActivity(Ash_ThemesActivity.class, toThemes).setup().get();
        themes.findViewById(tile).performClick();
        Intent next = shadowOf(themes).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static int color(int arrayId, int index) {
        // Parses the colour string at index in a string-array resource into an ARGB int, the form
        // ColorDrawable and Bitmap pixels report.
        return Color.parseColor(TestSupport.context().getResources().getStringArray(arrayId)[index]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourThemeTapStoresThemeAndPreviewAndKeysRedraw() {
        Ash_ColorThemesActivity screen = (Ash_ColorThemesActivity) openFromThemes(R.id.ll_color);
        GridView grid = screen.findViewById(R.id.gv_colors);
        // Clicks position 2 with id 2 using a view from the grid's own adapter; index 2 is then
        // the one read from every colour array below.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);

        SessionManager s = session();
        Resources res = screen.getResources();
        assertEquals(res.getStringArray(R.array.colorThemeBackground)[2], s.getBackgroundColor());
        assertEquals(res.getStringArray(R.array.keyStickyTextPressedColor)[2], s.getStickyKeyPressedTextColor());
        assertEquals(res.getStringArray(R.array.keySpacePressedBg)[2], s.getSpaceKeyPressedBg());
        // Only the tapped item shows its check mark; item 0 stands for any other.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.checked).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.checked).getVisibility());
        assertEquals(color(R.array.colorThemeBackground, 2), ((ColorDrawable) screen.findViewById(R.id.iv_background).getBackground()).getColor());
        assertEquals(color(R.array.colorBannerBackground, 2), ((ColorDrawable) screen.findViewById(R.id.top_bar).getBackground()).getColor());

        // What the keyboard view paints: each key kind in its own colour, pressed keys in theirs.
        Ash_LatinKeyboardView keyboardView = screen.latinKeyboardView;
        // Looks up one key of each kind by label; space is pressed before drawing so its pressed
        // colour is the one painted.
        Keyboard.Key q = key(keyboardView, "q");
        Keyboard.Key delete = key(keyboardView, "⌫");
        Keyboard.Key shift = key(keyboardView, "⇧");
        Keyboard.Key space = key(keyboardView, "space");
        space.onPressed();
        Bitmap drawn = draw(keyboardView);
        // Each key's sampled pixel must equal the entry at index 2 of the array for its kind.
        assertEquals(color(R.array.keyNormalBgColor, 2), corner(drawn, q));
        assertEquals(color(R.array.keyModifierBgColor, 2), corner(drawn, delete));
        assertEquals(color(R.array.keyStickyBgColor, 2), corner(drawn, shift));
        assertEquals(color(R.array.keySpacePressedBgColor, 2), corner(drawn, space));
    }

    /**
     * Compares through String.valueOf so a key without a label reads as "null" and matches no
     * ordinary label; fails the test if no key matches.
     */
    static Keyboard.Key key(Ash_LatinKeyboardView view, String label) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    static Bitmap draw(View view) {
        // Forces a width of 480 px and lets the height follow the content, lays the view out at
        // the origin and draws it into a bitmap of exactly that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int corner(Bitmap drawn, Keyboard.Key key) {
        // Samples 2 px inside the key's top-left corner, away from its edge; a key at (48, 0) is
        // read at (50, 2).
        return drawn.getPixel(key.x + 2, key.y + 2);
    }

    @Test
    public void fancyThemeTapStoresPictureAndBottomSheetShowsIt() {
        Ash_FancyThemesActivity screen = (Ash_FancyThemesActivity) openFromThemes(R.id.ll_fancy);
        GridView grid = screen.findViewById(R.id.theme_palette);
        // Position 1 maps to fancy_bg_2 and to index 1 of the banner array; for fancy backgrounds
        // the stored background-colour field holds the picture's name.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);

        assertEquals("fancy_background", session().getBackgroundType());
        assertEquals("fancy_bg_2", session().getBackgroundColor());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.checked).getVisibility());
        // The tap also opens a bottom sheet previewing the chosen picture and banner colour.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ImageView background = sheet.findViewById(R.id.iv_background);
        assertEquals(R.drawable.fancy_bg_2, shadowOf(background.getBackground()).getCreatedFromResId());
        assertEquals(color(R.array.image_theme_banner_background, 1), ((ColorDrawable) sheet.findViewById(R.id.top_bar).getBackground()).getColor());

        // The keyboard itself shows the same picture.
        View inputView = Robolectric.buildService(Ash_SoftKeyboard.class).create().get().onCreateInputView();
        // A freshly created keyboard service builds its input view from the same stored picture.
        ImageView keyboardBackground = inputView.findViewById(R.id.iv_background);
        assertEquals(R.drawable.fancy_bg_2, shadowOf(keyboardBackground.getBackground()).getCreatedFromResId());
    }

    @Test
    public void pickedPhotoBecomesBackgroundAtChosenOpacity() throws Exception {
        // Opacity is set before picking so that 120 is the value stored with the photo.
        Ash_CustomizeKeyboardActivity screen = (Ash_CustomizeKeyboardActivity) openFromThemes(R.id.ll_custom);
        ((SeekBar) screen.findViewById(R.id.sb_opacity)).setProgress(120);
        screen.findViewById(R.id.btn_pick).performClick();
        // The pick must ask for any image type through GET_CONTENT.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Writes a real 30×12 PNG so the app's copy can be compared byte for byte, and returns its
        // file URI as the pick result.
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(30, 12, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertEquals("custom_background", session().getBackgroundType());
        // For the custom type, the background-colour field holds the path of a copy inside the
        // app's files directory whose bytes equal the picked file.
        File copy = new File(session().getBackgroundColor());
        assertTrue(copy.getPath().startsWith(screen.getFilesDir().getPath()));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(copy.toPath())));
        assertEquals(120, session().getBackgroundOpecity());

        // A screen built afterwards must show the copied photo, its bitmap description naming the
        // copy's path, with image alpha equal to the stored 120.
        Ash_ColorThemesActivity colours = Robolectric.buildActivity(Ash_ColorThemesActivity.class).setup().get();
        ImageView background = colours.findViewById(R.id.iv_background);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertTrue(shadowOf(shown).getDescription(), shadowOf(shown).getDescription().contains(copy.getPath()));
        assertEquals(120, background.getImageAlpha());
    }
}
