package axis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import annotation2.AnnotationPlacement;
import annotation2.ChartAnnotation;
import app.chart.ChartType;
import app.chart.DataPointStyle;
import app.util2.AngleUtils;
import app.util2.DisplayUtil;
import app.util2.NumberFormatter;
import app.util2.TextMeasurer;
import chart.style.StrokeStyle;
import chart.style.TextStyle;

import com.bridezo.peacock.core.PCPoint;
import com.bridezo.peacock.core.PCSize;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Vector;

/**
 *
 * This class controls the drawing and range of an axis in
 * a chart.
 *
 *
 */
public class ChartAxis implements Serializable {

	private static final long serialVersionUID = 7429844965983490769L;

	
	public Context mContext;

	// use light grey for the lines and the items
	public static int lightLineColor = 0xffe5e5e5;
	public static int darkLineColor = 0xff999999;
	public static int textColor = 0xff666666;
	
	public static int axisLineColor = 0xff999999;
	public static int tickColor = 0xff999999;

	public AxisAlignment labelPosition;

	public Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);			// drawing stuff
	public Path path = null;

	/*
	 * Core Range Properties
	 */
	public double minValue;
	public double maxValue;			//  actual min and max of the axis range

	/*
	 * Min and max limits, if any
	 */
	public double minLimit = 0;
	public boolean hasMinLimit = false;
	public double maxLimit = 10;
	public boolean hasMaxLimit = true;	//  has values been set?

	public boolean noData = false;

	public float labelExtent = 0;		/** the max label extent (height for X, width for Y) */

	public double highlightValue = -1;

	public int highlightIndex = -1;

	/** whether a highlight value is active */
	public boolean highlightActive = false;

	public long dataCount = 0;

	public AxisLabelFormatter labelFormatter = null;

	/** the type of scale for this axis */
	public AxisType scaleType = AxisType.X;

	/**	Padding around the labels, if any. */
	public float labelPadding = 0;

	/** the style of the axis line */
	public StrokeStyle lineStyle = null;			// the line

	/**	The x or y margin between the ends of the labels and
	the actual outer chart range. For scale types other than X this has no effect */
	public float axisMargin = 0;

	
	/**  the value step between two ticks, calculated by adjustRange(). */
	public double tickStep = 1;
	
	/** one-to-one or linear. */
	public AxisScale scaleMode = AxisScale.LINEAR;

	public StrokeStyle majorGridStyle = null;

	/**	The length of the tick marks. */
	public float tickLength = 0;
	
	public DataPointStyle highlightMarker = null;
	
	/**  default base for nice values when autoranging */
	public static float logBase = 10f;

	public static float[] niceSteps =
		{ 0.2f, 0.5f, 1f };
	
	/**	Minimum number of auto ranging ticks (target for minimum). */
	public static int minTickCount = 3;
	
	/**	Maximum number of auto ranging ticks (target for maximum). */
	public static int maxTickCount = 5;

	/**	Number of <code>niceSteps</code> tried when auto ranging. */
	public static int tickStepCount = 3;

	public StrokeStyle minorGridStyle = null;

	public StrokeStyle minorStyle = null;
	
	/** 
	 * The scrolling offset of the axis
	 */
	public float scrollOffset = 0;
	
	public StrokeStyle zeroStyle = null;

	public LabelPosition labelPlacement = LabelPosition.NONE;

	public Path.Direction direction = Path.Direction.CW;
	
	public TextStyle labelStyle = null;

	public int labelStyleIndex = 0;
	
	public int highlightLabelStyle = 0;
	
	public int labelOffset = 0;

	public int zeroLabelStyleIndex = 0;

	public ArrayList<AxisTick> labels = new ArrayList<AxisTick>();

	public float minLabelExtent = 0;

	public ArrayList<ChartAnnotation> annotations = new ArrayList<ChartAnnotation>();
	
	public ChartAxis(Context context, AxisType type) {
		this(context, type, defaultPosition(type));
	}

	public ChartAxis(Context context, AxisType type, AxisAlignment position) {
		// make sure to assign the proper params to the new instance
		mContext = context;
		this.scaleType = type;
		this.setPosition(position);
		
		labelPadding = DisplayUtil.dpToPx(context, 5);
		setLineStyle(createLineStyle(context, type));
		setMajorGridStyle(createLineStyle(context, type));
		tickLength = DisplayUtil.dpToPx(context, 10);
		setMinorGridStyle(createMinorGridStyle(context, type));
		setMinorStyle(new StrokeStyle(tickColor, getLineWidth(context)));
		// zeroStyle gets its own instance built from minorStyle, not the same object.
		setZeroStyle(minorStyle);
		clearHighlight();
		// reset() clears the limits, so the field defaults for maxLimit and hasMaxLimit never
		// survive construction.
		reset();
		setLabelStyle(AxisTick.defaultTextStyle(context));
		// This must run after setPosition, because the placement is derived from labelPosition.
		setLabelPlacement(toLabelPlacement(scaleType, labelPosition));
		setLabelStyleIndex(AxisTick.defaultColor());
		setHighlightLabelStyle(AxisTick.defaultHighlightColor());
		setZeroLabelStyleIndex(AxisTick.defaultZeroColor());
		setMinLabelExtent(getLabelPaddingDefault(context));
		this.labelExtent = minLabelExtent;
	}

	public void reset() {
		this.minValue = 0;
		this.maxValue = 0;
		this.minLimit = 0;
		this.maxLimit = 0;
		this.hasMinLimit = false;
		this.hasMaxLimit = false;
	}

	public static AxisAlignment defaultPosition(AxisType type) {
		return type == AxisType.X ? AxisAlignment.POST : AxisAlignment.PRE;
	}
	
	public static LabelPosition toLabelPlacement(AxisType scaleType, AxisAlignment position) {
		if (position == AxisAlignment.PRE)
			return LabelPosition.PRE;
		else if (position == AxisAlignment.POST)
			return LabelPosition.POST;
		return LabelPosition.NONE;
	}
	
	public static StrokeStyle createLineStyle(Context context, AxisType type) {
		return new StrokeStyle(type == AxisType.X ?lightLineColor: textColor, getLineWidth(context));
	}

	public static float getLineWidth(Context context) {
		return DisplayUtil.dpToPx(context, 1);
	}

	public static float getLabelPaddingDefault(Context context) {
		return DisplayUtil.dpToPx(context, 20);
	}
	
	public static StrokeStyle createMinorGridStyle(Context context, AxisType type) {
		return new StrokeStyle(type == AxisType.X ? darkLineColor : axisLineColor, getLineWidth(context));	
	}

	public ArrayList<AxisTick> getLabels() {
		return labels;
	}

	/**
	 * @param highlightIndex the highlightIndex to set
	 */
	public void setHighlightIndex(int highlightIndex) {
		this.highlightIndex = highlightIndex;
	}

	/**
	 * @return the labelFormatter
	 */
	public AxisLabelFormatter getLabelFormatter() {
		return labelFormatter;
	}

	public float getTickLength() {
		return tickLength;
	}
	
	/**
	 * @return the maxValue
	 */
	public double getMaxValue() {
		return maxValue;
	}

	public void setZeroLabelStyleIndex(int zeroLabelStyleIndex) {
		this.zeroLabelStyleIndex = zeroLabelStyleIndex;
	}

	/**
	 * @return the minValue
	 */
	public double getMinValue() {
		return minValue;
	}

	public void setScrollOffset(float scrollOffset) {
		this.scrollOffset = scrollOffset;
	}

	public long getDataCount() {
		return dataCount;
	}

	public AxisType getScaleType() {
		return scaleType;
	}

	public void setScaleType(AxisType scaleType) {
		// Switching back to a non-circular type does not restore the cleared line, ticks or
		// labels.
		this.scaleType = scaleType;
		// circular axes have no axis line, ticks or labels
		if (scaleType == AxisType.CIRCLE_X || scaleType == AxisType.CIRCLE_Y) {
			lineStyle = null;
			tickLength = 0;
			labelPlacement = LabelPosition.NONE;
			scaleMode = AxisScale.LINEAR;
			setMinLabelExtent(0);
		}
	}

	public AxisAlignment getLabelPosition() {
		return labelPosition;
	}

	public AxisType getType() {
		return scaleType;
	}

	public StrokeStyle getMinorStyle() {
		return minorStyle;
	}

	public boolean hasMinLimitSet() {
		return hasMinLimit;
	}

	public void clearAnnotations() {
		annotations.clear();
	}

	/**
	 * Draws a single stroked line segment.
	 */
	public final void drawSimpleLine(Canvas c, float fromX, float fromY, float toX, float toY, StrokeStyle style) {
		drawSegment(c, fromX, fromY, toX, toY, style, true, true);
	}

	/**
	 * @param highlightLabelStyle the highlightLabelStyle to set
	 */
	public void setHighlightLabelStyle(int highlightLabelStyle) {
		this.highlightLabelStyle = highlightLabelStyle;
	}

	/**
	 * Computes the range and the tick step of the axis from the
	 * given minimum and maximum data values.
	 */
	public final void adjustRange(double minValue, double maxValue) {
		// Annotation points widen the range on this axis's coordinate. An annotation's Y value
		// also widens it, on every axis type.
		if (annotations != null) {
			for (ChartAnnotation a : annotations) {
				PCPoint point = a.getPoint();
				if (point != null) {
					double v = getScaleType() == AxisType.X ? point.x : point.y;
					// coordinates equal to Long.MAX_VALUE are skipped
					if (v != 9.223372036854776E18) {
						if (v>maxValue)
							maxValue = v;
						if (v<minValue)
							minValue = v;
						Double yValue = a.getYValue();
						if (yValue !=null) {
							// use the data point for this
							if (yValue>maxValue)
								maxValue = yValue;
							if (yValue<minValue)
								minValue = yValue;
						}
					}
				}
			}
		}

		// Limits only ever widen the range. A data minimum above minLimit is pulled down to it,
		// but never the other way.
		minValue = hasMinLimit ? Math.min(minValue,
				minLimit) : minValue;

		maxValue = hasMaxLimit ? Math.max(maxValue,
				maxLimit) : maxValue;
		
		// make sure the max is not below the min
		maxValue = Math.max(minValue, maxValue);

		// Circular X clamps the range to start at zero or above, with one step per unit.
		if (getScaleType()== AxisType.CIRCLE_X) {
			tickStep = 1;
			this.minValue = minValue < 0 ? 0 : minValue;
			this.maxValue = Math.max(0,maxValue);
		} else if (getScaleType()== AxisType.CIRCLE_Y) {
			this.minValue = 0;
			this.maxValue = Math.max(0,maxValue);
			// Circular Y always starts at 0 and splits the range into one step per data item.
			// Example: a maximum of 100 over 4 items gives a step of 25.
			tickStep = (dataCount > 0 && this.maxValue > 0) ? (this.maxValue-this.minValue)/dataCount : 1;
		} else if (scaleType == AxisType.X) {
			tickStep = 1;
			this.minValue = minValue;
			this.maxValue = maxValue;
		} else {
			double range = maxValue - minValue;
			double absMin = Math.abs(minValue);
			double absMax = Math.abs(maxValue);
			double absExtent = Math.max(absMin, absMax);

			// if the range is small compared to the values, widen it
			// around the data by one power of ten based step
			if (Math.pow(10d,0) <= absExtent) {
				int exponent=0;
				// exponent ends as the power of ten just below the largest magnitude. For 102 the
				// loop stops at 3, the decrement leaves 2, and base becomes 100.
				while (Math.pow(10d,exponent) < absExtent)
					exponent++;
				exponent--;

				double base = Math.pow(10d,exponent);
				// Below 10 the step is the base itself. For exponent 1 it is 10 / 10 = 1, and for
				// exponent 2 it is 100 / 20 = 5.
				double tStep = exponent > 0 ? base / (exponent * 10) : base;

				// The range is widened only when the whole span is narrower than that step.
				// Example: 100..102 has step 5 > 2, so next becomes 105 and the range becomes
				// 95..105.
				if (tStep > range) {
					// first multiple of the step above the largest magnitude
					int m = 1;
					double next = m * tStep + base;
					while (next <= absExtent) {
						m++;
						next = m * tStep + base;
					}

					// Mostly positive data widens down by one step and up to next. Otherwise the
					// minimum goes to -next and the maximum gains one step.
					if (absMax > absMin || (maxValue > 0 && minValue > 0)) {
						minValue = Math.min(minValue, minValue-tStep);
						maxValue = next;
					} else {
						minValue = next * -1;
						maxValue = Math.max(maxValue, maxValue+tStep);
					}
					// From here on, range is the step rather than the widened span. The tick
					// search therefore sees a span of 5 for 95..105, while the rounding below
					// works on all of 95..105.
					range = tStep;
				}
			}

			// estimate the number of ticks using the smallest step
			double tickCount = range/niceSteps[0];
			int startIndex = 0;
			boolean searching;
			int exp = 0;
			double stepValue;

			// Here even the smallest nice step gives fewer than three ticks, which means a span
			// below 0.6. If both ends lie within ±2, the span is kept and the search is skipped,
			// leaving a step of 0.2. Otherwise the span grows by 2 on the sides away from zero,
			// and the step becomes 2.
			if (tickCount < minTickCount) {
				stepValue = niceSteps[0] * logBase;

				if ((absMin < stepValue) && (absMax < stepValue)) {
					searching = false;
				} else {
					exp = 1;
					stepValue = niceSteps[0] * (long)Math.pow((double)logBase, (double)exp);
					// if this is a positive graph, we just go one higher on the y and zero on the x
					if (maxValue >=0 && minValue >= 0) {
						minValue = Math.max(0,minValue-stepValue);
						maxValue = maxValue + stepValue;
					}//  else if this is a negative graph we go one lower on y and 0 on x
					else if (maxValue <= 0 && minValue <= 0) {
						minValue = minValue - stepValue;
						maxValue = Math.min(0,maxValue + stepValue);
					} else {
						// set the steps on both sides of the axis
						minValue = minValue - stepValue;						
						maxValue = maxValue + stepValue;						
					}
					searching = false;
				}
			} else {
				stepValue = 0.0;
				searching = true;
			}

			// Iterate over the steps and figure out how many
			// ticks we can get by using this step value
			// that suits our needs
			while (searching) {
				long factor = (long)Math.pow((double)logBase, (double)exp);
				for (int i = startIndex; i < tickStepCount; i++) {
					stepValue = niceSteps[i] * factor;
					tickCount = range/stepValue;
					if (tickCount >= minTickCount && tickCount <= maxTickCount) {
						// we have a step value between the min and max
						startIndex = i;
						searching = false;
						break;
					} else if (tickCount < minTickCount) {
						// too few ticks: use the previous step, or the
						// largest step of the next lower exponent
						if (i == 0) {
							startIndex = tickStepCount-1;
							exp--;
						} else 
							startIndex = i - 1;

						searching = false;
						break;
					}
				}
				if (searching)
					exp++;
			}

			// if this is a small step and the range reaches at least one,
			// use a step size of one
			if (stepValue < 1 && ((maxValue > 0 && maxValue >= 1) || (minValue < 0 && minValue <= -1))) {
				exp = 0;
			   startIndex = 2;
			}

			// calculate the min and max limits with these tick values
			long factor = (long)Math.pow((double)logBase, (double)exp);
			stepValue = niceSteps[startIndex] * factor;

			// Both ends snap outward to multiples of the step. Example: 0..37 with step 10 becomes
			// 0..40, which is four steps and inside the 3 to 5 target.
			minValue = Math.floor(minValue/stepValue)*stepValue;
			maxValue = Math.ceil(maxValue/stepValue)*stepValue;


			double count = (maxValue-minValue)/stepValue;

			// With too few steps, the maximum is pushed to the minimum plus three steps instead of
			// being rounded. Example: 0..20 with step 10 becomes 0..30.
			if (count < minTickCount) {
				// too few ticks: extend the max to the minimum tick count
				tickStep = stepValue;
				this.minValue = minValue;
				this.maxValue = minValue + (minTickCount*stepValue);
			} else if (count > maxTickCount) {
				// too many ticks: go to the next step size,
				// or the first one of the next exponent
				startIndex++;
				if (startIndex >= minTickCount) {
					exp++;
					startIndex = 0;
				}

				factor = (long)Math.pow((double)logBase, (double)exp);
				stepValue = niceSteps[startIndex] * factor;

				tickStep = stepValue;
				this.minValue = Math.floor(minValue/stepValue)*stepValue;
				this.maxValue = Math.ceil(maxValue/stepValue)*stepValue;
			} else {
				factor = (long)Math.pow((double)logBase, (double)exp);
				stepValue = niceSteps[startIndex] * factor;
				tickStep = stepValue;
				this.minValue = Math.floor(minValue/stepValue)*stepValue;
				this.maxValue = Math.ceil(maxValue/stepValue)*stepValue;
			}
		}
	}

	/**
	 * Null clears the style. Otherwise an existing instance is updated in place with copyFrom, so
	 * every reference to it sees the change.
	 */
	public void setLineStyle(StrokeStyle style) {
		if (style == null)
			lineStyle = null;
		else if (lineStyle == null)
			lineStyle = new StrokeStyle(style);
		else
			lineStyle.copyFrom(style);
	}

	/**
	 * Returns the first annotation with equal text; a null text matches none.
	 */
	public ChartAnnotation findAnnotation(String text) {
		ChartAnnotation a = null;
		
		for (ChartAnnotation ca : annotations) {
			if (ca.getText() != null && ca.getText().equals(text)) {
				a = ca;
				break;
			}
		}
		return a;
	}
	
	
	public void setLabelStyle(TextStyle style) {
		if (labelStyle == null)
			labelStyle = new TextStyle(style);
		else
			labelStyle.copyFrom(style);
	}

	public float getAxisMargin() {
		return axisMargin;
	}

	public void setAxisMargin(float axisMargin) {
		this.axisMargin = axisMargin;
	}

	public void setLabelPlacement(LabelPosition labelPlacement) {
		this.labelPlacement = labelPlacement;
	}

	public double distanceToValue(float x, float y) {
		double distance = 0f;
		// The pixel gap is divided by the range. A zero range returns the raw gap.
		if (maxValue - minValue == 0f)
			distance = Math.abs(y - x);
		else
			distance = Math.abs(y - x) / (maxValue - minValue);

		return distance;
	}

	public float getLabelExtentWithPadding() {
		float extent = getLabelExtent();
		if (extent > 0 && (scaleType == AxisType.Y || scaleType == AxisType.CIRCLE_Y))
			extent += labelPadding;
		return extent;
	}
	
	
	/**
	 * With no placement nothing is reserved. Empty labels reserve minLabelExtent so the layout
	 * keeps its size while labels are absent.
	 */
	public final float getLabelExtent() {
		if (labelPlacement == LabelPosition.NONE)
			return 0;
		else if (labels.isEmpty())
			return minLabelExtent;
		return labelExtent;
	}

	/**
	 * Only PRE placement reserves room for labels. The width covers the line, ticks, padding and
	 * label extent; the height covers one line of text.
	 */
	public PCSize getLabelAreaSize() {
		float width = getStyleWidth();
		float labelWidth;
		float labelHeight;
		if (labelPlacement == LabelPosition.PRE) {
			width += labelPadding;
			labelWidth = getLabelExtentWithPadding();
			labelHeight = TextMeasurer.measureText("Wg", labelStyle).size.getHeight() + labelPadding;
		} else {
			labelWidth = 0;
			labelHeight = 0;
		}
		return new PCSize(labelWidth + width, width + labelHeight);
	}

	public double getValuePerPixel(RectF bounds) {
		if (scaleType == AxisType.X) {
			if (scaleMode == AxisScale.ONE_TO_ONE) {
				return (dataCount != 0 ? dataCount - 1 : 1) / (bounds.width() - axisMargin * 2);
			}
			return (maxValue - minValue) / (bounds.width() - axisMargin * 2);
		}
		return (maxValue - minValue) / bounds.height();
	}

	public double getPixelsPerUnit(RectF bounds) {
		if (scaleType == AxisType.X) {
			float w = bounds.width() - (axisMargin *2);
			if (scaleMode == AxisScale.ONE_TO_ONE) {
				// One-to-one mode spaces data points evenly; 300 px over 4 points gives 100 px per
				// point.
				return w / (dataCount <= 1 ? 1 : dataCount-1);
			} else if (maxValue-minValue == 0) {
				// A zero range maps to the full width rather than dividing by zero.
				return w;
			} else
				return (float) (w / (maxValue-minValue));
		} else // we've already shrunk the bounds in the canvas function before calling this (axis-specific)
			return (maxValue-minValue) == 0 ? bounds.height() : bounds.height() / (maxValue-minValue);
	}

	public double getStepPixels(RectF bounds) {
		if (scaleType == AxisType.X) {
			float w = bounds.width() - (axisMargin *2);
			// The width is divided between the first and last label; 300 px and 4 labels give 100
			// px.
			return w / (float)(labels != null ? labels.size()-1 : 1);
		} else
			return getPixelsPerUnit(bounds) *  tickStep;
	}

	public void removeAnnotation(String text) {
		// Only the first matching annotation is removed.
		ChartAnnotation a = findAnnotation(text);
		if (a != null)
			annotations.remove(a);
	}

	/**
	 * Draws the annotations assigned to this axis.
	 * @param c
	 * @param plotArea
	 */
	public void drawAnnotations(Canvas c, RectF plotArea) {
		if (!annotations.isEmpty()) {
			for (ChartAnnotation a : annotations)
				a.drawAnnotation(c, plotArea, this);
		}
	}

	public void drawLabelArea(Canvas c, RectF labelArea, RectF rect) {

		if (labelPlacement == LabelPosition.NONE)
			return;

		if (scaleType == AxisType.CIRCLE_X) {
			return;
		} else if (scaleType == AxisType.CIRCLE_Y) {
			return;
		}
		
		// shift the label area to the proper spot
		RectF area;
		if (scaleType == AxisType.X) {
			float top;
			if (labelPlacement == LabelPosition.PRE)
				top = labelArea.top;
			else {
				// Below an X axis, labels start after the full line width and the ticks. Padding
				// is added when there are no ticks.
				top = labelArea.top + (lineStyle!= null ? lineStyle.getWidth()/2 : 0) + (lineStyle!= null ? lineStyle.getWidth()/2 : 0) + tickLength;
				if (tickLength == 0)
					top += labelPadding;
			}
			area = new RectF(labelArea.left, top, labelArea.right, getLabelExtent() + top);
		} else {
			float left;
			if (labelPlacement == LabelPosition.PRE)
				if (labelPosition == AxisAlignment.PRE) {
					left = labelArea.left;
				} else
					left = labelArea.left + (lineStyle!= null ? lineStyle.getWidth() : 0) + labelPadding;
			else
				left = labelArea.left + (lineStyle!= null ? lineStyle.getWidth() : 0) + tickLength + labelPadding;
			area = new RectF(left, labelArea.top, getLabelExtent() + left, labelArea.bottom);
		}
		
		
		// finally draw the labels
		drawLabels(c, area, rect);
	}

	public void drawAxis(Canvas c, RectF area, RectF rect) {
		if (labelPlacement == LabelPosition.NONE)
			return;

		if (scaleType == AxisType.CIRCLE_X) {
			return;
		} else if (scaleType == AxisType.CIRCLE_Y) {
			return;
		}

		float lineX;
		float lineY;
		float length;
		RectF tickArea;
		if (scaleType == AxisType.X) {
			lineX = area.left;
			length = area.width();
			float tickTop;
			if (labelPlacement == LabelPosition.PRE) {
				tickTop = area.top + getLabelExtent();
				lineY = tickLength + tickTop + (lineStyle != null ? lineStyle.getWidth()/2 : 0);
				if (tickLength == 0)
					lineY += labelPadding;
			} else {
				lineY = (lineStyle != null ? lineStyle.getWidth()/2 : 0) + area.top;
				tickTop = lineY + (lineStyle != null ? lineStyle.getWidth()/2 : 0);
			}
			tickArea = new RectF(lineX, tickTop, area.right, tickLength + tickTop);
		} else {
			lineY = area.top;
			length = area.height();
			float tickLeft;
			float lineLeft;
			if (labelPlacement == LabelPosition.PRE) {
				if (labelPosition == AxisAlignment.PRE) {
					tickLeft = area.left + getLabelExtent() + labelPadding;
					lineLeft = tickLength + tickLeft;
				} else {
					float labelLeft = area.left + (lineStyle != null ? lineStyle.getWidth() : 0) + labelPadding;
					tickLeft = area.left + (lineStyle != null ? lineStyle.getWidth() : 0);
					lineLeft = labelLeft + getLabelExtent();
				}
			} else {
				if (lineStyle != null)
					lineStyle.getWidth();
				tickLeft = area.left + (lineStyle != null ? lineStyle.getWidth() : 0);
				lineLeft = area.left;
			}
			tickArea = new RectF(tickLeft, lineY, tickLength + tickLeft, area.bottom);
			lineX = lineLeft + (lineStyle != null ? lineStyle.getWidth()/2 : 0);
		}
		// Ticks are drawn before the axis line so the line stays on top.
		drawTicks(c, tickArea);
		drawAxisLine(c, new PointF(lineX, lineY), length);
	}

	public final void drawAxisLine(Canvas c, PointF origin, float length) {
		StrokeStyle style = lineStyle;
		if (style != null) {
			if (scaleType == AxisType.X)
				drawSimpleLine(c, origin.x, origin.y, origin.x + length, origin.y, style);
			else if (scaleType == AxisType.Y)
				drawSimpleLine(c, origin.x, origin.y, origin.x, origin.y + length, style);
		}
	}

	public final void drawLabels(Canvas c, RectF labelArea, RectF rect) {
		if (labels != null && labelArea.width() > 0 && labelArea.height() > 0) {
			float origin = getOriginPosition(labelArea);
			if (scaleType == AxisType.X) {
				// X labels are spaced evenly from the origin by getStepPixels, not placed by their
				// values.
				double x = origin;
				double step = getStepPixels(labelArea);
				for (AxisTick label : labels) {
					String text = label.getText();
					if (text != null && !text.isEmpty()) {
						PCSize size = TextMeasurer.measureText(text, label.getTextStyle()).size;
						float left = (float) (x - size.getWidth() / 2);
						if (label.getAlignment() == Paint.Align.LEFT)
							left = (float) x;
						else if (label.getAlignment() == Paint.Align.RIGHT)
							left = (float) (x - size.getWidth());
						float width = size.getWidth();
						float height = labelArea.height();
						float top = labelArea.bottom - height;
						// keep the label inside the given bounds
						if (left < rect.left) {
							label.setAlignment(Paint.Align.LEFT);
							left = rect.left;
						} else if (left + width > rect.right) {
							left = labelArea.right - width;
							label.setAlignment(Paint.Align.RIGHT);
						}
						label.draw(c, new RectF(left, top, width + left, height + top));
					}
					x += step;
				}
				return;
			}
			double pixelsPerUnit = getPixelsPerUnit(labelArea);
			for (AxisTick label : labels) {
				String text = label.getText();
				if (!TextUtils.isEmpty(text)) {
					PCSize size = TextMeasurer.measureText(text, label.getTextStyle()).size;
					// Each label's bottom sits on its tick. Origin 400, minValue 0, value 20 and 5
					// px per unit put the bottom at 300.
					float top = (float) (origin - (label.getValue() - minValue) * pixelsPerUnit - size.getHeight());
					label.draw(c, new RectF(labelArea.left, top, labelArea.right, size.getHeight() + top));
				}
			}
		}
	}

	public void drawGridLines(Canvas c, RectF r) {

		if (scaleType == AxisType.CIRCLE_X)
			return;
		else if (scaleType == AxisType.CIRCLE_Y)
			return;

		float originX = getOriginPosition(r);
		float originY = r.bottom;

		if (scaleType == AxisType.X) {
			if (majorGridStyle != null && !labels.isEmpty()) {
				double pixelsPerTick = getStepPixels(r);
				float curX = originX;
				boolean newPath = true;
				for (int i = 0; i < labels.size(); i++,curX+=pixelsPerTick) {
					boolean doStroke = i == labels.size()-1;
					drawSegment(c, curX, originY, curX, r.top,  majorGridStyle, newPath, doStroke);
					newPath = false;
					
				}
			}
		} else {
			if (majorGridStyle != null) {
				double ticks = getPixelsPerUnit(r);
				boolean major = false;
				boolean newPath = true;

				StrokeStyle overrideStrokeStyle = null;

				// This draws one line per step, including both ends; -20..20 by 10 gives 5 lines.
				int stepCount = (int)((maxValue-minValue)/ tickStep)+1;
				double value = minValue;
				for (int i = 0; i < stepCount; i++, value += tickStep) {
					StrokeStyle overrideZeroStyle = minorStyle;
					boolean doStroke = false;

					// The zero line is recognized by exact equality. It applies only when the
					// running value lands on 0.0, as with -20 plus two steps of 10.
					if (overrideZeroStyle != null && value == 0) {
						// override the style as long as the zero is there
						overrideStrokeStyle = overrideZeroStyle;
						doStroke = true;
						newPath = true;
						// Setting major to false makes the next non-zero line reopen a batch in
						// the major style.
						major = false;
					}
				
					else if (!major) {
						major = true;
						newPath = true;
						overrideStrokeStyle = majorGridStyle;
					}

					// stroke if we're on the last line or the next
					// line to be drawn is the zero line
					if (i == stepCount-1 || (overrideZeroStyle != null && value+ tickStep == 0))
						doStroke = true;
	
					// Values grow upward, and minValue sits at r.bottom.
					float p = (float)(originY - ((value - minValue) * ticks));
					drawSegment(c, r.left, p, r.right , p,  overrideStrokeStyle, newPath, doStroke);
					// After a stroke the next line opens a new path; otherwise it joins the
					// current batch.
					newPath = doStroke;
				}
				
			} else if (minorStyle != null && (minValue <= 0 && maxValue >= 0)) {
				// at least draw the zero line if there's one
				double ticks = getPixelsPerUnit(r);
				StrokeStyle overrideStrokeStyle = minorStyle;
				if (minorStyle == null)
					overrideStrokeStyle = majorGridStyle;
					
				float p = (float)(originY - ((0 - minValue) * ticks));
				drawSimpleLine(c, r.left, p, r.right , p, overrideStrokeStyle);
			}
		}
	}

	public final void drawTicks(Canvas c, RectF r) {
		float origin = getOriginPosition(r);
		if (tickLength > 0 && (minorGridStyle != null || majorGridStyle != null)) {
			if (scaleType == AxisType.X) {
				if (!labels.isEmpty()) {
					StrokeStyle overrideStyle = minorGridStyle == null ? majorGridStyle : minorGridStyle;
					double pixelsPerTick = getStepPixels(r);
					boolean newPath = true;
					for (int i = 0; i < labels.size(); i++) {
						boolean doStroke = i == labels.size()-1;
						AxisTick label = labels.get(i);
						// A highlighted tick is replaced by the marker and starts a new batch.
						boolean highlighted = highlightActive && highlightValue == label.getValue() && highlightMarker != null;
						if (highlighted) {
							highlightMarker.drawMarker(c, new PointF(origin, r.centerY()));
							newPath = true;
						} else if (highlightActive && i < labels.size()-1) {
							// The tick before a highlighted one is stroked at once, because the
							// marker branch starts a new path and would otherwise discard it.
							if (highlightValue == labels.get(i+1).getValue()) {
								drawSegment(c, origin, r.top, origin, r.bottom, overrideStyle, newPath, true);
								newPath = true;
							} else {
								drawSegment(c, origin, r.top, origin, r.bottom, overrideStyle, newPath, doStroke);
								newPath = false;
							}
						} else {
							drawSegment(c, origin, r.top, origin, r.bottom, overrideStyle, newPath, doStroke);
							newPath = false;
						}
						origin = (float) (origin + pixelsPerTick);
					}
				}
				return;
			}
			double ticks = getPixelsPerUnit(r);
			int stepCount = (int)((maxValue-minValue)/ tickStep)+1;
			StrokeStyle overrideStrokeStyle = null;
			boolean major = false;
			boolean newPath = true;
			double value = minValue;
			for (int i = 0; i < stepCount; i++, value += tickStep) {
				// The zero tick uses zeroStyle, falling back to minorStyle. Other ticks use
				// minorGridStyle, falling back to majorGridStyle.
				StrokeStyle overrideZeroStyle = zeroStyle;
				boolean doStroke = false;
				if ((overrideZeroStyle != null || minorStyle != null) && value == 0) {
					overrideStrokeStyle = overrideZeroStyle != null ? overrideZeroStyle : minorStyle;
					doStroke = true;
					newPath = true;
					major = false;
				} else if (!major) {
					overrideStrokeStyle = minorGridStyle;
					if (overrideStrokeStyle == null)
						overrideStrokeStyle = majorGridStyle;
					major = true;
					newPath = true;
				}

				if (i == stepCount-1 || (overrideZeroStyle != null && value + tickStep == 0))
					doStroke = true;

				float y = (float)(origin - ((value - minValue) * ticks));
				drawSegment(c, r.left, y, r.right, y, overrideStrokeStyle, newPath, doStroke);
				newPath = doStroke;
			}
		}
	}

	/**
	 * X axes with PRE labels place the annotation at BOTTOM, otherwise TOP. Other axes use RIGHT
	 * for PRE and LEFT otherwise.
	 */
	public ChartAnnotation addAnnotation(Context context, String text, double y) {
		return addAnnotationAt(context, text, y, EnumSet.of(scaleType == AxisType.X ?
				(labelPosition == AxisAlignment.PRE ? AnnotationPlacement.BOTTOM : AnnotationPlacement.TOP) :
				(labelPosition == AxisAlignment.PRE ? AnnotationPlacement.RIGHT : AnnotationPlacement.LEFT)));
	}

	public ChartAnnotation addAnnotationAt(Context context, String text, double s, EnumSet<AnnotationPlacement> position) {
		ChartAnnotation a = new ChartAnnotation(context, text, ChartAnnotation.none(), s, this, position);
		annotations.add(a);
		return a;
	}

	public void drawRadialAxis(Canvas c, float startAngle, float endAngle, PointF center, float radius, float outerRadius) {
		float labelRadius = 0;
		float tickRadius;
		// PRE stacks the line, ticks and labels outward from radius. Otherwise they stack inward
		// from outerRadius.
		if (labelPosition == AxisAlignment.PRE) {
			if (lineStyle != null) {
				radius = lineStyle.getWidth()/2 + radius;
				tickRadius = lineStyle.getWidth()/2 + radius;
				if (tickLength > 0)
					tickRadius += labelPadding;
			} else
				tickRadius = radius;
			if (tickLength > 0) {
				if (labelPlacement == LabelPosition.PRE)
					labelRadius = labelPadding + (tickLength + tickRadius);
			} else if (labelPlacement == LabelPosition.PRE)
				labelRadius = tickRadius + labelPadding;
			if (labelPlacement == LabelPosition.POST)
				labelRadius = outerRadius - labelPadding;
		} else {
			if (lineStyle != null) {
				radius = outerRadius - lineStyle.getWidth()/2;
				tickRadius = radius - lineStyle.getWidth()/2;
				if (tickLength > 0)
					tickRadius -= labelPadding;
			} else {
				radius = outerRadius;
				tickRadius = radius;
			}
			if (tickLength > 0) {
				if (labelPlacement == LabelPosition.PRE)
					labelRadius = labelPadding + (tickLength + tickRadius);
			} else if (labelPlacement == LabelPosition.PRE)
				labelRadius = tickRadius + labelPadding;
			if (labelPlacement == LabelPosition.POST)
				labelRadius = tickRadius - labelPadding;
		}
		drawRadialGridLines(c, startAngle, endAngle, center, tickRadius);
		drawRadialAxisLine(c, startAngle, endAngle, center, radius);
		if (labelPlacement != LabelPosition.NONE)
			drawRadialLabels(c, startAngle, endAngle, center, labelRadius);
	}

	public final void drawRadialAxisLine(Canvas c, float startAngle, float endAngle, PointF center, float radius) {
		if (lineStyle != null) {
			p.reset();
			p.setFlags(Paint.ANTI_ALIAS_FLAG);
			lineStyle.applyToPaint(p, true);
			path = new Path();
			RectF oval = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
			// Counter-clockwise drawing traces the same arc, starting at endAngle with a negative
			// sweep.
			if (direction == Path.Direction.CW)
				path.addArc(oval, startAngle, Math.abs(endAngle - startAngle));
			else
				path.addArc(oval, endAngle, -Math.abs(endAngle - startAngle));
			c.drawPath(path, p);
			StrokeStyle.resetPaint(p);
		}
	}

	public final void drawRadialLabels(Canvas c, float startAngle, float endAngle, PointF center, float radius) {
		if (!labels.isEmpty() && labelPlacement != LabelPosition.NONE) {
			// Labels are spread one slice per data item, and label i sits at (i + 1) slices. With
			// 360 degrees and 4 items they land at 90, 180, 270 and 360.
			float theta = Math.abs(endAngle - startAngle) / dataCount;
			for (int i = 0; i < labels.size(); i++) {
				AxisTick label = labels.get(i);
				label.setAlignment(Paint.Align.CENTER);
				String text = label.getText();
				if (text != null && !text.isEmpty()) {
					PCSize size = TextMeasurer.measureText(text, label.getTextStyle()).size;
					float offset = (i + 1) * theta;
					double radians = AngleUtils.toRadians(direction == Path.Direction.CW ? startAngle + offset : endAngle - offset, true);
					// PRE places the label outside the radius by half its size; POST places it
					// inside.
					double xRadius = labelPlacement == LabelPosition.PRE ? radius + size.getWidth()/2 : radius - size.getWidth()/2;
					// Taking x from sin and y from minus cos puts a zero angle straight above the
					// center.
					float x = (float) (center.x + Math.sin(radians) * xRadius);
					double yRadius = labelPlacement == LabelPosition.PRE ? radius + size.getHeight()/2 : radius - size.getHeight()/2;
					float y = (float) (center.y - Math.cos(radians) * yRadius);
					label.draw(c, new RectF(x - size.getWidth()/2, y - size.getHeight()/2, x + size.getWidth()/2, y + size.getHeight()/2));
				}
			}
		}
	}

	public final void drawRadialGridLines(Canvas c, float startAngle, float endAngle, PointF center,
			float radius) {
		if (labels.isEmpty())
			return;

		boolean newPath=true;

		// the starting point for the line endpoints
		// that jut inward from the major arc
		double innerRadius = labelPosition==AxisAlignment.PRE ? radius + tickLength: radius - tickLength;
		
		if (tickLength > 0) {
			
			// if there's a minor grid, we'll use that
			// for the ticks and labels
			StrokeStyle overrideStyle = minorGridStyle;
			if (overrideStyle == null)
				overrideStyle = majorGridStyle;

			if (overrideStyle != null) {
				float theta = Math.abs(endAngle-startAngle)/dataCount;

				path = new Path();

				for (int i = 0; i < labels.size(); i++) {
					boolean doStroke = i==labels.size()-1;
					AxisTick labelPDP = labels.get(i);
					
					boolean highlighted = highlightActive && highlightValue == labelPDP.getValue() && highlightMarker != null;
					double radians = AngleUtils.toRadians(direction==Path.Direction.CW ? startAngle+((i+1)*theta) : endAngle-((i+1)*theta),true);
					float x = (float) (center.x + (radius * Math.sin(radians)));
					float y = (float) (center.y - (radius * Math.cos(radians)));

					path.moveTo(x, y); 
					float x2 = (float) (center.x + (innerRadius * Math.sin(radians)));
					float y2 = (float) (center.y - (innerRadius * Math.cos(radians)));
					path.lineTo(x2, y2);
					if (highlighted) {
						highlightMarker.drawMarker(c, new PointF(x+(x2-x)/2, y+(y2-y)/2)); 
						newPath = true;
					} else {
						if (highlightActive && i < labels.size()-1 && (highlightValue == labels.get(i+1).getValue())) {
							// don't draw the following line
							// if the highlight value includes
							// this value
							drawSegment(c, x, y, x2, y2,  overrideStyle, newPath, true);
							newPath = true;
						} else {
							drawSegment(c, x, y, x2,y2,  overrideStyle, newPath, doStroke);
							newPath = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Without a line, the ticks get label padding added. With a line, only the line width and the
	 * ticks count.
	 */
	public float getStyleWidth() {
		float width = 0;

		if (lineStyle == null) {
			if (tickLength > 0) {
				width += tickLength + labelPadding;
			}
		} else
			width = (lineStyle.getWidth() + tickLength);

		return width;
	}

	public float getTotalExtent() {
		float width = getStyleWidth();
		return width + getLabelExtentWithPadding();
	}

	
	public void calculateRange(List<DataSeries> sets) {

		// Circular X axes and axes filled through setValues keep the range they already have.
		if (noData || scaleType == AxisType.CIRCLE_X)
			return;

		// Find the largest amount in the data Note that minValue
		// and maxValue essentially initialized by these
		// numbers as they evaluate below.
		double minValue =  noData ? Math.min(this.minValue, minLimit) : 0;
		double maxValue =  hasMaxLimit ? Math.max(this.maxValue, maxLimit) : 0;

		boolean setInitialMin = false;
		boolean setInitialMax = false;

		// these are the full DataSeries so that they include
		// either the X or Y.
		if (sets != null)
			for (DataSeries ds : sets) {
				for (PCDataPoint dp : ds.getDataPoints()) {
					if (scaleType == AxisType.X) {
						if (dp.getX() > maxValue || !setInitialMax) {
							maxValue = dp.getX();
							setInitialMax = true;
						}
						if (dp.getX() < minValue || !setInitialMin) {
							minValue = dp.getX();
							setInitialMin = true;
						}
					} else {
						// the value including any stacking
						double y = dp.getY() + dp.getStackOffsetY();
						if (y > maxValue || !setInitialMax) {
							maxValue = y;
							setInitialMax = true;
						}
						if (y < minValue || !setInitialMin)
						{
							minValue = y;
							setInitialMin = true;
						}
					}
				}
			}

		adjustRange(minValue, maxValue);
	}

	public void setMinValue(double minValue, boolean minSet) {
		this.minLimit = minValue;		// use this as the min value now
		hasMinLimit = true;

		// The limit is stored either way, but the current minimum moves only when forced or when
		// it lowers the range.
		if (minSet || this.minValue > minValue) {
			this.minValue = minValue;
			adjustRange(this.minValue, this.maxValue);
		}
	}

	/**
	 * Both limits are stored, but the current range moves only when overwriting or widening.
	 * adjustRange then keeps the result at least as wide as the limits.
	 */
	public void setRange(double max, double min, boolean overwrite) {
		this.maxLimit = max;		// use this as the max value now
		hasMaxLimit = true;
		boolean changed = false;
		
		if (overwrite || maxValue < max) {
			maxValue = max;
			changed = true;
		}
		this.minLimit = min;		// use this as the min value now
		hasMinLimit = true;
		

		if (overwrite || minValue > min) {
			minValue = min;
			changed = true;
		}
		if (changed)
			adjustRange(this.minValue, this.maxValue);
		
	}
	
	
	public void setMaxValue(double maxValue, boolean maxSet) {
		this.maxLimit = maxValue;		// use this as the max value now
		hasMaxLimit = true;

		if (maxSet || this.maxValue < maxValue) {
			this.maxValue = maxValue;
			adjustRange(this.minValue, this.maxValue);
		}
	}

	public void setMajorGridStyle(StrokeStyle style) {
		if (style == null)
			majorGridStyle = null;
		else if (majorGridStyle == null)
			majorGridStyle = new StrokeStyle(style);
		else
			majorGridStyle.copyFrom(style);
	}

	public void setTickLength(float tickLength) {
		this.tickLength = tickLength;
	}

	/**
	 * Circular types get 0, since they are drawn by the radial methods.
	 */
	public float getOriginPosition(RectF rect) {
		return scaleType == AxisType.X ? rect.left + axisMargin : (scaleType == AxisType.Y ? rect.bottom : 0f );
	}

	public void setMinorGridStyle(StrokeStyle style) {
		if (style == null)
			minorGridStyle = null;
		else if (minorGridStyle == null)
			minorGridStyle = new StrokeStyle(style);
		else
			minorGridStyle.copyFrom(style);
	}

	public String formatValue(double value, boolean useSeparator, boolean prune, boolean showDecimal) {
		double lClosest = Math.abs(value);

		String ending = "";
		double div = 1;
		String returnString = "";

		if (lClosest  >= 1000) {

			// determine the size of the number and use correct
			// suffix
			double pow  = 3;
			// pow ends as the largest multiple of 3 with 10^pow <= |value|. 1500 gives 3, and
			// 2,000,000 gives 6.
			if (Math.pow(10d,pow) < lClosest) {
				while (Math.pow(10d,pow) <= lClosest)
					pow+=3;
				pow -=3;
			}

			div = (long)Math.pow(10d,pow);

			// div is always a power of 1000, so T starts at 10^12 and the last branch only sees
			// 1000.
			if (div >= 100000000000L) {
				ending = "T";
			} else if (div >= 1000000000) {
				ending = "B";
			} else if (div >= 1000000) {
				ending = "M";
			} else if (div > 0) {
				ending = "K";
			}

			double newVal = (value/div);
			int precision = 0;

			// if I used decimal precision, show it
			if ((int)newVal*(long)div!=value) {
				precision = 2;
			}
			returnString += NumberFormatter.formatNumber(newVal,precision,useSeparator, prune, showDecimal) + ending;
		} else {
			// value is less than 1000 so just format the string
			// normally
			returnString = NumberFormatter.formatNumber(value,0,useSeparator, prune, showDecimal);
		}
		return returnString;
	}

	/**
	 * Call this method to set the values for the label.
	 * @param values
	 */
	public void setValues(ArrayList<? extends Number> values) {
		int size = values != null ? values.size() : 0;
		// noData is true exactly when values were given. While it is set, calculateRange,
		// generateTicks and generateLabelsFromData return early, so the labels built here are
		// kept.
		noData = size > 0;
		if (!noData)
			reset();
		else  {

			// make the list size the size requested with all data
			// initialized to the null labels

			ArrayList<AxisTick> newLabels = new ArrayList<AxisTick>(size);		//  labels for bar charts

			float extent = minLabelExtent;
			labels.clear();
			
			for (int i = 0; i < size; i++) {
				Number n = (Number)values.get(i);
				// Values are truncated to long for both the range and the labels, so 2.7 becomes
				// 2.
				long x = n.longValue();

				// autohighlight of needed
				if (i == highlightIndex)
					setHighlightValue(x);

				// fill the initial labels
				if (newLabels.isEmpty()) {
					// set min value then max values
					setMinValue(x, true);
				} else if (newLabels.size()+1 == size) {
					setMaxValue(x, true);
				}

				AxisTick labelPDP = new AxisTick(mContext, "", x);		// the labels for our chart
				labelPDP.setTextStyle(labelStyle);
				labelPDP.setColor(labelStyleIndex);
				labelPDP.setBackgroundColor(labelOffset);
				newLabels.add(labelPDP);
			}
			labels.addAll(newLabels);
			
			// now fill the labels that are set.
			for (int i = 0; i < size; i++) {
				Number n = (Number)values.get(i);
				long x = n.longValue();

				String label = labelFormatter != null ? labelFormatter.axisDataLabelText(this, i, x) : Long.toString(x);
				AxisTick labelPDP = labels.get(i);
				labelPDP.setText(label);

				labelPDP.setAlignment(Paint.Align.CENTER);	//  all labels are centered
				// assign specified label color if highlighting or zero
				if (highlightActive && x == this.highlightValue)
					labelPDP.setColor(highlightLabelStyle);
				else if (x == 0)
					labelPDP.setColor(zeroLabelStyleIndex);
			}
				
			// labelExtent becomes the height of one text line, or 0 when minLabelExtent is 0.
			labelExtent = extent != 0 ? TextMeasurer.measureText("Wg", labelStyle).size.getHeight() : 0;
		}
	}
	
	/**
	 * Sets a custom label formatter for this axis. The formatter
	 * can be used by and axis type
	 * @param formatter
	 */
	public void setLabelFormatter(AxisLabelFormatter formatter) {
		labelFormatter = formatter;
	}
	
	public void setLabelSpacing(float f) {
		this.labelPadding = f;
	}

	public double getTickStep() {
		return tickStep;
	}

	public float getLabelSpacing() {
		return labelPadding;
	}


	public AxisScale getScaleMode() {
		return scaleMode;
	}


	public void setScaleMode(AxisScale scaleMode) {
		this.scaleMode = scaleMode;
	}

	/** The form the planner and debt charts call: a scale given to setScaleType sets the scale mode. */
	public void setScaleType(AxisScale scaleMode) {
		setScaleMode(scaleMode);
	}
	

	public ArrayList<AxisTick> generateTicks(double min, double max, double step) {
		if (noData)
			return null;

		// include the final tick
		int size = (int) Math.round((max-min)/step);

		// guard against negative sizes
		// and create new space for label array
		if (size <= 0)
			size = 0;

		ArrayList<AxisTick> yLabelList = new ArrayList<AxisTick>(size);
		float extent = minLabelExtent;

		double v = min;
		// Circular Y skips the tick at the minimum, so 0..100 by 25 gives 25, 50, 75 and 100.
		if (scaleType == AxisType.CIRCLE_Y)
			v +=step;
		labels.clear();
		// The i < size clause keeps the count from falling short when repeated addition leaves v
		// slightly above max.
		for (int i = 0; v <= max || i < size; i++,v  +=step)  {

			String label = labelFormatter != null ? labelFormatter.axisDataLabelText(this, i, v) : Double.toString(v);
			if (label == null)
				label = "";

			AxisTick labelPDP = new AxisTick(mContext, label, v);
			labelPDP.setTextStyle(labelStyle);
			labelPDP.setColor(labelStyleIndex);
			
			// autohighlight the requested index
			if (this.highlightIndex == i)
				setHighlightValue(v);
			
			if (scaleType == AxisType.X || scaleType == AxisType.CIRCLE_Y)
				labelPDP.setAlignment(Paint.Align.CENTER);
			else
				labelPDP.setAlignment(labelPlacement == LabelPosition.PRE ? Paint.Align.RIGHT : Paint.Align.LEFT);

			// assign specified label color if highlighting or zero
			if (highlightActive && v == highlightValue)
				labelPDP.setColor(highlightLabelStyle);
			else if (v == 0)
				labelPDP.setColor(zeroLabelStyleIndex);
			labelPDP.setBackgroundColor(labelOffset);
			yLabelList.add(labelPDP);
			if ((scaleType == AxisType.Y || scaleType == AxisType.CIRCLE_Y)) {
				float width = TextMeasurer.measureText(label, labelPDP.getTextStyle()).size.getWidth();
				extent = width > extent ? width : extent;
			}
		}

		// Y axes reserve the widest label width. Other types reserve one line height, or nothing
		// when no minimum extent is set.
		if (scaleType == AxisType.Y)
			labelExtent = extent;
		else
			labelExtent = extent != 0 ? TextMeasurer.measureText("Wg", labelStyle).size.getHeight() : 0;
		
		labels.addAll(yLabelList);
		
		return yLabelList;
	}

	public void setHighlightValue(double highlightValue) {
		// With no earlier highlight there is no old label to restore, so the loop may stop at the
		// first match.
		boolean needChange = !highlightActive;
		double oldHighlightValue = this.highlightValue;
		this.highlightValue = highlightValue;
		// Index highlighting fires only once, because highlighting a value clears the index.
		highlightIndex = -1;
		highlightActive = true;
		if (labels != null) {
			boolean foundChange = false;
			for (AxisTick item : labels) {
				if (item.getValue() == this.highlightValue) {
					// this is the highlight value
					item.setColor(highlightLabelStyle);
					foundChange = true;
				} else if (item.getValue() == oldHighlightValue) {
					// this is the old highlight value
					if (scaleType != AxisType.Y || item.getValue() != 0)
						item.setColor(labelStyleIndex);
					else
						item.setColor(zeroLabelStyleIndex);
					needChange = true;
				}
				if (foundChange && needChange)
					break;
			}
		}
		
	}

	/**
	 * Segments are batched into one path. startPath resets the paint and begins a new path, and
	 * doStroke draws everything added since then. The first call of a batch must pass startPath
	 * true, because path starts out null. With a null style, segments are added but never drawn.
	 */
	public final void drawSegment(Canvas c, float fromX, float fromY, float toX, float toY, StrokeStyle style, boolean startPath, boolean doStroke) {
		if (startPath) {
			p.reset();
			p.setFlags(Paint.ANTI_ALIAS_FLAG);

			if (style != null) {
				style.applyToPaint(p, true);
			}
			path = new Path();
		}

		path.moveTo(fromX, fromY);
		path.lineTo(toX, toY);

		if (doStroke && style != null) {
			style.applyToPaint(p, startPath);
			c.drawPath(path, p);
		}
	}
	
	
	/**
	 * Creates the labels from the distinct X or Y values (depending
	 * on the scale type) of the given data series.
	 * @param dataSeries
	 * @param create - if the labels should be tracked or just returned
	 */
	public ArrayList<AxisTick> generateLabelsFromData(@NonNull Vector<DataSeries> dataSeries, boolean create) {
		ArrayList<AxisTick> returnTicks = null;

		if (noData || scaleType == AxisType.CIRCLE_X)
			return returnTicks;
		
		if (dataSeries.isEmpty() ) {
			// With no series and equal min and max, no labels are made and dataCount is 0.
			if (minValue == maxValue) {
				//  zero out dataset for min/max and avoid repeat labeling...
				this.dataCount = 0;
				dataSeries = null;
			} else {
				// bogus data series with these values
				dataSeries = new Vector<DataSeries>();
				// Otherwise min and max, truncated to long, stand in as two points so the labels
				// still cover the range.
				DataSeries ds = new LineDataSeries(null, null, null, null);
				ds.addDataPoint(new PCDataPoint(ChartType.LINE,null, (long)minValue, 0.0));
				ds.addDataPoint(new PCDataPoint(ChartType.LINE,null, (long)maxValue, 0.0));
				dataSeries.add(ds);
			}
		}
		float extent = minLabelExtent;

		if (dataSeries != null) {

			DataSeries ds = dataSeries.firstElement();
			ArrayList<Double> lValues = new ArrayList<Double>(ds.getDataPoints().size());	//  distinct point values

			for (int j = 0; j < dataSeries.size(); j++) {
				DataSeries d = dataSeries.get(j);
				for (PCDataPoint p : d.getDataPoints()) {

					// Values are made distinct by Double.equals and sorted ascending, and
					// dataCount becomes their number. X values 1, 3, 1, 2 give 1, 2, 3 and a
					// dataCount of 3.
					Double add = new Double(scaleType == AxisType.X ? p.getX() : p.getY() + p.getStackOffsetY());
					if (!lValues.contains(add)) {
							lValues.add(add);
					}
				}
			}
			Collections.sort(lValues);

			int size = lValues.size();
			dataCount = size;

			ArrayList<AxisTick> newLabels = new ArrayList<AxisTick>(size);		//  labels for bar charts

			for (int i = 0; i < size; i++) {
				double d = lValues.get(i);

				String label = labelFormatter != null ? labelFormatter.axisDataLabelText(this, i, d) : Double.toString(d);
				AxisTick labelPDP = new AxisTick(mContext, label, d);		// the labels for our chart
				labelPDP.setTextStyle(labelStyle);
				labelPDP.setColor(labelStyleIndex);

				if (i == highlightIndex)
					setHighlightValue(d);

				// if this is the x axis, all labels are centered
				if (scaleType == AxisType.X)
					labelPDP.setAlignment(Paint.Align.CENTER);
				else
					labelPDP.setAlignment(labelPlacement == LabelPosition.PRE ? Paint.Align.RIGHT : Paint.Align.LEFT);
				if (highlightActive && d == highlightValue)
					labelPDP.setColor(highlightLabelStyle);

				labelPDP.setBackgroundColor(labelOffset);
				newLabels.add(labelPDP);

				// track the widest label
				if (scaleType == AxisType.Y) {
					float width = TextMeasurer.measureText(label, labelPDP.getTextStyle()).size.getWidth();
					extent = width > extent ? width : extent;
				}
			}
			// With create false, the tracked labels stay as they are, but labelExtent is still
			// updated below.
			if (create) {
				labels.clear();
				labels.addAll(newLabels);
			}
			returnTicks = newLabels;
		}

		if (scaleType != AxisType.Y && scaleType != AxisType.CIRCLE_Y)
			labelExtent = extent != 0 ? TextMeasurer.measureText("Wg", labelStyle).size.getHeight() : 0;
		else
			labelExtent = extent;
		
		return returnTicks;
	}


	public void setZeroStyle(StrokeStyle style) {
		if (style == null)
			zeroStyle = null;
		else if (zeroStyle == null)
			zeroStyle = new StrokeStyle(style);
		else 
			zeroStyle.copyFrom(style);
	}


	public void setMinorStyle(StrokeStyle minor) {
		if (minor == null)
			this.minorStyle = null;
		else if (minorStyle== null)
			this.minorStyle = new StrokeStyle(minor);
		else
			minorStyle.copyFrom(minor);
	}

	public void setPosition(AxisAlignment position) {
		this.labelPosition =position;
	}


	public void clearHighlight() {
		highlightIndex = -1;
		if (highlightActive) {
			highlightActive = false;
			if (labels != null) {
				for (AxisTick item : labels) {
					// restore the label color of the highlighted value
					if (item.getValue() == highlightValue) {
						if (scaleType != AxisType.Y || item.getValue() != 0)
							item.setColor(labelStyleIndex);
						else
							item.setColor(zeroLabelStyleIndex);
						break;
					}
				}
			}

		}
	}

	public int getLabelStyleIndex() {
		return labelStyleIndex;
	}


	/**
	 * @param labelStyle the labelStyle to set
	 */
	public void setLabelStyleIndex(int labelStyle) {
		this.labelStyleIndex = labelStyle;
	}


	public float getMinLabelExtent() {
		return minLabelExtent;
	}


	/**
	 * Sets the minimum size of the label area. This will be used
	 * to prevent resizing when the labels are removed from the
	 * chart.
	 * @param minLabelExtent
	 */
	public void setMinLabelExtent(float minLabelExtent) {
		this.minLabelExtent = minLabelExtent;
	}


	/**
	 * @return the labelStyle
	 */
	public TextStyle getLabelStyle() {
		return labelStyle;
	}


	public LabelPosition getLabelPlacement() {
		return labelPlacement;
	}


	public void setDataCount(long dataCount) {
		this.dataCount = dataCount;
	}

	/**
	 * The number of ticks a circular value axis draws. adjustRange splits its range into this
	 * many steps, with a tick and label at the end of each: 1 marks only the maximum.
	 */
	public void setTickCount(long tickCount) {
		setDataCount(tickCount);
	}

	/** The number of intervals the range is split into; a tick ends each, as in setTickCount. */
	public void setInterval(long intervals) {
		setTickCount(intervals);
	}


	public void setHighlightMarker(DataPointStyle marker) {
		if (marker == null)
			highlightMarker = null;
		else if (highlightMarker == null)
			highlightMarker = new DataPointStyle(marker);
		else
			highlightMarker.copyStyleFrom(marker);
	}



	/*
	 * The names the charts call these operations by.
	 */

	/** Clears the range, labels, annotations and highlight, as for a new data set. */
	public void clear() {
		reset();
		clearTicks();
		clearAnnotations();
		clearHighlight();
	}

	public void clearTicks() {
		labels.clear();
	}

	public void resetRange() {
		reset();
	}

	public double getMin() {
		return minValue;
	}

	public double getMax() {
		return maxValue;
	}

	public ArrayList<AxisTick> getTicks() {
		return labels;
	}

	/** The empty space before the first x position, the axis margin. */
	public void setOffset(float offset) {
		setAxisMargin(offset);
	}

	public void setScale(AxisScale scale) {
		setScaleMode(scale);
	}

	public void setLabelPadding(float padding) {
		setLabelSpacing(padding);
	}

	public void setMinimum(double min, boolean minSet) {
		setMinValue(min, minSet);
	}

	public void setMaximum(long max) {
		setMaxValue(max, true);
	}

	/** The range reaches at least up to max, more if the data needs it. */
	public void setMinRange(double max, boolean maxSet) {
		setMaxValue(max, maxSet);
	}

	public void setDefaultRange(double max, boolean maxSet) {
		setMaxValue(max, maxSet);
	}

	/** Labels the axis with exactly these values, in order. */
	public void setTickValues(List<? extends Number> values) {
		setValues(values == null ? null : new ArrayList<Number>(values));
	}

	public ArrayList<AxisTick> layoutLabels(Vector<DataSeries> dataSeries, boolean create) {
		return generateLabelsFromData(dataSeries, create);
	}

	/** Highlights the tick of the current period (a time in milliseconds). */
	public void setCurrentTime(long time) {
		setHighlightValue(time);
	}

	public void clearCurrentTime() {
		clearHighlight();
	}

	public void setHighlightedValue(double value) {
		setHighlightValue(value);
	}

	public void clearHighlightedValue() {
		clearHighlight();
	}

	public ChartAnnotation createAnnotation(Context context, String text, double value) {
		return addAnnotation(context, text, value);
	}

	public ChartAnnotation createAnnotation(Context context, String text, double value, EnumSet<AnnotationPlacement> placement) {
		return addAnnotationAt(context, text, value, placement);
	}

	public ChartAnnotation addMarker(Context context, String text, double value) {
		return addAnnotation(context, text, value);
	}

	public void removeMarker(String text) {
		removeAnnotation(text);
	}

	public void removeAllMarkers() {
		clearAnnotations();
	}
}
