/*
 * Resolves a Typeface for a FontStyle. It uses the font name saved for that style in
 * defaultFontNames, or else a fixed OpenSans file name. The font is loaded from assets, cached in
 * typefaceCache by asset name, and replaced by a platform default when loading fails. loadTypeface
 * saves the name only after a successful load, so later getTypeface calls for that style go
 * straight to the cache, while a missing asset is retried on each call. Both maps are public,
 * static and shared across callers.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class FontHelper {

    public static HashMap<FontStyle, String> defaultFontNames = new HashMap<>();
    public static ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();

    static {
        // Every style starts with an empty name, meaning nothing saved yet. This keeps
        // getSavedFontName from returning null for any of the six styles, so the isEmpty call in
        // getTypeface is always safe.
        defaultFontNames.put(FontStyle.NORMAL, "");
        defaultFontNames.put(FontStyle.BOLD, "");
        defaultFontNames.put(FontStyle.ITALIC, "");
        defaultFontNames.put(FontStyle.BOLD_ITALIC, "");
        defaultFontNames.put(FontStyle.LIGHT, "");
        defaultFontNames.put(FontStyle.LIGHT_ITALIC, "");
    }

    public static Typeface getTypeface(Context context, FontStyle fontStyle) {
        // Example: the first BOLD request finds "", falls back to "OpenSans-Semibold.ttf", misses
        // the cache and loads it. The next request finds the saved name and a cache hit.
        String regularFontName = getSavedFontName(fontStyle);
        if (regularFontName.isEmpty()) {
            //Try default
            regularFontName = getFontFileName(fontStyle);
        }
        Typeface typeface = typefaceCache.get(regularFontName);
        if (typeface == null) {
            typeface = loadTypeface(context, fontStyle, regularFontName);
        }
        if (typeface == null) {
            typeface = getDefaultTypeface(fontStyle);
        }
        return typeface;
    }

    public static String getFontFileName(FontStyle fontStyle) {
        // NORMAL, like any style not listed, uses the regular file.
        switch (fontStyle) {
            case BOLD:
                return "OpenSans-Semibold.ttf";
            case ITALIC:
                return "OpenSans-Italic.ttf";
            case BOLD_ITALIC:
                return "OpenSans-SemiboldItalic.ttf";
            case LIGHT:
                return "OpenSans-Light.ttf";
            case LIGHT_ITALIC:
                return "OpenSans-LightItalic.ttf";
            default:
                return "OpenSans-Regular.ttf";
        }
    }

    public static Typeface getDefaultTypeface(FontStyle fontStyle) {
        // LIGHT and LIGHT_ITALIC have no platform equivalent and fall through to the normal
        // default below.
        switch (fontStyle) {
            case NORMAL:
                return Typeface.defaultFromStyle(Typeface.NORMAL);
            case BOLD:
                return Typeface.defaultFromStyle(Typeface.BOLD);
            case ITALIC:
                return Typeface.defaultFromStyle(Typeface.ITALIC);
            case BOLD_ITALIC:
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
        }
        return Typeface.defaultFromStyle(Typeface.NORMAL);
    }

    public static String getSavedFontName(FontStyle fontStyle) {
        return defaultFontNames.get(fontStyle);
    }

    public static Typeface loadTypeface(Context context, FontStyle fontStyle, String fontName) {
        // A null or empty name clears the saved name for the style and returns the platform
        // default.
        if (fontName == null || fontName.isEmpty()) {
            defaultFontNames.put(fontStyle, "");
            return getDefaultTypeface(fontStyle);
        } else {
            String defaultFontName = getSavedFontName(fontStyle);

            // A name equal to the saved one is resolved through getTypeface, which looks it up in
            // typefaceCache under that name.
            if (defaultFontName.equals(fontName)) {
                return getTypeface(context, fontStyle);
            } else {
                Typeface custom = typefaceCache.get(fontName);

                if (custom == null) {
                    try {
                        custom = Typeface.createFromAsset(context.getAssets(), fontName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return getDefaultTypeface(fontStyle);
                    }
                }

                if (custom == null) {
                    return getDefaultTypeface(fontStyle);
                }

                // The name is saved and cached only after a successful load, so a failed asset
                // never becomes the saved name for a style.
                defaultFontNames.put(fontStyle, fontName);
                typefaceCache.put(fontName, custom);
                return custom;
            }
        }
    }

    /**
     * Caches any asset path under its own name without touching defaultFontNames. An empty path,
     * or one that fails to load, falls back to the NORMAL style resolution.
     */
    public static Typeface getTypefaceFromAsset(Context context, String assetPath) {
        if (assetPath != null && !assetPath.isEmpty()) {
            Typeface custom = typefaceCache.get(assetPath);
            if (custom == null) {
                try {
                    custom = Typeface.createFromAsset(context.getAssets(), assetPath);
                    typefaceCache.put(assetPath, custom);
                } catch (Exception e) {
                    e.printStackTrace();
                    return getTypeface(context, FontStyle.NORMAL);
                }
            }

            return custom;
        } else {
            return getTypeface(context, FontStyle.NORMAL);
        }
    }
}
