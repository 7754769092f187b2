/*
 * Runs one step of a multi-step cash account enrollment form. Each step is a new instance of this
 * fragment, pushed onto the toolbar activity with the next step's ordinal, the enrollment, the
 * source and, when needed, the SSN in its arguments. The step chooses its form fields, footer and
 * title. On submit it adjusts a few fields around the inherited person-update submit. On success
 * it creates or updates the enrollment, or branches to the joint-account, W9 or
 * identity-verification screens, or opens the next step. The SSN is kept on the hosting enrollment
 * activity so that later steps can read it.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.FormattingOptions;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.EditPersonFragment;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;
import com.bridezo.pcapandroid.pwcash.model.PCBIdentityVerificationState;
import com.bridezo.pcapandroid.pwcash.model.person.PersonPCBUtils;
import com.bridezo.pcapandroid.pwcash.ui.PCBErrorFragment;
import com.bridezo.pcapandroid.pwcash.ui.PCBErrorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.resource.drawable.DrawableIds;
import app.resource.drawable.IdIds;
import app.resource.drawable.StringResources;

import app.pcb.forms.PcbCashManager;
import app.pcb.forms.PcbFormBuilder;

import app.analytics2.AnalyticsTracker;

import app.helpers.AppLauncher;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

/**
 * Acts as its own enrollment listener: createEnrollment and updateEnrollment calls made in
 * onSubmitSuccess report back through onGetEnrollmentComplete or onGetEnrollmentError.
 */
public class PCBEnrollmentFragment extends EditPersonFragment implements PcbCashManager.EnrollmentListener {
    /**
     * The enrollment handed from step to step through the arguments bundle. It is null until one
     * is passed in or returned by the cash manager after the name step.
     */
    protected PCBEnrollment enrollment;
    protected OnEnrollmentChangeListener mOnEnrollmentChangeListener;
    /**
     * readArguments replaces this default only for an index from 1 up to the last enum ordinal, so
     * a missing index or an index of 0 keeps it.
     */
    protected PcbFormBuilder.PcbEnrollmentStep currentStep = PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepContactInfoName;

    public PCBEnrollmentFragment() {
        // Tags the inherited person update as coming from this enrollment flow.
        updateSource = Person.PersonUpdateSource.PCB;
    }

    // PcbCashManager.EnrollmentListener callbacks
    @Override
    public void onGetEnrollmentComplete(PCBEnrollment pcbEnrollment) {
        // Stores the created or updated enrollment and tells any change listener before
        // navigating. It then advances with the SSN held by the hosting activity. If the fragment
        // is not active, it records the success in inactiveSubmitSuccess instead of moving on.
        displayLoader(false);
        enrollment = pcbEnrollment;
        if (mOnEnrollmentChangeListener != null) {
            mOnEnrollmentChangeListener.onEnrollmentChange(enrollment);
        }
        String ssn = null;
        // Under any other host the SSN stays null, so the next step gets no ssn argument.
        if (getActivity() != null && getActivity() instanceof PCBEnrollmentActivity) {
            PCBEnrollmentActivity activity = (PCBEnrollmentActivity) getActivity();
            ssn = activity.ssn;
        }
        if (isActive) {
            openNextEnrollmentPage(ssn);
        } else {
            inactiveSubmitSuccess = true;
        }
    }

