/*
 * Backs a multi-select account list through checkedMap, a map from account id to checked flag.
 * populate sorts each product type's accounts (by default alphabetically by account name), records
 * every id as unchecked, and then hands the data to AccountListAdapter. Rows read checkedMap when
 * they are bound, row clicks toggle it and notify the listener, and the bulk setters rewrite it
 * and refresh the list. selectedAll and selectedNone scan every key, while getCheckedAccounts
 * walks the sections, so it returns only accounts that are in the list. Callers must call populate
 * before setCheckedAccounts, because populate resets every populated id to unchecked.
 */
package com.bridezo.pcapandroid.core.ui.tablet.accountselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ProductType;
import com.bridezo.pcapandroid.core.ui.account.AccountListAdapter;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderListItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.helpers.DateRange;
import app.helpers.Dimens;
import app.helpers.ViewTags;

public class SelectAccountsListAdapter extends AccountListAdapter implements AdapterView.OnItemClickListener {
    /**
     * Notified after each row toggle, not after the bulk setters.
     */
    protected SelectAccountsListAdapterListener listener;

    public SelectAccountsListAdapter(Context context) {
        // This list shows no thumbnails, so width and height are zero.
        super(context, 0, 0);
    }

    /* -------------------------------------------------------------------------------------- */
    // Superclass Overrides
    /* -------------------------------------------------------------------------------------- */
    @Override
    public View getDefaultView(Account account, View view) {
        SelectAccountsListItem listItem = null;
        // Any other view, including null, gets a new row with triple-unit side padding; recycled
        // rows keep the padding they already have.
        if (!(view instanceof SelectAccountsListItem)) {
            listItem = getListItem();
            int padding = Dimens.Companion.getTripleUnit(context);
            listItem.setPadding(padding, listItem.getPaddingTop(), padding, listItem.getPaddingBottom());
        } else {
            listItem = (SelectAccountsListItem) view;
        }

        // The check state comes from checkedMap on every bind, so recycled rows always show the
        // current selection.
        listItem.setChecked(checkedMap.get(account.userAccountId));
        listItem.setAccount(account);
        ViewTags.setTag(account.getAutomationTag(), listItem);
        return listItem;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        AccountSection section = (AccountSection) getSection(position);
        PCAccountHeaderListItem headerItem = null;
        if (view != null && view instanceof PCAccountHeaderListItem) {
            headerItem = (PCAccountHeaderListItem) view;
        } else {
            headerItem = new PCAccountHeaderListItem(context);
            // Headers get the same triple-unit side padding as rows, so they line up.
            int padding = Dimens.Companion.getTripleUnit(context);
            headerItem.setPadding(padding, headerItem.getPaddingTop(), padding, headerItem.getPaddingBottom());
        }
        headerItem.setData(section.getTitle(), "");
        return headerItem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on anything other than an account row, such as a header, change nothing.
        if (view instanceof SelectAccountsListItem) {
            SelectAccountsListItem listItem = (SelectAccountsListItem) view;
            Account account = listItem.getAccount();
            listItem.setChecked(!listItem.isChecked());
            // The view is toggled first and its new state copied into checkedMap, so the row and
            // the map agree without a full refresh.
            checkedMap.put(account.userAccountId, listItem.isChecked());
            if (listener != null) {
                // Lets the owner resync dependent controls, such as an all-accounts checkbox.
                listener.onSelectAccountsListAdapterUpdated(this);
            }
        }
    }

    @Override
    public void populate(Map<ProductType, List<Account>> accountMap, DateRange dateRange) {
        // Without an explicit comparator, accounts are sorted alphabetically by account name.
        populate(accountMap, dateRange, Account.SORT_ALPHABETICAL_ACCOUNT_NAME);
    }

    /**
     * Account map containing the user selections.
     */
    protected Map<Long, Boolean> checkedMap = new TreeMap<Long, Boolean>();

