/*
 * Builds the header row of the asset class comparison table. It has three columns, asset class,
 * current and alternative, with widths of 0.4, 0.3 and 0.3 of the row. These match the weights of
 * the label columns in AssetClassItemView, so header text lines up with the row values. The last
 * column gets an extra right margin so it sits over the value column rather than over the chevron
 * at the end of the row.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.widget.LinearLayout

import com.bridezo.pcapandroid.core.ui.sort.HoldingSortHeader

import app.resources2.DrawableIds
import app.resources.ResourceIds as StringResources

import app.core.DrawableHelper

import app.helpers.Dimens
import app.helpers.ResourceIds
import app.helpers.TextFormatter

class AssetClassComparisonHeaderView(context: Context) : HoldingSortHeader(context) {
    override fun initializeSortHeaderItems(resources: Resources, itemsSortable: Boolean) {
        val assetClassLabel = TextFormatter.getString(StringResources.asset_class)
        // The width is 0 with a weight, so LinearLayout splits the row by weight alone. This is
        // also how AssetClassItemView sizes its labels.
        addUnsortHeaderItem(assetClassLabel,false, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f))

        val currentLabel = TextFormatter.getString(StringResources.current)
        addUnsortHeaderItem(currentLabel,true, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f))

        val alternativeLabel = TextFormatter.getString(StringResources.alternative)
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f)
        // Reserve space for the chevron shown at the end of each row
        layoutParams.rightMargin = DrawableHelper.getTintedDrawable(context, ResourceIds.resolveDrawable(DrawableIds.ic_chevron_right), Color.BLACK)
                .intrinsicWidth + Dimens.getBaseUnit(context)
        addUnsortHeaderItem(alternativeLabel, true, layoutParams)
    }
}
