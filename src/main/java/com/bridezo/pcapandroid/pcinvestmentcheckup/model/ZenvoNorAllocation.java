/*
 * Models the allocation section: portfolio names, strategies keyed by string, and five
 * subsections. These cover the target summary, historical performance, future projections, risk
 * and return, and asset-class allocation; each carries explanation and takeaway text from
 * ZenvoNorSubSection plus its own data. hasValidData is the one check over them, and through
 * ICAssetClassAllocationSet.isValid it also reaches into the asset-class data. The nested types
 * are plain serializable holders with public fields and no logic beyond those two checks.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.model;

import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ZenvoNorAllocation extends ZenvoNorSection {

    private static final long serialVersionUID = 5074823580995331434L;
    public String maModelPortfolioDisplayName;
    public String maModelPortfolio;
    public Map<String, InvestmentStrategy> investmentStrategy;
    public ZenvoNorSubSection targetAllocationSummary;
    public HistoricalPerformanceSubSection historicalAssetClassPerformance;
    public FutureProjectionsSubSection monteCarlo;
    public RiskAndReturnSubSection efficientFrontier;
    public ICAssetClassAllocation assetClassAllocation;

    /**
     * Returns true only when all five subsections are present, each has a non-empty takeaway, and
     * at least one asset-class entry exists. The && chain short-circuits, so each null check
     * guards the dereference that follows it. The takeaway fields and assetClassAllocation.data
     * are not null-checked, so they must be non-null whenever their subsection is present.
     * Example: if every subsection is filled but monteCarlo.takeaway is empty, the result is false
     * and the asset-class data is never examined. The portfolio names and investmentStrategy play
     * no part in the result.
     */
    public boolean hasValidData() {
        return targetAllocationSummary != null &&
                !targetAllocationSummary.takeaway.isEmpty() &&
                historicalAssetClassPerformance != null &&
                !historicalAssetClassPerformance.takeaway.isEmpty() &&
                monteCarlo != null &&
                !monteCarlo.takeaway.isEmpty() &&
                efficientFrontier != null &&
                !efficientFrontier.takeaway.isEmpty() &&
                assetClassAllocation != null &&
                !assetClassAllocation.takeaway.isEmpty() &&
                 assetClassAllocation.data.allocationSet.isValid();
    }

    public static class FutureProjectionsSubSection extends ZenvoNorSubSection {
        private static final long serialVersionUID = 2330803470629173706L;

        public FutureProjectionsData data;

        /**
         * Holds a balance pair for one scenario, keeping the user's figure and the target figure
         * side by side.
         */
        public static class MonteCarloAllocationScenario implements Serializable {
            private static final long serialVersionUID = 7562227770037852948L;
            public double userBalance;
            public double targetBalance;
        }

        public static class FutureProjectionsData implements Serializable {
            private static final long serialVersionUID = -6942265803494144953L;
            public MonteCarloAllocationScenario medianScenario;
            public MonteCarloAllocationScenario unfavorableScenario;
        }
    }

    public static class HistoricalPerformanceSubSection extends ZenvoNorSubSection {
        private static final long serialVersionUID = 4462485435117546324L;
        public HistoricalPerformanceData data;

        /**
         * Holds two year-by-value series, one for the user and one for the target. Nothing here
         * requires them to have the same length or the same years.
         */
        public static class HistoricalPerformanceData implements Serializable {
            private static final long serialVersionUID = -5796703077476694624L;
            public List<AllocationHistoryItem> userSeries;
            public List<AllocationHistoryItem> targetSeries;
        }

        public static class AllocationHistoryItem implements Serializable {
            private static final long serialVersionUID = -2636955885303221196L;
            public int year;
            public double value;
        }
    }

    public static class RiskAndReturnSubSection extends ZenvoNorSubSection {
        private static final long serialVersionUID = 2456058175373369252L;
        public RiskAndReturnData data;

        /**
         * Holds points on a risk versus expected-return plane: a series list plus separately named
         * points, any of which may be null.
         */
        public static class RiskAndReturnData implements Serializable {
            private static final long serialVersionUID = -286621472235431767L;
            public List<RiskAndReturnSeriesItem> series;
            public RiskAndReturnSeriesItem stocksPoint;
            public RiskAndReturnSeriesItem bondsPoint;
            public RiskAndReturnSeriesItem current;
            public RiskAndReturnSeriesItem recommended;
            public RiskAndReturnSeriesItem targetPoint;
            public RiskAndReturnSeriesItem userPoint;
        }

        public static class RiskAndReturnSeriesItem implements Serializable {
            private static final long serialVersionUID = -2433143712243229300L;
            public double risk;
            public double expectedReturn;
        }
    }

    public static class ICAssetClassAllocation extends ZenvoNorSubSection {
        private static final long serialVersionUID = -1544225328198218408L;
        public ICAssetClassData data;

        public static class ICAssetClassData implements Serializable {
            private static final long serialVersionUID = 3291708285211252172L;
            public ICAssetClassAllocationSet allocationSet;
        }

        public static class ICAssetClassAllocationSet implements Serializable {
            private static final long serialVersionUID = 5440013212100946449L;
            public AllocationComparisonEntry alternatives;
            public AllocationComparisonEntry cash;
            public AllocationComparisonEntry intlBonds;
            public AllocationComparisonEntry intlStocks;
            public AllocationComparisonEntry usBonds;
            public AllocationComparisonEntry usStocks;
            public AllocationComparisonEntry unclassified;

            /**
             * Returns true when any one of the seven entries is non-null. A set with all entries
             * null returns false, which in turn makes hasValidData false.
             */
            public boolean isValid() {
                return  alternatives != null ||
                        cash != null ||
                        intlBonds != null ||
                        intlStocks != null ||
                        usBonds != null ||
                        usStocks != null ||
                        unclassified != null;
            }
        }
    }
}
