/*
 * Draws an X/Y chart of data series with two axes and annotations, and turns single-finger touches
 * into data point selections. Each draw runs render, which stacks grouped series, refreshes axis
 * ranges while their dirty flags are set, lays out the plot and axis rectangles, sizes bar and
 * stepped series, and then paints series, grid lines, axes, labels and annotations in layers.
 * Selection state is shared between the series' own selected values and the selectedDataPoints
 * list, and every path that changes it may redraw and report the list to the delegate. The plot
 * and axis rectangles only exist after the first render, so touch selection before then finds
 * nothing.
 */
package com.bridezo.peacock.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bridezo.peacock.core.PCPoint;
import com.bridezo.peacock.core.PCSize;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import collection.DataPointList;
import collection.DataSeriesList;

import annotation2.AnnotationItem;
import annotation2.AnnotationPlacement;
import annotation2.ChartAnnotation;

import axis.AxisAlignment;
import axis.AxisScale;
import axis.AxisTick;
import axis.AxisType;
import axis.ChartAxis;
import axis.LabelPosition;

import app.util2.DisplayUtil;

import chart.style.ColorStyle;
import chart.style.Padding;

import app.chart.Alignment;
import app.chart.ChartType;
import app.chart.DataPointStyle;
import app.chart.MarkerShape;

import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;

public class XyChartView extends ViewGroup {
    /**
     * Optional fill painted before anything else in render; null means no fill is drawn.
     */
    ColorStyle backgroundFill;

    DataSeriesList<DataSeries> dataSeries; // array of DataSeries subclass

    /**
     * Plot area computed by initializeChartRects; stays null until the first render, which makes
     * touch selection return null until then.
     */
    RectF dataSeriesRect;
    /**
     * Set whenever the series list changes; while set, initializeDirtyXAxis recomputes the range
     * and labels on every render. yAxisDirty does the same for the y axis.
     */
    boolean xAxisDirty;

    boolean yAxisDirty;


    /**
     * Points currently reported to the delegate as selected; it is kept alongside each series' own
     * selected value, so code that changes one also updates the other.
     */
    DataPointList<PCDataPoint> selectedDataPoints;
    /**
     * Path rect of the point hit by the last touch selection; drag moves that stay inside it are
     * ignored, and whether it is non-empty is passed on to dataPointAtPoint.
     */
    RectF lastSelectionRect;

    /**
     * Annotations drawn last in render, looked up by their text, which holds the id given to
     * addAnnotationWithId.
     */
    private ArrayList<ChartAnnotation> annotations;

    /**
     * Axis bands laid out by initializeChartRects next to dataSeriesRect; null before the first
     * render.
     */
    RectF xAxisRect;
    RectF yAxisRect;

    ChartDelegate delegate;
    /**
     * Space left free inside the rect given to render; setInset copies into this instance rather
     * than replacing it.
     */
    Padding inset;
    /**
     * A value of RIGHT makes initializeXAxisOffset skip all bar sizing and return an offset of 0;
     * the value is also passed to BarSeries.render.
     */
    Alignment barPlacement;
    ChartAxis xAxis;
    ChartAxis yAxis;

    /**
     * Touch selection options: manual redraw stops selection changes from calling invalidate,
     * tappable or draggable enables touch handling at all, multi-selection selects the touched x
     * value in every selectable series, and emptyTouchClearsSelection decides whether a touch that
     * hits nothing drops the previous selection.
     */
    private boolean isSelectionRedrawManual;
    private boolean isSelectionTappable;
    private boolean isSelectionDraggable;
    private boolean isMultiSelectionAllowed;
    private boolean isSelectionRestrictedToPath;
    private boolean emptyTouchClearsSelection;

    /** Stack bar series within chart instead of side by side. */
    private boolean stackBarSeries;

    /**
     * Starts with no series, no selection and no layout, so both axes are dirty; inset defaults to
     * 10dp on every side, and both axes get 3dp ticks, with a 3dp black circle only as the x axis
     * highlight marker.
     */
    public XyChartView(Context context) {
        super(context);
        this.backgroundFill = null;
        this.xAxisDirty = true;
        this.yAxisDirty = true;
        this.dataSeriesRect = null;
        this.dataSeries = new DataSeriesList<DataSeries>();
        this.stackBarSeries = false;
        this.barPlacement = Alignment.CENTER;

        this.isSelectionRedrawManual = false;
        this.isSelectionTappable = false;
        this.isSelectionDraggable = false;
        this.isMultiSelectionAllowed = false;
        this.isSelectionRestrictedToPath = true;
        this.emptyTouchClearsSelection = true;

        this.selectedDataPoints = new DataPointList<PCDataPoint>();

        this.lastSelectionRect = null;

        this.annotations = new ArrayList<ChartAnnotation>();

        this.xAxisRect = null;
        this.yAxisRect = null;

        this.delegate = null;

        setBackgroundColor(Color.TRANSPARENT);

        float inset = DisplayUtil.dpToPx(context, 10);

        this.inset = new Padding(inset, inset, inset, inset);

        this.xAxis = new ChartAxis(context, AxisType.X);
        float tickSize = DisplayUtil.dpToPx(context, 3);
        this.xAxis.setTickLength(tickSize);
        this.xAxis.setHighlightMarker(new DataPointStyle(MarkerShape.CIRCLE, null, new ColorStyle(Color.BLACK), null, new PCSize(tickSize, tickSize)));

        this.yAxis = new ChartAxis(context, AxisType.Y);
        this.yAxis.setTickLength(tickSize);
    }

    /**
     * Reuses an annotation already stored under the id and replaces its data, point and anchors;
     * otherwise creates one whose text is set to the id, which is what getAnnotationWithId later
     * matches on.
     */
    public ChartAnnotation addAnnotationWithId(String id, Collection<AnnotationItem> data, PCPoint point, EnumSet<AnnotationPlacement> anchors, boolean redraw){
        ChartAnnotation a = getAnnotationWithId(id);
        if(null == a){
            a = new ChartAnnotation(this.getContext(), data, point, anchors);
            a.setText(id);
            this.annotations.add(a);
        }
        else{
            a.setData(data);
            a.setPoint(point);
            a.setAnchors(anchors);
        }

        if(redraw){
            this.invalidate();
        }

        return a;
    }


