/*
 * Collects a routing number and an account number, then either starts micro deposits or submits
 * the account details, depending on the status action captured when the arguments were read. On
 * submit it checks the required parts, logs an analytics event, and calls TransferManager. The
 * initiate path shows a success dialog whose buttons finish the host activity with an EXIT_FLOW or
 * INITIATED extra. The capture path registers a broadcast observer and queries the session; once
 * the transfer state is no longer a pending copy of the same action, the observer finishes the
 * activity with RESTART_FLOW and the userAccountId so the caller can route again. The captured
 * status detail also drives the header title and the analytics screen name.
 */
package com.bridezo.pcapandroid.pctransfer.ui.microdeposit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment;
import com.bridezo.pcapandroid.pctransfer.manager.TransferManager;
import com.bridezo.pcapandroid.pctransfer.model.AccountTransferStatus;
import com.bridezo.pcapandroid.pctransfer.model.TransferAdditionalInfo;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.analytics2.AnalyticsTracker;

import app.core.AppContext;
import app.helpers.DialogHelper;
import app.helpers.Dimens;
import app.helpers.UrlOpener;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import links.UrlProvider;
import app.resources6.DrawableIds;
import app.resources6.ResourceIds;

public class TransferMicroDepositInitiateFragment extends EditPromptStepsFragment implements TextStyles.SpanClickListener {
    /**
     * Result-intent extra keys, each set to true, that tell the caller how the step ended.
     */
    public static final String EXIT_FLOW = "EXIT_FLOW";
    public static final String RESTART_FLOW = "RESTART_FLOW";
    /**
     * Snapshot of the status taken once in readArguments; it stays null when no info was passed,
     * which selects the Require Account Number behaviour everywhere.
     */
    private AccountTransferStatus.AccountTransferStatusDetail mAccountTransferStatusDetail;
    private TransferAdditionalInfo mTransferInfo;
    /**
     * A single observer instance, so queryAccountTransferStates can remove it before adding it
     * again.
     */
    private BroadcastObserver<Intent> mUserAccountTransferStateObserver;

