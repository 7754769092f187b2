/*
 * Builds the lists of FormField objects for a multi-step enrollment flow and for a person editor,
 * reading people and flags from the PersonManager and PcbCashManager singletons. getStepFormFields
 * sends each PcbEnrollmentStep to a builder in this class or to prompt helpers on Person and
 * PersonPCBUtils. The person editor comes from personFormFields, whose owner-selection part has id
 * "personId"; prefillPersonFields later reads that part's value and refills the name, email, phone
 * and relationship parts for the chosen person. Fields are linked by string part ids, by the types
 * "OPTIONS" and "CHECKBOX", and by parallel validIds and validValues lists that must stay equal in
 * length and order.
 */
package app.pcb.forms;

import android.content.Context;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.AccountOwner;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.model.person.PersonFlavorUtils;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollment;
import com.bridezo.pcapandroid.pwcash.model.PCBEnrollmentAccountUsageIntent;
import com.bridezo.pcapandroid.pwcash.model.person.PersonPCBUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.AppContext;

import app.resource.drawable.StringResources;

import app.helpers.TextFormatter;

/**
 * Builds the form fields shown during the enrollment steps.
 */
public class PcbFormBuilder {

    /**
     * Steps of the enrollment flow. Each constant carries an explicit index that matches its
     * declaration order, from 0 to 7.
     */
    public enum PcbEnrollmentStep {
        PCBEnrollmentStepContactInfoName(0),
        PCBEnrollmentStepContactInfoAddress(1),
        PCBEnrollmentStepIdentityCitizenship(2),
        PCBEnrollmentStepIdentityGovernmentId(3),
        PCBEnrollmentStepIdentityPatriotAct(4),
        PCBEnrollmentStepIRSW9(5),
        PCBEnrollmentStepKBA(6),
        PCBEnrollmentStepPersonalInfoFunding(7);

        /**
         * Position of the step in the flow, fixed by the constructor argument of each constant.
         */
        public final int index;

        private PcbEnrollmentStep(int index) {
            this.index = index;
        }

        /**
         * Maps a step to a literal English title. PCBEnrollmentStepKBA has no case, so it falls to
         * the default and gets an empty string. A null step would throw from the switch.
         */
        public static String getStepTitle(PcbEnrollmentStep step) {
            switch (step) {
                case PCBEnrollmentStepContactInfoName:
                    return "Contact Information";
                case PCBEnrollmentStepContactInfoAddress:
                    return "Contact Information 2";
                case PCBEnrollmentStepIdentityCitizenship:
                    return "Identity Information";
                case PCBEnrollmentStepIdentityGovernmentId:
                    return "Identity Information 2";
                case PCBEnrollmentStepIdentityPatriotAct:
                    return "Identity Information 3";
                case PCBEnrollmentStepPersonalInfoFunding:
                    return "Personal Information";
                case PCBEnrollmentStepIRSW9:
                    return "IRS Form W-9";
                default:
                    return "";
            }
        }
    }

    /**
     * Creates the required owner-selection field with one empty "OPTIONS" part whose id is
     * "personId". prefillPersonFields searches for that id, so renaming it would stop prefilling.
     * The footer shows the minimum-age text, which matches the under-18 filter in
     * populateRelationshipOptions. No options are set here; ownerSelectField and accountOwnerField
     * fill them in.
     */
    public static FormField additionalAccountOwnerField() {
        FormField field = new FormField();
        field.isRequired = true;
        field.label = TextFormatter.getString(StringResources.form_question_additional_account_owner);
        ArrayList<FormFieldPart> fieldParts = new ArrayList<>();
        FormFieldPart fieldPart = new FormFieldPart();
        fieldPart.id = "personId";
        fieldPart.type = "OPTIONS";
        fieldPart.placeholderValue = TextFormatter.getString(StringResources.select);
        fieldPart.footer = TextFormatter.getString(StringResources.form_error_pcb_minimumage);
        fieldParts.add(fieldPart);
        field.parts = fieldParts;
        return field;
    }

