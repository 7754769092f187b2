/*
 * Web entity whose spData holds the latest portfolio quote, the latest quote list and histories as
 * raw string-keyed maps with untyped values.
 */
package com.bridezo.pcapandroid.core.net.entity.classes;

import com.bridezo.pcapandroid.core.model.Quote;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.HashMap;
import java.util.List;

//region Classes
public class GetQuotesEntity extends BaseWebEntity {
    //region PublicDeclarations
    private static final long serialVersionUID = -8001078655901032109L;

    //endregion

    //region PublicProperties
    public static class SpData {
        public Quote latestPortfolio;
        public List<Quote> latestQuotes;
        /**
         * Values are plain Objects, so readers must check types before casting.
         */
        public List<HashMap<String, Object>> histories;
    }

    public SpData spData;

    //endregion
}
//endregion
