package com.bridezo.pcapandroid.core.ui.component.data

/**
 * A radio card option that shows an alert while it is checked.
 */
open class AlertCheckableData(
    title: CharSequence = "",
    val alert: AlertModel? = null,
    isChecked: Boolean = false
) : CardListItem(title, isChecked)
