/*
 * Reads and writes settings in one private SharedPreferences file, each value under its own string
 * key, with a default returned while nothing is stored. Setters apply at once to memory and save
 * to disk in the background, so a getter called right after a setter already sees the new value.
 * Theme getters take their default from index 0 of a string-array resource, which keeps an unset
 * background, banner and every key kind on one consistent theme.
 */
package com.taltero.sindhi.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltero.sindhi.keyboard.R;

/**
 * The app's stored settings, shared by the screens and the keyboard service. Until a theme is
 * picked, every theme value is the first colour theme's.
 */
public class SessionManager {
    /**
     * The file name; changing it starts every user on defaults, since stored values stay under the
     * old name.
     */
    private static final String PREF_NAME = "sindhi_keyboard";
    private final Context context;
    /**
     * Context.getSharedPreferences returns one shared instance per file name in a process, so
     * separate SessionManager objects see each other's writes.
     */
    private final SharedPreferences preferences;
    /**
     * One editor reused by every setter; each setter puts a single value and applies it
     * immediately, so no edits wait in it between calls.
     */
    private final SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Returns the first entry of the given string array, so each theme array needs at least one
     * entry or the getter throws. It runs on every getter call, even when a value is stored,
     * because Java evaluates the default argument before getString is called.
     */
    private String firstColorTheme(int arrayId) {
        return context.getResources().getStringArray(arrayId)[0];
    }

    /**
     * The key strings passed to put and get are each setting's stored identity; renaming a key
     * makes earlier values unreadable and the getter falls back to its default.
     */
    public void setFirstRun(boolean firstRun) {
        editor.putBoolean("firstRun", firstRun).apply();
    }

    /**
     * True until setFirstRun(false) has been stored.
     */
    public boolean getFirstRun() {
        return preferences.getBoolean("firstRun", true);
    }

    public void setRemoveAds(boolean removeAds) {
        editor.putBoolean("removeAds", removeAds).apply();
    }

    /**
     * False until set, so ads are on by default.
     */
    public boolean getRemoveAds() {
        return preferences.getBoolean("removeAds", false);
    }

    public void setNotification(boolean notification) {
        editor.putBoolean("notification", notification).apply();
    }

    /**
     * On by default; the reminder receiver reads it before each post.
     */
    public boolean getNotification() {
        return preferences.getBoolean("notification", true);
    }

    public void setSpeechToText(boolean speechToText) {
        editor.putBoolean("speechToText", speechToText).apply();
    }

    /**
     * Off until set.
     */
    public boolean getSpeechToText() {
        return preferences.getBoolean("speechToText", false);
    }

    public void setSoundName(String soundName) {
        editor.putString("soundName", soundName).apply();
    }

    public String getSoundName() {
        // Returned while no sound has been chosen.
        return preferences.getString("soundName", "default_sound");
    }

    /** A font family name, as Typeface.create takes it. */
    public void setFont(String font) {
        editor.putString("font", font).apply();
    }

    public String getFont() {
        // The sans-serif family until a font is chosen.
        return preferences.getString("font", "sans-serif");
    }

    /** "color_background", "fancy_background" or "custom_background". */
    public void setBackgroundType(String backgroundType) {
        editor.putString("backgroundType", backgroundType).apply();
    }

    public String getBackgroundType() {
        // This default matches the first-colour-theme background that getBackgroundColor returns
        // when nothing is stored.
        return preferences.getString("backgroundType", "color_background");
    }

    /** A colour, a drawable name or an image file path, as the background type says. */
    public void setBackgroundColor(String backgroundColor) {
        editor.putString("backgroundColor", backgroundColor).apply();
    }

    public String getBackgroundColor() {
        return preferences.getString("backgroundColor", firstColorTheme(R.array.colorThemeBackground));
    }

    /** 0 to 255. */
    public void setBackgroundOpecity(int opacity) {
        // Stored under the key backgroundOpacity; only the key must stay the same for saved values
        // to be read back, whatever the methods are called.
        editor.putInt("backgroundOpacity", opacity).apply();
    }

