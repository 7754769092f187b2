/*
 * Checks, compares, filters and serializes form fields, each made of parts that carry an id, a
 * value and validation limits. filterDependentPrompts decides which original fields stay from
 * their dependencies and copies parts back from the matching current fields. validateField returns
 * the first error message for one field. toJson and the collect functions flatten part values into
 * a single id-keyed object or map. The functions keep no state of their own;
 * filterDependentPrompts changes its inputs by assigning parts on the original fields it keeps.
 */
package app.helpers

import android.text.TextUtils
import app.core.NumberFormatUtils
import app.core.NumberUtils
import app.helpers.TextFormatter.getFormattedString
import app.resources.ResourceIds as StringResources
import com.bridezo.pcapandroid.core.model.FormField
import java.util.Locale

object FormValidator {
    /**
     * Order matters: the same fields in a different order compare unequal, and each pair is
     * compared with FormField.equals.
     */
    @JvmStatic
    fun promptListsEqual(aPrompts: List<FormField>, bPrompts: List<FormField>): Boolean {
        if (aPrompts.size != bPrompts.size) {
            return false
        }

        for (i in aPrompts.indices) {
            if (!aPrompts[i].equals(bPrompts[i])) {
                return false
            }
        }

        return true
    }

    /**
     * Returns whether the kept list differs from the current one, together with the kept original
     * fields in their original order. For example, with originals [A, B], B depending on A, and
     * currents [A, B]: if hasDependencyOnPromptPartValue is false for A's part, the result is
     * (true, [A]) from the final size check; if it is true, the result is (false, [A, B]) when
     * currents contains B.
     */
    @JvmStatic
    fun filterDependentPrompts(originalPrompts: List<FormField>, currentPrompts: List<FormField>): Pair<Boolean, List<FormField>> {
        val filteredPrompts = mutableListOf<FormField>()
        var filtered = false
        for (originalPrompt in originalPrompts) {
            var validValueCache: FormField? = null
            // Find the current prompt that holds this prompt's first part.
            for (currentPrompt in currentPrompts) {
                for (currentPromptPart in currentPrompt.parts) {
                    // first() throws NoSuchElementException when the original field has no parts,
                    // and a later current field with a matching part overwrites an earlier match.
                    if (currentPromptPart.id == originalPrompt.parts.first().id) {
                        validValueCache = currentPrompt
                    }
                }
            }

            // Fields without a dependency are kept without the cache copy below, so their parts
            // are never replaced.
            if (!originalPrompt.hasDependency()) {
                filteredPrompts.add(originalPrompt)
                continue
            }

            var allDependenciesValid = true
            var isDependencyListEmpty = false
            // The break only leaves the inner loop; every prompt with a matching part must hold
            // a valid value for allDependenciesValid to stay true.
            for (prompt in originalPrompts) {
                for (promptPart in prompt.parts) {
                    if (originalPrompt.hasDependencyOnPromptPart(promptPart)) {
                        isDependencyListEmpty = true
                        allDependenciesValid = allDependenciesValid && originalPrompt.hasDependencyOnPromptPartValue(promptPart)
                        break
                    }
                }
            }

            // Skip the prompt unless a dependency part was found and its value is valid.
            if (!isDependencyListEmpty || !allDependenciesValid) {
                continue
            }

            // Restores previous valid value cache for this form field.
            if (validValueCache != null) {
                // This assigns into the caller's original object, so the original list holds the
                // current parts after the call.
                originalPrompt.parts = validValueCache.parts
            }
            filteredPrompts.add(originalPrompt)

            // Reflects only the latest dependent prompt, not earlier ones.
            filtered = filteredPrompts.size != currentPrompts.size || !currentPrompts.contains(originalPrompt)
        }

        // Sets the flag when no kept dependent field set it but fields were dropped, so the counts
        // differ.
        if (!filtered && filteredPrompts.size != currentPrompts.size) {
            filtered = true
        }

        return Pair(filtered, filteredPrompts)
    }

    /**
     * Writes one flat JSON object whose keys are part ids from all fields, in field then part
     * order; an empty list gives {}. Multi-option parts become arrays of strings and every other
     * value becomes a quoted string, numbers included.
     */
    @JvmStatic
    fun toJson(prompts: List<FormField>): String {
        val json = StringBuilder()
        json.append("{")

        prompts.forEachIndexed { index, prompt ->
            val parts = prompt.parts
            parts.forEachIndexed { partIndex, part ->
                if (part.type == "MULTI_OPTIONS") {
                    val id = part.id
                    val array = part.valueArray
                    // joinToString uses its default ", " separator, so values x and y come out as
                    // ["x", "y"]; each element goes through toString before escaping.
                    json.append("\"$id\":[${array.joinToString { "\"${escapeJson("$it")}\"" }}]")
                } else {
                    json.append("\"${part.id}\":\"${escapeJson("${part.value}")}\"")
                }
                // Commas go between the parts of one field and between fields, and none follows
                // the last item.
                if (partIndex < parts.size - 1) {
                    json.append(",")
                }
            }

