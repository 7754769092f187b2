/*
 * Shows a context prompt that lets the user pick a date range from a list.
 * createResourceContentView builds the list and wires its selection callback. populateContent then
 * sets up the first action button as the apply button for custom ranges and shows or hides it.
 * Picking a preset applies it at once, while a custom range is checked and applied only through
 * that button. Each applied selection is blocked in demo mode, tracked, passed to the prompt and
 * followed by a dismiss. The layout overrides stack the title, the content and then the actions,
 * and they hide the summary.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.core.view.children
import app.analytics2.EventTracker
import app.helpers.DateRange.DateRangeType2
import app.helpers.DemoMode
import app.helpers.DialogHelper
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.contextprompt.PWDateRangeContextPrompt
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWDateRangeSelectionListView

class PWDateRangeContextPromptView(
    context: Context,
    contextPrompt: ContextPrompt,
    buttonListener: android.view.View.OnClickListener
) : ContextPromptView(context, contextPrompt, buttonListener) {

    /**
     * Assigned in createResourceContentView; onCustomDateRangeApplied reads it, so that method
     * must not run before the content is created.
     */
    private lateinit var mDateRangeOptionsListView: PWDateRangeSelectionListView

    /**
     * Null when the prompt is some other type; the select calls then do nothing, but dismiss still
     * runs.
     */
    private val mDateRangeContextPrompt: PWDateRangeContextPrompt?
        get() = mContextPrompt as? PWDateRangeContextPrompt

    // Closes the prompt by forwarding a click on the last action button to the delegate
    private fun dismiss() {
        actionsLayout.children.lastOrNull()?.let { mDelegate.onClick(it) }
    }

    private fun logNewDateRangeSelection(dateRangeType: DateRangeType2) {
        // Runs before the prompt is updated, so it records the previous selection alongside the
        // new type; nothing is tracked if the prompt has no selected value.
        mDateRangeContextPrompt?.selectedDateRangeValue?.let { selectedDateRangeValue ->
            EventTracker.getInstance().trackValueChange("accounts_calendar_select", selectedDateRangeValue.toString(), dateRangeType.toString())
        }
    }

    private fun onCustomDateRangeApplied() {
        val activity = context as? Activity
        // A context that is not an Activity skips the demo check; a blocked call returns without
        // dismissing.
        if (activity != null && DemoMode.blockIfDemoMode(activity)) return
        // Throws if the list view has no from or to date when apply is pressed.
        val selectedFromDate = mDateRangeOptionsListView.selectedFromDate!!
        val selectedToDate = mDateRangeOptionsListView.selectedToDate!!
        // A validation error shows an OK dialog and returns early, so nothing is logged or applied
        // and the prompt stays open.
        mDateRangeContextPrompt?.getCustomDateRangeValidationError(selectedFromDate, selectedToDate)?.let {
            DialogHelper.showOkDialog(context, it, null)
            return
        }
        logNewDateRangeSelection(DateRangeType2.CUSTOM)
        mDateRangeContextPrompt?.selectCustomDateRange(selectedFromDate, selectedToDate)
        dismiss()
    }

    internal fun onDateRangeValueSelected(dateRangeType: DateRangeType2) {
        val activity = context as? Activity
        if (activity != null && DemoMode.blockIfDemoMode(activity)) return
        logNewDateRangeSelection(dateRangeType)
        // Since-inception has its own select method on the prompt; every other type goes through
        // selectDateRangeValue.
        if (dateRangeType == DateRangeType2.SINCE_INCEPTION) {
            mDateRangeContextPrompt?.selectSinceInception()
        } else {
            mDateRangeContextPrompt?.selectDateRangeValue(dateRangeType)
        }
        dismiss()
    }

    // The first action button applies the custom date range
    private fun overrideApplyButtonAction() {
        // Replaces the listener the base view gave the first action button; a first child that is
        // not a Button is left unchanged.
        actionsLayout.children.firstOrNull()?.let { view -> view as? Button }?.apply {
            setOnClickListener { onCustomDateRangeApplied() }
        }
    }

    private fun showOrHideApplyButton(dateRangeType: DateRangeType2) {
        actionsLayout.children.firstOrNull()?.let { view -> view as? Button }?.apply {
            // INVISIBLE keeps the button's space, so the layout does not shift when the user
            // switches to or from CUSTOM.
            visibility = if (dateRangeType == DateRangeType2.CUSTOM) View.VISIBLE else View.INVISIBLE
        }
    }

    internal fun updateActionButtons(dateRangeType: DateRangeType2) {
        overrideApplyButtonAction()
        showOrHideApplyButton(dateRangeType)
    }

    override fun addActionButtonsView() {
        // These params replace the ones the base call set, placing the actions directly below the
        // content.
        super.addActionButtonsView()
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.BELOW, resourceContentLayout.id)
        actionsLayout.layoutParams = layoutParams
    }

    override fun addResourceContentView() {
        // No bottom padding, so the content below sits close to the title.
        titleView.setPadding(getViewDoubleUnit(this), getViewDoubleUnit(this), getViewDoubleUnit(this), 0)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.BELOW, titleView.id)
        resourceContentLayout.layoutParams = layoutParams
        // The base version is not called; the content goes inside the scrolling layout, below the
        // title.
        scrollingContentLayout.addView(resourceContentLayout)
    }

    override fun createResourceContentView() {
        super.createResourceContentView()

        mDateRangeOptionsListView = PWDateRangeSelectionListView(context).apply {
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = getViewDoubleUnit(this)
            layoutParams.rightMargin = getViewDoubleUnit(this)
            layoutParams.topMargin = getViewUnit(this)
            setLayoutParams(layoutParams)

            // Without a date range prompt the list gets no data and no selection callback.
            mDateRangeContextPrompt?.let {
                setData(
                    it.dateRangeOptions,
                    it.currentlySelectedIndex,
                    it.currentlySelectedStartDate,
                    it.currentlySelectedEndDate,
                    it.earliestAvailableYear
                )
                // A custom range waits for the apply button; any other value is applied at once
                onDateRangeValueSelected = {
                    if (selectedDateRangeValue != DateRangeType2.CUSTOM) {
                        this@PWDateRangeContextPromptView.onDateRangeValueSelected(selectedDateRangeValue)
                    } else {
                        // Choosing CUSTOM only reveals the apply button; the range is applied
                        // later by onCustomDateRangeApplied.
                        updateActionButtons(DateRangeType2.CUSTOM)
                    }
                }
            }
        }
        resourceContentLayout.visibility = View.VISIBLE
        resourceContentLayout.addView(mDateRangeOptionsListView)
    }

    override fun layoutSummaryView() {
        super.layoutSummaryView()
        // Runs after the base layout so the summary stays hidden.
        summaryView.visibility = View.GONE
    }

    override fun populateContent() {
        super.populateContent()
        mDateRangeContextPrompt?.let {
            // The apply button starts out visible only when the prompt's current selection is
            // CUSTOM.
            updateActionButtons(it.selectedDateRangeValue)
        }
    }
}