    public int getBackgroundOpecity() {
        // 200 of 255, about 78 percent opaque, until set.
        return preferences.getInt("backgroundOpacity", 200);
    }

    public void setBannerColor(String bannerColor) {
        editor.putString("bannerColor", bannerColor).apply();
    }

    public String getBannerColor() {
        // Defaults to the first entry of the banner colour array.
        return preferences.getString("bannerColor", firstColorTheme(R.array.colorBannerBackground));
    }

    /**
     * The six setter and getter pairs that follow hold the normal keys' theme: background, pressed
     * background, background colour, pressed background colour, text colour and pressed text
     * colour, each defaulting to index 0 of its own array.
     */
    public void setNormalKeyBg(String value) {
        editor.putString("normalKeyBg", value).apply();
    }

    public String getNormalKeyBg() {
        return preferences.getString("normalKeyBg", firstColorTheme(R.array.keyNormalBg));
    }

    public void setNormalKeyPressedBg(String value) {
        editor.putString("normalKeyPressedBg", value).apply();
    }

    public String getNormalKeyPressedBg() {
        return preferences.getString("normalKeyPressedBg", firstColorTheme(R.array.keyNormalPressedBg));
    }

    public void setNormalKeyBgColor(String value) {
        editor.putString("normalKeyBgColor", value).apply();
    }

    public String getNormalKeyBgColor() {
        return preferences.getString("normalKeyBgColor", firstColorTheme(R.array.keyNormalBgColor));
    }

    public void setNormalKeyPressedBgColor(String value) {
        editor.putString("normalKeyPressedBgColor", value).apply();
    }

    public String getNormalKeyPressedBgColor() {
        return preferences.getString("normalKeyPressedBgColor", firstColorTheme(R.array.keyNormalPressedBgColor));
    }

    public void setNormalKeyTextColor(String value) {
        editor.putString("normalKeyTextColor", value).apply();
    }

    public String getNormalKeyTextColor() {
        return preferences.getString("normalKeyTextColor", firstColorTheme(R.array.keyNormalTextColor));
    }

    public void setNormalKeyPressedTextColor(String value) {
        editor.putString("normalKeyPressedTextColor", value).apply();
    }

    public String getNormalKeyPressedTextColor() {
        return preferences.getString("normalKeyPressedTextColor", firstColorTheme(R.array.keyNormalTextPressedColor));
    }

    /**
     * Modifier keys keep the same six values as normal keys, under their own keys and arrays.
     */
    public void setModifierKeyBg(String value) {
        editor.putString("modifierKeyBg", value).apply();
    }

    public String getModifierKeyBg() {
        return preferences.getString("modifierKeyBg", firstColorTheme(R.array.keyModifierBg));
    }

    public void setModifierKeyPressedBg(String value) {
        editor.putString("modifierKeyPressedBg", value).apply();
    }

    public String getModifierKeyPressedBg() {
        return preferences.getString("modifierKeyPressedBg", firstColorTheme(R.array.keyModifierPressedBg));
    }

    public void setModifierKeyBgColor(String value) {
        editor.putString("modifierKeyBgColor", value).apply();
    }

    public String getModifierKeyBgColor() {
        return preferences.getString("modifierKeyBgColor", firstColorTheme(R.array.keyModifierBgColor));
    }

    public void setModifierKeyPressedBgColor(String value) {
        editor.putString("modifierKeyPressedBgColor", value).apply();
    }

    public String getModifierKeyPressedBgColor() {
        return preferences.getString("modifierKeyPressedBgColor", firstColorTheme(R.array.keyModifierPressedBgColor));
    }

    public void setModifierKeyTextColor(String value) {
        editor.putString("modifierKeyTextColor", value).apply();
    }

    public String getModifierKeyTextColor() {
        return preferences.getString("modifierKeyTextColor", firstColorTheme(R.array.keyModifierTextColor));
    }

