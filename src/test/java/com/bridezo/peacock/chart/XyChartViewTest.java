/*
 * Drives an XyChartView holding a bar series and a line series of six points each through measure,
 * layout and draw into an 800x500 bitmap, then checks where points land and what taps select. A
 * delegate stores the latest selection it is given and counts how many times it is called. Tests
 * send synthetic ACTION_DOWN events and then read those two fields. The cases cover single and
 * multi-series selection, clearing on a miss, snapping to the nearest tick on an evenly spaced
 * axis, a touch before layout, and a label kept within its rect.
 */
package com.bridezo.peacock.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import axis.AxisScale;
import chart.style.ChartLabel;
import chart.style.ColorStyle;
import chart.style.StrokeStyle;
import collection.DataPointList;

/** A chart drawn from its series, and the data points a touch on it selects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XyChartViewTest {
    private XyChartView chart;
    private LineDataSeries balance;
    private BarSeries spending;
    /**
     * Stays null until the delegate is first called, which the before-layout test relies on.
     * reports counts the calls.
     */
    private DataPointList<PCDataPoint> reported;
    private int reports;

    @Before
    public void setUp() {
        chart = new XyChartView(RuntimeEnvironment.getApplication());
        balance = new LineDataSeries("balance", new StrokeStyle(Color.BLUE, 4), new ColorStyle(0x552196F3), null);
        spending = new BarSeries("spending", null, new ColorStyle(0xffff9800), null);
        long[] xs = {1000, 2000, 3000, 4000, 5000, 6000};
        double[] ys = {120, 340, 280, 510, 460, 720};
        for (int i = 0; i < xs.length; i++) {
            balance.addDataPoint(xs[i], ys[i]);
            // Spending values are a third of balance at each x; for example, 240 against 720 at
            // x=6000.
            spending.addDataPoint(xs[i], ys[i] / 3);
        }
        // Spending is added before balance, and the multi-selection test expects the reported
        // points in that same order.
        chart.addDataSeries(spending);
        chart.addDataSeries(balance);
        chart.setIsSelectionTappable(true);
        chart.setDelegate(new ChartDelegate() {
            @Override
            public void xyChartDidFinishRender(XyChartView xyChart) {
            }

            @Override
            public void xyChartDidSelectDataPoints(XyChartView xyChart, DataPointList<PCDataPoint> points) {
                // Keeps its own copy of the points handed in.
                reported = new DataPointList<>(points);
                reports++;
            }
        });
    }

    /**
     * Path rects and the data series rect are read only after this runs. The white fill lets pixel
     * checks tell painted pixels from unpainted ones.
     */
    private Bitmap draw() {
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 800, 500);
        Bitmap bitmap = Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        chart.draw(canvas);
        return bitmap;
    }

    private void tap(float x, float y) {
        // Only a down event is sent, with no up, so the selection checks depend on the chart
        // acting on ACTION_DOWN.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void eachPointIsDrawnWhereItsValueFallsOnTheAxes() {
        Bitmap bitmap = draw();
        RectF plot = chart.getDataSeriesRect();
        // Converts pixels above the plot bottom into data units. For example, a 0..800 axis over a
        // 400-pixel plot gives 2 per pixel, so a centre 60 px above the bottom reads 120, within
        // the 1.0 tolerance.
        double yPerPixel = (chart.getyAxis().getMaxValue() - chart.getyAxis().getMinValue()) / plot.height();

        for (PCDataPoint point : balance.getDataPoints()) {
            float y = point.getPathRect().centerY();
            assertEquals(point.getY(), (plot.bottom - y) * yPerPixel, 1.0);
        }
        // x grows left to right
        assertTrue(balance.getDataPoints().get(0).getPathRect().centerX() < balance.getDataPoints().get(5).getPathRect().centerX());
        // the line's stroke is painted halfway between two points
        RectF from = balance.getDataPoints().get(3).getPathRect();
        RectF to = balance.getDataPoints().get(4).getPathRect();
        // The midpoint of two neighbouring centres lies on the segment that joins them, so it
        // should be the opaque stroke colour rather than the translucent fill.
        int middle = bitmap.getPixel((int) ((from.centerX() + to.centerX()) / 2), (int) ((from.centerY() + to.centerY()) / 2));
        assertEquals(Color.BLUE, middle);
    }

    @Test
    public void tappingAPointSelectsItAndTellsTheDelegate() {
        draw();
        RectF fourth = balance.getDataPoints().get(3).getPathRect();

        tap(fourth.centerX(), fourth.centerY());

        // Without multi-selection, only the tapped line point is reported, not the bar at the same
        // x.
        assertEquals(1, reported.size());
        assertEquals("balance", reported.get(0).getSeriesId());
        assertEquals(4000, reported.get(0).getX());
        assertTrue(balance.getHasSelectedValue());
    }

    @Test
    public void withMultiSelectionATapSelectsThatXInEverySeries() {
        chart.setIsMultiSelectionAllowed(true);
        draw();
        RectF second = balance.getDataPoints().get(1).getPathRect();

        tap(second.centerX(), second.centerY());

        // With multi-selection, a tap at x=2000 reports one point per series, in the order the
        // series were added.
        assertEquals(2, reported.size());
        assertEquals("spending", reported.get(0).getSeriesId());
        assertEquals("balance", reported.get(1).getSeriesId());
        assertEquals(2000, reported.get(0).getX());
        assertEquals(2000, reported.get(1).getX());
    }

    @Test
    public void aTapBesideEveryPointClearsTheSelection() {
        draw();
        RectF fourth = balance.getDataPoints().get(3).getPathRect();
        tap(fourth.centerX(), fourth.centerY());
        assertEquals(1, reported.size());

        // the plot's top left corner is far above the first bar and point
        RectF plot = chart.getDataSeriesRect();
        tap(plot.left + 1, plot.top + 1);

        // The miss is still reported, as a second call with an empty list.
        assertEquals(2, reports);
        assertTrue(reported.isEmpty());
    }

    @Test
    public void onAnEvenlySpacedAxisATapSelectsTheNearestTicksPoint() {
        // ONE_TO_ONE spaces the ticks evenly. Removing spending leaves the line as the only series
        // that can be reported.
        chart.getxAxis().setScaleMode(AxisScale.ONE_TO_ONE);
        chart.removeDataSeriesWithId("spending");
        draw();
        RectF third = balance.getDataPoints().get(2).getPathRect();

        // a third of the way towards the fourth point still rounds to the third tick
        float gap = balance.getDataPoints().get(3).getPathRect().centerX() - third.centerX();
        // The tap is gap/3 from the third tick and 2·gap/3 from the fourth; with a 120 px gap,
        // that is 40 px against 80 px. Its y is the plot centre, so only x decides the choice.
        tap(third.centerX() + gap / 3, chart.getDataSeriesRect().centerY());

        assertNotNull(reported);
        assertEquals(3000, reported.get(0).getX());
    }

    @Test
    public void aTouchBeforeTheFirstLayoutSelectsNothing() {
        // With no draw, nothing is laid out, so the lookup returns null and the delegate is never
        // called.
        assertNull(chart.findSelectedDataPointsWithTouchPoint(100, 100));
        assertNull(reported);
    }

    @Test
    public void aLabelIsDrawnInsideItsRect() {
        ChartLabel label = new ChartLabel(RuntimeEnvironment.getApplication(), "Wg 2000");
        label.setColor(Color.BLACK);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The rect is exactly as tall as the measured label, starting at y=40.
        float height = label.measureBounds().size.getHeight();
        RectF rect = new RectF(10, 40, 190, 40 + height);

        label.draw(canvas, rect);

        int inside = 0;
        int outside = 0;
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 100; y++)
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    // One pixel of slack above and below allows for edge blending. Only rows are
                    // checked, so x is not bounded.
                    if (y >= rect.top - 1 && y <= rect.bottom + 1)
                        inside++;
                    else
                        outside++;
                }
        assertTrue(inside > 0);
        assertEquals(0, outside);
    }
}
