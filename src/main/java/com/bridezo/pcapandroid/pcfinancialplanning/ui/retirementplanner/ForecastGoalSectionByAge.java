/*
 * Groups life goals under one age so a sectioned list can show them together. Goals are appended
 * in call order, and getItems and getCount both treat a null list as empty.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import com.bridezo.pcapandroid.core.ui.list.SectionedAdapter;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal;

import java.util.ArrayList;
import java.util.List;

public class ForecastGoalSectionByAge extends SectionedAdapter.Section {
    private int age = 0;
    private List<MyLifeGoal> goals = new ArrayList<>();

    public ForecastGoalSectionByAge(int age) {
        super(true, false);
        this.age = age;
    }

    public void addItem(MyLifeGoal goal) {
        if (goals == null) {
            goals = new ArrayList<>();
        }

        goals.add(goal);
    }

    @Override
    public int getCount() {
        return (goals == null) ? 0 : goals.size();
    }

    public List<MyLifeGoal> getItems() {
        // A null list gives a new empty list. Otherwise the live internal list is returned, so
        // changes a caller makes to it change this section.
        return (goals == null) ? new ArrayList<MyLifeGoal>() : goals;
    }

    public int getAge() {
        return age;
    }
}
