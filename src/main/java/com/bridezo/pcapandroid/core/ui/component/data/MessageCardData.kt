package com.bridezo.pcapandroid.core.ui.component.data

/**
 * A radio card option that shows a message while it is checked.
 */
open class MessageCardData(
    title: CharSequence = "",
    val message: CharSequence? = null,
    isChecked: Boolean = false
) : CardListItem(title, isChecked)
