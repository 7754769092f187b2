/*
 * Holds display text for one card: a title and amount plus activity, projection and strategy
 * title-value pairs. Every field defaults to an empty string.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

data class PWGaldeRaCardViewData(
    val title: String = "",
    val amount: String = "",
    val activityTitle: String = "",
    val activityValue: String = "",
    val projectionTitle: String = "",
    val projectionValue: String = "",
    val strategyTitle: String = "",
    val strategyValue: String = ""
)
