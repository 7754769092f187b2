/*
 * Draws a rounded rectangle with a fill color and an optional outline stroke, using a single Paint
 * reused for both passes. The drawable's own alpha scales the alpha of each color rather than
 * replacing it.
 */
package com.bridezo.pcapandroid.core.ui.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class RectDrawable extends Drawable {
	private float cornerRadius;
	private int fillColor;
	private int strokeColor;
	private float strokeWidth;
	private Paint paint;
	private int alpha = 255;

	public RectDrawable(int fillColor, int strokeColor, float strokeWidth) {
		this(0, fillColor, strokeColor, strokeWidth);
	}

	public RectDrawable(float cornerRadius, int fillColor, int strokeColor, float strokeWidth) {
		this.cornerRadius = cornerRadius;
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
		this.paint = new Paint();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int width = bounds.width();
		int height = bounds.height();
		// A stroke is centred on its path, so insetting by half its width keeps the outline inside
		// the bounds; a stroke of 4 gives an inset of 2.
		float padding = strokeWidth/2;

		// Draw fill color
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		// Multiplies the color's own alpha by the drawable alpha: a fill alpha of 128 at a
		// drawable alpha of 128 gives 64.
		paint.setAlpha(Color.alpha(fillColor) * alpha / 255);
		RectF rectF = new RectF(padding, padding, (float)width-padding, (float)height-padding);
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

		// Draw stroke
		if (strokeWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(strokeColor);
			paint.setAlpha(Color.alpha(strokeColor) * alpha / 255);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		}
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the fill, stroke or corners can leave pixels partly or
		// fully transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		// Requests a redraw so that the new outline color shows.
		invalidateSelf();
	}
}
