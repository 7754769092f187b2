/*
 * Draws a bar series onto an Android Canvas and records each bar's screen rectangle on its data
 * point for hit testing. render makes two passes over dataPoints: the first draws full-height
 * background columns, and the second draws the bars, mapping data x and y to pixels through the
 * scale factors and plotRect. Consecutive points without their own styles are added to one Path,
 * which is drawn once with the series styles when the run ends. Points with their own styles, and
 * the selected point, are drawn on their own. renderBar does both the adding and the drawing, and
 * it uses the inherited paint.
 */
package com.bridezo.peacock.plot.dataseries;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import axis.AxisScale;
import app.chart.Alignment;
import app.chart.ChartType;
import chart.style.ColorStyle;
import chart.style.LabelMode;
import chart.style.ShadowStyle;
import chart.style.StrokeStyle;

public class BarSeries extends DataSeries {

	private static final long serialVersionUID = -7779367157694160040L;

	/**
	 * barWidth is an explicit width, and isBarWidthSet is kept in step by setBarWidth, becoming
	 * true only for a non-zero width.
	 */
	float barWidth = 0.0f;
	boolean isBarWidthSet = false;
    /**
     * The width the layout assigns through setRenderBarWidth. render uses it only when no explicit
     * bar width is set.
     */
    float renderBarWidth = 0.0f;

    /**
     * This pixel offset is added to every bar's x, in both the background pass and the bar pass.
     */
    float renderBarOffset = 0.0f;
    
    private StrokeStyle backgroundStroke;
    private ColorStyle backgroundFill;

    /**
     * Corners stay sharp when the radius is 0 or the mode is NONE.
     */
    private float roundedCornerRadius = 0.0f;
    private LabelMode roundedCorners = LabelMode.NONE;

	/**
	 * Resets the corner settings, then passes the series styles to the inherited initialize.
	 */
	public BarSeries(String seriesId, StrokeStyle stroke, ColorStyle fill, ShadowStyle shadow) {
		setType(ChartType.BAR);
		roundedCornerRadius = 0.0f;
		roundedCorners = LabelMode.NONE;
		initialize(seriesId, stroke, fill, shadow);
	}