    /**
     * Appends matching id and label pairs to the two caller-supplied lists, one pair at a time so
     * that index i of each list describes the same choice. It lists people whose relationship is
     * not SELF, CHILD or SPOUSE, and it always ends with the "add new" option under id "0". The
     * option therefore exists even when no such people are found.
     */
    public static void populateRelationshipOptions(final List<String> validIds, final List<String> validValues) {
        // The SELF, CHILD and SPOUSE ids are removed before the query, so only people with the
        // remaining relationships come back.
        List<String> otherRelationshipIds = Person.relationshipIds();
        otherRelationshipIds.remove("SELF");
        otherRelationshipIds.remove("CHILD");
        otherRelationshipIds.remove("SPOUSE");
        final List<Person> otherPeople = PersonManager.getInstance().getPeopleWithRelationship(otherRelationshipIds);
        final Context context = AppContext.getAppContext();
        context.getPackageName();
        context.getResources();
        // The sort and the loop run only when the query returned someone. Otherwise just the "add
        // new" option is added below.
        if (otherPeople.size() > 0) {
            Collections.sort(otherPeople, new Comparator<Person>() {
                @Override
                public int compare(Person person1, Person person2) {
                    // Arguments are compared in reverse (person2 against person1), so people end
                    // up in descending birthday order, with the larger birthday value first.
                    return person2.birthday.compareTo(person1.birthday);
                }
            });

            for (int i = 0; i < otherPeople.size(); i++) {
                Person person = otherPeople.get(i);
                // Example: ages 17 and 5 are skipped, while 18, 40 and 0 are listed. An age of 0
                // passes the check, so a person whose age reads as 0 still appears.
                if (person.age == 0 || person.age >= 18) { // skip people younger than 18, except an age of 0
                    validIds.add(String.valueOf(person.id));
                    String relationship = person.relationship;
                    if (TextUtils.isEmpty(relationship)) {
                        // An empty relationship is shown as SELF if the person is the user, and as
                        // OTHER in every other case.
                        relationship = person.isSelf() ? "SELF" : "OTHER";
                    }
                    // Each label reads as the full name followed by the display text of the
                    // relationship in parentheses.
                    validValues.add(String.format("%s (%s)", person.name.fullName(), Person.relationshipValue(relationship)));
                }
            }
        }

        // Add new option.
        validIds.add("0");
        // Id "0" is the "add new" choice. ownerSelectField can select it by passing 0, and
        // prefillPersonFields then sees a personId of 0 and blanks the person fields.
        validValues.add(TextFormatter.getString(StringResources.add_new));
    }

