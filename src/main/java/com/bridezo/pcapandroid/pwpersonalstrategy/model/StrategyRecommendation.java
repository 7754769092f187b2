/*
 * Wraps a strategy recommendation result and its what-if review inputs, both filled as public
 * serializable fields. hasRecommendation decides from the result's stage and allocation whether a
 * recommendation applies, and currentOrRecommendedStrategyLabel uses that to pick a label. The
 * accept and reject getters search the headline's navigation actions by apiParam substring. Every
 * reader walks the nested fields with null checks, so a partly filled object yields null or false
 * instead of throwing.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;
import com.bridezo.pcapandroid.core.model.StrategyRecommendationAllocationComparison;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorAllocation;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.UserMilestoneMessage;

import java.io.Serializable;
import java.util.List;

public class StrategyRecommendation implements Serializable {

    private static final long serialVersionUID = 6751713884626642939L;

    public StrategyRecommendationResult result;
    public StrategyReviewInput whatIf;

    public StrategyRecommendation() {
    }

    /**
     * Walks result.headline.actions in list order and returns a clone of the first action whose
     * apiParam contains apiParamInput as a substring. It returns null when the chain is incomplete
     * or nothing matches. apiParamInput must not be null, since String.contains throws on null.
     * For example, an apiParam of "acceptStrategy" matches "accept".
     */
    @Nullable
    public final NavigationAction findActionByApiParam(String apiParamInput) {
        if (result != null && result.headline != null && result.headline.actions != null) {
            for (NavigationAction action: result.headline.actions) {
                if (action.data != null && action.data.apiParam != null && action.data.apiParam.contains(apiParamInput)) {
                    return action.clone();
                }
            }
        }

        return null;
    }

    /**
     * When hasRecommendation is true, the recommended strategy is already known to be non-null and
     * its label is returned; otherwise the current strategy's label is used. The result is null
     * when the chosen strategy is missing or its label is null.
     */
    @Nullable
    public String currentOrRecommendedStrategyLabel() {
        if (hasRecommendation()) {
            if (result != null && result.allocation != null && result.allocation.recommended != null) {
                return result.allocation.recommended.label;
            }
        }

        if (!hasRecommendation()) {
            if (result != null && result.allocation != null && result.allocation.current != null) {
                return result.allocation.current.label;
            }
        }

        return null;
    }

    @Nullable
    public NavigationAction getAcceptAction() {
        return findActionByApiParam("accept");
    }

    @Nullable
    public NavigationAction getRejectAction() {
        return findActionByApiParam("reject");
    }

    /**
     * True only when result, allocation and the recommended strategy are all present and stage is
     * exactly STRATEGY_REVIEW_RECOMMENDED or STRATEGY_REVIEW_ACCEPTED. The isEmpty check keeps a
     * null stage away from equals. Matching is case-sensitive, so "strategy_review_accepted" gives
     * false.
     */
    public boolean hasRecommendation() {
        return result != null
                && result.allocation != null
                && result.allocation.recommended != null
                && !TextUtils.isEmpty(result.stage)
                && (result.stage.equals("STRATEGY_REVIEW_RECOMMENDED") || result.stage.equals("STRATEGY_REVIEW_ACCEPTED"));
    }

    public static class StrategyRecommendationResult implements Serializable {

        private static final long serialVersionUID = -8671084181962676315L;

        public String userMilestoneId;
        public String stage;
        /**
         * headline holds the navigation actions that findActionByApiParam searches; stage feeds
         * hasRecommendation.
         */
        public UserMilestoneMessage headline;
        public StrategyRecommendationEfficientFrontier efficientFrontier;
        public StrategyRecommendationAllocation allocation;
        public StrategyRecommendationProjection projection;
        public StrategyRecommendationReturnNeededProjection returnNeededProjection;
        public StrategyRecommendationExpectedWithdrawalProjection expectedWDProjection;
    }

    public static class StrategyRecommendationAllocation implements Serializable{

        private static final long serialVersionUID = -450602684306297769L;

        public Strategy current;
        public Strategy recommended;
        public List<StrategyRecommendationAllocationComparison> allocationSet;
    }

    public static class StrategyRecommendationEfficientFrontier implements Serializable{

        private static final long serialVersionUID = 2295761849926491242L;

        public ZenvoNorAllocation.RiskAndReturnSubSection.RiskAndReturnData data;
    }

    public static class StrategyRecommendationProjection implements Serializable {

        private static final long serialVersionUID = -6481803163064246217L;

        public List<StrategyRecommendationProjectionDataPoint> medianSeries;
        public List<StrategyRecommendationProjectionDataPoint> weakSeries;

        /**
         * One projection point per age, holding the current and recommended strategy values side
         * by side.
         */
        public static class StrategyRecommendationProjectionDataPoint implements Serializable {

            private static final long serialVersionUID = -6343680068281707012L;

            public int age;
            public double current;
            public double recommended;
        }
    }

    public static class StrategyRecommendationReturnNeededProjection implements Serializable {

        private static final long serialVersionUID = 5078743469696081939L;

        public double returnNeeded;
        public double retirementAmountNeeded;
        public List<ProjectionSeriesDataPoint> data;
    }

    public static class StrategyRecommendationExpectedWithdrawalProjection implements Serializable {

        private static final long serialVersionUID = -254915786282165238L;

        public double withdrawalRate;
        public double portfolioValue;
        public List<ProjectionSeriesDataPoint> data;
    }

    /**
     * Extends MyLifeProfile with display labels, projections and milestone messages for the
     * what-if review.
     */
    public static class StrategyReviewInput extends MyLifeProfile {

        private static final long serialVersionUID = 4455883339629215179L;

        public String personName;
        public String returnNeededTypeLabel;
        public String riskAbilityTypeLabel;
        public String userRiskToleranceLabel;
        public StrategyRecommendationReturnNeededProjection returnNeededProjection;
        public StrategyRecommendationExpectedWithdrawalProjection expectedWDProjection;
        public UserMilestoneMessage successRateMessage;
        public UserMilestoneMessage riskNeededMessage;
        public UserMilestoneMessage riskWillingnessMessage;
        public UserMilestoneMessage riskAbilityMessage;
    }
}
