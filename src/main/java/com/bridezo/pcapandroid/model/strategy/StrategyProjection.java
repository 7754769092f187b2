/*
 * Carries the median and 25th-percentile projection series for a strategy, plus an additional
 * contribution boost value.
 */
package com.bridezo.pcapandroid.model.strategy;

import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;

import java.io.Serializable;
import java.util.List;

public class StrategyProjection implements Serializable {

    private static final long serialVersionUID = -5296398146765092718L;
    public List<ProjectionSeriesDataPoint> median_series;
    public List<ProjectionSeriesDataPoint> percentile_25_series;
    public double additionalContributionBoost;
}
