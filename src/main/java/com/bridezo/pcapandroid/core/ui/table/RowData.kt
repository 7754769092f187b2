/*
 * Carries one ordinary table row's column texts as a TableData subtype.
 */
package com.bridezo.pcapandroid.core.ui.table

data class RowData(
    override val columnText: List<CharSequence>
) : TableData()
