/*
 * Builds the column header for a retirement account category table, and rebuilds every header item
 * each time hasPlannedColumn is assigned. Each build starts with a spacer one base unit wide. With
 * the planned column it then adds three weighted columns (4/3/3); without it, two (7/3). No header
 * items exist until the property is first set, because this setter is the only place that adds
 * them.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.content.Context
import android.widget.LinearLayout
import app.helpers.Dimens
import com.bridezo.pcapandroid.core.ui.sort.SortHeader

class RetirementAccountCategoryTableHeader(context: Context, val tableHeaders: SPDetailBaseViewModel.TableHeaderData) : SortHeader(context) {
    var hasPlannedColumn: Boolean = false
        set(value) {
            field = value

            // Clearing first means that assigning the property again replaces the columns instead
            // of adding a second set after the first.
            this.clear()
            val baseUnit = Dimens.getBaseUnit(context)
            // Leading spacer column
            addUnsortHeaderItem("", false, LinearLayout.LayoutParams(baseUnit, LinearLayout.LayoutParams.WRAP_CONTENT))
            if (value) {
                addUnsortHeaderItem(tableHeaders.titleName, false, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4f))
                addUnsortHeaderItem(tableHeaders.middleValueName, true, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f))
                addUnsortHeaderItem(tableHeaders.valueName, true, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f))
            }
            else {
                addUnsortHeaderItem(tableHeaders.titleName, false, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 7f))
                addUnsortHeaderItem(tableHeaders.middleValueName, true, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f))
            }
        }
}
