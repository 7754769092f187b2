/*
 * Collects two micro-deposit amounts from the user, sends them for verification, then waits for an
 * account-state refresh before closing the screen with a result. The prompts live in
 * mTransferInfo.prompts. readArguments may replace that object from the bundle, resumePrompts
 * reuses any saved prompts, and initializePrompts builds them fresh. onSubmit checks the entered
 * values, logs analytics and calls TransferManager.verifyMicroDeposit. On success it registers the
 * state observer and then asks AccountManager to query the session. The observer finishes the
 * activity once the account's transfer state is no longer a pending micro-deposit verification.
 */
package com.bridezo.pcapandroid.pctransfer.ui.microdeposit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment;
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager;
import com.bridezo.pcapandroid.pctransfer.model.AccountTransferStatus;
import com.bridezo.pcapandroid.pctransfer.model.TransferAdditionalInfo;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public class TransferMicroDepositVerifyFragment extends EditPromptStepsFragment {

    /**
     * Starts as an empty object so the fragment still works when the bundle carries no info.
     */
    private TransferAdditionalInfo mTransferInfo = new TransferAdditionalInfo();

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);

        // The bundle key is the class's simple name. The default object is kept unless that entry
        // is present.
        if (bundle.getSerializable(TransferAdditionalInfo.class.getSimpleName()) != null) {
            mTransferInfo = (TransferAdditionalInfo)bundle.getSerializable(TransferAdditionalInfo.class.getSimpleName());
        }
    }

    @Override
    public void resumePrompts() {
        List list = mTransferInfo.prompts;

        // Saved prompts are reused as they are, including any values already held in their parts.
        // An empty or missing list builds new ones.
        if (list != null && list.size() > 0){
            refreshPrompts(mTransferInfo.prompts);
        } else {
            initializePrompts();
        }
    }

    @Override
    public void initializePrompts() {
        // Both amounts become parts of one required field, not two separate fields.
        mTransferInfo.prompts = new ArrayList<FormField>();

        FormField formField = new FormField();
        formField.isRequired = true;
        formField.parts = new ArrayList<FormFieldPart>();

        FormFieldPart part = new FormFieldPart();
        part.name = TextFormatter.getString(ResourceIds.form_question_transfer_microdeposit_amount1);
        // onSubmit matches on this id to pick out the first amount, so the two must stay in step.
        part.id = "microDepositAmount1";
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.formatSymbol = "$";
        part.formatPrecision = 2;
        // A non-empty errorMessage is what makes onSubmit treat this part as mandatory.
        part.errorMessage = TextFormatter.getString(ResourceIds.form_error_transfer_microdeposit_amount1);
        formField.parts.add(part);
        mTransferInfo.prompts.add(formField);

        // The second part goes into the same field object already added to the list. The prompts
        // therefore end as one field holding two parts.
        part = new FormFieldPart();
        part.name = TextFormatter.getString(ResourceIds.form_question_transfer_microdeposit_amount2);
        part.id = "microDepositAmount2";
        part.type = "TEXT";
        part.characterSet = "NUMERIC";
        part.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        part.formatSymbol = "$";
        part.formatPrecision = 2;
        part.errorMessage = TextFormatter.getString(ResourceIds.form_error_transfer_microdeposit_amount2);
        formField.parts.add(part);

        refreshPrompts(mTransferInfo.prompts);
    }

    @Override
    public void createHeaderView() {
        // Building the header needs an attached activity. When it is detached, headerView is left
        // as it was.
        if (getActivity() != null)
            headerView = TransferMicroDepositActivity.createAccountHeader(getActivity(), mTransferInfo.userAccountId, promptsViewHeaderTitleId());
    }

    @Override
    public int navigationItemTitleId() {
        return TextFormatter.resolveStringRes(ResourceIds.transfer_microdeposit_verify_screen_title);
    }

    @Override
    public int promptsViewHeaderTitleId() {
        return TextFormatter.resolveStringRes(ResourceIds.transfer_microdeposit_verify_content_title);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.trackEventWithSource(getActivity(), "Verify Micro Deposits", "Transfer Funds", mSource);
    }

    /**
     * The observer acts only when a detail exists and it is no longer a PENDING micro-deposit
     * verify. For example, action MicroDepositVerify with state PENDING keeps waiting for the next
     * broadcast. State VERIFIED hides the loader and finishes. Any other state or action also
     * finishes, but without hiding the loader.
     */
    private BroadcastObserver<Intent> mUserAccountTransferStateObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            AccountTransferStatus.AccountTransferStatusDetail detail = TransferManager.getInstance().getAccountTransferStateDetail(mTransferInfo);
            if (detail != null && (detail.getAction() != AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositVerify ||
                    detail.getState() != AccountTransferStatus.AccountTransferStatusState.PENDING)) {
                // Unregistering first stops later refresh broadcasts from reaching an activity
                // that is about to finish.
                BroadcastManager.removeObserver("REFRESH_USER_ACCOUNT_TRANSFER_STATE", mUserAccountTransferStateObserver);
                if (detail.getState() == AccountTransferStatus.AccountTransferStatusState.VERIFIED)
                    displayLoader(false);
                // This cast requires the host activity to be a TimeoutToolbarActivity.
                TimeoutToolbarActivity activity = (TimeoutToolbarActivity) getActivity();
                HashMap<String, Object> properties = new HashMap();
                properties.put("fi_name", mTransferInfo.getUserAccount().firmName);
                AnalyticsTracker.trackEvent(activity,
                        "Micro Deposits Confirmed",
                        "Transfer Funds",
                        null, mSource, properties);

                // The caller receives RESULT_OK along with the VERIFIED and userAccountId extras.
                Intent newintent = new Intent();
                newintent.putExtra("VERIFIED", true);
                newintent.putExtra("userAccountId", mTransferInfo.userAccountId);
                activity.setResult(Activity.RESULT_OK, newintent);
                activity.finish();
            }
        }
    };

    private void queryAccountTransferStates() {
        // The observer is registered before the session query starts. A broadcast sent in answer
        // to that query then finds it already listening.
        BroadcastManager.observe(TransferMicroDepositVerifyFragment.this, "REFRESH_USER_ACCOUNT_TRANSFER_STATE", mUserAccountTransferStateObserver);
        AccountManager.getInstance(AppContext.getAppContext()).querySession();
    }

    @Override
    public void onSubmit(boolean alreadySignedOut) {
        // Part values are read only after the base class's pre-submit step has run.
        preSubmitPrompts();

        final TimeoutToolbarActivity activity = (TimeoutToolbarActivity) getActivity();

        // Each amount stays an empty string if no part with the matching id is found.
        String Amount1 = "";
        String Amount2 = "";

        for (FormField formField : mTransferInfo.prompts) {
            for (FormFieldPart part : formField.parts) {
                // The first mandatory part left empty stops the submit. It shows a dialog and
                // re-enables the UI, and no request is sent.
                if (!TextUtils.isEmpty(part.errorMessage) && TextUtils.isEmpty(part.value)) {
                    DialogHelper.showSignOutDialog(activity, part.errorMessage, false);
                    enableUI(true);
                    return;
                }
                if (part.id.equals("microDepositAmount1")) {
                    Amount1 = part.value;
                } else if (part.id.equals("microDepositAmount2")) {
                    Amount2 = part.value;
                }

            }
        }

        HashMap<String, Object> properties = new HashMap();
        properties.put("fi_name", mTransferInfo.getUserAccount().firmName );
        AnalyticsTracker.trackEvent(getActivity(),
                "Micro Deposits Submitted",
                "Transfer Funds",
                null, mSource, properties);

        // The loader is hidden either by the error callback or by the observer on VERIFIED.
        displayLoader(true);

        TransferManager.getInstance().verifyMicroDeposit(mTransferInfo.userAccountId, Amount1, Amount2, mSource,
                new RemoteCallListener() {
                    @Override
                    public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> details) {
                        displayLoader(false);
                        HashMap<String, Object> properties = new HashMap();
                        properties.put("fi_name", mTransferInfo.getUserAccount().firmName);
                        if (!TextUtils.isEmpty(errorMessage))
                            properties.put("error_message", errorMessage);
                        AnalyticsTracker.trackEvent(activity,
                                "Micro Deposits Rejected",
                                "Transfer Funds",
                                null, mSource, properties);
                        DialogHelper.showSignOutDialog(activity, errorMessage, false);
                    }

                    @Override
                    public void onRemoteCallComplete(Object userData) {
                        // Success does not close the screen. It refreshes the session and lets the
                        // observer decide from the new state.
                        queryAccountTransferStates();
                    }
                });
    }
}
