/*
 * Describes one investment strategy as names, risk and return figures, and two allocation sets,
 * target and current. Each asset-class share in an allocation set gets a string getter, and all
 * six getters format through one shared method.
 */
package com.bridezo.pcapandroid.model.strategy;

import java.io.Serializable;

import app.core.NumberFormatUtils;

public class Strategy implements Serializable {
    private static final long serialVersionUID = -522234407207548060L;

    public AllocationSet targetAllocationSet;
    public AllocationSet currentAllocationSet;
    public String name;
    public String salesforceName;
    public String spsName;
    public String label;
    public double expectedReturn;
    public double standardDeviation;
    public boolean recommended;
    public boolean isSRIStrategy;
    public String description;

    /**
     * Six asset-class weights; each get*PercentageStr getter hands its own field to
     * getPercentageString, so changing the format there changes all six.
     */
    public static class AllocationSet implements Serializable {
        public double usStocks;
        public double intlStocks;
        public double usBonds;
        public double intlBonds;
        public double alternatives;
        public double cash;

        public String getUsStocksPercentageStr() {
            return getPercentageString(usStocks);
        }

        public String getIntlStocksPercentageStr() {
            return getPercentageString(intlStocks);
        }

        public String getUsBondsPercentageStr() {
            return getPercentageString(usBonds);
        }

        public String getIntlBondsPercentageStr() {
            return getPercentageString(intlBonds);
        }

        public String getAlternativesPercentageStr() {
            return getPercentageString(alternatives);
        }

        public String getCashPercentageStr() {
            return getPercentageString(cash);
        }

        /**
         * Formats through NumberFormatUtils.formatCurrency with the two flags true and false and a
         * final argument of 2.
         */
        public String getPercentageString(double val) {
            return NumberFormatUtils.formatCurrency(val, true, false,2);
        }
    }
}
