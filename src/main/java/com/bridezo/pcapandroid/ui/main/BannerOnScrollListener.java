/*
 * Slides a footer down out of sight as a list scrolls toward later items and back up as it scrolls
 * back, then snaps it fully shown or fully hidden when scrolling stops. onScroll turns
 * getScrollY's position estimate into a change, adds it to mFooterDiffTotal, and
 * onScrollStateChanged uses that total to choose the snap target.
 */
package com.bridezo.pcapandroid.ui.main;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.AbsListView;

import java.util.Dictionary;
import java.util.Hashtable;

public class BannerOnScrollListener implements AbsListView.OnScrollListener {
    private static final String TRANSLATION_Y = "translationY";
    private final View mFooter;
    private int mPrevScrollY = 0;
    /**
     * Negated footer translation, always clamped between minus the footer height and zero.
     */
    private int mFooterDiffTotal = 0;
    private final int mMinFooterTranslation;
    private Dictionary<Integer, Integer> mListViewItemHeights = new Hashtable<>();

    public BannerOnScrollListener(View footer) {
        mFooter = footer;
        // The hide distance is the footer height read once here; the clamps and the halfway snap
        // threshold all use it.
        mMinFooterTranslation = footer.getHeight();
    }

    private int getScrollY(AbsListView view) {
        View childView = view.getChildAt(0);
        if (childView == null) {
            return 0;
        }
        // Pixels scrolled past the top of the first visible child; each position's height is
        // cached when it is first visible.
        int scrollY = -childView.getTop();
        if(scrollY < 0) {
            scrollY = 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        mListViewItemHeights.put(firstVisiblePosition, childView.getHeight());
        // Adds the cached heights of every earlier position; positions never seen as the first
        // visible child add nothing.
        for (int i=0; i < firstVisiblePosition; i++) {
            if (mListViewItemHeights.get(i) != null) {
                scrollY += mListViewItemHeights.get(i);
            }
        }

        return scrollY;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int scrollY = getScrollY(view);
        int diff = mPrevScrollY - scrollY;
        if (diff != 0) {
            if (diff < 0) {
                // Example with a 100 px footer: total 0 and a 30 px scroll toward later items
                // gives diff -30, total -30 and translation 30.
                mFooterDiffTotal = Math.max(mFooterDiffTotal + diff, -mMinFooterTranslation);
            } else {
                mFooterDiffTotal = Math.min(Math.max(mFooterDiffTotal + diff, -mMinFooterTranslation), 0);
            }
            mFooter.setTranslationY(-mFooterDiffTotal);
        }
        mPrevScrollY = scrollY;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_IDLE) {
            int halfMin = mMinFooterTranslation / 2;

            // With a 100 px footer halfMin is 50: an offset of 30 animates back to 0, one of 70
            // finishes hiding at 100, and offsets of exactly 0 or 100 are left alone.
            if (-mFooterDiffTotal > 0 && -mFooterDiffTotal < halfMin) {
                ObjectAnimator ya = ObjectAnimator.ofFloat(mFooter,
                        TRANSLATION_Y, mFooter.getTranslationY(), 0.0f);
                ya.setDuration(100);
                ya.start();
                mFooterDiffTotal = 0;
            } else if (-mFooterDiffTotal < mMinFooterTranslation && -mFooterDiffTotal >= halfMin) {
                ObjectAnimator ya = ObjectAnimator.ofFloat(mFooter,
                        TRANSLATION_Y, mFooter.getTranslationY(), mMinFooterTranslation);
                ya.setDuration(100);
                ya.start();
                mFooterDiffTotal = -mMinFooterTranslation;
            }
        }

    }
}
