/*
 * Holds a web response whose spData field is the nested recommendation result type itself, with no
 * separate wrapper class.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation;

public class GenerateStrategyRecommendationEntity extends BaseWebEntity {

    private static final long serialVersionUID = 7265160576977553541L;

    public StrategyRecommendation.StrategyRecommendationResult spData;
}
