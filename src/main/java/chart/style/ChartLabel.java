/*
 * Holds a text string with its color, optional background color, alignment and its own TextStyle,
 * and paints it into a rectangle on a Canvas. Each draw builds a fresh TextPaint from these
 * fields, picks the anchor x from the alignment, and puts the baseline at the rectangle's bottom,
 * optionally raised by the descent that measureBounds found. That measurement is cached in
 * cachedBounds and is refreshed only when measureBounds is called again.
 */
package chart.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import app.util2.TextMeasurer;

import java.io.Serializable;

public class ChartLabel implements Serializable {
    private static final long serialVersionUID = 2170571682551448761L;
    public int backgroundColor;
    public Paint.Align alignment;
    public TextMetrics cachedBounds;
    public int color;
    public String text;
    public TextStyle textStyle;

    /**
     * Uses a TextStyle built from the context's defaults, so the label starts with the normal font
     * at the default size.
     */
    public ChartLabel(Context context, String text) {
        this(text, new TextStyle(context));
    }

    public ChartLabel(String text, TextStyle textStyle) {
        this.cachedBounds = null;
        this.text = "";
        // A background of 0 means no background is drawn.
        this.color = Color.WHITE;
        this.backgroundColor = 0;
        this.alignment = Paint.Align.LEFT;
        // setText runs first so a null text becomes the empty string; setTextStyle then sees a
        // null textStyle and gives the label its own copy.
        setText(text);
        setTextStyle(textStyle);
    }

    public void drawText(Canvas canvas, RectF rectF, boolean adjustForMetrics) {
        if (getText() != null && !getText().isEmpty()) {
            TextPaint textPaint = new TextPaint(TextMeasurer.getPaintFlags());
            textPaint.bgColor = this.backgroundColor;
            textPaint.setColor(this.color);
            textPaint.setTextAlign(this.alignment);
            textPaint.setTextSize(this.textStyle.getTextSize());
            textPaint.setTypeface(this.textStyle.getTypeface());
            // The x is the anchor that TextPaint aligns against: for a rect with left 10 and width
            // 100, LEFT gives 10, CENTER gives 60 and RIGHT gives 110.
            float x = rectF.left;
            if (getAlignment() == Paint.Align.RIGHT) {
                x += rectF.width();
            } else if (getAlignment() == Paint.Align.CENTER) {
                x += rectF.width() / 2.0f;
            }
            // The baseline starts at the rect's bottom. With adjustForMetrics, it is raised by
            // the cached descent, measuring first if needed, so the text ends at the rect's bottom.
            float y = rectF.bottom;
            if (adjustForMetrics) {
                if (this.cachedBounds == null) {
                    measureBounds();
                }
                y -= this.cachedBounds.descent;
            }
            if (this.backgroundColor != 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(this.backgroundColor);
                // With LEFT the fill runs rightward from x by the measured text width; with RIGHT
                // it runs leftward, so a 40-pixel text anchored at 110 gets a fill from 70 to 110.
                float backgroundEnd = getAlignment() == Paint.Align.RIGHT ? x - textPaint.measureText(this.text) : getAlignment() == Paint.Align.LEFT ? x + textPaint.measureText(this.text) : x;
                canvas.drawRect(x, rectF.top, backgroundEnd, rectF.bottom, paint);
            }
            canvas.drawText(this.text, x, y, textPaint);
        }
    }

    public TextStyle getTextStyle() {
        return this.textStyle;
    }

    /**
     * The caller's style object is never kept: the first call copies its typeface and size into a
     * new object, and later calls overwrite that object in place. A null argument throws
     * NullPointerException.
     */
    public void setTextStyle(TextStyle textStyle) {
        if (this.textStyle == null) {
            this.textStyle = new TextStyle(textStyle.getTypeface(), textStyle.getTextSize());
        } else {
            this.textStyle.setTypeface(textStyle.getTypeface());
            this.textStyle.setTextSize(textStyle.getTextSize());
        }
    }

    public TextMetrics measureBounds() {
        this.cachedBounds = TextMeasurer.measureText(this.text, this.textStyle);
        return this.cachedBounds;
    }

    public Paint.Align getAlignment() {
        return this.alignment;
    }

    public void setAlignment(Paint.Align align) {
        this.alignment = align;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void draw(Canvas canvas, RectF rectF) {
        drawText(canvas, rectF, true);
    }
}
