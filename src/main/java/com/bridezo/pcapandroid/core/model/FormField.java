/*
 * Models one input field of a form as a list of FormFieldPart entries plus display flags, labels
 * and an optional dependency on another part's value. Type queries such as isDropDown or isSlider
 * scan the parts and report whether any part has that kind, while isText needs every part to be
 * text. The hasDependency methods call parseDepends on first use to split the depends string into
 * key, operator and value. hasDependencyOnPromptPartValue then evaluates that value against the
 * matching part, either as a quoted comparison or as a slash-enclosed regex. Entered part values
 * are turned into credential strings or maps, and getValidationErrorMessage checks them.
 */
package com.bridezo.pcapandroid.core.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ReflectionUtils;

public class FormField implements Serializable, Cloneable {

    private static final long serialVersionUID = 6410469145577063414L;
    public static final String DEFAULT_ERROR_MSG = "DEFAULT_ERROR_MSG";

    public boolean isRequired = true;
    public List<FormFieldPart> parts = new ArrayList<>();
    public String label = "";
    public boolean isUsername = false;
    public boolean isPassword = false;
    public boolean isQuestion = false;
    public boolean isAnswer = false;
    public long personId = -1;

    // COLA features and special cases
    public boolean displayCheckbox = false;
    public String checkboxDescription = "";
    public boolean displayUseDashboard = false;
    public double dashboardValue = 0.0;
    public COLADisplayStatus colaDisplayStatus = COLADisplayStatus.NONE;
    public StartAgeDuration startAgeDuration = StartAgeDuration.NONE;

    public boolean checkBoxTogglesTextField = false;

    public String informationalText = null;
    public String selectionDescription = null;
    public String hint = null;
    public HashMap<String, String> errorMessageMap = new HashMap<>();

    // Fields may depend on values specified in other fields
    public String depends = null;       // Provides the entire string contents of a depends syntax
    public String dependsKey = null;    // Id of the part this field depends on
    public String dependsOperator = null; // One of '=', '>', '<', '>=', '<=' or '=~'
    public String dependsValue = null;  // Value to compare against

    public enum COLADisplayStatus {
        NONE, VALID, IRRELEVANT,
    }

    public enum StartAgeDuration {
        NONE, FOR_LIFE, ONCE, FOR_SET_NUMBER_OF_YEARS,
    }

    public HashMap<String, String> additionalAttributes = new HashMap<>();

    // Splits a depends expression into key, operator and value
    private static final String DEPENDS_P1 = "([\\w,.,[,\\\\]]+)";
    /**
     * Two-character operators are listed before the single characters, so ">=" is taken whole
     * rather than as ">" followed by a value that starts with "=".
     */
    private static final String DEPENDS_P2 = "((?:>=)|(?:<=)|(?:=~)|[>,<,=])";
    private static final String DEPENDS_P3 = "(.+)";
    /**
     * Anchored at both ends, so the whole depends string must match. For example, age>="65" yields
     * key age, operator >= and value "65" with its quotes kept. The key part stops at the first
     * operator character.
     */
    private static final String DEPENDS_REGEX = "^" + DEPENDS_P1 + DEPENDS_P2 + DEPENDS_P3 + "$";

    // A value enclosed in slashes is evaluated as a regex
    private static final String DEPENDS_VALUE_REGEX_PATTERN = "^/(.+)/$";
    // A value enclosed in double quotes is evaluated as a string equation
    private static final String DEPENDS_VALUE_STRING_PATTERN = "^\"(.+)\"$";

