/*
 * Draws a series as a polyline on an Android Canvas, with optional fill between the line and the
 * value axis, then draws a marker for each point. render maps each data point to screen
 * coordinates and gives the point a hit rectangle through setPathRect. It builds Path segments and
 * draws each one with the inherited fill, stroke and shadow styles. When a fill is set and two
 * neighbouring points change sign, the segment is cut at the axis so each part is closed against
 * the axis on its own side. A second pass draws markers over the finished lines. The bar-related
 * overrides report neutral values.
 */
package com.bridezo.peacock.plot.dataseries;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import axis.AxisScale;
import app.chart.ChartType;
import app.chart.DataPointStyle;
import chart.style.ColorStyle;
import chart.style.ShadowStyle;
import chart.style.StrokeStyle;

import com.bridezo.peacock.plot.datapoint.PCDataPoint;

public class LineDataSeries extends DataSeries {
    private static final long serialVersionUID = 4193456632388875315L;

    /**
     * Marker for points that have no indicator of their own. When it is non-null, its larger
     * dimension also sets the width of every point's hit rectangle.
     */
    public DataPointStyle defaultIndicator;
    /**
     * Marker that takes precedence over all others for the point whose x equals selectedValue
     * while hasSelectedValue is set.
     */
    public DataPointStyle selectedIndicator;

    /**
     * The chart type is set before initialize applies the label and styles.
     */
    public LineDataSeries(String dsLabel, StrokeStyle stkStyle, ColorStyle fillStyle, ShadowStyle shdwStyle) {
        setType(ChartType.LINE);
        initialize(dsLabel, stkStyle, fillStyle, shdwStyle);
    }

    /**
     * Null clears the marker. The first non-null call builds a new DataPointStyle from the
     * argument, and later calls update that same instance through copyStyleFrom, so the argument
     * object itself is never stored.
     */
    public void setDefaultIndicator(DataPointStyle indicator) {
        if(indicator == null) {
            defaultIndicator = null;
        } else if(defaultIndicator == null) {
            defaultIndicator = new DataPointStyle(indicator);
        } else {
            defaultIndicator.copyStyleFrom(indicator);
        }
    }

    public void setSelectedIndicator(DataPointStyle indicator) {
        if(indicator == null) {
            selectedIndicator = null;
        } else if(selectedIndicator == null) {
            this.selectedIndicator = new DataPointStyle(indicator);
        } else {
            selectedIndicator.copyStyleFrom(indicator);
        }
    }
    /**
     * A line series has no bars, so both bar setters ignore their input and the getters below
     * report zero, false or a unit width.
     */
    @Override
    public void setRenderBarWidth(float renderBarWidth) {
    }

    @Override
    public void setRenderBarOffset(float renderBarOffset) {
    }

    @Override
    public float getRenderBarWidth() {
        return 0;
    }

    @Override
    public float getRenderBarOffset() {
        return 0;
    }

    @Override
    public float getDataPointWidth() {
        return 1;
    }

    @Override
    public boolean isBarWidthSet() {
        return false;
    }

