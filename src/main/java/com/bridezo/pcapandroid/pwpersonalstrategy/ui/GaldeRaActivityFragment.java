/*
 * Shows an activity feed grouped by month: a date range button, a header message and a list in
 * which each month heading is followed by that month's category rows, with a centred progress bar
 * drawn over the list. `updateUI` loads the month-to-category map from `GaldeRaManager` into the
 * adapter. It runs on each `onStart` and on each `TRANSACTION_REFRESH` broadcast. The spinner
 * follows the two loading flags of `TransactionManager`, and it also follows the
 * `manualTransactionsLoading` property events, which are heard only between `onResume` and
 * `onPause`. Tapping a category row marks its unread transactions as viewed and pushes a detail
 * fragment for that category and month. The list's scroll position is saved in `onStop` and
 * restored in `onStart` after the data is reloaded.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWDateRangeButton;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.resources2.StringResourceIds;
import app.resources2.StringResources;
import resources.ViewIds;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.core.NumberFormatUtils;

import app.resources7.MainDrawerView;

import app.analytics2.AnalyticsTracker;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.AppLauncher;
import app.helpers.DateUtils2;
import app.helpers.DemoMode;
import app.helpers.ThemeColors;

import app.referral.CampaignIdProvider;
import app.referral.ReferralLauncher;

import galdera.GaldeRaManager;

import app.registry.ServiceRegistry;

public class GaldeRaActivityFragment
        extends BaseFragment
        implements PropertyChangeListener, BannerFragmentNavigationCode {
    /**
     * Null until `setupUI` runs. `updateUI` returns early while it is null, but `onStart`,
     * `onStop` and `disableRecyclerViewScroll` use it without a check.
     */
    private RecyclerView fRecyclerView;
    private PCProgressBar loadingView;
    /**
     * Layout manager state captured in `onStop` and applied again in `onStart`, so returning from
     * a detail screen keeps the list where it was.
     */
    private Parcelable mScrollState;
    /**
     * Set to the activity in `onCreateView`. Each later step builds views and queries managers
     * with it, so none of them may run before that assignment.
     */
    private Context mContext;

    /**
     * Picks the detail screen from the category key. A dividend key, matched without regard to
     * case, opens the dividend fragment with the time alone. Any other key opens the category
     * fragment with both the key and the time. The time is the millisecond value of the month
     * heading the row sits under. The host activity must be a `BaseToolbarActivity`, or the cast
     * fails.
     */
    private void displayGaldeRaActivityCategory(String transactionCategoryKey, long time) {
        Bundle bundle = new Bundle();
        BaseFragment fragment;
        if ("DIVIDEND_RECEIVED".equalsIgnoreCase(transactionCategoryKey)) {
            fragment = new GaldeRaActivityDividendFragment();

            bundle.putLong("GaldeRaActivityDividendFragment.BUNDLE_KEY_TIME", time);

        } else {
            fragment = new GaldeRaActivityCategoryFragment();

            bundle.putString("GaldeRaActivityCategoryFragment.BUNDLE_KEY", transactionCategoryKey);
            bundle.putLong("GaldeRaActivityCategoryFragment.BUNDLE_KEY_TIME", time);
        }

        ((BaseToolbarActivity) getActivity()).addFragment(fragment, bundle);
    }

    /**
     * Builds the whole view tree in code. Because the progress bar is added to the `FrameLayout`
     * after the content column, it is drawn on top of the list.
     */
    private View setupUI() {
        setTitle(TextFormatter.getString(StringResourceIds.personal_strategy_activity));
        int unit = Dimens.Companion.getBaseUnit(mContext);

        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout fScrollContentContainer = new LinearLayout(mContext);
        fScrollContentContainer.setOrientation(LinearLayout.VERTICAL);
        fScrollContentContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        fScrollContentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PWDateRangeButton dateRangeButton = new PWSmallDateRangeButton(requireContext());
        // The button starts on whatever range is currently stored for the strategy activity range
        // type.
        dateRangeButton.setDateRangeType(DateRangeType.STRATEGY_ACTIVITY, DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY));
        LinearLayout.LayoutParams dateRangeButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        dateRangeButtonParams.topMargin = Dimens.Companion.getDoubleUnit(requireContext());

        fScrollContentContainer.addView(dateRangeButton, dateRangeButtonParams);

        NestedScrollView scrollContainer = new NestedScrollView(mContext);
        scrollContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DefaultTextView labelMessage = new DefaultTextView(mContext);
        labelMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        labelMessage.setPadding(unit, unit, unit, unit);
        // The header format string always gets one argument: the learn-more text in BrideZo builds
        // and an empty string otherwise. The clickable span below is added only in the first case.
        labelMessage.setText(TextFormatter.getFormattedString(StringResourceIds.personal_strategy_activity_header_text,
                AppLauncher.isBrideZoBuild() ? TextFormatter.getString(StringResourceIds.learn_more) : ""));

        if (AppLauncher.isBrideZoBuild()) {
            // The span is found by matching the learn-more text inside the header. In demo mode
            // the tap is blocked, so neither the website launch nor the analytics event happens.
            TextStyles.highlightClickableSpan(labelMessage, TextFormatter.getString(StringResourceIds.learn_more), TextFormatter.getString(StringResourceIds.learn_more), false, (view, s) -> {
                if (!DemoMode.Companion.blockIfDemoMode(requireContext())) {
                    openGaldeRaWebsite();
                    AnalyticsTracker.getInstance().trackStrategyFaqClick(mContext);
                }
            });
        }

        fScrollContentContainer.addView(labelMessage);

        fRecyclerView = new RecyclerView(mContext);
        // A fixed id lets `getScrollingViewId` report this list to the host.
        fRecyclerView.setId(ViewIds.strategy_activity_recyclerview_id);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        fRecyclerView.setLayoutManager(layoutManager);
        fRecyclerView.addItemDecoration(new PCDividerItemDecoration());

        // Zero height with weight 1 makes the list take the space left under the button and header
        // and scroll on its own.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F);
        params.topMargin = Dimens.Companion.getDoubleUnit(requireContext());
        fScrollContentContainer.addView(fRecyclerView, params);

        loadingView = new PCProgressBar(mContext);
        // The bar starts idle; `updateUI` decides whether it animates.
        loadingView.animate(false);
        // Size is 150 by 150 raw pixels, not scaled by the base unit used elsewhere.
        FrameLayout.LayoutParams loadingViewParams = new FrameLayout.LayoutParams(150, 150);
        loadingViewParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(loadingViewParams);

        frameLayout.addView(fScrollContentContainer);
        frameLayout.addView(loadingView);

        return frameLayout;
    }

    /**
     * Ties the spinner to touch blocking, so the list cannot be scrolled while a load is shown.
     */
    private void showProgressBar(boolean show){
        loadingView.animate(show);
        disableRecyclerViewScroll(show);
    }

    /**
     * Creates the adapter the first time and only refreshes its data afterwards, so the list keeps
     * a single adapter instance. It then sets the spinner from the current loading flags.
     */
    private void updateUI() {
        if (fRecyclerView == null) {
            return;
        }
        if (fRecyclerView.getAdapter() == null) {
            StrategyActivityAdapter adapter = new StrategyActivityAdapter();
            adapter.updateData();
            fRecyclerView.setAdapter(adapter);
        } else {
           ((StrategyActivityAdapter) fRecyclerView.getAdapter()).updateData();
        }

        // The spinner shows if either regular or manual transactions are still loading. It hides
        // only when both flags are false.
        if(TransactionManager.getInstance(mContext).getTransactionsLoading() || TransactionManager.getInstance(mContext).getManualTransactionsLoading()){
            showProgressBar(true);
        }
        else {
            showProgressBar(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();

        // Make sure category long descriptions are set.
        TransactionManager transactionManager = TransactionManager.getInstance(mContext);
        // Category descriptions are requested only when missing, and nothing waits for the result;
        // the list builds from whatever data is there now.
        if (!transactionManager.hasCategoryLongDescription()) {
            transactionManager.queryTransactionCategories(true, null);
        }

        if (getActivity() instanceof MainDrawerView) {
            ((MainDrawerView)getActivity()).showBackArrow();
        }

        // Each `TRANSACTION_REFRESH` broadcast reloads the adapter map and re-checks the loading
        // flags.
        BroadcastManager.observe(this, "TRANSACTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(@Nullable Intent value) {
                updateUI();
            }
        });

        return setupUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with the registration in `onResume`, so property events are only handled while
        // this fragment is resumed.
        TransactionManager.getInstance(mContext).removePropertyChangeListener(
                "manualTransactionsLoading", this);
    }

    @Override
    public void onResume() {
        super.onResume();

        TransactionManager.getInstance(mContext).addPropertyChangeListener(
                "manualTransactionsLoading", this);
    }

    @Override
    public void onStart() {
        super.onStart();

        updateUI();

        // Restored after `updateUI` has given the adapter its items, so the saved offset has rows
        // to apply to.
        if (mScrollState != null) {
            fRecyclerView.getLayoutManager().onRestoreInstanceState(mScrollState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Parcelable state = fRecyclerView.getLayoutManager().onSaveInstanceState();
        mScrollState = state;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("manualTransactionsLoading")) {
            // The new value is read through `toString`, so a `Boolean` and a "true"/"false" string
            // behave alike. Any other text counts as false.
            boolean showLoadingView = Boolean.valueOf(evt.getNewValue().toString());

            if (showLoadingView) {
                showProgressBar(true);
            } else {
                showProgressBar(false);
            }
        }
    }

    /**
     * A touch listener that returns true consumes every touch, which stops scrolling; returning
     * false lets the list handle touches as usual. Each call replaces the listener set by the
     * previous call.
     */
    private void disableRecyclerViewScroll(boolean disable) {
        //needed to disable /enable scroll when progress bar is animating
        fRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return disable;
            }
        });
    }

    private void openGaldeRaWebsite() {
        // Both the referral launcher and the referral id come from components looked up in the
        // shared service registry.
        ServiceRegistry.getShared().findComponent(ReferralLauncher.class).launchStandalone(mContext, ServiceRegistry.getShared().findComponent(CampaignIdProvider.class).getReferralId());
    }

    /**
     * Flattens the month map into one list: each date key gives a header row followed by its
     * categories, in the map's iteration order. For example, {Jan: [A, B], Feb: [C]} gives 0 =
     * Jan, 1 = A, 2 = B, 3 = Feb, 4 = C. An empty map gives a single no-data row.
     */
    public class StrategyActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts as an empty `TreeMap`, but `updateData` replaces it with whatever map the manager
         * returns.
         */
        private Map<Date, List<TransactionCategory>> mMap = new TreeMap<>();

        /**
         * Taken from the first parent seen in `onCreateViewHolder`, and used only for month
         * headers.
         */
        private Context context;

        public class MonthViewHolder extends RecyclerView.ViewHolder {
            public PCSectionHeaderListItem item;

            public MonthViewHolder(View itemView) {
                super(itemView);
                item = (PCSectionHeaderListItem) itemView;
            }
        }

        public class DividenViewHolder extends RecyclerView.ViewHolder {
            public DefaultListItem item;

            public DividenViewHolder(View itemView) {
                super(itemView);
                item = (DefaultListItem) itemView;
            }
        }

        public class NoDataViewHolder extends RecyclerView.ViewHolder {
            public DefaultTextView item;

            public NoDataViewHolder(View itemView) {
                super(itemView);
                item = (DefaultTextView) itemView;
            }
        }

        /**
         * Returns the month a row belongs to, whether the row is the header or one of its
         * categories. In the example above, positions 3 and 4 both give Feb. Past the end it
         * returns null.
         */
        public Date getDate(int rawPosition) {
            int position = rawPosition;
            for (Date key : mMap.keySet()) {
                if (position == 0) {
                    return key;
                }
                List<TransactionCategory> categoryList = mMap.get(key);
                position--;
                if (position < categoryList.size()) {
                    return key;
                }
                position -= categoryList.size();
            }
            return null;
        }

        /**
         * Uses the same walk as `getDate` but returns the row itself: a `Date` for a header, or a
         * `TransactionCategory` for a category row. In the example above, position 2 gives B.
         */
        public Object getItem(int rawPosition) {
            int position = rawPosition;
            for (Date key : mMap.keySet()) {
                if (position == 0) {
                    return key;
                }
                List<TransactionCategory> categoryList = mMap.get(key);
                position--;
                if (position < categoryList.size()) {
                    return categoryList.get(position);
                }
                position -= categoryList.size();
            }
            return null;
        }

        /**
         * Counts one header plus its categories per key, so {Jan: [A, B], Feb: [C]} gives 5. An
         * empty map reports 1 so the no-data row can appear.
         */
        @Override
        public int getItemCount() {
            int count = 0;
            for (Date key : mMap.keySet()) {
                List<TransactionCategory> categoryList = mMap.get(key);
                count += 1 + categoryList.size();
            }
            return mMap.isEmpty() ? 1 : count;
        }

        /**
         * View types: 2 is the no-data row, 0 a month header, 1 a category row, and -1 a position
         * past the end. The walk must stay in step with `getItem`, or the casts in
         * `onBindViewHolder` break.
         */
        @Override
        public int getItemViewType(int rawPosition) {
            if (mMap.isEmpty()) {
                return 2;
            }

            int position = rawPosition;
            for (Date key : mMap.keySet()) {
                if (position == 0) {
                    return 0;
                }
                List<TransactionCategory> categoryList = mMap.get(key);
                position--;
                if (position < categoryList.size()) {
                    return 1;
                }
                position -= categoryList.size();
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DividenViewHolder) {
                DividenViewHolder dividenViewHolder = (DividenViewHolder) holder;
                DefaultListItem item = dividenViewHolder.item;

                TransactionCategory category = (TransactionCategory) getItem(position);
                String value = "";
                // Only dividend-received categories show an amount. Negative amounts use the warm
                // border colour, positive ones the blue tint in BrideZo builds, and anything else,
                // including zero, the header tint.
                if (TransactionCategory.isDividendReceived(category.transactionCategoryKey)) {
                    value = NumberFormatUtils.formatCurrency(category.amount, true, false, 2);
                    if (category.amount < 0.0) {
                        item.setValueColor(ThemeColors.getWarmBorderAlt());
                    } else if (((category.amount > 0.0) && AppLauncher.isBrideZoBuild())) {
                        item.setValueColor(ThemeColors.getPrimaryBlueTint());
                    } else {
                        item.setValueColor(ThemeColors.getHeaderTint());
                    }
                }

                String subtitle;
                // With unread transactions the row is bold and its subtitle gives unread and total
                // counts. Otherwise it shows the total alone. In both cases the total selects the
                // plural form.
                if (category.unreadTransactions > 0) {
                    subtitle =
                            TextFormatter.getPluralString(StringResources.personal_strategy_activity_subtitle_unread_format,
                                    category.totalTransactions,
                                    category.unreadTransactions,
                                    category.totalTransactions);

                    item.setBold(true);
                } else {
                    subtitle = TextFormatter.getPluralString(StringResources.dynamic_transactions, category.totalTransactions, category.totalTransactions);

                    item.setBold(false);
                }

                item.setData(category.name,
                        subtitle,
                        value,
                        null);
            } else if (holder instanceof MonthViewHolder) {
                MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
                Date key = (Date) getItem(position);

                // Headers show only the month and year of the section date.
                String title = DateUtils2.formatMonthYear(key);
                monthViewHolder.item.setData(title, "");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Filled once from the first parent and reused for later month headers. The other row
            // types build with the fragment's `mContext` instead.
            if (context == null) {
                context = parent.getContext();
            }

            RecyclerView.ViewHolder holder;
            if (viewType == 2) {
                holder = createNoDataViewHolder();
            } else if (viewType == 1) {
                holder = createDividenViewHolder();
            } else if (viewType == 0) {
                holder = createMonthViewHolder();
            } else {
                // Should never hit this
                holder = createNoDataViewHolder();
            }

            return holder;
        }

        private DividenViewHolder createDividenViewHolder() {
            DefaultListItem item = new DefaultListItem(mContext);
            final DividenViewHolder holder = new DividenViewHolder(item);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // A holder whose row was removed or not yet laid out has no adapter position,
                    // so the tap is ignored rather than reading a wrong row.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TransactionCategory category = (TransactionCategory) getItem(position);
                    final Date date = getDate(position);

                    // The category key is converted by `getTransactionCategoryKey` before use.
                    // That converted value drives the transaction lookup, the detail screen and
                    // the analytics event.
                    String transactionCategoryKey = TransactionCategory.getTransactionCategoryKey(category.transactionCategoryKey);
                    List<Transaction> transactionsForCategory = GaldeRaManager.getInstance().getTransactionsForCategory(transactionCategoryKey);
                    List<Long> unreadTxnIds = new ArrayList<>();
                    // Only transactions not yet viewed are collected, so the manager is asked to
                    // mark just those.
                    for (Transaction txn : transactionsForCategory) {
                        if (!txn.hasViewed) {
                            unreadTxnIds.add(txn.userTransactionId);
                        }
                    }

                    TransactionManager.getInstance(mContext).updateTransactionsToViewed(unreadTxnIds);

                    // Navigation happens after the viewed update is requested. The date passed is
                    // the header date of the tapped row's section.
                    displayGaldeRaActivityCategory(transactionCategoryKey, date.getTime());

                    AnalyticsTracker.getInstance().trackStrategyActivityClick(mContext, transactionCategoryKey);
                }
            });


            return holder;
        }

        private MonthViewHolder createMonthViewHolder() {
            PCSectionHeaderListItem item = new PCSectionHeaderListItem(context);
            return new MonthViewHolder(item);
        }

        private NoDataViewHolder createNoDataViewHolder() {
            int unit = Dimens.Companion.getBaseUnit(mContext);
            DefaultTextView item = new DefaultTextView(mContext);
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setListLabelTextSize();
            item.setPadding(unit, unit, unit, unit);
            item.setText(TextFormatter.resolveStringRes(StringResourceIds.transaction_list_empty_text));
            return new NoDataViewHolder(item);
        }

        /**
         * Swaps in the manager's map wholesale and redraws every row, since positions can shift
         * across all sections.
         */
        public void updateData() {
            mMap =
                    GaldeRaManager.getInstance().getTransactionsByDateAndCategory();
            notifyDataSetChanged();
        }
    }

    @Override
    public void didMarkUserMessageViewed() {

    }

    @Override
    public int getScrollingViewId() {
        // Reports the list's id through `ViewHelper`, which also handles the case where the list
        // does not exist yet.
        return ViewHelper.getIdOrNone(fRecyclerView);
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenMyStrategyActivityFeed;
    }
}
