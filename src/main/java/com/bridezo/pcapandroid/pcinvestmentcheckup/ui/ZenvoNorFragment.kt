/*
 * Shows the investment checkup menu with three rows (allocation, stocks, costs) built from
 * zenvoNor data, and opens the matching detail fragment when a row is tapped, when a deep link
 * names the section, or when a tutorial step reaches it. onCreateView fetches four fragment-scoped
 * tutorial view models, points each tutorial's delegate at this fragment, and reads the argument
 * query to decide whether the intro tutorial runs. populateUI then fills the menu, consumes the
 * remaining deep-link path, and either posts an app action or starts the intro tutorial after 500
 * ms. Every tutorial reports back to tutorialDidUpdateStep, which hands control to one section
 * tutorial, chosen by deepLinkPath, once the intro has no steps left. The footer holds FAQ and
 * disclaimer buttons, and getActions adds a schedule-a-call action unless the user is a qualified
 * client.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import app.core.DeviceUtils
import app.core.UriUtils
import app.helpers.DemoMode
import app.helpers.Dimens
import app.helpers.LoginPrefs
import app.helpers.TextFormatter
import app.helpers.DeepLinkRouter
import app.zenvonor.ZenvoNorManager
import app.resources7.NavigationListener
import app.referral.CampaignIdProvider
import app.referral.ReferralLauncher
import app.registry.ServiceRegistry
import app.resources4.ResourceIds
import app.analytics.ZenvoNorTracker
import com.bridezo.pcapandroid.contextprompt.ActivationRule
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.core.model.Holding
import com.bridezo.pcapandroid.core.model.NavigationCode
import com.bridezo.pcapandroid.core.model.UserStage
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivity
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity
import com.bridezo.pcapandroid.core.ui.component.data.PWFooterButtonData
import com.bridezo.pcapandroid.core.ui.tooltip.Tutorial
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection
import java.util.Hashtable

/**
 * Because this fragment is the delegate of all four tutorials, step changes from the intro and
 * from each section tutorial all arrive in tutorialDidUpdateStep.
 */
open class ZenvoNorFragment : ICMenuFragment(), Tutorial.TutorialDelegate {
    /**
     * Created in setupUI, so it must not be read before that runs. It is VISIBLE unless
     * isFirstTimeForecast is true, and while visible populateUI stops before posting the app
     * action or starting any tutorial.
     */
    internal lateinit var incompleteProfileView: ICIncompleteProfileView
        private set

