/*
 * Holds a planning snapshot's input and result as plain objects; the deserializer picks each
 * concrete class from the snapshot type.
 */
package com.bridezo.pcapandroid.model.financialplanning;

import java.io.Serializable;

public class PlanningHistorySnapshot implements Serializable{
    private static final long serialVersionUID = -871968966833674491L;
    public static final String INPUT = "input";
    public static final String RESULT = "result";

    public Object input;
    public Object result;
}
