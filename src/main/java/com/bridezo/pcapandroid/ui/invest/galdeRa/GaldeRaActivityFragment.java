/*
 * Shows trade activity grouped by month, with each month header followed by its transaction
 * categories, and opens a detail screen when a category row is tapped. The inner adapter flattens
 * a date-keyed map from GaldeRaManager into one sequence of positions. updateUI reloads that
 * adapter whenever the fragment starts or a TRANSACTION_REFRESH broadcast arrives. A progress bar
 * over the list follows TransactionManager's loading flags, through updateUI and through the
 * manualTransactionsLoading property listener, which is attached in onResume and detached in
 * onPause. The layout manager's scroll state is saved in onStop and restored in onStart once the
 * adapter holds data.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.banner.BannerFragmentNavigationCode;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem;
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;
import com.bridezo.pcapandroid.manager.GaldeRaManager;
import com.bridezo.pcapandroid.ui.main.MainActivity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import analytics.AccountNavigator;

import tb.DateFormatUtils;
import tb.DisplayUtil;
import tb.FeatureFlags;
import tb.NetworkUtils;
import tb.ResourceStrings;
import tb.ScrollUtils;
import tb.DialogUtils;
import app.helpers.ThemeColors;

import xc.BrowserLauncher;
import xc.CurrencyFormatter;
import ub.DimensionUtils;
import xc.WebsiteUrls;

public class GaldeRaActivityFragment extends BaseFragment implements PropertyChangeListener, BannerFragmentNavigationCode {
    /**
     * Set in onCreateView from getActivity() and used for view building and manager lookups, so
     * everything that reads it must run after onCreateView.
     */
    private Context mContext;
    private RecyclerView fRecyclerView;
    /**
     * Scroll position captured in onStop and reapplied in onStart; it is null until the first
     * stop.
     */
    private Parcelable mScrollState;
    private PCProgressBar loadingView;

    /**
     * Picks the detail screen by category key: DIVIDEND_RECEIVED in any letter case gets the
     * dividend fragment with only the month time, and every other key gets the category fragment
     * with both key and time. The host activity must be a MainActivity, or the cast below throws
     * ClassCastException.
     */
    private void displayGaldeRaActivityCategory(String categoryKey, long time) {
        BaseFragment fragment;
        Bundle bundle = new Bundle();
        if ("DIVIDEND_RECEIVED".equalsIgnoreCase(categoryKey)) {
           fragment = new GaldeRaActivityDividendFragment();
           bundle.putLong("GaldeRaActivityDividendFragment.BUNDLE_KEY_TIME", time);
        } else {
           fragment = new GaldeRaActivityCategoryFragment();
            bundle.putString("GaldeRaActivityCategoryFragment.BUNDLE_KEY", categoryKey);
            bundle.putLong("GaldeRaActivityCategoryFragment.BUNDLE_KEY_TIME", time);
        }
        ((MainActivity) getActivity()).addFragment(fragment, bundle);
    }

    /**
     * Builds the view tree in code: a FrameLayout holding a NestedScrollView (header text, then
     * the list), with a centered 150x150 progress bar layered on top. It assigns fRecyclerView and
     * loadingView, which showProgressBar, updateUI, onStart and onStop dereference, so it must run
     * before any of them.
     */
    private View setupUI() {
        setTitle(ResourceStrings.getString(R.string.personal_strategy_activity));

        int padding = DisplayUtil.paddings.getPadding(mContext);
        FrameLayout f = new FrameLayout(mContext);
        f.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        NestedScrollView scrollView = new NestedScrollView(mContext);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        DefaultTextView headerTextView = new DefaultTextView(mContext);
        headerTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerTextView.setPadding(padding, padding, padding, padding);
        String headerText = ResourceStrings.getFormattedString(R.string.personal_strategy_activity_header_text, ResourceStrings.getString(R.string.learn_more));
        headerTextView.setText(headerText);
        // Only the "learn more" part of the header text is tappable; the callback runs the website
        // launch and the analytics call under the connectivity condition inside it.
        DialogUtils.setClickableText(headerTextView, ResourceStrings.getString(R.string.learn_more), ResourceStrings.getString(R.string.learn_more), Boolean.FALSE, (text, objParam) -> {
            if (!NetworkUtils.connectivity.isConnected(requireContext())) {
                openGaldeRaWebsite();
                AccountNavigator.getInstance().trackLearnMore(mContext);
            }
        });
        linearLayout.addView(headerTextView);

        fRecyclerView = new RecyclerView(mContext);
        // A fixed id gives the list a stable identity; getScrollingViewId hands this same view to
        // ScrollUtils.
        fRecyclerView.setId(R.id.strategy_activity_recyclerview_id);

        // Height 0 with weight 1 lets the list take the space left below the header in the
        // vertical layout.
        LinearLayout.LayoutParams recyclerViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        fRecyclerView.setLayoutParams(recyclerViewLayoutParams);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        fRecyclerView.setLayoutManager(layoutManager);
        PCDividerItemDecoration dividerItemDecoration = new PCDividerItemDecoration();
        fRecyclerView.addItemDecoration(dividerItemDecoration);

        linearLayout.addView(fRecyclerView);
        scrollView.addView(linearLayout);

        f.addView(scrollView);

        loadingView = new PCProgressBar(mContext);
        // Starts with the animation off; showProgressBar switches it as loading state changes.
        loadingView.animate(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(150, 150, Gravity.CENTER);
        loadingView.setLayoutParams(layoutParams);

        f.addView(loadingView);

        return f;
    }

    /**
     * Spinner and touch blocking are switched together, so the list cannot be scrolled while
     * loading is shown.
     */
    private void showProgressBar(boolean show) {
        loadingView.animate(show);
        disableRecyclerViewScroll(show);
    }

    /**
     * Creates the adapter on the first call and only reloads it after that. It then sets the
     * spinner from whether either regular or manual transactions are still loading. Returns early
     * if called before setupUI has created the list.
     */
    private void updateUI() {
        if (fRecyclerView == null) return;
        if (fRecyclerView.getAdapter() == null) {
            StrategyActivityAdapter adapter= new StrategyActivityAdapter();
            adapter.updateData();
            fRecyclerView.setAdapter(adapter);
        } else {
            ((StrategyActivityAdapter) fRecyclerView.getAdapter()).updateData();
        }

        if (TransactionManager.getInstance(mContext).getTransactionsLoading() || TransactionManager.getInstance(mContext).getManualTransactionsLoading()) {
            showProgressBar(true);
        } else {
            showProgressBar(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the shared date-range selector for the STRATEGY_ACTIVITY range type.
        addDateSelector(menu, DateRangeType.STRATEGY_ACTIVITY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        TransactionManager transactionManager = TransactionManager.getInstance(mContext);
        // Category metadata is queried only when long descriptions are not yet held by the
        // manager.
        if (!transactionManager.hasCategoryLongDescription()) {
            transactionManager.queryTransactionCategories(true, null);
        }

        if (getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).showBackArrow();
        }

        // Every TRANSACTION_REFRESH broadcast re-runs updateUI, so the list follows transaction
        // changes made elsewhere.
        BroadcastRegistry.register(this, "TRANSACTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                updateUI();
            }
        });

        // mContext is already set above, which setupUI needs to construct its views.
        return setupUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing on pause and adding on resume keeps the registrations paired, so loading
        // updates reach the fragment only while it is resumed.
        TransactionManager.getInstance(mContext).removePropertyChangeListener("manualTransactionsLoading", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TransactionManager.getInstance(mContext).addPropertyChangeListener("manualTransactionsLoading", this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data is loaded before the scroll state is restored, because the layout manager can only
        // reposition onto rows that exist.
        updateUI();

        if (mScrollState != null) {
            fRecyclerView.getLayoutManager().onRestoreInstanceState(mScrollState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved on every stop, so returning from a detail screen lands on the same row.
        mScrollState = fRecyclerView.getLayoutManager().onSaveInstanceState();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("manualTransactionsLoading")) {
            // The new value is parsed through its string form, so Boolean true or the text "true"
            // in any case shows the spinner and anything else hides it; the new value must be
            // non-null.
            Boolean checkLoading = Boolean.valueOf(evt.getNewValue().toString());
            if (checkLoading) {
                showProgressBar(true);
            } else {
                showProgressBar(false);
            }
        }
    }

    /**
     * Turns the month map into rows: for each month in the map's iteration order, one header row
     * and then one row per category. Example: month A with 2 categories and month B with 1 give 0
     * = A header, 1 to 2 = A's categories, 3 = B header, 4 = B's category, for 5 rows. An empty
     * map yields one no-items row.
     */
    public class StrategyActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int VIEW_TYPE_DIVIDEND = 1;
        public static final int VIEW_TYPE_MONTH = 0;
        public static final int VIEW_TYPE_NO_ITEMS = 2;

        /**
         * Replaced as a whole by updateData; this empty TreeMap serves only until the first load.
         */
        private Map<Date, List<TransactionCategory>> mMap = new TreeMap<>();
        /**
         * Taken from the first parent in onCreateViewHolder and used for month headers, while the
         * other rows use the fragment's mContext.
         */
        private Context context;

        @Override
        public int getItemViewType(int position) {
            if (mMap.isEmpty()) {
                return VIEW_TYPE_NO_ITEMS;
            }

            // Subtracts one for each month header and then that month's category count until the
            // position falls inside a month. This is the same walk as getDate and getItem, so the
            // three must stay in step. Example with sizes [2,1] at position 3: in A, 3 becomes 2,
            // which is not below 2, so 0 remains; in B, 0 is a header.
            for (Date key : mMap.keySet()) {
                if (position == 0) {
                    return VIEW_TYPE_MONTH;
                }
                List<TransactionCategory> categories = mMap.get(key);
                position--;
                if (position < categories.size()) {
                    return VIEW_TYPE_DIVIDEND;
                }
                position = position - categories.size();
            }
            // Reached only for a position past the last row; onCreateViewHolder then falls back to
            // the no-data holder.
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (context == null) {
                context = parent.getContext();
            }
            if (viewType == VIEW_TYPE_DIVIDEND) {
                return createDividenViewHolder();
            } else if (viewType == VIEW_TYPE_MONTH) {
                return createMonthViewHolder();
            }

            return createNoDataViewHolder();
        }

        private DividenViewHolder createDividenViewHolder() {
            DefaultListItem defaultListItem = new DefaultListItem(mContext);
            final DividenViewHolder holder = new DividenViewHolder(defaultListItem);
            defaultListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so rows shifted by
                    // a reload still map to the right category; NO_POSITION appears while the
                    // adapter is mid-update.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    TransactionCategory category = (TransactionCategory) getItem(position);
                    Date monthDate = getDate(position);
                    // The normalized key is used both for the lookup below and for the detail
                    // screen and tracking.
                    String transactionCategoryKey = TransactionCategory.getTransactionCategoryKey(category.transactionCategoryKey);
                    List<Transaction> transactions = GaldeRaManager.getInstance().getTradeActivityByCategoryKey(transactionCategoryKey);
                    // Collects ids of transactions in this category not yet viewed, so they are
                    // marked viewed before the detail screen opens.
                    List<Long> updateTransactions = new ArrayList<>();
                    for (Transaction transaction : transactions) {
                        if (!transaction.hasViewed) {
                            updateTransactions.add(transaction.userTransactionId);
                        }
                    }
                    TransactionManager.getInstance(GaldeRaActivityFragment.this.mContext).updateTransactionsToViewed(updateTransactions);
                    displayGaldeRaActivityCategory(transactionCategoryKey, monthDate.getTime());
                    AccountNavigator.getInstance().trackCategoryView(GaldeRaActivityFragment.this.mContext, transactionCategoryKey);
                }
            });
            return holder;
        }

        private MonthViewHolder createMonthViewHolder() {
            PCSectionHeaderListItem sectionHeaderListItem = new PCSectionHeaderListItem(context);
            return new MonthViewHolder(sectionHeaderListItem);
        }

        private NoDataViewHolder createNoDataViewHolder() {
            int paddings = DimensionUtils.getDimensionPixelSize(mContext, R.dimen.gutter);

            DefaultTextView emptyTextView = new DefaultTextView(mContext);
            emptyTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            emptyTextView.setListLabelTextSize();
            emptyTextView.setPadding(paddings, paddings, paddings, paddings);
            emptyTextView.setText(ResourceStrings.getStringFromPlain(R.string.transaction_list_empty_text));
            return new NoDataViewHolder(emptyTextView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DividenViewHolder) {
                DividenViewHolder dividenViewHolder = (DividenViewHolder) holder;
                DefaultListItem listItem = dividenViewHolder.item;
                // Amount text is shown only for dividend-received categories; other categories
                // keep an empty value.
                String value = "";
                TransactionCategory category = (TransactionCategory) getItem(position);
                if (TransactionCategory.isDividendReceived(category.transactionCategoryKey)) {
                    value = CurrencyFormatter.format(category.amount, true, false, 2);
                    // Negative amounts take the negative color. Positive ones take the positive
                    // color only when the feature flag allows it, and otherwise share the neutral
                    // color with zero.
                    if (category.amount < 0) {
                        listItem.setValueColor(ThemeColors.getNegativeColor());
                    } else if (category.amount > 0 && FeatureFlags.isEnabledForValueColor()) {
                        listItem.setValueColor(ThemeColors.getPositiveColor());
                    } else {
                        listItem.setValueColor(ThemeColors.getNeutralColor());
                    }
                }
                String subTitle;
                // Unread rows are bold with an unread-of-total subtitle; in both branches the
                // plural form is chosen by totalTransactions.
                if (category.unreadTransactions > 0) {
                    subTitle = ResourceStrings.getPlural(R.plurals.personal_strategy_activity_subtitle_unread_format, category.totalTransactions, category.unreadTransactions, category.totalTransactions);
                    listItem.setBold(true);
                } else {
                    subTitle = ResourceStrings.getPlural(R.plurals.dynamic_transactions, category.totalTransactions, category.totalTransactions);
                    listItem.setBold(false);
                }
                listItem.setData(category.name, subTitle, value, null);
            } else if (holder instanceof StrategyActivityAdapter.MonthViewHolder) {
                MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
                Date date = (Date) getItem(position);
                String day = DateFormatUtils.formatMonth(date);
                // Month headers show only the month label, with an empty total.
                String total = "";
                monthViewHolder.item.setData(day, total);
            }
        }

        /**
         * Returns the month owning the row at index, for both header and category rows; returns
         * null past the end or when the map is empty.
         */
        public Date getDate(int index) {
            for (Date key : mMap.keySet()) {
                if (index == 0) {
                    return key;
                }
                List<TransactionCategory> categories = mMap.get(key);
                index--;
                if (index < categories.size()) {
                    return key;
                }
                index = index - categories.size();
            }
            return null;
        }

        /**
         * Returns a Date for a header row or a TransactionCategory for a category row, so callers
         * cast by row type; returns null for an empty map or an out-of-range position.
         */
        public Object getItem(int position) {
            for (Date key : mMap.keySet()) {
                if (position == 0) {
                    return key;
                }
                List<TransactionCategory> categories = mMap.get(key);
                position--;
                if (position < categories.size()) {
                    return categories.get(position);
                }
                position = position - categories.size();
            }
            return null;
        }

        @Override
        public int getItemCount() {
            int count = 0;
            for (Date key : mMap.keySet()) {
                List<TransactionCategory> categories = mMap.get(key);
                count += (1 + categories.size()); // 1 for the month header
            }
            // With no months the single row is the no-items message, which getItemViewType also
            // reports.
            if (mMap.isEmpty()) {
                count = 1;
            }
            return count;
        }

        /**
         * Swaps in the whole map and redraws every row without diffing.
         */
        public void updateData() {
            mMap = GaldeRaManager.getInstance().getCategoryGroupedTradeActivity();
            this.notifyDataSetChanged();
        }

        /**
         * Each holder casts its view to the widget type built for it in the matching create
         * method.
         */
        public class DividenViewHolder extends RecyclerView.ViewHolder {
            public DefaultListItem item;
            public DividenViewHolder(View itemView) {
                super(itemView);
                item = (DefaultListItem) itemView;
            }
        }

        public class MonthViewHolder extends RecyclerView.ViewHolder {
            public PCSectionHeaderListItem item;
            public MonthViewHolder(View itemView) {
                super(itemView);
                item = (PCSectionHeaderListItem) itemView;
            }
        }

        public class NoDataViewHolder extends RecyclerView.ViewHolder {
            public DefaultTextView item;
            public NoDataViewHolder(View itemView) {
                super(itemView);
                item = (DefaultTextView) itemView;
            }
        }
    }

    /**
     * Installs a touch listener that consumes every touch when disable is true, so the list
     * ignores gestures; each call replaces the previous listener.
     */
    private void disableRecyclerViewScroll(boolean disable) {
        fRecyclerView.setOnTouchListener(new View .OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return disable;
            }
        });
    }

    private void openGaldeRaWebsite() {
        BrowserLauncher.openUrl(mContext, WebsiteUrls.urls.getGaldeRaUrl());
    }

    @Override
    public void didMarkUserMessageViewed() {
    }

    @Override
    public int getScrollingViewId() {
        return ScrollUtils.getScrollingId(fRecyclerView);
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        // Identifies this screen as the strategy activity feed for navigation codes.
        return NavigationCode.AppNavigationScreenMyStrategyActivityFeed;
    }
}
