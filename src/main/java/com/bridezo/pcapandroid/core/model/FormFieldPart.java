/*
 * Holds one form field's definition and current value, and its type string decides how that value
 * is read and shown. displayValue turns stored ids into labels through validIds and validValues,
 * which are parallel lists matched by index. For other fields it formats the raw value through
 * parsed block options or number formatting, and any exception there falls back to the raw value.
 * Formatting options arrive as a JSON string that is parsed on first use and then cached in
 * parsedFormattingOptions. Once a validator exists it holds the length limits: the setters create
 * it, and the getters prefer it over the plain fields.
 */
package com.bridezo.pcapandroid.core.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;
import app.helpers.ReflectionUtils;

public class FormFieldPart implements Serializable, Cloneable {

    private static final long serialVersionUID = 4600643715898576227L;
    public String id = "";
    public String name = "";
    public String informationalText = null;
    public String footer = "";
    public String footerInfoString = "";
    public String value = "";
    /**
     * Raw JSON for FormattingOptions; getFormattingOptions parses it lazily into
     * parsedFormattingOptions.
     */
    public String formattingOptions;
    /**
     * Selected ids for MULTI_OPTIONS fields; displayValue lists the labels of those ids that it
     * finds in validIds.
     */
    public List<String> valueArray = new ArrayList<>();
    public String mask = "";

    public String type = "";

    public FormDropDownStyle dropDownStyle = FormDropDownStyle.DOWN;

    public int displayOrder = 0;
    public String placeholderValue = "";

    public String image = "";
    public double minValue = 0;
    public double maxValue = 0;

    /**
     * validIds, validValues and validDescriptions are read together by index, so entry i of each
     * describes the same choice; displayValue and getIdComparator look up validValues at the index
     * found in validIds.
     */
    public List<String> validIds = new ArrayList<>();
    public List<String> validValues = new ArrayList<>();
    public List<String> validDescriptions = new ArrayList<>();
    public List<String> validTypes = new ArrayList<>();

    /**
     * Set to NUMERIC to turn on the number filters and, when formatPrecision is zero or more, the
     * number display text.
     */
    public String characterSet = CharacterSet.ALPHANUMERIC;

    public boolean isOptional = false;
    /**
     * getMinLength and getMaxLength read these only while validator is null, because the setters
     * write to the validator instead.
     */
    public int minLength = 0;
    public int maxLength = 0;
    public int maxItems = 0;

    public Validator validator;
    public float incrementValue = 1;
    /**
     * Digits after the point for number display; a negative value turns numeric formatting off in
     * displayValue, and 0 makes filterForIntegers true.
     */
    public int formatPrecision = -1;
    /**
     * Once this cache is set, getFormattingOptions returns it without reparsing, so a later change
     * to formattingOptions has no effect until this is cleared.
     */
    public FormattingOptions parsedFormattingOptions;

    /**
     * "$" picks currency formatting and "%" picks percent formatting in makeNumberDisplayText; any
     * other symbol gives plain number formatting.
     */
    public String formatSymbol = "";

    public AutoCapitalization autoCapitalizationType = AutoCapitalization.WORDS;
    public String autoFillHint = "";
    public boolean displayPlusSign = false;
    public boolean displayComma = false;
    public boolean isEnabled = true;
    public String errorMessage = null;

    public enum FormDropDownStyle {
        DOWN, NEXT
    }

    public enum AutoCapitalization {
        NONE, WORDS, SENTENCES
    }

    /**
     * The is... checks compare type against these values; they also treat the string RADIO as a
     * drop-down, though it has no constant here.
     */
    public static class Type {
        public static final String TEXT = "TEXT";
        public static final String TEXT_BOX = "TEXT_BOX";
        public static final String PASSWORD = "PASSWORD";
        public static final String IF_PASSWORD = "IF_PASSWORD";
        public static final String OPTIONS = "OPTIONS";
        public static final String MULTI_OPTIONS = "MULTI_OPTIONS";
        public static final String CHECKBOX = "CHECKBOX";
        public static final String SLIDER = "SLIDER";
        public static final String IMAGE = "IMAGE";
        public static final String BUTTON_OPTIONS = "BUTTON_OPTIONS";
        public static final String IF_CUSTOM = "IF_CUSTOM";
    }

