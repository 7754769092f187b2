/*
 * Builds each row of the card list as a TransferCardsFormEditPromptView, using the parent's
 * context, so start-date fields get that view's numeric date formatting.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import android.view.ViewGroup
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.ui.forms.CardsFormFieldListAdapter
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView

internal class TransferCardsFormFieldListAdapter : CardsFormFieldListAdapter() {

    override fun getPromptView(parent: ViewGroup, prompt: FormField): FormEditPromptView {
        val context = parent.context
        return TransferCardsFormEditPromptView(context, prompt)
    }
}
