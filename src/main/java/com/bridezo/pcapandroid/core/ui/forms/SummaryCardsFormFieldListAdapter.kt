/*
 * Adapter for summary card lists; every prompt row it creates is a SummaryCardsFormEditPromptView
 * built on the parent's context.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.view.ViewGroup
import com.bridezo.pcapandroid.core.model.FormField

open class SummaryCardsFormFieldListAdapter : CardsFormFieldListAdapter() {
    override fun getPromptView(
        parent: ViewGroup,
        prompt: FormField
    ): FormEditPromptView {
        return SummaryCardsFormEditPromptView(parent.context, prompt)
    }
}
