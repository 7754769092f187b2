/*
 * Wraps the allocation comparison list so Gson can read the nested allocationSet array inside a
 * StrategyRecommendation result.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import com.bridezo.pcapandroid.core.model.StrategyRecommendationAllocationComparison;

import java.io.Serializable;
import java.util.List;

public class StrategyRecommendationAllocation implements Serializable {

    private static final long serialVersionUID = 4404321073441722189L;

    public List<StrategyRecommendationAllocationComparison> allocationSet;
}
