/*
 * Adapts the transfer setup form to a list: it renders form-field prompts, a header showing the
 * source and target accounts, and a footer. setListData stores transferInfo and snapshots clones
 * of its prompts into promptsCopy before handing data to the base adapter. When editing ends on
 * most fields, TransferPromptBuilder repopulates transferInfo.prompts. The list is reset only if
 * the new prompts differ from that snapshot. getView also rewrites any contributionYear part from
 * the IRA contribution limits that match the target account subtype. The TransferInfo overload of
 * setListData must run first, because the other setListData and didEndEditing dereference
 * transferInfo with !!.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import app.analytics2.EventTracker
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.ui.forms.EditPromptListAdapter
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.pctransfer.model.AccountContributionLimits
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo
import app.helpers.FormValidator
import app.transfer.TransferPromptBuilder

class TransferFundSetupAdapter(context: Context) : EditPromptListAdapter(context) {
    private companion object {
        /**
         * Returns the limits of the first entry whose subType equals the target account subtype,
         * ignoring case; for example, subtype "roth" matches an entry "ROTH". It returns null when
         * there is no info, no limits list, an empty or null subtype, or no match.
         */
        fun getIRAContributionLimits(transferInfo: TransferInfo?): List<AccountContributionLimits.ContributionLimits>? {
            if ((transferInfo == null) || (transferInfo.accountContributionLimits == null))
                return null
            else {
                val targetAccount = transferInfo.targetAccount
                val accountSubtype = targetAccount?.accountTypeSubtype
                if (TextUtils.isEmpty(accountSubtype))
                    return null
                else {
                    for (accountContributionLimit in transferInfo.accountContributionLimits) {
                        val subType = accountContributionLimit.subType
                        if (subType != null) {
                            if (subType.equals(accountSubtype, ignoreCase = true))
                                return accountContributionLimit.contributionLimits
                        }
                    }
                }
            }
            return null
        }

        /**
         * Exactly one entry makes a fixed read-only year. Any other count, including zero, becomes
         * a choice list; with zero entries the choice list is empty and the value is cleared.
         */
        fun updateContributionYearPrompt(prompt: FormFieldPart, contributionLimits: List<AccountContributionLimits.ContributionLimits>) {
            if (contributionLimits.size == 1) {
                updateContributionYearPrompt(prompt, contributionLimits[0])
            } else {
                updateContributionYearsPrompt(prompt, contributionLimits)
            }
        }
        fun updateContributionYearsPrompt(prompt: FormFieldPart, contributionLimits: List<AccountContributionLimits.ContributionLimits>) {
            // Years equal to 0 are skipped, and the same strings serve as both ids and displayed
            // values.
            val validIds = ArrayList<String>()
            for (companyLimit in contributionLimits) {
                val contributionYear = companyLimit.year
                if (contributionYear != 0) {
                    validIds.add(contributionYear.toString())
                }
            }

            prompt.validIds = validIds
            prompt.validValues = validIds

            // The index found here is a position among nonzero years. Filtering the limits the
            // same way below keeps those positions aligned. For example, years 0, X and Y give ids
            // "X" and "Y"; the value "Y" gives index 1, and element 1 of the filtered list is the
            // Y entry.
            val index = validIds.indexOf(prompt.value)
            if (index != -1) {
                val contributionLimit = contributionLimits.filter { it.year != 0 }[index]
                val mainPerson = PersonManager.getInstance().getMainPerson()
                // The footer disclaimer depends on the main person's age from PersonManager.
                prompt.footer = contributionLimit.getAccountContributionLimitDisclaimerForAge(mainPerson.age)
            } else {
                // A value that is not one of the valid years is cleared, so the user must choose
                // again.
                prompt.value = ""
            }
        }

        /**
         * Turns the part into a disabled TEXT field fixed to the only year, with the age-based
         * disclaimer as its footer.
         */
        fun updateContributionYearPrompt(prompt: FormFieldPart, contributionLimit: AccountContributionLimits.ContributionLimits) {
            val mainPerson = PersonManager.getInstance().getMainPerson()
            prompt.type = "TEXT"
            prompt.value = "" + contributionLimit.year
            prompt.isEnabled = false
            prompt.footer = contributionLimit.getAccountContributionLimitDisclaimerForAge(mainPerson.age)
        }
    }

    var transferInfo: TransferInfo? = null
    /**
     * Clones of transferInfo.prompts taken at the last setListData, used to detect whether
     * repopulation changed anything.
     */
    var promptsCopy: List<FormField>? = null

    override fun didClickFooterInfo(formEditPromptView: FormEditPromptView, promptPartId: String) {
        super.didClickFooterInfo(formEditPromptView, promptPartId)
        // Analytics for footer info taps is sent only for the acatTransferType part, after the
        // base handling.
        if (promptPartId == "acatTransferType") {
            EventTracker.getInstance().trackButtonSelect("deposits_setup_crypto_warning", null)
        }
    }

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        // Edits to instructions, transferAmount and isConsented skip repopulation; every other
        // part rebuilds the prompts.
        if (promptPartId != "instructions"
            && promptPartId != "transferAmount"
            && promptPartId != "isConsented") {
            val context = context
            TransferPromptBuilder.populatePrompts(context, BaseProfileManager.getInstance().isTransferFundsRecurringEnabled, transferInfo!!)

            // check that old and new prompts are different
            if (!FormValidator.promptListsEqual(promptsCopy!!, transferInfo!!.prompts)) {
                setListData(transferInfo!!.prompts)
            }
        }

        // Tracked whether or not the prompts were rebuilt.
        if (promptPartId == "acatTransferType") {
            EventTracker.getInstance().trackButtonSelect("deposits_setup_acat_amount_select", null)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = getItem(position)

        if (item is FormField) {
            val field = item
            for (formFieldPart in field.parts) {
                // Runs on every bind, so the contributionYear part is re-derived from the current
                // limits and changed in place each time.
                if (formFieldPart.id == "contributionYear") {
                    val contributionLimits = getIRAContributionLimits(transferInfo)
                    if (contributionLimits != null) {
                        updateContributionYearPrompt(formFieldPart, contributionLimits)
                    }
                }
            }
            val promptView: FormEditPromptView
            // A recycled view is reused only if it is a FormEditPromptView whose tag equals this
            // field's label; otherwise a new one is built.
            if (convertView == null || convertView !is FormEditPromptView || convertView.tag != field.label) {
                promptView = FormEditPromptView(context, field)
            } else {
                promptView = convertView
                promptView.refreshPromptParts(field)
            }
            promptView.setDelegate(this)
            return promptView
        } else if (item is TransferFundSetupHeaderView) {
            val headerView: TransferFundSetupHeaderView
            if (convertView == null || convertView !is TransferFundSetupHeaderView) {
                val headerItem = item
                headerView = TransferFundSetupHeaderView(context, headerItem.title, headerItem.res,
                        headerItem.summary, headerItem.headerDelegate)
                headerView.setSourceAccount(transferInfo?.sourceAccount)
                headerView.setTargetAccount(transferInfo?.targetAccount)
                // For recurring transfers both account views are disabled; otherwise the source is
                // enabled and the target follows the header item's flag.
                if (transferInfo?.isRecurringTransfer == true) {
                    // Don't allow the user to update the account fields if this is a recurring transfer
                    headerView.accountViewsEnabled(false, false)
                } else {
                    headerView.accountViewsEnabled(true, headerItem.shouldTargetAccountBeEnabledOnInit)
                }
            } else {
                // A recycled header keeps the accounts and enabled state it was built with;
                // nothing is refreshed here.
                headerView = convertView
            }
            return headerView
        } else if (item is TransferFundSetupFooterView) {
            val footerItem = item
            // The footer is built fresh on every call and convertView is never reused.
            val footerView = TransferFundSetupFooterView(context, footerItem.showRecurringTransferButton,
                    footerItem.showCancelButton, footerItem.confirmationDelegate, footerItem.recurringTransferDelegate)
            return footerView
        } else {
            return super.getView(position, convertView, parent)
        }
    }



    /**
     * Entry point that stores transferInfo before the override below, which depends on it being
     * set.
     */
    fun setListData(transferInfo: TransferInfo, titleHeaderView: View?, footerView: View?) {
        this.transferInfo = transferInfo
        setListData(transferInfo.prompts, titleHeaderView, footerView)
    }

    override fun setListData(listData: List<Any>?, titleHeaderView: View?, footerView: View?) {
        // The snapshot always comes from transferInfo.prompts, whatever listData is passed, and it
        // is taken before the base adapter receives the new data.
        val promptsTemp = ArrayList<FormField>(transferInfo!!.prompts.size)
        for (field in transferInfo!!.prompts) {
            promptsTemp.add(field.clone() as FormField)
        }
        promptsCopy = promptsTemp
        super.setListData(listData, titleHeaderView, footerView)
    }


}
