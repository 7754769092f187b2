/*
 * Backs the fragment's RecyclerView with one row per account, followed by a single text row when
 * extraItem is non-empty. Whether a position falls inside the account list decides its view type:
 * 1 for account rows and 0 for the trailing row. Tapping an account row reports its userAccountId
 * to the listener, and tapping the trailing row reports -1. setData replaces the list, the checked
 * id and the extra text together, then rebinds every row.
 */
package com.bridezo.pcapandroid.core.ui.accountselector;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem;

import java.util.ArrayList;
import java.util.List;

import app.helpers.Dimens;

public class AccountSelectorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<Account> data;
    /**
     * Stays -1 until setData runs; the account row whose userAccountId equals it is shown as
     * checked.
     */
    private long selectedId = -1;
    private String extraItem = null;
    private Context context;
    private AccountSelectorFragment.AccountSelectorDelegate listener;

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        public AccountSelectorListItem item;
        public AccountViewHolder(AccountSelectorListItem v) {
            super(v);
            item = v;
        }
    }

    public class NoDataViewHolder extends RecyclerView.ViewHolder {
        public DefaultListItem item;
        public NoDataViewHolder(View v) {
            super(v);
            item = (DefaultListItem)v;
        }
    }

    public AccountSelectorRecyclerAdapter(AccountSelectorFragment.AccountSelectorDelegate listener) {
        super();
        this.data = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context comes from the first parent seen and is kept for every later holder.
        if (context == null) {
            context = parent.getContext();
        }

        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = createAccountViewHolder();
        } else {
            viewHolder = createNoDataViewHolder();
        }
        return viewHolder;
    }

    private AccountViewHolder createAccountViewHolder() {
        AccountSelectorListItem layout = new AccountSelectorListItem(context);
        final AccountViewHolder holder = new AccountViewHolder(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, because rows can move after
                // binding; NO_POSITION means the holder no longer matches a current position, so
                // the click is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Only account rows get this listener, so the position lies inside the list and
                // the cast holds.
                Account model = (Account) getItem(position);
                if (listener != null) {
                    listener.onAccountSelectorSelect(model.userAccountId);
                }
            }
        });

        return holder;
    }

    private NoDataViewHolder createNoDataViewHolder() {
        int padding = Dimens.Companion.getSpacing(context);
        DefaultListItem layout = new DefaultListItem(context);
        layout.setPadding(padding, padding * 2, padding, padding * 2);
        // The extra text is set here and set again in onBindViewHolder, so a reused holder shows
        // the current text.
        layout.setData(extraItem, null, null, null);
        final NoDataViewHolder holder = new NoDataViewHolder(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccountSelectorSelect(-1);
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 accounts and an extra item, positions 0 to 2 are type 1 and position 3
        // is type 0.
        if (position < data.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AccountViewHolder) {
            AccountSelectorListItem item = ((AccountViewHolder)holder).item;
            Account account = (Account) getItem(position);
            item.setData(account);
            // Since every row is rebound after setData, exactly one row is checked when ids are
            // unique, and none is checked when selectedId matches no account.
            item.setChecked(selectedId == account.userAccountId);
        } else if (holder instanceof NoDataViewHolder) {
            ((NoDataViewHolder)holder).item.setData(extraItem, null, null, null);
        }
    }

    @Override
    public int getItemCount() {
        int count = data.size();
        // TextUtils.isEmpty treats null and "" alike, so either one hides the trailing row.
        if (!TextUtils.isEmpty(extraItem)) {
            count++;
        }
        return count;
    }

    public void setData(List<Account> data, long selectedAccountId, String extraItem) {
        // The list is kept, not copied, and must not be null, because getItemCount and getItem
        // read its size.
        this.data = data;
        this.selectedId = selectedAccountId;
        this.extraItem = extraItem;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        // Positions past the accounts, meaning the trailing row, return null.
        if (position < data.size()) {
            return data.get(position);
        }
        return null;
    }
}
