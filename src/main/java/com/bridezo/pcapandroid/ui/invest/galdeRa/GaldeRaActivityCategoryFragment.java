/*
 * Shows the transactions of one category as a list of date sections, under a header with the
 * category's short description. The category key and a chosen time come from the fragment
 * arguments. onStart and each "TRANSACTION_REFRESH" broadcast call updateUI, which sets the title
 * and header and fills or reloads the nested adapter from GaldeRaManager activity grouped by
 * TransactionManager. Between onResume and onPause the fragment listens for the manager's
 * "manualTransactionsLoading" property; while it is true, a spinner runs and touches on the list
 * are blocked. The adapter flattens its date-to-transactions map into one run of positions: a
 * header row for each date, followed by that date's transactions.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.phone.widget.PCTransactionListItem;
import com.bridezo.pcapandroid.core.ui.transactiondetails.PCTransactionDetailsActivity;
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;
import com.bridezo.pcapandroid.manager.GaldeRaManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import tb.DateFormatUtils;
import tb.DialogUtils;
import tb.LinkUtils;
import tb.ResourceStrings;
import tb.ScrollUtils;

import ub.DimensionUtils;

public class GaldeRaActivityCategoryFragment extends BaseFragment implements PropertyChangeListener {

    /**
     * Argument key for the category key string; while the key is null or empty, updateUI does
     * nothing.
     */
    public static final String BUNDLE_KEY = "GaldeRaActivityCategoryFragment.BUNDLE_KEY";
    /**
     * Argument key for a time in milliseconds; it only decides which month section the list first
     * scrolls to.
     */
    public static final String BUNDLE_KEY_TIME = "GaldeRaActivityCategoryFragment.BUNDLE_KEY_TIME";

    private Context mContext;
    private String mKey;
    private Date mSelectedDate;

    /**
     * Created in createHeaderView and filled in updateUI, so setupUI must run before updateUI.
     */
    private DefaultTextView fHeaderTextView;

    private RecyclerView fRecyclerView;
    private PCProgressBar loadingView;

    /**
     * Builds the vertical header strip holding the description text, with gutter padding on every
     * side.
     */
    private LinearLayout createHeaderView() {
        int padding = DimensionUtils.getDimensionPixelSize(mContext, R.dimen.gutter);

        LinearLayout headerLayout = new LinearLayout(mContext);
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        fHeaderTextView = new DefaultTextView(mContext);
        fHeaderTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        fHeaderTextView.setPadding(padding, padding, padding, padding);
        fHeaderTextView.setDefaultTextSize();
        headerLayout.addView(fHeaderTextView);

        ScrollUtils.applyStyle(headerLayout, ScrollUtils.defaultStyle());

        return headerLayout;
    }

    /**
     * Builds the view tree in code: a frame whose first child is the header-over-list column and
     * whose second child is the spinner, so the spinner draws centered on top of the list. The
     * spinner starts stopped.
     */
    private View setupUI() {
        FrameLayout rootLayout = new FrameLayout(mContext);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout contentView = new LinearLayout(mContext);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(createHeaderView());

        fRecyclerView = new RecyclerView(mContext);
        fRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        fRecyclerView.setLayoutManager(linearLayoutManager);
        fRecyclerView.addItemDecoration(new PCDividerItemDecoration());
        contentView.addView(fRecyclerView);

        rootLayout.addView(contentView);

        loadingView = new PCProgressBar(mContext);
        loadingView.animate(false);
        // The spinner has a fixed size of 150 by 150 pixels and is centered in the frame.
        FrameLayout.LayoutParams loadingViewLp = new FrameLayout.LayoutParams(150, 150, Gravity.CENTER);
        loadingView.setLayoutParams(loadingViewLp);
        rootLayout.addView(loadingView);

        return rootLayout;
    }

    private void updateUI() {
        // Without a category key there is nothing to look up, so the header and list stay empty.
        if (TextUtils.isEmpty(mKey)) {
            return;
        }

        TransactionCategory transactionCategory = TransactionManager.getInstance(mContext).getTransactionCategory(mKey);
        setTitle(transactionCategory.name);

        String link = transactionCategory.longDescription;
        // The learn-more link appears only when the long description is non-empty and differs from
        // the short one, ignoring case; otherwise the header holds just the short description.
        if (TextUtils.isEmpty(link) == false && link.equalsIgnoreCase(transactionCategory.shortDescription) == false) {
            fHeaderTextView.setText(transactionCategory.shortDescription + " " + ResourceStrings.getString(R.string.learn_more));
            // Makes the appended learn-more words clickable; a tap opens the long description as
            // content through LinkUtils.
            DialogUtils.setClickableText(fHeaderTextView, ResourceStrings.getString(R.string.learn_more), ResourceStrings.getString(R.string.learn_more), false, (text, linkText) -> {
                LinkUtils.showContent(mContext, link, null);
            });
        } else {
            fHeaderTextView.setText(transactionCategory.shortDescription);
        }

        // The first call creates the adapter, loads it and scrolls once to the section for
        // mSelectedDate. Later calls, from onStart or the refresh broadcast, only reload the data
        // and do not scroll again.
        if (fRecyclerView.getAdapter() == null) {
            ActivityCategoryAdapter adapter = new ActivityCategoryAdapter();
            // Loaded before it is attached so that getDateIndex sees the data; if the load finds
            // nothing, updateData calls goBack.
            adapter.updateData();
            fRecyclerView.setAdapter(adapter);
            int position = adapter.getDateIndex(mSelectedDate);
            fRecyclerView.scrollToPosition(position);
        } else {
            ((ActivityCategoryAdapter) fRecyclerView.getAdapter()).updateData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the strategy-activity date selector before the base class adds its menu items.
        addDateSelector(menu, DateRangeType.STRATEGY_ACTIVITY);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept as the context for building views and for manager lookups.
        mContext = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mKey = bundle.getString(BUNDLE_KEY);
            // Bundle.getLong gives 0 when no time was passed. That becomes the epoch date, and
            // getDateIndex then returns 0 unless a section's month starts exactly at that instant.
            long timeInMillis = bundle.getLong(BUNDLE_KEY_TIME);
            mSelectedDate = new Date(timeInMillis);
        }

        // Each transaction refresh broadcast reloads the header and the list data.
        BroadcastRegistry.observe(this, "TRANSACTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent broadcast) {
                updateUI();
            }
        });

        return setupUI();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onResume, so the listener is registered only while the fragment is resumed.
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

        updateUI();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if (propertyName.equals("manualTransactionsLoading")) {
            // The new value is read through its string form, so only a value that prints as "true"
            // (in any case) turns loading on; any other value turns it off.
            boolean isLoading = Boolean.valueOf(evt.getNewValue().toString());
            loadingView.animate(isLoading);

            disableRecyclerViewScroll(isLoading);
        }
    }

    /**
     * Replaces the list's touch listener on each call. Returning true consumes every touch, so the
     * list neither scrolls nor takes taps; returning false leaves touches to the list.
     */
    private void disableRecyclerViewScroll(boolean shouldDisable) {
        fRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return shouldDisable;
            }
        });
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenMyStrategyActivityFeed;
    }

    @Override
    public String getEventTrackingExtraPath() {
        // Appends the category key to the tracking path; for example, key "abc" gives "/abc".
        return "/" + mKey;
    }

    /**
     * Positions are recomputed on each call by walking the keys in the map's iteration order, so
     * each lookup costs time linear in the number of keys.
     */
    public class ActivityCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Taken from the first parent passed to onCreateViewHolder; used to build header views and
         * to start the details screen.
         */
        private Context context;
        /**
         * Starts empty, so the row count is 0 before the first load; updateData replaces it with
         * the map built by TransactionManager.
         */
        private Map<Date, List<Transaction>> mMap = new TreeMap<>();

        /**
         * Returns the position of the header for the first key that falls in the month starting
         * exactly at targetDate, or 0 when no key does. Example: with key A holding 2 transactions
         * and key B holding 3, a match on B gives 1 + 2 = 3.
         */
        public int getDateIndex(Date targetDate) {
            Date firstDayOfMonth = null;

            for (Date date: mMap.keySet()) {
                Date firstOfMonth = DateFormatUtils.startOfMonth(date);
                // A key matches only when its month start equals targetDate exactly, so targetDate
                // must itself be a month start to find any section.
                if (firstOfMonth.compareTo(targetDate) == 0) {
                    if (date.compareTo(targetDate) >= 0) {
                        firstDayOfMonth = date;
                        break;
                    }
                }
            }

            if (firstDayOfMonth == null) {
                return 0;
            }

            int position = 0;
            for (Date date: mMap.keySet()) {
                if (date.compareTo(firstDayOfMonth) == 0) {
                    return position;
                }

                List<Transaction> objectList = mMap.get(date);
                position++; // Date
                position += objectList.size();
            }
            return position;
        }

        /**
         * Maps a flat position to a Date header or a Transaction by subtracting each section's
         * header and size in turn. Example with sections of 2 and 3 transactions: 0 is the first
         * date, 2 is its second transaction, 3 is the second date and 4 is that section's first
         * transaction. Position 7 or more gives null.
         */
        public Object getItem(int position) {
            for (Date date: mMap.keySet()) {
                if (position == 0) {
                    return date;
                }
                position--;

                List<Transaction> objectList = mMap.get(date);
                if (position < objectList.size()) {
                    return objectList.get(position);
                }
                position -= objectList.size();
            }

            return null;
        }

        @Override
        public int getItemCount() {
            // Counts one row per key plus one per transaction; sections of 2 and 3 give 7 rows.
            int count = 0;
            for (Date date: mMap.keySet()) {
                count++; // Date
                count += mMap.get(date).size();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            for (Date date: mMap.keySet()) {
                if (position == 0) {
                    return 0;
                }
                position--;

                List<Transaction> objectList = mMap.get(date);
                if (position < objectList.size()) {
                    return 1;
                }
                position -= objectList.size();
            }

            return -1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Chooses the binding by holder class, not by view type; any holder that is not a
            // transaction holder is treated as a date header.
            if (viewHolder instanceof TransactionViewHolder) {
                TransactionViewHolder viewListHolder = (TransactionViewHolder) viewHolder;
                PCTransactionListItem itemView = viewListHolder.item;
                Transaction transaction = (Transaction) getItem(position);
                itemView.setTransaction(transaction, transaction.transactionType, false);
            } else {
                DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
                Date date = (Date) getItem(position);
                // The header shows the formatted section date, with an empty second field.
                dateViewHolder.item.setData(DateFormatUtils.formatSectionHeader(date), "");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Captured once, from the first parent that asks for a holder.
            if (context == null) {
                context = viewGroup.getContext();
            }

            // Type 1 builds a transaction row; 0 and any other value build a date header.
            if (i == 1) {
                return createTransactionViewHolder();
            }
            return createDateViewHolder();
        }

        private DateViewHolder createDateViewHolder() {
            PCSectionHeaderListItem v = new PCSectionHeaderListItem(context);
            DateViewHolder dateViewHolder = new DateViewHolder(v);
            return dateViewHolder;
        }

        private TransactionViewHolder createTransactionViewHolder() {
            PCTransactionListItem v = new PCTransactionListItem(mContext);
            TransactionViewHolder transactionViewHolder = new TransactionViewHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not when it was bound, so the
                    // tap is resolved against the current data. NO_POSITION means the row has no
                    // current adapter position, and the tap is then ignored.
                    int position = transactionViewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Transaction transaction = (Transaction) getItem(position);

                    Intent intent = new Intent(context, PCTransactionDetailsActivity.class);
                    // The details screen receives the transaction's id under the
                    // "userTransactionId" extra.
                    intent.putExtra("userTransactionId", transaction.userTransactionId);
                    context.startActivity(intent);
                }
            });
            return transactionViewHolder;
        }

        /**
         * Reloads the trade activity for the fragment's category key and groups it by time through
         * TransactionManager. An empty result closes the screen through goBack and skips
         * notifyDataSetChanged; otherwise every row is rebound.
         */
        public void updateData() {
            List<Transaction> activity = GaldeRaManager.getInstance().getTradeActivityByCategoryKey(mKey);

            mMap = TransactionManager.getInstance(mContext).mapTransactionsByTime(activity, false, false, false);
            if (mMap.size() == 0) {
                goBack();
                return;
            }
            notifyDataSetChanged();
        }

        /**
         * Each holder casts its view to the list item type, so the view passed in must be of that
         * type.
         */
        public class DateViewHolder extends RecyclerView.ViewHolder {

            public PCSectionHeaderListItem item;

            public DateViewHolder(View v) {
                super(v);
                item = (PCSectionHeaderListItem) v;
            }
        }

        /**
         * Built only by createTransactionViewHolder, which passes a PCTransactionListItem.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder {

            public PCTransactionListItem item;

            public TransactionViewHolder(View v) {
                super(v);
                item = (PCTransactionListItem) v;
            }
        }
    }
}
