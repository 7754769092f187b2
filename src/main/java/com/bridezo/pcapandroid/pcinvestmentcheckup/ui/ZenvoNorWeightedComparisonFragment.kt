/*
 * Provides an abstract detail screen whose visual content is a weighted-comparison section. A
 * segmented control in that section switches between tactical weighting and the S&P index. The
 * chosen tab index is stored in selectedPosition, and each change runs populateUI again. Actions
 * come from zenvoNor.stock.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.resources4.ResourceIds

/**
 * Detail Fragment for stocks
 */
abstract class ZenvoNorWeightedComparisonFragment: ICDetailBaseFragment() {
    lateinit var comparisonListView: StocksWeightedComparisonSectionView
        private set
    /**
     * Index of the chosen segment: 0 is tactical weighting, 1 is the S&P index.
     */
    var selectedPosition = 0
    override fun createVisualContentView(): View {

        comparisonListView = StocksWeightedComparisonSectionView(context!!).also {
            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = it.contentPadding
            }
            it.segmentedControl.setupSegmentControl(
                    listOf(TextFormatter.getString(ResourceIds.tactical_weighting), it.resources.getString(ResourceIds.index_s_and_p)),
                    listOf(ThemeColors.getAccentAlt(), ThemeColors.getBorderGray()))

            // Tapping a tab stores its index and repopulates through onSelectedIndexChanged.
            it.segmentedControl.setTabSelectedListener { _, index ->
                onSelectedIndexChanged(index)
            }

        }

        return comparisonListView
    }

    fun onSelectedIndexChanged(index: Int) {
        selectedPosition = index
        populateUI()
    }

    /**
     * When the control's selection differs from selectedPosition, it is moved to match and the
     * layout is left unchanged. Only when both already match is the explanation view's top margin
     * set to 0.
     */
    override fun populateUI() {
        super.populateUI()

        // Keep the segment control in sync with the selected position.
        if (comparisonListView.segmentedControl.indexForSelection != selectedPosition) {
            //Update value if index is different
            comparisonListView.segmentedControl.select(selectedPosition)
        } else {
            // Remove the explanation view's top margin.
            val layoutParam = explanationView.layoutParams as LinearLayout.LayoutParams
            layoutParam.topMargin = 0
            explanationView.layoutParams = layoutParam
        }
    }

    override fun getActions(): List<ZenvoNorSection.ZenvoNorAction> {
        return zenvoNor.stock.actions
    }
}
