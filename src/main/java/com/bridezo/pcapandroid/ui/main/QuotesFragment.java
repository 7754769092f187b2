/*
 * Fragment that shows either the gainers or the losers list, chosen by the EXTRA_IS_GAINERS
 * argument, inside a QuotesView. onCreateView builds the view with its background animation
 * stopped. onActivityCreated then reads the argument, sets the title and background, and attaches
 * a new adapter. Updates that arrive before the adapter exists are dropped. The pager's pause and
 * resume callbacks stop and start the background animation and record visibility.
 */
package com.bridezo.pcapandroid.ui.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.model.Quote;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class QuotesFragment extends Fragment implements OnUpdatePublicQuotesListener, MainActivityPagerAdapter.FragmentLifecycle {
    protected QuotesListAdapter listAdapter;
    protected QuotesView contentView = null;

    public static final String EXTRA_IS_GAINERS = "extra.is_gainers";
    protected boolean isGainers = false;
    protected boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView = new QuotesView(getActivity());
        contentView.getScrollingBackground().stopAnimation();
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isGainers = getArguments().getBoolean(EXTRA_IS_GAINERS);
        // The background gets +1 for gainers or -1 for losers, and the current visibility flag is
        // passed along with it.
        contentView.getScrollingBackground().setPortfolioPercent(isGainers ? 1.0 : -1.0, isVisible);
        contentView.setTitle(isGainers ? R.string.gainers : R.string.losers);
        listAdapter = new QuotesListAdapter(getActivity());
        contentView.getListView().setAdapter(listAdapter);
    }

    @Override
    public void onUpdatePublicQuotes(long date, double portfolioPercent, HashMap<String, Quote> quotes, List<Quote> gainers, List<Quote> losers) {
        if (listAdapter == null) {
            return;
        }

        if (isGainers) {
            // Gainers are sorted in the reverse of SORT_DAY_CHANGE and losers in its natural
            // order. Both sorts reorder the caller's list in place, and the adapter then keeps
            // that same list.
            Collections.sort(gainers, Collections.reverseOrder(Quote.SORT_DAY_CHANGE));
            listAdapter.updatePublicQuotes(gainers);
        }
        else {
            Collections.sort(losers, Quote.SORT_DAY_CHANGE);
            listAdapter.updatePublicQuotes(losers);
        }
    }

    @Override
    public void onPauseFragment() {
        // These callbacks use contentView, so they expect onCreateView to have run already.
        isVisible = false;
        contentView.getScrollingBackground().stopAnimation();
    }

    @Override
    public void onResumeFragment() {
        isVisible = true;
        contentView.getScrollingBackground().startAnimation();
    }
}
