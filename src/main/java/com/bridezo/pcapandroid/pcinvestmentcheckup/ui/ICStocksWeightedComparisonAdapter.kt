/*
 * Feeds a RecyclerView with rows that each compare two percentages for one class, shown as a label
 * plus two horizontal bars with value text. Assigning items recomputes maxValue over both values
 * of every row and then redraws the whole list, so every bound row scales its bars against the
 * same maximum. onCreateViewHolder builds each row in code through
 * WeightedComparisonItemViewHolder.from. onBindViewHolder hands the row data and the shared
 * maximum to the view, which sets texts, bar lengths and the second bar's color on every bind.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui


import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

import app.core.NumberFormatUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper

import com.bridezo.pcapandroid.core.ui.chart.networth.Bar
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class ICStocksWeightedComparisonAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<WeightComparisonRowData> = emptyList()
        set(value) {
            field = value
            // The maximum must be updated before notifyDataSetChanged, because the binds that the
            // refresh triggers read maxValue.
            calculateMaxValue()
            notifyDataSetChanged()
        }

    var maxValue: Double = 0.0
        private set

    private fun calculateMaxValue() {
        // Starting at zero means negative values never become the maximum and an empty list leaves
        // 0, which bind treats as no bar; for example rows (20, 35) and (50, 10) give 50.
        maxValue = 0.0
        items.forEach { item ->
            if (item.value1 > maxValue) {
                maxValue = item.value1
            }

            if (item.value2 > maxValue) {
                maxValue = item.value2
            }
        }
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates WeightedComparisonItemViewHolder
     * and there is a single view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as WeightedComparisonItemViewHolder).bind(items[position], maxValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WeightedComparisonItemViewHolder.from(parent.context)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * value1 is drawn in the fixed orange and value2 in indexColor; itemClassId is shown as the
     * row's label text.
     */
    data class WeightComparisonRowData(
        val itemClassId: String,
        val value1: Double,
        val value2: Double,
        @ColorInt
        val indexColor: Int
    )

    class WeightedComparisonItemViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        /**
         * Any other view passed to the constructor throws ClassCastException here; from supplies
         * the matching view type.
         */
        val comparisonView = view as WeightedComparisonItemView

        companion object {
            fun from(context: Context): WeightedComparisonItemViewHolder {
                return WeightedComparisonItemViewHolder(
                    WeightedComparisonItemView(
                        context
                    )
                )
            }
        }

        fun bind(data: WeightComparisonRowData, maxValue: Double) {
            comparisonView.bind(data, maxValue)
        }
    }

    class WeightedComparisonItemView(context: Context) :
        LinearLayout(context) {
        val smallPadding = Dimens.getBaseUnit(context)
        val contentPadding = ViewHelper.getPaddingSize(context)

        val itemClassLabel = DefaultTextView(context).apply {
            TextStyles.styleSecondaryCaption(this)
            TextStyles.applyBoldTypeface(this)
            layoutParams =
                LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also { it.setMargins(smallPadding, 0, smallPadding, smallPadding / 2) }
        }

        /**
         * Measured once in the class label's typeface and size; the width fixes both value columns
         * so bar ends line up across rows, and the height sets the bar thickness.
         */
        val itemValueLabelBounds =
            TextFormatter.measureTextBounds("999.9%", itemClassLabel.typeface, itemClassLabel.textSize)

        val itemValue1Label =
            DefaultTextView(context).apply {
                TextStyles.styleSecondaryCaption(this)
                TextStyles.applyBoldTypeface(this)
                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                setTextColor(ThemeColors.getLinkOrange())
                layoutParams = LayoutParams(
                    itemValueLabelBounds.width(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also {
                    it.setMargins(
                        0,
                        0,
                        smallPadding,
                        0
                    )
                }
            }

        val itemValue2Label =
            DefaultTextView(context).apply {
                TextStyles.styleSecondaryCaption(this)
                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                layoutParams = LayoutParams(
                    itemValueLabelBounds.width(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).also {
                    it.setMargins(
                        0,
                        0,
                        smallPadding,
                        0
                    )
                }
            }

        /**
         * Weight 1 with zero width lets the bar take whatever width the fixed value label leaves
         * in its row.
         */
        val item1Bar =
            Bar(context).apply {
                setBackgroundColor(ThemeColors.getOutlineBase())
                setColor(ThemeColors.getLinkOrange())
                layoutParams = LayoutParams(
                    0,
                    itemValueLabelBounds.height()
                ).also { it.setMargins(smallPadding, 0, smallPadding, 0); it.weight = 1F }
            }

        val item2Bar =
            Bar(context).apply {
                setBackgroundColor(ThemeColors.getOutlineBase())
                layoutParams = LayoutParams(
                    0,
                    itemValueLabelBounds.height()
                ).also {
                    it.setMargins(smallPadding, 0, smallPadding, 0)
                    it.weight = 1F
                }
            }

        val item1Container =
            LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(item1Bar)
                addView(itemValue1Label)
            }

        val item2Container =
            LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(item2Bar)
                addView(itemValue2Label)
            }

        init {
            orientation = VERTICAL
            addView(itemClassLabel)
            addView(item1Container)
            addView(item2Container)
            // The bottom margin spaces consecutive rows apart.
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).also { it.bottomMargin = contentPadding }
        }

        fun bind(item: WeightComparisonRowData, maxValue: Double) {
            itemClassLabel.text = item.itemClassId
            // Values of 100 or more ask for no decimal place and smaller ones for one; for example
            // 100 asks for 0 decimals and 99.5 for 1.
            itemValue1Label.text = NumberFormatUtils.formatPercent(item.value1, true, false, if(item.value1 >= 100) 0 else 1)
            itemValue2Label.text = NumberFormatUtils.formatPercent(item.value2, true, false, if(item.value2 >= 100) 0 else 1)

            // bars fill at most 80% of the row unless the maximum is exactly 100
            val bar1Percent =
                if (maxValue == 0.toDouble()) 0.0
                else (item.value1 / maxValue) * (if (maxValue == 100.0) 1.0 else 0.8)
            // Example: maxValue 50 and value1 20 give 20 / 50 * 0.8 = 0.32, passed as 32 out of
            // 100; with maxValue exactly 100 a value of 40 passes 40.
            item1Bar.updateBounds(bar1Percent * 100, 100.0)

            val bar2Percent =
                if (maxValue == 0.toDouble()) 0.0
                else (item.value2 / maxValue) * (if (maxValue == 100.0) 1.0 else 0.8)
            // The second bar and its label take the row's indexColor on each bind, while the first
            // bar keeps the orange set at construction.
            item2Bar.setColor(item.indexColor)
            item2Bar.updateBounds(bar2Percent * 100, 100.0)

            itemValue2Label.setTextColor(item.indexColor)
        }
    }
}
