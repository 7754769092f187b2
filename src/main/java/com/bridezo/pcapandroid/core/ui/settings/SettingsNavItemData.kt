/*
 * Holds the data for one settings entry; the two-argument constructor shows the icon.
 */
package com.bridezo.pcapandroid.core.ui.settings

data class SettingsNavItemData(
    val title: String,
    val subTitle: String,
    val hideIcon: Boolean
) {
    constructor(title: String, subTitle: String) : this(title, subTitle, false)
}
