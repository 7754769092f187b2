package com.bridezo.pcapandroid.pcfinancialplanning.model.smartwithdrawal

import com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal.PCSWDeepDiveAdapter

/**
 * One year of the smart-withdrawal paycheck as the deep-dive screen shows it: the goals active that
 * year (income and spending events), the spending goal and taxes, and the portfolio withdrawals by
 * kind. SmartWithdrawalCharts.buildDeepDiveData fills it from MyLife.
 */
class PCSWDeepDiveData {
    var title: String? = null
    var incomeSeries: MutableList<PCSWDeepDiveAdapter.DeepDiveListItemData>? = null
    var spendingSeries: MutableList<PCSWDeepDiveAdapter.DeepDiveListItemData>? = null
    var eventsIncome = 0.0
    var spendingGoal = 0.0
    var federalTaxes = 0.0
    var stateTaxes = 0.0
    var gainsAndDividendsTaxes = 0.0
    var taxableWidthdrawal = 0.0
    var taxDeferredWithdrawal = 0.0
    var taxableOverflow = 0.0
    var taxFreeWithdrawal = 0.0
    var educationWithdrawal = 0.0
}