    /**
     * Builds the person editor in a fixed order: owner selection (non-delegates only), first name,
     * email, phone, relationship (non-delegates only) and a joint-ownership consent checkbox. A
     * personId of 0 or less loads no person. Most fields are then marked not required, and their
     * values stay unfilled until prefillPersonFields runs.
     */
    public static List<FormField> personFormFields(long personId) {
        List<FormField> formFields = new ArrayList<>();

        // If the user isn't a delegate, add additional account owner selection
        if (!PersonManager.getInstance().isDelegate()) {
            // Passing personId here preselects that person in the owner dropdown. See
            // ownerSelectField for how 0 and -1 are handled.
            formFields.add(ownerSelectField(personId));
        }

        Person person = null;

        if (personId > 0) {
            person = PersonManager.getInstance().getPeoplePersonWithId(personId);
        }

        FormField firstNameField = Person.getFirstNamePrompt(person, Person.PersonUpdateSource.PCB);
        // Required only when a known person is being edited. For a new or unselected person the
        // field can be left empty.
        firstNameField.isRequired = person != null;
        FormFieldPart fieldPart = firstNameField.parts.get(0);
        if (PersonManager.getInstance().isDelegate()) {
            // A delegate cannot change the name, email or phone. Each of the three prompts
            // disables only its first part.
            fieldPart.isEnabled = false;
        }
        formFields.add(firstNameField);

        FormField formField = Person.getEmailPrompt(person, person != null);
        fieldPart = formField.parts.get(0);
        if (PersonManager.getInstance().isDelegate()) {
            fieldPart.isEnabled = false;
        }
        formFields.add(formField);

        formField = Person.getPhoneNumberPrompt(person, person != null);
        fieldPart = formField.parts.get(0);
        if (PersonManager.getInstance().isDelegate()) {
            fieldPart.isEnabled = false;
        }
        formFields.add(formField);

        if (!PersonManager.getInstance().isDelegate()) {
            formField = new FormField();
            if (person != null) {
                formField.personId = person.id;
            }
            formField.isRequired = person != null;
            formField.label = TextFormatter.getString(StringResources.form_question_relationship);
            ArrayList<FormFieldPart> fieldParts = new ArrayList<>();
            fieldPart = new FormFieldPart();
            fieldPart.id = "relationship";
            fieldPart.type = "OPTIONS";
            fieldPart.placeholderValue = TextFormatter.getString(StringResources.select);
            // otherSpouse is true when a spouse already exists and the person being edited is not
            // that spouse. Example: adding a new person while a spouse exists hides SPOUSE, but
            // editing the spouse keeps SPOUSE so their current value is still offered.
            boolean otherSpouse = (person != null) ? !person.isSpouse() && PersonManager.getInstance().getSpousePerson(true) != null :
                    PersonManager.getInstance().getSpousePerson(true) != null;
            // Starts from the full id list and then drops the choices that cannot be picked.
            // validValues is built from the same list, so both stay aligned.
            List<String> relationshipIds = Person.relationshipIds();
            relationshipIds.remove("SELF");
            relationshipIds.remove("CHILD"); // Hide Child in dropdown
            if (otherSpouse) {
                relationshipIds.remove("SPOUSE");
            }
            fieldPart.validIds = relationshipIds;
            fieldPart.validValues = Person.relationshipValues(relationshipIds);

            if (person != null) {
                if (TextUtils.isEmpty(person.relationship)) {
                    // An empty stored relationship preselects SELF or OTHER, matching the labels
                    // used in populateRelationshipOptions.
                    fieldPart.value = person.isSelf() ? "SELF" : "OTHER";
                } else {
                    fieldPart.value = person.relationship;
                }
            }
            fieldParts.add(fieldPart);
            formField.parts = fieldParts;
            formFields.add(formField);
        }

        formField = new FormField();
        if (person != null) {
            formField.personId = person.id;
        }
        formField.isRequired = (person != null);
        formField.displayCheckbox = true;
        // The current person must be non-null, since its full name is read for the consent text
        // below.
        Person currentPerson = PersonManager.getInstance().getCurrentPerson();
        // The consent wording uses a different string resource for delegates, and it is formatted
        // with the current person's full name, not the name of the person being edited.
        formField.checkboxDescription = TextFormatter.getFormattedString(TextFormatter.resolveStringRes(PersonManager.getInstance().isDelegate() ? StringResources.form_question_joint_ownership_consent_delegate : StringResources.form_question_joint_ownership_consent), currentPerson.name.fullName());
        List<FormFieldPart> jointOwnershipFieldParts = new ArrayList<>();
        FormFieldPart jointOwnershipFieldPart = new FormFieldPart();
        jointOwnershipFieldPart.id = "isJointOwnershipConsented";
        jointOwnershipFieldPart.type = "CHECKBOX";
        // The checkbox starts unchecked as the string "0".
        jointOwnershipFieldPart.value = "0";
        jointOwnershipFieldParts.add(jointOwnershipFieldPart);
        formField.parts = jointOwnershipFieldParts;
        formFields.add(formField);

        return formFields;
    }

