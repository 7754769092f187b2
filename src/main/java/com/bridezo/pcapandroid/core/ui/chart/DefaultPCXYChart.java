package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import androidx.collection.ArraySet;

import com.bridezo.peacock.chart.ChartDelegate;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.DataSeries;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.core.DeviceUtils;
import app.core.ViewUtils2;

import axis.AxisAlignment;
import axis.AxisLabelFormatter;
import axis.AxisType;
import axis.ChartAxis;
import axis.LabelPosition;

import app.util2.DateFormatter;
import app.util2.DisplayUtil;
import app.util2.TextMeasurer;

import app.helpers.ChartHelper;
import app.helpers.Dimens;
import app.helpers.DateUtils2;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

/**
 * Chart view that formats the labels of both its axes through axisDataLabelText and, after normal
 * rendering, can draw an image and text message when data is missing or sparse.
 */
@SuppressWarnings("serial")
public class DefaultPCXYChart extends XyChartView implements AxisLabelFormatter {
	// region members
	protected DynamicLayout emptyMessageLayout;
	// endregion
	
	// region Labeling AxisLabelProvider methods and members
	private static String[] VERY_SHORT_MONTH_SYMBOLS = {
		"J", "F", "M", "A", "M", "J", "J", "A", "S", "O", "N", "D",
	};

	/**
	 * The number of data points at or above which only the first and last
	 * x-axis labels are rendered.
	 */
	int minimumDataPointsForTickMarks = 0;

	/**
	 * Mirrors the last value passed to setOnlyRenderFirstLastXAxisLabels; it is
	 * cleared before the x-axis recomputes onlyRenderFirstLastXAxisLabels.
	 */
	boolean onlyRenderFirstLastXAxisLabelsManuallySet = false;

	/**
	 * Tick length used whenever all x labels render. The constructor also sets it to 0, so both
	 * modes give a tick length of 0 unless this field changes.
	 */
	float defaultxAxisTickMarkLength = 0f;

	/**
	 * Flag that restricts x-axis labels to only be rendered on the first and
	 * last points of the x-axis.
	 */
	protected boolean onlyRenderFirstLastXAxisLabels = false;

	/**
	 * The text format string to use in this chart's x-axis labels. The
	 * default is "d", which is formatted as the day of the month
	 * (ie: 1 for July 1st).
	 */
	protected String xAxisLabelDateFormat = "d";

	/**
	 * If set to true, then very short month symbols ("J", "F", "M", etc.) will
	 * always be used for x-axis labels when formatting by month (January
	 * additionally gets the two digit year).
	 * If set to false, then the code will try to choose between short and very
	 * short month symbols intelligently.
	 */
	protected boolean forceVeryShortMonthSymbols = false;

	/**
	 * If the number of points to plot the x-axis at is > the
	 * xAxisLabelVeryShortMonthHandsetBound, then very short month symbols will be used
	 * always by default when formatting a tablet chart.
	 */
	protected int xAxisLabelVeryShortMonthHandsetBound = 18;

	/**
	 * Bounds on the x tick count used with the "MMM" format. Below a lower bound every month is
	 * labelled, below the matching upper bound only even month indexes are, and from the upper
	 * bound on only January is.
	 */
	protected int xAxisLabelMonthlyTabletLowerBound = 37;
	protected int xAxisLabelMonthlyHandsetLowerBound = 13;
	protected int xAxisLabelMonthlyTabletUpperound = 73;
	protected int xAxisLabelMonthlyHandsetUpperound = 25;
	protected int xAxisLabelDailyTabletBound = 28;
	protected int xAxisLabelDailyHandsetBound = 8;
	// endregion Labeling AxisLabelProvider methods and members

