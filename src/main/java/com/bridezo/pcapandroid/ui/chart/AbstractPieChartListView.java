/*
 * Turns the list's scroll position into an estimated first item index and into an angle around a
 * pie chart whose slices are the same series. It also pads the end of the list with a footer view
 * added in the constructor, sized by a data source whenever the list's size changes or
 * updateFooterPadding is called directly.
 */
package com.bridezo.pcapandroid.ui.chart;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;

import com.bridezo.pcapandroid.core.model.AccountSummary;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;

import java.util.ArrayList;

import app.util2.AngleUtils;

import app.helpers.ThemeColors;

public class AbstractPieChartListView extends DefaultListView {
	// Allow view to hook into footer height.
	protected AbstractPieChartListViewDataSource dataSource;
	public interface AbstractPieChartListViewDataSource {
		int getFooterPaddingHeight(int rowHeight);
	}
	
	protected View footerPaddingView;
	
	public AbstractPieChartListView(Context context) {
		super(context);
	
		setSelector(new ColorDrawable(ThemeColors.getSubtleTint()));
		
		footerPaddingView = new View(context);
		addFooterView(footerPaddingView);
	}
	
	public int getFirstIndex() {
		// No adapter set yet.
		if(getAdapter() == null) {
			return getFirstVisiblePosition();
		}
		
		int numItems = getAdapter().getCount();
		// Estimates the top item from the scroll offset divided by the range per item. A range of
		// 1000 over 10 items is 100 per item, so an offset of 250 gives 2.5, which rounds to 3.
		float firstVisibleItem = (float)(computeVerticalScrollOffset()) / (computeVerticalScrollRange() / numItems);
		
		// Clamp to the last item.
		int firstIndex = Math.round(firstVisibleItem);
		if(firstIndex >= numItems) firstIndex = numItems - 1;

		return firstIndex;
	}
	
	public float getTopVerticalScrollToAngle(ArrayList<AccountSummary> series) {
		int numSeries = series.size();
		if(numSeries == 0) return 0;
		
		int firstIndex = getFirstIndex();
		if(firstIndex < 0) firstIndex = 0;
		else if(firstIndex + 1> numSeries) firstIndex = numSeries - 1;
		
		float firstVisibleItem = (float)(computeVerticalScrollOffset()) / (computeVerticalScrollRange() / numSeries);

		// dy is the fractional position past firstIndex and can be negative, because getFirstIndex
		// rounds. The half-item shift brings it to about 0 to 1: 2.3 with index 2 gives 0.8, and
		// 2.7 with index 3 gives 0.2.
		float dy = firstVisibleItem - firstIndex;
		
		// Offset the fractional position by half an item.
		if(dy < 0.5) {
			dy += 0.5;
		} else {
			dy -= 0.5;
		}
		
		// Sum up series values until firstIndex
		float firstSeriesEndAngle = 0;
		for(int i = 0; i < firstIndex; i++) {  
			float sAngle = (float)(series.get(i).percentOfTotal);
			firstSeriesEndAngle += sAngle;
		}
	
		// percentOfTotal is treated as a 0 to 100 share. With values 20, 30 and 50, index 2 and dy
		// 0.8, the sum is 50 + 40 = 90, which returns 0.9 of a full circle.
		float scrollEndAngle = firstSeriesEndAngle + dy * (float)(series.get(firstIndex).percentOfTotal);
		
		return scrollEndAngle/100 * AngleUtils.fullCircle;
	}
	
	@Override
	public void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		
		if (w != ow || h != oh) {
			updateFooterPadding();
		}
	}
	
	// Can be called without invoking onSizeChanged().
	public void updateFooterPadding() {
		ListAdapter adapter = getAdapter();

		// No adapter set yet.
		if(adapter == null) return;
		
		if(dataSource == null) {
			footerPaddingView.setVisibility(GONE);
			footerPaddingView.setMinimumHeight(0);
		} else {
			int rowHeight = getHeight();
			// The list's own height is passed to the data source as the row height.
			int footerHeight = dataSource.getFooterPaddingHeight(rowHeight);
			
			// With no data source or a non-positive height, the footer is hidden and its minimum
			// height is zeroed, so it takes no space.
			if(footerHeight <= 0) {
				footerPaddingView.setVisibility(GONE);
				footerPaddingView.setMinimumHeight(0);
			} else {
				footerPaddingView.setVisibility(VISIBLE);
				footerPaddingView.setMinimumHeight(footerHeight);
			}
		}
	}
	
	public void setDataSource(AbstractPieChartListViewDataSource dataSource) {
		this.dataSource = dataSource;
	}

}
