/*
 * Builds a vertical date picker: a top view, a month header above a day grid, a year list that
 * overlays that calendar area, and a row of Cancel and OK buttons. All state lives in one mutable
 * configuration object. Grid taps, the header's month paddles and year picks change that object in
 * place and then call bind, which pushes it back into every child view and into the year adapter.
 * Day and year picks report through dateSelectedListener, OK reports the stored date through
 * confirmListener, and Cancel only calls dismissListener. Callers may replace the configuration at
 * any time through bind.
 */
package com.bridezo.pcapandroid.core.ui.component.datepicker

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.ButtonStyler
import app.helpers.ButtonUtils
import app.helpers.DateUtils2
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.getViewDoubleUnit
import app.helpers.getViewTripleUnit
import app.helpers.getViewUnit
import app.resources.ResourceIds
import java.util.Calendar
import java.util.Date

@SuppressLint("ViewConstructor")
class PWDatePickerView(context: Context) : LinearLayout(context) {

    /**
     * The paddle, day and year handlers mutate this object in place and then re-push it with bind;
     * a caller's bind replaces it with a new object.
     */
    private var mConfiguration: PWDatePickerConfiguration = PWDatePickerConfiguration()
    /**
     * Invoked only by the Cancel button; the view does not hide or remove itself.
     */
    var dismissListener: (() -> Unit)? = null
    /**
     * Called after every day tap and every year pick, with the date the configuration holds once
     * the selection is stored.
     */
    var dateSelectedListener: PWOnDateChangedListener? = null
    /**
     * Called only by OK, with the configuration's selected date, or with the calendar's initial
     * time when nothing is selected.
     */
    var confirmListener: PWOnDateChangedListener? = null

    private val mOverHeadView: PWDatePickerOverHeadView
    private val mHeader: PWDatePickerHeaderView
    private val mGrid: PWDatePickerGridView
    private val mCalendarView: LinearLayout
    private val mControlView: LinearLayout
    private val mYearList: RecyclerView
    /**
     * lateinit because it is created inside the year list's apply block; it must exist before the
     * final bind in init and before the header's year listener fires.
     */
    private lateinit var mYearsAdapter: PWDatePickerYearAdapter

    /**
     * month comes from Calendar.MONTH and is zero-based, so 15 March 2024 is reported as (2024, 2,
     * 15).
     */
    fun interface PWOnDateChangedListener {
        fun onDateChanged(year: Int, month: Int, dayOfMonth: Int)
    }

    init {
        // *** OverHead View ***

        mOverHeadView = PWDatePickerOverHeadView(context).apply overHead@{
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = getViewDoubleUnit(this@overHead)
                marginEnd = getViewDoubleUnit(this@overHead)
                topMargin = getViewTripleUnit(this@overHead)
            }
        }

        // *** Header View ***

        mHeader = PWDatePickerHeaderView(context).apply header@{
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = getViewDoubleUnit(this@header)
                marginEnd = getViewDoubleUnit(this@header)
                topMargin = getViewTripleUnit(this@header)
            }

