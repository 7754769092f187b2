/*
 * Adds an integer view type, default 0, to a CardListItem's title and checked flag.
 */
package com.bridezo.pcapandroid.core.ui.component.data


open class PWRadioButtonCardListItemData(
    val viewType: Int = 0,
    title: CharSequence = "",
    isChecked: Boolean = false
) : CardListItem(title, isChecked)
