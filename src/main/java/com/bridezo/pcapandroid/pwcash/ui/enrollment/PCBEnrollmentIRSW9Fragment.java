/*
 * Shows the IRS W-9 step of enrollment. The header holds certification text with two link rows,
 * the list adapter supplies the form prompts, and the footer shows the person's name, formatted
 * SSN and today's date. On submit it checks the backup-withholding and certification answers,
 * copies accepted values into the enrollment, and stops with a dialog when either check fails; a
 * valid form goes on to the base submit. After a successful submit it reloads the person and saves
 * the enrollment through the cash manager, then queries identity verification when an enrollment
 * comes back.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;

import java.util.Locale;

import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.pcb.forms.PcbCashManager;
import app.resource.drawable.StringResources;

public class PCBEnrollmentIRSW9Fragment extends PCBEnrollmentFragment {

    public PCBEnrollmentIRSW9Fragment() {
        super();
    }

    /**
     * The loader covers the round trip. On success the returned enrollment replaces the local one
     * before identity verification is queried; a null result only hides the loader, and an error
     * shows its message in a dialog.
     */
    private void updateEnrollment() {
        displayLoader(true);
        PcbCashManager.getInstance().updateEnrollment(enrollment, mSource, new PcbCashManager.EnrollmentListener() {
            @Override
            public void onGetEnrollmentComplete(PCBEnrollment returnedEnrollment) {
                displayLoader(false);
                if (returnedEnrollment != null) {
                    enrollment = returnedEnrollment;
                    queryIdentityVerification();
                }
            }

            @Override
            public void onGetEnrollmentError(String errMsg) {
                displayLoader(false);
                DialogHelper.showSignOutDialog(getActivity(), errMsg, false);
            }
        });
    }

    @Override
    public void createFooterView() {
        Context context = requireContext();
        int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
        int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
        int spacing = Dimens.Companion.getSpacing(context);
        // Rows get double side padding. The first label has single top spacing and later labels
        // double, which separates each label-and-value pair.
        int spacing2x = spacing * 2;
        // Every row has zero bottom padding except the last value, which takes the helper's
        // padding size so the footer ends with a gap.
        int paddingSize = 0;
        
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, paddingSize);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                matchParent,
                wrapContent );
        layout.setLayoutParams( layoutParams );

        DefaultTextView fieldLabel = new DefaultTextView(context);
        fieldLabel.setText(TextFormatter.resolveStringRes(StringResources.form_header_w9_certified_name));
        TextStyles.styleCaptionAdaptiveBottom(fieldLabel);
        fieldLabel.setPadding(spacing2x, spacing, spacing2x, paddingSize);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                matchParent,
                wrapContent);
        fieldLabel.setLayoutParams(linearLayoutParams);
        layout.addView(fieldLabel);

        DefaultTextView fieldValue = new DefaultTextView(context);
        // promptPerson must already be set, with a name, before the footer is built.
        fieldValue.setText(promptPerson.name.fullName());
        fieldValue.setBold(true);
        fieldValue.setPadding(spacing2x, spacing, spacing2x, paddingSize);
        linearLayoutParams = new LinearLayout.LayoutParams(
                matchParent,
                wrapContent);
        fieldValue.setLayoutParams(linearLayoutParams);
        layout.addView(fieldValue);

        fieldLabel = new DefaultTextView(context);
        fieldLabel.setText(TextFormatter.resolveStringRes(StringResources.form_header_w9_certified_id));
        TextStyles.styleCaptionAdaptiveBottom(fieldLabel);
        fieldLabel.setPadding(spacing2x, spacing2x, spacing2x, paddingSize);
        linearLayoutParams = new LinearLayout.LayoutParams(
                matchParent,
                wrapContent);
        fieldLabel.setLayoutParams(linearLayoutParams);
        layout.addView(fieldLabel);

        fieldValue = new DefaultTextView(context);
        // Reads the ssn field of the host activity cast to PCBEnrollmentActivity, so the host must
        // be that class or a subclass; with no activity attached, the not-available string is
        // shown instead.
        String ssn = getActivity() != null ? TextFormatter.formatSsn(((PCBEnrollmentActivity) getActivity()).ssn) : TextFormatter.getString(StringResources.data_not_available);
        fieldValue.setText(ssn);
        fieldValue.setBold(true);
        fieldValue.setPadding(spacing2x, spacing, spacing2x, paddingSize);
        linearLayoutParams = new LinearLayout.LayoutParams(
                matchParent,
                wrapContent);
        fieldValue.setLayoutParams(linearLayoutParams);
        layout.addView(fieldValue);

        fieldLabel = new DefaultTextView(context);
        fieldLabel.setText(TextFormatter.resolveStringRes(StringResources.form_header_w9_certified_date));
        TextStyles.styleCaptionAdaptiveBottom(fieldLabel);
        fieldLabel.setPadding(spacing2x, spacing2x, spacing2x, paddingSize);
        linearLayoutParams = new LinearLayout.LayoutParams(
                matchParent,
                wrapContent);
        fieldLabel.setLayoutParams(linearLayoutParams);
        layout.addView(fieldLabel);

        // Today's date as month/day/year without zero padding.
        String now = DateUtils2.formatNow("M/d/yyyy", false);
        fieldValue = new DefaultTextView(context);
        fieldValue.setText(now);
        fieldValue.setBold(true);
        fieldValue.setPadding(spacing2x, spacing, spacing2x, ViewHelper.getPaddingSize(context));
        linearLayoutParams = new LinearLayout.LayoutParams(
                matchParent,
                wrapContent);
        fieldValue.setLayoutParams(linearLayoutParams);
        layout.addView(fieldValue);

        // The layout reaches the base class through footerView.
        footerView = layout;
    }

    @Override
    public void createHeaderView() {
        Context context = requireContext();
        int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;
        int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;
        int spacing = Dimens.Companion.getSpacing(context);
        int spacing2x = spacing * 2;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, spacing);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams( matchParent, wrapContent);
        layout.setLayoutParams(params);
        
        DefaultTextView view = new DefaultTextView(context);
        view.setText(TextFormatter.resolveStringRes(StringResources.form_header_w9_certified));
        TextStyles.styleCaptionAdaptiveBottom(view);
        view.setPadding(spacing2x, spacing2x, spacing2x, spacing);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams( matchParent, wrapContent);
        view.setLayoutParams(linearLayoutParams);
        layout.addView(view);

        // Four rows whose text comes from resources looked up by name, form_footer_w9_certified0
        // through form_footer_w9_certified3; a name with no matching resource gives id 0.
        for (int i = 0; i < 4; i++) {
            String formatString = "form_footer_w9_certified%d";
            String stringName = String.format(Locale.US, formatString, i);
            int resId = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
            view = new DefaultTextView(context);
            view.setListSubLabelTextSize();
            
            view.setPadding(spacing2x, spacing, spacing2x, spacing);
            LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(
                    matchParent,
                    wrapContent);
            view.setLayoutParams(linearLayoutParams1);

            // Rows 2 and 3 add a link built from form_info_us_person and form_info_fatca
            // respectively; the link movement method makes those links tappable.
            if (i == 2 || i == 3) {
                int linkStringId = (i == 2) ? StringResources.form_info_us_person : StringResources.form_info_fatca;
                int resourceStringId = TextFormatter.resolveStringRes(linkStringId);
                view.setText(TextFormatter.buildDefaultIconLink(getActivity(), TextFormatter.getString(resId), TextFormatter.getString(resourceStringId)));
                view.setClickable(true);
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else if (resId != 0) {
                view.setText(resId);
            }
            layout.addView(view);
        }

        headerView = layout;
    }

    @Override
    public void createPromptsListAdapter() {
        // The adapter is kept in promptsListAdapter, which onSubmit reads, and is also attached to
        // the prompts list.
        PCBEnrollmentIRSW9ListAdapter adapter = new PCBEnrollmentIRSW9ListAdapter(getActivity());
        promptsListAdapter = adapter;

        promptsView.setAdapter(adapter);
    }

    @Override
    public void onSubmit(boolean forAutopsy) {
        // The UI is disabled before validation; any warning re-enables it and returns without
        // calling the base submit.
        enableUI(false);

        // Each failing check overwrites warningMessage, so only the last failure is shown; parts
        // with empty ids are skipped.
        String warningMessage = "";
        for (Object object : promptsListAdapter.getListData()) {
            FormField formField = (FormField) object;
            for (FormFieldPart part : formField.parts) {
                if (!TextUtils.isEmpty(part.id)) {
                    // subjectToBackupWithholding
                    if (part.id.equals("isSubjectToBackupWithholding")) {
                        // Backup withholding: an empty value counts as missing, any value other
                        // than "0" is rejected, and only "0" sets the enrollment flag to false.
                        if (TextUtils.isEmpty(part.value)) {
                            warningMessage = TextFormatter.getString(StringResources.form_error_missing_subject_to_backup_withholding);
                        }
                        else if (!part.value.equals("0")) {
                            warningMessage = TextFormatter.getString(StringResources.form_error_subject_to_backup_withholding);
                        }
                        else {
                            enrollment.isSubjectToBackupWithholding = false;
                        }
                    }
                    // w9Certified
                    else if (part.id.equals("isW9Certified")) {
                        // Certification requires exactly "1". Any other non-empty value also
                        // records false on the enrollment, while an empty value leaves the flag
                        // untouched.
                        if (TextUtils.isEmpty(part.value) || !part.value.equals("1")) {
                            warningMessage = TextFormatter.getString(StringResources.form_error_w9_certified);
                            if (!TextUtils.isEmpty(part.value)) {
                                enrollment.isW9Certified = false;
                            }
                        }
                        else {
                            enrollment.isW9Certified = true;
                        }
                    }
                }
            }
        }
        if(!TextUtils.isEmpty(warningMessage)) {
            DialogHelper.showSignOutDialog(getActivity(), warningMessage, false);
            enableUI(true);
            return;
        }

        // Reached only when both checks passed.
        super.onSubmit(forAutopsy);
    }

    @Override
    public void onSubmitSuccess() {
        enableUI(true);

        // promptPerson is refreshed from the person manager by id before the enrollment is saved.
        promptPerson = PersonManager.getInstance().getPeoplePersonWithId(promptPerson.id);
        updateEnrollment();
    }

    @Override
    public int navigationItemTitleId() {
        return TextFormatter.resolveStringRes(StringResources.irs_form_w9);
    }
}