    /**
     * Appends the series and marks both axes dirty so the next render recomputes their ranges; no
     * redraw is requested here.
     */
    public void addDataSeries(DataSeries dataSeries) {
        assertDataSeriesType(dataSeries);

        this.dataSeries.add(dataSeries);

        this.xAxisDirty = true;
        this.yAxisDirty = true;
    }

    public void assertDataSeriesType(DataSeries dataSeries) {
    }

    /**
     * Every series is passed to assertDataSeriesType before any is added, so the hook sees the
     * whole batch before the list changes.
     */
    public void addMultipleDataSeries(List<? extends DataSeries> dataSeries) {
        for (DataSeries series : dataSeries) {
            assertDataSeriesType(series);
        }

        this.dataSeries.addAll(dataSeries);

        this.xAxisDirty = true;
        this.yAxisDirty = true;
    }

    /**
     * Clears the selected value on every series as well as the list, so both selection records
     * stay in step; the delegate receives the now empty list.
     */
    public void clearAllSelectedValuesAndRenderImmediately(boolean redraw, boolean notifyDelegate) {
        for (DataSeries series : this.dataSeries) {
            series.clearSelectedValue();
        }

        this.selectedDataPoints.clear();

        if (redraw) {
            this.invalidate();
        }

        if (notifyDelegate && (this.delegate != null)) {
            delegate.xyChartDidSelectDataPoints(this, this.selectedDataPoints);
        }
    }

    /**
     * Clears the series' own selected value when the id is found, then drops the list entry for
     * that series even when the series itself no longer exists.
     */
    public void clearSelectedValueForSeriesId(String seriesId, boolean redraw, boolean notifyDelegate) {
        DataSeries series = getDataSeriesWithId(seriesId);
        if (series != null) {
            series.clearSelectedValue();
        }

        // Removes only the first entry whose series id matches; the break ends the loop before the
        // for-each iterator can be used again on the modified list.
        for (PCDataPoint selectedDataPoint : this.selectedDataPoints) {
            String dataPointId = selectedDataPoint.getSeriesId();
            if ((dataPointId != null) && seriesId.equals(dataPointId)) {
                this.selectedDataPoints.remove(selectedDataPoint);
                break;
            }
        }

        if (redraw) {
            this.invalidate();
        }

        if (notifyDelegate && (this.delegate != null)) {
            this.delegate.xyChartDidSelectDataPoints(this, this.selectedDataPoints);
        }
    }

