/*
 * Shows the transactions of one category as a list grouped under date section headers, below a
 * header with the strategy-activity date range button and the category's description. The category
 * key and a start date come from the fragment arguments. onCreateView builds the views and
 * subscribes to the "TRANSACTION_REFRESH" broadcast. onStart and each broadcast run updateUI,
 * which fills the title and header and creates or reloads the inner adapter. Between onResume and
 * onPause, a loading flag from TransactionManager shows a progress overlay and blocks touches on
 * the list.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWDateRangeButton;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.phone.widget.PCTransactionListItem;
import com.bridezo.pcapandroid.core.ui.transactiondetails.PCTransactionDetailsActivity;
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.resources2.StringResourceIds;

import galdera.GaldeRaManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.DateUtils2;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;

public class GaldeRaActivityCategoryFragment extends BaseFragment implements PropertyChangeListener {
    /**
     * Argument keys: BUNDLE_KEY holds the category key read into mKey, and BUNDLE_KEY_TIME holds
     * epoch milliseconds turned into mSelectedDate, which picks the row the list first scrolls to.
     */
    public static final String BUNDLE_KEY = "GaldeRaActivityCategoryFragment.BUNDLE_KEY";
    public static final String BUNDLE_KEY_TIME = "GaldeRaActivityCategoryFragment.BUNDLE_KEY_TIME";
    /**
     * Set from getActivity() in onCreateView; every view and manager lookup here uses it, so
     * nothing that touches it may run before onCreateView.
     */
    private Context mContext;
    private RecyclerView fRecyclerView;
    private String mKey;
    private Date mSelectedDate;
    private DefaultTextView fHeaderTextView;
    private PCProgressBar loadingView;

    /**
     * Builds the column above the list: a small date range button showing the current
     * STRATEGY_ACTIVITY selection, the description text view that updateUI fills, and a colored
     * divider. It assigns fHeaderTextView, so it must run before any updateUI call.
     */
    private LinearLayout createHeaderView() {
        int margin = Dimens.Companion.getBaseUnit(mContext);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        PWDateRangeButton pwDateRangeButton = new PWSmallDateRangeButton(requireContext());
        pwDateRangeButton.setDateRangeType(DateRangeType.STRATEGY_ACTIVITY, DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.STRATEGY_ACTIVITY));
        LinearLayout.LayoutParams pwDateRangeButtonLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pwDateRangeButtonLayoutParam.topMargin = Dimens.Companion.getDoubleUnit(requireContext());
        layout.addView(pwDateRangeButton, pwDateRangeButtonLayoutParam);


        fHeaderTextView = new DefaultTextView(mContext);
        fHeaderTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        fHeaderTextView.setPadding(margin, Dimens.Companion.getDoubleUnit(mContext), margin, margin);
        fHeaderTextView.setDefaultTextSize();

        layout.addView(fHeaderTextView);

        ViewHelper.addColoredDivider(layout, ViewHelper.generateId());

        return layout;

    }

    /**
     * Stacks two layers in a FrameLayout: the header-and-list column, and on top of it a centered
     * 150 by 150 pixel progress bar that starts idle and is toggled by propertyChange.
     */
    private View setupUI() {

        FrameLayout layoutFrame = new FrameLayout(mContext);
        layoutFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);


        LinearLayout headerLayout = createHeaderView();
        layout.addView(headerLayout);

        fRecyclerView = new RecyclerView(mContext);
        fRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        fRecyclerView.setLayoutManager(layoutManager);
        fRecyclerView.addItemDecoration(new PCDividerItemDecoration());
        layout.addView(fRecyclerView);

        layoutFrame.addView(layout);


        loadingView = new PCProgressBar(mContext);
        loadingView.animate(false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(150, 150);
        lp.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(lp);
        layoutFrame.addView(loadingView);

        return layoutFrame;
    }

    /**
     * Refreshes everything derived from the category key and does nothing when no key was passed.
     * It is called from onStart and from the refresh broadcast, so it can run many times on the
     * same views.
     */
    private void updateUI() {

        if (TextUtils.isEmpty(mKey)) {
            return;
        }
        TransactionManager transactionManager = TransactionManager.getInstance(mContext);
        TransactionCategory cat = transactionManager.getTransactionCategory(mKey);
        setTitle(cat.name);

        String clickabkeSpanText = TextFormatter.getString(StringResourceIds.learn_more);
        final String addIn = cat.longDescription;
        // The learn-more link is added only when a long description exists and differs, ignoring
        // case, from the short one; tapping the link text opens an OK dialog with the long
        // description. Otherwise only the short description is shown.
        if (!TextUtils.isEmpty(addIn) && !addIn.equalsIgnoreCase(cat.shortDescription)) {
            fHeaderTextView.setText(cat.shortDescription + " " + clickabkeSpanText);
            TextStyles.highlightClickableSpan(fHeaderTextView, clickabkeSpanText, clickabkeSpanText, false, (i, s) -> DialogHelper.showOkDialog(mContext, addIn, null));
        } else {
            fHeaderTextView.setText(cat.shortDescription);
        }

        // The first call creates the adapter, loads its data before attaching it, then scrolls to
        // the section header for mSelectedDate. Later calls only reload the existing adapter and
        // do not scroll again.
        if (fRecyclerView.getAdapter() == null) {
            ActivityCategoryAdapter adapter = new ActivityCategoryAdapter();
            adapter.updateData();
            fRecyclerView.setAdapter(adapter);
            int dateIndex = adapter.getDateIndex(mSelectedDate);
            fRecyclerView.scrollToPosition(dateIndex);
        } else {
            ((ActivityCategoryAdapter) fRecyclerView.getAdapter()).updateData();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        // Without arguments mKey stays null, so updateUI returns early and no adapter is ever set.
        // A missing time argument reads as 0 from getLong.
        Bundle bb = getArguments();
        if (bb != null) {
            mKey = bb.getString(BUNDLE_KEY);
            long l = bb.getLong(BUNDLE_KEY_TIME);
            mSelectedDate = new Date(l);
        }

        // Each TRANSACTION_REFRESH broadcast reruns updateUI, which reloads the adapter's data
        // from the managers.
        BroadcastManager.observe(this, "TRANSACTION_REFRESH", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(@Nullable Intent arg) {
                updateUI();

            }
        });
        return setupUI();
    }

    /**
     * Flattens mMap into one row list: for each key in the map's iteration order, one header row
     * (view type 0) followed by that key's transactions (view type 1). With key A holding 2
     * transactions and key B holding 1, positions are 0 header A, 1 and 2 A's transactions, 3
     * header B, 4 B's transaction, and getItemCount is 5. getItemCount, getItemViewType, getItem
     * and getDateIndex all walk the map with this same layout, so they must change together.
     */
    public class ActivityCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced wholesale by updateData with the map mapTransactionsByTime returns; that map's
         * iteration order sets the row order.
         */
        private Map<Date, List<Transaction>> mMap = new TreeMap<>();
        /**
         * Taken from the first parent seen in onCreateViewHolder; used for header items and to
         * start the details screen.
         */
        private Context context;

        public class DateViewHolder extends RecyclerView.ViewHolder {
            public PCSectionHeaderListItem item;

            public DateViewHolder(View itemView) {
                super(itemView);
                item = (PCSectionHeaderListItem) itemView;
            }
        }

        public class TransactionViewHolder extends RecyclerView.ViewHolder {
            public PCTransactionListItem item;

            public TransactionViewHolder(View itemView) {
                super(itemView);
                item = (PCTransactionListItem) itemView;
            }
        }


        private DateViewHolder createDateViewHolder() {
            PCSectionHeaderListItem item = new PCSectionHeaderListItem(context);
            return new DateViewHolder(item);
        }

        /**
         * Transaction rows are built with the fragment's activity context, while header rows use
         * the adapter's parent context.
         */
        private TransactionViewHolder createTransactionViewHolder() {
            PCTransactionListItem view = new PCTransactionListItem(mContext);
            TransactionViewHolder holder = new TransactionViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time,
                    // because rows shift when data reloads. NO_POSITION means the row is no longer
                    // bound to adapter data, so the click is ignored.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Transaction item = (Transaction) getItem(position);
                    Intent i = new Intent(context, PCTransactionDetailsActivity.class);
                    // The details screen receives the transaction's userTransactionId under the
                    // extra key "userTransactionId".
                    i.putExtra("userTransactionId", item.userTransactionId);
                    context.startActivity(i);
                }
            });
            return holder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (context == null) context = parent.getContext();
            // Type 1 makes a transaction row; any other value, including 0 for headers, makes a
            // header row.
            if (viewType == 1) {
                return createTransactionViewHolder();
            } else {
                return createDateViewHolder();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TransactionViewHolder) {
                PCTransactionListItem item = ((TransactionViewHolder) holder).item;
                Transaction trans = (Transaction) getItem(position);
                item.setTransaction(trans, trans.transactionType, false);

            } else {
                PCSectionHeaderListItem item = ((DateViewHolder) holder).item;
                Date d = (Date) getItem(position);
                // Headers show the key formatted as month and year, with an empty second text.
                item.setData(DateUtils2.formatMonthYear(d), "");
            }

        }

        @Override
        public int getItemCount() {
            // One header row per key plus the size of each key's list.
            int count = 0;
            for (Date d : mMap.keySet()) {
                count++;
                count += mMap.get(d).size();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            for (Date d : mMap.keySet()) {
                // Each step consumes one header row and that key's list until position falls
                // inside a block; positions past the end give -1.
                if (position == 0) return 0;
                List<Transaction> list = mMap.get(d);
                position--;
                if (position < list.size()) return 1;
                position -= list.size();
            }
            return -1;
        }

        // Adapter position of the section header for the given date, or 0 if no section matches.
        public int getDateIndex(Date d) {
            // A key matches only when its first-of-month value equals d exactly, to the
            // millisecond, and the key is not before d, so d is expected to be a first-of-month
            // value. The first such key in iteration order wins.
            Date sameDate = null;
            for (Date curDate : mMap.keySet()) {
                if (DateUtils2.getFirstOfMonth(curDate).compareTo(d) == 0 && curDate.compareTo(d) >= 0) {
                    sameDate = curDate;
                    break;
                }
            }
            if (sameDate == null) {
                return 0;
            }
            // Counts the rows of all sections before the match: each earlier key adds its header
            // plus its transactions.
            int count = 0;
            for (Date curDate : mMap.keySet()) {
                if (curDate.compareTo(sameDate) == 0) {
                    return count;
                }
                List<Transaction> transactions = mMap.get(curDate);
                count++;
                count += transactions.size();
            }
            return count;
        }

        /**
         * Returns a Date for header positions and a Transaction for transaction positions, using
         * the same walk as getItemViewType. It returns null when pos is past the end; callers cast
         * by view type.
         */
        public Object getItem(int pos) {
            for (Date d : mMap.keySet()) {
                if (pos == 0) return d;
                List<Transaction> list = mMap.get(d);
                pos--;
                if (pos < list.size()) return list.get(pos);
                pos -= list.size();
            }
            return null;
        }

        /**
         * Reloads the category's transactions from GaldeRaManager and regroups them by time. An
         * empty result calls goBack to leave the screen instead of showing an empty list;
         * otherwise all rows are redrawn.
         */
        public void updateData() {
            List<Transaction> transactionsForCategory = GaldeRaManager.getInstance().getTransactionsForCategory(mKey);
            mMap = TransactionManager.getInstance(mContext).mapTransactionsByTime(transactionsForCategory, false, false, false);
            if (mMap.size() == 0) {
                goBack();
            } else {
                notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the data.
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause, so loading changes while
        // paused are not seen.
        TransactionManager.getInstance(mContext).addPropertyChangeListener("manualTransactionsLoading", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TransactionManager.getInstance(mContext).removePropertyChangeListener("manualTransactionsLoading", this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("manualTransactionsLoading")) {
            // The new value is read through toString, so only text equal to "true", ignoring case,
            // counts as loading.
            boolean isLoading = Boolean.valueOf(event.getNewValue().toString());
            loadingView.animate(isLoading);
            disableRecyclerViewScroll(isLoading);
        }
    }

    /**
     * Replaces the list's touch listener on each call. Returning true consumes every touch, so the
     * list neither scrolls nor takes taps while loading; returning false passes touches on as
     * normal.
     */
    private void disableRecyclerViewScroll(final boolean disable) {

        fRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return disable;
            }
        });
    }

    @Override
    public String getEventTrackingExtraPath() {
        // The tracking path is the category key after a slash; for example, key "k" gives "/k".
        return "/" + mKey;
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenMyStrategyActivityFeed;
    }
}
