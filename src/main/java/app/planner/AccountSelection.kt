package app.planner

import com.bridezo.pcapandroid.core.model.Account

/**
 * Which accounts the emergency-fund account picker starts with checked: those that count toward
 * the emergency fund (not excluded from it).
 */
object AccountSelection {
    @JvmStatic
    fun selectAccounts(accounts: List<Account>): HashSet<Long> =
        accounts.filter { !it.isExcludeFromEmergencyFund }.mapTo(HashSet()) { it.userAccountId }
}
