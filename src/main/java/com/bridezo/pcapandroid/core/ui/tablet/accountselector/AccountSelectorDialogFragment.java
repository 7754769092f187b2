/*
 * Builds a single-choice account picker dialog. The static helper adds an always-visible filter
 * menu item. Clicking it logs an analytics event, creates a new fragment, gives it the data source
 * and delegate, and shows it. When the dialog is created, the data source supplies three things:
 * accounts grouped by product type, a date range, and the preselected id. These fill an
 * AccountSelectorListAdapter, which serves as both the list's adapter and its click listener. A
 * row click comes back through the adapter delegate, which passes the chosen id to this fragment's
 * delegate and closes the dialog.
 */
package com.bridezo.pcapandroid.core.ui.tablet.accountselector;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.account.AccountManagerListView;
import com.bridezo.pcapandroid.core.ui.widget.AnimatedDotIndicatorView;

import java.util.List;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.helpers.DateRange;
import app.helpers.Dimens;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.resources2.DrawableIds;
import app.resources3.IdResources;
import app.resources7.StringResources;

/**
 * Displays the user's accounts and allows single selection of one.
 */
public class AccountSelectorDialogFragment extends DialogFragment implements AccountSelectorListAdapter.AccountSelectorListAdapterDelegate {
    /**
     * Gets the chosen id when a row is clicked; if it is null, a click only dismisses the dialog.
     */
    protected AccountSelectorDialogFragmentDelegate delegate;
    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created; if it is null,
     * the list is never populated.
     */
    protected AccountSelectorDialogFragmentDataSource dataSource;
    protected LinearLayout contentView;
    protected AccountManagerListView listView;
    protected AccountSelectorListAdapter listAdapter;

    /**
     * Convenience method that adds an account selector menu item to the given menu.
     * Clicking the item shows the account selector dialog.
     */
    public static void addAccountSelectorMenuItem(final FragmentActivity context,
                                                  Menu menu,
                                                  final AccountSelectorDialogFragmentDataSource dataSource,
                                                  final AccountSelectorDialogFragmentDelegate selectionCallback) {
        // The select_account string is the item's title, and CATEGORY_CONTAINER sets the item's
        // order among the menu's items.
        MenuItem item = menu.add(Menu.NONE,
                IdResources.menu_filter_accounts,
                Menu.CATEGORY_CONTAINER,
                TextFormatter.resolveStringRes(StringResources.select_account));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // BaseToolbarActivity applies the icon through its own method; any other activity gets the
        // drawable set directly on the item.
        if (context instanceof BaseToolbarActivity) {
            ((BaseToolbarActivity) context).setMenuItemIcon(item, ResourceIds.identity(DrawableIds.ic_action_filter));
        } else {
            item.setIcon(ResourceIds.identity(DrawableIds.ic_action_filter));
        }

        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The tracker receives the application context rather than the activity.
                AnalyticsTracker.getInstance().trackAccountSelectorClick(context.getApplicationContext());
                // Each click builds a fresh fragment, so the captured data source and callback are
                // handed over again every time.
                AccountSelectorDialogFragment f = new AccountSelectorDialogFragment();
                f.setDataSource(dataSource);
                f.setDelegate(selectionCallback);
                f.show(context.getSupportFragmentManager(), null);
                // Returning true marks the click as handled, so it is not passed on to other
                // handlers.
                return true;
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws IllegalStateException if the fragment is not attached, rather
        // than returning null.
        final FragmentActivity context = requireActivity();
        int padding = Dimens.Companion.getSpacing(context);

        // Single view container for the list view.
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);

        // Setup sizing information.
        int thumbnailSize = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
        // Both values use the indicator's default size; the adapter takes them as thumbnail width
        // and height, so the status icon is square.
        int iconSize = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();

        // Setup the accounts list.
        listView = new AccountManagerListView(context);
        // A null divider removes the separator lines between rows.
        listView.setDivider(null);

        // Setup the list adapter
        listAdapter = new AccountSelectorListAdapter(context, thumbnailSize, iconSize);
        // With this fragment as its delegate, the adapter's row click leads to
        // onAccountSelectorListAdapterSelect and the dialog closes.
        listAdapter.setDelegate(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listAdapter);
        // Without a data source, the adapter keeps its default selection of -1 and has no rows
        // populated.
        if (dataSource != null) {
            Map<ProductType, List<Account>> data = dataSource.getAccountSelectorDialogFragmentData(this);
            DateRange dateRange = dataSource.getAccountSelectorDialogFragmentDateRange(this);
            listAdapter.populate(data, dateRange);
            // Applied after populate; the adapter only refreshes if this id differs from its
            // current selection.
            listAdapter.setSelectedUserAccountId(dataSource.getAccountSelectorDialogFragmentSelection(this));
        }

        // Add the list view to the content container.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A top margin of twice the spacing separates the list from the dialog title.
        listParams.setMargins(0, padding * 2, 0, 0);
        contentView.addView(listView, listParams);

        // Create the dialog.
        AlertDialog.Builder b = new AlertDialog.Builder(context);        
        b.setTitle(TextFormatter.resolveStringRes(StringResources.select_account));
        b.setView(contentView);

        // Return the dialog.
        return b.create();
    }

    @Override
    public void onAccountSelectorListAdapterSelect(AccountSelectorListAdapter listAdapter) {
        // The dialog still dismisses when no delegate is set; the choice is simply not reported.
        if (delegate != null) {
            delegate.onAccountSelectorDialogFragmentSelect(this, listAdapter.getSelectedUserAccountId());
        }
        // Dismissing after the callback means the delegate runs while the dialog is still showing.
        dismiss();
    }

    /* -------------------------------------------------------------------------------------- */
    // Public
    /* -------------------------------------------------------------------------------------- */
    public void setDataSource(AccountSelectorDialogFragmentDataSource ds) {
        dataSource = ds;
    }

    public void setDelegate(AccountSelectorDialogFragmentDelegate cb) {
        delegate = cb;
    }

    /**
     * Supplies the accounts, the date range and the initial selection of the account selector dialog fragment.
     */
    public interface AccountSelectorDialogFragmentDataSource {
        /**
         * Accounts are keyed by product type and passed unchanged to the adapter's populate
         * together with the date range.
         */
        public Map<ProductType,List<Account>> getAccountSelectorDialogFragmentData(AccountSelectorDialogFragment asdf);
        public DateRange getAccountSelectorDialogFragmentDateRange(AccountSelectorDialogFragment asdf);
        /**
         * Compared against each Account.userAccountId; an id that matches no account leaves every
         * row unchecked.
         */
        public long getAccountSelectorDialogFragmentSelection(AccountSelectorDialogFragment asdf);
    }

    /**
     * Notified when the user selects an account in the account selector dialog fragment.
     */
    public interface AccountSelectorDialogFragmentDelegate {
        /**
         * Called once per account row click, with that row's userAccountId.
         */
        public void onAccountSelectorDialogFragmentSelect(AccountSelectorDialogFragment asdf, long userAccountId);
    }

}
