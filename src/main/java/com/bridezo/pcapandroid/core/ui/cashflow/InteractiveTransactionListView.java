/*
 * Extends the default list view so that dragging or flinging it reports to a delegate the date of
 * the section at the top, and so that a chosen date can be scrolled into view. Touch events start
 * selection tracking and scroll-state changes end it, while onScroll asks the data source which
 * section holds the first visible row. onPause saves the top row, and the next setSelectedDate
 * uses it once to restore the position or adopt the date scrolled to. A footer view is sized from
 * the data source so the last section can reach the top; tracking and padding apply only when the
 * data source reports date sorting.
 */
package com.bridezo.pcapandroid.core.ui.cashflow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultListView;

import java.util.Date;

public class InteractiveTransactionListView extends DefaultListView implements AbsListView.OnScrollListener {

    protected TimeIntervalType timeIntervalType = TimeIntervalType.DAY;

    /**
     * Current section date, or null for no selection; always compared by value through
     * isDateSelectionEqual.
     */
    protected Date selectedDate = null;
    /**
     * These three flags decide when scrolling reports dates. Tracking starts when a finger goes
     * down. It ends when the finger lifts with no scroll running, when the scroll goes idle after
     * the finger lifted, or on cancel.
     */
    protected boolean isTouchDown = false;
    protected boolean isScrolling = false;
    protected boolean isTrackingSelection = false;
    /**
     * Top row saved by onPause, or -1 when none; setSelectedDate consumes it once and resets it.
     */
    protected int firstVisiblePositionOnPause = -1;

    /**
     * Empty footer whose minimum height is set by updateFooterPadding.
     */
    protected View footerPaddingView;

    public interface InteractiveTransactionListViewDataSource {
        public Date sectionDateIndex(int forPosition);
        public int startingItemIndexForDate(Date forDate);
        public boolean isSortedByDate();
        public int getFooterPaddingHeight(int viewWidth, int viewHeight);
    }

    public interface InteractiveTransactionListViewDelegate {
        public void onInteractiveTransactionListViewSelectionChanged(InteractiveTransactionListView listView, Date selectedDate);
    }

    protected InteractiveTransactionListViewDataSource dataSource = null;
    protected InteractiveTransactionListViewDelegate delegate = null;

    public InteractiveTransactionListView(Context context, InteractiveTransactionListViewDelegate listener) {
        super(context);

        // Added in the constructor, before any adapter can be set, which older ListView versions
        // require for footer views.
        footerPaddingView = new View(context);
        addFooterView(footerPaddingView);

        delegate = listener;
        setOnScrollListener(this);
    }

    /**
     * Null-safe equality: two nulls match, and one null never matches.
     */
    public boolean isDateSelectionEqual(Date date) {
        if ((selectedDate == null) && (date == null)) {
            return true;
        } else if ((selectedDate == null) || (date == null)) {
            return false;
        }
        return selectedDate.equals(date);
    }

