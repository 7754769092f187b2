/*
 * Builds the Profile settings card and opens the matching profile screen when a row is tapped. The
 * household, address, savings and income source rows are always listed. Risk tolerance, with its
 * current value, and objectives are added only when BrandingHelper reports that profile features
 * are enabled. onClick matches the tapped label against the same strings and opens most screens
 * inside TimeoutToolbarActivity; risk tolerance instead goes through the router's risk assessment
 * flow. setupObserver shows a loader and waits for a profile refresh only while UI preferences are
 * still loading.
 */
package com.bridezo.pcapandroid.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.helpers.BrandingHelper
import app.helpers.TextFormatter
import app.analytics2.EventTracker
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.forms.HouseholdFragment
import com.bridezo.pcapandroid.core.ui.settings.PWSettingsCardView
import com.bridezo.pcapandroid.core.ui.settings.SettingsNavItemData
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager

class SettingsProfileFragment : BaseSettingsFragment(),
    PWSettingsCardView.SettingsNavItemClickListener {

    override fun loadScreenData() {
        parentContainer.removeAllViews()
        parentContainer.addView(getQuickActionsCard())
    }

    override fun setupObserver() {
        // Only wait for a refresh while UI preferences are still loading
        if (!BaseProfileManager.getInstance().isUIPreferencesLoading()) {
            return
        }

        BroadcastManager.observe(
            this,
            "action.PROFILE_REFRESH",
            mProfileRefreshObserver
        )
        // The loader is shown only after the observer is registered, on the path where a refresh
        // is still expected.
        displayLoader(true)
    }

    fun getQuickActionsCard(): View {
        val activity = requireActivity()
        val itemList = ArrayList<SettingsNavItemData>()

        itemList.add(
            SettingsNavItemData(
                TextFormatter.getString(R.string.household),
                ""
            )
        )
        itemList.add(
            SettingsNavItemData(
                TextFormatter.getString(R.string.address),
                ""
            )
        )
        itemList.add(
            SettingsNavItemData(
                TextFormatter.getString(R.string.savings),
                ""
            )
        )
        itemList.add(
            SettingsNavItemData(
                TextFormatter.getString(R.string.income_sources),
                ""
            )
        )

        // The risk tolerance status comes from the main person's riskToleranceIndex, which
        // Person.riskToleranceDisplayValue turns into display text.
        if (BrandingHelper.isProfileFeaturesEnabled()) {
            val riskToleranceText = Person.riskToleranceDisplayValue(
                PersonManager.getInstance().getMainPerson().riskToleranceIndex()
            )
            itemList.add(SettingsNavItemData(TextFormatter.getString(R.string.form_question_risktolerance),
                riskToleranceText.ifEmpty { "" }))
            itemList.add(
                SettingsNavItemData(
                    TextFormatter.getString(R.string.objectives),
                    ""
                )
            )
        }

        val cardView = PWSettingsCardView(activity)
        // The fragment is passed as the listener, so taps on the rows arrive in onClick as label
        // text.
        cardView.bind(
            TextFormatter.getString(R.string.profile_settings),
            "",
            itemList,
            this
        )
        return cardView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        parentContainer.addView(getQuickActionsCard())
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Set toolbar
        setTitle(TextFormatter.getString(R.string.profile))
    }

    /**
     * Labels are checked in order against the same resources used to build the rows. Address,
     * savings and income sources check the feature flag again when tapped. Risk tolerance and
     * objectives do not check it here, but their rows are built only when it is on.
     */
    override fun onClick(tagText: String) {
        if (tagText == null) {
            return
        }

        val args = Bundle()

        if (tagText == TextFormatter.getString(R.string.household)) {
            EventTracker.getInstance().trackButtonSelect("profile_household", null)
            // Household opens HouseholdFragment by class, with no arguments, and sets the
            // soft-input flag on the hosting activity.
            TimeoutToolbarActivity.displayFragment(context, HouseholdFragment::class.java, TimeoutToolbarActivity.softInputMode(true), null)
        } else if (tagText == TextFormatter.getString(R.string.address)) {
            if (BrandingHelper.isProfileFeaturesEnabled()) {
                // The router may return no fragment. In that case run is skipped and the tap does
                // nothing; otherwise the returned fragment is displayed.
                BaseAppRouterManager.getInstance().getEditAddressFragment()?.run {
                    TimeoutToolbarActivity.displayFragment(context, this, TimeoutToolbarActivity.softInputMode(true), null)
                }
            }
        } else if (tagText == TextFormatter.getString(R.string.savings)) {
            if (BrandingHelper.isProfileFeaturesEnabled()) {
                BaseAppRouterManager.getInstance().getProfileSavingsFragment()?.run {
                    TimeoutToolbarActivity.displayFragment(context, this, TimeoutToolbarActivity.softInputMode(true), null)
                }
            }
        } else if (tagText == TextFormatter.getString(R.string.income_sources)) {
            if (BrandingHelper.isProfileFeaturesEnabled()) {
                BaseAppRouterManager.getInstance().getHouseholdIncomeSourcesFragment()?.run {
                    TimeoutToolbarActivity.displayFragment(context, this, TimeoutToolbarActivity.softInputMode(true), null)
                }
            }
        } else if (tagText == TextFormatter.getString(R.string.form_question_risktolerance)) {
            // The host activity must be a BaseToolbarActivity, or this cast throws
            // ClassCastException.
            BaseAppRouterManager.getInstance().goToRiskAssessment(activity as BaseToolbarActivity)
        } else if (tagText  == TextFormatter.getString(R.string.objectives)) {
            BaseAppRouterManager.getInstance().getProfileObjectivesFragment()?.run {
                TimeoutToolbarActivity.displayFragment(context, this, TimeoutToolbarActivity.softInputMode(true), null)
            }
        }
    }
}
