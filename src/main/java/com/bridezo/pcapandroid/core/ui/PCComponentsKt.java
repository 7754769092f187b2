/*
 * Holds shared component defaults: a text style and two space values, all created once when the
 * class loads. Each getter returns the same instance on every call, so callers share these objects
 * rather than receiving copies.
 */
package com.bridezo.pcapandroid.core.ui;

import android.view.Gravity;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.FontStyle;

import app.helpers.ThemeColors;

public final class PCComponentsKt {

    private static final PCComponentTextStyle defaultTextStyle = new PCComponentTextStyle(
            ThemeColors.getHeaderTint(), DefaultTextView.FONT_SIZE_DEFAULT, FontStyle.NORMAL, Gravity.START, false);

    private static final PCComponentSpace defaultMargin = new PCComponentSpace(0, 8, 0, 8);

    private static final PCComponentSpace zeroMargin = new PCComponentSpace(0, 0, 0, 0);

    public static final PCComponentSpace getDefaultMargin() {
        return defaultMargin;
    }

    public static final PCComponentTextStyle getDefaultTextStyle() {
        return defaultTextStyle;
    }

    public static final PCComponentSpace getZeroMargin() {
        return zeroMargin;
    }
}