    public TransferMicroDepositInitiateFragment() {
        this.mTransferInfo = new TransferAdditionalInfo();
        this.mUserAccountTransferStateObserver = new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                AccountTransferStatus.AccountTransferStatusDetail accountTransferStateDetail = TransferManager.getInstance().getAccountTransferStateDetail(TransferMicroDepositInitiateFragment.this.mTransferInfo);
                // The observer keeps waiting only when the new detail exists, has the same action
                // as the snapshot, and is PENDING. A null detail, a changed action or any other
                // state ends the step. For example, with a snapshot of RequireAccountNumber, a
                // refresh that still reports RequireAccountNumber/PENDING returns early and the
                // observer stays registered, while a refresh that reports MicroDepositInitiate
                // finishes with RESTART_FLOW.
                if (accountTransferStateDetail != null && TransferMicroDepositInitiateFragment.this.mAccountTransferStatusDetail != null && accountTransferStateDetail.getAction() == TransferMicroDepositInitiateFragment.this.mAccountTransferStatusDetail.getAction()) {
                    if (accountTransferStateDetail.getState() == AccountTransferStatus.AccountTransferStatusState.PENDING) {
                        return;
                    }
                }
                // Unregisters before finishing, so later broadcasts do not run this again.
                BroadcastManager.removeObserver("REFRESH_USER_ACCOUNT_TRANSFER_STATE", this);
                TimeoutToolbarActivity timeoutToolbarActivity = (TimeoutToolbarActivity) TransferMicroDepositInitiateFragment.this.getActivity();
                Intent resultIntent = new Intent();
                resultIntent.putExtra(TransferMicroDepositInitiateFragment.RESTART_FLOW, true);
                resultIntent.putExtra("userAccountId", TransferMicroDepositInitiateFragment.this.mTransferInfo.userAccountId);
                // getActivity is null once the fragment is detached; the result is then dropped,
                // but the observer has already been removed.
                if (timeoutToolbarActivity != null) {
                    timeoutToolbarActivity.setResult(Activity.RESULT_OK, resultIntent);
                    timeoutToolbarActivity.finish();
                }
            }
        };
    }

    private void queryAccountTransferStates() {
        // Removing first keeps repeated submissions from registering the observer twice.
        BroadcastManager.removeObserver("REFRESH_USER_ACCOUNT_TRANSFER_STATE", this.mUserAccountTransferStateObserver);
        BroadcastManager.observe(this, "REFRESH_USER_ACCOUNT_TRANSFER_STATE", this.mUserAccountTransferStateObserver);
        // The observer is registered before the query starts, so a refresh broadcast that arrives
        // afterwards is not missed.
        AccountManager.getInstance(AppContext.getAppContext()).querySession();
    }

    /**
     * Builds an image followed by the ACH authorization disclaimer, and stores the result in
     * footerView for the base class to attach.
     */
    @Override
    public void createFooterView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int margin = Dimens.Companion.getMargin(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(DrawableIds.ic_check_image_mobile);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.setMargins(margin, margin, margin, 0);
        imageView.setLayoutParams(imageLayoutParams);
        linearLayout.addView(imageView);
        DefaultTextView defaultTextView = new DefaultTextView(getContext());
        defaultTextView.setText(TextFormatter.resolveStringRes(ResourceIds.transfer_ach_authorization_disclaimer));
        defaultTextView.setSmallTextSize();
        defaultTextView.setSubtitleTextColor();
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.setMargins(margin, margin, margin, margin);
        defaultTextView.setLayoutParams(textLayoutParams);
        // Makes the link-text substring of the disclaimer clickable with the ACH authorization
        // URL; taps are delivered to onSpanClicked because this fragment is the listener.
        TextStyles.highlightClickableSpanDefault(defaultTextView, TextFormatter.getString(ResourceIds.transfer_ach_authorization_disclaimer_link_text), UrlProvider.Companion.getAchAuthorizationUrl(), this);
        linearLayout.addView(defaultTextView);
        this.footerView = linearLayout;
    }

    @Override
    public void createHeaderView() {
        // Without an activity, headerView is left unchanged.
        if (getActivity() == null) {
            return;
        }
        // The title comes from promptsViewHeaderTitleId, so it follows the captured status action.
        this.headerView = TransferMicroDepositActivity.createAccountHeader(getActivity(), this.mTransferInfo.userAccountId, promptsViewHeaderTitleId());
    }

    @Override
    public void initializePrompts() {
        // Each call replaces the prompt list, discarding any values entered earlier.
        this.mTransferInfo.prompts = new ArrayList<>();
        FormField routingNumberField = new FormField();
        routingNumberField.isRequired = true;
        routingNumberField.label = TextFormatter.getString(ResourceIds.form_question_transfer_routing_number);
        FormFieldPart routingNumberPart = new FormFieldPart();
        routingNumberPart.id = "routingNumber";
        routingNumberPart.type = "PASSWORD";
        routingNumberPart.characterSet = "NUMERIC";
        routingNumberPart.formatPrecision = -1;
        FormFieldPart.AutoCapitalization autoCapitalization = FormFieldPart.AutoCapitalization.NONE;
        routingNumberPart.autoCapitalizationType = autoCapitalization;
        routingNumberPart.minValue = 0.0d;
        // Equal min and max lengths require exactly 9 digits for the routing number.
        routingNumberPart.setMinLength(9);
        routingNumberPart.setMaxLength(9);
        routingNumberPart.errorMessage = TextFormatter.getString(ResourceIds.form_error_transfer_routing_number);
        routingNumberField.parts = new ArrayList<>();
        routingNumberField.parts.add(routingNumberPart);
        this.mTransferInfo.prompts.add(routingNumberField);
        FormField accountNumberField = new FormField();
        accountNumberField.isRequired = true;
        accountNumberField.label = TextFormatter.getString(ResourceIds.form_question_transfer_account_number);
        FormFieldPart accountNumberPart = new FormFieldPart();
        accountNumberPart.id = "accountNumber";
        accountNumberPart.type = "PASSWORD";
        accountNumberPart.characterSet = "NUMERIC";
        accountNumberPart.formatPrecision = -1;
        accountNumberPart.autoCapitalizationType = autoCapitalization;
        accountNumberPart.minValue = 0.0d;
        // The account number accepts 5 to 17 digits.
        accountNumberPart.setMinLength(5);
        accountNumberPart.setMaxLength(17);
        accountNumberPart.errorMessage = TextFormatter.getString(ResourceIds.form_error_transfer_account_number);
        accountNumberField.parts = new ArrayList<>();
        accountNumberField.parts.add(accountNumberPart);
        this.mTransferInfo.prompts.add(accountNumberField);
        refreshPrompts(this.mTransferInfo.prompts);
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = "Require Account Number";
        // The name defaults to "Require Account Number"; only a captured MicroDepositInitiate
        // action switches it, and a null detail keeps the default.
        if (this.mAccountTransferStatusDetail != null && this.mAccountTransferStatusDetail.getAction() == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositInitiate) {
            screenName = "Initiate Micro Deposits";
        }
        AnalyticsTracker.trackScreen(getActivity(), screenName, "Transfer Funds", this.mSource);
    }

    @Override
    public void onSubmit(boolean isFinalStep) {
        // Runs before the part values are read from mTransferInfo.prompts.
        preSubmitPrompts();
        final TimeoutToolbarActivity timeoutToolbarActivity = (TimeoutToolbarActivity) getActivity();
        String accountNumber = "";
        String routingNumber = "";
        for (FormField formField : this.mTransferInfo.prompts) {
            Iterator<FormFieldPart> iterator = formField.parts.iterator();
            while (iterator.hasNext()) {
                FormFieldPart part = iterator.next();
                // A part passes when its field is optional, when it has no error message, or when
                // its value is non-empty. For example, a blank routing number on the required
                // field with its error message set shows that message, re-enables the UI and sends
                // nothing. The early return means only the first failing part is reported.
                if (!formField.isRequired || TextUtils.isEmpty(part.errorMessage) || !TextUtils.isEmpty(part.value)) {
                    // Values are matched by part id rather than by position in the list.
                    if (part.id.equals("routingNumber")) {
                        routingNumber = part.value;
                    } else if (part.id.equals("accountNumber")) {
                        accountNumber = part.value;
                    }
                } else {
                    DialogHelper.showSignOutDialog(timeoutToolbarActivity, part.errorMessage, false);
                    enableUI(true);
                    return;
                }
            }
        }
        // The firm name is attached to whichever of the two analytics events fires below.
        Account userAccount = this.mTransferInfo.getUserAccount();
        HashMap<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("fi_name", userAccount.firmName);
        // Each callback below hides the loader except capture success, where it stays visible
        // until the observer finishes the activity.
        displayLoader(true);
        // Only the MicroDepositInitiate action sends the numbers straight to initiateMicroDeposit;
        // any other action, or a null snapshot, goes to captureAccountDetails with the whole
        // mTransferInfo, prompts included.
        if (this.mAccountTransferStatusDetail != null && this.mAccountTransferStatusDetail.getAction() == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositInitiate) {
            AnalyticsTracker.trackEvent(timeoutToolbarActivity, "Micro Deposits Initiated", "Transfer Funds", null, this.mSource, eventProperties);
            TransferManager.getInstance().initiateMicroDeposit(this.mTransferInfo.userAccountId, routingNumber, accountNumber, this.mSource, new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                    TransferMicroDepositInitiateFragment.this.displayLoader(false);
                    TransferMicroDepositInitiateFragment.this.displayInitiateMicroDepositSuccessDialog(timeoutToolbarActivity);
                }

                @Override
                public void onRemoteCallError(int errorCode, String errorMessage, List<PCError> errors) {
                    TransferMicroDepositInitiateFragment.this.displayLoader(false);
                    DialogHelper.showSignOutDialog(timeoutToolbarActivity, errorMessage, false);
                }
            });
            // Returns so the capture path does not also run.
            return;
        }
        AnalyticsTracker.trackEvent(timeoutToolbarActivity, "Require Account Number Submitted", "Transfer Funds", null, this.mSource, eventProperties);
        TransferManager.getInstance().captureAccountDetails(this.mTransferInfo, new TransferManager.OnCaptureAccountDetailsListener() {
            @Override
            public void onCaptureAccountDetailsError(String errorMessage, List<PCError> errors) {
                TransferMicroDepositInitiateFragment.this.displayLoader(false);
                DialogHelper.showSignOutDialog(timeoutToolbarActivity, errorMessage, false);
                if (errors != null) {
                    Iterator<PCError> iterator = errors.iterator();
                    while (iterator.hasNext() && iterator.next().code != 123) {
                    }
                }
            }

            @Override
            public void onCaptureAccountDetailsSuccess() {
                // Success does not finish the screen; the step ends only when the state observer
                // sees a change.
                TransferMicroDepositInitiateFragment.this.queryAccountTransferStates();
            }
        });
    }

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // When the info is absent, the default info and a null status snapshot remain.
        if (bundle.getSerializable(TransferAdditionalInfo.class.getSimpleName()) != null) {
            this.mTransferInfo = (TransferAdditionalInfo) bundle.getSerializable(TransferAdditionalInfo.class.getSimpleName());
            this.mAccountTransferStatusDetail = TransferManager.getInstance().getAccountTransferStateDetail(this.mTransferInfo);
        }
    }

    @Override
    public void resumePrompts() {
        // Once the prompts exist, the adapter's list is taken back as the prompt list so entered
        // values survive a resume; otherwise the list is built fresh.
        if (isPromptsInitialized()) {
            this.mTransferInfo.prompts = (List<FormField>) this.promptsListAdapter.getListData();
            refreshPrompts(this.mTransferInfo.prompts);
            return;
        }
        initializePrompts();
    }

    private void displayInitiateMicroDepositSuccessDialog(TimeoutToolbarActivity timeoutToolbarActivity) {
        // Both buttons finish with RESULT_OK. The OK button sets EXIT_FLOW, and the
        // select-different-account button sets INITIATED, so the caller distinguishes the two by
        // which extra is present.
        DialogHelper.showTwoButtonMessageRes(timeoutToolbarActivity, TextFormatter.resolveStringRes(ResourceIds.transfer_microdeposit_initiate_success_msg), android.R.string.ok, TextFormatter.resolveStringRes(ResourceIds.transfer_select_different_account), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                TimeoutToolbarActivity hostActivity = (TimeoutToolbarActivity) TransferMicroDepositInitiateFragment.this.getActivity();
                if (hostActivity != null) {
                    Intent intent = new Intent();
                    intent.putExtra(TransferMicroDepositInitiateFragment.EXIT_FLOW, true);
                    hostActivity.setResult(Activity.RESULT_OK, intent);
                    hostActivity.finish();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                TimeoutToolbarActivity hostActivity = (TimeoutToolbarActivity) TransferMicroDepositInitiateFragment.this.getActivity();
                if (hostActivity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("INITIATED", true);
                    hostActivity.setResult(Activity.RESULT_OK, intent);
                    hostActivity.finish();
                }
            }
        });
    }

    @Override
    public int navigationItemTitleId() {
        return TextFormatter.resolveStringRes(ResourceIds.transfer_bank_verification_screen_title);
    }

    @Override
    public void onSpanClicked(String title, String url) {
        // Opens the tapped disclaimer link in a web view, titled with the span text.
        UrlOpener.openWebViewLocked(getContext(), url, title, null, false);
    }

    @Override
    public int promptsViewHeaderTitleId() {
        // The header title follows the same Initiate-versus-other split as onSubmit and onResume.
        if (this.mAccountTransferStatusDetail != null && this.mAccountTransferStatusDetail.getAction() == AccountTransferStatus.AccountTransferStatusAction.kAccountTransferStatusActionMicroDepositInitiate) {
            return TextFormatter.resolveStringRes(ResourceIds.transfer_microdeposit_initiate_content_title);
        }
        return TextFormatter.resolveStringRes(ResourceIds.transfer_bank_verification_content_title);
    }
}
