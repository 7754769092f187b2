/*
 * Holds the text, accounts and optional row-click callback that PWCashCardView.bind displays.
 */
package com.bridezo.pcapandroid.pwcash.ui

data class PWCashCardViewData(
        val title: String?,
        val amount: String?,
        val accounts: List<CashAccount>,
        val onAccountClicked: ((accountId: Long) -> Unit)? = null
) {

    data class CashAccount(val name: String, val totalBalance: Double, val pcapAccountId: String?)
}