    /**
     * Also clears tracking so a gesture cut off by the pause does not keep reporting dates later.
     */
    public void onPause() {
        firstVisiblePositionOnPause = getFirstVisiblePosition();
        isTouchDown = false;
        isScrolling = false;
        isTrackingSelection = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While tracking, each scroll step reports the top visible row's section only when it
        // differs from the current one, so the delegate hears once per section change.
        if (isTrackingSelection && dataSource != null && dataSource.isSortedByDate()) {
            Date newDate = dataSource.sectionDateIndex(firstVisibleItem);
            if ((newDate != null) && (!isDateSelectionEqual(newDate))) {
                selectedDate = newDate;
                delegate.onInteractiveTransactionListViewSelectionChanged(this, newDate);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                isScrolling = true;
                break;
            // With the finger still down the list may move again, so tracking only stops once the
            // finger has lifted.
            case OnScrollListener.SCROLL_STATE_IDLE:
                if (!isTouchDown) {
                    isTrackingSelection = false;
                }
                isScrolling = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Padding depends on the view height, so it is recomputed whenever the size changes.
        if (w != oldw || h != oldh) {
            updateFooterPadding();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base handling runs first so normal scrolling is unaffected; only single-finger
        // events change the tracking flags.
        boolean result = super.onTouchEvent(ev);
        if (dataSource == null || !dataSource.isSortedByDate() || ev.getPointerCount() != 1) {    // only track one finger
            return result;
        }
        int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
        if (actionCode == MotionEvent.ACTION_DOWN) {
            isTouchDown = true;
            isTrackingSelection = true;
        } else if (actionCode == MotionEvent.ACTION_UP) {
            isTouchDown = false;
            // A lift during a fling keeps tracking on until onScrollStateChanged sees the list go
            // idle.
            if (!isScrolling) {
                isTrackingSelection = false;
            }
        } else if (actionCode == MotionEvent.ACTION_CANCEL || actionCode == MotionEvent.ACTION_OUTSIDE) {
            isTouchDown = false;
            isTrackingSelection = false;
        }
        return result;
    }

    /**
     * Brings the selected date's section to the top, after checking the data source's index
     * against the adapter count.
     */
    public void scrollToSelection() {
        if (dataSource == null || !dataSource.isSortedByDate()) {
            return;
        }
        if (selectedDate == null) {
            return;
        }
        if (getAdapter() == null) {
            return;
        }
        int firstItemIndex = dataSource.startingItemIndexForDate(selectedDate);
        if (firstItemIndex >= 0 && firstItemIndex < getAdapter().getCount()) {
            setSelectionFromTop(firstItemIndex, 0);
        }
    }

    /**
     * Without date sorting, this only restores the paused top row. Otherwise, a forced call, a
     * null on either side or a different date copies the date and scrolls to it; a null date just
     * clears the selection. When the same date is set again after a pause, the section at the
     * saved row decides. No section clears the selection, a different section is adopted and
     * reported, and the same section restores the saved row.
     */
    public void setSelectedDate(Date date, boolean forceUpdate) {
        if (dataSource == null || !dataSource.isSortedByDate()) {
            if (getAdapter() != null && firstVisiblePositionOnPause >= 0 && firstVisiblePositionOnPause < getAdapter().getCount()) {
                setSelectionFromTop(firstVisiblePositionOnPause, 0);
            }
            firstVisiblePositionOnPause = -1;
            return;
        }
        if (forceUpdate || date == null || selectedDate == null || !isDateSelectionEqual(date)) {  // date has changed
            if (date == null) {
                selectedDate = null;
            } else {
                selectedDate = (Date) date.clone();
                scrollToSelection();
            }
        } else {    // date has not changed. Only update date if scrolled
            if (firstVisiblePositionOnPause >= 0) {
                Date newDate = dataSource.sectionDateIndex(firstVisiblePositionOnPause);
                if (newDate == null) {
                    // Recursing with null and force set takes the clearing branch.
                    setSelectedDate(newDate, true);
                } else if (!isDateSelectionEqual(newDate)) {
                    selectedDate = newDate;
                    if (delegate != null) {
                        delegate.onInteractiveTransactionListViewSelectionChanged(this, newDate);
                    }
                } else {    // date has not changed. Scrolling may have occurred. Scroll to top item in this date range.
                    setSelectionFromTop(firstVisiblePositionOnPause, 0);
                }
            }
        }
        firstVisiblePositionOnPause = -1;
    }

    /**
     * A height of zero or less, or no date sorting, hides the footer and drops its height so no
     * blank space remains.
     */
    public void updateFooterPadding() {
        if (getAdapter() == null) {
            return;
        }

        if (dataSource == null || !dataSource.isSortedByDate()) {
            footerPaddingView.setVisibility(View.GONE);
            footerPaddingView.setMinimumHeight(0);
            return;
        }

        int footerPaddingHeight = dataSource.getFooterPaddingHeight(getWidth(), getHeight());
        if (footerPaddingHeight <= 0) {
            footerPaddingView.setVisibility(View.GONE);
            footerPaddingView.setMinimumHeight(0);
        } else {
            footerPaddingView.setVisibility(View.VISIBLE);
            footerPaddingView.setMinimumHeight(footerPaddingHeight);
        }
    }

    /**
     * The list's date features stay off until a source is set.
     */
    public void setDataSource(InteractiveTransactionListViewDataSource source) {
        dataSource = source;
    }

    public void setTimeIntervalType(TimeIntervalType newTimeIntervalType) {
        timeIntervalType = newTimeIntervalType;
    }
}
