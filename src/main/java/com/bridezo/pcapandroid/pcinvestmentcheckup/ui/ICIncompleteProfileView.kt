/*
 * Shows a message that the user's profile is incomplete, with a title, a summary, an image chosen
 * by the build check and one positive action button. A click first records a tracking event, then
 * either opens the investment profile through the router manager or adds the enrollment fragment
 * to the host activity, again chosen by the build check. The view's context has to be a
 * BaseToolbarActivity for the click to work.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context

import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.model.person.Person
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.contentview.PCContentView
import com.bridezo.pcapandroid.pcfinancialplanning.ui.firstusequestions.PCEmpowerMTREnrollmentFragment

import app.analytics.ZenvoNorTracker
import app.helpers.AppLauncher
import app.helpers.ButtonUtils.ButtonStyleType
import app.helpers.TextFormatter
import app.resources2.DrawableIds
import app.resources4.ResourceIds

internal class ICIncompleteProfileView(context: Context) : PCContentView(context) {
    init {
        setTitle(TextFormatter.getResourceString(ResourceIds.ic_message_complete_profile_title))
        setSummary(TextFormatter.getResourceString(ResourceIds.ic_message_complete_profile_message))

            // The build check only changes which drawable is shown.
            if (AppLauncher.isBrideZoBuild()) {
                setResource(resources.getDrawable(DrawableIds.ic_complete_profile))
            } else {
                setResource(resources.getDrawable(DrawableIds.ic_empower_complete_profile))
            }
        // The trailing lambda is the click handler for this action.
        addAction(
            TextFormatter.getResourceString(ResourceIds.ic_action_complete_profile),
            null,
            0,
            ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE) {
            // Tracking runs before navigation, so the click is recorded on both branches.
            ZenvoNorTracker.trackCompleteProfileClick()
            if (AppLauncher.isBrideZoBuild()) {
                // Casting context means a view made with any other context throws
                // ClassCastException on click.
                BaseAppRouterManager.getInstance()
                    .viewInvestmentProfile(context as BaseToolbarActivity, Person.PersonUpdateSource.IC);
            } else {
                (context as BaseToolbarActivity).addFragment(
                    PCEmpowerMTREnrollmentFragment(),
                    PCEmpowerMTREnrollmentFragment.getFragmentArguments(false, "IC"))
            };
        }
    }
}
