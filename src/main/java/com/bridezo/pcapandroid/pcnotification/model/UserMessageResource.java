/*
 * Describes one resource attached to a user message (an image, data or embed) with its alt text,
 * url, size label and optional parsed JSON content. `Type` and `Size` hold the accepted codes,
 * matched ignoring case. `compareTo` uses them so that resources with unrecognised types sort
 * first, and among two images, unrecognised sizes sort first and known sizes run SMALL, MEDIUM,
 * LARGE. The chart-type checks forward to `jsonContent` and return false when it is null.
 */
package com.bridezo.pcapandroid.pcnotification.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class UserMessageResource implements Serializable, Cloneable, Comparable<UserMessageResource> {
    private static final long serialVersionUID = -7536039634691899596L;

    /**
     * Fields start as empty strings rather than null, yet `clone` and the checks still allow for
     * null, since callers can assign null to them.
     */
    public String alt = "";
    public String type = "";
    public String url = "";
    public String size = "";
    public UserMessageJsonContent jsonContent = null;

    /**
     * Strings are recreated and `jsonContent` is cloned, so the copy's questions and chart lists
     * are separate from this resource's.
     */
    @Override
    public Object clone() {
        UserMessageResource result = new UserMessageResource();
        if(alt != null) {
            result.alt = new String(alt);
        }
        if(type != null) {
            result.type = new String(type);
        }
        if(url != null) {
            result.url = new String(url);
        }
        if(size != null) {
            result.size = new String(size);
        }
        if(jsonContent != null) {
            result.jsonContent = (UserMessageJsonContent) jsonContent.clone();
        }
        return result;
    }

    public static class Type {
        public static final String IMAGE = "IMAGE";
        public static final String DATA = "DATA";
        public static final String EMBED = "EMBED";

        /**
         * Null is treated as empty and so is invalid; "image" is valid because case is ignored.
         */
        public static boolean isValid(@Nullable String toCheckType) {
            if(toCheckType == null) {
                toCheckType = "";
            }
            return (toCheckType.equalsIgnoreCase(IMAGE) || toCheckType.equalsIgnoreCase(DATA) || toCheckType.equalsIgnoreCase(EMBED));
        }
    }

    public static class Size {
        public static final String SMALL = "SMALL";
        public static final String MEDIUM = "MEDIUM";
        public static final String LARGE = "LARGE";

        /**
         * Ranks a size label from 1 (SMALL) to 3 (LARGE) and returns 0 for null or unknown text.
         * `compareTo` only calls it once both sizes are valid.
         */
        public static int getValue(@Nullable String toCompareSize) {
            if(toCompareSize == null) {
                toCompareSize = "";
            }
            if(toCompareSize.equalsIgnoreCase(SMALL)) {
                return 1;
            } else if(toCompareSize.equalsIgnoreCase(MEDIUM)) {
                return 2;
            } else if(toCompareSize.equalsIgnoreCase(LARGE)) {
                return 3;
            }
            return 0;
        }

        public static boolean isValid(@Nullable String toCheckSize) {
            if(toCheckSize == null) {
                toCheckSize = "";
            }
            return (toCheckSize.equalsIgnoreCase(SMALL) || toCheckSize.equalsIgnoreCase(MEDIUM) || toCheckSize.equalsIgnoreCase(LARGE));
        }
    }

    /**
     * The type must equal "EMBED" exactly, so "embed" gives false here even though `Type.isValid`
     * accepts it.
     */
    public boolean isVideoResource() {
        return (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(type) && type.equals(Type.EMBED));
    }

    /**
     * A null other always ranks lower, so this returns 1. An invalid type sorts before a valid
     * one. Two valid types compare equal unless both are images, in which case sizes decide; for
     * example, LARGE against SMALL gives compare(3, 1), which is positive.
     */
    @Override
    public int compareTo(@Nullable UserMessageResource other) {
        if(other == null) {
            return 1;
        }

        boolean isThisTypeValid = Type.isValid(type);
        boolean isOtherTypeValid = Type.isValid(other.type);
        if(isThisTypeValid && isOtherTypeValid) {
            // `type` cannot be null here because `Type.isValid` returned true for it.
            if(type.equalsIgnoreCase(Type.IMAGE) && other.type.equalsIgnoreCase(Type.IMAGE)) {
                boolean isThisSizeValid = Size.isValid(size);
                boolean isOtherSizeValid = Size.isValid(other.size);
                if(isThisSizeValid && isOtherSizeValid) {
                    return Integer.compare(Size.getValue(size), Size.getValue(other.size));
                } else if(!isThisSizeValid && !isOtherSizeValid) {
                    return 0;
                } else if(!isThisSizeValid) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        } else if(!isThisTypeValid && !isOtherTypeValid) {
            return 0;
        } else if(!isThisTypeValid) {
            return -1;
        }
        return 1;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return ReflectionUtils.areEqual(this, obj);
    }

    /**
     * The four chart-type checks share the same rule: false when there is no JSON content,
     * otherwise the content's case-insensitive match on its chart type.
     */
    public boolean isChartTypeEmergencyFund() {
        return jsonContent != null && jsonContent.isChartTypeEmergencyFund();
    }

    public boolean isChartTypeInvestableCash() {
        return jsonContent != null && jsonContent.isChartTypeInvestableCash();
    }

    public boolean isChartTypeInvestableCashPieChart() {
        return jsonContent != null && jsonContent.isChartTypeInvestableCashPieChart();
    }

    public boolean isChartTypeTargetedBank() {
        return jsonContent != null && jsonContent.isChartTypeTargetedBank();
    }
}
