/*
 * Holds the state that series share: an ordered list of data points, the series id, normal and
 * selected fill, stroke and shadow styles, and one anti-aliased paint that subclasses draw with.
 * Setting a normal style copies it into the held style object and also overwrites the matching
 * selected style, so a different selected style must be set afterwards. setFill also decides from
 * the series type whether the series draws above grid lines. Two static recursive binary searches
 * find a point either by hit test or by exact x, and both expect lists sorted by x.
 */
package com.bridezo.peacock.plot.dataseries;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import chart.style.ColorStyle;
import chart.style.ShadowStyle;
import chart.style.StrokeStyle;
import app.chart.ChartType;
import axis.AxisScale;
import collection.DataPointList;

import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Subclasses supply widths, render offsets and the render call; this class owns the data and
 * styles.
 */
public abstract class DataSeries implements Serializable {
	private static final long serialVersionUID = -1765452595615330713L;
	
	ChartType type = ChartType.UNKNOWN;
	/**
	 * Reused across draws; resetPaint clears it and restores anti-aliasing.
	 */
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set by setSelectedValue and cleared by clearSelectedValue; selectedValue only counts while
	 * this is true.
	 */
	boolean hasSelectedValue;
	DataPointList<PCDataPoint> dataPoints;
	String seriesId;
	StrokeStyle stroke;
	ColorStyle fill;
	ShadowStyle shadow;
	ColorStyle selectedFill;
	ShadowStyle selectedShadow;
	StrokeStyle selectedStroke;
	Bitmap annotationImage;
	String stackGroupSeriesId;
	int annotationColor;			
	long selectedValue;		
	boolean isSelectable;
	boolean renderAboveGridLines;
	AxisOffsetStyle axisOffsetRenderStyle;
	
	/**
	 * Styles stay null until set. A new series draws above grid lines, is selectable, has no stack
	 * group, uses the NONE offset style and starts with an empty list.
	 */
	public DataSeries() {					
		renderAboveGridLines = true;
		dataPoints = new DataPointList<PCDataPoint>();
		isSelectable = true;
		stackGroupSeriesId = null;
		axisOffsetRenderStyle = AxisOffsetStyle.NONE;
	}
	
	public static PCDataPoint dataPointAtPoint(PointF point, double xAxisInterval, boolean isPanning, RectF graphBounds, List<PCDataPoint> localDataArray, boolean showTrendDataPoints) {
		return dataPointAtPoint((long)point.x, point.y, xAxisInterval, isPanning, graphBounds, localDataArray, showTrendDataPoints);
	}
	
	/**
	 * A null or empty list gives null; a one-point list returns that point only if its hit test
	 * passes. Otherwise the middle point is hit-tested, and the search goes on in the half chosen
	 * by comparing xAxisInterval with the middle point's x. Example: with 5 points, index 2 is
	 * tested, then subList(0, 2) or subList(3, 5). An empty chosen half returns null.
	 */
	public static PCDataPoint dataPointAtPoint(long xValue, float yValue, double xAxisInterval, boolean isPanning, RectF graphBounds, List<PCDataPoint> localDataArray, boolean showTrendDataPoints) {
		
		int count;
		count = (localDataArray == null) ? 0 : localDataArray.size();
		
		if (count == 0) {
			return null;
		}
		
		if (count == 1) {
			PCDataPoint onlyDataPoint = localDataArray.get(0);
			if (onlyDataPoint.containsPoint(xValue, yValue, isPanning, graphBounds, showTrendDataPoints)) {
				return onlyDataPoint;
			}
			return null;
		}
		
		int middleIndex = count / 2;

		PCDataPoint middleDataPoint = localDataArray.get(middleIndex);
		if (middleDataPoint.containsPoint(xValue, yValue, isPanning, graphBounds, showTrendDataPoints)) {
			return middleDataPoint;
		}
		
		if (xAxisInterval < middleDataPoint.getX()) {
			if (middleIndex > 0) {
				return DataSeries.dataPointAtPoint(xValue, yValue, xAxisInterval, isPanning, graphBounds, localDataArray.subList(0, middleIndex), showTrendDataPoints);
			}
		}
		else if (middleIndex + 1 < count) {
			return DataSeries.dataPointAtPoint(xValue, yValue, xAxisInterval, isPanning, graphBounds, localDataArray.subList(middleIndex + 1, localDataArray.size()), showTrendDataPoints);
		}
		
		return null;
	}
	
