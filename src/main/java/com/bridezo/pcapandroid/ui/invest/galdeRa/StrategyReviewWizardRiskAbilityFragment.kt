/*
 * Builds the wizard step that shows the user's time horizon, ability to take risk and net worth,
 * entirely in code. createContentView assembles a scrolling vertical column and stores the views
 * whose text changes in lateinit fields. updateUI later fills those views from the view model and
 * hides the time-horizon block or the risk takeaway when its text is empty. createContentView must
 * therefore run before updateUI. The net-worth list is bound directly to a child view model, and
 * the bottom button asks the view model to show the recommendation.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import cd.DensityUtils
import cd.DrawableChecks
import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCBulletTextView
import com.bridezo.pcapandroid.pwpersonalstrategy.ui.SRWFormFieldListView
import app.analytics2.AnalyticsTracker
import ub.ButtonFactory
import app.helpers.ColorPalette
import ub.DefaultPaddingProvider
import ub.DimensionUtils
import ub.StringResources
import ub.ViewStyler

class StrategyReviewWizardRiskAbilityFragment : StrategyReviewWizardBaseFragment() {

    /**
     * These fields are assigned only in createContentView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTimeHorizonContainerView: LinearLayout
    private lateinit var mTimeHorizonTakeawayView: DefaultTextView
    private lateinit var mRiskAbilityTakeawayView: DefaultTextView
    private lateinit var mNameView: DefaultTextView
    private lateinit var mYearsUntilRetirementView: PCBulletTextView
    private lateinit var mRetirementAgeView: PCBulletTextView
    private lateinit var mYearsOfRetirementView: PCBulletTextView

    /**
     * Casts the base viewModel on every access, so createViewModel must return a
     * StrategyReviewWizardRiskAbilityViewModel.
     */
    private val mRiskAbilityViewModel
        get() = viewModel as StrategyReviewWizardRiskAbilityViewModel

    /**
     * Builds a bullet row with a small accent-tinted dot and an initially empty label. The label
     * is given bold body styling here and receives its text in updateUI.
     */
    private fun createBulletView(): PCBulletTextView {
        val bullet = ShapeDrawable(OvalShape())
        // The same pixel value is used for both width and height; at a density of 2.0, 4dp gives
        // an 8x8 px dot.
        val radius = DensityUtils.dpToPx(context, 4)
        bullet.intrinsicHeight = radius
        bullet.intrinsicWidth = radius
        DrawableChecks.setTint(bullet, ColorPalette.getAccentColor())
        val bulletParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The 10dp top margin pushes the dot down relative to the top of the row.
        bulletParams.topMargin = DensityUtils.dpToPx(context, 10)
        val bulletView = PCBulletTextView(context, bullet, bulletParams, "")
        val labelView = getLabelView(bulletView)
        // Styling is skipped when the row's last child is not a DefaultTextView.
        if (labelView != null) {
            ViewStyler.applyBodyStyle(labelView)
            labelView.setBold(true)
        }
        val bulletLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        bulletView.layoutParams = bulletLayoutParams
        return bulletView
    }

    // region createContentView
    override fun createContentView(): View {
        // A single density-based padding value is reused for every section so that the spacing
        // stays consistent.
        val padding = DefaultPaddingProvider.densityConverter.getPadding(requireContext())

        val timeHorizonHeaderView = DefaultTextView(requireActivity())
        ViewStyler.applyHeaderStyle(timeHorizonHeaderView)
        timeHorizonHeaderView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Bottom padding is zero here and on most views below, so the gap between stacked views
        // comes from the next view's top padding.
        timeHorizonHeaderView.setPadding(padding, padding, padding, 0)
        timeHorizonHeaderView.text = StringResources.getText(R.string.strategy_review_time_horizon)

        mTimeHorizonTakeawayView = DefaultTextView(requireActivity())
        ViewStyler.applyBodyStyle(mTimeHorizonTakeawayView)
        mTimeHorizonTakeawayView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mTimeHorizonTakeawayView.setPadding(padding, padding, padding, 0)

        mRiskAbilityTakeawayView = DefaultTextView(requireActivity())
        ViewStyler.applyBodyStyle(mRiskAbilityTakeawayView)
        mRiskAbilityTakeawayView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mRiskAbilityTakeawayView.setPadding(padding, padding, padding, padding)

        mNameView = DefaultTextView(requireActivity())
        ViewStyler.applyBodyStyle(mNameView)
        mNameView.setBold(true)
        mNameView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mNameView.setPadding(padding, padding, padding, 0)

        mYearsUntilRetirementView = createBulletView()
        mYearsUntilRetirementView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Only the first bullet gets top padding; the two below use zero top padding so the three
        // rows read as one tight list.
        mYearsUntilRetirementView.setPadding(padding, padding, padding, 0)

        mRetirementAgeView = createBulletView()
        mRetirementAgeView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mRetirementAgeView.setPadding(padding, 0, padding, 0)

        mYearsOfRetirementView = createBulletView()
        mYearsOfRetirementView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        mYearsOfRetirementView.setPadding(padding, 0, padding, 0)

        val timeHorizonWrapperLayout = LinearLayout(requireActivity())
        timeHorizonWrapperLayout.orientation = LinearLayout.VERTICAL
        timeHorizonWrapperLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The bottom padding separates the whole time-horizon block from the risk takeaway that
        // follows it.
        timeHorizonWrapperLayout.setPadding(0, 0, 0, padding)
        timeHorizonWrapperLayout.addView(timeHorizonHeaderView)
        timeHorizonWrapperLayout.addView(mTimeHorizonTakeawayView)
        timeHorizonWrapperLayout.addView(mNameView)
        timeHorizonWrapperLayout.addView(mYearsUntilRetirementView)
        timeHorizonWrapperLayout.addView(mRetirementAgeView)
        timeHorizonWrapperLayout.addView(mYearsOfRetirementView)
        // The container is kept in a field so updateUI can hide the entire block, including the
        // name and bullets, at once.
        mTimeHorizonContainerView = timeHorizonWrapperLayout

        val netWorthHeaderView = DefaultTextView(requireContext())
        ViewStyler.applyHeaderStyle(netWorthHeaderView)
        netWorthHeaderView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        netWorthHeaderView.setPadding(padding, padding, padding, 0)
        netWorthHeaderView.text = StringResources.getText(R.string.net_worth)

        val netWorthExplanationView = DefaultTextView(requireContext())
        ViewStyler.applyBodyStyle(netWorthExplanationView)
        netWorthExplanationView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        netWorthExplanationView.setPadding(padding, padding, padding, 0)
        netWorthExplanationView.text = StringResources.getText(R.string.strategy_review_net_worth_explanation)

        val netWorthView = SRWFormFieldListView(requireActivity())
        val netWorthLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // LinearLayout.LayoutParams is needed for topMargin to take effect, because the parent is
        // the vertical LinearLayout below.
        netWorthLayoutParams.topMargin = DimensionUtils.getVerticalSpacing(netWorthView.context)
        netWorthView.layoutParams = netWorthLayoutParams
        // The list shows and edits whatever the net-worth form field list view model provides.
        netWorthView.setViewModel(mRiskAbilityViewModel.getNetWorthFormFieldListViewModel())

        val button = ButtonFactory.createButton(requireActivity(),
                StringResources.getString(R.string.strategy_review_view_recommendation),
                ButtonFactory.ButtonStyle.BUTTON_STYLE_TYPE_POSITIVE, true);
        // Copies the width and height the factory set, as LinearLayout params, so that top and
        // bottom margins can be added.
        val buttonParams = LinearLayout.LayoutParams(button.layoutParams);
        buttonParams.topMargin = DimensionUtils.getButtonMargin(button.context)
        buttonParams.bottomMargin = DimensionUtils.getButtonMargin(button.context)
        button.layoutParams = buttonParams
        button.setOnClickListener {
            mRiskAbilityViewModel.onClickViewRecommendation()
        }

        val wrapperLayout = LinearLayout(requireActivity())
        wrapperLayout.orientation = LinearLayout.VERTICAL
        wrapperLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Children narrower than the column, such as the button, are centred horizontally.
        wrapperLayout.gravity = Gravity.CENTER_HORIZONTAL
        wrapperLayout.addView(mTimeHorizonContainerView)
        wrapperLayout.addView(mRiskAbilityTakeawayView)
        wrapperLayout.addView(netWorthHeaderView)
        wrapperLayout.addView(netWorthExplanationView)
        wrapperLayout.addView(netWorthView)
        wrapperLayout.addView(button)

        // NestedScrollView takes a single child, so the whole column goes in one wrapper and the
        // page scrolls when it is taller than the screen.
        val scrollView = NestedScrollView(requireActivity())
        scrollView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        scrollView.addView(wrapperLayout)
        return scrollView
    }
    // endregion

    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, so it is restored when the user returns to this
        // step.
        this.title = StringResources.getString(R.string.strategy_review_risk_ability_title)
    }

    override fun updateUI() {
        //TimeHorizon Section
        val timeHorizonTakeaway = mRiskAbilityViewModel.getTimeHorizonTakeaway()
        // TextUtils.isEmpty is true for both null and "". For example, a null takeaway hides the
        // name and all three bullets along with it.
        mTimeHorizonContainerView.visibility = if (TextUtils.isEmpty(timeHorizonTakeaway)) { View.GONE } else { View.VISIBLE }
        mTimeHorizonTakeawayView.text = timeHorizonTakeaway

        // RiskAbility Section
        val riskAbilityTakeaway: String? = mRiskAbilityViewModel.getRiskAbilityTakeaway()
        // Only the risk takeaway text view is hidden here; the net-worth section below always
        // stays visible.
        mRiskAbilityTakeawayView.visibility = if (TextUtils.isEmpty(riskAbilityTakeaway)) { View.GONE } else { View.VISIBLE }
        mRiskAbilityTakeawayView.text = riskAbilityTakeaway

        mNameView.text = mRiskAbilityViewModel.getName()
        // Text goes to each row's label child; if that child is missing or of another type, the
        // safe call leaves the row unchanged.
        getLabelView(mYearsUntilRetirementView)?.text = mRiskAbilityViewModel.getYearsUntilRetirementLabel()
        getLabelView(mRetirementAgeView)?.text = mRiskAbilityViewModel.getRetirementAgeLabel()
        getLabelView(mYearsOfRetirementView)?.text = mRiskAbilityViewModel.getYearsOfRetirementLabel()
    }

    private fun getLabelView(view: PCBulletTextView): DefaultTextView? {
        // ViewGroup.getChildAt returns null for an out-of-range index, so a row with no children
        // yields -1 and then null. A last child of any other type also yields null through the as?
        // cast.
        return view.getChildAt(view.childCount-1) as? DefaultTextView
    }

    override fun createViewModel(): StrategyReviewWizardBaseViewModel {
        // Scoped to this fragment, so the view model outlives configuration changes but is not
        // shared with other wizard steps.
        return ViewModelProvider(this).get(StrategyReviewWizardRiskAbilityViewModel::class.java)
    }

    override fun sendMixpanelEvent() {
        // Logs this step under the "Strategy Review Wizard" label.
        AnalyticsTracker.logEvent(requireContext(), "Ability to take risk", "Strategy Review Wizard", null)
    }
}