	// region Empty message members
	protected Drawable noDataImage = null;
	protected String noDataString = null;
	protected Drawable noDataForTodayImage = null;
	protected String noDataForTodayString = null;
	protected Drawable insufficientDataForTodayImage = null;
	protected String insufficientDataForTodayString = null;
	/**
	 * A value of -1 in either count disables the insufficient-data message. The constructor starts
	 * both at -1.
	 */
	protected int insufficientDataForTodayCountMax;
	protected int insufficientDataForTodayCountMin;
	// endregion

	protected boolean isThumbnail = false;

	// region Form
	public DefaultPCXYChart(Context context) {
		super(context);
		ViewHelper.generateId();

		// At or above this many points in the first series, initializeDirtyXAxis switches to
		// first/last labels only. For example, 90 points on a handset show just two dates.
		minimumDataPointsForTickMarks = DeviceUtils.isTablet(context) ? 248 : 90;

		this.clearInsufficientDataForTodayCount();

		// the chart redraws the selection itself
		this.setIsSelectionRedrawManual(true);
		// selection is not restricted to the plotted path
		this.setIsSelectionRestrictedToPath(false);
		// the selection can be dragged across points
		this.setIsSelectionDraggable(true);
		// multiple points can be selected
		this.setIsMultiSelectionAllowed(true);
		// touching empty space clears the selection
		this.setEmptyTouchClearsSelection(true);
		
		// The top inset is twice the spacing; the other sides get one spacing each.
		float spacing = Dimens.Companion.getSpacing(context);

		// setup inset padding
		this.getInset().setBounds(spacing, (spacing * 2), spacing, spacing);
		
		// setup x axis
		ChartAxis xAxis = this.getxAxis();
		// Routes both axes' label text through axisDataLabelText on this object.
		xAxis.setLabelFormatter(this);
		AxisType xAxisType = xAxis.getType();
		xAxis.setPosition(ChartHelper.getPosition(xAxisType));
		xAxis.setLabelPlacement(ChartHelper.invertPosition(xAxisType, xAxis.getLabelPosition()));
		xAxis.setLabelStyleIndex(ChartHelper.getTextSize(xAxisType));
		xAxis.setZeroLabelStyleIndex(ChartHelper.getTextSize(xAxisType));
		defaultxAxisTickMarkLength = 0f;
		xAxis.setTickLength(defaultxAxisTickMarkLength);
		xAxis.setScrollOffset(defaultxAxisTickMarkLength);
		xAxis.setLineStyle(ChartHelper.createDefaultLine(context));
		xAxis.setMajorGridStyle(ChartHelper.createAxisLine(context, xAxisType));
		
		// setup y axis
		ChartAxis yAxis = this.getyAxis();
		yAxis.setLabelFormatter(this);
		AxisType yAxisType = yAxis.getType();
		yAxis.setPosition(ChartHelper.getPosition(yAxisType));
		yAxis.setLabelPlacement(ChartHelper.invertPosition(yAxisType, yAxis.getLabelPosition()));
		yAxis.setLabelStyleIndex(ChartHelper.getTextSize(yAxisType));
		yAxis.setZeroLabelStyleIndex(ChartHelper.getTextSize(yAxisType));
		yAxis.setTickLength(0f);
		yAxis.setScrollOffset(0f);
		yAxis.setLineStyle(null);
		yAxis.setMajorGridStyle(ChartHelper.createAxisLine(context, yAxisType));
	}
	// endregion
	// region AxisLabelProvider implementation

