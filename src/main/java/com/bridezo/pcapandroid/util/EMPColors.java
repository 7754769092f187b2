/*
 * Holds the app's opaque ARGB color constants and hands them out through static getters named by
 * role: gain and loss, text, dark and light backgrounds, light foreground. Callers choose a color
 * by purpose rather than by raw value.
 */
package com.bridezo.pcapandroid.util;

public class EMPColors {
    static private final int BASIL = 0xFF008A00;
    static private final int TOMATO = 0xFFDB291F;

    /**
     * Higher gray numbers are darker, from GRAY_0 white to GRAY_10 near black.
     */
    static private final int GRAY_10 = 0xFF1A1A1A;
    static private final int GRAY_9 = 0xFF353535;
    static private final int GRAY_2 = 0xFFEDEDED;
    static private final int GRAY_0 = 0xFFFFFFFF;

    public static int positivePerformanceColor() {
        return BASIL;
    }

    public static int negativePerformanceColor() {
        return TOMATO;
    }

    public static int defaultTextColor() {
        return GRAY_9;
    }

    public static int defaultDarkBackgroundColor() {
        return GRAY_10;
    }

    public static int defaultLightBackgroundColor() {
        return GRAY_0;
    }

    public static int defaultLightForegroundColor() {
        return GRAY_2;
    }
}