    public static class ValidType {
        public static final String PRIMARY = "PRIMARY";
        public static final String SECONDARY = "SECONDARY";
    }

    public static class CharacterSet {
        public static final String ALPHANUMERIC = "ALPHANUMERIC";
        public static final String NUMERIC = "NUMERIC";
    }

    /**
     * Strings and string lists are copied into new objects, and validator and
     * parsedFormattingOptions are copied through their own clone methods. A null field keeps the
     * default of the new instance instead of becoming null, so a null name clones as an empty
     * string.
     */
    @Override
    public Object clone() {
        FormFieldPart copy = new FormFieldPart();

        if (id != null) {
            copy.id = new String(id);
        }
        if (name != null) {
            copy.name = new String(name);
        }
        if (informationalText != null) {
            copy.informationalText = new String(informationalText);
        }
        if (footer != null) {
            copy.footer = new String(footer);
        }
        if (footerInfoString != null) {
            copy.footerInfoString = new String(footerInfoString);
        }
        if (value != null) {
            copy.value = new String(value);
        }
        if (valueArray != null) {
            copy.valueArray = new ArrayList<>();
            for (String valueArrayItem : valueArray) {
                copy.valueArray.add(new String(valueArrayItem));
            }
        }
        if (mask != null) {
            copy.mask = new String(mask);
        }
        if (type != null) {
            copy.type = new String(type);
        }
        copy.displayOrder = displayOrder;
        if (placeholderValue != null) {
            copy.placeholderValue = new String(placeholderValue);
        }
        if (image != null) {
            copy.image = new String(image);
        }
        copy.minValue = minValue;
        copy.maxValue = maxValue;
        if (validIds != null) {
            copy.validIds = new ArrayList<>();
            for (String idItem : validIds) {
                copy.validIds.add(new String(idItem));
            }
        }
        if (validValues != null) {
            copy.validValues = new ArrayList<>();
            for (String validValuesItem : validValues) {
                copy.validValues.add(new String(validValuesItem));
            }
        }
        if (validDescriptions != null) {
            copy.validDescriptions = new ArrayList<>();
            for (String descriptionItem : validDescriptions) {
                copy.validDescriptions.add(new String(descriptionItem));
            }
        }
        if (validTypes != null) {
            copy.validTypes = new ArrayList<>(validTypes);
        }
        if (characterSet != null) {
            copy.characterSet = new String(characterSet);
        }
        copy.isOptional = isOptional;
        copy.minLength = minLength;
        copy.maxLength = maxLength;
        copy.maxItems = maxItems;
        if (validator != null) {
            copy.validator = validator.clone();
        }
        copy.formattingOptions = formattingOptions;
        if (parsedFormattingOptions != null) {
            copy.parsedFormattingOptions = parsedFormattingOptions.clone();
        }
        copy.incrementValue = incrementValue;
        if (formatSymbol != null) {
            copy.formatSymbol = new String(formatSymbol);
        }
        copy.formatPrecision = formatPrecision;
        copy.isEnabled = isEnabled;
        copy.autoCapitalizationType = autoCapitalizationType;
        if (autoFillHint != null) {
            copy.autoFillHint = new String(autoFillHint);
        }
        if (errorMessage != null) {
            copy.errorMessage = new String(errorMessage);
        }
        copy.dropDownStyle = dropDownStyle;
        copy.displayComma = displayComma;
        copy.displayPlusSign = displayPlusSign;
        return copy;
    }