	/**
	 * Tells the AxisLabelProvider object what the axis labels should say for
	 * the specified axis and data value.
	 *
	 * @param axis
	 *            the chart axis that will use the label text
	 * @param seriesIndex
	 *            the index passed by the axis
	 * @param dataValue
	 *            the number for which a label should be generated
	 * @return a string representing the label for the generated number
	 */
	@Override
	public String axisDataLabelText(ChartAxis axis, int seriesIndex, double dataValue) {
		if (axis.getType() == AxisType.X) {
			if (this.onlyRenderFirstLastXAxisLabels) {
				// Exact double comparison, so only ticks lying exactly on the axis minimum or
				// maximum get an M/d/yyyy label.
				if (dataValue == axis.getMinValue() || dataValue == axis.getMaxValue()) {
					return DateFormatter.formatMillis((long) dataValue, "M/d/yyyy", false);
				}
				return "";
			} else {
				// there may be no data series yet
				DataSeries mainSeries = null;
				if (hasDataSeries()) {
					mainSeries = this.getDataSeries().firstElement();
				}

				// The count that drives every bound below. With a min limit set it is the number
				// of axis labels; otherwise it is the size of the first series, or 0 with no
				// series. A count of 0 falls below every bound.
				int renderXTicksAtDataPointCount = 0;
				if (axis.hasMinLimitSet()) {
					if (axis.getLabels() != null) {
						renderXTicksAtDataPointCount = axis.getLabels().size();
					} else {
						renderXTicksAtDataPointCount = 0;
					}
				} else if (mainSeries != null) {
					renderXTicksAtDataPointCount = mainSeries.getDataPoints().size();
				}

				// Exact match only; any other format, including null-safe variants, takes the
				// daily branches.
				if (xAxisLabelDateFormat.equals("MMM")) {
					// we have a custom format for this chart
					Calendar cal = DateUtils2.getCalendar(true);
					cal.setTime(new Date((long) dataValue));
					// Calendar.MONTH is zero-based (0 to 11), so it indexes
					// VERY_SHORT_MONTH_SYMBOLS directly.
					int month = cal.get(Calendar.MONTH);
					String monthSymbol = "";
					// Handsets always get very short symbols. Tablets get them only when the count
					// exceeds the bound (18 by default) or when forced.
					if (forceVeryShortMonthSymbols || !DeviceUtils.isTablet(getContext())
							|| renderXTicksAtDataPointCount > xAxisLabelVeryShortMonthHandsetBound) {
						// use the very short month symbols for phones, or when
						// the bound is exceeded
						monthSymbol = VERY_SHORT_MONTH_SYMBOLS[month];
					} else {
						// just use the short month symbols for tablets
						monthSymbol = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
					}
					// January always gets an apostrophe and a two-digit year, so it is labelled
					// even where other months are blanked, e.g. "J'" followed by the year.
					if (month == Calendar.JANUARY) {
						// just always stick the two digit year on January
						return monthSymbol + "'"
								+ DateUtils2.formatDateWithUtcFlag(cal.getTime(), "yy", false);
					} else {
						// label every month when there are few enough points,
						// depending on tablet vs. handset
						if (DeviceUtils.isTablet(getContext()) && renderXTicksAtDataPointCount < xAxisLabelMonthlyTabletLowerBound
								|| !DeviceUtils.isTablet(getContext()) && renderXTicksAtDataPointCount < xAxisLabelMonthlyHandsetLowerBound) {
							return monthSymbol;
							// label even months only for the next range of points,
							// depending on tablet vs. handset
						} else if (DeviceUtils.isTablet(getContext()) && renderXTicksAtDataPointCount < xAxisLabelMonthlyTabletUpperound
								|| !DeviceUtils.isTablet(getContext()) && renderXTicksAtDataPointCount < xAxisLabelMonthlyHandsetUpperound) {
							// Zero-based even indexes are January, March, May, July, September and
							// November. On a handset with default bounds this applies to counts of
							// 13 to 24.
							if (month % 2 == 0) {
								return monthSymbol;
							} else {
								return "";
							}
						} else {
							// too many points, so don't render any months
							return "";
						}
					}
				} else if (DeviceUtils.isTablet(getContext()) && renderXTicksAtDataPointCount < xAxisLabelDailyTabletBound
						|| !DeviceUtils.isTablet(getContext()) && renderXTicksAtDataPointCount < xAxisLabelDailyHandsetBound) {
					// if we have very few points being rendered on the
					// x-axis, then
					// render the full default date
					String dateLabel = DateFormatter.formatMillis((long) dataValue, xAxisLabelDateFormat, false);

					return dateLabel;
				} else {
					// Between the daily bound and minimumDataPointsForTickMarks, only ticks
					// falling on a Sunday are labelled. For example, 8 to 89 points on a handset.
					if (renderXTicksAtDataPointCount < minimumDataPointsForTickMarks) {
						// only label sundays; otherwise the
						// labels are too crowded
						Calendar messageCalendar = DateUtils2.getCalendar(false);
						messageCalendar.setTime(new Date((long) dataValue));

						if (messageCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
							return DateFormatter.formatMillis((long) dataValue, xAxisLabelDateFormat, false);
						} else {
							return "";
						}
					} else {
						// render just the first and last date on the chart
						if (dataValue == axis.getMinValue() || dataValue == axis.getMaxValue()) {
							return DateFormatter.formatMillis((long) dataValue, "M/d/yyyy", false);
						} else {
							return "";
						}
					}
				}
			}
		} else {
			// The y axis is formatted by the axis itself; none of the x-axis bounds apply.
			return axis.formatValue(dataValue, true, true, false);
		}
	}
	// endregion

