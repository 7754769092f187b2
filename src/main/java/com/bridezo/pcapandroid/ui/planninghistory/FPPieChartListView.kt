/*
 * Builds a vertical panel from fixed constructor values: a header title, a square pie chart with
 * optional centered text, a two-label explanation row and a list of the data items, with spacers
 * between the lower sections. Everything is built once in init. mPadding and mChartSize are set
 * there before any create helper runs, because each helper reads them. The same mDataList instance
 * feeds both the chart series and the list adapter, so each chart series and each list row come
 * from the same item.
 */
package com.bridezo.pcapandroid.ui.planninghistory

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
import cd.DensityUtils
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemDataAdapter
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.peacock.chart.PieChartView
import com.bridezo.peacock.plot.dataseries.PieDataSeries
import hd.SolidFill
import id.ChartAngles
import app.helpers.ColorPalette
import ub.DefaultPaddingProvider
import ub.DimensionUtils
import ub.ViewStyler

class FPPieChartListView(
    val mContext: Context,
    val mTitle: String,
    val mDataList: ArrayList<PCChickletListItemData>,
    val mChartText: String,
    val mLeftExplanation: String,
    val mRightExplanation: String
) : LinearLayout(mContext) {
    /**
     * Default padding in pixels. It is used for container padding, the chart inset and, times
     * three, the width of each series bar.
     */
    private val mPadding: Int
    /**
     * Side length in pixels of the square chart container, read from a dimension resource.
     */
    private val mChartSize: Int

    private fun createExplanationView(): View {
        val container = LinearLayout(context)
        container.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.orientation = HORIZONTAL
        container.setPadding(mPadding, mPadding, mPadding, mPadding)
        val left = DefaultTextView(context)
        left.text = mLeftExplanation
        ViewStyler.styleLabel(left)
        left.setBold(true)
        left.setDefaultTextColor()
        // Zero width with weight 1 lets the left label take all spare width, which pushes the
        // right label to the end of the row.
        container.addView(left, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val right = DefaultTextView(context)
        right.text = mRightExplanation
        ViewStyler.styleLabel(right)
        right.setBold(true)
        right.setDefaultTextColor()
        container.addView(right, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        return container
    }

    private fun createPieChartView(): View {
        val container = FrameLayout(context)
        // The square is centered horizontally in the vertical parent. Its padding is inside the
        // square, so the chart gets mChartSize minus two paddings on each axis.
        container.layoutParams = LayoutParams(mChartSize, mChartSize).also { it.gravity = Gravity.CENTER_HORIZONTAL }
        container.setPadding(mPadding, mPadding, mPadding, mPadding)
        // The transparent fill lets the container show through. The inset removes one more padding
        // on each side, inside the area already padded by the container.
        val pieChart = PieChartView(context).also { pie ->
            pie.backgroundFill = SolidFill(Color.TRANSPARENT)
            pie.inset.setInsets(mPadding, mPadding, mPadding, mPadding)
            pie.startAngle = ChartAngles.START
        }
        container.addView(pieChart, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // add chart text
        if (!TextUtils.isEmpty(mChartText)) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.CENTER
            }
            val pieText = DefaultTextView(context).also { text ->
                text.text = mChartText
                text.gravity = Gravity.CENTER
                ViewStyler.styleHeader(text)
            }
            container.addView(pieText, params)
        }

        // For example, a padding of 16 px gives each series a bar width of 48 px.
        val barWidth = mPadding * 3
        val dataSeries = ArrayList<PieDataSeries>(mDataList.size)
        for (index in 0 until mDataList.size) {
            val data = mDataList.get(index)
            // The foreground uses the item's own color, while the background comes from
            // ColorPalette.nextColor(), which is called once for each series.
            val foregroundSolidFill = SolidFill(data.mColor)
            val pieDataSeries = PieDataSeries(data.mTitle, null, foregroundSolidFill, null).also { serie ->
                serie.barWidth = barWidth
                serie.backgroundFill = SolidFill(ColorPalette.nextColor())
                // Every series shares this stack group id. The series' percentOfTotal is copied
                // from the item.
                serie.stackGroupSeriesId = "pieSeries"
                serie.percentOfTotal = data.mPercentOfTotal
                serie.direction = Path.Direction.CW
            }
            dataSeries.add(pieDataSeries)
        }

        // Existing series are cleared before the new set is added. renderChart runs last, so it
        // draws the complete set.
        pieChart.removeAllDataSeries()
        pieChart.addMultipleDataSeries(dataSeries)
        pieChart.renderChart()

        return container
    }

    private fun createRecyclerView(): View {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(PCDividerItemDecoration())
        // The adapter receives the same list instance that the chart reads from.
        recyclerView.adapter = PCChickletListItemDataAdapter(mDataList)

        return recyclerView
    }

    private fun createTitleView(): DefaultTextView {
        return DefaultTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = mTitle
            ViewStyler.styleHeader(this@apply)
            // Only horizontal padding is set, so the title sits flush against the chart below it.
            setPadding(mPadding, 0, mPadding, 0)
        }
    }

    /**
     * The padding and chart size must be assigned before the create calls below, since those calls
     * read them. Children are added top to bottom in call order.
     */
    init {
        mPadding = DefaultPaddingProvider.getPadding(context)
        mChartSize = DensityUtils.toPixels(context, R.dimen.planning_history_chart_size)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        orientation = VERTICAL

        addView(createTitleView())
        addView(createPieChartView())
        DimensionUtils.addSpacer(this)
        addView(createExplanationView())
        DimensionUtils.addSpacer(this)
        addView(createRecyclerView())
        DimensionUtils.addSpacer(this)
    }
}
