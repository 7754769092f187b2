/*
 * Measures a string's glyph bounds and font metrics with one static Paint. Each call first sets
 * the Paint's text size and typeface from the given style, so the results reflect only that style.
 * The measurements are copied into a new TextMetrics object.
 */
package app.util2;

import android.graphics.Paint;
import android.graphics.Rect;

import com.bridezo.peacock.core.PCSize;

import chart.style.TextMetrics;
import chart.style.TextStyle;

// Measures text with a single shared paint.
public class TextMeasurer {

    public static Paint sharedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

    public static TextMetrics measureText(String text, TextStyle textStyle) {
        sharedPaint.setTextSize(textStyle.getTextSize());

        sharedPaint.setTypeface(textStyle.getTypeface());

        // getTextBounds gives the tightest rectangle around the drawn glyphs, so the size does not
        // include the advance width of surrounding spaces.
        Rect bounds = new Rect();
        sharedPaint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        int height = bounds.height();
        TextMetrics textMetrics = new TextMetrics();
        textMetrics.size = new PCSize(width, height);
        textMetrics.bounds = bounds;

        // These metrics are read after the style is applied, so they match that size and typeface.
        // They depend on the font, not on the text.
        Paint.FontMetrics fontMetrics = sharedPaint.getFontMetrics();
        textMetrics.top = fontMetrics.top;
        textMetrics.ascent = fontMetrics.ascent;
        textMetrics.descent = fontMetrics.descent;
        textMetrics.bottom = fontMetrics.bottom;

        return textMetrics;
    }

    /**
     * This returns the flags set when the Paint was created unless other code has changed
     * sharedPaint.
     */
    public static int getPaintFlags() {
        return sharedPaint.getFlags();
    }

}
