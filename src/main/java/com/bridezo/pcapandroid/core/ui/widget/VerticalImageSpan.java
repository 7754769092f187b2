/*
 * Image span that centers its drawable on the vertical middle of the surrounding text instead of
 * on the baseline, both when drawing and when reporting line metrics.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan
{
	public VerticalImageSpan(Drawable d)
	{
	    super( d );
	}
	@Override
	public void draw(Canvas canvas, CharSequence text,
	                 int start, int end, float x,
	                 int top, int y, int bottom, Paint paint)
	{
		Drawable b = getDrawable();
		// The save and restore pair keeps the translation from leaking into later drawing on the
		// same canvas.
		canvas.save();
	
		Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

	    // This is the midpoint of ascent and descent relative to the baseline: with ascent -30 and
	    // descent 8 it is 8 - 19 = -11, so a 20 px image is drawn from y-21 to y-1.
	    int fontAscent = fmPaint.descent - (fmPaint.descent - fmPaint.ascent)/2;
	    int imageHeight = b.getBounds().bottom - b.getBounds().top;
	    int centerY = y + fontAscent - imageHeight/2;
	    int transY = centerY;

	    canvas.translate(x, transY);
	    b.draw(canvas);
	    canvas.restore();
	}
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, 
        Paint.FontMetricsInt fm)
    {
		Drawable b = getDrawable();
    	Rect rect = b.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight/2;
            int top = centerY - drHeight/2;
            int bottom = centerY + drHeight/2;

            // Stretches the line metrics to the image's extent around the text center, so a tall
            // image gets room instead of being clipped.
            fm.ascent = fm.top = top;
            fm.descent = fm.bottom = bottom;
        }
        return rect.right;
    }
}
