/*
 * One plotted value of a series: a long x, a double y, the owning series id, a chart type and
 * optional per-point style overrides. Renderers such as BarSeries store the bar's screen rectangle
 * through setPathRect on each draw. containsPoint and getPathPoint then use that rectangle for hit
 * testing, and they answer false or null until a rectangle of non-zero width exists. The style
 * setters never keep the caller's reference: they build a new instance or update the one already
 * held through copyFrom, and null clears the override.
 */
package com.bridezo.peacock.plot.datapoint;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.Serializable;

import annotation2.AnnotationItem;

import chart.style.ColorStyle;
import chart.style.ShadowStyle;
import chart.style.StrokeStyle;

import app.chart.ChartType;
import app.chart.DataPointStyle;

public class PCDataPoint implements Serializable {
	
	private static final long serialVersionUID = -305369249545519552L;
	
	/**
	 * Stored as a separate String instance by setSeriesId.
	 */
	private String seriesId;
	private ChartType type = ChartType.UNKNOWN;
	private long x = 0;
	private double y = 0.0;

	/**
	 * Package-visible screen rectangles. They are null until a renderer sets them, and a
	 * zero-width rectangle counts as not laid out.
	 */
	RectF pathRect = null;
	RectF dragPathRect = null;

    /**
     * Per-point overrides. A null value lets BarSeries fall back to the series styles and merge
     * this bar into a run with its neighbours.
     */
    private ColorStyle fill;
    private StrokeStyle stroke;
    private ColorStyle backgroundFill;
    private StrokeStyle backgroundStroke;
	private ShadowStyle shadow;
	private DataPointStyle indicator;

	private AnnotationItem annotationItem;

	/**
	 * In BarSeries, the stack offset is added below the value, and yMultiplier scales both y and
	 * the offset before they are converted to pixels.
	 */
	private double stackOffsetY = 0.0;
    private double yMultiplier = 1.0;
	
	public boolean containsPoint(PointF pt, boolean onlyPath, RectF plotRect, boolean isUseDragWidth) {
		// The long cast drops pt.x's fraction toward zero, so 12.7 is tested as 12, while y keeps
		// its float value.
		return containsPoint((long) pt.x, pt.y, onlyPath, plotRect, isUseDragWidth);
	}
	
	public boolean containsPoint(long ptx, float pty, boolean onlyPath, RectF plotRect, boolean isUseDragWidth) {
		// No hit is possible before a renderer has stored a rectangle of non-zero width.
		if (pathRect == null || pathRect.width() == 0)
			return false;
		// This mode tests only the drawn bar area itself.
		if (onlyPath) // use pathRect as is
			return pathRect.contains(ptx, pty);
		else { // create a larger rect based on pathRect
			// Tests a full-height column between the rectangle's left and right edges. With
			// pathRect spanning 10 to 20 and a plot from 0 to 300, the point (15, 5) hits even
			// when the bar's top is at 200. The drag rectangle is used instead when requested and
			// non-empty.
			if (isUseDragWidth && dragPathRect != null && dragPathRect.width() != 0)
				return new RectF(dragPathRect.left, plotRect.top, dragPathRect.right, plotRect.bottom).contains(ptx, pty);
			else
				return new RectF(pathRect.left, plotRect.top, pathRect.right, plotRect.bottom).contains(ptx, pty);
		}
	}
		
    /**
     * @return the center point of pathRect, or null if pathRect is empty
     */
    public PointF getPathPoint() {
        if (pathRect == null || pathRect.width() == 0)
            return null;
    	return new PointF(pathRect.centerX(), pathRect.centerY());
    }

	public PCDataPoint(ChartType type, String seriesId, long x, double y) {
        setType(type);
		initialize(seriesId, x, y);
	}
    	
	/**
	 * The x value defaults to 0.
	 */
	public PCDataPoint(ChartType type, String seriesId, double y) {
        setType(type);
		initialize(seriesId, 0, y);
	}

    public void initialize(String seriesId, long x, double y) {
        setSeriesId(seriesId);
        setX(x);
        setY(y);
    }

    public AnnotationItem getAnnotationItem() {
        return annotationItem;
    }

    public ColorStyle getBackgroundFill() {
        return backgroundFill;
    }

    public StrokeStyle getBackgroundStroke() {
        return backgroundStroke;
    }

    public RectF getDragPathRect() {
        return dragPathRect;
    }

    public ColorStyle getFill() {
        return fill;
    }

    public DataPointStyle getIndicator() {
        return indicator;
    }

    public RectF getPathRect() {
        return pathRect;
    }

    public String getSeriesId() {
        return seriesId;
    }

	public ShadowStyle getShadow() {
		return shadow;
	}

    public double getStackOffsetY() {
        return stackOffsetY;
    }

    public StrokeStyle getStroke() {
        return stroke;
    }

    public ChartType getType() {
        return type;
    }

    public long getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getyMultiplier() {
        return yMultiplier;
    }

    /**
     * The context is used only the first time, to build an owned AnnotationItem. Later calls copy
     * into that same item, and null drops it.
     */
    public void setAnnotationItem(Context context, AnnotationItem item) {
        if (item == null)
            annotationItem = null;
        else if (annotationItem == null)
            annotationItem = new AnnotationItem(context, item);
        else
            annotationItem.copyFrom(item);
    }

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

    /**
     * Allocates the rectangle once and then updates its coordinates in place. Later changes to the
     * caller's RectF do not affect the stored one.
     */
    public void setDragPathRect(RectF dragPathRect) {
        if (this.dragPathRect == null)
            this.dragPathRect = new RectF(dragPathRect);
        else
            this.dragPathRect.set(dragPathRect);
    }

    public void setFill(ColorStyle fill) {
        if (fill == null)
            this.fill = null;
        else if (this.fill == null)
            this.fill = new ColorStyle(fill);
        else
            this.fill.copyFrom(fill);
    }

    /**
     * Unlike the other style setters, this one refreshes an existing indicator through
     * copyStyleFrom.
     */
    public void setIndicator(DataPointStyle indicator) {
        if (indicator == null)
            this.indicator = null;
        else if (this.indicator == null)
            this.indicator = new DataPointStyle(indicator);
        else
            this.indicator.copyStyleFrom(indicator);
    }

    /**
     * Called on every render, so the stored rectangle is reused rather than reallocated.
     */
    public void setPathRect(RectF pathRect) {
        if (this.pathRect == null)
            this.pathRect = new RectF(pathRect);
        else
            this.pathRect.set(pathRect);
	}

    public void setSeriesId(String seriesId) {
        if (seriesId == null)
            this.seriesId = null;
        else
            this.seriesId = new String(seriesId);
    }

	public void setShadow(ShadowStyle shadow) {
		if (shadow == null)
			this.shadow = null;
		else if (this.shadow == null)
			this.shadow = new ShadowStyle(shadow);
		else
			this.shadow.copyFrom(shadow);
	}

    /**
     * The offset is in data units, not pixels. BarSeries multiplies it by yMultiplier and
     * yScaleFactor.
     */
    public void setStackOffsetY(double stackOffsetY) {
        this.stackOffsetY = stackOffsetY;
    }

    public void setStroke(StrokeStyle stroke) {
        if (stroke == null)
            this.stroke = null;
        else if (this.stroke == null)
            this.stroke = new StrokeStyle(stroke);
        else
            this.stroke.copyFrom(stroke);
    }

    public void setType(ChartType type) {
        this.type = type;
    }

    public void setX(long x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setyMultiplier(double yMultiplier) {
        this.yMultiplier = yMultiplier;
    }
}
