/*
 * Models a strategy review response: a result with stage, headline message, allocations and
 * several projections, and a what-if input built on a life profile. Most nested classes only carry
 * data. Accept and reject actions are found by searching the headline's navigation actions for an
 * API parameter, and hasRecommendation decides whether the result shows a recommended or accepted
 * strategy.
 */
package com.bridezo.pcapandroid.model.strategy;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;
import com.bridezo.pcapandroid.pcfinancialplanning.model.StrategyRecommendationAllocationComparison;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.UserMilestoneMessage;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorAllocation;

import java.io.Serializable;
import java.util.List;

public class StrategyRecommendation implements Serializable {
    private static final long serialVersionUID = 6751713884626642939L;

    public StrategyRecommendationResult result;
    public StrategyReviewInput whatIf;

    public static class StrategyRecommendationAllocation implements Serializable {
        private static final long serialVersionUID = -450602684306297769L;
        public Strategy current;
        public Strategy recommended;
        public List<StrategyRecommendationAllocationComparison> allocationSet;
    }

    public static class StrategyRecommendationEfficientFrontier implements Serializable {
        private static final long serialVersionUID = 2295761849926491242L;
        public ZenvoNorAllocation.RiskAndReturnSubSection.RiskAndReturnData data;
    }

    public static class StrategyRecommendationExpectedWithdrawalProjection implements Serializable {
        private static final long serialVersionUID = -254915786282165238L;
        public double portfolioValue;
        public double withdrawalRate;
        public List<ProjectionSeriesDataPoint> data;
    }

    public static class StrategyRecommendationReturnNeededProjection implements Serializable {
        private static final long serialVersionUID = 5078743469696081939L;
        public List<ProjectionSeriesDataPoint> data;
        public double returnNeeded;
        public double retirementAmountNeeded;
    }


    /**
     * The median and weak series hold points that give, per age, the current and the recommended
     * values side by side.
     */
    public static class StrategyRecommendationProjection implements Serializable {
        private static final long serialVersionUID = -6481803163064246217L;
        public List<StrategyRecommendationProjectionDataPoint> medianSeries;
        public List<StrategyRecommendationProjectionDataPoint> weakSeries;

        public static class StrategyRecommendationProjectionDataPoint implements Serializable {
            private static final long serialVersionUID = -6343680068281707012L;
            public int age;
            public double current;
            public double recommended;
        }
    }

    public static class StrategyRecommendationResult implements Serializable {
        private static final long serialVersionUID = -8671084181962676315L;
        /**
         * Compared by hasRecommendation against exact, case-sensitive stage strings.
         */
        public String stage;
        public UserMilestoneMessage headline;
        public StrategyRecommendationAllocation allocation;
        public StrategyRecommendationEfficientFrontier efficientFrontier;
        public StrategyRecommendationExpectedWithdrawalProjection expectedWDProjection;
        public StrategyRecommendationReturnNeededProjection returnNeededProjection;
        public StrategyRecommendationProjection projection;
        public String userMilestoneId;
    }

    /**
     * Extends MyLifeProfile, so the what-if input keeps every profile field and adds the labels,
     * projections and messages below.
     */
    public static class StrategyReviewInput extends MyLifeProfile {
        private static final long serialVersionUID = 4455883339629215179L;
        public String personName;
        public String userRiskToleranceLabel;
        public String riskAbilityTypeLabel;
        public String returnNeededTypeLabel;
        public StrategyRecommendationReturnNeededProjection returnNeededProjection;
        public StrategyRecommendationExpectedWithdrawalProjection expectedWDProjection;
        public UserMilestoneMessage riskNeededMessage;
        public UserMilestoneMessage riskAbilityMessage;
        public UserMilestoneMessage riskWillingnessMessage;
        public UserMilestoneMessage successRateMessage;
    }

    /**
     * Returns null unless result, headline and actions are all set. It walks actions in list
     * order, skips any without data or apiParam, and matches by substring: "accept" matches an
     * apiParam such as "acceptStrategy". The first match is returned through action.clone().
     * String.contains throws on a null argument, so apiToFind must be non-null once any action has
     * an apiParam.
     */
    public final @Nullable
    NavigationAction findAction(String apiToFind) {
        if(result != null && result.headline != null && result.headline.actions != null) {
            for(NavigationAction action : result.headline.actions) {
                if(action.data != null && action.data.apiParam != null && action.data.apiParam.contains(apiToFind)) {
                    return action.clone();
                }
            }
        }
        return null;
    }

    /**
     * Delegates to findAction with "accept", so it returns the first action whose apiParam
     * contains that text.
     */
    public @Nullable NavigationAction getAcceptAction() {
       return findAction("accept");
    }

    public @Nullable NavigationAction getRejectAction() {
        return findAction("reject");
    }

    /**
     * The null and empty checks come first and short-circuit, so result.stage.equals never runs on
     * a null stage. The method returns true only when a recommended strategy exists and the stage
     * is exactly STRATEGY_REVIEW_RECOMMENDED or STRATEGY_REVIEW_ACCEPTED; a stage in lowercase
     * gives false.
     */
    public boolean hasRecommendation() {
        return !(result == null || result.allocation == null || result.allocation.recommended == null || TextUtils.isEmpty(result.stage)) &&
                (result.stage.equals("STRATEGY_REVIEW_RECOMMENDED") ||
                        result.stage.equals("STRATEGY_REVIEW_ACCEPTED"));
    }
}
