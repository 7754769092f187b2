/*
 * A SortHeader whose column row can be shifted right by the chicklet_width dimension; the
 * single-argument constructor always applies that shift.
 */
package com.bridezo.pcapandroid.core.ui.sort;

import android.content.Context;

import app.resources2.DimenIds;

public class ChickletSortHeader extends SortHeader {

	public ChickletSortHeader(Context context) {
		this(context, true);
	}

	public ChickletSortHeader(Context context, boolean offsetChicklet) {
		super(context);
		// Only the left padding is set; the other three sides are set to zero, replacing any
		// padding the row had.
		if (offsetChicklet) {
			int paddingLeft = context.getResources().getDimensionPixelSize(DimenIds.chicklet_width);
			int paddingTop = 0;
			int paddingRight = 0;
			int paddingBottom = 0;
			setSortViewPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}
}
