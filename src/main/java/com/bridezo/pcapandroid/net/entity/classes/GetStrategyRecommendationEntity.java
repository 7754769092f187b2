/*
 * Exposes a strategy recommendation as the response payload, typed directly as
 * StrategyRecommendation.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.model.strategy.StrategyRecommendation;

public class GetStrategyRecommendationEntity extends BaseWebEntity {
    private static final long serialVersionUID = 3450620085712804683L;

    public StrategyRecommendation spData;
}
