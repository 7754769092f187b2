/*
 * Shows an empty-state screen whose image and message depend on a navigation code passed in the
 * fragment arguments; a click on that view starts the add-account flow. The code is read in
 * onCreateView, so it is resolved again whenever the view is rebuilt, including the detach and
 * reattach done on a configuration change. The BaseFragment hooks for tracking, message viewing
 * and scrolling do nothing here.
 */
package com.bridezo.pcapandroid.core.ui.zerostate;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCZeroStateView;

import app.resources2.DrawableIds;
import app.resources.ResourceIds;

import app.helpers.DeepLinkRouter;

public class ZeroDataFragment extends BaseFragment implements View.OnClickListener, BannerFragmentNavigationCode
{
    /**
     * Stays AppNavigationScreenNone, and is reported that way by navigationCodeForScreen, until a
     * valid ordinal arrives in the arguments.
     */
    protected NavigationCode navigationCode = NavigationCode.AppNavigationScreenNone;

    /**********************************************************************************************
     * Configuration change methods
     **********************************************************************************************/

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Detaching and then attaching in two committed transactions destroys and recreates this
        // fragment's view, so onCreateView runs again with resources for the new configuration.
        getParentFragmentManager().beginTransaction().detach(this).commit();
        getParentFragmentManager().beginTransaction().attach(this).commit();
    }

    /**********************************************************************************************
     * BaseFragment methods
     **********************************************************************************************/

    @Override
    public NavigationCode navigationCodeForScreen() {
        return navigationCode;
    }

    @Override
    public void sendEventTracking() {

    }

    @Override
    public void didMarkUserMessageViewed() {

    }

    @Override
    public int getScrollingViewId() {
        return 0;
    }

    /**********************************************************************************************
     * androidx.fragment.app.Fragment methods
     **********************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Opts this fragment in to options menu callbacks.
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            final int navigationCodeOrdinal = args.getInt("NAVIGATION_CODE_ORDINAL", 0);
            // Ordinal 0 and any value past the end of the array are ignored, leaving the previous
            // code in place; a missing key also reads as 0.
            if (navigationCodeOrdinal > 0 && navigationCodeOrdinal < DeepLinkRouter.navigationCodes.length) {
                navigationCode = DeepLinkRouter.navigationCodes[navigationCodeOrdinal];
            }
        }

        // Only the accounts, cash flow and portfolio codes have their own artwork and message;
        // every other code gets the view built with ids 0 and 0.
        switch (this.navigationCode) {
            case AppNavigationScreenAccounts: {
                return getZeroStateView(DrawableIds.img_zero_accounts, ResourceIds.no_accounts_message);
            }
            case AppNavigationScreenCashFlow: {
                return getZeroStateView(DrawableIds.img_zero_cashflow, ResourceIds.no_cash_accounts_message);
            }
            case AppNavigationScreenPortfolio: {
                return getZeroStateView(DrawableIds.img_zero_portfolio, ResourceIds.no_investment_accounts_message);
            }
        }

        return getZeroStateView();
    }

    public void linkAccount()
    {
        // Broadcast a pending navigation to add an account
        AppNavigationManager.getInstance().broadcastPendingNavigation(this.getActivity(), DeepLinkRouter.accountsAddPath());
    }
    
    private View getZeroStateView()
    {
        // The zero ids are passed as they are to PCZeroStateView.
        return getZeroStateView(0, 0);
    }

    public View getZeroStateView( int imageResId, int stringResId)
    {
        // Passing this fragment as the click listener is what routes taps to onClick and then on
        // to linkAccount.
        final View view = PCZeroStateView.getZeroStateView(requireActivity(), imageResId, stringResId, this);

        return view;
    }

    /**********************************************************************************************
     * android.view.View.OnClickListener methods
     **********************************************************************************************/
    
    @Override
    public void onClick(View v)
    {
        linkAccount();
    }

}
