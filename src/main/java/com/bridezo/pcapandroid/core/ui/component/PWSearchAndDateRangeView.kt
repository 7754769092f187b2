/*
 * Lays out a search field and a date-range button side by side, with mInnerSpacing split between
 * their facing margins. Both children start at equal weight. Once the button has been measured,
 * its width becomes its minimum width and it switches to wrap-content, so the search field takes
 * the remaining space. The setters pass hint, text, listener and date range to the child views.
 * showSearchField hides the search field and drops the button's left margin.
 */
package com.bridezo.pcapandroid.core.ui.component

import android.content.Context
import android.widget.LinearLayout
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWDateRangeButton
import app.helpers.DateRange
import app.helpers.Dimens
import app.core.DeviceUtils

class PWSearchAndDateRangeView(context: Context) : LinearLayout(context) {
    private val mSearchView: PWSearchView
    private val mDateRangeButton: PWDateRangeButton
    /**
     * The gap is wider on tablets; half goes on each child's facing margin, e.g. a 16 px gap gives
     * 8 px on the right of the search view and 8 px on the left of the button.
     */
    private val mInnerSpacing: Int = if (DeviceUtils.isTablet(context)) Dimens.getDoubleUnit(context) else Dimens.getBaseUnit(context)
    init {
        mSearchView = PWSearchView(context).also {
            // Zero width with weight 1 on both children makes them start as equal halves of the
            // row.
            val layoutParams =
                LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1F
                )
            layoutParams.rightMargin = mInnerSpacing / 2
            it.layoutParams = layoutParams
            it.setSearchFieldPadding((Dimens.getHalfUnit(context)))
        }

        // The button gets the same zero-width, weight-1 params, so before the post callback runs
        // it fills exactly half the row.
        mDateRangeButton = PWDateRangeButton(context).also {
            val layoutParams =
                LayoutParams(
                    0,
                    LayoutParams.MATCH_PARENT,
                    1F
                )
            layoutParams.leftMargin = mInnerSpacing / 2
            it.layoutParams = layoutParams
            // Once measured, keep the current width as minimum and switch to wrap content
            it.post {
                it.minWidth = it.measuredWidth
                // The new params carry no weight, so the search field takes the remaining space.
                // The current margin is carried over because these params replace the old ones.
                it.layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
                ).also { params ->
                    params.leftMargin = (it.layoutParams as LayoutParams).leftMargin
                }
            }
        }

        orientation = HORIZONTAL
        addView(mSearchView)
        addView(mDateRangeButton)

        // Applies the visible state so the button's margin matches the shown search field from the
        // start.
        showSearchField(true)
    }

    fun setHint(hint: CharSequence?) {
        mSearchView.setHint(hint)
    }

    fun setText(text: CharSequence?) {
        mSearchView.setText(text)
    }

    fun setDateRangeType(type: DateRangeType, dateRange: DateRange) {
        mDateRangeButton.setDateRangeType(type, dateRange)
    }

    fun setTextChangedListener(listener: ((String) -> Unit)?) {
        mSearchView.textChangedListener = listener
    }

    fun showSearchField(visible: Boolean) {
        // Changes the button's current params in place; once the post callback has run, these are
        // the wrap-content params, which carry the margin over.
        val buttonLayoutParams = mDateRangeButton.layoutParams as LayoutParams
        if (visible) {
            mSearchView.visibility = VISIBLE
            buttonLayoutParams.leftMargin = mInnerSpacing / 2
        } else {
            mSearchView.visibility = GONE
            // With the search field gone, a zero margin keeps the button from starting after an
            // empty gap.
            buttonLayoutParams.leftMargin = 0
        }
    }
}
