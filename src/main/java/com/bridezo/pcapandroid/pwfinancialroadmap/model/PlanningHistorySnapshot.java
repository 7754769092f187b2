/*
 * Holds a snapshot's parsed input and result as plain objects, which callers cast according to the
 * snapshot type. INPUT and RESULT are their JSON keys.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import java.io.Serializable;

public class PlanningHistorySnapshot implements Serializable {
    public static final String INPUT = "input";
    public static final String RESULT = "result";

    private static final long serialVersionUID = -871968966833674491L;

    public Object input;
    public Object result;
}
