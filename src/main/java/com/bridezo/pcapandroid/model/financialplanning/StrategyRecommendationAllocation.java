package com.bridezo.pcapandroid.model.financialplanning;

import com.bridezo.pcapandroid.pcfinancialplanning.model.StrategyRecommendationAllocationComparison;

import java.io.Serializable;
import java.util.List;

/**
 * Nested in StrategyRecommendation, so Gson fills it when a STRATEGY_REVIEW result is parsed.
 */
public class StrategyRecommendationAllocation implements Serializable{
    private static final long serialVersionUID = 4404321073441722189L;
    // Note: don't rename this field, it will be populated by reflection
    public List<StrategyRecommendationAllocationComparison> allocationSet;
}
