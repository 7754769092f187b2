/*
 * Describes one investment strategy as serializable public data: its risk and return figures, plus
 * a current and a target AllocationSet of asset-class shares.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.model;

import java.io.Serializable;

import app.core.NumberFormatUtils;

public class Strategy implements Serializable{
    public String name;
    public String label;
    public String description;
    public String salesforceName;
    public String spsName;

    public boolean recommended;
    public boolean isSRIStrategy;

    public double standardDeviation;
    public double expectedReturn;

    public AllocationSet currentAllocationSet;
    public AllocationSet targetAllocationSet;

    private static final long serialVersionUID = -522234407207548060L;

    /**
     * Holds six asset-class values as raw doubles. Each PercentageStr getter formats its own field
     * on every call, so the text always reflects the field's current value.
     */
    public static class AllocationSet implements Serializable {
        public double usStocks;
        public double intlStocks;
        public double usBonds;
        public double intlBonds;
        public double alternatives;
        public double cash;

        public String getPercentageString(double value) {
            // Every getter goes through this one call, so changing the arguments here changes the
            // format of all six strings together.
            return NumberFormatUtils.formatPercent(value, true, false, 2);
        }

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
        public String getCashPercentageStr() {
            return getPercentageString(cash);
        }
        public String getAlternativesPercentageStr() {
            return getPercentageString(alternatives);
        }

    }
}
