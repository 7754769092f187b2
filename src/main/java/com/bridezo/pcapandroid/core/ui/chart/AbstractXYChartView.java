/*
 * Builds achartengine charts from a dataset of series and a multiple-series renderer kept
 * index-aligned, one renderer per series. Series are added or popped. createChartFromData then
 * resets each series' range, takes the lowest and highest y over all series, rounds them to a
 * tick-aligned axis range, and asks the subclass for a chart. That chart is wrapped in a
 * GraphicalView that replaces the previous one. Animations change a series' alpha or y values
 * frame by frame and redraw the view; they start at once or wait in a queue until startAnimations.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import app.helpers.ChartUtils;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.ViewHelper;

/**
 * RelativeLayout hosting one GraphicalView built from dataset and datasetRenderer. Subclasses supply
 * the chart through newChart.
 */
public abstract class AbstractXYChartView extends RelativeLayout {

	protected Context context;
	protected Resources resources;

    /**
     * Created in the constructor, so it is bound to the constructing thread's Looper; every
     * animation is given it before starting.
     */
    private Handler handler;
	/**
	 * Filled by enqueueChartAnimation and drained only by startAnimations.
	 */
	private Queue<ChartAnimation> queuedAnimations;
    protected GraphicalView graphView;

	private static final int	MARGIN_X = 50;
	/**
	 * Current y-axis bounds; resetMinValues puts them back to 0..10 and setAxisRangeY overwrites
	 * them.
	 */
	protected double                yMinRange = 0;
    protected double                yMaxRange = 10;
    /**
     * -1 means unset: the constructor turns xMargin and yMargin into a default or 0, and a
     * topMargin of -1 becomes twice the spacing.
     */
    protected int                   yMargin = -1;
    protected int                   xMargin = -1;
    protected int                   topMargin = -1;
    protected boolean               displayZero = true;
    protected int                   yAxisType = YAxisType.DOLLAR;
    protected boolean               displayLabelsX;
    protected boolean               displayLabelsY;
	/**
	 * dataset and datasetRenderer stay index-aligned, with series i drawn by renderer i, so every
	 * add and pop touches both.
	 */
	protected XYMultipleSeriesDataset dataset;
	protected PCXYMultipleSeriesRenderer datasetRenderer;

	/**
	 * Sets up the renderer and an empty dataset only; no chart view exists until createChart runs.
	 */
	public AbstractXYChartView(Context context, boolean displayLabelsX, boolean displayLabelsY, int backgroundColor){
		super(context);
		setId(ViewHelper.generateId());
		this.context = context;
		resources = context.getResources();
		this.displayLabelsX = displayLabelsX;
		this.displayLabelsY = displayLabelsY;
        int gridLineColor = ColorPalette.colorDarkText;

		//Get values from resources
		int spacing = Dimens.Companion.getSpacing(context);

		//Initialize chart, renderer, and dataset
		setBackgroundColor(backgroundColor);
        datasetRenderer = new PCXYMultipleSeriesRenderer();
        datasetRenderer.setBackgroundColor(backgroundColor);
		datasetRenderer.setGridColor(gridLineColor);
		datasetRenderer.setShowLabelsX(displayLabelsX);

        // Field initializers have already run, so xMargin is still -1 here and the labeled case
        // always takes MARGIN_X.
        if(displayLabelsX){
            if(xMargin == -1) xMargin = MARGIN_X;
        }
        else {
            xMargin = 0;
            // Hidden x labels also get a zero label count and a bottom margin of 0.
            datasetRenderer.setXLabels(0);
        }

        datasetRenderer.setShowLabelsY(displayLabelsY);
        if(displayLabelsY){
            // yMargin is still -1 here, so it ends up 0 in both branches; only the y label count
            // differs.
            if(yMargin == -1) yMargin = 0;
            datasetRenderer.setYLabels(PCLineChart.NUM_TICKS_Y);
        } else {
            yMargin = 0;
            datasetRenderer.setYLabels(0);
        }

        datasetRenderer.setShowAxisX(false);
        datasetRenderer.setShowAxisY(false);
        datasetRenderer.setShowGridX(true);
        datasetRenderer.setShowGridY(false);

        float textSize = ChartUtils.getChartTextSize(context);
        datasetRenderer.setLabelsTextSize(textSize);
        datasetRenderer.setLabelsColor(ColorPalette.colorGrayNeutral);
        // Margins reach the renderer once, in the order top, left, bottom, right; setMarginX,
        // setMarginY and setTopMarg later change only the fields.
        datasetRenderer.setMargins(new int[]{(topMargin == -1) ? (spacing*2) : topMargin, 0, xMargin, yMargin});

        dataset = new XYMultipleSeriesDataset();
        handler = new Handler();
        queuedAnimations = new LinkedList<ChartAnimation>();
	}
	