    /**
     * Returns four required, unchecked consent checkboxes for the given person, in a fixed order:
     * privacy policies, program agreement, electronic records and an additional consent. Every
     * part has the same id, "isAccountUmbConsented". The person must be non-null, because its id
     * and name are read straight away.
     */
    public static List<FormField> umbConsentFields(Person person) {
        ArrayList<FormField> formFields = new ArrayList<>();
        FormField privacyPoliciesField = new FormField();
        privacyPoliciesField.personId = person.id;
        privacyPoliciesField.isRequired = true;
        // Only the first field gets a label, formatted with the person's full name. The other
        // three show just their checkbox text.
        privacyPoliciesField.label = TextFormatter.getFormattedString(StringResources.form_question_header_account_umb_consented, person.name.fullName());
        FormFieldPart consentPart = new FormFieldPart();
        consentPart.id = "isAccountUmbConsented";
        consentPart.value = "0";
        consentPart.type = "CHECKBOX";
        privacyPoliciesField.displayCheckbox = true;
        // The text for the first checkbox joins two string resources with a literal " and ".
        privacyPoliciesField.checkboxDescription = TextFormatter.getString(StringResources.pcb_umb_link_header0) + " and " + TextFormatter.getString(StringResources.pcb_umb_link_header1);
        privacyPoliciesField.parts = new ArrayList<>();
        privacyPoliciesField.parts.add(consentPart);
        formFields.add(privacyPoliciesField);
        FormField programAgreementField = new FormField();
        programAgreementField.personId = person.id;
        programAgreementField.isRequired = true;
        // A new part object is made for each field, so checking one box does not change the value
        // held by another.
        consentPart = new FormFieldPart();
        consentPart.id = "isAccountUmbConsented";
        consentPart.value = "0";
        consentPart.type = "CHECKBOX";
        programAgreementField.displayCheckbox = true;
        programAgreementField.checkboxDescription = TextFormatter.getString(StringResources.pcb_umb_link_header2);
        programAgreementField.parts = new ArrayList<>();
        programAgreementField.parts.add(consentPart);
        formFields.add(programAgreementField);
        FormField electronicRecordsField = new FormField();
        electronicRecordsField.personId = person.id;
        electronicRecordsField.isRequired = true;
        consentPart = new FormFieldPart();
        consentPart.id = "isAccountUmbConsented";
        consentPart.value = "0";
        consentPart.type = "CHECKBOX";
        electronicRecordsField.displayCheckbox = true;
        electronicRecordsField.checkboxDescription = TextFormatter.getString(StringResources.pcb_umb_link_header3);
        electronicRecordsField.parts = new ArrayList<>();
        electronicRecordsField.parts.add(consentPart);
        formFields.add(electronicRecordsField);
        FormField additionalConsentField = new FormField();
        additionalConsentField.personId = person.id;
        additionalConsentField.isRequired = true;
        consentPart = new FormFieldPart();
        consentPart.id = "isAccountUmbConsented";
        consentPart.value = "0";
        consentPart.type = "CHECKBOX";
        additionalConsentField.displayCheckbox = true;
        additionalConsentField.checkboxDescription = TextFormatter.getString(StringResources.pcb_umb_link_header4);
        additionalConsentField.parts = new ArrayList<>();
        additionalConsentField.parts.add(consentPart);
        formFields.add(additionalConsentField);

        return formFields;
    }

    /**
     * Builds the required ownership-type dropdown for the current person. It offers exactly two
     * choices, INDIVIDUAL and then JOINT, and preselects the id of the type passed in. The current
     * person must be non-null.
     */
    public static FormField ownershipTypeField(PCBEnrollment.OwnershipType selectedOwnershipType) {
        FormField formField = new FormField();
        formField.personId = PersonManager.getInstance().getCurrentPerson().id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(StringResources.form_question_ownership_type);

        FormFieldPart fieldPart = new FormFieldPart();
        fieldPart.id = "OWNERSHIP_TYPE";
        fieldPart.type = "OPTIONS";
        fieldPart.placeholderValue = TextFormatter.getString(StringResources.select);
        // Arrays.asList returns fixed-size lists, so code that later adds or removes options on
        // this part would throw.
        fieldPart.validIds = Arrays.asList(PCBEnrollment.OwnershipType.getId(PCBEnrollment.OwnershipType.INDIVIDUAL), PCBEnrollment.OwnershipType.getId(PCBEnrollment.OwnershipType.JOINT));
        fieldPart.validValues = Arrays.asList(PCBEnrollment.OwnershipType.getValue(PCBEnrollment.OwnershipType.INDIVIDUAL), PCBEnrollment.OwnershipType.getValue(PCBEnrollment.OwnershipType.JOINT));
        fieldPart.value = PCBEnrollment.OwnershipType.getId(selectedOwnershipType);
        ArrayList<FormFieldPart> fieldParts = new ArrayList<>();
        fieldParts.add(fieldPart);
        formField.parts = fieldParts;
        return formField;
    }

