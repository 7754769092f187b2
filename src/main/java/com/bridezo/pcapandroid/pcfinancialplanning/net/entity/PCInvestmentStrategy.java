/*
 * Serializable investment strategy holding a PCFundHolding allocation, a line-up message, a risk
 * profile display name and a list of allocation comparisons.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.model.StrategyRecommendationAllocationComparison;

import java.io.Serializable;
import java.util.List;

public class PCInvestmentStrategy  implements Serializable {

    private static final long serialVersionUID = 4875784526080521928L;
    public PCFundHolding fundAllocation;
    public String fundLineUpMessage;
    public String riskProfileDisplayName;
    public List<StrategyRecommendationAllocationComparison> allocationSet;

}
