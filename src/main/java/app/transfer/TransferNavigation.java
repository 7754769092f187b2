/*
 * Starts the micro-deposit screen and builds deep-link URIs for the transfer-funds and
 * account-opened screens. Each URI goes to the given PCEmpowerNavigationDelegate when there is
 * one, or else is broadcast through AppNavigationManager. navigateToAccount first looks up the
 * target account. If it finds one, it asks TransferManager for that account's info and decides in
 * the callback whether the current person is its SECONDARY owner. Both the success and the error
 * callback end in broadcastAccountOpened.
 */
package app.transfer;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountInfo;
import com.bridezo.pcapandroid.core.model.AccountOwner;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment;
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager;
import com.bridezo.pcapandroid.pctransfer.model.TransferAdditionalInfo;
import com.bridezo.pcapandroid.pctransfer.model.TransferInstruction;
import com.bridezo.pcapandroid.pctransfer.ui.microdeposit.TransferMicroDepositActivity;
import com.bridezo.pcapandroid.pctransfer.ui.microdeposit.TransferMicroDepositActivityDialog;

import app.analytics2.AnalyticsTracker;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.UriUtils;

import app.helpers.DeepLinkRouter;
import app.helpers.TextFormatter;

import app.resources2.DrawableIds;
import app.resources.ResourceIds;

public class TransferNavigation {

    /**
     * The fragment's activity must be a BaseToolbarActivity, or the cast throws. If the fragment
     * has no activity, the method returns without doing anything.
     */
    public static void startMicroDeposit(@NonNull BaseFragment baseFragment, TransferAdditionalInfo transferAdditionalInfo, @Nullable String source) {
        BaseToolbarActivity baseActivity = (BaseToolbarActivity) baseFragment.getActivity();
        if (baseActivity == null) { return; }

        // Tablets get the dialog-styled activity and other devices the full-screen one.
        Intent intent = new Intent(baseActivity, DeviceUtils.isTablet(baseActivity) ? TransferMicroDepositActivityDialog.class : TransferMicroDepositActivity.class);

        // Only the source, target and user account IDs are copied into a new object, so no other
        // field of the input is sent. The receiver must read the extra under the class's simple
        // name.
        TransferAdditionalInfo transferAdditionalInfoToSend = new TransferAdditionalInfo();
        transferAdditionalInfoToSend.setSourceUserAccountId(transferAdditionalInfo.getSourceUserAccountId());
        transferAdditionalInfoToSend.setTargetUserAccountId(transferAdditionalInfo.getTargetUserAccountId());
        transferAdditionalInfoToSend.userAccountId = transferAdditionalInfo.userAccountId;
        intent.putExtra(TransferAdditionalInfo.class.getSimpleName(), transferAdditionalInfoToSend);
        intent.putExtra("source", source);

        // The result comes back to this fragment under the MICRO_DEPOSIT ordinal as its request
        // code.
        baseFragment.startActivityForResult(intent, ActivityRequestCode.MICRO_DEPOSIT.ordinal());
    }

