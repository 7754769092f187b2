/*
 * Orders allocation comparisons by allocation type and turns them into colored chicklet rows
 * showing the recommended percent. mapAllocationSet runs first, and toPCChickletListItems colors
 * each surviving row by its type.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.extension

import app.core.NumberFormatUtils
import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.core.ui.widget.PCChickletListItemData
import com.bridezo.pcapandroid.pcfinancialplanning.model.StrategyRecommendationAllocationComparison
import java.math.BigDecimal

fun List<StrategyRecommendationAllocationComparison>.mapAllocationSet(): List<StrategyRecommendationAllocationComparison> {
    // For duplicate types, associateBy keeps the last item; types with no item give null and are
    // dropped by listOfNotNull.
    val map = associateBy { Classification.classificationAllocationTypeForHoldingName(it.name) }
    val unclassified = map[6]?.current ?: 0.0
    // Allocation types 0 to 5 in display order; type 6 only when it holds a current allocation
    return listOfNotNull(map[0],
        map[1],
        map[2],
        map[3],
        map[4],
        map[5],
        map[6].takeIf {
            // A current of 0.0 or below drops type 6.
            BigDecimal(unclassified.toString()).compareTo(BigDecimal.ZERO) > 0
        })
}

fun List<StrategyRecommendationAllocationComparison>.toPCChickletListItems() = mapAllocationSet().map {
    val color =  Classification.colorForAssetAllocationClassificationType(
        Classification.classificationAllocationTypeForHoldingName(it.name)
    )
    // The last argument turns the recommended percent into a fraction, e.g. 25.0 becomes 0.25.
    PCChickletListItemData(
        color,
        it.label,
        NumberFormatUtils.formatPercent(it.recommended, true, false, 1),
        "",
        it.recommended/100
    )
}
