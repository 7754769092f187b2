/*
 * Shows a projected portfolio value by age for one risk-tolerance portfolio, drawn against a flat
 * dashed break-even line at the investible asset amount, with a chicklet header that opens a
 * picker of the other portfolios. setResource builds a vertical stack of chicklet, legend and
 * chart, and keeps the chart at half the root view's height. onCreateView then calls
 * onTolerancePortfolioChanged for the first draw, so the lateinit views from setResource must
 * exist by that point. That method looks up mViewModel.mTolerancePortfolio, rebuilds both series,
 * marks the lowest point and renders. Picking a row in the dialog stores the new name in the view
 * model and runs the same redraw.
 */
package com.bridezo.pcapandroid.ui.riskassessment

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import annotations.ChartAnnotation
import annotations.Position
import axes.Axis
import axes.AxisFormatter
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.person.RiskToleranceInput.RiskTolerancePortfolio
import com.bridezo.pcapandroid.core.ui.chart.AnnotatedChartLegendItemView
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.BenchmarkAlertDialogView
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.BenchmarkSelectorCell
import com.bridezo.pcapandroid.core.ui.defaults.DefaultBaseAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector
import com.bridezo.pcapandroid.core.ui.widget.BasePortfolioChicklet
import com.bridezo.peacock.core.PCSize
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import com.bridezo.peacock.plot.dataseries.PCDataSeries
import indicators.PointIndicator
import indicators.PointShape
import indicators.SeriesType
import java.util.EnumSet
import styles.SolidFill
import styles.StrokeStyle
import uitools.ChartAnnotations
import app.helpers.ColorPalette
import ub.DefaultPaddingProvider
import ub.StringResources
import xc.CurrencyFormatter
import cd.DrawableChecks

/**
 * Implements AxisFormatter so the x axis asks axisDataLabelText for every label.
 */
class RiskAssessmentLossRecoveryFragment : RiskAssessmentContentViewFragment(), AxisFormatter {
    private lateinit var mLegendView: AnnotatedChartLegendItemView
    private lateinit var mChartView: DefaultPCXYChart
    private lateinit var mPortfolioSelector: RiskAssessmentLossRecoveryPortfolioChicklet
    /**
     * Held only so the adapter's selection callback can dismiss the dialog; it is replaced each
     * time the picker opens.
     */
    private var mBenchmarkDialog: AlertDialog? = null

