/*
 * Stock section with three subsections. Two are breakdowns, market-cap style and sector, each
 * comparing user, tactical and SP500 data sets; the third is a concentration list of top holdings.
 * The two breakdowns extend MarketSubSection, so besides explanation and takeaway they also carry
 * SP500 versions of both. All types here are serializable holders with public fields.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.model;

import java.io.Serializable;
import java.util.List;

public class ZenvoNorStock extends ZenvoNorSection {

    private static final long serialVersionUID = 2139706631324105273L;
    public StyleSubSection marketCap;
    public SectorSubSection sector;
    public ConcentrationSubSection concentration;

    public static class StyleSubSection extends ZenvoNorSubSection.MarketSubSection {
        private static final long serialVersionUID = 8018931955889077862L;
        public StyleData user;
        public StyleData tactical;
        public StyleData SP500;

        /**
         * Holds nine weights forming a three-by-three grid: large, mid and small cap against
         * value, core and growth. Nothing checks that they add up to any total.
         */
        public static class StyleData implements Serializable {
            private static final long serialVersionUID = 2151890203046846234L;
            public double largeCapValue;
            public double largeCapCore;
            public double largeCapGrowth;
            public double midCapValue;
            public double midCapCore;
            public double midCapGrowth;
            public double smallCapValue;
            public double smallCapCore;
            public double smallCapGrowth;
        }
    }

    public static class SectorSubSection extends ZenvoNorSubSection.MarketSubSection {
        private static final long serialVersionUID = -6058450737952816265L;

        public SectorData user;
        public SectorData tactical;
        public SectorData SP500;

        /**
         * Holds ten per-sector weights for one data set; as with the style grid, nothing checks
         * their total.
         */
        public static class SectorData implements Serializable {
            private static final long serialVersionUID = -7064631270988433350L;
            public double technology;
            public double energy;
            public double healthCare;
            public double utilities;
            public double financials;
            public double materials;
            public double industrials;
            public double communication;
            public double consumerDefensive;
            public double consumerCyclicals;
        }
    }

    public static class ConcentrationSubSection extends ZenvoNorSubSection {
        private static final long serialVersionUID = -3470119289519831791L;
        public List<ConcentrationHoldingItem> topHoldings;

        /**
         * One top holding: its ticker and its percentage.
         */
        public static class ConcentrationHoldingItem implements Serializable {
            private static final long serialVersionUID = 3308274529348815258L;
            public double percentage;
            public String ticker;
        }
    }

}
