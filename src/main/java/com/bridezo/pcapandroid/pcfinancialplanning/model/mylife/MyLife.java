/*
 * Holds a retirement-planning result (thermometer, projection, profiles, asset allocation and
 * retirement paycheck) and derives display values from it. clone builds a copy whose nested model
 * objects are themselves cloned through a reflective field-copy callback. The two
 * target-allocation getters branch on the allocation summary's return type to pick a label and a
 * formatted amount. The recommendation checks combine a branding check, the thermometer's flag and
 * the summary's return type.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.text.TextUtils;

import com.bridezo.pcapandroid.pwfinancialroadmap.model.PlanningHistoryContent;

import app.resources.ResourceIds;

import java.io.Serializable;
import java.lang.reflect.Field;

import app.core.NumberFormatUtils;

import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;
import app.helpers.ReflectionUtils;

public class MyLife implements Serializable, Cloneable, PlanningHistoryContent {
    private static final long serialVersionUID = -2278529800078913544L;

    public MyLifeThermometer thermometer = null;
    public String mainTakeaway = null;
    public String explanation = null;
    public String footer = "";
    public MyLifeProjection projection = null;
    public MyLifeProfile whatIf = null;
    public MyLifeProfile profile = null;
    public MyLifeAssetClassAllocation assetClassAllocation = null;
    public MyLifeRetirementPaycheck retirementPaycheck = null;

    public static final String PREVIEW = "PREVIEW";
    public static final String SAVE = "SAVE";
    public static final String PERSON_UPDATED = "PERSON_UPDATED";
    public static final String GOAL_UPDATED = "GOAL_UPDATED";
    public static final String GOAL_REMOVED = "GOAL_REMOVED";
    public static final String WHAT_IF = "whatIf";

    @Override
    public boolean showMultipleItemsListView() {
        return false;
    }

    @Override
    public boolean hasContentDetail() {
        // Detail needs both the profile and the projection, so if either is null the result is
        // false.
        return profile != null && projection != null;
    }

    @Override
    public Object clone() {
        MyLife p = new MyLife();
        // Nested model objects are cloned so the copy does not share them with the original
        ReflectionUtils.copyFields(this, p, MyLife.class.getDeclaredFields(), new ReflectionUtils.FieldCopyCallback() {
            @Override
            public void onCopyField(Object src, Object target, Field field) {
                try {
                    Object fieldValue = field.get(src);
                    // A null nested field needs no clone, so the callback leaves the target field
                    // as it is.
                    if (fieldValue == null) {
                        return;
                    }
                    // Matching uses the exact declared field type, so only these five nested types
                    // get their own clones; Strings are immutable, so the copy can share them.
                    if (field.getType().equals(MyLifeThermometer.class)) {
                        field.set(target, ((MyLifeThermometer)fieldValue).clone());
                    } else if (field.getType().equals(MyLifeProjection.class)) {
                        field.set(target, ((MyLifeProjection)fieldValue).clone());
                    } else if (field.getType().equals(MyLifeProfile.class)) {
                        field.set(target, ((MyLifeProfile)fieldValue).clone());
                    } else if (field.getType().equals(MyLifeAssetClassAllocation.class)) {
                        field.set(target, ((MyLifeAssetClassAllocation)fieldValue).clone());
                    } else if (field.getType().equals(MyLifeRetirementPaycheck.class)) {
                        field.set(target, ((MyLifeRetirementPaycheck)fieldValue).clone());
                    }
                } catch (IllegalAccessException e) {
                    // Access failures are printed rather than thrown, so clone still returns the
                    // copy.
                    e.printStackTrace();
                }

            }
        });
        return p;
    }

    public String getTargetAllocationRangeTypeString() {
        // CONSERVATIVE and TOO_CONSERVATIVE share one label, TOO_AGGRESSIVE gets another, and any
        // other or missing return type gives an empty string; the value getter below uses the same
        // branching so that label and value stay paired.
        if (assetClassAllocation != null && assetClassAllocation.summary != null && !TextUtils.isEmpty(assetClassAllocation.summary.returnType)) {
            if (assetClassAllocation.summary.returnType.equals(MyLifeAssetClassAllocationSummary.CONSERVATIVE) || assetClassAllocation.summary.returnType.equals(MyLifeAssetClassAllocationSummary.TOO_CONSERVATIVE)) {
                return TextFormatter.getString(ResourceIds.extra_monthly_retirement_spending);
            } else if (assetClassAllocation.summary.returnType.equals(MyLifeAssetClassAllocationSummary.TOO_AGGRESSIVE)) {
                return TextFormatter.getString(ResourceIds.less_risk_per_year);
            }
        }
        return "";
    }

    public String getTargetAllocationRangeValueString() {
        if (assetClassAllocation != null && assetClassAllocation.summary != null && !TextUtils.isEmpty(assetClassAllocation.summary.returnType)) {
            if (assetClassAllocation.summary.returnType.equals(MyLifeAssetClassAllocationSummary.CONSERVATIVE) || assetClassAllocation.summary.returnType.equals(MyLifeAssetClassAllocationSummary.TOO_CONSERVATIVE)) {
                // The conservative value needs the thermometer, so without one the value is empty
                // even though a label was chosen.
                if (thermometer == null) {
                    return "";
                }
                // The annual shortfall becomes a monthly amount: for example, a target of 60000
                // minus a current 48000 gives 12000, and 12000 divided by 12 gives 1000, which is
                // passed to formatCurrency.
                double difference = thermometer.annualTargetRetirementSpendingPotential - thermometer.annualRetirementSpendingPotential;
                return NumberFormatUtils.formatCurrency((difference / 12.0), true, false, 0);
            } else if (assetClassAllocation.summary.returnType.equals(MyLifeAssetClassAllocationSummary.TOO_AGGRESSIVE)) {
                // The excess risk is the gap in standard deviation: for example, the user's 0.18
                // minus the target's 0.12 gives 0.06, which is passed to formatPercent.
                double standardDeviationDifference = assetClassAllocation.summary.userStandardDeviation - assetClassAllocation.summary.targetStandardDeviation;
                return NumberFormatUtils.formatPercent(standardDeviationDifference, true, false, 0);
            }
        }

        return "";
    }

    public boolean hasRecommendations() {
        // The result defaults to true when the thermometer or its flag is null, so only an
        // explicit false flag turns recommendations off.
        return thermometer != null && thermometer instanceof MyLifeThermometer &&
                thermometer.recommendationFlag != null && thermometer.recommendationFlag instanceof Boolean ?
                thermometer.recommendationFlag :
                true;
    }

    public boolean shouldDisplayRecommendations() {
        // Outside the primary brand, recommendations are never displayed, whatever the thermometer
        // flag says.
        if (!BrandingHelper.isPrimaryBrand()) {
            return false;
        }

        return hasRecommendations();
    }

    public boolean shouldDisplayTargetAllocationRecommendation() {
        // This passes down to the summary's return-type check, and a missing allocation gives
        // false.
        if (assetClassAllocation != null) {
            return assetClassAllocation.shouldDisplayTargetAllocationRecommendation();
        }
        return false;
    }
}
