/*
 * Shows a cash insight user message as a line chart with two series, invested and idle cash, plus
 * three tappable markers with currency labels. createResourceContentView builds the chart, hides
 * its axis labels and widens its insets. setResourceContent then passes each DATA resource that
 * has chart data to createResourcesChartView, which adds the series and creates the markers
 * hidden. Once the chart has drawn, xyChartDidFinishRender reads the screen positions of the first
 * and last invested points and of the red-series point at the last invested x. It moves the
 * markers there and shows them. Tapping a marker opens an OK dialog, and two of the dialog texts
 * are formatted with chartSpan.
 */
package com.bridezo.pcapandroid.pcnotification.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;

import com.bridezo.pcapandroid.core.ui.chart.DefaultPCXYChart;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageJsonContent;
import com.bridezo.pcapandroid.pcnotification.model.UserMessageResource;
import com.bridezo.peacock.chart.ChartDelegate;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import collection.DataPointList;

import app.core.AppContext;
import app.core.ViewUtils2;
import app.core.NumberFormatUtils;

import app.resources.ResourceIds;
import resources.ViewIds;

import axis.ChartAxis;
import axis.LabelPosition;

import chart.style.ColorStyle;
import chart.style.Padding;
import chart.style.StrokeStyle;

import app.util2.DisplayUtil;

import app.chart.ChartType;