    /**
     * Returns the fields for one step. The contact-name step is built without checking for a
     * current person. Every other step needs one and yields an empty list when there is none. The
     * KBA step matches no branch and also yields an empty list.
     */
    public static List<FormField> getStepFormFields(PcbEnrollmentStep step, PCBEnrollment enrollmentInProgress) {
        List<FormField> formFields = new ArrayList<>();
        if (step == PcbEnrollmentStep.PCBEnrollmentStepContactInfoName) {
            formFields = contactNameFields(enrollmentInProgress);
        } else {
            Person person = PersonManager.getInstance().getCurrentPerson();
            if (person != null) {
                if (step == PcbEnrollmentStep.PCBEnrollmentStepContactInfoAddress) {
                    // census is true when there is no enrollment yet or when the current person
                    // owns the primary enrollment. For a secondary owner's enrollment it is false.
                    boolean census = (enrollmentInProgress == null || enrollmentInProgress.isPrimaryEnrollment(person.id)) ? true : false;
                    formFields = PersonPCBUtils.getPCBEnrollmentStepContactInfoPrompts(person, census);
                } else if (step == PcbEnrollmentStep.PCBEnrollmentStepIdentityCitizenship) {
                    formFields = PersonPCBUtils.getPCBEnrollmentStepIdentityCitizenshipPrompts(person);
                } else if (step == PcbEnrollmentStep.PCBEnrollmentStepIdentityGovernmentId) {
                    formFields = PersonPCBUtils.getPCBEnrollmentStepIdentityGovernmentIdPrompts(person);
                } else if (step == PcbEnrollmentStep.PCBEnrollmentStepIdentityPatriotAct) {
                    formFields = PersonPCBUtils.getPCBEnrollmentStepIdentityPatriotActPrompts(person);
                } else if (step == PcbEnrollmentStep.PCBEnrollmentStepIRSW9) {
                    FormField irsW9Question = new FormField();
                    irsW9Question.personId = person.id;
                    irsW9Question.isRequired = true;
                    irsW9Question.label = TextFormatter.getString(StringResources.form_question_subject_to_backup_withholding);
                    FormFieldPart irsW9FieldPart = new FormFieldPart();
                    irsW9FieldPart.id = "isSubjectToBackupWithholding";
                    irsW9FieldPart.type = "OPTIONS";
                    // Ids "0" and "1" line up with the No and Yes labels. The part has no value
                    // set, so no answer is preselected.
                    irsW9FieldPart.validIds = Arrays.asList("0", "1");
                    irsW9FieldPart.validValues = Arrays.asList(TextFormatter.getString(StringResources.no), TextFormatter.getString(StringResources.yes));
                    ArrayList<FormFieldPart> irsW9FieldParts = new ArrayList<>();
                    irsW9FieldParts.add(irsW9FieldPart);
                    irsW9Question.parts = irsW9FieldParts;
                    formFields.add(irsW9Question);

                    FormField w9CertifiedQuestion = new FormField();
                    w9CertifiedQuestion.personId = person.id;
                    w9CertifiedQuestion.isRequired = true;
                    w9CertifiedQuestion.displayCheckbox = true;
                    w9CertifiedQuestion.checkboxDescription = TextFormatter.getString(StringResources.form_question_w9_certified);
                    FormFieldPart irsW9CertificationPart = new FormFieldPart();
                    irsW9CertificationPart.id = "isW9Certified";
                    // The W-9 certification checkbox starts unchecked.
                    irsW9CertificationPart.value = "0";
                    irsW9CertificationPart.type = "CHECKBOX";
                    ArrayList<FormFieldPart> w9CertifiedFieldParts = new ArrayList<>();
                    w9CertifiedFieldParts.add(irsW9CertificationPart);
                    w9CertifiedQuestion.parts = w9CertifiedFieldParts;
                    formFields.add(w9CertifiedQuestion);
                } else if (step == PcbEnrollmentStep.PCBEnrollmentStepPersonalInfoFunding) {
                    // Funding questions come first and the consent checkboxes are appended after
                    // them, so the consents appear at the end of the step.
                    formFields = fundingFields(person);
                    formFields.addAll(umbConsentFields(person));
                }
            }
        }

        return formFields;
    }

