/*
 * Carries marketing figures as MarketingNumber values plus optional disclosure text, and a
 * callback for handing over a loaded instance.
 */
package com.bridezo.pcapandroid.core.model;

import app.helpers.TextFormatter;

public class PCBMarketingNumbers {
    public MarketingNumber apy;
    public MarketingNumber comparedToNationalAverage;
    public MarketingNumber fdicInsurance;
    public PCBMarketingNumbersData data;

    public PCBMarketingNumbers() {
    }

    /**
     * Returns null when data or its disclosures are absent. Otherwise it returns the disclosures'
     * content as produced by getHtmlContent.
     */
    public String getDisclosures() {
        if (data != null && data.disclosures != null) {
            return data.disclosures.getHtmlContent();
        }
        return null;
    }

    public interface OnGetMarketingNumbersListener {
        void onGetMarketingNumbersComplete(PCBMarketingNumbers pcbMarketingNumbers);
    }

    public class PCBMarketingNumbersData {
        public PCBMarketingNumbersDisclosures disclosures;
    }

    public class PCBMarketingNumbersDisclosures {
        public String content_html = "";
        /**
         * Passes content_html through TextFormatter.wrapHtmlIfPlain. content_html starts as an
         * empty string and is null only if set so.
         */
        public String getHtmlContent() {
            return TextFormatter.wrapHtmlIfPlain(content_html);
        }
    }
}
