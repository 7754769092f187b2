/*
 * A ListView that paints a pinned section header over its rows and manages its own empty view. On
 * each scroll callback it asks the StickyHeaderAdapter which header covers the first visible row
 * and lets the adapter refresh or reuse the header view. updateHeaderState then works out a top
 * offset that lets the next section push the header upward, and dispatchDraw measures and paints
 * the header at that offset after the rows. The view is its own scroll and item-selected listener
 * and forwards both to caller-set delegates. Scroll-to-position requests are stored and carried
 * out in the next layoutChildren pass, with header-change notifications muted meanwhile.
 */
package com.bridezo.pcapandroid.core.ui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridezo.pcapandroid.core.ui.widget.PCEmptyListView;

import app.resources2.DimenIds;

import app.helpers.ViewHelper;

/**
 * setAdapter throws for any adapter that is not a StickyHeaderAdapter, so the adapter field is
 * non-null once an adapter is set; scrollHeaderToTop and updateHeaderState rely on that.
 */
public class StickyHeaderListView
        extends ListView
        implements AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {
    protected OnScrollListener onScrollDelegate;
    protected OnItemSelectedListener onItemSelectedDelegate;
    protected OnHeaderChangedListener onHeaderChangedDelegate;
    protected boolean headerEnabled = true;
    protected boolean notifyHeaderChanges = true;
    /**
     * List width minus left and right padding, updated in onLayout; used as the exact measure
     * width and the layer width when drawing the header.
     */
    protected int headerWidth;
    protected StickyHeaderAdapter adapter;
    protected HeaderInfo headerInfo;
    /**
     * Starts at 0, so the first onScroll reports a header change only if the first visible row's
     * header index is not 0.
     */
    protected int currentHeaderIndex;
    /**
     * -1 means no request is pending; scrollPositionToTop sets it and layoutChildren consumes it
     * and resets it.
     */
    protected int requestedScrollPosition = -1;
    protected int scrollState;
    public PCEmptyListView emptyView;

    /**
     * The listeners are set through super so the overridden setters do not store this view as its
     * own delegate, which would make onScroll forward to itself without end.
     */
    public StickyHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
        super.setOnItemSelectedListener(this);
        headerInfo = new HeaderInfo();

        // Make empty view
        setId(android.R.id.list);
        emptyView = new PCEmptyListView(context);
        ViewHelper.setDefaultBackground(emptyView);
        emptyView.setId(android.R.id.empty);
        emptyView.setMinimumHeight(context.getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
    }

    /**
     * Adds the empty view as a sibling in the list's parent, only once and only when a parent
     * exists. Before attachment it does nothing, and onAttachedToWindow calls it again.
     */
    private void addEmptyView() {
        if (getEmptyView() == null) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                if (emptyView.getParent() == null) {
                    parent.addView(emptyView);
                    setEmptyView(emptyView);
                }
            }
        }
    }

    /**
     * Hook with no default behaviour; updateHeaderState calls it with false for the old header
     * index and true for the new one.
     */
    public void applyFocusToHeaderView(View v, int headerIndex, boolean isFocused) {
        // Override if desired
    }

    /**
     * Measures first so the returned height is current; gives 0 when there is no header view.
     */
    private int getStickyHeaderHeight() {
        measureHeaderLayout();
        View v = headerInfo.view;
        return (v == null) ? 0 : v.getHeight();
    }

    private void measureHeaderLayout() {
        View v = headerInfo.view;
        // Only re-measures when the header has requested layout, so repeated draws do not
        // re-measure an unchanged header.
        if ((v == null) || !v.isLayoutRequested()) {
            return;
        }

        int measuredWidth = headerWidth;
        int widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);

        int measuredHeight;
        int heightSpec;
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // A missing height or a non-positive one (MATCH_PARENT and WRAP_CONTENT are negative) is
        // replaced by match-parent by wrap-content params and measured with an unspecified height.
        // A fixed height such as 48 is measured as exactly 48.
        if ((lp == null) || (lp.height <= 0)) {
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }

        v.measure(widthSpec, heightSpec);

        measuredHeight = v.getMeasuredHeight();
        headerInfo.height = measuredHeight;
        // Laid out at the origin because dispatchDraw translates the canvas to the header's place.
        v.layout(0, 0, measuredWidth, measuredHeight);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (headerEnabled) {
            // Clip list drawing to the view's bounds
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getBottom());
        }

        super.dispatchDraw(canvas);

        if (headerEnabled) {
            canvas.restore();
        }

        View v = headerInfo.view;
        if (headerEnabled && (v != null)) {

            measureHeaderLayout();

            // restoreToCount undoes the translate and the layer together. Example: with left
            // padding 16 and headerInfo.top of -10, the header is drawn at x 16 and shifted 10
            // pixels above the list's top.
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), headerInfo.top);
            canvas.saveLayer(0, 0, headerWidth, v.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            v.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    public boolean getHeaderEnabled() {
        return headerEnabled;
    }

    @Override
    public float getTopFadingEdgeStrength() {
        // With the header drawn over the top rows, a top fading edge would fade the header, so it
        // is turned off.
        return headerEnabled ? 0 : super.getTopFadingEdgeStrength();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        if (requestedScrollPosition == -1) {
            // No scroll position request is pending
            return;
        }

        // The setSelection jumps below fire scroll callbacks, and these must not be reported to
        // the header-change listener.
        setHeaderChangeNotificationsEnabled(false);

        int requestedPosition = requestedScrollPosition;
        // Cleared before scrolling so the layout passes that setSelection requests do not run the
        // same request again.
        requestedScrollPosition = -1;
        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();
        int visibleRange = lastVisible - firstVisible;

        // Upward case. With visible rows 20 to 30 (range 10) and a request for 5, previousPosition
        // is min(15, count - 1) = 15, which is below 20, so the list jumps to 15 and then animates
        // to 5. A request for 12 gives 22, so it animates directly.
        if (requestedPosition < firstVisible) {
            int previousPosition = Math.min(requestedPosition + visibleRange, getCount() - 1);

            if (previousPosition < firstVisible) {
                // Jump close to the requested position before smooth scrolling
                setSelection(previousPosition);

                // Layout first so children are populated
                super.layoutChildren();
            }

            smoothScrollToPosition(requestedPosition);
        } else {
            int previousPosition = firstVisible;
            // Downward case. With visible rows 0 to 10 and a request for 40, previousPosition is
            // 30, which is past 10, so the list jumps to 30. A request for 15 gives 5, so it jumps
            // to the last visible row, 10. A request inside the visible range skips the jump.
            if (requestedPosition > lastVisible) {
                previousPosition = Math.max(requestedPosition - visibleRange, 0);

                if (previousPosition > lastVisible) {
                    setSelection(previousPosition);
                } else {
                    previousPosition = lastVisible;
                    setSelection(previousPosition);
                }

                // Layout first so children are populated
                super.layoutChildren();
            }

            View child;
            // Step two rows at a time until the requested row has a child view. The child index is
            // the distance from the first visible row.
            for (child = getChildAt(requestedPosition - getFirstVisiblePosition()); child == null; child = getChildAt(requestedPosition - getFirstVisiblePosition())) {
                previousPosition += 2; // Step forward until the requested child has been laid out
                setSelection(previousPosition);

                // Layout first so children are populated
                super.layoutChildren();
            }

            // Scrolls by the row's distance from the top over 300 ms, bringing the requested row
            // to the top edge.
            smoothScrollBy(child.getTop(), 300);
        }

        setHeaderChangeNotificationsEnabled(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        addEmptyView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        if (onItemSelectedDelegate != null) {
            onItemSelectedDelegate.onItemSelected(parent, v, position, id);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Kept here because the header is measured and drawn outside the normal child layout.
        headerWidth = right - left - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (onItemSelectedDelegate != null) {
            onItemSelectedDelegate.onNothingSelected(parent);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header index comes from the first visible position. The current header view is
        // passed back to the adapter so it can be reused. The delegate is still called when there
        // is no adapter or the list is empty.
        if ((adapter != null) && (totalItemCount > 0)) {
            int nextHeaderIndex = getFirstVisiblePosition();
            nextHeaderIndex = adapter.getHeaderIndexForPosition(nextHeaderIndex);

            headerInfo.view = adapter.getStickyHeaderView(nextHeaderIndex, headerInfo.view, this);

            boolean headerChanged = updateHeaderState(nextHeaderIndex);
            if (headerChanged && notifyHeaderChanges && (onHeaderChangedDelegate != null)) {
                onHeaderChangedDelegate.onHeaderChanged(this, adapter, nextHeaderIndex);
            }
        }

        if (onScrollDelegate != null) {
            onScrollDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (onScrollDelegate != null) {
            onScrollDelegate.onScrollStateChanged(view, scrollState);
        }
    }

    public void scrollHeaderToTop(int headerIndex) {
        // If the adapter returns -1, scrollPositionToTop ignores the request.
        int position = adapter.getPositionForHeaderIndex(headerIndex);
        scrollPositionToTop(position);
    }

    public void scrollPositionToTop(int position) {
        if (position == -1) {
            return;
        }

        // Deferred to layoutChildren because the scroll needs laid-out children to find the
        // requested row.
        requestedScrollPosition = position;
        requestLayout();
    }

    public void setEmptyLoadingIndicator(boolean indeterminate) {
        emptyView.setLoading(indeterminate);
        addEmptyView();
    }

    public void setEmptyLoadingText(int resourceId) {
        emptyView.setLoadingText(resourceId);
        addEmptyView();
    }

    public void setEmptyLoadingText(String text) {
        emptyView.setLoadingText(text);
        addEmptyView();
    }

    public void setEmptySubtitleText(int resourceId) {
        emptyView.setSubtitleText(resourceId);
        addEmptyView();
    }

    public void setEmptySubtitleText(String text) {
        emptyView.setSubtitleText(text);
        addEmptyView();
    }

    public void setEmptyText(int title, int subtitle, int loadingText) {
        // Ids of zero or less are skipped, so a caller can pass 0 to leave that text as it is.
        if (title > 0) {
            setEmptyTitleText(title);
        }
        if (subtitle > 0) {
            setEmptySubtitleText(subtitle);
        }
        if (loadingText > 0) {
            setEmptyLoadingText(loadingText);
        }
    }

    public void setEmptyTitleText(int resourceId) {
        emptyView.setTitleText(resourceId);
        addEmptyView();
    }

    public void setEmptyTitleText(String text) {
        emptyView.setTitleText(text);
        addEmptyView();
    }

    public void setEmptyViewLayoutParams(ViewGroup.LayoutParams params) {
        emptyView.setLayoutParams(params);
        addEmptyView();
    }

    private void setHeaderChangeNotificationsEnabled(boolean enabled) {
        notifyHeaderChanges = enabled;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // Same reason as in the constructor: the view stays the real listener and the argument
        // becomes the delegate.
        super.setOnItemSelectedListener(this);
        onItemSelectedDelegate = listener;
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    public void setOnHeaderChangedListener(OnHeaderChangedListener listener) {
        onHeaderChangedDelegate = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        super.setOnScrollListener(this);
        onScrollDelegate = listener;
    }

    /**
     * Returns whether the header index changed. Both focus calls receive v, the view held before
     * the adapter call, which is null on the first call.
     */
    public boolean updateHeaderState(int nextIndex) {
        View v = headerInfo.view;
        boolean changed = (nextIndex != currentHeaderIndex);
        if ((v == null) || changed) {
            if (changed) {
                applyFocusToHeaderView(v, currentHeaderIndex, false);
            }
            currentHeaderIndex = nextIndex;
            headerInfo.view = adapter.getStickyHeaderView(currentHeaderIndex, headerInfo.view, this); // Update the header with any changes

            if (changed || (v == null)) {
                applyFocusToHeaderView(v, currentHeaderIndex, true);
            }
        }

        int top = 0;
        // Push-up effect. If the row after the first visible one belongs to another header and the
        // header is taller than the first child's bottom edge, the header moves up by the
        // difference. Example: header height 40 and child bottom 25 give a top of -15. Otherwise
        // top stays 0.
        int nextVisible = getFirstVisiblePosition() + 1;
        if (nextVisible < getCount()) {
            // Adjust the top of the header based on position of next header
            int index = adapter.getHeaderIndexForPosition(nextVisible);
            if (index != currentHeaderIndex) {
                View firstChild = getChildAt(0);
                int childVisibleBottom = firstChild.getBottom();

                int stickyHeaderHeight = getStickyHeaderHeight();
                if (stickyHeaderHeight > childVisibleBottom) {
                    top = childVisibleBottom - stickyHeaderHeight;
                }
            }
        }
        headerInfo.top = top; // Set target top for transforming scroll offset to header position
        return changed;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter also fails this check and throws.
        if (!(adapter instanceof StickyHeaderAdapter)) {
            throw new IllegalArgumentException("adapter must implement StickyHeaderAdapter");
        }
        super.setAdapter(adapter);
        this.adapter = (StickyHeaderAdapter) adapter;
    }

    public interface OnHeaderChangedListener {
        void onHeaderChanged(StickyHeaderListView listView, StickyHeaderAdapter adapter, int headerIndex);
    }

    /**
     * Holds the current header view, its drawing offset (0 or negative, from updateHeaderState)
     * and the height found by measureHeaderLayout.
     */
    public static final class HeaderInfo {
        View view;
        int top;
        int height;
    }

    /**
     * Maps list positions to header indices and back, and supplies the header view for an index,
     * reusing oldView when it can.
     */
    public interface StickyHeaderAdapter {

        int getHeaderIndexForPosition(int position);

        int getPositionForHeaderIndex(int headerIndex);

        View getStickyHeaderView(int headerIndex, View oldView, ViewGroup parent);
    }

}
