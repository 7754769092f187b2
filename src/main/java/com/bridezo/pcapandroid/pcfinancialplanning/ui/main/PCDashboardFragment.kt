/*
 * Hosts a financial-planning dashboard in one full-size FrameLayout and swaps child fragments into
 * it as its navigation view model reports screen codes. Subclasses supply the view model, which
 * onCreate stores before onCreateView uses it, so the lateinit field is set first. On view
 * creation the fragment registers itself as the screen-change listener, initializes the model and
 * passes it the arguments, then handles any deeplink once the container is posted. Screens 1 and 2
 * count as root; on any other screen, back presses and title setting are intercepted and back pops
 * the child back stack.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.analytics2.AnalyticsTracker
import app.core.UriUtils
import app.helpers.DeepLinkRouter
import app.resources3.IdResources
import app.resources7.MainDrawerView
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.banner.InterjectionHandler
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner.SPRetirementSavingsFragment
import com.bridezo.pcapandroid.pcfinancialplanning.ui.zerostate.FPZeroDataFragment

abstract class PCDashboardFragment : BaseFragment(), PCViewModel.ScreenChangeListener, FragmentNavigationInterceptor {

    lateinit var mViewModel: FPNavigationViewModel

    private fun setupUI(): View {
        return FrameLayout(requireContext()).apply {
            id = IdResources.fp_container
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Posting defers the deeplink until after the container has been returned and
            // attached, so any child transaction it leads to can target fp_container.
            post {
                mViewModel.handleDeeplink()
            }
        }
    }

    fun addFragment(
        fragment: Fragment,
        bundle: Bundle,
        addToBackStack: Boolean = true
    ) {
        childFragmentManager.beginTransaction().let {
            fragment.arguments = bundle
            // The class's simple name serves as both the tag and the back-stack name, so two
            // fragments of the same class share one tag.
            it.replace(IdResources.fp_container, fragment, fragment.javaClass.simpleName)
            if (addToBackStack) {
                it.addToBackStack(fragment.javaClass.simpleName)
            }
            it.commit()
        }
        (activity as? InterjectionHandler)?.setScreenInterjection(fragment)
    }

    fun clearFragmentBackStack() {
        try {
            // Popping the first entry with POP_BACK_STACK_INCLUSIVE empties the whole child back
            // stack at once. Any exception is swallowed, so the stack may be left as it was.
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStackImmediate(
                    childFragmentManager.getBackStackEntryAt(0).id,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        } catch (e: Exception) {
            // ignored
        }
    }

    override fun bypassBackPress() {
    }

    override fun interceptBackPress() {
        // The view model is told first, and then the pop is queued rather than run at once.
        mViewModel.onBackPressed()
        childFragmentManager.popBackStack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = getNavigationViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base view is discarded; the container is built in code by setupUI.
        super.onCreateView(inflater, container, savedInstanceState)
        mViewModel.setScreenChangeListener(this)
        mViewModel.initializeModel()
        mViewModel.handleArgument(arguments)
        return setupUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener here stops screenChanged from adding fragments after the container
        // view is gone.
        mViewModel.removeScreenChangeListener()
    }

    override fun onResume() {
        super.onResume()
        updateDrawerIcon()
    }

    override fun screenChanged(integer: Int?) {
        // For example, code 3 puts ForecastFragment into the container with the model's argument;
        // codes 3, 4 and 15 throw NullPointerException if that argument is null. Codes 7 and 8
        // leave this screen through the app router, and any other code, including 2 and null, adds
        // nothing. Every case still refreshes the drawer icon.
        when (integer) {
            1 -> {
                val fragment = FPZeroDataFragment()
                val bundle = Bundle().apply {
                    putInt("NAVIGATION_CODE_ORDINAL", NavigationCode.AppNavigationScreenFinancialPlanning.ordinal)
                }
                addFragment(fragment, bundle)
            }
            3 -> {
                val fragment = ForecastFragment()
                addFragment(fragment, mViewModel.argument!!)
            }
            4 -> {
                val fragment = SPRetirementSavingsFragment()
                addFragment(fragment, mViewModel.argument!!)
            }
            15 -> {
                val fragment = PCMTRReforecastHistoryFragment()
                addFragment(fragment, mViewModel.argument!!)
            }
            7 -> {
                val actionContext = DeepLinkRouter.buildActionContext(
                    UriUtils.parseUri(BaseTrackingEventManager.getInstance().getTrackingEventComponent(NavigationCode.AppNavigationScreenRecommendation, javaClass, null))
                )
                BaseAppRouterManager.getInstance().navigateToSecondaryActionContext(requireActivity() as TimeoutToolbarActivity, actionContext)
            }
            8 -> {
                BaseAppRouterManager.getInstance().startAddAccount(activity)
            }
            else -> {

            }
        }
        updateDrawerIcon()
    }

    private fun updateDrawerIcon() {
        (activity as? MainDrawerView)?.updateDrawerIcon(isRoot())
    }

    abstract fun getNavigationViewModel(): FPNavigationViewModel

    fun getScreen() : Int {
        return mViewModel.getScreen()
    }

    override fun isRoot(): Boolean {
        mViewModel.let {
            // The root screens are codes 1 and 2, and on these the drawer shows its root icon.
            return it.getScreen() == 1 ||
                    it.getScreen() == 2
        }
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackNavigationScreen(requireActivity().applicationContext, navigationCodeForScreen())
    }

    override fun shouldInterceptBackPress(): Boolean {
        // Only non-root screens are handled here; a root screen leaves back handling to the host.
        return !isRoot()
    }

    override fun shouldInterceptSetTitle(): Boolean {
        return !isRoot()
    }

    override fun willInterceptFollowingBackPress(): Boolean {
        return false;
    }
}