    /**
     * Builds the name step. The ownership-type dropdown is shown only when joint accounts are
     * enabled and there is no enrollment yet or this is the primary enrollment. The name prompts
     * for the current person always follow.
     */
    public static List<FormField> contactNameFields(PCBEnrollment pcbEnrollment) {
        Person person = PersonManager.getInstance().getCurrentPerson();
        ArrayList<FormField> formFields = new ArrayList<>();
        // person.id is read only when an enrollment exists, because of short-circuit evaluation.
        // With a null enrollment, a null current person does not fail here.
        if (PcbCashManager.getInstance().isJointAccountEnabled() && (pcbEnrollment == null || pcbEnrollment.isPrimaryEnrollment(person.id))) {
            // With no enrollment yet, INDIVIDUAL is preselected.
            formFields.add(ownershipTypeField(pcbEnrollment != null ? pcbEnrollment.getOwnershipType() : PCBEnrollment.OwnershipType.INDIVIDUAL));
        }
        formFields.addAll(Person.getNamePrompts(person, Person.PersonUpdateSource.PCB));

        return formFields;
    }

    /**
     * Builds the funding questions in a fixed order: employment status, then employer and
     * occupation when employed, then income, net worth, funding source and account-usage goal,
     * then frequency prompts when the V2 flag is on. The person must be non-null.
     */
    public static List<FormField> fundingFields(Person person) {
        ArrayList<FormField> formFields = new ArrayList<>();
        FormField employmentStatusQuestion = new FormField();
        employmentStatusQuestion.personId = person.id;
        employmentStatusQuestion.isRequired = true;
        employmentStatusQuestion.label = TextFormatter.getString(StringResources.form_question_employmentstatus);
        ArrayList<FormFieldPart> employmentStatusFieldParts = new ArrayList<>();
        FormFieldPart employmentStatusFieldPart = new FormFieldPart();
        employmentStatusFieldPart.id = "employmentStatus";
        employmentStatusFieldPart.type = "OPTIONS";
        employmentStatusFieldPart.validIds = Person.getEmploymentStatusIds();
        employmentStatusFieldPart.validValues = Person.getEmploymentStatusValues();
        // A null employment status becomes an empty value, so no option is preselected.
        employmentStatusFieldPart.value = person.employmentStatus == null ? "" : person.employmentStatus;
        employmentStatusFieldParts.add(employmentStatusFieldPart);
        employmentStatusQuestion.parts = employmentStatusFieldParts;
        formFields.add(employmentStatusQuestion);

        // Employer name is asked only of people who are employed but not self-employed. Occupation
        // is asked of everyone who is employed.
        if (person.isEmployed()) {
            if (!person.isSelfEmployed()) {
                formFields.add(Person.getEmployerNamePrompt(person));
            }
            formFields.add(Person.getOccupationPrompt(person));
        }

        formFields.addAll(person.getIncomePrompts(Person.PersonUpdateSource.PCB));
        formFields.add(person.getNetworthPrompt());
        FormField fundingSourceField = new FormField();
        fundingSourceField.personId = person.id;
        fundingSourceField.isRequired = true;
        fundingSourceField.label = TextFormatter.getString(StringResources.form_question_fundingsource);
        ArrayList<FormFieldPart> fundingSourceFieldParts = new ArrayList<>();
        FormFieldPart fundingSourceFieldPart = new FormFieldPart();
        // Produces the dotted id "accountUsageIntent.fundingSource", which names a nested property
        // rather than a top-level one.
        fundingSourceFieldPart.id = String.format("%s.%s", "accountUsageIntent", "fundingSource");
        fundingSourceFieldPart.type = "OPTIONS";
        fundingSourceFieldPart.validIds = PCBEnrollmentAccountUsageIntent.fundingSourceIds();
        fundingSourceFieldPart.validValues = PCBEnrollmentAccountUsageIntent.fundingSourceValues();
        fundingSourceFieldParts.add(fundingSourceFieldPart);
        fundingSourceField.parts = fundingSourceFieldParts;
        formFields.add(fundingSourceField);
        FormField accountUsageGoalsQuestion = new FormField();
        accountUsageGoalsQuestion.personId = person.id;
        accountUsageGoalsQuestion.isRequired = true;
        accountUsageGoalsQuestion.label = TextFormatter.getString(StringResources.form_question_accountusagegoal);
        ArrayList<FormFieldPart> accountUsageGoalsFieldParts = new ArrayList<>();
        FormFieldPart accountUsageGoalsFieldPart = new FormFieldPart();
        // Produces the dotted id "accountUsageIntent.accountUsageGoal", following the same nesting
        // rule as the funding source.
        accountUsageGoalsFieldPart.id = String.format("%s.%s", "accountUsageIntent", "accountUsageGoal");
        accountUsageGoalsFieldPart.type = "OPTIONS";
        accountUsageGoalsFieldPart.validIds = PCBEnrollmentAccountUsageIntent.accountUsageGoalIds();
        accountUsageGoalsFieldPart.validValues = PCBEnrollmentAccountUsageIntent.accountUsageGoalValues();
        accountUsageGoalsFieldParts.add(accountUsageGoalsFieldPart);
        accountUsageGoalsQuestion.parts = accountUsageGoalsFieldParts;
        formFields.add(accountUsageGoalsQuestion);

        // The funding-frequency prompts are added only when the V2 onboarding flag is on, and they
        // go after all the other funding questions.
        if(PcbCashManager.getInstance().isCashV2OnboardingEnabled()) {
            formFields.addAll(PCBEnrollmentAccountUsageIntent.getFundingFrequencyPrompts(person));
        }

        return formFields;
    }

