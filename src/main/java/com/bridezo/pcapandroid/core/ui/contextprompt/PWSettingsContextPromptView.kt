/*
 * Shows a settings form inside a context prompt and connects it to a
 * PWSettingsContextPromptViewModel. The first action button submits through the view model, and
 * any other button is passed to the delegate. The loader, dismiss and error states come from the
 * view model's LiveData. On each attach the form list is rebuilt and the three observers are
 * registered with the view tree's lifecycle owner. On detach the observers are removed. When the
 * view model asks to dismiss, the view clears that flag and replays a first-button click to the
 * delegate.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.core.ViewUtils2
import app.helpers.DialogHelper
import app.helpers.getViewDoubleUnit
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.core.ui.widget.PCLoaderView

abstract class PWSettingsContextPromptView(context: Context, contextPrompt: ContextPrompt, buttonListener: View.OnClickListener) :
    PWContextPromptView(context, contextPrompt, buttonListener),
    FormEditPromptView.FormEditPromptViewDelegate
{
    // Resolved once, on first access. It is null when viewModel is not a
    // PWSettingsContextPromptViewModel, and then every view-model call below is skipped. First
    // access also hands mContextPrompt to the view model's lateinit settingsContextPrompt.
    val settingsContextPromptViewModel by lazy {
        (viewModel as? PWSettingsContextPromptViewModel)?.apply { settingsContextPrompt = mContextPrompt }
    }
    private val mLoadingView = PCLoaderView(context).apply {
        layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        // Until this posted task runs after layout, the loader's height is MATCH_PARENT. The task
        // then fixes it to this view's measured height.
        post { layoutParams.height = this@PWSettingsContextPromptView.measuredHeight }
    }

    // Added on each attach and removed on each detach, so a view attached again observes once.
    private val loadingObserver = Observer<Boolean> {
        mLoadingView.displayLoader(it)
    }
    // The flag is reset before dismissing. LiveData replays its latest value to a newly added
    // observer, so a true left behind would dismiss again on the next attach.
    private val dismissObserver = Observer<Boolean> {
        if (it) {
            settingsContextPromptViewModel?.clearDismiss()
            dismiss()
        }
    }
    // Null messages are ignored. If the context is not an Activity, no dialog can be shown, so the
    // message is cleared at once instead of staying pending.
    private val errorMessageObserver = Observer<String?> {
        it?.let { message ->
            (this@PWSettingsContextPromptView.context as? Activity)?.let { activity ->
                DialogHelper.showMessageDialog(activity, null, message) { _, _ ->
                    settingsContextPromptViewModel?.clearErrorMessage()
                }
            } ?: settingsContextPromptViewModel?.clearErrorMessage()
        }
    }

    // Assigned in onAttachedToWindow. The button handlers read it, so they rely on the view having
    // been attached before any click.
    lateinit var formFieldListView: PCFormFieldListView
    init {
        // This runs after the superclass constructor, so it only rewires buttons already in
        // actionsLayout. If there are none, nothing changes.
        overrideButtonActions()
        // Added last so that RelativeLayout draws the loader above the prompt content.
        addView(mLoadingView)
    }

    // Gives the delegate the first action button, just as its original listener would have. With
    // no buttons it does nothing.
    private fun dismiss() {
        actionsLayout.children.firstOrNull()?.let { mDelegate.onClick(it) }
    }

    private fun overrideButtonActions() {
        // Every child must be a Button or the cast throws. For example, with [Save, Cancel], Save
        // calls submit and Cancel hands itself to mDelegate. Both hide the keyboard first.
        actionsLayout.children.forEachIndexed { i, v ->
            (v as Button).setOnClickListener {
                ViewUtils2.hideKeyboardFromView(context, formFieldListView)
                if (i == 0) {
                    settingsContextPromptViewModel?.submit()
                }
                else {
                    mDelegate.onClick(v)
                }
            }
        }
    }

    override fun addActionButtonsView() {
        super.addActionButtonsView()
        val resContentLayoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            addRule(RelativeLayout.BELOW, resourceContentLayout.id)
        }
        // Places the action row directly under the resource content.
        actionsLayout.layoutParams = resContentLayoutParams
    }

    override fun addResourceContentView() {
        // Double-unit padding on left, top and right; the bottom is 0.
        titleView.setPadding(getViewDoubleUnit(this), getViewDoubleUnit(this), getViewDoubleUnit(this), 0)
        val resContentLayoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            addRule(RelativeLayout.BELOW, titleView.id)
        }
        resourceContentLayout.layoutParams = resContentLayoutParams
        resourceContentLayout.visibility = View.VISIBLE
        // Lets form fields inside the scroll container take focus before the container itself
        // does.
        scrollingContentLayout.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        scrollingContentLayout.addView(resourceContentLayout)
    }

    override fun layoutSummaryView() {
        super.layoutSummaryView()
        summaryView.visibility = View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        resourceContentLayout.run {
            // Always start with empty layout.
            removeAllViews()
            // A fresh list is created on every attach. It is bound to formFields, which is null
            // without a view model, and reports edits back to this view.
            formFieldListView = PCFormFieldListView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                setViewModel(settingsContextPromptViewModel?.formFields)
                setDelegate(this@PWSettingsContextPromptView)
            }
            addView(formFieldListView)

            val owner = this@PWSettingsContextPromptView.findViewTreeLifecycleOwner()
            // Without a lifecycle owner no observer is added, so loading, dismiss and error
            // changes are not shown.
            if (owner != null) {
                settingsContextPromptViewModel?.apply {
                    isLoadingLiveData.observe(owner, loadingObserver)
                    dismissLiveData.observe(owner, dismissObserver)
                    errorMessageLiveData.observe(owner, errorMessageObserver)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        settingsContextPromptViewModel?.apply {
            isLoadingLiveData.removeObserver(loadingObserver)
            dismissLiveData.removeObserver(dismissObserver)
            errorMessageLiveData.removeObserver(errorMessageObserver)
        }
        super.onDetachedFromWindow()
    }
    // Form callbacks do nothing here. Subclasses override them to react to edits.
    override fun didChangeCharacters(formEditPromptView: FormEditPromptView, promptPartId: String, textString: String?) {}
    override fun didClickButtonOption(formEditPromptView: FormEditPromptView, promptPartId: String) {}
    override fun didClickFooterInfo(formEditPromptView: FormEditPromptView, promptPartId: String) {}
    override fun didClickMultiOption(formEditPromptView: FormEditPromptView, promptPartId: String) {}
    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {}
    override fun didPressNext(formEditPromptView: FormEditPromptView, promptPartId: String): Boolean {
        return false
    }
}
