/*
 * Holds a person's expected Social Security income and turns it into form prompts, copies,
 * equality checks and a hand-built JSON string. getPrompts takes an existing instance, which may
 * be null, and uses it to prefill form parts. Each part id joins the SOCIAL_SECURITY_INCOME key
 * and a field key with a dot. clone and getJsonString both work from the fields declared on this
 * class, found by reflection.
 */
package com.bridezo.pcapandroid.core.model.person;

import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.FormFieldPart;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import app.helpers.ReflectionUtils;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public class SocialSecurityIncomeData implements Serializable, Cloneable {
	private static final long serialVersionUID = -4699246198646534043L;

	/**
	 * Prefix for form part ids, so the start-age part's id is
	 * socialSecurityIncome.socialSecurityStartAge.
	 */
	public static final String SOCIAL_SECURITY_INCOME = "socialSecurityIncome";
	public static final String AMOUNT = "socialSecurityAmount";
	public static final String START_AGE = "socialSecurityStartAge";
	public static final String SOCIAL_SECURITY_ANNUAL_AMOUNT_PREFERENCE = "annualAmountPreference";

	public Boolean isSocialSecurityExpected;
	public Double socialSecurityAmount;
	public Integer socialSecurityStartAge;
	public String annualAmountPreference;

	/**
	 * Inclusive bounds given to the start-age form part as its min and max values.
	 */
	public static final int SOCIAL_SECURITY_AGE_MIN = 62;
	public static final int SOCIAL_SECURITY_AGE_MAX = 70;

	/**
	 * Builds one FormField holding the amount and start-age parts. When isFirstDataRequest is true
	 * it builds two instead: the first holds the amount, a use-dashboard checkbox and an
	 * annual-amount preference part, and the second is a required start-age prompt.
	 */
	public static List<FormField> getPrompts(SocialSecurityIncomeData socialSecurityData, boolean isFirstDataRequest) {
		List<FormField> formFieldList = new ArrayList<>();
		FormField fmIntro = new FormField();
		fmIntro.informationalText = TextFormatter.getString(isFirstDataRequest ? ResourceIds.form_info_socialsecurityamount_estimate : ResourceIds.form_info_socialsecurityamount);
		fmIntro.setDisplayUseDashboard(isFirstDataRequest);
		if (isFirstDataRequest) {
			fmIntro.checkboxDescription = TextFormatter.getString(ResourceIds.form_question_socialsecurityamount_estimate);
		}
		FormFieldPart fmiAmount = new FormFieldPart();
		fmiAmount.id = SOCIAL_SECURITY_INCOME + "." + AMOUNT;
		fmiAmount.name = TextFormatter.getString(ResourceIds.form_question_socialsecurityamount);
		fmiAmount.footer = TextFormatter.getString(ResourceIds.before_taxes_in_todays_dollars);
		fmiAmount.type = "TEXT";
		fmiAmount.formatPrecision = 0;
		// Null when either the data or its amount is missing, so the field starts blank.
		fmiAmount.setNumericValue(socialSecurityData != null && socialSecurityData.socialSecurityAmount != null ? socialSecurityData.socialSecurityAmount : null);
		fmiAmount.characterSet = "NUMERIC";
		fmiAmount.minValue = 0.0;
		fmiAmount.maxValue = 99999.0;
		fmiAmount.formatSymbol = "$";
		fmiAmount.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
		fmIntro.parts.add(fmiAmount);
		if (isFirstDataRequest) {
			fmIntro.label = fmiAmount.name;
			// if we show the use dashboard check box then we split fields between prompts
			FormFieldPart fmDefaultAmount = new FormFieldPart();
			fmDefaultAmount.id = SOCIAL_SECURITY_INCOME + "." + SOCIAL_SECURITY_ANNUAL_AMOUNT_PREFERENCE;
			fmDefaultAmount.type = "CHECKBOX";
			// Falls back to USER_INPUT when no preference is stored.
			fmDefaultAmount.value = socialSecurityData != null && socialSecurityData.annualAmountPreference != null ? socialSecurityData.annualAmountPreference : "USER_INPUT";
			fmIntro.parts.add(fmDefaultAmount);
			formFieldList.add(fmIntro);
			// The first prompt is already in the list, so pointing the reference at a new
			// FormField starts the second prompt, which receives the start-age part below.
			fmIntro = new FormField();
			fmIntro.isRequired = true;
			fmIntro.label = TextFormatter.getString(ResourceIds.form_question_startage);
		}
		FormFieldPart fmiStartAge = new FormFieldPart();
		fmiStartAge.id = SOCIAL_SECURITY_INCOME + "." + START_AGE;
		fmiStartAge.name = TextFormatter.getString(ResourceIds.form_question_startage);
		fmiStartAge.type = "TEXT";
		fmiStartAge.characterSet = "NUMERIC";
		fmiStartAge.minValue = SOCIAL_SECURITY_AGE_MIN;
		fmiStartAge.maxValue = SOCIAL_SECURITY_AGE_MAX;
		fmiStartAge.formatPrecision = 0;
		fmiStartAge.autoCapitalizationType = FormFieldPart.AutoCapitalization.NONE;
		// An empty string rather than null when no start age is known.
		fmiStartAge.value = (socialSecurityData != null && socialSecurityData.socialSecurityStartAge != null ? Integer.toString(socialSecurityData.socialSecurityStartAge) : "");
		fmIntro.parts.add(fmiStartAge);
		formFieldList.add(fmIntro);
		return formFieldList;
	}

	@Override
	public Object clone() {
		SocialSecurityIncomeData clone = new SocialSecurityIncomeData();
		// Passes every field declared on this class, static ones included, to
		// ReflectionUtils.copyFields.
		ReflectionUtils.copyFields(this, clone, SocialSecurityIncomeData.class.getDeclaredFields(), null);
		return clone;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof SocialSecurityIncomeData)) return false;

		SocialSecurityIncomeData other = (SocialSecurityIncomeData) o;
		// Each flag is null-safe: two nulls count as equal, and null against a value counts as
		// different.
		boolean differentSocialSecurityAmount = (socialSecurityAmount == null) ? other.socialSecurityAmount != null : !socialSecurityAmount.equals(other.socialSecurityAmount);
		boolean differentSocialSecurityStartAge = (socialSecurityStartAge == null) ? other.socialSecurityStartAge != null : !socialSecurityStartAge.equals(other.socialSecurityStartAge);
		boolean differentIsSocialSecurityExpected = (isSocialSecurityExpected == null) ? other.isSocialSecurityExpected != null : !isSocialSecurityExpected.equals(other.isSocialSecurityExpected);
		boolean differentAnnualAmountPreference = (annualAmountPreference == null) ? other.annualAmountPreference != null : !annualAmountPreference.equals(other.annualAmountPreference);
		return !(differentSocialSecurityAmount || differentSocialSecurityStartAge || differentIsSocialSecurityExpected || differentAnnualAmountPreference);
	}

	public String getJsonString() {
		StringBuilder buffer = new StringBuilder("{");
		boolean first = true;
		Field[] fields = SocialSecurityIncomeData.class.getDeclaredFields();
		try {
			for (Field field : fields) {
				// Skips constants such as AMOUNT and serialVersionUID, so only the four instance
				// fields are written.
				if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) continue;

				if (first) {
					first = false;
				} else {
					buffer.append(",");
				}

				if (field.get(this) == null) {
					buffer.append("\"" + field.getName() + "\": null");
				} else {
					// Strings are wrapped in quotes, and other values use their toString, so an
					// amount of 1500 is written as "socialSecurityAmount": 1500.0.
					buffer.append("\"" + field.getName() + "\": " + (field.get(this) instanceof String ? "\"" + field.get(this) + "\"" : field.get(this)));
				}
			}
		} catch (Exception x) {
			// A reflection failure is only logged, and whatever was written so far is still closed
			// with a brace and returned.
			x.printStackTrace();
		}
		buffer.append("}");
		return buffer.toString();
	}
}