	public void render(Canvas canvas, Alignment seriesAlignment, float barWidthDelta, double xScaleFactor, AxisScale xAxisScale, double xMin, double xMax, double yScaleFactor, double yMin, double yMax, RectF plotRect) {
		
		// An empty series draws nothing and leaves no rectangles.
		if (dataPoints.isEmpty())
			return;
		
		int count = dataPoints.size();

        PCDataPoint pcpoint;
        float dataPointWidth;
        Path selectedBorderPath; // path collecting consecutive bars drawn together

        // When isBarWidthSet is true, barWidth is non-zero, so getDataPointWidth returns it
        // unchanged.
        dataPointWidth = isBarWidthSet ? getDataPointWidth() :  renderBarWidth;
        selectedBorderPath = new Path();

        StrokeStyle lastStroke;
		ColorStyle lastFill;
        // The series background styles are the ones used for merged runs of points that have no
        // background of their own.
        lastStroke = backgroundStroke;
        lastFill = backgroundFill;
		float x;
		
        // This flag is true for the first bar of each run and false for the bars that follow. It
        // is passed to renderBar as isFirstSeriesPoint.
        boolean allowSeriesClip = true;
        for (int i = 0; i < count; i++) {

            pcpoint = dataPoints.get(i);

            StrokeStyle stroke = pcpoint.getBackgroundStroke();
            ColorStyle fill = pcpoint.getBackgroundFill();
            // A point is skipped in this pass only when neither the series nor the point has a
            // background style.
            if (lastStroke != null || lastFill != null || stroke != null || fill != null) {
            // Paint our background
                x = (float) (plotRect.left + barWidthDelta + renderBarOffset + (pcpoint.getX() - xMin) * xScaleFactor);
                if (seriesAlignment == Alignment.CENTER)
                    x -= dataPointWidth / 2.0f;

                // The background column spans the full plot height.
                RectF pathRect = new RectF(x, plotRect.top, x + dataPointWidth, plotRect.bottom);

                // A point's own background is drawn alone, and the previous iteration has already
                // flushed any pending run before it.
                if (stroke != null || fill != null) {
                    renderBar(canvas, selectedBorderPath, pathRect, stroke, fill, null, 0, 0, LabelMode.NONE);
                    selectedBorderPath = new Path(); // start a new path
                }
                else if (i == count - 1) {
                    // last point: draw everything collected so far
                    renderBar(canvas, selectedBorderPath, pathRect, lastStroke, lastFill, null, 0, 0, LabelMode.NONE, allowSeriesClip, true);
                    selectedBorderPath = new Path(); // start a new path
                }
                else if (i < count - 1) {
                    // peek at the next point - if not a series border, continue building it
                    PCDataPoint nextPoint = dataPoints.get(i + 1);
                    // Peeks at the next point to decide whether the current run ends here.
                    StrokeStyle nextStroke = nextPoint.getBackgroundStroke();
                    ColorStyle nextFill = nextPoint.getBackgroundFill();
                    if (nextStroke != null || nextFill != null) {
                        // draw the collected path here and start a new one
                        renderBar(canvas, selectedBorderPath, pathRect, lastStroke, lastFill, null, 0, 0, LabelMode.NONE, allowSeriesClip, true);
                        // The run is finished, so the next point starts a fresh path as a first
                        // point.
                        selectedBorderPath = new Path(); // start a new path
                        allowSeriesClip = true;
                    }
                    else {
                        // Adds this column to the run without drawing it; later columns are marked
                        // as not first.
                        renderBar(canvas, selectedBorderPath, pathRect, lastStroke, lastFill, null, 0, 0, LabelMode.NONE, allowSeriesClip, false);
                        allowSeriesClip = false;
                    }
                }
            }
        }


    	// base line for bar chart
        double yAxisMin = 0.0;
        // Gives the pixel row of the value 0. With bottom 300, yMin -50 and a scale of 2, this is
        // 300 - 100 = 200.
        float yAxisMinPosition = (float)(plotRect.bottom - (yAxisMin - yMin) * yScaleFactor);

        // Uses a fresh path so no background geometry is drawn again with the bar styles.
        selectedBorderPath = new Path(); // Start fresh for the 'stroke' Border path
        // on a one-to-one x axis the thickness of the first point is reused
        double rectThickness = 0.0;
        allowSeriesClip = true;
        for (int i = 0; i < count; i++) {
          
        	pcpoint = dataPoints.get(i);

    		// Uses the same x mapping as the background pass, so each bar lines up with its
    		// column.
    		x = (float) (plotRect.left + barWidthDelta + renderBarOffset + (pcpoint.getX() - xMin) * xScaleFactor);
    		if (seriesAlignment == Alignment.CENTER)
    			x -= dataPointWidth / 2.0f;

            StrokeStyle stroke = pcpoint.getStroke();
            ColorStyle fill = pcpoint.getFill();
            ShadowStyle shadow = pcpoint.getShadow();

			// The height is always positive. For example, y 30, a multiplier of 1 and a scale of 2
			// give 60 pixels.
			float height = (float) (Math.abs(pcpoint.getY() * pcpoint.getyMultiplier()) * yScaleFactor);

            float y1, y2;
            // A positive bar sits on top of its stack offset. With bottom 300, y 30, yMin 0, an
            // offset of 10 and a scale of 2, the top is 300 - 80 = 220 and the bottom is 280,
            // which is exactly where the bar below at value 10 ends.
            if (pcpoint.getY() >= 0) {
                y1 = (float) (plotRect.bottom - (pcpoint.getY() * pcpoint.getyMultiplier() - yMin + pcpoint.getStackOffsetY() * pcpoint.getyMultiplier()) * yScaleFactor);
                y2 = (y1 + height);
            }
            else if (pcpoint.getStackOffsetY() == 0.0) {
                y1 = yAxisMinPosition;
                y2 = (y1 + height);
            }
            else {
                // A stacked negative bar hangs down from its stack offset.
                y1 = (float) (plotRect.bottom - (pcpoint.getStackOffsetY() * pcpoint.getyMultiplier() - yMin) * yScaleFactor);
                y2 = (y1 + height);
            }

            RectF pathRect = new RectF(x, y1, x + dataPointWidth, y2);

            // The rectangle is stored before widening, and then replaced by the widened one
            // further on.
            pcpoint.setPathRect(pathRect);

            // widen the path rect by half the distance to the neighbouring points
            if (i == 0) {
                // Uses half the distance from xMin to the second point. For example, xMin 0, a
                // next x of 4 and a scale of 10 give 20. A lone point uses one x unit in pixels.
                if (count > 1) {
                    PCDataPoint pcpoint_next = dataPoints.get(1);
                    rectThickness = (float)((pcpoint_next.getX() - xMin) / 2 * xScaleFactor);
                }
                else {
                    rectThickness = xScaleFactor;
                }
            }
            else if (xAxisScale != AxisScale.ONE_TO_ONE) {
                PCDataPoint pcpoint_previous = dataPoints.get(i-1);
                // Adds half the gap to the previous point and half the gap to the next one. For xs
                // 0, 2, 6 at a scale of 10, the middle point gets 10 + 20 = 30.
                rectThickness = (float)((pcpoint.getX() - pcpoint_previous.getX()) / 2.0 * xScaleFactor);
                if (count > i+1) {
                    PCDataPoint pcpoint_next = dataPoints.get(i + 1);
                    rectThickness += (pcpoint_next.getX() - pcpoint.getX()) / 2.0 * xScaleFactor;
                }
            }

            // Splits the thickness evenly, so in the example above each side grows by 15 pixels.
            float halfThickness = (float) (rectThickness / 2);
                    
            RectF dragPathRect = new RectF(pathRect.left - halfThickness, pathRect.top, pathRect.right + halfThickness, pathRect.bottom);
            pcpoint.setPathRect(dragPathRect);
            
			// the selected point is drawn with the selected styles
			if (hasSelectedValue && selectedValue == pcpoint.getX()) {
				// Drawn alone and immediately, so the selected styles never mix with a run.
				renderBar(canvas, selectedBorderPath, pathRect, selectedStroke, selectedFill, selectedShadow, pcpoint.getY(), roundedCornerRadius, roundedCorners);
                selectedBorderPath = new Path(); // start a new path
			}
			else {
				// A point with any style of its own is drawn alone with those styles.
				if (stroke != null || fill != null || shadow != null) {
					renderBar(canvas, selectedBorderPath, pathRect, stroke, fill, shadow, pcpoint.getY(), roundedCornerRadius, roundedCorners);
					selectedBorderPath = new Path(); // start a new path
				}
				else if (i == count - 1) {
					// The last point ends the run, so everything collected is drawn with the
					// series styles.
					renderBar(canvas, selectedBorderPath, pathRect, this.stroke, this.fill, this.shadow, pcpoint.getY(), roundedCornerRadius, roundedCorners, allowSeriesClip, true);
					selectedBorderPath = new Path(); // start a new path
				}
				else if (i < count - 1) {
                    // peek at the next point - if not a series border, continue building it
					PCDataPoint nextPoint = dataPoints.get(i + 1);
					StrokeStyle nextStroke = nextPoint.getStroke();
					ColorStyle nextFill = nextPoint.getFill();
					ShadowStyle nextShadow = nextPoint.getShadow();
					// The run is flushed before a selected next point, so that bar can be drawn
					// separately with the selected styles.
					if (hasSelectedValue && selectedValue == nextPoint.getX()) {
						renderBar(canvas, selectedBorderPath, pathRect, this.stroke, this.fill, this.shadow, pcpoint.getY(), roundedCornerRadius, roundedCorners, allowSeriesClip, true);
						selectedBorderPath = new Path(); // start a new path
						allowSeriesClip = true;
					}
					else {
						if (nextStroke != null || nextFill != null || nextShadow != null) {
							// draw the collected path here and start a new one
							renderBar(canvas, selectedBorderPath, pathRect, this.stroke, this.fill, this.shadow, pcpoint.getY(), roundedCornerRadius, roundedCorners, allowSeriesClip, true);

							selectedBorderPath = new Path(); // start a new path
							allowSeriesClip = true;
						}
						else {
							// The geometry is only added here. The shared path keeps growing until
							// a later point flushes it.
							renderBar(canvas, selectedBorderPath, pathRect, this.stroke, this.fill, this.shadow,  pcpoint.getY(), roundedCornerRadius, roundedCorners, allowSeriesClip, false);
							allowSeriesClip = false;
						}
					}
				}
			}
        }          
    }
	
