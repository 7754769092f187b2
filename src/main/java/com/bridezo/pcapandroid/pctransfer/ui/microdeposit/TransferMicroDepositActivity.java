/*
 * Hosts the micro-deposit steps for one transfer account. It reads a TransferAdditionalInfo and a
 * source string from the launching intent, asks TransferManager for that account's transfer status
 * detail, and installs either the initiate or the verify fragment as the root fragment, passing
 * both values on in a Bundle. onCreate runs readArguments before init, so the status lookup sees
 * the passed-in info rather than the empty default. The static createAccountHeader builds the
 * account-plus-title header that the fragments reuse. Pressing back finishes with RESULT_CANCELED.
 */
package com.bridezo.pcapandroid.pctransfer.ui.microdeposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountHeaderView;
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager;
import com.bridezo.pcapandroid.pctransfer.model.AccountTransferStatus;
import com.bridezo.pcapandroid.pctransfer.model.TransferAdditionalInfo;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import app.helpers.Dimens;
import app.helpers.ViewHelper;

public class TransferMicroDepositActivity extends TimeoutToolbarActivity {
    /**
     * Source tag forwarded to fragments for analytics; readArguments uses getString with a ""
     * default, so it stays non-null.
     */
    public String mSource;
    /**
     * Starts as an empty instance and is replaced only when the intent carries one under the
     * class-simple-name key.
     */
    private TransferAdditionalInfo mTransferInfo;

    public TransferMicroDepositActivity() {
        this.mTransferInfo = new TransferAdditionalInfo();
        this.mSource = "";
    }

    /**
     * Returns a vertical LinearLayout with an optional account row followed by an always-present
     * title label. With padding p, the account row gets p left and right and 2p on top, and the
     * title gets 2p left and right.
     */
    public static View createAccountHeader(Context context, long userAccountId, int titleResId) {
        Account account;
        int padding = Dimens.Companion.getPadding(context);
        // Ids of zero or below skip the lookup, so the header shows only the title; an id with no
        // matching account behaves the same way.
        if (userAccountId > 0) {
            account = AccountManager.getInstance().getAccountWithUserAccountId(userAccountId);
        } else {
            account = null;
        }
        PCAccountHeaderView accountHeaderView = null;
        if (account != null) {
            accountHeaderView = new PCAccountHeaderView(context, true);
            accountHeaderView.setAccountInfo(account.firmName, account.name, account.logoPath, account.isManual, null);
            accountHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            accountHeaderView.setPadding(padding, padding * 2, padding, 0);
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // AbsListView.LayoutParams let this container be used as a list header.
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (accountHeaderView != null) {
            linearLayout.addView(accountHeaderView);
        }
        String title = context.getString(titleResId);
        int horizontalPadding = 2 * padding;
        int verticalPadding = ViewHelper.getPaddingSize(context);
        View titleView = ViewHelper.createLabelText(context, title);
        titleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(titleView);
        return linearLayout;
    }

    private void init() {
        // A null detail returns without adding any fragment, leaving the activity with no root
        // content.
        AccountTransferStatus.AccountTransferStatusDetail accountTransferStateDetail = TransferManager.getInstance().getAccountTransferStateDetail(this.mTransferInfo);
        if (accountTransferStateDetail == null) {
            return;
        }
        AccountTransferStatus.AccountTransferStatusAction action = accountTransferStateDetail.getAction();
        // Both the Initiate and the RequireAccountNumber actions open the initiate fragment, which
        // collects the routing and account numbers; Verify opens the verify fragment; any other
        // action adds nothing.
        if (action != AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositInitiate && action != AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionRequireAccountNumber) {
            if (action == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositVerify) {
                navigateToMicroDepositVerify();
            }
        } else {
            navigateToMicroDepositInitiate();
        }
    }

    private void navigateToMicroDepositInitiate() {
        Bundle bundle = new Bundle();
        TransferMicroDepositInitiateFragment transferMicroDepositInitiateFragment = new TransferMicroDepositInitiateFragment();
        // The key must match the one that readArguments and the fragments read, which is the class
        // simple name.
        bundle.putSerializable(TransferAdditionalInfo.class.getSimpleName(), this.mTransferInfo);
        bundle.putString("source", this.mSource);
        addRootFragment(transferMicroDepositInitiateFragment, bundle);
    }

    public void navigateToMicroDepositVerify() {
        Bundle bundle = new Bundle();
        TransferMicroDepositVerifyFragment transferMicroDepositVerifyFragment = new TransferMicroDepositVerifyFragment();
        bundle.putSerializable(TransferAdditionalInfo.class.getSimpleName(), this.mTransferInfo);
        bundle.putString("source", this.mSource);
        addRootFragment(transferMicroDepositVerifyFragment, bundle);
    }

    @Override
    public void onBackPressed() {
        // A cancelled result with an empty intent lets the caller tell a back press from the
        // RESULT_OK outcomes the fragments set; finishing directly skips the default back
        // handling.
        setResult(RESULT_CANCELED, new Intent());
        super.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initialize();
        // Keeps the soft keyboard hidden when the screen first opens, even though the fragments
        // hold text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);
        readArguments();
        // Must follow readArguments, because the routing decision depends on mTransferInfo.
        init();
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The check keeps the default instance when the extra is absent, so mTransferInfo is
            // never set to null here.
            if (extras.getSerializable(TransferAdditionalInfo.class.getSimpleName()) != null) {
                this.mTransferInfo = (TransferAdditionalInfo) extras.getSerializable(TransferAdditionalInfo.class.getSimpleName());
            }
            this.mSource = extras.getString("source", "");
        }
    }
}
