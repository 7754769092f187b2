/*
 * Draws an outlined add button: a stroked rectangle on the view bounds and a plus sign inset by
 * one base unit from each edge. It uses a 2dp anti-aliased stroke colored with
 * BrandingHelper.getLogoRes().
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.core.ViewUtils2;

import app.helpers.BrandingHelper;
import app.helpers.Dimens;

public class AddGoalButton extends View {

	private int margin;
	private Paint paint;

	public AddGoalButton(Context context) {
		super(context);

		setBackgroundColor(Color.TRANSPARENT);
		margin = Dimens.Companion.getBaseUnit(context);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ViewUtils2.dpToPxInt(context, 2));
		paint.setColor(BrandingHelper.getLogoRes());
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float width = getWidth();
		float height = getHeight();
		
		float left = 0;
        float top = 0;
        float right = width;
        float bottom = height;

		// The stroke is centered on the bounds, so about half its width falls outside the view.
		canvas.drawRect(left, top, right, bottom, paint);
		
		// Plus sign: vertical and horizontal strokes inset by the margin
		float centerX = width / 2;
		float centerY = height / 2;
		// For example, a 100px-tall view with an 8px margin gets a vertical stroke from y 8 to y
		// 92.
		canvas.drawLines(new float[]{
			centerX, margin, centerX, height - margin
		}, paint);
		canvas.drawLines(new float[]{
			margin, centerY, width - margin, centerY
		}, paint);
	}

}
