/*
 * Holds a recommendation's headline figure, either one number or a low/high range, each number
 * tagged with a format, and turns it into display text. getRangeValueString chooses single or
 * range by type and has each number format itself through NumberFormatUtils. getRangeTypeString
 * returns the tag, and clone copies every part into new objects.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.text.TextUtils;

import app.core.NumberFormatUtils;

import java.io.Serializable;

public class MyLifeRecommendationSubheader implements Serializable, Cloneable {
    private static final long serialVersionUID = -6205386401483513743L;

    /**
     * SINGLE_VALUE and RANGE are type values; NUMBER, PERCENTAGE and CURRENCY are format values.
     */
    public static final String SINGLE_VALUE = "single_value";
    public static final String RANGE = "range";
    public static final String NUMBER = "number";
    public static final String PERCENTAGE = "percentage";
    public static final String CURRENCY = "currency";

    public class MyLifeRecommendationSubheaderNumber implements Serializable, Cloneable {
        private static final long serialVersionUID = -6148838736038699991L;

        public String format;
        public Double value = null;

        public Object clone() {
            MyLifeRecommendationSubheaderNumber clonedObj = new MyLifeRecommendationSubheaderNumber();
            if (!TextUtils.isEmpty(this.format)) {
                clonedObj.format = new String(this.format);
            }

            if (this.value != null) {
                clonedObj.value = this.value.doubleValue();
            }

            return clonedObj;
        }

        /**
         * A null value formats as 0; format must be non-null since equals is called on it.
         * CURRENCY and PERCENTAGE get their own formatters, percent with one decimal place, and
         * any other format, NUMBER included, goes through formatCurrency with its second argument
         * false.
         */
        public String getFormattedValue() {
            double value = 0;
            if (this.value != null && this.value instanceof Double) {
                value = this.value.doubleValue();
            }
            if (this.format.equals(CURRENCY)) {
                return NumberFormatUtils.formatCurrency(value, true, false, 0);
            } else if (this.format.equals(PERCENTAGE)) {
                return NumberFormatUtils.formatPercent(value, true, false, 1);
            } else {
                return NumberFormatUtils.formatCurrency(value, false, false, 0);
            }
        }
    }

    public String type;
    public String tag;
    public MyLifeRecommendationSubheaderNumber number;
    public MyLifeRecommendationSubheaderNumber lowNum;
    public MyLifeRecommendationSubheaderNumber highNum;

    public Object clone() {
        MyLifeRecommendationSubheader clonedObj = new MyLifeRecommendationSubheader();

        if (!TextUtils.isEmpty(this.tag)) {
            clonedObj.tag = new String(this.tag);
        }

        // Empty tag or type strings become null in the copy.
        if (!TextUtils.isEmpty(this.type)) {
            clonedObj.type = new String(this.type);
        }

        if (this.number != null) {
            clonedObj.number = (MyLifeRecommendationSubheaderNumber) this.number.clone();
        }

        if (this.lowNum != null) {
            clonedObj.lowNum = (MyLifeRecommendationSubheaderNumber) this.lowNum.clone();
        }

        if (this.highNum != null) {
            clonedObj.highNum = (MyLifeRecommendationSubheaderNumber) this.highNum.clone();
        }

        return clonedObj;
    }

    /**
     * type must be non-null. RANGE gives "<low> to <high>" only when both ends exist, SINGLE_VALUE
     * gives the single number, and a missing number or other type gives "".
     */
    public String getRangeValueString() {
        String rangeValueString = "";
        if (this.type.equals(RANGE)) {
            if (this.highNum != null && this.lowNum != null) {
                rangeValueString = this.lowNum.getFormattedValue() + " to " + this.highNum.getFormattedValue();
            }
        } else if (this.type.equals(SINGLE_VALUE)) {
            if (this.number != null) {
                rangeValueString = this.number.getFormattedValue();
            }
        }

        return rangeValueString;
    }

    /**
     * A missing tag gives "", so callers can display it without a null check.
     */
    public String getRangeTypeString() {
        if (this.tag == null) {
            return "";
        }

        return this.tag;
    }
}
