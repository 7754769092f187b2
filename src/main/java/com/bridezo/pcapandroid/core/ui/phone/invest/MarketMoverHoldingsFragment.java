/*
 * Returns the classifications for the selected accounts, with each classification's assets sorted
 * in place by sortHoldings. A null or empty result is returned as is, without sorting.
 */
package com.bridezo.pcapandroid.core.ui.phone.invest;

import com.bridezo.pcapandroid.core.model.Classification;

import java.util.List;

public class MarketMoverHoldingsFragment extends com.bridezo.pcapandroid.core.ui.invest.MarketMoverHoldingsFragment {
    @Override
    public List<Classification> getClassifications() {
        List<Classification> classifications = createDefaultDataProviderForAccountSet(selectedUserAccountIds);
        if (classifications != null && !classifications.isEmpty()) {
            for (Classification classification : classifications) {
                sortHoldings(classification.assets);
            }
        }
        return classifications;
    }
}
