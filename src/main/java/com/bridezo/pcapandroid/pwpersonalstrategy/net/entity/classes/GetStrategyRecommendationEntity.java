/*
 * Holds a web response whose spData field is a strategy recommendation object directly, with no
 * wrapper class.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation;

public class GetStrategyRecommendationEntity extends BaseWebEntity {
    private static final long serialVersionUID = 3450620085712804683L;

    public StrategyRecommendation spData;
}
