/*
 * Extends the step-based edit form for the yearly savings plan with a caption footer and with
 * milestone-dependent navigation and completion. A footer button that calls onSubmit and logs an
 * analytics event is added only when retrieveUserMilestoneId returns a non-empty id. Once a submit
 * finishes, onSubmitComplete hides the loader and either runs onSubmitSuccess now or, if the
 * fragment is inactive, records inactiveSubmitSuccess. onSubmitSuccess either hands back an OK
 * result under the key read in readArguments, or finishes and broadcasts navigation to the
 * retirement savings screen.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.AbsListView
import android.widget.LinearLayout
import app.analytics2.AnalyticsTracker
import app.core.AppContext
import app.core.UriUtils
import app.helpers.ButtonUtils
import app.helpers.DeepLinkRouter
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.ActivityRequestCode
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.EditPromptStepsFragment

open class SPBaseYearlyPlanFragment : EditPromptStepsFragment() {
    /**
     * Read from the arguments under the simple class name of ActivityRequestCode. When it is
     * non-empty, onSubmitSuccess uses it as the key of a true boolean extra in the activity
     * result.
     */
    var mOnActivityResultKey: String? = null

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
        mOnActivityResultKey = args.getString(ActivityRequestCode::class.java.simpleName)
    }

    override fun createFooterView() {
        //Create the linear layout to host the children.
        val layout = LinearLayout(context)
        layout.layoutParams = AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT
        )
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL

        //Create the footer text view title
        val footerTitle = DefaultTextView(layout.context)
        val titleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        titleParams.setMargins(Dimens.getBaseUnit(footerTitle.context), 0, Dimens.getBaseUnit(footerTitle.context), 0)
        footerTitle.layoutParams = titleParams
        TextStyles.styleSubtitleAccent(footerTitle)
        footerTitle.text = TextFormatter.getString(ResourceIds.savings_planner_yearly_savings_plan_footer)
        layout.addView(footerTitle)

        //Create the footer button
        if (!TextUtils.isEmpty(retrieveUserMilestoneId())) {
            val button = ButtonUtils.createStyledTextButton(requireContext(), TextFormatter.resolveStringRes(ResourceIds.savings_planner_view_results),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true
            )
            ButtonUtils.applyDefaultMargins(button, true, true)
            button.setOnClickListener {
                onSubmit()
                AnalyticsTracker.trackEventWithSource(button.context, "Results", "Personal Savings Strategy Wizard Modal", null)
            }
            layout.addView(button)
        }

        this.footerView = layout
    }

    override fun initializeNavigationItem(menu: Menu): MenuItem? {
        // The navigation item is only set up while there is no user milestone yet.
        if (TextUtils.isEmpty(retrieveUserMilestoneId())) {
            super.initializeNavigationItem(menu)
        }
        // Always returns null, whether or not the parent set up a navigation item.
        return null
    }

    fun onSubmitComplete() {
        displayLoader(false)
        // While the fragment is inactive, onSubmitSuccess would do nothing, so the success is
        // recorded in inactiveSubmitSuccess instead of being handled now.
        if (isActive)
            onSubmitSuccess()
        else
            inactiveSubmitSuccess = true
    }

    override fun onSubmitSuccess() {
        if (isActive) {
            // With a result key, the caller gets RESULT_OK with that key set to true. The return
            // skips the deep link below, so no navigation is broadcast.
            if (!TextUtils.isEmpty(mOnActivityResultKey)) {
                val intent = Intent()
                intent.putExtra(mOnActivityResultKey, true)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
                return
            }
            activity?.finish()
            // The activity is finished first. Navigation to the retirement savings screen is then
            // broadcast through the application context rather than started from this activity.
            if (!TextUtils.isEmpty(retrieveUserMilestoneId())) {
                val uri = DeepLinkRouter.buildDeeplink(NavigationCode.AppNavigationScreenRetirementSavings, null)
                AppNavigationManager.getInstance().broadcastPendingNavigation(AppContext.getAppContext(), UriUtils.parseUri(uri))
            }
        }
    }
}
