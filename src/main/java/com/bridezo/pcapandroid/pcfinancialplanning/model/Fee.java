/*
 * Groups fee estimates, fee table rows and takeaway texts, and builds equality, hashing and
 * toString from all three lists.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Fee implements Serializable {
    private static final long serialVersionUID = -8770253139674619578L;

    public List<Estimate> estimate;
    public List<FeeItem> feeTable;
    public List<String> takeaways;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Fee fee = (Fee) o;
        // Objects.equals is null-safe, so two null lists match. Non-null lists compare element by
        // element in order, through Estimate and FeeItem equals.
        return Objects.equals(estimate, fee.estimate) &&
                Objects.equals(feeTable, fee.feeTable) &&
                Objects.equals(takeaways, fee.takeaways);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal fees produce equal hash
        // codes.
        return Objects.hash(estimate, feeTable, takeaways);
    }

    @NonNull
    @Override
    public String toString() {
        return "Fee{" +
                "estimate=" + estimate +
                ", feeTable=" + feeTable +
                ", takeaways=" + takeaways +
                '}';
    }
}
