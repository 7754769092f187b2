/*
 * Holds a retirement paycheck as a per-year detail list and a summary list. Callers can deep-copy
 * it, and it reports to the planning-history view whether it has detail to show.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyLifeRetirementPaycheck implements Serializable, Cloneable, PlanningHistoryContent {
    private static final long serialVersionUID = 2710040029007515617L;

    public List<MyLifeRetirementPaycheckDataPoint> detail;
    public List<MyLifeRetirementPaycheckSummary> summary;

    @Override
    public Object clone() {
        MyLifeRetirementPaycheck cloned = new MyLifeRetirementPaycheck();
        if (detail != null) {
            cloned.detail = new ArrayList<>();
            for (MyLifeRetirementPaycheckDataPoint item : detail) {
                cloned.detail.add((MyLifeRetirementPaycheckDataPoint) item.clone());
            }
        }
        if (summary != null) {
            cloned.summary = new ArrayList<>();
            for (MyLifeRetirementPaycheckSummary item : summary) {
                cloned.summary.add((MyLifeRetirementPaycheckSummary) item.clone());
            }
        }
        return cloned;
    }

    @Override
    public boolean hasContentDetail() {
        return detail != null && !detail.isEmpty();
    }

    @Override
    public boolean showMultipleItemsListView() {
        return false;
    }
}
