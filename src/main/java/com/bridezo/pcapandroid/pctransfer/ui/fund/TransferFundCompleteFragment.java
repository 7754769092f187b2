/*
 * Shows the final screen after a transfer or a recurring-transfer change. readArguments takes the
 * source and target user account ids and a ViewType. onCreateView looks both accounts up in
 * AccountManager and builds TransferFundCompleteView with this fragment as its delegate. The
 * view's buttons call back here, either to start a new transfer in the same activity or to
 * broadcast a call-scheduling deep link. The ViewType decides the title and adds a deletion
 * analytics event.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.KotlinExtensionsKt;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo;
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundCompleteView.TransferFundCompleteDelegate;
import com.bridezo.pcapandroid.pctransfer.ui.fund.TransferFundCompleteView.ViewType;

import app.core.AppContext;
import app.helpers.DeepLinkRouter;
import app.helpers.TextFormatter;
import resources.TransferStrings;
import app.analytics2.AnalyticsTracker;

public class TransferFundCompleteFragment extends BaseFragment implements TransferFundCompleteDelegate {

    /**
     * Both ids default to -1 when the arguments lack from or to.
     */
    private long mSourceAccountId;
    private long mTargetAccountId;
    private ViewType viewType = ViewType.None;

    /**
     * None and UpdateRecurringTransfer map to the finish title, and DeleteRecurringTransfer maps
     * to the delete-confirmation title, each passed through resolveStringRes. Any other value
     * gives -1, including null since only == is used, and onCreateView treats -1 as no title.
     */
    public static int getTransferCompleteTitleResId(ViewType viewType) {
        if (viewType == ViewType.None || viewType == ViewType.UpdateRecurringTransfer) {
            return TextFormatter.resolveStringRes(TransferStrings.transfer_finish_screen_title);
        } else if (viewType == ViewType.DeleteRecurringTransfer) {
            return TextFormatter.resolveStringRes(TransferStrings.recurring_transfer_delete_confirmation_fragment_title);
        }
        return -1;
    }

    @Override
    public void makeAnotherTransferBtnTapped() {
        TimeoutToolbarActivity timeoutToolbarActivity = (TimeoutToolbarActivity)getActivity();

        AnalyticsTracker.trackMakeAnotherTransfer("Fund Complete");
        Bundle args = new Bundle();
        args.putString("source", mSource);

        TransferInfo transferInfo = new TransferInfo();

        // A new transfer always starts with no source. The target is kept only when it is an on-us
        // account or an on-us bank account; otherwise it is -1, which is also the result for an id
        // with no matching account.
        transferInfo.setSourceUserAccountId(-1);
        Account targetAccount = AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(mTargetAccountId);

        if (targetAccount != null && (targetAccount.isOnUs || targetAccount.isOnUsBank)) {
            transferInfo.setTargetUserAccountId(mTargetAccountId);
        } else {
            transferInfo.setTargetUserAccountId(-1);
        }
        args.putSerializable(TransferInfo.class.getSimpleName(), transferInfo);
        TransferFundSetupFragment transferFundSetupFragment = new TransferFundSetupFragment();
        // getActivity returns null once the fragment is detached, so the setup fragment is added
        // only while attached. The cast above expects a TimeoutToolbarActivity host.
        if (timeoutToolbarActivity != null) {
            timeoutToolbarActivity.addRootFragment(transferFundSetupFragment, args);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        KotlinExtensionsKt.showToolbarCloseArrow(this);

        int resId = getTransferCompleteTitleResId(viewType);
        if (resId != -1) {
            setTitle(resId);
        }
        AccountManager accountManager = AccountManager.getInstance(AppContext.getAppContext());
        Account transferSource = accountManager.getAccountWithUserAccountId(mSourceAccountId);
        Account transferTarget = accountManager.getAccountWithUserAccountId(mTargetAccountId);
        return TransferFundCompleteView.createTransferFundCompleteView(inflater.getContext(), transferSource, transferTarget, viewType, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackEventWithSource(getActivity(), "Transfer Funds Confirmation", "Transfer Funds", mSource);
    }

    @Override
    public void readArguments(Bundle args) {
        super.readArguments(args);
        mSourceAccountId = args.getLong("from", -1);
        mTargetAccountId = args.getLong("to", -1);
        // Null when VIEW_TYPE is absent, which replaces the None default.
        viewType = (ViewType) args.getSerializable("VIEW_TYPE");
    }

    @Override
    public void scheduleACallBtnTapped() {
        Uri callBackRequestUri = DeepLinkRouter.buildSharedContentUri(mSource, null, null, 0, null, null);
        // Navigation is broadcast and this screen popped only when a URI was built; otherwise the
        // tap does nothing.
        if (callBackRequestUri != null) {
            AppNavigationManager.getInstance().broadcastPendingNavigation(requireContext(), callBackRequestUri);
            goBack();
        }
    }

    @Override
    public void sendMixpanelEvent() {
        super.sendMixpanelEvent();
        // Adds a deletion event on top of the base event, only for the delete confirmation.
        if (viewType == ViewType.DeleteRecurringTransfer) {
            AnalyticsTracker.trackRecurringTransferDeleted(requireContext(), mSource);
        }
    }
}
