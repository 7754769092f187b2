/*
 * Shared base for the smart-withdrawal screens. Subclasses get helpers to swap child screens into
 * a container, open the methodology document and the disclaimer in brand-specific variants, toggle
 * a loading indicator and signal the navigation view model. That view model comes from the
 * activity, so every fragment in that activity shares one instance. A methodology download started
 * by displayCalculations is kept so a second one is not launched while the first runs, and
 * onDestroy cancels it. Subclasses must assign loadingView before displayLoader is called.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import app.core.DeviceUtils
import app.helpers.AppLauncher
import app.helpers.Dimens
import app.helpers.FileDownloadTask
import app.helpers.TextFormatter
import app.helpers.UrlOpener
import app.resources3.IdResources
import app.resources.ResourceIds
import app.resources7.MainDrawerView
import android.os.AsyncTask
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel

abstract class PCSWBaseFragment : BaseFragment(), Tutorial.TutorialDelegate {

    /**
     * Must be set by the subclass before displayLoader runs; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingView: PCProgressBar
    /**
     * Lazy because requireContext only succeeds once the fragment is attached, so the first read
     * must come after attachment.
     */
    val padding: Float by lazy { Dimens.getBaseUnit(requireContext()).toFloat() }

    /**
     * Built with this fragment, which serves as its TutorialDelegate.
     */
    val tutorial: PCSWTutorial = PCSWTutorial(this)
    var isTutorialStarted: Boolean = false

    val navigationViewModel: FPNavigationViewModel by lazy {
        ViewModelProvider(requireActivity()).get(FPNavigationViewModel::class.java)
    }
    /**
     * Last methodology download task; null until displayCalculations first runs.
     */
    private var downloader: FileDownloadTask? = null

    /**
     * Sets the arguments before committing, replaces whatever is in the container, and records the
     * transaction on the back stack under the class's simple name so Back returns to the previous
     * child screen.
     */
    fun addFragment(fragment: Fragment, bundle: Bundle) {
        childFragmentManager.beginTransaction().apply {
            fragment.arguments = bundle
            replace(IdResources.fp_container, fragment, fragment.javaClass.simpleName)
            addToBackStack(fragment.javaClass.simpleName)
            commit()
        }
    }

    fun displayCalculations() {
        // Launches only when no task exists or the previous one has finished, so repeated taps
        // during a running download are ignored.
        if ((downloader == null) || (downloader?.status == AsyncTask.Status.FINISHED)) {
            downloader = UrlOpener.openWebViewLocked(activity,
                if (AppLauncher.isDefaultBrand()) CALCULATIONS else CALCULATIONS_EMPOWER,
                TextFormatter.getString(ResourceIds.projection_methodology), null, false)
        }
    }

    fun displayDisclaimer() {
        AnalyticsTracker.trackDisclaimerClick(activity, "Retirement Planner", null)
        val activity = activity
        // Tablets get the dialog-styled activity and phones the full-screen one.
        val intent = Intent(activity, if (DeviceUtils.isTablet(activity)) TextViewActivityDialog::class.java else TextViewActivity::class.java)
        intent.putExtra(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(ResourceIds.disclaimer))
        // Only the disclaimer text differs between the default brand and the other brand; the
        // title is the same.
        if (AppLauncher.isDefaultBrand()) {
            intent.putExtra(Intent.EXTRA_TEXT, TextFormatter.resolveStringRes(ResourceIds.sw_disclaimer))
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, TextFormatter.resolveStringRes(ResourceIds.sw_disclaimer_empower))
        }
        startActivity(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        tutorial.isDisplayed()
    }

    override fun onDestroy() {
        // Cancels any running download so it does not keep working after the fragment is gone.
        downloader?.cancel(true)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Only activities that implement MainDrawerView get their drawer icon updated; the safe
        // cast skips all others.
        val mainDrawerView = activity as? MainDrawerView
        mainDrawerView?.updateDrawerIcon(false)
    }

    fun displayLoader(show: Boolean) {
        loadingView.animate(show)
    }

    fun startRetirementPlanner() {
        navigationViewModel.updateScreenForAction(IdResources.fp_smart_withdrawal_start_rp)
    }

    companion object {
        private const val CALCULATIONS = "https://docs.example/PDF/Smart-Withdrawal.pdf"
        private const val CALCULATIONS_EMPOWER = "https://help.example/Docs/Smart-Withdrawal-Overview.pdf"
    }
}
