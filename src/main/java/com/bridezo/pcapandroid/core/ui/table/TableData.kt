/*
 * Sealed, so any when over a row's kind must cover every subtype declared here.
 */
package com.bridezo.pcapandroid.core.ui.table

sealed class TableData {
    abstract val columnText: List<CharSequence>
}
