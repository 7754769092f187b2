/*
 * A clickable column label: a bold, small DefaultTextView with a tinted arrow beside it that shows
 * none, descending or ascending. A click flips the direction and reports the item and the
 * direction to its OnSortHeaderItemListener, which SortHeader uses to keep one active column. An
 * item marked unsortable shows no arrow and ignores direction changes.
 */
package com.bridezo.pcapandroid.core.ui.sort;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.DeviceUtils;
import app.core.DrawableHelper;
import app.helpers.AppLauncher;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.resources2.DrawableIds;

public class SortHeaderItem extends LinearLayout implements View.OnClickListener {
	
	public enum SortDirection {
		SORT_NONE,
		SORT_DESCENDING,
		SORT_ASCENDING
	}
	
	public interface OnSortHeaderItemListener {
		void onSortHeaderItemSelected(SortHeaderItem view, SortDirection direction);
	}
	
	protected DefaultTextView textView;
	/**
	 * This starts at SORT_NONE and is changed only through setSortDirection.
	 */
	protected SortDirection sortDirection;
	protected Drawable sortArrowNone;
	protected Drawable sortArrowUp;
	protected Drawable sortArrowDown;
	protected OnSortHeaderItemListener listener;
	/**
	 * When false, setSortDirection returns early and no arrow is shown.
	 */
	protected boolean isSortable;
	
	public SortHeaderItem(Context context) {
		this(context, false);
	}
	
	public SortHeaderItem(Context context, boolean right) {
		this(context, right, null);
	}
	
	public SortHeaderItem(Context context, boolean right, OnSortHeaderItemListener listener) {
		super(context);
		
		sortDirection = SortDirection.SORT_NONE;
		isSortable = true;
		setId(ViewHelper.generateId());
		setBackgroundColor(Color.TRANSPARENT);
		
		int spacing = Dimens.Companion.getSpacing(context);
		int amount = spacing;

		int noneResId = DeviceUtils.isTablet(context) ? DrawableIds.ic_sort_arrow_24_none : DrawableIds.ic_sort_arrow_20_none;
		int upResId = DeviceUtils.isTablet(context) ? DrawableIds.ic_sort_arrow_24_up : DrawableIds.ic_sort_arrow_20_up;
		int downResId = DeviceUtils.isTablet(context) ? DrawableIds.ic_sort_arrow_24_down : DrawableIds.ic_sort_arrow_20_down;
		int paddingTop = spacing;
		int paddingBottom = spacing;
		// Horizontal padding goes only on the side the text aligns to; top and bottom always get
		// one spacing.
		int paddingLeft = !right ? spacing : 0;
		int paddingRight = right ? spacing : 0;
		int iconPadding = 0;
		int gravity = right ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL;
		
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		setGravity(gravity);
		
		sortArrowNone = DrawableHelper.applyTint(ContextCompat.getDrawable(context, noneResId), ColorPalette.getLabelColor());
		sortArrowUp = DrawableHelper.applyTint(ContextCompat.getDrawable(context, upResId), ColorPalette.getLabelColor());
		sortArrowDown = DrawableHelper.applyTint(ContextCompat.getDrawable(context, downResId), ColorPalette.getLabelColor());
		// The arrows are square: three spacings wide on tablets and two on phones, so a spacing of
		// 8px gives 24px or 16px. The bounds are required because setCompoundDrawables draws with
		// each drawable's existing bounds.
		amount = DeviceUtils.isTablet(context) ? spacing * 3 : spacing * 2;
		sortArrowNone.setBounds(0, 0, amount, amount);
		sortArrowUp.setBounds(0, 0, amount, amount);
		sortArrowDown.setBounds(0, 0, amount, amount);
		
		textView = new DefaultTextView(context);
		textView.setCompoundDrawablePadding(iconPadding);
		textView.setBold(true);
		textView.setSmallTextSize();
		textView.setTextColor(ColorPalette.getLabelColor());
		
		gravity = right ? Gravity.RIGHT : Gravity.LEFT;
		gravity |= Gravity.CENTER_VERTICAL;
		textView.setGravity(gravity);

		// setAllCaps only changes how the text is displayed, so getText still returns the text as
		// set, which is what SortHeader and TransactionSortHeader compare against.
		if (!AppLauncher.isDefaultBrandBuild()) {
			textView.setAllCaps(true);
		}

		addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		setOnClickListener(this);

		// Set listener if we have one
		if (listener != null) {
			setListener(listener);
		}

		// This draws the neutral arrow so a new item shows it before any click; isSortable is
		// still true at this point.
		setSortDirection(SortDirection.SORT_NONE);
	}

	// Private
	private void setIconGravity(Drawable icon) {
		// The horizontal part of the text gravity decides the arrow's side: left-aligned text gets
		// the arrow after it on the right, and any other alignment gets it before the text on the
		// left.
		int gravity = textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		if (icon == null) {
			textView.setCompoundDrawables(null, null, null, null);
		} else {
			if (gravity == Gravity.LEFT) {
				textView.setCompoundDrawables(null, null, icon, null);
			} else {
				textView.setCompoundDrawables(icon, null, null, null);
			}
		}
	}

	@Override // View.OnClickListener
	public void onClick(View view) {
		// The first tap on a column always sorts descending, and later taps alternate, for example
		// NONE, then DESCENDING, then ASCENDING, then DESCENDING. An unsortable item keeps its
		// direction, but the listener is still called with it.
		if (sortDirection == SortDirection.SORT_DESCENDING) {
			setSortDirection(SortDirection.SORT_ASCENDING);
		} else {
			setSortDirection(SortDirection.SORT_DESCENDING);
		}
		if (listener != null) {
			listener.onSortHeaderItemSelected(this, sortDirection);
		}
	}

	// Public
	public SortDirection getSortDirection() {
		return sortDirection;
	}
	
	public String getText() {
		return textView.getText().toString();
	}

	public boolean isSortable() {
		return isSortable;
	}

	public void setIsSortable(boolean isSortable) {
		// Clearing the drawables removes the arrow; turning sorting back on does not redraw it
		// until setSortDirection is called again.
		this.isSortable = isSortable;
		if (!isSortable) {
			setIconGravity(null);
		}
	}

	public void setListener(OnSortHeaderItemListener listener) {
		this.listener = listener;
	}
	
	public void setSortDirection(SortDirection sortDirection) {
		// Unsortable items keep their stored direction and stay without an arrow.
		if (!isSortable()) {
			return;
		}
		this.sortDirection = sortDirection;
		// SORT_NONE, or null, falls to the last branch and shows the neutral arrow.
		if (sortDirection == SortDirection.SORT_DESCENDING) {
			setIconGravity(sortArrowDown);
		} else if (sortDirection == SortDirection.SORT_ASCENDING) {
			setIconGravity(sortArrowUp);
		} else {
			setIconGravity(sortArrowNone);
		}
	}
	
	public void setText(String text) {
		textView.setText(text);
	}

	public void setTextBold(boolean bold) {
		textView.setBold(bold);
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}
}
