/*
 * Shows received dividend transactions as a chart block above a scrolling list. updateUI fetches
 * the "DIVIDEND_RECEIVED" transactions from GaldeRaManager, splits their amounts into
 * tax-advantaged and other totals for the bar chart, groups them by time through
 * TransactionManager for the line chart, and refreshes the inner adapter, which flattens such a
 * grouping into date header rows and transaction rows. Scrolling the list selects the chart date
 * of the first visible row. updateUI runs on start and on each "TRANSACTION_REFRESH" broadcast; it
 * needs the views built by setupUI, which onCreateView creates first. While the fragment is
 * resumed, a property listener greys the chart and blocks list touches during manual transaction
 * loading.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.phone.widget.PCTransactionListItem;
import com.bridezo.pcapandroid.core.ui.transactiondetails.PCTransactionDetailsActivity;
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.resources2.DimenIds;
import app.resources2.ResourceIdLookup;

import galdera.GaldeRaManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.core.ViewUtils2;

import app.helpers.ViewHelper;
import app.helpers.DateUtils2;
import app.helpers.ThemeColors;

public class GaldeRaActivityDividendFragment extends BaseFragment implements PropertyChangeListener {
    private Context mContext;
    private RecyclerView fRecyclerView;
    private GaldeRaDividendBarChart fBarChart;
    private GaldeRaActivityDividendChart fChart;
    /**
     * Argument key for a millisecond time; onCreateView turns it into mSelectedDate, which picks
     * the list row shown first. If arguments exist but lack this key, Bundle.getLong yields 0, so
     * the date becomes the epoch.
     */
    public static final String BUNDLE_KEY_TIME = "GaldeRaActivityDividendFragment.BUNDLE_KEY_TIME";
    /**
     * Four strings: the tax-advantaged category's name and long description, then the dividend
     * category's name and short description, with a blank line between the pairs.
     */
    public static final String LEARN_MORE_FORMAT = "%s: %s\n\n%s: %s";
    /**
     * Stays null when the fragment has no arguments; getDateIndex then returns 0, so the list
     * opens at its top.
     */
    private Date mSelectedDate;
    /**
     * Read once in onCreateView, in pixels. It is both the width of each row's colour strip and
     * the left padding of the transaction item.
     */
    private int chickletWidth;

    /**
     * The returned block has height 0 with weight 1, as does the recycler view, so the two split
     * the parent's height equally. Inside the block the line chart takes the remaining space, the
     * bar chart wraps its content, and a divider follows.
     */
    private LinearLayout createChart() {
        LinearLayout answer = new LinearLayout(mContext);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        answer.setLayoutParams(rootParams);
        answer.setOrientation(LinearLayout.VERTICAL);

        fChart = new GaldeRaActivityDividendChart(mContext);
        fChart.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        answer.addView(fChart, params);

        fBarChart = new GaldeRaDividendBarChart(mContext);
        LinearLayout.LayoutParams barChartParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        answer.addView(fBarChart, barChartParam);

        ViewHelper.addColoredDivider(answer, ViewHelper.generateId());

        return answer;
    }

    /**
     * Maps the first visible row to a date. A header row is itself a Date; a transaction row
     * yields the date of its group through getItemDate. Example with groups A (2 transactions) and
     * B (1): rows 0 to 2 give A, rows 3 and 4 give B.
     */
    private void selectChart() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) fRecyclerView.getLayoutManager();

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        ActivityDividendAdapter adapter = (ActivityDividendAdapter) fRecyclerView.getAdapter();
        Date date = null;
        if (adapter.getItem(firstVisibleItem) instanceof Date) {
            date = (Date) adapter.getItem(firstVisibleItem);
        } else {
            date = adapter.getItemDate(firstVisibleItem);
        }
        // getItemDate returns null for a position past the last row, and the chart selection is
        // then left unchanged.
        if (date != null) {
            fChart.selectChart(date);
        }
    }

    /**
     * No adapter is attached here; updateUI attaches one on its first run.
     */
    private View setupUI() {
        LinearLayout answer = new LinearLayout(mContext);
        answer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        answer.setOrientation(LinearLayout.VERTICAL);

        answer.addView(createChart());

        fRecyclerView = new RecyclerView(mContext);
        fRecyclerView.setId(ResourceIdLookup.personal_strategy_recycler_view);
        fRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        fRecyclerView.setLayoutManager(layoutManager);
        fRecyclerView.addItemDecoration(new PCDividerItemDecoration());
        // Keeps the chart selection following the list as it scrolls.
        fRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                selectChart();
            }
        });
        answer.addView(fRecyclerView);

        return answer;
    }

    /**
     * Sets the screen title from the dividend category before loading anything, so the title is
     * set even when the screen then closes for lack of data.
     */
    private void updateUI() {
        TransactionCategory transactionCategory = TransactionManager.getInstance(mContext).getTransactionCategory("DIVIDEND_RECEIVED");
        setTitle(transactionCategory.name);
        List<Transaction> transactions = GaldeRaManager.getInstance().getTransactionsForCategory("DIVIDEND_RECEIVED");

        double taxAdvantaged = 0;
        double nonTaxAdvantaged = 0;

        // Each transaction's own category picks its bucket. Example: amounts 10 (tax-advantaged),
        // 5 and 3 (other) give taxAdvantaged 10 and nonTaxAdvantaged 8, and the line chart
        // receives the total 18.
        for (Transaction transaction : transactions) {
            TransactionCategory category = TransactionManager.getInstance(mContext).getTransactionCategory(transaction);
            if (TransactionCategory.isDividendReceivedTaxAdvantaged(category.transactionCategoryKey)) {
                taxAdvantaged += transaction.amount;
            } else {
                nonTaxAdvantaged += transaction.amount;
            }
        }

        TreeMap<Date, List<Transaction>> mapTransaction = TransactionManager.getInstance(mContext).mapTransactionsByTime(transactions, false, false, false);

        // With no grouped transactions the screen closes through goBack, and neither chart nor
        // list is updated.
        if (mapTransaction.size() == 0) {
            goBack();
            return;
        }

        fBarChart.updateNetworth(taxAdvantaged, nonTaxAdvantaged);
        fChart.loadTransaction(mapTransaction, taxAdvantaged + nonTaxAdvantaged, getLearnMoreContent());
        // On the first run the adapter is created, filled and attached, then the list jumps to the
        // row of mSelectedDate. Later runs reload the existing adapter and wait for the next
        // layout before reselecting the chart, because row positions reflect the new data only
        // after layout. The layout listener removes itself, so it fires once per refresh.
        if (fRecyclerView.getAdapter() == null) {
            ActivityDividendAdapter adapter = new ActivityDividendAdapter();
            // updateData fetches and groups the transactions again itself rather than reusing
            // mapTransaction.
            adapter.updateData();
            fRecyclerView.setAdapter(adapter);

            int index = adapter.getDateIndex(mSelectedDate);
            fRecyclerView.scrollToPosition(index);
        } else {
            ActivityDividendAdapter adapter = (ActivityDividendAdapter) fRecyclerView.getAdapter();
            adapter.updateData();
            fRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    fRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    selectChart();
                }
            });
        }
    }

    /**
     * Builds the explanatory text passed to the line chart in updateUI, from the tax-advantaged
     * and plain dividend categories.
     */
    public String getLearnMoreContent() {
        TransactionCategory dividendCategory = TransactionManager.getInstance(mContext).getTransactionCategory("DIVIDEND_RECEIVED");
        TransactionCategory taxadvantagedCategory = TransactionManager.getInstance(mContext).getTransactionCategory("DIVIDEND_RECEIVED_TAX_ADVANTAGED");
        return String.format(Locale.US, LEARN_MORE_FORMAT, taxadvantagedCategory.name, taxadvantagedCategory.longDescription, dividendCategory.name, dividendCategory.shortDescription);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The host activity becomes the context for every view and manager lookup, so it must be
        // set before setupUI and the dimension lookup.
        mContext = getActivity();
        chickletWidth = ViewUtils2.getDimensionPixels(mContext, DimenIds.chicklet_width);

        Bundle bundle = getArguments();
        if (bundle != null) {
            long time = bundle.getLong(BUNDLE_KEY_TIME);
            mSelectedDate = new Date(time);
        }

        // Each "TRANSACTION_REFRESH" broadcast reruns updateUI, which reloads both charts and the
        // list.
        BroadcastManager.observe(this, "TRANSACTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                updateUI();
            }
        });

        return setupUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the listener is attached only while the
        // fragment is resumed.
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
        // Runs after onCreateView has built the views, so the chart and recycler fields are set
        // when updateUI uses them.
        updateUI();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("manualTransactionsLoading")) {
            // The new value is read through its string form: "true" in any letter case turns
            // loading on, and any other text turns it off.
            if (Boolean.valueOf(event.getNewValue().toString())) {
                fChart.setChartLoading(true);
                disableRecyclerViewScroll(true);
            } else {
                fChart.setChartLoading(false);
                disableRecyclerViewScroll(false);
            }
        }
    }

    /**
     * Each call replaces the list's touch listener. Returning true consumes every touch, so the
     * user cannot scroll; returning false passes touches on to the list.
     */
    private void disableRecyclerViewScroll(final boolean disable) {
        fRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return disable;
            }
        });
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenMyStrategyActivityFeed;
    }

    /**
     * Positions are computed by walking mMap's keys in iteration order. Each key is a header row
     * of view type 0, followed by its transactions of view type 1. Every lookup is linear in the
     * number of groups.
     */
    public class ActivityDividendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Taken from the parent of the first created holder. Header items and the details activity
         * use it, while transaction rows are built with the fragment's mContext.
         */
        private Context context;

        /**
         * The root is a vertical layout holding a horizontal row: a colour strip chickletWidth
         * wide, then the transaction item.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            public PCTransactionListItem item;
            public LinearLayout rootView;
            public View colorView;

            public TransactionViewHolder(View itemView) {
                super(itemView);
                rootView = (LinearLayout) itemView;
                LinearLayout horizontalLayout = new LinearLayout(mContext);
                horizontalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

                colorView = new View(mContext);
                LinearLayout.LayoutParams colorViewParam = new LinearLayout.LayoutParams(
                        chickletWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                colorView.setLayoutParams(colorViewParam);
                horizontalLayout.addView(colorView);

                item = new PCTransactionListItem(mContext);
                // The item's left padding equals the strip width, adding that much space between
                // strip and content.
                int paddingLeft = chickletWidth;
                item.setPadding(
                        paddingLeft,
                        item.getPaddingTop(),
                        item.getPaddingRight(),
                        item.getPaddingBottom()
                );

                horizontalLayout.addView(item);
                rootView.addView(horizontalLayout);
            }
        }

        /**
         * The item view must be a PCSectionHeaderListItem, since it is cast directly.
         */
        public class DateViewHolder extends RecyclerView.ViewHolder {
            public PCSectionHeaderListItem item;

            public DateViewHolder(View itemView) {
                super(itemView);
                item = (PCSectionHeaderListItem) itemView;
            }
        }

        /**
         * Starts empty, so the item count is 0 until updateData runs.
         */
        private Map<Date, List<Transaction>> mMap = new TreeMap<>();

        private DateViewHolder createDateViewHolder() {
            PCSectionHeaderListItem item = new PCSectionHeaderListItem(context);
            return new DateViewHolder(item);
        }

        private TransactionViewHolder createTransactionViewHolder() {
            LinearLayout transactionView = new LinearLayout(mContext);
            transactionView.setOrientation(LinearLayout.VERTICAL);
            final TransactionViewHolder transactionViewHolder = new TransactionViewHolder(transactionView);

            // The position is read at click time because holders are recycled across rows;
            // NO_POSITION during a pending layout ignores the click. The cast to Transaction holds
            // because this holder is only created for view type 1.
            transactionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = transactionViewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Object object = getItem(position);
                    Transaction transaction = (Transaction) object;

                    Intent intent = new Intent(context, PCTransactionDetailsActivity.class);
                    intent.putExtra("userTransactionId", transaction.userTransactionId);
                    context.startActivity(intent);
                }
            });

            return transactionViewHolder;
        }

        /**
         * Finds the first key whose start of day equals the given date and is not earlier than it,
         * which matches only when the given date is itself the start of that key's day. It then
         * converts that key to a row index by adding one header plus the group size for each
         * earlier key. Example: with earlier groups of 2 and 3, the third header is at 3 + 4 = 7.
         * A null date or no match gives 0.
         */
        public int getDateIndex(Date date) {
            if (date == null) {
                return 0;
            }

            Date toDate = null;
            for (Date entryDate : mMap.keySet()) {
                if (DateUtils2.startOfDay(entryDate).compareTo(date) == 0 && entryDate.compareTo(date) >= 0) {
                    toDate = entryDate;
                    break;
                }
            }

            if (toDate == null) {
                return 0;
            }

            int index = 0;
            for (Date key : mMap.keySet()) {
                if (key.compareTo(toDate) == 0) {
                    return index;
                }

                List<Transaction> transactionslist = mMap.get(key);
                index += 1;
                index += transactionslist.size();
            }
            return index;
        }

        // Rows are flattened: each date is a header row followed by its transactions.
        public Object getItem(int index) {
            // A header uses one position and its group uses size positions. Example with A (2) and
            // B (1): index 3 passes A's header and two rows and lands on B's header; index 4 is
            // B's only transaction; index 5 or more gives null.
            for (Date key : mMap.keySet()) {
                if (index == 0) {
                    return key;
                } else {
                    index -= 1;
                }

                List<Transaction> transactionslist = mMap.get(key);
                if (index < transactionslist.size()) {
                    return transactionslist.get(index);
                } else {
                    index -= transactionslist.size();
                }
            }

            return null;
        }

        @Override
        public int getItemCount() {
            // One row per group plus one per transaction; groups of 2 and 1 give 5.
            int count = 0;
            for (Date key : mMap.keySet()) {
                List<Transaction> transactionslist = mMap.get(key);
                count += 1;
                count += transactionslist.size();
            }
            return count;
        }

        /**
         * Walks the rows like getItem, but returns the owning group's key for transaction rows as
         * well as for headers.
         */
        public Date getItemDate(int index) {
            for (Date key : mMap.keySet()) {
                if (index == 0) {
                    return key;
                } else {
                    index -= 1;
                }

                List<Transaction> transactionslist = mMap.get(key);
                if (index < transactionslist.size()) {
                    return key;
                } else {
                    index -= transactionslist.size();
                }
            }

            return null;
        }

        @Override
        public int getItemViewType(int index) {
            // Returns 0 for a header, 1 for a transaction and -1 past the end; onCreateViewHolder
            // treats any value other than 1 as a header.
            for (Date key : mMap.keySet()) {
                if (index == 0) {
                    return 0;
                } else {
                    index -= 1;
                }

                List<Transaction> transactionslist = mMap.get(key);
                if (index < transactionslist.size()) {
                    return 1;
                } else {
                    index -= transactionslist.size();
                }
            }

            return -1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TransactionViewHolder) {
                TransactionViewHolder tvh = (TransactionViewHolder) holder;

                Object object = getItem(position);
                Transaction transaction = (Transaction) object;

                View colorView = tvh.colorView;
                TransactionCategory category = TransactionManager.getInstance(mContext).getTransactionCategory(transaction);
                // Uses the same tax-advantaged test as the totals in updateUI: red for
                // tax-advantaged dividends, orange for the rest.
                if (TransactionCategory.isDividendReceivedTaxAdvantaged(category.transactionCategoryKey)) {
                    colorView.setBackgroundColor(ThemeColors.getDangerRed());
                } else {
                    colorView.setBackgroundColor(ThemeColors.getOrangeAccent());
                }

                tvh.item.setTransaction(transaction, transaction.transactionType, false);

                // Only the final row's root is given MATCH_PARENT height; every other row wraps
                // its content. Both branches set the height on every bind because recycled holders
                // move between positions.
                if (position == getItemCount() - 1) {
                    tvh.rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                } else {
                    tvh.rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            } else {
                DateViewHolder tvh = (DateViewHolder) holder;

                Object object = getItem(position);
                Date date = (Date) object;
                // The header shows the group date formatted as a short UTC date, with an empty
                // second field.
                tvh.item.setData(DateUtils2.formatShortDateUtc(date), "");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cached once from the first parent and reused for all later holders.
            if (context == null) {
                context = parent.getContext();
            }

            if (viewType == 1) {
                return createTransactionViewHolder();
            }

            return createDateViewHolder();
        }

        /**
         * Fetches and groups the dividend transactions again, replaces mMap, then rebinds every
         * row through notifyDataSetChanged.
         */
        public void updateData() {
            List<Transaction> transactions = GaldeRaManager.getInstance().getTransactionsForCategory("DIVIDEND_RECEIVED");
            mMap = TransactionManager.getInstance(mContext).mapTransactionsByTime(transactions, false, false, false);
            notifyDataSetChanged();
        }
    }
}
