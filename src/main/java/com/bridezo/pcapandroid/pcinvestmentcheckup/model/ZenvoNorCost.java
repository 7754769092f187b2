/*
 * Cost section whose fund-fee subsection pairs a list of holdings with per-year fee projections,
 * on top of the text and actions inherited from the base classes.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.model;

import com.bridezo.pcapandroid.core.model.Holding;

import java.util.List;

public class ZenvoNorCost extends ZenvoNorSection {

    private static final long serialVersionUID = 1047636397486907714L;
    public FundFeesSubSection fundFees;

    public static class FundFeesSubSection extends ZenvoNorSubSection {
        private static final long serialVersionUID = 2574067790193432575L;
        public List<Holding> holdings;
        public List<FundFeeProjectionItem> fundFeeProjections;
    }
}
