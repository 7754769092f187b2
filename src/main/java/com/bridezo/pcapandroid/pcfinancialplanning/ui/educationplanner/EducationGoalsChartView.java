/*
 * Stacks a text summary above an education goals bar chart in a vertical layout. updateData fills
 * both from the same CollegePlanner. The summary totals current savings, total cost and projected
 * values across every goal and appends an on-track, shortfall or surplus remark. The chart update
 * is passed on to the chart view.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;

import app.core.NumberFormatUtils;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.resources.ResourceIds;

public class EducationGoalsChartView extends LinearLayout {

    private PCEducationGoalsChart barChart;
    private DefaultTextView suggestionView;

    public EducationGoalsChartView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The header is added before the chart so the summary sits on top.
        createHeaderView(context);
        createChartView(context);
    }

    private void createChartView(Context context) {
        barChart = new PCEducationGoalsChart(context);
        // The chart fills the width and whatever height remains below the header.
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(barChart, layoutParams);
    }

    private void createHeaderView(Context context) {
        int margin = Dimens.companion.getDoubleUnit(context);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        suggestionView = new DefaultTextView(context);
        suggestionView.setTextSize(DefaultTextView.getLargeTextSize());
        suggestionView.setPadding(margin, margin, margin, margin);

        addView(suggestionView, layoutParams);
    }

    /**
     * Two fifths of the display height, using integer division. For example, 1921 pixels gives
     * 1921 / 5 = 384, times 2 = 768. Returns 0 when there is no context.
     */
    public int getDefaultChartHeight(){
        Context context = getContext();
        if (context == null) return 0 ;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels /5 * 2 ;
    }

    public void updateData(CollegePlanner plannerData){
        updateSuggestionView(plannerData);
        updateChartData(plannerData);
    }

    public void updateSuggestionView(CollegePlanner plannerData){
        double totalCost = 0;
        double totalProjected = 0;
        double totalCurrent = 0 ;
        // Current value uses the user's entry when the preference is USER_INPUT and the calculated
        // value otherwise. Cost is annual cost times duration. A goal with no projected value
        // under its id adds nothing to the projected total.
        for (CollegePlannerProfile.CollegePlannerGoal goal : plannerData.profile.collegeGoals){
           CollegePlannerProfile.AnnualCollegeSavings ac = goal.accountSummary.currentAccountValues;
            totalCurrent += ac.calculatedValuePreference.equals("USER_INPUT") ?
                    ac.userInputValue : ac.calculatedValue;
            CollegePlannerProfile.CollegePlannerGoalDetail cpgd = goal.collegeGoal;
            totalCost += cpgd.annualCostToBeCovered * cpgd.collegeDuration ;
            if (plannerData.result.projectedAccountValues.containsKey(cpgd.mylifeGoalId))
                totalProjected += plannerData.result.projectedAccountValues.get(goal.collegeGoal.mylifeGoalId);
        }
        double diff = totalCost - totalProjected;
        double absDiff = Math.abs(diff);
        String remark = "";
        // A gap within 1% of cost counts as on track, and within 5% as roughly on track. Example:
        // cost 100,000 and projected 97,000 give a gap of 3,000, which is over 1,000 but under
        // 5,000, so roughly on track. Projected 90,000 gives a gap of 10,000 and a shortfall
        // remark.
        if (absDiff < totalCost * 0.05) {
            remark = absDiff < (totalCost * 0.01) ?
                    TextFormatter.getString(ResourceIds.education_planner_suggestion_on_track) :
                    TextFormatter.getString(ResourceIds.education_planner_suggestion_roughly_on_track);
        } else {
            // When cost and projected are both 0, as with no goals, 0 < 0 fails above and neither
            // branch here matches, so the remark stays empty.
            if (totalProjected < totalCost) {
                remark = TextFormatter.getFormattedString(ResourceIds.education_planner_suggestion_shortfall,
                        NumberFormatUtils.formatCurrency(diff, true, false, 0));
            } else if (totalProjected > totalCost) {
                remark = TextFormatter.getFormattedString(ResourceIds.education_planner_suggestion_surplus,
                        NumberFormatUtils.formatCurrency(totalProjected-totalCost, true, false, 0));
            }
        }

        // The remark is appended directly after the formatted summary with no separator, and then
        // dollar amounts in the whole text are bolded.
        String finalText = TextFormatter.getFormattedString(ResourceIds.education_planner_suggestion_text,
                NumberFormatUtils.formatCurrency(totalCurrent, true, false, 0),
                NumberFormatUtils.formatCurrency(totalCost, true, false, 0))
                + remark;
        suggestionView.setText(TextFormatter.boldDollarAmountsIn(finalText));
    }

    private void updateChartData(CollegePlanner plannerData){
        barChart.updateChartData(plannerData);
    }
}
