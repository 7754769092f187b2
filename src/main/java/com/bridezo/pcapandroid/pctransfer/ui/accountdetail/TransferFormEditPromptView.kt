/*
 * Intercepts drop-down changes in a form prompt. Picking the option with id "0" in the
 * "secondaryOwnerId" part calls the delegate's navigateToAddHousehold instead of the normal
 * handling, and every other change goes to the base class.
 */
package com.bridezo.pcapandroid.pctransfer.ui.accountdetail

import android.annotation.SuppressLint
import android.content.Context
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.widget.PCSpinner

@SuppressLint("ViewConstructor")
internal class TransferFormEditPromptView(
    context: Context,
    formField: FormField,
    private val promptDelegate: TransferAccountDetailsPromptDelegate?
) : FormEditPromptView(context, formField) {

    override fun onDropDownSelectionChanged(dropDownView: PCSpinner?, itemPosition: Int) {
        // The spinner's tag must hold the part id as a String; a null spinner or a non-String tag
        // throws here.
        val promptId = dropDownView!!.tag as String
        for (promptPart in prompt.parts) {
            if (promptPart.isDropDown && promptPart.id == promptId) {
                // Choosing the "0" option for the secondary owner opens the add-household flow
                if (promptPart.id == "secondaryOwnerId" &&
                    dropDownView.getIdAtPosition(itemPosition) == "0"
                ) {
                    promptDelegate?.navigateToAddHousehold()
                    // Returning skips super, so the base view never records the "0" choice; with a
                    // null delegate nothing happens at all.
                    return
                }
            }
        }
        super.onDropDownSelectionChanged(dropDownView, itemPosition)
    }

    interface TransferAccountDetailsPromptDelegate {
        fun navigateToAddHousehold()
    }
}
