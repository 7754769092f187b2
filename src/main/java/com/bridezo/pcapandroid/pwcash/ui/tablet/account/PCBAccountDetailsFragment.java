/*
 * Tablet account-details screen that splits a cash account into two tabs with a segment control.
 * Index 0 shows the bank list and index 1 shows transactions. onTabSelected and updateFilterUI
 * switch the adapter's mode and show either bankSortHeader, whose single column shows the bank
 * section title, or the inherited sortHeader. populateList fetches sweep details asynchronously.
 * It then sets the header title and the adapter's banks, and after that calls the parent's
 * populateList. createListView builds segmentControl and the deposit button, and createSortHeaders
 * builds bankHeader. The methods that read those fields depend on them already existing.
 */
package com.bridezo.pcapandroid.pwcash.ui.tablet.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.sort.SortHeader;
import com.bridezo.pcapandroid.core.ui.sort.SortHeaderItem;
import com.bridezo.pcapandroid.core.ui.tablet.account.AccountDetailsFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;
import com.bridezo.pcapandroid.pwcash.model.PCBSweepBankDetail;
import com.bridezo.pcapandroid.pwcash.model.PCBSweepDetail;
import com.bridezo.pcapandroid.pwcash.ui.account.PCBAccountSummaryActivityDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
     * Null until createListView; shouldIncludeSearchField, onTabSelected and updateFilterUI all
     * read its selection.
     */
    protected PCSegmentControl segmentControl;
    protected LinearLayout interestEarnedView = null;
    protected Button makeADepositButton = null;
    protected SortHeader bankSortHeader;
    protected SortHeaderItem bankHeader;
    /**
     * The bank section title, shown as the text of the single bank sort-header column.
     */
    protected String mBankSectionTitle;

    @Override
    public void initializeListAdapter() {
        // The adapter starts in bank mode; onTabSelected switches it later.
        listAdapter = new PCBAccountDetailsTransactionListAdapter(getActivity(), getDateRangeType());
        ((PCBAccountDetailsTransactionListAdapter) listAdapter).setDisplayBankInfo(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The account-information row opens the dialog-style summary activity, forwarding the
        // delegate only when it is present.
        header.showAccountInformationRow(view -> {
            Intent intent = new Intent(getActivity(), PCBAccountSummaryActivityDialog.class);
            intent.putExtra("userAccountId", userAccountId);
            intent.putExtra("source", "ACCOUNT_DETAILS_PAGE");
            if(empowerNavigationDelegate != null) {
                intent.putExtra(PCEmpowerNavigationDelegate.class.getSimpleName(), empowerNavigationDelegate);
            }
            startActivity(intent);
        });

        return rootView;
    }

    @Override
    public boolean shouldIncludeSearchField() {
        // The search field appears only on the transactions tab.
        return segmentControl.getIndexForSelection() == 1;
    }

    @Override
    public void createListView( Context context, LinearLayout baseLayout ) {
        Integer spacing = Dimens.Companion.getSpacing(context);

        // Container with the tabs aligned left and the interest-and-deposit group aligned right.
        RelativeLayout segmentControlContainer = new RelativeLayout(context);
        segmentControlContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        baseLayout.addView(segmentControlContainer);

        // Interest view
        interestEarnedView = new LinearLayout(context);
        interestEarnedView.setVerticalGravity(Gravity.CENTER_VERTICAL);
        interestEarnedView.setId(ViewHelper.generateId());
        RelativeLayout.LayoutParams interestViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        interestViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        interestViewLayoutParams.rightMargin = spacing;
        interestViewLayoutParams.leftMargin = spacing;
        interestViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        interestEarnedView.setLayoutParams(interestViewLayoutParams);
        // Hides the whole group when the account is null or closed at build time;
        // onActivityCreated later sets the button's own visibility separately.
        interestEarnedView.setVisibility(isShowAddFundsMenuItem() ? View.VISIBLE : View.GONE);
        segmentControlContainer.addView(interestEarnedView);

        LinearLayout.LayoutParams interestTextLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        interestValueTextView = new DefaultTextView(context);
        TextStyles.styleCaptionOrBody(interestValueTextView);
        interestValueTextView.setId(ViewHelper.generateId());
        interestValueTextView.setLayoutParams(interestTextLayoutParams);
        interestEarnedView.addView(interestValueTextView);

        // Make a deposit button
        LinearLayout.LayoutParams makeADepositLayoutParams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        makeADepositLayoutParams.leftMargin = spacing;
        makeADepositLayoutParams.bottomMargin = spacing;
        makeADepositLayoutParams.topMargin = spacing;
        makeADepositButton = new Button(context);
        ButtonStyler.setupButton(makeADepositButton, TextFormatter.getString(StringResources.make_a_deposit));
        makeADepositButton.setLayoutParams(makeADepositLayoutParams);
        makeADepositButton.setId(ViewHelper.generateId());
        makeADepositButton.setOnClickListener(v ->{
            navigateToTransfers();
        });
        interestEarnedView.addView(makeADepositButton);

        RelativeLayout.LayoutParams segmentControlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        segmentControlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Lines up the tabs' bottom edge with the bottom of the interest group.
        segmentControlLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, interestEarnedView.getId());
        LinearLayout segmentControlView = new LinearLayout(context);
        segmentControlView.setLayoutParams(segmentControlLayoutParams);
        segmentControlView.setId(ViewHelper.generateId());

        segmentControlContainer.addView(segmentControlView);

        List<String> labelList = Arrays.asList(
                TextFormatter.getString(StringResources.pcb_program_bank_default),
                TextFormatter.getString(StringResources.transactions));
        segmentControl = new PCSegmentControl(context);
        segmentControl.setId(ViewHelper.generateId());
        segmentControl.setMovableTabLayout();
        segmentControl.setupSegmentControl(labelList);
        // The fragment handles tab changes through onTabSelected.
        segmentControl.setTabSelectedListener(this);
        segmentControlView.addView(segmentControl);

        // Divider and the parent's list come after the tab row.
        ViewHelper.addDefaultDivider(baseLayout);
        super.createListView(context, baseLayout);
    }

    public boolean isShowAddFundsMenuItem() {
        Account account = getAccount();
        return account != null && !account.isClosed();
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);
        makeADepositButton.setVisibility(isShowAddFundsMenuItem() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void createSortHeaders(@NonNull Context context, @NonNull LinearLayout baseLayout) {

        bankSortHeader = new SortHeader(context);
        // Starts hidden; onTabSelected and updateFilterUI show it in bank mode in place of
        // sortHeader.
        bankSortHeader.setVisibility(View.GONE);
        baseLayout.addView(bankSortHeader, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // One non-sortable column; populateList writes the bank section title into it.
        bankHeader = new SortHeaderItem(context, false, null);
        bankHeader.setIsSortable(false);
        bankSortHeader.addSortHeaderItem(bankHeader);

        // Added before the parent's headers, so it sits above them in baseLayout.
        super.createSortHeaders(context, baseLayout);
    }

    private void navigateToTransfers() {
        if (DemoMode.Companion.blockIfDemoMode(requireContext())) {
            return;
        }
        BaseToolbarActivity activity = (BaseToolbarActivity)getActivity();
        // Unlike the account-information row, the delegate is passed even when null.
        TransferNavigation.navigateToAccount(activity,
                "transfer-funds-account-details-page",
                -1,
                userAccountId,
                empowerNavigationDelegate);
    }

    @Override
    public void onTabSelected(@NonNull PCSegmentControl segmentControl, int index) {
        // Index 0 is the bank tab; any other index shows transactions.
        boolean displayBankInfo = index == 0;
        // Refreshes the header with the current search-field choice, which depends on the
        // selection read in shouldIncludeSearchField.
        header.setAccount(getAccount(), getDateRangeType(), shouldIncludeSearchField());
        ((PCBAccountDetailsTransactionListAdapter) listAdapter).setDisplayBankInfo(displayBankInfo);
        bankSortHeader.setVisibility(displayBankInfo ? View.VISIBLE : View.GONE);
        sortHeader.setVisibility(!displayBankInfo ? View.VISIBLE : View.GONE);

        // Reset the sort to the first column, descending, when showing transactions
        if (!displayBankInfo) {
            // Resets the sort to column 0, descending, each time transactions are shown.
            sortHeader.setSort(0, SortHeaderItem.SortDirection.SORT_DESCENDING);
            // Clear any text filter
            applyTextFilter(null);
        }
        // Asks the activity to rebuild its options menu after the tab change.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void populateList() {
        Account account = getAccount();
        // getAccount() is read without a null check, so an account must be loaded first.
        PcbCashManager.getInstance().getSweepDetails(account.userAccountId, new PcbCashManager.SweepDetailsListener() {
            @Override
            public void onPCBTransferRequestError(String errorMessage) {
                // An error passes null, so the bank tab falls back to the default title and the
                // empty message.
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
        mBankSectionTitle = TextFormatter.getString(StringResources.pcb_program_bank_default);
        List<PCBSweepBankDetail> banks = new ArrayList<>();

        if (sweepDetail != null) {
            Date pcbDate = sweepDetail.date();
            if (pcbDate != null) {
                // The dated format string gets the default title first and the local date second.
                mBankSectionTitle = String.format(Locale.US,
                        TextFormatter.getString(StringResources.pcb_program_bank_with_date),
                        mBankSectionTitle,
                        DateUtils2.formatLocalDate(pcbDate));
            }

            if (sweepDetail.banks != null) {
                banks = sweepDetail.banks;
            }
        }

        // Set the bank section title on the bank sort header.
        bankHeader.setText(mBankSectionTitle);

        PCBAccountDetailsTransactionListAdapter adapter =
                (PCBAccountDetailsTransactionListAdapter) listAdapter;

        // Does not notify; the parent's populateList that follows refreshes the list.
        adapter.setBankDetail(banks);

        super.populateList();
    }

    @Override
    public void updateFilterUI() {
        super.updateFilterUI();
        // Runs after the parent's update, so the tab's choice of header is the one left visible.
        boolean displayBankInfo = segmentControl.getIndexForSelection() == 0;
        if (displayBankInfo) {
            bankSortHeader.setVisibility(View.VISIBLE);
            sortHeader.setVisibility(View.GONE);
        } else {
            bankSortHeader.setVisibility(View.GONE);
            sortHeader.setVisibility(View.VISIBLE);
        }
    }
}
