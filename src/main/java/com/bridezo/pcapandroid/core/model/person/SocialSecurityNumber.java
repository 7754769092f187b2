/*
 * Stores a nine-character number as three string parts of 3, 2 and 4 characters. Its helpers split
 * a raw string into those parts, join them plain or with dashes, validate, copy and write them as
 * JSON. The static checks work on unsplit strings: isValidSsn wants nine digits, and isMasked
 * wants a leading ***.
 */
package com.bridezo.pcapandroid.core.model.person;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.ReflectionUtils;

public class SocialSecurityNumber implements Serializable, Cloneable {
	public static final String SSN1 = "ssn1";
	public static final String SSN2 = "ssn2";
	public static final String SSN3 = "ssn3";

	public String ssn1 = "";
	public String ssn2 = "";
	public String ssn3 = "";

	@Override
	public boolean equals(Object o) {
		return ReflectionUtils.areEqual(this, o);
	}

	/**
	 * Splits by length alone without checking digits, so 123456789 becomes 123, 45 and 6789. Null
	 * or any other length returns false and leaves the parts unchanged.
	 */
	public boolean translateValue(String ssn) {
		if (ssn == null || ssn.length() != 9)
			return false;
		ssn1 = ssn.substring(0, 3);
		ssn2 = ssn.substring(3, 5);
		ssn3 = ssn.substring(5);
		return true;
	}

	public String promptValue() {
		if (TextUtils.isEmpty(ssn1) || TextUtils.isEmpty(ssn2) || TextUtils.isEmpty(ssn3)) return "";
		return String.format("%s%s%s", ssn1, ssn2, ssn3);
	}

	public String displayValue() {
		if (TextUtils.isEmpty(ssn1) || TextUtils.isEmpty(ssn2) || TextUtils.isEmpty(ssn3)) return "";
		return String.format("%s-%s-%s", ssn1, ssn2, ssn3);
	}

	/**
	 * True only for digit strings of lengths 3, 2 and 4 with no part equal to zero, so 123, 00,
	 * 6789 fails because 00 parses to 0.
	 */
	public boolean hasValue() {
		boolean hasValue = ssn1 != null && ssn1.length() == 3 && TextUtils.isDigitsOnly(ssn1)
				&& ssn2 != null && ssn2.length() == 2 && TextUtils.isDigitsOnly(ssn2)
				&& ssn3 != null && ssn3.length() == 4 && TextUtils.isDigitsOnly(ssn3);
		if (hasValue && ((Integer.valueOf(ssn1) == 0)
				|| (Integer.valueOf(ssn2) == 0)
				|| (Integer.valueOf(ssn3) == 0))) {
			hasValue = false;
		}
		return hasValue;
	}

	@Override
	public Object clone() {
		// Null or empty parts are not copied, so the clone keeps its default empty string for
		// them.
		SocialSecurityNumber clone = new SocialSecurityNumber();
		if (!TextUtils.isEmpty(ssn1)) {
			clone.ssn1 = new String(ssn1);
		}
		if (!TextUtils.isEmpty(ssn2)) {
			clone.ssn2 = new String(ssn2);
		}
		if (!TextUtils.isEmpty(ssn3)) {
			clone.ssn3 = new String(ssn3);
		}
		return clone;
	}

	public String getJsonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(SSN1, ssn1);
			jsonObject.put(SSN2, ssn2);
			jsonObject.put(SSN3, ssn3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static boolean isValidSsn(String ssn) {
		return !TextUtils.isEmpty(ssn) && TextUtils.isDigitsOnly(ssn) && ssn.length() == 9;
	}

	public static boolean isMasked(String socialSecurityNumberValue) {
		return !TextUtils.isEmpty(socialSecurityNumberValue) && socialSecurityNumberValue.startsWith("***");
	}
}
