/*
 * Drives the additional-owner form list and changes which prompts are required as the user
 * answers. When the ownership type or the chosen person changes, every prompt is sorted as the
 * ownership question, the name question or another field, its isRequired flag is set, and the
 * number of required prompts is stored in the inherited numPrompts. The last ownership type and
 * person id seen are kept so that an edit repeating the same value does nothing. Ownership changes
 * are also passed to the fragment through OnHeaderChangeListener. On the consent checkbox, the
 * full-disclosure phrase becomes a link that opens a document in a web view.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;

import java.util.List;

import android.os.AsyncTask;

import app.helpers.FileDownloadTask;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.UrlOpener;
import app.helpers.ViewHelper;
import app.pcb.forms.PcbFormBuilder;
import app.resource.drawable.StringResources;

public class PCBAdditionalAccountListAdapter extends EditPromptListAdapter implements TextStyles.SpanClickListener {

    /**
     * The last web-view task, kept so repeated taps on the link do not open a second view while
     * one is still running.
     */
    private FileDownloadTask downloader;

    private OnHeaderChangeListener mOnHeaderChangeListener;
    /**
     * -1 means no person is chosen. It is set by setListData and by personId edits.
     */
    private long jointPersonId = -1;
    /**
     * Starts as INDIVIDUAL and is changed only by ownership edits, not by setListData.
     */
    private PCBEnrollment.OwnershipType ownershipType = PCBEnrollment.OwnershipType.INDIVIDUAL;

    public PCBAdditionalAccountListAdapter(Context context) {
        super(context);
    }

    @Override
    public void didEndEditing(FormEditPromptView editPrompt, String id) {
        FormField prompt = editPrompt.prompt;
        FormFieldPart part = null;

        // Ownership type was changed
        if (id.equals("OWNERSHIP_TYPE")) {
            for (FormFieldPart p : prompt.parts) {
                if (p.id.equals(id)) {
                    part = p;
                    break;
                }
            }

            // An edited prompt without the matching part is ignored.
            if (part == null) {
                return;
            }

            PCBEnrollment.OwnershipType updatedOwnershipType = PCBEnrollment.OwnershipType.getOwnershipType(part.value);
            // Re-selecting the current type returns early, so the header callback and the recount
            // do not run.
            if (ownershipType == updatedOwnershipType) {
                return;
            }

            ownershipType = updatedOwnershipType;
            boolean isJointOwnership = ownershipType == PCBEnrollment.OwnershipType.JOINT;

            if (mOnHeaderChangeListener != null) {
                mOnHeaderChangeListener.OnHeaderChange(isJointOwnership);
            }

            boolean isDelegate = PersonManager.getInstance().isDelegate();
            List<? extends Object> prompts = getListData();
            int promptCount = 0;
            // Each prompt is sorted by its first part whose id is OWNERSHIP_TYPE or personId.
            for (int i = 0; i < prompts.size(); i++) {
                FormField field = (FormField) prompts.get(i);

                boolean isOwnershipTypeQuestion = false;
                boolean isNameQuestion = false;
                for (int j = 0; j < field.parts.size(); j++) {
                    FormFieldPart formPart = field.parts.get(j);
                    if (formPart.id.equals("OWNERSHIP_TYPE")) {
                        isOwnershipTypeQuestion = true;
                        break;
                    } else if (formPart.id.equals("personId")) {
                        isNameQuestion = true;
                        break;
                    }
                }

                // JOINT for a delegate makes every prompt required. JOINT for anyone else requires
                // only the ownership and name questions, and the other fields follow later
                // personId edits. INDIVIDUAL requires only the ownership question, clears the
                // first part of the name question and forgets the chosen person. For example, five
                // prompts switched to INDIVIDUAL give promptCount 1.
                if (isJointOwnership) {
                    if (isDelegate) {
                        field.isRequired = true;
                    } else {
                        field.isRequired = isOwnershipTypeQuestion || isNameQuestion;
                    }
                } else {
                    field.isRequired = isOwnershipTypeQuestion;
                    if (isNameQuestion) {
                        field.parts.get(0).value = "";
                        jointPersonId = -1;
                    }
                }
                if (field.isRequired) {
                    promptCount++;
                }
            }

            // The list is redrawn only when the required count changes.
            if (numPrompts != promptCount) {
                numPrompts = promptCount;
                notifyDataSetChanged();
            }
        } else if (id.equals("personId")) {      // Name was changed
            for (FormFieldPart p : prompt.parts) {
                if (p.id.equals(id)) {
                    part = p;
                    break;
                }
            }

            if (part == null) {
                return;
            }

            // An empty value means a new person (-1). Long.valueOf throws NumberFormatException
            // for text that is not numeric.
            long personId = TextUtils.isEmpty(part.value) ? -1 : Long.valueOf(part.value);
            if ( jointPersonId == personId) {
                return;
            }

            jointPersonId = personId;
            boolean isExistingPerson = personId != -1;

            List prompts = getListData();
            int promptCount = 0;
            for (int i = 0; i < prompts.size(); i++) {
                FormField field = (FormField) prompts.get(i);

                boolean isOwnershipTypeQuestion = false;
                boolean isNameQuestion = false;
                for (int j = 0; j < field.parts.size(); j++) {
                    FormFieldPart formPart = field.parts.get(j);
                    if (formPart.id.equals("OWNERSHIP_TYPE")) {
                        isOwnershipTypeQuestion = true;
                        break;
                    } else if (formPart.id.equals("personId")) {
                        isNameQuestion = true;
                        break;
                    }
                }

                // A new person requires only the ownership and name questions; an existing person
                // makes every prompt required.
                if (!isExistingPerson) {
                    field.isRequired = isOwnershipTypeQuestion || isNameQuestion;
                } else {
                    field.isRequired = true;
                }
                if (field.isRequired) {
                    promptCount++;
                }
            }

            if (numPrompts != promptCount) {
                numPrompts = promptCount;
            }
            // Unlike the ownership branch, this one always redraws, after prefillPersonFields has
            // run over every prompt.
            PcbFormBuilder.prefillPersonFields(prompts);
            notifyDataSetChanged();
        } else {
            super.didEndEditing(editPrompt, id);
        }
    }

    @Override
    public View getView(int position, View reusableView, ViewGroup parent) {
        View view = super.getView(position, reusableView, parent);
        // The consent checkbox row gets half the usual top padding, no bottom padding, 1.15 line
        // spacing, and a clickable full-disclosure phrase when its label contains one.
        if (view instanceof FormEditPromptView) {
            FormField prompt = (FormField) getItem(position);
            for (FormFieldPart part : prompt.parts) {
                if (!TextUtils.isEmpty(part.id) && part.id.equals("isJointOwnershipConsented")) {
                    FormEditPromptView promptView = (FormEditPromptView) view;
                    promptView.setPadding(promptView.getPaddingLeft(), ViewHelper.getPaddingSize(context) / 2, promptView.getPaddingRight(), 0);
                    promptView.getCheckBox().getLabel().setLineSpacing(0f, 1.15f);

                    if (prompt.checkboxDescription.contains(TextFormatter.getString(StringResources.full_disclosure))) {
                        TextStyles.highlightClickableSpanDefault(promptView.getCheckBox().getLabel(), TextFormatter.getString(StringResources.full_disclosure), getPCBJointAccountFullDisclosureUrl(), this);
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void onSpanClicked(String source, String url) {
        // A new web view opens only when no task exists or the previous one has finished.
        if (downloader == null || downloader.getStatus() == AsyncTask.Status.FINISHED) {
            downloader = UrlOpener.openWebViewLocked(context, url, source, null, false);
        }
    }

    @Override
    public void setListData(List<? extends Object> listData, View headerView, View footerView) {
        // After the parent stores the data, the first personId part found sets jointPersonId. An
        // empty value leaves it at its current value, and found stops the outer loop.
        super.setListData(listData, headerView, footerView);
        boolean found = false;
        for (int i = 0; !found && i < items.size(); i++) {
            FormField field = (FormField) items.get(i);
            for (int j = 0; j < field.parts.size(); j++) {
                FormFieldPart part = field.parts.get(j);
                if (!part.id.equalsIgnoreCase("personId")) {
                    continue;
                }
                if (!TextUtils.isEmpty(part.value)) {
                    jointPersonId = Long.valueOf(part.value);
                }
                found = true;
                break;
            }
        }
    }

    /**
     * Builds the disclosure document's address from a base path, a section folder and a file name.
     */
    private static String getPCBJointAccountFullDisclosureUrl() {
        String baseUrl = "https://docs.company.example/PDF/p/";
        String url;
        String fileName = "Joint-Account-Holder-Access-Rights-Disclosure.pdf";
        String sectionFolder = "compliance-legal/";

        url = baseUrl + sectionFolder + fileName;
        return url;
    }

    public void setOnHeaderChangeListener(OnHeaderChangeListener listener) {
        mOnHeaderChangeListener = listener;
    }

    /**
     * Implemented by the fragment to show or hide its joint-ownership header.
     */
    public interface OnHeaderChangeListener {
        void OnHeaderChange(boolean isJointOwnership);
    }
}
