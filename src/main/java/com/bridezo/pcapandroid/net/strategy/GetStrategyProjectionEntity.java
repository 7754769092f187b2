/*
 * Response entity whose spData wraps a single strategy projection, on top of the fields inherited
 * from BaseWebEntity.
 */
package com.bridezo.pcapandroid.net.strategy;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.strategy.StrategyProjection;

public class GetStrategyProjectionEntity extends BaseWebEntity {
    private static final long serialVersionUID = -8960099995780244094L;

    public SpData spData;
    public static class SpData {
        public StrategyProjection projection;
    }
}
