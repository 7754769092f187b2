/*
 * Response entity whose spData carries the list of strategies together with the client's initial
 * trading date, beyond BaseWebEntity's own fields.
 */
package com.bridezo.pcapandroid.net.strategy;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.strategy.Strategy;

import java.util.Date;
import java.util.List;

public class GetStrategyEntity extends BaseWebEntity {
    private static final long serialVersionUID = -1868360120211378353L;

    public SpData spData;
    public static class SpData {
        public Date initialClientTradingDate;
        public List<Strategy> strategies;
    }
}
