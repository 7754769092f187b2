/*
 * Web response whose spData holds the StrategyRecommendationResult type nested inside
 * StrategyRecommendation.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation;

public class GenerateStrategyRecommendationEntity extends BaseWebEntity {

    private static final long serialVersionUID = 7265160576977553541L;

    public StrategyRecommendation.StrategyRecommendationResult spData;

}