    @Override
    public void onGetEnrollmentError(String errorMessage) {
        // When active, the message is shown in the sign-out dialog. Otherwise the hosting activity
        // is closed, which ends the flow.
        displayLoader(false);
        if (isActive) {
            DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public int navigationItemTitleId() {
        // The three identity steps share one title and the funding step has its own. Every other
        // step, including both contact-info steps, falls through to the contact-info title.
        switch (currentStep) {
            case PCBEnrollmentStepIdentityCitizenship:
            case PCBEnrollmentStepIdentityGovernmentId:
            case PCBEnrollmentStepIdentityPatriotAct: {
                return TextFormatter.resolveStringRes(StringResources.identity_info);
            }
            case PCBEnrollmentStepPersonalInfoFunding:
                return TextFormatter.resolveStringRes(StringResources.personal_info);

            default:
                return TextFormatter.resolveStringRes(StringResources.contact_info);
        }
    }

    @Override
    public MenuItem initializeNavigationItem(Menu menu) {
        // Adds a single always-visible chevron item with an empty title. onOptionsItemSelected
        // maps its id to onSubmit.
        MenuItem menuItem = menu.add(Menu.NONE, IdIds.menu_next, Menu.CATEGORY_CONTAINER, "");
        setMenuItemIcon(menuItem, ResourceIds.identity(DrawableIds.ic_chevron_right));
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return menuItem;
    }

    @Override
    public void initializePrompts() {
        ((PCBEnrollmentListAdapter) promptsListAdapter).setPerson(promptPerson);

        // Fields already held by the adapter are reused, so their current values are kept. Only a
        // missing or empty list is rebuilt from the form builder for this step and enrollment.
        List formFields = null;
        if (promptsListAdapter != null) {
            formFields = promptsListAdapter.getListData();
        }
        if (formFields == null || formFields.isEmpty()) {
            formFields = PcbFormBuilder.getStepFormFields(currentStep, enrollment);
        }
        // On the citizenship step, the ssn part is prefilled from the SSN kept on the hosting
        // activity. An empty activity value leaves the built value untouched.
        if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepIdentityCitizenship && getActivity() != null) {
            String ssn = ((PCBEnrollmentActivity) getActivity()).ssn;
            for (Object formField : formFields) {
                for (FormFieldPart part : ((FormField) formField).parts) {
                    if (part.id.equals("ssn")) {
                        if (!TextUtils.isEmpty(ssn)) {
                            part.value = ssn;
                        }
                        // Show an already stored SSN as read-only text
                        if (!AppLauncher.isInternalBuild() && PCServerEnvironmentUtils.isReleaseBuild()
                                && !TextUtils.isEmpty(promptPerson.ssn.displayValue())) {
                            // This runs only in a release, non-internal build when the person
                            // already has a stored SSN. The part is locked and turned into plain
                            // alphanumeric text of exactly 11 characters, with an empty block list
                            // and numericOnly off, so no numeric formatting is applied.
                            part.isEnabled = false;
                            part.type = "TEXT";
                            part.characterSet = "ALPHANUMERIC";
                            part.setMinLength(11);
                            part.setMaxLength(11);
                            FormattingOptions formattingOptions = new FormattingOptions();
                            formattingOptions.blocks = new int[0];
                            formattingOptions.numericOnly = false;
                            part.parsedFormattingOptions = formattingOptions;
                        }
                        // This break leaves only the current field's part loop, so the remaining
                        // fields are still scanned.
                        break;
                    }
                }
            }
        }
        refreshPrompts(formFields);
    }

    @Override
    public boolean isPromptsInitialized() {
        return false;
    }

    @Override
    public void onSubmitSuccess() {
        // Re-enables the UI, then reloads the prompt person from the people list so it reflects
        // the saved values. The next screen is then chosen by step.
        enableUI(true);

        // Works on a clone of the saved person, not on the managed instance.
        promptPerson = (Person) PersonManager.getInstance().getPeoplePersonWithId(promptPerson.id).clone();
        String ssn = null;
        if (getActivity() != null) {
            ssn = ((PCBEnrollmentActivity) getActivity()).ssn;
        }
        if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepContactInfoName) {
            List<?> formFields = promptsListAdapter.getListData();
            // Ownership defaults to individual. If several parts carry OWNERSHIP_TYPE, the last
            // one scanned wins.
            PCBEnrollment.OwnershipType ownershipType = PCBEnrollment.OwnershipType.INDIVIDUAL;
            if (formFields != null) {
                for (Object formField : formFields) {
                    for (FormFieldPart part : ((FormField) formField).parts) {
                        if (!TextUtils.isEmpty(part.id) && part.id.equals("OWNERSHIP_TYPE")) {
                            ownershipType = PCBEnrollment.OwnershipType.getOwnershipType(part.value);
                        }
                    }
                }
            }
            // The order of these checks matters. A secondary person always advances, even if joint
            // ownership was picked. Only a primary person, or one with no enrollment yet, can
            // reach the joint-account screen or the create/update call.
            if (enrollment != null && !enrollment.isPrimaryEnrollment(promptPerson.id)) {
                // Secondary person skips the additional account step
                openNextEnrollmentPage(ssn);
            } else if (ownershipType == PCBEnrollment.OwnershipType.JOINT) {
                // For joint ownership the additional account screen takes over and reports back
                // through this fragment as its finish listener. No enrollment call is made on this
                // path.
                PCBAdditionalAccountFragment additionalAccountFragment = new PCBAdditionalAccountFragment();
                Bundle args = new Bundle();
                if (enrollment != null) {
                    args.putSerializable(PCBEnrollment.class.getSimpleName(), enrollment);
                }
                if (!TextUtils.isEmpty(mSource)) {
                    args.putString("source", mSource);
                }
                additionalAccountFragment.setOnRequestFinishListener(this);
                ((BaseToolbarActivity) getActivity()).addFragment(additionalAccountFragment, args);
            } else {
                // The loader stays up until onGetEnrollmentComplete or onGetEnrollmentError hides
                // it.
                displayLoader(true);
                if (enrollment == null) {
                    // A new enrollment is requested for this person, with -1L in both remaining id
                    // slots. The result arrives through this fragment's listener callbacks.
                    PcbCashManager.getInstance().createEnrollment(promptPerson.id, -1L, -1L, mSource, this);
                } else { // Update the existing enrollment
                    HashMap<String, String> personRoles = new HashMap<>();
                    // The role map is replaced by a single PRIMARY entry, keyed by the
                    // enrollment's primary person id or by this person's id when none is set. For
                    // example, a primary id of 42 gives {"42": "PRIMARY"}.
                    personRoles.put(Long.toString(enrollment.getPrimaryPersonId() != null ? enrollment.getPrimaryPersonId() : promptPerson.id), "PRIMARY");
                    enrollment.setPersonRoles(personRoles);
                    PcbCashManager.getInstance().updateEnrollment(enrollment, mSource, this);
                }
            }
        } else if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepIdentityPatriotAct) {
            // Hands on the activity's SSN unchanged. openNextEnrollmentPage then routes to the W9
            // screen or to the identity check.
            openNextEnrollmentPage(ssn);
        } else {
            if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepIdentityCitizenship) {
                // On the citizenship step the SSN is read from the form itself, so a value typed
                // here replaces the activity's value. If no part has the ssn id, it stays null.
                ssn = null;
                List<?> formFields = promptsListAdapter.getListData();
                for (int formFieldIndex = 0; formFieldIndex < formFields.size(); formFieldIndex++) {
                    List<FormFieldPart> formFieldParts = ((FormField) formFields.get(formFieldIndex)).parts;
                    for (FormFieldPart part : formFieldParts) {
                        if (!TextUtils.isEmpty(part.id) && part.id.equals("ssn")) {
                            ssn = part.value;
                            // The break leaves only this field's parts, so a later field with an
                            // ssn part would overwrite the value.
                            break;
                        }
                    }
                }
            } else {
                // Only pass along ssn on pages where it is necessary
                int ssnRequiredIndex = PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepIdentityCitizenship.ordinal();
                // The SSN is passed on only from a step ordered after citizenship, and only when
                // the activity value is non-empty. At any earlier step, or when the value is
                // empty, it is dropped.
                if (!(currentStep.ordinal() > ssnRequiredIndex && !TextUtils.isEmpty(ssn))) {
                    ssn = null;
                }
            }
            openNextEnrollmentPage(ssn);
        }
    }

    @Override
    public void onSubmit(boolean isPreview) {
        // Special case handling for personal info update fields (email & phone)
        enableUI(false);
        // Gathers email and phone from the address step so they can be saved through a separate
        // contact-info call before the inherited submit.
        Map<String, String> formattedProfileFields = new HashMap<>();
        // Becomes true when the mailingAddress radio holds "1". The mailing-address parts then
        // stay disabled after submit.
        boolean isUpdatingMailingAddress = false;
        if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepIdentityCitizenship) {
            List<?> formFields = promptsListAdapter.getListData();
            for (int formFieldIndex = 0; formFieldIndex < formFields.size(); formFieldIndex++) {
                List<FormFieldPart> formFieldParts = ((FormField) formFields.get(formFieldIndex)).parts;
                for (FormFieldPart part : formFieldParts) {
                    // A citizenship status of NEITHER stops the submit with an error dialog. The
                    // UI is re-enabled first, and nothing is sent.
                    if (!TextUtils.isEmpty(part.id) && part.id.equals("citizenshipStatus") && !TextUtils.isEmpty(part.value) && part.value.equals("NEITHER")) {
                        enableUI(true);
                        DialogHelper.showOkDialogRes(getContext(), TextFormatter.resolveStringRes(StringResources.form_error_citizenshipStatus_neither), null);
                        return;
                    }
                }
            }
        } else if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepContactInfoAddress) {
            List<?> formFields = promptsListAdapter.getListData();
            boolean foundPrimaryMailingAddressRadio = false;
            // The scan stops as soon as the radio with value "1" is found, so parts after it are
            // neither disabled nor collected.
            for (int formFieldIndex = 0; !foundPrimaryMailingAddressRadio && formFieldIndex < formFields.size(); formFieldIndex++) {
                FormField formField = (FormField) formFields.get(formFieldIndex);
                for (int formFieldPartIndex = 0; !foundPrimaryMailingAddressRadio && formFieldPartIndex < formField.parts.size(); formFieldPartIndex++) {
                    FormFieldPart formFieldPart = formField.parts.get(formFieldPartIndex);
                    if (TextUtils.isEmpty(formFieldPart.id)) {
                        continue;
                    }
                    if (formFieldPart.id.equals("mailingAddress")) {
                        foundPrimaryMailingAddressRadio = !TextUtils.isEmpty(formFieldPart.value) && formFieldPart.value.equals("1");
                    } else if (formFieldPart.id.contains("mailingAddress")) {
                        // Pattern.quote is needed because split takes a regex, where a bare dot
                        // matches any character. Only ids whose first dot-separated segment is
                        // exactly mailingAddress are disabled, such as "mailingAddress.city", not
                        // "mailingAddressType" or "x.mailingAddress".
                        String[] fieldId = formFieldPart.id.split(Pattern.quote("."));
                        if (fieldId.length > 1 && fieldId[0].equals("mailingAddress")) {
                            formFieldPart.isEnabled = false;
                        }
                    } else if (formFieldPart.id.equals("emailAddress")) {
                        formattedProfileFields.put("email", formFieldPart.value);
                    } else if (formFieldPart.id.equals("phone")) {
                        formattedProfileFields.put("phone", formFieldPart.value);
                    }
                }
            }
            isUpdatingMailingAddress = foundPrimaryMailingAddressRadio;
        } else if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepIdentityGovernmentId) {
            // For a person who is not a US citizen, the government id type field is enabled only
            // around the inherited submit. It is disabled again at the end of this method.
            if (!PersonPCBUtils.isCitizenshipUSCitizen(promptPerson.citizenshipStatus)) {
                // Enable government id type field
                List<?> formFields = promptsListAdapter.getListData();
                boolean foundGovernmentIdTypeField = false;
                for (int formFieldIndex = 0; !foundGovernmentIdTypeField && formFieldIndex < formFields.size(); formFieldIndex++) {
                    FormField formField = (FormField) formFields.get(formFieldIndex);
                    for (FormFieldPart formFieldPart : formField.parts) {
                        if (TextUtils.isEmpty(formFieldPart.id)) {
                            continue;
                        }
                        if (formFieldPart.id.equals("governmentIdType")) {
                            foundGovernmentIdTypeField = true;
                            formFieldPart.isEnabled = true;
                            break;
                        }
                    }
                }
            }
        }

        // The listener is built only when email or phone was found, and whether it exists alone
        // selects the deferred path below.
        RemoteCallListener remoteCallListener = null;
        // Copied to a final local so that the anonymous listener can read it.
        final boolean keepMailingAddressDisabled = isUpdatingMailingAddress;
        if (!formattedProfileFields.isEmpty()) {
            remoteCallListener = new RemoteCallListener() {
                @Override
                public void onRemoteCallComplete(Object result) {
                    // The inherited submit runs only after the contact-info call succeeds. On
                    // error it is skipped, and only the dialog and UI reset happen.
                    PCBEnrollmentFragment.super.onSubmit(isPreview);
                    if (!keepMailingAddressDisabled) {
                        enableMailingAddressParts();
                    }
                    enableUI(true);
                }

                @Override
                public void onRemoteCallError(int action, String errorMessage, List<PCError> errors) {
                    DialogHelper.showSignOutDialog(getActivity(), errorMessage, false);
                    if (!keepMailingAddressDisabled) {
                        enableMailingAddressParts();
                    }
                    enableUI(true);
                }
            };
        }
        // On the deferred path, the mailing-address parts are re-enabled from the callbacks. On
        // the direct path, the block below does it as soon as the inherited submit returns.
        if (remoteCallListener != null) {
            enableUI(false);
            PersonManager.getInstance().updateEmpowerUserContactInfo(formattedProfileFields, remoteCallListener);
        } else {
            super.onSubmit(isPreview);
        }

        // Re-enable the mailing address fields disabled above
        if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepContactInfoAddress && !isUpdatingMailingAddress && remoteCallListener == null) {
            enableMailingAddressParts();
        } else if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepIdentityGovernmentId) {
            // Disables the government id type field again as soon as the inherited submit call
            // returns. This mirrors the enabling done before the call.
            if (!PersonPCBUtils.isCitizenshipUSCitizen(promptPerson.citizenshipStatus)) {
                // Disable government id type field
                List<?> formFields = promptsListAdapter.getListData();
                boolean foundGovernmentIdTypeField = false;
                for (int formFieldIndex = 0; !foundGovernmentIdTypeField && formFieldIndex < formFields.size(); formFieldIndex++) {
                    FormField formField = (FormField) formFields.get(formFieldIndex);
                    for (FormFieldPart formFieldPart : formField.parts) {
                        if (TextUtils.isEmpty(formFieldPart.id)) {
                            continue;
                        }
                        if (formFieldPart.id.equals("governmentIdType")) {
                            foundGovernmentIdTypeField = true;
                            formFieldPart.isEnabled = false;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Undoes the disabling done in onSubmit using the same rule: the first dot-separated segment
     * must be mailingAddress. Unlike that scan, this one visits every field. The radio part itself
     * has no dot, so it is never changed here.
     */
    private void enableMailingAddressParts() {
        List<?> formFields = promptsListAdapter.getListData();
        for (int formFieldIndex = 0; formFieldIndex < formFields.size(); formFieldIndex++) {
            for (FormFieldPart part : ((FormField) formFields.get(formFieldIndex)).parts) {
                if (!TextUtils.isEmpty(part.id) && part.id.contains("mailingAddress")) {
                    String[] fieldId = part.id.split(Pattern.quote("."));
                    if (fieldId.length > 1 && fieldId[0].equals("mailingAddress")) {
                        part.isEnabled = true;
                    }
                }
            }
        }
    }

    @Override
    public void createFooterView() {
        // Only the name step gets a custom footer: four stacked rows on the subtle tint,
        // alternating title and subtitle. Every other step uses the inherited footer.
        Context context = requireContext();
        int padding = Dimens.Companion.getHorizontalPadding(context);
        int paddingSpacing = ViewHelper.getPaddingSize(context);

        if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepContactInfoName) {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);

            // Read through promptsViewFooterTitleId, which returns the identity-info title on this
            // step.
            String footerTitle = context.getString(promptsViewFooterTitleId());
            DefaultTextView footerTitleView = new DefaultTextView(context);
            footerTitleView.setBackgroundColor(ThemeColors.getSubtleTint());
            footerTitleView.setInputFormFooterTextSize();
            footerTitleView.setText(TextUtils.isEmpty(footerTitle) ? "" : footerTitle);
            footerTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            footerTitleView.setPadding(padding, paddingSpacing, padding, paddingSpacing);
            footerTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(footerTitleView);

            String footerSubtitle = TextFormatter.getString(StringResources.form_footer_subtitle_identity_info0);
            DefaultTextView footerSubtitleView = new DefaultTextView(context);
            footerSubtitleView.setBackgroundColor(ThemeColors.getSubtleTint());
            footerSubtitleView.setSubtitleTextColor();
            footerSubtitleView.setInputFormFooterTextSize();
            footerSubtitleView.setText(TextUtils.isEmpty(footerSubtitle) ? "" : footerSubtitle);
            footerSubtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // Title rows are padded above and below, subtitles only below, so each subtitle sits
            // directly under its title.
            footerSubtitleView.setPadding(padding, 0, padding, paddingSpacing);
            footerSubtitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(footerSubtitleView);

            DefaultTextView footerView1 = new DefaultTextView(context);
            footerView1.setBackgroundColor(ThemeColors.getSubtleTint());
            footerView1.setInputFormFooterTextSize();
            footerView1.setText(TextFormatter.getString(StringResources.form_footer_title_identity_info1));
            footerView1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            footerView1.setPadding(padding, paddingSpacing, padding, paddingSpacing);
            footerView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(footerView1);

            DefaultTextView footerSubtitleView1 = new DefaultTextView(context);
            footerSubtitleView1.setBackgroundColor(ThemeColors.getSubtleTint());
            footerSubtitleView1.setSubtitleTextColor();
            footerSubtitleView1.setInputFormFooterTextSize();
            footerSubtitleView1.setText(TextFormatter.getString(StringResources.form_footer_subtitle_identity_info1));
            footerSubtitleView1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            footerSubtitleView1.setPadding(padding, 0, padding, paddingSpacing);
            footerSubtitleView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(footerSubtitleView1);

            // Stored in the inherited footerView field in place of the default footer.
            footerView = layout;
        } else {
            super.createFooterView();
        }
    }

    @Override
    public void createPromptsListAdapter() {
        // The adapter learns the current step and takes this fragment as its delegate before it is
        // attached to the prompts view.
        PCBEnrollmentListAdapter listAdapter = new PCBEnrollmentListAdapter(getActivity());
        listAdapter.setCurrentStep(currentStep);
        listAdapter.setDelegate(this);

        promptsListAdapter = listAdapter;
        promptsView.setAdapter(promptsListAdapter);
    }

    @Override
    public int promptsViewFooterTitleId() {
        if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepContactInfoName) {
            int string = TextFormatter.resolveStringRes(StringResources.form_footer_title_identity_info0);
            return string;
        } else {
            return super.promptsViewFooterTitleId();
        }
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenPCBOpenAccount;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Only the next item is handled here, and it triggers the base class's no-argument
        // onSubmit. Other items go to the superclass.
        if (itemId == IdIds.menu_next) {
            onSubmit();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void readArguments(@NonNull Bundle args) {
        super.readArguments(args);
        // The step index arrives as an ordinal under the enum's simple name, as written by
        // openNextEnrollmentPage. For example, 2 selects values()[2]. A missing value (-1), 0, or
        // any value at or past the enum length keeps the current step.
        int currentStepIndex = args.getInt(PcbFormBuilder.PcbEnrollmentStep.class.getSimpleName(), -1);
        if (currentStepIndex > 0 && currentStepIndex < PcbFormBuilder.PcbEnrollmentStep.values().length) {
            currentStep = PcbFormBuilder.PcbEnrollmentStep.values()[currentStepIndex];
        }
        // The enrollment is replaced only when the bundle carries one. Otherwise the field keeps
        // its current value.
        if (args.get(PCBEnrollment.class.getSimpleName()) != null) {
            enrollment = (PCBEnrollment) args.getSerializable(PCBEnrollment.class.getSimpleName());
        }

        // A non-null ssn argument is written onto the hosting activity, where initializePrompts
        // and onSubmitSuccess read it. A missing one leaves the activity's value as it was.
        if (getActivity() != null) {
            String ssn = args.getString("ssn");
            if (ssn != null) {
                ((PCBEnrollmentActivity) getActivity()).ssn = args.getString("ssn");
            }
        }
    }

    @Override
    public void initializePromptPerson() {
        // Each step edits a clone of the current person. onSubmitSuccess later swaps in a fresh
        // clone of the saved record.
        promptPerson = (Person) PersonManager.getInstance().getCurrentPerson().clone();
    }

    private void openNextEnrollmentPage(String ssn) {
        Bundle args = new Bundle();
        // The next screen reads the step as the current ordinal plus one; for example, ordinal 3
        // here becomes 4 in its readArguments. An empty SSN or source is left out of the bundle.
        args.putInt(PcbFormBuilder.PcbEnrollmentStep.class.getSimpleName(), currentStep.ordinal() + 1);
        if (enrollment != null) {
            args.putSerializable(PCBEnrollment.class.getSimpleName(), enrollment);
        }
        if (!TextUtils.isEmpty(ssn)) {
            args.putString("ssn", ssn);
        }
        if (!TextUtils.isEmpty(mSource)) {
            args.putString("source", mSource);
        }

        // After the patriot act step, a primary person, or one with no enrollment yet, goes to the
        // W9 screen. A secondary person skips it and starts identity verification.
        if (currentStep == PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepIdentityPatriotAct) {
            // Don't show W9 for secondary person of the enrollment
            if (enrollment == null || enrollment.isPrimaryEnrollment(promptPerson.id)) {
                PCBEnrollmentIRSW9Fragment irsw9Fragment = new PCBEnrollmentIRSW9Fragment();
                ((BaseToolbarActivity) getActivity()).addFragment(irsw9Fragment, args);
            } else {
                // Reached only with a non-null enrollment, whose id queryIdentityVerification
                // reads.
                queryIdentityVerification();
            }
        } else {
            // Every other step opens a fresh instance of this fragment for the next step.
            PCBEnrollmentFragment enrollmentPR = new PCBEnrollmentFragment();
            ((BaseToolbarActivity) getActivity()).addFragment(enrollmentPR, args);
        }
    }

    public void queryIdentityVerification() {
        // Shows the loader, asks the cash manager to verify identity for this enrollment with no
        // extra data, and routes on the returned status. The enrollment must be non-null because
        // its id is read here.
        displayLoader(true);
        PcbCashManager.getInstance().verifyIdentity(enrollment.id, null, mSource, new PcbCashManager.IdentityVerificationListener() {
            @Override
            public void onQueryIdentityVerificationSuccess(PCBIdentityVerificationState identityVerificationState, String errorMessage) {
                displayLoader(false);
                // A null state is treated like VERIFIED and leads straight to the personal info
                // screen.
                if (identityVerificationState == null || identityVerificationState.getStatus() == PCBIdentityVerificationState.Status.VERIFIED) {
                    // Verified: open personal info screen
                    if (getActivity() != null) {
                        PCBEnrollmentPersonalInfoFragment.addEnrollmentFragment(
                                (BaseToolbarActivity) getActivity(), enrollment, mSource);
                    }
                } else {
                    // When the individual is not found, the dialog's OK makes the hosting
                    // enrollment activity restart the open-account flow. An empty message falls
                    // back to the generic request-failed text.
                    if (identityVerificationState.getStatus() == PCBIdentityVerificationState.Status.INDIVIDUAL_NOT_FOUND) {
                        if (getActivity() != null) {
                            // Show error dialog
                            DialogHelper.showMessageWithButton(
                                getActivity(),
                                TextUtils.isEmpty(errorMessage) ? TextFormatter.getString(StringResources.form_error_request_failed) : errorMessage,
                                TextFormatter.resolveStringRes(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (getActivity() != null) {
                                        ((PCBEnrollmentActivity) getActivity()).startPCBOpenAccountFlow();
                                    }
                                }
                            });
                        }
                    } else if (identityVerificationState.getStatus() == PCBIdentityVerificationState.Status.FAILED) {
                        // Show error dialog
                        if (getActivity() != null) {
                            // When verification failed, OK replaces the stack root with the
                            // in-review error view, but only while the fragment is active.
                            DialogHelper.showMessageWithButton(
                                getActivity(),
                                TextUtils.isEmpty(errorMessage) ? TextFormatter.getString(StringResources.form_error_request_failed) : errorMessage,
                                TextFormatter.resolveStringRes(android.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (isActive) {
                                        PCBErrorFragment fragment = PCBErrorFragment.errorFragmentWithErrorView(new PCBErrorView(getActivity(), PCBErrorView.PCBErrorViewType.PCBErrorInReviewView, enrollment, mSource, null, -1L));
                                        ((BaseToolbarActivity) getActivity()).addRootFragment(fragment, new Bundle());
                                    }
                                }
                            });
                        }
                    } else if (identityVerificationState.prompts != null && !identityVerificationState.prompts.isEmpty()) {
                        // When questions are pending, the KBA screen receives the enrollment, the
                        // prompt person and the whole verification state. The source is added even
                        // when it is empty.
                        PCBEnrollmentKBAFragment kbaFragment = new PCBEnrollmentKBAFragment();
                        Bundle args = new Bundle();
                        if (enrollment != null) {
                            args.putSerializable(PCBEnrollment.class.getSimpleName(), enrollment);
                        }
                        if (promptPerson != null) {
                            args.putSerializable(Person.class.getSimpleName(), promptPerson);
                        }
                        args.putSerializable(PCBIdentityVerificationState.class.getSimpleName(), identityVerificationState);
                        args.putString("source", mSource);
                        if (getActivity() != null) {
                            ((BaseToolbarActivity) getActivity()).addFragment(kbaFragment, args);
                        }
                    } else {
                        // Open personal info screen
                        if (getActivity() != null) {
                            // Any other status with no prompts also goes on to personal info.
                            PCBEnrollmentPersonalInfoFragment.addEnrollmentFragment(
                                    (BaseToolbarActivity) getActivity(), enrollment, mSource);
                        }
                    }
                }
            }

            @Override
            public void onQueryIdentityVerificationError(String errorMessage) {
                displayLoader(false);

                // A query error is shown as given, with no fallback text. OK always goes to the
                // in-review error view carrying the manual review label.
                DialogHelper.showMessageWithButton(
                        getActivity(),
                        errorMessage,
                        TextFormatter.resolveStringRes(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PCBErrorFragment fragment = PCBErrorFragment.errorFragmentWithErrorView(new PCBErrorView(getActivity(), PCBErrorView.PCBErrorViewType.PCBErrorInReviewView, enrollment, mSource, "Under KBA Manual Review", -1L));
                                ((BaseToolbarActivity) getActivity()).addRootFragment(fragment, new Bundle());
                            }
                        });
            }
        });
    }

    /**
     * Lets the host learn of each enrollment returned by the cash manager. It is called from
     * onGetEnrollmentComplete before any navigation.
     */
    public interface OnEnrollmentChangeListener {
        void onEnrollmentChange(PCBEnrollment enrollment);
    }

    /**
     * Only one listener is held. A later call replaces it, and null removes it.
     */
    public void setOnEnrollmentChangeListener(OnEnrollmentChangeListener listener) {
        mOnEnrollmentChangeListener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatActivity a = (AppCompatActivity) requireActivity();
        // Shows the toolbar's up arrow on every step.
        a.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen view only for steps with a non-empty title. The view is tagged with
        // is_secondary_enrollment as the string "true" or "false", and the tag is "false" when no
        // enrollment exists yet.
        String screenTitle = PcbFormBuilder.PcbEnrollmentStep.getStepTitle(currentStep);
        Map<String, Object> analyticsMetaData = new HashMap<>();
        if (enrollment != null && !enrollment.isPrimaryEnrollment(PersonManager.getInstance().getCurrentPerson().id)) {
            analyticsMetaData.put("is_secondary_enrollment", Boolean.TRUE.toString());
        } else {
            analyticsMetaData.put("is_secondary_enrollment", Boolean.FALSE.toString());
        }
        if (!TextUtils.isEmpty(screenTitle)) {
            AnalyticsTracker.getInstance();
            AnalyticsTracker.trackScreenView(getActivity(), screenTitle, "Open Cash Account", mSource, analyticsMetaData);
        }
    }
}
