/*
 * Draws one horizontal row per stock holding: the ticker, a colored bar scaled against the largest
 * holding, and the percent. setConcentrations stores the list, records its highest percentage and
 * refreshes the list view. The adapter passes that maximum with each item to the row view, which
 * picks decimals and bar color from the item's own percentage. Column widths and bar height are
 * measured once per row view from sample text in the caption style.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.chart.networth.Bar
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorStock
import app.core.NumberFormatUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors

class StockConcentrationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var concentrations: List<ZenvoNorStock.ConcentrationSubSection.ConcentrationHoldingItem> = emptyList()
    /**
     * Holds 100.0 until setConcentrations runs, then the largest percentage in the list.
     */
    private var maxHoldingPercentage = 100.0

    override fun getItemCount(): Int {
        return concentrations.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StockConcentrationViewHolder.from(parent.context)
    }

    /**
     * The cast holds because onCreateViewHolder only returns StockConcentrationViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as StockConcentrationViewHolder).bind(concentrations[position], maxHoldingPercentage)
    }

    fun setConcentrations(value: List<ZenvoNorStock.ConcentrationSubSection.ConcentrationHoldingItem>) {
        concentrations = value
        // An empty list makes maxByOrNull return null and the !! throw, so callers must pass at
        // least one holding.
        maxHoldingPercentage = value.maxByOrNull { it.percentage }!!.percentage
        notifyDataSetChanged()
    }

    fun getConcentrations() : List<ZenvoNorStock.ConcentrationSubSection.ConcentrationHoldingItem> {
        return concentrations
    }

    fun getMaxHoldingPercentage(): Double {
        return maxHoldingPercentage
    }

    class StockConcentrationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val item = view as StockConcentrationListItem

        fun bind(concentration: ZenvoNorStock.ConcentrationSubSection.ConcentrationHoldingItem, maxHoldingPercentage: Double) {
            item.bind(concentration, maxHoldingPercentage)
        }

        companion object {
            fun from(context: Context): StockConcentrationViewHolder {
                val view = StockConcentrationListItem(context)
                val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val verticalPadding = Dimens.spacing(context)
                view.setPadding(0,
                        verticalPadding,
                        0,
                        verticalPadding)
                view.layoutParams = params
                return StockConcentrationViewHolder(view)
            }
        }
    }

    class StockConcentrationListItem(context: Context) : LinearLayout(context) {
        val tickerLabel = DefaultTextView(context)
        val progressBarHeight: Int
        val progressView = Bar(context)
        val percentLabel = DefaultTextView(context)


        init {
            tickerLabel.apply {
                // Styling comes before measuring because the measured bounds depend on this
                // label's typeface and text size.
                TextStyles.styleSecondaryCaption(this)
                // make sure our symbol for 'GOOGL' fits
                val bounds = TextFormatter.measureTextBounds("GOOGL", typeface, textSize)
                layoutParams = LayoutParams(bounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // the bar is as tall as the styled ticker text
            val bounds = TextFormatter.measureTextBounds("GOOgL", tickerLabel.typeface, tickerLabel.textSize)
            progressBarHeight = bounds.height()

            progressView.apply {
                // Zero width with weight 1 lets the bar take whatever width the two fixed-width
                // labels leave; its side margins equal its own height.
                layoutParams = LayoutParams(0, progressBarHeight, 1f).apply {
                    setMargins(progressBarHeight, 0, progressBarHeight, 0)
                }
                setBackgroundColor(ThemeColors.getHighlightGreen())
            }

            percentLabel.apply {
                TextStyles.styleSecondaryCaption(this)
                // make sure our percent text fits
                val cellBounds = TextFormatter.measureTextBounds("99.99%", typeface, textSize)
                layoutParams = LayoutParams(cellBounds.width(), ViewGroup.LayoutParams.WRAP_CONTENT)
                // align text to the end
                textAlignment = TEXT_ALIGNMENT_TEXT_END
            }

            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(tickerLabel)
            addView(progressView)
            addView(percentLabel)
        }

        fun bind(concentration: ZenvoNorStock.ConcentrationSubSection.ConcentrationHoldingItem, maxHoldingPercentage: Double) {
            tickerLabel.text = concentration.ticker
            // Decimal places shrink as the value grows: 100 or more gets 0, 10 up to 100 gets 1,
            // and below 10 gets 2. So 12.345 shows one decimal and 4.5 shows two.
            percentLabel.text = NumberFormatUtils.formatPercent(concentration.percentage, true, false,
                    if (concentration.percentage >= 100) 0 else if (concentration.percentage >= 10) 1 else 2)
            // Above 7 gets the subtle surface color, above 3 up to 7 gets warning orange, and 3 or
            // less gets the primary blue tint; exactly 7 is orange.
            progressView.setColor(if (concentration.percentage > 7) {
                ThemeColors.getSubtleSurface()
            } else if (concentration.percentage > 3) {
                ThemeColors.getWarningOrange()
            } else {
                ThemeColors.getPrimaryBlueTint()
            })
            // The value is factor × percentage / max(3, maxHoldingPercentage) × 100, with factor
            // 1.0 when max is 100 and 0.95 otherwise. With max 20, a 10 percent holding gives
            // 47.5. With max 2, a 1 percent holding gives about 31.7, since the floor of 3 keeps
            // small values from filling the bar. A max of 0 or less gives 0.
            progressView.updateBounds(
                    if (maxHoldingPercentage > 0) {
                        // bars are scaled to 95% unless the max is 100
                        (if (maxHoldingPercentage == 100.0) 1.0 else 0.95) * concentration.percentage / Math.max(3.0, maxHoldingPercentage) * 100
                    } else 0.0, 100.0)
        }

    }
}
