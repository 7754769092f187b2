/*
 * Adapts sectioned account lists for single selection. The inherited AccountListAdapter provides
 * sections and items. This class draws each account as an AccountSelectorListItem, checked when
 * its userAccountId equals the stored selection, and draws each section header as a
 * PCAccountHeaderListItem. It is also the list's click listener: clicking an account row stores
 * that id, refreshes the list, and then tells the delegate.
 */
package com.bridezo.pcapandroid.core.ui.tablet.accountselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.account.AccountListAdapter;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderListItem;

import app.helpers.Dimens;

public class AccountSelectorListAdapter extends AccountListAdapter implements AdapterView.OnItemClickListener {
    protected AccountSelectorListAdapterDelegate delegate;
    /**
     * Starts at -1, so no row is checked until an id is set, unless some account has id -1.
     */
    protected long selectedUserAccountId = -1;

    public AccountSelectorListAdapter(Context context, int thumbnailWidth, int thumbnailHeight) {
        super(context, AccountListAdapter.NUM_PRODUCT_TYPES, thumbnailWidth, thumbnailHeight);
    }

    @Override
    public View getDefaultView(Account account, View view) {
        AccountSelectorListItem listItem = null;
        // A recycled view is reused only if it is already a selector row; otherwise a new row is
        // built using the base class's status icon size.
        if (view != null && view instanceof AccountSelectorListItem) {
            listItem = (AccountSelectorListItem) view;
        } else {
            listItem = new AccountSelectorListItem(context, this.accountStatusIconWidth, this.accountStatusIconHeight);
        }

        listItem.setData(account);
        // The checked state is recomputed on every bind, so a recycled row never keeps a stale
        // check mark.
        listItem.setChecked(selectedUserAccountId == account.userAccountId);
        return listItem;
    }

    @Override
    public int getViewTypeCount() {
        // All account rows use the same AccountSelectorListItem class, so a single view type is
        // reported.
        return 1;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        AccountSection section = (AccountSection) getSection(position);
        PCAccountHeaderListItem headerItem = null;
        if (view != null && view instanceof PCAccountHeaderListItem) {
            headerItem = (PCAccountHeaderListItem) view;
        } else {
            headerItem = new PCAccountHeaderListItem(context);
            int padding = Dimens.Companion.getSpacing(context);
            // Only newly created headers get side padding; recycled headers already have it.
            headerItem.setPadding(padding, headerItem.getPaddingTop(), padding, headerItem.getPaddingBottom());
        }
        // Only the section title is shown; the second field is left empty.
        headerItem.setData(section.getTitle(), "");
        return headerItem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Do nothing with headers
        if (isHeader(position)) {
            return;
        }

        // Verify the list item is not null.
        Object o = parent.getAdapter().getItem(position);
        if (o == null) {
            return;
        }

        // Items that are not an Account are ignored without notifying the delegate.
        if (o instanceof Account) {
            Account account = (Account) o;
            // Stored before notifying, so the delegate's getSelectedUserAccountId call returns the
            // new id; clicking the already-selected row still notifies the delegate but skips the
            // refresh.
            setSelectedUserAccountId(account.userAccountId);
            if (delegate != null) {
                delegate.onAccountSelectorListAdapterSelect(this);
            }
        }
    }

    /* -------------------------------------------------------------------------------------- */
    // Public
    /* -------------------------------------------------------------------------------------- */
    public void setSelectedUserAccountId(long userAccountId) {
        // The list only redraws when the id actually changes; setting the same id again does
        // nothing.
        if (selectedUserAccountId != userAccountId) {
            selectedUserAccountId = userAccountId;
            notifyDataSetChanged();
        }
    }

    public long getSelectedUserAccountId() {
        return selectedUserAccountId;
    }

    public void setDelegate(AccountSelectorListAdapterDelegate cb) {
        delegate = cb;
    }

    /* -------------------------------------------------------------------------------------- */
    // Delegate
    /* -------------------------------------------------------------------------------------- */
    public interface AccountSelectorListAdapterDelegate {
        public void onAccountSelectorListAdapterSelect(AccountSelectorListAdapter listAdapter);
    }
}
