/*
 * Holds the display pieces of a goal cell (icon name, tint, and title, amount, repetition, date
 * and tax texts) and copies them flat by reflection, since every field is a primitive or a String.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class MyLifeGoalCellDescriptionParts implements Serializable, Cloneable {
    private static final long serialVersionUID = -7884295797303560402L;

    public String iconImageName = null;
    public int tint = -1;
    /**
     * The text parts default to empty strings, while the icon name starts as null.
     */
    public String titleString = "";
    public String amountString = "";
    public String amountRepetitionString = "";
    public String dateString = "";
    public String taxString = "";

    @Override
    public Object clone() {
        MyLifeGoalCellDescriptionParts p = new MyLifeGoalCellDescriptionParts();
        ReflectionUtils.copyFields(this, p, MyLifeGoalCellDescriptionParts.class.getDeclaredFields(), null);
        return p;
    }
}