    /**
     * Maps a touch to an x value, finds the matching data point and updates the selection and the
     * series' selected values, returning the path rect of the point that was hit or null. In
     * single selection the series are scanned from last to first and the first hit wins; in
     * multi-selection the first hit fixes the x value that a second pass then selects in every
     * selectable series.
     */
    public RectF findSelectedDataPointsWithTouchPoint(float touchX, float touchY) {
        // Without series or a laid-out, non-zero-width plot area there is nothing to hit, and the
        // selection is left as it was.
        if (this.dataSeries.isEmpty()
            || (this.dataSeriesRect == null)
            || (this.dataSeriesRect.width() == 0)){
            return null;
        }

        if (!this.dataSeriesRect.contains(touchX, touchY)) {
            return null;
        }

        if (this.xAxisRect == null) {
            return null;
        }

        // selectedXValue starts as the touched x value and is replaced by the x of each point
        // found, so the multi-selection pass looks up the exact stored x.
        long selectedXValue = 0;
        int seriesCounter = 0;

        RectF selectedRect = null;

        // Pixel x where the axis origin sits inside xAxisRect; touch positions are measured from
        // it.
        double xAxisOriginX = this.xAxis.getOriginPosition(this.xAxisRect);

        // Get the x value of the point that was touched
        if (this.xAxis.getScaleMode() == AxisScale.ONE_TO_ONE) {
            // The touch x will be the index of the tick
            int index = (int) Math.round((touchX - xAxisOriginX) / this.xAxis.getPixelsPerUnit(this.xAxisRect));
            // The rounded index picks a label slot; for example origin 40, 20 pixels per unit and
            // touchX 95 give round(2.75) = 3, the fourth label. Indices past the last label mean
            // no selection.
            if (index >= this.xAxis.getLabels().size()) {
                return null;
            }

            AxisTick tick = this.xAxis.getLabels().get(index);
            selectedXValue = (long) tick.getValue();
        }else{
            // Use units per pixel to find the touchValue
            double valueAxisUnitPerPixel = this.xAxis.getValuePerPixel(this.xAxisRect);
            // Converts pixels to data units; for example minimum 100, 0.5 units per pixel, origin
            // 40 and touchX 60 give 110, truncated to a long.
            double touchValueX = this.xAxis.getMinValue() + (touchX - xAxisOriginX) * valueAxisUnitPerPixel;
            selectedXValue = (long) touchValueX;
        }

        // Chooses the scan direction: forward from index 0 for multi-selection, or backward from
        // the last series so that the series drawn last is hit first.
        boolean foundPoint = false;
        int seriesLoopIncrement = 1;
        boolean shouldContinueLooping = false;
        if (this.isMultiSelectionAllowed) {
            shouldContinueLooping = (this.dataSeries.size() > 0);
        } else {
            seriesCounter = this.dataSeries.size() - 1;
            seriesLoopIncrement = -1;
            shouldContinueLooping = (seriesCounter >= 0);
        }
        boolean shouldNotifyListener = false;
        // A copy of the current selection; entries that match a newly found point of the same
        // series are removed from it, so what is left afterwards are points that will no longer be
        // selected.
        DataPointList<PCDataPoint> previouslySelectedDataPoints = new DataPointList<PCDataPoint>(this.selectedDataPoints);
        DataPointList<PCDataPoint> currentlySelectedDataPoints = new DataPointList<PCDataPoint>();

        // Every series loses its selected value before the search, so only series that get a point
        // below end up with one.
        for (DataSeries series : this.dataSeries) {
            series.clearSelectedValue();
        }

        while (shouldContinueLooping) {

            DataSeries series = this.dataSeries.get(seriesCounter);
            if (series.getIsSelectable()) {
                PCDataPoint dataPoint = null;
                if (this.xAxis.getScaleMode() == AxisScale.ONE_TO_ONE) {
                    dataPoint = DataSeries.dataPointWithValue(selectedXValue, series.getDataPoints());
                } else{
                    dataPoint = DataSeries.dataPointAtPoint(
                            ((long) touchX),
                            touchY,
                            ((double) selectedXValue),
                            this.isSelectionRestrictedToPath,
                            this.dataSeriesRect,
                            series.getDataPoints(),
                            this.lastSelectionRect != null && !this.lastSelectionRect.isEmpty());
                }

                // Non-null means this series has a point at the touch; it ends the scan, and in
                // multi-selection it only fixes selectedXValue for the second pass.
                if (dataPoint != null) {
                    foundPoint = true;
                    selectedRect = dataPoint.getPathRect();
                    selectedXValue = dataPoint.getX();
                    // In single selection the point is recorded here, and a notification is due
                    // when its series had no previous point or the previous one differs in x or y.
                    if (!this.isMultiSelectionAllowed) {
                        series.setSelectedValue(dataPoint.getX());

                        String dataPointID = dataPoint.getSeriesId();
                        if ((dataPointID != null) && !dataPointID.isEmpty()){
                            // A point of a series that was not selected before is a change
                            shouldNotifyListener = true;
                            for (PCDataPoint existingDataPoint : previouslySelectedDataPoints) {
                                String existingDataPointID = existingDataPoint.getSeriesId();
                                if ((existingDataPointID == null) || !dataPointID.equals(existingDataPointID)) {
                                    continue;
                                }

                                // A point identical in x and y to the one already selected for
                                // this series does not count as a change.
                                shouldNotifyListener = (dataPoint.getX() != existingDataPoint.getX()) || (dataPoint.getY() != existingDataPoint.getY());
                                previouslySelectedDataPoints.remove(existingDataPoint);
                                break;
                            }

                            currentlySelectedDataPoints.add(dataPoint);
                        }
                    }
                    // Stops at the first hit, so in single selection at most one series gets a
                    // point from this loop.
                    break;
                }
            }

            seriesCounter += seriesLoopIncrement;
            if(this.isMultiSelectionAllowed) {
                shouldContinueLooping = (seriesCounter < this.dataSeries.size());
            } else {
                shouldContinueLooping = (seriesCounter >= 0);
            }
        }

        // Follow through on automatic multi-selection
        if (foundPoint && (this.isMultiSelectionAllowed)) {
            // Second pass for multi-selection: every selectable series with a point at the x value
            // found above gets it selected, using the same change test as the first loop.
            shouldContinueLooping = (this.dataSeries.size() > 0);
            seriesCounter = 0;
            seriesLoopIncrement = 1;
            while (shouldContinueLooping) {
                DataSeries series = this.dataSeries.get(seriesCounter);
                if (series.getIsSelectable()) {
                    PCDataPoint dataPoint = DataSeries.dataPointWithValue(selectedXValue, series.getDataPoints());
                    if (dataPoint != null) {
                        selectedXValue = dataPoint.getX();
                        series.setSelectedValue(dataPoint.getX());
                        String dataPointID = dataPoint.getSeriesId();
                        if ((dataPointID != null) && !dataPointID.isEmpty()) {
                            // A point of a series that was not selected before is a change
                            shouldNotifyListener = true;
                            for (PCDataPoint existingDataPoint : previouslySelectedDataPoints) {
                                String existingDataPointID = existingDataPoint.getSeriesId();
                                if ((existingDataPointID == null) || !dataPointID.equals(existingDataPointID)) {
                                    continue;
                                }

                                shouldNotifyListener = (dataPoint.getX() != existingDataPoint.getX()) || (dataPoint.getY() != existingDataPoint.getY());
                                previouslySelectedDataPoints.remove(existingDataPoint);
                                break;
                            }

                            currentlySelectedDataPoints.add(dataPoint);
                        }
                    }
                }

                seriesCounter += seriesLoopIncrement;
                if(this.isMultiSelectionAllowed) {
                    shouldContinueLooping = (seriesCounter < this.dataSeries.size());
                }else{
                    shouldContinueLooping = (seriesCounter >= 0);
                }
            }
        }

        // Rebuilds the list from this touch's result. When emptyTouchClearsSelection is set the
        // new result always replaces the old one, and a touch that finds nothing but had points
        // selected before still notifies so the delegate sees the cleared list.
        this.selectedDataPoints.clear();
        if (this.emptyTouchClearsSelection) {
            this.selectedDataPoints.addAll(currentlySelectedDataPoints);

            // However, if additional values were deselected, we should notify the listener
            if (!foundPoint && (previouslySelectedDataPoints.size() > 0)) {
                shouldNotifyListener = true;
            }
        } else{
            // Only remove points from the previous selection if we have data for the current touch
            if (foundPoint || (previouslySelectedDataPoints.size() <= 0)) {
                // Otherwise the new result is used only when a point was found or nothing was
                // selected before; a miss restores the previous points.
                this.selectedDataPoints.addAll(currentlySelectedDataPoints);
            } else{
                this.selectedDataPoints.addAll(previouslySelectedDataPoints);
            }
        }

        // Redraw and delegate call happen only when the selection actually changed, which keeps
        // drags across one point from firing repeatedly.
        if (shouldNotifyListener) {
            if (!this.isSelectionRedrawManual) {
                this.invalidate();
            }

            if (this.delegate != null) {
                this.delegate.xyChartDidSelectDataPoints(this, this.selectedDataPoints);
            }
        }

        // Only the first loop sets this, so in multi-selection it is the rect of the point that
        // fixed the x value.
        return selectedRect;
    }

    /**
     * Matches on the annotation's text, which addAnnotationWithId sets to the id; the first match
     * wins.
     */
    public ChartAnnotation getAnnotationWithId(String id) {
        for(ChartAnnotation a : this.annotations) {
            if (a.getText().equals(id)) {
                return a;
            }
        }

        return null;
    }

