/*
 * Turns a raw retirement-planning response into a MyLife model for display. translateMyLife is the
 * entry point: it copies the text and profile fields, unwraps the projection and thermometer from
 * their data wrappers, flattens the named asset-class entries into one ordered list, and finally
 * strips the main takeaway's HTML after passing it through filterMainTakeawayString. The nested
 * raw classes mirror the response's nesting, so each level can be missing and every step checks
 * for null before reading deeper.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry;

import app.resources.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Pattern;

import app.helpers.BrandingHelper;
import app.helpers.TextFormatter;

public class MyLifeResult implements Serializable {
    private static final long serialVersionUID = 5452529503988964203L;
    public String explanation;
    public String footer;
    public String mainTakeaway;
    public MyLifeProfile profile;
    public MyLifeProfile whatIf;
    public MyLifeProjectionRawData projection;
    public MyLifeThermometerRawData thermometer;
    public MyLifeAssetClassAllocationRawData assetClassAllocation;
    public MyLifeRetirementPaycheck retirementPaycheck;

    /**
     * Never returns null. A null input yields a MyLife with new, empty profile, what-if,
     * projection, thermometer and paycheck objects and nothing else set. Otherwise most fields are
     * assigned by reference, so the result shares objects with the input instead of copying them.
     */
    public static MyLife translateMyLife(MyLifeResult myLifeResult) {
        MyLife myLife = new MyLife();
        if (myLifeResult == null) {
            myLife.profile = new MyLifeProfile();
            myLife.whatIf = new MyLifeProfile();
            myLife.projection = new MyLifeProjection();
            myLife.thermometer = new MyLifeThermometer();
            myLife.retirementPaycheck = new MyLifeRetirementPaycheck();
        } else {
            myLife.footer = myLifeResult.footer;
            myLife.explanation = myLifeResult.explanation;

            myLife.profile = myLifeResult.profile;
            myLife.whatIf = myLifeResult.whatIf;

            myLife.retirementPaycheck = myLifeResult.retirementPaycheck;

            // Projection and thermometer are only assigned when both the wrapper and its data are
            // present; otherwise the field keeps whatever MyLife starts with.
            if (myLifeResult.projection != null && myLifeResult.projection.data != null) {
                myLife.projection = myLifeResult.projection.data;
            }

            if (myLifeResult.thermometer != null && myLifeResult.thermometer.data != null) {
                myLife.thermometer = myLifeResult.thermometer.data;
            }

            if (myLifeResult.assetClassAllocation != null) {
                myLife.assetClassAllocation = new MyLifeAssetClassAllocation();
                myLife.assetClassAllocation.explanation = myLifeResult.assetClassAllocation.explanation;
                myLife.assetClassAllocation.takeaway = myLifeResult.assetClassAllocation.takeaway;
                if (myLifeResult.assetClassAllocation.data != null) {
                    if (myLifeResult.assetClassAllocation.data.allocationSet != null) {
                        // The name of each entry is overwritten on the input object itself before
                        // it is added, so the raw result is changed as a side effect.
                        ArrayList<AllocationComparisonEntry> allocationSet = new ArrayList<>();
                        if (myLifeResult.assetClassAllocation.data.allocationSet.cash != null) {
                            myLifeResult.assetClassAllocation.data.allocationSet.cash.name = TextFormatter.getString(ResourceIds.classification_allocation_cash);
                            allocationSet.add(myLifeResult.assetClassAllocation.data.allocationSet.cash);
                        }
                        if (myLifeResult.assetClassAllocation.data.allocationSet.intlBonds != null) {
                            myLifeResult.assetClassAllocation.data.allocationSet.intlBonds.name = TextFormatter.getString(ResourceIds.classification_allocation_intl_bonds);
                            allocationSet.add(myLifeResult.assetClassAllocation.data.allocationSet.intlBonds);
                        }
                        if (myLifeResult.assetClassAllocation.data.allocationSet.usBonds != null) {
                            myLifeResult.assetClassAllocation.data.allocationSet.usBonds.name = TextFormatter.getString(ResourceIds.classification_allocation_us_bonds);
                            allocationSet.add(myLifeResult.assetClassAllocation.data.allocationSet.usBonds);
                        }
                        if (myLifeResult.assetClassAllocation.data.allocationSet.intlStocks != null) {
                            myLifeResult.assetClassAllocation.data.allocationSet.intlStocks.name = TextFormatter.getString(ResourceIds.classification_allocation_intl_stocks);
                            allocationSet.add(myLifeResult.assetClassAllocation.data.allocationSet.intlStocks);
                        }
                        if (myLifeResult.assetClassAllocation.data.allocationSet.usStocks != null) {
                            myLifeResult.assetClassAllocation.data.allocationSet.usStocks.name = TextFormatter.getString(ResourceIds.classification_allocation_us_stocks);
                            allocationSet.add(myLifeResult.assetClassAllocation.data.allocationSet.usStocks);
                        }
                        if (myLifeResult.assetClassAllocation.data.allocationSet.alternatives != null) {
                            myLifeResult.assetClassAllocation.data.allocationSet.alternatives.name = TextFormatter.getString(ResourceIds.classification_allocation_alternatives);
                            allocationSet.add(myLifeResult.assetClassAllocation.data.allocationSet.alternatives);
                        }
                        // The list is kept only when all six main classes were present. For
                        // example, if usBonds is null the size is 5 and allocationSet stays unset.
                        // When all six are present, unclassified is added seventh if it exists.
                        if (allocationSet.size() == 6) {
                            if (myLifeResult.assetClassAllocation.data.allocationSet.unclassified != null) {
                                myLifeResult.assetClassAllocation.data.allocationSet.unclassified.name = TextFormatter.getString(ResourceIds.classification_allocation_unclassified);
                                allocationSet.add(myLifeResult.assetClassAllocation.data.allocationSet.unclassified);
                            }
                            myLife.assetClassAllocation.allocationSet = allocationSet;
                        }
                    }
                    if (myLifeResult.assetClassAllocation.data.summary != null) {
                        myLife.assetClassAllocation.summary = myLifeResult.assetClassAllocation.data.summary;
                    }
                }
            }

            // This runs last so the hasRecommendations check inside the filter sees a MyLife whose
            // other fields are already filled in. The filter works on the HTML text, and
            // Html.fromHtml then turns the result into plain text.
            if (!TextUtils.isEmpty(myLifeResult.mainTakeaway)) {
                myLife.mainTakeaway = Html.fromHtml(filterMainTakeawayString(myLife, myLifeResult.mainTakeaway)).toString();
            }
        }
        return myLife;
    }

    /**
     * Returns str unchanged for the default brand. For other brands, when str is non-null and
     * myLife has recommendations, every copy of one fixed anchor is removed. Pattern.quote makes
     * the HTML literal, and the (?i) prefix lets it match regardless of letter case. A null str is
     * returned as null.
     */
    @Nullable
    public static String filterMainTakeawayString(@NonNull MyLife myLife, @Nullable String str) {
        if (BrandingHelper.isDefaultBrand()) {
            return str;
        }

        if (str != null && myLife.hasRecommendations()) {
            String regex = "(?i)" + Pattern.quote("<a href=\"#/recommendation\">How Can I Improve This?</a>");
            str = str.replaceAll(regex, "");
        }

        return str;
    }

    /**
     * Wrapper matching the response's data nesting; translateMyLife unwraps it.
     */
    public static class MyLifeProjectionRawData {
        public MyLifeProjection data;
    }

    public static class MyLifeThermometerRawData {
        public MyLifeThermometer data;
    }

    /**
     * Explanation and takeaway sit beside the data object, so they are copied even when data is
     * null.
     */
    public static class MyLifeAssetClassAllocationRawData {
        public String explanation;
        public String takeaway;
        public MyLifeAssetClassAllocationRawDataData data;
    }

    public static class MyLifeAssetClassAllocationRawDataData {
        public MyLifeAssetClassAllocationSetRawData allocationSet;
        public MyLifeAssetClassAllocationSummary summary;
    }

    /**
     * One entry per asset class; translateMyLife lists them in a fixed order, not in field order,
     * with unclassified last.
     */
    public static class MyLifeAssetClassAllocationSetRawData {
        public AllocationComparisonEntry unclassified;
        public AllocationComparisonEntry cash;
        public AllocationComparisonEntry intlBonds;
        public AllocationComparisonEntry usBonds;
        public AllocationComparisonEntry intlStocks;
        public AllocationComparisonEntry usStocks;
        public AllocationComparisonEntry alternatives;
    }
}
