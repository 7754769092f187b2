/*
 * Holds navigation state for the smart-withdrawal flow and turns screen actions into screen pushes
 * on the base view model.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel

class PCSmartWithdrawalControllerViewModel : PCViewModel() {
    override fun initializeModel() {
    }

    var isFromRP = false

    var deepDiveYear = 0L
    var shouldShowTutorial = false

    enum class SmartWithdrawalScreen {
        NONE,
        OVERVIEW,
        DEEP_DIVE,
        RETIREMENT_PLANNER
    }

    /**
     * Screens are pushed by enum ordinal, so reordering the entries changes the pushed ids. The
     * planner push is followed at once by onBackPressed.
     */
    fun updateScreenForAction(action: SmartWithdrawalScreen) {
        when(action) {
            SmartWithdrawalScreen.DEEP_DIVE -> pushScreen(SmartWithdrawalScreen.DEEP_DIVE.ordinal, false)
            SmartWithdrawalScreen.RETIREMENT_PLANNER -> {
                pushScreen(SmartWithdrawalScreen.RETIREMENT_PLANNER.ordinal, false)
                onBackPressed()
            }
            else -> {}
        }
    }
}
