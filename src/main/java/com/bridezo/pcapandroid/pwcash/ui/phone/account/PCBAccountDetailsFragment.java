/*
 * Phone account-details screen for a cash account, built on the shared account-details fragment.
 * It adds a row with the interest text and a deposit button above the list, and makes the header's
 * account-information row open a summary activity. The bank section of the list is filled in two
 * steps. populateList first asks PcbCashManager for sweep details asynchronously. Both the success
 * and error callbacks then go through populateList(PCBSweepDetail), which hands the bank title and
 * bank list to the adapter before the parent fills the transactions. createListView must run
 * before onActivityCreated, because that method reads the button it creates.
 */
package com.bridezo.pcapandroid.pwcash.ui.phone.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.phone.account.AccountDetailsFragment;
import com.bridezo.pcapandroid.pwcash.model.PCBSweepBankDetail;
import com.bridezo.pcapandroid.pwcash.model.PCBSweepDetail;
import com.bridezo.pcapandroid.pwcash.ui.account.PCBAccountSummaryActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.analytics2.EventTracker;
import app.analytics2.LocaleResources;


import app.transfer.TransferNavigation;

import app.resource.drawable.StringResources;

import app.pcb.forms.PcbCashManager;

import app.helpers.ButtonStyler;
import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.DemoMode;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;

public class PCBAccountDetailsFragment extends AccountDetailsFragment {
    /**
     * Row holding the interest text and the deposit button; it is null until createListView builds
     * it.
     */
    protected RelativeLayout interestEarnedView = null;
    protected Button makeADepositButton = null;
    
