package com.bridezo.pcapandroid.pcinvestmentcheckup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry;
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorAllocation;
import com.google.gson.Gson;

import org.junit.Test;

/** The rule the Investment Checkup's allocation section rests on: it shows only complete data. */
public class ZenvoNorAllocationTest {
    private static final String COMPLETE = "{"
            + "\"targetAllocationSummary\": {\"takeaway\": \"Stocks 55%\"},"
            + "\"historicalAssetClassPerformance\": {\"takeaway\": \"$100 grew to $180\"},"
            + "\"monteCarlo\": {\"takeaway\": \"In a poor market\"},"
            + "\"efficientFrontier\": {\"takeaway\": \"6% a year\"},"
            + "\"assetClassAllocation\": {\"takeaway\": \"The largest gap\", \"data\": {\"allocationSet\": {"
            + "\"usStocks\": {\"name\": \"U.S. Stocks\", \"userAllocation\": 0.6, \"targetAllocation\": 0.38}}}}}";

    private static ZenvoNorAllocation parse(String json) {
        return new Gson().fromJson(json, ZenvoNorAllocation.class);
    }

    @Test
    public void validOnlyWithEveryTakeawayAndAnAssetClass() {
        assertTrue(parse(COMPLETE).hasValidData());
        // An empty takeaway in any sub-section makes the whole section invalid.
        assertFalse(parse(COMPLETE.replace("In a poor market", "")).hasValidData());
        // A missing sub-section too.
        assertFalse(parse(COMPLETE.replace("\"efficientFrontier\"", "\"other\"")).hasValidData());
        // An allocation set without a single asset class is not shown.
        ZenvoNorAllocation empty = parse(COMPLETE);
        empty.assetClassAllocation.data.allocationSet.usStocks = null;
        assertFalse(empty.hasValidData());
        empty.assetClassAllocation.data.allocationSet.cash = new AllocationComparisonEntry();
        assertTrue(empty.hasValidData());
    }
}
