/*
 * Builds one step of the strategy review wizard, which shows the user's willingness to take risk
 * and lets them continue or assess it again. createViewModel supplies the step's own view model,
 * and mRiskToleranceViewModel casts the shared viewModel back to that type so the click handlers
 * and updateUI can reach it. createContentView builds a scrolling column of a header, a risk bar,
 * an explanation and two buttons, and keeps the bar and the explanation in fields. onResume sets
 * the title and calls updateUI, which fills those two views from the view model's risk tolerance.
 * The content view must exist before updateUI runs, or the lateinit fields throw.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.ui.riskassessment.RiskAssessmentResultsFragment
import java.util.Locale
import app.analytics2.AnalyticsTracker
import ub.ButtonFactory
import ub.DefaultPaddingProvider
import ub.DimensionUtils
import ub.StringResources
import ub.ViewStyler

class StrategyReviewWizardRiskToleranceFragment : StrategyReviewWizardBaseFragment() {

    /**
     * Both views are made in createContentView and changed again on each updateUI call.
     */
    private lateinit var mExplanationView: DefaultTextView
    private lateinit var mSelectedRiskView: RiskAssessmentResultsFragment.RiskAssessmentResultsBarView

    override fun createViewModel(): StrategyReviewWizardBaseViewModel {
        return ViewModelProvider(this)[StrategyReviewWizardRiskToleranceViewModel::class.java]
    }

    /**
     * The cast succeeds only while viewModel holds a StrategyReviewWizardRiskToleranceViewModel,
     * the type createViewModel returns.
     */
    private val mRiskToleranceViewModel: StrategyReviewWizardRiskToleranceViewModel
        get() = viewModel as StrategyReviewWizardRiskToleranceViewModel

    override fun sendMixpanelEvent() {
        // The two labels name the step and the wizard, and no extra data is sent.
        AnalyticsTracker.trackEvent(requireContext(), "Willingness to take risk",
            "Strategy Review Wizard", null);
    }

    override fun createContentView(): View {
        // One padding value sets the side and top insets of the header, bar and explanation, so
        // their left edges line up.
        val mediumSpacing = DefaultPaddingProvider.converter.defaultPadding(requireContext())

        val header = DefaultTextView(requireActivity())
        ViewStyler.applyBodyStyle(header)
        header.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Bottom padding is zero, so the top inset of the next view alone sets the gap.
        header.setPadding(mediumSpacing, mediumSpacing, mediumSpacing, 0)
        header.text = StringResources.getString(R.string.risk_assessment_personal_willingness_to_take_risk)

        mSelectedRiskView = RiskAssessmentResultsFragment.RiskAssessmentResultsBarView(requireActivity())
        mSelectedRiskView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mSelectedRiskView.setPadding(mediumSpacing, mediumSpacing, mediumSpacing, 0)

        //explanation text
        mExplanationView = DefaultTextView(requireActivity())
        ViewStyler.applyBodyStyle(mExplanationView)
        mExplanationView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Its top inset is the small spacing rather than the medium padding, so it sits closer to
        // the bar than the bar sits to the header.
        mExplanationView.setPadding(mediumSpacing, DimensionUtils.smallSpacing(mExplanationView.context), mediumSpacing, 0)

        val continueButton = ButtonFactory.getButton(requireActivity(), StringResources.getStringForLabel(R.string.btn_continue),
            ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_POSITIVE, true)
        // The button's params are copied into LinearLayout.LayoutParams so a top margin can be
        // set, and the column reads these margins because it is a LinearLayout.
        val continueButtonLayoutParams = LinearLayout.LayoutParams(continueButton.layoutParams)
        continueButtonLayoutParams.topMargin = DimensionUtils.largeSpacing(continueButton.context)
        continueButton.layoutParams = continueButtonLayoutParams
        // What continuing does is up to the view model; this view only passes on the click.
        continueButton.setOnClickListener { mRiskToleranceViewModel.onClickContinue() }

        val assessRiskButton = ButtonFactory.getButton(requireActivity(), StringResources.getStringForLabel(R.string.strategy_review_assess_risk_tolerance),
            ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_DEFAULT, true)
        val assessRiskButtonLayoutParams = LinearLayout.LayoutParams(assessRiskButton.layoutParams)
        assessRiskButtonLayoutParams.topMargin = DimensionUtils.smallSpacing(assessRiskButton.context)
        assessRiskButtonLayoutParams.bottomMargin = DimensionUtils.largeSpacing(assessRiskButton.context)
        assessRiskButton.layoutParams = assessRiskButtonLayoutParams
        assessRiskButton.setOnClickListener { mRiskToleranceViewModel.onClickAssessRisk() }

        val mainLayout = LinearLayout(requireActivity())
        mainLayout.orientation = LinearLayout.VERTICAL
        mainLayout.gravity = Gravity.CENTER_HORIZONTAL
        mainLayout.addView(header)
        mainLayout.addView(mSelectedRiskView)
        mainLayout.addView(mExplanationView)
        mainLayout.addView(continueButton)
        mainLayout.addView(assessRiskButton)

        // The ScrollView keeps the explanation and both buttons reachable when the column is
        // taller than the screen.
        return ScrollView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(mainLayout)
        }
    }

    override fun onResume() {
        super.onResume()
        setTitle(StringResources.getStringForLabel(R.string.strategy_review_risk_tolerance_title))
        // Refreshing on each resume shows a tolerance that changed while the fragment was paused.
        updateUI()
    }

    override fun updateUI() {
       val riskTolerance = mRiskToleranceViewModel.getRiskTolerance()
        // With a null or empty tolerance nothing is changed, so the bar stays unselected and the
        // explanation blank on first show.
        if (riskTolerance != null && !TextUtils.isEmpty(riskTolerance)){
            mSelectedRiskView.selectRecommended(riskTolerance)

            // The description key is the prefix plus the tolerance in lower case, so "HIGH" looks
            // up with "high". Locale.ROOT keeps that lower-casing the same in every device locale,
            // and the instruction text follows the description with no separator.
            mExplanationView.setText(StringBuilder(
                StringResources.getStringByPrefix("description_risktolerance_", riskTolerance.lowercase(Locale.ROOT)))
                .append(StringResources.getString(R.string.strategy_review_assess_risk_tolerance_instruction))
                .toString())
        }

    }

}
