/*
 * Builds a horizontal row of three equal-width text labels, aligned left, center and right, whose
 * text size and padding scale with screen density; callers fill in the public label fields.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.ViewHelper;

public class ThreeColumnRow extends LinearLayout {
	public static final int PADDING_DP = 5;
	public DefaultTextView leftLabel;
	public DefaultTextView rightLabel;
	public DefaultTextView centerLabel;

	public ThreeColumnRow(Context c) {
		super(c);

		this.setId(ViewHelper.generateId());
		
		//Initialize variables.
		Resources r = c.getResources();
		float density = r.getDisplayMetrics().density;
		// Density is capped at 2, so text is 8.5 at density 1 and 16.5 at density 2 or more, in
		// the TextView's default sp unit.
		float textSize = Math.min(density, 2)*8 + 0.5f;
		// Truncated to whole pixels: density 1.5 gives 7, so the row padding below is 14 px on
		// each side.
		float dpi = (float)((int)(density*PADDING_DP));
		
		//Lay the row out horizontally with padding.
	    
		this.setOrientation(LinearLayout.HORIZONTAL);
		
		this.setPadding((int)dpi*2, (int)dpi*2, (int)dpi*2, (int)dpi*2);
		
		//Each column takes an equal share of the row width.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
		
		//Create the left label.
		leftLabel = new DefaultTextView(c);
		leftLabel.setTextSize(textSize);
		leftLabel.setGravity(android.view.Gravity.LEFT);
		leftLabel.setId(ViewHelper.generateId());
		// One params object, with width 0 and weight 1, is shared by all three labels, which
		// splits the row width into thirds.
		this.addView(leftLabel, lParams);
		
		//Create the center label.
		centerLabel = new DefaultTextView(c);
		centerLabel.setTextSize(textSize);
		centerLabel.setGravity(android.view.Gravity.CENTER);
		centerLabel.setId(ViewHelper.generateId());
		this.addView(centerLabel, lParams);
		
		//Create the right label.
		rightLabel = new DefaultTextView(c);
		rightLabel.setTextSize(textSize);
		rightLabel.setGravity(android.view.Gravity.RIGHT);
		rightLabel.setId(ViewHelper.generateId());
		this.addView(rightLabel, lParams);
	}
}