    /**
     * Does work only while dependsKey is null. Blank input sets depends and dependsKey to empty
     * strings, which marks the field as parsed with no dependency. Input that fails the regex
     * leaves dependsKey null, so later calls try again. Quotes or slashes around the value are
     * kept for the evaluators to interpret.
     */
    public final void parseDepends() {

        // Assume if key is null that we haven't parsed yet.
        if (dependsKey == null) {
            if (depends == null || TextUtils.isEmpty(depends)) {
                depends = "";
                dependsKey = "";
            } else {
                Pattern p = Pattern.compile(DEPENDS_REGEX);
                Matcher m = p.matcher(depends);
                if (m.matches()) {
                    depends = m.group(0);
                    dependsKey = m.group(1);
                    dependsOperator = m.group(2);

                    String val = m.group(3);
                    if (val != null && !TextUtils.isEmpty(val)) {
                        dependsValue = val;
                    }
                }
            }
        }
    }

    @Override
    public Object clone() {
        // Parts are copied one by one through FormFieldPart.clone. The two maps are copied with
        // HashMap.clone, which copies the entries but shares the keys and values. Non-null strings
        // are copied. A null field in the source leaves the copy's default, so a null label or
        // parts list comes back as an empty string or an empty list.
        FormField f = new FormField();
        f.isRequired = isRequired;

        if (parts != null) {
            f.parts = new ArrayList<>();
            for (FormFieldPart p : parts) {
                f.parts.add((FormFieldPart) p.clone());
            }
        }
        if (label != null) {
            f.label = new String(label);
        }
        f.isUsername = isUsername;
        f.isPassword = isPassword;
        f.isQuestion = isQuestion;
        f.isAnswer = isAnswer;
        f.personId = personId;
        f.displayCheckbox = displayCheckbox;
        if (checkboxDescription != null) {
            f.checkboxDescription = new String(checkboxDescription);
        }
        f.displayUseDashboard = displayUseDashboard;
        f.dashboardValue = dashboardValue;
        f.startAgeDuration = startAgeDuration;
        f.checkBoxTogglesTextField = checkBoxTogglesTextField;

        if (informationalText != null) {
            f.informationalText = new String(informationalText);
        }
        if (selectionDescription != null) {
            f.selectionDescription = new String(selectionDescription);
        }
        if (hint != null) {
            f.hint = new String(hint);
        }
        f.colaDisplayStatus = colaDisplayStatus;

        if (depends != null) {
            f.depends = new String(depends);
        }
        if (dependsKey != null) {
            f.dependsKey = new String(dependsKey);
        }
        if (dependsOperator != null) {
            f.dependsOperator = new String(dependsOperator);
        }
        if (dependsValue != null) {
            f.dependsValue = new String(dependsValue);
        }
        if (additionalAttributes != null) {
            f.additionalAttributes = (HashMap) additionalAttributes.clone();
        }
        if (errorMessageMap != null) {
            f.errorMessageMap = (HashMap) errorMessageMap.clone();
        }

        return f;
    }