	/**
	 * Same search on exact x equality. Example: xs 1, 3, 5, 7 and value 7 give middle index 2
	 * holding 5; since 7 is larger, subList(3, 4) holds only 7 and matches. A value not in the
	 * list returns null.
	 */
	public static PCDataPoint dataPointWithValue(double value, List<PCDataPoint> localDataArray) {
		
		int count;
		count = (localDataArray == null) ? 0 : localDataArray.size();
		if (count == 0) {
			return null;
		}
		
		if (count == 1) {
			PCDataPoint onlyDataPoint = localDataArray.get(0);
			if (value == onlyDataPoint.getX()) {
				return onlyDataPoint;
			}
			else {
				return null;
			}
		}
		
		int middleIndex = count / 2;
		PCDataPoint middleDataPoint = localDataArray.get(middleIndex);
		if (value == middleDataPoint.getX()) {
			return middleDataPoint;
		}
		
		if (value < middleDataPoint.getX()){
			if (middleIndex > 0) {
				return DataSeries.dataPointWithValue(value, localDataArray.subList(0, middleIndex));
			}
		}
		else if (middleIndex + 1 < count) {
			return DataSeries.dataPointWithValue(value, localDataArray.subList(middleIndex + 1, localDataArray.size()));
		}
		
		return null;
	}
	
	/**
	 * Sets the id and styles, then clears any selection. setFill reads type, so set the type first
	 * for the grid-line flag to match it.
	 */
	public void initialize(String seriesId, StrokeStyle stroke, ColorStyle fill, ShadowStyle shadow) {
		setSeriesId(seriesId);
		setStroke(stroke);
		setFill(fill);
		setShadow(shadow);
		clearSelectedValue();
	}
	
	/**
	 * The new point is tagged with the current type and id, so set those first.
	 */
	public void addDataPoint(long xValue, double yValue) {
		addDataPoint(new PCDataPoint(type, seriesId, xValue, yValue));
	}

	public void addDataPoint(PCDataPoint dataPoint) {
		dataPoints.add(dataPoint);
	}

	public void insertDataPointAtIndex(long xValue, double yValue, int index){
		insertDataPointAtIndex( new PCDataPoint(type, seriesId, xValue, yValue), index);
	}
	
	/**
	 * Negative indexes are ignored, indexes past the end append, and an index equal to the size
	 * inserts at the end.
	 */
	public void insertDataPointAtIndex(PCDataPoint dataPoint, int index){
		if (index >= 0) {
			if (index > dataPoints.size()) {
				addDataPoint(dataPoint);
			}
			else {
				dataPoints.add(index, dataPoint);
			}
		}
	}
	
	/**
	 * Indexes outside the list are ignored.
	 */
	public void removeDataPointAtIndex(int index){
		if ((index >= 0) && (index < dataPoints.size())) {
			dataPoints.remove(index);
		}
	}

	/**
	 * Appends without removing existing points; setDataPoints replaces them instead.
	 */
	public void addDataPoints(Collection<PCDataPoint> dataPoints) {
		this.dataPoints.addAll(dataPoints);
	}
	
	/**
	 * Only clears the flag; selectedValue keeps its old number.
	 */
	public void clearSelectedValue() {
		hasSelectedValue = false;
	}

	public int getAnnotationColor() {
		return annotationColor;
	}
	
	public Bitmap getAnnotationImage() {
		return annotationImage;
	}
	
	public AxisOffsetStyle getAxisOffsetRenderStyle() {
		return axisOffsetRenderStyle;
	}
	
	public abstract float getDataPointWidth();

	public DataPointList<PCDataPoint> getDataPoints() {
		return dataPoints;
	}
	
	public ColorStyle getFill() {
		return fill;
	}
	
	public boolean getHasSelectedValue() {
		return hasSelectedValue;
	}
	
	public boolean getIsSelectable() {
		return isSelectable;
	}
	
	public boolean getRenderAboveGridLines() {
		return renderAboveGridLines;
	}
	
	public ColorStyle getSelectedFill() {
		return selectedFill;
	}

	public ShadowStyle getSelectedShadow() {
		return selectedShadow;
	}

	public StrokeStyle getSelectedStroke() {
		return selectedStroke;
	}

	public long getSelectedValue() {
		return selectedValue;
	}

	public String getSeriesId() {
		return seriesId;
	}
	
	public ShadowStyle getShadow() {
		return shadow;
	}

	public String getStackGroupSeriesId() {
		return stackGroupSeriesId;
	}
	
	public StrokeStyle getStroke() {
		return stroke;
	}
	
	public ChartType getType() {
		return type;
	}
	
	public boolean hasFill() {
		return fill != null;
	}
	
	public boolean hasShadow() {
		return shadow != null;
	}
	
	public boolean hasStroke() {
		return stroke != null;
	}
	
	public abstract boolean isBarWidthSet();
	
	public void removeAllDataPoints() {
		dataPoints.clear();
	}
	
	public void removeDataPointsInRange(int existingDataStartIndex, int newStartIndex) {
		// The second argument acts as a count from existingDataStartIndex: (2, 3) passes bounds 2
		// and 5.
		dataPoints.removeRange(existingDataStartIndex, newStartIndex + existingDataStartIndex);
	}
	
