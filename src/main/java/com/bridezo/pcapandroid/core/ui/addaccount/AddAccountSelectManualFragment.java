/*
 * Lists the non-aggregated sites held by AccountManager so the user can pick one to add an account
 * for manually. The adapter keeps no data of its own: each count, item and id is read from the
 * manager by position. Setup waits until the manager has sites: if its count is zero, a query runs
 * first and setupUI runs in the completion callback. A "filterByAccountTypes" argument, when the
 * host is AddAccountActivity, picks the matching site at once. Tapping a row hands the site at
 * that position to the activity.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;
import com.bridezo.pcapandroid.core.ui.fragment.BaseListFragment;
import com.bridezo.pcapandroid.core.ui.widget.RemoteImageListItem;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewTags;

/**
 * Display the available sites to manually add accounts
 */
public class AddAccountSelectManualFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    /**
     * Created in setupUI, so it stays null until the sites are known to be loaded.
     */
    private AddAccountSelectManualListAdapter listAdapter;

    /**
     * Site name taken from the arguments and matched with getNonAggregateSiteWithSiteName.
     */
    protected String typeFilter;

    private void setupUI() {
        // Needs an arguments bundle; getArguments() returns null when none was set.
        typeFilter = getArguments().getString("filterByAccountTypes");
        Context context = getActivity();

        listAdapter = new AddAccountSelectManualListAdapter(context);
        getListView().setAdapter(listAdapter);
        getListView().setOnItemClickListener(this);

        if (typeFilter != null && context instanceof AddAccountActivity) {
            // Removing the key lets the auto-selection fire once, not again when the same
            // arguments are read on recreation.
            getArguments().remove("filterByAccountTypes");
            AccountManager accountManager = AccountManager.getInstance(context.getApplicationContext());
            Site site = accountManager.getNonAggregateSiteWithSiteName(typeFilter);
            // With no matching site the list is simply shown for manual choice.
            if (site != null) {
                ((AddAccountActivity) context).onSiteSelected(site);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        AccountManager accountManager = AccountManager.getInstance(activity);
        // A zero count is taken as "not loaded yet"; if the query still yields no sites, setupUI
        // shows an empty list.
        boolean countIsZero = (accountManager.numberNonAggregatedSites() == 0);

        if (countIsZero) {
            AccountManager.getInstance(activity).queryNonAggregatedSites(new AccountManager.QueryNonAggregatedSitesListener() {
                @Override
                public void onQueryNonAggregatedSitesComplete() {
                    setupUI();
                }
            });
        } else {
            setupUI();
        }
    }

    //
    // AdapterView.OnItemClickListener
    //

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AddAccountActivity activity = (AddAccountActivity) getActivity();
        AccountManager accountManager = AccountManager.getInstance(activity);
        // Row position i is the manager's index, the same one the adapter's getItem uses.
        Site site = accountManager.getNonAggregatedSiteAtIndex(i);
        activity.onSiteSelected(site);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back after returning from another screen.
        getActivity().setTitle(TextFormatter.resolveStringRes(ResourceIds.title_addaccount_select));
    }

    public class AddAccountSelectManualListAdapter extends DefaultBaseAdapter {
        public AddAccountSelectManualListAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            Site site = getItem(position);
            // With no site at that position the position itself serves as the id.
            if (site == null) {
                return  position;
            }
            return  site.siteId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = convertView;

            RemoteImageListItem listItem = null;

            // A recycled row is reused only if it is a RemoteImageListItem; a new one gets the
            // default left and right padding while keeping its own top and bottom padding.
            if (retView instanceof RemoteImageListItem) {
                listItem = (RemoteImageListItem) convertView;
            } else {
                listItem = new RemoteImageListItem(context);
                int paddingDefault = Dimens.Companion.getDefaultPadding(context);
                listItem.setPadding(paddingDefault, listItem.getPaddingTop(), paddingDefault, listItem.getPaddingBottom());
            }

            Site site = getItem(position);
            // Unlike getItemId, this assumes the site at the position is not null.
            listItem.setText(site.name);
            listItem.setImage(site.logoPath);
            ViewTags.setTag(site.name, listItem);
            retView = listItem;

            return retView;
        }

        @Override
        public Site getItem(int position) {
            AccountManager accountManager = AccountManager.getInstance(AddAccountSelectManualFragment.this.getActivity());
            Site site = accountManager.getNonAggregatedSiteAtIndex(position);
            return  site;
        }

        @Override
        public int getCount() {
            AccountManager accountManager = AccountManager.getInstance(AddAccountSelectManualFragment.this.getActivity());
            return accountManager.numberNonAggregatedSites();
        }
    }
}
