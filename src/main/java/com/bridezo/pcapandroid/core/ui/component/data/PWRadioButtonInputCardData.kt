/*
 * Hands the title and checked flag to CardListItem and carries an optional FormField input.
 */
package com.bridezo.pcapandroid.core.ui.component.data

import com.bridezo.pcapandroid.core.model.FormField

class PWRadioButtonInputCardData(
    title: CharSequence,
    val input: FormField? = null,
    isChecked: Boolean = false
) : CardListItem(title, isChecked)
