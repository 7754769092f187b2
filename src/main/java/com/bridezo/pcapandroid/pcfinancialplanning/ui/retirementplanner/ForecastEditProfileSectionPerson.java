/*
 * Holds the id and display name for one row of the profile list. The no-argument constructor gives
 * id -1 and an empty name, which the list adapter draws as the add-child button.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

public class ForecastEditProfileSectionPerson {
    private String name;
    private long id;

    public ForecastEditProfileSectionPerson() {
        name = "";
        id = -1;
    }
    public void setPerson(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public ForecastEditProfileSectionPerson(long id, String name) {
        setPerson(id,name);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
