package com.taltero.sindhi.keyboard.android;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A keyboard layout from res/xml: R.xml.other holds the Sindhi letters, R.xml.qwerty the English
 * ones. modeId picks the rows whose keyboardMode matches it; rows without one always show.
 */
public class Ash_LatinKeyboard extends Keyboard {

    public Ash_LatinKeyboard(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
    }
}
