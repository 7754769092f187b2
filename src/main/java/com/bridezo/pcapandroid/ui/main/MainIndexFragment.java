/*
 * Hosts a MainIndexView and feeds it the quote updates, sign-in state and pause or resume calls
 * that come from the pager adapter. It stops the view's scrolling background animation when the
 * page leaves and starts it again when the page returns.
 */
package com.bridezo.pcapandroid.ui.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.model.Quote;

import java.util.HashMap;
import java.util.List;

public class MainIndexFragment extends Fragment implements OnUpdatePublicQuotesListener, MainActivityPagerAdapter.FragmentLifecycle {
    protected MainIndexView contentView = null;
    protected boolean isVisible = true;
    /**
     * Stays null until setIsSignedIn is first called; a value set before the view exists is
     * applied in onCreateView.
     */
    private Boolean signedIn = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = new MainIndexView(getActivity());
        // The animation starts out stopped, and onResumeFragment starts it.
        contentView.getScrollingBackground().stopAnimation();
        if (signedIn != null) {
            contentView.setIsSignedIn(signedIn);
        }
        return contentView;
    }

    @Override
    public void onUpdatePublicQuotes(long updateTime, double portfolioPercent, HashMap<String, Quote> quotesByTicker, List<Quote> gainers, List<Quote> losers) {
        // Updates that arrive before the view is created are dropped.
        if (contentView != null) {
            contentView.updatePublicQuotes(updateTime, portfolioPercent, quotesByTicker);
            contentView.getScrollingBackground().setPortfolioPercent(portfolioPercent, isVisible);
        }
    }

    public void setIsSignedIn(boolean isSignedIn) {
        signedIn = isSignedIn;
        if (contentView != null) {
            contentView.setIsSignedIn(isSignedIn);
        }
    }

    @Override
    public void onPauseFragment() {
        // contentView must exist by now, because this call and onResumeFragment use it without a
        // null check; isVisible is later passed to setPortfolioPercent.
        isVisible = false;
        contentView.getScrollingBackground().stopAnimation();
    }

    @Override
    public void onResumeFragment() {
        isVisible = true;
        contentView.getScrollingBackground().startAnimation();
    }
}
