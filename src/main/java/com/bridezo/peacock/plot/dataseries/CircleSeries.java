/*
 * Draws a series as arcs around a circle: filled wedges when the data point width equals
 * getMaxWidth, and ring segments of that width otherwise. Both render overrides are empty, so all
 * drawing goes through drawArcs. drawArcs first paints a base track over the whole angle range,
 * then draws one arc per data point, starting at that point's stack offset scaled by yMultiplier.
 * All styles go onto the one inherited paint, with shadows cleared after use and
 * StrokeStyle.resetPaint called after strokes. Stack group ids set through setStackGroupSeriesId
 * are also copied into stackGroupId.
 */
package com.bridezo.peacock.plot.dataseries;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;

import app.chart.Alignment;
import app.chart.ChartType;
import app.util2.AngleUtils;
import app.util2.DisplayUtil;
import axis.AxisScale;
import chart.style.ColorStyle;
import chart.style.ShadowStyle;
import chart.style.StrokeStyle;

import com.bridezo.peacock.plot.datapoint.PCDataPoint;

// BarSeries variant that renders its data points as arcs of a circle (pie or donut style), each placed along
// the circle by its stack offset.
public class CircleSeries extends BarSeries {
	private static final long serialVersionUID = 3176363841700745672L;
	/**
	 * Copy of the stack group id, kept equal to the base stack group id by setStackGroupSeriesId.
	 */
	public String stackGroupId = null;
	/**
	 * Clockwise arcs sweep forward from startAngle; counter-clockwise arcs start at endAngle and
	 * use negative sweeps.
	 */
	public Direction direction = Direction.CW;

	/**
	 * Turns off drawing above grid lines; a later setFill call sets the flag back to true, because
	 * CIRCLE is neither LINE nor STEPPED.
	 */
	public CircleSeries(String seriesID, StrokeStyle stroke, ColorStyle fill, ShadowStyle shadow) {
		super(seriesID, stroke, fill, shadow);
		setType(ChartType.CIRCLE);
		setRenderAboveGridLines(false);
	}

	@Override
	public void setStackGroupSeriesId(String seriesID) {
        // Stores the id in both the base field and stackGroupId so the two never differ.
        super.setStackGroupSeriesId(seriesID);
		setStackGroupId(seriesID);
	}
	
	public static float getDefaultWidth(Context context) {
		return DisplayUtil.dipToPixels(context, 40);
	}
	
	public static float getDefaultOffset(Context context) {
		return DisplayUtil.dipToPixels(context, 15);
	}
	
	/**
	 * drawArcs compares the data point width with this value; a match selects filled wedges
	 * instead of a ring.
	 */
	public static float getMaxWidth() {
		return Float.MAX_VALUE;
	}
	
	/**
	 * Left empty: this series only draws when drawArcs is called.
	 */
	@Override
	public void render(Canvas canvas, float stackOffset, double yMultiplier, AxisScale axisScale, double xAxisStart, double xAxisEnd, double barWidth, double maxRange, double xAxisInterval, RectF currentBounds) {
		
	}
	
	@Override
	public void render(Canvas canvas, Alignment alignment, float stackOffset, double yMultiplier, AxisScale axisScale, double xAxisStart, double xAxisEnd, double barWidth, double maxRange, double xAxisInterval, RectF currentBounds) {
		
	}

