package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry
import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView

import app.analytics.ZenvoNorTracker
import app.core.DrawableHelper
import app.core.NumberFormatUtils
import app.helpers.Dimens
import app.helpers.ResourceIds
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewTags
import app.resources2.DimenIds
import app.resources2.DrawableIds

/**
 * One table row: a colour chicklet, the asset class name, the user and target percentages, and a
 * trailing chevron when clickable. Its column weights match AssetClassComparisonHeaderView.
 */
class AssetClassItemView(context: Context) : LinearLayout(context) {
    private var itemClickable = true
    var imageView: ImageView? = null
    val padding: Int = Dimens.getBaseUnit(context)

    val chicklet: View = View(context).apply {
        layoutParams = LinearLayout.LayoutParams(resources.getDimensionPixelSize(DimenIds.chicklet_width), ViewGroup.LayoutParams.MATCH_PARENT)
    }

    val assetClassLabel: DefaultTextView = DefaultTextView(context).apply {
        layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f).apply {
            setMargins(padding, padding, 0, padding)
        }
        TextStyles.styleBodyDefault(this)
    }

    val userAllocationLabel: DefaultTextView = DefaultTextView(context).apply {
        layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f).apply {
            setMargins(padding, padding, 0, padding)
        }
        gravity = Gravity.END
        TextStyles.styleBodyDefault(this)
    }

    val targetAllocationLabel: DefaultTextView = DefaultTextView(context).apply {
        layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f).apply {
            // Only this column has a right margin, so the values keep a gap before the row end or
            // the chevron.
            setMargins(padding, padding, padding, padding)
        }
        gravity = Gravity.END
        TextStyles.styleBodyDefault(this)
    }

    init {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = DefaultSelector()

        addView(chicklet)
        addView(assetClassLabel)
        addView(userAllocationLabel)
        addView(targetAllocationLabel)
    }

    fun bind(allocationType: Int, entry: AllocationComparisonEntry) {
        chicklet.setBackgroundColor(Classification.colorForAssetAllocationClassificationType(allocationType))

        val allocationClassLabel: String = resources.getString(Classification.classificationAllocationNameForHoldingType(allocationType))

        assetClassLabel.text = allocationClassLabel
        // The last flag is false only when the value is exactly 100.0, so a full allocation is
        // formatted differently from, e.g., 99.5.
        userAllocationLabel.text = NumberFormatUtils.formatPercent(entry.userAllocation, true, false, entry.userAllocation != 100.0)
        targetAllocationLabel.text = NumberFormatUtils.formatPercent(entry.targetAllocation, true, false, entry.targetAllocation != 100.0)

        if (itemClickable) {
            imageView?.visibility = View.VISIBLE
            // Rows are recycled, so each bind replaces the listener. The new one captures this
            // bind's allocationType and entry.
            setOnClickListener {
                ZenvoNorTracker.trackCheckupClick(allocationClassLabel)

                (context as BaseToolbarActivity).addFragment(ZenvoNorAssetClassFragment(allocationType, entry), null)
            }
        } else {
            imageView?.visibility = View.GONE
        }

        // The tag is reset on every bind because a recycled row may now show a different class.
        ViewTags.setTag(allocationClassLabel, this)
    }

    /**
     * The chevron is created at most once and appended after the last label. Passing false later
     * only leaves it unused; bind hides it.
     */
    fun setItemClickable(itemClickable: Boolean) {
        this.itemClickable = itemClickable

        if (itemClickable && imageView == null) {
            imageView = ImageView(context).apply {
                layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = padding
                }
                setImageDrawable(DrawableHelper.getTintedDrawable(context, ResourceIds.resolveDrawable(DrawableIds.ic_chevron_right), ThemeColors.getTextColor()))
            }

            addView(imageView)
        }
    }
}