    /* -------------------------------------------------------------------------------------- */
    // Methods
    /* -------------------------------------------------------------------------------------- */
    public void populate(Map<ProductType, List<Account>> accountMap, DateRange dateRange, Comparator<Account> sortComparator) {
        // Update the selection map.
        for (ProductType type : accountMap.keySet()) {
            // Sort the list if given a comparator.
            if (sortComparator != null) {
                // Collections.sort reorders the caller's own lists in place, so the map the caller
                // passed in also sees the new order.
                Collections.sort(accountMap.get(type), sortComparator);
            }
            
            // Uncheck each account of the product type.
            for (Account a : accountMap.get(type)) {
                // Each populated account starts unchecked, even if an earlier call had checked it.
                checkedMap.put(a.userAccountId, false);
            }
        }

        // Update the list with the populate data.
        super.populate(accountMap, dateRange);
    }

    public void setAllCheckedVales(boolean checked) {
        // put on an existing key only replaces its value, so changing values while iterating
        // keySet does not alter the map's structure.
        Set<Long> keys = checkedMap.keySet();
        for (Long key : keys) {
            checkedMap.put(key, checked);
        }
        notifyDataSetChanged();
    }

    public void setCheckedAccounts(HashSet<Long> selectedSet) {
        // If checked accounts are null, check everything in the selected map.
        if (selectedSet == null) {
            setAllCheckedVales(true);
        }
        // else if checked accounts is empty, deselect anything in the selected map.
        else if (selectedSet.size() <= 0) {
            setAllCheckedVales(false);
        }
        // else check each of the given accounts.
        else {
            for (Long key : selectedSet) {
                checkedMap.put(key, true);
            }
        }
        notifyDataSetChanged();
    }

    public HashSet<Long> getCheckedAccounts() {
        // Initialize the return data structure.
        HashSet<Long> checkedIds = new HashSet<Long>();
        
        // Traverse account list in search of the checked accounts.
        ProductType[] products = ProductType.values();

        // Product types are visited in enum order, and each is located through its section index.
        for (ProductType product : products) {
            // Find the products section in the list.
            int sectionIdx = sectionIndexForProductType(product);
            AccountListAdapter.AccountSection section = (AccountListAdapter.AccountSection) getSection(sectionIdx);

            // Skip if null section or items.
            if (section == null || section.getItems() == null) {
                // Product types without a section, or whose section has no items, add nothing.
                continue;
            }
            // Traverse the list items.
            for (Object obj : section.getItems()) {
                if (obj instanceof Account) {
                    // Cast the item.
                    Account account = (Account) obj;

                    // Only accounts present in the sections are considered, so a checked id with
                    // no matching row is left out.
                    if (checkedMap.get(account.userAccountId)) {
                        checkedIds.add(account.userAccountId);
                    }
                }
            }
        }        

        // Return the checking result.
        return checkedIds;
    }

    /**
     * Returns false at the first true value; an empty map returns true. Example: {1:true, 2:false}
     * returns false.
     */
    public boolean selectedNone() {
        Set<Long> keys = checkedMap.keySet();
        for (Long key : keys) {
            if (checkedMap.get(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false at the first false value; an empty map also returns true, so both queries can
     * be true together.
     */
    public boolean selectedAll() {
        Set<Long> keys = checkedMap.keySet();
        for (Long key : keys) {
            if (!checkedMap.get(key)) {
                return false;
            }
        }
        return true;
    }

    public int getCheckedAccountsCount() {
        // Counts only checked accounts that appear in sections, not every true entry in
        // checkedMap.
        HashSet<Long> checked = getCheckedAccounts();
        return checked.size();
    }

    @NonNull
    public SelectAccountsListItem getListItem() {
        // Builds a new row on each call; getDefaultView calls it only when no reusable row is
        // passed in.
        return new SelectAccountsListItem(context);
    }

    /* -------------------------------------------------------------------------------------- */
    // Listener
    /* -------------------------------------------------------------------------------------- */
    /**
     * Allows other objects to subscribe to key events from the select accounts list adapter.
     */
    public interface SelectAccountsListAdapterListener {
        /**
         * Called after every single-row toggle, once checkedMap is already updated.
         */
        public void onSelectAccountsListAdapterUpdated(SelectAccountsListAdapter adapter);
    }

    /* -------------------------------------------------------------------------------------- */
    // Public
    /* -------------------------------------------------------------------------------------- */
    public void setSelectAccountsListAdapterListener(SelectAccountsListAdapterListener cb) {
        listener = cb;
    }
}
