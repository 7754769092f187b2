/*
 * Builds the form fields that ask a person for investable assets, salary and other income, and
 * writes what the user enters back onto the Person. Each prompt builder creates a FormField
 * holding numeric dollar TEXT parts. The part ids, such as "income.salary", are the keys that
 * getUpdatePerson later splits on "." to pick which Person value to check and set. Labels and info
 * text switch between two resource sets on AppLauncher.isBrideZoBuild(), and spouse prompts use
 * the spouse's first name when it is present. Other ids, and the diff of two persons into update
 * parameters, go to a PersonFormRenderer found through one of two registries, chosen by
 * BrandingHelper.isBrideZoApp().
 */
package com.bridezo.pcapandroid.core.model.person;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;
import com.bridezo.pcapandroid.core.model.UserStage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;
import app.helpers.AppLauncher;


import app.network.factory.ServiceRegistry;

import app.referral.PersonFormRenderer;

import app.resources.ResourceIds;

public class PersonFlavorUtils {
	/**
	 * Wraps the single investable-assets field in a list for callers that take a list of prompts,
	 * so the returned list always holds exactly one field.
	 */
	public static List<FormField> getInvestableAssetsPrompts(Person person, Person.PersonUpdateSource source) {
		List<FormField> formFields = new ArrayList<>();
		FormField investableAssetsField = getInvestableAssetsPrompt(person, source);
		formFields.add(investableAssetsField);
		return formFields;
	}

	/**
	 * Builds one required field with a numeric dollar part (0 to 999,999,999, no decimals). When
	 * the dashboard option applies, the field also gets a checkbox part.
	 */
	public static FormField getInvestableAssetsPrompt(Person person, Person.PersonUpdateSource source) {
		FormField ifaField = new FormField();
		ifaField.personId = person.id;
		ifaField.isRequired = true;
		ifaField.label = TextFormatter.getString(ResourceIds.form_question_investableassets);
		FormFieldPart ifaFieldPart = new FormFieldPart();

		// Requires a non-null investableAssets that reports canUseDashboardData() in a BrideZo
		// build. This same flag later decides between footer and informational text and whether
		// the checkbox part is added.
		boolean displayUseDashboard = person.investableAssets != null &&
				person.investableAssets.canUseDashboardData() &&
				AppLauncher.isBrideZoBuild();

		ifaField.setDisplayUseDashboard(displayUseDashboard);

		// Holds the user-entered amount, or 0 when either investableAssets or its amount is null.
		ifaField.dashboardValue = person.investableAssets != null &&
				person.investableAssets.investableAssets != null ?
				person.investableAssets.investableAssets :
				0;

		// This id starts with neither "income" nor "relationship", so getUpdatePerson hands its
		// input to the PersonFormRenderer.
		ifaFieldPart.id = "investableAssets.USER_INPUT";
		ifaFieldPart.type = "TEXT";
		ifaFieldPart.characterSet = "NUMERIC";
		ifaFieldPart.minValue = 0;
		ifaFieldPart.maxValue = 999999999;
		ifaFieldPart.formatSymbol = "$";
		ifaFieldPart.formatPrecision = 0;
		ifaFieldPart.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;

		Double value = person.investableAssets != null ? person.investableAssets.getValue() : null;
		// When isBrideZoBuild() is false the amount is read-only and falls back to the
		// user-entered figure if the computed value is missing or not calculated. Otherwise
		// getValue() is shown as is, null included.
		if(!AppLauncher.isBrideZoBuild()) {
			ifaFieldPart.isEnabled = false;
			if(value == null || !person.investableAssets.isCalculated()) {
				// fall back to the user-entered amount when one exists
				if (person.investableAssets != null && person.investableAssets.investableAssets != null) {
					value = person.investableAssets.investableAssets;
				}
			}
		}

		ifaFieldPart.setNumericValue(value);

		// Only a FIRST_USE source without the dashboard option gets the welcome text as a footer
		// under the input. For example, FIRST_USE with displayUseDashboard true takes the else
		// branch and sets informationalText instead.
		if (source == Person.PersonUpdateSource.FIRST_USE && !displayUseDashboard) {
			ifaFieldPart.footer = TextFormatter.getString(ResourceIds.form_info_welcome_ig_investableassets);
		} else {
			ifaField.informationalText = TextFormatter.getString(ResourceIds.form_info_investableassets);
		}

		ifaField.parts.add(ifaFieldPart);
		if (displayUseDashboard) {
			FormFieldPart ifaCheckboxPart = new FormFieldPart();
			ifaCheckboxPart.id = "investableAssets.calculatedValuePreference";
			ifaCheckboxPart.type = "CHECKBOX";
			// Dereferencing investableAssets here cannot hit null, because displayUseDashboard is
			// true only when it is non-null.
			ifaCheckboxPart.value = person.investableAssets.calculatedValuePreference;
			ifaField.parts.add(ifaCheckboxPart);
		}
		return ifaField;
	}

