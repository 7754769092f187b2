/*
 * Backs the personal info and funding form list. When the user finishes editing certain fields, it
 * reshapes the list by inserting or removing the dependent prompts around the edited one. Each
 * change copies items into a new list and hands it to setListData. It also turns the policy
 * phrases in the consent checkbox label into links. Those links open through a FileDownloadTask
 * kept in downloader, which allows one page load at a time and which onDestroy cancels.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollmentAccountUsageIntent;

import java.util.ArrayList;

import android.os.AsyncTask;
import app.helpers.FileDownloadTask;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.UrlOpener;
import app.helpers.ViewHelper;
import app.pcb.forms.PcbCashManager;
import app.pcb.forms.PcbFormBuilder;
import app.resource.drawable.StringResources;

public class PCBEnrollmentPersonalInfoListAdapter extends PCBEnrollmentListAdapter implements TextStyles.SpanClickListener {

    /**
     * Holds the page load most recently started from a link tap; it is replaced only when it is
     * null or finished.
     */
    private FileDownloadTask downloader;

    public PCBEnrollmentPersonalInfoListAdapter(Context context) {
        super(context);
        // Fixes the adapter to the personal info and funding step at construction.
        setCurrentStep(PcbFormBuilder.PcbEnrollmentStep.PCBEnrollmentStepPersonalInfoFunding);
    }

    @Override
    public void didEndEditing(FormEditPromptView view, String partId) {
        FormField prompt = view.prompt;
        FormFieldPart selectedPart = null;
        // Looks up the edited part by id; an unknown id returns without changing the list.
        for (FormFieldPart part : prompt.parts) {
            if (part.id.equals(partId)) {
                selectedPart = part;
                break;
            }
        }
        if (selectedPart == null) return;

        // Only the prompt directly after the goal is checked for a dependent prompt, so the
        // dependents are expected to sit right after it, and a prompt must follow the goal.
        if (selectedPart.id.equals(String.format("%s.%s", "accountUsageIntent", "accountUsageGoal"))) {
            int accountUsageGoalPosition = this.items.indexOf(prompt);
            String depositFrequencyId = String.format("%s.%s", "accountUsageIntent", "depositFrequency");
            String accountUsageOtherValueId = String.format("%s.%s", "accountUsageIntent", "accountUsageOtherValue");
            boolean hasFundingFrequencyPrompt = false;
            boolean hasAccountUsageOtherPrompt = false;
            FormField nextPrompt = (FormField) this.items.get(accountUsageGoalPosition + 1);
            for (int i = 0; i < nextPrompt.parts.size(); i++) {
                FormFieldPart nextPart = nextPrompt.parts.get(i);
                if (nextPart.id.equals(depositFrequencyId)) hasFundingFrequencyPrompt = true;
                if (nextPart.id.equals(accountUsageOtherValueId)) hasAccountUsageOtherPrompt = true;
            }

            // With V2, choosing "OTHER" inserts a free-text prompt right after the goal, and any
            // other choice removes it. For example, [goal, fundingSource] becomes [goal, other,
            // fundingSource], and back again.
            if (PcbCashManager.getInstance().isCashV2OnboardingEnabled()) {
                if (selectedPart.value.equals("OTHER")) {
                    // Add "Other..." prompt
                    if (!hasAccountUsageOtherPrompt) {
                        ArrayList<Object> prompts = new ArrayList<>(this.items);
                        prompts.add(accountUsageGoalPosition + 1,
                                PCBEnrollmentAccountUsageIntent.getAccountUsageOtherPrompt(getPerson().id));
                        setListData(prompts);
                    }
                } else {
                    // Only show Other prompt if Other is selected
                    if (hasAccountUsageOtherPrompt) {
                        ArrayList<Object> prompts = new ArrayList<>(this.items);
                        prompts.remove(accountUsageGoalPosition + 1);
                        setListData(prompts);
                    }
                }
            } else {
                // Insert Funding Frequency prompt if it's not already there and the account usage goal value is appropriate
                if (PCBEnrollmentAccountUsageIntent.shouldDisplayAccountUsageFrequency(selectedPart.value)) {
                    if (!hasFundingFrequencyPrompt) {
                        ArrayList<Object> prompts = new ArrayList<>();
                        prompts.addAll(this.items);
                        // The frequency prompts are inserted as a block right after the goal; the
                        // removal below expects two prompts there.
                        prompts.addAll(accountUsageGoalPosition + 1,
                                PCBEnrollmentAccountUsageIntent.getFundingFrequencyPrompts(getPerson()));
                        setListData(prompts);
                    }
                } else {
                    if (hasFundingFrequencyPrompt) {
                        ArrayList<Object> prompts = new ArrayList<>();
                        prompts.addAll(this.items);
                        // Both removals use the same index because the list shifts. With the goal
                        // at 2, the deposit prompt at 3 goes first, then the withdrawal prompt
                        // moves to 3 and goes too.
                        prompts.remove(accountUsageGoalPosition + 1); // Remove Deposit Frequency prompt
                        prompts.remove(accountUsageGoalPosition + 1); // Remove Withdrawal Frequency prompt
                        setListData(prompts);
                    }
                }
            }
        } else if (selectedPart.id.equals("employmentStatus")) {
            // The list is rebuilt with the first prompt kept unchanged. The employer name prompt
            // is kept only for a status that is employed but not self-employed, and the occupation
            // prompt only for an employed status.
            String employmentStatus = selectedPart.value;
            boolean needsUpdating = false;
            ArrayList<Object> prompts = new ArrayList<>();
            prompts.add(this.items.get(0));
            // Based on the employment status, pick which prompts to show
            for (int i = 1; i < this.items.size(); i++) {
                FormField item = (FormField) this.items.get(i);
                boolean shouldAddItem = true;
                for (int j = 0; j < item.parts.size(); j++) {
                    FormFieldPart part = item.parts.get(j);
                    if (part.id.equals("employerName")) {
                        if (Person.isEmployed(employmentStatus) && !Person.isSelfEmployed(employmentStatus)) {
                            // option add this item to prompts if employed and has corresponding prompt
                            prompts.add(item);
                        } else {
                            // skip this prompt if person is not employed and/or is self-employed
                            needsUpdating = true;
                        }
                    } else {
                        // This also fires when index 1 already holds the occupation prompt,
                        // putting the employer name prompt in front of it.
                        if (i == 1 && Person.isEmployed(employmentStatus) && !Person.isSelfEmployed(employmentStatus)) {
                            // add employer name prompt if person is employed
                            prompts.add(Person.getEmployerNamePrompt(getPerson()));
                            needsUpdating = true;
                        }

                        // Parts other than occupation continue here and leave shouldAddItem true,
                        // so their prompt is copied unchanged below.
                        if (!part.id.equals("occupation")) {
                            if (i == 1 && Person.isEmployed(employmentStatus)) {
                                // add occupation prompt if person is employed
                                prompts.add(Person.getOccupationPrompt(getPerson()));
                                needsUpdating = true;
                            }
                            continue;
                        }

                        if (Person.isEmployed(employmentStatus)) {
                            // option add this item to prompts if employed and has corresponding prompt
                            prompts.add(item);
                        } else {
                            // skip this prompt if person is not employed
                            needsUpdating = true;
                        }
                    }
                    // Reached only for employerName and occupation parts, whose prompt was already
                    // either added or dropped above.
                    shouldAddItem = false;
                }

                if (shouldAddItem) {
                    prompts.add(item);
                }
            }

            // needsUpdating is set only when a prompt is added or dropped, so an unchanged list is
            // not reset.
            if (needsUpdating) {
                setListData(prompts);
            }
        }
        else if (selectedPart.id.equals(String.format("%s.%s", "accountUsageIntent", "fundingSource"))) {
            // Under V1, a funding source change leaves the list unchanged and does not reach the
            // base class.
            if (PcbCashManager.getInstance().isCashV2OnboardingEnabled()) {
                int fundingSourcePosition = this.items.indexOf(prompt);
                String otherValueId = String.format("%s.%s", "accountUsageIntent", "fundingSourceOtherValue");
                boolean hasOtherPrompt = false;
                FormField nextPrompt = (FormField) this.items.get(fundingSourcePosition + 1);
                for (int i = 0; i < nextPrompt.parts.size(); i++) {
                    FormFieldPart nextPart = nextPrompt.parts.get(i);
                    if (nextPart.id.equals(otherValueId)) hasOtherPrompt = true;
                }

                // Works like the goal's "Other" handling: with fundingSource at 4, choosing
                // "OTHER" inserts the prompt at 5, and choosing another value removes index 5.
                if (selectedPart.value.equals("OTHER")) {
                    // Add "Other..." prompt
                    if (!hasOtherPrompt) {
                        ArrayList<Object> prompts = new ArrayList<>(this.items);
                        prompts.add(fundingSourcePosition + 1,
                                PCBEnrollmentAccountUsageIntent.getFundingSourceOtherPrompt(getPerson().id));
                        setListData(prompts);
                    }
                } else {
                    // Only show Other prompt if Other is selected
                    if (hasOtherPrompt) {
                        ArrayList<Object> prompts = new ArrayList<>(this.items);
                        prompts.remove(fundingSourcePosition + 1);
                        setListData(prompts);
                    }
                }
            }
        } else {
            // All other fields keep the base adapter's handling.
            super.didEndEditing(view, partId);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Only rows whose prompt has the isAccountUmbConsented part get the link styling and
        // tighter layout.
        if (v instanceof FormEditPromptView) {
            FormField data = (FormField) getItem(position);
            for (FormFieldPart part : data.parts) {
                if(!TextUtils.isEmpty(part.id) && part.id.equals("isAccountUmbConsented")){
                    FormEditPromptView editView = (FormEditPromptView)v;

                    // The top padding is half the default size and the bottom padding is zero,
                    // which pulls consent rows closer together.
                    editView.setPadding(editView.getPaddingLeft(), ViewHelper.getPaddingSize(context) / 2, editView.getPaddingRight(), 0);
                    editView.getCheckBox().getLabel().setLineSpacing(0f, 1.15f);
                    String linkHeader0 = TextFormatter.getString(StringResources.pcb_umb_link_header0);
                    String linkHeader1 = TextFormatter.getString(StringResources.pcb_umb_link_header1);
                    String linkHeader2 = TextFormatter.getString(StringResources.pcb_umb_link_header2);
                    String linkHeader3 = TextFormatter.getString(StringResources.pcb_umb_link_header3);
                    String linkHeader4 = TextFormatter.getString(StringResources.pcb_umb_link_header4);
                    // The headers are checked in order and only the first one found in the
                    // description is linked; a description with header0 also links header1.
                    if(data.checkboxDescription.contains(linkHeader0)) {
				        TextStyles.highlightClickableSpanDefault(editView.getCheckBox().getLabel(), linkHeader0, PCBEnrollment.getUmbPrivacyPolicyUrl(), this);
                        TextStyles.highlightClickableSpanDefault(editView.getCheckBox().getLabel(), linkHeader1, PCBEnrollment.getBrideZoPrivacyPolicyUrl(), this);
                    }
                    else if(data.checkboxDescription.contains(linkHeader2)) {
                        TextStyles.highlightClickableSpanDefault(editView.getCheckBox().getLabel(), linkHeader2, PCBEnrollment.getProgramAgreementUrl(), this);
                    }
                    else if(data.checkboxDescription.contains(linkHeader3)) {
                        TextStyles.highlightClickableSpanDefault(editView.getCheckBox().getLabel(), linkHeader3, PCBEnrollment.getConsentToElectronicRecordsUrl(), this);
                    }
                    else if(data.checkboxDescription.contains(linkHeader4)) {
                        TextStyles.highlightClickableSpanDefault(editView.getCheckBox().getLabel(), linkHeader4, PCBEnrollment.getAdditionalConsentUrl(), this);
                    }
                }
			}
        }

        return v;
    }

    /**
     * Stops any policy page still loading when the fragment is destroyed.
     */
    public void onDestroy() {
        if(downloader != null) downloader.cancel(true);
    }

    @Override
    public void onSpanClicked(String title, String url) {
        // Taps while a load is still running are ignored, so only one page opens at a time.
        if(downloader == null || downloader.getStatus() == AsyncTask.Status.FINISHED) {
            downloader = UrlOpener.openWebViewLocked(context, url, title, null, false);
        }
    }

}
