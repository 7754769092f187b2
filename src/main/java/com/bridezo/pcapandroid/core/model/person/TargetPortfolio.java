/*
 * Holds a description and a label as strings, with equality that treats null and empty alike, a
 * copy, and a JSON string built by reflection.
 */
package com.bridezo.pcapandroid.core.model.person;

import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.helpers.TextFormatter;

public class TargetPortfolio implements Serializable, Cloneable {
	private static final long serialVersionUID = -7452232859128716943L;

	public String description;
	public String label;

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof TargetPortfolio)) return false;

		TargetPortfolio other = (TargetPortfolio) o;
		// Null and an empty string count as equal, so a null description against "" is no
		// difference, but null against "growth" is.
		boolean differentDescription = (description == null && !TextUtils.isEmpty(other.description)) || (other.description == null && !TextUtils.isEmpty(description)) || (other.description != null && description != null && !description.equals(other.description));
		boolean differentLabel = (label == null && !TextUtils.isEmpty(other.label)) || (other.label == null && !TextUtils.isEmpty(label)) || (other.label != null && label != null && !label.equals(other.label));
		return !(differentDescription || differentLabel);
	}

	public String getJsonString() {
		StringBuilder buffer = new StringBuilder("{");
		boolean first = true;
		Field[] fields = TargetPortfolio.class.getDeclaredFields();
		try {
			for (Field field : fields) {
				// Static and final fields, here serialVersionUID, are skipped.
				if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) continue;

				if (first) {
					first = false;
				} else {
					buffer.append(",");
				}

				if (field.get(this) == null) {
					buffer.append("\"" + field.getName() + "\": null");
				} else {
					// Each written field is cast to String, and its quotes are escaped by
					// TextFormatter.escapeQuotes before it is wrapped in quotes.
					buffer.append("\"" + field.getName() + "\": \"" + TextFormatter.escapeQuotes((String) field.get(this)) + "\"");
				}
			}
		} catch (Exception x) {
			// On failure the partial object is still closed and returned.
			x.printStackTrace();
		}
		buffer.append("}");
		return buffer.toString();
	}

	@Override
	public Object clone() {
		TargetPortfolio clone = new TargetPortfolio();
		// Null fields stay null in the copy.
		if (description != null) clone.description = new String(description);
		if (label != null) clone.label = new String(label);
		return clone;
	}
}