	public void addSeries(XYSeries series, int color) {
		// Ranges are reset before the new series joins, and resetMinValues casts each series to
		// PCXYSeries, so every series added here must be one.
		resetMinValues();
		SimpleSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(color);
		dataset.addSeries(series);
		datasetRenderer.addSeriesRenderer(renderer);
	}
	
	/**
	 * Builds the animation and starts it at once, unlike enqueueChartAnimation, which waits for
	 * startAnimations.
	 */
	public void animateSeriesAlpha(float alpha, int seriesIndex) {
		ChartAnimation animation = newSeriesAlphaAnimation(alpha, seriesIndex);
		animation.setAnimationHandler(handler);
		animation.start();
	}
	
	public void animateSeriesValues(XYSeries endValues, int seriesIndex) {
		ChartAnimation animation = newSeriesValuesAnimation(endValues, seriesIndex);
		animation.setAnimationHandler(handler);
		animation.start();
	}
	
	/**
	 * Create the chart with the data set and settings adjusted in this view.
	 */
	public void createChart(){
		org.achartengine.chart.AbstractChart chart = newChart();
		// Replaces the chart an earlier call made, so charts do not stack.
		removeView(graphView);
		graphView = new GraphicalView(context, chart);
		addView(graphView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void createChartFromData(){
		// Drops the previous GraphicalView so charts do not stack.
		removeAllViews();
		// Ranges are reset first so that getMinMaxAxisY reads fresh minimum and maximum y values
		// from every series.
		resetMinValues();
		double[] values = getMinMaxAxisY();
		setAxisRangeY(values[0], values[1]);
		createChart();
    }

    /**
     * Rounds max up to a tick multiple: it takes ceil, adds one tickwidth, then removes the
     * remainder modulo the integer step. Example: max 37.2 with tickwidth 5 gives 38, then 43; 43
     * % 5 = 3, so the result is 40. A tickwidth below 1 makes the step 0, so only ceil(max) +
     * tickwidth comes back.
     */
    private double getMaxValue(double max, double tickwidth) {
        double maxTick = Math.ceil(max);
        maxTick += tickwidth;
        int step = (int) tickwidth;
        int addtional = (step != 0 ) ? (int)maxTick % step : 0;

        if(maxTick > 0) { maxTick-=addtional; }
        else {maxTick+=addtional;}

        return maxTick;
    }

    /**
     * Works like getMaxValue on the low side. It floors, steps down one tickwidth, then trims the
     * remainder of the absolute value so the magnitude lands on a step multiple. Example: min
     * -13.4 with tickwidth 5 gives -14, then -19; 19 % 5 = 4, so the result is -15. Min 12.3 gives
     * 12, then 7, remainder 2, result 5.
     */
    private double getMinValue(double min, double tickwidth) {

        double minTick = Math.floor(min);
        minTick -= tickwidth;
        int step = (int) tickwidth;
        int addtional = (step != 0 ) ? (int)Math.abs(minTick) % step : 0;

        if(minTick > 0) { minTick-=addtional; }
        else if (minTick < 0) {minTick+=addtional;}

        // A positive minimum never gets a negative axis floor: min 0.5 with tickwidth 1 would give
        // -1 and is clamped to 0.
        if (min > 0 && minTick < 0) { minTick = 0; }

        return minTick;
    }

    /**
     * Scans each series' own min and max y; with no series, the two starting values come back
     * unchanged.
     */
    public double[] getMinMaxAxisY() {
		int numSeries = dataset.getSeriesCount();
		double minGraph = Double.MAX_VALUE;
		double maxGraph = Double.MIN_VALUE;
		for(int i = 0; i < numSeries; ++i) {
			XYSeries series = dataset.getSeriesAt(i);
			double min = series.getMinY();
			double max = series.getMaxY();
			if(minGraph > min) minGraph = min;
			if(maxGraph < max) maxGraph = max;
		}
		return new double[]{minGraph, maxGraph};
	}
	
	/**
	 * Returns the animation unstarted, ready for enqueueChartAnimation; an index at or past the
	 * renderer count throws IndexOutOfBoundsException.
	 */
	public ChartAnimation newSeriesAlphaAnimation(float alpha, int seriesIndex) {
		if(seriesIndex >= datasetRenderer.getSeriesRendererCount()) {
			throw new IndexOutOfBoundsException("Can't animate series with index " + seriesIndex + ": series doesn't exist!");
		}
		SimpleSeriesRenderer seriesRenderer = datasetRenderer.getSeriesRendererAt(seriesIndex);
		return new SeriesAlphaAnimation(this, seriesRenderer, alpha);
	}
	
	public ChartAnimation newSeriesValuesAnimation(XYSeries endValues, int seriesIndex) {
		if(seriesIndex >= dataset.getSeriesCount()) {
			throw new IndexOutOfBoundsException("Can't animate series with index " + seriesIndex + ": series doesn't exist!");
		}
		XYSeries values = dataset.getSeriesAt(seriesIndex);
		return new SeriesYValuesAnimation(this, values, endValues);
	}
	
	public void popAllSeries(boolean create) {
		resetMinValues();
		// A fresh dataset replaces the old one, so a dataset taken earlier from getDataset still
		// holds the removed series. With create true, createChart rebuilds without recomputing the
		// y range from data.
		dataset = new XYMultipleSeriesDataset();
		datasetRenderer.removeAllRenderers();
		if(create) createChart();
	}
	
	/**
	 * Removes the last series and its renderer together, and expects at least one series, since it
	 * uses index count - 1.
	 */
	public void popSeries(boolean create) {
		
		resetMinValues();
		dataset.removeSeries(dataset.getSeriesCount() - 1);
		datasetRenderer.removeSeriesRenderer(
				datasetRenderer.getSeriesRendererAt(datasetRenderer.getSeriesRendererCount() - 1));
		if(create) createChart();
	}
	
	public void resetMinValues() {
		// Resets only the fields; the renderer keeps its last range until setAxisRangeY runs. Each
		// series' own range is rebuilt through PCXYSeries.initRange.
		yMinRange = 0;
		yMaxRange = 10;
		
		int seriesCount = dataset.getSeriesCount();
		for(int seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex) {
			PCXYSeries series = ((PCXYSeries) dataset.getSeriesAt(seriesIndex));
			series.initRange();
		}
	}
	
	public void setAxisRangeY(double minY, double maxY) {
		if(minY == 0 && maxY == 0) {
			// Both bounds are zero: use the default range
			minY = 0;
			maxY = 10;
		} else {
			double yRange = maxY - minY;
			// A flat line has no spread, so its size stands in: min = max = 5 gives yRange 5.
			if(yRange == 0) yRange = Math.abs(maxY);

            //Standard step size for y axis
            double tickwidth = 0;
            double step = 0.5;
            int j=1;

            // Steps grow 0.5, 1, 5, 10, 50, 100 and so on, multiplying by 2 and then 5 in turn via
            // j, and tickwidth keeps the last step below yRange. Example: yRange 37 ends with
            // tickwidth 10; a yRange of 1 or less leaves it at 0.
            while(step < yRange) {
                step *= (j != 0) ? 2 : 5;
                j^=1;
                if(step < yRange) {
                    tickwidth = step;
                }
            }

            // Splits that step over the tick count, so getMaxValue and getMinValue round to a
            // single tick.
            tickwidth /= PCLineChart.NUM_TICKS_Y;

            // A bound at exactly 0 is kept, so the axis starts or ends at zero, and only the other
            // bound is rounded.
            if(minY == 0) {
                maxY = getMaxValue(maxY, tickwidth);
            } else if (maxY == 0) {
                minY = getMinValue(minY, tickwidth);
            } else {
                minY = getMinValue(minY, tickwidth);
                maxY = getMaxValue(maxY, tickwidth);
                //Don't format the y axis scale if the tick is less than 1
                if(tickwidth >= 1) {
                    minY = Math.floor(minY);
                    maxY = Math.ceil(maxY);
                }
            }
		}

		this.yMaxRange = maxY;
		this.yMinRange = minY;
		double roundedTickWidth = (this.yMaxRange - this.yMinRange)/PCLineChart.NUM_TICKS_Y;

		// A zero span means min equals max. Each nonzero bound then moves outward by the larger
		// magnitude divided by the tick count, while a bound of 0 stays put.
		if(roundedTickWidth == 0) {
            //If the round tick width is 0, add additional scale relative to the absolute max value of min and max Y
			double maxVal = (Math.abs(this.yMaxRange) > Math.abs(this.yMinRange)) ? this.yMaxRange : this.yMinRange;
			maxVal = Math.abs(maxVal);
			double tickAdjustment = maxVal/PCLineChart.NUM_TICKS_Y;
			if(this.yMaxRange != 0) this.yMaxRange += tickAdjustment;
			if(this.yMinRange != 0) this.yMinRange -= tickAdjustment;
		}

		datasetRenderer.setRangeY(yMinRange, yMaxRange);
	}

	public void startAnimations() {
		// Drains the whole queue, giving each animation the handler before it starts; queued
		// animations never run without this call.
		while (!queuedAnimations.isEmpty()) {
			ChartAnimation animation = queuedAnimations.remove();
			animation.setAnimationHandler(handler);
			animation.start();
		}
	}

	//Use the given minimum and maximum values for the y axis range
	public void popSeries(boolean create, double minY, double maxY) {
		resetMinValues();
		dataset.removeSeries(dataset.getSeriesCount() - 1);
		datasetRenderer.removeSeriesRenderer(
				datasetRenderer.getSeriesRendererAt(datasetRenderer.getSeriesRendererCount() - 1));
		// The given bounds still pass through setAxisRangeY, so they are rounded to ticks rather
		// than used as they are.
		if(create) createChartFromData(minY, maxY);
	}

	//Use the given minimum and maximum values for the y axis range
	public void createChartFromData(double minY, double maxY){
		removeAllViews();
		resetMinValues();
		setAxisRangeY(minY, maxY);
		createChart();
		invalidate();
	}

	public void enqueueChartAnimation(ChartAnimation animation) {
		// Null is ignored rather than queued.
		if (null != animation) {
			queuedAnimations.add(animation);
		}
	}
	
	public abstract org.achartengine.chart.AbstractChart newChart();
	
	public void invalidateChart() {
		// graphView is assigned only by createChart, so a chart must be built before this is
		// called.
		graphView.invalidate();
	}
	
	public static class SeriesAlphaAnimation extends ChartAnimation {
		
		/**
		 * Weak, so a running animation does not keep the view reachable; once the view is gone,
		 * the color still changes but nothing is redrawn.
		 */
		private WeakReference<AbstractXYChartView> ref;
		private SimpleSeriesRenderer renderer;
		private int startAlpha;
		private int endAlpha;
		private int colorWithoutAlpha;
		
		public SeriesAlphaAnimation(AbstractXYChartView chart, SimpleSeriesRenderer renderer,
				float endAlphaCoeff) {
			super();
			this.ref = new WeakReference<AbstractXYChartView>(chart);
			this.renderer = renderer;
			int color = renderer.getColor();
			// The color splits into its RGB bits and its top-byte alpha. endAlphaCoeff is scaled
			// to 0..255 and clamped, so 0.5 gives 127 and 1.4 gives 255.
			colorWithoutAlpha = color & 0x00ffffff;
			startAlpha = (color >>> 24);
			endAlpha = (int) (endAlphaCoeff * 255);
			endAlpha = Math.max(endAlpha, 0);
			endAlpha = Math.min(255, endAlpha);
		}
		
		@Override
		public void animate(float interpolatedTime) {
			// Linear blend of alpha: start 255, end 127 and time 0.5 give 255 + (int)(-64.0) =
			// 191, which goes back into the top byte.
			int alpha = startAlpha + (int) (interpolatedTime * (endAlpha - startAlpha));
			int color = colorWithoutAlpha | (alpha << 24);
			renderer.setColor(color);
			AbstractXYChartView chart = ref.get();
			if(chart != null) {
				chart.invalidateChart();
			}
		}
	}
	
	public static class SeriesYValuesAnimation extends ChartAnimation {
		
		private WeakReference<AbstractXYChartView> ref;
		private XYSeries values;
		private XYSeries endValues;
		private XYSeries startValues;
		
		public SeriesYValuesAnimation(AbstractXYChartView chart, XYSeries values,
				XYSeries endValues) {
			super();
			this.ref = new WeakReference<AbstractXYChartView>(chart);
			this.values = values;
			this.endValues = endValues;
			// Snapshot of the starting y values, because animate writes into values itself and
			// needs the originals on every frame.
			startValues = new XYSeries("copy");
			int itemCount = this.values.getItemCount();
			for(int dataIndex = 0; dataIndex < itemCount; ++dataIndex) {
				startValues.add(this.values.getX(dataIndex), this.values.getY(dataIndex));
			}
		}
		
		@Override
		public void animate(float interpolatedTime) {
			int dataCount = values.getItemCount();
			// endValues is read at each index of the live series, so it needs at least as many
			// points as that series.
			for (int i = 0; i < dataCount; ++i) {
				double dataX = values.getX(i);
				double startY = startValues.getY(i);
				double endY = endValues.getY(i);
				double newY = startY + (interpolatedTime * (endY - startY));
				values.add(dataX, newY);
			}
			
			// Refreshes the series' own min and max so the axis range computed below sees the new
			// values.
			if(values instanceof PCXYSeries) {
				((PCXYSeries) values).initRange();
			}
			
			AbstractXYChartView chart = ref.get();
			if(chart != null) {
				// The axis is recomputed from all series on every frame, so the scale follows the
				// moving data.
				double[] range = chart.getMinMaxAxisY();
				chart.setAxisRangeY(range[0], range[1]);
				chart.invalidateChart();
			}
		}
		
		@Override
		public void finish() {
			super.finish();
			AbstractXYChartView chart = ref.get();
			if(chart != null) {
				// Switches the y labels on when the animation ends, whatever their earlier
				// setting.
				chart.datasetRenderer.setShowLabelsY(true);
				chart.invalidateChart();
			}
		}
		
		@Override
		public boolean start() {
			boolean result = super.start();
			if(result) {
				AbstractXYChartView chart = ref.get();
			}
			return result;
		}
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
    }

    public boolean getDisplayZero() {
        return displayZero;
    }

    public int getMarginX() {
        return xMargin;
    }

    public int getMarginY() {
        return yMargin;
    }

    public PCXYMultipleSeriesRenderer getRenderer() {
        return datasetRenderer;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getYAxisType() {
        return yAxisType;
    }

    public void setDisplayZero(boolean displayZero) {
        this.displayZero = displayZero;
    }

    /**
     * Only stores the value; the renderer margins set in the constructor are not updated, and the
     * same holds for setMarginY and setTopMarg.
     */
    public void setMarginX(int marginX) {
        this.xMargin = marginX;
    }

    public void setMarginY(int marginY) {
        this.yMargin = marginY;
    }

    public void setTopMarg(int topMarg) {
        this.topMargin = topMarg;
    }

    public void setYAxisType(int yAxisType) {
        this.yAxisType = yAxisType;
    }

    /**
     * Y-axis format codes; the yAxisType field defaults to DOLLAR, and AbstractLineChartView also
     * sets DOLLAR.
     */
    public static class YAxisType {
        public static int NONE = 0;
        public static int DOLLAR = 1;
        public static int PERCENT = 2;
    }
}
