/*
 * Serializable row that compares one named allocation's current and recommended values, with their
 * difference and a display label.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model;

import java.io.Serializable;

public class StrategyRecommendationAllocationComparison implements Serializable {

    private static final long serialVersionUID = -991865696777054382L;

    public String name;
    public double current;
    public double recommended;
    public double difference;
    public String label;
}
