/*
 * Vertical view showing a title, a ring chart, a two-label header row and a list, with dividers
 * after the chart, the header and the list. Everything is built once in init from the constructor
 * values, so new data needs a new view. mDataList feeds both the chart and the RecyclerView
 * adapter. Each item becomes one ring slice coloured by mColor and sized by mPercentOfTotal, and
 * also one list row in the same order.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory

import android.content.Context
import android.graphics.Color
import android.graphics.Path
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.ViewUtils2

import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper

import app.resources2.DimenIds

import app.util2.AngleUtils

import chart.style.ColorStyle

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemDataAdapter
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.peacock.chart.RadialBarChart
import com.bridezo.peacock.plot.dataseries.CircleSeries

class FPPieChartListView(val mContext: Context,
                         val mTitle: String,
                         val mDataList: ArrayList<PCChickletListItemData>,
                         val mChartText: String,
                         val mLeftExplanation: String,
                         val mRightExplanation: String) :
    LinearLayout(mContext) {
        
    /**
     * One base unit serves as the padding for every section and, multiplied by three, as the
     * ring's bar width.
     */
    private val mPadding = Dimens.baseUnit(mContext)
    /**
     * Side of the square chart frame; the frame's padding and the chart inset both fit inside this
     * size.
     */
    private val mChartSize = ViewUtils2.getDimensionPixels(mContext, DimenIds.planning_history_chart_size)

    /**
     * The order of these calls is the on-screen order: title, chart, divider, header, divider,
     * list, divider.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        orientation = VERTICAL
        addView(createTitleView())
        addView(createPieChartView())
        ViewHelper.addDefaultDivider(this)
        addView(createExplanationView())
        ViewHelper.addDefaultDivider(this)
        addView(createRecyclerView())
        ViewHelper.addDefaultDivider(this)
    }

    /**
     * The left label has weight 1 and a width of 0, so it takes all spare width and pushes the
     * right label to the row's end.
     */
    private fun createExplanationView(): View {
        return LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = HORIZONTAL
            setPadding(mPadding, mPadding, mPadding, mPadding)

            addView(
                DefaultTextView(context).apply {
                    text = mLeftExplanation
                    TextStyles.styleSubtitleAccent(this)
                    setBold(true)
                    setDefaultTextColor()
                },
                LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            )

            addView(
                DefaultTextView(context).apply {
                    text = mRightExplanation
                    TextStyles.styleSubtitleAccent(this)
                    setBold(true)
                    setDefaultTextColor()
                },
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }
    }

    private fun createPieChartView(): View {
        return FrameLayout(context).apply {
            // This is LinearLayout's LayoutParams, so the gravity centres the fixed-size square
            // horizontally within this view.
            layoutParams = LayoutParams(mChartSize, mChartSize).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            setPadding(mPadding, mPadding, mPadding, mPadding)

            val chart = RadialBarChart(context).apply {
                setBackgroundFill(ColorStyle(Color.TRANSPARENT))
                // The chart content is inset by one more base unit on each side, inside the
                // frame's own padding.
                inset.setBounds(mPadding.toFloat(), mPadding.toFloat(), mPadding.toFloat(), mPadding.toFloat())
                setStartAngle(AngleUtils.threeQuartersCircle)
            }
            
            addView(chart, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))

            // The centre label exists only for non-empty text; FPPieChartListFragment passes "",
            // so no label is added there.
            if (!TextUtils.isEmpty(mChartText)) {
                addView(
                    DefaultTextView(context).apply {
                        text = mChartText
                        gravity = Gravity.CENTER
                        TextStyles.styleTitleBoldSecondary(this)
                    },
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                )
            }
            
            // The bar width is three base units; with an 8 px base unit the ring is 24 px thick.
            val barWidth = mPadding * 3
            // One series per item; all share a stack group so the slices form a single ring
            val dataSeries = ArrayList<CircleSeries>().apply {
                mDataList.forEach {
                    val ds = CircleSeries(
                        it.mTitle,
                        null,
                        ColorStyle(it.mColor),
                        null
                    ).apply {
                        // Every slice gets the same bar width and the plain-surface background, so
                        // all slices stacked in one group draw at one thickness.
                        setBarWidth(barWidth.toFloat())
                        setBackgroundFill(ColorStyle(ThemeColors.getPlainSurface()))
                        setStackGroupSeriesId("pieSeries")
                        // Each series carries exactly one value, the item's mPercentOfTotal.
                        addValue(it.mPercentOfTotal)
                        // All series run clockwise from the start angle set on the chart above.
                        setDirection(Path.Direction.CW)
                    }
                    add(ds)
                }
            }
            
            // The chart is given exactly this list's series before renderChart is called;
            // rendering comes last so it draws all of them.
            chart.removeAllDataSeries()
            chart.addMultipleDataSeries(dataSeries)
            chart.renderChart()
        }
    }

    private fun createRecyclerView(): View {
        return RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The list uses the default vertical LinearLayoutManager with WRAP_CONTENT height, and
            // the dividers come from PCDividerItemDecoration.
            this.layoutManager = LinearLayoutManager(this.context)
            this.addItemDecoration(PCDividerItemDecoration())
            // This is the same mDataList that built the chart, so the list rows match the slices
            // item for item and in order.
            adapter = PCChickletListItemDataAdapter(mDataList)
        }
    }

    private fun createTitleView(): DefaultTextView {
        return DefaultTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            text = mTitle
            TextStyles.styleTitleBoldSecondary(this)
            setPadding(mPadding, 0, mPadding, 0)
        }
    }
}