	/**
	 * Treats the bar as a run of one, drawing it immediately as both the first and the last point.
	 */
	public void renderBar(Canvas canvas, Path outsidePath, RectF pathRect, StrokeStyle stroke, ColorStyle fill, ShadowStyle shadow, double dataPointValue, float roundedCornerRadius, LabelMode roundedCorners) {
		renderBar(canvas, outsidePath, pathRect, stroke, fill, shadow, dataPointValue, roundedCornerRadius, roundedCorners, true, true);
	}

	/**
	 * Adds the bar rectangle to the path and, when it is the last bar of a run,
	 * draws the whole path with the given fill, shadow and stroke.
	 * @param canvas - canvas
	 * @param outsidePath - path collecting the bars of the run
	 * @param pathRect - rectangle of the bar
	 * @param stroke - style of the surrounding stroke
	 */
    public void renderBar(Canvas canvas, Path outsidePath, RectF pathRect, StrokeStyle stroke, ColorStyle fill, ShadowStyle shadow, double dataPointValue, float roundedCornerRadius, LabelMode roundedCorners, boolean isFirstSeriesPoint, boolean isLastSeriesPoint) {

        // Both an unset radius and the NONE mode give a plain rectangle.
        if (roundedCornerRadius == 0.0f || roundedCorners == LabelMode.NONE) {
            // No rounded corners, so just draw sharp rectangles
            outsidePath.addRect(pathRect, Path.Direction.CW);
        }
        else {
            // A radius of 0 makes the corners it is applied to square.
            float clip = 0.0f;
            // Create array of radius distances of rectangle corners
            float[] radii = new float[] { roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius };
            // positive bars keep only the top corners rounded, negative bars only the bottom ones
            if (roundedCorners == LabelMode.CORNER_VALUE) {
                // Path.addRoundRect reads the radii as x and y pairs for top-left, top-right,
                // bottom-right and bottom-left. Indices 4 to 7 are therefore the bottom corners
                // and 0 to 3 the top ones. A value of exactly 0, or any other mode, keeps all four
                // corners round.
                if (dataPointValue > 0.0) {
                    radii[7] = clip;
                    radii[6] = clip;
                    radii[5] = clip;
                    radii[4] = clip;
                }
                else if (dataPointValue < 0.0) {
                    radii[3] = clip;
                    radii[2] = clip;
                    radii[1] = clip;
                    radii[0] = clip;
                }
            }

            // Every bar in a run goes into the same path, so overlapping bars are outlined as one
            // shape.
            outsidePath.addRoundRect(pathRect, radii, Path.Direction.CW);
        }
		
    	// Calls that are not last only collect geometry. Painting happens once per run.
    	if (isLastSeriesPoint) {
            // Clears state left on the shared paint by earlier drawing.
            resetPaint();
            if (fill != null) {
                // The fill is drawn before the stroke, so the outline sits on top of it.
                Path colorPath = new Path(outsidePath);
                fill.applyToPaint(paint, true);
                if (shadow != null)
                    shadow.applyToPaint(paint);
                canvas.drawPath(colorPath, paint);
                
                if (shadow != null) // clear the shadow
                    ShadowStyle.clearShadow(paint);
            }
            
            if (stroke != null) {
	            stroke.applyToPaint(paint, true);
	            // With a fill, the shadow is already drawn under the fill, so the stroke only
	            // carries it when there is no fill.
	            if (shadow != null && fill == null) // without a fill, the stroke carries the shadow
	            	shadow.applyToPaint(paint);
	            canvas.drawPath(outsidePath, paint);

	            if (shadow != null && fill == null) // clear the shadow
	            	ShadowStyle.clearShadow(paint);
	            // Restores the shared paint after the stroke so later draws start clean.
	            StrokeStyle.resetPaint(paint);
            }    	
            
    	}
    }
         
