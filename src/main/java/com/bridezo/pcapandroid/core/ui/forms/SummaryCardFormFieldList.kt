/*
 * Card list model for a summary: it loads the given fields as a sub-list, shows a header only when
 * title is neither null nor empty, and reports title as the header text.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.text.TextUtils
import com.bridezo.pcapandroid.core.model.FormField

class SummaryCardFormFieldList(
    details: List<FormField>,
    val title: String? = null
) : CardsFormFieldListViewModel() {

    init {
        setPrompts(details)
        setIsSubList(true)
        setShowHeader(!TextUtils.isEmpty(title))
        toggleIsEditable()
    }

    override fun getHeaderTitle(): String? {
        return title
    }
}
