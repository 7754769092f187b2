/*
 * Draws a horizontal step indicator: numbered circles spread evenly across the width, each with a
 * label under it, and a thin line behind them joining the first and last circle. The constructor
 * stores the labels and the current index, then waits for the first global layout so getWidth() is
 * known before init builds the children. setCurrentIndex rebuilds them the same way. Steps at or
 * before the current index are filled with the accent colour; later ones are outlined.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.ViewUtils2;

import app.helpers.BrandingHelper;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class StepsLayout extends RelativeLayout {
	
	private Context mContext = null;
	/**
	 * Its size fixes the step count, so it must be non-empty: init divides the width by count*2 as
	 * ints.
	 */
	private List<String> mList = new ArrayList<String>();
	
	private int count = 0;
	/**
	 * Each step's share of the row width; for example, 4 steps gives 0.25 each.
	 */
	private float weight = 1;
	
	/**
	 * Raw pixels, unlike the dp-converted constants below.
	 */
	private static final int TOP_MARGIN = 20;
	/**
	 * Computed once at class load from the application context's density.
	 */
	private static final int RADIUS = ViewUtils2.dpToPxInt(AppContext.getAppContext(), 14);
	private static final float STROKE_WIDTH = ViewUtils2.dpToPxInt(AppContext.getAppContext(), 1);
	private static final float TEXT_SIZE = ViewUtils2.dpToPxInt(AppContext.getAppContext(), 12);
	private static final int BAR_HEIGHT = (int) STROKE_WIDTH;
	/**
	 * Places the connector line just above the circles' vertical centre; at density 2, 28px radius
	 * minus 2px gives 26px.
	 */
	private static final int BAR_TOP_MARGIN = RADIUS - BAR_HEIGHT;
	
	private int mCurrentIndex = 0;

	public StepsLayout(Context context, List<String> list, int currentIndex) {
		super(context);
			
		mContext = context;
		mList = list;
		
		count = mList.size();
		weight = 1.0f / count;
		
		//
		// Save the current step
		//
		mCurrentIndex = currentIndex;
		
		// Build the views once the layout has a width
	    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	        	// Removed first so init runs only on the first layout, since init's own child
	        	// changes trigger further layout passes.
	        	getViewTreeObserver().removeOnGlobalLayoutListener(this);

	        	init();
	        }
	    });	
	}
	
	private void init() {
		// Clears the previous build so repeated calls from setCurrentIndex do not stack children.
		removeAllViews();
		
		//
		// Connector line behind the step circles
		//
		FrameLayout myFrameLayout = new FrameLayout(mContext);
		RelativeLayout.LayoutParams lineFrameParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				BAR_HEIGHT
		);
		lineFrameParams.topMargin = BAR_TOP_MARGIN;
		myFrameLayout.setLayoutParams(lineFrameParams);
		// Half a column on each side makes the line run from the first circle's centre to the
		// last; for example, 800px width and 4 steps gives 100px.
		int padding = getWidth() / (count * 2);
		myFrameLayout.setPadding(padding, 0, padding,0);
		
		View myViewLine = new View(mContext);
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		myViewLine.setLayoutParams(lineParams);
		myViewLine.setBackgroundColor(ColorPalette.colorPurpleGray);
		myFrameLayout.addView(myViewLine);
		
		addView(myFrameLayout);
		
		LinearLayout contentLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT
		);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		for (int i = 0; i < mList.size(); i++) {
			String text = mList.get(i);
			
			LinearLayout myLinearLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams myLinearLayoutParams = new LinearLayout.LayoutParams(
					0, 
					LayoutParams.WRAP_CONTENT, 
					weight
			);
			
			myLinearLayout.setLayoutParams(myLinearLayoutParams);
			myLinearLayout.setOrientation(LinearLayout.VERTICAL);
			myLinearLayout.setId(ViewHelper.generateId());
			
			// Labels are 1-based; with current index 1, steps "1" and "2" are drawn as past.
			MyView myView = new MyView(mContext, String.valueOf(i+1), mCurrentIndex >= i);

			LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
					RADIUS * 2,
					RADIUS * 2
			);
			viewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			myView.setLayoutParams(viewLayoutParams);
			
			myLinearLayout.addView(myView);
			
			DefaultTextView textView = new DefaultTextView(mContext);

			LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT
			);
			textViewLayoutParams.topMargin = TOP_MARGIN;
			textView.setLayoutParams(textViewLayoutParams);
			textView.setSmallTextSize();
			textView.setText(text);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			
			myLinearLayout.addView(textView);
			
			contentLayout.addView(myLinearLayout);
		}
		
		addView(contentLayout);
	}
	
	/**
	 * Draws one step circle with its number inside a 2*RADIUS square.
	 */
	public class MyView extends View {
		private Paint paint = null;
		
		private String mText = "";
		private boolean mIsPastStep = false;
		
		public MyView(Context context, String text, boolean isPastStep) {
			super(context);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			
			mText = text;
			mIsPastStep = isPastStep;
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			int width = this.getWidth();
			int height = this.getHeight();
			int radius = RADIUS;
			
			//
			// Background fill
			//
			paint.setStyle(Paint.Style.FILL); 
			paint.setColor(ThemeColors.getSubtleTint());			
			// Paints the whole square with the background tint so the connector line does not show
			// through the circle.
			canvas.drawPaint(paint);
			
			if (mIsPastStep) {
				paint.setColor(BrandingHelper.getAccentColorRes());			
				paint.setStyle(Paint.Style.FILL); 
			} else {
				paint.setColor(ColorPalette.colorPurpleGray);			
				paint.setStyle(Paint.Style.STROKE); 
				paint.setStrokeWidth(STROKE_WIDTH); 
			}
			// Shrinking the radius by half the stroke keeps the outline inside the square.
			canvas.drawCircle(width / 2, height / 2, radius - STROKE_WIDTH/2, paint);
			
			if (mIsPastStep) {
				paint.setColor(Color.WHITE);			
				paint.setStyle(Paint.Style.FILL); 
			} else {
				paint.setColor(ColorPalette.colorPurpleGray);			
				paint.setStyle(Paint.Style.FILL); 
			}
			
			Rect bounds = new Rect();
			canvas.getClipBounds(bounds);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(TEXT_SIZE);
			paint.getTextBounds(mText, 0, mText.length(), bounds);
			// Subtracting the measured glyph box offsets centres the digit on both axes, whatever
			// the font's side bearing and baseline.
			float x = width / 2f - bounds.width() / 2f - bounds.left;
			float y = height / 2f + bounds.height() / 2f - bounds.bottom;
			canvas.drawText(mText, x, y, paint);
		}
	}
	
	/**
	 * Rebuilds synchronously with the current width; before the first layout the width is 0, and
	 * the still-pending listener rebuilds again.
	 */
	public void setCurrentIndex(int index) {
		mCurrentIndex = index;

		init();
	}
}
