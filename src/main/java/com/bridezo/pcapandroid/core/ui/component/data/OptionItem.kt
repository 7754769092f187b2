package com.bridezo.pcapandroid.core.ui.component.data

/**
 * One option of a single-choice list: its title and the label style the radio row gives it.
 */
open class OptionItem(
    radioButtonType: RadioButtonType = RadioButtonType.NORMAL,
    val title: CharSequence = "",
    override var isChecked: Boolean = false
) : CheckableData {
    val type = radioButtonType

    enum class RadioButtonType { SMALL, NORMAL, STRONG, LARGE_STRONG }
}
