/*
 * Holds one quarterly estimate value and gives it value-based equality, hashing and a readable
 * string form.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Objects;

public class Estimate implements Serializable {
    private static final long serialVersionUID = -6975272212046716310L;

    public double quarterly;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Estimate estimate = (Estimate) o;
        // Double.compare treats NaN as equal to NaN and keeps 0.0 apart from -0.0, which agrees
        // with the boxed Double hash that Objects.hash uses below.
        return Double.compare(estimate.quarterly, quarterly) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(quarterly);
    }

    @NonNull
    @Override
    public String toString() {
        return "Estimate{" +
                "quarterly=" + quarterly +
                '}';
    }
}
