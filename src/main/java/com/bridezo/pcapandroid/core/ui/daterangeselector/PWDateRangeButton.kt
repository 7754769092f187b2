/*
 * Button that shows a date range's display name with a calendar icon and, when tapped inside a
 * FragmentActivity, opens a context prompt for the current range type. While attached to a window
 * it listens for "hasChanged" events on the range and refreshes its text on each one. The listener
 * is removed on detach. setDateRangeType moves the listener from the old range to the new one, so
 * the button can be given a range either before or after it is attached.
 */
package com.bridezo.pcapandroid.core.ui.daterangeselector

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.helpers.DateRange
import app.helpers.ButtonUtils.applyIconKeepingColor
import app.helpers.DateUtils2.getRangeDisplayName
import app.helpers.ResourceIds.identity
import app.helpers.ButtonStyler.setupButton
import app.helpers.ContextPromptLauncher.showDateRangeContextPrompt
import app.helpers.ButtonUtils.styleAsPlainText
import app.resources2.DrawableIds
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.defaults.PCButton
import java.beans.PropertyChangeListener

open class PWDateRangeButton(context: Context) : PCButton(context) {
    private var mDateRangeType: DateRangeType? = null
    private var mDateRange: DateRange? = null
    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow, so setDateRangeType uses
     * it to tell whether the button is attached.
     */
    private var mDateRangeChangeListener: PropertyChangeListener? = null

    init {
        styleAsPlainText(this)
        setupButton(this, "")
        setOnClickListener {
            // Clicks do nothing unless the context is a FragmentActivity and a range type has
            // already been set.
            val activity = context as? FragmentActivity
            if (activity != null) {
                mDateRangeType?.let {
                    showDateRangeContextPrompt(activity, it)
                }
            }
        }
    }

    private fun updateTextWithDateRangeTitle() {
        // With no range set, the text and icon stay as they are.
        mDateRange?.let {
            text = getRangeDisplayName(context, it)
            applyIconKeepingColor(
                this,
                identity(DrawableIds.ic_calendar)
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateTextWithDateRangeTitle()
        // A new listener is made on each attach, so the one removed on detach is never used again.
        val listener = PropertyChangeListener {
            if (it.propertyName == "hasChanged") {
                updateTextWithDateRangeTitle()
            }
        }
        mDateRangeChangeListener = listener
        // If no range is set yet, the listener is still stored so that setDateRangeType can
        // register it on the range passed in later.
        mDateRange?.addPropertyChangeListener("hasChanged", listener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mDateRangeChangeListener?.let {
            mDateRange?.removePropertyChangeListener("hasChanged", it)
            mDateRangeChangeListener = null
        }
    }

    fun setDateRangeType(type: DateRangeType, dateRange: DateRange) {
        // When attached, the listener is moved off the previous range first, so events from that
        // range no longer change this button's text.
        mDateRangeChangeListener?.let {
            mDateRange?.removePropertyChangeListener("hasChanged", it)
            mDateRangeType = type
            mDateRange = dateRange
            dateRange.addPropertyChangeListener("hasChanged", it)
        } ?: run {
            mDateRangeType = type
            mDateRange = dateRange
        }
        updateTextWithDateRangeTitle()
    }
}
