/*
 * Supplies the from/to cards and footer titles for a transfer confirmation screen on top of
 * FromToCardsFormFieldViewModel. When transferInfo is set, the source and target account cards
 * replace the superclass prompts, and the target side also lists the transfer's text and drop-down
 * prompts. When confirmationNumber is set, initCards puts a confirmation list in place before the
 * superclass builds its cards. Both fields must therefore be assigned before initCards runs and
 * before the prompts are read.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.forms.CardsFormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.FromToCardsFormFieldViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.pctransfer.model.TransferInfo
import app.helpers.AppLauncher
import app.helpers.FormFieldFactory
import app.helpers.TextFormatter
import app.resources.ResourceIds

class TransferConfirmationViewModel : FromToCardsFormFieldViewModel() {

    companion object {
        /**
         * Group id given to the confirmation list model, distinct from group 0 tested in
         * isAfterConfirmationCard.
         */
        const val GROUP_ID_CONFIRMATION = 2
    }

    var transferInfo: TransferInfo? = null
    var confirmationNumber: String? = null
    var hasNavigationDelegate = false

    public override val promptsFrom: List<FormField> get() {
        transferInfo?.sourceAccount?.let {
            val prompt: FormField = CardsFormEditPromptView.formFieldAccount(it)
            return listOf(prompt)
        }
        return super.promptsFrom
    }

    public override val promptsTo: List<FormField> get() {
        transferInfo?.targetAccount?.let {
            val prompt: FormField = CardsFormEditPromptView.formFieldAccount(it)
            val list = mutableListOf(prompt)

            // Footers are cleared on the part objects held by transferInfo.prompts, so every
            // prompt is changed in place, including ones the filter below drops.
            for (formField in transferInfo!!.prompts) {
                for (promptPart in formField.parts) {
                    // Clear part footers
                    promptPart.footer = ""
                }
            }

            // Only text and drop-down prompts follow the target account card; prompts of any other
            // type are left out.
            list.addAll(
                transferInfo!!.prompts.filter {
                    return@filter it.isText || it.isDropDown
                }
            )

            return list
        }
        return super.promptsTo
    }

    /**
     * With no navigation delegate the primary footer title is an empty string.
     */
    override fun getGroupListFooterPrimaryTitle(): String {
        return if (hasNavigationDelegate) {
            TextFormatter.getResourceString(ResourceIds.transfer_back_to_home)
        } else {
            ""
        }
    }

    override fun getGroupListFooterSecondaryTitle(): String? {
        val resId = if (AppLauncher.isBrideZoBuild()) {
            ResourceIds.transfer_make_another_transfer
        } else {
            ResourceIds.transfer_make_another_request
        }
        return TextFormatter.getResourceString(resId)
    }

    override fun initCards() {
        val number = confirmationNumber
        if (number != null) {
            val list = FormFieldFactory
                .createConfirmationListModel(number, GROUP_ID_CONFIRMATION)
            // Replaces any existing listViewModels with just the confirmation list.
            listViewModels = listOf(list)
        }
        super.initCards()
    }

    /**
     * True only for group 0, and only once a confirmation number exists.
     */
    internal fun isAfterConfirmationCard(vm: PCFormFieldListViewModel): Boolean {
        return vm.groupId == 0
            && confirmationNumber != null
    }
}
