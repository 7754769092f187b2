/*
 * Holds the review form's data and submit logic. It builds three required prompts, prefilled from
 * the old appointment when updating or from the current user when creating. On continue it
 * validates them, copies the values into the temp appointment and asks AppointmentManager to
 * create or update it. Every outcome reaches the fragment as one AppointmentReviewState posted to
 * mStateLiveData, with null meaning a cleared error. The argument form of initializeModel must run
 * before the prompts, onSubmit or getFormErrors are used, since they read the prompt fields it
 * builds.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.resources.ResourceIds;

import app.core.EmailValidator;
import app.core.NumberFormatUtils;

import app.helpers.ButtonUtils;
import app.helpers.TextFormatter;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel;
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager;
import com.bridezo.pcapandroid.pcadvisor.model.AdvisorInfo;
import com.bridezo.pcapandroid.pcadvisor.model.Appointment;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.util.AppointmentViewModelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppointmentReviewViewModel extends PCContentViewModel implements AppointmentManager.OnAppointmentRequestListener {

    private String mMessageTitle;
    private boolean mIsMessageHeader;
    private boolean mIsUpdateAppointment;
    private Appointment mTempAppointment;
    private Appointment mOldAppointment;
    private Appointment mCreatedAppointment;
    private String mSource;
    private AdvisorInfo mAdvisorInfo;

    private FormField mFirstNamePrompt;
    private FormField mPhonePrompt;
    private FormField mEmailPrompt;
    private String mErrorMessage;

    /**
     * Written only with postValue, so manager callbacks can report from any thread.
     */
    private final MutableLiveData<AppointmentReviewState> mStateLiveData = new MutableLiveData<>();

    /**
     * getAppointmentReviewScreen maps an index to a value by position, so reordering these
     * constants changes that mapping.
     */
    public enum AppointmentReviewState {
        NONE,
        CONFIRM,
        UPDATED,
        CREATED,
        FORM_ERROR,
        REQUEST_ERROR,
    }

    private void createFirstNamePrompt() {
        String firstNameLabel = AppointmentViewModelUtil.getFirstNameLabel();
        mFirstNamePrompt = new FormField();
        mFirstNamePrompt.isRequired = true;
        mFirstNamePrompt.label = firstNameLabel;
        FormFieldPart firstNamePart = new FormFieldPart();
        firstNamePart.type = "TEXT";
        firstNamePart.placeholderValue = firstNameLabel;
        // Caps the first name at 40 characters.
        firstNamePart.setMaxLength(40);
        firstNamePart.characterSet = "ALPHANUMERIC";
        // In update mode this reads mOldAppointment, which initializeModel sets only when
        // updating. In create mode it uses the current person's first name.
        firstNamePart.value = mIsUpdateAppointment ? mOldAppointment.firstName : AppointmentViewModelUtil.getCurrentPerson().name.firstName;
        firstNamePart.id = "FirstName";
        mFirstNamePrompt.parts = new ArrayList<>();
        mFirstNamePrompt.parts.add(firstNamePart);
    }

    /**
     * Only error states are reset, so a CONFIRM, CREATED or UPDATED value already stored is not
     * wiped when an error dialog is dismissed.
     */
    public void clearError() {
        AppointmentReviewState state = mStateLiveData.getValue();
        if (state == AppointmentReviewState.FORM_ERROR || state == AppointmentReviewState.REQUEST_ERROR) {
            mStateLiveData.postValue(null);
        }
    }

    public void createEmailPrompt() {
        //init Email Prompt
        String emailLabel = AppointmentViewModelUtil.getEmailLabel();
        mEmailPrompt = new FormField();
        mEmailPrompt.isRequired = true;
        mEmailPrompt.label = emailLabel;
        final FormFieldPart emailPart = new FormFieldPart();
        emailPart.type = "TEXT";
        emailPart.placeholderValue = emailLabel;
        emailPart.setMaxLength(50);
        emailPart.characterSet = "ALPHANUMERIC";
        // Create mode prefills the login username as the email.
        emailPart.value = mIsUpdateAppointment ? mOldAppointment.userEmail : AppointmentViewModelUtil.getLoginManager().getUsername();
        emailPart.id = "Email";
        mEmailPrompt.parts = new ArrayList<>();
        mEmailPrompt.parts.add(emailPart);
    }

    public void createPhonePrompt() {
        //init Phone Prompt
        String phoneLabel = AppointmentViewModelUtil.getPhoneLabel();
        mPhonePrompt = new FormField();
        mPhonePrompt.isRequired = true;
        mPhonePrompt.label = phoneLabel;
        FormFieldPart phonePart = new FormFieldPart();
        phonePart.type = "TEXT";
        phonePart.placeholderValue = phoneLabel;
        phonePart.minValue = 0.0;
        phonePart.setMaxLength(14);
        phonePart.formatPrecision = 0;
        phonePart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        // Update mode keeps the old appointment's number as stored.
        if (mIsUpdateAppointment) {
            phonePart.value = mOldAppointment.userPhoneNumber;
        } else {
            // With no phone on the current person, the part is left without a value, so the user
            // must enter one. If formatting returns null, the raw phone is used instead.
            if (AppointmentViewModelUtil.getCurrentPerson().phone != null) {
                String phone = NumberFormatUtils.formatPhoneNumber(AppointmentViewModelUtil.getCurrentPerson().phone);
                phonePart.value = phone != null ? phone : AppointmentViewModelUtil.getCurrentPerson().phone;
            }
        }
        phonePart.id = "Phone";
        mPhonePrompt.parts = new ArrayList<>();
        mPhonePrompt.parts.add(phonePart);
    }

    /**
     * Presence is checked first, range second. For example, with the first name filled and phone
     * empty, hasEmptyField is true and the prompt validation message is returned. With all three
     * filled, the phone and email formats are checked. A valid form yields "" or null, and
     * onSubmit treats both as success.
     */
    public String getFormErrors() {
        boolean hasEmptyField = TextUtils.isEmpty(mFirstNamePrompt.parts.get(0).value)
                || TextUtils.isEmpty(mPhonePrompt.parts.get(0).value)
                || TextUtils.isEmpty(mEmailPrompt.parts.get(0).value);
        return hasEmptyField ? getPromptErrorMessage() : getRangeErrorMessage();
    }

    /**
     * Returns the first non-empty validation message in the order first name, phone, email, or ""
     * when none has one.
     */
    public String getPromptErrorMessage() {
        List<FormField> fieldList = Arrays.asList(mFirstNamePrompt, mPhonePrompt, mEmailPrompt);

        for(FormField formField : fieldList){
            String errorMessage = formField.getValidationErrorMessage();
            if (!TextUtils.isEmpty(errorMessage)) {
                return errorMessage;
            }
        }

        return "";
    }

    /**
     * Reached only when all three values are non-empty, so the email value is non-null for
     * toLowerCase. The phone must convert to a ten-digit form, and the email is checked in lower
     * case.
     */
    public String getRangeErrorMessage() {
        String value = mPhonePrompt.parts.get(0).value;
        String phone = value != null ? TextFormatter.toTenDigitPhone(value) : null;
        if (phone == null) {
            return AppointmentViewModelUtil.getInvalidPhoneMessage();
        }

        if (!new EmailValidator().isValidEmail(mEmailPrompt.parts.get(0).value.toLowerCase())) {
            return AppointmentViewModelUtil.getInvalidEmailMessage();
        }

        return null;
    }

    @Override
    public void initializeModel() {
        mAdvisorInfo = AppointmentViewModelUtil.getAdvisorInfo();
    }

    @Override
    public void onAppointmentRequestComplete(Appointment appointment) {
        if (appointment != null) {
            mCreatedAppointment = appointment;
            if (mIsUpdateAppointment) {
                mStateLiveData.postValue(AppointmentReviewState.UPDATED);
            } else {
                mStateLiveData.postValue(AppointmentReviewState.CREATED);
            }
        }
    }

    @Override
    public void onAppointmentRequestError(List<PCError> errors, String message) {

        for(PCError error : errors){
            if(7001 == error.code){
                break;
            }
        }

        // The manager's message is shown as is in the fragment's request-error dialog.
        mErrorMessage = message;
        mStateLiveData.postValue(AppointmentReviewState.REQUEST_ERROR);
    }

    public void onSubmit() {
        // Validates against the prompt values as last pushed from the view by the fragment's
        // onClick.
        mErrorMessage = getFormErrors();
        if (TextFormatter.isNullOrEmpty(mErrorMessage)) {
            // The phone is stored in its ten-digit form. Each of the three values is copied only
            // when non-empty, so an existing value on the temp appointment is kept otherwise.
            String value = TextFormatter.toTenDigitPhone(mPhonePrompt.parts.get(0).value);
            if (value != null && !value.isEmpty()) {
                mTempAppointment.userPhoneNumber = value;
            }
            value = mFirstNamePrompt.parts.get(0).value;
            if (value != null && !value.isEmpty()) {
                mTempAppointment.firstName = value;
            }
            value = mEmailPrompt.parts.get(0).value;
            if (value != null && !value.isEmpty()) {
                mTempAppointment.userEmail = value;
            }
            // Posted before the request is started, so the fragment can record the confirm before
            // any completion state.
            mStateLiveData.postValue(AppointmentReviewState.CONFIRM);
            if (!mIsUpdateAppointment) {
                AppointmentViewModelUtil.getAppointmentManager().createAppointment(mTempAppointment, mSource, this);
            } else {
                // The update is sent under the old appointment's id, with the edited temp
                // appointment as the new data.
                AppointmentViewModelUtil.getAppointmentManager().updateAppointment(mOldAppointment.appointmentId, mTempAppointment, mSource, this);
            }
        } else {
            mStateLiveData.postValue(AppointmentReviewState.FORM_ERROR);
        }
    }

    @Override
    public void updateScreenForAction(Integer buttonAction) {
        // Only the continue button submits. buttonAction is unboxed, so it must not be null.
        if (buttonAction.intValue() == TextFormatter.resolveStringRes(ResourceIds.btn_continue)) {
            onSubmit();
        }
    }

    /**
     * The no-argument initializeModel runs first to load the advisor info. The prompts are built
     * last because they read mIsUpdateAppointment and mOldAppointment. mOldAppointment is taken
     * only in update mode, so a create never reads it.
     */
    public void initializeModel(Appointment tempAppointment, boolean isMessageHeader, String messageTitle, boolean isUpdateAppointment, String source, boolean isSalesAdvisor, Appointment oldAppointment) {
        initializeModel();

        mTempAppointment = tempAppointment;
        mIsMessageHeader = isMessageHeader;
        mMessageTitle = messageTitle;
        mIsUpdateAppointment = isUpdateAppointment;

        if (isUpdateAppointment) {
            mOldAppointment = oldAppointment;
        }
        mSource = source;

        createFirstNamePrompt();
        createPhonePrompt();
        createEmailPrompt();
    }

    public static AppointmentReviewState getAppointmentReviewScreen(Integer screenNumber) {
        // Maps a position to a state, for example 2 gives UPDATED. An index outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        return AppointmentReviewState.values()[screenNumber];
    }

    @Nullable
    @Override
    public List<Integer> getContentButtonTitles() {
        // One button, continue, whose resource id is the value updateScreenForAction compares
        // against.
        return Collections.singletonList(TextFormatter.resolveStringRes(ResourceIds.btn_continue));
    }

    @Override
    public ButtonUtils.ButtonStyleType getContentButtonType(int buttonIndex) {
        // The index is ignored; with a single button, it is always positive.
        return ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE;
    }

    @Nullable
    @Override
    public CharSequence getContentExplanation() {
        // The explanation is shown only when a message header is in use.
        return mIsMessageHeader ? mMessageTitle : null;
    }

    @Nullable
    @Override
    public CharSequence getContentSummary() {
        return TextFormatter.getString(ResourceIds.review_appointment_header_message);
    }

    public Appointment getCreatedAppointment() {
        return mCreatedAppointment;
    }

    public FormField getEmailPrompt() {
        return mEmailPrompt;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public FormField getFirstNamePrompt() {
        return mFirstNamePrompt;
    }

    public FormField getPhonePrompt() {
        return mPhonePrompt;
    }

    public LiveData<AppointmentReviewState> getStateLiveData() {
        return mStateLiveData;
    }

    @NonNull
    @Override
    public String getTitle() {
        return TextFormatter.getString(ResourceIds.review_appointment_title);
    }
}
