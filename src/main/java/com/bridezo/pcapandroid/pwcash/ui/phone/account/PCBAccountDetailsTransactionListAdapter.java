/*
 * List adapter that puts a bank section in front of the parent's transaction rows. Row 0 is the
 * section title. Next come one row per bank, or one empty-message row if there are no banks. After
 * that come the parent's transactions, or, when the parent has none, two placeholder rows: a
 * "transactions" heading and the empty-list text. countItems, getItem and getView all use this
 * same layout, so a change to one must be matched in the others. Until setBankDetail gives a list,
 * the count is zero.
 */
package com.bridezo.pcapandroid.pwcash.ui.phone.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.ui.account.BaseTransactionsListAdapter;
import com.bridezo.pcapandroid.core.ui.phone.account.AccountDetailsTransactionListAdapter;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem;
import com.bridezo.pcapandroid.pwcash.model.PCBSweepBankDetail;

import java.util.List;

import app.core.NumberFormatUtils;

import app.resource.drawable.StringResources;

import app.helpers.TextFormatter;

public class PCBAccountDetailsTransactionListAdapter extends AccountDetailsTransactionListAdapter {
    private String mBankSectionTitle;
    private List<PCBSweepBankDetail> mBankDetailList;

    public PCBAccountDetailsTransactionListAdapter(Context context, DateRangeType dateRangeType) {
        super(context, dateRangeType);
    }

    @Override
    public int countItems() {
        // Zero rows until setBankDetail runs; this also keeps getItem and getView from reading a
        // null list.
        if (mBankDetailList == null) {
            return 0;
        }
            
        int superCount = super.countItems();

        // Since super.countItems() returns 0 if there are no transactions,
        // account for empty txn list text in default list item after sweep banks.
        if (superCount == 0) {
            // Room for the two placeholder rows: the heading and the empty text.
            superCount = 2;
        }
        
        // Add 2 if bank detail list is empty to fit in empty bank msg text
        if (mBankDetailList.size() == 0) {
            superCount += 2;
        } else {
            // Banks plus the title row; for example 3 banks and 5 transactions give 5 + 3 + 1 = 9
            // rows, and no banks with no transactions give 2 + 2 = 4.
            superCount += mBankDetailList.size() + 1;
        }
        
        return superCount;
    }

    @Override
    public Object getItem(int position) {
        if (position==0) {
            return mBankSectionTitle;
        } else if (position==1 && mBankDetailList.isEmpty()) {
            return TextFormatter.getString(StringResources.pcb_program_bank_empty_msg);
        }

        // Skips the title row.
        position = position-1;

        if (mBankDetailList.isEmpty()) {
            // Skips the single empty-message row, so the transaction part starts at 0.
            position--;
        } else {
            if (position < mBankDetailList.size()) {
                return mBankDetailList.get(position);
            }
            // For example, with 3 banks, position 5 becomes 4, then 1, which is the parent's item
            // 1.
            position -= mBankDetailList.size();
        }

        // With no transactions, index 0 is the heading and the next index is the empty-list text,
        // matching the two rows added in countItems.
        if (super.countItems() == 0) {
            if (position == 0) {
                return TextFormatter.getString(StringResources.transactions);
            }

            return TextFormatter.getString(StringResources.transaction_list_empty_text);
        }
        
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The flag is true at row 1 and at the last row of the no-transactions case: row 3 with no
        // banks, or size + 2 otherwise. For example, with 3 banks that is row 5, the empty-list
        // text after the heading at row 4.
        boolean showHeaderSpacer = (position == 1) || (position == (mBankDetailList.size() == 0 ? 3 : mBankDetailList.size()+2));
        View view = getView(BaseTransactionsListAdapter.context, getItem(position), convertView, showHeaderSpacer);
        // Rows the static helper does not handle, such as the title and other strings without the
        // flag, fall back to the parent's getView.
        if (view != null) return view;
        
        return super.getView(position, convertView, parent);
    }

    @Override
    public void onBaseTransactionsListItemSelect(Context context, Transaction transaction) {
        // Opens the parent's detail screen with the transaction id and an isFromPCB flag set to
        // true.
        Intent intent = new Intent(context, getBaseTransactionListItemDetailClass());
        intent.putExtra("userTransactionId", transaction.userTransactionId);
        intent.putExtra("isFromPCB", true);
        context.startActivity(intent);
    }

    /**
     * Stores the values without notifying; callers repopulate the list afterwards.
     */
    public void setBankDetail(String sectionTitle, List<PCBSweepBankDetail> bankDetailList) {    
        mBankSectionTitle = sectionTitle;
        mBankDetailList = bankDetailList;
    }
    
    public static PCAccountListItem getListItemData(Context context, View convertView, String title, String value) {
        PCAccountListItem listItem;

        // Reuses convertView only when it is already a PCAccountListItem; otherwise it creates a
        // new one.
        if (convertView == null || !(convertView instanceof PCAccountListItem)) {
            listItem = new PCAccountListItem(context);
        } else {
            listItem = (PCAccountListItem)convertView;
        }

        // Clears the background, subtitle and subvalue so a reused row does not keep values from
        // its last use.
        listItem.setBackground(null);

        listItem.setTitle(title);
        listItem.setSubTitle(null);

        listItem.setValue(value);

        listItem.setSubValue(null);

        return listItem;
    }

    public static View getView(Context context, Object item, View convertView, boolean addHeaderSpacer) {
        // A String becomes a title-only row only when the flag is set; without the flag it returns
        // null and the caller uses its own fallback.
        if (item instanceof String && addHeaderSpacer) {
            return getListItemData(context, convertView, (String) item, null);
        } else if (item instanceof PCBSweepBankDetail) {
            PCBSweepBankDetail bankDetail = (PCBSweepBankDetail)item;
            // Bank rows show the bank name with its balance as currency to two decimals.
            return getListItemData(context, convertView, bankDetail.name, NumberFormatUtils.formatCurrency(bankDetail.balance, true, false, true, 2));
        } else {
            return null;
        }
    }
}
