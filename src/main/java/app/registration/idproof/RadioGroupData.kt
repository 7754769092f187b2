/*
 * Pairs a radio section's title, options and expanded flag with a string id.
 */
package app.registration.idproof

class RadioGroupData(
    private val id: String,
    title: String,
    answers: List<RadioOption>,
    isExpanded: Boolean,
) : RadioSection(
    title = title,
    radioItems = answers,
    expanded = isExpanded,
) {
    fun getId(): String {
        return id
    }
}
