/*
 * Backs a spending category list. It keeps TransactionCategorySummary rows sorted by total amount,
 * largest first, and answers SpendingCategoryListView's lookups between list index and category id
 * or merchant category id. Item clicks are forwarded to a delegate as a transaction category id.
 * populate replaces the rows, sorts them, optionally notifies the list, and on first use measures
 * one row to record listItemHeight for layout calculations.
 */
package com.bridezo.pcapandroid.core.ui.spending;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridezo.pcapandroid.core.model.cashflow.TransactionCategorySummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpendingCategoryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, SpendingCategoryListView.SpendingCategoryListViewDataSource {

    protected Context context;
    /**
     * Owned by the adapter: populate clears it and copies the caller's elements into it.
     */
    protected ArrayList<TransactionCategorySummary> categories = new ArrayList<>();
    protected SpendingCategoryListAdapterDelegate delegate = null;
    /**
     * Stays 0 until a populate with at least one row measures it; after that the measured value is
     * kept.
     */
    protected int listItemHeight = 0;
    protected boolean isDisplayingMerchants = false;

    public interface SpendingCategoryListAdapterDelegate
    {
        void onSpendingCategoryListAdapterSelectTransactionCategoryId(long transactionCategoryId);
    }

    public SpendingCategoryListAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return categories.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Indexes at or past the end return null instead of throwing.
        if (i < getCount()) {
            return categories.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int index)
    {
        Object object = getItem(index);
        // Returns 0 when no item exists at the index.
        return (object != null) ? ((TransactionCategorySummary) object).transactionCategoryId : 0;
    }

    @Override
    public int getListItemHeight()
    {
        return listItemHeight;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Clicks are ignored until a delegate is set.
        if (delegate == null) {
            return;
        }
        Object object = getItem(i);
        if (object instanceof TransactionCategorySummary) {
            delegate.onSpendingCategoryListAdapterSelectTransactionCategoryId(((TransactionCategorySummary) object).transactionCategoryId);
        }
    }

    public void populate(List<TransactionCategorySummary> list, boolean loadUIData)
    {
        categories.clear();
        if (list != null) {
            categories.addAll(list);
            // Sorts without notifying, because notification is governed by this method's
            // loadUIData flag.
            sort(false);
        }

        if (loadUIData) {
            notifyDataSetChanged();
        }

        // Measured only once. Later populates reuse this height even if the rows would now measure
        // differently.
        if (listItemHeight <= 0 && categories.size() > 0) {
            // Initialize the height of items in the list view so it
            // can be used for calculations in the controller.
            int listIndex = 0;
            View listItemView = getView(listIndex, null, null);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams layoutParams = listItemView.getLayoutParams();
            int heightSpec;
            // A row with a fixed positive height is measured exactly at that height. Otherwise it
            // gets wrap-content params and is measured unconstrained, like the width.
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
            } else {
                listItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            listItemView.measure(widthSpec, heightSpec);
            listItemHeight = listItemView.getMeasuredHeight();
        }
    }

    @Override
    public long sectionCategoryIdIndex(int startingIndex)
    {
        long categoryId = 0;

        // Returns 0 for any index outside the list.
        if (categories != null && startingIndex >= 0 && startingIndex < categories.size()) {
            categoryId = categories.get(startingIndex).transactionCategoryId;
        }

        return categoryId;
    }

    @Override
    public String sectionMerchantCategoryIdIndex(int startingIndex) {
        String merchantCategoryId = null;

        // Returns null for any index outside the list.
        if (categories != null && startingIndex >= 0 && startingIndex < categories.size()) {
            merchantCategoryId = categories.get(startingIndex).merchantCategoryId;
        }

        return merchantCategoryId;
    }

    public void setDelegate(SpendingCategoryListAdapterDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void setIsDisplayingMerchants(boolean isDisplayingMerchants)
    {
        this.isDisplayingMerchants = isDisplayingMerchants;
    }

    public void sort(boolean loadUIData)
    {
        if (categories == null || categories.isEmpty()) {
            return;
        }

        // Reverses the SORT_AMOUNT_TOTAL comparator, so the largest totals come first.
        Collections.sort(categories, Collections.reverseOrder(TransactionCategorySummary.SORT_AMOUNT_TOTAL));

        if (loadUIData) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int startingItemIndexForCategoryId(long categoryId)
    {
        // An empty list gives 0, while an id not found in a non-empty list gives −1. Example: with
        // ids [7, 3], id 3 gives 1 and id 9 gives −1.
        if (categories == null || categories.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).transactionCategoryId == categoryId) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int startingItemIndexForMerchantCategoryId(String merchantCategoryId)
    {
        // Unlike the id lookup, this returns 0 both for an empty list and for a merchant id that
        // is not found.
        if (categories == null || categories.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < categories.size(); i++) {
            if (merchantCategoryId.equals(categories.get(i).merchantCategoryId)) {
                return i;
            }
        }

        return 0;
    }
}
