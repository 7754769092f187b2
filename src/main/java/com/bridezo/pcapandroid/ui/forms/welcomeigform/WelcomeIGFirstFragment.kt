/*
 * Shows the first screen of a multi-step welcome form: a header with a title and an image sits
 * above a field list. The field list is driven by a fragment-scoped coordinator view model, which
 * is linked to an activity-scoped controller view model. Pressing the footer button submits the
 * form, and on success the controller is told the first step is done. Back presses can open a
 * dismiss prompt, and this fragment registers itself as the prompt's delegate so it can act on the
 * user's choice.
 */
package com.bridezo.pcapandroid.ui.forms.welcomeigform

import app.analytics2.AnalyticsTracker
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.contextprompt.ContextPrompt
import com.bridezo.pcapandroid.contextprompt.WelcomeIGDismissContextPrompt
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptDialogFragment
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonFragment
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor
import com.bridezo.pcapandroid.manager.SessionManager
import app.helpers.Dimens
import app.helpers.LoginPrefs
import app.helpers.ResourceIds
import app.helpers.TextFormatter
import app.helpers.TextStyles

class WelcomeIGFirstFragment: PCEditPersonFragment(), TimeoutToolbarActivity.ContextPromptDelegate, FragmentNavigationInterceptor {
    /**
     * Activity-scoped, so all screens of the flow share it; it supplies the form and profile data
     * that the analytics calls read.
     */
    val controllerViewModel: WelcomeIGControllerViewModel by activityViewModels()
    val coordinatorViewModel: WelcomeIGFirstCoordinatorViewModel by viewModels()

    override fun navigationCodeForScreen(): NavigationCode {
        return NavigationCode.AppNavigationScreenFirstUse
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        // Set every time the base class asks for a view model, so the fragment-scoped coordinator
        // always refers to the shared controller.
        coordinatorViewModel.controllerViewModel = controllerViewModel
        return coordinatorViewModel
    }

    override fun createHeaderView(): View {
        // A vertical container centres the title text and the image beneath it.
        val headerView = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }

        val header = DefaultTextView(requireContext()).apply {
            val unitDouble = Dimens.getDoubleUnit(requireContext())
            // The same double unit pads all four sides of the title.
            setPadding(unitDouble, unitDouble, unitDouble, unitDouble)
            gravity = Gravity.CENTER_HORIZONTAL
            text = TextFormatter.getString(R.string.form_header_title_welcome_ig0)
            TextStyles.styleTitleBoldSecondary(this)
        }
        headerView.addView(header, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val headerImageView = ImageView(requireContext()).apply {
            setImageResource(ResourceIds.identity(R.drawable.ic_ig_advisor))
        }
        headerView.addView(headerImageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        return headerView
    }

    override fun didClickPromptListGroupFooterViewButton(highlightedIndex: Int) {
        // Every footer button click submits the form, whatever index is highlighted.
        onSubmit()
    }

    override fun onSubmitSuccess() {
        // The shared controller receives the first-step submit action and chooses the next screen.
        controllerViewModel.updateScreenForAction(WelcomeIGControllerViewModel.IGAction.SUBMIT_FIRST)
    }

    override fun postSubmitFormAnalytics(success: Boolean) {
        // Sends the success flag together with the step-one prompts' form data and the profile
        // data.
        AnalyticsTracker.getInstance().trackFirstUseConfirm(activity,
            success,
            "First Use Quest Submit",
            controllerViewModel.getFormData(controllerViewModel.stepOnePrompts),
            controllerViewModel.getProfileData())
    }


    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireContext(), "First Use Quest", null, null)
    }

    override fun willInterceptFollowingBackPress(): Boolean {
        return false
    }
    override fun shouldInterceptBackPress(): Boolean {
        // Interception depends on the welcome prompt preference: it is on only when
        // shouldShowWelcomeIgPrompt() returns false.
        return !LoginPrefs.shouldShowWelcomeIgPrompt()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Do nothing
    }

    override fun shouldInterceptSetTitle(): Boolean {
        return false
    }

    override fun isRoot(): Boolean {
        return false
    }

    override fun updateGroupListFooterData() {
        super.updateGroupListFooterData()
        // Runs after the base update, so this button style is the last one applied.
        footerView.updateButtonStyle(true, false)
    }

    override fun bypassBackPress() {
        // NO-OP
    }

    override fun interceptBackPress() {
        (requireActivity() as TimeoutToolbarActivity).setContextPromptDelegate(this)
        val prompt = WelcomeIGDismissContextPrompt()
        // The preference is marked as shown only after the prompt is actually sent, so a disabled
        // prompt leaves the preference unchanged.
        if (prompt.isEnabled) {
            SessionManager.getInstance().sendContextPromptNotification(prompt)
            LoginPrefs.setWelcomeIgPromptShown()
        }
    }

    override fun contextPromptSelectedAction(dialogFragment: ContextPromptDialogFragment, contextPrompt: ContextPrompt, actionIndex: Int) {
        // The prompt records the selected action first, and the didAccept checks below read that
        // result.
        contextPrompt.contextPromptActionSelect(actionIndex)
        // For any other prompt type, only the action selection above runs.
        if (contextPrompt is WelcomeIGDismissContextPrompt) {
            // One of two analytics events is recorded, chosen by didAccept.
            if (!contextPrompt.didAccept) {
                AnalyticsTracker.trackPermissionAllowed(activity, contextPrompt.analyticsEventName, null)
            } else {
                AnalyticsTracker.trackPermissionSkipped(activity, contextPrompt.analyticsEventName, null)
            }
            // The dialog is dismissed in both cases, and the activity is finished only when
            // didAccept is false.
            dialogFragment.dismiss()
            if (!contextPrompt.didAccept) {
                requireActivity().finish()
            }
        }
    }
}
