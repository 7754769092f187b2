/*
 * Builds the wizard's "ability to take risk" step as one scrolling column. The column holds a time
 * horizon section with three bullet rows, a risk ability takeaway, a net worth explanation with a
 * form field list, and a button that asks for the recommendation. createContentView creates the
 * views once and keeps the changeable ones in lateinit fields. updateUI later fills those fields
 * from the fragment-scoped view model, so it must run only after createContentView. Sections whose
 * takeaway text is null or empty are hidden.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.analytics2.AnalyticsTracker
import app.core.DrawableHelper
import app.core.ViewUtils2
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.resources2.StringResourceIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCBulletTextView

class StrategyReviewWizardRiskAbilityFragment : StrategyReviewWizardBaseFragment() {

    // Views
    private lateinit var mTimeHorizonContainerView: LinearLayout
    /**
     * Each of these lateinit views is assigned only in createContentView, and reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mTimeHorizonTakeawayView: DefaultTextView
    private lateinit var mNameView: DefaultTextView
    private lateinit var mYearsUntilRetirementView: PCBulletTextView
    private lateinit var mRetirementAgeView: PCBulletTextView
    private lateinit var mYearsOfRetirementView: PCBulletTextView
    private lateinit var mRiskAbilityTakeawayView: DefaultTextView

    // Creation
    override fun createContentView(): View {
        // One base unit is used for every side padding, so all the text lines up on the same
        // inset.
        val defaultPadding = Dimens.getBaseUnit(requireContext())
        
        // Time Horizon Text
        val timeHorizonTextView = DefaultTextView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            TextStyles.styleTitleBoldSecondary(this)
            setPadding(defaultPadding, defaultPadding, defaultPadding, 0)

            text = TextFormatter.getString(StringResourceIds.strategy_review_time_horizon)
        }

        // Time Horizon Takeaway
        mTimeHorizonTakeawayView = DefaultTextView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            TextStyles.styleSecondaryCaption(this)
            setPadding(defaultPadding, defaultPadding, defaultPadding, 0)
        }

        // Risk Ability Takeaway
        mRiskAbilityTakeawayView = DefaultTextView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            TextStyles.styleSecondaryCaption(this)
            setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding)
        }

        // Name View
        mNameView = DefaultTextView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            TextStyles.styleSecondaryCaption(this)
            setBold(true)
            setPadding(defaultPadding, defaultPadding, defaultPadding, 0)
        }

        // Years Until Retirement View
        mYearsUntilRetirementView = createBulletView().apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Only the first bullet gets top padding, which separates it from the name; the next
            // two use zero so the three rows stay grouped.
            setPadding(defaultPadding, defaultPadding, defaultPadding, 0)
        }

        // Retirement Age View
        mRetirementAgeView = createBulletView().apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(defaultPadding, 0, defaultPadding, 0)
        }

        // Years of Retirement View
        mYearsOfRetirementView = createBulletView().apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(defaultPadding, 0, defaultPadding, 0)
        }

        // Time Horizon Linear Layout
        mTimeHorizonContainerView = LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The bottom padding spaces the time horizon group from the risk ability takeaway that
            // follows it.
            setPadding(0, 0, 0, defaultPadding)
            addView(timeHorizonTextView)
            addView(mTimeHorizonTakeawayView)
            addView(mNameView)
            addView(mYearsUntilRetirementView)
            addView(mRetirementAgeView)
            addView(mYearsOfRetirementView)
        }


        // Net Worth View.
        val netWorthView = DefaultTextView(requireContext()).apply {
            TextStyles.styleTitleBoldSecondary(this)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(defaultPadding, defaultPadding, defaultPadding, 0)

            text = TextFormatter.getString(StringResourceIds.net_worth)
        }

        val netWorthDescriptionView = DefaultTextView(requireContext()).apply {
            TextStyles.styleSecondaryCaption(this)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(defaultPadding, defaultPadding, defaultPadding, 0)

            text = TextFormatter.getString(StringResourceIds.strategy_review_net_worth_explanation)
        }

        val netWorthFormFieldListView = SRWFormFieldListView(requireActivity()).apply {
            // LinearLayout.LayoutParams are needed for topMargin to take effect, because the
            // parent is a LinearLayout.
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = ViewHelper.getPaddingSize(context)
            setLayoutParams(layoutParams)

            // Binds the list to the net worth field data held by the risk ability view model.
            setViewModel(mRiskAbilityViewModel.netWorthFormFieldListViewModel)
        }

        val viewRecommendationButton = ButtonUtils.createStyledButton(requireActivity(), TextFormatter.resolveStringRes(StringResourceIds.strategy_review_view_recommendation), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true)
        // The button's own params are copied into LinearLayout.LayoutParams so margins can be
        // added without losing its size settings.
        val viewRecommendationButtonLayoutParams = LinearLayout.LayoutParams(viewRecommendationButton.layoutParams)
        viewRecommendationButtonLayoutParams.topMargin = ViewHelper.getSpacing(viewRecommendationButton.context)
        viewRecommendationButtonLayoutParams.bottomMargin = ViewHelper.getSpacing(viewRecommendationButton.context)
        viewRecommendationButton.layoutParams = viewRecommendationButtonLayoutParams
        viewRecommendationButton.setOnClickListener {
            // Advancing to the recommendation is decided by the view model.
            mRiskAbilityViewModel.onClickViewRecommendation()
        }


        val scrollContentLayout = LinearLayout(requireActivity()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Centres narrower children, such as the button, within the column.
            gravity = Gravity.CENTER_HORIZONTAL

            addView(mTimeHorizonContainerView)
            addView(mRiskAbilityTakeawayView)
            addView(netWorthView)
            addView(netWorthDescriptionView)
            addView(netWorthFormFieldListView)
            addView(viewRecommendationButton)
        }

        // The scroll view wraps one column, because a NestedScrollView takes a single direct
        // child.
        return NestedScrollView(requireActivity()).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(scrollContentLayout)
        }
    }

    // Lifecycle
    override fun onResume() {
        super.onResume()
        // Setting the title in onResume reapplies it whenever this step becomes visible again.
        setTitle(TextFormatter.resolveStringRes(StringResourceIds.strategy_review_risk_ability_title))
    }

    // UI
    override fun updateUI() {
        // Time Horizon
        val timeHorizonTakeaway = mRiskAbilityViewModel.timeHorizonTakeaway
        // TextUtils.isEmpty treats null as empty. With no takeaway, the whole group is hidden,
        // including the heading, name and bullet rows.
        mTimeHorizonContainerView.visibility = if (TextUtils.isEmpty(timeHorizonTakeaway)) View.GONE else View.VISIBLE
        mTimeHorizonTakeawayView.text = timeHorizonTakeaway

        // Risk Ability
        val riskAbilityTakeaway = mRiskAbilityViewModel.riskAbilityTakeaway
        // Only the takeaway line is hidden here; the net worth section stays visible regardless.
        mRiskAbilityTakeawayView.visibility = if (!TextUtils.isEmpty(riskAbilityTakeaway)) View.VISIBLE else View.GONE
        mRiskAbilityTakeawayView.text = riskAbilityTakeaway

        // Name
        mNameView.text = mRiskAbilityViewModel.name

        // years Until Retirement.
        getLabelView(mYearsUntilRetirementView)?.text = mRiskAbilityViewModel.yearsUntilRetirementLabel

        // Retirement Age
        getLabelView(mRetirementAgeView)?.text = mRiskAbilityViewModel.retirementAgeLabel

        // Years of Retirement
        getLabelView(mYearsOfRetirementView)?.text = mRiskAbilityViewModel.yearsOfRetirementLabel
    }

    private fun getLabelView(bulletTextView: PCBulletTextView): DefaultTextView? {
        // Assumes PCBulletTextView places its label as the last child. If that child is not a
        // DefaultTextView, the result is null and the safe calls in updateUI and createBulletView
        // skip it.
        return bulletTextView.getChildAt(bulletTextView.childCount - 1) as? DefaultTextView
    }

    // Helpers
    override fun createViewModel(): StrategyReviewWizardBaseViewModel {
        // ViewModelProvider(this) scopes this view model to the fragment, so it is not shared with
        // other wizard steps.
        return ViewModelProvider(this).get(StrategyReviewWizardRiskAbilityViewModel::class.java)
    }

    private val mRiskAbilityViewModel: StrategyReviewWizardRiskAbilityViewModel
        get() = viewModel as StrategyReviewWizardRiskAbilityViewModel

    private fun createBulletView(): PCBulletTextView {
        val bulletDrawable = ShapeDrawable(OvalShape()).apply {
            // A 4 dp round dot tinted with the header colour marks each row.
            val size = ViewUtils2.dpToPxInt(context, 4)
            intrinsicWidth = size
            intrinsicHeight = size
            val tint = ThemeColors.getHeaderTint()
            DrawableHelper.applyTint(this, tint)
        }
        val bulletLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // The 10 dp top margin moves the dot down from the top of the row.
            topMargin = ViewUtils2.dpToPxInt(context, 10)
        }

        // Created with empty text; updateUI sets the real label.
        val bulletTextView = PCBulletTextView(context, bulletDrawable, bulletLayoutParams, "")
        getLabelView(bulletTextView)?.let {
            // Styling is applied once at creation, so updateUI only has to change the text.
            TextStyles.styleSecondaryCaption(it)
            it.setBold(true)
        }
        // Callers in createContentView replace these params again with the same MATCH_PARENT by
        // WRAP_CONTENT size.
        bulletTextView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return bulletTextView
    }

    override fun sendMixpanelEvent() {
        // Reports that this step was shown, tagged with the wizard as its source.
        AnalyticsTracker.trackEventWithSource(requireContext(), "Ability to take risk", "Strategy Review Wizard", null)
    }
}
