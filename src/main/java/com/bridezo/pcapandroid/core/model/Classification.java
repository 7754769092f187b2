package com.bridezo.pcapandroid.core.model;

import android.content.Context;
import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public class Classification implements Serializable
{
    /**
     * Kept fixed so that serialized instances stay readable after the class changes. Changing it
     * makes previously serialized data fail to load.
     */
    private static final long serialVersionUID = 1465853593441768325L;

    public static final String CASH = "Cash";
    public static final String FUND = "Fund";
    public static final String ETF = "ETF";

    public static final String CLASSIFICATIONTYPENAME = "classificationTypeName";
    public static final String CLASSIFICATIONTYPE_ACCOUNT = "account";
    public static final String CLASSIFICATIONTYPE_ALLOCATION = "allocationSevenBox";
    public static final String CLASSIFICATIONTYPE_TYPE = "typeSixBox";
    public static final String CLASSIFICATIONTYPE_SECTORS = "usStockSector";

    public static final String ALTERNATIVES = "alternatives";
    public static final String US_BONDS = "usBonds";
    public static final String INTL_BONDS = "intlBonds";
    public static final String US_STOCKS = "usStocks";
    public static final String INTL_STOCKS = "intlStocks";

    public static final String CURRENT = "current";
    public static final String RECOMMENDED = "recommended";

    /**
     * ALL has no entry of its own in emptyTypeClassification. The name lookup maps it, like any
     * unknown value, to the holdingtype_all string.
     */
    public static class HoldingClassificationType {
        public static final int CASH = 0;
        public static final int BOND = 1;
        public static final int STOCK = 2;
        public static final int FUND = 3;
        public static final int ETF = 4;
        public static final int OTHER = 5;
        public static final int ALL = 6;
    }

    /**
     * These values double as the index of the first four entries built by
     * buildAllocationClassifications, and as keys for the name, description and colour lookups.
     * Reordering them changes all of those.
     */
    public static class HoldingClassificationAllocation {
        public static final int CASH = 0;
        public static final int INTL_BONDS = 1;
        public static final int US_BONDS = 2;
        public static final int INTL_STOCKS = 3;
        public static final int US_STOCKS = 4;
        public static final int ALTERNATIVES = 5;
        public static final int UNCLASSIFIED = 6;
    }

    public static class HoldingClassificationAllocationComparison {
        public int type = HoldingClassificationAllocation.UNCLASSIFIED;
        public double targetAllocation = 0;
        public double userAllocation = 0;
        public double difference = 0;
    }

    public static class HoldingClassificationStockStyle {
        public static final int MEGA_CAP_CORE = 0;
        public static final int MEGA_CAP_GROWTH = 1;
        public static final int MEGA_CAP_VALUE = 2;
        public static final int LARGE_CAP_CORE = 3;
        public static final int LARGE_CAP_GROWTH = 4;
        public static final int LARGE_CAP_VALUE = 5;
        public static final int MID_CAP_CORE = 6;
        public static final int MID_CAP_GROWTH = 7;
        public static final int MID_CAP_VALUE = 8;
        public static final int SMALL_CAP_CORE = 9;
        public static final int SMALL_CAP_GROWTH = 10;
        public static final int SMALL_CAP_VALUE = 11;
        public static final int UNKNOWN = 12;
    }

    /**
     * These values double as the index of the first five entries built by
     * emptyUSSectorClassifications, and as keys for the name and colour lookups. Reordering them
     * changes all of those.
     */
    public static class HoldingClassificationUSSector {
        public static final int BASIC_MATERIALS = 0;
        public static final int COMMUNICATION_SERVICES = 1;
        public static final int CONSUMER_CYCLICAL = 2;
        public static final int CONSUMER_DEFENSIVE = 3;
        public static final int ENERGY = 4;
        public static final int FINANCIAL_SERVICES = 5;
        public static final int HEALTHCARE = 6;
        public static final int INDUSTRIALS = 7;
        public static final int TECHNOLOGY = 8;
        public static final int UTILITIES = 9;

        public static final int UNKNOWN = 10;
    }

    // Sort comparators
    public static Comparator<Classification> SORT_NAME = new Comparator<Classification>() {
        @Override
        public int compare(Classification lhs, Classification rhs) {
            // All four comparators sort in ascending order and break ties on a second key, so
            // equal primary values still order deterministically. This one falls back to value;
            // the others fall back to the name through TextFormatter.compareNullableFirst.
            int result = TextFormatter.compareNullableFirst(lhs.classificationTypeName, rhs.classificationTypeName);
            if(0 == result) {
                return Double.compare(lhs.value, rhs.value);
            }
            return result;
        }
    };

    public static Comparator<Classification> SORT_VALUE = new Comparator<Classification>() {
        @Override
        public int compare(Classification lhs, Classification rhs) {
            // Double.compare puts NaN after every number and -0.0 before 0.0.
            int result = Double.compare(lhs.value, rhs.value);
            if(0 == result) {
                return TextFormatter.compareNullableFirst(lhs.classificationTypeName, rhs.classificationTypeName);
            }
            return result;
        }
    };

    public static Comparator<Classification> SORT_PERCENT_TOTAL = new Comparator<Classification>() {
        @Override
        public int compare(Classification lhs, Classification rhs) {
            int result = Double.compare(lhs.percentOfTMV, rhs.percentOfTMV);
            if(0 == result) {
                return TextFormatter.compareNullableFirst(lhs.classificationTypeName, rhs.classificationTypeName);
            }
            return result;
        }
    };

    public static Comparator<Classification> SORT_ONE_DAY_PERCENT_CHANGE = new Comparator<Classification>() {
        @Override
        public int compare(Classification lhs, Classification rhs) {
            int result = Double.compare(lhs.oneDayPercentChange, rhs.oneDayPercentChange);
            if(0 == result) {
                return TextFormatter.compareNullableFirst(lhs.classificationTypeName, rhs.classificationTypeName);
            }
            return result;
        }
    };

    public String classificationTypeName;
    public double percentOfTMV;
    public double percentOfParent;
    public double oneDayPercentChange;
    public double oneDayValueChange;
    public double value;

    public List<Classification> classifications;
    public List<Holding> assets;         // Holdings that make this classification

    public long index;
    public int groupingIndex;

    /**
     * Returns false for a zero or negative value even when holdings are present.
     */
    public boolean hasAssets()
    {
        return (value > 0.0 && null != assets && !assets.isEmpty());
    }

    /**
     * Keyed on percentOfTMV rather than value, so children under a zero or negative percent count
     * as none.
     */
    public boolean hasClassifications()
    {
        return (percentOfTMV > 0.0 && null != classifications && !classifications.isEmpty());
    }

    /**
     * -1 is the constructor's value, which builders leave on entries outside any group. Sector
     * lists use 0 as a real group number.
     */
    public boolean hasGrouping()
    {
        return (-1 != groupingIndex);
    }

    /**
     * id is matched the same way as a holding name, so a null id throws.
     */
    public static boolean isAllocationTypeCashForId(String id)
    {
        return (Classification.classificationAllocationTypeForHoldingName(id)==Classification.HoldingClassificationAllocation.CASH);
    }

    public Classification()
    {
        classificationTypeName = "";
        percentOfTMV = 0.0;
        percentOfParent = 0.0;
        oneDayPercentChange = 0.0;
        oneDayValueChange = 0.0;
        value = 0.0;
        classifications = null;
        assets = null;
        // -1 marks an entry that has not been positioned yet; builders and adjustForGrouping
        // overwrite it.
        index = -1L;
        groupingIndex = -1;
    }

    /**
     * Resets the values and drops both lists but keeps index and groupingIndex, so a cleared entry
     * keeps its position and its group.
     */
    public void clear()
    {
        classificationTypeName = "";
        percentOfTMV = 0.0;
        percentOfParent = 0.0;
        oneDayPercentChange = 0.0;
        oneDayValueChange = 0.0;
        value = 0.0;
        classifications = null;
        assets = null;
    }

    public Classification copy()
    {
        return copy(true);
    }

    /**
     * Copies the values, the child list and the holdings. index and groupingIndex are not carried
     * over, so the copy starts with -1 for both. A null classificationTypeName throws
     * NullPointerException, because new String needs a value.
     */
    public Classification copy(boolean includeChildrenClassifications)
    {
        Classification copy = new Classification();

        // Copy classification values
        copy.classificationTypeName = new String(this.classificationTypeName);
        copy.percentOfTMV = this.percentOfTMV;
        copy.percentOfParent = this.percentOfParent;
        copy.oneDayPercentChange = this.oneDayPercentChange;
        copy.oneDayValueChange = this.oneDayValueChange;
        copy.value = this.value;

        // Copy child Classifications
        if(null != classifications) {
            copy.classifications = new ArrayList<Classification>();
            // With includeChildrenClassifications false the copy gets an empty list rather than
            // null, so hasClassifications is false but the list can be added to. Grandchildren are
            // always copied in full, because the recursive call uses copy().
            if(includeChildrenClassifications && !classifications.isEmpty()) {
                for(Classification classification : classifications) {
                    copy.classifications.add(classification.copy());
                }
            }
        }

        // Copy Asset List
        if(null != assets) {
            copy.assets = new ArrayList<Holding>(assets.size());
            for(Holding holding : assets) {
                // Each Holding is cloned rather than shared between the two lists.
                copy.assets.add((Holding)holding.clone());
            }
        }

        return copy;
    }

    /**
     * Walks the tree depth first and sets each child's index to its position in the list.
     * Consecutive children that fall in the same grouping get the same groupingIndex, counting
     * from 1. A change of group starts a new number, even when it returns to a group seen earlier:
     * names matching Bond, Stock, Bond get 1, 2, 3. A child that matches no group keeps whatever
     * groupingIndex it had and does not break the run, so Bond, unmatched, Bond gives 1,
     * unchanged, 1. With null groupings only the index is rewritten.
     */
    public void adjustForGrouping(List<List<String>> groupings)
    {
        if (null != this.classifications && !this.classifications.isEmpty()) {
            int lastGroupIndex = -1;
            int groupIndex = 0;
            for (int idx = 0; idx < this.classifications.size(); ++idx) {
                Classification classification = this.classifications.get(idx);

                // Children are adjusted before their own index is set. Each level numbers its own
                // groups from 1, independently of its parent.
                classification.adjustForGrouping(groupings);
                classification.index = idx;

                if (null != groupings) {
                    boolean foundGroup = false;
                    // Groupings are tried in list order and the first hit wins. With the
                    // allocation groupings, a name containing both "Stock" and "Large Cap" lands
                    // in the Stock group, because that list comes first.
                    for (int idx2 = 0; !foundGroup && (idx2 < groupings.size()); ++idx2) {
                        List<String> groupNames = groupings.get(idx2);
                        for (String groupName : groupNames) {
                            // Matching is a case-insensitive substring test with both sides
                            // lowered in the default locale, so "Bond" matches both "US Bonds" and
                            // "Intl Bonds".
                            if (classification.classificationTypeName
                                    .toLowerCase(Locale.getDefault())
                                    .indexOf(groupName.toLowerCase(Locale.getDefault())) > -1) {
                                // -1 means no group has matched yet at this level. The counter
                                // advances only when the matched group differs from the previous
                                // matched one.
                                if (-1 == lastGroupIndex ||
                                        lastGroupIndex != idx2) {
                                    lastGroupIndex = idx2;
                                    ++groupIndex;
                                }
                                classification.groupingIndex = groupIndex;
                                foundGroup = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds six children, CASH through OTHER, without ALL. No index or grouping is assigned, so
     * each child stays at -1 for both and hasGrouping is false.
     */
    public static Classification emptyTypeClassification(Context context)
    {
        context.getResources();

        Classification classifications = new Classification();
        classifications.classificationTypeName = Classification.CLASSIFICATIONTYPE_TYPE;
        classifications.classifications = new ArrayList<Classification>(6);

        // Cash
        Classification classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationTypeNameForHoldingType(Classification.HoldingClassificationType.CASH));
        classifications.classifications.add(classification);

        // Bond
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationTypeNameForHoldingType(Classification.HoldingClassificationType.BOND));
        classifications.classifications.add(classification);

        // Stock
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationTypeNameForHoldingType(Classification.HoldingClassificationType.STOCK));
        classifications.classifications.add(classification);

        // Fund
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationTypeNameForHoldingType(Classification.HoldingClassificationType.FUND));
        classifications.classifications.add(classification);

        // ETF
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationTypeNameForHoldingType(Classification.HoldingClassificationType.ETF));
        classifications.classifications.add(classification);

        // Other
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationTypeNameForHoldingType(Classification.HoldingClassificationType.OTHER));
        classifications.classifications.add(classification);

        return classifications;
    }

    public static Classification emptyAllocationClassification(Context context)
    {
        Classification classifications = new Classification();
        classifications.classificationTypeName = Classification.CLASSIFICATIONTYPE_ALLOCATION;
        classifications.classifications = buildAllocationClassifications(context, false);
        return classifications;
    }

    public static Classification emptyUSSectorCassification(Context context)
    {
        Classification classifications = new Classification();
        classifications.classificationTypeName = Classification.CLASSIFICATIONTYPE_SECTORS;
        classifications.classifications = emptyUSSectorClassifications(context, false);
        return classifications;
    }

    /**
     * Only a usStockSector style, compared without regard to case, gives the sector list. Null,
     * empty, typeSixBox and account styles all get the allocation list.
     */
    public static List<Classification> emptyClassificationsForStyle(Context context,
                                                                    String style,
                                                                    boolean includeTotals)
    {
        List<Classification> classifications;
        if((null != style) &&
           !style.isEmpty() &&
           style.equalsIgnoreCase(Classification.CLASSIFICATIONTYPE_SECTORS)) {
            classifications = emptyUSSectorClassifications(context, includeTotals);
        } else {
            classifications = buildAllocationClassifications(context, includeTotals);
        }
        return classifications;
    }

    public static int rootNameForClassificationStyle(String style)
    {
        int rootName;
        rootName = ((null != style) &&
                    !style.isEmpty() &&
                    style.equalsIgnoreCase(Classification.CLASSIFICATIONTYPE_SECTORS)) ?
                ResourceIds.ussectors :
                ResourceIds.allocation;
        return TextFormatter.resolveStringRes(rootName);
    }

    /**
     * Returns null for any style other than sectors or allocation, and adjustForGrouping treats
     * null as having no groupings. The lists come from Arrays.asList and are fixed-size.
     */
    public static List<List<String>> getGroupingNamesForStyle(String style)
    {
        List<List<String>> groupings = null;

        if((null != style) && !style.isEmpty()) {
            if(style.equalsIgnoreCase(Classification.CLASSIFICATIONTYPE_SECTORS)) {
                // Each inner list is one group, and its names are matched as substrings, so
                // "Consumer" covers both consumer sectors.
                groupings = Arrays.asList(
                        Arrays.asList("Materials", "Communication"),
                        Arrays.asList("Consumer"),
                        Arrays.asList("Energy", "Financial"),
                        Arrays.asList("Healthcare", "Industrials"),
                        Arrays.asList("Technology", "Utilities")
                        );
            } else if(style.equalsIgnoreCase(Classification.CLASSIFICATIONTYPE_ALLOCATION)) {
                groupings = Arrays.asList(
                        Arrays.asList("Bond"),
                        Arrays.asList("Stock"),
                        Arrays.asList("Large Cap"),
                        Arrays.asList("Mid Cap"),
                        Arrays.asList("Small Cap")
                        );
            } // NOTE: We don't have groupings for type classifications
        }

        return groupings;
    }

    public static List<Classification> buildAllocationClassifications(Context context, boolean includeTotals)
    {
        context.getResources();

        List<Classification> classifications = new ArrayList<Classification>(8);

        // Cash
        Classification classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationAllocationNameForHoldingType(HoldingClassificationAllocation.CASH));
        classification.index = HoldingClassificationAllocation.CASH;
        classifications.add(classification);

        // Intl Bond
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationAllocationNameForHoldingType(HoldingClassificationAllocation.INTL_BONDS));
        classification.index = HoldingClassificationAllocation.INTL_BONDS;
        // Bonds are group 1, and the stocks with the total row are group 2. Cash, Alternatives and
        // Unclassified keep the constructor's -1, so hasGrouping is false for them.
        classification.groupingIndex = 1;
        classifications.add(classification);

        // US Bond
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationAllocationNameForHoldingType(HoldingClassificationAllocation.US_BONDS));
        classification.index = HoldingClassificationAllocation.US_BONDS;
        classification.groupingIndex = 1;
        classifications.add(classification);

        // Intl Stock
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationAllocationNameForHoldingType(HoldingClassificationAllocation.INTL_STOCKS));
        classification.index = HoldingClassificationAllocation.INTL_STOCKS;
        classification.groupingIndex = 2;
        classifications.add(classification);

        // Indexes after Intl Stocks are handed out in sequence, so they match
        // HoldingClassificationAllocation only when includeTotals is false. In that case US Stocks
        // gets 4, Alternatives 5 and Unclassified 6. With totals the unnamed row takes 4 and the
        // rest shift to 5, 6 and 7. colorForAssetAllocationClassificationType reads this index as
        // the allocation type.
        long index = HoldingClassificationAllocation.INTL_STOCKS + 1;

        if(includeTotals) {
            // Unnamed total row
            classification = new Classification();
            classification.index = index++;
            classification.groupingIndex = 2;
            // The total row has a nonzero value but an empty name, so
            // colorForTopLevelClassification gives it light gray.
            classification.percentOfParent = 100.0;
            classification.value = 100.0;
            classifications.add(classification);
        }

        // US Stock
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationAllocationNameForHoldingType(HoldingClassificationAllocation.US_STOCKS));
        classification.index = index++;
        classification.groupingIndex = 2;
        classifications.add(classification);

        // Alternatives
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationAllocationNameForHoldingType(HoldingClassificationAllocation.ALTERNATIVES));
        classification.index = index++;
        classifications.add(classification);

        // Unclassified
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationAllocationNameForHoldingType(HoldingClassificationAllocation.UNCLASSIFIED));
        classification.index = index++;
        classifications.add(classification);

        return classifications;
    }

    public static List<Classification> emptyUSSectorClassifications(Context context, boolean includeTotals)
    {
        context.getResources();

        List<Classification> classifications = new ArrayList<Classification>(8);

        // Basic Materials
        Classification classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationUSSectorNameForHoldingType(HoldingClassificationUSSector.BASIC_MATERIALS));
        classification.index = HoldingClassificationUSSector.BASIC_MATERIALS;
        // Sector groups are numbered from 0, so every sector has a grouping. The two consumer
        // sectors share group 1, and Energy, Financial Services and any total row share group 2.
        classification.groupingIndex = 0;
        classifications.add(classification);

        // Communication Services
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationUSSectorNameForHoldingType(HoldingClassificationUSSector.COMMUNICATION_SERVICES));
        classification.index = HoldingClassificationUSSector.COMMUNICATION_SERVICES;
        classification.groupingIndex = 0;
        classifications.add(classification);

        // Consumer Cyclical
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationUSSectorNameForHoldingType(HoldingClassificationUSSector.CONSUMER_CYCLICAL));
        classification.index = HoldingClassificationUSSector.CONSUMER_CYCLICAL;
        classification.groupingIndex = 1;
        classifications.add(classification);

        // Consumer Defensive
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationUSSectorNameForHoldingType(HoldingClassificationUSSector.CONSUMER_DEFENSIVE));
        classification.index = HoldingClassificationUSSector.CONSUMER_DEFENSIVE;
        classification.groupingIndex = 1;
        classifications.add(classification);

        // Energy
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationUSSectorNameForHoldingType(HoldingClassificationUSSector.ENERGY));
        classification.index = HoldingClassificationUSSector.ENERGY;
        classification.groupingIndex = 2;
        classifications.add(classification);

        // This follows the allocation list's scheme. Without totals, Financial Services through
        // Utilities get 5 to 9, matching HoldingClassificationUSSector. With totals the unnamed
        // row takes 5 and those sectors move to 6 through 10. colorForUSSectorClassificationType
        // reads this index as the sector type.
        long index = HoldingClassificationUSSector.ENERGY + 1;

        if(includeTotals) {
            // Unnamed total row
            classification = new Classification();
            classification.index = index++;
            classification.groupingIndex = 2;
            classification.percentOfParent = 100.0;
            classification.value = 100.0;
            classifications.add(classification);
        }

        // Financial Services
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationUSSectorNameForHoldingType(HoldingClassificationUSSector.FINANCIAL_SERVICES));
        classification.index = index++;
        classification.groupingIndex = 2;
        classifications.add(classification);

        // Healthcare
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationUSSectorNameForHoldingType(HoldingClassificationUSSector.HEALTHCARE));
        classification.index = index++;
        classification.groupingIndex = 3;
        classifications.add(classification);

        // Industrials
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationUSSectorNameForHoldingType(HoldingClassificationUSSector.INDUSTRIALS));
        classification.index = index++;
        classification.groupingIndex = 3;
        classifications.add(classification);

        // Technology
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationUSSectorNameForHoldingType(HoldingClassificationUSSector.TECHNOLOGY));
        classification.index = index++;
        classification.groupingIndex = 4;
        classifications.add(classification);

        // Utilities
        classification = new Classification();
        classification.classificationTypeName = TextFormatter.getString(classificationUSSectorNameForHoldingType(HoldingClassificationUSSector.UTILITIES));
        classification.index = index++;
        classification.groupingIndex = 4;
        classifications.add(classification);

        return classifications;
    }

    public static int classificationStyleNameForStockStyle(int style)
    {
        // Any style outside 0 to 11, including UNKNOWN, maps to the unknown label.
        int resId = (HoldingClassificationStockStyle.MEGA_CAP_CORE == style) ? ResourceIds.holdings_style_name_mega_cap_core :
                (HoldingClassificationStockStyle.MEGA_CAP_GROWTH == style) ? ResourceIds.holdings_style_name_mega_cap_growth :
                        (HoldingClassificationStockStyle.MEGA_CAP_VALUE == style) ? ResourceIds.holdings_style_name_mega_cap_value :
                                (HoldingClassificationStockStyle.LARGE_CAP_CORE == style) ? ResourceIds.holdings_style_name_large_cap_core :
                                        (HoldingClassificationStockStyle.LARGE_CAP_GROWTH == style) ? ResourceIds.holdings_style_name_large_cap_growth :
                                                (HoldingClassificationStockStyle.LARGE_CAP_VALUE == style) ? ResourceIds.holdings_style_name_large_cap_value :
                                                        (HoldingClassificationStockStyle.MID_CAP_CORE == style) ? ResourceIds.holdings_style_name_mid_cap_core :
                                                                (HoldingClassificationStockStyle.MID_CAP_GROWTH == style) ? ResourceIds.holdings_style_name_mid_cap_growth :
                                                                        (HoldingClassificationStockStyle.MID_CAP_VALUE == style) ? ResourceIds.holdings_style_name_mid_cap_value :
                                                                                (HoldingClassificationStockStyle.SMALL_CAP_CORE == style) ? ResourceIds.holdings_style_name_small_cap_core :
                                                                                        (HoldingClassificationStockStyle.SMALL_CAP_GROWTH == style) ? ResourceIds.holdings_style_name_small_cap_growth :
                                                                                                (HoldingClassificationStockStyle.SMALL_CAP_VALUE == style) ? ResourceIds.holdings_style_name_small_cap_value :
                                                                                                        ResourceIds.holdings_style_name_unknown;
        return TextFormatter.resolveStringRes(resId);
    }

    public static int classificationUSSectorNameForHoldingType(int type)
    {
        int resId = (HoldingClassificationUSSector.BASIC_MATERIALS == type) ? ResourceIds.classification_sector_basic_materials :
                (HoldingClassificationUSSector.COMMUNICATION_SERVICES == type) ? ResourceIds.classification_sector_communication_services :
                        (HoldingClassificationUSSector.CONSUMER_CYCLICAL == type) ? ResourceIds.classification_sector_consumer_cyclical :
                                (HoldingClassificationUSSector.CONSUMER_DEFENSIVE == type) ? ResourceIds.classification_sector_consumer_defensive :
                                        (HoldingClassificationUSSector.ENERGY == type) ? ResourceIds.classification_sector_energy :
                                                (HoldingClassificationUSSector.FINANCIAL_SERVICES == type) ? ResourceIds.classification_sector_financial_services :
                                                        (HoldingClassificationUSSector.HEALTHCARE == type) ? ResourceIds.classification_sector_healthcare :
                                                                (HoldingClassificationUSSector.INDUSTRIALS == type) ? ResourceIds.classification_sector_industrials :
                                                                        (HoldingClassificationUSSector.TECHNOLOGY == type) ? ResourceIds.classification_sector_technology :
                                                                                (HoldingClassificationUSSector.UTILITIES == type) ? ResourceIds.classification_sector_utilities :
                                                                                        ResourceIds.classification_sector_unknown;
        return TextFormatter.resolveStringRes(resId);
    }

    public static int classificationTypeNameForHoldingType(int type)
    {
        // Any value outside CASH to OTHER, including ALL, maps to holdingtype_all.
        int resId = (HoldingClassificationType.CASH == type) ? ResourceIds.classification_type_cash :
                (HoldingClassificationType.BOND == type) ? ResourceIds.classification_type_bonds :
                        (HoldingClassificationType.STOCK == type) ? ResourceIds.classification_type_stocks :
                                (HoldingClassificationType.FUND == type) ? ResourceIds.classification_type_funds :
                                        (HoldingClassificationType.ETF == type) ? ResourceIds.classification_type_etfs :
                                                (HoldingClassificationType.OTHER == type) ? ResourceIds.classification_type_other :
                                                        ResourceIds.holdingtype_all;
        return TextFormatter.resolveStringRes(resId);
    }

    public static int classificationAllocationDescriptionForType(int type)
    {
        int resId = (HoldingClassificationAllocation.CASH == type) ? ResourceIds.holdings_allocation_name_cash_description :
                (HoldingClassificationAllocation.INTL_BONDS == type) ? ResourceIds.holdings_allocation_name_intl_bonds_description :
                        (HoldingClassificationAllocation.US_BONDS == type) ? ResourceIds.holdings_allocation_name_us_bonds_description :
                                (HoldingClassificationAllocation.INTL_STOCKS == type) ? ResourceIds.holdings_allocation_name_intl_stocks_description :
                                        (HoldingClassificationAllocation.US_STOCKS == type) ? ResourceIds.holdings_allocation_name_us_stocks_description :
                                                (HoldingClassificationAllocation.ALTERNATIVES == type) ? ResourceIds.holdings_allocation_name_alternative_description :
                                                        ResourceIds.holdings_allocation_name_unclassified_description;
        return TextFormatter.resolveStringRes(resId);
    }

    /**
     * A null name throws NullPointerException. The comparison ignores case. Cash accepts two
     * spellings, the other types must equal key strings such as "usBonds", and anything else is
     * UNCLASSIFIED.
     */
    public static int classificationAllocationTypeForHoldingName(String name)
    {
        // If we have a type return it
        if (name.equalsIgnoreCase("cash") || name.equalsIgnoreCase("Cash and Cash Equivalents")) {
            return HoldingClassificationAllocation.CASH;
        } else if (name.equalsIgnoreCase(INTL_BONDS)) {
            return HoldingClassificationAllocation.INTL_BONDS;
        } else if (name.equalsIgnoreCase(US_BONDS)) {
            return HoldingClassificationAllocation.US_BONDS;
        } else if (name.equalsIgnoreCase(INTL_STOCKS)) {
            return HoldingClassificationAllocation.INTL_STOCKS;
        } else if (name.equalsIgnoreCase(US_STOCKS)) {
            return HoldingClassificationAllocation.US_STOCKS;
        } else if (name.equalsIgnoreCase(ALTERNATIVES)) {
            return HoldingClassificationAllocation.ALTERNATIVES;
        } else {
            return HoldingClassificationAllocation.UNCLASSIFIED;
        }
    }

    public static int classificationAllocationNameForHoldingType(int type)
    {
        int resId = (HoldingClassificationAllocation.CASH == type) ? ResourceIds.classification_allocation_cash :
                (HoldingClassificationAllocation.INTL_BONDS == type) ? ResourceIds.classification_allocation_intl_bonds :
                        (HoldingClassificationAllocation.US_BONDS == type) ? ResourceIds.classification_allocation_us_bonds :
                                (HoldingClassificationAllocation.INTL_STOCKS == type) ? ResourceIds.classification_allocation_intl_stocks :
                                        (HoldingClassificationAllocation.US_STOCKS == type) ? ResourceIds.classification_allocation_us_stocks :
                                                (HoldingClassificationAllocation.ALTERNATIVES == type) ? ResourceIds.classification_allocation_alternatives :
                                                        ResourceIds.classification_allocation_unclassified;
        return TextFormatter.resolveStringRes(resId);
    }

    /**
     * Returns light gray when the value is exactly 0.0 or the entry's name is empty. Only the
     * usStockSector style picks sector colours; null, empty and every other style use allocation
     * colours. Both lookups go by classification.index, not by name. A null name on the entry
     * throws NullPointerException.
     */
    public static int colorForTopLevelClassification(String classificationTypeName,
                                                      Classification classification)
    {
        int color = Color.LTGRAY;

        if((0.0 != classification.value) && !classification.classificationTypeName.isEmpty()) {
            boolean asAllocation = true;
            if ((null != classificationTypeName && !classificationTypeName.isEmpty()) &&
                    classificationTypeName.equalsIgnoreCase(Classification.CLASSIFICATIONTYPE_SECTORS)) {
                asAllocation = false;
            }
            color = asAllocation ?
                    colorForAssetAllocationClassificationType(classification) :
                    colorForUSSectorClassificationType(classification);
        }

        return color;
    }

    public static int colorForChildClassification(Classification classification)
    {
        return ColorPalette.getValueColor(classification.value,
                classification.oneDayPercentChange,
                classification.oneDayValueChange);
    }


    public static int colorForAssetAllocationClassificationType(Classification classification)
    {
        // index is a long, and the cast to int is exact for the small indexes the builders assign.
        return colorForAssetAllocationClassificationType((int)classification.index);
    }
    public static int colorForAssetAllocationClassificationType(int type)
    {
        // Any index outside 0 to 5, including UNCLASSIFIED and -1, falls through to surface gray.
        return ColorPalette.identityColor(HoldingClassificationAllocation.CASH == type ?
                ThemeColors.getIconGray() :
                (HoldingClassificationAllocation.INTL_BONDS == type ?
                        ThemeColors.getNightGray() :
                        (HoldingClassificationAllocation.US_BONDS == type ?
                                ThemeColors.getCrimson() :
                                (HoldingClassificationAllocation.INTL_STOCKS == type ?
                                        ThemeColors.getLightGreen() :
                                        (HoldingClassificationAllocation.US_STOCKS == type ?
                                                ThemeColors.getPaleOrange() :
                                                (HoldingClassificationAllocation.ALTERNATIVES == type ?
                                                        ThemeColors.getMidGray() :
                                                        ThemeColors.getSurfaceGray()
                                                )
                                        )
                                )
                        )
                )
        );
    }

    public static int colorForUSSectorClassificationType(Classification classification)
    {
        // Any index outside 0 to 9, including UNKNOWN and -1, falls through to light gray.
        long type = classification.index;
        return ColorPalette.identityColor(
                HoldingClassificationUSSector.BASIC_MATERIALS == type ?
                        ThemeColors.getBrightRed() :
                (HoldingClassificationUSSector.COMMUNICATION_SERVICES == type ?
                        ThemeColors.getDeepRedTint() :
                        (HoldingClassificationUSSector.CONSUMER_CYCLICAL == type ?
                                ThemeColors.getMutedGray() :
                                (HoldingClassificationUSSector.CONSUMER_DEFENSIVE == type ?
                                        ThemeColors.getLightYellow() :
                                        (HoldingClassificationUSSector.ENERGY == type ?
                                                ThemeColors.getRedOrange():
                                                (HoldingClassificationUSSector.FINANCIAL_SERVICES == type ?
                                                        ThemeColors.getDeepRed() :
                                                        (HoldingClassificationUSSector.HEALTHCARE == type ?
                                                                ThemeColors.getSoftPink() :
                                                                (HoldingClassificationUSSector.INDUSTRIALS == type ?
                                                                        ThemeColors.getBlack() :
                                                                        (HoldingClassificationUSSector.TECHNOLOGY == type ?
                                                                                ThemeColors.getLightRed() :
                                                                                (HoldingClassificationUSSector.UTILITIES == type ?
                                                                                        ThemeColors.getSlate() :
                                                                                        ThemeColors.getLightGray()
                                                                                )
                                                                        )
                                                                )
                                                        )
                                                )
                                        )
                                )
                        )
                )
            );
    }
}
