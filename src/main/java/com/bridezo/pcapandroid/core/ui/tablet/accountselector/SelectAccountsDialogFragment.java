package com.bridezo.pcapandroid.core.ui.tablet.accountselector;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.account.AccountManagerListView;
import com.bridezo.pcapandroid.core.ui.widget.CheckboxListItem;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.helpers.DateRange;
import app.helpers.DialogHelper;
import app.helpers.Dimens;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.resources2.DrawableIds;
import app.resources3.IdResources;
import app.resources7.StringResources;

/**
 * This dialog supports multiple selection with a select-all row. Done completes only when at least
 * one account is checked. Cancel closes it without calling the listener.
 */
public class SelectAccountsDialogFragment extends DialogFragment implements SelectAccountsListAdapter.SelectAccountsListAdapterListener {
    protected SelectAccountsDialogFragmentListener listener;
    protected LinearLayout contentView;
    protected CheckboxListItem selectAllListItem;
    protected AccountManagerListView listView;
    protected SelectAccountsListAdapter listAdapter;

    /**
     * Convenience method that adds an account selector menu item to the given menu.
     * Clicking the item shows the select accounts dialog.
     * @param context The activity hosting the menu.
     * @param menu The menu to add an item to the action bar.
     * @param listener The select account dialog fragment listener object.
     */
    public static void addAccountSelectorMenuItem(final FragmentActivity context,
                                                  Menu menu,
                                                  final SelectAccountsDialogFragmentListener listener) {
        // The empty title leaves the item to be shown only by its filter icon.
        MenuItem item = menu.add(Menu.NONE,
                IdResources.menu_filter_accounts,
                Menu.CATEGORY_CONTAINER,
                "");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (context instanceof BaseToolbarActivity) {
            ((BaseToolbarActivity) context).setMenuItemIcon(item, ResourceIds.identity(DrawableIds.ic_action_filter));
        } else {
            item.setIcon(ResourceIds.identity(DrawableIds.ic_action_filter));
        }

        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AnalyticsTracker.getInstance().trackAccountSelectorClick(context.getApplicationContext());
                SelectAccountsDialogFragment f = new SelectAccountsDialogFragment();
                f.setSelectAccountsDialogFragmentListener(listener);
                f.show(context.getSupportFragmentManager(), null);
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates this dialog (rotation, process restore) without its listener, which
        // holds its data, so it closes instead of showing; the menu item opens it again.
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity context = getActivity();
        int padding = Dimens.Companion.getSpacing(context);

        // Single view container for the select all item and 
        // list view.
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(ThemeColors.getSubtleTint());

        // Create the header content.
        LinearLayout.LayoutParams selectAllListItemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        selectAllListItemParams.setMargins(padding, padding, padding, padding);
        selectAllListItem = new CheckboxListItem(context);
        selectAllListItem.setData(TextFormatter.getString(StringResources.all_accounts), null);
        contentView.addView(selectAllListItem, selectAllListItemParams);

        // Honor hitting the select all item.
        selectAllListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = selectAllListItem.isChecked();
                selectAllListItem.setChecked(!isChecked);
                listAdapter.setAllCheckedVales(!isChecked);
            }
        });

        // Setup the accounts list.
        listView = new AccountManagerListView(context);
        listView.setDivider(null);

        // Setup the list adapter
        listAdapter = new SelectAccountsListAdapter(getActivity());
        listAdapter.setSelectAccountsListAdapterListener(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(listAdapter);
        // setSelectAccountsDialogFragmentListener must be called before show, because the data,
        // date range and preselection all come from the listener here.
        Map<ProductType, List<Account>> data = listener.getSelectAccountsDialogFragmentData(this);
        DateRange dateRange = listener.getSelectorAccountsDialogFragmentDateRange(this);
        // populate resets every account to unchecked, so it must run before the preselection is
        // applied.
        listAdapter.populate(data, dateRange);
        // A null preselection checks every account. An empty set checks none.
        HashSet<Long> checkedAccounts = listener.preselectSelectAccountsDialogFragment(this);
        listAdapter.setCheckedAccounts(checkedAccounts);
        // The select-all row is checked only if the preselection left every account checked.
        selectAllListItem.setChecked(listAdapter.selectedAll());

        // Add the list view to the content container.
        contentView.addView(listView);

        // Create the dialog.
        AlertDialog.Builder b = new AlertDialog.Builder(context);        
        b.setTitle(TextFormatter.resolveStringRes(StringResources.select_accounts));
        b.setView(contentView);
        // Cancel uses the default dismiss and never calls the listener.
        b.setNegativeButton(TextFormatter.resolveStringRes(android.R.string.cancel), null);
        // The null listener here is replaced in onShow. The default handler would dismiss the
        // dialog even when nothing is checked.
        b.setPositiveButton(TextFormatter.resolveStringRes(StringResources.btn_done), null);

        // Create the dialog and setup the listeners. The listener is added using this technique to ensure
        // that the dialog is not dismissed when a user selects none.
        final AlertDialog alertDialog = b.create();
        // The positive button exists only once the dialog is shown, so its click listener can be
        // attached only at this point.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With nothing checked, an alert is shown and this dialog stays open.
                        if (listAdapter.selectedNone()) {
                            noAccountsSelected();
                        } else {
                            // selectedAll is read from the checked map. getCheckedAccounts returns
                            // only accounts that are present in a list section.
                            boolean selectedAll = listAdapter.selectedAll();
                            listener.onSelectAccountsDialogFragmentFinished(listAdapter.getCheckedAccounts(), selectedAll);
                            // The dialog is dismissed only after the listener has received the
                            // result.
                            SelectAccountsDialogFragment.this.dismiss();
                        }
                    }
                });
            }
        });

        // Return the dialog.
        return alertDialog;
    }

    public void noAccountsSelected() {
        DialogHelper.showOkDialogRes(getActivity(), TextFormatter.resolveStringRes(StringResources.please_select_an_account), null);
    }

    @Override
    public void onSelectAccountsListAdapterUpdated(SelectAccountsListAdapter adapter) {
        // This keeps the select-all row in step after each single row is toggled.
        selectAllListItem.setChecked(listAdapter.selectedAll());
    }

    /**
     * Supplies the data of the select accounts dialog fragment and handles its completion.
     * Completion is reported when the user clicks the done button with at least one account selected.
     */
    public interface SelectAccountsDialogFragmentListener {
        /**
         * The remaining methods receive the asking fragment. The finish callback receives only the
         * checked ids and whether every account was checked.
         */
        public Map<ProductType,List<Account>> getSelectAccountsDialogFragmentData(SelectAccountsDialogFragment asdf);
        public DateRange getSelectorAccountsDialogFragmentDateRange(SelectAccountsDialogFragment asdf);
        public HashSet<Long> preselectSelectAccountsDialogFragment(SelectAccountsDialogFragment asdf);
        public void onSelectAccountsDialogFragmentFinished(HashSet<Long> checkedAccounts, boolean isAllSelected);
    }

    /* -------------------------------------------------------------------------------------- */
    // Public
    /* -------------------------------------------------------------------------------------- */
    public void setSelectAccountsDialogFragmentListener(SelectAccountsDialogFragmentListener listener) {
        this.listener = listener;
    }
}
