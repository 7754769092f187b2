/*
 * Groups the education goals that share one age into a list section, holding them in insertion
 * order with that age.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import com.bridezo.pcapandroid.core.ui.list.SectionedAdapter;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;

import java.util.ArrayList;
import java.util.List;

public class EducationGoalSectionByAge extends SectionedAdapter.Section {

	private List<CollegePlannerProfile.CollegePlannerGoal> goals;
	private int age = 0;

	public EducationGoalSectionByAge(int age) {
		super(true, false);

		goals = new ArrayList<>();
		this.age = age;
	}

	public void addItem(CollegePlannerProfile.CollegePlannerGoal goal) {
		if (goals == null) {
			goals = new ArrayList<>();
		}
		goals.add(goal);
	}

	public int getCount() {
		return (goals == null) ? 0 : goals.size();
	}

	public List<CollegePlannerProfile.CollegePlannerGoal> getItems() {
		// Returns the live list, not a copy, so changes made by callers change this section.
		return (goals == null) ? new ArrayList<>() : goals;
	}

	public int getAge() {
		return age;
	}

}
