/*
 * Keeps a selected category, or a merchant category while merchants are shown, in step with
 * whichever section is at the top of the scroll position. Changes are reported to a delegate, and
 * the delegate is asked to snap once a touch or fling ends. A data source maps section indexes to
 * ids and ids back to item indexes, and supplies the row height used to size a footer pad. Touch
 * handling and scroll callbacks share the flags below. The position saved in onPause is consumed
 * by the next call to either selection setter.
 */
package com.bridezo.pcapandroid.core.ui.spending;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;

public class SpendingCategoryListView extends DefaultListView implements AbsListView.OnScrollListener {

    /**
     * Zero is what scrollToSelection falls back to when a category's rows are not found, and a
     * negative value makes scrollToSelection return without scrolling.
     */
    protected long selectedCategoryId = 0;
    protected String selectedMerchantCategoryId = null;
    protected boolean isDisplayingMerchants = false;

    /**
     * Set on ACTION_DOWN and cleared on up, cancel or outside, so an idle scroll state with the
     * finger still down does not end tracking.
     */
    protected boolean isTouchDown = false;
    /**
     * True during touch-scroll or fling; ACTION_UP uses it to defer the snap to the idle callback.
     */
    protected boolean isScrolling = false;
    /**
     * Gates the scroll callback, so scrolls not begun by a touch, such as setSelectionFromTop,
     * leave the selection alone.
     */
    protected boolean isTrackingSelection = false;

    /**
     * A value of -1 means nothing is saved; each selection setter clears it on exit.
     */
    protected int firstVisiblePositionOnPause = -1;

    protected SpendingCategoryListViewDataSource dataSource = null;
    protected SpendingCategoryListViewDelegate delegate = null;

    protected LinearLayout footerPaddingView;


    public SpendingCategoryListView(Context context) {
        this(context, null);
    }

    public SpendingCategoryListView(Context context, SpendingCategoryListViewDataSource dataSource) {
        super(context);
        // Footer whose height is set in updateFooterPadding so the final rows can still scroll up
        // to the top.
        footerPaddingView = new LinearLayout(context);
        footerPaddingView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addFooterView(footerPaddingView);
        setDataSource(dataSource);
        this.setOnScrollListener(this);
    }

    /**
     * Splits the scroll range into equal slices and returns the slice the offset falls in. For
     * example, an offset of 1200 with a range of 4000 and 10 sections gives 4000/10 = 400 by
     * integer division, then 1200/400 = 3.
     */
    public int getFirstIndex(int sectionCount) {
        int extent = this.computeVerticalScrollOffset();
        int range = this.computeVerticalScrollRange();
        return Math.round((float) extent / (range / sectionCount));
    }

    public void onPause() {
        firstVisiblePositionOnPause = getFirstVisiblePosition();
        isTouchDown = false;
        isScrolling = false;
        isTrackingSelection = false;
    }

