/*
 * Draws the radial bar chart as a partial arc instead of a full circle. When the start and end
 * angles form one of the four AngleUtils pairs checked below, layout doubles one dimension and
 * moves the drawing center to an edge of the series square; any other pair keeps the square's
 * center. drawCircleBackground and drawAxis then double radius and barOffset to reach the drawn
 * arc size.
 */
package com.bridezo.peacock.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.bridezo.peacock.plot.dataseries.CircleSeries;

import app.util2.AngleUtils;

import chart.style.ColorStyle;
import chart.style.StrokeStyle;

/**
 * An arc chart
 *
 */

public class ArcChart extends RadialBarChart {
    /**
     * Kept here because the parent derives its end angle from the start angle; getEndAngle below
     * returns this field instead.
     */
    public float endAngle = AngleUtils.rotationOffset;
    public ColorStyle arcBackgroundFill = null;
    public StrokeStyle arcBackgroundStroke = null;

    public ArcChart(Context context) {
        super(context);
        setStartAngle(AngleUtils.straightAngle);
        setEndAngle(AngleUtils.rotationOffset);
    }

    @Override
    public void drawAxis(Canvas canvas) {


        // Picks the arc center: the left or right edge for the quarterCircle pairs, the bottom or
        // top edge for the straightAngle/rotationOffset pairs, and the center otherwise.
        // drawCircleBackground repeats this same choice.
        float x = yAxisRect.centerX();
        if (getStartAngle() == AngleUtils.threeQuartersCircle && endAngle == AngleUtils.quarterCircle) {
            x = yAxisRect.left;
        } else if (getStartAngle() == AngleUtils.quarterCircle && endAngle == AngleUtils.threeQuartersCircle) {
            x = yAxisRect.right;
        }
        float y = yAxisRect.centerY();
        if (getStartAngle() == AngleUtils.straightAngle && endAngle == AngleUtils.rotationOffset) {
            y = yAxisRect.bottom;
        } else if (getStartAngle() == AngleUtils.rotationOffset && endAngle == AngleUtils.straightAngle) {
            y = yAxisRect.top;
        }

        // radius and barOffset are doubled because initializeChartRects divides the doubled extent
        // by four, so the field holds half the drawn arc radius.
        yAxis.drawRadialAxis(canvas, getStartAngle(), getEndAngle(), new PointF(x, y), radius * 2, barOffset * 2);
    }

    @Override
    public void drawCircleBackground(Canvas canvas) {
        if (circleBackgroundFill == null && arcBackgroundFill == null && arcBackgroundStroke == null) return;

        float x = yAxisRect.centerX();
        if (getStartAngle() == AngleUtils.threeQuartersCircle && endAngle == AngleUtils.quarterCircle) {
            x = yAxisRect.left;
        } else if (getStartAngle() == AngleUtils.quarterCircle && endAngle == AngleUtils.threeQuartersCircle) {
            x = yAxisRect.right;
        }
        float y = yAxisRect.centerY();
        if (getStartAngle() == AngleUtils.straightAngle && endAngle == AngleUtils.rotationOffset) {
            y = yAxisRect.bottom;
        } else if (getStartAngle() == AngleUtils.rotationOffset && endAngle == AngleUtils.straightAngle) {
            y = yAxisRect.top;
        }

        Path p = new Path();
        RectF arcRect = new RectF(x - radius * 2, y - radius * 2, x + radius * 2, y + radius * 2);
        float sweepAngle = Math.abs(endAngle  - getStartAngle());
        p.addArc(arcRect, getStartAngle(), sweepAngle);

        Paint paint = new Paint();
        // The circle fill uses the outer arc alone, so filling closes it with a chord between its
        // ends.
        if (circleBackgroundFill != null) {
            circleBackgroundFill.applyToPaint(paint, true);
            canvas.drawPath(p, paint);
        }
        if (arcBackgroundFill != null || arcBackgroundStroke != null) {
            // radius minus barOffset equals the band thickness computed in
            // postInitializeDataSeries, which is all group widths plus the gaps between them. With
            // no series and a positive gap it is negative, so the default padding is used.
            float arcInset = radius - barOffset;
            if (arcInset < 0) {
                arcInset = getDefaultPadding();
            }
            arcRect.inset(arcInset, arcInset);
            // Appending the inner arc backwards without a move joins it to the end of the outer
            // arc, and closing the path gives a ring band. Fill and stroke reuse this path and one
            // Paint, each reapplying its own style.
            p.arcTo(arcRect, getStartAngle() + sweepAngle, -sweepAngle, false);
            p.close();
            if (arcBackgroundFill != null) {
                arcBackgroundFill.applyToPaint(paint, true);
                canvas.drawPath(p, paint);
            }

            if (arcBackgroundStroke != null) {
                arcBackgroundStroke.applyToPaint(paint, true);
                canvas.drawPath(p, paint);
            }
        }

    }