            leftPaddleClickedListener = { onLeftPaddleClicked() }
            rightPaddleClickedListener = { onRightPaddleClicked() }
            // The lambda runs only on a user tap, after init has assigned both mYearList and
            // mYearsAdapter. When the selected year is outside the listed range the position is
            // null, so the list is shown without scrolling.
            setOnYearSelectionListener {
                val position = mYearsAdapter.getSelectedItemPosition()
                position?.let {
                    mYearList.scrollToPosition(it)
                }
                mYearList.visibility = View.VISIBLE
            }
        }

        // *** Grid View ***

        mGrid = PWDatePickerGridView(context).apply grid@{
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = getViewDoubleUnit(this@grid)
                marginEnd = getViewDoubleUnit(this@grid)
            }

            dateSelectedListener = { onDateSelected(it) }
        }

        // *** Year List ***

        mYearList = RecyclerView(context).apply {
            id = generateViewId()
            // Inside the ConstraintLayout a zero width and height mean match constraints, so with
            // the edges set in createDatePickerView the list covers exactly the calendar area.
            layoutParams = LinearLayout.LayoutParams(0, 0)
            layoutManager = LinearLayoutManager(context)

            mYearsAdapter = PWDatePickerYearAdapter { onYearSelected(it) }

            adapter = mYearsAdapter
            setPadding(getViewUnit(this), getViewTripleUnit(this), getViewUnit(this), getViewTripleUnit(this))
            setBackgroundColor(ThemeColors.getSubtleTint())
            // Stays hidden until the header's year selector is tapped; onYearSelected hides it
            // again.
            visibility = GONE
        }

        // *** Calendar View ***

        mCalendarView = LinearLayout(context).apply {
            id = generateViewId()
            orientation = VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            addView(mHeader)
            addView(mGrid)
        }

        // *** Controls ***

        mControlView = LinearLayout(context).apply controls@{
            orientation = HORIZONTAL
            // END gravity pushes both buttons to the trailing edge; Cancel is added first, so OK
            // sits last.
            gravity = Gravity.END
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = getViewTripleUnit(this@controls)
                bottomMargin = getViewTripleUnit(this@controls)
                marginStart = getViewDoubleUnit(this@controls)
                marginEnd = getViewDoubleUnit(this@controls)
            }
        }

        val okBtn = ButtonUtils.createStyledButton(
            context,
            TextFormatter.resolveStringRes(ResourceIds.btn_ok),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            false
        ).apply okButton@{
            ButtonStyler.setRegularStyledText(this, this.text.toString())

            // Copies the params that createStyledButton set so the button keeps its size while a
            // start margin separates it from Cancel.
            layoutParams = LinearLayout.LayoutParams(layoutParams).apply {
                marginStart = getViewTripleUnit(this@okButton)
            }

            // Reads the stored selection, so OK confirms whatever the last day or year pick chose.
            setOnClickListener {
                val journey = DateUtils2.getCalendar(false).apply {
                    mConfiguration.selectedDate?.let {
                        time = it
                    }
                }
                confirmListener?.onDateChanged(
                    year = journey.get(Calendar.YEAR),
                    month = journey.get(Calendar.MONTH),
                    dayOfMonth = journey.get(Calendar.DAY_OF_MONTH)
                )
            }
        }

        val cancelBtn = ButtonUtils.createStyledButton(
            context,
            TextFormatter.resolveStringRes(ResourceIds.btn_cancel),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            false
        ).apply {
            ButtonStyler.setStyledText(this, this.text.toString())

            setOnClickListener {
                dismissListener?.invoke()
            }
        }

        mControlView.addView(cancelBtn)
        mControlView.addView(okBtn)

        // *** Primary ***
        orientation = VERTICAL
        addView(mOverHeadView)
        addView(createDatePickerView())
        addView(mControlView)

        // First render with the default configuration; it must run after mYearsAdapter is assigned
        // in the year list block.
        bind(mConfiguration)
    }

    /**
     * Stacks the year list on top of the calendar inside a ConstraintLayout. Both children carry
     * generated ids, which ConstraintSet needs; clone must follow addView so the set knows both
     * children, and applyTo writes the connections back.
     */
    private fun createDatePickerView(): View {
        val layout = ConstraintLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )

            addView(mCalendarView)
            addView(mYearList)
        }

        ConstraintSet().apply {
            clone(layout)

            // The calendar is pinned to all four parent edges, so the wrapping layout takes its
            // size.
            connect(
                mCalendarView.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )

            connect(
                mCalendarView.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )

            connect(
                mCalendarView.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )

            connect(
                mCalendarView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )

            // The year list is pinned to the calendar's four edges; because it was added after the
            // calendar, it draws above it when visible.
            connect(
                mYearList.id,
                ConstraintSet.START,
                mCalendarView.id,
                ConstraintSet.START
            )

            connect(
                mYearList.id,
                ConstraintSet.TOP,
                mCalendarView.id,
                ConstraintSet.TOP
            )

            connect(
                mYearList.id,
                ConstraintSet.END,
                mCalendarView.id,
                ConstraintSet.END
            )

            connect(
                mYearList.id,
                ConstraintSet.BOTTOM,
                mCalendarView.id,
                ConstraintSet.BOTTOM
            )

            applyTo(layout)
        }

        return layout
    }

    /**
     * Stores the date and redraws every child, then reports the configuration's selectedDate, not
     * the argument.
     */
    private fun onDateSelected(date: Date) {
        mConfiguration.selectDate(date)
        bind(mConfiguration)

        val journey = DateUtils2.getCalendar(false).apply {
            mConfiguration.selectedDate?.let {
                time = it
            }
        }
        dateSelectedListener?.onDateChanged(
            year = journey.get(Calendar.YEAR),
            month = journey.get(Calendar.MONTH),
            dayOfMonth = journey.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     * Steps the displayed month back by one through the configuration and redraws all children.
     */
    private fun onLeftPaddleClicked() {
        mConfiguration.addMonths(-1)
        bind(mConfiguration)
    }

    private fun onRightPaddleClicked() {
        mConfiguration.addMonths(1)
        bind(mConfiguration)
    }

    /**
     * Keeps the current selection's month and day and changes only the year, then clamps the
     * result to the bounds. With bounds 1 Jan 2021 to 10 Jun 2024 and 15 Mar 2020 selected,
     * picking 2025 gives 15 Mar 2025, which lies past the maximum, so 10 Jun 2024 is selected;
     * picking 2023 selects 15 Mar 2023. Both bounds must be set, as they are force-unwrapped.
     */
    private fun onYearSelected(year: Int) {
        val journey = DateUtils2.getCalendar(false).apply {
            mConfiguration.selectedDate?.let { time = it }
        }

        journey.set(Calendar.YEAR, year)
        val newDate = journey.time

        when {
            newDate > mConfiguration.maximumDate!! -> {
                mConfiguration.maximumDate?.let {
                    onDateSelected(it)
                }
            }

            newDate < mConfiguration.minimumDate!! -> {
                mConfiguration.minimumDate?.let {
                    onDateSelected(it)
                }
            }

            else -> {
                onDateSelected(newDate)
            }
        }

        // Hides the overlay after every pick, including a clamped one.
        mYearList.visibility = GONE
    }

    /**
     * The top and header views receive only headerConfiguration; the grid and the year adapter
     * receive the whole object. Passing a new object here also sends later paddle and tap changes
     * to it.
     */
    fun bind(config: PWDatePickerConfiguration) {
        mConfiguration = config
        mOverHeadView.bind(config.headerConfiguration)
        mHeader.bind(mConfiguration.headerConfiguration)
        mGrid.bind(mConfiguration)
        mYearsAdapter.bind(mConfiguration)
    }
}
