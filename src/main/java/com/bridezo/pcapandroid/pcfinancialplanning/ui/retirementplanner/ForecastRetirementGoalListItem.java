/*
 * Extends the goal list row with a monthly spending power view placed under the tax label and to
 * the right of the icon. setData fills the base row first. It then picks the title text and
 * highlight color for the extra view according to whether the goal is a saving goal.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class ForecastRetirementGoalListItem extends ForecastGoalListItem {
    protected ForecastMonthlySpendingPowerView monthlySpendingPowerView;

    public ForecastRetirementGoalListItem(Context context) {
        super(context);

        Dimens.Companion dimens = Dimens.INSTANCE;
        int padding = dimens.getSpacing(context);

        monthlySpendingPowerView = new ForecastMonthlySpendingPowerView(context);
        int id = ViewHelper.generateId();
        monthlySpendingPowerView.setId(id);

        setPowerViewPadding(padding);
        RelativeLayout.LayoutParams monthlySpendingPowerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        monthlySpendingPowerParams.addRule(RelativeLayout.BELOW, taxLabel.getId());
        monthlySpendingPowerParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
        monthlySpendingPowerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        monthlySpendingPowerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // alignWithParent makes RelativeLayout fall back to the parent's edges when the tax label
        // or the icon is GONE.
        monthlySpendingPowerParams.alignWithParent = true;
        addView(monthlySpendingPowerView, monthlySpendingPowerParams);
    }

    public void setData(MyLifeGoal goal, String goalLabelText, int value, String valueText, double forecastMonthlyAmount, double desiredMonthlyAmount, boolean isSaving) {
        super.setData(goal, goalLabelText, value, valueText);

        int labelId;
        // Saving goals show projected savings in the accent color, and other goals show the
        // monthly projected amount in blue. The same color is passed for both highlight arguments.
        if (isSaving) {
            labelId = ResourceIds.projected_savings;
        } else {
            labelId = ResourceIds.monthly_projected;
        }
        monthlySpendingPowerView.setTitleLabels(TextFormatter.getString(labelId), TextFormatter.getString(ResourceIds.desired));
        // The forecast and desired monthly amounts are passed through unchanged.
        monthlySpendingPowerView.setDesiredSpending(forecastMonthlyAmount, desiredMonthlyAmount);

        if (isSaving) {
            monthlySpendingPowerView.setHighlightColor(ThemeColors.getAccentDeep(), ThemeColors.getAccentDeep());
        } else {
            monthlySpendingPowerView.setHighlightColor(ThemeColors.getBlueStrong(), ThemeColors.getBlueStrong());
        }
    }

    public void setPowerViewPadding(int padding) {
        // Full padding on the left, half on top and none on the right or bottom, so 16 gives 16,
        // 8, 0, 0.
        monthlySpendingPowerView.setPadding(padding, padding / 2, 0, 0);
    }
}
