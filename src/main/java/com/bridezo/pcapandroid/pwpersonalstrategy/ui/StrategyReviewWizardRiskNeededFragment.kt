/*
 * Builds the risk-needed step of the strategy review wizard in code and binds it to
 * StrategyReviewWizardRiskNeededViewModel. createContentView assembles a scrolling column of
 * takeaway text, divider, return-needed chart, explanation, legacy preferences form and continue
 * button. updateUI fills the takeaway and chart, and the button hands control to the view model's
 * onClickContinue. The form list shares the view model's form object, so the values the user
 * enters are the prompts that the view model validates and saves.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import app.analytics2.AnalyticsTracker
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper

import app.resources2.StringResourceIds

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListView

class StrategyReviewWizardRiskNeededFragment : StrategyReviewWizardBaseFragment() {

    /**
     * Lazy because requireContext only works once the fragment is attached; its first use is
     * inside createContentView.
     */
    private val mPadding by lazy { Dimens.getBaseUnit(requireContext()) }

    private lateinit var mScrollView: NestedScrollView
    private lateinit var mTakeawayView: DefaultTextView
    private lateinit var mChartView: StrategyReviewReturnNeededChart
    private lateinit var mExplanationView: DefaultTextView
    private lateinit var mLegacyFormListView: PCFormFieldListView
    private lateinit var mContinueButtonView: Button
    private lateinit var mContainerView: LinearLayout

    /**
     * This cast holds because createViewModel below always produces this type.
     */
    private val mRiskNeededViewModel: StrategyReviewWizardRiskNeededViewModel
        get() = viewModel as StrategyReviewWizardRiskNeededViewModel

    /**
     * Scoped to this fragment, so the form state lives in this fragment's ViewModel store.
     */
    override fun createViewModel() = ViewModelProvider(this).get(StrategyReviewWizardRiskNeededViewModel::class.java)

    override fun createContentView(): View {
        mTakeawayView = DefaultTextView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(mPadding, mPadding, mPadding, 0)
            TextStyles.styleSecondaryCaption(this)
            setBold(true)
        }
        mChartView = StrategyReviewReturnNeededChart(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, ViewHelper.getPaddingSize(context), 0, 0)
        }
        mExplanationView = DefaultTextView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(mPadding, ViewHelper.getPaddingSize(context), mPadding, 0)
            TextStyles.styleSecondaryCaption(this)
            text = TextFormatter.getText(StringResourceIds.strategy_review_legacy_preferences_explanation)
        }
        mLegacyFormListView = SRWFormFieldListView(requireActivity()).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = mPadding
            }
            // Binds the same form object whose prompts onClickContinue reads.
            setViewModel(mRiskNeededViewModel.legacyPreferencesFormViewModel)
        }
        mContinueButtonView = ButtonUtils.createButton(
                requireActivity(),
                TextFormatter.resolveStringRes(StringResourceIds.btn_continue),
                ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
                true
        ).apply {
            // Wraps the params set by createButton in LinearLayout params of the same size, so the
            // vertical spacing margins apply inside the column.
            layoutParams = LinearLayout.LayoutParams(this.layoutParams).apply {
                topMargin = ViewHelper.getSpacing(context)
                bottomMargin = ViewHelper.getSpacing(context)
            }
            setOnClickListener {
                mRiskNeededViewModel.onClickContinue()
            }
        }

        mContainerView = LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            addView(mTakeawayView)
            // Called between adding the takeaway and the chart. The divider's params are rebuilt
            // as LinearLayout params so it can take side margins of mPadding and a top gap.
            ViewHelper.addThickDivider(this).apply {
                layoutParams = LinearLayout.LayoutParams(this.layoutParams).apply {
                    setMargins(mPadding, ViewHelper.getPaddingSize(context), mPadding, 0)
                }
            }
            addView(mChartView)
            addView(mExplanationView)
            addView(mLegacyFormListView)
            addView(mContinueButtonView)
        }

        // The whole column scrolls as one unit, button included.
        mScrollView = NestedScrollView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(mContainerView)
        }
        return mScrollView
    }

    override fun updateUI() {
        // Both values come from the view model getters at call time, so they reflect the
        // recommendation StrategyChartMapper holds then; a null takeaway leaves the text empty.
        mTakeawayView.text = mRiskNeededViewModel.takeaway
        mChartView.setData(mRiskNeededViewModel.chartData)
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so coming back to this step restores its title.
        setTitle(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_need_risk_title))
    }

    /**
     * Reports this step's event name with the wizard as its source and null as the last argument.
     */
    override fun sendMixpanelEvent() = AnalyticsTracker.trackEventWithSource(requireContext(),
            "Need to take risk",
            "Strategy Review Wizard",
            null
    )

}
