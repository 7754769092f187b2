/*
 * Carries the inputs for a withdrawal chart: the plotted point series, the starting year and ages,
 * two year values (one for the user, one for the spouse), a map from string keys to lists of event
 * strings, and four boolean flags. It is a plain mutable holder. Each field is written through its
 * setter and read through its getter, with no checks and no derived values. Until a setter runs,
 * the series and the event map read as null, the numbers as zero and the flags as false.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal;

import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import java.util.List;
import java.util.Map;

public final class PCSWChartData {
    private List<? extends List<? extends PCDataPoint>> chartSeries;
    private long myRMDYear;
    private boolean rothConversion;
    private boolean rothConversionLegacy;
    private long spouseRMDYear;
    private int spouseStartAge;
    private int startAge;
    private long startYear;
    private boolean taxHarvesting;
    private Map<String, ? extends List<String>> yearlyEvents;
    /**
     * Returns the stored list itself, viewed through a raw-type cast as a list of lists of
     * PCDataPoint. Nothing is copied or checked, so the caller gets exactly the list that
     * setChartSeries received.
     */
    public final List<List<PCDataPoint>> getChartSeries() { return (List<List<PCDataPoint>>) (List) chartSeries; }
    public final void setChartSeries(List<? extends List<? extends PCDataPoint>> chartSeries) { this.chartSeries = chartSeries; }
    public final long getMyRMDYear() { return myRMDYear; }
    public final void setMyRMDYear(long myRMDYear) {
        this.myRMDYear = myRMDYear;
    }
    public final boolean getRothConversion() { return rothConversion; }
    public final void setRothConversion(boolean rothConversion) {
        this.rothConversion = rothConversion;
    }
    public final boolean getRothConversionLegacy() { return rothConversionLegacy; }
    public final void setRothConversionLegacy(boolean rothConversionLegacy) {
        this.rothConversionLegacy = rothConversionLegacy;
    }
    public final long getSpouseRMDYear() { return spouseRMDYear; }
    public final void setSpouseRMDYear(long spouseRMDYear) {
        this.spouseRMDYear = spouseRMDYear;
    }
    public final int getSpouseStartAge() { return spouseStartAge; }
    public final void setSpouseStartAge(int spouseStartAge) {
        this.spouseStartAge = spouseStartAge;
    }
    public final int getStartAge() { return startAge; }
    public final void setStartAge(int startAge) {
        this.startAge = startAge;
    }
    public final long getStartYear() { return startYear; }
    public final void setStartYear(long startYear) {
        this.startYear = startYear;
    }
    public final boolean getTaxHarvesting() { return taxHarvesting; }
    public final void setTaxHarvesting(boolean taxHarvesting) {
        this.taxHarvesting = taxHarvesting;
    }
    /**
     * Uses the same raw-type cast as getChartSeries: the stored map is returned as is, not copied.
     */
    public final Map<String, List<String>> getYearlyEvents() { return (Map<String, List<String>>) (Map) yearlyEvents; }
    public final void setYearlyEvents(Map<String, ? extends List<String>> yearlyEvents) { this.yearlyEvents = yearlyEvents; }
}
