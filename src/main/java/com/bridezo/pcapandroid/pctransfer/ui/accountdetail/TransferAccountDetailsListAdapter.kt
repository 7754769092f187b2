/*
 * Shows transfer prompts as TransferFormEditPromptView rows and hides dependent prompts according
 * to the answers given. The first list it receives is kept as the full set, and every later
 * filtering works from that set. After a prompt finishes editing, the list is filtered again; the
 * base end-of-editing handling runs only when the visible list did not change. The adapter also
 * records analytics for two prompt ids and holds the statement URI in the footer view.
 */
package com.bridezo.pcapandroid.pctransfer.ui.accountdetail

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup

import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView

import java.util.ArrayList

import app.analytics2.EventTracker

import app.helpers.FormValidator

internal class TransferAccountDetailsListAdapter(context: Context?, private val promptDelegate: TransferFormEditPromptView.TransferAccountDetailsPromptDelegate) : EditPromptListAdapter(context) {

    /**
     * Only the first list is stored. Later setListData calls do not replace it, so dependent
     * prompts that were hidden can be shown again later.
     */
    private var originalItems: ArrayList<FormField>? = null

    override fun setListData(list: List<Any>?, header: View?, footer: View?) {
        super.setListData(list, header, footer)

        if (originalItems == null) {
            // The list must be an ArrayList, or this cast throws.
            originalItems = list as ArrayList<FormField>
        }

        checkIfDependentPromptsNeedUpdate()
    }

    private fun checkIfDependentPromptsNeedUpdate(): Boolean {
        // FormValidator returns a pair: a flag telling whether the visible list must change, and
        // the filtered list to show.
        val pair = FormValidator.filterDependentPrompts(originalItems as List<FormField>, listData as List<FormField>)
        val needsUpdate = pair.first
        val filteredItems = pair.second

        if (needsUpdate) {
            setListData(filteredItems)

            // numPrompts is kept equal to the size of the filtered list.
            numPrompts = filteredItems.size
        }

        return needsUpdate
    }

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        if (!checkIfDependentPromptsNeedUpdate()) {
            super.didEndEditing(formEditPromptView, promptPartId)
        }

        // Two prompt ids, "ownershipType" and "primaryOwnerId", send their own analytics events
        // whether or not the list changed.
        if (promptPartId == "ownershipType") {
            EventTracker.getInstance().trackButtonSelect("deposits_details_ownership_select", null)
        } else if (promptPartId == "primaryOwnerId") {
            EventTracker.getInstance().trackButtonSelect("deposits_details_account_owner_select", null)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val data = getItem(position)

        if (data is FormField) {
            // A recycled view is reused only if its tag equals this prompt's label. Otherwise a
            // fresh view is built, so a row never shows another prompt's parts.
            return if (convertView is TransferFormEditPromptView && convertView.tag == data.label) {
                convertView.refreshPromptParts(data)
                convertView.setDelegate(this)

                convertView
            } else {
                val promptView = TransferFormEditPromptView(context, data, promptDelegate)
                promptView.setDelegate(this)

                promptView
            }
        } else if (data is TransferAccountDetailsFooterView) {
            // A footer item is rebuilt as a new view from its own state, including the current
            // statement URI.
            return TransferAccountDetailsFooterView(context, data.shouldShowCheckAndDisclaimer, data.shouldShowUploadStatement, data.statementUri, data.loginUrl, data.delegate)
        }

        return super.getView(position, convertView, parent)
    }

    fun updateStatementUri(statementUri: Uri?) {
        val footerView = this.footerView
        if (footerView is TransferAccountDetailsFooterView) {
            // The fragment's onSubmit reads this statementUri for investment transfers. Passing
            // null removes the picked document.
            footerView.statementUri = statementUri

            notifyDataSetChanged()
        }
    }

}