	/**
	 * Has two layouts. FORECAST or PCB sources get a single salary field. Any other source gets
	 * the getSalaryPrompt field, an other-employment field in BrideZo builds, and an other
	 * non-employment field when allowed, so the list holds one to three fields.
	 */
	public static List<FormField> getIncomePrompts(Person person, Person.PersonUpdateSource source) {
		List<FormField> formFields = new ArrayList<>(0);
		FormField incomeField = new FormField();
		incomeField.personId = person.id;
		incomeField.isRequired = true;
		boolean personFormRequested = source == Person.PersonUpdateSource.FORECAST || source == Person.PersonUpdateSource.PCB;
		if (personFormRequested) {
			// A spouse with a non-empty first name gets that name inside the question. A spouse
			// without one gets the spouse prefix, and the main person gets the "your" prefix; each
			// case uses a different string in non-BrideZo builds.
			if (person.isSpouse()) {
				if (person.name != null && !TextUtils.isEmpty(person.name.firstName)) {
					incomeField.label = TextFormatter.getFormattedString(
							AppLauncher.isBrideZoBuild() ? ResourceIds.form_question_income_with_person : ResourceIds.empower_mtr_form_question_income_with_person,
							person.name.firstName);
				} else {
					incomeField.label = AppLauncher.isBrideZoBuild() ?
							TextFormatter.getFormattedString(ResourceIds.form_question_spouse_prefix, TextFormatter.getString(ResourceIds.form_question_income)) :
							TextFormatter.getString(ResourceIds.empower_mtr_form_question_income_spouse);
				}
			} else {
				incomeField.label = AppLauncher.isBrideZoBuild() ?
						TextFormatter.getFormattedString(ResourceIds.form_question_your_prefix, TextFormatter.getString(ResourceIds.form_question_income)) :
						TextFormatter.getString(ResourceIds.empower_mtr_form_question_income);
			}

			FormFieldPart incomeFieldPart = new FormFieldPart();
			// "income.salary" is the id the salary branch of getUpdatePerson matches, so the
			// entered value lands in person.income.salary.
			incomeFieldPart.id = String.format("%s.%s", "income", "salary");
			if (person.isSpouse()) {
				incomeField.informationalText = TextFormatter.getString(ResourceIds.form_info_income_spouse);
			} else {
				incomeField.informationalText = TextFormatter.getString(ResourceIds.form_info_income);
			}
			incomeFieldPart.type = "TEXT";
			incomeFieldPart.characterSet = "NUMERIC";
			incomeFieldPart.minValue = 0;
			incomeFieldPart.maxValue = 999999999;
			incomeFieldPart.formatSymbol = "$";
			incomeFieldPart.formatPrecision = 0;
			incomeFieldPart.setNumericValue(person.income != null ? person.income.salary : null);

			incomeField.parts.add(incomeFieldPart);
			formFields.add(incomeField);
		} else {
			FormField baseSalaryField = getSalaryPrompt(person);
			formFields.add(baseSalaryField);

			// add Other Income Prompt
			if (AppLauncher.isBrideZoBuild()) {
				FormField otherEmploymentIncome = new FormField();
				otherEmploymentIncome.personId = person.id;
				otherEmploymentIncome.isRequired = true;
				if (person.isSpouse() && person.name != null && !TextUtils.isEmpty(person.name.firstName)) {
					otherEmploymentIncome.label = TextFormatter.getFormattedString(ResourceIds.form_question_income_other_employment_income_with_person, person.name.firstName);
				} else {
					otherEmploymentIncome.label = TextFormatter.getFormattedString(person.isSpouse() ? ResourceIds.form_question_spouse_prefix : ResourceIds.form_question_your_prefix, TextFormatter.getString(ResourceIds.form_question_income_other_employment_income));
				}

				FormFieldPart otherEmploymentIncomeFieldPart = new FormFieldPart();
				otherEmploymentIncomeFieldPart.id = String.format("%s.%s", "income", "otherEmploymentIncome");
				// Because this part is optional, getUpdatePerson skips its empty-value error even
				// though the field is required, and a blank entry leaves the stored amount
				// unchanged.
				otherEmploymentIncomeFieldPart.isOptional = true;
				otherEmploymentIncome.informationalText = TextFormatter.getString(ResourceIds.form_info_income_other_employment_income);
				otherEmploymentIncomeFieldPart.type = "TEXT";
				otherEmploymentIncomeFieldPart.characterSet = "NUMERIC";
				otherEmploymentIncomeFieldPart.minValue = 0;
				otherEmploymentIncomeFieldPart.maxValue = 999999999;
				otherEmploymentIncomeFieldPart.formatSymbol = "$";
				otherEmploymentIncomeFieldPart.formatPrecision = 0;
				otherEmploymentIncomeFieldPart.setNumericValue(person.income != null ? person.income.otherEmploymentIncome : null);

				otherEmploymentIncome.parts.add(otherEmploymentIncomeFieldPart);
				formFields.add(otherEmploymentIncome);
			}

			FormField otherNonEmploymentIncome = new FormField();
			otherNonEmploymentIncome.personId = person.id;
			otherNonEmploymentIncome.isRequired = true;

			if (person.isSpouse() && person.name != null && !TextUtils.isEmpty(person.name.firstName)) {
				otherNonEmploymentIncome.label = TextFormatter.getFormattedString(
						AppLauncher.isBrideZoBuild() ? ResourceIds.form_question_income_other_nonemployment_income_with_person : ResourceIds.empower_form_question_income_other_nonemployment_income_with_person,
						person.name.firstName);
			} else {
				int labelId = AppLauncher.isBrideZoBuild() ? ResourceIds.form_question_income_other_nonemployment_income : ResourceIds.empower_form_question_income_other_nonemployment_income;
				otherNonEmploymentIncome.label = TextFormatter.getFormattedString(person.isSpouse() ? ResourceIds.form_question_spouse_prefix : ResourceIds.form_question_your_prefix, TextFormatter.getString(labelId));
			}

			FormFieldPart otherNonEmploymentIncomeFieldPart = new FormFieldPart();

			otherNonEmploymentIncomeFieldPart.id = String.format("%s.%s", "income", "otherNonEmploymentIncome");
			otherNonEmploymentIncomeFieldPart.isOptional = true;
			otherNonEmploymentIncome.informationalText = TextFormatter.getString(AppLauncher.isBrideZoBuild() ? ResourceIds.form_info_income_other_nonemployment_income : ResourceIds.empower_form_info_additional_compensation);
			otherNonEmploymentIncomeFieldPart.type = "TEXT";
			otherNonEmploymentIncomeFieldPart.characterSet = "NUMERIC";
			otherNonEmploymentIncomeFieldPart.minValue = 0;
			otherNonEmploymentIncomeFieldPart.maxValue = 999999999;
			otherNonEmploymentIncomeFieldPart.formatSymbol = "$";
			otherNonEmploymentIncomeFieldPart.formatPrecision = 0;
			otherNonEmploymentIncomeFieldPart.setNumericValue(person.income != null ? person.income.otherNonEmploymentIncome : null);
			// The field is dropped only in a non-BrideZo build, for a person that is neither self
			// nor spouse, when the profile manager does not report a DC customer. For example, in
			// a non-BrideZo build a spouse still sees it through canSeeOtherAnnualIncome.
			boolean isDcParticipantSpouse = !AppLauncher.isBrideZoBuild() && BaseProfileManager.getInstance().isDCCustomer() && !person.isSpouse();
			boolean canSeeOtherAnnualIncome = (AppLauncher.isBrideZoBuild() || person.isSelf() || person.isSpouse());
			if (isDcParticipantSpouse || canSeeOtherAnnualIncome) {
				otherNonEmploymentIncome.parts.add(otherNonEmploymentIncomeFieldPart);
				formFields.add(otherNonEmploymentIncome);
			}
		}
		return formFields;
	}