    /**
     * Picks the shown text by field kind, in this order: multi-options, drop-down, block
     * formatting, then numeric formatting; any other field returns value unchanged.
     */
    public String displayValue() {
        try {
            FormattingOptions options = getFormattingOptions();
            if (isMultiOptions()) {  // selected ids are shown as their comma-separated display values
                StringBuilder stringBuilder = new StringBuilder();
                // A null selection list is replaced with an empty one, so this read changes the
                // field and the result is empty.
                if (valueArray == null) {
                    valueArray = new ArrayList<>();
                } else if (!valueArray.isEmpty()) {
                    // Walks validIds rather than valueArray, so labels come out in option order
                    // and ids missing from validIds are dropped. With validIds [a,b,c],
                    // validValues [One,Two,Three] and valueArray [c,a], the result is "One,
                    // Three".
                    for (int i = 0; i < validIds.size(); i++) {
                        String id = validIds.get(i);
                        if (valueArray.contains(id)) {
                            if (TextUtils.isEmpty(stringBuilder)) {
                                stringBuilder.append(validValues.get(i));
                            } else {
                                stringBuilder.append(", ");
                                stringBuilder.append(validValues.get(i));
                            }
                        }
                    }
                }
                return stringBuilder.toString();
            } else if (isDropDown()) {
                // Here value holds an id; an unknown id, or one with no label at that index, shows
                // the raw value.
                int index = validIds.indexOf(value);
                if (index >= 0 && index < validValues.size()) {
                    return validValues.get(index);
                }
                return value;
            } else if (options != null) {
                return TextFormatter.formatByBlocks(value, options);
            } else if (filterForNumbers() && formatPrecision >= 0) {
                return makeNumberDisplayText();
            }
        } catch (Exception ignored) {
            return value;
        }
        return value; // text areas, passwords, etc.
    }

    /**
     * Compares by reflection and skips isEnabled and placeholderValue. If looking up those two
     * fields throws, it falls back to ReflectionUtils.areEqual, which is given no fields to skip.
     */
    @Override
    public boolean equals(@Nullable Object in) {
        try {
            return ReflectionUtils.areEqualExcept(this, in, Arrays.asList(
                    this.getClass().getDeclaredField("isEnabled"),
                    this.getClass().getDeclaredField("placeholderValue")));
        } catch (Exception ignored) {
            return ReflectionUtils.areEqual(this, in);
        }
    }

    /** Over the fields that equals compares: all but isEnabled and placeholderValue. */
    @Override
    public int hashCode() {
        return Objects.hash(id, name, informationalText, footer, footerInfoString, value, formattingOptions, valueArray,
                mask, type, dropDownStyle, displayOrder, image, minValue, maxValue, validIds, validValues,
                validDescriptions, validTypes, characterSet, isOptional, minLength, maxLength, maxItems, validator,
                incrementValue, formatPrecision, parsedFormattingOptions, formatSymbol, autoCapitalizationType,
                autoFillHint, displayPlusSign, displayComma, errorMessage);
    }

    /**
     * Returns the cached parse if there is one. A null or empty string gives null and caches
     * nothing, so the next call checks again.
     */
    public FormattingOptions getFormattingOptions() {
       if (parsedFormattingOptions != null) {
           return parsedFormattingOptions;
       }
       if (formattingOptions == null || formattingOptions.isEmpty()) {
           return null;
       }
       // Gson throws on malformed JSON; displayValue catches that.
       parsedFormattingOptions = new Gson().fromJson(formattingOptions, FormattingOptions.class);
       return parsedFormattingOptions;
    }

    /**
     * Only IMAGE fields decode. image holds base64 text, and Base64.decode throws on bad input.
     * BitmapFactory returns null when the bytes are not an image.
     */
    public Bitmap getImage() { //base64 string
        if (isImage()) {
            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }
        return null;
    }

    /**
     * Parses value as a double and formats it with formatPrecision and the sign and comma flags.
     * An empty value gives "", and a value that fails to parse is returned as is, so "abc" shows
     * as "abc".
     */
    public String makeNumberDisplayText() {
        String text;
        try {
            if (TextUtils.isEmpty(value)) {
                text = "";
            } else  if ("$".equals(formatSymbol)) {
                text = NumberFormatUtils.formatCurrency(Double.parseDouble(value), true, displayPlusSign, displayComma, formatPrecision);
            } else if ("%".equals(formatSymbol)) {
                text = NumberFormatUtils.formatPercent(Double.parseDouble(value), true, displayPlusSign, formatPrecision);
            } else {
                text = NumberFormatUtils.formatCurrency(Double.parseDouble(value), false, displayPlusSign, displayComma, formatPrecision);
            }
        } catch (Exception ignored) {
            text = value;
        }
        return text;
    }

