/*
 * Runs the personal info and funding step of cash account enrollment, from checking the form
 * answers to opening the account or showing an error. onSubmit copies the consent and
 * accountUsageIntent answers into the enrollment and then hands off to the base class submit.
 * onSubmitSuccess refreshes the person and chains updateEnrollment, submitEnrollment and
 * processEnrollment, with loadingDialog shown along the way. With V2 onboarding the submit
 * callback processes the result directly. Otherwise the result arrives through the
 * PCB_ENROLLMENT_UPDATED and PCB_ENROLLMENT_RETRY broadcasts, which are observed only between
 * submitEnrollment and unregisterReceivers.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.SPDataChangeDetails;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBarTextDialog;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollmentAccountUsageIntent;
import com.bridezo.pcapandroid.pwcash.ui.PCBErrorFragment;
import com.bridezo.pcapandroid.pwcash.ui.PCBErrorView;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.analytics2.AnalyticsTracker;
import app.helpers.ButtonUtils;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import links.LinkTextProvider;
import app.transfer.TransferNavigation;
import app.pcb.forms.PcbCashManager;
import app.pcb.forms.PcbFormBuilder;
import app.resource.drawable.StringResources;

public class PCBEnrollmentPersonalInfoFragment extends PCBEnrollmentFragment {

    /**
     * Rebuilt in every onResume; updateEnrollment shows it and the result paths dismiss it, so
     * onResume must have run before a submit.
     */
    protected PCProgressBarTextDialog loadingDialog;
    /**
     * V1 only: when the enrollment update broadcast arrives, the enrollment is fetched again and
     * then processed.
     */
    private BroadcastObserver<Intent> onEnrollmentUpdated = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            onEnrollmentUpdated();
        }
    };
    /**
     * V1 only: stops observing both broadcasts and dismisses the loader. It then shows the
     * server's message when one is present, or else the default retry text with its link. Tapping
     * Retry restarts the open-account flow on the host, which is cast to PCBEnrollmentActivity.
     */
    private BroadcastObserver<Intent> onEnrollmentRetry = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            unregisterReceivers();
            loadingDialog.dismiss();
            SPDataChangeDetails dataChangeDetails = null;
            // getSerializableExtra is only attempted when the intent carries extras, so an
            // extras-less broadcast falls through to the default message.
            if(intent.getExtras() != null) {
                dataChangeDetails = (SPDataChangeDetails) intent.getSerializableExtra(SPDataChangeDetails.class.getSimpleName());
            }
            String message = null;
            if(dataChangeDetails != null && !TextUtils.isEmpty(dataChangeDetails.message)) {
                message = dataChangeDetails.message;
            }
            else {
                message = TextFormatter.getFormattedString(StringResources.enrollment_content_summary_pcb_retry, LinkTextProvider.getLinkText());
            }
            DialogHelper.showMessageWithButton(getActivity(), message, TextFormatter.resolveStringRes(StringResources.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog can outlive the fragment, so the restart is skipped when it is no
                    // longer attached.
                    if(getActivity() != null) {
                        ((PCBEnrollmentActivity)getActivity()).startPCBOpenAccountFlow();
                    }
                }
            });
        }
    };

    /**
     * The arguments carry the step as its enum ordinal, keyed by the enum's simple name, plus the
     * serialized enrollment; a null or empty source is left out of the bundle.
     */
    public static void addEnrollmentFragment(BaseToolbarActivity activity, PCBEnrollment enrollment, String source) {
        PCBEnrollmentPersonalInfoFragment fragment = new PCBEnrollmentPersonalInfoFragment();
        Bundle args = new Bundle();
        args.putInt(PcbFormBuilder.PcbEnrollmentStep.class.getSimpleName(), PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepPersonalInfoFunding.ordinal());
        args.putSerializable(PCBEnrollment.class.getSimpleName(), enrollment);
        if(!TextUtils.isEmpty(source)) {
            args.putString("source", source);
        }
        activity.addFragment(fragment, args);
    }

    @Override
    public void createFooterView() {
        Context context = getActivity();
        LinearLayout buttonView = new LinearLayout(context);
        buttonView.setOrientation(LinearLayout.VERTICAL);
        buttonView.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Delegates see a Submit label; every other user sees Open account.
        @StringRes int buttonTitle = PersonManager.getInstance().isDelegate() ? StringResources.btn_submit : StringResources.open_account;
        View submitButton = ButtonUtils.createStyledButton(context, TextFormatter.resolveStringRes(buttonTitle),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true);
        ButtonUtils.applyDefaultMargins(submitButton, true, true);
        submitButton.setClickable(false); // listview handles clicks in onItemClick instead
        submitButton.setFocusable(false);
        buttonView.addView(submitButton);
        footerView = buttonView;
        // Only a tap whose clicked view is the footer layout itself submits, always with
        // acceptChangesPrompt set to false; taps on prompt rows are ignored here.
        promptsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(v == buttonView) PCBEnrollmentPersonalInfoFragment.this.onSubmit(false);
            }
        });
    }

    @Override
    public void createPromptsListAdapter() {
        // onDestroy casts promptsListAdapter back to this adapter type, so it must stay a
        // PCBEnrollmentPersonalInfoListAdapter.
        PCBEnrollmentListAdapter adapter = new PCBEnrollmentPersonalInfoListAdapter(getActivity());
        promptsListAdapter = adapter;
        adapter.setPerson(promptPerson);
        promptsView.setAdapter(promptsListAdapter);
    }

    @Override
    public MenuItem initializeNavigationItem(Menu menu) {
        return null;
    }

    /**
     * Lets the adapter cancel any policy page still loading before the base teardown runs.
     */
    @Override
    public void onDestroy() {
        ((PCBEnrollmentPersonalInfoListAdapter) promptsListAdapter).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadingDialog = DialogHelper.createProgressBarDialog(getActivity(), TextFormatter.getString(StringResources.pcb_account_opening_loading));
    }

    @Override
    public void onSubmit(boolean acceptChangesPrompt) {
        // The UI stays disabled for the whole validation; each early return below turns it back
        // on.
        enableUI(false);
        Context context = getActivity();
        String errorMessage = "";
        // The loop stops before the next prompt once a message is set, but inside one prompt a
        // later failing part overwrites an earlier message.
        for(FormField prompt : (List<FormField>) (List) promptsListAdapter.getListData()) {
            if(!TextUtils.isEmpty(errorMessage)) break;
            for(FormFieldPart part : prompt.parts) {
                if(TextUtils.isEmpty(part.id)) continue;

                // Consent passes only on the exact value "1". A non-empty other value, such as
                // "0", records false on the enrollment, while an empty value leaves the flag as it
                // was. Unlike the other fields, this shows its dialog at once and returns.
                if(part.id.equals("isAccountUmbConsented")) {
                    if(TextUtils.isEmpty(part.value) || !part.value.equals("1")) {
                        String message = TextFormatter.getString(StringResources.form_error_account_umb_consented);
                        if(!TextUtils.isEmpty(part.value)) {
                            this.enrollment.isAccountUmbConsented = false;
                        }
                        DialogHelper.showSignOutDialog(getActivity(), message, false);
                        enableUI(true);
                        return;
                    }
                    else {
                        this.enrollment.isAccountUmbConsented = true;
                        continue;
                    }
                }

                // Pattern.quote is needed because split takes a regex, where a bare "." matches
                // any character. For example, "accountUsageIntent.fundingSource" gives two pieces
                // and is handled, while "employmentStatus" gives one piece and is skipped.
                String[] substrings = part.id.split(Pattern.quote("."));
                if(substrings.length != 2 || !substrings[0].equals("accountUsageIntent")) continue;
                // Created lazily, so accountUsageIntent stays null unless the form has at least
                // one matching part.
                if(this.enrollment.accountUsageIntent == null) {
                    this.enrollment.accountUsageIntent = new PCBEnrollmentAccountUsageIntent();
                }
                String idPart = substrings[1];
                if(idPart.equals("accountUsageGoal")) {
                    if(TextUtils.isEmpty(part.value)) {
                        errorMessage = TextFormatter.getString(StringResources.form_error_accountusagegoal);
                    }
                    else {
                        this.enrollment.accountUsageIntent.accountUsageGoal = part.value;
                    }
                }
                else if(idPart.equals("accountUsageOtherValue")) {
                    if(TextUtils.isEmpty(part.value)) {
                        // The generic error names the field by its prompt label in lower case; the
                        // funding "other" case below uses the same wording.
                        errorMessage = TextFormatter.getFormattedString(StringResources.form_error, prompt.label.toLowerCase());
                    }
                    else {
                        this.enrollment.accountUsageIntent.accountUsageOtherValue = part.value;
                    }
                }
                else if(idPart.equals("fundingSource")) {
                    if(TextUtils.isEmpty(part.value)) {
                        errorMessage = TextFormatter.getString(StringResources.form_error_fundingsource);
                    }
                    else {
                        this.enrollment.accountUsageIntent.fundingSource = part.value;
                    }
                }
                else if(idPart.equals("fundingSourceOtherValue")) {
                    if(TextUtils.isEmpty(part.value)) {
                        errorMessage = TextFormatter.getFormattedString(StringResources.form_error, prompt.label.toLowerCase());
                    }
                    else {
                        this.enrollment.accountUsageIntent.fundingSourceOtherValue = part.value;
                    }
                }
                else if(idPart.equals("depositFrequency")) {
                    if(TextUtils.isEmpty(part.value)) {
                        errorMessage = TextFormatter.getString(StringResources.form_error_fundingfrequency);
                    }
                    else {
                        this.enrollment.accountUsageIntent.depositFrequency = part.value;
                    }
                }
                else if(idPart.equals("withdrawalFrequency")) {
                    if(TextUtils.isEmpty(part.value)) {
                        errorMessage = TextFormatter.getString(StringResources.form_error_withdrawalfrequency);
                    }
                    else {
                        this.enrollment.accountUsageIntent.withdrawalFrequency = part.value;
                    }
                }
            }
        }

        // Only the surviving message is shown, and no enrollment field is sent while any answer is
        // missing.
        if(!TextUtils.isEmpty(errorMessage)) {
            DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
            enableUI(true);
            return;
        }

        // The base class handles the person save; the enrollment calls only start from
        // onSubmitSuccess.
        super.onSubmit(acceptChangesPrompt);
    }

    @Override
    public void onSubmitSuccess() {
        enableUI(true);
        // Replaces the edited person with a clone of the manager's person that has the same id.
        promptPerson = (Person) PersonManager.getInstance().getPeoplePersonWithId(promptPerson.id).clone();
        updateEnrollment();
    }

    /**
     * Private Helpers
     **/

    private void postEnrollmentProcessedAnalytic() {
        // Records the enrollment status reached when processing ends.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("status", enrollment.status);
        // Uses the same event name as the timed event started in submitEnrollment.
        AnalyticsTracker.trackEventWithProperties(getActivity(), "Enrollment Processed", "Open Cash Account", null, mSource, properties);
    }

    private void updateEnrollment() {
        // Relies on the dialog built in onResume.
        loadingDialog.show();
        PcbCashManager.getInstance().updateEnrollment(this.enrollment, mSource, new PcbCashManager.EnrollmentListener() {
            @Override
            public void onGetEnrollmentComplete(PCBEnrollment enrollment) {
                // A null enrollment only dismisses the loader, with no message and no submit.
                if(enrollment != null) {
                    PCBEnrollmentPersonalInfoFragment.this.enrollment = enrollment;
                    submitEnrollment();
                }
                else {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onGetEnrollmentError(String error) {
                loadingDialog.dismiss();
                DialogHelper.showSignOutDialog(getActivity(), error, false);
            }
        });
    }

    private void submitEnrollment() {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            AnalyticsTracker.trackEventSimple(activity, "Enrollment Submitted", "Open Cash Account", null, mSource);
            // Starts timing "Enrollment Processed", which postEnrollmentProcessedAnalytic logs
            // once an outcome is known.
            AnalyticsTracker.startTimedEvent(activity, "Enrollment Processed");
        }
        if(!PcbCashManager.getInstance().isCashV2OnboardingEnabled()) {
            // we only need to register for broadcast messages with enrollment v1
            BroadcastManager.observe(this,
                    "PCB_ENROLLMENT_UPDATED", onEnrollmentUpdated);
            // Both observers are registered before the submit request is sent, so a broadcast
            // during the request is still received.
            BroadcastManager.observe(this,
                    "PCB_ENROLLMENT_RETRY", onEnrollmentRetry);
        }

        PcbCashManager.getInstance().submitEnrollment(this.enrollment, mSource, new PcbCashManager.EnrollmentListener() {
            @Override
            public void onGetEnrollmentComplete(PCBEnrollment enrollment) {
                if (enrollment != null) {
                    PCBEnrollmentPersonalInfoFragment.this.enrollment = enrollment;
                    // With V1 nothing happens here and the loader stays up until one of the
                    // broadcasts arrives.
                    if (PcbCashManager.getInstance().isCashV2OnboardingEnabled()) {
                        processEnrollment();
                    }
                }
            }

            @Override
            public void onGetEnrollmentError(String error) {
                loadingDialog.dismiss();
                // A submit error ends the flow: confirming the dialog finishes the host activity.
                DialogHelper.showOkDialog(getActivity(), error, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }

    private void processEnrollment() {
        FragmentActivity activity = getActivity();
        // For an opened account, this stops observing and logs analytics, including
        // is_secondary_enrollment, which is true when the current person is not the primary
        // enrollee. It sets RESULT_OK only when empowerNavigationDelegate is set, navigates to the
        // new account, and finishes the activity.
        if (this.enrollment.isOpened()) {
            unregisterReceivers();
            postEnrollmentProcessedAnalytic();
            Person currentPerson = PersonManager.getInstance().getCurrentPerson();
            boolean isSecondaryEnrollment = !this.enrollment.isPrimaryEnrollment(currentPerson.id);
            Map<String, Object> customDimensions = new HashMap<>();
            customDimensions.put("is_secondary_enrollment", isSecondaryEnrollment);
            AnalyticsTracker.getInstance().trackScreenView(activity, "Congratulations", "Open Cash Account",
                    mSource, customDimensions);

            loadingDialog.dismiss();
            if (empowerNavigationDelegate != null) {
                requireActivity().setResult(Activity.RESULT_OK);
            }
            TransferNavigation.navigateToAccount((BaseToolbarActivity) getActivity(),
                    mSource, -1L,
                    enrollment.userAccountId, empowerNavigationDelegate);
            requireActivity().finish();
        }
        else {
            // If no error view can be built, nothing happens: the loader stays up and, under V1,
            // the observers stay registered.
            PCBErrorView errorView = PCBErrorView.createErrorView(getActivity(), this.enrollment, mSource);
            if (errorView != null) {
                unregisterReceivers();
                postEnrollmentProcessedAnalytic();

                loadingDialog.dismiss();
                PCBErrorFragment enrollmentErrorFragment =
                        PCBErrorFragment.errorFragmentWithErrorView(errorView);
                ((BaseToolbarActivity)getActivity()).addRootFragment(enrollmentErrorFragment, new Bundle());
            }
        }
    }

    private void unregisterReceivers() {
        // Each key is paired with the same observer instance it was registered with in
        // submitEnrollment.
        BroadcastManager.removeObserver("PCB_ENROLLMENT_UPDATED", onEnrollmentUpdated);
        BroadcastManager.removeObserver("PCB_ENROLLMENT_RETRY", onEnrollmentRetry);
    }

    private void onEnrollmentUpdated() {
        // The fresh copy is fetched by the userAccountId of the enrollment returned from the
        // submit.
        PcbCashManager.getInstance().getEnrollment(enrollment.userAccountId, new PcbCashManager.EnrollmentListener() {
            @Override
            public void onGetEnrollmentComplete(PCBEnrollment enrollment) {
                // If we aren't visible anymore don't process the enrollment.
                if(isActive) {
                    // A null result is ignored, so the loader keeps showing.
                    if (enrollment != null) {
                        PCBEnrollmentPersonalInfoFragment.this.enrollment = enrollment;
                        processEnrollment();
                    }
                }
                else if(PCBEnrollmentPersonalInfoFragment.this.getActivity() != null) {
                    PCBEnrollmentPersonalInfoFragment.this.getActivity().finish();
                }
            }

            @Override
            public void onGetEnrollmentError(String error) {
                // A fetch error closes the host only while the fragment is active; otherwise it is
                // ignored.
                if(isActive) {
                    PCBEnrollmentPersonalInfoFragment.this.getActivity().finish();
                }
            }
        });
    }

}
