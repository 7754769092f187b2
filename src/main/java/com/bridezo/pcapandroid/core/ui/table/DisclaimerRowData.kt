/*
 * Carries one disclaimer row's column texts as its own TableData subtype.
 */
package com.bridezo.pcapandroid.core.ui.table

data class DisclaimerRowData(
    override val columnText: List<CharSequence>
) : TableData()
