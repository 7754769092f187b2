/*
 * Hosts a multi-step account and identity-proof flow in which the view model, not the fragments,
 * picks the next screen. onCreate sets up the window, reads arguments and then calls startFeature.
 * startFeature subscribes to the view model's loading and screen-change streams before asking the
 * view model to initialize. Each screen ordinal that arrives is turned by navigateToScreen into a
 * fragment push, or into finishing the activity at the end. A full-screen overlay with a centred
 * progress bar is built lazily and shown or hidden by the loading stream.
 */
package com.talrador.pwuser.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.viewModels
import com.bridezo.pcapandroid.core.ui.PCEmpowerActivity
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import app.registration.idproof.IdProofCodeFragment
import app.registration.idproof.IdProofErrorFragment
import app.registration.idproof.IdProofFoundFragment
import app.registration.idproof.IdProofPhoneFragment
import app.registration.idproof.OtsFragment as IdProofQuestionsFragment
import app.registration.idproof.PersonalInfoFragment as CreateAccountPersonalInfoFragment
import app.registration.idproof.SocialInfoFragment as CreateAccountSsnFragment
import com.talrador.pwuser.ots.ui.IdProofFoundState as PWOTSViewModel
import com.talrador.pwuser.ots.ui.IdProofFoundState.Screen
import com.talrador.pwuser.ots.ui.LoginFoundFragment
import com.talrador.pwuser.ots.ui.OpenAccountFragment

class PWOTSActivity : PCEmpowerActivity() {
    val viewModel: PWOTSViewModel by viewModels()
    lateinit var loadingContainer: RelativeLayout

    override fun createLoadingView() {
        // The container fills the fragment area and is clickable, so it takes touches meant for
        // the screen below while the loader shows.
        loadingContainer = RelativeLayout(this)
        loadingContainer.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        loadingContainer.isClickable = true

        val progressBar = PCProgressBar(this)
        progressBar.setPadding(0, 0, 0, 0)
        progressBar.animate(false)

        val progressBarLayoutParams =
            RelativeLayout.LayoutParams(150, 150)
        progressBarLayoutParams.alignWithParent = true
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        progressBar.layoutParams = progressBarLayoutParams

        loadingContainer.addView(progressBar)
        // Storing the bar in loadingView stops displayLoader from building a second overlay on
        // later calls.
        loadingView = progressBar
        fragmentContentView.addView(loadingContainer)
    }

    override fun onBackPressed() {
        // The base back handling runs first, and only then is the view model told of the back
        // step.
        super.onBackPressed()
        viewModel.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialize()
        window.setSoftInputMode(TimeoutToolbarActivity.softInputMode(false))
        setBarBackgroundColor(false)
        readArguments()

        startFeature()
    }

    override fun displayLoader(display: Boolean) {
        if (loadingView == null) {
            createLoadingView()
        }
        // The overlay is brought to the front on every call because fragments added after it would
        // otherwise draw over it.
        loadingContainer.bringToFront()
        loadingContainer.visibility = if (display) View.VISIBLE else View.GONE
        loadingView.animate(display)
    }

    // Screens are identified by the ordinal of the view model's Screen enum.
    fun navigateToScreen(screenOrdinal: Int) {
        // OPEN_ACCOUNT goes through addRootFragment, while every other fragment screen is added
        // with addFragment. An ordinal that matches no case is ignored. For example,
        // Screen.ID_PROOF_CODE.ordinal adds an IdProofCodeFragment.
        when (screenOrdinal) {
            Screen.OPEN_ACCOUNT.ordinal -> {
                addRootFragment(OpenAccountFragment(), Bundle())
            }

            Screen.CREATE_ACCOUNT_PERSONAL_INFO.ordinal -> {
                addFragment(CreateAccountPersonalInfoFragment(), Bundle())
            }

            Screen.CREATE_ACCOUNT_SSN.ordinal -> {
                addFragment(CreateAccountSsnFragment(), Bundle())
            }

            Screen.ID_PROOF_PHONE.ordinal -> {
                addFragment(IdProofPhoneFragment(), Bundle())
            }

            Screen.ID_PROOF_CODE.ordinal -> {
                addFragment(IdProofCodeFragment(), Bundle())
            }

            Screen.ID_PROOF_QUESTIONS.ordinal -> {
                addFragment(IdProofQuestionsFragment(), Bundle())
            }

            Screen.ID_PROOF_FOUND.ordinal -> {
                addFragment(IdProofFoundFragment(), Bundle())
            }

            Screen.ID_PROOF_ERROR.ordinal -> {
                addFragment(IdProofErrorFragment(), Bundle())
            }

            Screen.LOGIN_FOUND.ordinal -> {
                addFragment(LoginFoundFragment(), Bundle())
            }

            Screen.OTS_COMPLETE.ordinal -> {
                // The view model is told the flow is complete before the activity closes.
                viewModel.complete()
                finish()
            }
        }
    }

    fun startFeature() {
        // Both observers use this activity as lifecycle owner, so updates arrive only while it is
        // active and stop once it is destroyed.
        viewModel.loadingLiveData.observe(this) { isLoading ->
            displayLoader(isLoading)
        }

        viewModel.screenChangeLiveData.observe(this) { screenOrdinal ->
            navigateToScreen(screenOrdinal)
        }

        // Initialization runs after both observers are attached, so its first loading and screen
        // updates reach them.
        viewModel.initializeModel()
    }
}
