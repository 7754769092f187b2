/*
 * Immutable data for one document row: title, date, category and url. The adapter displays the
 * first three.
 */
package com.bridezo.pcapandroid.core.ui.document

import java.util.Date

data class PWDocumentViewData(
    val title: String,
    val date: Date,
    val category: String,
    val url: String
)
