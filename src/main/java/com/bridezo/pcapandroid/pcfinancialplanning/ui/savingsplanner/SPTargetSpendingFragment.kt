/*
 * Adapts the shared target-spending screen to a savings-planner wizard step. It adds an
 * always-visible Next action, sets the title, and tracks a wizard event. When the target is
 * finished, it moves to the next fragment. A build check decides which one: SPIncomeFragment, with
 * personId set to -1 in the arguments, or SPYearlySavingsPlanFragment with the arguments
 * unchanged.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import app.helpers.AppLauncher
import app.helpers.TextFormatter
import app.resources3.IdResources
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.spending.SetTargetSpendingFragment
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SPWizardType

import app.navigation.FPNavigator

class SPTargetSpendingFragment : SetTargetSpendingFragment() {
    override fun createOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(
            Menu.NONE,
            IdResources.menu_accept,
            Menu.CATEGORY_SECONDARY,
            TextFormatter.resolveStringRes(ResourceIds.btn_next)
        ).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun getTitleRes(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.savings_planner_budgeting_title)
    }

    /**
     * Assumes the host activity is a TimeoutToolbarActivity, and the cast throws otherwise. apply
     * changes this fragment's own arguments bundle before passing it on, and if arguments is null,
     * null is passed and no personId is set.
     */
    private fun goToNextScreen() {
        if (AppLauncher.isBrideZoBuild()) {
            (activity as TimeoutToolbarActivity).addFragment(
                SPIncomeFragment(),
                arguments?.apply {
                    putLong("personId", -1L)
                }
            )
        } else {
            (activity as TimeoutToolbarActivity).addFragment(
                SPYearlySavingsPlanFragment(),
                arguments
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so that the callback is in place before the user can confirm a
        // target.
        setOnSetTargetFinishInterface { goToNextScreen() }
    }

    override fun sendMixpanelEvent() {
        FPNavigator.trackWizardEvent(
            context,
            SPWizardType.PERSONAL_SAVINGS_STRATEGY,
            "Confirm Your Monthly Budget",
            null
        )
    }
}
