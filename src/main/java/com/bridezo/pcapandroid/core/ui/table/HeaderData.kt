/*
 * Carries the header row's column texts as its own TableData subtype.
 */
package com.bridezo.pcapandroid.core.ui.table

data class HeaderData(
    override val columnText: List<CharSequence>
) : TableData()