	// region charts methods
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeDirtyXAxis() {
		// Recomputes first/last mode from the data unless the x axis has a min limit, or the mode
		// is on and flagged as manually set.
		if (!this.getxAxis().hasMinLimitSet()
				&& (!this.onlyRenderFirstLastXAxisLabels || !this.onlyRenderFirstLastXAxisLabelsManuallySet)) {
			DataSeries mainPositivePortion = null;
			if (hasDataSeries()) {
				mainPositivePortion = this.getDataSeries().get(0);
			}

			int currentDataLength = mainPositivePortion != null ? mainPositivePortion.getDataPoints().size() : 0;
			// label just the end points when there is too much data
			this.onlyRenderFirstLastXAxisLabelsManuallySet = false;
			// The setter also sets the manual flag to this same value, so the flag is cleared again
			// afterwards to keep this computed value recomputable on later passes.
			this.setOnlyRenderFirstLastXAxisLabels(currentDataLength >= this.minimumDataPointsForTickMarks);
			this.onlyRenderFirstLastXAxisLabelsManuallySet = false;

			this.getxAxis().setTickLength(this.onlyRenderFirstLastXAxisLabels ? 0f : defaultxAxisTickMarkLength);
		}
		
		// The superclass builds the axis labels, so the end-label alignment must come after this
		// call.
		super.initializeDirtyXAxis();
		
		if (this.onlyRenderFirstLastXAxisLabels) {
			// Needs at least two labels so the first and last are distinct ticks. Left/right
			// alignment keeps the end dates from being centered on the plot edges.
			if (this.getxAxis().getLabels().size() > 1) {
				this.getxAxis().getLabels().get(0).setAlignment(Paint.Align.LEFT);
				this.getxAxis().getLabels().get(this.getxAxis().getLabels().size() - 1).setAlignment(Paint.Align.RIGHT);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void render(Canvas canvas, RectF rect) {
		// The chart is drawn first; any empty-data message is painted over it.
		super.render(canvas, rect);

		// Runs only when at least one of the three messages is configured.
		if (this.shouldDisplayNoData() || this.shouldDisplayNoDataForToday() || this.shouldDisplayInsufficientDataForToday()) {
			Date minDate = new Date((long) this.getxAxis().getMinValue());
			Date maxDate = new Date((long) this.getxAxis().getMaxValue());
			// Today's start of day counts as in range inclusively at both axis ends.
			Date todayDate = DateUtils2.startOfDay(DateUtils2.getCurrentDate());
			boolean todayIsWithinChartRange = (todayDate.compareTo(minDate) >= 0) && (todayDate.compareTo(maxDate) <= 0);
			// Collects distinct x values across all series, walking each series from its last
			// point. Each series stops once the set exceeds insufficientDataForTodayCountMax. For
			// example, with max 3 and one series of 10 distinct x values, the set stops at 4,
			// which is outside the insufficient range.
			ArraySet<Long> currentXDataValues = new ArraySet<Long>();
			for (DataSeries ds : this.getDataSeries()) {
				for (int dataIndex = ds.getDataPoints().size() - 1; dataIndex >= 0; dataIndex--) {
					PCDataPoint dp = ds.getDataPoints().get(dataIndex);
					currentXDataValues.add(new Long(dp.getX()));

					if (currentXDataValues.size() > this.insufficientDataForTodayCountMax) {
						break;
					}
				}
			}

			// determine whether one of our empty data messages should be
			// presented
			Drawable displayedEmptyImage = null;
			String displayedEmptyString = null;
			// With no series at all, no message is drawn.
			if (this.getDataSeries().isEmpty()) {
				// no data series in the chart yet, so nothing to show
				return;
			} else if (currentXDataValues.size() == 0) {
				// no data points at all
				if (todayIsWithinChartRange) {
					// today is within the chart's range, so display the
					// "No data for today" message instead
					displayedEmptyImage = this.noDataForTodayImage;
					displayedEmptyString = this.noDataForTodayString;
				} else {
					// data was expected, but we have no data points at all to
					// plot
					displayedEmptyImage = this.noDataImage;
					displayedEmptyString = this.noDataString;
				}
			} else {
				// If we have only a few distinct data points and "today" is
				// within the range of this chart, display the "not enough
				// data" message
				if (todayIsWithinChartRange && currentXDataValues.size() >= this.insufficientDataForTodayCountMin
						&& currentXDataValues.size() <= this.insufficientDataForTodayCountMax) {
					// The range is inclusive at both ends. With both counts at -1 the upper check
					// always fails, so this message never shows.
					displayedEmptyImage = this.insufficientDataForTodayImage;
					displayedEmptyString = this.insufficientDataForTodayString;
				}
			}

			// Either the image or the string alone is enough to draw a message.
			boolean shouldDisplayEmptyMessage = displayedEmptyImage != null || displayedEmptyString != null;

			if (shouldDisplayEmptyMessage) {
				// Annotations are removed and the background fill is drawn again after
				// super.render, before the message is placed.
				this.removeAllAnnotations(false);
				if (this.getBackgroundFill() != null) {
					this.getBackgroundFill().drawBackground(canvas);
				}

				RectF plotRect = this.getDataSeriesRect();
				// Falls back to the full render rect when there is no data-series rect.
				if (plotRect == null) {
					plotRect = new RectF(rect);
				}

				RectF yAxisRect = this.getAxisRect(AxisType.Y);
				// 10dp of horizontal padding on each side of the message area.
				float xPadding = DisplayUtil.dpToPx(this.getContext(), 10);
				RectF drawRect;

				// start the drawing area past the y-axis area for this label layout
				if (this.getyAxis().getLabelPosition() == AxisAlignment.PRE
						&& this.getyAxis().getLabelPlacement() == LabelPosition.POST
						&& yAxisRect != null) {
					if (this.getInset().getBottom() > this.getInset().getTop()) {
						drawRect = new RectF(yAxisRect.right + xPadding, plotRect.top,
								plotRect.right - xPadding, plotRect.bottom);
					} else {
						drawRect = new RectF(yAxisRect.right + xPadding, plotRect.top,
								plotRect.right - xPadding, plotRect.bottom);
					}
				} else {
					if (this.getInset().getBottom() > this.getInset().getTop()) {
						drawRect = new RectF(plotRect.left + xPadding, plotRect.top,
								plotRect.right - xPadding, plotRect.bottom);
					} else {
						drawRect = new RectF(plotRect.left + xPadding, plotRect.top,
								plotRect.right - xPadding, plotRect.bottom);
					}
				}

				// the x and y positions to draw the union of the drawable and
				// string of the no data message to this chart
				float xPos;
				float yPos = 0;
				float yDrawablePos = 0;
				float drawableMessageWidth = 0;
				float drawableMessageHeight = 0;
				float langMessageHeight = 0;

				if (displayedEmptyImage != null) {
					drawableMessageWidth = displayedEmptyImage.getIntrinsicWidth();
					drawableMessageHeight = displayedEmptyImage.getIntrinsicHeight();
				}

				if (displayedEmptyString != null) {
					// The layout width is drawRect's width, so the text wraps within the padded
					// area.
					TextPaint label = new TextPaint(TextMeasurer.getPaintFlags());

					label.bgColor = 0;
					label.setColor(ThemeColors.getHeaderTint());
					label.setTextAlign(Paint.Align.CENTER);
					label.setTextSize(DisplayUtil.dpToPx(this.getContext(), 14));

					this.emptyMessageLayout = new DynamicLayout(displayedEmptyString, label,
							(int) drawRect.width(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
					langMessageHeight = this.emptyMessageLayout.getHeight();
				}

				// Centers the image and text stack vertically within drawRect, measured from its
				// top. For example, height 300, image 100 and text 40 give an image top 80 below
				// drawRect's top and a text top 180 below it.
				yDrawablePos = drawRect.top + ((drawRect.height() - drawableMessageHeight - langMessageHeight) / 2);
				yPos = yDrawablePos + drawableMessageHeight;

				if (displayedEmptyImage != null) {
					canvas.save();
					xPos = drawRect.left + ((drawRect.width() - drawableMessageWidth) / 2);
					displayedEmptyImage.setBounds((int) xPos, (int) yDrawablePos, (int) (xPos + drawableMessageWidth),
							(int) (yDrawablePos + drawableMessageHeight));
					displayedEmptyImage.draw(canvas);
					canvas.restore();
				}

				if (displayedEmptyString != null) {
					canvas.save();
					// The paint is centered, so the layout is translated to the horizontal middle
					// of drawRect.
					xPos = drawRect.left + (drawRect.width() / 2);
					canvas.translate(xPos, yPos);
					this.emptyMessageLayout.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

	@Override
	public void setDelegate(ChartDelegate delegate) {
		// Thumbnails ignore delegates. setThumbnail passes null to the superclass before setting
		// isThumbnail, so that null still gets through.
		if (!this.isThumbnail) {
			super.setDelegate(delegate);
		}
	}
	// endregion
	// region getters
	public String getInsufficientDataForTodayString() {
		return this.insufficientDataForTodayString;
	}

	public int getMinimumDataPointsForTickMarks() {
		return this.minimumDataPointsForTickMarks;
	}

	public Drawable getNoDataForTodayImage() {
		return this.noDataForTodayImage;
	}

	public String getNoDataForTodayString() {
		return this.noDataForTodayString;
	}

	public Drawable getNoDataImage() {
		return this.noDataImage;
	}

	public String getNoDataString() {
		return this.noDataString;
	}

	public boolean isThumbnail() {
		return this.isThumbnail;
	}
	// endregion

	// region setters
	public void setForceVeryShortMonthSymbols(boolean forceVeryShortMonthSymbols) {
		this.forceVeryShortMonthSymbols = forceVeryShortMonthSymbols;
	}

	public void setInsufficientDataForTodayString(String insufficientDataForTodayString) {
		if (insufficientDataForTodayString == null) {
			this.insufficientDataForTodayString = insufficientDataForTodayString;
		} else {
			this.insufficientDataForTodayString = new String(insufficientDataForTodayString);
		}
	}

	public void setNoDataForTodayString(String noDataForTodayString) {
		if (noDataForTodayString == null) {
			this.noDataForTodayString = noDataForTodayString;
		} else {
			this.noDataForTodayString = new String(noDataForTodayString);
		}
	}

	public void setNoDataString(String noDataString) {
		if (noDataString == null) {
			this.noDataString = noDataString;
		} else {
			this.noDataString = new String(noDataString);
		}
	}

	/**
	 * Sets whether this chart only renders the first and last labels on the
	 * x-axis. When set, the x-axis tick marks are hidden.
	 * 
	 * @param value
	 */
	public boolean isOnlyRenderFirstLastXAxisLabels() {
		return this.onlyRenderFirstLastXAxisLabels;
	}

	public void setOnlyRenderFirstLastXAxisLabels(boolean value) {
		this.onlyRenderFirstLastXAxisLabelsManuallySet = value;
		this.onlyRenderFirstLastXAxisLabels = value;

		this.getxAxis().setTickLength(this.onlyRenderFirstLastXAxisLabels ? 0f : defaultxAxisTickMarkLength);
	}

	public void setThumbnail(boolean isThumbnail) {
		if (isThumbnail) {
			this.getxAxis().setLabelPlacement(LabelPosition.NONE);
			this.getyAxis().setLabelPlacement(LabelPosition.NONE);
			this.getxAxis().setMajorGridStyle(null);
			this.getyAxis().setMajorGridStyle(null);
			// Must run before isThumbnail is set, or setDelegate would drop this call.
			this.setDelegate(null);
		}
		this.isThumbnail = isThumbnail;
	}
	//endregion

	// region Labeling getters and setters
	/**
	 * Sets the x axis daily text handset bound that indicates when x axis
	 * labels get rendered daily with xAxisLabelDateFormat, assuming there are
	 * less points than this bound.
	 * 
	 * @param xAxisLabelDailyHandsetBound
	 */
	public void setxAxisLabelDailyHandsetBound(int xAxisLabelDailyHandsetBound) {
		this.xAxisLabelDailyHandsetBound = xAxisLabelDailyHandsetBound;
	}

	/**
	 * Sets the x axis daily text tablet bound that indicates when x axis labels
	 * get rendered daily with xAxisLabelDateFormat, assuming there are less
	 * points than this bound.
	 * 
	 * @param xAxisLabelDailyTabletBound
	 */
	public void setxAxisLabelDailyTabletBound(int xAxisLabelDailyTabletBound) {
		this.xAxisLabelDailyTabletBound = xAxisLabelDailyTabletBound;
	}

	/**
	 * Sets the x axis labels date format. The default date format is "d",
	 * however, "MMM" can be used to display the months.
	 * 
	 * @param xAxisDateFormat
	 *            A date format string
	 */
	public void setxAxisLabelDateFormat(String xAxisDateFormat) {
		// save a new copy so we don't have a reference to another object
		this.xAxisLabelDateFormat = new String(xAxisDateFormat);
	}

	/**
	 * Sets the handset bound below which every month gets an x axis label.
	 * 
	 * @param xAxisLabelMonthlyHandsetLowerBound
	 */
	public void setxAxisLabelMonthlyHandsetLowerBound(int xAxisLabelMonthlyHandsetLowerBound) {
		this.xAxisLabelMonthlyHandsetLowerBound = xAxisLabelMonthlyHandsetLowerBound;
	}

	/**
	 * Sets the handset bound below which every other month (the even months)
	 * gets an x axis label.
	 * 
	 * @param xAxisLabelMonthlyUpperHandsetBound
	 */
	public void setxAxisLabelMonthlyHandsetUpperound(int xAxisLabelMonthlyUpperHandsetBound) {
		this.xAxisLabelMonthlyHandsetUpperound = xAxisLabelMonthlyUpperHandsetBound;
	}

	/**
	 * Sets the tablet bound below which every month gets an x axis label.
	 * 
	 * @param xAxisLabelMonthlyTabletLowerBound
	 */
	public void setxAxisLabelMonthlyTabletLowerBound(int xAxisLabelMonthlyTabletLowerBound) {
		this.xAxisLabelMonthlyTabletLowerBound = xAxisLabelMonthlyTabletLowerBound;
	}

	/**
	 * Sets the tablet bound below which every other month (the even months)
	 * gets an x axis label.
	 * 
	 * @param xAxisLabelMonthlyUpperTabletBound
	 */
	public void setxAxisLabelMonthlyTabletUpperound(int xAxisLabelMonthlyUpperTabletBound) {
		this.xAxisLabelMonthlyTabletUpperound = xAxisLabelMonthlyUpperTabletBound;
	}

	/**
	 * Sets the bound above which x axis labels get rendered with very short
	 * month names like "J", "F", etc. on tablets; other devices always use them.
	 * 
	 * @param xAxisLabelVeryShortMonthHandsetBound
	 */
	public void setxAxisLabelVeryShortMonthHandsetBound(int xAxisLabelVeryShortMonthHandsetBound) {
		this.xAxisLabelVeryShortMonthHandsetBound = xAxisLabelVeryShortMonthHandsetBound;
	}
	//endregion


	// region public methods
	/**
	 * Returns the default corner radius for rounded rectangles.
	 */
	public static int defaultRoundedCornerRadius(Context context) {
		return ViewUtils2.dpToPxInt(context, 2);
	}

	public void clearInsufficientDataForTodayCount() {
		// Disables the insufficient-data message; see shouldDisplayInsufficientDataForToday.
		this.insufficientDataForTodayCountMax = -1;
		this.insufficientDataForTodayCountMin = -1;
	}

	/**
	 * The maximum count of distinct x values that triggers the
	 * "insufficient data for today" message when today is within the chart's
	 * range. If set to -1, then no such message will be displayed.
	 *
	 * @return the maximum number of points rendered in this chart to display
	 *         the "not enough data for today" message
	 */
	public int getInsufficientDataForTodayCountMax() {
		return this.insufficientDataForTodayCountMax;
	}

	/**
	 * The minimum count of distinct x values that triggers the
	 * "insufficient data for today" message when today is within the chart's
	 * range. If set to -1, then no such message will be displayed.
	 *
	 * @return the minimum number of points rendered in this chart to display
	 *         the "not enough data for today" message
	 */
	public int getInsufficientDataForTodayCountMin() {
		return this.insufficientDataForTodayCountMin;
	}

	/**
	 * @return the insufficientDataForTodayImage
	 */
	public Drawable getInsufficientDataForTodayImage() {
		return this.insufficientDataForTodayImage;
	}

	public void setInsufficientDataForTodayCountMax(int max) {
		this.insufficientDataForTodayCountMax = max;
	}

	public void setInsufficientDataForTodayCountMin(int min) {
		this.insufficientDataForTodayCountMin = min;
	}

	/**
	 * @param insufficientDataForTodayImage
	 *            the insufficientDataForTodayImage to set
	 */
	public void setInsufficientDataForTodayImage(Drawable insufficientDataForTodayImage) {
		this.insufficientDataForTodayImage = insufficientDataForTodayImage;
	}

	public void setNoDataForTodayImage(Drawable noDataForTodayImage) {
		this.noDataForTodayImage = noDataForTodayImage;
	}

	public void setNoDataImage(Drawable noDataImage) {
		this.noDataImage = noDataImage;
	}
	// endregion

	// region display checks
	public boolean shouldDisplayInsufficientDataForToday() {
		// Both counts must be non-negative; one -1 disables the message.
		return this.insufficientDataForTodayCountMin >= 0 && this.insufficientDataForTodayCountMax >= 0;
	}

	public boolean shouldDisplayNoData() {
		return this.noDataImage != null || this.noDataString != null;
	}

	public boolean shouldDisplayNoDataForToday() {
		return this.noDataForTodayImage != null || this.noDataForTodayString != null;
	}
	// endregion


}
