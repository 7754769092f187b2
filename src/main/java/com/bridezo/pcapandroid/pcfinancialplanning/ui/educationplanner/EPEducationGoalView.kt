/*
 * Builds the education-planner card for one college goal by reusing FPEducationGoalView and
 * replacing three of its section builders. The contributions section stacks a caption, a row with
 * the user's saved amount and an edit icon, an optional recommended amount and an advice line. The
 * projection section is the base one with the goal's first takeaway appended, and no goal status
 * section is built. Per-goal figures are looked up in the result's maps by the goal's
 * mylifeGoalId, and taps on the edit icon reach this view as its own listener and are passed on to
 * onEditGoalListener.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import app.resources2.DimenIds
import app.core.NumberFormatUtils
import app.helpers.BrandingHelper
import app.helpers.Dimens
import app.core.DrawableHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ViewHelper
import app.resources2.DrawableIds
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile.CollegePlannerGoal
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult
import com.bridezo.pcapandroid.ui.planninghistory.FPEducationGoalView

import java.util.Locale

open class EPEducationGoalView(
    context: Context,
    goal: CollegePlannerGoal?,
    result: CollegePlannerResult?
) :
    FPEducationGoalView(context, goal, result), View.OnClickListener {

    /**
     * Small padding in pixels, read once at construction and used for the edit icon's size and
     * inset and for the spacing between text rows.
     */
    private val mSmallPadding = Dimens.getPaddingSize(context)

    @SuppressLint("StringFormatInvalid")
    private fun getContributionAdvice(goal: CollegePlannerGoal, result: CollegePlannerResult): String {
        val collegePlannerGoalId = goal.collegeGoal.mylifeGoalId
        val goalResult = result.resultComputations[collegePlannerGoalId]
        var contributionNeeded = goalResult?.lumpSumContributionNeeded ?: 0.0
        val currentSavingsValue = goalResult?.currentSavingsValue ?: 0.0

        // Existing savings reduce the lump sum still needed
        if (currentSavingsValue > 0) {
            contributionNeeded -= currentSavingsValue
        }

        val formattedContributionNeeded = NumberFormatUtils.formatCurrency(contributionNeeded, true, false, true, 0)
        val formattedCurrentSavingsValue = NumberFormatUtils.formatCurrency(currentSavingsValue, true, false, true, 0)

        // The savings case is tested first, so the fund-all text is used only when there are no
        // positive savings and something remains; a zero or negative remainder falls through to
        // the funded text.
        return when {
            contributionNeeded > 0 && currentSavingsValue > 0 -> {
                TextFormatter.getResourceString(
                    ResourceIds.ep_goal_contribution_advice_add,
                    formattedContributionNeeded,
                    formattedCurrentSavingsValue
                )
            }
            contributionNeeded > 0 -> {
                TextFormatter.getResourceString(
                    ResourceIds.ep_goal_contribution_advice_fund_all,
                    formattedContributionNeeded
                )
            }
            else -> TextFormatter.getResourceString(ResourceIds.ep_goal_contribution_advice_funded)
        }

    }

    /**
     * Both amount lines follow the account's contributionFrequency: only the exact value "MONTHLY"
     * divides the yearly figure by 12, and any other value shows the yearly figure unchanged.
     */
    override fun createContributionsView(goal: CollegePlannerGoal, result: CollegePlannerResult): View? {
        val collegePlannerGoalId = goal.collegeGoal.mylifeGoalId

        val goalDetails = result.collegeCostDetails[collegePlannerGoalId]

        // A goal missing from collegeCostDetails counts as needing nothing, which also hides the
        // recommendation row further down.
        val annualSavingNeeded = goalDetails?.annualSavingNeeded ?: 0.0
        val recommendedContributionInfo = if (goal.accountSummary.contributionFrequency == "MONTHLY") {
            // Example: an annualSavingNeeded of 2400 is shown as a monthly recommendation of 200.
            val formattedMonthlyRecommendedContribution = NumberFormatUtils.formatCurrency(
                annualSavingNeeded / 12.0,
                true,
                false,
                true,
                0
            )
            String.format(
                Locale.US,
                TextFormatter.getResourceString(
                    ResourceIds.education_planner_monthly_recommended_contribution,
                    formattedMonthlyRecommendedContribution
                )
            )
        } else {
            String.format(
                Locale.US,
                TextFormatter.getResourceString(
                    ResourceIds.education_planner_annual_recommended_contribution,
                    NumberFormatUtils.formatCurrency(annualSavingNeeded, true, false, true, 0)
                )
            )
        }

        val containerView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val labelTextView = DefaultTextView(containerView.context).apply {
            text = TextFormatter.getResourceString(ResourceIds.education_planner_contributions)
            TextStyles.styleCaptionAdaptiveBottom(this)
            setPadding(0, ViewHelper.getPaddingSize(context!!), 0, mSmallPadding)
        }

        containerView.addView(labelTextView)

        val annualContributionsContainer = LinearLayout(containerView.context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val annualSavingsTextView = DefaultTextView(annualContributionsContainer.context).apply {
            // Set on the row from inside the text view's setup so the amount and the edit icon are
            // centred vertically against each other.
            annualContributionsContainer.setVerticalGravity(Gravity.CENTER_VERTICAL)
            // Shows the amount the user entered, not the computed need; a monthly account with
            // 3000 a year sees 250.
            text = if (goal.accountSummary.contributionFrequency == "MONTHLY") {
                String.format(
                    Locale.US,
                    TextFormatter.getResourceString(
                        ResourceIds.education_planner_monthly_amount,
                        NumberFormatUtils.formatCurrency(
                            goal.accountSummary.annualCollegeSavings.userInputValue / 12.0,
                            true,
                            false,
                            true,
                            0
                        )
                    )
                )
            } else {
                String.format(
                    Locale.US,
                    TextFormatter.getResourceString(
                        ResourceIds.education_planner_annual_amount,
                        NumberFormatUtils.formatCurrency(
                            goal.accountSummary.annualCollegeSavings.userInputValue,
                            true,
                            false,
                            true,
                            0
                        )
                    )
                )
            }
            TextStyles.styleTitleBoldAccent(this)
        }

        annualContributionsContainer.addView(annualSavingsTextView)

        val editButton = ImageView(annualContributionsContainer.context).apply {
            // The icon's box is the icon dimension plus the small padding on both sides, so a 24
            // px icon with 8 px padding gives a 40 by 40 px view whose padding keeps the drawn
            // icon at 24.
            val iconSize = resources.getDimension(DimenIds.text_view_icon_size) + mSmallPadding.toFloat() * 2
            setImageResource(app.helpers.ResourceIds.getDrawableId(DrawableIds.ic_action_edit))
            // SRC_ATOP tints only the icon's opaque pixels with the value from
            // BrandingHelper.getLogoRes(), leaving its transparent areas clear.
            setColorFilter(BrandingHelper.getLogoRes(), PorterDuff.Mode.SRC_ATOP)
            layoutParams = LinearLayout.LayoutParams(iconSize.toInt(), iconSize.toInt())
            setPadding(mSmallPadding, mSmallPadding, mSmallPadding, mSmallPadding)
            setOnClickListener(this@EPEducationGoalView)
        }

        annualContributionsContainer.addView(editButton)
        containerView.addView(annualContributionsContainer)

        // Skipped when nothing more needs saving or the goal has no cost details, since both leave
        // annualSavingNeeded at 0 or below.
        if (annualSavingNeeded > 0) {
            val suggestedMonthlySavingsTextView = DefaultTextView(containerView.context).apply {
                setPadding(0, mSmallPadding, 0, mSmallPadding)
                text = recommendedContributionInfo
                TextStyles.styleSubtitleAccent(this)
            }
            containerView.addView(suggestedMonthlySavingsTextView)
        }

        val contributionAdviceTextView = DefaultTextView(containerView.context).apply {
            text = getContributionAdvice(goal, result)
            TextStyles.styleSecondaryCaption(this)
        }
        containerView.addView(contributionAdviceTextView)
        return containerView
    }


    /**
     * When resultComputations is null or empty, the goal has no entry, or its takeaways list is
     * empty, the base projection view is returned unchanged. In both branches the base builder
     * runs exactly once.
     */
    override fun createProjectionView(goal: CollegePlannerGoal, result: CollegePlannerResult): View? {
        val collegePlannerGoalId = goal.collegeGoal.mylifeGoalId
        val collegePlannerResult = if (!result.resultComputations.isNullOrEmpty()) {
            result.resultComputations[collegePlannerGoalId]
        } else {
            null
        }

        val mLifeScenarioMessage = if (!collegePlannerResult?.takeaways.isNullOrEmpty()) {
            collegePlannerResult?.takeaways?.get(0)
        } else {
            null
        }
        // Append the first MyLife takeaway below the projection
        return if (mLifeScenarioMessage != null) {
            val containerView = super.createProjectionView(goal, result)
            (containerView as ViewGroup?)?.let {
                val messageTextView =
                    DefaultTextView(context).apply {
                        setPadding(0, mSmallPadding, 0, 0)
                        text = mLifeScenarioMessage
                        TextStyles.styleSubtitleAccent(this)
                    }
                it.addView(messageTextView)
            }

            containerView
        } else return super.createProjectionView(goal, result)
    }

    /**
     * No status view is built for this card; null is returned for every goal and result.
     */
    override fun createGoalStatusView(goal: CollegePlannerGoal, result: CollegePlannerResult): View? {
        return null
    }

    /**
     * Receives taps on the edit icon; while it is null those taps do nothing.
     */
    var onEditGoalListener: View.OnClickListener? = null
    override fun onClick(view: View?) {
        onEditGoalListener?.onClick(view)
    }
}
