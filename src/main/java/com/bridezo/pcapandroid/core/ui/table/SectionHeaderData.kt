/*
 * Carries a section header's column texts as its own TableData subtype.
 */
package com.bridezo.pcapandroid.core.ui.table

data class SectionHeaderData(
    override val columnText: List<CharSequence>
) : TableData()
