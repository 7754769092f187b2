/*
 * Builds a vertical card for one college savings goal from the goal and its computed planner
 * result. The constructor fills the card only when both are non-null; otherwise a caller must call
 * updateView later. updateView clears the card and adds, in order, a goal summary row, a
 * projection status, a recommended contribution, a tax-savings figure and an HTML state
 * recommendation in a web view. Each create method is open and may return null, and
 * checkAndAddView skips null sections, so subclasses can drop or replace them. Every lookup into
 * the result is keyed by the goal's mylifeGoalId.
 */
package com.bridezo.pcapandroid.ui.planninghistory

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.core.NumberFormatUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.UrlOpener
import app.helpers.ViewHelper
import com.bridezo.pcapandroid.R
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.net.HttpUtils
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.webview.WebView
import com.bridezo.pcapandroid.core.ui.widget.DefaultListItem
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile.CollegePlannerGoal
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult
import java.util.Locale

open class FPEducationGoalView(
    var mContext: Context,
    var goal: CollegePlannerGoal?,
    var result: CollegePlannerResult?
) : LinearLayout(mContext) {
    /**
     * The base unit serves as the card's outer padding and as the small gap inside sections.
     */
    private val mSmallPadding: Int = Dimens.getBaseUnit(context)
    private val mContentPadding = ViewHelper.getPaddingSize(context)
    /**
     * Set each time createTaxSavingsView runs; null before that, or when an override does not set
     * it.
     */
    var taxSavingsAnchor: View? = null

    init {
        if (goal != null && result != null) {
            // The padding properties are declared above this block, so they are already set when
            // updateView uses them here.
            updateView(goal!!, result!!)
        }
    }

    open fun updateView(goal: CollegePlannerGoal, result: CollegePlannerResult) {
        // Clearing first stops repeated updateView calls from stacking duplicate sections.
        removeAllViews()

        val goalStatusView = createGoalStatusView(goal, result)
        val projectionView = createProjectionView(goal, result)
        val contributionsView = createContributionsView(goal, result)
        val taxSavingsView = createTaxSavingsView(goal, result)
        val taxSavingsExplanationView = createTaxSavingsExplanationView(goal, result)

        orientation = VERTICAL
        setPadding(mSmallPadding, mSmallPadding, mSmallPadding, mSmallPadding)

        checkAndAddView(goalStatusView)
        checkAndAddView(projectionView)
        checkAndAddView(contributionsView)
        checkAndAddView(taxSavingsView)
        checkAndAddView(taxSavingsExplanationView)
    }

    fun checkAndAddView(view: View?) {
        if (view != null) {
            addView(view)
        }
    }

    open fun createGoalStatusView(goal: CollegePlannerGoal, result: CollegePlannerResult): View? {
        val listItem = DefaultListItem(context)
        val collegeGoal = goal.collegeGoal
        val title = collegeGoal.mylifeGoalDescription
        val subtitle = TextFormatter.formatResourceString(ResourceIds.education_planner_start_year, collegeGoal.startYear)
        // The annual cost to be covered is formatted as currency and placed into the annual-amount
        // resource text.
        val rightLabel = String.format(Locale.US, TextFormatter.getResourceString(ResourceIds.education_planner_annual_amount), NumberFormatUtils.formatCurrency(goal.collegeGoal.annualCostToBeCovered.toDouble(), true, false, true, 0))
        // The duration is both the count that picks the plural form and the number put into it;
        // for example, 4 fills the plural text with 4.
        val detail = TextFormatter.getPluralString(
            R.plurals.education_planner_duration,
            goal.collegeGoal.collegeDuration,
            goal.collegeGoal.collegeDuration
        )
        listItem.setData(title, subtitle, rightLabel, detail)
        listItem.setPadding(0, mSmallPadding, 0, 0)

        return listItem
    }

    open fun createProjectionView(goal: CollegePlannerGoal, result: CollegePlannerResult): View? {
        val mylifeGoalId = goal.collegeGoal.mylifeGoalId
        // computations is null when the result has no entry for this goal id. The status text is
        // then empty, and the colour falls back to primary blue.
        val computations = result.resultComputations[mylifeGoalId]

        val projectionTitleTextView = DefaultTextView(context)
        projectionTitleTextView.text = TextFormatter.getResourceString(ResourceIds.education_planner_projection)
        TextStyles.styleCaptionAdaptiveBottom(projectionTitleTextView)
        projectionTitleTextView.setPadding(0, mContentPadding, 0, mSmallPadding)

        val projectionStatusTextView = DefaultTextView(context)
        projectionStatusTextView.text = computations?.goalStatus
        TextStyles.styleTitleBoldAccent(projectionStatusTextView)
        // Only the "POOR" goal shape gets the subtle surface colour; any other or missing shape
        // uses primary blue.
        projectionStatusTextView.setTextColor(
            if (computations?.educationGoalShape == "POOR")
                ThemeColors.getSubtleSurface()
            else
                ThemeColors.getPrimaryBlue()
        )

        val projectionContainer = LinearLayout(context)
        projectionContainer.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        projectionContainer.orientation = VERTICAL
        projectionContainer.addView(projectionTitleTextView)
        projectionContainer.addView(projectionStatusTextView)

        return projectionContainer
    }

    open fun createContributionsView(goal: CollegePlannerGoal, result: CollegePlannerResult): View? {
        val mylifeGoalId = goal.collegeGoal.mylifeGoalId
        val costDetails = result.collegeCostDetails[mylifeGoalId]
        // When there are no cost details for the goal, the recommendation shows zero.
        val annualSavingNeeded = if (costDetails != null) costDetails.annualSavingNeeded else 0.0

        val contributionTitleTextView = DefaultTextView(context)
        contributionTitleTextView.text = TextFormatter.getResourceString(ResourceIds.education_planner_contributions)
        TextStyles.styleCaptionAdaptiveBottom(contributionTitleTextView)
        contributionTitleTextView.setPadding(0, mContentPadding, 0, mSmallPadding)

        // With "MONTHLY" the annual need is divided by 12, so 6000 becomes 500 per month. Any
        // other frequency, including none, shows the full annual figure.
        val contributionNeededString: String = if (goal.accountSummary.contributionFrequency == "MONTHLY") {
            val str = String.format(
                Locale.US,
                TextFormatter.formatResourceString(
                    ResourceIds.education_planner_monthly_recommended_contribution,
                    NumberFormatUtils.formatCurrency(annualSavingNeeded / 12, true, false, true, 0)
                )
            )
            str
        } else {
            val str = String.format(
                Locale.US,
                TextFormatter.formatResourceString(
                    ResourceIds.education_planner_annual_recommended_contribution,
                    NumberFormatUtils.formatCurrency(annualSavingNeeded, true, false, true, 0)
                )
            )
            str
        }
        val contributionNeededTextView = DefaultTextView(context)
        contributionNeededTextView.text = contributionNeededString
        TextStyles.styleSecondaryCaption(contributionNeededTextView)

        val contributionContainer = LinearLayout(context)
        contributionContainer.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        contributionContainer.orientation = VERTICAL
        contributionContainer.addView(contributionTitleTextView)
        contributionContainer.addView(contributionNeededTextView)

        return contributionContainer
    }

    open fun createTaxSavingsView(goal: CollegePlannerGoal, result: CollegePlannerResult): View? {
        val mylifeGoalId = goal.collegeGoal.mylifeGoalId
        // The tax savings come from the result for this goal id and are shown as whole-currency
        // text below.
        val taxSavings: Double = result.getTaxSavingsForGoal(mylifeGoalId)
        val taxSavingsTitleTextView = DefaultTextView(context)
        taxSavingsTitleTextView.text = TextFormatter.getResourceString(ResourceIds.education_planner_tax_savings)
        TextStyles.styleCaptionAdaptiveBottom(taxSavingsTitleTextView)
        taxSavingsTitleTextView.setPadding(0, mContentPadding, 0, mSmallPadding)

        val taxSavingsTextView = DefaultTextView(context)
        taxSavingsTextView.text = NumberFormatUtils.formatCurrency(taxSavings, true, false, true, 0)
        TextStyles.styleTitleBoldAccent(taxSavingsTextView)
        taxSavingsTextView.setTextColor(ThemeColors.getPrimaryBlueGlow())

        val taxSavingsContainer = LinearLayout(context)
        taxSavingsContainer.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        taxSavingsContainer.orientation = VERTICAL
        taxSavingsContainer.addView(taxSavingsTitleTextView)
        taxSavingsContainer.addView(taxSavingsTextView)
        // Stores the container so other code can reach the tax-savings section after the card is
        // built.
        taxSavingsAnchor = taxSavingsContainer

        return taxSavingsContainer
    }

    open fun createTaxSavingsExplanationView(goal: CollegePlannerGoal, result: CollegePlannerResult): View? {
        val webView: WebView = object : WebView(context, HttpUtils.getDefaultUserAgent()) {
            // Any link tapped in the explanation opens through UrlOpener. Returning true keeps the
            // embedded view from navigating away itself.
            override fun onShouldOverrideUrlLoading(url: String): Boolean {
                UrlOpener.openWebViewLocked(context, url, "", null, false)
                return true
            }
        }
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        webView.setPadding(0, mSmallPadding, 0, 0)
        webView.layoutParams = layoutParams
        webView.hideWebviewScrollbar()
        // The state recommendation is wrapped into HTML by buildHtmlWithSize and loaded with no
        // MIME type or encoding given.
        webView.loadData(TextFormatter.buildHtmlWithSize(result.stateRecommendation, 0), null, null)
        return webView
    }
}
