/*
 * A web response entity whose payload, spData, carries a history list of reforecast entries. Each
 * entry has a review reason, an outcome and an effective timestamp.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ReforecastHistoryEntity extends BaseWebEntity {
    private static final long serialVersionUID = -777719046687945260L;

    public SpData spData;

    public static class SpData implements Serializable {

        private static final long serialVersionUID = -8536586301181496278L;

        public ArrayList<History> history;
    }

    public static class History implements Serializable {
        private static final long serialVersionUID = -488225313255536676L;

        public String reviewReason;
        public String outcome;
        /**
         * A boxed Long, so a missing timestamp is held as null rather than 0.
         */
        public Long effectiveTimeStamp;
    }
}
