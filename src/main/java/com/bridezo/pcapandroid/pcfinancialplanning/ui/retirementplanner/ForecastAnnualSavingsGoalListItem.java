/*
 * Goal list row that hides its amount label while the person is retired and shows it otherwise.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;

public class ForecastAnnualSavingsGoalListItem extends ForecastGoalListItem {
    public ForecastAnnualSavingsGoalListItem(Context context) {
        super(context);
    }

    public void setRetired(boolean isRetired) {
        amountLabel.setVisibility(isRetired ? GONE : VISIBLE);
    }
}