    public boolean isCheckBox() {
        if (parts != null) {
            for (FormFieldPart part : parts) {
                if (part.isCheckBox()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCheckBoxCalculated() {
        if (parts != null) {
            for (FormFieldPart part : parts) {
                // Calls equalsIgnoreCase on part.value, so a checkbox part needs a non-null value
                // here.
                if (part.isCheckBox() && part.value.equalsIgnoreCase("CALCULATED")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isDropDown() {
        if (parts != null) {
            for (FormFieldPart part : parts) {
                if (part.isDropDown()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isImage() {
        if (parts != null) {
            for (FormFieldPart part : parts) {
                if (part.isImage()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isMultiOptions() {
        if (parts != null) {
            for (FormFieldPart part : parts) {
                if (part.isMultiOptions()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSlider() {
        if (parts != null) {
            for (FormFieldPart part : parts) {
                if (part.isSlider()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the other type checks, this needs every part to be text. A field with no parts, or
     * with a null parts list, therefore counts as text.
     */
    public boolean isText() {
        if (parts != null) {
            for (FormFieldPart part : parts) {
                if (!part.isText()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isZestimate() {
        if (parts != null) {
            for (FormFieldPart part : parts) {
                if (part.isZestimate()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when at least two parts have a nonempty name. It returns as soon as the second
     * named part is seen.
     */
    public boolean hasSubLabels() {
        if (parts != null) {
            int numNamedParts = 0;
            for (FormFieldPart part : parts) {
                if (!TextUtils.isEmpty(part.name)) {
                    numNamedParts++;
                    if (numNamedParts > 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * setDisplayUseDashboard also writes displayCheckbox, so whichever of the two setters runs
     * last decides it.
     */
    public void setColaDisplayStatus(COLADisplayStatus status) {
        colaDisplayStatus = status;
        // Set the calculated flag as well
        displayCheckbox = (status != COLADisplayStatus.NONE);
    }

    public void setDisplayUseDashboard(boolean value) {
        displayUseDashboard = value;
        displayCheckbox = value;
    }

    public static String defaultCheckboxDescription(Context context) {
        // Default value for checkbox
        return TextFormatter.getString(ResourceIds.form_question_calculatedValuePreference);
    }

    /**
     * With two or more parts and displayCheckbox set, one part is not counted. For example, three
     * parts with the checkbox shown give 2, while a single part gives 1 either way.
     */
    public int numHorizontalParts() {
        int params = 0;
        if (parts != null) {
            params = parts.size();
            if (params <= 1) {
                return params;
            }
            if (displayCheckbox) {
                params--;
            }
        }
        return params;
    }

    /**
     * A part counts if either its footer or its footerInfoString is nonempty.
     */
    public boolean hasFooter() {
        if (parts != null) {
            for (FormFieldPart part : parts) {
                if (!TextUtils.isEmpty(part.footer) || !TextUtils.isEmpty(part.footerInfoString)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Returns the longest footer; a part's footer info string is only
    // considered when that part has no footer.
    public String longestFooter() {
        // Ties keep the earlier part because the comparison is strict. For example, a part with
        // footer abc followed by a footerless part with info string wxyz gives wxyz.
        String longest = null;
        if (parts != null) {
            for (FormFieldPart part : parts) {
                String footer = (TextUtils.isEmpty(part.footer) ? null : part.footer);
                String footerInfoStr = (TextUtils.isEmpty(part.footerInfoString)
                        ? null
                        : part.footerInfoString);
                if (footer != null) {
                    if (longest == null || longest.length() < footer.length()) {
                        longest = footer;
                    }
                } else if (footerInfoStr != null
                        && (longest == null || longest.length() < footerInfoStr.length())) {
                    longest = footerInfoStr;
                }
            }
        }
        return longest;
    }

    /**
     * Parses on first use. It reports a dependency only when the key, operator and value are all
     * nonempty after parsing.
     */
    public boolean hasDependency() {
        if (dependsKey == null) {
            parseDepends();
        }
        return !TextUtils.isEmpty(dependsKey)
                && !TextUtils.isEmpty(dependsOperator)
                && !TextUtils.isEmpty(dependsValue);
    }

    /**
     * Matches by the part's id alone; the operator and value are not looked at.
     */
    public boolean hasDependencyOnPromptPart(@Nullable FormFieldPart part) {
        if (dependsKey == null) {
            parseDepends();
        }
        // Does this depend on the specified part?
        return part != null
                && !TextUtils.isEmpty(dependsKey)
                && dependsKey.equals(part.id);
    }

    /**
     * A quoted value is checked first and compared using the operator. A slash-enclosed value is
     * matched as a regex, and the operator is ignored. Any other value, a missing dependency, a
     * null part or a part with a different id gives false. For example, depends age>="65" with
     * part value 70 evaluates 70 >= 65, which is true.
     */
    public boolean hasDependencyOnPromptPartValue(@Nullable FormFieldPart part) {
        if (hasDependency() && part!=null) {
            if (hasDependencyOnPromptPart(part)) {
                if (isDependsValueStringPattern(dependsValue)) {
                    return evaluateDependsAsStringEquation(dependsValue, part.value, dependsOperator);
                } else if (isDependsValueRegexPattern(dependsValue)) {
                    return evaluateDependsAsRegexEquation(dependsValue, part.value);
                }
            }
        }
        return false;
    }

    /**
     * Needs a leading and a trailing slash with at least one character between them, so /a/
     * matches but // does not.
     */
    public static boolean isDependsValueRegexPattern(@Nullable String value) {
        if (value == null) return false;
        Pattern p = Pattern.compile(DEPENDS_VALUE_REGEX_PATTERN);
        Matcher m = p.matcher(value);
        return m.find();
    }

    /**
     * Same shape as the regex check, but with double quotes. For example, "x" matches while ""
     * does not.
     */
    public static boolean isDependsValueStringPattern(@Nullable String value) {
        if (value == null) return false;
        Pattern p = Pattern.compile(DEPENDS_VALUE_STRING_PATTERN);
        Matcher m = p.matcher(value);
        return m.find();
    }

    /**
     * Builds comma-separated "id":"value" pairs, with quoting done by the part's formatting
     * methods, and skips image parts. An empty value adds "id":"" when includeOptional is set.
     * Otherwise an empty optional part is skipped, and an empty required part makes the whole
     * result empty. For example, user=bob and an empty optional pin with includeOptional false
     * give "user":"bob".
     */
    public String getInputCredentials(boolean includeOptional) {
        StringBuilder sb = new StringBuilder();
        int nParts = (parts == null ? 0 : parts.size());
        for (int partIndex = 0; partIndex < nParts; partIndex++) {
            FormFieldPart part = parts.get(partIndex);
            if (part.isImage()) continue;
            if (TextUtils.isEmpty(part.value)) {
                if (includeOptional) {
                    // A comma goes in only once a pair already exists, so the result has no
                    // leading separator.
                    if (sb.toString().length() > 0) {
                        sb.append(",");
                    }
                    sb.append("\"" + part.getQuoteFormattedPartId() + "\":\"\"");
                } else if (!part.isOptional) {
                    return "";
                }
                continue;
            }
            if (sb.toString().length() > 0) {
                sb.append(",");
            }
            sb.append(
                    "\""
                            + part.getQuoteFormattedPartId()
                            + "\":\""
                            + part.getQuoteFormattedValue()
                            + "\"");
        }
        return sb.toString();
    }

    /**
     * Writes every enabled part of each required field into credentialsMap, keyed by part id, so a
     * later part with the same id overwrites an earlier one. Multi-option parts become a
     * bracketed, comma-joined list of their raw items. For example, items a and b give [a,b], and
     * a null valueArray gives [].
     */
    static public void getMap(
            @NonNull Map<String, String> credentialsMap, @Nullable List<FormField> formFields) {
        if (formFields == null || formFields.isEmpty()) return;
        for (FormField formField : formFields) {
            for (FormFieldPart part : formField.parts) {
                if (formField.isRequired && part.isEnabled) {
                    if (part.isMultiOptions()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("[");
                        if (part.valueArray != null) {
                            for (String item : part.valueArray) {
                                // A length above 1 means an item already follows the opening
                                // bracket, so commas fall only between items.
                                if (stringBuilder.toString().length() > 1) {
                                    stringBuilder.append(",");
                                }
                                stringBuilder.append(item);
                            }
                        }
                        stringBuilder.append("]");
                        credentialsMap.put(part.id, stringBuilder.toString());
                    } else {
                        credentialsMap.put(part.id, part.value);
                    }
                }
            }
        }
    }

    /**
     * Returns the message for the first failing non-image part, or null if no part fails or the
     * field is not required. Checks run in the order missing, too short, too long. A min or max
     * length of 0 or less turns that check off. Lengths are taken on the untrimmed value, so "
     * ab" counts as 4. The part name labels the message, falling back to the field label when the
     * name is empty.
     */
    public String getValidationErrorMessage() {
        if (!isRequired) {
            return null;
        }
        int nParts = (parts == null ? 0 : parts.size());
        for (int partIndex = 0; partIndex < nParts; partIndex++) {
            FormFieldPart part = parts.get(partIndex);
            if (part.isImage()) continue;
            int valLength = (part.value == null ? 0 : part.value.length());
            // The trim test catches whitespace-only values, which would otherwise pass as present.
            if (valLength == 0 || part.value.trim().isEmpty()) {
                return TextFormatter.getFormattedString(
                        ResourceIds.form_error_input_missing,
                        (TextUtils.isEmpty(part.name) ? label : part.name));
            } else if (part.getMinLength() > 0 && valLength < part.getMinLength()) {
                return TextFormatter.getFormattedString(
                        ResourceIds.form_error_input_short,
                        (TextUtils.isEmpty(part.name) ? label : part.name),
                        part.getMinLength());
            } else if (part.getMaxLength() > 0 && valLength > part.getMaxLength()) {
                return TextFormatter.getFormattedString(
                        ResourceIds.form_error_input_long,
                        (TextUtils.isEmpty(part.name) ? label : part.name),
                        part.getMaxLength());
            }
        }
        return null;
    }

    /**
     * True only when every part has both an empty value and an empty valueArray. Both parts and
     * each part's valueArray are dereferenced, so neither may be null here.
     */
    public boolean hasEmptyValues() {
        for (FormFieldPart part : parts) {
            if (!(TextUtils.isEmpty(part.value) && part.valueArray.isEmpty())) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public boolean equals(@Nullable Object obj) {
        return ReflectionUtils.areEqual(this, obj);
    }

    /**
     * Callback pair for loading a list of fields: one method receives the fields, the other a
     * status code, a message and a list of PCError.
     */
    public interface GetFormFieldsListener {
        void onFormFieldListenerComplete(ArrayList<FormField> fields);

        void onFormFieldListenerError(int statusCode, String statusMessage, List<PCError> pcErrors);
    }

    /**
     * Removes every slash in the value and then succeeds if the pattern is found anywhere in the
     * part value. For example, /^Y/ on Yes becomes ^Y and is true. An invalid pattern makes
     * Pattern.compile throw PatternSyntaxException.
     */
    static public boolean evaluateDependsAsRegexEquation(
            @Nullable String dependsValue, @Nullable String partValue) {
        // Running a regex matcher
        if (dependsValue != null && partValue != null) {
            // Remove slashes from the regex string and use matcher.find()
            Pattern p = Pattern.compile(dependsValue.replace("/", ""));
            return p.matcher(partValue).find();
        }
        return false;
    }

    /**
     * Quotes are removed before comparing. The four ordering operators parse both sides as
     * doubles, so a non-numeric side throws NumberFormatException; for example, value "65" with
     * operator < and part value 40 gives true. The =~ operator tests containment, and = tests
     * exact, case-sensitive equality. Any other operator, or a null argument, leaves the result
     * false.
     */
    static public boolean evaluateDependsAsStringEquation(
            @Nullable String dependsValue, @Nullable String partValue, @Nullable String operator) {
        boolean pass = false;
        if (dependsValue != null && partValue != null && operator != null) {
            // Strip quotation marks from dependsValue
            dependsValue = dependsValue.replace("\"", "");
            switch (operator) {
                case "<":
                    pass = Double.parseDouble(partValue) < Double.parseDouble(dependsValue);
                    break;
                case ">":
                    pass = Double.parseDouble(partValue) > Double.parseDouble(dependsValue);
                    break;
                case "<=":
                    pass = Double.parseDouble(partValue) <= Double.parseDouble(dependsValue);
                    break;
                case ">=":
                    pass = Double.parseDouble(partValue) >= Double.parseDouble(dependsValue);
                    break;
                case "=~":
                    // Does the part value contain the depends value?
                    pass = partValue.contains(dependsValue);
                    break;
                case "=":
                    // Compare string against string value
                    pass = dependsValue.equals(partValue);
                    break;
            }
        }
        return pass;
    }
}