	/**
	 * Angles are in degrees as used by Path.addArc, and yMultiplier turns point values into sweep
	 * angles. offset is subtracted from every scaled value, and renderBarOffset together with the
	 * width sets the ring radius.
	 */
	public void drawArcs(Canvas canvas, float startAngle, float endAngle, float internalAngleSpace, ColorStyle fill, StrokeStyle stroke, float renderBarOffset, double yMultiplier, double offset, double renderYInterval, RectF currentBounds) {
		// Clears paint state left from earlier draws before any style is applied.
		resetPaint();
		
		// Center and radius of the arcs; half-circle angle ranges put the center on an edge of the bounds.
		float newBoundsRadius = Math.min(currentBounds.width()/ 2, currentBounds.height()/ 2);
		// Example: bounds 200 wide and 100 high give radius 50; the edge-centred cases below raise
		// it to the full width (200) or the full height (100).
		float centerX = currentBounds.centerX();
		if ((startAngle == AngleUtils.threeQuartersCircle) && (endAngle == AngleUtils.quarterCircle)) {
			centerX = currentBounds.left;
			newBoundsRadius = currentBounds.width();
		}
		else if ((startAngle == AngleUtils.quarterCircle) && (endAngle == AngleUtils.threeQuartersCircle)){
			centerX = currentBounds.right;
			newBoundsRadius = currentBounds.width();
		}
		
		float centerY = currentBounds.centerY();
		if ((startAngle == AngleUtils.straightAngle) && (endAngle == AngleUtils.rotationOffset)){
			centerY = currentBounds.bottom;
			newBoundsRadius = currentBounds.height();
		}
		else if ((startAngle == AngleUtils.rotationOffset) && (endAngle == AngleUtils.straightAngle)) {
			centerY = currentBounds.top;
			newBoundsRadius = currentBounds.height();
		}
		
		// Make adjustments for whether we should be rendering a donut type chart or not.
		float dataPointWidth = isBarWidthSet ? getDataPointWidth() : renderBarWidth;
		// A width equal to getMaxWidth (Float.MAX_VALUE) means wedges drawn on outerBounds; any
		// other width draws a ring of that thickness.
		boolean isBarWidthSet = (dataPointWidth == getMaxWidth());
		if (!isBarWidthSet) {
			// Shifts the outer edge by half the width minus the offset. For example, radius 100,
			// offset 15 and width 40 give 100 - (15 - 20) = 105.
			newBoundsRadius = newBoundsRadius - (renderBarOffset - (dataPointWidth / 2));
		}
		
		RectF outerBounds = new RectF(centerX - newBoundsRadius, centerY - newBoundsRadius, centerX + newBoundsRadius, centerY + newBoundsRadius);
		float innerBoundsRadius = newBoundsRadius;
		if (!isBarWidthSet) {
			// Continuing the example, the inner radius is 105 - 40 = 65.
			innerBoundsRadius = newBoundsRadius - dataPointWidth;
		}
		RectF innerBounds = new RectF(centerX - innerBoundsRadius, centerY - innerBoundsRadius, centerX + innerBoundsRadius, centerY + innerBoundsRadius);	
		
		float middleRadius = innerBoundsRadius;
		if (!isBarWidthSet) {
			// The middle radius is 65 + 20 = 85, so a stroke 40 wide along it covers exactly 65 to
			// 105.
			middleRadius = innerBoundsRadius + (dataPointWidth / 2);
		}
		RectF middleRect = new RectF(centerX - middleRadius, centerY - middleRadius, centerX + middleRadius, centerY + middleRadius);
		
		// range is taken before the gap shift below, so the track and the points keep their full
		// sweep from the shifted start.
		float range = Math.abs(endAngle - startAngle);
		// Leave internalAngleSpace free at the end of the range the arcs are drawn from.
		if (direction == Direction.CW) {
			startAngle += internalAngleSpace;
		}
		else {
			endAngle -= internalAngleSpace;
		}
		
		Path basePath = new Path();
		
		// Base fill and stroke.
		if (fill != null) {
			// Wedge mode: the track is the outer arc closed by its chord.
			if (isBarWidthSet) {
				if (direction == Direction.CW) {
					basePath.addArc(outerBounds, startAngle, range);
				}
				else {
					basePath.addArc(outerBounds, endAngle, -range);
				}
				basePath.close();
				fill.applyToPaint(paint, true);
				canvas.drawPath(basePath, paint);
			}
			else {
				// Ring mode: the track is a stroke as wide as the ring, drawn along the middle
				// circle.
				StrokeStyle bar = new StrokeStyle(fill.getColor(), dataPointWidth);
				bar.applyToPaint(paint, true);
				if (direction == Direction.CW) {
					basePath.addArc(middleRect, startAngle, range);
				}
				else {
					basePath.addArc(middleRect, endAngle, -range);
				}
				canvas.drawPath(basePath, paint);
				StrokeStyle.resetPaint(paint);
			}
		}
		
		if (stroke != null) {
			stroke.applyToPaint(paint, true);
			
			if (isBarWidthSet) {
				// When there is a fill, the path built for it is reused; the path is only built
				// here if fill is null.
				if (fill == null) {
					if (direction == Direction.CW) {
						basePath.addArc(outerBounds, startAngle, range);
					}
					else {
						basePath.addArc(outerBounds, endAngle, -range);
					}
				basePath.close();
				}
				canvas.drawPath(basePath, paint);
			}

			else {
				// Ring outline: the outer arc runs forward and the inner arc runs back over the
				// same angles. arcTo with forceMoveTo false joins the two with a straight edge,
				// and close adds the other edge.
				basePath.reset();
				if (direction == Direction.CW) {
					basePath.addArc(outerBounds, startAngle, range);
				}
				else {
					basePath.addArc(outerBounds, endAngle, -range);
				}
				if (direction == Direction.CW) {
					basePath.arcTo(innerBounds, startAngle + range, -range, false);
				}
				else {
					basePath.arcTo(innerBounds, endAngle - range, range, false);
				}
				basePath.close();
				canvas.drawPath(basePath, paint);
			}
			StrokeStyle.resetPaint(paint);
		}
		
		// Render each data point.
		int numDataPoints = dataPoints.size();
		if (numDataPoints > 0) {
			for (int i = 0; i < numDataPoints; i++) {
				basePath.reset();
				PCDataPoint dataPoint = dataPoints.get(i);
				// nextOffset is the point's start angle past the shifted start, and currentRange
				// is its sweep. The offset cancels out, so currentRange equals y times the point
				// multiplier times yMultiplier. Example: y 30, stack offset 10, multipliers 1 and
				// 2, offset 0 give a start of +20 and a sweep of 60.
				float nextOffset = (float)((dataPoint.getStackOffsetY() * dataPoint.getyMultiplier() - offset) * yMultiplier);
				float currentRange = (float)(((dataPoint.getY() * dataPoint.getyMultiplier() - offset)
						+ (dataPoint.getStackOffsetY() * dataPoint.getyMultiplier())
						) * yMultiplier) - nextOffset;

				// Each style the point does not set falls back to the series style.
				ColorStyle currentFill = (dataPoint.getFill() == null) ? getFill() : dataPoint.getFill();
				ShadowStyle currentShadow =  (dataPoint.getShadow() == null) ? getShadow() : dataPoint.getShadow();
				StrokeStyle currentStroke = (dataPoint.getStroke() == null) ? getStroke() : dataPoint.getStroke();
				
				if (isBarWidthSet) {
					if (direction == Direction.CW) {
						basePath.addArc(outerBounds, startAngle + nextOffset, currentRange);
					}
					else {
						basePath.addArc(outerBounds, endAngle- nextOffset, -currentRange);
					}
					// A sweep shorter than the track is joined to the centre to form a wedge; a
					// point covering the whole range stays an arc closed by its chord.
					if (currentRange < range) {
						basePath.lineTo(centerX, centerY);
					}
					basePath.close();
					if (currentFill != null) {
						currentFill.applyToPaint(paint, true);
						if (currentShadow != null) {
							currentShadow.applyToPaint(paint);
						}
						canvas.drawPath(basePath, paint);
						if (currentShadow != null)
							ShadowStyle.clearShadow(paint);
					}
					if (currentStroke != null){
						currentStroke.applyToPaint(paint, true);
						// The shadow goes on the stroke only when there is no fill, so it is drawn
						// once per point.
						if ((currentShadow != null) && (currentFill == null)) {
							currentShadow.applyToPaint(paint);
						}
						canvas.drawPath(basePath, paint);
						if ((currentShadow != null) && (currentFill == null)) {
							ShadowStyle.clearShadow(paint);
						}
						StrokeStyle.resetPaint(paint);
					}
				}
				else if (currentRange < AngleUtils.fullCircle) {
					if (direction == Direction.CW) {
						basePath.addArc(outerBounds, startAngle + nextOffset, currentRange);
						basePath.arcTo(innerBounds, startAngle + nextOffset + currentRange, -currentRange, false);
					}
					else {
						basePath.addArc(outerBounds, endAngle - nextOffset, -currentRange);
						basePath.arcTo(innerBounds, endAngle - nextOffset - currentRange, currentRange, false);
					}
					basePath.close();
					if (currentFill != null) {
						currentFill.applyToPaint(paint, true);
						if (currentShadow != null) {
							currentShadow.applyToPaint(paint);
						}
						canvas.drawPath(basePath, paint);
						if (currentShadow != null)
							ShadowStyle.clearShadow(paint);
					}
					if (currentStroke != null) {
						currentStroke.applyToPaint(paint, true);
						if ((currentShadow != null) && (currentFill == null)) {
							currentShadow.applyToPaint(paint);
						}
						canvas.drawPath(basePath, paint);
						if ((currentShadow != null) && (currentFill == null)) {
							ShadowStyle.clearShadow(paint);
						}
						StrokeStyle.resetPaint(paint);
					}
				}
				else {
					// A sweep of a full circle or more is filled as a thick stroke on the middle
					// circle, like the ring track.
					if (currentFill != null) {
						StrokeStyle bar = new StrokeStyle(currentFill.getColor(), dataPointWidth);
						bar.applyToPaint(paint, true);
						if (direction == Direction.CW) {
							basePath.addArc(middleRect, startAngle + nextOffset, currentRange);
						}
						else {
							basePath.addArc(middleRect, endAngle - nextOffset, -currentRange);
						}
						basePath.close();
						if (currentShadow != null) {
							currentShadow.applyToPaint(paint);
						}
						canvas.drawPath(basePath, paint);
						if (currentShadow != null)
							ShadowStyle.clearShadow(paint);	
						StrokeStyle.resetPaint(paint);
					}
					if (currentStroke != null) {
						// A full circle is stroked as its outer and inner circles.
						basePath.reset();
						basePath.addCircle(centerX, centerY, newBoundsRadius, direction);
						currentStroke.applyToPaint(paint, true);
						
						if ((currentShadow != null) && (currentFill == null)) {
							currentShadow.applyToPaint(paint);
						}
						canvas.drawPath(basePath, paint);
						basePath.reset();
						basePath.addCircle(centerX, centerY, innerBoundsRadius, direction);
						canvas.drawPath(basePath, paint);
						if ((currentShadow != null) && (currentFill == null)) {
							ShadowStyle.clearShadow(paint);
						}
						StrokeStyle.resetPaint(paint);
					}
				}
			}
		}
	}
	
	/**
	 * Null stays null; otherwise a new String copy is stored.
	 */
	public void setStackGroupId(String stackGroupId){
		if (stackGroupId == null)
			this.stackGroupId = null;
		else
			this.stackGroupId = new String(stackGroupId);
	}
	
	@Override
	public void setType(ChartType type) {
		// Assigns the field directly, the same as the base setter.
		this.type = type;
	}

	/**
	 * Adds a point at x 0 with startPoint as its y, tagged with this series' current type and id.
	 */
	public void addValue(double startPoint) {
		addDataPoint(new PCDataPoint(type, seriesId, 0L, startPoint));
	}
	
	@Override
	public void addDataPoint(PCDataPoint dataPoint) {
		super.addDataPoint(dataPoint);
	}
	
	public String getStackGroupId(){
		return this.stackGroupId;
	}
	
	public void setDirection(Direction direction){
		this.direction = direction;
	}
	
	@Override
	public void insertDataPointAtIndex(PCDataPoint point, int index) {
		super.insertDataPointAtIndex(point, index);
	}
}
