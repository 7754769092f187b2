/*
 * Holds an investment strategy: a set of allocation comparisons, a fund allocation listing current
 * and recommended holdings, and takeaway texts.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.StrategyRecommendationAllocationComparison;
import com.bridezo.pcapandroid.pcfinancialplanning.net.entity.PCFundHoldingItem;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class PCInvestmentStrategy implements Serializable {
    private static final long serialVersionUID = 4331570570979476656L;

    public List<StrategyRecommendationAllocationComparison> allocationSet;
    public FundAllocation fundAllocation;
    public List<String> takeaways;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PCInvestmentStrategy that = (PCInvestmentStrategy) o;
        // Equality looks only at allocationSet and takeaways, so two strategies with different
        // fundAllocation values still compare equal. hashCode and toString leave fundAllocation
        // out in the same way.
        return Objects.equals(allocationSet, that.allocationSet) && Objects.equals(takeaways, that.takeaways);
    }

    @Override
    public int hashCode() {
        return Objects.hash(allocationSet, takeaways);
    }

    @NonNull
    @Override
    public String toString() {
        return "PCInvestmentStrategy{" +
                "allocationSet=" + allocationSet +
                ", takeaways=" + takeaways +
                '}';
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing PCInvestmentStrategy.
     * Current and recommended are separate lists of fund holdings.
     */
    public class FundAllocation implements Serializable {
        public List<PCFundHoldingItem> current;
        public List<PCFundHoldingItem> recommended;
    }
}
