/*
 * Carries the data for an enrollment confirmation: a sponsor name, a retail taxable flag, a
 * headline, three disclaimers, company stock indicators, investment strategies and fees keyed by
 * Long, and a footer with takeaways and navigation actions.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model;

import com.bridezo.pcapandroid.core.model.NavigationAction;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class EnrollmentConfirmation implements Serializable {
    private static final long serialVersionUID = 2161535745724620743L;

    /**
     * String ids for the two company stock cases, one with a restriction and one without, held as
     * constants beside the companyStockInds list.
     */
    public static final String COMPANY_STOCK_ID_COMPANY_STOCK_WITH_RESTRICTION = "COMPANY_STOCK_WITH_RESTRICTION";
    public static final String COMPANY_STOCK_ID_COMPANY_STOCK_WITHOUT_RESTRICTION = "COMPANY_STOCK_WITHOUT_RESTRICTION";

    public String sponsorName;
    public boolean retailTaxableIndicator;
    public MTRHeadline headline;
    public Disclaimer retailTaxableDisclaimer;
    public Disclaimer iraDisclaimer;
    public Disclaimer disclaimer;
    public List<String> companyStockInds;
    /**
     * This map and fee are both keyed by Long, but nothing here ties the two key sets together or
     * checks that they match.
     */
    public Map<Long, PCInvestmentStrategy> investmentStrategy;
    public Map<Long, Fee> fee;
    public Footer footer;

    public static class Disclaimer implements Serializable {
        private static final long serialVersionUID = 2831084380279442113L;

        public List<String> takeaways;
    }

    public static class Footer implements Serializable {
        private static final long serialVersionUID = -3593929699569366111L;

        public List<String> takeaways;
        public List<NavigationAction> actions;
    }
}
