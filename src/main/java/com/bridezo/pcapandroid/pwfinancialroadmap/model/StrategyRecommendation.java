/*
 * Result class for STRATEGY_REVIEW snapshots, pairing a recommended allocation with the stage the
 * review reached. The PlanningHistory deserializer fills it with Gson.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import java.io.Serializable;

public class StrategyRecommendation implements Serializable {

    private static final long serialVersionUID = -8321288663526037275L;

    public enum StrategyRecommendationStage {
        UNDEFINED, STRATEGY_REVIEW_ACCEPTED, STRATEGY_REVIEW_NO_REC, STRATEGY_REVIEW_REJECTED
    }

    public StrategyRecommendationAllocation allocation;
    public StrategyRecommendationStage stage;
}