	@Override
    public float getDataPointWidth() {
    	// Falls back to 1 when no width is set, though render then uses renderBarWidth rather than
    	// this value.
    	return barWidth == 0.0f ? 1.0f : barWidth;
    }

	@Override
	public boolean isBarWidthSet() {
		return isBarWidthSet;
	}

	/**
	 * Intentionally empty. Bars are drawn only through the overload that also takes a series
	 * alignment.
	 */
	@Override
	public void render(Canvas canvas, float barWidthDelta, double xScaleFactor, AxisScale xAxisScale, double xMin, double xMax, double yScaleFactor, double yMin, double yMax, RectF plotRect) {
	}

	/**
	 * Setting a width of 0 switches render back to the layout-assigned renderBarWidth.
	 */
	public void setBarWidth(float barWidth) {
		this.barWidth = barWidth;
		this.isBarWidthSet = barWidth != 0.0f;
	}
    
	/**
	 * These values are set by the layout code and read back by render through the renderBarWidth
	 * and renderBarOffset fields.
	 */
	@Override
	public void setRenderBarWidth(float renderBarWidth) {
		this.renderBarWidth = renderBarWidth;
	}

	@Override
	public void setRenderBarOffset(float renderBarOffset) {
		this.renderBarOffset = renderBarOffset;
	}

