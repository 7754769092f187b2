/*
 * Profile settings screen that shows one card of navigation rows and sends taps to the matching
 * profile form. The card always lists household, address, savings and income sources, and adds
 * risk tolerance and objectives when CurrentDate.isFeatureEnabled() is true, giving four or six
 * rows. Row titles also serve as identifiers, so onClick matches the tapped title against the same
 * resource strings. While profile UI preferences load, the loader stays shown until the refresh
 * broadcast rebuilds the card through loadScreenData.
 */
package com.bridezo.pcapandroid.core.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.forms.HouseholdFragment
import com.bridezo.pcapandroid.util.broadcast.BroadcastRegistry
import app.resources.ResourceIds
import pb.Analytics
import ub.CurrentDate
import ub.StringResources

class SettingsProfileFragment : BaseSettingsFragment(), PWSettingsCardView.SettingsNavItemClickListener {
    fun getQuickActionsCard() : View {
        val items = ArrayList<SettingsNavItemData>()
        // The second argument is the row's value text, and only the risk tolerance row fills it.
        items.add(SettingsNavItemData(StringResources.getResourceString(ResourceIds.household), ""))

        // Add current address
        items.add(SettingsNavItemData(StringResources.getResourceString(ResourceIds.address), ""))

        // Add savings
        items.add(SettingsNavItemData(StringResources.getResourceString(ResourceIds.savings), ""))

        // Add income sources
        items.add(SettingsNavItemData(StringResources.getResourceString(ResourceIds.income_sources), ""))
        if (CurrentDate.isFeatureEnabled()) {
            // Add risk tolerance (optional)
            items.add(SettingsNavItemData(StringResources.getResourceString(ResourceIds.form_question_risktolerance), Person.riskToleranceDisplayValue(PersonManager.getInstance().getMainPerson().riskToleranceIndex()).ifEmpty { "" }))

            // Add objectives
            items.add(SettingsNavItemData(StringResources.getResourceString(ResourceIds.objectives), ""))
        }

        val card = PWSettingsCardView(requireActivity())
        // The fragment is passed as the listener, so taps reach onClick with the row title.
        card.bind(StringResources.getResourceString(ResourceIds.profile_settings), "", items, this)
        return card
    }

    @SuppressWarnings("deprecation")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run first, because the base call creates parentContainer, which the next line uses.
        super.onCreateView(inflater, container, savedInstanceState)
        parentContainer.addView(getQuickActionsCard())
        return rootView
    }

    override fun loadScreenData() {
        // Clears the old card before adding a new one, so repeated refreshes never stack cards.
        // The loader is in the root view and stays.
        parentContainer.removeAllViews()
        parentContainer.addView(getQuickActionsCard())
    }

    override fun onResume() {
        super.onResume()
        // Runs after the base onResume and replaces its settings title with the profile title.
        setTitle(StringResources.getResourceString(ResourceIds.profile))
    }

    override fun onClick(identifier: String) {
        if (identifier == null) {
            return
        }

        Bundle()

        // The comparison uses localized strings, so a tap matches only if its title equals the
        // resource text used in getQuickActionsCard.
        if (identifier == StringResources.getResourceString(ResourceIds.household)) {
            Analytics.getInstance().logEvent("profile_household", null)
            TimeoutToolbarActivity.displayFragment(context, HouseholdFragment::class.java, TimeoutToolbarActivity.softInputMode(true), null)
        } else if (identifier == StringResources.getResourceString(ResourceIds.address)) {
            // The address, savings and income rows are always shown, but a tap opens a form only
            // when the flag is on and the router returns a fragment.
            if (CurrentDate.isFeatureEnabled()) {
                BaseAppRouterManager.getInstance().getEditAddressFragment()?.let {
                    TimeoutToolbarActivity.displayFragment(context, it, TimeoutToolbarActivity.softInputMode(true), null)
                }
            }

        } else if (identifier == StringResources.getResourceString(ResourceIds.savings)) {
            if (CurrentDate.isFeatureEnabled()) {
                BaseAppRouterManager.getInstance().getProfileSavingsFragment()?.let {
                    TimeoutToolbarActivity.displayFragment(context, it, TimeoutToolbarActivity.softInputMode(true), null)
                }
            }

        } else if (identifier == StringResources.getResourceString(ResourceIds.income_sources)) {
            if (CurrentDate.isFeatureEnabled()) {
                BaseAppRouterManager.getInstance().getHouseholdIncomeSourcesFragment()?.let {
                    TimeoutToolbarActivity.displayFragment(context, it, TimeoutToolbarActivity.softInputMode(true), null)
                }
            }
        } else if (identifier == StringResources.getResourceString(ResourceIds.form_question_risktolerance)) {
            // Assumes the host activity is a BaseToolbarActivity, because the cast throws
            // otherwise. There is no flag check here because this row exists only when the flag is
            // on.
            BaseAppRouterManager.getInstance().goToRiskAssessment(activity as BaseToolbarActivity)
        } else if (identifier == StringResources.getResourceString(ResourceIds.objectives)) {
            BaseAppRouterManager.getInstance().getProfileObjectivesFragment()?.let {
                TimeoutToolbarActivity.displayFragment(context, it, TimeoutToolbarActivity.softInputMode(true), null)
            }
        }
    }

    override fun setupObserver() {
        // When preferences are not loading, nothing is registered and the card stays as built in
        // onCreateView.
        if (!BaseProfileManager.getInstance().isUIPreferencesLoading()) {
            return
        }

        // Works with the base observer, which hides this loader, rebuilds the card and unregisters
        // after one broadcast.
        BroadcastRegistry.register(this, "action.PROFILE_REFRESH", mProfileRefreshObserver)
        displayLoader(true)
    }
}
