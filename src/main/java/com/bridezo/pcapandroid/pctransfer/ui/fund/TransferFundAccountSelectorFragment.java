/*
 * Lets the user pick the source or target account of a transfer, split into cash and investment
 * tabs. readArguments loads the TransferInfo and the direction, then fetches the candidate
 * accounts from TransferManager. onCreateView builds the whole layout in code through setupUI, and
 * updateUI, run from onStart, tab changes, broadcasts and activity results, decides which account
 * map the list shows. Tapping an account writes its id into the shared TransferInfo, then checks
 * it against the other side and may show an error dialog, open the micro-deposit flow or go back.
 * A refresh broadcast and results from the link-account and micro-deposit screens re-query
 * accounts and redraw.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivityDialog;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.core.ui.widget.PCSegmentControl;
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager;
import com.bridezo.pcapandroid.pctransfer.model.AccountTransferStatus;
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.ViewUtils2;

import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;

import app.analytics2.EventTracker;
import app.analytics2.LocaleResources;

import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;
import app.helpers.ButtonUtils;
import app.helpers.DialogHelper;
import app.helpers.ThemeColors;
import app.helpers.AppLauncher;
import app.helpers.ViewHelper;

import app.transfer.TransferNavigation;

public class TransferFundAccountSelectorFragment extends BaseFragment {
    /**
     * Bundle key for the direction. true, also the default when absent, means this screen picks
     * the source account; false means it picks the target.
     */
    public static final String IS_FROM = "IS_FROM";
    /**
     * Bundle key that only changes analytics event names: "deposits_recurring" versus "deposits".
     */
    public static final String IS_RECURRING_TRANSFER = "IS_RECURRING_TRANSFER";

    private Context mContext;
    /**
     * The transfer being built. It is replaced by the argument copy when one is passed, and
     * selections write their ids straight into it.
     */
    private TransferInfo mTransferInfo = new TransferInfo();
    private boolean mIsFrom = true;
    /**
     * readArguments overwrites this initial true, defaulting to false when the key is absent.
     */
    private boolean mIsRecurringTransfer = true;
    private RecyclerView fRecyclerView;
    private Button fButton;
    private PCProgressBar loadingView;
    private PCSegmentControl fSegmentControl;
    /**
     * Both maps are lists of accounts grouped under string keys. updateAvailableAccount replaces
     * each map as a whole rather than merging into it.
     */
    private HashMap<String, List<Account>> availableBankAccounts = new HashMap<>();
    private HashMap<String, List<Account>> availableInvestmentAccounts = new HashMap<>();

    /**
     * The null check covers calls made before setupUI has created the progress bar.
     */
    private void displayLoader(boolean animate) {
        if (loadingView != null) {
            loadingView.animate(animate);
        }
    }

    /**
     * Counts accounts across all groups, so a map with keys but only empty lists is still empty:
     * {"A":[], "B":[]} totals 0 and returns true.
     */
    private boolean isAccountsMapEmpty(HashMap<String, List<Account>> map) {
        int totalAccounts = 0;
        for (List<Account> accounts : map.values()) {
            totalAccounts += accounts.size();
        }
        return totalAccounts == 0;
    }

    /**
     * Stacks the segment control, the list, a divider and the button vertically inside rootView,
     * and overlays the loader on top. BrideZo builds use a from/to title; other builds use a
     * generic one.
     */
    private View setupUI() {
        int from = ResourceIds.transfer_from_title;
        int title = mIsFrom ? from : ResourceIds.transfer_to_title;
        setTitle(TextFormatter.resolveStringRes(AppLauncher.isBrideZoBuild() ? title : ResourceIds.select_account_title));

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        List<String> segmentLabels = Arrays.asList(
                TextFormatter.getString(ResourceIds.filter_cash),
                TextFormatter.getString(ResourceIds.filter_investment));
        fSegmentControl = new PCSegmentControl(mContext);
        fSegmentControl.setupSegmentControl(segmentLabels);
        fSegmentControl.setId(ViewHelper.generateId());

        // The initial tab follows the current selection for this direction: no account or a bank
        // account opens cash (0), anything else opens investment (1).
        Account account = mIsFrom ? mTransferInfo.getSourceAccount() : mTransferInfo.getTargetAccount();
        if (account == null || account.isBank()) {
            fSegmentControl.select(0);
        } else {
            fSegmentControl.select(1);
        }

        // A tab change only re-renders from the maps already held; it does not fetch accounts
        // again.
        fSegmentControl.setTabSelectedListener(new PCSegmentControl.TabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull PCSegmentControl sc, int index) {
                AnalyticsTracker.trackSegmentSelect(mIsFrom ? "from" : "to", "Fund Setup");
                updateUI();
            }
        });

        linearLayout.addView(fSegmentControl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        fRecyclerView = new RecyclerView(mContext);
        // Zero height with weight 1 lets the list take all space left between the segment control
        // and the divider, which keeps the button at the bottom.
        fRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        fRecyclerView.setLayoutManager(layoutManager);
        fRecyclerView.addItemDecoration(new PCDividerItemDecoration());
        linearLayout.addView(fRecyclerView);

        View divider = new View(mContext);
        divider.setBackgroundColor(ThemeColors.getBorderTintByMode());
        linearLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.dpToPxInt(mContext, 2)));

        // Created with empty text; updateUI sets the label and the enabled or disabled style.
        fButton = ButtonUtils.createButton(mContext, "", ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
        ButtonUtils.applyMarginsDefault(fButton, false);
        fButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event key joins the link_account key with the same title key used for the
                // screen title.
                EventTracker.getInstance().trackButtonSelect(LocaleResources.getResourceKey(ResourceIds.link_account) + "_" +
                        LocaleResources.getResourceKey(AppLauncher.isBrideZoBuild() ? title : ResourceIds.select_account_title), null);
                // Tablets get the dialog-style activity. The result returns to onActivityResult
                // under LINK_ACCOUNT.
                Intent intent = new Intent(getActivity(), DeviceUtils.isTablet(mContext) ? AddAccountActivityDialog.class : AddAccountActivity.class);
                startActivityForResult(intent, ActivityRequestCode.LINK_ACCOUNT.ordinal());
            }
        });
        linearLayout.addView(fButton);

        loadingView = new PCProgressBar(mContext);
        // 150 by 150 pixels, centered, and not animating until displayLoader(true).
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(150, 150, Gravity.CENTER));
        loadingView.animate(false);
        rootView.addView(loadingView);

        // Registered with this fragment as owner. Besides creation, this handler is the only place
        // that stops the loader, which onActivityResult starts after a micro-deposit is initiated.
        // It then refetches the accounts and redraws.
        BroadcastManager.observe(this, "REFRESH_USER_ACCOUNT_TRANSFER_STATE", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent msg) {
                displayLoader(false);
                updateAvailableAccount();
                updateUI();
            }
        });

        return rootView;
    }

    /**
     * Returns true only when every bank account is on-us (also true when there are no bank
     * accounts) and there are no investment accounts; the button then shows link_account in the
     * disabled style. One bank account with isOnUsBank false returns false and shows "link another
     * account".
     */
    private boolean shouldShowLinkAccountButtonText() {
        for (List<Account> accounts : availableBankAccounts.values()) {
            for (Account account : accounts) {
                if (!account.isOnUsBank) {
                    return false;
                }
            }
        }
        return isAccountsMapEmpty(availableInvestmentAccounts);
    }

    /**
     * A key missing from the result leaves the earlier map in place instead of clearing it.
     */
    private void updateAvailableAccount() {
        HashMap<String, HashMap<String, List<Account>>> availableAccounts = TransferManager.getInstance().getFundingAccounts(mTransferInfo, mIsFrom);
        if (availableAccounts.containsKey("BANK")) {
            availableBankAccounts = availableAccounts.get("BANK");
        }
        if (availableAccounts.containsKey("INVESTMENT")) {
            availableInvestmentAccounts = availableAccounts.get("INVESTMENT");
        }
    }

    /**
     * The adapter and its listener are created on the first call and reused afterwards. Every call
     * then refreshes the highlighted selection and the data source.
     */
    private void updateUI() {
        TransferFundsAccountAdapter adapter;
        if (fRecyclerView.getAdapter() == null) {
            adapter = new TransferFundsAccountAdapter(new TransferFundsAccountAdapter.OnAccountSelectListener() {
                @Override
                public void onAccountSelect(Account account) {
                    // The full account is looked up again by id. If the lookup gives null, the
                    // external-accounts check below is false.
                    long userAccountId = account.userAccountId;
                    Account selectedAccount = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(userAccountId);

                    AnalyticsTracker.trackAccountSelect(mIsFrom ? "from" : "to", "Fund Setup");
                    String eventName = mIsRecurringTransfer ? "deposits_recurring" : "deposits";

                    boolean shouldShowSameAccountsError;
                    boolean shouldShowExternalAccountsError;
                    if (mIsFrom) {
                        EventTracker.getInstance().trackButtonSelect(eventName + "_select_from_account", String.valueOf(userAccountId));
                        // The tapped account is compared with the other side's current selection;
                        // for example, target id 42 and tapped id 42 raise the same-account error.
                        shouldShowSameAccountsError = mTransferInfo.getTargetUserAccountId() == userAccountId;
                        Account targetAccount = mTransferInfo.getTargetAccount();
                        // The external error fires when neither the tapped account nor the
                        // opposite account is isOnUs or isOnUsBank.
                        shouldShowExternalAccountsError = selectedAccount != null && targetAccount != null &&
                                !selectedAccount.isOnUs && !selectedAccount.isOnUsBank && !targetAccount.isOnUs && !targetAccount.isOnUsBank;
                        // The id is stored before the checks, so both error paths return with the
                        // new selection already in TransferInfo.
                        mTransferInfo.setSourceUserAccountId(userAccountId);
                    } else {
                        EventTracker.getInstance().trackButtonSelect(eventName + "_select_to_account", String.valueOf(userAccountId));
                        shouldShowSameAccountsError = mTransferInfo.getSourceUserAccountId() == userAccountId;
                        Account sourceAccount = mTransferInfo.getSourceAccount();
                        shouldShowExternalAccountsError = selectedAccount != null && sourceAccount != null &&
                                !selectedAccount.isOnUs && !selectedAccount.isOnUsBank && !sourceAccount.isOnUs && !sourceAccount.isOnUsBank;
                        mTransferInfo.setTargetUserAccountId(userAccountId);
                    }

                    // Both dialogs go back when OK is pressed. The returns keep the
                    // transfer-status checks from running.
                    if (shouldShowSameAccountsError) {
                        DialogHelper.showOkMessageDialogRes(getActivity(), TextFormatter.resolveStringRes(ResourceIds.same_accounts_selector_error), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goBack();
                            }
                        });
                        return;
                    } else if (shouldShowExternalAccountsError) {
                        DialogHelper.showOkMessageDialog(getActivity(), TextFormatter.getFormattedString(ResourceIds.accounts_selector_error,
                                BrandingHelper.getSponsorName()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goBack();
                            }
                        });
                        return;
                    }

                    // Status is keyed by the tapped account's id. With no status, nothing further
                    // happens and the screen stays open.
                    AccountTransferStatus accountTransferState = TransferManager.getInstance().getAccountTransferState(userAccountId);
                    if (accountTransferState != null) {
                        Account targetAccount = mIsFrom ? mTransferInfo.getTargetAccount() : mTransferInfo.getSourceAccount();
                        if (targetAccount != null) {
                            // The status type depends on the opposite account: PCB when it is
                            // isOnUsBank, otherwise PERSHING.
                            AccountTransferStatus.AccountTransferStatusDetail statusDetail = accountTransferState.getStatusDetail(targetAccount.isOnUsBank ? AccountTransferStatus.AccountTransferStatusType.PCB : AccountTransferStatus.AccountTransferStatusType.PERSHING);
                            AccountTransferStatus.AccountTransferStatusAction action = statusDetail.getAction();
                            // A pending state whose action is micro-deposit initiate, verify or
                            // require-account-number sends the user to micro-deposit setup. Any
                            // other state, or no opposite account, goes back.
                            if (statusDetail.getState() == AccountTransferStatus.AccountTransferStatusState.PENDING && (action == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositInitiate || action == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositVerify || action == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionRequireAccountNumber)) {
                                navigateToMicroDepositActivity();
                                return;
                            }
                        }
                        goBack();
                    }
                }
            });
            fRecyclerView.setAdapter(adapter);
        } else {
            adapter = (TransferFundsAccountAdapter) fRecyclerView.getAdapter();
        }

        // Highlights whichever id this direction currently holds in TransferInfo.
        long selectedUserAccountId = mIsFrom ? mTransferInfo.getSourceUserAccountId() : mTransferInfo.getTargetUserAccountId();
        adapter.setSelectedUserAccountId(selectedUserAccountId);

        // Only investment accounts: show those and hide the tabs. Only bank accounts: show those
        // and hide the tabs. Neither: show the default funding accounts and hide the tabs. Both:
        // show the tabs and follow the selected one. For example, two bank accounts and zero
        // investment accounts take the second branch.
        if (isAccountsMapEmpty(availableBankAccounts) && !isAccountsMapEmpty(availableInvestmentAccounts)) {
            adapter.updateData(availableInvestmentAccounts);
            fSegmentControl.setVisibility(View.GONE);
        } else if (isAccountsMapEmpty(availableInvestmentAccounts) && !isAccountsMapEmpty(availableBankAccounts)) {
            adapter.updateData(availableBankAccounts);
            fSegmentControl.setVisibility(View.GONE);
        } else if (isAccountsMapEmpty(availableBankAccounts) && isAccountsMapEmpty(availableInvestmentAccounts)) {
            TransferManager.getInstance();
            adapter.updateData(TransferManager.defaultFundingAccountsByType());
            fSegmentControl.setVisibility(View.GONE);
        } else {
            fSegmentControl.setVisibility(View.VISIBLE);
            if (fSegmentControl.getIndexForSelection() == 0) {
                adapter.updateData(availableBankAccounts);
            } else {
                adapter.updateData(availableInvestmentAccounts);
            }
        }

        if (shouldShowLinkAccountButtonText()) {
            fButton.setText(TextFormatter.resolveStringRes(ResourceIds.link_account));
            ButtonUtils.styleDisabledButton(fButton);
        } else {
            fButton.setText(TextFormatter.resolveStringRes(ResourceIds.link_another_account));
            ButtonUtils.styleDefaultButton(fButton);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return early, so the superclass handler is not reached either.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Flags take precedence in order: exit finishes the host activity, initiated shows the
        // loader and re-queries transfer states, and verified or restart pops the back stack.
        if (requestCode == ActivityRequestCode.MICRO_DEPOSIT.ordinal()) {
            boolean exitFlow = data.getBooleanExtra("EXIT_FLOW", false);
            boolean restartFlow = data.getBooleanExtra("RESTART_FLOW", false);
            boolean initiated = data.getBooleanExtra("INITIATED", false);
            boolean verified = data.getBooleanExtra("VERIFIED", false);
            if (exitFlow) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (initiated) {
                displayLoader(true);
                TransferManager.getInstance().queryAccountTransferStates(-1L, null);
            } else if ((verified || restartFlow) && getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        // The list refreshes only when the link screen reports at least one added account; a
        // missing extra counts as 0.
        if (requestCode == ActivityRequestCode.LINK_ACCOUNT.ordinal() && data.getIntExtra("num_accounts_added", 0) > 0) {
            updateAvailableAccount();
            updateUI();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Set before setupUI, which builds every view with this context.
        mContext = getActivity();
        super.onCreateView(inflater, container, savedInstanceState);

        return setupUI();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so coming back from another screen shows the current TransferInfo
        // selection.
        updateUI();
    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        // TransferInfo is stored under its simple class name. When it is absent, the empty default
        // instance stays.
        if (arguments.getSerializable(TransferInfo.class.getSimpleName()) != null) {
            mTransferInfo = (TransferInfo) arguments.getSerializable(TransferInfo.class.getSimpleName());
        }
        mIsFrom = arguments.getBoolean(IS_FROM, true);
        mIsRecurringTransfer = arguments.getBoolean(IS_RECURRING_TRANSFER, false);
        // Runs after mTransferInfo and mIsFrom are read, because getFundingAccounts receives both.
        updateAvailableAccount();
    }

    /**
     * Hands the transfer being built, with the newly stored id, to the micro-deposit flow along
     * with mSource.
     */
    private void navigateToMicroDepositActivity() {
        TransferNavigation.startMicroDeposit(this, mTransferInfo, mSource);
    }
}
