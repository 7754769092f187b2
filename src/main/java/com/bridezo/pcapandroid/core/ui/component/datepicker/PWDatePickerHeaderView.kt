package com.bridezo.pcapandroid.core.ui.component.datepicker

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import helpers.DateUtils
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.helpers.getViewQuadrupleUnit
import com.bridezo.pcapandroid.core.ui.component.PWLabelSpinner
import com.bridezo.pcapandroid.core.ui.component.calendar.data.PWCalendarHeaderConfiguration
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import java.text.DateFormatSymbols
import java.util.Calendar

class PWDatePickerHeaderView(context: Context) : LinearLayout(context) {
    var leftPaddleClickedListener: (() -> Unit)? = null
    var rightPaddleClickedListener: (() -> Unit)? = null

    private val mTitleLabel: PWLabelSpinner.HeaderView
    private val mControl: PWDatePickerControlView

    private var configuration = PWCalendarHeaderConfiguration()

    init {
        mTitleLabel = PWLabelSpinner.HeaderView(context)
        TextStyles.styleBodyLargeBoldRowThird(mTitleLabel.titleView)
        val parameters = LayoutParams(mTitleLabel.layoutParams)
        parameters.gravity = Gravity.CENTER_VERTICAL
        mTitleLabel.layoutParams = parameters

        mControl = PWDatePickerControlView(context)
        val controlParameters = LayoutParams(mControl.layoutParams)
        controlParameters.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        mControl.layoutParams = controlParameters
        // These look up the header's own properties when clicked, so listeners assigned after
        // construction still take effect.
        mControl.leftPaddleClickedListener = { leftPaddleClickedListener?.invoke() }
        mControl.rightPaddleClickedListener = { rightPaddleClickedListener?.invoke() }

        orientation = VERTICAL

        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        row.gravity = Gravity.CENTER_VERTICAL
        row.addView(mTitleLabel)
        row.addView(ViewHelper.createSpacer(context))
        row.addView(mControl)

        val daysOfWeekRow = LinearLayout(context)
        daysOfWeekRow.orientation = HORIZONTAL
        daysOfWeekRow.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply { topMargin = daysOfWeekRow.getViewQuadrupleUnit() }

        // shortWeekdays is indexed by the Calendar day constants, which start at 1, so each name
        // is looked up by constant rather than by position. The columns always start on Sunday,
        // whatever the locale's first weekday.
        val shortWeekDays = DateFormatSymbols.getInstance().shortWeekdays
        val daysToShow = arrayOf(
            Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
            Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY
        )
        daysToShow.forEach { day ->
            val dayName = shortWeekDays[day]
            val dayTextView = DefaultTextView(context)
            TextStyles.styleBodySecondary(dayTextView)
            // Zero width with weight 1 splits the row into seven equal columns.
            dayTextView.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            dayTextView.gravity = Gravity.CENTER_HORIZONTAL
            dayTextView.text = dayName
            daysOfWeekRow.addView(dayTextView)
        }

        addView(row)
        addView(daysOfWeekRow)

        // Binds the default configuration so the title has text before any caller binds.
        bind(configuration)
    }

    fun bind(header: PWCalendarHeaderConfiguration) {
        this.configuration = header
        val resetDate =
            DateUtils.formatDateWithUtcFlag(this.configuration.resetDate, this.configuration.dateFormat, false)
        mTitleLabel.titleView.text = resetDate
        mControl.bind(header)
    }

    /**
     * The toggle becomes visible on every call, even when the listener is null. The title and the
     * toggle share one listener.
     */
    fun setOnYearSelectionListener(listener: View.OnClickListener?) {
        mTitleLabel.toggleView.visibility = View.VISIBLE

        mTitleLabel.toggleView.setOnClickListener(listener)
        mTitleLabel.titleView.setOnClickListener(listener)
    }

}
