/*
 * One transaction tag with an id, a name and a custom flag. Non-custom tags can swap a known name
 * for a readable one through a map shared by all instances. Tags sort by name.
 */
package com.bridezo.pcapandroid.core.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PCTransactionTag implements Serializable, Comparable<PCTransactionTag>, Cloneable {
    private static final long serialVersionUID = 5815917678415835034L;

    /**
     * String constants equal to the names of the tagId and tagName fields.
     */
    public static final String ID = "tagId";
    public static final String NAME = "tagName";
    public long tagId;
    public String tagName;
    public boolean isCustom;

    /**
     * Static and shared by all instances. It is null until the first updateProperties call builds
     * it.
     */
    public static Map<String, String> tagDisplayNames;

    public void updateProperties() {
        //Initialize static properties to make sure they are only set once
        if (tagDisplayNames == null) {
            tagDisplayNames = new HashMap<>();
            tagDisplayNames.put("BUSINESS", "Business");
            tagDisplayNames.put("REIMBURSABLE", "Reimbursable");
            tagDisplayNames.put("MEDICAL", "Medical");
            tagDisplayNames.put("TAX_RELATED", "Tax Related");
        }
        // Only non-custom tags are renamed: TAX_RELATED becomes Tax Related. A name not in the
        // map, including one already renamed, stays as it is, so a second call changes nothing.
        if (!isCustom) {
            String tempDisplayName = tagDisplayNames.get(tagName);            
            tagName = TextUtils.isEmpty(tempDisplayName) ? tagName : tempDisplayName;
        }
    }

    @Override
    public PCTransactionTag clone() {
        PCTransactionTag copy = new PCTransactionTag();
        copy.tagId = this.tagId;
        copy.tagName = this.tagName;
        copy.isCustom = this.isCustom;
        return copy;
    }

    @Override
    public int compareTo(PCTransactionTag other) {
        // Orders by tagName, ignoring case. tagName must be non-null on both tags.
        return this.tagName.compareToIgnoreCase(other.tagName);
    }
}