    /**
     * recurring is unboxed at once, and amount is unboxed when transferInstruction is null, so a
     * null in either throws NullPointerException.
     */
    public static void navigateToTransfer(BaseFragment fragment, Boolean recurring, Double amount, String frequency, TransferInstruction transferInstruction, String source, @Nullable PCEmpowerNavigationDelegate pcEmpowerNavigationDelegate) {
        String transferText = recurring
                ? BaseTrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenRecurringTransfer, fragment.getClass(), null)
                : BaseTrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenTransferFunds, fragment.getClass(), null);
        Uri.Builder uriBuilder = UriUtils.parseUri(transferText).buildUpon();

        // Example: no instruction, amount 250.0, frequency "MONTHLY" and source "dash" add the
        // query amount=250.0&frequency=MONTHLY&source=dash. An amount of zero or less is left out.
        if (transferInstruction == null) {
            if (amount > 0) {
                uriBuilder.appendQueryParameter("amount", Double.toString(amount));
            }
            if (!TextUtils.isEmpty(frequency)) {
                uriBuilder.appendQueryParameter("frequency", frequency);
            }
        } else {
            // id must not be null, since equals is called on it. An empty id is left out.
            if (!transferInstruction.id.equals("")) {
                uriBuilder.appendQueryParameter("id", transferInstruction.id);
            }
            // Account IDs of zero or less are treated as unset and not added.
            if (transferInstruction.targetAccountId > 0L) {
                uriBuilder.appendQueryParameter("to", Long.toString(transferInstruction.targetAccountId));
            }
            if (transferInstruction.sourceAccountId > 0L) {
                uriBuilder.appendQueryParameter("from", Long.toString(transferInstruction.sourceAccountId));
            }
            if (!TextUtils.isEmpty(transferInstruction.frequency)) {
                uriBuilder.appendQueryParameter("frequency", transferInstruction.frequency);
            }
            if (transferInstruction.transferAmount > 0) {
                uriBuilder.appendQueryParameter("amount", Double.toString(transferInstruction.transferAmount));
            }
        }

        // source is appended on both branches, after the other parameters.
        if (!TextUtils.isEmpty(source)) {
            uriBuilder.appendQueryParameter("source", source);
        }

        Uri uri = uriBuilder.build();
        // With a delegate, the URI is wrapped into an action context for it. Otherwise it is
        // broadcast as a pending navigation.
        if (pcEmpowerNavigationDelegate != null) {
            pcEmpowerNavigationDelegate.broadcastDeepLink(DeepLinkRouter.buildActionContext(uri));
        } else {
            AppNavigationManager.getInstance().broadcastPendingNavigation(fragment.getContext(), uri);
        }
    }

    public static void navigateToAccount(BaseToolbarActivity activity, String source, long sourceAccountId, long targetAccountId, @Nullable PCEmpowerNavigationDelegate pcEmpowerNavigationDelegate) {
        // With an ID of zero or less, no lookup is made. When there is no account, isNavigateToPCB
        // is false.
        Account targetAccount = targetAccountId > 0 ? AccountManager.getInstance(AppContext.getAppContext()).getAccountWithUserAccountId(targetAccountId) : null;
        boolean isNavigateToPCB = targetAccount == null ? false : targetAccount.isPCBFundAccount();
        // The page is tracked under source before either branch runs.
        AnalyticsTracker.trackPage(source);

        // With no account, the broadcast goes out at once, not marked as a secondary (joint)
        // account.
        if (targetAccount == null) {
            broadcastAccountOpened(activity, source, sourceAccountId, targetAccountId, isNavigateToPCB, false, pcEmpowerNavigationDelegate);
        } else {
            // Asynchronous: the broadcast happens in a callback. On error the account is treated
            // as not secondary, so navigation still takes place.
            TransferManager.getInstance().getAccountInfo(targetAccount.userAccountId, source, new AccountInfo.OnAccountInfoRequestListener(){

                @Override
                public void onAccountInfoRequestError(@Nullable String message) {
                    broadcastAccountOpenedWithOwner(activity, source, sourceAccountId, targetAccountId, isNavigateToPCB, false, pcEmpowerNavigationDelegate);
                }

                @Override
                public void onAccountInfoRequestSuccess(AccountInfo accountInfo) {
                    AccountOwner accountOwner = accountInfo.getOwner("SECONDARY");
                    // Secondary only when there is a SECONDARY owner and that owner's personId
                    // equals the current person's id.
                    boolean isSecondaryAccount = accountOwner != null && accountOwner.personId == PersonManager.getInstance().getCurrentPerson().id;

                    broadcastAccountOpenedWithOwner(activity, source, sourceAccountId, targetAccountId, isNavigateToPCB, isSecondaryAccount, pcEmpowerNavigationDelegate);
                }

            });
        }
    }

    /**
     * accountName gets source from navigateToAccount. Title, headline, icon and prompt are filled
     * only when isMoneyMovement is true, and isJoint chooses the secondary text. Otherwise null
     * and 0 go into the URI.
     */
    public static void broadcastAccountOpened(BaseToolbarActivity activity, String accountName, long sourceAccountId, long targetAccountId, boolean isMoneyMovement, boolean isJoint, @Nullable PCEmpowerNavigationDelegate pcEmpowerNavigationDelegate) {
        String screenTitle = null;
        String headline = null;
        int iconDrawableId = 0;
        String prompt = null;

        if (isMoneyMovement) {
            screenTitle = TextFormatter.getString(ResourceIds.screen_title_pcb_opened);
            headline = TextFormatter.getString(isJoint? ResourceIds.content_title_pcb_opened_secondary : ResourceIds.content_title_pcb_opened);
            iconDrawableId = app.helpers.ResourceIds.identity(DrawableIds.pcb_openaccount_complete);
            prompt = TextFormatter.getString(isJoint ? ResourceIds.content_summary_pcb_opened_secondary : ResourceIds.content_summary_pcb_opened);
        }

        // The calling activity's class is passed to the URI builder along with all the values
        // above.
        Uri uri = DeepLinkRouter.buildTransferFundsUri(activity.getClass(), targetAccountId, sourceAccountId, accountName, screenTitle, headline, iconDrawableId, prompt);

        if (pcEmpowerNavigationDelegate != null) {
            pcEmpowerNavigationDelegate.broadcastDeepLink(DeepLinkRouter.buildActionContext(uri));
        } else {
            // Uses the application context, not the activity, for the broadcast.
            AppNavigationManager.getInstance().broadcastPendingNavigation(activity.getApplicationContext(), uri);
        }
    }

    /**
     * Passes every argument on to broadcastAccountOpened unchanged.
     */
    public static void broadcastAccountOpenedWithOwner(BaseToolbarActivity activity, String accountName, long sourceAccountId, long targetAccountId, boolean isMoneyMovement, boolean isJoint, @Nullable PCEmpowerNavigationDelegate pcEmpowerNavigationDelegate) {
        broadcastAccountOpened(activity, accountName, sourceAccountId, targetAccountId, isMoneyMovement, isJoint, pcEmpowerNavigationDelegate);
    }
}
