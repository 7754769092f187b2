/*
 * Edits one multi-select form field: options are shown as checkboxes by
 * FormFieldMultiOptionsListAdapter, and submitting checks how many are selected.
 * createPromptsListAdapter sets this fragment as both delegates and links the adapter and
 * promptsView in both directions. onSubmit goes on to the base submit only when the selection
 * count is between one and the part's maxItems.
 */
package com.bridezo.pcapandroid.core.ui.forms

import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.FormFieldPart

open class FormFieldMultiOptionsFragment : EditPromptOptionsFragment() {

    override fun createPromptsListAdapter() {
        // Throws if the fragment is not attached to an activity.
        val adapter = FormFieldMultiOptionsListAdapter(activity!!)
        promptsListAdapter = adapter
        adapter.setDelegate(this)

        // Options Delegate
        adapter.setOptionsDelegate(this)


        promptsView.setAdapter(adapter)
        adapter.setListView(promptsView)
    }

    override fun createPromptsView() {
        super.createPromptsView()
        promptsView.divider = null
        promptsView.dividerHeight = 0
    }

    open fun getMaximumSelectionError(fieldPart: FormFieldPart): String {
        var genericErrorMessage = TextFormatter.getResourceString(ResourceIds.form_error_multi_options_generic)
        // The resource string is formatted with maxItems as its only argument.
        genericErrorMessage = String.format(genericErrorMessage, fieldPart.maxItems)
        return genericErrorMessage
    }

    override fun onSubmit(stayOnForm: Boolean) {
        preSubmitPrompts()
        // With no adapter, submit does nothing at all: neither the dialog nor the base submit
        // runs.
        if(promptsListAdapter != null) {
            val adapter = promptsListAdapter as FormFieldMultiOptionsListAdapter
            val fieldPart = adapter.promptPart
            val valuesSize = fieldPart.valueArray.size
            // Both an empty selection and an oversized one show the same message. For example,
            // with maxItems 3, selecting 0 or 4 options shows the dialog, and 1 to 3 submits.
            if(valuesSize == 0 || valuesSize > fieldPart.maxItems) {
                // The UI is enabled again before the dialog so the user can change the selection.
                enableUI(true)
                val activity = activity
                DialogHelper.showMessageWithButton(
                    activity,
                    getMaximumSelectionError(fieldPart),
                    TextFormatter.resolveStringRes(android.R.string.ok),
                    null)
            } else {
                super.onSubmit(stayOnForm)
            }
        }
    }

}
