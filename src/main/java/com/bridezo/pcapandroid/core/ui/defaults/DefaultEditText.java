/*
 * An edit field that sets its size, font, text and hint colours and a tinted background once, at
 * construction. Pressing back before the keyboard sees the key drops focus, and focus is made
 * possible again on a later pass of the message loop. It keeps its typeface across input type
 * changes. Sizes passed to setTextSize are read as dp.
 */
package com.bridezo.pcapandroid.core.ui.defaults;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.core.FontHelper;
import app.core.FontStyle;
import app.core.DrawableHelper;

import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public class DefaultEditText extends AppCompatEditText {

    public static final int INPUT_TEXT_HEIGHT = 45;

    public DefaultEditText(Context context) {
        super(context);
        // Goes through the dp override below, so the default body size is not scaled by the system
        // font setting.
        setTextSize(DefaultTextView.getDefaultTextSize());
        setTypeface(FontHelper.getTypeface(context, FontStyle.NORMAL));
        setTextColor(ColorPalette.getTitleColor());
        setHintTextColor(ThemeColors.getToggleTint());
        // Keeps the platform's own background but tints it with the title colour before wrapping
        // it with a transparent drawable.
        Drawable background = DrawableHelper.applyTint(getBackground(), ColorPalette.getTitleColor());
        setBackground(DrawableHelper.createStateDrawable(background, new ColorDrawable(Color.TRANSPARENT)));
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result = super.onKeyPreIme(keyCode, event);
        // Only the key code is checked, so both the down and the up event of one back press run
        // this block.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Read first because setFocusable(false) also clears focusable-in-touch-mode, and the
            // runnable needs the earlier value to restore it.
            final boolean hasFocusInTouchMode = isFocusableInTouchMode();
            setFocusable(false);
            // Clearing focus while the view cannot take focus stops it from grabbing focus again
            // at once.
            clearFocus();

            Handler handler = new Handler();
            // A zero delay still defers the restore to a later pass of the message loop, after the
            // focus change has settled.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setFocusable(true);
                    setFocusableInTouchMode(hasFocusInTouchMode);
                }
            }, 0);
        }
        return result;
    }

    /**
     * Workaround for typeface loss on input type change
     */
    @Override
    public void setInputType(int type) {
        // Must be read before the super call, since that call is where the typeface gets replaced.
        Typeface last = this.getTypeface();
        super.setInputType(type);
        this.setTypeface(last);
    }

    public static ColorStateList getColorStateList(int enabledColor, int disabledColor) {
        // ColorStateList takes the first spec that matches, and an empty spec matches any state.
        // So the disabled spec has to come first. An enabled view fails the first spec and falls
        // through to enabledColor.
        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_enabled},
                new int[] {}
        };

        int[] colors = new int[] {disabledColor, enabledColor};

        return new ColorStateList(states, colors);
    }

    @Override
    public void setTextSize(float textSize) {
        // Size is taken as dp rather than the platform's default sp.
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

}
