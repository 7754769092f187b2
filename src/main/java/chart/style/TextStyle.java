/*
 * Pairs a Typeface with a text size in pixels. The Context, float and FontStyle constructors chain
 * down to the Typeface one, filling in FontStyle.NORMAL, a typeface from TypefaceCache or the
 * default size along the way.
 */
package chart.style;

import android.content.Context;
import android.graphics.Typeface;

import app.util2.DisplayUtil;

import java.io.Serializable;

public class TextStyle implements Serializable {
    private static final long serialVersionUID = 9055455803455764729L;
    public Typeface typeface;
    public float textSize;

    public TextStyle(Context context) {
        // The default size is 14 passed through DisplayUtil.toPixels for this context.
        this(TypefaceCache.getTypeface(FontStyle.NORMAL), getDefaultTextSize(context));
    }

    public TextStyle(float f) {
        this(FontStyle.NORMAL, f);
    }

    public TextStyle(FontStyle fontStyle, float f) {
        this(TypefaceCache.getTypeface(fontStyle), f);
    }

    public TextStyle(Typeface typeface, float f) {
        setTypeface(typeface);
        setTextSize(f);
    }

    public TextStyle(TextStyle textStyle) {
        copyFrom(textStyle);
    }

    public static float getDefaultTextSize(Context context) {
        return DisplayUtil.toPixels(context, 14);
    }

    public float getTextSize() {
        return this.textSize;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    /**
     * Copies the size and the Typeface reference, so both styles then share the same Typeface
     * object.
     */
    public void copyFrom(TextStyle textStyle) {
        setTypeface(textStyle.getTypeface());
        setTextSize(textStyle.getTextSize());
    }

    public void setTextSize(float f) {
        this.textSize = f;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
