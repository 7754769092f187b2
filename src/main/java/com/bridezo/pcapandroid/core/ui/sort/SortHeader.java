/*
 * A vertical bar made of a 2dp top separator, a horizontal row of column items and a 2dp bottom
 * separator. Each SortHeaderItem added through it reports clicks back here. The header remembers
 * the chosen column in currentSortIndex, resets the previous column's arrow so only one column
 * shows a direction, and forwards the index and direction to its OnSortHeaderListener. Column
 * indexes count every child of the row, including views added with addMiscView.
 */
package com.bridezo.pcapandroid.core.ui.sort;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.ViewUtils2;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class SortHeader extends LinearLayout implements SortHeaderItem.OnSortHeaderItemListener {
	
	protected LinearLayout sortItemView;
	/**
	 * Index of the sorted child in sortItemView, or -1 when there is none; clear resets it.
	 */
	protected int currentSortIndex;
	protected OnSortHeaderListener listener;
	/**
	 * Kept so its colour can be changed later; the bottom separator has no field.
	 */
	protected View topSeperator;
	
	public interface OnSortHeaderListener{
		void onSortHeaderSortSelected(SortHeader sortHeader, int index, SortHeaderItem.SortDirection direction);
	}
	
	public SortHeader(Context context) {
		super(context);
		
		// Setup base view
		setBackgroundColor(ThemeColors.getSubtleTint());
		setId(ViewHelper.generateId());
		setOrientation(LinearLayout.VERTICAL);
		
		// Add a top seperator
		topSeperator = new View(context);
		topSeperator.setId(ViewHelper.generateId());
		topSeperator.setBackgroundColor(ThemeColors.getBorderTintByMode());
		topSeperator.setPadding(0, 0, 0, 0);
		addView(topSeperator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.dpToPxInt(context, 2)));
		
		// Add the sort view
		sortItemView = new LinearLayout(context);
		sortItemView.setId(ViewHelper.generateId());
		sortItemView.setBackgroundColor(Color.TRANSPARENT);
		sortItemView.setOrientation(LinearLayout.HORIZONTAL);
		sortItemView.setPadding(0, 0, 0, 0);
		addView(sortItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Add a bottom seperator
		View seperator = new View(context);
		seperator.setId(ViewHelper.generateId());
		seperator.setBackgroundColor(ThemeColors.getBorderTintByMode());
		seperator.setPadding(0, 0, 0, 0);
		addView(seperator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.dpToPxInt(context, 2)));
		
		currentSortIndex = -1;
	}
	
	public void addSortHeaderItem(SortHeaderItem view) {
		sortItemView.addView(view);
	}
	
	/**
	 * The header passes itself as the item's listener, which is how item clicks reach
	 * onSortHeaderItemSelected.
	 */
	public void addSortHeaderItem(String text, boolean alignRight, LinearLayout.LayoutParams attr) {
		SortHeaderItem view = new SortHeaderItem(getContext(), alignRight, this);
		view.setText(text);
		sortItemView.addView(view, attr);
	}
	
	public void addUnsortHeaderItem(String text, boolean alignRight, LinearLayout.LayoutParams attr) {
		SortHeaderItem view = new SortHeaderItem(getContext(), alignRight, this);
		view.setText(text);
		// Marking it unsortable removes its arrow and makes later direction changes do nothing,
		// though its clicks are still forwarded here.
		view.setIsSortable(false);
		sortItemView.addView(view, attr);
	}
	
	public void addMiscView(View view, LinearLayout.LayoutParams attr) {
		sortItemView.addView(view, attr);
	}
	
	public void clear() {
		sortItemView.removeAllViews();
		currentSortIndex = -1;
	}
	
	public OnSortHeaderListener getListener() {
		return listener;
	}

	public int getSortIndex() {
		return currentSortIndex;
	}
	
	public SortHeaderItem.SortDirection getSortDirection() {
		// The range check makes -1, or any index beyond the current children, report SORT_NONE.
		if (currentSortIndex >=0 && currentSortIndex < sortItemView.getChildCount()) {
			SortHeaderItem sortView = (SortHeaderItem)(sortItemView.getChildAt(currentSortIndex));
			return sortView.getSortDirection();
		}
		return SortHeaderItem.SortDirection.SORT_NONE;
	}
	
	public void hideSortWithText(String text) {
		// Every child is cast, so the row must hold only SortHeaderItems here. Matching ignores
		// case and hides only the first item with that text, and GONE frees its width for the
		// other weighted columns.
		for (int i = 0; i < sortItemView.getChildCount(); i++) {
			SortHeaderItem childView = (SortHeaderItem)sortItemView.getChildAt(i);
			if (childView.getText().equalsIgnoreCase(text)) {
				childView.setVisibility(GONE);
				return;
			}
		}
	}
	
	@Override
	public void onSortHeaderItemSelected(SortHeaderItem view, SortHeaderItem.SortDirection sort) {
		// This is -1 if the view is not in the row.
		int sortIndex = sortItemView.indexOfChild(view);
		
		// Set last sort header view back to none
		if (currentSortIndex != sortIndex && currentSortIndex >= 0 && currentSortIndex < sortItemView.getChildCount()) {
			SortHeaderItem sortView = (SortHeaderItem)(sortItemView.getChildAt(currentSortIndex));
			sortView.setSortDirection(SortHeaderItem.SortDirection.SORT_NONE);
		}

		currentSortIndex = sortIndex;
		if (listener != null) {
			listener.onSortHeaderSortSelected(this, sortIndex, sort);
		}
	}
	
	public void removeSeparators() {
		// The children are the top separator (0), the sort row (1) and the bottom separator (2).
		// Removing 2 before 0 keeps index 2 valid, because removing 0 first would shift it to 1.
		// This assumes the constructor's three-child layout is still in place.
		removeViewAt(2);
		removeViewAt(0);
	}

	public void setListener(OnSortHeaderListener listener) {
		this.listener = listener;
	}

	public void setSort(int sortIndex, SortHeaderItem.SortDirection sortDirection) {

		// Set the last sort view back to none
		if (currentSortIndex != sortIndex && currentSortIndex >= 0 && currentSortIndex < sortItemView.getChildCount()) {
			SortHeaderItem sortView = (SortHeaderItem)(sortItemView.getChildAt(currentSortIndex));
			sortView.setSortDirection(SortHeaderItem.SortDirection.SORT_NONE);
		}

		currentSortIndex = sortIndex;
		// There is no range check: sortIndex must name an existing SortHeaderItem child, or this
		// throws.
		SortHeaderItem view = (SortHeaderItem)(sortItemView.getChildAt(sortIndex));
		view.setSortDirection(sortDirection);
		// This reuses the click path so the listener is notified just as for a tap, and its reset
		// step is skipped because currentSortIndex already equals sortIndex. If the item is
		// unsortable, its arrow does not change but the listener still receives sortDirection.
		onSortHeaderItemSelected(view, sortDirection);
	}

	public void setSortText(int index, String text) {
		// A misc view at that index is left untouched.
		if (sortItemView.getChildAt(index) instanceof  SortHeaderItem) {
			((SortHeaderItem)sortItemView.getChildAt(index)).setText(text);
		}
	}

	public void setSortViewPadding(int left, int top, int right, int bottom) {
		sortItemView.setPadding(left, top, right, bottom);
	}

	public void setTextBold(boolean bold) {
		// This applies to SortHeaderItem children only, so views from addMiscView keep their own
		// style; setTextColor below works the same way.
		for (int i = 0; i < sortItemView.getChildCount(); i++) {
			if (sortItemView.getChildAt(i) instanceof SortHeaderItem) {
				((SortHeaderItem) sortItemView.getChildAt(i)).setTextBold(bold);
			}
		}
	}

	public void setTextColor(int color) {
		for (int i = 0; i < sortItemView.getChildCount(); i++) {
			if (sortItemView.getChildAt(i) instanceof SortHeaderItem) {
				((SortHeaderItem) sortItemView.getChildAt(i)).setTextColor(color);
			}
		}
	}

	public void topSeperatorColor(int color) {
		topSeperator.setBackgroundResource(0);
		topSeperator.setBackgroundColor(color);
		// The layout params are rebuilt at full width and 2dp high, the size the constructor gave
		// the separator.
		topSeperator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils2.dpToPxInt(getContext(), 2)));
	}
}