    public RectF getAxisRect(AxisType type) {
        if (type == AxisType.X) {
            return this.xAxisRect;
        } else{
            return this.yAxisRect;
        }
    }

    /**
     * Returns the on-screen point stored on the data point at that x in the given series, or null
     * when either is missing; the point reflects the last render.
     */
    public PointF getDataPointPoint(long dataPointX, String seriesID) {
        DataSeries series = getDataSeriesWithId(seriesID);
        if (series != null) {
            PCDataPoint dataPoint = DataSeries.dataPointWithValue(dataPointX, series.getDataPoints());
            if (dataPoint != null) {
                return dataPoint.getPathPoint();
            }
        }

        return null;
    }

    public RectF getDataPointRect(long dataPointX, String seriesID) {
        DataSeries series = getDataSeriesWithId(seriesID);
        if (series != null) {
            PCDataPoint dataPoint = DataSeries.dataPointWithValue(dataPointX, series.getDataPoints());
            if (dataPoint != null) {
                return dataPoint.getPathRect();
            }
        }

        return null;
    }

    /**
     * Linear search that skips series without an id; the first series with an equal id is
     * returned.
     */
    public DataSeries getDataSeriesWithId(String id){
        for (DataSeries series : this.dataSeries) {
            String seriesId = series.getSeriesId();
            if ((seriesId != null) && seriesId.equals(id)){
                return series;
            }
        }

        return null;
    }

    /** Determines the size and origin of the plot area and of the individual axes. */
    public void initializeChartRects(RectF gameboardRect) {
        // Subtracts the inset from the given rect, then puts each axis band before or after the
        // plot according to its label position. For example a 400x300 rect, 10 inset, x axis 30
        // high at the bottom and y axis 50 wide on the left with PRE placement gives a plot of
        // (60,10,390,260), x axis (60,260,390,290) and y axis (10,10,60,260).
        float topMargin = gameboardRect.top + this.inset.getTop();
        float leftMargin = gameboardRect.left + this.inset.getLeft();
        float plotWidth = gameboardRect.width() - this.inset.getLeft() - this.inset.getRight();
        float plotHeight = gameboardRect.height() - this.inset.getTop() - this.inset.getBottom();

        // Total extent of each axis band: height for the x axis and width for the y axis.
        float xAxisHeight = this.xAxis.getTotalExtent();
        float yAxisWidth = this.yAxis.getTotalExtent();

        float dataSeriesLeftEdge;
        float xAxisTopEdge;
        float yAxisLeftEdge = leftMargin;
        float dataSeriesTopEdge = topMargin;
        float xAxisWidth;

        // The plot moves right only when the y axis is both positioned and labelled PRE; with
        // other combinations the plot starts at the left margin and the y axis band overlaps it.
        if (this.yAxis.getLabelPosition() == AxisAlignment.PRE && this.yAxis.getLabelPlacement()== LabelPosition.PRE) {
            dataSeriesLeftEdge = leftMargin + yAxisWidth;
        } else{
            dataSeriesLeftEdge = leftMargin;
        }


        // A PRE x axis sits at the top of the inset area; otherwise it occupies the bottom
        // xAxisHeight pixels.
        if (this.xAxis.getLabelPosition() == AxisAlignment.PRE) {
            xAxisTopEdge = topMargin;
        } else{
            xAxisTopEdge = topMargin + plotHeight - xAxisHeight;
        }


        // A y axis that is not PRE is placed against the right edge of the inset area.
        if (this.yAxis.getLabelPosition() != AxisAlignment.PRE) {
            yAxisLeftEdge = leftMargin + plotWidth - yAxisWidth;
        }

        if (this.xAxis.getLabelPosition() == AxisAlignment.PRE) {
            dataSeriesTopEdge += xAxisHeight;
        }

        // The plot loses the y axis width only when position and placement agree on the same side;
        // mixed settings keep the full width.
        if ((this.yAxis.getLabelPosition() == AxisAlignment.POST && this.yAxis.getLabelPlacement() == LabelPosition.POST) ||
            (this.yAxis.getLabelPosition() == AxisAlignment.PRE && this.yAxis.getLabelPlacement() == LabelPosition.PRE)){
            xAxisWidth = plotWidth - yAxisWidth;
        } else{
            xAxisWidth = plotWidth;
        }

        // The plot spans the full inset height minus the x axis band, starting below that band
        // when it is at the top.
        float dataSeriesRightEdge = xAxisWidth + dataSeriesLeftEdge;
        float dataSeriesBottomEdge = plotHeight - xAxisHeight + dataSeriesTopEdge;

        // The x axis shares the plot's horizontal extent and the y axis shares its vertical
        // extent, so both line up with the plotted data.
        this.dataSeriesRect = new RectF(dataSeriesLeftEdge, dataSeriesTopEdge, dataSeriesRightEdge, dataSeriesBottomEdge);
        this.xAxisRect = new RectF(dataSeriesLeftEdge, xAxisTopEdge, dataSeriesRightEdge, xAxisHeight + xAxisTopEdge);
        this.yAxisRect = new RectF(yAxisLeftEdge, dataSeriesTopEdge, yAxisWidth + yAxisLeftEdge, dataSeriesBottomEdge);
    }

    /**
     * Range and labels are recomputed only while the dirty flag is set; generateLabelsFromData
     * gets the series so the labels follow their data.
     */
    public void initializeDirtyXAxis() {
        if(this.xAxisDirty) {

            //sets the minimum and maximum values of the axis
            this.xAxis.calculateRange(this.dataSeries);

            //generate tick positions and labels
            this.xAxis.generateLabelsFromData(this.dataSeries, true);
        }
    }


    /**
     * Range first, then ticks from the new minimum, maximum and the axis tick step, all in data
     * units.
     */
    public void initializeDirtyYAxis() {
        if(this.yAxisDirty) {

            //sets the minimum and maximum values of the axis
            this.yAxis.calculateRange(this.dataSeries);

            //sets tick values (data units - not screen coordinates)
            this.yAxis.generateTicks(this.yAxis.getMinValue(), this.yAxis.getMaxValue(), this.yAxis.getTickStep());
        }
    }

