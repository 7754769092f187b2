/*
 * Builds the state for a gains-and-losses screen from GaldeRaManager and AccountManager data and
 * publishes it through LiveData. start marks the state as loading, then refresh reads account
 * gains and monthly gains from the manager. Account gains are matched to known accounts by id and
 * summed into a takeaway sentence, and monthly gains become the chart data. Each update builds a
 * fresh UIState, so any field a callback leaves unset is null in the published value.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.ui.getString
import com.bridezo.pcapandroid.manager.GaldeRaManager
import com.bridezo.pcapandroid.model.strategy.TaxableGains
import xc.CurrencyFormatter

class GaldeRaGainLossViewModel : ViewModel() {
    val uiState = MutableLiveData(UIState())

    class UIState {
        var chartData: List<TaxableGains.MonthlyGain>? = null
        var accountData: List<AccountListItem>? = null
        var takeaway: String? = null
        var isLoading: Boolean? = null
    }

    data class AccountListItem(
        var gains: TaxableGains.AccountGain? = null,
        var name: String? = null,
        var type: String? = null
    )

    // Pairs each gain entry with the account whose id matches the entry's key
    private fun makeAccountData(data: Map<String, TaxableGains.AccountGain>): List<AccountListItem> {
        val accounts = AccountManager.getInstance().accountsLookup.values
        val flat = mutableListOf<AccountListItem>()
        for ((key, value) in data.entries.iterator()) {
            // Entries whose key matches no account id are dropped; if several accounts match, find
            // keeps the first.
            accounts.find { account -> account.userAccountId.toString() == key }?.let { account ->
                flat.add(
                    AccountListItem(
                        name = account.name,
                        type = account.accountType,
                        gains = value
                    )
                )
            }
        }

        return flat;
    }

    private fun makeTakeawayText() : String {
        val accountGains: Map<String, TaxableGains.AccountGain>? =
            GaldeRaManager.getInstance().accountGains

        var gain = 0.0
        var loss = 0.0
        var year = 0

        // Realized gains add up into gain and unrealized-since-inception values into loss; year
        // ends as the year of whichever entry is visited last. With no data both totals stay 0.0
        // and year stays 0.
        accountGains?.forEach { (_, accountGain) ->
            gain += accountGain.realizedGains
            loss += accountGain.unrealizedSinceInception
            year = accountGain.year
        }

        val gainDollars = CurrencyFormatter.formatCurrency(gain, true, false, true, 2)
        val lossDollars = CurrencyFormatter.formatCurrency(loss, true, false, true, 2)

        val gainText = getString(R.string.personal_strategy_gain)
        val lossText = getString(R.string.personal_strategy_loss)

        // Each amount's label follows its sign, with zero counted as gain: realized values of 100
        // and -150 sum to -50, which selects the loss text.
        return getString(
            R.string.personal_strategy_takeaway,
            gainDollars, if (gain >= 0) gainText else lossText,
            year.toString(),
            lossDollars, if (loss >= 0) gainText else lossText
        ) ?: ""
    }

    fun start() {
        updateUIState {
            it.isLoading = true
        }

        refresh()
    }

    fun updateUIState(callback: (UIState) -> Unit) {
        // A new UIState is built on every call instead of copying uiState's current value, and it
        // is posted through a main-looper Handler so the callback may run on any thread.
        val state = UIState()
        callback(state)

        Handler(Looper.getMainLooper()).post {
            uiState.value = state
        }
    }

    fun refresh() {
        updateUIState {
            GaldeRaManager.getInstance().accountGains?.let { data ->
                it.accountData = makeAccountData(data)
                it.takeaway = makeTakeawayText()
            }

            // isLoading becomes false only when monthly gains are present; otherwise it stays null
            // in the new state.
            GaldeRaManager.getInstance().monthlyGains?.let { data ->
                it.isLoading = false
                it.chartData = data
            }
        }
    }
}
