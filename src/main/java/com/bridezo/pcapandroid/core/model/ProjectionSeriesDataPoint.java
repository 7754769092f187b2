/*
 * Holds one point of a projection series, a value at an age, and can be serialized or cloned.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class ProjectionSeriesDataPoint implements Serializable, Cloneable {

    private static final long serialVersionUID = 7618145536833673008L;
    
    public int age = 0;
    public double value = 0.0;
    
    public ProjectionSeriesDataPoint() {
        super();
    }
    
    @Override
    public Object clone() {
        // Builds a fresh instance and copies both primitive fields, so the copy shares no state
        // with the original.
        ProjectionSeriesDataPoint copyDataPoint = new ProjectionSeriesDataPoint();
        copyDataPoint.age = this.age;
        copyDataPoint.value = this.value;
        return copyDataPoint;
    }
    

}
