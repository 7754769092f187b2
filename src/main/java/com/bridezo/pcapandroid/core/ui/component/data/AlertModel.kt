package com.bridezo.pcapandroid.core.ui.component.data

/**
 * Content of a PWAlertView: its style, an optional title, the message and an optional detail line under it.
 */
class AlertModel @JvmOverloads constructor(
    val alertStyle: AlertStyle = AlertStyle.INFO,
    val title: CharSequence? = null,
    val message: CharSequence? = null,
    val detail: CharSequence? = null
) {
    enum class AlertStyle { INFO, SUCCESS, WARNING, ERROR }
}
