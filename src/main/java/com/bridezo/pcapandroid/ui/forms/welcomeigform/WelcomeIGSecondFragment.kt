/*
 * Second step of a welcome form: shows a title and image above an editable person form, and asks
 * the user to confirm before the form is submitted. The activity-scoped controller view model is
 * shared across steps; it supplies form and profile data for analytics and is told when this step
 * submits. The fragment-scoped coordinator holds the form's prompts; when its shouldReprompt turns
 * true, a confirmation prompt is sent through the session manager. This fragment registers as the
 * prompt delegate, and accepting the prompt calls submit on the coordinator.
 */
package com.bridezo.pcapandroid.ui.forms.welcomeigform

import android.os.Bundle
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
import com.bridezo.pcapandroid.contextprompt.WelcomeIGContextPrompt
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptDialogFragment
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.PCEditPersonFragment
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor
import com.bridezo.pcapandroid.manager.SessionManager
import app.core.AppContext
import app.analytics2.AnalyticsTracker
import app.helpers.Dimens
import app.helpers.LoginPrefs
import app.helpers.ResourceIds
import app.helpers.TextFormatter
import app.helpers.TextStyles

class WelcomeIGSecondFragment : PCEditPersonFragment(), TimeoutToolbarActivity.ContextPromptDelegate,
    FragmentNavigationInterceptor {

    /**
     * Activity-scoped, so the same instance is shared with the other welcome steps hosted by that
     * activity.
     */
    val controllerViewModel: WelcomeIGControllerViewModel by activityViewModels()
    /**
     * Fragment-scoped; createViewModel gives it the shared controller before handing it to the
     * base class.
     */
    val coordinatorViewModel: WelcomeIGSecondCoordinatorViewModel by viewModels()

    /**
     * Left empty, so this callback has no effect here.
     */
    override fun bypassBackPress() {
    }

    override fun postSubmitFormAnalytics(success: Boolean) {
        // Only the prompts of the first list view model are sent; first() throws if the
        // coordinator has no list view models.
        AnalyticsTracker.getInstance().trackFirstUseConfirm(
            activity,
            success, "First Use Quest2 Submit",
            controllerViewModel.getFormData(coordinatorViewModel.listViewModels.first().prompts),
            controllerViewModel.getProfileData()
        )
    }

    override fun onSubmitSuccess() {
        // The shared controller moves the flow on with the SUBMIT_SECOND action.
        controllerViewModel.updateScreenForAction(WelcomeIGControllerViewModel.IGAction.SUBMIT_SECOND)
    }

    private fun displayVerificationContextPrompt(){
        // The preference is set before the prompt is sent, so it is recorded whether or not the
        // user accepts.
        LoginPrefs.setConfirmWelcomeIgInvestableAssets()
        val act = requireActivity() as TimeoutToolbarActivity
        // Registering as delegate routes the user's choice to contextPromptSelectedAction; the
        // cast throws if the host activity is not a TimeoutToolbarActivity.
        act.setContextPromptDelegate(this)
        val welcomeIGContextPrompt = WelcomeIGContextPrompt()
        SessionManager.getInstance().sendContextPromptNotification(welcomeIGContextPrompt)

        AnalyticsTracker.trackPermissionPrompt(
            AppContext.getInstance(),
            welcomeIGContextPrompt.analyticsEventName,
            "AppActionConfirmWelcomeIGInvestableAssets",
            navigationCodeForScreen().name,
            null
        )
    }

    override fun contextPromptSelectedAction(
        dialogFragment: ContextPromptDialogFragment,
        contextPrompt: ContextPrompt,
        action: Int
    ) {
        // The action is applied to the prompt first, so didAccept below reflects the user's
        // choice.
        contextPrompt.contextPromptActionSelect(action)
        // Other prompt types only get the action applied; they are neither tracked nor dismissed
        // here.
        if(contextPrompt is WelcomeIGContextPrompt){
            //Track Analytics
            if (contextPrompt.didAccept) {
                AnalyticsTracker.trackPermissionAllowed(
                    this@WelcomeIGSecondFragment.activity,
                    contextPrompt.analyticsEventName,
                    null
                )
            } else {
                AnalyticsTracker.trackPermissionSkipped(
                    this@WelcomeIGSecondFragment.activity,
                    contextPrompt.analyticsEventName,
                    null
                )
            }

            //Close dialog
            dialogFragment.dismiss()

            // Only acceptance submits; skipping just closes the dialog and leaves the form
            // unsubmitted.
            if (contextPrompt.didAccept) {
                coordinatorViewModel.submit()
            }
        }
    }

    override fun createHeaderView(): View {
        // Stacks a centred title above a centred image.
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL

            addView(
                DefaultTextView(requireContext()).apply {
                    val padding = Dimens.getDoubleUnit(context)
                    setPadding(padding, padding, padding, padding)
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = TextFormatter.getString(R.string.form_header_title_welcome_ig1)
                    TextStyles.styleTitleBoldSecondary(this)
                },
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            addView(
                ImageView(requireContext()).apply {
                    setImageResource(ResourceIds.identity(R.drawable.ic_ig_palm))
                },
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        // Each time the base class asks for the view model, the shared controller is wired into
        // the coordinator first.
        coordinatorViewModel.controllerViewModel = controllerViewModel
        return coordinatorViewModel
    }

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        super.didEndEditing(formEditPromptView, promptPartId)

        // Once the marital status part is done, the form scrolls to its bottom; post runs the
        // scroll after pending layout.
        if (promptPartId == "maritalStatus") {
            scrollView.post { scrollView.fullScroll(View.FOCUS_DOWN) }
        }
    }

    /**
     * Left empty, so this fragment adds no options menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    }

    override fun isRoot(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ask the user to confirm the entered values before submitting
        // A value already set before this view existed was handled by an earlier view, so its
        // redelivery to this observer is skipped.
        var skipRetained = coordinatorViewModel.shouldReprompt.value == true
        // Example: if shouldReprompt is already true when the view is created, that first delivery
        // is skipped, and only a later true shows the prompt.
        coordinatorViewModel.shouldReprompt.observe(viewLifecycleOwner) {
            if (skipRetained) {
                skipRetained = false
                return@observe
            }
            // False or null values are ignored.
            if (it == true) {
                displayVerificationContextPrompt()
            }
        }
    }

    /**
     * Back presses are never intercepted by this fragment.
     */
    override fun shouldInterceptBackPress(): Boolean {
        return false
    }

    override fun interceptBackPress() {
    }

    override fun shouldInterceptSetTitle(): Boolean {
        return false
    }

    override fun willInterceptFollowingBackPress(): Boolean {
        return false
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEventWithSource(requireContext(), "First Use Quest2", null, null)
    }

    override fun updateGroupListFooterData() {
        super.updateGroupListFooterData()

        // Applied after the base class updates the footer data, so this style replaces whatever
        // the base set.
        footerView.updateButtonStyle(true, false)
    }

    override fun didClickPromptListGroupFooterViewButton(sectionIndex: Int) {
        // Any footer button, whatever its section index, starts the submit.
        onSubmit()
    }
}
