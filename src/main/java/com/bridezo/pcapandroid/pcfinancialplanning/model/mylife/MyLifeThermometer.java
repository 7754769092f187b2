/*
 * Holds the retirement thermometer figures: miss percentages, ages, shapes and spending potential.
 * It also maps the shape name to Android string resources by building resource names at runtime.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class MyLifeThermometer implements Serializable, Cloneable {
    private static final long serialVersionUID = -4599939117206279181L;

    public float targetPercentageOfMiss;
    public float percentageOfMiss;
    public int age;
    public int retirementAge;
    public int lifeExpectancy;
    public String shape;
    public String targetShape;
    public int annualRetirementSpendingPotential;
    public int annualTargetRetirementSpendingPotential;
    public Boolean recommendationFlag;

    /**
     * Ages, life expectancy and spending potential start at -1, so an unfilled value can be told
     * apart from a real 0.
     */
    public MyLifeThermometer() {
        targetPercentageOfMiss = 0;
        percentageOfMiss = 0;
        age = -1;
        retirementAge = -1;
        lifeExpectancy = -1;
        annualRetirementSpendingPotential = -1;
        shape = null;
        targetShape = null;
    }

    @Override
    public Object clone() {
        MyLifeThermometer cloned = new MyLifeThermometer();
        ReflectionUtils.copyFields(this, cloned, MyLifeThermometer.class.getDeclaredFields(), null);
        return cloned;
    }

    /**
     * Builds a resource name from the lowercased shape; for example, shape "ABC" looks up
     * "mylifethermometer_shape_abc". Returns -1 when shape is empty, and 0 when no string has that
     * name, because getIdentifier returns 0 when nothing matches.
     */
    public int getShapeDescriptionLinkedStringId(Context context) {
        int linked_string_id = -1;
        if (!TextUtils.isEmpty(shape))
            linked_string_id = context.getResources().getIdentifier("mylifethermometer_shape_" + shape.toLowerCase(), "string", context.getPackageName());
        return linked_string_id;
    }

    @Nullable
    public String getShapeDescriptionLinkedTextLink(Context context) {
        String shape_link = null;
        if (!TextUtils.isEmpty(shape)) {
            int resourceId = context.getResources().getIdentifier("mylifethermometer_shape_link_" + shape.toLowerCase(), "string", context.getPackageName());
            if (resourceId > 0)
                shape_link = context.getString(resourceId);
        }
        return shape_link;
    }

    public int getRetirementAge() {
        return retirementAge;
    }

    /**
     * The support percentage is 100 minus the miss percentage, capped at 99. For example, a miss
     * of 30 gives 70, and a miss of 0 gives 99, not 100.
     */
    public float getSupportRetirementPercentage() {
        return Math.min(99, 100 - percentageOfMiss);
    }
}
