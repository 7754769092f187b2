/*
 * Renders the "need to take risk" step of the strategy review wizard, building its whole view tree
 * in code. A bold takeaway line, a return-needed chart, an explanation text, the
 * legacy-preferences form and a continue button are stacked in a vertical LinearLayout inside a
 * NestedScrollView. The form is bound to the view model's form model, and the button hands off to
 * the view model's onClickContinue. updateUI refreshes the takeaway and chart from the view model.
 * createContentView reads the typed view model, so createViewModel must have run first, and
 * updateUI touches lateinit views, so it needs createContentView to have run.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.SRWFormFieldListView
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.StrategyReviewReturnNeededChart
import ub.ButtonFactory
import ub.DefaultPaddingProvider
import ub.DimensionUtils
import ub.StringResources
import ub.ViewStyler

class StrategyReviewWizardRiskNeededFragment : StrategyReviewWizardBaseFragment() {
    /**
     * Lazy because requireContext throws before the fragment is attached; the value is first
     * computed inside createContentView.
     */
    private val mPadding: Int by lazy {
        DefaultPaddingProvider.getDefaultElementPadding(requireContext())
    }

    /**
     * Assigned in createContentView and returned from it.
     */
    private var mScrollView: NestedScrollView? = null
    private lateinit var mContainerView: LinearLayout
    private lateinit var mTakeawayView: DefaultTextView
    private lateinit var mChartView: StrategyReviewReturnNeededChart
    private lateinit var mExplanationView: DefaultTextView
    private lateinit var mLegacyFormListView: PCFormFieldListView
    private lateinit var mContinueButtonView: Button

    /**
     * The cast holds only because createViewModel returns this type; any other base view model
     * would throw ClassCastException here.
     */
    private val mRiskNeededViewModel: StrategyReviewWizardRiskNeededViewModel
        get() = viewModel as StrategyReviewWizardRiskNeededViewModel

    override fun createViewModel(): StrategyReviewWizardBaseViewModel {
        // Scoped to this fragment through ViewModelProvider(this), so the instance outlives
        // configuration changes of this fragment.
        return ViewModelProvider(this).get(StrategyReviewWizardRiskNeededViewModel::class.java)
    }

    override fun sendMixpanelEvent() {
        AnalyticsTracker.trackEvent(requireContext(), "Need to take risk", "Strategy Review Wizard", null)
    }

    override fun createContentView(): View {
        val view = DefaultTextView(requireActivity())
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // No bottom padding; the chart below adds its own top spacing.
        view.setPadding(mPadding, mPadding, mPadding, 0)
        ViewStyler.applyDefaultStyle(view)
        view.setBold(true)
        mTakeawayView = view
        val view2 = StrategyReviewReturnNeededChart(requireActivity())
        view2.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // No horizontal padding, so the chart spans the full width.
        view2.setPadding(0, DimensionUtils.getTopSpacing(view2.context), 0, 0)
        mChartView = view2
        val view3 = DefaultTextView(requireActivity())
        view3.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view3.setPadding(mPadding, DimensionUtils.getTopSpacing(view3.context), mPadding, 0)
        ViewStyler.applyDefaultStyle(view3)
        view3.setText(StringResources.getText(R.string.strategy_review_legacy_preferences_explanation))
        mExplanationView = view3
        val view4 = SRWFormFieldListView(requireActivity())
        // LinearLayout.LayoutParams is used because the form goes into the vertical LinearLayout,
        // where topMargin takes effect.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = mPadding
        view4.layoutParams = layoutParams
        // The form binds to the same model whose prompts onClickContinue reads, so the user's
        // edits reach the save.
        view4.setViewModel(mRiskNeededViewModel.legacyPreferencesFormViewModel)
        mLegacyFormListView = view4
        val view5 = ButtonFactory.createButton(requireActivity(), StringResources.getString(R.string.btn_continue), ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_POSITIVE, true)
        val layoutParams1 = view5.layoutParams
        // The button's params are copied into LinearLayout params so that top and bottom margins
        // can be set.
        val layoutParams2 = LinearLayout.LayoutParams(layoutParams1)
        layoutParams2.topMargin = DimensionUtils.getButtonMargin(view5.context)
        layoutParams2.bottomMargin = DimensionUtils.getButtonMargin(view5.context)
        view5.layoutParams = layoutParams2
        view5.setOnClickListener { mRiskNeededViewModel.onClickContinue() }
        mContinueButtonView = view5
        mContainerView = LinearLayout(requireActivity())
        mContainerView.orientation = LinearLayout.VERTICAL
        mContainerView.gravity = Gravity.CENTER_HORIZONTAL
        mContainerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mContainerView.addView(mTakeawayView)

        val container = DimensionUtils.wrapInContainer(mContainerView)
        val takeAwayContainerLayoutparams = LinearLayout.LayoutParams(container.layoutParams)
        takeAwayContainerLayoutparams.setMargins(mPadding, DimensionUtils.getTopSpacing(container.context), mPadding, 0)
        container.layoutParams = takeAwayContainerLayoutparams

        // Remaining children follow the takeaway in this order: chart, explanation, form, button.
        mContainerView.addView(mChartView)
        mContainerView.addView(mExplanationView)
        mContainerView.addView(mLegacyFormListView)
        mContainerView.addView(mContinueButtonView)
        mScrollView = NestedScrollView(requireActivity())
        mScrollView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mScrollView?.addView(mContainerView)
        return mScrollView!!
    }

    override fun updateUI() {
        mTakeawayView.text = mRiskNeededViewModel.getTakeaway()
        // chartData is rebuilt from the repository on each access.
        mChartView.setData(mRiskNeededViewModel.chartData)
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume. The view model passes the same string to the controller when
        // continue succeeds.
        setTitle(StringResources.getString(R.string.strategy_review_need_risk_title))
    }
}
