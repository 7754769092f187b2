/*
 * Hosts the terms-acceptance step of adding an account. It builds the content view, sets itself as
 * the view's delegate, and uses a view model scoped to the activity. A tap on agree shows a loader
 * and saves two UI preferences set to true. On success it tells the hosting AddAccountActivity
 * that the terms were accepted, and on error it shows a sign-out dialog. While the view exists it
 * listens for the "PENDING_NAVIGATION" broadcast and opens the pending navigation URI, and it
 * removes that listener in onDestroyView.
 */
package com.bridezo.pcapandroid.core.ui.addaccount.addaccountoptinterms

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.analytics2.EventTracker
import app.helpers.DialogHelper
import app.helpers.UrlOpener
import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewFragment
import com.bridezo.pcapandroid.core.ui.contentview.PCContentViewModel
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver

class AddAccountOptInTermsFragment : PCContentViewFragment(), AddAccountOptInTermsContentViewDelegate {
    /**
     * Set in onViewCreated and read in onDestroyView, so it must be set before the view is torn
     * down.
     */
    lateinit var navigationObserver: BroadcastObserver<Intent?>

    override fun actionButtonTapped() {
        displayLoader(true)

        // Both flags go out in one request, so accepting records both consents together.
        val showPref = mapOf("optedToAggregation" to true, "empowerCrossSellConsent" to true)

        BaseProfileManager.getInstance().updateUIPreferences(showPref, object : BaseProfileManager.UIPreferenceRequestListener {
            override fun onUIPreferenceRequestComplete() {
                // The loader is hidden before the hand-off; if the host is not AddAccountActivity,
                // the as? cast skips the call.
                displayLoader(false)
                (activity as? AddAccountActivity)?.onTermsAccepted()
            }

            override fun onUIPreferenceRequestError(errorCode: Int, errorTitle: String?, errorDetails: List<PCError>?) {
                displayLoader(false)
                // Every save failure leads to the sign-out dialog with the error title; the error
                // code and details are not used.
                DialogHelper.showSignOutDialog(activity, errorTitle, false)
            }
        })
    }

    override fun createContentView() {
        val view = AddAccountOptInTermsContentView(requireContext())
        view.setDelegate(this)
        contentView = view
    }

    override fun onDestroyView() {
        // This matches the observeForever registration in onViewCreated, so the observer does not
        // stay active after the view is gone.
        BroadcastManager.removeObserver("PENDING_NAVIGATION", navigationObserver)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Actions are turned on as soon as the view exists, so agree can be tapped at once.
        contentView.enableActions(true)

        navigationObserver = object : BroadcastObserver<Intent?>() {
            override fun onChanged(value: Intent?) {
                // The pending URI opens at most once per navigation because it is cleared right
                // after; with nothing pending, the broadcast is ignored.
                if (AppNavigationManager.getInstance().hasPendingNavigation()) {
                    UrlOpener.openWebViewLocked(context, AppNavigationManager.getInstance().pendingNavigation.uri.toString(), " ", null, false)
                    AppNavigationManager.getInstance().clearPendingNavigation()
                }
            }
        }
        BroadcastManager.observeForever("PENDING_NAVIGATION", navigationObserver)
    }

    override fun createViewModel(): PCContentViewModel {
        // Scoped to the activity, so any fragment in this activity that asks for this class gets
        // the same instance.
        return ViewModelProvider(requireActivity()).get(AddAccountOptInTermsViewModel::class.java)
    }

    override fun sendMixpanelEvent() {
        // Records a button-select event named "link_account_first_time_user" with no extra
        // properties.
        EventTracker.getInstance().trackButtonSelect("link_account_first_time_user", null)
    }
}
