/*
 * Resolves a FontStyle to a Typeface in two steps: styleKeys maps the style to a string key, and
 * typefaces holds Typeface objects under such keys. When the key is empty or nothing is stored
 * under it, the platform default typeface for that style is used instead.
 */
package chart.style;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceCache {
    public static HashMap<FontStyle, String> styleKeys = new HashMap<>();
    public static ConcurrentHashMap<String, Typeface> typefaces = new ConcurrentHashMap<>();

    static {
        // Every FontStyle constant gets an entry here, so getStyleKey returns a non-null key for
        // each of them unless the map is changed later.
        styleKeys.put(FontStyle.NORMAL, "");
        styleKeys.put(FontStyle.BOLD, "");
        styleKeys.put(FontStyle.ITALIC, "");
        styleKeys.put(FontStyle.BOLD_ITALIC, "");
    }

    public static String getStyleKey(FontStyle fontStyle) {
        return styleKeys.get(fontStyle);
    }

    public static Typeface getSystemTypeface(FontStyle fontStyle) {
        switch (fontStyle) {
            case NORMAL:
                return Typeface.defaultFromStyle(Typeface.NORMAL);
            case BOLD:
                return Typeface.defaultFromStyle(Typeface.BOLD);
            case ITALIC:
                return Typeface.defaultFromStyle(Typeface.ITALIC);
            case BOLD_ITALIC:
                return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            default:
                return Typeface.defaultFromStyle(Typeface.NORMAL);
        }
    }

    public static Typeface getTypeface(FontStyle fontStyle) {
        String styleKey = getStyleKey(fontStyle);
        if (styleKey.isEmpty()) {
            return getSystemTypeface(fontStyle);
        }
        // typefaces is a ConcurrentHashMap, so this read can run while other threads put entries.
        Typeface typeface = typefaces.get(styleKey);
        if (typeface == null) {
            return getSystemTypeface(fontStyle);
        }
        return typeface;
    }
}
