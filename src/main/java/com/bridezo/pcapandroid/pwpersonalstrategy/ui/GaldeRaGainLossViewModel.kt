/*
 * Builds the gain/loss screen's state from the account gains and monthly gains that GaldeRaManager
 * already holds. Every update builds a fresh UIState, lets a lambda fill it, then posts it to the
 * main looper as the LiveData value, so any field the lambda leaves unset goes back to null. start
 * posts a loading state, then refresh posts account rows, a takeaway sentence and chart data.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.NumberFormatUtils
import app.resources2.StringResourceIds
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.ui.getString
import com.bridezo.pcapandroid.pwpersonalstrategy.model.TaxableGains
import galdera.GaldeRaManager

class GaldeRaGainLossViewModel: ViewModel() {
    class UIState {
        var accountData: List<AccountListItem>? = null
        var chartData: List<TaxableGains.MonthlyGain>? = null
        var takeaway: String? = null
        var isLoading: Boolean? = null
    }
    val uiState: MutableLiveData<UIState> = MutableLiveData(UIState())

    fun start() {
        updateUIState { uiState ->
            uiState.isLoading = true
        }
        refresh()
    }

    /**
     * The new state starts empty and copies nothing from the current value, so each updater must
     * set every field it wants shown. Posting through a main-looper Handler lets this run on any
     * thread, and queued states are applied in call order.
     */
    fun updateUIState(updater: (UIState) -> Unit) {
        val newState = UIState()
        updater(newState)
        Handler(Looper.getMainLooper()).post {
            uiState.value = newState
        }
    }

    fun refresh() {
        updateUIState { uiState ->
            // Set account data
            val accountGains = GaldeRaManager.getInstance().accountGains;
            if (accountGains != null) {
                // Make account data
                val accounts = AccountManager.getInstance().accountsLookup.values
                // Each gain is matched to the account whose userAccountId, as a string, equals the
                // gain's map key. Gains with no matching account are dropped.
                uiState.accountData = accountGains.mapNotNull { accountGain ->
                    val sortedAccount = accounts.firstOrNull { value -> value.userAccountId.toString() == accountGain.key }
                    return@mapNotNull if (sortedAccount != null) {
                        AccountListItem(accountGain.value, sortedAccount.name, sortedAccount.accountType)
                    } else {
                        null
                    }
                }

                // Set Takeaway
                var totalRealizedGains = 0.0
                var totalUnrealizedGains = 0.0
                var year: Int = 0
                // Realized gains and unrealized gains since inception are summed over all
                // accounts. year ends up as the year of the last gain iterated.
                accountGains.values.map { gain ->
                    totalRealizedGains += gain.realizedGains
                    totalUnrealizedGains += gain.unrealizedSinceInception
                    year = gain.year
                }

                val totalRealizedGainsText = NumberFormatUtils.formatCurrency(totalRealizedGains, true,
                    false, true, 2)
                val totalUnrealizedGainsText =
                    NumberFormatUtils.formatCurrency(totalUnrealizedGains, true,
                        false, true, 2)
                val gainText = getString(StringResourceIds.personal_strategy_gain)
                val lossText = getString(StringResourceIds.personal_strategy_loss)
                // Zero counts as a gain: a total of -12.5 picks the loss text, and a total of 0.0
                // picks the gain text.
                val realizedGainsText = if (totalRealizedGains >= 0.0) gainText else lossText
                val sinceInceptionGainsText = if (totalUnrealizedGains >= 0.0) gainText else lossText
                // If getString returns null, the takeaway falls back to an empty string.
                uiState.takeaway =
                    getString(
                        StringResourceIds.personal_strategy_takeaway,
                        totalRealizedGainsText,
                        realizedGainsText,
                        year.toString(),
                        totalUnrealizedGainsText,
                        sinceInceptionGainsText,
                    ) ?: ""
            }

            // Set chart data and stop loading screen
            val chartData = GaldeRaManager.getInstance().monthlyGains;
            // When monthly gains are null, both isLoading and chartData stay null. Because refresh
            // posts a whole new state, this replaces the isLoading = true that start posted.
            if (chartData != null) {
                uiState.isLoading = false
                uiState.chartData = chartData
            }
        }

    }
    data class AccountListItem(
        var gains: TaxableGains.AccountGain? = null,
        var name: String? = null,
        var type: String? = null
    )
}