            if (index < prompts.size - 1) {
                json.append(",")
            }
        }

        json.append("}")
        return json.toString()
    }

    private fun escapeJson(value: String): String {
        val sb = StringBuilder()
        for (c in value) {
            when {
                c == '"' || c == '\\' -> sb.append('\\').append(c)
                c < ' ' -> sb.append(String.format(Locale.ROOT, "\\u%04x", c.code))
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Checks parts in order and returns the message for the first failure, or null when every part
     * passes. The label falls back from the part name to the field label. An empty value fails
     * only on a required field whose part is enabled, not optional and not an image; any other
     * empty value skips every later check.
     */
    @JvmStatic
    fun validateField(promptField: FormField): String? {
        for (i in promptField.parts.indices) {
            val part = promptField.parts[i]
            val promptNameString = if (!TextUtils.isEmpty(part.name)) part.name else promptField.label
            var validated = false
            if (TextUtils.isEmpty(part.value) && promptField.isRequired && part.isEnabled && !part.isOptional && !part.isImage) {
                return "${getFormattedString(StringResources.form_error, promptNameString)}"
            }

            if (!TextUtils.isEmpty(part.value)) {
                // With min 3 and max 3, "ab" gets the exact-length message; with min 2 and max 5,
                // "abcdef" gets the range message; with min 0 and max 4, "abcde" reaches the
                // max-only check. The min-only and max-only checks matter when the other bound is
                // 0.
                if (part.minLength > 0 && part.minLength == part.maxLength) {
                    if (part.value.length != part.minLength) {
                        return "${getFormattedString(StringResources.form_error_length_exact, promptNameString, getFormattedString(StringResources.x_characters, part.minLength))}"
                    }
                }
                if (part.minLength > 0 && part.maxLength > 0) {
                    if (part.value.length < part.minLength || part.value.length > part.maxLength) {
                        return "${getFormattedString(StringResources.form_error_length, promptNameString, getFormattedString(StringResources.x_characters, part.minLength), getFormattedString(StringResources.x_characters, part.maxLength))}"
                    }
                }
                if (part.minLength > 0 && part.value.length < part.minLength) {
                    return "${getFormattedString(StringResources.form_error_min, promptNameString, getFormattedString(StringResources.x_characters, part.minLength))}"
                }
                if (part.maxLength > 0 && part.value.length > part.maxLength) {
                    return "${getFormattedString(StringResources.form_error_max, promptNameString, getFormattedString(StringResources.x_characters, part.maxLength))}"
                }
                if (part.validator != null && part.validator.pattern != null && part.validator.pattern.isNotEmpty()) {
                    // matches needs the whole value to fit, not a substring. A value that fails
                    // the pattern still passes if it fully matches maskPattern, and an invalid
                    // pattern throws PatternSyntaxException.
                    validated = Regex(part.validator.pattern).matches(part.value)
                    if (!validated) {
                        if (part.validator.maskPattern != null && part.validator.maskPattern.isNotEmpty()) {
                            validated = Regex(part.validator.maskPattern).matches(part.value)
                        }
                    }
                    if (!validated) {
                        return "${getFormattedString(StringResources.form_error_pattern, promptNameString)}"
                    }
                }

                if (part.validator == null && part.characterSet == "NUMERIC") {
                    // Values containing x, X or * skip the numeric bounds check entirely.
                    if (!part.value.lowercase(Locale.getDefault())
                            .contains("x") && !part.value.contains("*")
                    ) {

                        val minValue: String
                        val maxValue: String
                        // The bounds are formatted only for the message: with "$" they use the
                        // currency formatter, otherwise filterForIntegers truncates them, so a
                        // minValue of 2.7 shows as 2.
                        if (part.formatSymbol == "$") {
                            minValue = NumberFormatUtils.formatCurrency(part.minValue, true, false, part.formatPrecision)
                            maxValue = NumberFormatUtils.formatCurrency(part.maxValue, true, false, part.formatPrecision)
                        } else {
                            minValue = if (part.filterForIntegers()) part.minValue.toInt().toString() else part.minValue.toString()
                            maxValue = if (part.filterForIntegers()) part.maxValue.toInt().toString() else part.maxValue.toString()
                        }

                        // The range message reuses form_error_length, with the number bounds in
                        // place of character counts.
                        val minMaxErrorString = "${getFormattedString(StringResources.form_error_length, promptNameString, minValue, maxValue)}"
                        val value = NumberUtils.parseNumber(part.value, part.formatPrecision).toDouble()
                        // The lower bound is always checked, while the upper one applies only when
                        // it is above 0. So maxValue 0 means no upper limit: with minValue 1 and
                        // maxValue 0, 500 passes and 0.5 fails.
                        if (value < part.minValue) {
                            return minMaxErrorString
                        }

                        if (part.maxValue > 0 && value > part.maxValue) {
                            return minMaxErrorString
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * Compares parts by position on id, value and valueArray only. Other part fields and the
     * field's own properties are ignored, and reordered parts compare unequal.
     */
    @JvmStatic
    fun promptValuesEqual(originalPrompt: FormField, newPrompt: FormField): Boolean {
        if (originalPrompt.parts.size != newPrompt.parts.size) {
            return false
        }

        for (i in originalPrompt.parts.indices) {
            val originalPart = originalPrompt.parts[i]
            val newPart = newPrompt.parts[i]

            if (!originalPart.id.equals(newPart.id) || !originalPart.value.equals(newPart.value) || !originalPart.valueArray.equals(newPart.valueArray)) {
                return false
            }
        }

        return true
    }

    /**
     * Parts with a null id are skipped, a repeated id keeps the last value, and entries already in
     * the map stay unless overwritten.
     */
    @JvmStatic
    fun collectPartValues(prompt: com.bridezo.pcapandroid.core.model.FormField, map: MutableMap<String, String>) {
        for (part in prompt.parts) {
            val partId = part.id
            if (partId != null) {
                val value = part.value
                map[partId] = value
            }
        }
    }

    /**
     * Fields are visited in collection order, so when two fields share a part id the later one's
     * value wins.
     */
    @JvmStatic
    fun collectAllValues(prompts: Collection<com.bridezo.pcapandroid.core.model.FormField>, map: MutableMap<String, String>) {
        for (prompt in prompts) {
            collectPartValues(prompt, map)
        }
    }
}