	/**
	 * Picks one of two uneditable-field messages, depending on whether UserStage reports the user
	 * as a client.
	 */
	public static String getUneditableMessage() {
		return TextFormatter.getString(UserStage.userIsClient(AppContext.getAppContext()) ? ResourceIds.form_info_uneditable_onus : ResourceIds.form_info_uneditable);
	}

	/**
	 * Passing a null profile gives the "income.salary" id, no sponsor suffix and the person's own
	 * salary.
	 */
	public static FormField getSalaryPrompt(Person person) {
		return getSalaryPrompt(person, null);
	}

	/**
	 * A non-null profile appends " (sponsorName)" to the label and takes its value from
	 * profile.salary. It also builds the part id as
	 * "<sponsorAndContextKey>.userContextProfile.salary", so that id's first segment is the key
	 * rather than "income".
	 */
	public static FormField getSalaryPrompt(Person person, @Nullable EmpowerContextProfile profile) {
		FormField field = new FormField();
		field.personId = person.id;
		field.isRequired = true;
		if (person.isSpouse() && person.name != null && !TextUtils.isEmpty(person.name.firstName)) {
			int questionIncomeWithPerson = AppLauncher.isBrideZoBuild() ?
					ResourceIds.form_question_income_salary_with_person :
					ResourceIds.empower_form_question_income_salary_with_person;

			field.label = TextFormatter.getFormattedString(questionIncomeWithPerson, person.name.firstName);
		} else if (person.isSpouse()) {
			int questionIncome = AppLauncher.isBrideZoBuild() ?
					ResourceIds.form_question_income_salary :
					ResourceIds.empower_form_question_income_salary;
			field.label = TextFormatter.getFormattedString(ResourceIds.form_question_spouse_prefix, TextFormatter.getString(questionIncome));
		} else {
			int questionIncome = AppLauncher.isBrideZoBuild() ?
					ResourceIds.form_question_income_salary :
					ResourceIds.empower_form_question_income_salary;
			field.label = TextFormatter.getFormattedString(ResourceIds.form_question_your_prefix, TextFormatter.getString(questionIncome));
		}
		if (profile != null) {
			field.label += (" (" + profile.sponsorName + ")");
		}

		FormFieldPart part = new FormFieldPart();
		if (profile == null) {
			part.id = String.format("%s.%s", "income", "salary");
		} else {
			part.id = String.format("%s.%s.%s", profile.getSponsorAndContextKey(), "userContextProfile", "salary");
		}
		field.informationalText = TextFormatter.getString(AppLauncher.isBrideZoBuild() ? ResourceIds.form_info_income_salary :
				ResourceIds.empower_form_info_base_salary);
		part.type = "TEXT";
		part.characterSet = "NUMERIC";
		part.minValue = 0.0;
		part.maxValue = 999999999;
		part.formatSymbol = "$";
		part.formatPrecision = 0;
		Double salaryAmount;
		if (profile == null) {
			salaryAmount = person.income != null ? person.income.salary : null;
		} else {
			salaryAmount = profile.salary;
		}
		part.setNumericValue(salaryAmount);

		field.parts.add(part);
		return field;
	}