    /**
     * pointWidth is pixels per x unit, and xOffset is subtracted from point x values unless the
     * scale is ONE_TO_ONE. y0 is the value drawn at the bottom edge, and yMultiplier is pixels per
     * value unit.
     */
    @Override
    public void render(Canvas canvas,
                       float renderLeft,
                       double pointWidth,
                       AxisScale xScale,
                       double xOffset,
                       double xMultiplier,
                       double yMultiplier,
                       double y0,
                       double clippingYValue,
                       RectF plotViewRect) {
        resetPaint();

        int pSize = dataPoints.size();

        // An empty series draws nothing, not even markers.
        if(pSize > 0) {
            boolean hasDefaultIndicator = defaultIndicator != null;
            PointF startPoint = new PointF();
            Path path = null;
            // screen y of the value axis the fill is closed against
            float yAxisOffsetFactor = (float)(y0 >= 0 ? plotViewRect.bottom : plotViewRect.bottom + y0 * yMultiplier);
            // With y0 = -10, yMultiplier 2 and bottom 500, the axis sits at 480, where value zero
            // maps. For y0 >= 0 it is the bottom edge. newLine means the next point must start a
            // fresh Path.
            boolean newLine = true;
            // crossingX keeps the x where the last segment met the axis, so the next segment can
            // start there.
            float crossingX = 0;
            // elementWidth persists across iterations: without a default indicator on a ONE_TO_ONE
            // scale it is set only at i == 0 and then reused.
            double elementWidth = 0;

            PCDataPoint firstPCDP = dataPoints.get(0);

            if(xScale != AxisScale.ONE_TO_ONE) {
                firstPCDP.getX();
            }

            for(int i = 0; i < pSize; i++) {
                PCDataPoint pcdp = dataPoints.get(i);

                // ONE_TO_ONE places points by list index. Otherwise x is shifted by xOffset
                // truncated to a long.
                long axisX;
                if(xScale == AxisScale.ONE_TO_ONE)
                    axisX = i;
                else
                    axisX = pcdp.getX() - (long)xOffset;
                // Example: left 10, renderLeft 5, axisX 3 and pointWidth 20 give x = 75.
                float startX = (float)(plotViewRect.left + renderLeft + axisX * pointWidth);
                // Value and stack offset are both scaled by the point's own multiplier and
                // measured from y0. For example, y 4, multiplier 1, stack 0, y0 0 and yMultiplier
                // 10 give 40, so the point sits 40 px above the bottom.
                double ydp = (pcdp.getY() * pcdp.getyMultiplier() - y0
                        + pcdp.getStackOffsetY() * pcdp.getyMultiplier()) * yMultiplier;
                float startY = (float)(plotViewRect.bottom - ydp);

                // The hit width is the default marker's larger side if there is one. Otherwise a
                // non-ONE_TO_ONE point takes half the gap to the previous x plus half the gap to
                // the next x. For xs 2, 4, 8 with pointWidth 10, the middle point gets 10 + 20 =
                // 30.
                if(hasDefaultIndicator) {
                    elementWidth = Math.max(defaultIndicator.getSize().getHeight(), defaultIndicator.getSize().getWidth());
                } else if(i == 0) {
                    if(xScale == AxisScale.ONE_TO_ONE) {
                        elementWidth = pointWidth / 2;
                    } else if(pSize > 1) {
                        elementWidth = (float)(((dataPoints.get(1).getX() - xOffset) / 2) * pointWidth);
                    } else {
                        elementWidth = pointWidth;
                    }
                } else if(xScale != AxisScale.ONE_TO_ONE) {
                    PCDataPoint ppcdp = dataPoints.get(i - 1);
                    elementWidth = (float)(((pcdp.getX() - ppcdp.getX()) / 2.0) * pointWidth);
                    if(pSize > i + 1) {
                        ppcdp = dataPoints.get(i + 1);
                        elementWidth += ((ppcdp.getX() - pcdp.getX()) / 2.0) * pointWidth;
                    }
                }

                // The hit rectangle is centred on the point and is 20 px tall.
                pcdp.setPathRect(new RectF((float)(startX - elementWidth / 2), (startY - 10),
                        (float)(startX + elementWidth / 2), (startY + 10)));

                // With PERSIST, the first point starts at the plot's left edge at its own height,
                // so the line reaches back to the edge.
                if(newLine) {
                    path = new Path();
                    if(i == 0 && axisOffsetRenderStyle == AxisOffsetStyle.PERSIST) {
                        startPoint = new PointF(plotViewRect.left, startY);
                        path.moveTo(startPoint.x, startPoint.y);
                        path.lineTo(startX, startY);
                    } else {
                        startPoint = new PointF(startX, startY);
                        path.moveTo(startPoint.x, startPoint.y);
                    }
                    newLine = false;
                } else {
                    path.lineTo(startX, startY);
                }

                boolean endLine;
                boolean crossAxis;
                // The last point always ends the segment and never counts as a crossing.
                if(i == pSize - 1) {
                    endLine = true;
                    crossAxis = false;
                } else {
                    boolean calcCrossing = false;
                    PCDataPoint ppcdp = null;
                    float crossDistance = 0;

                    // Crossings are detected only when a fill is set. crossDistance is the
                    // positive pixel distance from this point down or up to the axis.
                    if(fill != null && i < pSize - 1) {
                        ppcdp = dataPoints.get(i + 1);
                        if(pcdp.getY() < 0 && ppcdp.getY() >= 0) {
                            calcCrossing = true;
                            crossDistance = startY - yAxisOffsetFactor;
                        } else if(pcdp.getY() > 0 && ppcdp.getY() <= 0) {
                            calcCrossing = true;
                            crossDistance = yAxisOffsetFactor - startY;
                        }
                    }
                    if(calcCrossing) {
                        double paxisX;
                        if(xScale == AxisScale.ONE_TO_ONE) {
                            paxisX = i + 1;
                        } else {
                            paxisX = ppcdp.getX() - xOffset;
                        }
                        // ySlope is the horizontal pixel gap to the next point divided by the
                        // vertical pixel gap between the two points. Scaled by crossDistance, it
                        // gives how far right the axis is met: a gap of 40 px across and 20 px
                        // down with crossDistance 5 gives 10 px.
                        double ySlope = Math.tan(Math.atan((plotViewRect.left + renderLeft + paxisX * pointWidth - startX)
                                / Math.abs(startY - (plotViewRect.bottom
                                - ((ppcdp.getY() * ppcdp.getyMultiplier() - y0
                                + ppcdp.getStackOffsetY() * ppcdp.getyMultiplier()) * yMultiplier)))));

                        // The segment now ends at the crossing instead of at the point.
                        startX = (float)(startX + ySlope * crossDistance);
                        crossingX = startX;
                        endLine = true;
                        crossAxis = true;
                    } else {
                        endLine = false;
                        crossAxis = false;
                    }
                }

                if(endLine) {
                    // With PERSIST, the last segment runs on to the right edge at the last point's
                    // height. A crossing segment instead drops onto the axis.
                    if(i == pSize - 1 && axisOffsetRenderStyle == AxisOffsetStyle.PERSIST) {
                        startX = plotViewRect.right;
                        path.lineTo(startX, startY);
                    } else if(crossAxis) {
                        path.lineTo(startX, yAxisOffsetFactor);
                        startY = yAxisOffsetFactor;
                    }

                    // fill the path
                    if(hasFill()) {
                        // The fill shape copies the line, drops to the axis unless it already ends
                        // there, runs along the axis back to the start x and closes at the start
                        // point.
                        Path fillPath = new Path(path);
                        if(!crossAxis) {
                            fillPath.lineTo(startX, yAxisOffsetFactor);
                            startY = yAxisOffsetFactor;
                        }
                        fillPath.lineTo(startPoint.x, startY);
                        fillPath.lineTo(startPoint.x, startPoint.y);
                        fill.applyToPaint(paint, true);

                        // The shadow goes on the fill when there is one. The stroke gets it only
                        // without a fill, so it is drawn once.
                        if(hasShadow())
                            shadow.applyToPaint(paint);
                        canvas.drawPath(fillPath, paint);
                        if(hasShadow())
                            ShadowStyle.clearShadow(paint);
                    }

                    // render the line itself
                    if(hasStroke()) {
                        stroke.applyToPaint(paint, true);
                        if(hasShadow() && !hasFill())
                            shadow.applyToPaint(paint);
                        canvas.drawPath(path, paint);
                        if(hasShadow() && !hasFill())
                            ShadowStyle.clearShadow(paint);
                        StrokeStyle.resetPaint(paint);
                    }
                    // After a crossing, the next segment starts on the axis at the crossing x, and
                    // newLine stays false so the next point's lineTo continues from there.
                    if(crossAxis) {
                        path = new Path();
                        startPoint = new PointF(crossingX, yAxisOffsetFactor);
                        path.moveTo(startPoint.x, startPoint.y);
                        newLine = false;
                    } else {
                        newLine = true;
                    }
                }
            }

            // render indicators
            PCDataPoint dp;
            // Markers are drawn after all segments so they sit on top. Their x uses the same
            // truncated offset as the first pass.
            for(int i = 0; i < pSize; i++) {
                dp = dataPoints.get(i);

                double axisX;
                if(xScale == AxisScale.ONE_TO_ONE)
                    axisX = i;
                else
                    axisX = dp.getX() - (long)xOffset;
                double ydp = (dp.getY() * dp.getyMultiplier() - y0
                        + dp.getStackOffsetY() * dp.getyMultiplier()) * yMultiplier;
                PointF rp = new PointF((float)(plotViewRect.left + renderLeft + (long)axisX * pointWidth), (float)(plotViewRect.bottom - ydp));

                DataPointStyle finalStyle = dp.getIndicator();

                // Marker precedence is: selected marker for the selected x, then the point's own
                // indicator, then the default marker.
                if(selectedIndicator != null && hasSelectedValue && selectedValue == dp.getX()) {
                    selectedIndicator.drawMarker(canvas, rp);
                } else if(finalStyle != null) {
                    finalStyle.drawMarker(canvas, rp);
                } else if(hasDefaultIndicator) {
                    defaultIndicator.drawMarker(canvas, rp);
                }

            }
        }
    }

    public DataPointStyle getSelectedIndicator() {
        return selectedIndicator;
    }
}
