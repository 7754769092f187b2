package app.registration.idproof

/**
 * Radio section whose answers are RadioOptions, tagged with a string id.
 */
class RadioGroupData(
    private val id: String,
    title: String,
    answers: List<RadioOption>,
    isExpanded: Boolean,
) : RadioSection(
    title = title,
    opts = answers,
    isExpanded = isExpanded,
) {
    fun getId(): String {
        return id
    }
}
