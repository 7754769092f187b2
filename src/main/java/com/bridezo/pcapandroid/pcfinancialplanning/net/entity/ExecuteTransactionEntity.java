/*
 * Web response entity whose spData holds the result of an executed transaction: confirmation ids,
 * a timestamp and the affected account ids.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.io.Serializable;
import java.util.List;

public class ExecuteTransactionEntity extends BaseWebEntity {

    private static final long serialVersionUID = -8207258018483606138L;

    public ExecuteTransaction spData;

    public static class ExecuteTransaction implements Serializable {

        private static final long serialVersionUID = -3219877967605313134L;

        /**
         * A primitive long, so it reads 0 when never set, while the list fields stay null.
         */
        public long confirmationId;

        public List<String> confirmationIds;

        /**
         * timeStamp
         */
        public long effectiveTimeStamp;

        /**
         * accountIds
         */
        public List<Long> affectedAccountIds;
    }
}
