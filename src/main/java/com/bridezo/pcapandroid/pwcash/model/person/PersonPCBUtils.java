/*
 * Builds the form prompts for the cash enrollment steps (contact info, citizenship, government ID
 * and patriot-act answers), copies answered form parts back into a Person, and writes the Person's
 * changed fields as JSON key/value text. Each prompt part carries a dotted id such as
 * "governmentIds.expirationDate.month". getUpdatePerson splits that id to choose which Person
 * field to set, and getUpdateParams then compares the edited Person with an earlier copy and
 * appends only the fields that differ. The government-ID prompts and the "governmentIds" update
 * branch both find the current entry through getGovernmentIdentification using
 * person.governmentIdType. For that reason the "governmentIdType" part must be applied before any
 * "governmentIds.*" part.
 */
package com.bridezo.pcapandroid.pwcash.model.person;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.person.Address;
import com.bridezo.pcapandroid.core.model.person.DateInfo;
import com.bridezo.pcapandroid.core.model.person.GovernmentIdentification;
import com.bridezo.pcapandroid.core.model.person.PatriotActAssociation;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.model.person.SocialSecurityNumber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.core.AppContext;

import app.resource.drawable.StringResources;

import app.pcb.forms.PcbCashManager;

import app.helpers.TextFormatter;
import app.helpers.DateUtils2;

public class PersonPCBUtils {

    /**
     * These three strings are the stored citizenshipStatus values and the option ids offered by
     * the citizenship prompt. The isCitizenship* helpers compare against them with case-sensitive
     * equals.
     */
    public static final String CITIZENSHIP_STATUS_US_CITIZEN = "US_CITIZEN";
    public static final String CITIZENSHIP_STATUS_RESIDENT_ALIEN = "RESIDENT_ALIEN";
    public static final String CITIZENSHIP_STATUS_NEITHER = "NEITHER";

