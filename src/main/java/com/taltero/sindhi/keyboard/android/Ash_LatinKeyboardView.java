/*
 * Replaces KeyboardView's key drawing. Each onDraw walks every key, takes six theme strings for
 * the key's kind from SessionManager, paints the named drawable in the chosen tint, then draws the
 * centred label. Settings are read afresh on each draw, so a theme or font change shows at the
 * next invalidate without rebuilding the view. Touches still go to KeyboardView, with an extra key
 * sound on the Sounds preview.
 */
package com.taltero.sindhi.keyboard.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taltero.sindhi.keyboard.utils.Helper;
import com.taltero.sindhi.keyboard.utils.SessionManager;

/**
 * Draws every key from the stored theme: the key's kind (space, sticky, modifier or normal) picks
 * its background drawable, that drawable's tint and the label colour, each with a pressed variant.
 * Labels are drawn in the stored font.
 */
public class Ash_LatinKeyboardView extends KeyboardView {
    private final SessionManager sessionManager;
    /**
     * One paint is reused for all labels. Centre alignment makes the x passed to drawText the
     * key's horizontal middle.
     */
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Ash_LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sessionManager = new SessionManager(context);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Keyboard keyboard = getKeyboard();
        // Nothing is drawn until setKeyboard has been called.
        if (keyboard == null) {
            return;
        }
        labelPaint.setTypeface(Typeface.create(sessionManager.getFont(), Typeface.NORMAL));
        for (Keyboard.Key key : keyboard.getKeys()) {
            // bg, pressed bg, bg colour, pressed bg colour, text colour, pressed text colour
            String[] style = keyStyle(key);
            // Is 0 or 1 and is added to each base index. A pressed key uses style[1] as drawable,
            // style[3] as tint and style[5] as label colour; an idle one uses style[0], style[2]
            // and style[4].
            int pressed = key.pressed ? 1 : 0;
            // Key coordinates are relative to the keyboard, so the view's padding is added.
            int left = getPaddingLeft() + key.x;
            int top = getPaddingTop() + key.y;
            int background = getResources().getIdentifier(style[pressed], "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no drawable has that name. The key then gets no
            // background but keeps its label.
            if (background != 0) {
                // mutate() gives this key its own drawable state, so its colour filter does not
                // carry over to other uses of the same resource.
                Drawable drawable = getResources().getDrawable(background, null).mutate();
                drawable.setBounds(left, top, left + key.width, top + key.height);
                // SRC_IN keeps the drawable's shape and fills it with one solid colour.
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(style[2 + pressed]), PorterDuff.Mode.SRC_IN));
                drawable.draw(canvas);
            }
            if (key.label != null) {
                String label = key.label.toString();
                // Only one-character labels change; longer labels keep their case.
                if (keyboard.isShifted() && label.length() == 1) {
                    label = label.toUpperCase();
                }
                labelPaint.setColor(Color.parseColor(style[4 + pressed]));
                labelPaint.setTextSize(key.height * 0.4f);
                // Centres the text vertically. Ascent is negative and descent positive, so with
                // ascent -30 and descent 8 the baseline sits 11 px below the key's middle.
                float baseline = top + key.height / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2f;
                canvas.drawText(label, left + key.width / 2f, baseline, labelPaint);
            }
        }
    }

    private String[] keyStyle(Keyboard.Key key) {
        SessionManager s = sessionManager;
        // Code 32 is checked first, so the space key uses the space style even when it is also
        // sticky or a modifier. Sticky in turn wins over modifier.
        if (key.codes[0] == 32) {
            return new String[]{s.getSpaceKeyBg(), s.getSpaceKeyPressedBg(), s.getSpaceKeyBgColor(),
                    s.getSpaceKeyPressedBgColor(), s.getSpaceKeyTextColor(), s.getSpaceKeyPressedTextColor()};
        } else if (key.sticky) {
            return new String[]{s.getStickyKeyBg(), s.getStickyKeyPressedBg(), s.getStickyKeyBgColor(),
                    s.getStickyKeyPressedBgColor(), s.getStickyKeyTextColor(), s.getStickyKeyPressedTextColor()};
        } else if (key.modifier) {
            return new String[]{s.getModifierKeyBg(), s.getModifierKeyPressedBg(), s.getModifierKeyBgColor(),
                    s.getModifierKeyPressedBgColor(), s.getModifierKeyTextColor(), s.getModifierKeyPressedTextColor()};
        }
        return new String[]{s.getNormalKeyBg(), s.getNormalKeyPressedBg(), s.getNormalKeyBgColor(),
                s.getNormalKeyPressedBgColor(), s.getNormalKeyTextColor(), s.getNormalKeyPressedTextColor()};
    }

    /** On the Sounds screen's preview, each touch plays the chosen key sound. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Helper.isTesting && event.getAction() == MotionEvent.ACTION_DOWN) {
            Helper.playKeySound(getContext());
        }
        // super still handles the event, so keys keep working while the sound plays.
        return super.onTouchEvent(event);
    }
}
