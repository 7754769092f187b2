/*
 * Adapter that gives each form field a preferences-style prompt view, built on the parent's
 * context.
 */
package com.bridezo.pcapandroid.core.ui.forms

import android.view.ViewGroup
import com.bridezo.pcapandroid.core.model.FormField

class PWPreferencesFormFieldListAdapter : PCFormFieldListAdapter() {
    override fun getPromptView(parent: ViewGroup, prompt: FormField): FormEditPromptView =
        PWPreferencesFormEditPromptView(parent.context, prompt)
}
