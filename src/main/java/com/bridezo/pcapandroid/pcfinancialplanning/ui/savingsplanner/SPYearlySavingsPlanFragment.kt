/*
 * A savings form screen built on the shared form-list coordinator: the header shows the view
 * model's computed yearly savings as currency with an info link, and the footer adds a subtitle
 * text and, when a user milestone id exists, a results button. Submitting first attaches an
 * observer to setTargetResult and then calls submit. On success with no milestone id, it may
 * update a first-use UI preference before finishing. With a milestone id, it registers broadcast
 * observers, requests a milestone update, then requests milestone history, and finishes once that
 * history arrives. Observers registered with observeForever are removed again in onDestroyView.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.FormEditPromptView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorFragment
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListCoordinatorViewModel
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import app.analytics2.AnalyticsTracker
import app.core.AppContext
import app.core.NumberFormatUtils
import app.core.UriUtils
import app.core.ViewUtils2
import app.helpers.BrandingHelper
import app.helpers.ButtonUtils
import app.helpers.DeepLinkRouter
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.ManagerOverrides
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import tracking.EventTracker
import app.resources.ResourceIds

class SPYearlySavingsPlanFragment : PCFormFieldListCoordinatorFragment() {

    /**
     * Kept so onLiveDataChanged can rewrite the header after data changes; null until
     * createSubListHeaderView has run.
     */
    private var headerView: DefaultTextView? = null
    /**
     * Read from the arguments under the ActivityRequestCode simple class name; when non-empty,
     * onSubmitSuccess returns it to the caller as a true boolean extra instead of navigating.
     */
    private var onActivityResultKey: String? = null
    /**
     * Held so createContainerView can tell whether this footer is already a child and avoid adding
     * a second copy.
     */
    private var footer: View? = null

    override fun promptsViewHeaderTitleId(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.savings_planner_yearly_savings_plan_header)
    }

    override fun createViewModel(): PCFormFieldListCoordinatorViewModel {
        // The provider is scoped to this fragment, so a recreated view gets the same view model
        // instance; init is called on it each time createViewModel runs.
        val viewModel = ViewModelProvider(this).get(SPYearlySavingsPlanViewModel::class.java)
        viewModel.init()
        return viewModel
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        onActivityResultKey = arguments?.getString(ActivityRequestCode::class.java.simpleName)
    }

    private fun createFooter(): View {
        val footerContainer = LinearLayout(context).apply {
            layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }

        val footerTextLayout = FrameLayout(footerContainer.context)
        // DC customers get a framed layout with base-unit margins, base-unit side padding and
        // double-unit bottom padding; others get double-unit side padding and no bottom padding.
        val isDCCustomer = BaseProfileManager.getInstance().isDCCustomer()

        if (isDCCustomer) {
            val horizontalMargin = Dimens.getBaseUnit(footerTextLayout.context)
            footerTextLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(horizontalMargin, 0, horizontalMargin, 0)
            }
            footerTextLayout.addView(createFooterTextView(horizontalMargin, Dimens.getDoubleUnit(footerTextLayout.context)))
        } else {
            footerTextLayout.addView(createFooterTextView(Dimens.getDoubleUnit(footerTextLayout.context)))
        }

        footerContainer.addView(footerTextLayout)

        // The results button appears only in the milestone flow; it runs the same onSubmit path as
        // the form and then logs an analytics event.
        if (retrieveUserMilestoneId().isNullOrEmpty().not()) {
            val button = ButtonUtils.createButton(
                requireContext(),
                TextFormatter.resolveStringRes(ResourceIds.savings_planner_view_results),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
                true
            ).apply {
                ButtonUtils.applyDefaultMargins(this, true, true)
                setOnClickListener {
                    onSubmit()
                    AnalyticsTracker.trackEventWithSource(context, "Results", "Personal Savings Strategy Wizard Modal", null)
                }
            }
            footerContainer.addView(button)
        }
        return footerContainer
    }

    /**
     * bottomPadding defaults to 0, which the non-DC footer relies on.
     */
    private fun createFooterTextView(horizontalPadding: Int, bottomPadding: Int = 0): View {
        return DefaultTextView(context).apply {
            TextStyles.styleSubtitleAccent(this)
            setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding)
            text = TextFormatter.getString(ResourceIds.savings_planner_yearly_savings_plan_footer)
            setBackgroundColor(ThemeColors.getSubtleTint())
        }
    }

    override fun createSubListHeaderView(formFieldListViewModel: PCFormFieldListViewModel?): View {
        headerView = DefaultTextView(context).apply {
            val headerPadding = Dimens.getBaseUnit(context)
            TextStyles.styleTextSecondary(this)
            setPadding(headerPadding, headerPadding, headerPadding, headerPadding)
            TextStyles.styleSubtitleAccent(this)
            setBold(true)
            // The first text is plain; onLiveDataChanged later swaps in the version with the info
            // link.
            text = getHeaderText()
        }
        return headerView!!
    }

    private fun getHeaderText(): String {
        // The yearly savings figure is formatted as currency with a final 0 argument, then
        // inserted into the header string.
        var headerText = TextFormatter.getFormattedString(ResourceIds.empower_form_yearly_savings_header, NumberFormatUtils.formatCurrency((viewModel as SPYearlySavingsPlanViewModel).calculateYearlySavings().toDouble(), true, false, true, 0))
        // A header with no '*' gets " *" appended, while one that already contains '*' is left as
        // it is, so the marker appears exactly once.
        if (!headerText.contains('*')) {
            headerText += " *"
        }
        return headerText
    }


    override fun onLiveDataChanged() {
        super.onLiveDataChanged()

        // Rebuilt on every data change so the figure follows the current form values; the link
        // needs both isClickable and LinkMovementMethod to respond to taps.
        headerView?.apply {
            text = TextFormatter.buildDefaultIconLink(context, getHeaderText(), informationalText)
            isClickable = true
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Only the non-milestone flow gets the superclass menu; in the milestone flow super is
        // skipped, so no items are added.
        if (retrieveUserMilestoneId().isNullOrEmpty()) {
            super.onCreateOptionsMenu(menu, inflater)
        }
    }

    override fun onDestroyView() {
        // observeForever registrations are not bound to the lifecycle, so all four are removed
        // here; otherwise late broadcasts would reach a fragment without a view.
        super.onDestroyView()
        BroadcastManager.removeObserver("REFRESH_MILESTONES", updateUserMilestoneObserver)
        BroadcastManager.removeObserver(
            "DID_UPDATE_USER_MILESTONE_ERROR_NOTIFICATION", updateUserMilestoneErrorObserver)
        BroadcastManager.removeObserver(
            "DID_GET_USER_MILESTONE_HISTORY_NOTIFICATION", getUserMilestoneHistoryObserver)
        BroadcastManager.removeObserver(
            "DID_GET_USER_MILESTONE_HISTORY_ERROR_NOTIFICATION", getUserMilestoneHistoryErrorObserver)
    }

    override fun createAmountRemainingFooterView(index: Int): DefaultTextView {
        val amountRemainingFooter = super.createAmountRemainingFooterView(index)
        // Each per-sub-list remaining-amount footer is created by the superclass but hidden.
        amountRemainingFooter.visibility = View.GONE
        return amountRemainingFooter
    }

    override fun createContainerView(): LinearLayout {
        val container = super.createContainerView()
        // Add the footer only if it is not already part of the container
        if (footer == null || container.indexOfChild(footer) == -1) {
            footer = createFooter()
            container.addView(footer)
        }
        // The superclass footerView is hidden so only the footer built here shows.
        footerView.visibility = View.GONE

        return container
    }

    override fun onSubmit() {
        ViewUtils2.hideKeyboardFromView(activity, view)
        val viewModel = viewModel
        if (viewModel is SPYearlySavingsPlanViewModel) {
            // Existing observers are cleared first, so repeated submits don't stack observers that
            // would each run the success path again.
            viewModel.setTargetResult.removeObservers(viewLifecycleOwner)
            viewModel.setTargetResult.observe(viewLifecycleOwner) { success ->
                if (success) {
                    // Success has three paths: a first-use preference update, finishing directly,
                    // or, when a milestone id exists, the milestone update chain.
                    if (retrieveUserMilestoneId().isNullOrEmpty()) {
                        if (SavingsPlannerManager.getInstance().isSavingsPlannerFirstUse) {
                            // onSubmitSuccess runs only after the preference request completes; on
                            // error the loader is hidden and a dialog shows the message instead.
                            BaseProfileManager.getInstance()
                                .updateUIPreference("firstTimePersonalSavingsStrategyWizard", false, object : BaseProfileManager.UIPreferenceRequestListener {
                                    override fun onUIPreferenceRequestError(error: Int, errorMessage: String?, errors: List<PCError?>?) {
                                        mLoadingView.displayLoader(false)
                                        context?.let { DialogHelper.showSignOutDialog(it, errorMessage, false) }
                                    }

                                    override fun onUIPreferenceRequestComplete() {
                                        onSubmitSuccess()
                                    }
                                })
                        } else {
                            onSubmitSuccess()
                        }
                    } else {
                        updateUserMilestone()
                    }
                } else {
                    // On failure only the loader is hidden; this handler shows no message.
                    mLoadingView.displayLoader(false)
                }
            }
        }
        // submit is called after the observer is attached, so its result reaches the handler
        // above; it is called even when the view model is of another type.
        this.viewModel.submit()
    }

    override fun sendMixpanelEvent() {
        // An empty or null milestone id selects the "Savings Planner" source; otherwise the modal
        // source is used.
        val screenPath = if (TextUtils.isEmpty(retrieveUserMilestoneId())) {
            "Savings Planner"
        } else {
            "Personal Savings Strategy Wizard Modal"
        }
        AnalyticsTracker.trackEventWithSource(context, "Yearly Savings Plan", screenPath, null)
    }

    /**
     * Resolved once, on the first header rebuild, then reused.
     */
    private val informationalText: String by lazy {
        TextFormatter.getString(ResourceIds.form_info_annualsavings)
    }

    /**
     * When the milestones refresh after an update, this starts the history fetch.
     */
    private val updateUserMilestoneObserver: BroadcastObserver<Intent> = object : BroadcastObserver<Intent>() {
        override fun onChanged(intent: Intent?) {
            onUpdateMilestoneComplete()
        }
    }

    /**
     * Hides the loader and shows the error message taken from the broadcast extra; requireActivity
     * throws if the fragment is detached.
     */
    private val updateUserMilestoneErrorObserver = object : BroadcastObserver<Intent>() {
        override fun onChanged(intent: Intent?) {
            mLoadingView.displayLoader(false)
            val errorMessage = intent?.getStringExtra(
                "DID_GET_USER_MILESTONE_ERROR_NOTIFICATION_MESSAGE")
            DialogHelper.showSignOutDialog(requireActivity(), errorMessage, false)
        }
    }

    /**
     * The history arriving is the last step of the milestone flow.
     */
    private val getUserMilestoneHistoryObserver: BroadcastObserver<Intent> =
        object : BroadcastObserver<Intent>() {
        override fun onChanged(intent: Intent?) {
            onSubmitSuccess()
        }
    }

    /**
     * Uses activity rather than requireActivity, so a detached fragment passes null to the dialog
     * helper instead of throwing.
     */
    private val getUserMilestoneHistoryErrorObserver: BroadcastObserver<Intent?> =
        object : BroadcastObserver<Intent?>() {
        override fun onChanged(intent: Intent?) {
            mLoadingView.displayLoader(false)
            val errorMessage = intent?.getStringExtra(
                "DID_GET_USER_MILESTONE_HISTORY_ERROR_NOTIFICATION_MESSAGE")
            DialogHelper.showSignOutDialog(activity, errorMessage, false)
        }
    }

    override fun getScrollViewBackgroundColor(): Int {
        // DC customers get the inverse surface color; others get the same subtle tint used behind
        // the footer text.
        return if (BaseProfileManager.getInstance().isDCCustomer()) {
            ThemeColors.getInverseSurface()
        } else {
            ThemeColors.getSubtleTint()
        }
    }

    private fun onUpdateMilestoneComplete() {
        // Removing before observing keeps one registration per observer even if this runs more
        // than once; with a null id nothing is registered or requested.
        retrieveUserMilestoneId()?.let {
            BroadcastManager.removeObserver(
                "DID_GET_USER_MILESTONE_HISTORY_NOTIFICATION", getUserMilestoneHistoryObserver)
            BroadcastManager.removeObserver(
                "DID_GET_USER_MILESTONE_HISTORY_ERROR_NOTIFICATION", getUserMilestoneHistoryErrorObserver)

            BroadcastManager.observeForever(
                "DID_GET_USER_MILESTONE_HISTORY_NOTIFICATION", getUserMilestoneHistoryObserver)
            BroadcastManager.observeForever("DID_GET_USER_MILESTONE_HISTORY_ERROR_NOTIFICATION",
                getUserMilestoneHistoryErrorObserver)

            // The reply arrives through the history observers registered just above.
            EventTracker.getMilestoneHistory(it)
        }
    }

    private fun updateUserMilestone() {
        mLoadingView.displayLoader(true)
        // The same remove-then-observe order is used here; the update request is sent only after
        // both observers are in place, so its reply is not missed.
        retrieveUserMilestoneId()?.let {
            BroadcastManager.removeObserver("REFRESH_MILESTONES", updateUserMilestoneObserver)
            BroadcastManager.removeObserver(
                "DID_UPDATE_USER_MILESTONE_ERROR_NOTIFICATION", updateUserMilestoneErrorObserver)

            BroadcastManager.observeForever("REFRESH_MILESTONES", updateUserMilestoneObserver)
            BroadcastManager.observeForever(
                "DID_UPDATE_USER_MILESTONE_ERROR_NOTIFICATION", updateUserMilestoneErrorObserver)

            EventTracker.updateMilestone(it)
        }
    }

    /**
     * With a result key, the activity finishes with RESULT_OK and that key set to true; without
     * one, the milestone flow also broadcasts pending navigation to the retirement savings screen
     * before finishing.
     */
    private fun onSubmitSuccess() {
        mLoadingView.displayLoader(false)
        if (onActivityResultKey.isNullOrEmpty().not()) {
            val resultIntent = Intent()
            resultIntent.putExtra(onActivityResultKey, true)
            activity?.setResult(Activity.RESULT_OK, resultIntent)
            activity?.finish()
        } else {
            if (retrieveUserMilestoneId().isNullOrEmpty().not()) {
                val deeplink = DeepLinkRouter.buildDeeplink(
                    NavigationCode.AppNavigationScreenRetirementSavings, null)
                val uri = UriUtils.parseUri(deeplink)
                AppNavigationManager.getInstance().broadcastPendingNavigation(
                    AppContext.getAppContext(), uri)
            }
            activity?.finish()
        }
    }

    override fun didEndEditing(formEditPromptView: FormEditPromptView, promptPartId: String) {
        // Only on non-original-brand apps, for the "outsideValue" part, and when the main person
        // is known and not retired; a null person or null isRetired skips the update.
        if (!BrandingHelper.isOriginalBrandApp() &&
                promptPartId == "outsideValue" &&
                ManagerOverrides.personManager.mainPerson?.isRetired == false) {
            // The value of the first part with id "outsideValue" is passed to the view model;
            // nothing happens when there is no such part or its value is null.
            formEditPromptView.prompt.parts.firstOrNull { it.id == "outsideValue" }?.value?.let {
                (viewModel as SPYearlySavingsPlanViewModel).updateEmployeeTotalPrompt(it)
            }
        }
    }

    companion object {
        protected const val MAX_REQUESTS = 10
        protected const val INTERVAL_SEC = 5

    }
}
