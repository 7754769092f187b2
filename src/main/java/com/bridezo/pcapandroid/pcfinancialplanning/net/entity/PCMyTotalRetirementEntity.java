/*
 * Models a web response whose spData gathers a headline, investment strategies keyed by string, an
 * enrollment status, tax-saving, reforecast summary and contact widgets, and two flags. SpData and
 * its nested widget classes implement Serializable. Java serialization of the payload therefore
 * succeeds only if every object it reaches is Serializable as well, including the headline and
 * strategy types.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class PCMyTotalRetirementEntity extends BaseWebEntity {

    private static final long serialVersionUID = 3287359572664840621L;

    public SpData spData;

    public static class SpData implements Serializable {

        private static final long serialVersionUID = -3026366888013963167L;
        public MyTotalRetirementHeadline headline;

        /**
         * Declared as the Map interface, so serializing SpData works only if the map instance
         * actually assigned is itself Serializable.
         */
        public Map<String, PCInvestmentStrategy> investmentStrategy;

        public String enrollmentStatus;

        public TaxSavingWidget taxSavingWidget;

        public ReforecastSummaryData reforecastSummaryData;

        /**
         * Both primitive flags read as false when never set, unlike the object fields, which stay
         * null.
         */
        public boolean isPendingTransaction;

        public boolean showTaxSavingWidget;

        public ContactWidget contactWidget;

        public static class ContactWidget implements Serializable {

            private static final long serialVersionUID = -1526600586410765423L;
            /**
             * These use the concrete ArrayList type, which is Serializable, rather than the List
             * interface.
             */
            public ArrayList<String> summaries;
            public ArrayList<Action> actions;

            public class Action implements Serializable {
                private static final long serialVersionUID = -178224318537104943L;
                public Data data;
                public String key;
                public String label;
                public String type;
                public String url;
            }
        }

        public static class Data implements Serializable {
            public String phoneNumber;
        }

        public static class ReforecastSummaryData implements Serializable {

            private static final long serialVersionUID = -230356611458315654L;
            public long effectiveTimeStamp;
            public ArrayList<String> summaries;
            public ArrayList<String> titles;
            public ArrayList<String> takeaways;
            public ArrayList<String> actions;
            public ArrayList<String> footers;
            public ArrayList<String> notes;
            public ArrayList<String> headers;
        }

        public static class TaxSavingWidget implements Serializable {

            private static final long serialVersionUID = -8795165136387923959L;

            public String text;
            public String contentUrl;
        }
    }
}
