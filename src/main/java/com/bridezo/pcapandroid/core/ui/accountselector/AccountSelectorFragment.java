/*
 * Shows a list of accounts inside the base fragment's root view and reports which one the user
 * picks. onCreateView builds the RecyclerView and applies an optional title. onStart makes a new
 * AccountSelectorRecyclerAdapter on each start and fills it from the data source, so setDataSource
 * and setDelegate must be called before the fragment starts for their values to be used. A tap
 * passes through the adapter to the delegate, then goBack closes the fragment.
 */
package com.bridezo.pcapandroid.core.ui.accountselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration;

import java.util.List;

public class AccountSelectorFragment extends BaseFragment {

    /**
     * Supplies the accounts, the id of the account to show as checked, and the text of an optional
     * trailing row; a null or empty extra item means no trailing row.
     */
    public interface AccountSelectorDataSource {

        List<Account> getAccountSelectorData();
        long getAccountSelectorSelection();
        String getExtraItem();
    }

    public interface AccountSelectorDelegate {

        /**
         * Receives the chosen account's userAccountId, or -1 when the trailing extra row is
         * tapped.
         */
        void onAccountSelectorSelect(long accountId);
    }

    protected AccountSelectorDataSource dataSource;
    protected AccountSelectorDelegate delegate;

    protected AccountSelectorRecyclerAdapter adapter;

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        FragmentActivity activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A string resource id may be passed under Intent.EXTRA_TITLE; 0, the default when the
            // key is absent, leaves the title unchanged.
            int titleRes = bundle.getInt(Intent.EXTRA_TITLE, 0);
            if (titleRes != 0) {
                setTitle(titleRes);
            }
        }

        recyclerView = new RecyclerView(activity);
        LinearLayout.LayoutParams recycler_layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(recycler_layout_params);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PCDividerItemDecoration());
        rootView.addView(recyclerView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The wrapper tells the delegate, if one is set, and then always calls goBack, so a
        // selection closes the selector even without a delegate.
        adapter = new AccountSelectorRecyclerAdapter(new AccountSelectorDelegate() {

            @Override
            public void onAccountSelectorSelect(long accountId) {
                if (delegate != null) {
                    delegate.onAccountSelectorSelect(accountId);
                }
                goBack();
            }
        });
        recyclerView.setAdapter(adapter);

        // Without a data source the adapter keeps its empty list and null extra item, so it shows
        // no rows.
        if (dataSource != null) {
            adapter.setData(dataSource.getAccountSelectorData(), dataSource.getAccountSelectorSelection(), dataSource.getExtraItem());
        }
    }

    public void setDataSource(AccountSelectorDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDelegate(AccountSelectorDelegate delegate) {
        this.delegate = delegate;
    }
}
