/*
 * Makes an OptionItem of NORMAL radio button type that also carries a string id.
 */
package app.registration.idproof

import com.bridezo.pcapandroid.core.ui.component.data.OptionItem

class RadioOption(
    private val id: String,
    title: String,
    isChecked: Boolean,
) : OptionItem(
    radioButtonType = OptionItem.RadioButtonType.NORMAL,
    title = title,
    isChecked = isChecked,
) {
    fun getId(): String {
        return id
    }
}
