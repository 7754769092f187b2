/*
 * Turns strategy allocation comparisons into chicklet list rows. mapAllocationSet keys each
 * comparison by the classification type of its name and rebuilds a fixed order, and
 * toPCChickletListItems then colors each row by that type and labels it with the recommended
 * percentage.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model.extension

import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.core.model.StrategyRecommendationAllocationComparison
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import app.core.NumberFormatUtils
import java.math.BigDecimal

fun List<StrategyRecommendationAllocationComparison>.toPCChickletListItems(): List<PCChickletListItemData> =
        this.mapAllocationSet().map { comparison ->
            val colorType = Classification.classificationAllocationTypeForHoldingName(comparison.name)
            // recommended is used as a percent, so a value of 25.0 becomes a 0.25 fraction in the
            // last argument.
            PCChickletListItemData(Classification.colorForAssetAllocationClassificationType(colorType), comparison.label, NumberFormatUtils.formatPercent(comparison.recommended, true, false, 1), "", comparison.recommended / 100.0)
        }

fun List<StrategyRecommendationAllocationComparison>.mapAllocationSet(): List<StrategyRecommendationAllocationComparison> {
    // associateBy keeps the last comparison when a type repeats, and comparisons whose type falls
    // outside 0 to 6 never reach the result.
    val map = this.associateBy { Classification.classificationAllocationTypeForHoldingName(it.name) }
    val cash = map[6]

    // A missing type 6 entry counts as 0.0, so it is left out, as it is for zero or negative
    // values.
    val hasCustomAllocation: Boolean =  BigDecimal((cash?.current ?: 0.0).toString()) > BigDecimal.ZERO

    // Allocation types 0 to 5 in order; type 6 only when its current value is positive
    return listOfNotNull(
            map[0],
            map[1],
            map[2],
            map[3],
            map[4],
            map[5],
            cash.takeIf { hasCustomAllocation }
    )
}
