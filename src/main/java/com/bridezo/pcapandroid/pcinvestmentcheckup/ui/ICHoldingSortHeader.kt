/*
 * Defines a three-column sort header for checkup holdings: holding name, expense ratio and fees
 * per year. Each column has zero base width, and the weights .36, .32 and .32 add up to 1, so
 * together the columns fill the row's width in those proportions.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.content.res.Resources
import android.widget.LinearLayout

import app.helpers.TextFormatter
import app.resources4.ResourceIds

import com.bridezo.pcapandroid.core.ui.sort.HoldingSortHeader

class ICHoldingSortHeader(context: Context): HoldingSortHeader(context, true, false)
{
    override fun initializeSortHeaderItems(resources: Resources?, isDemoMode: Boolean) {
        // The name column passes false as the second argument, while both fee columns pass true.
        addSortHeaderItem(
            TextFormatter.getString(ResourceIds.holding),
            false,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, .36f)
        )
        addSortHeaderItem(
            TextFormatter.getString(ResourceIds.ic_expense_ratio),
            true,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, .32f)
        )
        addSortHeaderItem(
            TextFormatter.getString(ResourceIds.fees_per_year),
            true,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, .32f)
        )
    }
}
