/*
 * Holds a web response whose payload wraps a single strategy projection, which stays null unless
 * the response sets it.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyProjection;

public class GetStrategyProjectionEntity extends BaseWebEntity {
    private static final long serialVersionUID = -8960099995780244094L;

    public SpData spData;

    public static class SpData {
        public StrategyProjection projection;
    }
}
