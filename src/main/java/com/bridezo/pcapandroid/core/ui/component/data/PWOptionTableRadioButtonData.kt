/*
 * Extends OptionItem with an optional right title, optional subtitles and an optional form field.
 * The radio type, left title and checked flag go to OptionItem and default to NORMAL, empty and
 * unchecked.
 */
package com.bridezo.pcapandroid.core.ui.component.data

import com.bridezo.pcapandroid.core.model.FormField

open class PWOptionTableRadioButtonData(
    radioButtonType: OptionItem.RadioButtonType = OptionItem.RadioButtonType.NORMAL,
    leftTitle: CharSequence = "",
    val rightTitle: CharSequence? = null,
    val leftSubtitle: CharSequence? = null,
    val rightSubtitle: CharSequence? = null,
    val formField: FormField? = null,
    isChecked: Boolean = false
) : OptionItem(radioButtonType, leftTitle, isChecked)
