/*
 * Shows the willingness-to-take-risk step of the strategy review wizard. The step has a title, a
 * risk bar marking the current tolerance, a text explaining it, and buttons to continue or to
 * assess the tolerance. createContentView builds the view tree and keeps the bar and the
 * explanation text in fields. updateUI later fills those two fields from the view model's
 * riskTolerance, and onResume calls it so the step matches the current value whenever it comes
 * back to the foreground. Both button taps are passed to the view model, which decides what
 * happens next.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.resources2.StringResourceIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment.RiskAssessmentResultsFragment
import java.util.Locale

class StrategyReviewWizardRiskToleranceFragment : StrategyReviewWizardBaseFragment() {
    /**
     * Set only in createContentView and read by updateUI, so updateUI must not run before the
     * content view is built, or the lateinit access throws.
     */
    private lateinit var mExplanationView: DefaultTextView
    private lateinit var mSelectedRiskView: RiskAssessmentResultsFragment.RiskAssessmentResultsBarView

    /**
     * Casts the base class's view model. This works only while viewModel is the instance made by
     * createViewModel below; any other type throws ClassCastException.
     */
    private val mRiskToleranceViewModel
        get() = viewModel as StrategyReviewWizardRiskToleranceViewModel

    override fun createContentView(): View {
        val context = requireContext()
        // One base unit serves as the left, right and top padding of the title, bar and
        // explanation, so their edges line up.
        val margin = Dimens.getBaseUnit(context)

        // Title
        val titleLabel = DefaultTextView(requireActivity())
        TextStyles.styleSecondaryCaption(titleLabel)
        titleLabel.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleLabel.setPadding(margin, margin, margin, 0)
        titleLabel.text = TextFormatter.getString(StringResourceIds.risk_assessment_personal_willingness_to_take_risk);
        

        // Current Risk Tolerance
        mSelectedRiskView = RiskAssessmentResultsFragment.RiskAssessmentResultsBarView(requireActivity())
        mSelectedRiskView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mSelectedRiskView.setPadding(margin, margin, margin, 0)

        // Risk Tolerance Description
        mExplanationView = DefaultTextView(requireActivity())
        TextStyles.styleSecondaryCaption(mExplanationView)
        mExplanationView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The explanation takes the padding size on top rather than the base unit, which sets it
        // apart from the bar above it.
        mExplanationView.setPadding(margin, ViewHelper.getPaddingSize(mExplanationView.context), margin, 0)

        // Continue button
        val continueButton = ButtonUtils.createButton(
            requireActivity(),
            TextFormatter.resolveStringRes(StringResourceIds.btn_continue),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE,
            true
        )
        // Copies the button's width and height into LinearLayout params so that a top margin can
        // be added, since the button goes into a LinearLayout.
        val continueParams = LinearLayout.LayoutParams(continueButton.layoutParams)
        continueParams.topMargin = ViewHelper.getSpacing(continueButton.context)
        continueButton.layoutParams = continueParams
        continueButton.setOnClickListener { mRiskToleranceViewModel.onClickContinue() }        
        

        // Assess Risk Tolerance button
        val assessTolerance = ButtonUtils.createButton(
            requireActivity(),
            TextFormatter.resolveStringRes(StringResourceIds.strategy_review_assess_risk_tolerance),
            ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT,
            true
        )
        val assessParams = LinearLayout.LayoutParams(assessTolerance.layoutParams)
        assessParams.topMargin = ViewHelper.getPaddingSize(assessTolerance.context)
        assessParams.bottomMargin = ViewHelper.getSpacing(assessTolerance.context)
        assessTolerance.layoutParams = assessParams
        assessTolerance.setOnClickListener { mRiskToleranceViewModel.onClickAssessRisk() }

        // Children stack in the order they are added: title, bar, explanation, continue, then
        // assess.
        val layout = LinearLayout(requireActivity())
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL

        layout.addView(titleLabel)
        layout.addView(mSelectedRiskView)
        layout.addView(mExplanationView)
        layout.addView(continueButton)
        layout.addView(assessTolerance)

        // The ScrollView lets the stack scroll when the explanation makes it taller than the
        // screen.
        val scrollView = ScrollView(requireActivity())
        scrollView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scrollView.addView(layout)

        return scrollView
    }

    /**
     * Lifecycle
     * -------------------
     */
    override fun onResume() {
        super.onResume()
        setTitle(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_risk_tolerance_title))
        // Refreshed on every resume, so a tolerance the view model changed while the fragment was
        // paused shows up on return.
        updateUI()
    }    
    
    /**
     * View updates
     * ---------------
     * 
     */
     
    override fun updateUI() {
        val currentRiskTolerance = mRiskToleranceViewModel.riskTolerance
        // A null or empty tolerance leaves the bar and explanation as they were, so they stay
        // unset until a value exists.
        if (
            currentRiskTolerance == null || 
            TextUtils.isEmpty(currentRiskTolerance)
        ) {
            return
        }
        mSelectedRiskView.selectRecommended(currentRiskTolerance)
        // Locale.ROOT makes the lowercasing the same in every device locale. For example,
        // "Moderate" becomes "moderate", which is passed with the prefix to look up the
        // description string by name.
        val descriptionSuffix = currentRiskTolerance.lowercase(Locale.ROOT)
        val description = TextFormatter.getAppStringByName("description_risktolerance_", descriptionSuffix)
        val instructions = TextFormatter.getString(StringResourceIds.strategy_review_assess_risk_tolerance_instruction)
        // Description and instructions are joined directly, with no separator added between them.
        mExplanationView.text = StringBuilder(description).append(instructions).toString()        
    }    
    
    /**
     * A ViewModelProvider scoped to this fragment returns the same instance across configuration
     * changes.
     */
    override fun createViewModel(): StrategyReviewWizardBaseViewModel {
        return  ViewModelProvider(this).get(StrategyReviewWizardRiskToleranceViewModel::class.java)
    }
    
    override fun sendMixpanelEvent() {
        // Sent under this event name and source, with no extra properties.
        AnalyticsTracker.trackEventWithSource(requireContext(), "Willingness to take risk", "Strategy Review Wizard", null)
    }
}
