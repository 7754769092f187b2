/*
 * Renders a RadialBarChart with three stacked clockwise slices of 50, 30 and 20 into a 400x400
 * bitmap. It samples pixels around the ring to check that each slice spans an arc in proportion to
 * its value, starting at 12 o'clock, and that the centre stays empty. pixelAt turns an angle into
 * a point on the ring's midline.
 */
package com.bridezo.peacock.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.view.View;

import com.bridezo.peacock.plot.dataseries.CircleSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import chart.style.ColorStyle;

/** A ring of stacked slices (planning history pies, the spending ring). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadialBarChartTest {

    @Test
    public void stackedSlicesSweepInProportionToTheirValuesClockwiseFromTheTop() {
        RadialBarChart chart = new RadialBarChart(RuntimeEnvironment.getApplication());
        // A transparent background lets the centre pixel read 0 where no slice is painted.
        chart.setBackgroundFill(new ColorStyle(Color.TRANSPARENT));
        chart.getInset().setBounds(16, 16, 16, 16);
        double[] percents = {50, 30, 20};
        int[] colors = {0xff2196f3, 0xffff9800, 0xff4caf50};
        ArrayList<CircleSeries> slices = new ArrayList<>();
        for (int i = 0; i < percents.length; i++) {
            CircleSeries slice = new CircleSeries("slice" + i, null, new ColorStyle(colors[i]), null);
            slice.setBarWidth(48);
            // Sharing one stack group id is what the assertions expect to place the slices end to
            // end around one ring.
            slice.setStackGroupSeriesId("pie");
            slice.addValue(percents[i]);
            slice.setDirection(Path.Direction.CW);
            slices.add(slice);
        }
        chart.addMultipleDataSeries(slices);
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        // half the ring (0..180 degrees), then 30% (180..288), then 20% (288..360)
        assertEquals(colors[0], pixelAt(bitmap, 20));
        assertEquals(colors[0], pixelAt(bitmap, 170));
        // Each sample stays about 8 to 10 degrees from a boundary (170 and 190 around 180, 280 and
        // 296 around 288), so edge blending at the seams cannot change the colour read.
        assertEquals(colors[1], pixelAt(bitmap, 190));
        assertEquals(colors[1], pixelAt(bitmap, 280));
        assertEquals(colors[2], pixelAt(bitmap, 296));
        assertEquals(colors[2], pixelAt(bitmap, 350));
        // the middle of the ring stays empty
        assertEquals(0, bitmap.getPixel(200, 200));
    }

    /** The colour halfway across the ring at this angle, clockwise from 12 o'clock. */
    private static int pixelAt(Bitmap bitmap, double degrees) {
        double radians = Math.toRadians(degrees);
        // 160 is halfway between an outer radius of 184 (200 minus the 16 inset) and an inner
        // radius of 136 (184 minus the 48 bar width).
        double radius = 160;
        // Screen y grows downward, so subtracting the cosine puts 0 degrees at the top, and a
        // positive sine moves clockwise. For example, 90 degrees gives (360, 200), on the right of
        // the ring.
        return bitmap.getPixel((int) Math.round(200 + radius * Math.sin(radians)), (int) Math.round(200 - radius * Math.cos(radians)));
    }
}
