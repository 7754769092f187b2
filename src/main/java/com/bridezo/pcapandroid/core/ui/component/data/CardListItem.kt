package com.bridezo.pcapandroid.core.ui.component.data

/**
 * An option shown as a radio card.
 */
open class CardListItem(title: CharSequence = "", isChecked: Boolean = false) :
    OptionItem(title = title, isChecked = isChecked)
