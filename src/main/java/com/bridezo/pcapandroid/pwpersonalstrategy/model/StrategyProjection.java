/*
 * Serializable holder for a strategy projection: an additionalContributionBoost value and two
 * point lists, percentile_25_series and median_series.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.model;

import com.bridezo.pcapandroid.core.model.ProjectionSeriesDataPoint;

import java.io.Serializable;
import java.util.List;

public class StrategyProjection implements Serializable {

    private static final long serialVersionUID = -5296398146765092718L;
    public double additionalContributionBoost;
    public List<ProjectionSeriesDataPoint> percentile_25_series;
    public List<ProjectionSeriesDataPoint> median_series;
}
