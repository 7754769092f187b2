/*
 * Shows a risk-versus-return screen: a custom chart with a fixed axis grid, a curved series line
 * and four markers, and below it a four-row table of historical return and risk.
 * `createVisualContentView` builds the chart, the table header and the table, and stores each one
 * in a lateinit field. `populateUI` later fills them, so it relies on those views already
 * existing. Assigning the chart's data starts a layout pass that positions the markers, and the
 * same `pointForPlotObject` mapping is used for both the markers and the curve. A layout listener
 * keeps the chart's height at half the root container's width.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import app.core.ViewUtils2
import axis.ChartAxis
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.DeviceUtils
import app.core.NumberFormatUtils
import app.core.ViewUtils2 as ViewUtils
import app.helpers.AppLauncher
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources4.ResourceIds
import app.zenvonor.ZenvoNorManager

import com.bridezo.peacock.chart.XyChartView
import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable
import com.bridezo.pcapandroid.core.ui.sort.HoldingSortHeader
import com.bridezo.pcapandroid.core.ui.widget.VerticalImageSpan
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorAllocation
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorAllocation.RiskAndReturnSubSection.RiskAndReturnSeriesItem
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection

class ZenvoNorRiskAndReturnFragment : ICDetailBaseFragment() {
    /**
     * All three views are assigned only inside `createVisualContentView`; reading one before that
     * throws `UninitializedPropertyAccessException`.
     */
    lateinit var chart: EfficientFrontierChart
        private set
    lateinit var valueTableHeader: ValueTableHeaderView
        private set
    lateinit var valueTable: RecyclerView
        private set

    override fun setupUI() {
        super.setupUI()

        // The listener runs on every layout of `rootContainer`, but the chart is resized only when
        // the width changes, so resizing does not set off an endless chain of layouts. For
        // example, a width of 1080 px gives a chart height of 540 px.
        rootContainer.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val width = right - left
            val oldWidth = oldRight - oldLeft
            if (oldWidth != width) {
                chart.layoutParams.height = width / 2
                visualContentView.requestLayout()
            }
        }
    }

    override fun populateUI() {
        super.populateUI()

        // Assigning `data` runs the chart's setter, which scans the series, builds the curve's
        // control point and requests a layout that moves the markers.
        chart.data = zenvoNor.allocation.efficientFrontier.data

        (valueTable.adapter as RiskAndReturnListAdapter).apply {
            // The rows come in a fixed order: current, alternative, all bonds, all stocks. Their
            // icons match the chart markers: a cross, a hollow circle, and squares colored by
            // classification types 2 and 4. The cross and circle strokes are 4 dp on small phones
            // and 6 dp otherwise, as in the chart.
            items = listOf(
                RiskAndReturnData(
                    ZenvoNorManager.getInstance()
                        .decorateModelName(TextFormatter.getResourceString(ResourceIds.current)),
                    CrossDrawable(
                        ThemeColors.getTextColor(),
                        ViewUtils.dpToPxInt(
                            context,
                            if (DeviceUtils.isSmallPhone(context)) 4 else 6
                        ).toFloat()
                    ),
                    data = zenvoNor.allocation.efficientFrontier.data.userPoint
                ),
                RiskAndReturnData(
                    targetText,
                    HollowCircleDrawable(
                        ThemeColors.getPlainSurfaceAlt(),
                        ViewUtils.dpToPxInt(
                            context,
                            if (DeviceUtils.isSmallPhone(context)) 4 else 6
                        ).toFloat()
                    ),
                    data = zenvoNor.allocation.efficientFrontier.data.targetPoint
                ),
                RiskAndReturnData(
                    TextFormatter.getResourceString(ResourceIds.hundred_us_bonds),
                    RectDrawable(Classification.colorForAssetAllocationClassificationType(2), 0, 0f),
                    data = zenvoNor.allocation.efficientFrontier.data.bondsPoint
                ),
                RiskAndReturnData(
                    TextFormatter.getResourceString(ResourceIds.hundred_us_stocks),
                    RectDrawable(Classification.colorForAssetAllocationClassificationType(4), 0, 0f),
                    data = zenvoNor.allocation.efficientFrontier.data.stocksPoint
                )
            )
        }
    }

    override fun createVisualContentView(): View =
        requireContext().let { context ->
            EfficientFrontierChart(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(smallPadding, 0, smallPadding, 0)
                }

                chart = this
            }

            ValueTableHeaderView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = contentPadding
                }

                valueTableHeader = this
            }

            RecyclerView(requireContext()).apply {
                layoutManager = LinearLayoutManager(context)
                // The adapter starts with an empty list and receives its rows in `populateUI`.
                adapter = RiskAndReturnListAdapter()
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                valueTable = this
            }

            // Child order sets the vertical stacking: chart on top, then the header, then the
            // rows.
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL

                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = contentPadding
                }

                addView(chart)
                addView(valueTableHeader)
                addView(valueTable)
            }
        }

    private val targetText: String
        get() = TextFormatter.getResourceString(ResourceIds.alternative)

    override fun getScreenTitle(): Int =
        TextFormatter.resolveStringRes(ResourceIds.risk_and_return)

    override fun getTakeaway(): String =
        zenvoNor.allocation.efficientFrontier.takeaway

    override fun getExplanation(): String =
        zenvoNor.allocation.efficientFrontier.explanation

    override fun getActions(): List<ZenvoNorSection.ZenvoNorAction> =
        zenvoNor.allocation.actions

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        if (!AppLauncher.isPrimaryAppBuild()) {
            menu.clear()
        }
    }

    override fun onResume() {
        super.onResume()
        setTitle(getScreenTitle())
    }

    /**
     * A non-sorting header with three columns whose weights, 0.35, 0.35 and 0.3, add up to 1. Each
     * column therefore gets that share of the width, matching the asset-class, return and risk
     * columns of each row.
     */
    class ValueTableHeaderView(context: Context) : HoldingSortHeader(
        context,
        false,
        false
    ) {

        override fun initializeSortHeaderItems(resources: Resources, sortable: Boolean) {
            addUnsortHeaderItem(
                TextFormatter.getResourceString(ResourceIds.asset_allocation),
                false,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.35f)
            )
            addUnsortHeaderItem(
                TextFormatter.getResourceString(ResourceIds.historical_return),
                true,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.35f)
            )
            addUnsortHeaderItem(
                TextFormatter.getResourceString(ResourceIds.historical_risk),
                true,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f)
            )
        }
    }

    /**
     * One table row: the label, the icon drawn in front of it, and the point whose
     * `expectedReturn` and `risk` fill the two value columns.
     */
    data class RiskAndReturnData(
        val assetClassName: String,
        val icon: Drawable,
        val data: RiskAndReturnSeriesItem
    )

    class RiskAndReturnListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Assigning a new list triggers `notifyDataSetChanged`, so every visible row rebinds.
         * There is no per-item diffing.
         */
        var items: List<RiskAndReturnData> = emptyList()
            set(items) {
                field = items
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // There is a single view type; each holder wraps a newly built
            // `RiskAndReturnListView`.
            return RiskAndReturnListItemViewHolder.from(parent.context)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as RiskAndReturnListItemViewHolder).bind(items[position])
        }
    }

    class RiskAndReturnListItemViewHolder(val view: RiskAndReturnListView) :
        RecyclerView.ViewHolder(view) {

        fun bind(item: RiskAndReturnData) {
            view.bind(item)
        }

        companion object {
            fun from(context: Context) =
                RiskAndReturnListItemViewHolder(RiskAndReturnListView(context))
        }
    }

    /**
     * One row of the table: an `AssetClassItemView` with its chicklet and image hidden, followed
     * by a divider inset by the default padding on both sides.
     */
    class RiskAndReturnListView(context: Context) : LinearLayout(context) {

        val padding = Dimens.getDefaultPadding(context)

        val listItem: AssetClassItemView =
            AssetClassItemView(context).apply item@{
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )

                chicklet.visibility = View.GONE
                imageView?.visibility = View.GONE
                assetClassLabel.layoutParams =
                    LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        0.5f
                    ).apply {
                        setMargins(
                            this@item.padding,
                            this@item.padding,
                            0,
                            this@item.padding
                        )
                    }
                userAllocationLabel.layoutParams =
                    LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f).apply {
                        setMargins(
                            this@item.padding,
                            this@item.padding,
                            0,
                            this@item.padding
                        )
                    }
            }

        init {
            orientation = VERTICAL
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            addView(listItem)
            val divider = ViewHelper.addDefaultDivider(this)
            // The cast assumes `addDefaultDivider` gives the divider margin-capable layout params.
            divider.layoutParams =
                (divider.layoutParams as MarginLayoutParams).apply {
                    setMargins(padding, 0, padding, 0)
                }
        }

        fun bind(item: RiskAndReturnData) {
            // "Ug" spans both a tall capital and a descender, so its bounds height roughly covers
            // the full line. The icon is sized to a square of that height.
            val textDrawableSize =
                TextFormatter.measureTextBounds(
                    "Ug",
                    listItem.assetClassLabel.typeface,
                    listItem.assetClassLabel.textSize
                ).height()

            listItem.assetClassLabel.apply {
                // The leading character is replaced by the icon span
                val decoratedText = SpannableString("* ${item.assetClassName}").apply {
                    val itemDrawable = item.icon.apply {
                        // An image span sizes and draws from the drawable's bounds, so without
                        // this call the icon would have no size.
                        setBounds(0, 0, textDrawableSize, textDrawableSize)
                    }
                    // The span covers only index 0, the placeholder character, and leaves the name
                    // after the space untouched.
                    setSpan(VerticalImageSpan(itemDrawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                text = decoratedText
            }

            listItem.userAllocationLabel.apply {
                // The middle column shows expected return and the last column shows risk, matching
                // the header order.
                text = NumberFormatUtils.formatPercent(item.data.expectedReturn, true, false, 1)
            }

            listItem.targetAllocationLabel.apply {
                text = NumberFormatUtils.formatPercent(item.data.risk, true, false, 1)
            }
        }
    }

    /**
     * Draws an X made of both diagonals, each inset by half the stroke so the stroke stays inside
     * the bounds. For bounds of 0 to 20 and a stroke of 6, the lines run from (3,3) to (17,17) and
     * from (3,17) to (17,3).
     */
    class CrossDrawable(val color: Int, val strokeWidth: Float) : ShapeDrawable(RectShape()) {
        override fun draw(canvas: Canvas) {
            paint.style = Paint.Style.STROKE
            paint.color = color
            paint.strokeWidth = strokeWidth

            val halfStroke = strokeWidth / 2f

            val path = Path().apply {
                moveTo(bounds.left.toFloat() + halfStroke, bounds.top.toFloat() + halfStroke)
                lineTo(bounds.right.toFloat() - halfStroke, bounds.bottom.toFloat() - halfStroke)

                moveTo(bounds.left.toFloat() + halfStroke, bounds.bottom.toFloat() - halfStroke)
                lineTo(bounds.right.toFloat() - halfStroke, bounds.top.toFloat() + halfStroke)
            }
            canvas.drawPath(path, paint)
        }
    }

    /**
     * Draws a stroked circle centered in the bounds. The radius is half the width minus half the
     * stroke, so the outer edge of the stroke touches the right edge. For bounds of 0 to 20 and a
     * stroke of 6, the radius is 7, and the stroke spans 4 to 10 px from the center. The radius
     * uses only the horizontal size.
     */
    class HollowCircleDrawable(val color: Int, val strokeWidth: Float) : ShapeDrawable(RectShape()) {
        override fun draw(canvas: Canvas) {
            paint.style = Paint.Style.STROKE
            paint.color = color
            paint.strokeWidth = strokeWidth

            canvas.drawCircle(
                bounds.exactCenterX(),
                bounds.exactCenterY(),
                (bounds.right - bounds.exactCenterX()) - strokeWidth / 2f,
                paint
            )
        }
    }

    /**
     * Draws a single quadratic curve from the first point to the second, bent toward the control
     * point. All three points go through `EfficientFrontierChart.pointForPlotObject` using this
     * drawable's own width and height, so the curve lines up with the markers only when the
     * drawable is as large as the chart.
     */
    class SeriesDrawable(
        val color: Int,
        val strokeWidth: Float,
        val firstPoint: RiskAndReturnSeriesItem,
        val secondPoint: RiskAndReturnSeriesItem,
        val controlPoint: RiskAndReturnSeriesItem
    ) : ShapeDrawable(RectShape()) {
        override fun draw(canvas: Canvas) {
            val width = bounds.width()
            val height = bounds.height()

            paint.style = Paint.Style.STROKE
            paint.color = color
            paint.strokeWidth = strokeWidth
            paint.isAntiAlias = true

            val path = Path()
            val first = EfficientFrontierChart.pointForPlotObject(firstPoint, width, height)
            val second = EfficientFrontierChart.pointForPlotObject(secondPoint, width, height)
            val control = EfficientFrontierChart.pointForPlotObject(controlPoint, width, height)
            path.moveTo(first.x, first.y)
            path.quadTo(control.x, control.y, second.x, second.y)
            canvas.drawPath(path, paint)
        }
    }

    class EfficientFrontierChart(context: Context) : FrameLayout(context) {
        /**
         * The setter stores the data, widens the min and max risk and return fields over every
         * series item, and builds the curve's control point from those spans. It then, on primary
         * builds only, installs the curve and requests a layout.
         */
        var data: ZenvoNorAllocation.RiskAndReturnSubSection.RiskAndReturnData =
            ZenvoNorAllocation.RiskAndReturnSubSection.RiskAndReturnData()
            set(data) {
                field = data

                for (item in data.series) {
                    if (item.risk < plotSeriesMinRisk) {
                        plotSeriesMinRisk = item.risk.toFloat()
                    }
                    if (item.risk > plotSeriesMaxRisk) {
                        plotSeriesMaxRisk = item.risk.toFloat()
                    }
                    if (item.expectedReturn < plotSeriesMinReturn) {
                        plotSeriesMinReturn = item.expectedReturn.toFloat()
                    }
                    if (item.expectedReturn > plotSeriesMaxReturn) {
                        plotSeriesMaxReturn = item.expectedReturn.toFloat()
                    }
                }

                // Control point of the quadratic curve drawn from the first to the last series point
                controlObject = RiskAndReturnSeriesItem().apply {
                    this.risk = (plotSeriesMaxRisk - plotSeriesMinRisk) * .0748546496
                    this.expectedReturn = (plotSeriesMaxReturn - plotSeriesMinReturn) * 1.092803
                }

                if (AppLauncher.isPrimaryAppBuild()) {
                    // `first()` and `last()` need a non-empty series; an empty list throws
                    // `NoSuchElementException`. On other builds `seriesLineView` keeps no
                    // background, so no curve is drawn.
                    seriesLineView.background = SeriesDrawable(
                        ThemeColors.getHeaderTint(),
                        ViewUtils.dpToPxInt(context, 3).toFloat(),
                        data.series.first(),
                        data.series.last(),
                        controlObject
                    )
                }

                requestLayout()
            }

        /**
         * The `DefaultPCXYChart` is passed in only so the label view can copy its x axis label
         * style.
         */
        val labelAndAxisView = EfficientFrontierChartLabelAndAxisView(context, DefaultPCXYChart(context))
        /**
         * A `FrameLayout` child added without layout params fills its parent, so this view, and
         * the curve drawn as its background, span the whole chart.
         */
        val seriesLineView = View(context)
        var plotSeriesMinRisk = Float.MAX_VALUE
            private set
        var plotSeriesMaxRisk = Float.MIN_VALUE
            private set
        var plotSeriesMinReturn = Float.MAX_VALUE
            private set
        var plotSeriesMaxReturn = Float.MIN_VALUE
            private set

        var controlObject: RiskAndReturnSeriesItem = RiskAndReturnSeriesItem()

        val stocksPoint: View
        val bondsPoint: View
        val targetPoint: View
        val userPoint: View

        val paint = Paint()
        val path = Path()

        /**
         * Each marker is centered on its mapped coordinate, using the marker's own size as
         * measured by `super.onLayout`. For example, a 20 px marker mapped to x 300 gets x = 290.
         * The target falls back to `recommended` and the user to `current`. When no point exists,
         * `removeView` is the chart's own, so the marker is taken out of the chart.
         */
        public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)

            // When the chart's bounds did not change, the markers keep their earlier positions.
            if (!changed) return

            stocksPoint.apply {
                data.stocksPoint
                    ?.let { stocksPoint ->
                        pointForPlotObject(stocksPoint, this@EfficientFrontierChart.width, this@EfficientFrontierChart.height)
                            .let {
                                // x and y place the marker view's center at the mapped
                                // coordinate.
                                this.x = it.x - this.width / 2f
                                this.y = it.y - this.height / 2f
                            }
                    } ?: removeView(this)
            }

            bondsPoint.apply {
                data.bondsPoint
                    ?.let { bondsPoint ->
                        pointForPlotObject(bondsPoint, this@EfficientFrontierChart.width, this@EfficientFrontierChart.height)
                            .let {
                                this.x = it.x - this.width / 2f
                                this.y = it.y - this.height / 2f
                            }
                    } ?: removeView(this)
            }

            targetPoint.apply {
                (data.targetPoint ?: data.recommended)
                    ?.let { targetPoint ->
                        pointForPlotObject(targetPoint, this@EfficientFrontierChart.width, this@EfficientFrontierChart.height)
                            .let {
                                this.x = it.x - this.width / 2f
                                this.y = it.y - this.height / 2f
                            }
                    } ?: removeView(this)
            }

            userPoint.apply {
                (data.userPoint ?: data.current)
                    ?.let { userPoint ->
                        pointForPlotObject(userPoint, this@EfficientFrontierChart.width, this@EfficientFrontierChart.height)
                            .let {
                                this.x = it.x - this.width / 2f
                                this.y = it.y - this.height / 2f
                            }
                    } ?: removeView(this)
            }
        }

        /**
         * These sizes are read by the init block below, so they must stay declared above it;
         * property initializers and init blocks run in source order. Squares are 12 dp on small
         * phones and 20 dp otherwise; the circle and cross are 15 dp or 20 dp.
         */
        val squareWidth: Int =
            ViewUtils.dpToPxInt(context, if (DeviceUtils.isSmallPhone(context)) 12 else 20)
        val outerDiameter: Int =
            ViewUtils.dpToPxInt(context, if (DeviceUtils.isSmallPhone(context)) 15 else 20)

        /**
         * Children are added back to front: axis grid, curve, then stocks, bonds, target and user
         * markers, so the user's cross is drawn on top.
         */
        init {
            labelAndAxisView.apply {
                this@EfficientFrontierChart.addView(this)
            }
            seriesLineView.apply {
                addView(this)
            }

            stocksPoint = View(context).apply {
                background = RectDrawable(Classification.colorForAssetAllocationClassificationType(4), 0, 0f)
                layoutParams = FrameLayout.LayoutParams(squareWidth, squareWidth)
            }
            addView(stocksPoint)

            bondsPoint = View(context).apply {
                background = RectDrawable(Classification.colorForAssetAllocationClassificationType(2), 0, 0f)
                layoutParams = FrameLayout.LayoutParams(squareWidth, squareWidth)
            }
            addView(bondsPoint)

            targetPoint = View(context).apply {
                background = HollowCircleDrawable(
                    ThemeColors.getPlainSurfaceAlt(),
                    ViewUtils.dpToPxInt(
                        context,
                        if (DeviceUtils.isSmallPhone(context)) 4 else 6
                    ).toFloat()
                )
                layoutParams = FrameLayout.LayoutParams(outerDiameter, outerDiameter)
            }
            addView(targetPoint)

            userPoint = View(context).apply {
                background = CrossDrawable(
                    ThemeColors.getTextColor(),
                    ViewUtils.dpToPxInt(context, if (DeviceUtils.isSmallPhone(context)) 4 else 6).toFloat()
                )
                layoutParams = FrameLayout.LayoutParams(outerDiameter, outerDiameter)
            }
            addView(userPoint)
        }

        companion object {
            /**
             * The plot always covers risk 0 to 21 on x and return 2 to 12 on y, whatever the data
             * holds. Points outside this window map outside the view.
             */
            val chartStartRiskValue = 0f
            val chartEndRiskValue = 21f
            val chartStartReturnValue = 2f
            val chartEndReturnValue = 12f

            val horizontalRange = chartEndRiskValue - chartStartRiskValue
            val verticalRange = chartEndReturnValue - chartStartReturnValue

            /**
             * x = risk × width / 21 and y = height − (return − 2) × height / 10, so a higher
             * return sits higher on screen. For example, with width 840, height 420, risk 10.5 and
             * return 7, this gives x = 420 and y = 420 − 5 × 42 = 210.
             */
            fun pointForPlotObject(plotObj: RiskAndReturnSeriesItem, width: Int, height: Int) =
                PointF(
                    (plotObj.risk.toFloat() - chartStartRiskValue) * (width / horizontalRange),
                    height - (plotObj.expectedReturn.toFloat() - chartStartReturnValue) * (height / verticalRange)
                )
        }
    }

    /**
     * A vertical stack: the max-return label on top, a grid with the rotated return label in the
     * middle taking the remaining height, and a bottom row with the start-return value at the left
     * corner, the risk caption in the middle and the max-risk value at the right.
     */
    class EfficientFrontierChartLabelAndAxisView(context: Context, baseChart: XyChartView) :
        LinearLayout(context) {

        val minReturnLabel: DefaultTextView = DefaultTextView(context).apply {
            applyChartLabelStyle(baseChart.getxAxis())
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = NumberFormatUtils.formatPercent(EfficientFrontierChart.chartStartReturnValue.toDouble(), true, false, 0)
        }

        val maxReturnLabel: DefaultTextView = DefaultTextView(context).apply {
            applyChartLabelStyle(baseChart.getxAxis())
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = NumberFormatUtils.formatPercent(EfficientFrontierChart.chartEndReturnValue.toDouble(), true, false, 0)
        }

        val maxRiskLabel: DefaultTextView = DefaultTextView(context).apply {
            applyChartLabelStyle(baseChart.getxAxis())
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            text = NumberFormatUtils.formatPercent(EfficientFrontierChart.chartEndRiskValue.toDouble(), true, false, 0)
        }

        val staticRiskLabel: DefaultTextView = DefaultTextView(context).apply {
            applyChartLabelStyle(baseChart.getxAxis())
            text = TextFormatter.getResourceString(if (DeviceUtils.isSmallPhone(context)) ResourceIds.risk else ResourceIds.historical_risk)
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
        }

        val staticReturnLabel: DefaultTextView = DefaultTextView(context).apply {
            applyChartLabelStyle(baseChart.getxAxis())
            text = TextFormatter.getResourceString(if (DeviceUtils.isSmallPhone(context)) ResourceIds.return_ else ResourceIds.historical_return)
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
        }

        val riskLabelContainer: LinearLayout = LinearLayout(context).apply {
            orientation = HORIZONTAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            addView(minReturnLabel)
            // The risk caption has weight 1, so it takes the space between the two corner values
            // and centers its text in it.
            addView(staticRiskLabel)
            addView(maxRiskLabel)
        }

        /**
         * One top divider plus one bottom divider in each of the five equal-weight cells gives six
         * lines in all, bounding five equal bands.
         */
        val numTickLines = 6

        val axisLinesContainer: LinearLayout = LinearLayout(context).apply {
            orientation = VERTICAL
            layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            ViewHelper.addDefaultDivider(this)

            for (i in 0 until (numTickLines - 1)) {
                LinearLayout(context).apply {
                    orientation = VERTICAL
                    // With bottom gravity, each cell's divider sits at the cell's lower edge.
                    gravity = Gravity.BOTTOM
                    layoutParams = LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        0,
                        1f
                    )

                    ViewHelper.addDefaultDivider(this)
                }.let {
                    addView(it)
                }
            }
        }

        /**
         * A RelativeLayout lets the grid and the return caption overlap in the same space.
         */
        val axisLinesLabelContainer: RelativeLayout = RelativeLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)

            addView(axisLinesContainer)
            addView(staticReturnLabel)
        }

        init {
            orientation = VERTICAL

            addView(maxReturnLabel)
            addView(axisLinesLabelContainer)
            addView(riskLabelContainer)
        }

        public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)

            // Rotation and offset are applied only when the bounds change, since `measuredWidth`
            // is needed for the offset.
            if (changed) {
                // Text height becomes the label's width once it is rotated
                val labelWidth = TextFormatter.measureTextBounds(
                    staticReturnLabel.text.toString(),
                    staticReturnLabel.typeface,
                    staticReturnLabel.textSize
                ).height()

                // The default pivot is the view's center, which stays at half the unrotated width.
                // This offset moves the rotated text's center to half its text height, plus 1 dp,
                // pulling it to the left edge. For example, with a width of 120, a text height of
                // 30 and 1 dp = 3 px, the offset is −60 + 15 + 3 = −42.
                staticReturnLabel.translationX =
                    -staticReturnLabel.measuredWidth / 2f +
                        labelWidth / 2 +
                        ViewUtils.dpToPxInt(context, 1)

                staticReturnLabel.rotation = -90f
            }
        }
    }
}

/**
 * Copies an axis's label style onto a text view: the color from `labelStyleIndex`, the size
 * converted from px to dp for `setAdjustedFontSize`, and the typeface. Every label in the chart's
 * axis view takes its style from the x axis of the chart passed in.
 */
fun DefaultTextView.applyChartLabelStyle(axis: ChartAxis) {
    setTextColor(axis.labelStyleIndex)
    setAdjustedFontSize(ViewUtils2.pxToDp(context, axis.labelStyle.textSize.toInt()).toFloat())
    setTypeface(axis.labelStyle.typeface)
}
