/*
 * Shows the user's stock market-cap style weights against a second set picked by selectedPosition,
 * in the same pattern as the sector screen. Position 0 compares with the tactical figures in the
 * accent color, and any other position with the SP500 figures in border gray; the explanation and
 * takeaway switch along with it. populateUI builds nine rows: large, mid and small cap, each split
 * into value, core and growth.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorStock
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources4.ResourceIds

class StyleSectionFragment : ZenvoNorWeightedComparisonFragment() {
    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.ic_stocks_style_section)
    }

    override fun getExplanation(): String {
        // Position 0 matches the tactical data chosen in populateUI; all other positions use the
        // SP500 text.
        return if (selectedPosition == 0) {
            zenvoNor.stock.marketCap.explanation
        } else {
            zenvoNor.stock.marketCap.explanationSP500
        }
    }

    override fun getTakeaway(): String {
        return if (selectedPosition == 0) {
            zenvoNor.stock.marketCap.takeaway
        } else {
            zenvoNor.stock.marketCap.takeawaySP500
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume.
        setTitle(getScreenTitle())
    }

    private fun getStyleName(index: Int): String {
        // The argument is a style class index for Classification, not the row's position.
        return resources.getString(Classification.classificationStyleNameForStockStyle(index))
    }

    override fun populateUI() {
        super.populateUI()
        // Only the comparison side is forced non-null below, so a null tactical or SP500 block
        // throws there.
        val user = zenvoNor.stock.marketCap.user
        val other = if (selectedPosition == 0) {
            zenvoNor.stock.marketCap.tactical
        } else {
            zenvoNor.stock.marketCap.SP500
        }
        setData(user, other!!, if (selectedPosition == 0) ThemeColors.getAccentAlt() else ThemeColors.getBorderGray())
    }

    /**
     * data is the user's side, so each row lists the user's weight before the comparison weight,
     * all in the color populateUI chose.
     */
    private fun setData(data: ZenvoNorStock.StyleSubSection.StyleData,
                        other: ZenvoNorStock.StyleSubSection.StyleData,
                        color: Int) {
        // Unlike the sector list, this one is not sorted, so the order here is the display order:
        // large, mid, then small cap, each as value, core, growth. The style indexes run out of
        // order, for example 5, 3, 4 for large cap.
        comparisonListView.comparisonListAdapter.items = (listOf(
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getStyleName(5),
                        data.largeCapValue,
                        other.largeCapValue,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getStyleName(3),
                        data.largeCapCore,
                        other.largeCapCore,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getStyleName(4),
                        data.largeCapGrowth,
                        other.largeCapGrowth,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getStyleName(8),
                        data.midCapValue,
                        other.midCapValue,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getStyleName(6),
                        data.midCapCore,
                        other.midCapCore,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getStyleName(7),
                        data.midCapGrowth,
                        other.midCapGrowth,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getStyleName(11),
                        data.smallCapValue,
                        other.smallCapValue,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getStyleName(9),
                        data.smallCapCore,
                        other.smallCapCore,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getStyleName(10),
                        data.smallCapGrowth,
                        other.smallCapGrowth,
                        color)
        ))
    }
}