    /** Sets the render width and offset of bar and stepped series and returns the x axis offset. */
    public float initializeXAxisOffset(RectF rect) {
        // Returns 0 unless bar or stepped series exist and bar placement is not RIGHT; the result
        // becomes the x axis margin in render.
        float xAxisOffset = 0;

        // With a minimum limit on the x axis the label count comes from the axis labels; otherwise
        // it is the largest point count among bar and stepped series.
        if (this.barPlacement != Alignment.RIGHT) {
            boolean hasMinLimitSet = this.xAxis.hasMinLimitSet();
            int labelCount = 0;

            if (hasMinLimitSet) {
                labelCount = this.xAxis.getLabels().size();
            }

            int seriesCount = this.dataSeries.size();
            int currentSeriesIndex = 0;
            int validHistoryCount = 0;
            int totalDataPointCount = 0;
            boolean containsStepSeries = false;
            float offsetSum = 0;
            float totalWidth = 0;

            boolean setBarWidth = false;

            // Collects counts and widths from bar and stepped series only; the first such series
            // decides whether explicit bar widths are used for all of them.
            for (int i = 0; i < seriesCount; i++) {
                DataSeries series = this.dataSeries.get(i);
                boolean isBarSeries = series.getType() == ChartType.BAR;
                boolean isStepSeries = series.getType() == ChartType.STEPPED;
                if (isBarSeries || isStepSeries) {
                    if (isStepSeries) {
                        containsStepSeries = true;
                    }

                    validHistoryCount += 1;

                    DataPointList<PCDataPoint> dataPoints = series.getDataPoints();
                    int dataPointCount = dataPoints.size();

                    // If the min limit is not set, use the bar series with the max number of datapoints to calculate bar offset
                    if (!hasMinLimitSet) {
                        labelCount = Math.max(labelCount, dataPointCount);
                    }

                    totalDataPointCount += dataPointCount;
                    totalWidth += dataPointCount * series.getDataPointWidth();
                    offsetSum += series.getDataPointWidth();

                    boolean isBarWidthSet = series.isBarWidthSet();
                    if(currentSeriesIndex == 0) {
                        setBarWidth = isBarWidthSet;
                    }

                    currentSeriesIndex += 1;
                }
            }


            // No bar or stepped series leaves the offset at 0 and the series untouched.
            if (validHistoryCount > 0) {
                // Explicit widths: the space left after the bars is split into validHistoryCount +
                // 1 gaps. For example a 300 wide rect with two bar series of 5 points each at
                // width 10 gives totalWidth 100 and an offset of 200 / 3, or (300 - 100 / 2) / 3
                // when stacking.
                if (setBarWidth) {
                    float previousSeriesWidth = 0;

                    if (this.stackBarSeries) {
                        previousSeriesWidth = 0;
                    }else{
                        // Side by side, offsets start at minus half the summed widths so the group
                        // centres on its x; in the example the bars get offsets -5 and 5.
                        previousSeriesWidth -= (offsetSum / 2);
                    }

                    float spaceAvailable = 0;
                    if (this.stackBarSeries) {
                        spaceAvailable = rect.width() - totalWidth / validHistoryCount;
                    }else{
                        spaceAvailable = rect.width() - totalWidth;
                    }

                    xAxisOffset = spaceAvailable / (validHistoryCount + 1);

                    // Only BAR series get an offset here; stepped series keep the render settings
                    // they already have.
                    for (int i = 0; i < this.dataSeries.size(); i++) {
                        DataSeries series = this.dataSeries.get(i);
                        if (series.getType() == ChartType.BAR) {
                            if (this.stackBarSeries) {
                                series.setRenderBarOffset(0);
                            }else{
                                series.setRenderBarOffset(series.getDataPointWidth() / 2 + previousSeriesWidth);
                                previousSeriesWidth += series.getDataPointWidth();
                            }
                        }
                    }

                }else{
                    // Computed widths: stepped series split the rect into labelCount + 1 slots;
                    // stacked bars use half a label slot; side-by-side bars share the width among
                    // all points plus one gap per label.
                    float previousBarCenter = 0;
                    float currentBarOffset = 0;
                    float dataPointWidth = 0;
                    if (containsStepSeries) {
                        dataPointWidth = rect.width() / (labelCount + 1);
                        previousBarCenter = dataPointWidth / 2;
                    } else {
                        // If stacking series, the bar center should be in the middle
                        if (this.stackBarSeries) {
                            dataPointWidth = rect.width() / (labelCount * 2);
                            previousBarCenter = dataPointWidth;
                        }else{
                            // For example width 300, two bar series of 5 points, labelCount 5
                            // gives 300 / 15 = 20, a first bar centre of 10 + 20 = 30, and offsets
                            // -10 and 10.
                            dataPointWidth = rect.width() / (totalDataPointCount + labelCount);
                            previousBarCenter = dataPointWidth / 2 + ((validHistoryCount * dataPointWidth) / 2);
                        }
                    }

                    // Side-by-side offsets start at minus half the group width so the bars of all
                    // series centre on the x value.
                    if (!this.stackBarSeries && !containsStepSeries) {
                        currentBarOffset -= (validHistoryCount * dataPointWidth) / 2;
                    }

                    // Every bar and stepped series gets the same width; offsets spread bars side
                    // by side only when neither stacking nor stepped series are involved.
                    for (int i = 0; i < this.dataSeries.size(); i++) {
                        DataSeries series = this.dataSeries.get(i);
                        if (series.getType() == ChartType.BAR || series.getType() == ChartType.STEPPED) {
                            series.setRenderBarWidth(dataPointWidth);

                            if (!this.stackBarSeries && !containsStepSeries) {
                                series.setRenderBarOffset(dataPointWidth / 2 + currentBarOffset);
                                currentBarOffset += dataPointWidth;
                            }else{
                                series.setRenderBarOffset(0);
                            }

                        }
                    }
                    // The centre of the first slot becomes the axis margin, so the first x value
                    // lines up with the middle of its bars.
                    xAxisOffset = previousBarCenter;
                }


            }

        }


        return xAxisOffset;
    }

