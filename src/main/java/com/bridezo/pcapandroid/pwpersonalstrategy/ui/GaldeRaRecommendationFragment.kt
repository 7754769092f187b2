/*
 * Builds the strategy page in code as header, content and footer containers inside a scroll view,
 * with a progress bar layered above in a frame. The view model is the only data source: once at
 * setup, and each time isLoading stops being true, updateUI clears the content, rebuilds every
 * section from the view model's getters, recreates the header text and footer buttons, then
 * updateCTAs places or hides them. The open members are hooks that onCreateView and updateUI call,
 * so a subclass's overrides run inside this fragment's build order.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics2.AnalyticsTracker
import app.core.NumberFormatUtils
import app.helpers.ButtonUtils
import app.helpers.DialogHelper
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.ViewHelper
import app.resources2.StringResourceIds

import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.fragment.BaseFragment
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar
import com.bridezo.pcapandroid.pcinvestmentcheckup.ui.AssetClassAdapter

import strategy.chart.StrategyChartMapper

/**
 * My Strategy's strategy screen: the current strategy, or the recommended one while a
 * recommendation is open (GaldeRaRecommendationViewModel reads it from the manager): its
 * projection beside the current strategy's, expected return and risk, asset classes against the
 * current ones, the risk profile behind it and the return needed. With a recommendation, the
 * footer accepts it (on to GaldeRaRecommendationConfirmationFragment with the SRI choice), edits
 * the inputs (the strategy review wizard) or keeps the current strategy. The wizard's
 * recommendation step (StrategyReviewWizardRecommendationFragment) swaps the view model, the
 * header and footer placement, the edit action and the tracked events.
 */
open class GaldeRaRecommendationFragment : BaseFragment() {
    /**
     * Assigned in onCreateView through createViewModel before any observer or updateUI runs, so an
     * override of createViewModel changes every value the page shows.
     */
    lateinit var mViewModel: GaldeRaRecommendationViewModel
    lateinit var recommendationHeaderView: LinearLayout
    lateinit var footerView: LinearLayout
    /**
     * recommendationHeader and recommendationFooterCTAs are replaced on every updateUI;
     * recommendationHeaderView and footerView are the long-lived containers they are put into.
     */
    lateinit var recommendationHeader: View
    lateinit var recommendationFooterCTAs: View
    private lateinit var contentView: LinearLayout
    private lateinit var loadingView: PCProgressBar

    open fun createViewModel(): GaldeRaRecommendationViewModel =
        ViewModelProvider(this).get(GaldeRaRecommendationViewModel::class.java)

    /** A button that completes the step; My Strategy has none. */
    open fun createContinueButton(): Button? = null

    /** Places the header above the content and the actions in the footer while there is a recommendation. */
    open fun updateCTAs() {
        // Both containers are emptied first because updateUI makes new header and footer views
        // each time; without this every reload would stack another copy.
        recommendationHeaderView.removeAllViews()
        footerView.removeAllViews()
        if (mViewModel.hasRecommendation()) {
            recommendationHeaderView.addView(recommendationHeader)
            recommendationHeaderView.visibility = View.VISIBLE
            footerView.addView(recommendationFooterCTAs)
        } else {
            // Without a recommendation the header container is hidden and the footer stays empty,
            // so no accept, edit or reject button shows.
            recommendationHeaderView.visibility = View.GONE
        }
    }

    open fun editInputs() {
        startActivity(Intent(requireActivity(), StrategyReviewWizardActivity::class.java))
    }

    open fun trackAcceptRecommendationEvent() {
        AnalyticsTracker.trackEvent(context, "Accept Recommended Strategy", null, "My Strategy", null)
    }

    open fun trackRejectRecommendation() {
        AnalyticsTracker.trackEvent(context, "Reject New Strategy", null, "My Strategy", null)
    }

