/*
 * Builds the Preferences settings card as rows of label and status text, and routes each tap on a
 * row by its label. getQuickActionsCard reads the current values from ProfileManager and
 * WearableManager when the card is built. onClick compares the tapped label with the same
 * TextFormatter strings; most rows log an analytics event and then open a context prompt. The
 * foreign-login row goes through PasswordDialog first, and that dialog calls back into
 * onDialogSubmitComplete. loadScreenData rebuilds the card, for example after the
 * authentication-time selector closes.
 */
package com.bridezo.pcapandroid.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics2.AnalyticsTracker
import app.analytics2.VisitedEventFlags
import app.helpers.TextFormatter
import app.network.factory.ServiceRegistry
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.settings.PWSettingsCardView
import com.bridezo.pcapandroid.core.ui.settings.SettingsNavItemData
import com.bridezo.pcapandroid.manager.ProfileManager
import com.bridezo.pcapandroid.manager.WearableManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.talrador.pwcore.manager.ActivityBinder

class SettingsPreferencesFragment : BaseSettingsFragment(),
        PWSettingsCardView.SettingsNavItemClickListener {

    override fun loadScreenData() {
        // Old views are removed first so that each reload replaces the card instead of stacking a
        // second one.
        parentContainer.removeAllViews()
        parentContainer.addView(getQuickActionsCard())
    }

    fun getQuickActionsCard(): View {
        val activity = requireActivity()
        val itemList = ArrayList<SettingsNavItemData>()

        // The stored preference is used directly as an index into the entries array, so it must
        // fall within the array's bounds. For example, a value of 2 shows the third entry.
        var autoLockTime = ProfileManager.getInstance(requireContext()).getAutoLockPreference()

        val autoLockPreferenceOptions =
            TextFormatter.getStringArray(R.array.require_authentication_entries)
        var selectedAutoLockOption = autoLockPreferenceOptions[autoLockTime]

        itemList.add(
            SettingsNavItemData(
                TextFormatter.getString(R.string.require_authentication),
                selectedAutoLockOption
            )
        )
        // An empty status string leaves the row with no summary text.
        itemList.add(
            SettingsNavItemData(
                TextFormatter.getString(R.string.email_notifications),
                ""
            )
        )
        itemList.add(
            SettingsNavItemData(
                TextFormatter.getString(R.string.push_notifications),
                ""
            )
        )

        // The wearable row exists only while a wearable is connected, so its onClick branch can
        // only be reached then.
        if (WearableManager.getInstance(activity.applicationContext).isWearableConnected()) {
            itemList.add(
                SettingsNavItemData(
                    TextFormatter.getString(R.string.wearable_notifications),
                    ""
                )
            )
        }

        // The widget and foreign-login statuses are read once, when the card is built, and change
        // on screen only when loadScreenData runs again.
        val isTransactionsWidgetDisplayed = ProfileManager.getInstance(getActivity()).isWidgetEnabled()
        val widgetTagText = TextFormatter.getString(R.string.widgets)
        val widgetStatusText = TextFormatter.getString(if (isTransactionsWidgetDisplayed) R.string.enabled else R.string.disabled)
        itemList.add(
            SettingsNavItemData(
                widgetTagText,
                widgetStatusText
            )
        )

        val foreignLoginEmailEnabled =
            ProfileManager.getInstance(getActivity()).isForeignLoginEmailEnabled()
        val foreignLoginEmailTag = TextFormatter.getString(R.string.foreign_login_alert)
        val foreignLoginEmailStatus = TextFormatter.getString(if (foreignLoginEmailEnabled) R.string.enabled else R.string.disabled)
        itemList.add(
            SettingsNavItemData(
                foreignLoginEmailTag,
                foreignLoginEmailStatus
            )
        )

        itemList.add(
            SettingsNavItemData(
                TextFormatter.getString(R.string.investment_income),
                ""
            )
        )
        itemList.add(
            SettingsNavItemData(
                TextFormatter.getString(R.string.ot_privacy_preference_center),
                ""
            )
        )

        val cardView = PWSettingsCardView(activity)
        // The fragment itself is passed as the click listener, so each tap arrives in onClick as
        // the row's label text.
        cardView.bind(
            TextFormatter.getString(R.string.preferences_settings),
            "",
            itemList,
            this
        )
        return cardView
    }

    override fun onClick(tagText: String) {
        if (tagText == null) {
            return
        }

        val args = Bundle()

        // Rows are matched by their displayed text, so every branch must use the same string
        // resource as its row in getQuickActionsCard. If two rows had the same text, the first
        // matching branch would take both. Text that matches no branch does nothing.
        when (tagText) {
            TextFormatter.getString(R.string.require_authentication) -> {
                // The callback reloads the card so that the newly chosen authentication option
                // appears as the row's status.
                AuthenticationTimeDialogFragment.displayAuthenticationTimeSelector(requireActivity()) {
                    loadScreenData()
                }
            }

            TextFormatter.getString(R.string.email_notifications) -> {
                AnalyticsTracker.getInstance().trackSettingsClick(getActivity(),
                        VisitedEventFlags.SettingsEvent.EMAIL_NOTIFICATIONS_VISITED, tagText)
                showContextPrompt(PWSettingsEmailNotificationsContextPrompt())
            }

            TextFormatter.getString(R.string.push_notifications) -> {
                AnalyticsTracker.getInstance().trackSettingsClick(getActivity(),
                        VisitedEventFlags.SettingsEvent.PUSH_NOTIFICATIONS_VISITED, tagText)
                showContextPrompt(PWSettingsPushNotificationsContextPrompt())
            }

            TextFormatter.getString(R.string.wearable_notifications) -> {
                AnalyticsTracker.getInstance().trackSettingsClick(getActivity(),
                        VisitedEventFlags.SettingsEvent.WEARABLE_NOTIFICATIONS_VISITED, tagText)
                showContextPrompt(PWSettingsWearableNotificationsContextPrompt())
            }

            TextFormatter.getString(R.string.widgets) -> {
                AnalyticsTracker.getInstance().trackSettingsClick(getActivity(),
                        VisitedEventFlags.SettingsEvent.TRANSACTIONS_WIDGET_VISITED, tagText)
                showContextPrompt(PWSettingsWidgetsContextPrompt())
            }

            TextFormatter.getString(R.string.foreign_login_alert) -> {
                // The foreign-login prompt is not opened here; it opens only after the password
                // dialog completes, in onDialogSubmitComplete.
                createVerifyPasswordDialog(tagText)
            }

            TextFormatter.getString(R.string.investment_income) -> {
                showContextPrompt(PWSettingsInvestmentIncomeContextPrompt())
            }

            TextFormatter.getString(R.string.ot_privacy_preference_center) -> {
                val activityBinder =
                        ServiceRegistry.findService(ActivityBinder::class.java)
                // If no ActivityBinder is registered, findService gives null and the safe call
                // makes the tap do nothing.
                activityBinder?.attach(requireActivity())
            }
        }
    }

    private fun createVerifyPasswordDialog(entryPoint: String) {
        val dialog = PasswordDialog().apply {
            // The fragment becomes the dialog's listener. The row label passed as entryPoint comes
            // back to onDialogSubmitComplete, which uses it to pick the prompt to open.
            this.listener = this@SettingsPreferencesFragment
            this.entryPoint = entryPoint
        }

        dialog.show(parentFragmentManager, null)
    }

    override fun onDialogSubmitComplete(entryPoint: String, currentPassword: String) {
        super.onDialogSubmitComplete(entryPoint, currentPassword)

        // When isActive is false, no prompt is shown, even though the base handler has already
        // run.
        if (!isActive) {
            return
        }

        when (entryPoint) {
            TextFormatter.getString(R.string.foreign_login_alert) -> {
                showContextPrompt(PWSettingsForeignLoginContextPrompt())
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The base onCreateView runs first. The card is then added to the base class's
        // parentContainer, and the base class's rootView is returned.
        super.onCreateView(inflater, container, savedInstanceState)

        parentContainer.addView(getQuickActionsCard())
        return rootView
    }

        override fun onResume() {
            super.onResume()
            // Set toolbar
            setTitle(TextFormatter.getString(R.string.preferences))
        }
    override fun setupObserver() {
        // When the profile is not loading, there is nothing to wait for, so no observer is
        // registered and no loader is shown.
        if (!ProfileManager.getInstance(getActivity()).isUserProfileLoading()) {
            return
        }

        // The base class's mProfileRefreshObserver handles the refresh broadcast while the loader
        // is shown.
        BroadcastManager.observe(this, "action.PROFILE_REFRESH", mProfileRefreshObserver)
        displayLoader(true)
    }


}
