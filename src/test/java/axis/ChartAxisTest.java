/*
 * Tests a chart axis against fixed data: tick values and range for a value axis, x labels drawn
 * from several series, pixel scale per scale mode, and label texts. Each case builds a ChartAxis
 * on Robolectric's application context, feeds it a series list through calculateRange, then checks
 * the range it keeps or the ticks that generateTicks or setTickValues build from that range.
 */
package axis;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** The axis rules the charts rest on: range and ticks from the data, and the label texts. */
@RunWith(RobolectricTestRunner.class)
public class ChartAxisTest {
    /**
     * The Robolectric application that each ChartAxis is built on.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps the points in one line series named "s"; ys needs at least as many entries as xs, or
     * the loop indexes past its end.
     */
    private static Vector<DataSeries> series(long[] xs, double[] ys) {
        LineDataSeries line = new LineDataSeries("s", null, null, null);
        for (int i = 0; i < xs.length; i++)
            line.addDataPoint(xs[i], ys[i]);
        Vector<DataSeries> sets = new Vector<>();
        sets.add(line);
        return sets;
    }

    /**
     * Keeps only each tick's value, so that lists can be compared with Arrays.asList.
     */
    private static List<Double> values(List<AxisTick> ticks) {
        List<Double> values = new ArrayList<>();
        for (AxisTick tick : ticks)
            values.add(tick.getValue());
        return values;
    }

    /**
     * The x positions are just 0, 1, 2 and so on, so only the y values shape the value axis's
     * range.
     */
    private ChartAxis valueAxisOver(double... ys) {
        long[] xs = new long[ys.length];
        for (int i = 0; i < xs.length; i++)
            xs[i] = i;
        ChartAxis axis = new ChartAxis(context, AxisType.Y);
        axis.calculateRange(series(xs, ys));
        return axis;
    }

    // --- range and ticks of a value axis ---

    @Test
    public void valueAxisSnapsTheDataOutwardToANiceStep() {
        // Data from 3 to 37 widens outward to 0 and 40 with a step of 10, giving five ticks.
        ChartAxis axis = valueAxisOver(3, 37, 12);
        List<AxisTick> ticks = axis.generateTicks(axis.getMinValue(), axis.getMaxValue(), axis.getTickStep());

        assertEquals(Arrays.asList(0.0, 10.0, 20.0, 30.0, 40.0), values(ticks));
    }

    @Test
    public void dataAcrossZeroGetsATickAtZero() {
        // From -15 to 25 the range becomes -20 to 30; with a step of 10 starting at -20, one tick
        // lands on 0.
        ChartAxis axis = valueAxisOver(-15, 25);
        List<AxisTick> ticks = axis.generateTicks(axis.getMinValue(), axis.getMaxValue(), axis.getTickStep());

        assertEquals(Arrays.asList(-20.0, -10.0, 0.0, 10.0, 20.0, 30.0), values(ticks));
    }

    @Test
    public void aNarrowSpanOfLargeValuesIsWidenedAroundTheData() {
        // Data from 100 to 102 gets a step of 2, and the range runs three steps past the data on
        // each side: 94 to 106.
        ChartAxis axis = valueAxisOver(100, 102);

        assertEquals(94, axis.getMinValue(), 1e-9);
        assertEquals(106, axis.getMaxValue(), 1e-9);
        assertEquals(2, axis.getTickStep(), 1e-9);
    }

    @Test
    public void aSpanTooSmallForThreeTicksIsStretchedToThreeSteps() {
        // A span of 0.3 gets a step of 0.2; 0.2 is too short to cover 0.3, so the maximum goes to
        // 0.6, three steps above 0.
        ChartAxis axis = valueAxisOver(0, 0.3);

        assertEquals(0, axis.getMinValue(), 1e-6);
        assertEquals(0.2, axis.getTickStep(), 1e-6);
        assertEquals(0.6, axis.getMaxValue(), 1e-6);
    }

    @Test
    public void aMinimumRangeWidensSmallDataButNotLargeData() {
        // Data from 50 to 300 is narrower than the minimum range of 1000, so the axis runs from 0
        // to 1000.
        ChartAxis small = new ChartAxis(context, AxisType.Y);
        small.setMinRange(1000, true);
        small.calculateRange(series(new long[]{1, 2}, new double[]{50, 300}));
        assertEquals(0, small.getMinValue(), 1e-9);
        assertEquals(1000, small.getMaxValue(), 1e-9);

        // Data up to 4300 already spans more than 1000, so the minimum range does not bind and the
        // top snaps to 5000.
        ChartAxis large = new ChartAxis(context, AxisType.Y);
        large.setMinRange(1000, true);
        large.calculateRange(series(new long[]{1, 2}, new double[]{50, 4300}));
        assertEquals(5000, large.getMaxValue(), 1e-9);
    }

    // --- the x axis ---

