package com.bridezo.pcapandroid.core.ui.component.data

/**
 * The options of a single-choice list and the one selected, if any.
 */
open class OptionsModel(
    val options: List<OptionItem>,
    var selectedOption: OptionItem? = null
)
