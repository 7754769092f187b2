/*
 * Supplies the rows and sticky age headers for a sectioned list of life goals, where every section
 * is a ForecastGoalSectionByAge. getView picks a row view from the goal's category (retirement
 * spending, annual savings, education, or a generic goal) and reuses convertView only when its
 * class fits that row. The household values set through the setters (names, spouse birth year,
 * spending totals, retired flag, projections map) are read each time a row is bound, so they
 * affect only rows bound after they are set. Header titles compare each section's age with the
 * current age field.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.ui.list.SectionedStickyHeaderAdapter;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.ForecastManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;

import app.resources.ResourceIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helpers.TextFormatter;
import app.helpers.ViewTags;

public class ForecastGoalsListAdapter extends SectionedStickyHeaderAdapter {
    /**
     * Current age of the primary person. Header titles measure the distance from this age.
     */
    protected int age;
    private String name = null;
    private int birthYear = -1;
    private int spouseBirthYear = -1;
    private String spouseName = null;
    private double desiredSpending = 0.0, projectedSpending = 0.0;
    private boolean isRetired = false;

    /**
     * Keyed by MyLife goal id and read only by the education branch of getView.
     */
    private Map<Long, Double> projections = new HashMap<>();

    protected Context context;

    public ForecastGoalsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyLifeGoal getItem(int section, int position) {
        // The cast assumes every section added to this adapter is a ForecastGoalSectionByAge. Any
        // other Section type throws ClassCastException.
        ForecastGoalSectionByAge goalSection = (ForecastGoalSectionByAge) getSection(section);
        List<MyLifeGoal> goals = goalSection.getItems();
        // A position past the end of the section yields null instead of throwing.
        if (position < goals.size()) {
            return goals.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int section, int position, View convertView, ViewGroup parent) {
        MyLifeGoal goal = getItem(section, position);
        // The spending-comparison item is used only when ForecastManager reports spending ability.
        // Without it, a retirement-spending goal falls through to the remaining checks.
        if (MyLifeGoal.isSpendingType(MyLifeGoal.MyLifeGoalSpending.RETIREMENT_SPENDING, goal.goalCategoryKey) && ForecastManager.getInstance().hasSpendingAbility()) {
            ForecastRetirementGoalListItem item = null;
            // A recycled EducationPlannerGoalListItem is never reused here, so an education row is
            // not rebound as a retirement row.
            if (convertView != null && (convertView instanceof ForecastRetirementGoalListItem) && !(convertView instanceof EducationPlannerGoalListItem)) {
                item = (ForecastRetirementGoalListItem) convertView;
            } else {
                item = new ForecastRetirementGoalListItem(context);
            }
            ViewTags.setTag(goal.getAutomationIdentifier(), item);
            // The trailing false passes the adapter-wide desired and projected totals. The
            // education branch below passes true together with per-goal totals.
            item.setData(goal, name, spouseBirthYear, spouseName, desiredSpending, projectedSpending, false);

            return item;
        } else if (MyLifeGoal.isIncomeType(MyLifeGoal.MyLifeGoalIncome.ANNUAL_SAVINGS, goal.goalCategoryKey)) {
            ForecastAnnualSavingsGoalListItem item = null;
            if (convertView != null && (convertView instanceof ForecastAnnualSavingsGoalListItem)) {
                item = (ForecastAnnualSavingsGoalListItem) convertView;
            } else {
                item = new ForecastAnnualSavingsGoalListItem(context);
            }
            ViewTags.setTag(goal.getAutomationIdentifier(), item);
            item.setData(goal, name, spouseBirthYear, spouseName);
            // The retired flag is applied after setData on every bind, so a reused view never
            // keeps an old flag.
            item.setRetired(isRetired);
            return item;
        } else if (MyLifeGoal.isSpendingType(MyLifeGoal.MyLifeGoalSpending.EDUCATION, goal.goalCategoryKey) && ForecastManager.getInstance().hasSpendingAbility()) {
            // Education Goal
            CollegePlannerProfile.CollegePlannerGoal collegePlannerGoal = EducationPlannerManager.getInstance().getCollegePlannerGoalByMyLifeGoalKey(goal.goalKey);
            // The tuition goal is resolved from the college plan's mylifeGoalKey, not from this
            // row's goal key.
            MyLifeGoal tuitionGoal = EducationPlannerManager.getInstance().getMyLifeGoalByGoalKey(collegePlannerGoal.collegeGoal.mylifeGoalKey);
            // is529GoalVersion is true unless the version is exactly "2", and a null version also
            // gives true. For example, version "2" leads to the spending-comparison item below,
            // while "1" or null leads to EducationPlannerGoalListItem.
            boolean is529GoalVersion = tuitionGoal.additionalAttributes.version != null && tuitionGoal.additionalAttributes.version.equals("2") ? false : true;
            if (is529GoalVersion) {
                EducationPlannerGoalListItem item = null;
                if (convertView != null && (convertView instanceof EducationPlannerGoalListItem)) {
                    item = (EducationPlannerGoalListItem) convertView;
                } else {
                    item = new EducationPlannerGoalListItem(context);
                }
                // This branch sets no automation tag on the view, unlike the other branches.
                item.setData(collegePlannerGoal, null, 0, true);
                return item;
            }

            ForecastRetirementGoalListItem item = null;
            if (convertView != null && (convertView instanceof ForecastRetirementGoalListItem) && !(convertView instanceof EducationPlannerGoalListItem)) {
                item = (ForecastRetirementGoalListItem) convertView;
            } else {
                item = new ForecastRetirementGoalListItem(context);
            }
            ViewTags.setTag(goal.getAutomationIdentifier(), item);

            // The desired total is the annual cost times the number of college years. For example,
            // 20000 per year over 4 years gives 80000.
            double desiredSpending = collegePlannerGoal.collegeGoal.annualCostToBeCovered * (double) collegePlannerGoal.collegeGoal.collegeDuration;
            // The map value is unboxed into a double, so the projections map must hold an entry
            // for this goal id. A missing entry throws NullPointerException.
            double projectedSpending = projections.get(Long.valueOf(collegePlannerGoal.collegeGoal.mylifeGoalId));

            item.setData(goal, name, spouseBirthYear, spouseName, desiredSpending, projectedSpending, true);
            return item;
        }

        ForecastGoalListItem item = null;
        // Only a plain ForecastGoalListItem is reused. Spending-comparison items are excluded even
        // if they are also ForecastGoalListItem instances.
        if (convertView != null && (convertView instanceof ForecastRetirementGoalListItem) == false && (convertView instanceof ForecastGoalListItem)) {
            item = (ForecastGoalListItem) convertView;
        } else {
            item = new ForecastGoalListItem(context);
        }
        ViewTags.setTag(goal.getAutomationIdentifier(), item);

        item.setData(goal, name, spouseBirthYear, spouseName);

        return item;
    }

    @Override
    public View getHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
        ForecastGoalSectionByAge section = (ForecastGoalSectionByAge) getSection(sectionIndex);
        PCSectionHeaderListItem item;

        if (convertView != null && convertView instanceof PCSectionHeaderListItem) {
            item = (PCSectionHeaderListItem) convertView;
        } else {
            item = new PCSectionHeaderListItem(context);
        }
        String title;
        // A section at or below the current age reads as this year, and later sections show the
        // gap in years. For example, at age 40 a section at 38 gives this year, at 41 gives in 1
        // year, and at 45 gives in 5 years.
        if (section.getAge() <= age) {
            title = TextFormatter.getString(ResourceIds.this_year);
        } else {
            int goalAge = section.getAge() - age;
            if (goalAge == 1) {
                title = TextFormatter.getString(ResourceIds.in_1_year);
            } else {
                title = TextFormatter.getFormattedString(ResourceIds.in_x_years, goalAge);
            }
        }
        item.setData(title, null);

        return item;
    }

    public int getAge() {
        return age;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public Map<Long, Double> getProjections() {
        return projections;
    }

    public int getSpouseBirthYear() {
        return spouseBirthYear;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setDesiredSpending(double desiredSpending) {
        this.desiredSpending = desiredSpending;
    }

    public void setProjectedSpending(double projectedSpending) {
        this.projectedSpending = projectedSpending;
    }

    /**
     * Stores the caller's map itself, not a copy, and getProjections returns that same object.
     */
    public void setProjections(Map<Long, Double> projections) {
        this.projections = projections;
    }

    public void setName(String name) {
        if (name == null) {
            this.name = null;
        } else {
            // A null name clears the field, and any other value is stored as a new String
            // instance.
            this.name = new String(name);
        }
    }

    public void setRetired(boolean isRetired) {
        this.isRetired = isRetired;
    }

    public void setSpouseName(String spouseName) {
        if (spouseName == null) {
            this.spouseName = null;
        } else {
            this.spouseName = new String(spouseName);
        }
    }

    public void setSpouseBirthYear(int spouseBirthYear) {
        this.spouseBirthYear = spouseBirthYear;
    }
}