    /**
     * Returns the first entry whose type equals the given type, ignoring case. If nothing matches
     * and required is false, it falls back to the first entry. It returns null when the list is
     * null, when the list is empty, or when required is true and nothing matches. For example,
     * with entries typed [X, PASSPORT], "passport" returns the second entry; "Y" returns the first
     * when required is false and null when it is true.
     */
    public static GovernmentIdentification getGovernmentIdentification(Person person, String type, boolean required) {
        if (person.governmentIds != null) {
            for (int i = 0; i < person.governmentIds.size(); i++) {
                GovernmentIdentification governmentIdentification = person.governmentIds.get(i);
                // An empty or null type never matches, so with required false the result is then
                // always the first entry.
                if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(governmentIdentification.type)) {
                    return governmentIdentification;
                }
            }
            if (!required && !person.governmentIds.isEmpty()) {
                return person.governmentIds.get(0);
            }
        }
        return null;
    }

    /**
     * The email and phone prompts are added only when the person has no value for them, so a
     * complete contact record yields only the address prompts. The address prompts are always
     * appended last, and showNameFields is passed through to them.
     */
    public static List<FormField> getPCBEnrollmentStepContactInfoPrompts(Person person, @NonNull Boolean showNameFields) {
        List<FormField> fields = new ArrayList<>();
        if (person.emailAddress == null || person.emailAddress.isEmpty()) {
            // Email
            fields.add(Person.getEmailPrompt(person, true));
        }

        if (person.phone == null || person.phone.isEmpty()) {
            // Phone
            fields.add(Person.getPhoneNumberPrompt(person, true));
        }
        fields.addAll(person.getContactInfoAddressPrompts(showNameFields));
        return fields;
    }

    @NonNull
    public static List<FormField> getPCBEnrollmentStepIdentityCitizenshipPrompts(@NonNull Person person) {
        List<FormField> fields = new ArrayList<>();
        // Date of Birth
        FormField formField = person.getDOBPrompt();
        formField.isRequired = true;
        // The code assumes the date-of-birth prompt has at least one part. The minimum-age note is
        // placed as the footer of that first part.
        FormFieldPart dobFieldPart = formField.parts.get(0);
        dobFieldPart.footer = TextFormatter.getString(StringResources.form_error_pcb_minimumage);
        fields.add(formField);

        // Social Security Number
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(StringResources.form_question_ssn);
        List<FormFieldPart> parts = new ArrayList<>();
        parts.add(person.getSSNFormFieldPart());
        formField.parts = parts;
        fields.add(formField);

        // Citizenship status
        boolean isCashV2 = PcbCashManager.getInstance().isCashV2OnboardingEnabled();
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(isCashV2 ? StringResources.form_question_citizenship_status_v2 : StringResources.form_question_citizenship_status);
        parts = new ArrayList<>();
        FormFieldPart citizenshipFieldPart = new FormFieldPart();
        citizenshipFieldPart.id = "citizenshipStatus";
        citizenshipFieldPart.type = "OPTIONS";
        List<String> validIds = new ArrayList<>();
        validIds.add(CITIZENSHIP_STATUS_US_CITIZEN);
        validIds.add(CITIZENSHIP_STATUS_RESIDENT_ALIEN);
        // The V2 variant offers three ids, each with its own label. The other variant offers the
        // two ids US_CITIZEN and RESIDENT_ALIEN with Yes/No labels.
        if (isCashV2) {
            validIds.add(CITIZENSHIP_STATUS_NEITHER);

            citizenshipFieldPart.validValues = Arrays.asList(
                    TextFormatter.getString(StringResources.form_question_citizenship_status_us_citizen),
                    TextFormatter.getString(StringResources.form_question_citizenship_status_resident_alien),
                    TextFormatter.getString(StringResources.form_question_citizenship_status_neither));
        } else {
            citizenshipFieldPart.validValues = Arrays.asList(
                    TextFormatter.getString(StringResources.yes),
                    TextFormatter.getString(StringResources.no));
        }
        citizenshipFieldPart.validIds = validIds;
        // The part is prefilled only for the two original statuses. A stored NEITHER, or any other
        // value, leaves the part unset.
        if (isCitizenshipUSCitizen(person.citizenshipStatus) ||
            isCitizenshipResidentAlient(person.citizenshipStatus)) {
            citizenshipFieldPart.value = person.citizenshipStatus;
        }
        parts.add(citizenshipFieldPart);
        formField.parts = parts;
        fields.add(formField);

        // Country of Birth
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(StringResources.form_question_country_of_birth);
        parts = new ArrayList<>();
        FormFieldPart fieldPart = new FormFieldPart();
        fieldPart.id = "countryOfBirth";
        fieldPart.type = "OPTIONS";
        fieldPart.validIds = Address.getCountryIds();
        fieldPart.validValues = Address.getCountryValues();
        // A U.S. citizen with no stored country defaults to "US". Otherwise the stored country is
        // used, or an empty string. For example, US_CITIZEN with a null country gives "US", while
        // RESIDENT_ALIEN with a null country gives "".
        if (isCitizenshipUSCitizen(person.citizenshipStatus) && TextUtils.isEmpty(person.countryOfBirth)) {
            fieldPart.value = "US";
        } else {
            fieldPart.value = !TextUtils.isEmpty(person.countryOfBirth) ? person.countryOfBirth : "";
        }
        parts.add(fieldPart);
        formField.parts = parts;
        fields.add(formField);

        // Year of U.S. citizenship (if born outside the U.S.)
        formField = person.getBirthYearPrompt();
        // The field is required only when the stored status is US_CITIZEN and a non-US country of
        // birth is already stored. For example, US_CITIZEN with "CA" is required, while US_CITIZEN
        // with "us" is not, because the country check ignores case. It follows the values stored
        // when the list is built, not answers still being edited.
        formField.isRequired = isCitizenshipUSCitizen(person.citizenshipStatus) && !TextUtils.isEmpty(person.countryOfBirth) && !isCountryOfBirthUS(person.countryOfBirth);
        formField.label = TextFormatter.getString(StringResources.form_question_us_citizen_since_year);
        fieldPart = formField.parts.get(0);
        fieldPart.id = "usCitizenSinceYear";
        fieldPart.isEnabled = true;
        fieldPart.informationalText = null;
        // The current year is the upper bound. getUpdatePerson uses this part's minValue and
        // maxValue both for its range check and for the error message.
        fieldPart.maxValue = DateUtils2.getCalendar(false).get(Calendar.YEAR);
        // Zero or a negative number means the year is unset and shows as empty. Locale.US keeps
        // the digits in ASCII.
        fieldPart.value = (person.usCitizenSinceYear > 0) ? String.format(Locale.US, "%d", person.usCitizenSinceYear) : "";
        fields.add(formField);

        return fields;
    }

    @NonNull
    public static List<FormField> getPCBEnrollmentStepIdentityGovernmentIdPrompts(@NonNull Person person) {
        List<FormField> fields = new ArrayList<>();
        // This list serves only the first field. Each later field is given a fresh list, so the
        // fields never share parts.
        List<FormFieldPart> parts = new ArrayList<>();
        FormField formField;
        FormFieldPart fieldPart;

        boolean isCitizenUS = isCitizenshipUSCitizen(person.citizenshipStatus);

        // Government ID type
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(StringResources.form_question_government_id_type);
        fieldPart = new FormFieldPart();
        fieldPart.id = "governmentIdType";
        fieldPart.type = "OPTIONS";
        // U.S. citizens choose from the full type list, and a stored type is kept only if it
        // appears in that list. Everyone else is fixed to PASSPORT with the part disabled.
        if (isCitizenUS) {
            fieldPart.validIds = GovernmentIdentification.getTypeIds();
            fieldPart.validValues = GovernmentIdentification.getTypeValues();
            fieldPart.value = (person.governmentIdType != null && fieldPart.validIds.contains(person.governmentIdType)) ? person.governmentIdType : "";
        } else {
            Context context = AppContext.getAppContext();
            fieldPart.value = "PASSPORT";
            fieldPart.validIds = Arrays.asList("PASSPORT");
            // The single option label is looked up through the application context for the fixed
            // PASSPORT id.
            fieldPart.validValues = Arrays.asList(GovernmentIdentification.getTypeValue(context, fieldPart.value));
            fieldPart.isEnabled = false;
        }
        parts.add(fieldPart);
        formField.parts = parts;
        fields.add(formField);

        // Government ID state/country
        GovernmentIdentification governmentIdentification = getGovernmentIdentification(person, person.governmentIdType, true);
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        parts = new ArrayList<>();
        fieldPart = new FormFieldPart();
        fieldPart.type = "OPTIONS";
        // Non-citizens and passport holders are asked for a country; other citizens are asked for
        // a state. For example, a citizen whose governmentIdType is null falls into the state
        // branch.
        if (!isCitizenUS || (person.governmentIdType != null && person.governmentIdType.equalsIgnoreCase("PASSPORT"))) {
            formField.label = TextFormatter.getString(StringResources.form_question_government_id_country);
            fieldPart.id = String.format("%s.%s", "governmentIds", "country");
            fieldPart.validIds = Address.getCountryIds();
            fieldPart.validValues = Address.getCountryValues();
            if (governmentIdentification != null && !TextUtils.isEmpty(governmentIdentification.country)) {
                fieldPart.value = governmentIdentification.country;
            } else {
                // A citizen's passport with no stored country defaults to "US". A non-citizen is
                // left with an empty value to choose.
                if (isCitizenUS) {
                    fieldPart.value = "US";
                } else {
                    fieldPart.value = "";
                }
            }
        } else {
            formField.label = TextFormatter.getString(StringResources.form_question_government_id_state);
            fieldPart.id = String.format("%s.%s", "governmentIds", "state");
            fieldPart.validIds = Address.stateIds();
            fieldPart.validValues = Address.stateValues();
            // When the ID has no state, the state from the person's address is used as the
            // prefill.
            if (governmentIdentification != null && !TextUtils.isEmpty(governmentIdentification.state)) {
                fieldPart.value = governmentIdentification.state;
            } else if (person.address != null && !TextUtils.isEmpty(person.address.state)) {
                fieldPart.value = person.address.state;
            } else {
                fieldPart.value = "";
            }
        }
        parts.add(fieldPart);
        formField.parts = parts;
        fields.add(formField);

        // Government ID number
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(StringResources.form_question_government_id_number);
        parts = new ArrayList<>();
        fieldPart = new FormFieldPart();
        fieldPart.type = "TEXT";
        fieldPart.characterSet = "ALPHANUMERIC";
        fieldPart.setMinLength(25);
        fieldPart.setMaxLength(558);
        // getUpdatePerson routes "governmentIds" by the first segment and then sets the
        // GovernmentIdentification field named by the second segment through reflection. Each
        // second segment must therefore be a declared field name of that class.
        fieldPart.id = String.format("%s.%s", "governmentIds", "number");
        fieldPart.value = (governmentIdentification != null && governmentIdentification.number != null) ? governmentIdentification.number : "";
        parts.add(fieldPart);
        formField.parts = parts;
        fields.add(formField);

        // Government ID expiration date
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(StringResources.form_question_government_id_expiration_date);
        parts = new ArrayList<>();
        fieldPart = new FormFieldPart();
        // The third segment names the DateInfo field that getUpdatePerson sets by reflection, so
        // "month", "day" and "year" must match DateInfo's field names.
        fieldPart.id = String.format("%s.%s.%s", "governmentIds", "expirationDate", "month");
        fieldPart.type = "TEXT";
        fieldPart.characterSet = "NUMERIC";
        fieldPart.formatPrecision = 0;
        fieldPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        // The bounds 1–12 feed both the range check and the formatted error message in
        // getUpdatePerson.
        fieldPart.minValue = 1;
        fieldPart.maxValue = 12;
        fieldPart.setMaxLength(2);
        fieldPart.placeholderValue = TextFormatter.getString(StringResources.form_value_placeholder_date_month);
        // The numeric month() is used only to test for a positive month; the part value is a copy
        // of the stored month field itself.
        fieldPart.value = (governmentIdentification != null && governmentIdentification.expirationDate != null && governmentIdentification.expirationDate.month() > 0) ? governmentIdentification.expirationDate.month : "";
        parts.add(fieldPart);

        fieldPart = new FormFieldPart();
        fieldPart.id = String.format("%s.%s.%s", "governmentIds", "expirationDate", "day");
        fieldPart.value = (governmentIdentification != null && governmentIdentification.expirationDate != null && governmentIdentification.expirationDate.day() > 0) ? governmentIdentification.expirationDate.day : "";
        fieldPart.type = "TEXT";
        fieldPart.characterSet = "NUMERIC";
        fieldPart.formatPrecision = 0;
        fieldPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        fieldPart.minValue = 1;
        fieldPart.maxValue = 31;
        fieldPart.setMaxLength(2);
        fieldPart.placeholderValue = TextFormatter.getString(StringResources.form_value_placeholder_date_day);
        parts.add(fieldPart);

        fieldPart = new FormFieldPart();
        fieldPart.id = String.format("%s.%s.%s", "governmentIds", "expirationDate", "year");
        // The accepted years run from the current year to 100 years later. A stored expiration
        // year outside that window, such as one earlier than the current year, is not prefilled,
        // so an expired ID shows an empty year.
        fieldPart.minValue = DateUtils2.getCalendar(false).get(Calendar.YEAR);
        fieldPart.maxValue = fieldPart.minValue + 100;
        fieldPart.value = (governmentIdentification != null && governmentIdentification.expirationDate != null && governmentIdentification.expirationDate.year != null && governmentIdentification.expirationDate.year() >= fieldPart.minValue && governmentIdentification.expirationDate.year() <= fieldPart.maxValue) ? governmentIdentification.expirationDate.year : "";
        fieldPart.setMaxLength(4);
        fieldPart.type = "TEXT";
        fieldPart.characterSet = "NUMERIC";
        fieldPart.formatPrecision = 0;
        fieldPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
        fieldPart.placeholderValue = TextFormatter.getString(StringResources.form_value_placeholder_date_year);
        parts.add(fieldPart);

        formField.parts = parts;
        fields.add(formField);

        return fields;
    }

    @NonNull
    public static List<FormField> getPCBEnrollmentStepIdentityPatriotActAssociationPrompts(@NonNull Person person) {
        List<FormField> fields = new ArrayList<>();
        List<FormFieldPart> parts = new ArrayList<>();
        FormField formField;
        FormFieldPart fieldPart;

        // Relationship
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(StringResources.form_question_relationship);
        fieldPart = new FormFieldPart();
        fieldPart.id = String.format("%s.%s", "patriotActAssociation", "relationship");
        fieldPart.type = "OPTIONS";
        // The relationship ids are a fixed list, and their display labels come from
        // Person.relationshipValues for those same ids.
        List<String> validIds = Arrays.asList("SELF", "SPOUSE", "SON", "DAUGHTER", "MOTHER", "FATHER", "BROTHER", "SISTER");
        fieldPart.validIds = validIds;
        List<String> validValues = Person.relationshipValues(validIds);
        fieldPart.validValues = validValues;
        fieldPart.value = (person.patriotActAssociation != null && person.patriotActAssociation.relationship != null) ? person.patriotActAssociation.relationship : "";
        parts.add(fieldPart);
        formField.parts = parts;
        fields.add(formField);

        // Country
        parts = new ArrayList<>();
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(StringResources.form_question_patriot_act_association_country);
        fieldPart = new FormFieldPart();
        fieldPart.id = String.format("%s.%s", "patriotActAssociation", "country");
        fieldPart.type = "OPTIONS";
        fieldPart.validIds = Address.getCountryIds();
        fieldPart.validValues = Address.getCountryValues();
        fieldPart.value = (person.patriotActAssociation != null && person.patriotActAssociation.country != null) ? person.patriotActAssociation.country : "";
        parts.add(fieldPart);
        formField.parts = parts;
        fields.add(formField);

        // Title
        parts = new ArrayList<>();
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(StringResources.form_question_patriot_act_association_title);
        fieldPart = new FormFieldPart();
        fieldPart.id = String.format("%s.%s", "patriotActAssociation", "title");
        fieldPart.type = "TEXT";
        fieldPart.value = (person.patriotActAssociation != null && !TextUtils.isEmpty(person.patriotActAssociation.title)) ? person.patriotActAssociation.title : "";
        // getUpdatePerson rejects a required title longer than this maximum of 30 characters.
        fieldPart.setMaxLength(30);
        parts.add(fieldPart);
        formField.parts = parts;

        fields.add(formField);
        return fields;
    }

    @NonNull
    public static List<FormField> getPCBEnrollmentStepIdentityPatriotActPrompts(@NonNull Person person) {
        List<FormField> fields = new ArrayList<>();

        // Government Official?
        List<FormFieldPart> parts = new ArrayList<>();
        FormField formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        formField.label = TextFormatter.getString(StringResources.form_question_patriot_act_govt_official);

        FormFieldPart fieldPart = new FormFieldPart();
        fieldPart.id = "patriotActGovtOfficial";
        fieldPart.informationalText = TextFormatter.getString(StringResources.form_info_patriot_act_govt_official);
        fieldPart.type = "OPTIONS";
        // The ids "0" and "1" pair with the labels No and Yes. getUpdatePerson treats "1" or
        // "true" as true and every other non-empty value as false.
        fieldPart.validIds = Arrays.asList("0", "1");
        fieldPart.validValues = Arrays.asList(TextFormatter.getString(StringResources.no), TextFormatter.getString(StringResources.yes));
        // A null Boolean gives an empty value, so neither option is preselected.
        fieldPart.value = (person.patriotActGovtOfficial != null) ? (person.patriotActGovtOfficial ? "1" : "0") : "";
        parts.add(fieldPart);
        formField.parts = parts;
        fields.add(formField);

        // This depends on the stored flag, not on an unsaved answer in the same list, so the
        // association fields appear only after true has been stored.
        if (person.patriotActGovtOfficial != null && person.patriotActGovtOfficial) {
            // Associating relationship
            fields.addAll(getPCBEnrollmentStepIdentityPatriotActAssociationPrompts(person));
        }

        // Cip consented
        formField = new FormField();
        formField.personId = person.id;
        formField.isRequired = true;
        fieldPart = new FormFieldPart();
        fieldPart.id = "isUmbCipConsented";
        // An unset consent gives "0" rather than an empty value. getUpdatePerson accepts only "1"
        // for this part.
        fieldPart.value = (person.isUmbCipConsented != null && person.isUmbCipConsented) ? "1" : "0";
        fieldPart.type = "CHECKBOX";
        formField.displayCheckbox = true;
        formField.checkboxDescription = TextFormatter.getString(StringResources.form_question_umb_cip_consented);
        parts = new ArrayList<>();
        parts.add(fieldPart);
        formField.parts = parts;
        fields.add(formField);

        return fields;
    }

    /**
     * Appends a "name":value pair for each field of person that is non-null and differs from
     * personIn. A comma is placed before each pair once anything has been written. requestAdded
     * says whether parameters already holds earlier pairs, and the return value says whether any
     * pair exists after this call. No braces are added. For example, with requestAdded false and
     * only occupation changed from "A" to "B", it appends "occupation":"B" and returns true. A
     * field that is null in person is never written.
     */
    public static boolean getUpdateParams (Person personIn, Person person, boolean requestAdded, StringBuilder parameters) {
        boolean isParamsAdded = requestAdded;
        if (person.patriotActAssociation != null && (personIn.patriotActAssociation == null || !personIn.patriotActAssociation.equals(person.patriotActAssociation))) {
            if (isParamsAdded) {
                parameters.append(",");
            }
            // The association object is inserted as raw JSON from getJsonString, without
            // surrounding quotes.
            parameters.append(String.format("\"%s\":%s", "patriotActAssociation", person.patriotActAssociation.getJsonString()));
            isParamsAdded = true;
        }

        if (person.employmentStatus != null && (personIn.employmentStatus == null || !personIn.employmentStatus.equals(person.employmentStatus))) {
            if (isParamsAdded) {
                parameters.append(",");
            }
            parameters.append(String.format("\"%s\":\"%s\"", "employmentStatus", person.employmentStatus));
            isParamsAdded = true;
        }

        if (person.employerName != null && (personIn.employerName == null || !personIn.employerName.equals(person.employerName))) {
            if (isParamsAdded) {
                parameters.append(",");
            }
            parameters.append(String.format("\"%s\":\"%s\"", "employerName", person.employerName));
            isParamsAdded = true;
        }

        if (person.occupation != null && (personIn.occupation == null || !personIn.occupation.equals(person.occupation))) {
            if (isParamsAdded) {
                parameters.append(",");
            }
            parameters.append(String.format("\"%s\":\"%s\"", "occupation", person.occupation));
            isParamsAdded = true;
        }

        if (person.citizenshipStatus != null && (personIn.citizenshipStatus == null || !personIn.citizenshipStatus.equals(person.citizenshipStatus))) {
            if (isParamsAdded) {
                parameters.append(",");
            }
            parameters.append(String.format("\"%s\":\"%s\"", "citizenshipStatus", person.citizenshipStatus));
            isParamsAdded = true;
        }

        if (person.countryOfBirth != null && (personIn.countryOfBirth == null || !personIn.countryOfBirth.equals(person.countryOfBirth))) {
            if (isParamsAdded) {
                parameters.append(",");
            }
            parameters.append(String.format("\"%s\":\"%s\"", "countryOfBirth", person.countryOfBirth));
            isParamsAdded = true;
        }

        if (person.governmentIdType != null && (personIn.governmentIdType == null || !personIn.governmentIdType.equals(person.governmentIdType))) {
            if (isParamsAdded) {
                parameters.append(",");
            }
            parameters.append(String.format("\"%s\":\"%s\"", "governmentIdType", person.governmentIdType));
            isParamsAdded = true;
        }

        // Year of U.S. citizenship (if born outside the U.S.)
        if (person.usCitizenSinceYear > 0 && personIn.usCitizenSinceYear != person.usCitizenSinceYear) {
            if (isParamsAdded) {
                parameters.append(",");
            }
            parameters.append(String.format("\"%s\":\"%s\"", "usCitizenSinceYear", String.valueOf(person.usCitizenSinceYear)));
            isParamsAdded = true;
        }

        // Patriot act gov't official
        if (person.patriotActGovtOfficial != null && (personIn.patriotActGovtOfficial == null || personIn.patriotActGovtOfficial.compareTo(person.patriotActGovtOfficial) != 0)) {
            if (isParamsAdded) {
                parameters.append(",");
            }
            parameters.append(String.format("\"%s\":%s", "patriotActGovtOfficial", person.patriotActGovtOfficial ? "true" : "false"));
            isParamsAdded = true;
        }

        // UMB cip consented
        if (person.isUmbCipConsented != null && (personIn.isUmbCipConsented == null || personIn.isUmbCipConsented.compareTo(person.isUmbCipConsented) != 0)) {
            if (isParamsAdded) {
                parameters.append(",");
            }
            parameters.append(String.format("\"%s\":\"%s\"", "isUmbCipConsented", person.isUmbCipConsented ? "true" : "false"));
            isParamsAdded = true;
        }

        // Government ids
        if ((personIn.governmentIds != null && !personIn.governmentIds.isEmpty()) || (person.governmentIds != null && !person.governmentIds.isEmpty())) {
            if (person.governmentIds != null && !person.governmentIds.isEmpty()) {
                String governmentIdsString = "";
                // This works on a copy, so matched old entries can be removed here without
                // changing personIn.
                List<GovernmentIdentification> oldGovernmentIds = new ArrayList<>();
                if (personIn.governmentIds != null) {
                    oldGovernmentIds.addAll(personIn.governmentIds);
                }
                // Not reset per entry: an entry without a type is compared with the last match
                GovernmentIdentification removeGovernmentId = null;
                boolean didUpdate = false;
                // Each new entry is written if no old entry shares its exact type or if it differs
                // from that old entry by equals. Every matched old entry is removed from the copy.
                for(int i = 0; i < person.governmentIds.size(); i++) {
                    GovernmentIdentification governmentIdentification = person.governmentIds.get(i);
                    if (governmentIdentification.type != null) {
                        for(int j = 0; j < oldGovernmentIds.size(); j++) {
                            removeGovernmentId = oldGovernmentIds.get(j);
                            if (removeGovernmentId.type != null && removeGovernmentId.type.equals(governmentIdentification.type)) {
                                oldGovernmentIds.remove(removeGovernmentId);
                                break;
                            }
                            removeGovernmentId = null;
                        }
                    }
                    if (removeGovernmentId == null || !governmentIdentification.equals(removeGovernmentId)) {
                        if (governmentIdsString.length() > 0) {
                            governmentIdsString += ",";
                        }
                        governmentIdsString += governmentIdentification.getJsonString();
                        didUpdate = true;
                    }
                }

                // The array is sent if any entry changed or any old entry went unmatched, and it
                // holds only the changed new entries. For example, old [PASSPORT, another type]
                // and new [an equal PASSPORT] leaves one unmatched entry, so the string stays
                // empty and "governmentIds":[] is appended.
                if (!oldGovernmentIds.isEmpty() || didUpdate) {
                    if (isParamsAdded) {
                        parameters.append(",");
                    }
                    parameters.append(String.format("\"%s\":[%s]", "governmentIds", governmentIdsString));
                    isParamsAdded = true;
                }
            }
        }
        return isParamsAdded;
    }

    /*
     * @return null on success, error message if error
    */
    public static String getUpdatePerson(Person person, FormField field, FormFieldPart fieldPart) {
        // Applies one answered part to person and returns a localized error message, or null. The
        // first segment of the part id chooses the branch. An unrecognized first segment changes
        // nothing and returns null.
        String fieldName = null;
        // String.split takes a regex, so the dot is quoted; an unquoted "." would match every
        // character.
        String[] namePieces = fieldPart.id.split(Pattern.quote("."));
        if (namePieces.length > 0) {
            fieldName = namePieces[0];
        }
        if (fieldName.equals("ssn")) {
            // Exactly nine characters are accepted. An optional field that fails this check
            // returns null and leaves ssn unchanged.
            if (fieldPart.value == null || fieldPart.value.length() != 9) {
                return field.isRequired ? TextFormatter.getString( StringResources.form_error_ssn) : null;
            }

            if (person.ssn == null) {
                person.ssn = new SocialSecurityNumber();
            }
            // The SSN object is created only on the first valid entry, and then given the raw
            // nine-character value.
            person.ssn.translateValue(fieldPart.value);
        } else if (fieldName.equals("citizenshipStatus")) {
            if (fieldPart.value == null || fieldPart.value.length() == 0) {
                return field.isRequired ? TextFormatter.getString( StringResources.form_error_citizenship_status) : null;
            }

            person.citizenshipStatus = fieldPart.value;
        } else if (fieldName.equals("countryOfBirth")) {
            if (fieldPart.value == null || fieldPart.value.length() == 0) {
                return field.isRequired ? TextFormatter.getString( StringResources.form_error_country_of_birth) : null;
            }

            person.countryOfBirth = fieldPart.value;
        } else if (fieldName.equals("usCitizenSinceYear")) {
            // The message is filled with the part's own bounds, such as 1 and the current year
            // from the prompt above, before any check runs.
            String errorMsg = String.format(TextFormatter.getString(StringResources.form_error_us_citizen_since_year), (int)fieldPart.minValue, (int)fieldPart.maxValue);
            if (field.isRequired && TextUtils.isEmpty(fieldPart.value)) {
                return errorMsg;
            }
            if (!TextUtils.isEmpty(fieldPart.value)) {
                // Integer.valueOf throws NumberFormatException for non-numeric text, and nothing
                // here catches it.
                int yearSince = Integer.valueOf(fieldPart.value);
                // A maxValue of zero or less is treated as no upper limit; only minValue is then
                // enforced.
                if (yearSince < fieldPart.minValue || (fieldPart.maxValue > 0 && yearSince > fieldPart.maxValue)) {
                    return errorMsg;
                }
                person.usCitizenSinceYear = yearSince;
            }
        } else if (fieldName.equals("governmentIdType")) {
            if (TextUtils.isEmpty(fieldPart.value)) {
                return field.isRequired ? TextFormatter.getString( StringResources.form_error_government_id_type) : null;
            }

            person.governmentIdType = fieldPart.value;
        } else if (fieldName.equals("governmentIds")) {
            // If the person has no entry for the current type, a new one with that type is placed
            // at the front of the list, ahead of any existing entries.
            GovernmentIdentification governmentIdentification = getGovernmentIdentification(person, person.governmentIdType, true);
            if (governmentIdentification == null) {
                governmentIdentification = new GovernmentIdentification();
                governmentIdentification.type = person.governmentIdType;
                ArrayList<GovernmentIdentification> governmentIds = new ArrayList<>();
                governmentIds.add(governmentIdentification);
                if (person.governmentIds != null && !person.governmentIds.isEmpty()) {
                    governmentIds.addAll(person.governmentIds);
                }
                person.governmentIds = governmentIds;
            }

            if (namePieces.length > 1) {
                String subFieldName = namePieces[1];
                if (subFieldName.equals("expirationDate")) {
                    subFieldName = null;
                    String errorMsg = null;
                    // Only a three-segment id sets the subfield and the error text. A two-segment
                    // id leaves both null, so a required empty value returns null.
                    if (namePieces.length > 2) {
                        subFieldName = namePieces[2];
                        errorMsg = String.format(TextFormatter.getString(StringResources.form_error_government_id_expiration_date), (int)fieldPart.minValue, (int)fieldPart.maxValue);
                    }

                    if (field.isRequired && (fieldPart.value == null || fieldPart.value.isEmpty())) {
                        return errorMsg;
                    }

                    if (fieldPart.value != null && !fieldPart.value.isEmpty()) {
                        int intValue = Integer.valueOf(fieldPart.value);
                        // For example, a month of "13" against maxValue 12 returns the error and
                        // stores nothing.
                        if (intValue < fieldPart.minValue || (fieldPart.maxValue > 0 && intValue > fieldPart.maxValue)) {
                            return errorMsg;
                        }

                        if (governmentIdentification.expirationDate == null) {
                            governmentIdentification.expirationDate = new DateInfo();
                        }

                        try {
                            // The raw string is written into the DateInfo field named by the third
                            // segment. Any reflection failure is printed and swallowed, so the
                            // value is not stored and the method still returns null.
                            Field dobField = DateInfo.class.getDeclaredField(subFieldName);
                            dobField.set(governmentIdentification.expirationDate, fieldPart.value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String errorMsg = null;
                    // Only the country, state and number subfields have a message. Any other
                    // subfield name yields a null error even when the field is required.
                    if (subFieldName.equals("country")) {
                        errorMsg = TextFormatter.getString( StringResources.form_error_government_id_country);
                    } else if (subFieldName.equals("state")) {
                        errorMsg = TextFormatter.getString( StringResources.form_error_government_id_state);
                    } else if (subFieldName.equals("number")) {
                        errorMsg = TextFormatter.getString( StringResources.form_error_government_id_number);
                    }

                    if (field.isRequired && (fieldPart.value == null || fieldPart.value.isEmpty())) {
                        return errorMsg;
                    }

                    try {
                        // When the part is optional and empty, the empty or null value is still
                        // written into the named field.
                        Field dobField = GovernmentIdentification.class.getDeclaredField(subFieldName);
                        dobField.set(governmentIdentification, fieldPart.value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (fieldName.equals("patriotActGovtOfficial")) {
            if (TextUtils.isEmpty(fieldPart.value)) {
                return field.isRequired ? TextFormatter.getString( StringResources.form_error_patriot_act_govt_official) : null;
            }

            // Any non-empty value other than "1" or "true", such as "0", stores false.
            person.patriotActGovtOfficial = fieldPart.value.equals("1") || fieldPart.value.equals("true");
        } else if (fieldName.equals("patriotActAssociation")) {
            if (namePieces.length > 1) {
                String subFieldName = namePieces[1];
                String fieldDisplayName = null;
                switch (subFieldName) {
                    case "relationship":
                        fieldDisplayName = TextFormatter.getString( StringResources.form_error_patriot_act_association_relation);
                        break;
                    case "country":
                        fieldDisplayName = TextFormatter.getString( StringResources.form_error_patriot_act_association_country);
                        break;
                    case "title":
                        fieldDisplayName = TextFormatter.getString( StringResources.form_error_patriot_act_association_title);
                        break;
                }

                // The emptiness and length checks run only for a required field whose part is not
                // marked optional. Otherwise any value, including an empty one, is stored.
                if (field.isRequired && !fieldPart.isOptional) {
                    if (fieldPart.value == null || fieldPart.value.length() == 0) {
                        return fieldDisplayName;
                    }
                    if (fieldPart.getMaxLength() > 0 && fieldPart.value.length() > fieldPart.getMaxLength()) {
                        return String.format(TextFormatter.getString( StringResources.form_error_patriot_act_association_title_max), (int) fieldPart.maxValue);
                    }
                }

                // The association object is created lazily so the reflective set below always has
                // a target.
                if (person.patriotActAssociation == null) {
                    person.patriotActAssociation = new PatriotActAssociation();
                }

                PatriotActAssociation patriotActAssociation = person.patriotActAssociation;
                try {
                    Field dobField = PatriotActAssociation.class.getDeclaredField(subFieldName);
                    dobField.set(patriotActAssociation, fieldPart.value);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (fieldName.equals("isUmbCipConsented")) {
            // Only "1" is accepted, and this branch returns an error even when the field is not
            // required. A non-empty refusal stores false, while a null or empty value leaves the
            // stored flag untouched.
            if (fieldPart.value == null || !fieldPart.value.equals("1")) {
                if (fieldPart.value != null && !fieldPart.value.isEmpty()) {
                    person.isUmbCipConsented = false;
                }
                return TextFormatter.getString( StringResources.form_error_umb_cip_consented);
            }

            person.isUmbCipConsented = true;
        }

        return null;
    }

    /**
     * Matches the stored constant exactly and case-sensitively. Null or empty input gives false.
     */
    public static boolean isCitizenshipResidentAlient(String citizenshipStatus) {
        return !TextUtils.isEmpty(citizenshipStatus) && citizenshipStatus.equals(CITIZENSHIP_STATUS_RESIDENT_ALIEN);
    }

    /**
     * Case-sensitive like the resident check, unlike isCountryOfBirthUS below, which ignores case.
     */
    public static boolean isCitizenshipUSCitizen(String citizenshipStatus) {
        return !TextUtils.isEmpty(citizenshipStatus) && citizenshipStatus.equals(CITIZENSHIP_STATUS_US_CITIZEN);
    }

    /**
     * Accepts "US" in any letter case, so "us" also counts as born in the U.S.
     */
    public static boolean isCountryOfBirthUS(String countryOfBirth) {
        return !TextUtils.isEmpty((countryOfBirth)) && countryOfBirth.equalsIgnoreCase("US");
    }

}
