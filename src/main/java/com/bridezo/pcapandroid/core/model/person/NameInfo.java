/*
 * Holds a person's name as separate string parts and renders it for display. fullName joins the
 * non-empty first, middle and last names with single spaces and then appends the suffix.
 * sufficeValue maps the stored suffix id to a string resource through suffixIds and suffixValues,
 * two lists that share indexes. clone and getJsonString rely on ReflectionUtils, equals compares
 * the five name fields itself, and isValid needs only first and last names.
 */
package com.bridezo.pcapandroid.core.model.person;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppContext;

import app.helpers.ReflectionUtils;
import app.helpers.TextFormatter;

public class NameInfo implements Serializable, Cloneable, ReflectionUtils.JsonSerializable {
    public String firstName = "";

    public String middleName = "";

    public String lastName = "";

    /**
     * Unlike the other parts, this defaults to null, and fullName leaves it out.
     */
    @Nullable
    public String salutation = null;

    public String suffix = "";

    public static final long serialVersionUID = -8141924836458793602L;

    public static final String FIRST_NAME = "firstName";
    public static final String MIDDLE_NAME = "middleName";
    public static final String MIDDLE_INITIAL = "middleInitial";
    public static final String LAST_NAME = "lastName";
    public static final String SALUTATION = "salutation";
    public static final String SUFFIX = "suffix";

    public static final String SUFFIX_JUNIOR = "JUNIOR";
    public static final String SUFFIX_SENIOR = "SENIOR";
    public static final String SUFFIX_SECOND = "SECOND";
    public static final String SUFFIX_THIRD = "THIRD";
    public static final String SUFFIX_FOURTH = "FOURTH";

    /**
     * The leading empty id stands for no suffix, so the real ids sit at positions 1 to 5.
     * suffixValues walks this same order, so index i in both lists names the same suffix.
     */
    public static List<String> suffixIds() {
        return Arrays.asList("", SUFFIX_JUNIOR, SUFFIX_SENIOR, SUFFIX_SECOND, SUFFIX_THIRD, SUFFIX_FOURTH);
    }

    public static List<String> suffixValues() {
        Context appContext = AppContext.getAppContext();
        List<String> suffixValue = new ArrayList<>();
        for (String id : suffixIds()) {
            if (!TextUtils.isEmpty(id)) {
                // display strings are looked up as "name_suffix_<ID>" string resources
                final String key = String.format("name_suffix_%s", id);
                // getIdentifier returns 0 when no resource has that name, and the 0 is passed on
                // as is.
                int strId = appContext.getResources().getIdentifier(key, "string", appContext.getPackageName());
                String value = TextFormatter.getString(strId);
                suffixValue.add(value);
            }
            else {
                suffixValue.add("");
            }
        }
        return suffixValue;
    }

    @Override
    public Object clone() {
        NameInfo app2JsNameInfo = new NameInfo();
        Class clazz = NameInfo.class;
        // getDeclaredFields returns the static constants as well as the five name parts.
        Field fields[] = clazz.getDeclaredFields();
        ReflectionUtils.copyFields(this, app2JsNameInfo, fields, null);
        return app2JsNameInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof NameInfo))
            return false;
        NameInfo app2JsNameInfo = (NameInfo) obj;
        // Each bl flag is true on a mismatch. A null field on obj matches any value here, while a
        // null field here against a non-empty one on obj does not: firstName "Ann" against null
        // matches, but null against "Ann" fails. The suffix test below computes the mismatch
        // directly.
        boolean bl2;
        if ((this.firstName != null || TextUtils.isEmpty(app2JsNameInfo.firstName))
                && (app2JsNameInfo.firstName == null
                || this.firstName.equals(app2JsNameInfo.firstName))) {
            bl2 = false;
        } else {
            bl2 = true;
        }
        boolean bl3;
        if ((this.middleName != null || TextUtils.isEmpty(app2JsNameInfo.middleName))
                && (app2JsNameInfo.middleName == null
                || this.middleName.equals(app2JsNameInfo.middleName))) {
            bl3 = false;
        } else {
            bl3 = true;
        }
        boolean bl4;
        if ((this.lastName != null || TextUtils.isEmpty(app2JsNameInfo.lastName))
                && (app2JsNameInfo.lastName == null
                || this.lastName.equals(app2JsNameInfo.lastName))) {
            bl4 = false;
        } else {
            bl4 = true;
        }
        boolean bl5;
        if ((this.salutation != null || TextUtils.isEmpty(app2JsNameInfo.salutation))
                && (app2JsNameInfo.salutation == null
                || this.salutation.equals(app2JsNameInfo.salutation))) {
            bl5 = false;
        } else {
            bl5 = true;
        }
        boolean bl6 = false;
        boolean bl = (this.suffix == null && !TextUtils.isEmpty(app2JsNameInfo.suffix))
                || app2JsNameInfo.suffix != null
                && !this.suffix.equals(app2JsNameInfo.suffix);
        if (!bl2 && !bl3 && !bl4 && !bl5 && !bl) {
            bl6 = true;
        }
        return bl6;
    }

    /**
     * Puts a space before a part only when something was already appended, so "Ann", "", "Lee"
     * gives "Ann Lee" and all-empty parts give "". Every part must be non-null, since length() is
     * called on each.
     */
    public String fullName() {

        int firstNameLength = firstName.length();
        int middleNameLength = middleName.length();
        int lastNameLength = lastName.length();
        int suffixLength = suffix.length();
        int total = firstNameLength + middleNameLength + lastNameLength + suffixLength;

        StringBuilder fullNameBuilder = new StringBuilder(total);

        boolean hasNoNameSection = true;

        if (firstNameLength > 0) {
            hasNoNameSection = false;
            fullNameBuilder.append(firstName);
        }

        if (middleNameLength > 0) {
            if (!hasNoNameSection) {
                fullNameBuilder.append(" ");
            }
            hasNoNameSection = false;
            fullNameBuilder.append(middleName);
        }

        if (lastNameLength > 0) {
            if (!hasNoNameSection) {
                fullNameBuilder.append(" ");
            }
            fullNameBuilder.append(lastName);
            hasNoNameSection = false;
        }

        if (suffixLength > 0) {
            if (!hasNoNameSection) {
                fullNameBuilder.append(" ");
            }

            // For a suffix not found in suffixIds, this appends an empty string after the space.
            fullNameBuilder.append(this.sufficeValue());
        }

        return fullNameBuilder.toString();
    }

    /**
     * An id's index in suffixIds picks the display text from suffixValues, e.g. "SECOND" at index
     * 3. An empty or unknown suffix gives "", as indexOf returns -1. suffixValues is rebuilt, with
     * its resource lookups, on both calls.
     */
    public String sufficeValue() {
        String sufficeDisplayValue = "";
        if (!TextUtils.isEmpty(suffix))  {
            List<String> suffixIds = suffixIds();
            int index = suffixIds.indexOf(suffix);
            if (0 <= index && index < suffixValues().size()) {
                String value = suffixValues().get(index);
                sufficeDisplayValue = value;
            }
        }
        return sufficeDisplayValue;
    }

    @Override
    public String getJsonString() {
        return ReflectionUtils.toJson(this, false);
    }


    /**
     * Middle name, salutation and suffix may be empty.
     */
    public boolean isValid() {
        return this.isValidFirstName() && this.isValidLastName();
    }

    public boolean isValidFirstName() {
        return !TextUtils.isEmpty(firstName);
    }

    public boolean isValidLastName() {
        return !TextUtils.isEmpty(lastName);
    }
}
