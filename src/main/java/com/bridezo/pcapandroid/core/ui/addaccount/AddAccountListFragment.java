/*
 * Lets the user pick a site to add as an account: with fewer than three characters typed it shows
 * a logo grid of popular sites, otherwise a list of matches from a remote site search. Text from
 * the header's listener flows into searchForText, which stores it on the hosting
 * AddAccountActivity, cancels any pending query and sends the results through updateListData into
 * the inner adapter, which switches between grid and list item views. Tapping an item either
 * searches again for a multi-login site, swaps in the non-aggregated home site, or queries the
 * site before passing it to the activity's onSiteSelected. The shared flags allowInteraction,
 * nothingSearched and searchSitesBusy gate taps and searches while requests are outstanding.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.RemoteConfigManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.Site;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.RemoteImageGridItem;
import com.bridezo.pcapandroid.core.ui.widget.RemoteImageListItem;

import java.util.ArrayList;
import java.util.List;

import app.core.ViewUtils2;

import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;
import app.analytics2.LocaleResources;

import app.helpers.ButtonUtils;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.helpers.ViewTags;

import android.os.AsyncTask;

public class AddAccountListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, View.OnClickListener, AccountManager.GetPopularSitesListener {

    protected LinearLayout containerView;
    protected AddAccountListHeader listHeader;
    protected ViewGroup searchResultsContainer;
    protected Button btnManualProductList;
    protected LinearLayout manualAccountOptions;
    protected AddAccountListView grid;
    protected AddAccountListAdapter listAdapter;
    protected NestedScrollView scrollContainer;
    protected Button searchForMore;
    /**
     * Created only for the first-use experiment group, so every use of it must allow for null.
     */
    private HideableBannerView bannerView;
    private View separatorLine; //For when we hide and show the banner view

    /**
     * Cleared while a tapped site is being resolved, so further taps and searches are ignored
     * until the result or error comes back.
     */
    protected boolean allowInteraction = true;
    /**
     * True once popular sites have been requested for a short or empty query, so they load once
     * per stretch of short input; a real search (three or more characters) resets it.
     */
    protected boolean nothingSearched = false;

    /**
     * Set while a remote site search is in flight; non-forced searches (typing) are skipped until
     * it clears, and forced ones cancel the running task.
     */
    protected boolean searchSitesBusy = false;
    protected WebServiceTask searchSitesWebServiceTask = null;

    protected boolean shouldPostSearchAnalytics;

    protected AddAccountActivity activity;

    /**
     * Set when exactly one account type is passed in; it filters the popular-sites load and
     * extends the tracking path.
     */
    protected String typeFilter;
    /**
     * Set when two account types are passed in, and used once in onActivityCreated to jump
     * straight to custom products.
     */
    protected String manualTypeFilter;

    /**
     * Returns null rather than throwing when the host is some other activity, so callers must
     * null-check the result.
     */
    @Nullable
    private AddAccountActivity getAddAccountActivity(Activity activity) {
        if (!(activity instanceof AddAccountActivity)) {
            return null;
        }
        return ((AddAccountActivity) activity);

    }

    @Override
    public String getEventTrackingExtraPath() {
        if (!TextUtils.isEmpty(typeFilter)) {
            return "/" + typeFilter;
        }
        return null;
    }

    /**
     * Must run after manualAccountOptions exists and before the divider and manual button are
     * added, so the banner sits above them in that column. Without a firstUse argument, no
     * experiment applies.
     */
    private void initBenefitBannerExperiment(Context context, @Nullable Bundle arguments) {
        //If the user arrived here because of the first time flow of AddAccount, the banner experiment applies
        if (arguments != null) {
            if (arguments.getBoolean("firstUse", false)) {
                RemoteConfigManager manager = RemoteConfigManager.getInstance();
                String experiment = RemoteConfigManager.getInstance().getAddAccountFirstUseBannerGroupId();
                // The control group only reports its group through the tag event and sees no
                // banner.
                if (manager.isAddAccountFirstUseBannerControlExperiment(experiment)) {
                    HideableBannerView.Companion.sendTagUserEvent(context, experiment);
                } else if (manager.isAddAccountFirstUseBannerExperiment(experiment)) {
                    //Experiment shows the banner view
                    bannerView = new HideableBannerView(context, experiment);
                    manualAccountOptions.addView(bannerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Does nothing when no banner was created; otherwise the divider colour follows the banner's
     * visibility.
     */
    private void setBannerVisibility(boolean isVisible) {
        if (bannerView != null) {
            bannerView.setVisibility(isVisible);
            //The banner view only exists in the EXPERIMENT group
            separatorLine.setBackgroundColor(isVisible ? ThemeColors.getDarkBlueForMode(ColorPalette.isDarkTheme()) : ThemeColors.getBorderTintByMode());
        }
    }

    /**
     * Sets the visibility of both the search-for-more button and the manual-account button.
     * Example: no banner and 4 items in the adapter shows search-for-more, so the manual button
     * appears only if at least one account already exists. With an empty adapter, search-for-more
     * is hidden and the manual button is always shown.
     */
    private void setSearchForMoreVisibility() {
        //Since the Hideable Banner View occupies the location of the SearchForMore button for the experimental group,
        //only show the SearchForMore button if the bannerView is not there.
        searchForMore.setVisibility(bannerView == null && listAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        boolean isSearchHidden = searchForMore.getVisibility() == View.GONE;
        boolean isManualAccountButtonVisible = AccountManager.getInstance().numberOfAccounts() > 0 || isSearchHidden;

        btnManualProductList.setVisibility(isManualAccountButtonVisible ? View.VISIBLE : View.GONE);
    }

    public View makeSearchMoreButton(Context context) {
        searchForMore = ButtonUtils.createDefaultButton(context);
        int horizontalPadding = Dimens.Companion.getSpacing(context);
        searchForMore.setPadding(horizontalPadding, 0, horizontalPadding, horizontalPadding);
        searchForMore.setText(TextFormatter.getString(ResourceIds.addaccount_search_for_more));
        searchForMore.setGravity(Gravity.CENTER);
        searchForMore.setOnClickListener(this);
        // Starts hidden; setSearchForMoreVisibility shows it once the adapter holds items.
        searchForMore.setVisibility(View.GONE);

        return searchForMore;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The filterByAccountTypes argument may hold one or two entries; any other count leaves
        // both filters unset.
        Bundle args = getArguments();
        ArrayList<String> filterByAccountTypes = null;
        if (args != null) {
            filterByAccountTypes = args.getStringArrayList("filterByAccountTypes");
        }
        if (filterByAccountTypes != null) {
            if (filterByAccountTypes.size() == 1) {
                // Uppercased before being passed to loadSearchSites and to the tracking path.
                typeFilter = filterByAccountTypes.get(0).toUpperCase();
            } else if (filterByAccountTypes.size() == 2) {
                // With two types, one of them "manual", the other entry is taken lowercased; for
                // example ["manual", "Y"] gives "y". If the first entry is not "manual", it is
                // used as it stands.
                manualTypeFilter = filterByAccountTypes.get(0);
                if (manualTypeFilter.equalsIgnoreCase("manual")) {
                    manualTypeFilter = filterByAccountTypes.get(1).toLowerCase();
                }
            }
        }

        //Setup list
        FragmentActivity a = getActivity();
        // The adapter can only be attached here, because grid is created in onCreateView, which
        // runs earlier.
        listAdapter = new AddAccountListAdapter(a);
        grid.setAdapter(listAdapter);
        grid.setOnItemClickListener(this);

        // args is non-null whenever manualTypeFilter is set, since the filter comes only from it.
        if (manualTypeFilter != null) {
            // Removing the argument stops a later onActivityCreated with the same arguments from
            // redirecting to custom products again.
            args.remove("filterByAccountTypes");
            AddAccountActivity addAccountActivity = getAddAccountActivity(a);
            if (addAccountActivity != null) {
                addAccountActivity.onAccountViewCustomProducts(manualTypeFilter, false);
                manualTypeFilter = null;
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = getAddAccountActivity(activity);
        } catch (ClassCastException e) {
            throw new RuntimeException("AddAccountListFragment must be attached to an instance of AddAccountActivity!");
        }
    }

    public boolean onBackPressed() {
        EventTracker.getInstance().trackButtonSelect(LocaleResources.getResourceKey(ResourceIds.btn_cancel) + "_" + LocaleResources.getResourceKey(ResourceIds.title_addaccount_find), null);
        // Only text of three or more characters (a real search) is cleared and counts as handled;
        // shorter text lets the back press go through.
        if (String.valueOf(listHeader.getSearchField().getText()).length() > 2) {
            listHeader.getSearchField().setText("");
            // A forced search with empty text falls below the threshold, which brings back the
            // popular-sites grid.
            searchForText("", true);
            return true;
        }
        return false; // Not handled
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Listeners
    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        AddAccountActivity addAccountActivity = getAddAccountActivity(getActivity());
        if (v == btnManualProductList) {
            if (addAccountActivity != null) {
                AnalyticsTracker.getInstance().trackManualAccountClick(addAccountActivity.getApplicationContext());
                addAccountActivity.onAccountViewCustomProducts(null, false);
            }
        } else if (v == searchForMore) {
            // Scrolls back up to the header so the search field is on screen before it takes
            // focus.
            scrollContainer.smoothScrollTo(0, 0);
            listHeader.getSearchField().requestFocus();
            // The keyboard is shown 500 ms later rather than at once, after the scroll and focus
            // change have begun.
            new Handler().postDelayed(showKeyboardRunnable, 500);
        }
    }

    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            ViewUtils2.showKeyboard(getActivity(), listHeader.getSearchField());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Context context = requireContext();
        int horizontalPadding = Dimens.Companion.getSpacing(context);

        containerView = new LinearLayout(context);
        ViewUtils2.makeRootFocusable(containerView);
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setBackgroundColor(ThemeColors.getSubtleTint());
        containerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        listHeader = new AddAccountListHeader(context);
        listHeader.setOnSearchTextChangedListener(new AddAccountListHeader.OnSearchTextChangedListener() {

            @Override
            public void onSearchButtonClicked(String text) {
                searchForText(text, true);
                ViewUtils2.hideKeyboardFromView(activity, listHeader.getSearchField());
                listHeader.getSearchField().clearFocus();
            }

            @Override
            public void onSearchTextChanged(Editable s) {
                String text = String.valueOf(s);
                searchForText(text, false);
            }
        });

        containerView.addView(listHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        searchResultsContainer = new RelativeLayout(context);
        // Kept invisible until the popular-sites load or a search response makes it visible, so an
        // empty grid is never shown first.
        searchResultsContainer.setVisibility(View.INVISIBLE);

        AddAccountListView.AddAccountListEmptyView emptyLayout = new AddAccountListView.AddAccountListEmptyView(context);
        searchResultsContainer.addView(emptyLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        grid = new AddAccountListView(context);
        // The grid shows emptyLayout whenever the adapter holds no items.
        grid.setEmptyView(emptyLayout);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(makeSearchMoreButton(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollContainer = new NestedScrollView(context);
        scrollContainer.setClipToPadding(false);
        scrollContainer.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        searchResultsContainer.addView(scrollContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Zero height with weight 1 makes the results area fill the space between the header and
        // the manual-account options at the bottom.
        containerView.addView(searchResultsContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        manualAccountOptions = new LinearLayout(context);
        manualAccountOptions.setBackgroundColor(ThemeColors.getSubtleTint());
        manualAccountOptions.setOrientation(LinearLayout.VERTICAL);
        manualAccountOptions.setGravity(Gravity.CENTER_HORIZONTAL);
        containerView.addView(manualAccountOptions, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        //Set up the first time banner view experiment here
        initBenefitBannerExperiment(context, getArguments());

        // Added after any experiment banner, so the divider sits between the banner and the manual
        // button; setBannerVisibility recolours this divider.
        separatorLine = ViewHelper.addDividerWithColor(manualAccountOptions, ViewHelper.generateId(), ThemeColors.getBorderTintByMode());
        // Starts in the banner-shown state to match the initial grid mode; it has no effect when
        // no banner exists.
        setBannerVisibility(true);

        String manualString = TextFormatter.getString(ResourceIds.add_manual_account);

        btnManualProductList = ButtonUtils.createDefaultButton(context);
        btnManualProductList.setPadding(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
        ViewTags.setTag(manualString, btnManualProductList);
        btnManualProductList.setOnClickListener(this);
        btnManualProductList.setText(manualString);

        manualAccountOptions.addView(btnManualProductList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return containerView;
    }

    @Override
    public void onGetPopularSitesComplete(List<Site> sites) {
        updateListData(sites, null);
        searchResultsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The flag and the disabled grid block double taps until the selection has been resolved.
        if (allowInteraction) {
            allowInteraction = false;
            grid.setEnabled(false);
            Site site = listAdapter.getItem(index);

            // Track if it's a popular site
            if (!sitesFound()) {
                AnalyticsTracker.getInstance().trackPopularFiClick(getActivity(), site.name);
            }
            // Check for multi-login site
            if (site.isMultiLogin) {
                // Change string in search field
                allowInteraction = true;
                listHeader.getSearchField().setText(site.name);
                AnalyticsTracker.getInstance().trackFiSearch(getActivity(), site.name);
                searchForText(site.name, true);
                return;
            }
            AnalyticsTracker.getInstance().trackFiSearchResultClick(getActivity(), listHeader.getSearchField().getText().toString(), site.name);
            //Determine if we need to query for site or just return selection
            if (site.isHome) {
                // If this site is home, use the non-aggregated source instead
                Site homeSite = AccountManager.getInstance().getNonAggregatedHome();
                if (homeSite != null) {
                    allowInteraction = true;
                    grid.setEnabled(true);
                    AddAccountActivity addAccountActivity = getAddAccountActivity(getActivity());
                    if (addAccountActivity != null)
                        addAccountActivity.onSiteSelected(homeSite);
                    return;
                }
            }

            // Query for site
            AccountManager.getInstance().querySite(site.siteId, new AccountManager.SearchSiteListener() {

                @Override
                public void onSearchSiteComplete(Site site) {
                    onSearchSiteCompleted(site);
                }

                @Override
                public void onSearchSiteError(String errorMessage) {
                    // Skips UI work when isActive is false; allowInteraction then stays false
                    // until onResume resets it.
                    if (!isActive)
                        return;
                    allowInteraction = true;
                    AddAccountListFragment.this.grid.setEnabled(true);
                    DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
                }
            });
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Methods
    // -----------------------------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        EventTracker.getInstance().trackButtonSelect("link_account", null);

        setTitle(TextFormatter.getString(ResourceIds.title_addaccount_find));

        Activity a = getActivity();
        if (a != null)
            a.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Post analytics
        shouldPostSearchAnalytics = true;
        AnalyticsTracker.getInstance().trackFiSearchView(getActivity());

        // Resetting these flags on each resume re-enables taps and lets the popular-sites list
        // load again.
        allowInteraction = true;
        nothingSearched = false;

        // Update search list with last search
        String search = (activity != null) ? activity.getSearchString() : "";
        listHeader.getSearchField().setText(search);
        searchForText(search, true);
    }

    /**
     * Re-enables the grid before handing the site to the activity, and does nothing if the
     * fragment is no longer active.
     */
    public void onSearchSiteCompleted(Site site) {
        if (!isActive)
            return;
        allowInteraction = true;
        grid.setEnabled(true);
        AddAccountActivity addAccountActivity = getAddAccountActivity(getActivity());
        if (addAccountActivity != null)
            addAccountActivity.onSiteSelected(site);
    }

    /**
     * The text is stored on the activity even when the search is then skipped, so onResume can
     * restore it.
     */
    public void searchForText(String search, boolean force) {
        // Store state
        if (activity != null)
            activity.setSearchString(search);

        // Check for busy state
        if (!allowInteraction)
            return;
        // Only non-forced calls yield to a search in flight; forced calls carry on and cancel it
        // below.
        if (searchSitesBusy && !force)
            return;

        // Clean up any previous search task
        if (searchSitesWebServiceTask != null) {
            // Only a task that is pending or running is cancelled; a finished one is just dropped.
            if (searchSitesWebServiceTask.getStatus() == AsyncTask.Status.RUNNING ||
                    searchSitesWebServiceTask.getStatus() == AsyncTask.Status.PENDING) {
                searchSitesWebServiceTask.cancel(true);
            }
            searchSitesWebServiceTask = null;
        }

        // Is our search threshold we can use
        if (!isSearchStringThreshold(search)) {
            // Re-armed so the next search of three or more characters is reported to analytics
            // once.
            shouldPostSearchAnalytics = true;

            // Popular sites are loaded the first time
            if (!nothingSearched) {
                AccountManager.getInstance().loadSearchSites(typeFilter, this);
                nothingSearched = true;
            }

            // Runs for short input even when popular sites are not reloaded, so both buttons match
            // the current adapter count.
            setSearchForMoreVisibility();
            return;
        }
        nothingSearched = false;

        // Only the first qualifying query after a short-text phase or a resume is tracked, not
        // every keystroke.
        if (shouldPostSearchAnalytics) {
            shouldPostSearchAnalytics = false;
            AnalyticsTracker.getInstance().trackFiSearch(getActivity(), search);
        }

        // Search site list
        final String searchString = search;
        searchSitesBusy = true;
        searchSitesWebServiceTask = AccountManager.getInstance().queryAvailableSites(searchString, new AccountManager.SearchSitesListener() {

            private void handleSearchResponse(List<Site> sites, String errorMessage) {
                // Clean up
                searchSitesBusy = false;
                searchSitesWebServiceTask = null;

                if (!isActive)
                    return;
                searchResultsContainer.setVisibility(View.VISIBLE);
                grid.setEnabled(true);

                // Has the search term changed?
                String currSearchString = String.valueOf(listHeader.getSearchField().getText());
                // If the user kept typing during the request, the stale results are dropped and
                // the current text is searched instead; this runs because busy was just cleared.
                if (!searchString.equalsIgnoreCase(currSearchString)) {
                    searchForText(currSearchString, false);
                } else if (!TextUtils.isEmpty(errorMessage)) {
                    DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
                } else if (sites == null || sites.isEmpty()) {
                    // An empty or null result clears the adapter, so the grid's empty view shows.
                    updateListData(null, searchString);
                } else {
                    updateListData(sites, searchString);
                }
            }

            @Override
            public void onSearchSitesComplete(List<Site> sites) {
                handleSearchResponse(sites, null);
            }

            @Override
            public void onSearchSitesError(String errorMessage) {
                handleSearchResponse(null, errorMessage);
            }

        });
    }

    public void updateListData(List<Site> data, String searchString) {
        // Grid mode is chosen for null or text shorter than three characters, as with the
        // popular-sites list; a real query gives a list. The banner is shown only in grid mode.
        boolean isGridMode = !isSearchStringThreshold(searchString);
        grid.setGridMode(isGridMode);
        setBannerVisibility(isGridMode);
        listAdapter.setListData(data);
        setSearchForMoreVisibility();
    }

    private boolean isSearchStringThreshold(String searchString) {
        return searchString != null && searchString.length() >= 3;
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenAddAccount;
    }

    @Override
    public void onGetPopularSitesError(String errorMessage) {
        DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
    }

    public boolean sitesFound() {
        // False when popular sites are shown or nothing matched, which is how onItemClick tells a
        // popular-site tap from a search-result tap.
        return !nothingSearched && listAdapter.getCount() > 0;
    }

    /**
     * Inner class, so getView can read the fragment's nothingSearched flag to leave out names in
     * the popular-sites grid.
     */
    public class AddAccountListAdapter extends DefaultBaseAdapter {

        private boolean isGridMode;

        public AddAccountListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            // RemoteImageGridItem is assigned to this variable, so it is a subclass of
            // RemoteImageListItem; the checks below ensure a recycled view matches the current
            // mode.
            RemoteImageListItem listItem;

            // Do we currently have a re-usable view?
            if (view != null) {
                if (view instanceof RemoteImageGridItem && isGridMode) {
                    listItem = (RemoteImageGridItem) view;
                } else if (view instanceof RemoteImageGridItem && !isGridMode) {
                    listItem = new RemoteImageListItem(context);
                } else {
                    if (isGridMode) {
                        listItem = new RemoteImageGridItem(context);
                    } else {
                        // Any recycled view that is not a grid item is a plain list item here, so
                        // it is reused as is.
                        listItem = (RemoteImageListItem) view;
                    }
                }
            } else {
                if (isGridMode) {
                    listItem = new RemoteImageGridItem(context);
                } else {
                    listItem = new RemoteImageListItem(context);
                }
            }

            Site model = getItem(index);
            listItem.setImage(model.logoPath);
            // Popular-site tiles show only the logo; in the grid the name goes to the placeholder
            // text instead.
            listItem.setText((nothingSearched ? null : model.name));
            listItem.setInBlackout(model.isSiteInBlackoutPeriod);

            if (listItem instanceof RemoteImageGridItem) {
                RemoteImageGridItem gridItem = (RemoteImageGridItem) listItem;
                gridItem.setPlaceholderText(model.name);
            }

            ViewTags.setTag(model.name, listItem);
            return listItem;
        }

        @Override
        public Site getItem(int index) {
            // items holds Site objects, as set through setListData in updateListData.
            return (Site) items.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The site id doubles as the adapter item id.
            return (getItem(index)).siteId;
        }

        public boolean isGridMode() {
            return isGridMode;
        }

        public void setGridMode(boolean isGridMode) {
            this.isGridMode = isGridMode;
        }

    }

}
