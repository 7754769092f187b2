/*
 * List view that swaps in the preferences adapter, so its rows use the preferences prompt view.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.content.Context

class PWPreferencesFormFieldListView(context: Context) : PCFormFieldListView(context) {
    override fun createRecyclerViewAdapter(): PCFormFieldListAdapter =
        PWPreferencesFormFieldListAdapter()
}
