/*
 * Shows how one asset class is split between the user's current allocation and an alternative
 * allocation. The screen has a title, a description chosen by allocationType, a header naming the
 * class, and two percent bars. The secondary constructor packs the type and comparison entry into
 * the arguments bundle, and the getters read them back from there. setupUI builds the labels and
 * bars in a fixed order and adds them to contentView. It then registers a layout listener that
 * gives both bars the same label widths, so the two bars start and end at the same x positions.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.core.NumberFormatUtils
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.zenvonor.ZenvoNorManager
import app.resources4.ResourceIds
import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry
import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

class ZenvoNorAssetClassFragment() : ICBaseFragment() {

    /**
     * Only this constructor fills the arguments. The no-argument constructor leaves them empty,
     * and requireArguments then throws in the getters below.
     */
    constructor(allocationType: Int, comparison: AllocationComparisonEntry) : this() {
        arguments = Bundle().apply {
            putInt("allocationType", allocationType)
            putSerializable("comparison", comparison)
        }
    }

    // Kept in the arguments, so the fragment the system recreates (rotation, process restore) has them.
    val allocationType: Int
        get() = requireArguments().getInt("allocationType")
    /**
     * The bundle is read on every access, with no cached copy. The stored entry must be an
     * AllocationComparisonEntry, or the cast throws.
     */
    val comparison: AllocationComparisonEntry
        get() = requireArguments().getSerializable("comparison") as AllocationComparisonEntry

    /**
     * Assigned in setupUI. Reading it earlier throws, because the property is lateinit.
     */
    lateinit var classificationName: String
        private set

    lateinit var titleLabel: DefaultTextView
        private set
    lateinit var explanationLabel: DefaultTextView
        private set
    lateinit var chartHeaderLabel: DefaultTextView
        private set
    lateinit var currentAllocBarView: StockConcentrationAdapter.StockConcentrationListItem
        private set
    lateinit var targetAllocBarView: StockConcentrationAdapter.StockConcentrationListItem
        private set

    /**
     * Builds one labelled bar row. The bar is filled to percent out of a fixed maximum of 100, so
     * percent is expected on a 0 to 100 scale.
     */
    private fun createBarView(context: Context, label: String, percent: Double, color: Int): StockConcentrationAdapter.StockConcentrationListItem {
        val view = StockConcentrationAdapter.StockConcentrationListItem(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(smallPadding, 0, smallPadding, smallPadding)
            }
        }
        // Both labels start at wrap_content, so the layout listener in setupUI can measure their
        // natural widths before it equalizes them.
        view.tickerLabel.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        view.percentLabel.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Decimal places are 0 only for exactly 100.0. Any other value, for example 37.25, is
        // formatted with one decimal.
        view.percentLabel.text = NumberFormatUtils.formatPercent(percent, true, false, if (percent == 100.0) 0 else 1)
        view.tickerLabel.text = label
        view.progressView.color = color
        view.progressView.updateBounds(percent, 100.0)
        return view
    }

    override fun onResume() {
        super.onResume()
        setTitle(getScreenTitle())
    }

    override fun setupUI() {
        // Resolved from the same resource id as the toolbar title, and reused as the chart header
        // text.
        classificationName = resources.getString(getScreenTitle())
        titleLabel = DefaultTextView(context!!).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(smallPadding, 0, smallPadding, contentPadding)
            }
            TextStyles.styleTitleBoldSecondary(this)
            text = TextFormatter.getResourceString(ResourceIds.asset_class_why_title)
        }

        explanationLabel = DefaultTextView(context!!).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(smallPadding, 0, smallPadding, contentPadding)
            }
            // The description string id is chosen from allocationType, so each asset class shows
            // its own explanation.
            text = resources.getString(Classification.classificationAllocationDescriptionForType(allocationType))
            TextStyles.styleSecondaryCaption(this)
        }

        chartHeaderLabel = DefaultTextView(context!!).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(smallPadding, 0, smallPadding, contentPadding)
            }
            TextStyles.styleTitleBoldSecondary(this)
            text = classificationName
        }

        // Current allocation
        currentAllocBarView = createBarView(context!!, ZenvoNorManager.getInstance().decorateModelName(TextFormatter.getResourceString(ResourceIds.current)), comparison.userAllocation, ThemeColors.getLinkOrange())

        // Target allocation
        targetAllocBarView = createBarView(context!!, TextFormatter.getResourceString(ResourceIds.alternative), comparison.targetAllocation, ThemeColors.getAccentAlt())

        // Add views
        contentView.apply {
            // The order of these calls is the order of the children in contentView: title,
            // explanation, header, current bar, then alternative bar.
            addView(titleLabel)
            addView(explanationLabel)
            addView(chartHeaderLabel)
            addView(currentAllocBarView)
            addView(targetAllocBarView)
        }

        // Conform view widths to largest child
        rootContainer.addOnLayoutChangeListener(View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (currentAllocBarView.tickerLabel.width != targetAllocBarView.tickerLabel.width ||
                    currentAllocBarView.percentLabel.width != targetAllocBarView.percentLabel.width) {
                // Runs only while the two rows' label widths differ, and sets each pair to the
                // larger width. For example, ticker widths of 120 and 90 both become 120.
                val tickerLabelWidth = Math.max(currentAllocBarView.tickerLabel.width, targetAllocBarView.tickerLabel.width)
                currentAllocBarView.tickerLabel.layoutParams = LinearLayout.LayoutParams(tickerLabelWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                targetAllocBarView.tickerLabel.layoutParams = LinearLayout.LayoutParams(tickerLabelWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                val percentLabelWidth = Math.max(currentAllocBarView.percentLabel.width, targetAllocBarView.percentLabel.width)
                currentAllocBarView.percentLabel.layoutParams = LinearLayout.LayoutParams(percentLabelWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                targetAllocBarView.percentLabel.layoutParams = LinearLayout.LayoutParams(percentLabelWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                // A new layout pass applies the fixed widths. On that pass both pairs are equal,
                // so the condition is false and the listener stops requesting layouts.
                view.requestLayout()
            }
        })
    }

    /**
     * The title id is chosen from allocationType. setupUI reuses it for classificationName.
     */
    override fun getScreenTitle(): Int {
        return Classification.classificationAllocationNameForHoldingType(allocationType)
    }
}