    /**
     * Builds the owner dropdown with every eligible person plus "add new". A value of 0 or more
     * preselects that id, so 0 picks "add new". A value of -1 clears the selection. Any value
     * below -1 leaves the part's value unset here.
     */
    public static FormField ownerSelectField(long primaryPersonId) {
        final FormField accountOwnerField = PcbFormBuilder.additionalAccountOwnerField();
        FormFieldPart fieldPart = accountOwnerField.parts.get(0);
        setPersonOptions(fieldPart);

        if (primaryPersonId >= 0) {
            fieldPart.value = String.valueOf(primaryPersonId);
        } else if (primaryPersonId == -1) {
            fieldPart.value = "";
        }

        // This puts back the same part object that was changed above, so the list holds the
        // updated part.
        accountOwnerField.parts.set(0, fieldPart);
        return accountOwnerField;
    }

    /**
     * Builds an owner dropdown with only one choice: the given owner, already selected. The user
     * cannot pick anyone else. accountOwner and its name must be non-null.
     */
    public static FormField accountOwnerField(final AccountOwner accountOwner) {
        final FormField accountOwnerField = PcbFormBuilder.additionalAccountOwnerField();
        FormFieldPart fieldPart = accountOwnerField.parts.get(0);
        fieldPart.value = String.valueOf(accountOwner.personId);
        // The double-brace initializers create anonymous ArrayList subclasses that hold a single
        // entry each. Index 0 of the id list and index 0 of the label list describe the same
        // owner.
        fieldPart.validIds = new ArrayList<String>() {{
            add(String.valueOf(accountOwner.personId));
        }};
        fieldPart.validValues = new ArrayList<String>() {{
            add(accountOwner.name.fullName());
        }};
        accountOwnerField.parts.set(0, fieldPart);
        return accountOwnerField;
    }