	@Override
	public float getRenderBarWidth() {
		return renderBarWidth;
	}

	@Override
	public float getRenderBarOffset() {
		return renderBarOffset;
	}

	public ColorStyle getBackgroundFill() {
		return backgroundFill;
	}

	public StrokeStyle getBackgroundStroke() {
		return backgroundStroke;
	}
	
	/**
	 * The series background setters follow the same pattern as the point setters. They copy into
	 * an owned instance, and null turns the background pass off unless a point has its own
	 * background.
	 */
	public void setBackgroundFill(ColorStyle backgroundFill) {
		if (backgroundFill == null)
			this.backgroundFill = null;
		else if (this.backgroundFill == null)
			this.backgroundFill = new ColorStyle(backgroundFill);
		else
			this.backgroundFill.copyFrom(backgroundFill);
	}

	public void setBackgroundStroke(StrokeStyle backgroundStroke) {
		if (backgroundStroke == null)
			this.backgroundStroke = null;
		else if (this.backgroundStroke == null)
			this.backgroundStroke = new StrokeStyle(backgroundStroke);
		else
			this.backgroundStroke.copyFrom(backgroundStroke);
	}

	public float getRoundedCornerRadius() {
		return roundedCornerRadius;
	}

	public void setRoundedCornerRadius(float roundedCornerRadius) {
		this.roundedCornerRadius = roundedCornerRadius;
	}

    public LabelMode getRoundedCorners() {
        return roundedCorners;
    }

    public void setRoundedCorners(LabelMode roundedCorners) {
        this.roundedCorners = roundedCorners;
    }
}
