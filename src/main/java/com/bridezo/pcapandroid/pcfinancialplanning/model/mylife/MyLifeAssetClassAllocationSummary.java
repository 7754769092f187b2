/*
 * Holds the expected return and standard deviation of both the user's portfolio and the target
 * portfolio, along with a return-type classification and the target allocation texts. clone is a
 * flat reflective copy with no callback, which is enough because every instance field is a
 * primitive or a String. The recommendation check depends only on the return type.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.text.TextUtils;

import java.io.Serializable;

import app.helpers.ReflectionUtils;

public class MyLifeAssetClassAllocationSummary implements Serializable, Cloneable {
    private static final long serialVersionUID = -1968695869957455880L;

    public double userExpectedReturn = 0.0;
    public double userStandardDeviation = 0.0;
    public double targetExpectedReturn = 0.0;
    public double targetStandardDeviation = 0.0;
    public String returnType;

    public static final String CONSERVATIVE = "CONSERVATIVE";
    public static final String TOO_AGGRESSIVE = "TOO_AGGRESSIVE";
    public static final String TOO_CONSERVATIVE = "TOO_CONSERVATIVE";

    public String targetAllocationLabel;
    public String targetAllocationDescription;

    @Override
    public Object clone() {
        MyLifeAssetClassAllocationSummary p = new MyLifeAssetClassAllocationSummary();
        ReflectionUtils.copyFields(this, p, MyLifeAssetClassAllocationSummary.class.getDeclaredFields(), null);
        return p;
    }

    public boolean shouldDisplayTargetAllocationRecommendation() {
        // The result is true only for the three known return types; a null, empty or other value
        // gives false.
        return !TextUtils.isEmpty(returnType) && (returnType.equals(CONSERVATIVE) ||
                                                  returnType.equals(TOO_CONSERVATIVE) ||
                                                  returnType.equals(TOO_AGGRESSIVE));
    }
}
