/*
 * Adapts the forecast goal row to education goals. setData first fills the shared fields through
 * the parent, then picks one of two looks. With no projected savings, it shows a legacy goal
 * message on a faded background and hides the savings bar. With a value, it shows the bar
 * comparing projected savings against the total desired cost. Either way, setEducationGoalPadding
 * then indents the row less when it is listed by age.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;

import app.core.ViewUtils2;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.resources.ResourceIds;

public class EducationPlannerGoalListItem extends ForecastRetirementGoalListItem {

	public EducationPlannerGoalListItem(Context context) {
		super(context);
	}

	@Override
	public void setItemPadding(int paddingRight) {
		setPadding(0, 0, paddingRight, 0);
	}

	/**
	 * Builds the icon view as a 10dp by 118dp strip pinned left and centered vertically, stores it
	 * in iconImageView and adds it to this row.
	 */
	public void getIconImageView(Context context) {
		iconImageView = new FrameLayout(context);
		iconImageView.setId(ViewHelper.generateId());
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				ViewUtils2.dpToPxInt(getContext(), 10),
				ViewUtils2.dpToPxInt(getContext(), 118));
		imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageViewParams.alignWithParent = true;
		addView(iconImageView, imageViewParams);
	}

	public void setPowerViewPadding(int padding) {
		// Vertical padding is half the given value. For example, 16 gives left 16, top 8, bottom 8
		// and right 0.
		monthlySpendingPowerView.setPadding(padding, padding / 2, 0, padding / 2);
	}

	/**
	 * paddingTop is also used as the right padding.
	 */
	public void setTitleLabelPadding(int padding, int paddingTop, int paddingBottom) { titleLabel.setPadding(padding, paddingTop, paddingTop, paddingBottom); }

	/**
	 * The padding argument is unused: paddingTop sets both left and top, and right is 0.
	 */
	public void setAmountLabelPadding(int padding, int paddingTop, int paddingBottom) { amountLabel.setPadding(paddingTop, paddingTop, 0, paddingBottom); }

	private void setEducationGoalPadding(final boolean isByAge) {
		int baseUnit = Dimens.Companion.getBaseUnit(getContext());
		int halfBaseUnit = baseUnit / 2;
		// Integer division: a base unit of 8 gives 4 and 2, while a base unit of 3 gives 1 and 0.
		int quarterBaseUnit = halfBaseUnit / 2;
		// When listed by age, the message gets one base unit of left padding and the labels get
		// none; otherwise the message gets two units and the labels one.
		goalMessage.setPadding(isByAge ? baseUnit : baseUnit * 2, halfBaseUnit, baseUnit, halfBaseUnit);
		setTitleLabelPadding(isByAge ? 0 : baseUnit, halfBaseUnit, quarterBaseUnit);
		subtitleLeftLabel.setPadding(isByAge ? 0 : baseUnit, quarterBaseUnit, halfBaseUnit, quarterBaseUnit);
	}

	public void setData(CollegePlannerProfile.CollegePlannerGoal goal,
						Double projectedSavings,
						int color,
						boolean isByAge) {

		super.setData(goal, color);

		if (projectedSavings == null) {
			goalMessage.setVisibility(View.VISIBLE);
			monthlySpendingPowerView.setVisibility(View.GONE);
			// Fades the row with the text color at 0.2 alpha, in place of the selector used when
			// savings exist.
			setBackgroundColor(ColorPalette.withAlpha(ThemeColors.getTextColor(), 0.2f));
			goalMessage.setText(TextFormatter.getString(ResourceIds.education_planner_legacy_goal_message));
			subtitleLeftLabel.setTextSize(ViewUtils2.scaleFont(getContext(), 13.0f));
			subtitleLeftLabel.setDefaultTextColor();
			subtitleRightLabel.setDefaultTextColor();
			setEducationGoalPadding(isByAge);
		} else {
			goalMessage.setVisibility(View.GONE);
			monthlySpendingPowerView.setVisibility(View.VISIBLE);
			setBackground(new DefaultSelector());
			subtitleLeftLabel.setTextSize(ViewUtils2.scaleFont(getContext(), 12.0f));
			subtitleLeftLabel.setSubtitleTextColor();
			subtitleRightLabel.setSubtitleTextColor();

			monthlySpendingPowerView.setHighlightColor(ThemeColors.getAccentDeep(), ThemeColors.getAccentDeep());
			monthlySpendingPowerView.setBarBackgroundColor(ThemeColors.getOutlineBase());
			monthlySpendingPowerView.setTitleLabels(TextFormatter.getString(ResourceIds.projected_savings), TextFormatter.getString(ResourceIds.desired));
			// The desired total is the yearly cost times the college duration. For example, 20000
			// a year over 4 gives 80000, set against the projected savings.
			monthlySpendingPowerView.setDesiredSpending(goal.collegeGoal.annualCostToBeCovered * goal.collegeGoal.collegeDuration, projectedSavings);
			setEducationGoalPadding(isByAge);
		}
	}
}