    @Override
    public void initializeListAdapter() {
        // The adapter must be this PCB subtype, because populateList(PCBSweepDetail) casts
        // listAdapter to it.
        listAdapter = new PCBAccountDetailsTransactionListAdapter(getActivity(), getDateRangeType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds rootView and header, which this method uses and returns; the parent's
        // return value is not used.
        super.onCreateView(inflater, container, savedInstanceState);
        
        header.showAccountInformationRow(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String accountInformation = LocaleResources.getResourceKey(StringResources.account_information);
                // The analytics label joins two resource keys with an underscore, in the form
                // "<account_information key>_<account_details key>".
                String label = accountInformation + "_" + LocaleResources.getResourceKey(StringResources.account_details);
                EventTracker.getInstance().trackButtonSelect(label, null);

                Intent intent = new Intent(getActivity(), PCBAccountSummaryActivity.class);
                intent.putExtra("userAccountId", userAccountId);
                intent.putExtra("source", "ACCOUNT_DETAILS_PAGE");
                // The navigation delegate is forwarded only when present, so the summary activity
                // gets that extra only in that case.
                if(empowerNavigationDelegate != null) {
                    intent.putExtra(PCEmpowerNavigationDelegate.class.getSimpleName(), empowerNavigationDelegate);
                }
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void createListView( Context context, LinearLayout baseLayout ) {
        Integer spacing = Dimens.Companion.getSpacing(context);

        // Interest view
        interestEarnedView = new RelativeLayout(context);
        interestEarnedView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams interestTextLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        interestTextLayoutParams.setMargins(spacing, 0, 0, 0);
        interestTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        interestTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Assigns the inherited interestValueTextView field rather than a local, so the parent's
        // code sees this view.
        interestValueTextView = new DefaultTextView(context);
        TextStyles.styleCaptionOrBody(interestValueTextView);
        interestValueTextView.setId(ViewHelper.generateId());
        interestValueTextView.setLayoutParams(interestTextLayoutParams);

        // Make a deposit button
        RelativeLayout.LayoutParams makeADepositLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        makeADepositLayoutParams.rightMargin = spacing;
        makeADepositLayoutParams.topMargin = spacing;
        makeADepositLayoutParams.bottomMargin = spacing;
        // The button is pinned to the right and the interest text to the left of it, in the same
        // RelativeLayout row.
        makeADepositLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        makeADepositButton = new Button(context);
        ButtonStyler.setupButton(makeADepositButton, TextFormatter.getString(StringResources.make_a_deposit));
        makeADepositButton.setLayoutParams(makeADepositLayoutParams);
        makeADepositButton.setId(ViewHelper.generateId());
        // Keeps the interest text left of the button so long text wraps instead of running under
        // it.
        interestTextLayoutParams.addRule(RelativeLayout.LEFT_OF, makeADepositButton.getId());
        makeADepositButton.setOnClickListener(v ->{
            String makeADeposit = LocaleResources.getResourceKey(StringResources.make_a_deposit);
            String label = makeADeposit + "_" + LocaleResources.getResourceKey(StringResources.account_details);
            EventTracker.getInstance().trackButtonSelect(label, null);
            // The click first logs an analytics event under a label built like the one above, then
            // tries to open transfers.
            navigateToTransfers();
        });

        interestEarnedView.addView(interestValueTextView);
        interestEarnedView.addView(makeADepositButton);
        ViewHelper.addDefaultDivider(interestEarnedView);
        baseLayout.addView(interestEarnedView);

        // The row is added to baseLayout before the parent adds its list, so it sits above the
        // list.
        super.createListView(context, baseLayout);
    }

    /**
     * False both when the account is not loaded yet (null) and when it is closed, so deposits are
     * offered only for an open, known account.
     */
    public boolean isShowAddFundsMenuItem() {
        Account account = getAccount();
        return account != null && !account.isClosed();
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        // Needs makeADepositButton, which exists only after createListView has run.
        makeADepositButton.setVisibility(isShowAddFundsMenuItem() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void populateList() {
        Account account = getAccount();
        // getAccount() is read without a null check, so an account must be loaded before the list
        // is populated.
        PcbCashManager.getInstance().getSweepDetails(account.userAccountId, new PcbCashManager.SweepDetailsListener() {
            @Override
            public void onPCBTransferRequestError(String errorMessage) {
                // An error still populates the list by passing null, so the bank section shows its
                // defaults instead of staying empty.
                populateList(null);
            }

            @Override
            public void onSweepDetailsRequestSuccess(PCBSweepDetail sweepDetail) {
                populateList(sweepDetail);
            }
        });
    }

    // If an error occurs, pass null for sweepDetail so list will contain default msg for bank info.
    public void populateList(PCBSweepDetail sweepDetail) {
        // Default title, kept as is when there is no sweep detail or it has no date.
        String bankTitle = TextFormatter.getString(StringResources.pcb_program_bank_default);
        List<PCBSweepBankDetail> banks = new ArrayList<>();

        if (sweepDetail != null) {
            Date pcbDate = sweepDetail.date();
            if (pcbDate != null) {
                // The dated format string gets the default title as its first argument and the
                // local date as its second; Locale.US fixes how the format itself renders.
                bankTitle = String.format(Locale.US,
                        TextFormatter.getString(StringResources.pcb_program_bank_with_date),
                        bankTitle,
                        DateUtils2.formatLocalDate(pcbDate));
            }

            if (sweepDetail.banks != null) {
                // The list stays empty rather than null when banks are missing, so the adapter
                // shows its empty-bank message instead of a count of zero.
                banks = sweepDetail.banks;
            }
        }

        PCBAccountDetailsTransactionListAdapter adapter =
                (PCBAccountDetailsTransactionListAdapter) listAdapter;
        // The adapter does not notify here; super.populateList() comes after, so the count
        // includes the bank rows.
        adapter.setBankDetail(bankTitle, banks);

        super.populateList();
    }

    private void navigateToTransfers() {
        // In demo mode the helper blocks the action and nothing else happens.
        if (DemoMode.Companion.blockIfDemoMode(requireContext())) {
            return;
        }
        BaseToolbarActivity activity = (BaseToolbarActivity)getActivity();
        TransferNavigation.navigateToAccount(activity,
                "transfer-funds-account-details-page",
                -1,
                userAccountId,
                null);
    }
}
