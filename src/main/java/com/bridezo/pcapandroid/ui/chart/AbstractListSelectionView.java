/*
 * Draws a selection frame for a list: an outlined box over the lower half of the view, with a
 * small triangle pointing up from the top centre and that triangle filled with a subtle tint.
 * setPath builds both shapes into Paths whenever the size or line width changes, and dispatchDraw
 * only paints them.
 */
package com.bridezo.pcapandroid.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.ViewUtils2;

import app.helpers.ThemeColors;

public class AbstractListSelectionView extends View {
	protected float tipHeight;
	protected float tipWidth;
	private int tipColor;
	
	protected int borderColor;
	protected float lineWidth;
	
	private final Path path = new Path();
	private final Path tipPath = new Path();
	
	public AbstractListSelectionView(Context context) {
		super(context);
		
		setBackgroundColor(Color.TRANSPARENT);

		lineWidth = ViewUtils2.dpToPxInt(context, 2);

		borderColor = Color.BLACK;
		
		// (getHeight() / 7) gets an acute angle at the top of the arrow tip.
		tipHeight = getHeight() / 7;
		
		tipWidth = (float) (tipHeight * 1.25);
		
		tipColor = ThemeColors.getSubtleTint();
		
		// The view is not laid out yet, so getHeight() is 0 and the tip and paths start at zero
		// size. onSizeChanged rebuilds them once a real size is known.
		setPath();
	}

	private void setPath() {
		int width = getWidth();
		int height = getHeight();
		
		// The tip's base lands on the vertical middle: for height 140, tipHeight is 20 and startY
		// is 70 - 20 = 50, so the base sits at 70.
		int startY = Math.round(height / 2 - tipHeight);
		int halfWidth = width / 2;
		int halfTipWidth = Math.round(tipWidth/2);
		
		tipPath.reset();

		tipPath.moveTo(halfWidth, startY);
		tipPath.lineTo(halfWidth + halfTipWidth, startY + tipHeight);
		tipPath.lineTo(halfWidth + halfTipWidth, startY + tipHeight + lineWidth);
		tipPath.lineTo(halfWidth - halfTipWidth, startY + tipHeight + lineWidth);
		tipPath.lineTo(halfWidth - halfTipWidth, startY + tipHeight);
		tipPath.moveTo(halfWidth, startY);
		tipPath.close();

		path.reset();

		path.moveTo(halfWidth, startY);
		path.lineTo(halfWidth + halfTipWidth, startY + tipHeight);
		path.lineTo(width, startY + tipHeight);
		path.lineTo(width, height - lineWidth);
		path.lineTo(0, height - lineWidth);
		path.lineTo(0, startY  + tipHeight);
		path.lineTo(halfWidth - halfTipWidth, startY + tipHeight);
		path.lineTo(halfWidth, startY);
		path.close();
	}

	public float getTipHeight() {
		return tipHeight;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The tip fill is painted first so the border stroke stays on top of it.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(tipColor);
		canvas.drawPath(tipPath, paint);		
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		paint.setStrokeWidth(lineWidth);
		canvas.drawPath(path, paint);
		
		super.dispatchDraw(canvas);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int ow, int oh) {
		// Zero sizes are skipped, so the last valid geometry is kept. h / 7 is integer division: h
		// = 100 gives tipHeight 14 and tipWidth 17.5.
		if (w > 0 && h > 0) {
			tipHeight = h / 7;
			
			tipWidth = (float) (tipHeight * 1.25);
			
			setPath();
			
			invalidate();
		}
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
		
		invalidate();
	}

	/**
	 * Height is doubled because the frame fills only the lower half of the view. This replaces any
	 * existing layout params with RelativeLayout ones centred in the parent.
	 */
	public void setHeight(int height) {
		if(getHeight() != height) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, height*2);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			setLayoutParams(params);
			requestLayout();
		}
	}

	/**
	 * Unlike the colour, lineWidth moves the bottom edge and the tip strip, so the paths must be
	 * rebuilt.
	 */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
		
		setPath();
		
		invalidate();
	}

}
