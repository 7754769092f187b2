/*
 * Holds a web response whose payload carries an initial client trading date and a list of
 * strategies. Neither field is initialized, so either may be null.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.Strategy;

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