	/**
	 * Builds the same salary part without a person: no personId is set, the label is fixed, and
	 * the caller supplies both the part id and the amount.
	 */
	public static FormField getSalaryPrompt(Double salaryAmount, String partId) {
		FormField field = new FormField();
		field.isRequired = true;
		field.label = TextFormatter.getString(ResourceIds.income_sources_base_salary);

		FormFieldPart part = new FormFieldPart();
		part.id = partId;
		field.informationalText = TextFormatter.getString(AppLauncher.isBrideZoBuild() ? ResourceIds.form_info_income_salary :
				ResourceIds.empower_form_info_base_salary);
		part.type = "TEXT";
		part.characterSet = "NUMERIC";
		part.minValue = 0.0;
		part.maxValue = 999999999;
		part.formatSymbol = "$";
		part.formatPrecision = 0;
		part.setNumericValue(salaryAmount);

		field.parts.add(part);
		return field;
	}

	/**
	 * Builds the sponsor drop-down from the main person's empowerContextProfiles. Ids come from
	 * getSponsorAndContextKey() and shown values from sponsorName, in the same order. The first
	 * non-empty key is preselected, and an empty list gives no options and a value of "".
	 */
	public static FormField getEmpowerSponsorDropDown() {
		FormField dropDownField = new FormField();
		dropDownField.isRequired = true;
		Person person = PersonManager.getInstance().getMainPerson();
		dropDownField.personId = person.id;
		List<EmpowerContextProfile> empowerContextProfiles = person.empowerContextProfiles;

		List<String> validIds = new ArrayList<>();
		List<String> validValues = new ArrayList<>();
		String firstItem = "";
		for (EmpowerContextProfile empowerContextProfile : empowerContextProfiles) {
			String contextName = empowerContextProfile.getSponsorAndContextKey();
			validIds.add(contextName);
			validValues.add(empowerContextProfile.sponsorName);
			// Skips keys that are empty strings. For example, keys "", "a", "b" preselect "a".
			if (firstItem.isEmpty()) {
				firstItem = contextName;
			}
		}

		FormFieldPart dropDownFieldPart = new FormFieldPart();
		dropDownFieldPart.id = String.format("%s.%s", "userContextProfile", "sponsor");
		dropDownFieldPart.type = "OPTIONS";
		dropDownFieldPart.validIds = validIds;
		dropDownFieldPart.validValues = validValues;
		dropDownFieldPart.value = firstItem;
		dropDownField.parts.add(dropDownFieldPart);
		return dropDownField;
	}