    public void setModifierKeyPressedTextColor(String value) {
        editor.putString("modifierKeyPressedTextColor", value).apply();
    }

    public String getModifierKeyPressedTextColor() {
        return preferences.getString("modifierKeyPressedTextColor", firstColorTheme(R.array.keyModifierTextPressedColor));
    }

    /**
     * Sticky keys follow the same six-value pattern with their own keys and arrays.
     */
    public void setStickyKeyBg(String value) {
        editor.putString("stickyKeyBg", value).apply();
    }

    public String getStickyKeyBg() {
        return preferences.getString("stickyKeyBg", firstColorTheme(R.array.keyStickyBg));
    }

    public void setStickyKeyPressedBg(String value) {
        editor.putString("stickyKeyPressedBg", value).apply();
    }

    public String getStickyKeyPressedBg() {
        return preferences.getString("stickyKeyPressedBg", firstColorTheme(R.array.keyStickyPressedBg));
    }

    public void setStickyKeyBgColor(String value) {
        editor.putString("stickyKeyBgColor", value).apply();
    }

    public String getStickyKeyBgColor() {
        return preferences.getString("stickyKeyBgColor", firstColorTheme(R.array.keyStickyBgColor));
    }

    public void setStickyKeyPressedBgColor(String value) {
        editor.putString("stickyKeyPressedBgColor", value).apply();
    }

    public String getStickyKeyPressedBgColor() {
        return preferences.getString("stickyKeyPressedBgColor", firstColorTheme(R.array.keyStickyPressedBgColor));
    }

    public void setStickyKeyTextColor(String value) {
        editor.putString("stickyKeyTextColor", value).apply();
    }

    public String getStickyKeyTextColor() {
        return preferences.getString("stickyKeyTextColor", firstColorTheme(R.array.keyStickyTextColor));
    }

    public void setStickyKeyPressedTextColor(String value) {
        editor.putString("stickyKeyPressedTextColor", value).apply();
    }

    public String getStickyKeyPressedTextColor() {
        return preferences.getString("stickyKeyPressedTextColor", firstColorTheme(R.array.keyStickyTextPressedColor));
    }

    /**
     * Space key values follow the same pattern; applying a theme means setting all six here as for
     * each other kind, or the unset ones keep their stored or first-theme values.
     */
    public void setSpaceKeyBg(String value) {
        editor.putString("spaceKeyBg", value).apply();
    }

    public String getSpaceKeyBg() {
        return preferences.getString("spaceKeyBg", firstColorTheme(R.array.keySpaceBg));
    }

    public void setSpaceKeyPressedBg(String value) {
        editor.putString("spaceKeyPressedBg", value).apply();
    }

    public String getSpaceKeyPressedBg() {
        return preferences.getString("spaceKeyPressedBg", firstColorTheme(R.array.keySpacePressedBg));
    }

    public void setSpaceKeyBgColor(String value) {
        editor.putString("spaceKeyBgColor", value).apply();
    }

    public String getSpaceKeyBgColor() {
        return preferences.getString("spaceKeyBgColor", firstColorTheme(R.array.keySpaceBgColor));
    }

    public void setSpaceKeyPressedBgColor(String value) {
        editor.putString("spaceKeyPressedBgColor", value).apply();
    }

    public String getSpaceKeyPressedBgColor() {
        return preferences.getString("spaceKeyPressedBgColor", firstColorTheme(R.array.keySpacePressedBgColor));
    }

    public void setSpaceKeyTextColor(String value) {
        editor.putString("spaceKeyTextColor", value).apply();
    }

    public String getSpaceKeyTextColor() {
        return preferences.getString("spaceKeyTextColor", firstColorTheme(R.array.keySpaceTextColor));
    }

    public void setSpaceKeyPressedTextColor(String value) {
        editor.putString("spaceKeyPressedTextColor", value).apply();
    }

    public String getSpaceKeyPressedTextColor() {
        return preferences.getString("spaceKeyPressedTextColor", firstColorTheme(R.array.keySpaceTextPressedColor));
    }
}
