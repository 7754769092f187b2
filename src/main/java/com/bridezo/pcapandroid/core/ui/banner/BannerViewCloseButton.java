/*
 * Button that draws a cross in its padded content area with a stroked Paint. The stroke width
 * comes from a dimension resource and the colour from the constructor. displayCanvas switches the
 * cross off or on and redraws.
 */
package com.bridezo.pcapandroid.core.ui.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatButton;

import app.resources2.DimenIds;

import app.helpers.ViewHelper;

public class BannerViewCloseButton extends AppCompatButton {

	protected Paint paint;
	private boolean isClearCanvas;
	private static final int BANNER_CLOSE_BUTTON_COLOR = -1;

	public BannerViewCloseButton(Context context) {
		this(context, BANNER_CLOSE_BUTTON_COLOR);
	}

	public BannerViewCloseButton(Context context, int color) {
		super(context);

		setId(ViewHelper.generateId());
		// Dropping the background leaves the drawn cross as the only visible mark.
		setBackground(null);
		float strokeWidth = getResources().getDimension(DimenIds.banner_stroke_size);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		// The cross is drawn by default until displayCanvas(true) is called.
		isClearCanvas = false;
	}

	public void displayCanvas(boolean isClearCanvas) {
		this.isClearCanvas = isClearCanvas;
		// invalidate makes onDraw run again so the new flag shows at once.
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isClearCanvas) {
			float left = getPaddingLeft();
			float top = getPaddingTop();
			float right = getWidth() - getPaddingRight();
			float bottom = getHeight() - getPaddingBottom();
			// Two diagonals, top-left to bottom-right and top-right to bottom-left, form the X
			// inside the padding.
			canvas.drawLine(left, top, right, bottom, paint);
			canvas.drawLine(right, top, left, bottom, paint);
		}
	}

}