    /**
     * Intro tutorial. Its shouldRun and skip flags come from the argument query in onCreateView.
     */
    private lateinit var mTutorialViewModel: ZenvoNorTutorialViewModel
    private lateinit var mAllocationTutorialViewModel: ZenvoNorAllocationTutorialViewModel
    private lateinit var mStocksTutorialViewModel: ZenvoNorStocksTutorialViewModel
    private lateinit var mCostsTutorialViewModel: ZenvoNorCostsTutorialViewModel
    /**
     * Receives menu taps. Positions follow the item order built in populateUI: 0 allocation, 1
     * stocks, 2 costs. Any other position is only tracked.
     */
    val onSectionSelected: (Int, String) -> Unit = { position, name ->
        ZenvoNorTracker.trackToggleClick(name, analyticsSubComponent())
        when (position) {
            0 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorTargetAllocationFragment(), null)
            1 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorStocksFragment(), null)
            2 -> (activity as BaseToolbarActivity).addFragment(ZenvoNorCostsFragment(), null)
        }
    }
    /**
     * Second deep-link path component, stored only when the intro tutorial will run, so the
     * section tutorial started later follows the link. Null or an unmatched value selects the
     * allocation tutorial.
     */
    var deepLinkPath: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // ViewModelProvider(this) scopes the view models to this fragment, so tutorial progress is
        // kept across view recreation, and setDelegate re-points each tutorial at the current
        // instance.
        mTutorialViewModel = ViewModelProvider(this).get(ZenvoNorTutorialViewModel::class.java)
        mTutorialViewModel.tutorial.setDelegate(this)
        mAllocationTutorialViewModel = ViewModelProvider(this).get(ZenvoNorAllocationTutorialViewModel::class.java)
        mAllocationTutorialViewModel.tutorial.setDelegate(this)
        mStocksTutorialViewModel = ViewModelProvider(this).get(ZenvoNorStocksTutorialViewModel::class.java)
        mStocksTutorialViewModel.tutorial.setDelegate(this)
        mCostsTutorialViewModel = ViewModelProvider(this).get(ZenvoNorCostsTutorialViewModel::class.java)
        mCostsTutorialViewModel.tutorial.setDelegate(this)
        val bundle = arguments
        bundle?.let {
            // Only the presence of keys counts, not their values. For example, a query of
            // {showTutorial=1} gives shouldRun true and skip false, and {skipIntro=1} alone gives
            // shouldRun false and skip true.
            bundle.getSerializable("NAVIGATION_URI_QUERY")?.let { serializable ->
                val query = serializable as Hashtable<String, *>
                mTutorialViewModel.shouldRun = query["userMilestoneId"] != null || query["showTutorial"] != null
                mTutorialViewModel.skip = query["skipIntro"] != null
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        setTitle(getScreenTitle())
        // Applies the same visibility rule as populateUI each time the screen returns to the
        // foreground.
        incompleteProfileView.setVisibility(if (ZenvoNorManager.getInstance().isFirstTimeForecast) View.GONE else View.VISIBLE)
    }

    override fun onStart() {
        super.onStart()
        (activity as? NavigationListener)?.setCurrentNavigationCode(NavigationCode.AppNavigationScreenZenvoNor)
    }

    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.investment_checkup)
    }

    override fun populateUI() {
        super.populateUI()
        incompleteProfileView.setVisibility(if (ZenvoNorManager.getInstance().isFirstTimeForecast) View.GONE else View.VISIBLE)
        val hasValidAllocationData = zenvoNor.allocation.hasValidData()
        // Stock data counts as valid only when concentration, sector and marketCap are all
        // non-null. Cost data needs at least one holding, and a null holdings list counts as zero.
        val hasValidStockData = zenvoNor.stock.concentration != null && zenvoNor.stock.sector != null && zenvoNor.stock.marketCap != null
        val holdings: List<Holding>? = zenvoNor.cost.fundFees.holdings
        val hasValidCostData = (holdings?.size ?: 0) > 0
        // These flags tell each section tutorial view model whether its section has data, and the
        // same values go to the matching menu item below.
        mAllocationTutorialViewModel.isAvailable = hasValidAllocationData
        mStocksTutorialViewModel.isAvailable = hasValidStockData
        mCostsTutorialViewModel.isAvailable = hasValidCostData
        // The order of items fixes adapter positions 0, 1 and 2, which onSectionSelected and the
        // section tutorials' findViewHolderForAdapterPosition calls depend on.
        recyclerViewAdapter.setMenu(listOf(
                ICMenuAdapter.ICMenuItem(TextFormatter.getResourceString(ResourceIds.ic_menu_item_allocation), zenvoNor.allocation.mainTakeaway, hasValidAllocationData),
                ICMenuAdapter.ICMenuItem(TextFormatter.getResourceString(ResourceIds.ic_menu_item_stocks), zenvoNor.stock.mainTakeaway, hasValidStockData),
                ICMenuAdapter.ICMenuItem(TextFormatter.getResourceString(ResourceIds.ic_menu_item_costs), zenvoNor.cost.mainTakeaway, hasValidCostData)), onSectionSelected)
        val arguments: Bundle? = arguments
        if (arguments != null) {
            val componentStack = arguments.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK")
            // Index 1 holds the section name. For example, with the stack ["checkup","costs"] and
            // the tutorial running, "costs" is saved for later. Without the tutorial, the costs
            // fragment opens only if it has at least one holding.
            if (componentStack != null && componentStack.size >= 2) {
                if (mTutorialViewModel.shouldRun) {
                    deepLinkPath = componentStack[1]
                } else {
                    if (componentStack[1] == "costs" && zenvoNor.cost.fundFees.holdings.size > 0) {
                        (activity as BaseToolbarActivity).addFragment(ZenvoNorCostsFragment(), null)
                    } else if (componentStack[1] == "stocks" && zenvoNor.stock.concentration != null && zenvoNor.stock.sector != null && zenvoNor.stock.marketCap != null) {
                        (activity as BaseToolbarActivity).addFragment(ZenvoNorStocksFragment(), null)
                    } else if (componentStack[1] == "allocation" && zenvoNor.allocation.hasValidData()) {
                        (activity as BaseToolbarActivity).addFragment(ZenvoNorTargetAllocationFragment(), null)
                    }
                    // Consume the remaining path so the deep link is not followed again
                    this.arguments?.putStringArray("NAVIGATION_REMAINING_PATH_COMPONENT_STACK", arrayOf<String>())
                }
            }
        }
        // An incomplete profile blocks both the app action and the tutorial.
        if (incompleteProfileView.visibility == View.VISIBLE) {
            return
        }
        // The app action is posted when the tutorial was not requested, and also when data is
        // refreshing even if it was requested. Its callback dismisses the fragment it is handed.
        if (!mTutorialViewModel.shouldRun || ZenvoNorManager.getInstance().dataStatus.contains(DataStatus.REFRESHING)) {
            (activity as TimeoutToolbarActivity).postAppAction(ActivationRule.AppAction.AppActionRunZenvoNor,
                    navigationCodeForScreen()
            ) { fragment, _, _ -> fragment.dismiss() }
            return
        }
        LoginPrefs.setZenvoNorPromptShown()
        // The 500 ms delay runs the first tutorial step later on this thread's looper, and the
        // view check skips it if the view was destroyed in the meantime.
        Handler().postDelayed({ if (view != null) tutorialDidUpdateStep(mTutorialViewModel.tutorial) }, 500L)
    }

    override fun setupUI() {
        super.setupUI()
        incompleteProfileView = ICIncompleteProfileView(this.requireContext())
        // The view fills the root container in both directions.
        incompleteProfileView.setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        rootContainer.addView(incompleteProfileView)
    }

    override fun tutorialDidUpdateStep(tutorial: Tutorial?) {
        (activity)?.let { activity ->
            mTutorialViewModel.tutorial.dismiss(activity)
            if (mTutorialViewModel.tutorial.currentStep < mTutorialViewModel.tutorial.numSteps) {
                mTutorialViewModel.tutorial.displayTutorial(activity, this.rootContainer, Gravity.CENTER, false)
            } else {
                subTutorialDidUpdateStep(activity)
            }
        }

    }

    private fun subTutorialDidUpdateStep(context: Context) {
        // A compare result of 0 counts as a match. "stocks" and "costs" pick their own tutorials,
        // and every other value, including null, falls to allocation.
        val comparison = TextFormatter.compareNullableFirst(deepLinkPath, "stocks")
        if (comparison == 0) {
            stocksTutorialDidUpdateStep(context)
        } else if (TextFormatter.compareNullableFirst(deepLinkPath, "costs") == 0) {
            costsTutorialDidUpdateStep(context)
        } else {
            allocationTutorialDidUpdateStep(context)
        }
    }

    /**
     * Each call dismisses the current bubble, marks the tutorial as running, and returns once all
     * steps are done. The ALLOCATION step anchors below menu row 0, and does nothing if that row
     * is not laid out yet. The RISK step opens the allocation detail fragment, and other steps do
     * nothing here.
     */
    private fun allocationTutorialDidUpdateStep(context: Context) {
        mAllocationTutorialViewModel.tutorial.dismiss(context)
        mAllocationTutorialViewModel.shouldRun = true
        if (mAllocationTutorialViewModel.tutorial.currentStep >= mAllocationTutorialViewModel.tutorial.numSteps) {
            return
        }
        if (mAllocationTutorialViewModel.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.ALLOCATION.ordinal) {
            val viewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(0)
                    ?: return
            mAllocationTutorialViewModel.tutorial.displayTutorial(context, viewHolderForAdapterPosition.itemView, Gravity.BOTTOM, true)
        } else if (mAllocationTutorialViewModel.tutorial.currentStep == ZenvoNorAllocationTutorialViewModel.ZenvoNorAllocationTutorialStep.RISK.ordinal) {
            (context as BaseToolbarActivity).addFragment(ZenvoNorTargetAllocationFragment(), null)
        }
    }

    /**
     * Same flow as the allocation tutorial. INTRO anchors below menu row 1, and CONCENTRATION
     * opens the stocks detail fragment.
     */
    private fun stocksTutorialDidUpdateStep(context: Context) {
        mStocksTutorialViewModel.tutorial.dismiss(context)
        mStocksTutorialViewModel.shouldRun = true
        if (mStocksTutorialViewModel.tutorial.currentStep >= mStocksTutorialViewModel.tutorial.numSteps) {
            return
        }
        if (mStocksTutorialViewModel.tutorial.currentStep == ZenvoNorStocksTutorialViewModel.ZenvoNorStocksTutorialStep.INTRO.ordinal) {
            val viewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(1)
                    ?: return
            mStocksTutorialViewModel.tutorial.displayTutorial(context, viewHolderForAdapterPosition.itemView, Gravity.BOTTOM, true)
        } else if (mStocksTutorialViewModel.tutorial.currentStep == ZenvoNorStocksTutorialViewModel.ZenvoNorStocksTutorialStep.CONCENTRATION.ordinal) {
            (context as BaseToolbarActivity).addFragment(ZenvoNorStocksFragment(), null)
        }
    }

    /**
     * Same flow again. INTRO anchors on menu row 2 with Gravity.TOP, and GRAPH opens the costs
     * detail fragment.
     */
    private fun costsTutorialDidUpdateStep(context: Context) {
        mCostsTutorialViewModel.tutorial.dismiss(context)
        mCostsTutorialViewModel.shouldRun = true
        if (mCostsTutorialViewModel.tutorial.currentStep >= mCostsTutorialViewModel.tutorial.numSteps) {
            return
        }
        if (mCostsTutorialViewModel.tutorial.currentStep == ZenvoNorCostsTutorialViewModel.ZenvoNorCostsTutorialStep.INTRO.ordinal) {
            val viewHolderForAdapterPosition = recyclerView.findViewHolderForAdapterPosition(2)
                    ?: return
            mCostsTutorialViewModel.tutorial.displayTutorial(context, viewHolderForAdapterPosition.itemView, Gravity.TOP, true)
        } else if (mCostsTutorialViewModel.tutorial.currentStep == ZenvoNorCostsTutorialViewModel.ZenvoNorCostsTutorialStep.GRAPH.ordinal) {
            (context as BaseToolbarActivity).addFragment(ZenvoNorCostsFragment(), null)
        }
    }

    override fun addFooterButtonsView() {
        // Existing buttons are cleared first so that repeated calls do not stack duplicates.
        buttonsContainer.removeAllViews()
        if (hasActions) {
            // Extra bottom padding of twice the triple unit is added only when there are actions
            // to show.
            buttonsContainer.setPadding(0, 0, 0, Dimens.getTripleUnit(requireContext()) * 2)
        }
        val buttonDatas: List<PWFooterButtonData> =
                listOf(
                        PWFooterButtonData(
                        TextFormatter.getResourceString(ResourceIds.menu_faq),
                        {
                            val context = requireContext()
                            // In demo mode the FAQ tap is blocked and not tracked.
                            if (!DemoMode.blockIfDemoMode(context)) {
                                AnalyticsTracker.getInstance().trackFaqClick(requireActivity().getApplicationContext(), analyticsComponent(), null)
                                // Both services are looked up in the shared registry on each tap,
                                // and the campaign source id is passed to the documents launcher.
                                val sourceId = ServiceRegistry.getShared().findComponent(CampaignIdProvider::class.java).getSourceId()
                                ServiceRegistry.getShared().findComponent(ReferralLauncher::class.java).launchDocuments(
                                        activity, sourceId
                                )
                            }
                        }),
                PWFooterButtonData(
                    TextFormatter.getResourceString(ResourceIds.disclaimer),
                    {
                        AnalyticsTracker.trackDisclaimerClick(requireActivity().getApplicationContext(), analyticsComponent(), null)
                        // Tablets get the dialog-styled text activity, and other devices get the
                        // full-screen one.
                        val intent = Intent(
                                context, if (DeviceUtils.isTablet(context)) TextViewActivityDialog::class.java else TextViewActivity::class.java)
                        // These keys are the standard Intent EXTRA_TITLE and EXTRA_TEXT values
                        // read by the text activity.
                        intent.putExtra("android.intent.extra.TITLE", TextFormatter.resolveStringRes(ResourceIds.disclaimer))
                        intent.putExtra("android.intent.extra.TEXT",
                                TextFormatter.resolveStringRes(ResourceIds.ic_disclaimer))
                        startActivity(intent)
                    })
        )

        buttonsContainer.bind(buttonDatas)
    }

    /**
     * Builds on the appointment URL, keeping its existing query, and appends each string only when
     * it is non-null and non-empty, and resource only when it is non-zero. For example,
     * ("INVESTMENT_CHECKUP", null, null, 0, null, null) adds only source=INVESTMENT_CHECKUP. It
     * returns the Uri and does not open it.
     */
    fun buildAndLoadAppointmentUriWithSource(source: String?, screenTitle: String?, title: String?, @DrawableRes resource: Int, summary: String?, actionLabel: String?): Uri {
        val uri: Uri = UriUtils.parseUri(DeepLinkRouter.appointmentUrl())
        val uriBuilder = uri.buildUpon()
        if (source != null && !source.isEmpty()) {
            uriBuilder.appendQueryParameter("source", source)
        }
        if (screenTitle != null && !screenTitle.isEmpty()) {
            uriBuilder.appendQueryParameter("screen_title", screenTitle)
        }
        if (title != null && !title.isEmpty()) {
            uriBuilder.appendQueryParameter("title", title)
        }
        if (resource != 0) {
            uriBuilder.appendQueryParameter("resource", resource.toString())
        }
        if (summary != null && !summary.isEmpty()) {
            uriBuilder.appendQueryParameter("summary", summary)
        }
        if (actionLabel != null && !actionLabel.isEmpty()) {
            uriBuilder.appendQueryParameter("action_label", actionLabel)
        }
        return uriBuilder.build()
    }

    override fun getActions(): List<ZenvoNorSection.ZenvoNorAction>
        {
            // A client who is not marked unqualified gets no actions. Everyone else gets exactly
            // one schedule-a-call action whose URL carries source=INVESTMENT_CHECKUP.
            if (UserStage.userIsClient(context) && !UserStage.userNotQualified(context)) return emptyList()
            val item = ZenvoNorSection.ZenvoNorAction()
            item.key = "INVESTMENT_CHECKUP"
            item.title = TextFormatter.getResourceString(ResourceIds.schedule_a_call)
            item.url = buildAndLoadAppointmentUriWithSource("INVESTMENT_CHECKUP", null, null, 0, null, null).toString()
            item.summary = TextFormatter.getResourceString(ResourceIds.investment_checkup_main_takeaway)
            return listOf(item)
        }

    override fun isMonitoring(): Boolean {
        return true
    }

    override fun navigationCodeForScreen(): NavigationCode {
        return NavigationCode.AppNavigationScreenZenvoNor
    }
}
