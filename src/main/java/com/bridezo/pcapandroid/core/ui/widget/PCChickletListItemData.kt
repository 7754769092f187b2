/*
 * Serializable data for one chicklet list row: color, title, value, subtitle, sub-value and share
 * of total. The shorter constructors set subValue to empty, or set color and percentOfTotal to 0.
 */
package com.bridezo.pcapandroid.core.ui.widget

import java.io.Serializable

class PCChickletListItemData(
    val mColor: Int,
    val mTitle: String,
    val mValue: String,
    val mSubtitle: String,
    val mSubValue: String,
    val mPercentOfTotal: Double) : Serializable {

    constructor(
        color: Int,
        title: String,
        value: String,
        subtitle: String,
        percentOfTotal: Double) : this(color, title, value, subtitle, "", percentOfTotal)

    constructor(title: String, value: String, subtitle: String, subValue: String) : this(0, title, value, subtitle, subValue, 0f.toDouble())
}
