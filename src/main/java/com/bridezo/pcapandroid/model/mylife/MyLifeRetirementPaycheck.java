/*
 * Holds a serializable list of yearly retirement paycheck data points in its detail field.
 */
package com.bridezo.pcapandroid.model.mylife;

import java.io.Serializable;
import java.util.List;

public class MyLifeRetirementPaycheck implements Serializable {
    private static final long serialVersionUID = 2710040029007515617L;

    public List<MyLifeRetirementPaycheckDataPoint> detail;
}
