/*
 * Builds a financial-planning dashboard section entirely in code and keeps it in step with a
 * section view model that the subclass supplies. onCreateView creates both view models. setupUI
 * then builds the header, the retirement planner card with its thumbnail chart, the subclass's
 * savings view and a hidden takeaway footer card inside a ScrollView, and it subscribes to the
 * view model's LiveData. Each onResume first draws the data the view model already holds and then
 * asks it to query the API, so fresh results reach the views through those observers. Clicks on
 * the footer's see-more button and on the reforecast link come back to onClick, which forwards the
 * view id to the navigation view model.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.lifecycle.Observer

import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import app.resources3.IdResources
import app.planner.PlannerManagers
import app.resources.ResourceIds
import app.core.NumberFormatUtils

import com.bridezo.pcapandroid.core.manager.AppNavigationManager
import com.bridezo.pcapandroid.core.ui.PCStyledCardView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager
import com.bridezo.pcapandroid.pcfinancialplanning.manager.SavingsPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.ui.FPNavigationViewModel
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastMainTakeawayView
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastProjectedPortfolioChart

import app.navigation.FPNavigator

/**
 * Subclasses supply the two view models, the takeaway rendering and the savings view, and they may
 * override createComponents, addItemViews, startFeature and updateRPUI. The lateinit view fields
 * can only be read once setupUI has run createComponents and createFooter.
 */
