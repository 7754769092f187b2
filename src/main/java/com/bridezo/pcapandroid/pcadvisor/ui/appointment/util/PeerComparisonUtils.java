/*
 * Places a user among peers by age and net worth and builds the bar chart for it. getAgeBucket
 * maps an age to one of seven rows of the breakpoint table, getNetBucket finds where the net worth
 * falls among that row's ten breakpoints, and makeChartData draws nine bars with the user's bar in
 * a different colour. isEligibleForPeerComparison combines both lookups. The table and labels are
 * fixed and shared through the single INSTANCE.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment.util;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import chart.style.ColorStyle;

import app.chart.ChartType;

import app.helpers.ThemeColors;


public final class PeerComparisonUtils {

    public final static PeerComparisonUtils INSTANCE = new PeerComparisonUtils();

    /**
     * Seven labels, matching the seven table rows in count.
     */
    private static final List<String> xAxisMaxLabel = CollectionsKt.listOf(new String[]{
            "$220k",
            "$730k",
            "$1.8M",
            "$3.1M",
            "$4M",
            "$3.8M",
            "$3.5M"});

    // Net worth breakpoints per age bucket
    private static final Map<Integer, List<Double>> tableau = MapsKt.mapOf(new Pair[]{
            TuplesKt.to(0, CollectionsKt.listOf(new Double[]{-24613.0, -1986.0, 116.0, 2108.0, 7504.0, 18931.0, 42367.0, 93213.0, 220893.0, 130971578.0})),
            TuplesKt.to(1, CollectionsKt.listOf(new Double[]{-88257.0, -5523.0, 1004.0, 13388.0, 44766.0, 102134.0, 195922.0, 359885.0, 733297.0, 367434033.0})),
            TuplesKt.to(2, CollectionsKt.listOf(new Double[]{-39310.0, 0.0, 11011.0, 61228.0, 158845.0, 305040.0, 531934.0, 926997.0, 1796972.0, 605235947.0})),
            TuplesKt.to(3, CollectionsKt.listOf(new Double[]{-6703.0, 3022.0, 43115.0, 157728.0, 343458.0, 613160.0, 1020230.0, 1692500.0, 3146599.0, 431251591.0})),
            TuplesKt.to(4, CollectionsKt.listOf(new Double[]{0.0, 16779.0, 104108.0, 276393.0, 530553.0, 878854.0, 1379487.0, 2217565.0, 4010608.0, 1029513288.0})),
            TuplesKt.to(5, CollectionsKt.listOf(new Double[]{0.0, 15228.0, 87671.0, 233493.0, 459678.0, 783547.0, 1250851.0, 2027942.0, 3820099.0, 657686625.0})),
            TuplesKt.to(6, CollectionsKt.listOf(new Double[]{49.0, 17826.0, 89548.0, 221221.0, 421134.0, 707077.0, 1148217.0, 1856270.0, 3543141.0, 166520118.0}))});

    private PeerComparisonUtils() { }

    public int getAgeBucket(int age) {
        // Integer division and then a clamp: age 35 gives 3-2=1, age 15 gives -1 clamped to 0, and
        // age 95 gives 7 clamped to 6.
        return RangesKt.coerceIn((age / 10) - 2, 0, 6);
    }

    public boolean isEligibleForPeerComparison(int age, double netWorth) {
        // Ages 20 through 89 qualify, and the net worth must lie below the last breakpoint of its
        // row, since reaching it gives bucket 9.
        return (20 <= age && age < 90) && getNetBucket(age, netWorth) < 9;
    }

    // Index of the last breakpoint at or below the net worth; 9 when no breakpoint lies above it
    public int getNetBucket(int age, double netWorth) {
        List<Double> xAxisBreakpoints = PeerComparisonUtils.INSTANCE.getTableau().get(getAgeBucket(age));
        if(xAxisBreakpoints != null) {
            int index = 0;
            for(final Double value : xAxisBreakpoints) {
                // For age 35, row 1 is used; a net worth of 50000 first falls below 102134 at
                // index 5, so bucket 4 is returned. A value below the first breakpoint also
                // returns 0.
                if (value > netWorth) return (index == 0) ? index : index - 1;
                index++;
            }
        }

        // Reached when the value is at or above every breakpoint, or when the row is missing.
        return 9;
    }

    public List<PCDataPoint> makeChartData(int netBucket, int ageBucket) {
        ArrayList<PCDataPoint> data = new ArrayList<>();

        List<Double> xAxisBreakpoints = PeerComparisonUtils.INSTANCE.getTableau().get(ageBucket);
        if (xAxisBreakpoints != null)
            for (int index = 0; index < xAxisBreakpoints.size(); index++) {
                // Ten breakpoints give nine bars, at indexes 0 to 8, with heights 10 through 90.
                if(index < 9) {
                    PCDataPoint dataPoint = new PCDataPoint(ChartType.BAR, "seriesId", index, (((double)index + 1) * 10));
                    int color;
                    // Only the bar at netBucket is blue; a netBucket of 9 matches no bar, so every
                    // bar stays green.
                    if (index == netBucket) color = ThemeColors.getBlueStrong();
                    else color = ThemeColors.getGreen();
                    dataPoint.setFill(new ColorStyle(color));
                    data.add(dataPoint);
                }
            }
        return data;
    }

    public Map<Integer, List<Double>> getTableau() {
        return tableau;
    }

    public List<String> getXAxisMaxLabel() {
        return xAxisMaxLabel;
    }
}
