/*
 * Holds a tax identifier in two string parts. It can parse them from a raw string, join them plain
 * or with a dash, validate them, detect masking and write them as JSON. from splits a nine-digit
 * string into parts of 2 and 7 characters. equals delegates to ReflectionUtils.areEqual, while
 * hashCode hashes both parts.
 */
package com.bridezo.pcapandroid.core.model.person;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.ReflectionUtils;

public class TaxId implements Serializable, Cloneable {
	public static final String TAX_ID_1 = "taxId1";
	public static final String TAX_ID_2 = "taxId2";

	public String taxId1;
	public String taxId2;

	@NonNull
	@Override
	public Object clone() {
		// Empty parts are not copied, so an empty string in the source becomes null in the clone.
		TaxId clone = new TaxId();
		if (!TextUtils.isEmpty(taxId1)) {
			clone.taxId1 = taxId1;
		}
		if (!TextUtils.isEmpty(taxId2)) {
			clone.taxId2 = taxId2;
		}
		return clone;
	}

	@Override
	public boolean equals(Object o) {
		return ReflectionUtils.areEqual(this, o);
	}

	@Nullable
	public static TaxId from(String taxIdString) {
		// Returns null unless the input is exactly nine digits, so 123456789 yields 12 and
		// 3456789.
		if (!isValidTaxId(taxIdString)) return null;
		TaxId taxId = new TaxId();
		taxId.taxId1 = taxIdString.substring(0, 2);
		taxId.taxId2 = taxIdString.substring(2);
		return taxId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(taxId1, taxId2);
	}

	public String promptValue() {
		if (TextUtils.isEmpty(taxId1) || TextUtils.isEmpty(taxId2)) return "";
		return String.format("%s%s", taxId1, taxId2);
	}

	public String displayValue() {
		if (TextUtils.isEmpty(taxId1) || TextUtils.isEmpty(taxId2)) return "";
		return String.format("%s-%s", taxId1, taxId2);
	}

	public static boolean isValidTaxId(String taxIdString) {
		return !TextUtils.isEmpty(taxIdString) && TextUtils.isDigitsOnly(taxIdString) && taxIdString.length() == 9;
	}

	/**
	 * Only the joined string is checked, so the split point is free: 1 and 23456789 passes as long
	 * as both parts are non-empty.
	 */
	public static boolean isValidTaxId(String taxId1, String taxId2) {
		return !TextUtils.isEmpty(taxId1)
				&& !TextUtils.isEmpty(taxId2)
				&& isValidTaxId(taxId1 + taxId2);
	}

	public static boolean isMasked(String taxIdString) {
		// Unlike SocialSecurityNumber.isMasked, this counts ** anywhere in the string, not only at
		// the start.
		return !TextUtils.isEmpty(taxIdString) && taxIdString.contains("**");
	}

	public String getJsonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(TAX_ID_1, taxId1);
			jsonObject.put(TAX_ID_2, taxId2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
