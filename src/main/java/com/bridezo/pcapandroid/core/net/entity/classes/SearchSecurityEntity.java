/*
 * Response wrapper for a single security lookup result.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class SearchSecurityEntity extends BaseWebEntity {
    private static final long serialVersionUID = -8165307734232103796L;

    public SearchSecurityEntity.SpData spData;

    public static class SpData {
        /**
         * Text fields start as empty strings rather than null, while currentPrice is a boxed
         * Double left null, keeping an unknown price apart from 0.0.
         */
        public String symbol = "";
        public String description = "";
        public Double currentPrice = null;
        public String cusip = "";
    }
}