    @Override
    public void initializeChartRects(RectF chartRect) {

        // For example, with straightAngle to rotationOffset, a 400x200 area and 20x10 labels:
        // fullHeight becomes 400, radius = min((400-40)/4, (400-20)/4) = 90 and centerY = top +
        // |200-90| = top+110. The square's bottom edge then lands on the area's bottom, and the
        // doubled arc radius of 180 reaches top+20.
        RectF rect = new RectF(chartRect.left + inset.getLeft(), chartRect.top + inset.getTop(), chartRect.right - inset.getRight(), chartRect.bottom - inset.getBottom());
        float fullWidth = rect.width();
        float fullHeight = rect.height();
        axisLabelSize = yAxis.getLabelAreaSize();
        if (getStartAngle() == AngleUtils.threeQuartersCircle && endAngle == AngleUtils.quarterCircle
                || getStartAngle() == AngleUtils.quarterCircle && endAngle == AngleUtils.threeQuartersCircle) {
            fullWidth *= 2;
        }
        if (getStartAngle() == AngleUtils.straightAngle && endAngle == AngleUtils.rotationOffset
                || getStartAngle() == AngleUtils.rotationOffset && endAngle == AngleUtils.straightAngle) {
            fullHeight *= 2;
        }
        radius = Math.min((fullWidth - axisLabelSize.getWidth() * 2) / 4, (fullHeight - axisLabelSize.getHeight() * 2) / 4);

        float dataSeriesRectCenterX = rect.centerX();
        float dataSeriesRectCenterY = rect.centerY();
        if (getStartAngle() == AngleUtils.threeQuartersCircle && endAngle == AngleUtils.quarterCircle
                || getStartAngle() == AngleUtils.quarterCircle && endAngle == AngleUtils.threeQuartersCircle) {
            dataSeriesRectCenterX = rect.left + Math.abs(rect.width() - radius);
        }

        if (getStartAngle() == AngleUtils.straightAngle && endAngle == AngleUtils.rotationOffset
                || getStartAngle() == AngleUtils.rotationOffset && endAngle == AngleUtils.straightAngle) {
            dataSeriesRectCenterY = rect.top + Math.abs(rect.height() - radius);
        }

        dataSeriesRect = new RectF(dataSeriesRectCenterX - radius, dataSeriesRectCenterY - radius, dataSeriesRectCenterX + radius, dataSeriesRectCenterY + radius);

        xAxisRect = new RectF(0, 0, 0, 0);
        // There is no x axis area. The y axis rect is the series square itself, and drawAxis and
        // drawCircleBackground use its edges as the arc center.
        yAxisRect = dataSeriesRect;
    }

    /**
     * Null clears the fill. Otherwise the chart keeps its own ColorStyle, built from the argument
     * the first time and updated with copyFrom afterwards, so the held instance persists across
     * calls.
     */
    public void setArcBackgroundFill(ColorStyle arcBackgroundFill) {
        if (arcBackgroundFill == null) {
            this.arcBackgroundFill = arcBackgroundFill;
        } else if (this.arcBackgroundFill == null) {
            this.arcBackgroundFill = new ColorStyle(arcBackgroundFill);
        } else {
            this.arcBackgroundFill.copyFrom(arcBackgroundFill);
        }
    }

    public void setArcBackgroundStroke(StrokeStyle arcBackgroundStroke) {
        if (arcBackgroundStroke == null) {
            this.arcBackgroundStroke = arcBackgroundStroke;
        } else if (this.arcBackgroundStroke == null) {
            this.arcBackgroundStroke = new StrokeStyle(arcBackgroundStroke);
        } else {
            this.arcBackgroundStroke.copyFrom(arcBackgroundStroke);
        }
    }

    /**
     * The parent's postInitializeDataSeries also uses this as the default bar width, so here bars
     * default to CircleSeries' default width rather than its default offset.
     */
    @Override
    public float getDefaultPadding() {
        return CircleSeries.getDefaultWidth(getContext());
    }

    public ColorStyle getArcBackgroundFill() {
        return arcBackgroundFill;
    }

    public StrokeStyle getArcBackgroundStroke() {
        return arcBackgroundStroke;
    }

    @Override
    public float getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(float angle) {
        endAngle = angle;
    }
}
