/*
 * Adapter with two modes. In bank mode it lists one row per bank, or a single empty-message row
 * when the list is empty. Otherwise it defers to the parent's transaction rows. Bank rows are
 * drawn by the phone adapter's static getView. setDisplayBankInfo switches the mode and notifies
 * the list, while setBankDetail only stores the list.
 */
package com.bridezo.pcapandroid.pwcash.ui.tablet.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.ui.account.BaseTransactionsListAdapter;
import com.bridezo.pcapandroid.core.ui.tablet.account.AccountDetailsTransactionListAdapter;
import com.bridezo.pcapandroid.pwcash.model.PCBSweepBankDetail;

import java.util.List;

import app.resource.drawable.StringResources;

import app.helpers.TextFormatter;

public class PCBAccountDetailsTransactionListAdapter extends AccountDetailsTransactionListAdapter {

    private List<PCBSweepBankDetail> mBankDetailList;
    private boolean mDisplayBankInfo = false;

    public PCBAccountDetailsTransactionListAdapter(Context context, DateRangeType dateRangeType) {
        super(context, dateRangeType);
    }

    @Override
    public int countItems() {
        if (mDisplayBankInfo) {
            // Null until setBankDetail runs; returning 0 keeps getItem from reading it.
            if (mBankDetailList == null) {
                return 0;
            }
            // For example, 0 banks give 1 row for the message and 3 banks give 3 rows.
            return mBankDetailList.size() == 0 ? 1 : mBankDetailList.size();
        }

        return super.countItems();
    }

    @Override
    public Object getItem(int position) {
        if (mDisplayBankInfo) {
            if (mBankDetailList.isEmpty()) {
                return TextFormatter.getString(StringResources.pcb_program_bank_empty_msg);
            }
            return mBankDetailList.get(position);
        }
        
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mDisplayBankInfo) {
            // The flag is true only at position 0, the only place a String (the empty message)
            // appears; bank rows render whatever the flag is.
            return com.bridezo.pcapandroid.pwcash.ui.phone.account.PCBAccountDetailsTransactionListAdapter.getView(
                    BaseTransactionsListAdapter.context, getItem(position), convertView, position == 0);
        }

        return super.getView(position, convertView, parent);
    }

    @Override
    public void onBaseTransactionsListItemSelect(Context context, Transaction transaction) {
        Intent intent = new Intent(context, getBaseTransactionListItemDetailClass());
        intent.putExtra("userTransactionId", transaction.userTransactionId);
        intent.putExtra("isFromPCB", true);
        context.startActivity(intent);
    }

    public void setDisplayBankInfo(boolean displayBankInfo) {
        mDisplayBankInfo = displayBankInfo;
        // Redraws the list so the count and rows follow the new mode.
        notifyDataSetChanged();
    }


    /**
     * Stores the list without notifying; the caller's populate step refreshes the list.
     */
    public void setBankDetail(List<PCBSweepBankDetail> bankDetailList) {
        mBankDetailList = bankDetailList;
    }

}