    /**
     * The merchant path compares with TextUtils.equals, so a null id from the data source can
     * become the selection. The category path ignores negative ids. The delegate is only called
     * when the value actually changes.
     */
    public void onScroll(int totalItemCount) {
        if (dataSource == null || delegate == null) return;
        int firstIndex = getFirstIndex(totalItemCount);
        if (isDisplayingMerchants) {
            String merchIdForVisibleIndex = dataSource.sectionMerchantCategoryIdIndex(firstIndex);
            if (!TextUtils.equals(selectedMerchantCategoryId, merchIdForVisibleIndex)) {
                selectedMerchantCategoryId = merchIdForVisibleIndex;
                delegate.onSpendingCategoryListViewSelectionChanged(this, selectedCategoryId, merchIdForVisibleIndex);
            }
        } else {
            long categoryIdForVisibleIndex = dataSource.sectionCategoryIdIndex(firstIndex);
            if (categoryIdForVisibleIndex > -1 && selectedCategoryId!= categoryIdForVisibleIndex) {
                selectedCategoryId = categoryIdForVisibleIndex;
                delegate.onSpendingCategoryListViewSelectionChanged(this, categoryIdForVisibleIndex, selectedMerchantCategoryId);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Callers pass the adapter's item count as the section count.
        if (isTrackingSelection) {
            onScroll(totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle with no finger down ends a fling, so tracking stops and the delegate snaps to the
        // final selection. If the finger is still down, ACTION_UP snaps later, because isScrolling
        // is now false.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (!isTouchDown) {
                isTrackingSelection = false;
                if (delegate != null) {
                    delegate.onSpendingCategoryListViewSnapToSelection(this, selectedCategoryId, selectedMerchantCategoryId);
                }
            }
            isScrolling = false;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isScrolling = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            isScrolling = true;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Footer size depends on the view height, so it is recomputed only when the size really
        // changes.
        if (w != oldw || h != oldh) {
            updateFooterPadding();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first so the list has already moved before the selection is read
        // from its scroll offset.
        boolean bResult = super.onTouchEvent(event);
        // Multi-touch gestures and views without a data source only get the default list
        // behaviour.
        if (dataSource != null && event.getPointerCount() == 1) {
            final int action = event.getAction();

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    isTouchDown = true;
                    isTrackingSelection = true;
                    break;
                case MotionEvent.ACTION_UP:
                    isTouchDown = false;
                    // While a touch-scroll or fling is under way, the snap is left to
                    // onScrollStateChanged when the list goes idle.
                    if (!isScrolling) {
                        isTrackingSelection = false;
                        if (delegate != null) {
                            delegate.onSpendingCategoryListViewSnapToSelection(this, selectedCategoryId, selectedMerchantCategoryId);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    isTouchDown = false;
                    isTrackingSelection = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // Moves before the scroll state changes update the selection here; after that,
                    // the scroll callback takes over.
                    if (!isScrolling && getAdapter() != null) {
                        int totalItemCount = getAdapter().getCount();
                        onScroll(totalItemCount);
                    }
                } break;
            }
        }
        return bResult;
    }

    public void scrollToSelection() {
        if (dataSource == null) {
            return;
        }
        if (selectedCategoryId < 0) {
            return;
        }
        if (getAdapter() == null) {
            return;
        }
        // Merchant mode only uses the merchant index when a merchant id is set; otherwise it
        // scrolls to the category's first row.
        int startingItemIndex = dataSource.startingItemIndexForCategoryId(selectedCategoryId);
        // While merchants are shown, the selected merchant's row is the one to scroll to.
        if (isDisplayingMerchants && !TextUtils.isEmpty(selectedMerchantCategoryId)) {
            startingItemIndex = dataSource.startingItemIndexForMerchantCategoryId(selectedMerchantCategoryId);
        }
        // An index outside the adapter falls back to row 0. Only in category mode is the selection
        // reset to 0; a merchant id is kept.
        if (startingItemIndex < 0 || startingItemIndex >= getAdapter().getCount()) {
            if (!isDisplayingMerchants) {
                // This destination folder/category doesn't exist. Snap to top
                selectedCategoryId = 0;
            }
            startingItemIndex = 0;
        }

        setSelectionFromTop(startingItemIndex, 0);
    }

    public void setDataSource(SpendingCategoryListViewDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelegate(SpendingCategoryListViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setIsDisplayingMerchants(boolean isDisplayingMerchants) {
        this.isDisplayingMerchants = isDisplayingMerchants;
        if (!isDisplayingMerchants) {
            selectedMerchantCategoryId = null;
        }
    }

    public long getSelectedCategoryId() {
        return selectedCategoryId;
    }

    public void setSelectedCatgoryId(long categoryId, boolean forceScroll) {
        if (dataSource == null) {
            // Without a data source, only the position saved in onPause is restored, and only if
            // it is still within the adapter.
            if (firstVisiblePositionOnPause >= 0 && getAdapter() != null && firstVisiblePositionOnPause < getAdapter().getCount()) {
                setSelectionFromTop(firstVisiblePositionOnPause, 0);
            }

            firstVisiblePositionOnPause = -1;
            return;
        }

        // Reselecting the same positive category without force reconciles with the paused position
        // instead of scrolling. That position is looked up as a section index: a result of 0 or
        // less resets to the top, a different id is adopted without scrolling, and the same id
        // restores the exact row. A category id of 0 always takes the scrolling branch.
        if (!forceScroll && categoryId > 0 && selectedCategoryId == categoryId) {
            if (firstVisiblePositionOnPause >= 0) {
                long nextCategoryId = dataSource.sectionCategoryIdIndex(firstVisiblePositionOnPause);
                if (nextCategoryId <= 0) {
                    // Recurses with force, so the else branch sets 0 and scrolls to the top.
                    setSelectedCatgoryId(0, true);
                } else if (selectedCategoryId != nextCategoryId) {
                    selectedCategoryId = nextCategoryId;
                    if (delegate != null) {
                        delegate.onSpendingCategoryListViewSelectionChanged(this, nextCategoryId, selectedMerchantCategoryId);
                    }
                    // Don't scroll. Not forcing a scroll, and we're close to the same category
                } else {
                    setSelectionFromTop(firstVisiblePositionOnPause, 0);
                }
            }
        } else {
            selectedCategoryId = categoryId;
            scrollToSelection();
        }
        firstVisiblePositionOnPause = -1;
    }

    public String getSelectedMerchantCategoryId() {
        return selectedMerchantCategoryId;
    }

    public void setSelectedMerchantCategoryId(String merchantCategoryId, boolean forceScroll) {
        if (dataSource == null) {
            if (firstVisiblePositionOnPause >= 0 && getAdapter() != null && firstVisiblePositionOnPause < getAdapter().getCount()) {
                setSelectionFromTop(firstVisiblePositionOnPause, 0);
            }

            firstVisiblePositionOnPause = -1;
            return;
        }

        // Mirrors the category setter, but compares strings and treats null or empty ids as
        // "none".
        if (!forceScroll && merchantCategoryId != null && !merchantCategoryId.isEmpty() &&
                TextUtils.equals(selectedMerchantCategoryId, merchantCategoryId)) {
            if (firstVisiblePositionOnPause >= 0) {
                String nextCategoryId = dataSource.sectionMerchantCategoryIdIndex(firstVisiblePositionOnPause);
                if (nextCategoryId == null || nextCategoryId.isEmpty()) {
                    // Forcing with a null or empty id clears the merchant selection, so
                    // scrollToSelection uses the category's starting row.
                    setSelectedMerchantCategoryId(nextCategoryId, true);
                } else if (!TextUtils.equals(selectedMerchantCategoryId, nextCategoryId)) {
                    selectedMerchantCategoryId = nextCategoryId;
                    if (delegate != null) {
                        delegate.onSpendingCategoryListViewSelectionChanged(this, selectedCategoryId, nextCategoryId);
                    }
                    // Don't scroll. Not forcing a scroll, and we're close to the same category
                } else {
                    setSelectionFromTop(firstVisiblePositionOnPause, 0);
                }
            }
        } else {
            selectedMerchantCategoryId = merchantCategoryId;
            scrollToSelection();
        }
        firstVisiblePositionOnPause = -1;
    }

    public void updateFooterPadding() {
        if (dataSource == null) {
            return;
        }
        // Pad the footer with the space left below a single list item
        int totalHeight = getHeight();
        int listItemHeight = dataSource.getListItemHeight();
        // For example, a height of 1000 with rows of 150 gives a pad of 850. A zero row height or
        // a view no taller than one row hides the footer instead.
        int footerSize = totalHeight - listItemHeight;
        if (listItemHeight > 0 && footerSize > 0) {
            footerPaddingView.setVisibility(VISIBLE);
            footerPaddingView.setMinimumHeight(footerSize);
        } else {
            footerPaddingView.setVisibility(GONE);
            footerPaddingView.setMinimumHeight(0);
        }
    }

    /**
     * Section lookups return a value below 0 for a category with no id; index lookups outside the
     * adapter's range are treated as "not found".
     */
    public interface SpendingCategoryListViewDataSource {
        int getListItemHeight();
        long sectionCategoryIdIndex(int sectionIndex);
        String sectionMerchantCategoryIdIndex(int sectionIndex);
        int startingItemIndexForCategoryId(long sectionCategoryId);
        int startingItemIndexForMerchantCategoryId(String sectionCategoryId);
    }

    /**
     * Selection changes are reported while a touch is being tracked; the snap is sent once the
     * finger lifts without scrolling, or once the list goes idle.
     */
    public interface SpendingCategoryListViewDelegate {
        void onSpendingCategoryListViewSelectionChanged(SpendingCategoryListView listView, long selectedCategoryId, String selectedMerchantCategoryId);
        void onSpendingCategoryListViewSnapToSelection(SpendingCategoryListView listView, long selectedCategoryId, String selectedMerchantCategoryId);
    }
}
