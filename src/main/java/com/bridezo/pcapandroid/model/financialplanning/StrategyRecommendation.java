/*
 * Result payload of a strategy-review snapshot, holding the recommendation stage and its
 * allocation, filled by Gson from the snapshot's result object.
 */
package com.bridezo.pcapandroid.model.financialplanning;

import java.io.Serializable;

public class StrategyRecommendation implements Serializable{
    private static final long serialVersionUID = -8321288663526037275L;
    public StrategyRecommendationStage stage;
    public StrategyRecommendationAllocation allocation;

    public enum StrategyRecommendationStage {
        UNDEFINED,
        STRATEGY_REVIEW_ACCEPTED,
        STRATEGY_REVIEW_NO_REC,
        STRATEGY_REVIEW_REJECTED
    }
}
