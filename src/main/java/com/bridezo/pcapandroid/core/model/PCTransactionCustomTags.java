/*
 * Holds a transaction's tag ids in two lists, system and user, and treats them as one combined set
 * for equality, hashing and JSON output. getAllTags builds that combined list, and the other
 * methods work from it.
 */
package com.bridezo.pcapandroid.core.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PCTransactionCustomTags implements Serializable, Cloneable {
    private static final long serialVersionUID = 1302211356104407950L;

    public List<Long> systemTags;
    public List<Long> userTags;

    public PCTransactionCustomTags() {
        systemTags = new ArrayList<>();
        userTags = new ArrayList<>();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PCTransactionCustomTags)) {
            return false;
        }
        return new HashSet<>(this.getAllTags()).equals(new HashSet<>(((PCTransactionCustomTags) other).getAllTags()));
    }

    @Override
    public int hashCode() {
        // Built from the same set as equals, so equal instances hash alike.
        return new HashSet<>(getAllTags()).hashCode();
    }

    public List<Long> getAllTags() {
        // Returns a new list with system ids first, then user ids, duplicates kept. Both lists
        // must be non-null.
        List<Long> tags = new ArrayList<>(systemTags.size() + userTags.size());
        tags.addAll(systemTags);
        tags.addAll(userTags);

        return tags;
    }

    public String getJsonString() {
        // Writes each id as a quoted string, with commas between. Example: system [5] and user [7]
        // give ["5","7"], and no tags give [].
        StringBuilder customTagsJson = new StringBuilder("[");
        List<Long> tags = getAllTags();
        for (int i = 0; i < tags.size(); i++) {
            customTagsJson.append("\"").append(tags.get(i)).append("\"");
            if (i < tags.size()-1) {
                customTagsJson.append(",");
            }
        }
        customTagsJson.append("]");
        return customTagsJson.toString();
    }

    @NonNull
    @Override
    public PCTransactionCustomTags clone() {
        // Copies both lists into fresh ones, so changes to the copy's lists do not affect this
        // instance.
        PCTransactionCustomTags newTags = new PCTransactionCustomTags();
        newTags.systemTags.addAll(systemTags);
        newTags.userTags.addAll(userTags);
        return newTags;
    }
}