    /**
     * Writes to the validator, creating one if needed, so getMaxLength stops reading the plain
     * maxLength field from then on.
     */
    public void setMaxLength(int maxLength) {
        if (validator == null) {
            validator = new Validator();
        }
        validator.maxLength = maxLength;
    }

    /**
     * Same as setMaxLength: after this call getMinLength reads the validator's value.
     */
    public void setMinLength(int minLength) {
        if (validator == null) {
            validator = new Validator();
        }
        validator.minLength = minLength;
    }

    /**
     * Null clears the value; otherwise the Double's string form is stored, so 5.0 is stored as
     * "5.0".
     */
    public void setNumericValue(Double doubleVal) {
        this.value = doubleVal != null ? String.valueOf(doubleVal) : "";
    }

    /**
     * Null clears the value; otherwise BigDecimal.toString keeps the scale, so 5.00 is stored as
     * "5.00".
     */
    public void setNumericValue(BigDecimal bigDecimalVal) {
        this.value = bigDecimalVal != null ? bigDecimalVal.toString() : "";
    }

    public boolean filterForIntegers() {
        return filterForNumbers() && formatPrecision == 0;
    }

    public boolean filterForNumbers() {
        return characterSet != null && characterSet.equals(CharacterSet.NUMERIC);
    }

    /**
     * Orders ids by their labels, ignoring case. Ids missing from validIds sort as an empty label
     * and so come first. The comparator reads validIds and validValues each time it runs, not when
     * it is created.
     */
    public Comparator<String> getIdComparator() {
        return new Comparator<String>() {
            @Override
            public int compare(String idA, String idB) {
                int posA = validIds.indexOf(idA);
                int posB = validIds.indexOf(idB);
                String valueA = posA >= 0 ? validValues.get(posA) : "";
                String valueB = posB >= 0 ? validValues.get(posB) : "";

                return valueA.compareToIgnoreCase(valueB);
            }
        };
    }

    /**
     * The validator's limit wins whenever a validator exists, even when that limit is zero.
     */
    public int getMaxLength() {
        return validator != null ? validator.maxLength : maxLength;
    }

    public int getMinLength() {
        return validator != null ? validator.minLength : minLength;
    }

    public String getQuoteFormattedPartId() {
        return TextFormatter.escapeQuotes(id);
    }

    public String getQuoteFormattedValue() {
        return TextFormatter.escapeQuotes(value);
    }

    public boolean hasPlaceholder() {
        return !TextUtils.isEmpty(placeholderValue);
    }

    public boolean isButtonOptions() {
        return type.equals(Type.BUTTON_OPTIONS);
    }

    public boolean isCheckBox() {
        return type.equals(Type.CHECKBOX);
    }

    /**
     * Accepts "true" or "Y" in any case, or "1"; it is always false for fields that are not
     * checkboxes.
     */
    public boolean isChecked() {
        return isCheckBox() && (
                value.equalsIgnoreCase(Boolean.TRUE.toString())
                        || value.equals("1")
                        || value.equalsIgnoreCase("Y")
        );
    }
    /**
     * RADIO counts as a drop-down too, so it gets the same id-to-label display.
     */
    public boolean isDropDown() {
        return type.equals(Type.OPTIONS) || type.equals("RADIO");
    }

    public boolean isImage() {
        return type.equals(Type.IMAGE);
    }

    public boolean isMultiOptions() {
        return type.equals(Type.MULTI_OPTIONS);
    }

    /**
     * IF_CUSTOM is grouped with the password types, so isText is also true for it.
     */
    public boolean isPassword() {
        return type.equals(Type.PASSWORD) || type.equals(Type.IF_PASSWORD) || type.equals(Type.IF_CUSTOM);
    }

    public boolean isSlider() {
        return type.equals(Type.SLIDER);
    }

    public boolean isText() {
        return type.equals(Type.TEXT) || type.equals(Type.TEXT_BOX) || isPassword(); // all text inputs
    }

    /**
     * True only when id equals useHomeValuation, ignoring case.
     */
    public boolean isZestimate() {
        if (id.equalsIgnoreCase("useHomeValuation")) {
            return true;
        }
        return false;
    }
}
