/*
 * Settings prompt whose body is a preferences form. After the parent's attach work, it empties the
 * content area and adds a full-width form field list bound to the view model's form fields. This
 * view is the list's delegate, and the list is stored in formFieldListView.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.forms.PWPreferencesFormFieldListView
import app.helpers.Dimens

abstract class PWSettingsPreferencesContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener: View.OnClickListener) : PWSettingsContextPromptView(context, contextPrompt, buttonListener) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val contentLayout = resourceContentLayout
        // Emptying first stops a repeated attach from stacking a second list over the first.
        contentLayout.removeAllViews()

        val formFieldListView = PWPreferencesFormFieldListView(contentLayout.context)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = Dimens.getBaseUnit(formFieldListView.context)
        formFieldListView.layoutParams = layoutParams
        // Becomes null if the view model is absent.
        formFieldListView.viewModel = settingsContextPromptViewModel?.formFields
        formFieldListView.setDelegate(this)
        this.formFieldListView = formFieldListView
        contentLayout.addView(this.formFieldListView)
    }
}
