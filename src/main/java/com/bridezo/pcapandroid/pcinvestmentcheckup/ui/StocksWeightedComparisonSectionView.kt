/*
 * Builds a vertical section: a row holding the current-weighting label, the vs label and a
 * ChickletSegmentedControl, followed by a RecyclerView backed by an
 * ICStocksWeightedComparisonAdapter that callers fill through comparisonListAdapter. On phones,
 * each changed layout pass moves the segmented control out of the row into its own full-width slot
 * between the row and the list.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.ChickletSegmentedControl
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import app.core.DeviceUtils
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources4.ResourceIds

class StocksWeightedComparisonSectionView(context: Context) : LinearLayout(context) {
    /**
     * Property initializers run in declaration order, so smallPadding must stay above the labels
     * that use it for margins, and the three controls must stay above the container that adds
     * them.
     */
    val smallPadding = Dimens.spacing(context)
    val contentPadding = ViewHelper.getPaddingSize(context)
    val currentWeightingLabel = DefaultTextView(context).apply {
        text = TextFormatter.getString(ResourceIds.current_weighting)
        textSize = ButtonUtils.getButtonHeight(context)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(smallPadding, 0, smallPadding, 0)
        }
        setTextColor(ThemeColors.getLinkOrange())
        TextStyles.applyBoldTypeface(this)
    }
    val vsLabel = DefaultTextView(context).apply {
        text = TextFormatter.getString(ResourceIds.vs)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, smallPadding, 0)
        }
        TextStyles.styleSubtitleAccent(this)
        setDefaultTextColor()
    }
    val segmentedControl = ChickletSegmentedControl(context).apply {
        layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
    }
    val segmentedControlContainer = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The qualifier points at this section's fields rather than at the container that apply is
        // configuring.
        addView(this@StocksWeightedComparisonSectionView.currentWeightingLabel)
        addView(this@StocksWeightedComparisonSectionView.vsLabel)
        addView(this@StocksWeightedComparisonSectionView.segmentedControl)
    }
    /**
     * Declared before the RecyclerView, which sets it as its adapter while initializing.
     */
    val comparisonListAdapter = ICStocksWeightedComparisonAdapter()
    val comparisonListView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = smallPadding
        }
        adapter = comparisonListAdapter
    }

    init {
        orientation = VERTICAL
        addView(segmentedControlContainer)
        addView(comparisonListView)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only layouts where size or position changed reach the move, so it is not redone on every
        // pass.
        if (!changed) return
        // if not tablet, make this take up the full width
        if (!DeviceUtils.isTablet(context)) {
            (segmentedControl.parent as ViewGroup).removeView(segmentedControl)
            segmentedControl.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            segmentedControl.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            addView(segmentedControl, 1)
        }
    }
}
