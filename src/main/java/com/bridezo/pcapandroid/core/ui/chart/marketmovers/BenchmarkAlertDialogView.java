/*
 * A vertical panel for picking a benchmark: a header row of the same cell type as the list rows,
 * then a list whose rows the inner adapter builds from BenchmarkSelectorItem entries. A tap on a
 * row is passed to the delegate as a list position. The delegate also turns the id held in
 * selectedIndex into a position, so that row can be drawn with the selected background. Set the
 * delegate and selectedIndex before rows are drawn, because getView reads both each time it binds
 * a row.
 */
package com.bridezo.pcapandroid.core.ui.chart.marketmovers;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;

import java.util.ArrayList;

public class BenchmarkAlertDialogView extends LinearLayout {
    /**
     * Never bound to an item, so it keeps the default texts the cell sets up and acts as the
     * column header.
     */
    public BenchmarkSelectorCell headerRow;
    public DefaultListView listView;
    public BenchmarkSelectorListAdapter adapter;
    /**
     * Holds an id string, not a row number; getView asks the delegate to map it to a position.
     * While it is null or empty, getView leaves each row's background as it already is.
     */
    public String selectedIndex;

    /**
     * May be null; taps are then ignored and no row is highlighted.
     */
    public BenchmarkAlertDialogDelegate delegate;

    public BenchmarkAlertDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setupUI(context);
    }

    private void setupUI(Context context) {
        headerRow = new BenchmarkSelectorCell(context);
        addView(headerRow);

        listView = new DefaultListView(context);
        listView.setDividerHeight(1);
        listView.setEnabled(true);
        listView.setClickable(true);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header is a separate child rather than a list header, so position 0 here is the
        // first item passed to updateListData.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (delegate != null) {
                    delegate.onItemClicked(position);
                }
            }
        });
        adapter = new BenchmarkSelectorListAdapter(context);
        listView.setAdapter(adapter);
        addView(listView);
    }

    /**
     * Accepts a list of any element type, but only BenchmarkSelectorItem elements render as rows;
     * getView turns any other element into an empty view.
     */
    public void updateListData(ArrayList<?> quotes) {
        adapter.setListData(quotes);
    }

    /**
     * A non-static inner class, so an instance needs an enclosing view, as in view.new
     * BenchmarkSelectorItem(...). indexPctChange fills the right column, indexHistory the left
     * one, and isStrategyPerformanceIndex hides the left one.
     */
    public class BenchmarkSelectorItem {
        protected String indexName;
        protected Double indexPctChange;
        protected Double indexHistory;
        protected boolean isStrategyPerformanceIndex;

        public BenchmarkSelectorItem(String indexName, Double indexPctChange, Double indexHistory, boolean isStrategyPerformanceIndex) {
            this.indexName = indexName;
            this.indexPctChange = indexPctChange;
            this.indexHistory = indexHistory;
            this.isStrategyPerformanceIndex = isStrategyPerformanceIndex;
        }
    }

    public class BenchmarkSelectorListAdapter extends DefaultBaseAdapter {
        public BenchmarkSelectorListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            Object cellItem = getItem(position);
            if (cellItem instanceof BenchmarkSelectorItem) {
                BenchmarkSelectorItem item = (BenchmarkSelectorItem) cellItem;
                BenchmarkSelectorCell cell;
                // A recycled view is reused only if it is a cell; the empty views made for other
                // elements are never reused.
                if (convertView instanceof BenchmarkSelectorCell) {
                    cell = (BenchmarkSelectorCell) convertView;
                } else {
                    cell = new BenchmarkSelectorCell(context);
                    cell.setBackground(new DefaultSelector());
                }
                cell.setTitleLabel(item.indexName);
                cell.setRightChangeLabel(item.indexPctChange);
                // INVISIBLE rather than GONE keeps the column's weighted space, so the right
                // column stays lined up with the other rows.
                if (!item.isStrategyPerformanceIndex) {
                    cell.leftChangeLabel.setVisibility(View.VISIBLE);
                    cell.setLeftChangeLabel(item.indexHistory);
                } else {
                    cell.leftChangeLabel.setVisibility(View.INVISIBLE);
                }

                // Every bound row gets its background reset here, which also clears a highlight
                // carried over on a recycled cell. For example, if the delegate maps selectedIndex
                // to 3, only row 3 gets SelectedBackgroundDrawable.
                if (!TextUtils.isEmpty(selectedIndex) && delegate != null) {
                    cell.setBackground(position == delegate.getPositionForId(selectedIndex) ? new DefaultSelector.SelectedBackgroundDrawable() : new DefaultSelector());
                }
                view = cell;
            } else {
                view = new View(context);
            }
            return view;
        }
    }

    /**
     * Implemented by the owner of this view: maps a benchmark id to its list position and handles
     * row taps.
     */
    public interface BenchmarkAlertDialogDelegate {
        int getPositionForId(String benchmarkId);
        void onItemClicked(int position);
    }
}
