/*
 * Adapts the enrollment form list so that prompts change when the user finishes editing a field,
 * with the change chosen by the step set through setCurrentStep. Each edit end finds the edited
 * part by id and then acts per step. At the address step it shows or hides mailing fields. At the
 * citizenship step it decides whether the since-year prompt is required and can default country of
 * birth to US. At the government-id step it swaps a state field for a country field or back. At
 * the patriot-act step it expands or collapses the association prompts. Most branches update
 * numPrompts and call notifyDataSetChanged. setPerson must be called before the citizenship,
 * government-id and patriot-act steps, since those read the person.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Address;
import com.bridezo.pcapandroid.core.model.person.GovernmentIdentification;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter;
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView;
import com.bridezo.pcapandroid.pwcash.model.person.PersonPCBUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.pcb.forms.PcbFormBuilder.PcbEnrollmentStep;
import app.resource.drawable.StringResources;
import app.helpers.TextFormatter;

public class PCBEnrollmentListAdapter extends EditPromptListAdapter {
    /**
     * Supplies stored values such as citizenship, address and government ids. None of these
     * branches write back to it.
     */
    private Person person;
    /**
     * Selects which branch of didEndEditing runs. Any step not matched falls through to the base
     * class.
     */
    private PcbEnrollmentStep currentStep;

    public PCBEnrollmentListAdapter(Context context) {
        super(context);
    }

    public Person getPerson() {
        return person;
    }

    public void setCurrentStep(PcbEnrollmentStep step) {
        this.currentStep = step;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    @Override
    public void didEndEditing(FormEditPromptView formEditPromptView, String promptId) {
        FormEditPromptView promptView = formEditPromptView;
        FormFieldPart formFieldPart = null;

        // Finds the edited part by promptId. An unknown id returns without changing anything.
        for (FormFieldPart formFieldPart1 : promptView.prompt.parts) {
            if (formFieldPart1.id.equals(promptId)) {
                formFieldPart = formFieldPart1;
                break;
            }
        }

        if (formFieldPart == null) {
            return;
        }

        if (currentStep == PcbEnrollmentStep.PCBEnrollmentStepContactInfoAddress) {
            if (formFieldPart.id.equals("mailingAddress")) {
                // A value of "1" means a separate mailing address; null, "" or any other value
                // hides those fields.
                boolean showMailingAddressFields = !TextUtils.isEmpty(formFieldPart.value) && formFieldPart.value.equals("1");
                int numPrompts = 0;
                String[] idParts;
                FormField promptData;

                // Counts the prompts that stay visible. For example, five prompts with two
                // mailingAddress.* fields and a value of "0" give numPrompts 3. Prompts with no
                // parts are neither changed nor counted.
                for (int i = 0; i < items.size(); i++) {
                    promptData = (FormField) items.get(i);
                    if (promptData.parts != null && !promptData.parts.isEmpty()) {
                        // Pattern.quote is needed because split takes a regex, where a bare "."
                        // matches any character. For example, "mailingAddress.city" splits into
                        // two pieces and counts as a mailing prompt, while "street" stays one
                        // piece.
                        idParts = promptData.parts.get(0).id.split(Pattern.quote("."));
                        if (idParts.length == 2 && idParts[0].equals("mailingAddress")) {
                            promptData.isRequired = showMailingAddressFields;
                            if (showMailingAddressFields) {
                                numPrompts++;
                            }
                        } else {
                            // Every prompt that is not a mailing prompt is forced to required, so
                            // toggling never hides it.
                            promptData.isRequired = true;
                            numPrompts++;
                        }
                    }
                }

                // trigger edit prompt list refresh
                this.numPrompts = numPrompts;
                notifyDataSetChanged();
            }
        } else if (currentStep == PcbEnrollmentStep.PCBEnrollmentStepIdentityCitizenship) {
            // These starting values come from the stored person and are overwritten below by what
            // is in the list.
            boolean isUSCitizen = PersonPCBUtils.isCitizenshipUSCitizen(person.citizenshipStatus);
            String countryOfBirth = person.countryOfBirth;
            boolean requiresRefresh = false;

            // Only edits to the citizenship or country-of-birth part trigger a recount; other
            // parts at this step change nothing.
            if (formFieldPart.id.equals("citizenshipStatus")) {
                isUSCitizen = PersonPCBUtils.isCitizenshipUSCitizen(formFieldPart.value);
                requiresRefresh = true;
            } else if (formFieldPart.id.equals("countryOfBirth")) {
                countryOfBirth = formFieldPart.value;
                requiresRefresh = true;
            }

            if (requiresRefresh) {
                boolean isRequiredUSCitizenSinceYear = false;
                int numPrompts = 0;
                // Rereads both values from the list, so the on-screen answers win over the
                // person's stored ones. If an id appears more than once, the last occurrence is
                // used.
                for (int i = 0; i < items.size(); i++) {
                    FormField promptData = (FormField) items.get(i);

                    for (int j = 0; j < promptData.parts.size(); j++) {
                        FormFieldPart formFieldPart1 = promptData.parts.get(j);
                        if (formFieldPart1.id.equals("citizenshipStatus")) {
                            isUSCitizen = PersonPCBUtils.isCitizenshipUSCitizen(formFieldPart1.value);
                        } else if (formFieldPart1.id.equals("countryOfBirth")) {
                            countryOfBirth = formFieldPart1.value;
                        }
                    }
                }

                // Since-year becomes required only for a US citizen whose country of birth is
                // non-empty and not US. For example, a citizen born in "CA" needs it, while a
                // citizen with an empty country of birth does not.
                if (isUSCitizen && !TextUtils.isEmpty(countryOfBirth) && !PersonPCBUtils.isCountryOfBirthUS(countryOfBirth)) {
                    isRequiredUSCitizenSinceYear = true;
                }

                for (int i = 0; i < items.size(); i++) {
                    FormField promptData1 = (FormField) items.get(i);
                    for (int j = 0; j < promptData1.parts.size(); j++) {
                        FormFieldPart formFieldPart1 = promptData1.parts.get(j);
                        if (formFieldPart1.id.equals("usCitizenSinceYear")) {
                            promptData1.isRequired = isRequiredUSCitizenSinceYear;
                        } else if (isUSCitizen && TextUtils.isEmpty(person.countryOfBirth) && formFieldPart1.id.equals("countryOfBirth") && TextUtils.isEmpty(formFieldPart1.value)) {
                            formFieldPart1.value = "US";
                        }
                    }

                    // numPrompts counts only the required prompts, including the since-year prompt
                    // whose flag was just set.
                    if (promptData1.isRequired)
                        numPrompts++;
                }
                // trigger edit prompt list refresh
                this.numPrompts = numPrompts;
                notifyDataSetChanged();
            }
        } else if (currentStep == PcbEnrollmentStep.PCBEnrollmentStepIdentityGovernmentId) {
            // Uses the person's stored citizenship, not the list value, and this step does nothing
            // for anyone who is not a US citizen.
            boolean isUSCitizen = PersonPCBUtils.isCitizenshipUSCitizen(person.citizenshipStatus);
            if (isUSCitizen) {
                if (formFieldPart.id.equals("governmentIdType")) {
                    String governmentIdType = formFieldPart.value;
                    // The comparison ignores case; a null type counts as not a passport.
                    boolean isPassport = governmentIdType != null && governmentIdType.equalsIgnoreCase("PASSPORT") ? true: false;

                    // The person's existing id of the chosen type, used to prefill the switched
                    // field.
                    GovernmentIdentification governmentIdentification = PersonPCBUtils.getGovernmentIdentification(person, governmentIdType, true);
                    boolean didFindLocationParts = false;
                    boolean didMutateRequiredFields = false;

                    // Stops after the first part whose id is either governmentIds.country or
                    // governmentIds.state, so only that part is switched.
                    for (int i = 0 ; !didFindLocationParts && i < items.size(); i++) {
                        FormField promptData = (FormField) items.get(i);

                        for (int j = 0; !didFindLocationParts && j < promptData.parts.size(); j++) {
                            FormFieldPart formFieldPart1 = promptData.parts.get(j);

                            if (formFieldPart1.id.equals("governmentIds.country") || formFieldPart1.id.equals("governmentIds.state")) {
                                if (isPassport) {
                                    // switch to country fields
                                    if (formFieldPart1.id.equals("governmentIds.state")) {
                                        promptData.label = TextFormatter.getString(StringResources.form_question_government_id_country);
                                        formFieldPart1.id = "governmentIds.country";
                                        formFieldPart1.validIds = Address.getCountryIds();
                                        formFieldPart1.validValues = Address.getCountryValues();
                                        if (governmentIdentification != null && !TextUtils.isEmpty(governmentIdentification.country)) {
                                            formFieldPart1.value = governmentIdentification.country;
                                        } else if (isUSCitizen) {
                                            formFieldPart1.value = "US";
                                        } else {
                                            formFieldPart1.value = "";
                                        }

                                        didMutateRequiredFields = true;
                                    }
                                } else {
                                    // switch to state fields
                                    if (formFieldPart1.id.equals("governmentIds.country")) {
                                        promptData.label = TextFormatter.getString(StringResources.form_question_government_id_state);
                                        formFieldPart1.id = "governmentIds.state";
                                        formFieldPart1.validIds = Address.stateIds();
                                        formFieldPart1.validValues = Address.stateValues();
                                        if (governmentIdentification != null && !TextUtils.isEmpty(governmentIdentification.state)) {
                                            formFieldPart1.value = governmentIdentification.state;
                                        } else if (person.address != null && !TextUtils.isEmpty(person.address.state)) {
                                            formFieldPart1.value = person.address.state;
                                        } else {
                                            formFieldPart1.value = "";
                                        }

                                        didMutateRequiredFields = true;

                                    }
                                }
                                // quit looking
                                didFindLocationParts = true;
                            }
                        }

                        // The list is refreshed only when a part actually changed its id.
                        if (didMutateRequiredFields) {
                            // trigger edit prompt list refresh
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if (currentStep == PcbEnrollmentStep.PCBEnrollmentStepIdentityPatriotAct) {
            if (formFieldPart.id.equals("patriotActGovtOfficial")) {
                // A value of "1" means the user answered yes to the official question.
                boolean isPoliticalAssociatedSelected = !TextUtils.isEmpty(formFieldPart.value) && formFieldPart.value.equals("1");
                if (isPoliticalAssociatedSelected) {
                    // The collapsed list holds only the question and the last prompt. Yes rebuilds
                    // it as the question, then the association prompts built from the person, then
                    // the last prompt; for example, two items plus three association prompts give
                    // numPrompts 5. The size check stops a repeated yes from adding the prompts
                    // twice.
                    if (items.size() <= 2) {
                        List<FormField> tempData = new ArrayList<>();

                        // Selecting true will reveal full list of prompts
                        tempData.add((FormField) items.get(0));

                        // add the association prompts
                        List<FormField> prompts = PersonPCBUtils.getPCBEnrollmentStepIdentityPatriotActAssociationPrompts(person);
                        tempData.addAll(prompts);

                        // keep the last prompt
                        tempData.add((FormField) items.get(items.size() - 1));

                        // assign new list
                        this.numPrompts = tempData.size();
                        setListData((List) tempData);
                    }
                } else {
                    // Collapses back to the first and last prompts only when the list is expanded;
                    // a two-item list is left unchanged.
                    if (items.size() > 2) {
                        List<FormField> tempData = new ArrayList<>();

                        // Set initial prompt
                        tempData.add((FormField) items.get(0));

                        // keep the last prompt
                        tempData.add((FormField) items.get(items.size() - 1));

                        // Assign new List
                        this.numPrompts = tempData.size();
                        setListData((List) tempData);
                    }
                }
            }
        } else {
            // Every other step keeps the base adapter's behavior.
            super.didEndEditing(formEditPromptView, promptId);
        }
    }
}
