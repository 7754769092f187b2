/*
 * Describes one fee table row as three doubles, aum, quarterly and rate, which are compared and
 * hashed by value.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class FeeItem implements Serializable {
    private static final long serialVersionUID = 4397039151174161550L;

    public double aum;
    public double quarterly;
    public double rate;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FeeItem feeItem = (FeeItem) o;
        // All three fields must match under Double.compare. For example, rates of 0.0 and -0.0
        // differ, while two NaN quarterly values count as equal.
        return Double.compare(feeItem.aum, aum) == 0 &&
                Double.compare(feeItem.quarterly, quarterly) == 0 &&
                Double.compare(feeItem.rate, rate) == 0;
    }

    @Override
    public int hashCode() {
        // Boxes the three doubles in the same order that equals checks them, so equal items share
        // a hash.
        return Objects.hash(aum, quarterly, rate);
    }

    @NonNull
    @Override
    public String toString() {
        return "FeeItem{" +
                "aum=" + aum +
                ", quarterly=" + quarterly +
                ", rate=" + rate +
                '}';
    }
}
