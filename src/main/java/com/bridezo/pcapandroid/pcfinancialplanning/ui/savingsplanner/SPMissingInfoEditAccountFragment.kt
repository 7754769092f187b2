/*
 * Edits an account whose details block a savings plan and keeps required only the form fields
 * named by the error passed in the arguments. Once a submit succeeds, it returns and calls
 * onResolve. The nested adapter does this narrowing as list data arrives, and it keeps firm and
 * name fields visible but locked.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.forms.account.EditAccountFragment
import com.bridezo.pcapandroid.core.ui.forms.account.EditAccountListAdapter

class SPMissingInfoEditAccountFragment constructor(val onResolve: () -> Unit): EditAccountFragment() {
    // Used when the framework recreates the fragment; onResolve then does nothing.
    constructor() : this({})
    /**
     * Set only when the accountErrors argument exists; createPromptsListAdapter reads it, and
     * reading it while unset throws.
     */
    private lateinit var accountError: String

    override fun readArguments(args: Bundle) {
        super.readArguments(args)

        if (args.getString("accountErrors") != null) {
            accountError = args.getString("accountErrors")!!
        }
    }
    override fun onSubmitSuccess() {
        enableUI(true)
        // goBack and onResolve run only while the fragment is active, but the UI is re-enabled
        // either way.
        if (isActive) {
            goBack()
            onResolve()
        }
    }

    override fun createPromptsListAdapter() {
        // An existing adapter is kept, so accountError is read only when the adapter is first
        // created.
        if (promptsListAdapter == null) {
            promptsListAdapter = SPMissingInfoEditAccountListAdapter(requireContext(), accountError)
        }
        promptsView.setAdapter(promptsListAdapter)
    }

    override fun createFooterView() {
        // Do nothing
    }

    class SPMissingInfoEditAccountListAdapter(context: Context, var accountError: String) :
        EditAccountListAdapter(context) {

        override fun setListData(items: List<Any>?, headerView: View?, footerView: View?) {
            // MISSING_APR selects the interest fields; any other value, empty included, selects
            // the account type fields.
            val interestRateOnly = !TextUtils.isEmpty(accountError) && accountError.equals("MISSING_APR")
            val interestTypeOnly = !interestRateOnly
            val list = items ?: ArrayList()
            this.items = list
            this.headerView = headerView
            this.footerView = footerView
            val prompts = list.size
            for (i in 0 until prompts) {
                val item = (this.items[i] as FormField)
                if (item.parts.isEmpty()) {
                    continue
                }

                for (part in item.parts) {
                    if (part.id.equals("firmName") || part.id.equals("name")) { // Account Firm field and name fields
                        part.isEnabled = false
                        continue
                    }
                    // For a required field, a part on the selected list stays mandatory, and
                    // reaching any other part clears the field's required flag, which skips this
                    // check for later parts. Under MISSING_APR, a required field with parts apr
                    // then balance ends up not required, while one with only apr stays required.
                    if (item.isRequired) {
                        if (interestTypeOnly) {
                            if (part.id.equals("productType") || part.id.equals("accountTypeGroup") ||
                                part.id.equals("accountTypeNew") || part.id.equals("accountTypeSubtype") || part.id.equals("kindOfTrust") ||
                                part.id.equals("kindOfTrustSecondary") || part.id.equals("ownershipType") || part.id.equals("jointAccountType") ||
                                part.id.equals("PRIMARY") || part.id.equals("SECONDARY")) { // Account type fields
                                part.isOptional = false
                                continue
                            }
                            item.isRequired = false
                        } else if (interestRateOnly) {
                            if (part.id.equals("interestRate") || part.id.equals("creditLimit") ||
                                part.id.equals("apr")) { // APR field
                                part.isOptional = false
                                continue
                            }
                            item.isRequired = false
                        }
                    }
                }
            }
            numPrompts = this.items.size
            notifyDataSetChanged()
        }

        override fun shouldShowField(field: FormField?): Boolean {
            var bFound = false // Firm and name fields are always shown

            val parts = field?.parts
            // Only the first part decides whether the field is forced visible.
            if (parts != null && parts.count() > 0) {
                val part = parts[0]
                if (part.id == "firmName" || part.id == "name") {
                    bFound = true
                }
            }
            return super.shouldShowField(field) || bFound
        }
    }
}