    /**
     * Refills the person parts of an existing field list for whoever is selected in the "personId"
     * part. It runs in two passes: first it finds the selected id, then it writes values and the
     * personId into every field. Parts without a value in the person are set to an empty string,
     * not left with the previous person's data.
     */
    public static void prefillPersonFields(List<FormField> formFields) {
        long personId = -1;

        boolean foundPersonId = false;

        // The labeled break exits both loops at the first part whose id is "personId", ignoring
        // case. Later matches are ignored.
        fieldsLoop:
        for (int fieldIndex = 0; !foundPersonId && fieldIndex < formFields.size(); fieldIndex++) {
            FormField formField = formFields.get(fieldIndex);
            List<FormFieldPart> formFieldParts = formField.parts;
            for (int partIndex = 0; partIndex < formFieldParts.size(); partIndex++) {
                FormFieldPart fieldPart = formFieldParts.get(partIndex);
                if (fieldPart.id.equalsIgnoreCase("personId")) {
                    foundPersonId = true;
                    if (!TextUtils.isEmpty(fieldPart.value)) {
                        // A non-numeric value makes Long.valueOf throw NumberFormatException. An
                        // empty value leaves personId at -1.
                        personId = Long.valueOf(fieldPart.value);
                    }

                    break fieldsLoop;
                }
            }
        }

        Person person = null;

        // Only a positive id loads a person. Example: "42" loads person 42, while "0" (add new) or
        // an empty value loads nobody, and every field below is then blanked.
        if (personId > 0) {
            person = PersonManager.getInstance().getPeoplePersonWithId(personId);
        }

        for (int fieldIndex = 0; fieldIndex < formFields.size(); fieldIndex++) {
            FormField formField = formFields.get(fieldIndex);
            // Every field gets the selected id, including -1 or 0 when no existing person is
            // chosen.
            formField.personId = personId;
            List<FormFieldPart> formFieldParts = formField.parts;
            for (int partIndex = 0; partIndex < formFieldParts.size(); partIndex++) {
                FormFieldPart fieldPart = formFieldParts.get(partIndex);
                if (fieldPart.id.equalsIgnoreCase("name.firstName")) {
                    if (person != null && person.name != null && person.name.firstName != null) {
                        fieldPart.value = person.name.firstName;
                        // Enable state is changed only for non-delegates. For delegates the part
                        // keeps whatever enable state it already had, which personFormFields sets
                        // to disabled.
                        if (!PersonManager.getInstance().isDelegate()) {
                            if (person.isEnrolled) {
                                // The first name of an enrolled person is locked and shows the
                                // uneditable message. For a person who is not enrolled, a lock
                                // left by an earlier selection is removed.
                                fieldPart.isEnabled = false;
                                fieldPart.informationalText = PersonFlavorUtils.getUneditableMessage();
                            } else {
                                fieldPart.isEnabled = true;
                                fieldPart.informationalText = null;
                            }
                        }
                    } else {
                        fieldPart.value = "";
                    }
                } else if (fieldPart.id.equalsIgnoreCase("emailAddress")) {
                    if (person != null && person.emailAddress != null) {
                        fieldPart.value = person.emailAddress;
                    } else {
                        fieldPart.value = "";
                    }
                } else if (fieldPart.id.equalsIgnoreCase("phone")) {
                    if (person != null && person.phone != null) {
                        fieldPart.value = person.phone;
                    } else {
                        fieldPart.value = "";
                    }
                } else if (fieldPart.id.equalsIgnoreCase("relationship")) {
                    // The relationship options are rebuilt for the newly selected person using the
                    // same spouse rule as personFormFields. The list therefore changes when the
                    // selection moves between the spouse and someone else.
                    boolean otherSpouse = (person != null) ? !person.isSpouse() && PersonManager.getInstance().getSpousePerson(true) != null :
                            PersonManager.getInstance().getSpousePerson(true) != null;
                    List<String> relationshipIds = Person.relationshipIds();
                    relationshipIds.remove("SELF");
                    relationshipIds.remove("CHILD"); // Hide Child in dropdown
                    if (otherSpouse) {
                        relationshipIds.remove("SPOUSE");
                    }
                    fieldPart.validIds = relationshipIds;
                    fieldPart.validValues = Person.relationshipValues(relationshipIds);

                    // Unlike personFormFields, a null relationship becomes an empty value here,
                    // not SELF or OTHER.
                    if (person != null && person.relationship != null) {
                        fieldPart.value = person.relationship;
                    } else {
                        fieldPart.value = "";
                    }
                }
            }
        }
    }

    /**
     * Replaces the part's options with new lists holding the eligible people and the "add new"
     * entry from populateRelationshipOptions, dropping any earlier options.
     */
    public static void setPersonOptions(FormFieldPart fieldPart) {
        List<String> validIds = new ArrayList<>();
        List<String> validValues = new ArrayList<>();
        populateRelationshipOptions(validIds, validValues);

        fieldPart.validIds = validIds;
        fieldPart.validValues = validValues;
    }
}
