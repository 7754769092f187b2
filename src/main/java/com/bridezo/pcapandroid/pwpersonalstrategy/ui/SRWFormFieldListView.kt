/*
 * Form-field list view whose only change is to supply SRWFormFieldListAdapter, so prompt views in
 * its rows have no padding.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Context

import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView

open class SRWFormFieldListView(
    context: Context
) : PCFormFieldListView(context) {
    override fun createRecyclerViewAdapter(): PCFormFieldListAdapter {
        return SRWFormFieldListAdapter()
    }
}
