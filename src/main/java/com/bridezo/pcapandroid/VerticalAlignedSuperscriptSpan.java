/*
 * Draws its text run at half the surrounding paint's size, either raised by a quarter of the line
 * height or on the normal baseline.
 */
package com.bridezo.pcapandroid;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class VerticalAlignedSuperscriptSpan extends ReplacementSpan {

    protected boolean isTopAligned = true;

    public VerticalAlignedSuperscriptSpan() {
    }

    public VerticalAlignedSuperscriptSpan(boolean isTopAligned) {
        this.isTopAligned = isTopAligned;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The reported width is measured at half size, so the span takes only the room the smaller
        // text needs; fm is left untouched, so the line height does not change.
        CharSequence c = text.subSequence(start, end);
        String textString = c.toString();
        TextPaint superSubPaint = getSuperSubPaint(paint);
        float textSize = superSubPaint.measureText(textString);
        return (int)textSize;
    }

    private static TextPaint getSuperSubPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(paint.getTextSize() / 2);
        return textPaint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence c = text.subSequence(start, end);
        String textString = c.toString();
        TextPaint superSubPaint = getSuperSubPaint(paint);
        float textWidth = superSubPaint.measureText(textString);
        if (isTopAligned) {
            // Raises the baseline by a quarter of the line box, using integer division: for top 0
            // and bottom 40 the text is drawn at y minus 10.
            canvas.drawText(textString, x, y - (bottom-top)/4, superSubPaint);
        } else {
            canvas.drawText(textString, x, y, superSubPaint);
        }
    }
}
