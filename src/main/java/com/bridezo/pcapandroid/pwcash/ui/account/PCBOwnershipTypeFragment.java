/*
 * Shows a read-only form for a joint account: the joint ownership type, the secondary owner, and
 * that owner's email and phone. readArguments must run before the other hooks, because
 * initializePrompts and createFooterView read mSecondaryOwner, and createFooterView also reads
 * mPrimaryOwner, without null checks. When the secondary owner's enrollment is presubmitted, the
 * footer offers a withdraw-invitation button. The button cancels the enrollment through
 * PcbCashManager and passes the returned enrollment to the listener registered with
 * setOnRequestFinishListener. The button is disabled unless the current person is the primary
 * owner.
 */
package com.bridezo.pcapandroid.pwcash.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.AccountOwner;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.forms.EditPersonFragment;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;

import app.analytics2.AnalyticsTracker;
import app.helpers.ButtonUtils;
import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.pcb.forms.PcbCashManager;
import app.pcb.forms.PcbFormBuilder;
import app.resource.drawable.StringResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PCBOwnershipTypeFragment extends EditPersonFragment {
    /**
     * -1L means no account id was supplied; readArguments falls back to the same value when the
     * argument is missing.
     */
    protected long userAccountId = -1L;
    /**
     * Set only from the "PRIMARY" argument; stays null if that key is absent.
     */
    private AccountOwner mPrimaryOwner;
    /**
     * Set only from the "SECONDARY" argument; its enrollment status, enrollment id, person id and
     * invite expiration drive the footer and the prompts.
     */
    private AccountOwner mSecondaryOwner;

    /**
     * Called only after a successful withdrawal, and only if it is non-null; errors are handled
     * here and not forwarded.
     */
    private PcbCashManager.EnrollmentListener mOnRequestFinishListener;

    public PCBOwnershipTypeFragment() {
        super();

        // Marks person updates made from this form as coming from the PCB source.
        updateSource = Person.PersonUpdateSource.PCB;
    }

    /**
     * Creates the withdraw button and expiration text to display below the input prompts.
     */
    @Override
    public void createFooterView() {
        // The footer is built only while the invitation is presubmitted; otherwise this method
        // leaves footerView unchanged.
        if (PCBEnrollment.isPresubmitted(mSecondaryOwner.enrollmentStatus)) {
            Context context = requireContext();

            // Create the container
            LinearLayout containerLayout = new LinearLayout(context);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            containerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Create the button view
            Button button = ButtonUtils.createButton(context, TextFormatter.resolveStringRes(StringResources.withdraw_invitation), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true);
            ButtonUtils.configureButton(button, false, false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loader is shown before the request starts, and each callback hides it
                    // again.
                    displayLoader(true);
                    AnalyticsTracker.getInstance().trackEventSimple(getActivity(), "Withdraw Invite", "Account Details", null, mSource);
                    PcbCashManager.getInstance().cancelEnrollment(mSecondaryOwner.enrollmentId, userAccountId, mSource, new PcbCashManager.EnrollmentListener() {
                        @Override
                        public void onGetEnrollmentError(String error) {
                            // The response can arrive after the fragment is no longer active, so
                            // UI work is skipped in that case.
                            if (!isActive) {
                                return;
                            }
                            displayLoader(false);
                            DialogHelper.showSignOutDialog(getActivity(), error, false);
                        }

                        @Override
                        public void onGetEnrollmentComplete(PCBEnrollment enrollment) {
                            // Same guard as the error path, so a late success neither hides the
                            // loader nor notifies the listener.
                            if (!isActive) {
                                return;
                            }
                            displayLoader(false);
                            // The listener is optional, so a withdrawal can complete without
                            // anyone being told.
                            if (mOnRequestFinishListener != null) {
                                mOnRequestFinishListener.onGetEnrollmentComplete(enrollment);
                            }
                        }
                    });
                }
            });

            // Only the primary owner may withdraw the invitation
            if (mPrimaryOwner.personId != PersonManager.getInstance().getCurrentPerson().id) {
                // Non-primary viewers still see the button, but they cannot tap it.
                button.setEnabled(false);
            }
            containerLayout.addView(button);

            // Add the footer text
            if (!TextUtils.isEmpty(mSecondaryOwner.inviteExpiration)) {
                String formattedDate = DateUtils2.formatDate(DateUtils2.parseIsoDate(mSecondaryOwner.inviteExpiration));
                // The formatted date fills the placeholder in the footer string; Locale.US keeps
                // the formatting independent of the device locale.
                String footerText = String.format(Locale.US, TextFormatter.getString(StringResources.ownership_type_footer), formattedDate);

                int padding = Dimens.Companion.getDefaultPadding(context);
                DefaultTextView textView = new DefaultTextView(context);
                textView.setText(footerText);
                textView.setInputFooterTextColor();
                textView.setInputFooterTextSize(); // Using standard footer text size
                // Horizontal padding is twice the default padding, and only the bottom uses the
                // helper's padding size.
                textView.setPadding(padding * 2, 0, padding * 2, ViewHelper.getPaddingSize(context));
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Add the text view
                containerLayout.addView(textView);
            }

            // Set the footer view
            this.footerView = containerLayout;
        }
    }

    @Override
    public void initializePrompts() {
        // The prompts appear in a fixed order: ownership type, account owner, email, then phone.
        List<FormField> promptList = new ArrayList<>();

        // The ownership type is always shown as JOINT, whatever the owners' data says.
        promptList.add(PcbFormBuilder.ownershipTypeField(PCBEnrollment.OwnershipType.JOINT));
        promptList.add(PcbFormBuilder.accountOwnerField(mSecondaryOwner));

        // Add contact info
        Person person = PersonManager.getInstance().getPeoplePersonWithId(mSecondaryOwner.personId);
        // The contact prompts come from the person looked up by the secondary owner's person id,
        // not from the base class's prompt person.
        promptList.add(Person.getEmailPrompt(person, true));
        promptList.add(Person.getPhoneNumberPrompt(person, true));

        // All form fields are disabled
        for (FormField formField : promptList) {
            // Every part of every field is disabled, so the form can only be viewed.
            for (FormFieldPart part : formField.parts) {
                part.isEnabled = false;
            }
        }

        // The finished list is handed to the base class, which fills the adapter that
        // isPromptsInitialized checks.
        refreshPrompts(promptList);
    }

    /**
     * Left empty because initializePrompts looks up the person it needs by itself.
     */
    @Override
    public void initializePromptPerson() {
        // Intentionally empty
    }

    /**
     * Initializes the menu item for the fragment
     *
     * @param menu The Activity menu
     * @return Always null
     */
    @Override
    public MenuItem initializeNavigationItem(Menu menu) {
        // There's no navigation item for this fragment
        return null;
    }

    @Override
    public int navigationItemTitleId() {
        // The title is resolved from the ownership-type question string.
        return TextFormatter.resolveStringRes(StringResources.form_question_ownership_type);
    }

    @Override
    public boolean isPromptsInitialized() {
        // Prompts count as initialized only once the adapter exists and holds list data.
        return (
                promptsListAdapter != null &&
                        promptsListAdapter.getListData() != null
        );
    }

    /**
     * Reads the user account id and the account owners from the arguments
     *
     * @param arguments The bundle of arguments
     */
    @Override
    public void readArguments(@NonNull Bundle arguments) {
        // The base class reads its own arguments first; the fields below are specific to this
        // form.
        super.readArguments(arguments);

        userAccountId = arguments.getLong("userAccountId", -1L);

        // The presence check means a missing key leaves the owner field as it was instead of
        // overwriting it with null.
        if (arguments.get("PRIMARY") != null) {
            mPrimaryOwner = (AccountOwner) arguments.getSerializable("PRIMARY");
        }

        if (arguments.get("SECONDARY") != null) {
            mSecondaryOwner = (AccountOwner) arguments.getSerializable("SECONDARY");
        }
    }

    /**
     * Replaces any earlier listener; it must be set before the withdraw button is used for the
     * result to be delivered.
     */
    public void setOnRequestFinishListener(PcbCashManager.EnrollmentListener listener) {
        mOnRequestFinishListener = listener;
    }
}
