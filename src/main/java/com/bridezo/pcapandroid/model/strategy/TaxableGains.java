/*
 * Groups two serializable gain records, one per month and one per account per year; the outer
 * class is only a container and is not itself Serializable.
 */
package com.bridezo.pcapandroid.model.strategy;

import java.io.Serializable;

public class TaxableGains {


    public static class MonthlyGain implements Serializable {
        private static final long serialVersionUID = 8119830536464599063L;
        public int year;
        /**
         * Boxed Double, so a short-term or long-term value can be null for a month, unlike the
         * primitives in AccountGain.
         */
        public Double shortTerm;
        public Double longTerm;
        public String snapshotDate;
    }

    public static class AccountGain implements Serializable {
        private static final long serialVersionUID = -2526088899710157754L;
        public int year;
        public double shortTerm;
        public double longTerm;
        public double unrealizedSinceInception;


        /**
         * Adds short-term and long-term gains and leaves unrealizedSinceInception out, for example
         * 100 plus 250 gives 350.
         */
        public double getRealizedGains() {
            return shortTerm + longTerm;
        }
    }
}
