/*
 * Feeds education goals into a sectioned list with sticky headers, where each section is an
 * EducationGoalSectionByAge. Rows are EducationPlannerGoalListItem views filled with the goal, a
 * color picked by the goal's list position and a projected savings value looked up by goal id.
 * Headers label each section by how many years its age lies past the adapter's age, which is 0
 * until setAge is called. getView reads the colors and savings map without null checks, so
 * setColors and setProjectedAccountValues must run before rows are shown.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.ui.list.SectionedStickyHeaderAdapter;
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem;
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager;
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile;

import app.helpers.TextFormatter;
import app.resources.ResourceIds;

import java.util.HashMap;
import java.util.List;

public class EducationPlannerGoalsListAdapter extends SectionedStickyHeaderAdapter {

	protected Context context;
	protected int age;
	private int[] colors;
	private HashMap<Long, Double> projectedAccountValues;

	public EducationPlannerGoalsListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public CollegePlannerProfile.CollegePlannerGoal getItem(int section, int position) {
		EducationGoalSectionByAge goalSection = (EducationGoalSectionByAge) getSection(section);
		List<CollegePlannerProfile.CollegePlannerGoal> items = goalSection.getItems();
		// Positions past the section's goals yield null, which getView does not check, so it
		// relies on positions staying within the section.
		if (position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int section, int position) {
		// Every row has id 0.
		return 0;
	}

	@Override
	public View getView(int section, int position, View convertView, ViewGroup parent) {
		CollegePlannerProfile.CollegePlannerGoal item = getItem(section, position);
		EducationPlannerGoalListItem gI;
		if (convertView != null && convertView instanceof EducationPlannerGoalListItem) {
			gI = (EducationPlannerGoalListItem) convertView;
		} else {
			gI = new EducationPlannerGoalListItem(context);
		}

		// Only goals of version "2" get a projected savings value
		String forecastGoalVersion = EducationPlannerManager.getInstance().getMyLifeGoalByGoalKey(item.collegeGoal.mylifeGoalKey).additionalAttributes.version;
		boolean isForecastUnsupportedGoal = (forecastGoalVersion != null && forecastGoalVersion.equals("2")) ? false : true;

		// The map may hold no value for a goal id, which gives the same legacy look as an
		// unsupported goal. colors is indexed by getGoalListPosition, so the array must cover
		// every position.
		gI.setData(
				item,
				(isForecastUnsupportedGoal) ? null : projectedAccountValues.get(Long.valueOf(item.collegeGoal.mylifeGoalId)),
				colors[item.getGoalListPosition()],
				false
		);

		return gI;
	}

	@Override

	public View getHeaderView(int section, View convertView, ViewGroup parent) {
		EducationGoalSectionByAge sectionAtPosition = (EducationGoalSectionByAge) getSection(section);

		PCSectionHeaderListItem hI;
		// A new header is made only when convertView is null; any other convertView is cast to
		// PCSectionHeaderListItem.
		if (convertView == null && !(convertView instanceof PCSectionHeaderListItem)) {
			hI = new PCSectionHeaderListItem(context);
		} else {
			hI = (PCSectionHeaderListItem) convertView;
		}

		String label;
		int age = sectionAtPosition.getAge();
		// For example, with an adapter age of 10, section age 9 or 10 reads this year, 11 reads in
		// 1 year, and 14 reads in x years with 4.
		if (age <= this.age) {
			label = TextFormatter.getString(ResourceIds.this_year);
		} else {
			int yearsOut = age - this.age;
			if (yearsOut == 1) {
				label = TextFormatter.getString(ResourceIds.in_1_year);
			} else {
				label = TextFormatter.getFormattedString(ResourceIds.in_x_years, yearsOut);
			}
		}
		hI.setData(label, null);

		return hI;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public void setProjectedAccountValues(HashMap<Long, Double> projectedAccountValues) {
		this.projectedAccountValues = projectedAccountValues;
	}

	public CollegePlannerProfile.CollegePlannerGoal findGoalByKey(String mylifeGoalKey) {
		// Scans sections in order and returns the first goal whose key matches, or null. A goal
		// with a null key throws on equals.
		for (int i = 0; i < getSectionCount(); i++) {
			EducationGoalSectionByAge section = (EducationGoalSectionByAge) getSection(i);
			for (CollegePlannerProfile.CollegePlannerGoal goal : section.getItems()) {
				if (goal.collegeGoal.mylifeGoalKey.equals(mylifeGoalKey)) {
					return goal;
				}
			}
		}
		return null;
	}
}
