/*
 * Models a web response whose spData maps string keys to enrollment confirmations, built from
 * nested disclaimer, strategy, fund allocation and recommended-fund objects. Each class here
 * overrides equals and hashCode, so equality follows content down the tree. The top entity
 * compares its map, the map compares confirmations, and they compare their lists and strategy
 * maps, ending at Recommended field by field. NavigationAction elements are compared by whatever
 * equals that class defines. The fields are public and mutable, so changing one after an object is
 * placed in a hash-based set or map changes its hash.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class EnrolledConfirmationBySponsorEntity extends BaseWebEntity {

    private static final long serialVersionUID = 3023028120490291211L;

    public Map<String, EnrolledConfirmation> spData;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps equals symmetric: a subclass
        // instance never equals an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;
        EnrolledConfirmationBySponsorEntity that = (EnrolledConfirmationBySponsorEntity) o;
        // Only spData is compared, so inherited BaseWebEntity state has no effect on equality.
        return Objects.equals(spData, that.spData);
    }

    @Override
    public int hashCode() {
        // Objects.hash hashes a one-element array, so a null spData gives 31 (31 * 1 + 0) rather
        // than throwing.
        return Objects.hash(spData);
    }

    @NonNull
    @Override
    public String toString() {
        return "EnrolledConfirmationBySponsorEntity{" +
                "spData=" + spData +
                '}';
    }

    public static class EnrolledConfirmation {
        public String enrollmentStatus;
        public EnrollmentConfirmationDisclaimer headline;
        public EnrollmentConfirmationDisclaimer disclaimer;
        public EnrollmentConfirmationDisclaimer footer;
        /**
         * Keys are boxed Long, so lookups need a Long or an autoboxed long; get(5) with an int
         * literal boxes to Integer and returns null even when key 5L is present.
         */
        public Map<Long, InvestmentStrategy> investmentStrategy;

        public String sponsorName;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EnrolledConfirmation that = (EnrolledConfirmation) o;
            // Compares the status, the three disclaimer objects and the strategy map; the map
            // matches only when both hold the same Long keys with equal InvestmentStrategy values,
            // whatever their insertion order.
            return  Objects.equals(enrollmentStatus, that.enrollmentStatus) &&
                    Objects.equals(headline, that.headline) &&
                    Objects.equals(disclaimer, that.disclaimer) &&
                    Objects.equals(footer, that.footer) &&
                    Objects.equals(investmentStrategy, that.investmentStrategy);
        }

        @Override
        public int hashCode() {
            return Objects.hash(enrollmentStatus, headline, disclaimer, footer, investmentStrategy);
        }
    }

    public static class EnrollmentConfirmationDisclaimer {
        public List<String> takeaways;
        public List<String> titles;
        public List<NavigationAction> actions;
        public List<String> headers;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            EnrollmentConfirmationDisclaimer that = (EnrollmentConfirmationDisclaimer) o;
            // List equality is element by element and in order, so takeaways ["a","b"] and
            // ["b","a"] make two disclaimers unequal.
            return  Objects.equals(takeaways, that.takeaways) &&
                    Objects.equals(titles, that.titles) &&
                    Objects.equals(actions, that.actions) &&
                    Objects.equals(headers, that.headers);
        }

        @Override
        public int hashCode() {
            return Objects.hash(takeaways, titles, actions, headers);
        }
    }

    public static class InvestmentStrategy {
        public FundAllocation fundAllocation;
        public String fundLineUpMessage;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            InvestmentStrategy that = (InvestmentStrategy) o;
            // FundAllocation compares by content, so two strategies match when their allocations
            // hold equal recommended lists or both hold null.
            return Objects.equals(fundAllocation, that.fundAllocation);
        }

        @Override
        public int hashCode() {
            return Objects.hash(fundAllocation);
        }
    }

    public static class FundAllocation {
        public List<Recommended> recommended;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FundAllocation that = (FundAllocation) o;
            // Two allocations match only when their recommended lists hold equal Recommended
            // entries in the same order, or when both lists are null.
            return Objects.equals(recommended, that.recommended);
        }

        @Override
        public int hashCode() {
            return Objects.hash(recommended);
        }
    }

    public static class Recommended {
        public String description;
        public double percentage;
        public boolean restricted;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Recommended that = (Recommended) o;
            // Double.compare is used instead of == for percentage, so NaN matches NaN, while 0.0
            // and -0.0 count as different values.
            return  Double.compare(that.percentage, percentage) == 0 &&
                    restricted == that.restricted &&
                    Objects.equals(description, that.description);
        }

        @Override
        public int hashCode() {
            // Objects.hash boxes percentage, and Double.hashCode works from the same bits that
            // Double.compare checks, so equal instances give equal hashes.
            return Objects.hash(description, percentage, restricted);
        }

        @NonNull
        @Override
        public String toString() {
            return "Recommended{" +
                    "description='" + description + '\'' +
                    ", percentage=" + percentage +
                    ", restricted=" + restricted +
                    '}';
        }
    }
}
