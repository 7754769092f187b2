/*
 * Holds one list section: a header title and the ordered people shown under it by
 * ForecastEditProfileListAdapter. getCount and getItems both work from the same list, which
 * addItem appends to.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import com.bridezo.pcapandroid.core.ui.list.SectionedAdapter;

import java.util.ArrayList;
import java.util.List;

public class ForecastEditProfileSection extends SectionedAdapter.Section {
    private String title;
    private List<ForecastEditProfileSectionPerson> people = new ArrayList<>();

    public ForecastEditProfileSection(String title) {
        super(true, false);
        this.title = title;
    }

    public void addItem(ForecastEditProfileSectionPerson person) {
        if (people == null) {
            people = new ArrayList<>();
        }
        people.add(person);
    }

    @Override
    public int getCount() {
        return people == null ? 0 : people.size();
    }

    public String getTitle() {
        return title;
    }

    public List<ForecastEditProfileSectionPerson> getItems() {
        // When people is null, this returns a new empty list that the section does not keep.
        // Otherwise it returns the live list, so changes the caller makes to it show up in the
        // section.
        return people == null ? new ArrayList<>() : people;
    }
}
