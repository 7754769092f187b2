/*
 * Shows the last step of the strategy review wizard, where the user can add a note and then
 * confirm the recommendation or schedule an advisor call. onCreateView returns setupUI, which
 * builds the base wizard view and sets its texts, while createFooterView supplies the two buttons.
 * Confirm calls submit, which shows loading, disables the UI and sends the SRI flag and note to
 * planningHistoryCallbacks. On success it broadcasts navigation to the strategy page and goes
 * back; on error it passes the message to handleError. The overflow menu opens a disclaimer text
 * screen.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.pcadvisor.manager.AdvisorManager
import com.bridezo.pcapandroid.pcadvisor.manager.AppointmentManager
import com.bridezo.pcapandroid.ui.financialroadmap.FPRequestAdviceWizardFragment
import app.core.DeviceUtils
import androidx.core.net.toUri
import app.analytics2.AnalyticsTracker
import ub.ButtonFactory
import ub.DefaultPaddingProvider
import ub.DimensionUtils
import ub.NavigationCodes
import ub.StringResources
import zc.DataRepositoryHolder
import strategy.PlanningHistoryCallbacks

class GaldeRaRecommendationConfirmationFragment : FPRequestAdviceWizardFragment() {
    /**
     * Read in readArguments from the SRI_ENABLED key, default false, and sent as the first
     * argument of submitRecommendation.
     */
    private var mEnableSRI = false
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Group 1 with SHOW_AS_ACTION_NEVER keeps the disclaimer in the overflow menu.
        menu.add(1, R.id.menu_disclaimer, Menu.CATEGORY_SECONDARY, StringResources.getResourceStringId(R.string.disclaimer)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setupUI()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_disclaimer) {
            // Tablets get the dialog variant of the text activity. The title and text extras are
            // string resource ids, not resolved strings.
            val intent = Intent(requireActivity(), if (DeviceUtils.isTablet(context)) TextViewActivityDialog::class.java else TextViewActivity::class.java)
            intent.putExtra(Intent.EXTRA_TITLE, StringResources.getResourceStringId(R.string.disclaimer))
            intent.putExtra(Intent.EXTRA_TEXT, StringResources.getResourceStringId(R.string.strategy_review_disclaimer))
            requireActivity().startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun createFooterView(): View {
        val layout = LinearLayout(requireActivity())
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.gravity = Gravity.CENTER_HORIZONTAL
        // Top padding is the default padding minus the DefaultPaddingProvider value, and bottom
        // padding is the full default padding.
        layout.setPadding(0, DimensionUtils.getDefaultPadding(layout.context) - DefaultPaddingProvider.toPixels(layout.context), 0, DimensionUtils.getDefaultPadding(layout.context))

        // Confirm
        val btnConfirm = ButtonFactory.createButton(layout.context, StringResources.getResourceStringId(R.string.confirm), ButtonFactory.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true)
        // Logs the analytics event before submitting, so the event is recorded even if the
        // submission later fails.
        btnConfirm.setOnClickListener {
            AnalyticsTracker.trackEvent(btnConfirm.context, "Confirm", null, "Strategy Review Wizard", null)
            submit()
        }
        layout.addView(btnConfirm)

        // Schedule a call
        val btnScheduleACall = ButtonFactory.createButton(layout.context, StringResources.getResourceStringId(R.string.schedule_a_call), ButtonFactory.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true)
        ButtonFactory.updateButton(btnScheduleACall, false, false)
        btnScheduleACall.setOnClickListener {
            AnalyticsTracker.trackEvent(btnScheduleACall.context, "Schedule a Call", null, "Strategy Review Wizard", null)
            // If advisorInfo is null, the click only logs the event and opens nothing. The third
            // argument is true when the advisor has no service advisor.
            AdvisorManager.getInstance().advisorInfo?.let { advisorInfo ->
                AppointmentManager.getInstance().openAppointmentFlow(
                        requireActivity(),
                        advisorInfo,
                        !advisorInfo.hasServiceAdvisor(),
                    "ADVISOR--SCHEDULE_A_CALL")
            }
        }
        layout.addView(btnScheduleACall)
        return layout
    }

    override fun readArguments(arguments: Bundle) {
        super.readArguments(arguments)
        // Missing key means SRI stays disabled.
        mEnableSRI = arguments.getBoolean(SRI_ENABLED, false)
    }

    override fun setupUI(): View? {
        val view = super.setupUI()
        setTitle(StringResources.getResourceStringId(R.string.personal_strategy_recommendation_confirmation_title))
        headerTextView.text = StringResources.getResourceString(R.string.personal_strategy_recommendation_confirmation_explanation)
        messageTitleView.text = StringResources.getResourceString(R.string.personal_strategy_recommendation_confirmation_notes_form)
        return view
    }

    override fun submit() {
        // Loading is shown and inputs are disabled before the asynchronous call, which keeps the
        // user from sending a second submission while the first is pending.
        fLoadingView.animate(true)
        setUIElementsEnabled(false)
        // The note is null when the input's text is null.
        DataRepositoryHolder.planningHistoryCallbacks.submitRecommendation(mEnableSRI, fMessageInput.text?.toString(), object : PlanningHistoryCallbacks.RecommendationActionListener {
            override fun onRecommendationActionSuccess() {
                // The navigation is queued before goBack. StrategyReviewWizardActivity finishes
                // itself on a pending navigation to exactly this screen code.
                val navigationUrl = NavigationCodes.getPath(NavigationCode.AppNavigationScreenMyStrategyStrategy, null)
                AppNavigationManager.getInstance().broadcastPendingNavigation(requireActivity(), navigationUrl.toUri())
                goBack()
            }

            override fun onRecommendationActionError(message: String?) {
                // A null message is passed on as an empty string.
                handleError(message ?: "")
            }
        })
    }

    override fun sendMixpanelEvent() {
        // Logs this step as a screen view under the "Strategy Review Wizard" category.
        AnalyticsTracker.trackScreen(requireContext(), "Anything to Add?", "Strategy Review Wizard", null)
    }

    companion object {
        /**
         * Bundle key for the SRI flag that readArguments reads.
         */
        const val SRI_ENABLED = "sriEnabled"
    }
}
