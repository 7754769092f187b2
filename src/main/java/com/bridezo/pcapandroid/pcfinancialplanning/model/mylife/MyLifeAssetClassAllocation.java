/*
 * Holds asset-allocation comparison data for the retirement plan: takeaway texts, a list of
 * comparison entries and a summary of expected return and risk. clone copies the object and
 * replaces the summary and the entry list with independent copies. The recommendation check passes
 * straight through to the summary.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.helpers.ReflectionUtils;

public class MyLifeAssetClassAllocation implements Serializable, Cloneable {
    private static final long serialVersionUID = -3382040265770640844L;

    public String takeaway;
    public String explanation;
    public List<AllocationComparisonEntry> allocationSet;
    public MyLifeAssetClassAllocationSummary summary;

    @Override
    public Object clone() {
        MyLifeAssetClassAllocation p = new MyLifeAssetClassAllocation();
        ReflectionUtils.copyFields(this, p, MyLifeAssetClassAllocation.class.getDeclaredFields(), new ReflectionUtils.FieldCopyCallback() {
            @Override
            public void onCopyField(Object src, Object target, Field field) {
                try {
                    Object fieldValue = field.get(src);
                    if (fieldValue == null) {
                        return;
                    }
                    // The summary is found by its declared type and copied through its own clone.
                    if (field.getType().equals(MyLifeAssetClassAllocationSummary.class)) {
                        field.set(target, ((MyLifeAssetClassAllocationSummary)fieldValue).clone());
                    } else if(fieldValue == allocationSet) {
                        // Deep copy of the allocation entries
                        List<AllocationComparisonEntry> dup = new ArrayList<>(allocationSet.size());
                        for (int i = 0; i < allocationSet.size(); i++) {
                            dup.add((AllocationComparisonEntry)allocationSet.get(i).clone());
                        }
                        field.set(target, dup);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
        return p;
    }

    public boolean shouldDisplayTargetAllocationRecommendation() {
        // A null summary gives false.
        return summary != null ? summary.shouldDisplayTargetAllocationRecommendation() : false;
    }
}