import app.helpers.BrandingHelper;
import app.helpers.ButtonUtils;
import app.helpers.DateUtils2;
import app.helpers.DialogHelper;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class CashInsightMessageView extends UserMessageView implements ChartDelegate, View.OnClickListener {
	/**
	 * Chart height in dp, converted to pixels through DisplayUtil when the chart is built.
	 */
	private static final int CHART_HEIGHT = 300;
	/**
	 * Each copied data point is tagged with one of these ids. xyChartDidFinishRender passes the
	 * same ids to getDataPointPoint to find screen positions, so they must match the ids given to
	 * createSeries.
	 */
	private static final String GREEN_SERIES_ID = "GREEN_SERIES_ID";
	private static final String RED_SERIES_ID = "RED_SERIES_ID";
	/**
	 * A chartSpan at or below this value is used as is in the invested title; a larger span is
	 * added to the current calendar year instead.
	 */
	private static final int RETIREMENT_YEAR_THRESHOLD = 25;

	/**
	 * Kept from createResourcesChartView so the render callback can look up the first and last
	 * invested x values; null until a DATA resource with chart data arrives.
	 */
	private List<PCDataPoint> investedCashData;
	private List<PCDataPoint> idleCashData;

	/**
	 * Marker views for the first invested point, filled by createDataPoint and positioned in
	 * xyChartDidFinishRender.
	 */
	private FrameLayout currentDataPointIcon;
	private DefaultTextView currentDataPointTitleTextView;
	private DefaultTextView currentDataPointValueTextView;

	private FrameLayout investedDataPointIcon;
	private DefaultTextView investedDataPointTitleTextView;
	private DefaultTextView investedDataPointValueTextView;

	/**
	 * The idle marker has no title view, because createDataPoint is called with a null title for
	 * it.
	 */
	private FrameLayout idleDataPointIcon;
	private DefaultTextView idleDataPointValueTextView;

	/**
	 * Pixel sizes set in createResourceContentView. The title and value sizes turn scaled font
	 * sizes into pixels as if they were dp, and serve both for the chart insets and for stacking
	 * labels above markers.
	 */
	private int dataPointIndicatorIconSize;
	private int dataPointIndicatorTitleSize;
	private int dataPointIndicatorValueSize;

	/**
	 * Difference between the last and first invested x values. It decides the invested title and
	 * is formatted into the invested and idle dialog texts.
	 */
	private long chartSpan;

	public CashInsightMessageView(Context context, UserMessage userMessage) {
		super(context, userMessage);
	}

	/**
	 * Adds a marker icon, a currency value label and an optional title label to
	 * resourceContentLayout, and stores them in the fields that match the id. Only horizontal
	 * alignment is set here: the current marker is left-aligned at the chart's left inset and the
	 * other two are right-aligned at the right inset. Vertical position and the icon margins come
	 * after rendering. resourceView must already be the DefaultPCXYChart from
	 * createResourceContentView, since it is cast to read the inset.
	 */
	private void createDataPoint(@IdRes int id, String title, double value, int valueColor) {
		Context context = getContext();

		FrameLayout iconLayout = createIcon(id);
		resourceContentLayout.addView(iconLayout);

		DefaultTextView valueTextView = new DefaultTextView(context);
		valueTextView.setId(ViewHelper.generateId());
		valueTextView.setTextColor(valueColor);
		valueTextView.setTextSize(ViewUtils2.scaleFont(context, 16.0F));
		valueTextView.setText(NumberFormatUtils.formatShortCurrency(value, true));
		resourceContentLayout.addView(valueTextView);

		// Stays null when title is null, as for the idle marker, so no title view is added or
		// stored.
		DefaultTextView titleTextView = null;
		if (title != null) {
			titleTextView = new DefaultTextView(context);
			titleTextView.setId(ViewHelper.generateId());
			titleTextView.setSubtitleTextColor();
			titleTextView.setTextSize(ViewUtils2.scaleFont(context, 14.0F));
			titleTextView.setText(title);
			resourceContentLayout.addView(titleTextView);
		}

		RelativeLayout.LayoutParams valueTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (id == ViewIds.cash_insight_current_cash_icon) {
			currentDataPointIcon = iconLayout;
			currentDataPointTitleTextView = titleTextView;
			currentDataPointValueTextView = valueTextView;

			valueTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			valueTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			valueTextParams.leftMargin = (int) ((DefaultPCXYChart) resourceView).getInset().getLeft();

			titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			titleTextParams.leftMargin = (int) ((DefaultPCXYChart) resourceView).getInset().getLeft();
		} else if (id == ViewIds.cash_insight_invest_cash_icon) {
			investedDataPointIcon = iconLayout;
			investedDataPointTitleTextView = titleTextView;
			investedDataPointValueTextView = valueTextView;

			valueTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			valueTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			valueTextParams.rightMargin = (int) ((DefaultPCXYChart) resourceView).getInset().getRight();

			titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			titleTextParams.rightMargin = (int) ((DefaultPCXYChart) resourceView).getInset().getRight();
		} else if (id == ViewIds.cash_insight_idle_cash_icon) {
			idleDataPointIcon = iconLayout;
			idleDataPointValueTextView = valueTextView;

			valueTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			valueTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			valueTextParams.rightMargin = (int) ((DefaultPCXYChart) resourceView).getInset().getRight();
		}
		valueTextView.setLayoutParams(valueTextParams);

		if (titleTextView != null) {
			titleTextView.setLayoutParams(titleTextParams);

			// Hide by default
			titleTextView.setVisibility(View.GONE);
		}

		// All parts start hidden so nothing shows at a wrong spot before xyChartDidFinishRender
		// computes positions.
		valueTextView.setVisibility(View.GONE);
		iconLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds a square icon of dataPointIndicatorIconSize, a white circle with the branding logo
	 * button on top. The id set here is what onClick tests. The logo button is made non-clickable
	 * so taps reach this frame's listener.
	 */
	private FrameLayout createIcon(@IdRes int id) {
		Context context = getContext();

		FrameLayout iconLayout = new FrameLayout(context);

		// dataPointIndicatorIconSize is zero until createResourceContentView has run, so the icon
		// would have no size before that.
		RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(dataPointIndicatorIconSize, dataPointIndicatorIconSize);
		iconLayout.setLayoutParams(iconLayoutParams);
		iconLayout.setId(id);

		int iconBackgroundSize = dataPointIndicatorIconSize;
		ShapeDrawable circleShapeDrawable = new ShapeDrawable(new OvalShape());
		circleShapeDrawable.getPaint().setColor(Color.WHITE);

		View iconBackgroundView = new View(context);
		FrameLayout.LayoutParams iconBackgroundViewParams = new FrameLayout.LayoutParams(iconBackgroundSize, iconBackgroundSize);
		iconBackgroundViewParams.gravity = Gravity.CENTER;
		iconBackgroundView.setLayoutParams(iconBackgroundViewParams);
		iconBackgroundView.setBackground(circleShapeDrawable);
		iconLayout.addView(iconBackgroundView);

		View iconView = ButtonUtils.createIconButton(context, BrandingHelper.getLogoRes());
		iconView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		iconLayout.addView(iconView);
		iconView.setClickable(false);

		iconLayout.setOnClickListener(this);

		return iconLayout;
	}

	/**
	 * Adds the invested and idle series to the chart and creates the three hidden markers. It
	 * returns early when jsonContent is null or either list is empty, which leaves the marker
	 * fields null, so the render callback also does nothing. The lists are stored before the
	 * emptiness check.
	 */
	private void createResourcesChartView(UserMessageJsonContent jsonContent) {
		if (jsonContent == null) {
			return;
		}

		Context context = getContext();

		investedCashData = jsonContent.getInvestedCashData();
		idleCashData = jsonContent.getIdleCashData();

		if (investedCashData.isEmpty() || idleCashData.isEmpty()) {
			return;
		}

		LineDataSeries investedLineDataSeries = createSeries(investedCashData, GREEN_SERIES_ID, ThemeColors.getPrimaryBlueGlow());
		((DefaultPCXYChart) resourceView).addDataSeries(investedLineDataSeries);

		LineDataSeries idleLineDataSeries = createSeries(idleCashData, RED_SERIES_ID, ThemeColors.getSubtleSurface());
		((DefaultPCXYChart) resourceView).addDataSeries(idleLineDataSeries);

		// The first invested point gives the current marker's value, and its x is the start of
		// chartSpan.
		PCDataPoint currentInvestedCashPCDataPoint = jsonContent.getInvestedCashFirstDataPoint();
		long currentInvestedCashPCDataPointOriginalX = currentInvestedCashPCDataPoint.getX();

		createDataPoint(ViewIds.cash_insight_current_cash_icon, TextFormatter.getString(ResourceIds.cash_insight_current_title),
				currentInvestedCashPCDataPoint.getY(), ThemeColors.getHeaderTint());

		PCDataPoint endInvestedCashPCDataPoint = jsonContent.getInvestedCashLastDataY();
		// Example: a first invested x of 0 and a last x of 20 give chartSpan 20, which is within
		// the threshold, so the invested title is formatted with 20.
		chartSpan = endInvestedCashPCDataPoint.getX() - currentInvestedCashPCDataPointOriginalX;

		String investCashIconTitle = null;
		long modifiedInvestedCashXValue = 0;
		if (chartSpan <= RETIREMENT_YEAR_THRESHOLD) {
			investCashIconTitle = TextFormatter.getString(ResourceIds.cash_insight_invested_title);
			modifiedInvestedCashXValue = chartSpan;
		} else {
			investCashIconTitle = TextFormatter.getString(ResourceIds.cash_insight_invested_retirement_title);

			// The current year comes from getCalendar(true), so a span of 30 shows as that year
			// plus 30.
			Calendar calendar = DateUtils2.getCalendar(true);
			int year = calendar.get(Calendar.YEAR);
			modifiedInvestedCashXValue = year + chartSpan;
		}

		// The chosen title is a format string that takes the one long value, filled with Locale.US
		// so digits are not localised.
		createDataPoint(ViewIds.cash_insight_invest_cash_icon, String.format(Locale.US, investCashIconTitle, modifiedInvestedCashXValue),
				endInvestedCashPCDataPoint.getY(), ThemeColors.getPrimaryBlueGlow());

		PCDataPoint endIdleCashPCDataPoint = jsonContent.getIdleCashLastDataY();
		// The idle value is shown as an absolute value, so a negative last y appears as a positive
		// amount.
		createDataPoint(ViewIds.cash_insight_idle_cash_icon, null, Math.abs(endIdleCashPCDataPoint.getY()), ThemeColors.getSubtleSurface());
	}

	/**
	 * Builds a line series whose stroke, fill and annotation all use color. Every input point is
	 * copied into a new LINE point tagged with the series id, keeping its x and y. Null or empty
	 * input gives a series with no points, and the caller adds the result to the chart.
	 */
	private LineDataSeries createSeries(List<PCDataPoint> dataPoints, String id, int color) {
		StrokeStyle notableLineStrokeStyle = new StrokeStyle(color, StrokeStyle.defaultSpacing(getContext()));
		ColorStyle solidLineColorStyle = new ColorStyle(color);
		LineDataSeries lineDataSeries = new LineDataSeries(
				id,
				notableLineStrokeStyle,
				solidLineColorStyle, null);
		lineDataSeries.setAnnotationColor(color);

		List<PCDataPoint> finalData = new ArrayList<>();

		if (dataPoints != null && !dataPoints.isEmpty()) {
			for (PCDataPoint previousPCDataPoint : dataPoints) {
				PCDataPoint finalPCDataPoint = new PCDataPoint(
						ChartType.LINE, id, previousPCDataPoint.getX(), previousPCDataPoint.getY());
				finalData.add(finalPCDataPoint);
			}
		}

		lineDataSeries.addDataPoints(finalData);

		return lineDataSeries;
	}

	/**
	 * Makes resourceContentLayout visible, works out the marker sizes, and builds the chart with
	 * this view as delegate and both axis labels hidden. It must run before setResourceContent,
	 * because createDataPoint and createIcon read resourceView and the sizes set here.
	 */
	@Override
	public void createResourceContentView() {
		super.createResourceContentView();

		Context context = getContext();

		resourceContentLayout.setVisibility(View.VISIBLE);

		dataPointIndicatorIconSize = ViewUtils2.dpToPxInt(context, 24);
		dataPointIndicatorTitleSize = ViewUtils2.dpToPxInt(context, (int) ViewUtils2.scaleFont(context, 14.0F));
		dataPointIndicatorValueSize = ViewUtils2.dpToPxInt(context, (int) ViewUtils2.scaleFont(context, 16.0F));

		DefaultPCXYChart chart = new DefaultPCXYChart(context);
		chart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(AppContext.getAppContext(), CHART_HEIGHT)));
		ChartDelegate chartDelegate = this;
		// Registering as delegate is what makes xyChartDidFinishRender run, and that method
		// positions the markers.
		chart.setDelegate(chartDelegate);

		ChartAxis axis = chart.getxAxis();
		axis.setLabelPlacement(LabelPosition.NONE);

		axis = chart.getyAxis();
		axis.setLabelPlacement(LabelPosition.NONE);

		int dataPointHorizontalPadding = Dimens.Companion.getEdgeSpacing(getContext());

		// Modify chart to keep data points from extending past window
		Padding chartPadding = chart.getInset();
		// The first and third values are edge spacing plus half an icon, so a marker centred on an
		// end point stays inside. The second adds room for an icon with value and title text, and
		// the fourth for an icon, value text and half the spacing. Example with icon 24, title 14,
		// value 16 and edge spacing 16 px: 28, 70, 28 and 48.
		chartPadding.setBounds(dataPointHorizontalPadding + dataPointIndicatorIconSize / 2,
				dataPointHorizontalPadding + dataPointIndicatorIconSize
						+ dataPointIndicatorTitleSize + dataPointIndicatorValueSize,
				dataPointHorizontalPadding + dataPointIndicatorIconSize / 2,
				dataPointIndicatorIconSize + dataPointIndicatorValueSize + dataPointHorizontalPadding / 2);

		// createDataPoint and createResourcesChartView later cast this view back to
		// DefaultPCXYChart.
		resourceView = chart;
		resourceContentLayout.addView(resourceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				ViewUtils2.dpToPxInt(context, 450)));
	}

	/**
	 * Point selection is ignored.
	 */
	@Override
	public void xyChartDidSelectDataPoints(XyChartView xyChartView, DataPointList<PCDataPoint> dataPoints) {

	}

	/**
	 * Screen positions of data points are read only after rendering. This does nothing unless the
	 * chart data and all three markers were created and investedCashData is non-empty.
	 */
	@Override
	public void xyChartDidFinishRender(XyChartView chart) {
		if (investedCashData == null || investedCashData.isEmpty() || currentDataPointIcon == null
				|| investedDataPointIcon == null || idleDataPointIcon == null) {
			return;
		}

		Context context = getContext();

		// Gap between the icon and its value label, and between the value label and the title.
		int textViewVerticalSpace = Dimens.Companion.getBaseUnit(context);

		int dataPointIndicatorHalfIconSize = dataPointIndicatorIconSize / 2;

		// Screen position of the first invested point on the green series; the current marker is
		// centred on it.
		PointF startInvestedCashScreenPoint = chart.getDataPointPoint(investedCashData.get(0).getX(),
				GREEN_SERIES_ID);

		RelativeLayout.LayoutParams currentCashDataPointIconLayoutParams = (RelativeLayout.LayoutParams)
				currentDataPointIcon.getLayoutParams();
		RelativeLayout.LayoutParams currentCashDataPointValueTextViewLayoutParams = (RelativeLayout.LayoutParams)
				currentDataPointValueTextView.getLayoutParams();
		RelativeLayout.LayoutParams currentCashDataPointTitleTextViewLayoutParams = (RelativeLayout.LayoutParams)
				currentDataPointTitleTextView.getLayoutParams();

		// Example: a point at y 200 with a 24 px icon gives an icon top of 188. With a base unit
		// of 8 and value size 16, the value label top is 164. With title size 14, the title top is
		// 142, so the labels stack upward from the marker.
		currentCashDataPointIconLayoutParams.leftMargin = (int) (startInvestedCashScreenPoint.x -
				dataPointIndicatorHalfIconSize);
		currentCashDataPointIconLayoutParams.topMargin = (int) (startInvestedCashScreenPoint.y -
				dataPointIndicatorHalfIconSize);
		// Only the labels' top margins change; their horizontal placement keeps the inset-based
		// alignment from createDataPoint.
		currentCashDataPointValueTextViewLayoutParams.topMargin = currentCashDataPointIconLayoutParams.topMargin
				- textViewVerticalSpace - dataPointIndicatorValueSize;
		currentCashDataPointTitleTextViewLayoutParams.topMargin = currentCashDataPointValueTextViewLayoutParams.topMargin
				- textViewVerticalSpace - dataPointIndicatorTitleSize;

		currentDataPointIcon.setVisibility(View.VISIBLE);
		currentDataPointTitleTextView.setVisibility(View.VISIBLE);
		currentDataPointValueTextView.setVisibility(View.VISIBLE);

		// The invested marker sits on the last invested point of the green series.
		PointF investedCashScreenPoint = chart.getDataPointPoint(investedCashData.get(investedCashData.size() - 1)
						.getX(),
				GREEN_SERIES_ID);

		RelativeLayout.LayoutParams investCashDataPointIconLayoutParams = (RelativeLayout.LayoutParams)
				investedDataPointIcon.getLayoutParams();
		RelativeLayout.LayoutParams investCashDataPointValueTextViewLayoutParams = (RelativeLayout.LayoutParams)
				investedDataPointValueTextView.getLayoutParams();
		RelativeLayout.LayoutParams investCashDataPointTitleTextViewLayoutParams = (RelativeLayout.LayoutParams)
				investedDataPointTitleTextView.getLayoutParams();

		investCashDataPointIconLayoutParams.leftMargin = (int) (investedCashScreenPoint.x -
				dataPointIndicatorHalfIconSize);
		investCashDataPointIconLayoutParams.topMargin = (int) (investedCashScreenPoint.y -
				dataPointIndicatorHalfIconSize);
		investCashDataPointValueTextViewLayoutParams.topMargin = investCashDataPointIconLayoutParams.topMargin
				- textViewVerticalSpace - dataPointIndicatorValueSize;

		// The invested title's measured height is used instead of dataPointIndicatorTitleSize, and
		// the title is placed directly above the value label with no extra gap.
		investedDataPointTitleTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

		investCashDataPointTitleTextViewLayoutParams.topMargin = investCashDataPointValueTextViewLayoutParams.topMargin
				- investedDataPointTitleTextView.getMeasuredHeight();

		// Right gravity with gravity-based text alignment keeps the title text against the right
		// edge, matching the view's right alignment.
		investedDataPointTitleTextView.setGravity(Gravity.RIGHT);
		investedDataPointTitleTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

		investedDataPointIcon.setVisibility(View.VISIBLE);
		investedDataPointTitleTextView.setVisibility(View.VISIBLE);
		investedDataPointValueTextView.setVisibility(View.VISIBLE);

		// Idle cash point sits at the last invested cash x value on the red series
		PointF idleCashScreenPoint = chart.getDataPointPoint(investedCashData.get(investedCashData.size() - 1)
						.getX(),
				RED_SERIES_ID);

		RelativeLayout.LayoutParams idleCashDataPointIconLayoutParams = (RelativeLayout.LayoutParams)
				idleDataPointIcon.getLayoutParams();
		RelativeLayout.LayoutParams idleCashDataPointValueTextViewLayoutParams = (RelativeLayout.LayoutParams)
				idleDataPointValueTextView.getLayoutParams();

		idleCashDataPointIconLayoutParams.leftMargin = (int) (idleCashScreenPoint.x -
				dataPointIndicatorHalfIconSize);
		idleCashDataPointIconLayoutParams.topMargin = (int) (idleCashScreenPoint.y -
				dataPointIndicatorHalfIconSize);
		// Unlike the other two, the idle value label goes below its icon: its top is the point's y
		// plus half the icon, which is the icon's bottom edge.
		idleCashDataPointValueTextViewLayoutParams.topMargin = (int) (idleCashScreenPoint.y +
				dataPointIndicatorHalfIconSize);

		idleDataPointIcon.setVisibility(View.VISIBLE);
		idleDataPointValueTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Passes each resource of type DATA whose jsonContent has non-null chartData to
	 * createResourcesChartView. Null lists, empty types and other types are skipped, and the base
	 * method is not called.
	 */
	@Override
	public void setResourceContent(List<UserMessageResource> resources) {
		if (resources != null) {
			for (UserMessageResource resStruct : resources) {
				if (!TextUtils.isEmpty(resStruct.type)) {
					if (resStruct.type.equals("DATA")) {
						UserMessageJsonContent jsonContent = resStruct.jsonContent;
						if (jsonContent.chartData != null) {
							createResourcesChartView(jsonContent);
						}
					}
				}
			}
		}
	}

	/**
	 * Chooses by the marker id set in createIcon. The current-cash text is shown as it is, while
	 * the invested and idle texts are format strings filled with chartSpan in Locale.US.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.cash_insight_current_cash_icon) {
			String message = TextFormatter.getString(ResourceIds.cash_insight_current_info);
			DialogHelper.showOkDialog(getContext(), message, null);
		} else if (v.getId() == ViewIds.cash_insight_invest_cash_icon) {
			String message = TextFormatter.getString(ResourceIds.cash_insight_invested_info);
			message = String.format(Locale.US, message, chartSpan);
			DialogHelper.showOkDialog(getContext(), message, null);
		} else if (v.getId() == ViewIds.cash_insight_idle_cash_icon) {
			String message = TextFormatter.getString(ResourceIds.cash_insight_idle_info);
			message = String.format(Locale.US, message, chartSpan);
			DialogHelper.showOkDialog(getContext(), message, null);
		}
	}

	/**
	 * Empty body, so explanations passed to this view are dropped.
	 */
	@Override
	public void setExplanation(CharSequence explanation) {

	}
}
