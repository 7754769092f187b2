package com.bridezo.pcapandroid.core.ui.component.data

/**
 * Content of a PWAlertView: its style, an optional title and the message.
 */
class AlertModel @JvmOverloads constructor(
    val alertStyle: AlertStyle = AlertStyle.INFO,
    val title: CharSequence? = null,
    val message: CharSequence? = null
) {
    enum class AlertStyle { INFO, SUCCESS, WARNING, ERROR }
}