	public abstract void render(Canvas canvas, float renderBarOffset, double offset, AxisScale axisScale, double xAxisStart, double xAxisEnd, double renderBarWidth, double maxRange, double yAxisInterval, RectF currentBounds);

	public void resetPaint() {
		// Paint.reset drops all flags, so anti-aliasing is set again.
		paint.reset();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	public void setAnnotationColor(int color) {
		this.annotationColor = color;
	}

	public void setAnnotationImage(Bitmap annotationImage) {
		this.annotationImage = annotationImage;
	}
	
	public void setAxisOffsetRenderStyle(AxisOffsetStyle axisOffsetRenderStyle) {
		this.axisOffsetRenderStyle = axisOffsetRenderStyle;
	}
	
	public void setDataPoints(Collection<PCDataPoint> dataPoints) {
		this.removeAllDataPoints();
		this.addDataPoints(dataPoints);
	}
	
	/**
	 * Copies into the existing fill object when there is one, or into a new ColorStyle, so the
	 * caller's object is never stored. The selected fill is overwritten to match.
	 */
	public void setFill(ColorStyle fill) {
		if (fill == null) {
			this.fill = null;
		}
		else {
			if (hasFill()) {
				this.fill.copyFrom(fill);
			}
			else {
				this.fill = new ColorStyle(fill);
			}
		}
		
		setSelectedFill(fill);
		// LINE and STEPPED series with a fill draw under grid lines; every other type, or any
		// series without a fill, draws above them.
		setRenderAboveGridLines(((type != ChartType.LINE) && (type != ChartType.STEPPED)) || (this.fill == null));
	}

	public void setIsSelectable(boolean isSelectable){
		this.isSelectable = isSelectable;
	}
	
	public void setRenderAboveGridLines(boolean renderAboveGridLines) {
		this.renderAboveGridLines = renderAboveGridLines;
	}
	
	public abstract void setRenderBarOffset(float renderOffset);
	
	public abstract void setRenderBarWidth(float renderWidth);

	public abstract float getRenderBarOffset();

	public abstract float getRenderBarWidth();
	
	/**
	 * Null clears the style; otherwise the values are copied into the existing selected style or
	 * into a new copy.
	 */
	public void setSelectedFill(ColorStyle fill) {
		if (fill == null) {
			this.selectedFill = null;
		}
		else {
			if (selectedFill == null) {
				this.selectedFill = new ColorStyle(fill);
			}
			else {
				this.selectedFill.copyFrom(fill);
			}
		}
	}

	public void setSelectedShadow(ShadowStyle shadow) {
		if (shadow == null) {
			this.selectedShadow = null;
		}
		else {
			if (selectedShadow == null) {
				this.selectedShadow = new ShadowStyle(shadow);
			}
			else {
				this.selectedShadow.copyFrom(shadow);
			}
		}
	}

	public void setSelectedStroke(StrokeStyle stroke) {
		if (stroke == null) {
			this.selectedStroke = null;
		}
		else {
			if (selectedStroke == null) {
				this.selectedStroke = new StrokeStyle(stroke);
			}
			else {
				this.selectedStroke.copyFrom(stroke);
			}
		}
	}

	/**
	 * Also marks the series as having a selection.
	 */
	public void setSelectedValue(long selectedValue) {
		this.selectedValue = selectedValue;
		hasSelectedValue = true;
	}

	public void setSeriesId(String seriesId) {
		// Null becomes an empty id; otherwise a String copy is stored.
		this.seriesId = (seriesId == null) ? "" : new String(seriesId);
	}

	/**
	 * Follows the same copy rules as setFill and also overwrites the selected shadow, but leaves
	 * the grid-line flag alone.
	 */
	public void setShadow(ShadowStyle shadow) {
		if (shadow == null) {
			this.shadow = null;
		}
		else {
			if (hasShadow()) {
				this.shadow.copyFrom(shadow);
			}
			else {
				this.shadow = new ShadowStyle(shadow);
			}
		}
		
		setSelectedShadow(shadow);
	}
	
	public void setStackGroupSeriesId(String stackGroupSeriesId){
		this.stackGroupSeriesId = (stackGroupSeriesId == null) ? null : new String(stackGroupSeriesId);
	}
	
	/**
	 * Follows the same copy rules and also overwrites the selected stroke.
	 */
	public void setStroke(StrokeStyle stroke) {
		if (stroke == null) {
			this.stroke = null;
		}
		else {
			if (hasStroke()) {
				this.stroke.copyFrom(stroke);
			}
			else {
				this.stroke = new StrokeStyle(stroke);
			}
		}
		
		setSelectedStroke(stroke);	
	}
	
	public void setType(ChartType type) {
		this.type = type;
	}
}