    override fun setResource() {
        val padding = DefaultPaddingProvider.dpToPixels(requireContext())

        mPortfolioSelector = RiskAssessmentLossRecoveryPortfolioChicklet(requireActivity())
        // The fragment is the chicklet's click listener; onClick tells it apart from other views
        // and passes those to super.
        mPortfolioSelector.setOnClickListener(this)

        // The legend has a black label and a bullet showing a dashed line in the primary color,
        // which matches the dashed primary stroke of the recovery series.
        mLegendView = AnnotatedChartLegendItemView(
            requireActivity(), Color.BLACK,
            StringResources.getResourceString(R.string.risk_assessment_portfolio_breakeven)
        )
        mLegendView.gravity = Gravity.START
        mLegendView.setPadding(padding, padding, padding, padding)
        mLegendView.bulletView.background = DrawableChecks.tint(
            ContextCompat.getDrawable(mLegendView.context, R.drawable.ic_dashed_line),
            ColorPalette.primaryColor()
        )

        mChartView = DefaultPCXYChart(requireActivity())
        val yAxis = mChartView.getyAxis()
        yAxis.setLabelFormat(null)
        mChartView.getxAxis().setFormatter(this)
        // Works with axisDataLabelText, which also returns an empty string for every label except
        // the first and last.
        mChartView.setOnlyRenderFirstLastXAxisLabels(true)

        contentView.setResource(LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL

            addView(mPortfolioSelector)
            addView(mLegendView)
            addView(mChartView)
        }, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ))

        // Whenever the root's height changes, the chart is set to half of it, e.g. a 1200 px root
        // gives a 600 px chart.
        rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                val height = bottom - top
                val oldHeight = oldBottom - oldTop
                // Layout passes that keep the same height are skipped, so the requestLayout below
                // does not set off endless resizing.
                if (oldHeight != height) {
                    // Change height of chart view
                    val layoutParams = mChartView.layoutParams
                    layoutParams.height = height / 2
                    // The parent is asked to lay out again so the new height in layoutParams takes
                    // effect.
                    mChartView.parent.requestLayout()
                }
            }
        })
    }

    override fun onSubmit() {
        // The loader is shown before the view model is told which screen's action to run; nothing
        // in this file hides it again.
        displayLoader(true)
        viewModel.updateScreenForAction(
            StringResources.getDefaultString(R.string.form_title_risk_assessment_loss_recovery)
        )
    }

    /**
     * Only index 0 and the last index (labelCount − 1) get an age label, with value truncated by
     * toInt. With 5 labels, indices 0 and 4 read like "age 64" for 64.9, and the rest are "". If
     * axis is null the count is taken as 0, so only index 0 is labelled.
     */
    override fun axisDataLabelText(axis: Axis?, index: Int, value: Double): String? {
        return if (index == 0 || index == ((axis?.getLabelCount() ?: 0L) - 1L).toInt()) StringResources.getResourceString(
            R.string.age_x, value.toInt()
        ) else ""
    }

    //region Chart Interaction

    private fun onTolerancePortfolioChanged() {
        // If no portfolio matches the stored name, the method returns and the chicklet and chart
        // keep what they showed before.
        val selection = mViewModel.riskToleranceInput
            .getRiskTolerancePortfolio(mViewModel.mTolerancePortfolio) ?: return

        mPortfolioSelector.setPortfolio(selection)

        // Old series and the y axis state are cleared so the previous portfolio's points and range
        // do not carry over.
        mChartView.removeAllDataSeries()
        mChartView.getyAxis().reset()

        // The portfolio line reuses the chicklet's indicator color; that background must be a
        // ColorDrawable, or this cast throws.
        val selectedColor = (mPortfolioSelector.colorIndicatorView.background as ColorDrawable).color

        val portfolioSeries =
            PCDataSeries(
                PORTFOLIO_SERIES_ID,
                StrokeStyle(
                    selectedColor,
                    StrokeStyle.density(requireActivity())
                ), SolidFill(selectedColor), null
            )

        // Dashed primary-color stroke with no fill; every point gets the same y (investibleAsset),
        // so it draws a flat break-even line.
        val recoverySeries =
            PCDataSeries(
                RECOVERY_SERIES_ID,
                StrokeStyle(
                    ColorPalette.primaryColor(), StrokeStyle.density(requireActivity())
                    , StrokeStyle.defaultDash(), StrokeStyle.defaultOffset(requireActivity())
                ), null, null
            )

        // Each data item adds one point to each series, so both series share the same ages on x.
        for (item in selection.data) {
            portfolioSeries.addDataPoint(
                PCDataPoint(
                    SeriesType.LINE,
                    PORTFOLIO_SERIES_ID,
                    item.age,
                    item.value
                )
            )

            recoverySeries.addDataPoint(
                PCDataPoint(
                    SeriesType.LINE,
                    RECOVERY_SERIES_ID,
                    item.age,
                    mViewModel.riskToleranceInput.investibleAsset
                )
            )
        }
        mChartView.addDataSeries(portfolioSeries)
        mChartView.addDataSeries(recoverySeries)

        // minByOrNull gives null for empty data, which skips the x range, indicator and
        // annotation, and keeps first() and last() from running on an empty list. When values tie,
        // the first lowest point is chosen.
        portfolioSeries.dataPoints.minByOrNull { it.y }?.let {
            // The x range runs from the first entry's age to the last entry's age.
            mChartView.getxAxis().setRange(
                selection.data.first().age, selection.data.last().age,
                true
            )
            // Mark the lowest portfolio value with an indicator and annotation
            val density = StrokeStyle.density(requireActivity())
            // Indicator is four stroke widths square, e.g. density 2 gives an 8 by 8 circle.
            val indicatorSize = density * 4
            it.setIndicator(
                PointIndicator(
                    PointShape.CIRCLE, StrokeStyle(
                        ColorPalette.primaryColor(), density
                    ), SolidFill(ColorPalette.secondaryColor()), null, PCSize(indicatorSize, indicatorSize)
                )
            )

            // The annotation text carries the low value formatted by CurrencyFormatter and is
            // placed to the right of the point.
            val annotation = mutableListOf<ChartAnnotation>(
                ChartAnnotations.createText(
                    requireActivity(), StringResources.getResourceString(
                        R.string.risk_assessment_portfolio_low_annotation,
                        CurrencyFormatter.formatCurrency(it.y, true, false, true, 0)
                    )
                )
            )
            ChartAnnotations.addAnnotation(
                mChartView, it.x, it.y, annotation
            ).setPosition(Position.RIGHT)
        }

        // Add hidden markers at the minimum and maximum y values
        mViewModel.riskToleranceInput.minY?.let { minY ->
            mChartView.getyAxis().addMarker(
                context,
                null, minY.toDouble(),
                EnumSet.of(Position.RIGHT)
            ).apply {
                // Color 0 is fully transparent ARGB and the label is removed, so the marker at
                // minY is drawn invisibly.
                getLine().setColor(0)
                setLabel(null)
            }

            // The maxY marker is only added when minY is non-null, since it sits inside the same
            // let block.
            mChartView.getyAxis().addMarker(
                context,
                null, mViewModel.riskToleranceInput.maxY.toDouble(),
                EnumSet.of(Position.RIGHT)
            ).apply {
                getLine().setColor(0)
                setLabel(null)
            }
        }

        // Rendering comes last, after series, x range, indicator, annotation and markers are all
        // set.
        mChartView.renderChart()
    }

    //endregion

    //region OnClickListener

    override fun onClick(v: View?) {
        if (v == mPortfolioSelector) {
            // Show selection dialog
            val headerLayout = BenchmarkAlertDialogView(requireActivity())
            // Add in portfolios and listener
            headerLayout.headerRow.visibility = View.GONE
            val listView = headerLayout.listView
            val adapter = RiskAssessmentLossRecoveryDialogAdapter(requireActivity())
            // The current name is passed so the adapter can highlight the row now shown.
            adapter.selectedPortfolioName = mViewModel.mTolerancePortfolio
            adapter.setListData(mViewModel.riskToleranceInput.riskTolerancePortfolios)
            // Runs when a row is tapped: it closes the dialog, saves the choice in the view model
            // and redraws with it.
            adapter.onSelectPortfolio = { selection ->
                mBenchmarkDialog?.dismiss()

                mViewModel.mTolerancePortfolio = selection.name
                onTolerancePortfolioChanged()
            }
            listView.adapter = adapter

            val dialogBuilder = AlertDialog.Builder(requireActivity())
            dialogBuilder.setView(headerLayout)
            // Each tap builds and shows a new dialog with a fresh adapter.
            mBenchmarkDialog = dialogBuilder.create()
            mBenchmarkDialog?.show()
        } else {
            super.onClick(v)
        }
    }

    //endregion

    //region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The first draw runs after super.onCreateView has returned its view.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Initial data load
        onTolerancePortfolioChanged()

        return view
    }

    //endregion

    class RiskAssessmentLossRecoveryPortfolioChicklet(context: Context) :
        BasePortfolioChicklet(context) {
        init {
            // One padding unit, used below as the data view's top padding.
            val padding = DefaultPaddingProvider.dpToPixels(context)

            // Hide the header.
            headerView.visibility = View.GONE

            // Add top padding to the data view.
            dataPctView.setPadding(
                dataPctView.paddingLeft, padding, dataPctView.paddingRight,
                dataPctView.paddingBottom
            )

            // Show the values in regular weight.
            leftDataLabel.dayPctLabel.setBold(false)
            rightDataLabel.dayPctLabel.setBold(false)
        }

        /**
         * These three overrides return constants whatever the argument.
         */
        override fun isPortfolio(): Boolean {
            return true
        }

        override fun nameForBenchmark(benchmark: String?): String {
            return ""
        }

        override fun descriptionForBenchmark(benchmark: String?): Int {
            return -1
        }

        /**
         * Fills the two data labels of the chicklet. The left one shows the portfolio label plus
         * loss text, and the right one shows the recovery text.
         */
        fun setPortfolio(portfolio: RiskTolerancePortfolio) {
            leftDataLabel.dayLabel.text = portfolio.label
            leftDataLabel.dayPctLabel.text = SpannableStringBuilder(
                StringResources.getResourceString(
                    R.string.risk_assessment_portfolio_pct_loss,
                    portfolio.lossPercentage
                )
            ).apply {
                // The bold span covers the first lossPercentage.length characters of the formatted
                // string. That is the figure only if the resource puts it first: for "30%" the
                // characters 0 to 3 are bold. The normal span covers the remaining text.
                setSpan(StyleSpan(Typeface.BOLD), 0, portfolio.lossPercentage.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                setSpan(
                    StyleSpan(Typeface.NORMAL), portfolio.lossPercentage.length, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            rightDataLabel.dayPctLabel.text = SpannableStringBuilder(
                StringResources.getResourceString(
                    R.string.risk_assessment_portfolio_yr_recovery,
                    portfolio.recoveryTimeYears
                )
            ).apply {
                // Bold span on the recovery figure, regular span over the whole text.
                setSpan(StyleSpan(Typeface.BOLD), 0, portfolio.recoveryTimeYears.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // For recoveryTimeYears 7 the bold span covers one character, the same way as the
                // loss label.
                setSpan(StyleSpan(Typeface.NORMAL), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * List adapter for the picker dialog; both fields are set by onClick before the list is shown.
     */
    class RiskAssessmentLossRecoveryDialogAdapter(context: Context) : DefaultBaseAdapter(context) {
        var onSelectPortfolio: ((RiskTolerancePortfolio) -> Unit)? = null
        var selectedPortfolioName: String? = null

        /**
         * Portfolio items are bound into a BenchmarkSelectorCell, and any other item gets an empty
         * View.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val cellData: Any? = getItem(position)
            var cell = convertView
            when (cellData) {
                is RiskTolerancePortfolio -> {
                    // A new selector cell is built only when convertView is not already a
                    // BenchmarkSelectorCell; the cell is bound to this item either way.
                        val selectorCell = cell as? BenchmarkSelectorCell ?: BenchmarkSelectorCell(context)
                        cell = selectorCell
                        // The background is reset on every bind, so a recycled cell that was
                        // highlighted loses it unless the check below matches again.
                        cell.background = DefaultSelector()
                        selectorCell.setTitleLabel(cellData.label)
                        // Uses the same string resources as the chicklet but without bold spans.
                        selectorCell.leftChangeLabel.text = StringResources.getResourceString(
                            R.string.risk_assessment_portfolio_pct_loss,
                            cellData.lossPercentage
                        )
                        // Left change label is aligned to the start.
                        selectorCell.leftChangeLabel.gravity = Gravity.START
                        selectorCell.rightChangeLabel.text = StringResources.getResourceString(
                            R.string.risk_assessment_portfolio_yr_recovery,
                            cellData.recoveryTimeYears
                        )

                        // Mark selection
                        if (cellData.name == selectedPortfolioName) {
                            // Highlight is chosen by name equality with selectedPortfolioName; a
                            // null selection matches no name unless cellData.name is also null.
                            cell.background = DefaultSelector.SelectedBackgroundDrawable()
                        }

                        // Change title label width to the label's text width plus padding
                        val width = StringResources.measureText(
                            cellData.label,
                            selectorCell.titleLabel.typeface,
                            selectorCell.titleLabel.textSize
                        ).width() + DefaultPaddingProvider.dpToPixels(cell.context)
                        // New layout params on each bind fix the title width to the measured label
                        // plus one padding unit, so a long title is not left at the recycled
                        // cell's width.
                        selectorCell.titleLabel.layoutParams =
                            LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT)

                        // Add click listener
                        cell.setOnClickListener { onSelectPortfolio?.invoke(cellData) }
                }
                else -> {
                    // A bare View with no content for non-portfolio items.
                    cell = View(context)
                }
            }
            return cell
        }
    }

    companion object {
        /**
         * IDs passed both to each series and to its points, which ties each point to its series.
         */
        const val PORTFOLIO_SERIES_ID = "PORTFOLIO_ID"
        const val RECOVERY_SERIES_ID = "RECOVERY_ID"
    }
}