abstract class PCDashboardSectionFragment : BaseFragment(), View.OnClickListener {
    lateinit var fFooter: ForecastMainTakeawayView
    lateinit var fHeaderLayout: LinearLayout
    lateinit var fHeader: DefaultTextView
    lateinit var fRetirementPlanner: FPSectionDetailView
    lateinit var fRetirementSavings: FrameLayout
    lateinit var fRPThumbnailsChart: ForecastProjectedPortfolioChart
    private var fScrollView: ScrollView? = null
    lateinit var mViewModel: PCDashboardSectionViewModel
    lateinit var mNavigationViewModel: FPNavigationViewModel
    /**
     * Both paddings stay 0 until onCreate sets them. The header margin and the reforecast link
     * padding rely on onCreate running before onCreateView, which the fragment lifecycle
     * guarantees.
     */
    var mSmallPadding = 0
    var mContentPadding = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setTitle(TextFormatter.resolveStringRes(ResourceIds.financial_planning))
        // The view models must exist before setupUI, because setupUI registers observers on
        // mViewModel.
        mViewModel = createSectionViewModel()
        mNavigationViewModel = createNavigationViewModel()
        return setupUI()
    }

    abstract fun createSectionViewModel(): PCDashboardSectionViewModel
    abstract fun createNavigationViewModel(): FPNavigationViewModel

    abstract fun updateTakeaway()
    public abstract fun createRetirementSavingsComponent()

    private fun createFooter() {
        val footer = ForecastMainTakeawayView(context)
        fFooter = footer
        footer.id = IdResources.fp_footer
        footer.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        footer.setCollapsible(false)
        // The see-more button reports its own id to onClick, and that id becomes the navigation
        // action.
        footer.getSeeMoreButton().setOnClickListener(this)
        footer.setBackgroundColor(ThemeColors.getSubtleTint())
        footer.setPadding(footer.getViewUnit(), footer.getViewDoubleUnit(), footer.getViewUnit(), footer.getViewDoubleUnit())
        val seeMoreButton = footer.getSeeMoreButton()
        val builder = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        builder.leftMargin = footer.getViewUnit()
        builder.topMargin = footer.getViewDoubleUnit()
        builder.rightMargin = footer.getViewUnit()
        seeMoreButton.layoutParams = builder
    }

    private fun createHeaderLayout() {
        val headerLayout = LinearLayout(getContext())
        fHeaderLayout = headerLayout
        headerLayout.id = IdResources.fp_header
        val headerLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        headerLayout.layoutParams = headerLayoutParams
        headerLayout.orientation = LinearLayout.VERTICAL
        val leftPadding = headerLayout.getViewDoubleUnit()
        val topPadding = headerLayout.getViewDoubleUnit()
        val rightPadding = headerLayout.getViewDoubleUnit()
        headerLayout.setPadding(leftPadding, topPadding, rightPadding, 0)
        fHeader = DefaultTextView(headerLayout.getContext())
        val defaultTextView = fHeader
        val headerView = defaultTextView
        val headerViewParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        headerViewParams.bottomMargin = mContentPadding
        headerView.layoutParams = headerViewParams
        defaultTextView.setBold(true)
        headerLayout.addView(defaultTextView)
        // The header starts GONE, so a subclass has to fill fHeader and make fHeaderLayout visible
        // for it to appear. The divider helper is called after the text view has been added.
        headerLayout.visibility = View.GONE
        ViewHelper.addThickDivider(fHeaderLayout)
    }

    private fun createRetirementPlannerComponent() {
        // The view's existing layout params are copied into RelativeLayout params. These get
        // two-unit margins on the left, top and right, one unit below, and are anchored under the
        // header id.
        val detailView = FPSectionDetailView(requireContext(), "", TextFormatter.resolveStringRes(ResourceIds.link_account), -1, this)
        fRetirementPlanner = detailView
        detailView.id = IdResources.fp_retirement_planner_detail
        val layoutParams = detailView.layoutParams
        val detailLayoutParams = RelativeLayout.LayoutParams(layoutParams)
        detailLayoutParams.leftMargin = detailView.getViewDoubleUnit()
        detailLayoutParams.topMargin = detailView.getViewDoubleUnit()
        detailLayoutParams.rightMargin = detailView.getViewDoubleUnit()
        detailLayoutParams.bottomMargin = detailView.getViewUnit()
        detailLayoutParams.addRule(RelativeLayout.BELOW, IdResources.fp_header)
        detailView.layoutParams = detailLayoutParams
        val forecastProjectedPortfolioChart = ForecastProjectedPortfolioChart(fRetirementPlanner.getContext())
        fRPThumbnailsChart = forecastProjectedPortfolioChart
        forecastProjectedPortfolioChart.setThumbnail(true)
        // The thumbnail stays hidden until updateRPUI finds a projection to plot.
        fRPThumbnailsChart.visibility = View.GONE
        fRetirementPlanner.addChart(fRPThumbnailsChart)
        fRetirementPlanner.setTitle(TextFormatter.getResourceString(ResourceIds.retirement_planner))
        // The side value starts as the success-rate label; updateRPUI may later swap in a forecast
        // input error.
        fRetirementPlanner.setSideValue(TextFormatter.getResourceString(ResourceIds.success_rate))
    }

    private fun setupUI(): View {
        // These calls must come first, because addItemViews and cardView.addView read the lateinit
        // fields they set.
        createComponents()
        createFooter()
        val scrollView = ScrollView(getContext())
        scrollView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scrollView.setBackgroundColor(ThemeColors.getInverseSurface())
        val relativeLayout = RelativeLayout(scrollView.context)
        val layout = relativeLayout
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addItemViews(layout)
        val cardView = PCStyledCardView(layout.context)
        val builder = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Anchors the footer card below the view with id fp_debt_paydown (set by a subclass), or
        // below the reforecast history link that addItemViews puts there.
        builder.addRule(RelativeLayout.BELOW, if (PlannerManagers.isMtrEnrolled()) IdResources.mtr_reforecast_history else IdResources.fp_debt_paydown)
        builder.topMargin = cardView.getViewUnit()
        builder.leftMargin = cardView.getViewDoubleUnit()
        builder.rightMargin = cardView.getViewDoubleUnit()
        builder.bottomMargin = cardView.getViewUnit()
        cardView.layoutParams = builder
        // The card stays hidden until updateRecommendation has recommendations and myLife, and
        // then shows the footer's parent, which is this card.
        cardView.visibility = View.GONE
        cardView.addView(fFooter)
        layout.addView(cardView)
        layout.setPadding(0, 0, 0, layout.getViewUnit())
        scrollView.addView(layout)
        fScrollView = scrollView
        rootView.addView(scrollView)
        val mFpFooterRefreshing = mViewModel.mTakeawayRefreshing
        val viewLifecycleOwner = viewLifecycleOwner
        // The observers are bound to the view lifecycle, so they stop when the view is destroyed.
        // The takeaway is redrawn only when refreshing turns false; true and null values are
        // ignored.
        mFpFooterRefreshing.observe(viewLifecycleOwner, Observer { refreshing: Boolean? ->
            if (refreshing != null && !refreshing) {
                updateTakeaway()
            }
        })
        val mRPDataRefreshing = mViewModel.mRPDataRefreshing
        val owner = viewLifecycleOwner
        // Any value, including the start of a refresh, redraws the planner card, because
        // updateRPUI also decides whether the progress bar shows.
        mRPDataRefreshing.observe(owner, Observer<Boolean> {
            updateRPUI()
        })
        // When this LiveData is null the footer card never appears. Only a true value triggers an
        // update.
        if (mViewModel.mRecommendationDataAvailable != null) {
            val mRecommendationDataAvailable = mViewModel.mRecommendationDataAvailable
            mRecommendationDataAvailable.observe(viewLifecycleOwner, Observer { recommendationDataAvailable: Boolean? ->
                if (recommendationDataAvailable != null && recommendationDataAvailable) {
                    updateRecommendation()
                }
            })
        }
        return rootView
    }

    /**
     * All three view model values must be non-null. Nothing here hides the card again, so once
     * shown it stays visible for the life of the view.
     */
    private fun updateRecommendation() {
        if (mViewModel.mRecommendationDataAvailable != null && mViewModel.myLifeRecommendations != null && mViewModel.myLife != null) {
            fFooter.updateRecommendations(mViewModel.myLifeRecommendations, mViewModel.myLife)
            val parent = fFooter.getParent()
            if (parent is View) {
                parent.visibility = View.VISIBLE
            }
        }
    }

    open fun addItemViews(relativeLayout: RelativeLayout) {
        relativeLayout.addView(fHeaderLayout)
        relativeLayout.addView(fRetirementPlanner)
        relativeLayout.addView(fRetirementSavings)
        // A managed account's reforecast history opens from a link under the planner sections,
        // above the footer card.
        if (PlannerManagers.isMtrEnrolled()) {
            relativeLayout.addView(DefaultTextView(relativeLayout.context).apply {
                id = IdResources.mtr_reforecast_history
                text = TextFormatter.getString(ResourceIds.mtr_reforecast_title)
                setPadding(mContentPadding, mContentPadding, mContentPadding, mContentPadding)
                layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    .apply { addRule(RelativeLayout.BELOW, IdResources.fp_debt_paydown) }
                // Tapping the link hands the mtr_reforecast_history id to onClick.
                setOnClickListener(this@PCDashboardSectionFragment)
            })
        }
    }

    /**
     * An override must still set every lateinit view field that addItemViews, setupUI and
     * updateRPUI read; reading an unset lateinit field throws.
     */
    open fun createComponents() {
        createHeaderLayout()
        createRetirementPlannerComponent()
        createRetirementSavingsComponent()
    }

    /**
     * The view id serves as the action code. The same id goes to the navigation view model to
     * choose the next screen and to FPNavigator for tracking. A null view does nothing.
     */
    override fun onClick(v: View?) {
        v?.let {
            mNavigationViewModel.updateScreenForAction(it.id)
            FPNavigator.trackAction(requireContext(), it.id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context = requireContext()
        mSmallPadding = Dimens.getBaseUnit(context)
        mContentPadding = ViewHelper.getPaddingSize(getContext())
        // As long as the savings planner reports first use, every creation of this fragment
        // broadcasts a pending navigation to the savings strategy wizard route.
        if (SavingsPlannerManager.getInstance().isSavingsPlannerFirstUse()) {
            AppNavigationManager.instance.broadcastPendingNavigation(requireContext(), "#/savings-strategy-wizard")
        }
    }

    override fun onResume() {
        super.onResume()
        startFeature()
    }

    /**
     * This runs on every resume. Cached data is drawn at once, then queryAPI starts a refresh
     * whose results arrive through the observers set up in setupUI.
     */
    open fun startFeature() {
        updateTakeaway()
        updateRPUI()
        updateRecommendation()
        mViewModel.queryAPI()
    }

    /**
     * While myLife is null the content is left unchanged, and only the progress bar state at the
     * end is updated.
     */
    open fun updateRPUI() {
        val currentMyLife = mViewModel.myLife
        if (currentMyLife != null) {
            val rplanner = fRetirementPlanner
            val thermometer = mViewModel.myLife.thermometer
            // With no thermometer, the value and subtitle are cleared. The side value then shows
            // ForecastManager's input error if there is one, and the success-rate label otherwise.
            if (thermometer == null) {
                rplanner.setValue("")
                rplanner.setSubTitle("")
                val mylifeError = ForecastManager.getInstance().getMyLifeInputError()
                if (mylifeError == null) {
                    rplanner.setSideValue(TextFormatter.getResourceString(ResourceIds.success_rate))
                } else {
                    rplanner.setSideValue(mylifeError)
                }
            } else {
                val successRateString = NumberFormatUtils.formatPercent(mViewModel.myLife.thermometer.supportRetirementPercentage.toDouble(), true, false, 0)
                rplanner.setValue(successRateString)
                val subTitle = mViewModel.myLife.thermometer.getShapeDescriptionLinkedTextLink(rplanner.getContext())
                rplanner.setSubTitle(subTitle)
                rplanner.setSideValue(TextFormatter.getResourceString(ResourceIds.success_rate))
            }
            val projection = mViewModel.myLife.projection
            val chart = fRPThumbnailsChart
            if (projection == null) {
                chart.visibility = View.GONE
            } else {
                // The median and worse series are plotted together, and the chart is shown only
                // when a projection exists.
                chart.updateMedianDataSeries(mViewModel.myLife.projection.medianSeries)
                chart.updatePoorDataSeries(mViewModel.myLife.projection.worseSeries)
                chart.visibility = View.VISIBLE
            }
            // The flag is set whenever myLife is present, even without a projection. For example,
            // refreshing true before the first draw shows the progress bar, while refreshing true
            // afterwards, or a false or null value, hides it.
            mViewModel.setChartInitialized(true)
        }
        // Progress is shown only while refreshing before the chart has been filled once
        fRetirementPlanner.showProgressBar(!(mViewModel.mRPDataRefreshing.value != true || mViewModel.isChartInitialized))
    }

    /**
     * Tracks the navigation view model's current screen, converted to Int, against the hosting
     * activity.
     */
    override fun sendEventTracking() {
        requireActivity().run {
            FPNavigator.trackScreen(this, mNavigationViewModel.screen.toInt())
        }
    }
}