	/**
	 * Validates one part and applies it to the person, returning null on success or an error
	 * message. The part id is split into segments that choose the branch. For example,
	 * "income.otherEmploymentIncome" gives ["income", "otherEmploymentIncome"].
	 */
	public static String getUpdatePerson(Person person, FormField field, FormFieldPart fieldPart) {
		String errorMessage = null;
		// Pattern.quote is needed because split takes a regex, and a bare "." would match every
		// character. That would leave only empty tokens, which split removes.
		String[] parts = fieldPart.id.split(Pattern.quote("."));
		String part1 = parts[0];
		if (part1.equals("income")) {
			// An id that is just "income", with no second segment, changes nothing and returns
			// null.
			if (parts.length > 1) {
				String part2 = parts[1];
				if (part2.equals("salary")) {
					// get salary
					String salaryErrorMessage;
					// The message is built before validating and embeds the part's min and max as
					// whole-dollar currency. For example, the prompt builders' 0 and 999999999
					// bounds are formatted this way.
					if (person.isSpouse() && person.name != null && !TextUtils.isEmpty(person.name.firstName)) {
						salaryErrorMessage = TextFormatter.getFormattedString(ResourceIds.form_error_income_salary_with_person,
								person.name.firstName, NumberFormatUtils.formatCurrency(fieldPart.minValue, true, false, true, 0),
								NumberFormatUtils.formatCurrency(fieldPart.maxValue, true, false, true, 0));
					} else if (person.isSpouse()) {
						salaryErrorMessage = TextFormatter.getFormattedString(ResourceIds.form_error_income_salary_with_person,
								TextFormatter.getString(ResourceIds.your_spouse).toLowerCase(), NumberFormatUtils.formatCurrency(fieldPart.minValue, true, false, true, 0),
								NumberFormatUtils.formatCurrency(fieldPart.maxValue, true, false, true, 0));
					} else {
						salaryErrorMessage = TextFormatter.getFormattedString(ResourceIds.form_error_income_salary,
								NumberFormatUtils.formatCurrency(fieldPart.minValue, true, false, true, 0),
								NumberFormatUtils.formatCurrency(fieldPart.maxValue, true, false, true, 0));
					}

					// An empty value is an error only when the field is required and the part is
					// not optional. An optional empty part falls through both checks and returns
					// null without touching the stored salary.
					if (field.isRequired && !fieldPart.isOptional) {
						if (TextUtils.isEmpty(fieldPart.value)) {
							return salaryErrorMessage;
						}
					}

					if (!TextUtils.isEmpty(fieldPart.value)) {
						double parsedValue = Double.parseDouble(fieldPart.value);
						if (parsedValue < fieldPart.minValue) {
							return salaryErrorMessage;
						}
						// A maxValue of 0 or less disables the upper bound. With 999999999, an
						// entry of 1000000000 returns the error.
						if ((fieldPart.maxValue > 0) && (parsedValue > fieldPart.maxValue)) {
							return salaryErrorMessage;
						}
						// IncomeValue is created on first use, so a person with no income record
						// can still store the first amount entered.
						if (person.income == null) {
							person.income = new IncomeValue();
						}
						person.income.salary = parsedValue;
					}
				} else if (part2.equals("otherEmploymentIncome")) {
					// get otherEmploymentIncome
					String otherEmploymentIncomeErrorMessage = TextFormatter.getFormattedString(ResourceIds.form_error_income_other_employment_income,
							NumberFormatUtils.formatCurrency(fieldPart.minValue, true, false, true, 0),
							NumberFormatUtils.formatCurrency(fieldPart.maxValue, true, false, true, 0));

					if (field.isRequired && !fieldPart.isOptional) {
						if (TextUtils.isEmpty(fieldPart.value)) {
							return otherEmploymentIncomeErrorMessage;
						}
					}

					if (!TextUtils.isEmpty(fieldPart.value)) {
						double parsedValue = Double.parseDouble(fieldPart.value);
						if (parsedValue < fieldPart.minValue) {
							return otherEmploymentIncomeErrorMessage;
						}
						if ((fieldPart.maxValue > 0) && (parsedValue > fieldPart.maxValue)) {
							return otherEmploymentIncomeErrorMessage;
						}
						if (person.income == null) {
							person.income = new IncomeValue();
						}
						person.income.otherEmploymentIncome = parsedValue;
					}
				} else if (part2.equals("otherNonEmploymentIncome")) {
					// Follows the same steps as the salary branch: required check, then bounds,
					// then a lazily created IncomeValue, writing otherNonEmploymentIncome.
					String otherNonEmploymentIncomeErrorMessage = TextFormatter.getFormattedString(ResourceIds.form_error_income_other_nonemployment_income,
							NumberFormatUtils.formatCurrency(fieldPart.minValue, true, false, true, 0),
							NumberFormatUtils.formatCurrency(fieldPart.maxValue, true, false, true, 0));

					// get other income
					if (field.isRequired && !fieldPart.isOptional) {
						if (TextUtils.isEmpty(fieldPart.value)) {
							return otherNonEmploymentIncomeErrorMessage;
						}
					}

					if (!TextUtils.isEmpty(fieldPart.value)) {
						double parsedValue = Double.parseDouble(fieldPart.value);
						if (parsedValue < fieldPart.minValue) {
							return otherNonEmploymentIncomeErrorMessage;
						}
						if ((fieldPart.maxValue > 0) && (parsedValue > fieldPart.maxValue)) {
							return otherNonEmploymentIncomeErrorMessage;
						}
						if (person.income == null) {
							person.income = new IncomeValue();
						}
						person.income.otherNonEmploymentIncome = parsedValue;
					}
				}
			}
		} else if (part1.equals("relationship")) {
			// An empty relationship is an error only when the field is required. Otherwise null is
			// returned and person.relationship keeps its old value.
			if (TextUtils.isEmpty(fieldPart.value)) {
				if (field.isRequired) {
					return TextFormatter.getString(ResourceIds.form_error_relationship);
				} else {
					return null;
				}
			}
			person.relationship = fieldPart.value;
		} else {
			// Ids not handled above go to the registered PersonFormRenderer. When
			// isBrideZoApp() is true and no renderer is registered, null is returned,
			// meaning no error.
			if (BrandingHelper.isBrideZoApp()) {
				PersonFormRenderer personFormRenderer = app.registry.ServiceRegistry.getShared().findComponent(PersonFormRenderer.class);
				if (personFormRenderer != null) {
					errorMessage = personFormRenderer.formatFieldValue(person, field, fieldPart);
				}
			} else {
				PersonFormRenderer personFormRenderer = ServiceRegistry.INSTANCE.findService(PersonFormRenderer.class);
				errorMessage = personFormRenderer.formatFieldValue(person, field, fieldPart);
			}
		}
		return errorMessage;
	}

	/**
	 * Asks the renderer to append the differences between the two persons to updatePersonParams
	 * and returns whether any difference was found. In the BrideZo app with no registered
	 * renderer, foundDiff is returned unchanged and nothing is appended.
	 */
	public static boolean getUpdateParams(Person person, Person person2, boolean foundDiff, StringBuilder updatePersonParams) {
		if (BrandingHelper.isBrideZoApp()) {
			PersonFormRenderer personFormRenderer = app.registry.ServiceRegistry.getShared().findComponent(PersonFormRenderer.class);
			if (personFormRenderer != null) {
				return personFormRenderer.appendPersonDiff(person, person2, foundDiff, updatePersonParams);
			}
			return foundDiff;
		} else {
			// This path looks the renderer up in the other registry and calls it without a null
			// check.
			PersonFormRenderer personFormRenderer = ServiceRegistry.INSTANCE.findService(PersonFormRenderer.class);
			return personFormRenderer.appendPersonDiff(person, person2, foundDiff, updatePersonParams);
		}
	}


}
