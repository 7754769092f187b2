/*
 * Lays out one debt account as a horizontal row of three StackedListItem columns that split the
 * width 40/30/30. setData fills the columns from a SavingsPlannerAccountInfo: firm and account
 * name on the left, then the formatted interest rate and balance, both right-aligned.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.core.NumberFormatUtils
import com.bridezo.pcapandroid.core.ui.widget.StackedListItem
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerAccountInfo

class DebtAccountListItem(context: Context) : LinearLayout(context) {
    val nameListItem = StackedListItem(context).apply {
        // Width 0 with weight 40 lets the LinearLayout share the row by weight, so this column
        // gets 40 of every 100 parts. This is the same 40/30/30 split that DebtAccountSortHeader
        // uses for its columns.
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 40f)
    }
    val interestRateListItem = StackedListItem(context).apply {
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 30f)
        setAlignmentGravity(Gravity.RIGHT)
    }
    val balanceListItem = StackedListItem(context).apply {
        layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 30f)
        setAlignmentGravity(Gravity.RIGHT)
    }

    init {
        orientation = HORIZONTAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(nameListItem)
        addView(interestRateListItem)
        addView(balanceListItem)
    }

    fun setData(accountInfo: SavingsPlannerAccountInfo) {
        nameListItem.apply {
            setTitle(accountInfo.firmName)
            setSubtitle(accountInfo.accountName)
        }
        // Only the titles of the two value columns are set here; their subtitles are never
        // assigned by this method.
        interestRateListItem.setTitle(NumberFormatUtils.formatPercent(accountInfo.interestRate, true, false, 2))
        balanceListItem.setTitle(NumberFormatUtils.formatCurrency(accountInfo.balance, true, false, true, 0))
    }
}
