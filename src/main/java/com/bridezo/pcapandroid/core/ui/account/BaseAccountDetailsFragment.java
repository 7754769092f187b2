/*
 * Base account-details screen. It reads the chosen user account id and a portfolio-child flag from
 * the fragment arguments and resolves the account through AccountManager each time it is needed.
 * If that account cannot be found on resume, the screen backs out. It is also the data source and
 * delegate for the account selector: it supplies accounts grouped by product type with a date
 * range, and sends a selection either to another account's details or to the Empower navigation
 * delegate. A one-shot argument can trigger an account issue report, whose result is tracked and
 * then shown in a dialog. Subclasses fill in loadAccountData and may override getDateRangeType.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.core.AppContext;
import app.helpers.DateRange;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.resources7.IdRes2;
import app.resources.ResourceIds;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.AccountSelectorDialogFragment;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public abstract class BaseAccountDetailsFragment extends BaseFragment implements BannerFragmentNavigationCode, AccountSelectorDialogFragment.AccountSelectorDialogFragmentDataSource, AccountSelectorDialogFragment.AccountSelectorDialogFragmentDelegate {

    /**
     * -1 means no account. It stays -1 until onActivityCreated reads the "ua" argument, and a
     * missing argument keeps it at -1.
     */
    protected long userAccountId = -1;
    public static final String EXTRA_IS_PORTFOLIO_CHILD = "com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.IS_PORTFOLIO_CHILD";
    protected boolean isPortfolioChild = false;
    /**
     * Guards postGoBackRunnable: while this is true, no further back navigation is posted.
     */
    protected boolean goBackRunnablePending;
    public static final String EXTRA_IS_NEW = "com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.IS_NEW";
    public static final String EXTRA_SUBMIT_SUPPORT_TICKET = "com.bridezo.pcapandroid.core.ui.account.BaseAccountDetailsFragment.intent.extra.SUBMIT_SUPPORT_TICKET";
    /**
     * Set only when onCreateOptionsMenu runs with a resolvable account; onActivityCreated checks
     * it to decide whether the menu must be rebuilt.
     */
    protected boolean isOptionsMenuCreated;

    @Override
    public void didMarkUserMessageViewed() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(TextFormatter.getString(ResourceIds.account_details));
        userAccountId = getArguments().getLong("ua", -1);
        isPortfolioChild = getArguments().getBoolean(EXTRA_IS_PORTFOLIO_CHILD);

        // A menu built before this point saw userAccountId as -1 and returned early, so
        // invalidating forces a rebuild now that the id is set.
        if (!isOptionsMenuCreated)
            getActivity().invalidateOptionsMenu();

        if (getArguments().getBoolean(EXTRA_SUBMIT_SUPPORT_TICKET)) {
            Account currentAccount = getAccount();

            // If the account id does not resolve, no report is sent, but the flag below is still
            // cleared.
            if (currentAccount != null)
                reportAccountIssue(currentAccount.accountId, "Net Worth");
            // Removing the flag makes the report one-shot: a later onActivityCreated with the same
            // retained arguments will not submit it again.
            getArguments().remove(EXTRA_SUBMIT_SUPPORT_TICKET);
        }
    }

    /**
     * Adds the selector item only when there is at least one account and more than one back-stack
     * entry; with a single entry the menu is left unchanged.
     */
    public void addAccountSelector(Menu menu) {
        if (AccountManager.getInstance(getActivity().getApplicationContext()).numberOfAccounts() == 0)
            return;

        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1)
            AccountSelectorDialogFragment.addAccountSelectorMenuItem(getActivity(), menu, this, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Account account = getAccount();

        // A null account ends the screen. The back press is posted rather than run here, so it
        // happens after onResume has returned.
        if (account == null) {
            postGoBackRunnable();
        } else {
            loadAccountData();
        }
    }

    protected Runnable goBackRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks getActivity because the fragment may have been detached by the time the
            // posted message runs.
            if (getActivity() != null)
                getActivity().onBackPressed();
        }
    };

    /**
     * synchronized only serializes callers; the runnable itself runs on the looper of the thread
     * that called this method.
     */
    public synchronized void postGoBackRunnable() {
        if (!goBackRunnablePending) new Handler().post(goBackRunnable);
    }

    /**
     * No-op hook, called from onResume only when getAccount returns non-null.
     */
    public void loadAccountData() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (userAccountId == -1)
            return;

        Account account = getAccount();

        if (account == null)
            return;

        isOptionsMenuCreated = true;
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenAccountDetails;
    }

    @Override
    public void onStart() {
        super.onStart();

        AnalyticsTracker2.trackAccountDetails(userAccountId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter-accounts item is consumed with no further action; all other items go to the
        // base class.
        if (item.getItemId() == IdRes2.menu_filter_accounts)
            return true;
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Looks the account up on every call. It can return null, which onResume and
     * onCreateOptionsMenu treat as having no account.
     */
    public Account getAccount() {
        return AccountManager.getInstance(getActivity().getApplicationContext()).getAccountWithUserAccountId(userAccountId);
    }

    @Override
    public DateRange getAccountSelectorDialogFragmentDateRange(AccountSelectorDialogFragment accountSelectorDialogFragment) {
        // Uses getDateRangeType, so a subclass override changes this range, whereas
        // getAccountSelectorDialogFragmentData picks its range from isPortfolioChild.
        return DateRangeSelectionManager.getInstance().getSelectedDateRange(getDateRangeType());
    }

    public DateRangeType getDateRangeType() {
        return DateRangeType.DEFAULT;
    }

    @Override
    public Map<ProductType, List<Account>> getAccountSelectorDialogFragmentData(AccountSelectorDialogFragment accountSelectorDialogFragment) {
        // A portfolio child sees only Investment accounts under the INVESTMENT range; otherwise
        // all valid product types are shown under DEFAULT.
        DateRange dateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(isPortfolioChild ? DateRangeType.INVESTMENT : DateRangeType.DEFAULT);
        return AccountManager.getInstance(getActivity().getApplicationContext()).getAccountsByType(isPortfolioChild ? EnumSet.of(ProductType.Investment) : ProductType.setExcludingInvalidAccounts(), false, true, true, dateRange);
    }

    @Override
    public long getAccountSelectorDialogFragmentSelection(AccountSelectorDialogFragment accountSelectorDialogFragment) {
        return userAccountId;
    }

    @Override
    public void onAccountSelectorDialogFragmentSelect(AccountSelectorDialogFragment accountSelectorDialogFragment, long userAccountId) {
        if (empowerNavigationDelegate != null) {
            Account account = AccountManager.getInstance(getActivity().getApplicationContext()).getAccountWithUserAccountId(userAccountId);

            // This branch applies only when a delegate is set: an Empower account that is not an
            // on-us bank goes to the delegate and the host activity is finished. Every other case
            // falls through to the router.
            if (account.isEmpower && !account.isOnUsBank) {
                empowerNavigationDelegate.selectEmpowerAccount(account);
                getActivity().finish();
                return;
            }
        }

        // Opens details for the chosen id and keeps this screen's portfolio-child flag; the host
        // activity must be a BaseToolbarActivity for the cast.
        BaseAppRouterManager.getInstance().onAccountDetailsSelected((BaseToolbarActivity) getActivity(), userAccountId, false, isPortfolioChild, false);
    }

    public long getUserAccountId() {
        return userAccountId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the contact-advisor request code, compared by enum ordinal,
        // navigates to the advisor; all other results are ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == ActivityRequestCode.CONTACT_ADVISOR.ordinal())
                BaseAppRouterManager.getInstance().goToAdvisor((BaseToolbarActivity) getActivity());
    }

    /**
     * Submits with the application context; the component argument reaches only the analytics
     * call, not the submission.
     */
    public void reportAccountIssue(final String accountId, final String component) {
        AccountManager am = AccountManager.getInstance(AppContext.getAppContext());
        am.submitSupportTicket("Net Worth", accountId, new AccountManager.SubmitSupportTicketListener() {
            @Override
            public void onSubmitSupportTickeComplete(boolean success, String msg) {
                // The callback may arrive after the fragment is detached, and in that case nothing
                // is tracked or shown.
                if (getActivity() == null)
                    return;

                AnalyticsTracker.getInstance().trackSupportTicketSent(getActivity(), component, accountId, success);

                // Tracking still happens while paused, but the dialog appears only when isActive
                // is true, which onPause clears.
                if (!isActive)
                    return;

                DialogHelper.showOkDialog(getActivity(), msg, null);
            }
        });
    }
}
