/*
 * Edits one grant of an account by reusing the add-account-details form screen with a
 * grant-specific view model, list view and adapter. init reads the account id, the grant and the
 * grant list from the fragment arguments and hands them to the view model. The adapter swaps in a
 * date selector for the vesting start date prompt, and finishing an edit there makes the view
 * model update that date. The primary footer button asks for confirmation before the view model
 * removes the grant. An accept menu item appears only once the list has been modified.
 */
package com.bridezo.pcapandroid.core.ui.account

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.Grant
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountDetailsFragment
import com.bridezo.pcapandroid.core.ui.addaccount.PCAddAccountDetailsViewModel
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.PCDateSelectorFormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListAdapter
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListGroupFooterView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel

import resources.IdRes
import app.resources.ResourceIds

import app.helpers.DialogHelper
import app.helpers.TextFormatter

class PCEditGrantFragment : PCAddAccountDetailsFragment() {
    /**
     * The cast holds because createAddAccountDetailsViewModel below returns a
     * PCEditGrantViewModel; any other view model type would throw ClassCastException here.
     */
    private val mEditGrantViewModel: PCEditGrantViewModel
        get() = addAccountDetailsViewModel as PCEditGrantViewModel

    class PCEditGrantListViewAdapter : PCAddAccountDetailsFragment.PCAddAccountDetailsListAdapter() {
        override fun getPromptView(parent: ViewGroup, prompt: FormField): FormEditPromptView {
            // Only the first part's id is checked; a prompt with no parts falls through to the
            // default prompt view.
            if (prompt.parts.isNotEmpty() && prompt.parts[0].id == "vestingStartDate") {
                return PCDateSelectorFormEditPromptView(parent.context, prompt)
            }
            return super.getPromptView(parent, prompt)
        }
    }

    class PCEditGrantListView(context: Context) : PCAddAccountDetailsFragment.PCAddAccountDetailsListView(context) {
        override fun createRecyclerViewAdapter(): PCFormFieldListAdapter {
            return PCEditGrantListViewAdapter()
        }
    }

    override fun createAddAccountDetailsViewModel(): PCAddAccountDetailsViewModel {
        // Scoped to this fragment, so the provider returns the same instance for as long as the
        // fragment's view model store lives.
        return ViewModelProvider(this).get(PCEditGrantViewModel::class.java)
    }

    override fun createListView(model: PCFormFieldListViewModel): PCFormFieldListView {
        return PCEditGrantListView(requireActivity()).apply {
            setAddAccountDetailsViewModel(addAccountDetailsViewModel)
            setViewModel(model)
        }
    }

    override fun didClickPromptListGroupFooterViewButton(which: Int) {
        when (which) {
            // Compared by ordinal because the footer reports the pressed button as an Int; every
            // other button keeps the inherited behaviour.
            PCFormFieldListGroupFooterView.PCFormFieldListGroupFooterViewButtons.PCFormFieldListGroupFooterViewButtonPrimary.ordinal -> {
                confirmRemoveGrant()
            }
            else -> super.didClickPromptListGroupFooterViewButton(which)
        }
    }

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        when (promptPartId) {
            "vestingStartDate" -> mEditGrantViewModel.updateVestingStartDate()
            else -> super.didEndEditing(formEditPromptView, promptPartId)
        }
    }

    override fun init() {
        // These defaults reach the view model unchanged when there are no arguments or a key is
        // absent, for example an account id of -1 and a null grant.
        var userAccountId: Long = -1
        var grant: Grant? = null
        var grants: List<Grant>? = null
        arguments?.let { args ->
            userAccountId = args.getLong("ua", -1)
            grant = args.getSerializable("grant") as? Grant
            // Because of type erasure, this cast checks only that the value is a List, not the
            // type of its elements.
            grants = args.getSerializable("grants") as? List<Grant>
        }
        mEditGrantViewModel.init(userAccountId, grant, grants)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (viewModel.isListModified()) {
            // Added before calling super, and only after the list has been modified, so the accept
            // action is hidden on an untouched form.
            menu.add(0, IdRes.menu_accept, 0x00010000, navigationItemStringResId())
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun confirmRemoveGrant() {
        val message = TextFormatter.resolveStringRes(ResourceIds.dialog_message_confirm_remove_grant)
        val title = TextFormatter.resolveStringRes(ResourceIds.btn_remove)

        DialogHelper.showCancelDialogRes(activity, message, title) {
            // Removal happens only inside the dialog's callback, never directly from the footer
            // button click.
            _, _ -> mEditGrantViewModel.removeGrant()
        }
    }
}
