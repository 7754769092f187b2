/*
 * Draws a chart of positive bars, negative bars and a net line, which the constructor registers
 * under three fixed series ids. Callers fill the series with one of two setDataPoints overloads.
 * The two-argument overload builds the net line itself by adding positive and negative y values
 * index by index, but only when renderNetLine is set. Styling methods find a series by its id.
 * Both setDataPoints overloads and setNetDataSeriesStroke mark both axes dirty.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.peacock.core.PCSize;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.BarSeries;
import com.bridezo.peacock.plot.dataseries.DataSeries;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;

import java.util.Collection;

import app.helpers.CashFlowSummaryBridge;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

import app.chart.DataPointStyle;
import app.chart.MarkerShape;

import chart.style.ColorStyle;
import chart.style.LabelMode;
import chart.style.ShadowStyle;
import chart.style.StrokeStyle;

public class DefaultPCPositiveNegativeChart extends DefaultPCXYChart {

	/**
	 * Every series lookup in this class goes through these ids, so they must match the ids the
	 * constructor gives to addDataSeries.
	 */
	private static String PCCHART_POSITIVE_SERIES_ID = "PCCHART_POSITIVE_SERIES_ID";
	private static String PCCHART_NEGATIVE_SERIES_ID = "PCCHART_NEGATIVE_SERIES_ID";
	private static String PCCHART_NET_SERIES_ID = "PCCHART_NET_SERIES_ID";

	/**
	 * Gates updateNetDataSeries. It is set by setRenderNetLine, or set to true when
	 * setNetDataSeriesStroke gets a non-null stroke or shadow.
	 */
	boolean renderNetLine = false;
	
	public DefaultPCPositiveNegativeChart(Context context) {
		super(context);
		
		setStackBarSeries(true);

		BarSeries positiveSeries = new BarSeries(positiveDataSeriesId(), null, new ColorStyle(ColorPalette.identityColor(ThemeColors.getSlateGray())), null);
		// Unselected bars use a fixed palette color, while selected bars take their fill from the
		// income cash-flow helper.
		positiveSeries.setSelectedFill(new ColorStyle(CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.Income)));
		positiveSeries.setRoundedCorners(LabelMode.CORNER_VALUE);
		positiveSeries.setRoundedCornerRadius(defaultRoundedCornerRadius(context));

		BarSeries negativeSeries = new BarSeries(negativeDataSeriesId(), null, new ColorStyle(ColorPalette.identityColor(ThemeColors.getDarkNeutral())), null);
		negativeSeries.setSelectedFill(new ColorStyle(CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.Expense)));
		negativeSeries.setRoundedCorners(LabelMode.CORNER_VALUE);
		negativeSeries.setRoundedCornerRadius(defaultRoundedCornerRadius(context));
		
		LineDataSeries netSeries = new LineDataSeries(netDataSeriesId(),
				new StrokeStyle(StrokeStyle.defaultColor(), StrokeStyle.defaultSpacing(context)), null, null);
		
		addDataSeries(positiveSeries);
		addDataSeries(negativeSeries);
		addDataSeries(netSeries);
		
		// Must run after the net series is added, because the method looks it up by id and casts
		// it to LineDataSeries. Default marker: circle at default size, filled with the default
		// stroke color, with no stroke and no shadow.
		setNetDataSeriesIndicatorShape(MarkerShape.CIRCLE, DataPointStyle.defaultSize(context, MarkerShape.CIRCLE), null /* stroke */,
				new ColorStyle(StrokeStyle.defaultColor()), null /* shadow */);
	}
	
	/**
	 * Replaces all three series with the given points. A null or empty collection leaves that
	 * series empty. The net line is taken as given and is not recomputed.
	 */
	public void setDataPoints(Collection<PCDataPoint> positiveDPs, Collection<PCDataPoint> negativeDPs, Collection<PCDataPoint> netDPs) {
		final DataSeries positiveDS = getDataSeriesWithId(positiveDataSeriesId());
		positiveDS.removeAllDataPoints();
		if (positiveDPs != null && !positiveDPs.isEmpty()) {
			positiveDS.addDataPoints(positiveDPs);
		}

		final DataSeries negativeDS = getDataSeriesWithId(negativeDataSeriesId());
		negativeDS.removeAllDataPoints();
		if (negativeDPs != null && !negativeDPs.isEmpty()) {
			negativeDS.addDataPoints(negativeDPs);
		}

		final DataSeries netDS = getDataSeriesWithId(netDataSeriesId());
		netDS.removeAllDataPoints();
		if (netDPs != null && !netDPs.isEmpty()) {
			netDS.addDataPoints(netDPs);
		}
		
		setXAxisDirty(true);
		setYAxisDirty(true);
	}
	
	
	/**
	 * isPositive picks the bar series, and selected picks between the selected and normal styles.
	 * Null arguments are passed through unchanged.
	 */
	public void setDataSeriesStroke(StrokeStyle stroke, ColorStyle fill, ShadowStyle shadow, boolean isPositive, boolean selected) {
		String seriesId = isPositive ? positiveDataSeriesId() : negativeDataSeriesId();
		DataSeries ds = getDataSeriesWithId(seriesId);
		if (selected) {
			ds.setSelectedStroke(stroke);
			ds.setSelectedFill(fill);
			ds.setSelectedShadow(shadow);
		} else {
			ds.setStroke(stroke);
			ds.setFill(fill);
			ds.setShadow(shadow);
		}
	}
	
	public void setNetDataSeriesIndicatorShape(MarkerShape shape, PCSize size, StrokeStyle stroke, ColorStyle fill, ShadowStyle shadow) {
		LineDataSeries lineSeries = (LineDataSeries) this.getDataSeriesWithId(netDataSeriesId());
		lineSeries.setDefaultIndicator(new DataPointStyle(shape, stroke, fill, shadow, size));
	}
	
	public void setNetDataSeriesStroke(StrokeStyle stroke, ShadowStyle shadow) {
		DataSeries dataSeries = this.getDataSeriesWithId(netDataSeriesId());
		dataSeries.setStroke(stroke);
		dataSeries.setShadow(shadow);
		// Net rendering and the marker restyle happen only when something was given. Passing both
		// as null does not turn renderNetLine off.
		if (stroke != null || shadow != null) {
			renderNetLine = true;
			setNetDataSeriesIndicatorShape(MarkerShape.CIRCLE, DataPointStyle.defaultSize(getContext(), MarkerShape.CIRCLE), stroke,
					stroke != null ? new ColorStyle(stroke.getColor()) : null, shadow);
		}
		setXAxisDirty(true);
		setYAxisDirty(true);
	}

	/**
	 * Rebuilds the net series from the two bar series, pairing points by list index. For example,
	 * positive y values [100, 50, 20] and negative y values [-40, -70] give net values [60, -20,
	 * 20]. When renderNetLine is false, the net series keeps whatever points it already had.
	 */
	public void updateNetDataSeries() {
		if (renderNetLine) {
			DataSeries positiveDS = this.getDataSeriesWithId(positiveDataSeriesId());
			DataSeries negativeDS = this.getDataSeriesWithId(negativeDataSeriesId());
			DataSeries netDS = this.getDataSeriesWithId(netDataSeriesId());
			netDS.removeAllDataPoints();
			
			int posCnt = positiveDS.getDataPoints().size();
			int negCnt = negativeDS.getDataPoints().size();
			// The loop runs to the longer list, and the shorter list adds 0 for its missing
			// indexes. The x value comes from the negative point where one exists, otherwise from
			// the positive point.
			int totalCount = Math.max(posCnt, negCnt);
			for (int i = 0; i < totalCount; i++) {
				double yVal = 0.0;
				long xVal = 0;
				if (i < posCnt) {
					PCDataPoint dp = positiveDS.getDataPoints().get(i);
					yVal += dp.getY();
					xVal = dp.getX();
				}
				if (i < negCnt) {
					PCDataPoint dp = negativeDS.getDataPoints().get(i);
					yVal += dp.getY();
					xVal = dp.getX();
				}
				
				netDS.addDataPoint(xVal, yVal);
			}
		}
	}
	
	/**
	 * The net line is recomputed only when both collections are non-empty. If either is null or
	 * empty, the net series keeps its earlier points.
	 */
	public void setDataPoints(Collection<PCDataPoint> positiveDPs, Collection<PCDataPoint> negativeDPs) {
		int nValidSeries = 0;
		
		final DataSeries positiveDS = getDataSeriesWithId(positiveDataSeriesId());
		positiveDS.removeAllDataPoints();
		if (positiveDPs != null && !positiveDPs.isEmpty()) {
			positiveDS.addDataPoints(positiveDPs);
			nValidSeries++;
		}

		final DataSeries negativeDS = getDataSeriesWithId(negativeDataSeriesId());
		negativeDS.removeAllDataPoints();
		if (negativeDPs != null && !negativeDPs.isEmpty()) {
			negativeDS.addDataPoints(negativeDPs);
			nValidSeries++;
		}
		
		if (nValidSeries == 2) {
			updateNetDataSeries();
		}
		setXAxisDirty(true);
		setYAxisDirty(true);
	}

	public static String negativeDataSeriesId() {
		return PCCHART_NEGATIVE_SERIES_ID;
	}

	public static String netDataSeriesId() {
		return PCCHART_NET_SERIES_ID;
	}

	public static String positiveDataSeriesId() {
		return PCCHART_POSITIVE_SERIES_ID;
	}

	@Override
	public void removeAllDataSeries() {
		// Clears the points of all three series instead of removing the series, so later lookups
		// by id still find them.
		setDataPoints(null, null, null);
	}

	/**
	 * Setting this to true does not style the line. It takes effect on the next
	 * updateNetDataSeries call.
	 */
	public void setRenderNetLine( boolean render){
		renderNetLine = render;
	}
}