    open fun trackEditInputsEvent() {
        AnalyticsTracker.trackEvent(context, "Edit Strategy", null, "My Strategy", null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setHasOptionsMenu(true)
        val context = requireContext()
        // Must come first, since everything below reads mViewModel.
        mViewModel = createViewModel()

        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        recommendationHeaderView = LinearLayout(context)
        recommendationHeaderView.orientation = LinearLayout.VERTICAL
        page.addView(recommendationHeaderView)
        contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        page.addView(contentView)
        footerView = LinearLayout(context)
        footerView.orientation = LinearLayout.VERTICAL
        page.addView(footerView)
        val scrollView = ScrollView(context)
        // A ScrollView takes a single direct child, so the three containers are wrapped in page.
        scrollView.addView(page)

        val frame = FrameLayout(context)
        frame.addView(scrollView)
        loadingView = PCProgressBar(context)
        frame.addView(loadingView, FrameLayout.LayoutParams(150, 150, Gravity.CENTER))

        // While loading only the spinner changes; any value other than true, null included,
        // rebuilds the whole page.
        mViewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            loadingView.animate(loading == true)
            if (loading != true) {
                updateUI()
            }
        }
        // Only a non-null message opens the dialog; its button calls clearErrorMessage, since a
        // message left set would be delivered again to an observer attached later and reopen the
        // dialog.
        mViewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                DialogHelper.showMessageDialog(requireActivity(), null, message) { _, _ -> mViewModel.clearErrorMessage() }
            }
        }
        // Builds the page at once from whatever the view model holds, without waiting for
        // isLoading; the observer may build it again when it first receives a value.
        updateUI()
        sendMixpanelEvent()
        return frame
    }

    private fun text(value: CharSequence?, header: Boolean = false): DefaultTextView {
        val view = DefaultTextView(requireContext())
        val margin = Dimens.getBaseUnit(requireContext())
        view.setPadding(margin, if (header) 2 * margin else margin / 2, margin, margin / 2)
        view.text = value ?: ""
        return view
    }

    /** Rebuilds the page from the view model: what the manager holds now. */
    fun updateUI() {
        val context = requireContext()
        setTitle(mViewModel.getTitle())
        // Only the content is cleared here; the header and footer containers are cleared in
        // updateCTAs.
        contentView.removeAllViews()

        // Built even without a recommendation, when updateCTAs leaves it out; a null headline
        // label falls back to the default header text.
        recommendationHeader = text(mViewModel.getHeadlineLabel() ?: TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_header_text), true)

        contentView.addView(text(mViewModel.getStrategyTypeLabel(), true))
        contentView.addView(text(mViewModel.getStrategyNameLabel()))
        contentView.addView(text(mViewModel.getStrategyDescriptionLabel()))

        val projection = mViewModel.getStrategyProjection()
        // No chart is added for an empty projection; otherwise it is 40 base units tall, e.g.
        // 400px with a 10px base unit.
        if (projection.isNotEmpty()) {
            val chart = GaldeRaRecommendationProjectionChart(context, GaldeRaRecommendationProjectionChart.createProjectionLegend(context))
            contentView.addView(chart, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40 * Dimens.getBaseUnit(context)))
            chart.loadProjectionDataForCurrentProjection(StrategyChartMapper.toActualSeries(projection),
                StrategyChartMapper.toRecommendedSeries(projection), mViewModel.getAge(), mViewModel.getRetirementAge())
        }
        // Return and risk show only when efficient frontier data exists; each value is scaled by
        // 100 before formatting, e.g. 0.065 becomes 6.5, and they are joined as "return / risk".
        if (mViewModel.getEfficientFrontierData() != null) {
            contentView.addView(text(TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_subtitle_one), true))
            contentView.addView(text(NumberFormatUtils.formatPercent(100 * mViewModel.getReturnPercentage(), true, false, 1) + " / " + NumberFormatUtils.formatPercent(100 * mViewModel.getRiskPercentage(), true, false, 1)))
        }

        contentView.addView(text(TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_subtitle_two), true))
        val table = RecyclerView(context)
        table.layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, the table moves with the outer ScrollView instead of
        // scrolling by itself.
        table.isNestedScrollingEnabled = false
        table.adapter = AssetClassAdapter().apply {
            setItemClickable(false)
            items = mViewModel.getAssetClassItems()
        }
        contentView.addView(table)
        contentView.addView(text(TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_asset_allocation_footer)))

        // The risk profile, the return-needed chart and the SRI form appear only while there is a
        // recommendation.
        if (mViewModel.hasRecommendation()) {
            contentView.addView(text(TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_risk_profile_title), true))
            contentView.addView(text(TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_risk_profile_line_one) + " " + mViewModel.getRiskProfileLineOneText()))
            contentView.addView(text(mViewModel.getRiskProfileLineOneInfoText()))
            contentView.addView(text(TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_risk_profile_line_two) + " " + mViewModel.getRiskProfileLineTwoText()))
            contentView.addView(text(mViewModel.getRiskProfileLineTwoInfoText()))
            contentView.addView(text(TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_risk_profile_line_three) + " " + mViewModel.getRiskProfileLineThreeText()))
            contentView.addView(text(mViewModel.getRiskProfileLineThreeInfoText()))
            contentView.addView(text(TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_risk_footer_text)))
            // The return-needed chart is skipped when its data is null.
            mViewModel.getReturnNeededChartData()?.let { data ->
                val chart = StrategyReviewReturnNeededChart(context)
                chart.setData(data)
                contentView.addView(chart)
            }
            val sri = SRWFormFieldListView(context)
            sri.setViewModel(mViewModel.sriFormFieldListViewModel)
            contentView.addView(sri)
        }

        // Footer buttons are recreated after the content so they reflect the current view model,
        // then updateCTAs attaches header and footer.
        recommendationFooterCTAs = createFooterCTAs()
        updateCTAs()
    }

    /**
     * Button order is accept when an accept action exists, edit always, reject when a reject
     * action exists, then the subclass's continue button when it gives one.
     */
    private fun createFooterCTAs(): View {
        val context = requireContext()
        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.VERTICAL
        buttons.gravity = Gravity.CENTER_HORIZONTAL
        buttons.setPadding(0, ViewHelper.getSpacing(context), 0, ViewHelper.getSpacing(context))
        // The accept action is only checked for null; the tap goes straight to the confirmation
        // fragment.
        if (mViewModel.getAcceptAction() != null) {
            val accept = ButtonUtils.createStyledButton(context, TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_recommendation_button_one_text),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true)
            accept.setOnClickListener {
                trackAcceptRecommendationEvent()
                // isSriEnabled is read at tap time, so it carries the SRI choice current then; the
                // host must be a BaseToolbarActivity or the cast throws.
                val arguments = Bundle()
                arguments.putBoolean(GaldeRaRecommendationConfirmationFragment.SRI_ENABLED, mViewModel.isSriEnabled)
                (requireActivity() as BaseToolbarActivity).addFragment(GaldeRaRecommendationConfirmationFragment(), arguments)
            }
            buttons.addView(accept)
        }
        val edit = ButtonUtils.createStyledButton(context, TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_recommendation_button_two_text),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true)
        edit.setOnClickListener {
            trackEditInputsEvent()
            editInputs()
        }
        buttons.addView(edit)
        // The reject action is likewise only checked for null; the tap hands the choice to
        // onClickReject.
        if (mViewModel.getRejectAction() != null) {
            val reject = ButtonUtils.createStyledButton(context, TextFormatter.resolveStringRes(StringResourceIds.personal_strategy_recommendation_button_three_text),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, true)
            reject.setOnClickListener {
                trackRejectRecommendation()
                mViewModel.onClickReject()
            }
            buttons.addView(reject)
        }
        // A null continue button adds nothing, so My Strategy ends with the reject button.
        createContinueButton()?.let { buttons.addView(it) }
        return buttons
    }
}
