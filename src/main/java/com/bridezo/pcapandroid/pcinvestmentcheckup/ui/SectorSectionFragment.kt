/*
 * Fills a weighted-comparison screen with the user's stock sector weights set against a second set
 * picked by selectedPosition. Position 0 uses the tactical data in the accent color, and any other
 * position uses the SP500 data in border gray. The title, explanation and takeaway follow the same
 * choice, and populateUI turns the two data sets into ten sector rows for the comparison list
 * adapter.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorStock
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources4.ResourceIds

class SectorSectionFragment : ZenvoNorWeightedComparisonFragment() {

    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.ic_stocks_sector_section)
    }

    override fun getExplanation(): String {
        // Position 0 pairs with the tactical figures chosen in populateUI; every other position
        // reads the SP500 text.
        return if (selectedPosition == 0) {
            zenvoNor.stock.sector.explanation
        } else {
            zenvoNor.stock.sector.explanationSP500
        }
    }

    override fun getTakeaway(): String {
        return if (selectedPosition == 0) {
            zenvoNor.stock.sector.takeaway
        } else {
            zenvoNor.stock.sector.takeawaySP500
        }
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on each resume, not only when the fragment is first shown.
        setTitle(getScreenTitle())
    }

    private fun getSectorName(index: Int): String {
        // The argument is a sector class index handed to Classification, not a list position;
        // materials, for example, passes 0 though it is built eighth.
        return resources.getString(Classification.classificationUSSectorNameForHoldingType(index))
    }

    override fun populateUI() {
        super.populateUI()
        // The user's data is read unchecked, but the comparison data is forced non-null below, so
        // a missing tactical or SP500 block throws there.
        val user = zenvoNor.stock.sector.user
        val other = if (selectedPosition == 0) {
            zenvoNor.stock.sector.tactical
        } else {
            zenvoNor.stock.sector.SP500
        }
        setData(user, other!!, if (selectedPosition == 0) ThemeColors.getAccentAlt() else ThemeColors.getBorderGray())
    }

    /**
     * data is always the user's side and other the chosen comparison, so the first weight in each
     * row is the user's.
     */
    private fun setData(data: ZenvoNorStock.SectorSubSection.SectorData,
                        other: ZenvoNorStock.SectorSubSection.SectorData,
                        color: Int) {
        // Each of the ten rows pairs one sector's user weight with the same sector's comparison
        // weight, all in one color. The list is then sorted by each row's itemClassId, so the
        // order written here does not decide the display order.
        comparisonListView.comparisonListAdapter.items = (listOf(
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getSectorName(1),
                        data.communication,
                        other.communication,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getSectorName(2),
                        data.consumerCyclicals,
                        other.consumerCyclicals,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getSectorName(3),
                        data.consumerDefensive,
                        other.consumerDefensive,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getSectorName(4),
                        data.energy,
                        other.energy,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getSectorName(5),
                        data.financials,
                        other.financials,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getSectorName(6),
                        data.healthCare,
                        other.healthCare,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getSectorName(7),
                        data.industrials,
                        other.industrials,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getSectorName(0),
                        data.materials,
                        other.materials,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getSectorName(8),
                        data.technology,
                        other.technology,
                        color),
                ICStocksWeightedComparisonAdapter.WeightComparisonRowData(
                        getSectorName(9),
                        data.utilities,
                        other.utilities,
                        color)
        ).sortedBy { it.itemClassId })
    }
}