    @Test
    public void xLabelsAreTheDistinctXValuesInOrder() {
        ChartAxis axis = new ChartAxis(context, AxisType.X);
        LineDataSeries other = new LineDataSeries("t", null, null, null);
        other.addDataPoint(2, 5);
        Vector<DataSeries> sets = series(new long[]{3, 1}, new double[]{4, 4});
        sets.add(other);
        // A second point at x 1 in the first series makes that x appear twice across the data, yet
        // it yields one label.
        sets.get(0).addDataPoint(1, 9);

        axis.calculateRange(sets);
        List<AxisTick> labels = axis.generateLabelsFromData(sets, true);

        assertEquals(Arrays.asList(1.0, 2.0, 3.0), values(labels));
        // The data count is the number of distinct x values across both series: 1, 2 and 3.
        assertEquals(3, axis.getDataCount());
        assertEquals(1, axis.getMinValue(), 0);
        assertEquals(3, axis.getMaxValue(), 0);
    }

    @Test
    public void oneToOneSpacesPointsEvenlyWhateverTheirValues() {
        ChartAxis axis = new ChartAxis(context, AxisType.X);
        // The x values are spaced unevenly: gaps of 10, 990 and 10.
        Vector<DataSeries> sets = series(new long[]{0, 10, 1000, 1010}, new double[]{1, 1, 1, 1});
        axis.calculateRange(sets);
        axis.generateLabelsFromData(sets, true);
        android.graphics.RectF plot = new android.graphics.RectF(0, 0, 300, 100);

        axis.setScaleMode(AxisScale.ONE_TO_ONE);
        // One-to-one gives four points three equal gaps across 300 pixels: 300 / 3 = 100 per
        // point.
        assertEquals(100, axis.getPixelsPerUnit(plot), 1e-6);
        axis.setScaleMode(AxisScale.LINEAR);
        // Linear scaling spreads x from 0 to 1010 across the 300 pixels.
        assertEquals(300.0 / 1010, axis.getPixelsPerUnit(plot), 1e-6);
    }

    @Test
    public void oneToOneWithASinglePointKeepsAFiniteScale() {
        ChartAxis axis = new ChartAxis(context, AxisType.X);
        // A single point has no gap to divide the width by.
        Vector<DataSeries> sets = series(new long[]{5}, new double[]{1});
        axis.calculateRange(sets);
        axis.generateLabelsFromData(sets, true);
        android.graphics.RectF plot = new android.graphics.RectF(0, 0, 300, 100);

        axis.setScaleMode(AxisScale.ONE_TO_ONE);
        // The scale stays at the plot's full width of 300 instead of becoming infinite.
        assertEquals(300, axis.getPixelsPerUnit(plot), 1e-6);
    }

    // --- label texts ---

    @Test
    public void largeValuesAreShortenedWithASuffix() {
        ChartAxis axis = new ChartAxis(context, AxisType.Y);

        // Below 1000 the value prints in full; from 1000 up a K, M, B or T suffix is used, with
        // two decimals only when the shortened value is not whole (1500 gives 1.50K).
        assertEquals("$950", axis.formatValue(950, true, true, false));
        assertEquals("$1K", axis.formatValue(1000, true, true, false));
        assertEquals("$1.50K", axis.formatValue(1500, true, true, false));
        assertEquals("$2M", axis.formatValue(2000000, true, true, false));
        assertEquals("-$42K", axis.formatValue(-42000, true, true, false));
        assertEquals("$1.23B", axis.formatValue(1234567890, true, true, false));
        assertEquals("$3T", axis.formatValue(3e12, true, true, false));
    }

    @Test
    public void theLabelFormatterGivesEachTickItsText() {
        ChartAxis axis = new ChartAxis(context, AxisType.Y);
        // The formatter gets the axis, the tick's index and its value, so the expected text starts
        // with the index.
        axis.setLabelFormatter((a, index, value) -> index + ":" + a.formatValue(value, true, true, false));

        List<AxisTick> ticks = axis.generateTicks(0, 2000, 1000);

        assertEquals("0:$0", ticks.get(0).getText());
        assertEquals("1:$1K", ticks.get(1).getText());
        assertEquals("2:$2K", ticks.get(2).getText());
    }

    @Test
    public void givenTickValuesAreTruncatedAndTheHighlightedOneIsColoured() {
        ChartAxis axis = new ChartAxis(context, AxisType.X);
        axis.setHighlightValue(2);

        // Values given directly are cut to whole numbers (1.2 becomes 1, 2.7 becomes 2), and the
        // range becomes their smallest and largest.
        axis.setTickValues(Arrays.asList(1.2, 2.7, 3.0));

        assertEquals(Arrays.asList(1.0, 2.0, 3.0), values(axis.getTicks()));
        assertEquals("2", axis.getTicks().get(1).getText());
        // Only the tick whose value equals the highlight value of 2 takes the highlight colour.
        assertEquals(AxisTick.defaultHighlightColor(), axis.getTicks().get(1).color);
        assertEquals(AxisTick.defaultColor(), axis.getTicks().get(0).color);
        assertEquals(1, axis.getMinValue(), 0);
        assertEquals(3, axis.getMaxValue(), 0);
    }
}