    /**
     * Draws into the view's bounds minus its padding, recomputing layout on each draw through
     * render.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Padding is the View padding, separate from the chart's own inset applied in
        // initializeChartRects.
        float left = this.getPaddingLeft();
        float top = this.getPaddingTop();
        float right = this.getWidth() - this.getPaddingRight();
        float bottom = this.getHeight() - this.getPaddingBottom();

        RectF rect = new RectF(left, top, right, bottom);
        this.render(canvas, rect);
    }

    /**
     * Handles one-finger touches only when tapping or dragging is enabled; down always selects,
     * move selects while dragging, and up either clears or reselects depending on
     * emptyTouchClearsSelection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false when neither mode is on passes the whole gesture on without consuming
        // it.
        if (!(this.isSelectionTappable || this.isSelectionDraggable)) {
            return false;
        }

        // Only single touches select data points
        if (event.getPointerCount() != 1) {
            return super.onTouchEvent(event);
        }

        // Masking strips the pointer index bits so the action compares equal to ACTION_DOWN,
        // ACTION_UP and ACTION_MOVE.
        int action = event.getAction() & MotionEvent.ACTION_MASK;


        // Returning true on down is what makes the view receive the following move and up events.
        if (action == MotionEvent.ACTION_DOWN) {
            if (!this.dataSeries.isEmpty()) {
                this.lastSelectionRect =  this.findSelectedDataPointsWithTouchPoint(event.getX(), event.getY());
            }
            return true;
        }


        // Without dragging, lifting the finger leaves the tap's selection alone and returns false.
        if (action == MotionEvent.ACTION_UP) {

            if (this.isSelectionDraggable == false) {
                return false;
            }

            float touchPointX = event.getX();
            float touchPointY = event.getY();


            // With emptyTouchClearsSelection a lift drops the whole selection, clearing each
            // selected series' value before emptying the list and notifying once.
            if (this.emptyTouchClearsSelection) {
                this.lastSelectionRect = null;

                if (!this.selectedDataPoints.isEmpty()) {

                    for (PCDataPoint dataPoint : this.selectedDataPoints) {
                        String seriesID = dataPoint.getSeriesId();
                        if (seriesID != null) {
                            DataSeries series = this.getDataSeriesWithId(seriesID);
                            if (series != null) {
                                series.clearSelectedValue();
                            }
                        }
                    }

                    this.selectedDataPoints.clear();

                    if (!this.isSelectionRedrawManual) {
                        this.invalidate();
                    }

                    if (this.delegate != null) {
                        this.delegate.xyChartDidSelectDataPoints(this, this.selectedDataPoints);
                    }
                }

            } else{
                // Otherwise the selection is recomputed at the lift point, which keeps whatever
                // findSelectedDataPointsWithTouchPoint retains on a miss.
                this.lastSelectionRect = findSelectedDataPointsWithTouchPoint(touchPointX, touchPointY);
            }
            return true;
        }


        // Moves only select while dragging; a move that stays inside the last hit point's rect
        // returns early without searching again.
        if (action == MotionEvent.ACTION_MOVE) {
            if (this.isSelectionDraggable == false) {
                return false;
            } else{

                float touchPointX = event.getX();
                float touchPointY = event.getY();

                // Ignore moves that stay inside the last selected data point
                if ((this.lastSelectionRect != null) && (this.lastSelectionRect.width() != 0) && this.lastSelectionRect.contains(touchPointX, touchPointY)) {
                    return true;
                }

                // Re-selects at the new point and stores its rect for the next move; the event
                // then still falls through to the superclass.
                this.lastSelectionRect = this.findSelectedDataPointsWithTouchPoint(touchPointX, touchPointY);
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Selects the point at x in a selectable series and returns it, or null when the series or
     * point is missing. An identical point already selected for that series returns early without
     * redraw or notification.
     */
    public PCDataPoint setSelectedValue(long x, String seriesID, boolean redraw, boolean notifyDelegate) {
        PCDataPoint selectedDataPoint = null;
        DataSeries series = this.getDataSeriesWithId(seriesID);
        if ((series != null) && series.getIsSelectable()) {
            selectedDataPoint = DataSeries.dataPointWithValue(x, series.getDataPoints());
            if (selectedDataPoint != null) {
                series.setSelectedValue(selectedDataPoint.getX());

                String dataPointID = selectedDataPoint.getSeriesId();

                // Any existing entry for the same series is replaced, so the list keeps a single
                // entry per series along this path.
                for (PCDataPoint existingDataPoint : this.selectedDataPoints) {
                    String existingDataPointID = existingDataPoint.getSeriesId();
                    if (existingDataPointID == null) {
                        continue;
                    }

                    if (existingDataPointID.equals(dataPointID)) {
                        if ((selectedDataPoint.getX() == existingDataPoint.getX()) && (selectedDataPoint.getY() == existingDataPoint.getY())) {
                            return selectedDataPoint;
                        }
                        this.selectedDataPoints.remove(existingDataPoint);
                        break;
                    }
                }

                this.selectedDataPoints.add(selectedDataPoint);

                if (redraw) {
                    this.invalidate();
                }

                if (notifyDelegate && (this.delegate != null)) {
                    this.delegate.xyChartDidSelectDataPoints(this, this.selectedDataPoints);
                }
            }
        }

        return selectedDataPoint;
    }

    /** Assign the data series to the chart. Checking against the itemId. */
    public void updateDataSeries(String itemId, DataSeries dataSeries) {
        // With a non-empty id, the first series with that id is replaced in place and the dirty
        // flags are left as they are; otherwise the series is appended and both axes are marked
        // dirty.
        boolean addNewSeries = true;

        if (!(itemId == null || itemId.isEmpty())) {
            for (int i = 0; i < this.dataSeries.size(); i++) {
                String currentItemId = this.dataSeries.get(i).getSeriesId();
                if (currentItemId == null) continue;

                if (currentItemId.equals(itemId)) {
                    this.dataSeries.set(i, dataSeries);
                    addNewSeries = false;
                    break;
                }
            }
        }

        if (addNewSeries) {
            this.dataSeries.add(dataSeries);

            this.xAxisDirty = true;
            this.yAxisDirty = true;
        }
    }

