/*
 * Backs the main pager with three fixed fragments (the index page, a gainers list and a losers
 * list) and hides the last two until sign-in. Quote updates arrive through onUpdatePublicQuotes
 * and are passed on unchanged to all three fragments. setIsSignedIn changes the page count and
 * also tells the index page.
 */
package com.bridezo.pcapandroid.ui.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.legacy.app.FragmentPagerAdapter;

import com.bridezo.pcapandroid.model.Quote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivityPagerAdapter extends FragmentPagerAdapter implements OnUpdatePublicQuotesListener {
    protected boolean isSignedIn = false;
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected MainIndexFragment mainIndexFragment;
    protected QuotesFragment gainersFragment;
    protected QuotesFragment losersFragment;

    public interface FragmentLifecycle {
        void onPauseFragment();
        void onResumeFragment();
    }

    public MainActivityPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        mainIndexFragment = new MainIndexFragment();
        fragments.add(mainIndexFragment);

        gainersFragment = new QuotesFragment();
        Bundle bundle = new Bundle();
        // This flag tells each QuotesFragment whether it lists gainers (true) or losers (false).
        bundle.putBoolean("extra.is_gainers", true);
        gainersFragment.setArguments(bundle);
        fragments.add(gainersFragment);

        losersFragment = new QuotesFragment();
        bundle = new Bundle();
        bundle.putBoolean("extra.is_gainers", false);
        losersFragment.setArguments(bundle);
        fragments.add(losersFragment);
    }

    @Override
    public Fragment getItem(int index) {
        // The index comes from the pager and stays below getCount: 0 to 2 when signed in, and only
        // 0 otherwise.
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return ( isSignedIn ) ? fragments.size() : 1;
    }

    @Override
    public void onUpdatePublicQuotes(long updateTime, double portfolioPercent, HashMap<String, Quote> quotesByTicker, List<Quote> gainers, List<Quote> losers) {
        if (mainIndexFragment != null) {
            mainIndexFragment.onUpdatePublicQuotes(updateTime, portfolioPercent, quotesByTicker, gainers, losers);
        }
        if (gainersFragment != null) {
            gainersFragment.onUpdatePublicQuotes(updateTime, portfolioPercent, quotesByTicker, gainers, losers);
        }
        if (losersFragment != null) {
            losersFragment.onUpdatePublicQuotes(updateTime, portfolioPercent, quotesByTicker, gainers, losers);
        }
    }

    public void setIsSignedIn(boolean isSignedIn_) {
        isSignedIn = isSignedIn_;
        // The index fragment gets the new state before notifyDataSetChanged, so when the pager
        // sees the new count of 3 or 1 pages, the fragment already matches it.
        mainIndexFragment.setIsSignedIn(isSignedIn);
        notifyDataSetChanged();
    }

    public boolean getIsSignedIn() {
        return isSignedIn;
    }
}
