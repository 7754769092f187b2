/*
 * Hosts the open-account flow. On creation it sets up the content view and toolbar, then picks the
 * first fragment by whether the profile already has cross-sell consent:
 * PCEmpowerOpenAccountsFragment if it does, PWOpenAccountOptInFragment if not. Either fragment
 * gets the navigation delegate in its arguments. Navigation to the transfer-funds screen is marked
 * to clear the back stack before the base class handles it.
 */
package com.bridezo.pcapandroid.core.ui.openaccount

import android.os.Bundle

import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.ActionContext
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.PCEmpowerActivity
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity

open class PWOpenAccountOptionsActivity : PCEmpowerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(TimeoutToolbarActivity.softInputMode(false))
        createContentView()
        setBarBackgroundColor(false)

        // The key is the delegate interface's simple class name, the same key the opt-in fragment
        // uses when it forwards the delegate.
        val args = Bundle().apply {
            putSerializable(
                PCEmpowerNavigationDelegate::class.java.simpleName,
                empowerNavigationDelegate
            )
        }

        if (BaseProfileManager.getInstance().hasEmpowerCrossSellConsent()) {
            addRootFragment(PCEmpowerOpenAccountsFragment(), args)
        } else {
            addRootFragment(PWOpenAccountOptInFragment(), args)
        }

    }

    override fun navigateToActionContext(actionContext: ActionContext) {
        if (actionContext.navigationCode == NavigationCode.AppNavigationScreenTransferFunds) {
            actionContext.clearBackStack = true
        }

        super.navigateToActionContext(actionContext)
    }
}
