/*
 * Serializable request body listing advice items for one source account; each AdviceOn names an
 * enrollment, whether the whole amount rolls over, the amount and an advice type.
 */
package com.bridezo.pcapandroid.core.net.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvestmentAdviceRequest implements Serializable {

    private static final long serialVersionUID = -3386997311620518169L;

    public static class AdviceOn implements Serializable {

        private static final long serialVersionUID = -5696640513243991285L;

        public static final String ADVICE_TYPE_ADVICE = "ADVICE";

        public static final String ADVICE_TYPE_CONSIDER = "CONSIDER";

        /**
         * Defaults describe a full rollover with a placeholder enrollment id of -1 and the ADVICE
         * type.
         */
        public long enrollmentId = -1L;
        public boolean isFullRollover = true;
        public double rolloverAmount = 0.0d;
        public String adviceType = ADVICE_TYPE_ADVICE;
    }

    public long sourceAccountId = -1L;

    public String accountInfoTitleLine1;

    public String accountInfoTitleLine2;

    public List<AdviceOn> adviceOns = new ArrayList<>();
}
