/*
 * Extends the base account header with a second label/value pair placed below the account row and
 * decides, per account, which detail pairs show and what they say. setAccount runs the base
 * binding first. It then works out whether the selected date range for the given type ends in the
 * future and passes that flag to setAccountDetails and to the status and closed-text helpers.
 * setAccountDetails hides every detail view unless that flag is true and the account is open and
 * not an on-us bank, then picks labels by account kind.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.model.ProductType
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources.ResourceIds

class AccountHeaderView(context: Context) : com.bridezo.pcapandroid.core.ui.account.AccountHeaderView(context) {

    /**
     * Sits under accountRow at the parent's left edge; detailLeftValue is laid out to its right on
     * the same baseline.
     */
    val detailLeftLabel = DefaultTextView(context).apply {
        setSingleLine(true)
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.BELOW, accountRow.id)
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
        // Left padding is zero so the text lines up with the parent edge; the other sides use half
        // the base padding.
        setPadding(0, padding / 2, padding / 2, padding / 2)
        TextStyles.styleSubtitleAccent(this)
        setEllipsize()
    }

    val detailLeftValue = DefaultTextView(context).apply {
        setSingleLine(true)
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.BELOW, accountRow.id)
            addRule(RelativeLayout.RIGHT_OF, detailLeftLabel.id)
            addRule(RelativeLayout.ALIGN_BASELINE, detailLeftLabel.id)
        }
        TextStyles.styleSubtitleAccent(this)
        setPadding(padding / 2, padding / 2, padding / 2, padding / 2)
    }

    init {
        (detailLabel.layoutParams as RelativeLayout.LayoutParams).run {
            removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            detailLabel.layoutParams = this
        }
        // The init block runs after both property initializers, so the two views already exist
        // when they are added.
        addView(detailLeftLabel)
        addView(detailLeftValue)
    }

    override fun setAccount(account: Account, dateRangeType: DateRangeType?, useTransactionBalance: Boolean) {
        super.setAccount(account, dateRangeType, useTransactionBalance)
        // True when the range selected for dateRangeType ends in the future; the result feeds all
        // three helpers below.
        val isDateRangeSelected = DateRangeSelectionManager.getInstance().getSelectedDateRange(
            dateRangeType
        ).endsInFuture()
        setAccountDetails(account, isDateRangeSelected)
        setAccountStatus(account, isDateRangeSelected)
        setAccountClosedTextTreatment(account.isClosed)
        // Only on-us bank accounts get the info buttons and a halved right padding on the amount.
        // The base setAccount hides them again for other accounts.
        if (account.isOnUsBank) {
            amountLabel.setPadding(
                amountLabel.paddingLeft,
                amountLabel.paddingTop,
                padding / 2,
                amountLabel.paddingBottom
            )
            amountInfoBtn.visibility = View.VISIBLE
            accountInfoBtn.visibility = View.VISIBLE
        }
    }

    fun setAccountDetails(account: Account, isDateRangeSelected: Boolean) {
        val productType = ProductType.getProductType(account)
        // Details show only when that flag is true, the account is open and it is not an on-us
        // bank; any other case hides all four views and returns early.
        val isDetailHidden = !(isDateRangeSelected && !account.isClosed && !account.isOnUsBank)
        // True for bank, investment, loan and mortgage accounts, and all of these hide the left
        // label and value.
        val isInvestment = (account.isBank || account.isInvestment || productType == ProductType.Loan || productType == ProductType.Mortgage)
        // Crypto and manual-portfolio accounts hide the right pair instead.
        val isDetailLabelHidden = account.isCrypto || account.isManualPortfolio
        // An open credit card with a future-ending range shows all four views, while an open bank
        // account shows only detailLabel and detailAmountLabel.
        detailLeftLabel.visibility = if (isDetailHidden || isInvestment) GONE else VISIBLE
        detailLeftValue.visibility = if (isDetailHidden || isInvestment) GONE else VISIBLE
        detailLabel.visibility = if (isDetailHidden || isDetailLabelHidden) GONE else VISIBLE
        detailAmountLabel.visibility = if (isDetailHidden || isDetailLabelHidden) GONE else VISIBLE
        if (isDetailHidden) {
            return
        }
        // Bank is checked before investment, so an account flagged as both gets the
        // available-balance text.
        if (account.isBank) {
            detailLabel.text = TextFormatter.getString(ResourceIds.available_balance)
            val availableBalanceStr = account.getFormattedAvailableBalance(true, 2)
            // Each formatted value falls back to the not-available string when the formatter
            // returns an empty string.
            detailAmountLabel.text = if (availableBalanceStr.isEmpty()) {
                TextFormatter.getString(ResourceIds.not_available)
            } else {
                availableBalanceStr
            }
        } else if (account.isInvestment) {
            detailLabel.text = TextFormatter.getString(ResourceIds.prior_balance)
            val priorBalanceStr = account.getFormattedPriorBalance(true, 2)
            detailAmountLabel.text = if (priorBalanceStr.isEmpty()) {
                TextFormatter.getString(ResourceIds.not_available)
            } else {
                priorBalanceStr
            }
        } else {
            // Credit cards show the credit limit on the left and the available credit on the
            // right.
            if (productType == ProductType.Credit_Cards) {
                detailLeftLabel.text = TextFormatter.getString(ResourceIds.credit_limit)
                val creditLimitStr = account.getFormattedCreditLimit(true, 2)
                detailLeftValue.text = if (creditLimitStr.isEmpty()) {
                    TextFormatter.getString(ResourceIds.not_available)
                } else {
                    creditLimitStr
                }
                detailLabel.text = TextFormatter.getString(ResourceIds.available_credit)
                val availableCreditStr = account.getFormattedAvailableCredit(true, 2)
                detailAmountLabel.text = if (availableCreditStr.isEmpty()) {
                    TextFormatter.getString(ResourceIds.not_available)
                } else {
                    availableCreditStr
                }
            } else {
                // Every other kind, loans and mortgages included, gets credit limit and interest
                // rate texts, though loans and mortgages keep the left pair hidden.
                detailLeftLabel.text = TextFormatter.getString(ResourceIds.credit_limit)
                val creditLimitStr = account.getFormattedCreditLimit(true, 2)
                detailLeftValue.text = if (creditLimitStr.isEmpty()) {
                    TextFormatter.getString(ResourceIds.not_available)
                } else {
                    creditLimitStr
                }
                detailLabel.text = TextFormatter.getString(ResourceIds.interest_rate)
                val interestRateStr = account.getFormattedInterestRate(true)
                detailAmountLabel.text = if (interestRateStr.isEmpty()) {
                    TextFormatter.getString(ResourceIds.not_available)
                } else {
                    interestRateStr
                }
            }
        }
    }
}