    /** Requests a redraw of the chart. */
    public void renderAnnotations() {
        this.invalidate();
    }

    /** Removes all annotations for xy chart view. */
    public void removeAllAnnotations(boolean redraw) {
        this.annotations.clear();
        if (redraw) {
            this.invalidate();
        }
    }

    /**
     * Drops the first selected point of that series, then the first series with the id; both axes
     * are marked dirty even when no series matched.
     */
    public void removeDataSeriesWithId(String seriesID) {
        for (PCDataPoint dataPoint : this.selectedDataPoints) {
            String selectablePointId = dataPoint.getSeriesId();
            if (seriesID.equals(selectablePointId)) {
                this.selectedDataPoints.remove(dataPoint);
                break;
            }
        }

        DataSeries removeSeries = null;

        for (DataSeries series : this.dataSeries) {
            String itemID = series.getSeriesId();
            if ((itemID != null) && itemID.equals(seriesID)) {
                removeSeries = series;
                break;
            }
        }

        if (removeSeries != null) {
            this.dataSeries.remove(removeSeries);
        }

        this.xAxisDirty = true;
        this.yAxisDirty = true;
    }

    /**
     * Dirty flags are set only when there was something to remove, but the selection list is
     * always emptied.
     */
    public void removeAllDataSeries() {
        if (!this.dataSeries.isEmpty()) {
            this.dataSeries.clear();

            this.xAxisDirty = true;
            this.yAxisDirty = true;
        }

        this.selectedDataPoints.clear();
    }

    /**
     * Redraws on request even when no annotation had that id.
     */
    public void removeAnnotationWithId(String annotationID, boolean redraw) {
        ChartAnnotation existingAnnotation = this.getAnnotationWithId(annotationID);
        if (existingAnnotation != null) {
            this.annotations.remove(existingAnnotation);
        }

        if (redraw) {
            this.invalidate();
        }
    }

    /**
     * Runs the full draw pipeline; the order matters because later steps read state that earlier
     * ones set.
     */
    public void render(Canvas context, RectF rect) {
        if (this.backgroundFill != null) {
            this.backgroundFill.drawBackground(context);
        }

        // Stack offsets are recomputed from scratch on each render, so they reflect the current
        // series order and values.
        this.preInitializeDataSeries();

        // Axis ranges must exist before layout and bar sizing, which read the axes.
        this.initializeDirtyYAxis();
        this.initializeDirtyXAxis();

        // This method determines the size and origin of the plot view, as well as the individual axes
        this.initializeChartRects(rect);

        // Needs dataSeriesRect from initializeChartRects, and its result must be set as the axis
        // margin before any series is rendered with it.
        float xAxisOffset = this.initializeXAxisOffset(this.dataSeriesRect);

        // set the axis margin (the empty space on the left of the xAxis)
        this.xAxis.setAxisMargin(xAxisOffset);

        // Complete any initialization for the dataSeries
        this.postInitializeDataSeries();

        // render plots that are drawn below the grid lines
        this.renderDataSeries(context, this.dataSeriesRect, false);

        // Draw the gridlines
        this.xAxis.drawGridLines(context, this.dataSeriesRect);
        this.yAxis.drawGridLines(context, this.dataSeriesRect);

        this.xAxis.drawAxis(context, this.xAxisRect, rect);
        this.yAxis.drawAxis(context, this.yAxisRect, rect);

        // render plots that are specified to be drawn above the grid lines
        this.renderDataSeries(context, this.dataSeriesRect, true);

        // Draw the axes
        this.xAxis.drawLabelArea(context, this.xAxisRect, rect);
        this.yAxis.drawLabelArea(context, this.yAxisRect, rect);

        this.xAxis.drawAnnotations(context, this.dataSeriesRect);
        this.yAxis.drawAnnotations(context, this.dataSeriesRect);

        // render data series annotations
        this.renderAnnotations(context, this.dataSeriesRect);

        // The delegate is told only after every layer has been drawn.
        if (this.delegate != null) {
            this.delegate.xyChartDidFinishRender(this);
        }
    }

    /** Request to render annotations for chart. */
    public void renderAnnotations(Canvas context, RectF rect) {
        for (ChartAnnotation annotation : this.annotations) {
            annotation.drawSeries(context, rect, this.xAxis, this.yAxis);
        }
    }

    /** Renders the data series that are drawn above or below the grid lines. */
    public void renderDataSeries(Canvas context, RectF rect, boolean restrictToLinesAboveGrid) {
        // Scale factors are computed once for the rect and shared by all series in this pass.
        double xAxisPixelsPerUnit = this.xAxis.getPixelsPerUnit(rect);
        double yAxisPixelsPerUnit = this.yAxis.getPixelsPerUnit(rect);

        for (int i = 0; i < this.dataSeries.size(); i++) {
            DataSeries series = this.dataSeries.get(i);
            // Called twice per render: series whose above-grid flag matches the argument are
            // drawn, so each series is drawn exactly once, either below or above the grid lines.
            if (series.getRenderAboveGridLines() != restrictToLinesAboveGrid) continue;

            // Bar series additionally receive the chart's bar placement.
            if (series instanceof BarSeries) {
                ((BarSeries)series).render(context,
                        this.barPlacement,
                        this.xAxis.getAxisMargin(),
                        xAxisPixelsPerUnit,
                        this.xAxis.getScaleMode(),
                        this.xAxis.getMinValue(),
                        this.xAxis.getMaxValue(),
                        yAxisPixelsPerUnit,
                        this.yAxis.getMinValue(),
                        this.yAxis.getMaxValue(),
                        rect);
            } else {
                series.render(context,
                        this.xAxis.getAxisMargin(),
                        xAxisPixelsPerUnit,
                        this.xAxis.getScaleMode(),
                        this.xAxis.getMinValue(),
                        this.xAxis.getMaxValue(),
                        yAxisPixelsPerUnit,
                        this.yAxis.getMinValue(),
                        this.yAxis.getMaxValue(),
                        rect);
            }
        }
    }

