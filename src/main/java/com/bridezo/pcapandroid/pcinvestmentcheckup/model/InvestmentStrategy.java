/*
 * Serializable model of one investment strategy. It holds a list of allocation comparisons, a map
 * from string keys to return-and-risk comparisons (each carrying a risk profile display name), and
 * an account name. All fields are public and unvalidated.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.model;

import com.bridezo.pcapandroid.core.model.StrategyRecommendationAllocationComparison;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InvestmentStrategy implements Serializable {

    private static final long serialVersionUID = 5449212274170418347L;
    public List<StrategyRecommendationAllocationComparison> allocationSet;
    public Map<String, ReturnRiskComparison> returnRiskComparison;
    public String accountName;

    public static class ReturnRiskComparison implements Serializable {

        private static final long serialVersionUID = 7170893754072382225L;
        public String riskProfileDisplayName = "";
    }
}
