/*
 * Holds the shared state of the OAuth add-account flow and turns actions into screen changes.
 * Fragments read site and account from it and pass a resolved string resource id to
 * updateScreenForAction, which picks an AddOauthAccountScreen and pushes its ordinal.
 * getAddOauthAccountScreen maps such an ordinal back to the enum.
 */
package com.bridezo.pcapandroid.core.ui.addaccount

import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.Site
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel

class PCAddOauthAccountControllerViewModel : PCViewModel() {

    var site: Site? = null
    var account: Account? = null
    var isConnecting: Boolean = false
    var newAccountId: Long = -1
    var authorizationUrl: String? = null
    var initialAccounts = ArrayList<Account>(0) // Copies of the accounts known when the model was initialized.

    /**
     * Screens travel as ordinals, so reordering or inserting constants changes which screen an
     * existing ordinal maps to.
     */
    enum class AddOauthAccountScreen {
        ASSOCIATED,
        DUPLICATE,
        CONSENT,
        WAITING,
        FI_SITE,
        SUCCESS,
        ERROR,
        DISMISS,
        FINISH,
        BLACKOUT
    }

    /**
     * The list is not cleared first, so a second call appends a second set of copies.
     */
    override fun initializeModel() {
        // Store a copy of each account known at this point.
        val extractedAccounts = AccountManager.getInstance().getAccountsLookup()
        for (accountEntry in extractedAccounts.entries) {
            // A clone of each value is stored rather than the manager's own instance, and the map
            // keys are dropped.
            initialAccounts.add(accountEntry.value.clone() as Account)
        }
    }

    /**
     * Each resolved id is compared in turn and the first match wins, so an action matching none
     * leaves the screens unchanged. For example, the resolved btn_cancel id pushes ERROR, ordinal
     * 6.
     */
    fun updateScreenForAction(action: Int) {
        if (action == TextFormatter.resolveStringRes(ResourceIds.edit_account)) {
            pushScreen(AddOauthAccountScreen.ASSOCIATED.ordinal, true)
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.title_addaccount_select)) {
            pushScreen(AddOauthAccountScreen.DUPLICATE.ordinal, true)
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.link_account)) {
            pushScreen(AddOauthAccountScreen.CONSENT.ordinal, true)
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.loading)) {
            pushScreen(AddOauthAccountScreen.WAITING.ordinal, true)
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.securely_connecting_message)) {
            pushScreen(AddOauthAccountScreen.FI_SITE.ordinal, false)
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.btn_cancel)) {
            pushScreen(AddOauthAccountScreen.ERROR.ordinal, true)
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.title_addaccount_link)) {
            pushScreen(AddOauthAccountScreen.SUCCESS.ordinal, true)
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.btn_back)) {
            // The error fragment's close button sends this action; popScreen runs first, then
            // DISMISS is pushed with false as the second argument.
            popScreen()
            pushScreen(AddOauthAccountScreen.DISMISS.ordinal, false)
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.title_addaccount_finish)) {
            pushScreen(AddOauthAccountScreen.FINISH.ordinal, true)
        } else if (action == TextFormatter.resolveStringRes(ResourceIds.title_addaccount_blackout)) {
            pushScreen(AddOauthAccountScreen.BLACKOUT.ordinal, true)
        }
    }

    companion object {
        @JvmStatic
        fun getAddOauthAccountScreen(ordinal: Int): AddOauthAccountScreen {
            // values() builds a new array on each call, and an ordinal outside 0..9 throws
            // ArrayIndexOutOfBoundsException.
            return AddOauthAccountScreen.values()[ordinal]
        }
    }
}
