/*
 * Builds one EPSelectAccountListItem per account, giving each its matching form field from
 * personAccountsFormFieldMap. It keeps the inherited checkedMap, the view model's checkedAccounts
 * and the row's form visibility in step on each checkbox tap. updateData loads accounts, checked
 * state and form fields together before rows are built.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.content.Context
import android.view.View
import app.helpers.ViewTags
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsListAdapter

class EPSelectAccountListAdapter(context: Context?, val viewModel: PCEPAccountSelectionViewModel) :
    SelectAccountsListAdapter(context) {
    var personAccountsFormFieldMap: Map<Long, FormField>? = null

    /**
     * A new row is built on every call and convertView is not used. An account with no entry in
     * the form field map gets an empty FormField.
     */
    override fun getDefaultView(account: Account, convertView: View?): View {
        val view = EPSelectAccountListItem(
            context,
            account.balance,
            personAccountsFormFieldMap?.get(account.userAccountId) ?: FormField(),
            viewModel
        )
        view.isChecked = checkedMap[account.userAccountId] ?: false
        view.setAccount(account)
        ViewTags.setTag(account.getAutomationTag(), view)

        // The tap stores the new state, shows or hides the form, copies checkedAccounts into the
        // view model's data if present, then notifies the listener.
        view.checkBox.setOnClickListener {
            checkedMap[account.userAccountId] = view.isChecked

            // Hide/show form
            view.formView.visibility = if (view.isChecked) View.VISIBLE else View.GONE
            view.viewModel.getAccountsData().value?.checkedAccounts = checkedAccounts

            listener?.onSelectAccountsListAdapterUpdated(this@EPSelectAccountListAdapter)
        }
        return view
    }

    fun updateData(data: PCEPAccountSelectionViewModel.EducationAccountData) {
        // Accounts are populated first, then the checked list and form field map are set, and the
        // rows read both when built.
        populate(data.accountsMap, null, null)
        checkedAccounts = data.checkedAccounts
        personAccountsFormFieldMap = data.personAccountsFormFields
    }
}
