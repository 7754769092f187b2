/*
 * Holds the shared text for every subsection: an explanation and a takeaway. MarketSubSection adds
 * SP500 versions of both for the market comparisons.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.model;

import java.io.Serializable;

public class ZenvoNorSubSection implements Serializable{
    private static final long serialVersionUID = 4420507545632425602L;
    public String explanation;
    public String takeaway;

    public static class MarketSubSection extends ZenvoNorSubSection {
        private static final long serialVersionUID = -6276909112434767247L;

        public String explanationSP500;
        public String takeawaySP500;
    }
}
