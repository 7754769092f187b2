/*
 * Holds headline titles, takeaway texts and navigation actions as lists, with equality, hashing
 * and toString over all three.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model;

import androidx.annotation.NonNull;

import com.bridezo.pcapandroid.core.model.NavigationAction;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class MTRHeadline implements Serializable {
    private static final long serialVersionUID = -8943633260603507672L;

    public List<String> titles;
    public List<String> takeaways;
    public List<NavigationAction> actions;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MTRHeadline that = (MTRHeadline) o;
        // The list comparison is null-safe: two null lists match, and non-null lists must hold
        // equal elements in the same order. Reordered titles therefore make two headlines unequal.
        return Objects.equals(titles, that.titles) && Objects.equals(takeaways, that.takeaways) && Objects.equals(actions, that.actions);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(titles, takeaways, actions);
    }

    @NonNull
    @Override
    public String toString() {
        return "MTRHeadline{" +
                "titles=" + titles +
                ", takeaways=" + takeaways +
                ", actions=" + actions +
                '}';
    }
}
