/*
 * Builds the investment checkup allocation screen as a menu list. The list has four fixed section
 * rows, then one comparison row for each account strategy, and tapping a row pushes a detail
 * fragment. Two view models are scoped to the fragment registered under this class's simple name:
 * the tutorial one and the allocation one. A third, the navigation view model, is scoped to the
 * activity and calls back into screenChanged. Depending on profile state, a first-time flag or a
 * preferences error shows an incomplete-profile view instead of the list. Methods that read the
 * fragment-scoped view models need onCreateView to have assigned them first.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.manager.BaseProfileManager
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.pcfinancialplanning.ui.PCEmpowerICNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastEditPromptsControllerViewModel
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.InvestmentStrategy
import app.analytics.ZenvoNorTracker
import app.analytics2.AnalyticsTracker
import app.core.AppContext
import app.core.DeviceUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.zenvonor.ZenvoNorManager
import app.resources4.ResourceIds
import java.io.Serializable

class PCEmpowerICAllocationFragment : ICMenuFragment(), Tutorial.TutorialDelegate, PCViewModel.ScreenChangeListener {

    /**
     * Like the allocation view model below, this is assigned only in onCreateView and only when a
     * fragment with the matching tag exists. Otherwise any read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAllocationTutorialViewModel: ZenvoNorAllocationTutorialViewModel
    private lateinit var pcEmpowerICAllocationViewModel: PCEmpowerICAllocationViewModel
    private lateinit var pcEmpowerICNavigationViewModel: PCEmpowerICNavigationViewModel

    private var takeawayView: DefaultTextView? = null
    /**
     * Kept index-aligned with the menu: row i for i >= 4 maps to element i - 4. It is rebuilt on
     * every populateUI.
     */
    private var allocationComparisonList = mutableListOf<InvestmentStrategy>()
    private lateinit var incompleteProfileView: ICIncompleteProfileView

    /**
     * A null first-time flag leaves all visibilities as they are. True swaps the list and takeaway
     * for the incomplete-profile view, and false shows the list and takeaway and hides that view.
     */
    private fun setViewVisibility() {
        BaseProfileManager.getInstance().firstTimeForecastExperience()?.let {
            when(it) {
                true -> {
                    incompleteProfileView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    takeawayView?.visibility = View.GONE
                }
                else -> {
                    incompleteProfileView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    takeawayView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Runs only for non-enrolled users. If the funnel attributes are null or the user is enrolled,
     * the footer built by the parent is left untouched. Otherwise the footer is replaced by a
     * single important-information button.
     */
    override fun addFooterButtonsView() {
        BaseProfileManager.getInstance().getFunnelAttributes()?.let {
            if(!it.isNonEnrolledUser) return@let

            buttonsContainer.removeAllViews()
            if(hasActions) {
                // The extra bottom padding is two triple units. It is added only when the section
                // has actions.
                buttonsContainer.setPadding(0, 0, 0, Dimens.getTripleUnit(requireContext()) * 2)
            }

            val buttonTitle = TextFormatter.getString(ResourceIds.important_infromation)
            val buttonAction = View.OnClickListener {v: View? ->
                AnalyticsTracker.trackDisclaimerClick(
                    requireActivity().applicationContext,
                    analyticsComponent(),
                    null
                )
                // Tablets get the dialog-styled text activity and phones get the full-screen one.
                // Title and body travel in the standard EXTRA_TITLE and EXTRA_TEXT keys.
                val disclosureIntent = Intent(context,
                    if (DeviceUtils.isTablet(context)) TextViewActivityDialog::class.java else TextViewActivity::class.java).apply {
                    putExtra(
                        Intent.EXTRA_TITLE,
                        TextFormatter.resolveStringRes(ResourceIds.important_infromation)
                    )
                    putExtra(Intent.EXTRA_TEXT, TextFormatter.resolveStringRes(ResourceIds.ic_important_information))
                }
                startActivity(disclosureIntent)
            }
            buttonsContainer.bind(listOf(PWFooterButtonData(buttonTitle, buttonAction)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        // The lookup uses this class's simple name as the tag. Using that fragment as the
        // ViewModelProvider owner ties the tutorial and allocation view models to its lifetime,
        // not to this view's. If no fragment carries the tag, both stay unassigned.
        fragmentManager?.let {
            val lFragment = it.findFragmentByTag(PCEmpowerICAllocationFragment::class.java.simpleName)
            lFragment?.let{ lLocalFragment ->
                mAllocationTutorialViewModel = ViewModelProvider(lLocalFragment).get(ZenvoNorAllocationTutorialViewModel::class.java)
                mAllocationTutorialViewModel.tutorial.setDelegate(this)
                pcEmpowerICAllocationViewModel = ViewModelProvider(lLocalFragment).get(PCEmpowerICAllocationViewModel::class.java)
            }
        }
        // The navigation view model is shared across the activity. Registering as its
        // screen-change listener routes navigation events into screenChanged.
        requireActivity().let {
            pcEmpowerICNavigationViewModel = ViewModelProvider(it).get(PCEmpowerICNavigationViewModel::class.java)
            pcEmpowerICNavigationViewModel.setScreenChangeListener(this)
            pcEmpowerICNavigationViewModel.initializeModel()
        }
        // The manager gets a context before its data status is read. A fetch starts only if the
        // status includes NEEDS_REFRESH.
        ZenvoNorManager.getInstance().setContext(requireContext())
        if(ZenvoNorManager.getInstance().getDataStatus().contains(
                DataStatus.NEEDS_REFRESH)) {
            fetchZenvoNor()
        }
        return v
    }

    /**
     * Any tutorial popup is dismissed while the activity is still attached, before the parent
     * tears down the view.
     */
    override fun onDestroyView() {
        activity?.let {
            mAllocationTutorialViewModel.tutorial.dismiss(it)
        }
        super.onDestroyView()
    }

    /**
     * Enrolled users get an empty options menu. Non-enrolled users, and cases with null funnel
     * attributes, keep whatever the parent prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val funnelAttributes = BaseProfileManager.getInstance().getFunnelAttributes()
        funnelAttributes?.let {
            if(!it.isNonEnrolledUser) {
                menu.clear()
            }
        }
    }

    /**
     * Indexes 0 to 3 open the four fixed sections. Any higher index opens an account
     * recommendation for allocationComparisonList[index - 4]; for example, index 5 passes the
     * second strategy. The strategy is passed under the InvestmentStrategy simple name as its
     * bundle key.
     */
    private val onEmpowerSectionSelected: (Int, String) -> Unit = { index: Int, title: String ->
        ZenvoNorTracker.trackToggleClick(title, analyticsSubComponent())
        when(index) {
            0 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorAllocationComparisonFragment(), null)
            1 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorHistoricalPerformanceFragment(), null)
            2 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorFutureProjectionsFragment(), null)
            3 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorRiskAndReturnFragment(), null)
            else -> {
                val bundle = Bundle()
                bundle.putSerializable(InvestmentStrategy::class.java.simpleName, allocationComparisonList[index - 4] as Serializable)
                (activity as BaseToolbarActivity).addFragment(PCEmpowerICAccountRecommendationFragment(), bundle)
            }
        }
    }

    /**
     * Each fixed row uses its section's takeaway, or an empty string when that section is null.
     * The fourth argument is true for every row.
     */
    override fun populateUI() {
        super.populateUI()

        val allocationTitle = getAllocationTitle()
        val assetClassAllocationTakeaway = zenvoNor.allocation.assetClassAllocation?.takeaway ?: ""

        val menu = mutableListOf(
            ICMenuAdapter.ICMenuItem(
                allocationTitle,
                assetClassAllocationTakeaway,
                true
            ),
            ICMenuAdapter.ICMenuItem(
                TextFormatter.getString(ResourceIds.historical_performance),
                zenvoNor.allocation.historicalAssetClassPerformance?.takeaway ?: "",
                true
            ),
            ICMenuAdapter.ICMenuItem(
                TextFormatter.getString(ResourceIds.future_projections),
                zenvoNor.allocation.monteCarlo?.takeaway ?: "",
                true
            ),
            ICMenuAdapter.ICMenuItem(
                TextFormatter.getString(ResourceIds.risk_and_return),
                zenvoNor.allocation.efficientFrontier?.takeaway ?: "",
                true
            )
        )

        // One comparison item per account strategy, in the same order as allocationComparisonList
        allocationComparisonList.clear()
        // Map keys are parsed as user account ids. Entries with a null strategy or an account
        // without a name are skipped in both the list and the menu, which keeps their indexes
        // aligned. Each kept strategy gets its accountName overwritten in place.
        zenvoNor.allocation?.investmentStrategy?.entries?.forEach {
            val accountName = AccountManager.getInstance(AppContext.getAppContext())
                .getAccountWithUserAccountId(it.key.toLong()).name
            it.value?.apply {
                accountName?.let { accName ->
                    this.accountName = accName
                    allocationComparisonList.add(this)
                    menu.add(
                        ICMenuAdapter.ICMenuItem(
                            TextFormatter.getString(ResourceIds.allocation_comparison),
                            resources.getString(ResourceIds.compare_account_to_our_recommendation, accName),
                            true
                        )
                    )
                }
            }
        }

        // The selection callback receives the adapter position. That position drives the index
        // mapping in onEmpowerSectionSelected.
        recyclerViewAdapter.setMenu(menu, onEmpowerSectionSelected)
        if (mAllocationTutorialViewModel.shouldRun) {
            // The tutorial step starts 500 ms after the menu is set, because it anchors on bound
            // rows that must exist first. The view check skips it if the view is gone by then.
            Handler().postDelayed(Runnable { if (view != null) tutorialDidUpdateStep(mAllocationTutorialViewModel.tutorial) }, 500)
        }
        takeawayView?.let { TextStyles.setHtmlTextWithLinks(it, getTakeaway(), null) }

        // The loaded flag is reset to false before visibility is applied. That way one true
        // emission is acted on once, even when the observer is attached again.
        pcEmpowerICAllocationViewModel.uiPreferencesLoaded.observe(viewLifecycleOwner, {
            if (it) {
                pcEmpowerICAllocationViewModel.setUIPreferencesLoaded(false)
                setViewVisibility()
            }
        })

        // Any emission, whatever its value, forces the incomplete-profile state.
        pcEmpowerICAllocationViewModel.uiPreferencesError.observe(viewLifecycleOwner, {
            incompleteProfileView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            takeawayView?.visibility = View.GONE
        })

        // Loading true shows the loader and false hides it.
        pcEmpowerICAllocationViewModel.loading.observe(viewLifecycleOwner, {
            if (it) {
                showLoader()
            } else {
                hideLoader()
            }
        })
    }

    /**
     * FIRST_USE_FINISH pops the back stack and then either refetches or only updates visibility.
     * 105 only updates visibility. -1 requests UI preferences, and the result comes back through
     * the observers set in populateUI. Every other value is ignored.
     */
    override fun screenChanged(integer: Int?) {
        when(integer) {
            ForecastEditPromptsControllerViewModel.ForecastEditPromptsScreen.FIRST_USE_FINISH.ordinal -> {
                fragmentManager?.popBackStack()
                if(ZenvoNorManager.getInstance().getDataStatus().contains(
                        DataStatus.NEEDS_REFRESH)) {
                    fetchZenvoNor()
                } else {
                    setViewVisibility()
                }
            }
            105 -> {
                setViewVisibility()
            }
            -1 -> {
                pcEmpowerICAllocationViewModel.getUIPreferences()
            }
        }
    }

    /**
     * Passed to the toggle-click tracking in onEmpowerSectionSelected.
     */
    override fun analyticsSubComponent(): String {
        return "Investment Checkup Allocation"
    }
    override fun getActions(): List<ZenvoNorSection.ZenvoNorAction>? =
        zenvoNor.allocation.actions
    override fun getScreenTitle(): Int =
        TextFormatter.resolveStringRes(ResourceIds.empower_investment_checkup_title)

    fun getTakeaway(): String {
        return zenvoNor.allocation.mainTakeaway
    }

    /**
     * The takeaway view, the hidden incomplete-profile view and a thick divider are added to
     * contentView before the parent's setupUI runs. The divider's margins are replaced after it is
     * added.
     */
    override fun setupUI() {
        setTitle(getScreenTitle())

        takeawayView = DefaultTextView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(smallPadding, 0, smallPadding, 0)
            }
            TextStyles.styleTitleBoldSecondary(this)
            TextStyles.applyNormalTypeface(this)
        }

        // This view starts as GONE. Only setViewVisibility or a preferences error makes it
        // visible.
        incompleteProfileView = ICIncompleteProfileView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }

        contentView.apply {
            addView(takeawayView)
            addView(incompleteProfileView)
            val divider = ViewHelper.addThickDivider(this)
            val params = divider.layoutParams as LinearLayout.LayoutParams
            params.setMargins(smallPadding, contentPadding, smallPadding, 0)
            divider.layoutParams = params
        }

        super.setupUI()
    }

    private fun getAllocationTitle(): String {
        return TextFormatter.getString(ResourceIds.overall_alternative_allocation)
    }

    /**
     * The current popup is always dismissed first. Nothing more happens once currentStep reaches
     * numSteps. Steps before HISTORICAL call goBack. HISTORICAL, FUTURE, RISKRETURN and COMPARISON
     * anchor on adapter rows 0, 1, 2 and 3 respectively, and any other step is centered on
     * rootContainer. The !! on findViewHolderForAdapterPosition throws if that row is not bound.
     */
    override fun tutorialDidUpdateStep(tutorial: Tutorial) {
        activity?.let {
            mAllocationTutorialViewModel.tutorial.dismiss(it)
            if (mAllocationTutorialViewModel.tutorial.currentStep >= mAllocationTutorialViewModel.tutorial.numSteps) {
                return
            }

            if (mAllocationTutorialViewModel.tutorial.currentStep < ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.HISTORICAL.ordinal) {
                goBack()
            } else if (mAllocationTutorialViewModel.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.HISTORICAL.ordinal) {
                mAllocationTutorialViewModel.tutorial.displayTutorial(
                    it,
                    recyclerView.findViewHolderForAdapterPosition(0)!!.itemView,
                    Gravity.BOTTOM,
                    true
                )
            } else if (mAllocationTutorialViewModel.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.FUTURE.ordinal) {
                mAllocationTutorialViewModel.tutorial.displayTutorial(
                    it,
                    recyclerView.findViewHolderForAdapterPosition(1)!!.itemView,
                    Gravity.BOTTOM,
                    true
                )
            } else if (mAllocationTutorialViewModel.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.RISKRETURN.ordinal) {
                // From RISKRETURN on, the popup is placed above its row (Gravity.TOP) instead of
                // below.
                mAllocationTutorialViewModel.tutorial.displayTutorial(
                    it,
                    recyclerView.findViewHolderForAdapterPosition(2)!!.itemView,
                    Gravity.TOP,
                    true
                )
            } else if (mAllocationTutorialViewModel.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.COMPARISON.ordinal) {
                mAllocationTutorialViewModel.tutorial.displayTutorial(
                    it,
                    recyclerView.findViewHolderForAdapterPosition(3)!!.itemView,
                    Gravity.TOP,
                    true
                )
            } else {
                mAllocationTutorialViewModel.tutorial.displayTutorial(it, rootContainer, Gravity.CENTER, false)
            }
        }
    }
}