    /** Clears the selected data points and notifies the delegate. */
    public void selectDataPointsForCancelledTouches() {
        // Empties the list, but leaves the series' own selected values unchanged; the delegate is
        // always notified.
        this.selectedDataPoints.clear();

        if (!this.isSelectionRedrawManual) {
            this.invalidate();
        }
        if (this.delegate != null) {
            this.delegate.xyChartDidSelectDataPoints(this, this.selectedDataPoints);
        }

        // Cleared so the next drag does not skip moves inside a stale rect.
        this.lastSelectionRect = null;
    }

    /** Sets the background fill for the chart view. */
    public void setBackgroundFill(ColorStyle backgroundFill) {
        // Null removes the fill; otherwise the chart keeps its own ColorStyle, built from the
        // argument or filled with copyFrom, instead of holding the caller's instance.
        if (backgroundFill == null) {
            this.backgroundFill = backgroundFill;
        } else if (this.backgroundFill == null) {
            this.backgroundFill = new ColorStyle(backgroundFill);
        } else {
            this.backgroundFill.copyFrom(backgroundFill);
        }
    }

    public void renderChart() { this.invalidate(); }

    public boolean hasDataSeries() {
        return !this.dataSeries.isEmpty();
    }

    /**
     * Gives each point in a stack group the running sum of earlier series' y values at the same x.
     * For example if series A has y 3 and series B y 2 at x 1 in one group, A gets offset 0, B
     * gets 3, and the group total becomes 5.
     */
    public void preInitializeDataSeries() {
        HashMap<String, HashMap<Long, Double>> dataSeriesStackedDataPoints = new HashMap<String, HashMap<Long, Double>>();

        for (DataSeries series : this.dataSeries) {
            String groupKey = series.getStackGroupSeriesId();

            // Series with a null or empty group key are not stacked and their offsets are not
            // touched.
            if ((groupKey == null) || groupKey.isEmpty()) continue;

            HashMap<Long, Double> dataPointsForGroupKey = dataSeriesStackedDataPoints.get(groupKey);
            if (dataPointsForGroupKey == null) {
                dataPointsForGroupKey = new HashMap<Long, Double>();
                dataSeriesStackedDataPoints.put(groupKey, dataPointsForGroupKey);
            }

            // Series order in the list decides stacking order, since each point reads the total
            // left by series processed before it.
            for (PCDataPoint dataPoint : series.getDataPoints()){
                long xAxisValue = dataPoint.getX();
                Long key = new Long(xAxisValue);
                Double currentStackOffset = dataPointsForGroupKey.get(key);

                double stackOffset = (currentStackOffset != null) ?  currentStackOffset.doubleValue() : 0.0;

                dataPoint.setStackOffsetY(stackOffset);

                dataPointsForGroupKey.put(key, new Double(stackOffset + dataPoint.getY()));
            }
        }
    }

    public void postInitializeDataSeries() {}

    public ColorStyle getBackgroundFill() { return this.backgroundFill; }

    public Alignment getBarPlacement() { return this.barPlacement; }

    public DataSeriesList<DataSeries> getDataSeries() { return this.dataSeries; }

    public RectF getDataSeriesRect() { return this.dataSeriesRect; }

    public ChartDelegate getDelegate() { return this.delegate; }

    public boolean getEmptyTouchClearsSelection() { return this.emptyTouchClearsSelection; }

    public Padding getInset() { return this.inset; }

    public boolean getIsMultiSelectionAllowed() { return this.isMultiSelectionAllowed; }

    public boolean getIsSelectionDraggable() { return this.isSelectionDraggable; }

    public boolean getIsSelectionRedrawManual() { return this.isSelectionRedrawManual; }

    public boolean getIsSelectionRestrictedToPath() { return this.isSelectionRestrictedToPath; }

    public boolean getIsSelectionTappable() { return this.isSelectionTappable; }

    public boolean getStackBarSeries() { return this.stackBarSeries; }

    public ChartAxis getxAxis() { return this.xAxis; }

    public ChartAxis getyAxis() { return this.yAxis; }

    public boolean isxAxisDirty() { return this.xAxisDirty; }

    public boolean isyAxisDirty() { return this.yAxisDirty; }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            this.invalidate();
        }
    }

    public void setBarPlacement(Alignment barPlacement) { this.barPlacement = barPlacement; }

    public void setDelegate(ChartDelegate delegate) { this.delegate = delegate; }

    public void setEmptyTouchClearsSelection(boolean emptyTouchClearsSelection) { this.emptyTouchClearsSelection = emptyTouchClearsSelection; }

    /**
     * Copies the values into the existing Padding, so later changes to the argument do not reach
     * the chart.
     */
    public void setInset(Padding inset) { this.inset.copyFrom(inset); }

    public void setIsMultiSelectionAllowed(boolean isMultiSelectionAllowed) { this.isMultiSelectionAllowed = isMultiSelectionAllowed; }

    public void setIsSelectionDraggable(boolean isSelectionDraggable) { this.isSelectionDraggable = isSelectionDraggable; }

    public void setIsSelectionRedrawManual(boolean isSelectionRedrawManual) { this.isSelectionRedrawManual = isSelectionRedrawManual; }

    public void setIsSelectionRestrictedToPath(boolean isSelectionRestrictedToPath) { this.isSelectionRestrictedToPath = isSelectionRestrictedToPath; }

    public void setIsSelectionTappable(boolean isSelectionTappable) { this.isSelectionTappable = isSelectionTappable; }

    public void setStackBarSeries(boolean stackBarSeries) { this.stackBarSeries = stackBarSeries; }

    public void setXAxisDirty(boolean xAxisDirty) { this.xAxisDirty = xAxisDirty; }

    public void setYAxisDirty(boolean yAxisDirty) { this.yAxisDirty = yAxisDirty; }

    /**
     * Inserts at the index, or appends when the index is past the end, then marks both axes dirty
     * like the other add methods.
     */
    public void addDataSeries(DataSeries dataSeries, int index) {
        assertDataSeriesType(dataSeries);

        if (index > this.dataSeries.size()) {
            this.dataSeries.add(dataSeries);
        }else{
            this.dataSeries.add(index, dataSeries);
        }

        this.xAxisDirty = true;
        this.yAxisDirty = true;
    }
}
