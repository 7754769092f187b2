/*
 * Tests that each chart draws where its data puts it, at a fixed size under native graphics. Each
 * test feeds a chart the way a screen does: through app-wide manager singletons (set by reflection
 * or direct assignment), update calls or a data source. It then measures, lays out and paints the
 * chart into a white ARGB bitmap with draw. Assertions count pixels of an exact colour in columns
 * or rectangles, or compare point rects from the chart's data series, mapped into the bitmap's
 * coordinates with in(). Because the managers outlive a test, forgetData nulls every field the
 * tests fill.
 */
package com.bridezo.pcapandroid.core.ui.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bridezo.pcapandroid.core.manager.AccountHistoryManager;
import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager;
import com.bridezo.pcapandroid.core.manager.HoldingsManager;
import com.bridezo.pcapandroid.core.manager.QuoteManager;
import com.bridezo.pcapandroid.core.model.Classification;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.Grant;
import com.bridezo.pcapandroid.core.model.GrantHistory;
import com.bridezo.pcapandroid.core.model.Holding;
import com.bridezo.pcapandroid.core.model.NetworthHistory;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.model.SpendingFilterType;
import com.bridezo.pcapandroid.core.model.TimeIntervalType;
import com.bridezo.pcapandroid.core.model.TransactionFilterType;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaries;
import com.bridezo.pcapandroid.core.model.cashflow.TransactionSummaryAggregate;
import com.bridezo.pcapandroid.core.ui.chart.cashflow.CashFlowChartViewsContainer;
import com.bridezo.pcapandroid.core.ui.chart.marketmovers.MarketMoverHoldingsChart;
import com.bridezo.pcapandroid.core.ui.chart.networth.NetworthChart;
import com.bridezo.pcapandroid.core.ui.chart.spending.SpendingRingChart;
import com.bridezo.pcapandroid.core.ui.chart.treemap.AssetAllocationChart;
import com.bridezo.pcapandroid.core.ui.chart.treemap.AssetAllocationTreeMap;
import com.bridezo.pcapandroid.core.ui.chart.treemap.AssetAllocationTreeMapNode;
import com.bridezo.pcapandroid.core.ui.daterangeselector.PWSmallDateRangeButton;
import com.bridezo.pcapandroid.core.ui.phone.account.ESOGLineChartView;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProfile;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeProjection;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.ForecastProjectedPortfolioView;
import com.bridezo.peacock.chart.XyChartView;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;
import com.bridezo.peacock.plot.dataseries.LineDataSeries;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.helpers.CashFlowSummaryBridge;
import app.helpers.ChartUtils;
import app.helpers.ColorPalette;
import app.helpers.DateRange;
import app.helpers.ThemeColors;

/**
 * Each chart a screen shows, given data the way its screen gives it, drawn at a fixed size: the
 * series appear where their values put them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppChartsDrawTest {
    /**
     * The Robolectric application, shared by every view built here and by the managers'
     * getInstance calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The managers are app-wide: what a test gave them goes. */
    @After
    public void forgetData() throws Exception {
        set(AccountHistoryManager.getInstance(), "accountHistories", null);
        set(QuoteManager.getInstance(context), "quoteHistories", null);
        // Nulled directly, not through set, because these three fields are assigned directly in
        // the tests as well; each test sets its own values again.
        AccountManager.getInstance(context).firstCreatedAccountDate = null;
        HoldingsManager.getInstance(context).holdings = null;
        HoldingsManager.getInstance(context).classifications = null;
    }

    /**
     * Paints the view at exactly width by height and returns the bitmap. There are two measure and
     * layout passes, each followed by idling the main looper. Work posted during the first layout,
     * such as loaded data or a requestLayout, is therefore measured and laid out again before the
     * single draw.
     */
    private static Bitmap draw(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int pass = 0; pass < 2; pass++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            // Advances Robolectric's clock by 3 seconds, running every runnable due within that
            // time, delayed ones included, so timed work ends before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        }
        Canvas canvas = new Canvas(bitmap);
        // A fresh ARGB_8888 bitmap is fully transparent. Painting it white gives blended edge
        // pixels a known background, which the blue-minus-red check in the holdings test relies
        // on.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Pixels of exactly this colour in the column at x, between top and bottom. */
    private static int column(Bitmap bitmap, int color, float x, float top, float bottom) {
        // Compares whole ARGB ints, so anti-aliased edge pixels blended with white are not
        // counted. Both top and x are truncated to int, and bottom is exclusive.
        int count = 0;
        for (int y = (int) top; y < (int) bottom; y++)
            if (bitmap.getPixel((int) x, y) == color)
                count++;
        return count;
    }

    /**
     * Sums column over x from left (inclusive) to right (exclusive). For example, area(b, c, 300,
     * 0, 600, 300) covers the top-right 300 by 300 quadrant of a 600 by 600 bitmap.
     */
    private static int area(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        int count = 0;
        for (int x = left; x < right; x++)
            count += column(bitmap, color, x, top, bottom);
        return count;
    }

    /**
     * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException. setAccessible lets private fields be written.
     */
    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /**
     * The cast is unchecked: a field of the wrong type fails with ClassCastException only where
     * the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    private static <T> T get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** A rect of the chart's own drawing, where it falls in the bitmap of the whole view. */
    private static RectF in(View parent, View chart, RectF rect) {
        // Works on a copy, so the point's own path rect is left unmoved. Each view's left and top
        // are added, from the chart up to but not including parent, because parent's origin is the
        // bitmap's origin. chart must be parent or one of its descendants; when chart is parent,
        // the rect comes back unchanged.
        RectF moved = new RectF(rect);
        for (View v = chart; v != parent; v = (View) v.getParent())
            moved.offset(v.getLeft(), v.getTop());
        return moved;
    }

    /**
     * Sixty daily histories ending yesterday, rising 5000 a day from 100000 to 395000, so the
     * filled area under the line should be much taller at the right than at the left.
     */
    @Test
    public void netWorthFillsUnderItsHistory() throws Exception {
        TreeMap<Date, NetworthHistory> histories = new TreeMap<>();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -60);
        for (int i = 0; i < 60; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            NetworthHistory history = new NetworthHistory();
            history.date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            history.networth = 100000 + i * 5000;
            // Keyed by the parsed date, so the TreeMap is in day order and firstKey is the
            // earliest day.
            histories.put(history.date(), history);
        }
        set(AccountHistoryManager.getInstance(), "accountHistories", histories);
        // The account start date is set to the first history, so the chart's range begins where
        // the data begins.
        AccountManager.getInstance(context).firstCreatedAccountDate = histories.firstKey();
        NetworthChart chart = new NetworthChart(context);

        chart.setNetWorthType(NetworthType.NETWORTH);
        Bitmap bitmap = draw(chart, 800, 500);

        int color = NetworthType.getColorForNetworthHistory(NetworthType.NETWORTH);
        // The columns at x 12 and 785 sit near the two edges of the 800-wide bitmap. Each count
        // covers the full height.
        int first = column(bitmap, color, 12, 0, 500);
        int last = column(bitmap, color, 785, 0, 500);
        // Guards the ratio below, which would hold trivially if the left column had no fill at
        // all.
        assertTrue(first > 0);
        // 400000 against 105000 over the same axis
        assertTrue(last > first * 2);
    }

    @Test
    public void cashFlowSpreadsTheMonthsDaysAcrossThePlot() {
        DateRange range = new DateRange(DateRange.DateRangeType2.MONTH_THIS);
        TransactionSummaries summaries = new TransactionSummaries();
        Calendar day = Calendar.getInstance();
        day.setTime(range.getStartDate(true));
        // The !after test includes the end day itself. total is scoped to the loop.
        for (double total = 0; !day.getTime().after(range.getCurrentEndDate()); day.add(Calendar.DAY_OF_MONTH, 1)) {
            TransactionSummaryAggregate aggregate = new TransactionSummaryAggregate();
            aggregate.date = day.getTime();
            // The compound assignment adds first, so the first day's amount is 100, the second
            // 200, and so on.
            aggregate.cumulativeAmount = total += 100;
            summaries.cashflow.aggregates.add(aggregate);
        }
        CashFlowChartViewsContainer container = new CashFlowChartViewsContainer(context);

        container.updateChart(TransactionFilterType.CashManager, TimeIntervalType.DAY, -1, range, summaries, null);
        Bitmap bitmap = draw(container, 800, 500);

        XyChartView chart = container.getMonthlyChart().getChart();
        // Only the plot rect is mapped into the container's bitmap, for the pixel count. The point
        // rects stay in the chart's own coordinates, because they are compared with the unmapped
        // getDataSeriesRect.
        RectF plot = in(container, chart, chart.getDataSeriesRect());
        List<PCDataPoint> points = chart.getDataSeriesWithId("CASH_FLOW_CURRENT_SERIES_ID").getDataPoints();
        RectF first = points.get(0).getPathRect();
        RectF last = points.get(points.size() - 1).getPathRect();
        // 2 pixels of tolerance: the first day's centre lies on the plot's left edge, and the last
        // day's centre on its right edge.
        assertEquals(chart.getDataSeriesRect().left, first.centerX(), 2);
        assertEquals(chart.getDataSeriesRect().right, last.centerX(), 2);
        // Screen y grows downward, so a larger centerY means the first, smaller cumulative value
        // is drawn lower than the last.
        assertTrue(first.centerY() > last.centerY());
        // Total-colour pixels must appear in the right half of the plot, from its centre to its
        // right edge.
        assertTrue(area(bitmap, CashFlowSummaryBridge.cashFlowTotal(TransactionFilterType.CashManager),
                (int) plot.centerX(), (int) plot.top, (int) plot.right, (int) plot.bottom) > 0);
    }

    /**
     * 2000 spent against a 5000 target is 0.4 of a turn, which is 144 degrees clockwise from 12
     * o'clock.
     */
    @Test
    public void spendingRingSweepsItsShareOfTheTarget() {
        DateRange lastMonth = new DateRange(DateRange.DateRangeType2.MONTH_LAST);
        TransactionSummaries summaries = new TransactionSummaries();
        summaries.budgeting.total = 2000;
        SpendingRingChart ring = new SpendingRingChart(context);

        // 5000.0 is the target the spent total is measured against.
        ring.updateChart(lastMonth, false, -1, null, 5000.0, summaries, null, true);
        Bitmap bitmap = draw(ring, 600, 600);

        // 40% of the target: clockwise from 12 o'clock to 144 degrees
        int color = ChartUtils.getSpendingSeriesColor(SpendingFilterType.CURRENT_SPENDING_DATA_SERIES);
        // The arc starts at the top and ends in the lower-right quadrant, so it must colour the
        // top-right quadrant. It never gets past 180 degrees, so the lower-left quadrant stays
        // free of it.
        assertTrue(area(bitmap, color, 300, 0, 600, 300) > 0);
        assertEquals(0, area(bitmap, color, 0, 300, 300, 600));
    }

    /**
     * One point per age from 40 to 90. The median climbs 40000 a year from 100000 to 1100000 at
     * 65, then falls 40000 a year back to 100000 at 90. The poor series is always half the median.
     */
    @Test
    public void plannerProjectionRisesToRetirementAndFallsAfter() {
        MyLifeProjection projection = new MyLifeProjection();
        projection.medianSeries = new ArrayList<>();
        projection.worseSeries = new ArrayList<>();
        for (int age = 40; age <= 90; age++) {
            MyLifeProjection.MyLifeProjectionDataPoint median = projection.new MyLifeProjectionDataPoint();
            median.age = age;
            median.value = age <= 65 ? 100000 + (age - 40) * 40000 : 1100000 - (age - 65) * 40000;
            projection.medianSeries.add(median);
            MyLifeProjection.MyLifeProjectionDataPoint poor = projection.new MyLifeProjectionDataPoint();
            poor.age = age;
            poor.value = median.value / 2;
            projection.worseSeries.add(poor);
        }
        // Age 40 and retirement age 65 in the profile match the turning point built into the
        // series.
        MyLifeProfile profile = new Gson().fromJson("{'birthday':{'year':'1986','month':'3','day':'4'},'spouseBirthday':{'year':'1986','month':'3','day':'4'},"
                + "'age':40,'retirementAge':65,'goals':[]}", MyLifeProfile.class);
        ForecastProjectedPortfolioView view = new ForecastProjectedPortfolioView(context);

        view.setMyLifeProfile(profile, projection);
        Bitmap bitmap = draw(view, 800, 600);

        XyChartView chart = view.getChart();
        RectF plot = in(view, chart, chart.getDataSeriesRect());
        List<PCDataPoint> points = chart.getDataSeriesWithId(MyLifeProjection.medianSeriesId()).getDataPoints();
        int color = MyLifeProjection.forecastMedianPortfolioScenarioColor();
        // the band between the median and the poor line: half the median value
        int atRetirement = column(bitmap, color, in(view, chart, points.get(26).getPathRect()).centerX(), plot.top, plot.bottom);
        int atEnd = column(bitmap, color, in(view, chart, points.get(48).getPathRect()).centerX(), plot.top, plot.bottom);
        assertTrue(atEnd > 0);
        assertTrue(atRetirement > atEnd * 3);
    }

    @Test
    public void holdingsChartDrawsThePortfolioReturn() throws Exception {
        // Uses whatever range the investment date selector currently holds, and builds one point
        // per day across it, rising 0.2 a day.
        DateRange range = DateRangeSelectionManager.getInstance().getSelectedDateRange(DateRangeType.INVESTMENT);
        LineDataSeries portfolio = new LineDataSeries("YOU", null, null, null);
        Calendar day = Calendar.getInstance();
        day.setTime(range.getStartDate(true));
        for (int i = 0; !day.getTime().after(range.getEndDate(true)); i++, day.add(Calendar.DAY_OF_MONTH, 1))
            portfolio.addDataPoint(day.getTimeInMillis(), i * 0.2);
        HashMap<String, LineDataSeries> histories = new HashMap<>();
        histories.put("YOU", portfolio);
        set(QuoteManager.getInstance(context), "quoteHistories", histories);
        MarketMoverHoldingsChart chart = new MarketMoverHoldingsChart(context, new PWSmallDateRangeButton(context));

        chart.reloadQuoteData();
        Bitmap bitmap = draw(chart, 800, 500);

        // chartView is read by reflection.
        XyChartView xy = get(chart, "chartView");
        List<PCDataPoint> points = portfolio.getDataPoints();
        // Needs a range of at least 42 days, so that points 40 and 41 exist.
        RectF from = in(chart, xy, points.get(40).getPathRect());
        RectF to = in(chart, xy, points.get(41).getPathRect());
        // The values rise, so the first point should be drawn more than 100 pixels lower than the
        // last.
        assertTrue(in(chart, xy, points.get(0).getPathRect()).centerY() > in(chart, xy, points.get(points.size() - 1).getPathRect()).centerY() + 100);
        // The midpoint between two adjacent points lies on the segment joining them.
        int x = (int) ((from.centerX() + to.centerX()) / 2);
        int y = (int) ((from.centerY() + to.centerY()) / 2);
        // the thin line, smoothed into the white: the portfolio's blue stands out around this point
        int bluest = 0;
        // Scans a 5 by 7 window around the midpoint. Blue minus red is 0 for white or grey and
        // large only for a blue-dominant pixel, so blending at the line's edges cannot pass the
        // check on its own.
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -3; dy <= 3; dy++)
                bluest = Math.max(bluest, Color.blue(bitmap.getPixel(x + dx, y + dy)) - Color.red(bitmap.getPixel(x + dx, y + dy)));
        assertTrue(bluest > 100);
    }

    /**
     * One class worth 1000 holds three assets of 400, 200 and 100. Drilling into it should give
     * each asset a cell whose area is its share of the 700 in assets.
     */
    @Test
    public void treeMapSizesEachHoldingByItsValue() {
        Classification root = new Gson().fromJson("{'value':1000,'classifications':[{'classificationTypeName':'U.S. Stocks','value':1000,'percentOfParent':100,"
                + "'assets':[{'ticker':'AAA','value':400},{'ticker':'BBB','value':200},{'ticker':'CCC','value':100}]}]}", Classification.class);
        HoldingsManager holdings = HoldingsManager.getInstance(context);
        holdings.holdings = new ArrayList<>(root.classifications.get(0).assets);
        holdings.classifications = new HashMap<>();
        holdings.classifications.put("allocationSevenBox", root);
        AssetAllocationChart chart = new AssetAllocationChart(context, "allocationSevenBox", true);
        chart.delegate = new AssetAllocationChart.AssetAllocationChartDelegate() {
            public void onAssetAllocationChartAssetBreakdownsDidChange(AssetAllocationChart sender, List<?> items, int updateDirection) {}
            public String onAssetAllocationChartClassNameForPosition(int position) { return "AssetAllocationTreeMap"; }
            public void onPushDepth() {}
            public void onScale(AssetAllocationChart.UIGestureRecognizerState state, boolean isRootView) {}
        };
        chart.loadAssetAllocation();
        draw(chart, 700, 400);

        // Drills into position 0, the only class, using the tree map layout named by the delegate.
        chart.pushDepth(0, "AssetAllocationTreeMap", true);
        draw(chart, 700, 400);

        // After the push, child 1 is taken as the drilled-in view.
        ViewGroup treeMap = (ViewGroup) chart.getChildAt(1);
        double[] values = {400, 200, 100};
        for (int i = 0; i < values.length; i++) {
            View node = treeMap.getChildAt(i);
            // Each cell's share of the 700 by 400 view must be within 0.01 of value/700. For
            // example, 400/700 ≈ 0.571, or about 160000 of the 280000 pixels.
            assertEquals(values[i] / 700, node.getWidth() * node.getHeight() / (700.0 * 400), 0.01);
        }
    }

    /**
     * Holdings of 400, 200 and 100 (400 shifted right by i), coloured blue, green and red by node
     * index.
     */
    @Test
    public void treeMapShowsOneCellPerHoldingOfTheLastLoad() {
        List<Holding> shown = new ArrayList<>();
        int[] colors = {Color.BLUE, Color.GREEN, Color.RED};
        for (int i = 0; i < 3; i++) {
            Holding holding = new Holding();
            holding.ticker = "T" + i;
            holding.value = 400 >> i;
            shown.add(holding);
        }
        AssetAllocationTreeMap treeMap = new AssetAllocationTreeMap(context);
        // given before the first layout, as a screen sets it up
        treeMap.setDataSource(new AssetAllocationTreeMap.AssetAllocationTreeMapDataSource() {
            public List<? extends Object> valuesForTreeMap(AssetAllocationTreeMap map) { return shown; }
            public double valueForTreeMapNode(AssetAllocationTreeMapNode node) { return node.holding.value; }
            public int colorForTreeMapNode(AssetAllocationTreeMapNode node) { return colors[node.index]; }
            public int textColorForTreeMapNode(AssetAllocationTreeMapNode node) { return Color.WHITE; }
            public String labelForTreeMapNode(AssetAllocationTreeMapNode node) { return node.holding.ticker; }
        });
        // Drawing runs the first layout, which builds one cell per value.
        draw(treeMap, 300, 200);
        assertEquals(3, treeMap.getChildCount());

        // Drops T2, the red 100 holding, from the same list the data source returns, then reloads.
        shown.remove(2);
        treeMap.reloadData();
        Bitmap bitmap = draw(treeMap, 300, 200);
        // the holding that went leaves no cell behind
        assertEquals(2, treeMap.getChildCount());
        // Exact red must be absent from the whole bitmap, so no stale cell is left drawn.
        assertEquals(0, area(bitmap, Color.RED, 0, 0, 300, 200));
    }

    @Test
    public void lineChartRebuiltAfterDroppingSeriesIsTheOnlyChart() {
        // The same series is added twice in two colours. After createChartFromData, each pop
        // rebuilds the chart, and only one child view may remain.
        PCLineChartView chart = new PCLineChartView(context, false, true, 0);
        PCXYSeries series = new PCXYSeries("a");
        series.add(0, 1);
        series.add(1, 2);
        chart.addSeries(series, Color.BLUE);
        chart.addSeries(series, Color.RED);
        chart.createChartFromData();

        chart.popSeries(true);
        assertEquals(1, chart.getChildCount());
        chart.popAllSeries(true);
        assertEquals(1, chart.getChildCount());
    }

    /**
     * The root has two classes. U.S. Stocks has three subclasses and U.S. Bonds has one, so after
     * drilling into position 0 the grouped bar chart must hold three bars.
     */
    @Test
    public void drillingIntoTheFirstClassShowsItsOwnClasses() {
        Classification root = new Gson().fromJson("{'value':1000,'classifications':[{'classificationTypeName':'U.S. Stocks','value':600,'percentOfParent':60,"
                + "'classifications':[{'classificationTypeName':'Large','value':300,'percentOfParent':50},{'classificationTypeName':'Mid','value':200,'percentOfParent':33},"
                + "{'classificationTypeName':'Small','value':100,'percentOfParent':17}]},{'classificationTypeName':'U.S. Bonds','value':400,'percentOfParent':40,"
                + "'classifications':[{'classificationTypeName':'Treasuries','value':400,'percentOfParent':100}]}]}", Classification.class);
        HoldingsManager holdings = HoldingsManager.getInstance(context);
        holdings.holdings = new ArrayList<>();
        holdings.classifications = new HashMap<>();
        holdings.classifications.put("allocationSevenBox", root);
        AssetAllocationChart chart = new AssetAllocationChart(context, "allocationSevenBox", true);
        chart.delegate = new AssetAllocationChart.AssetAllocationChartDelegate() {
            public void onAssetAllocationChartAssetBreakdownsDidChange(AssetAllocationChart sender, List<?> items, int updateDirection) {}
            public String onAssetAllocationChartClassNameForPosition(int position) { return "AssetAllocationGroupedBarChart"; }
            public void onPushDepth() {}
            public void onScale(AssetAllocationChart.UIGestureRecognizerState state, boolean isRootView) {}
        };
        chart.loadAssetAllocation();
        draw(chart, 700, 400);

        chart.pushDepth(0, "AssetAllocationGroupedBarChart", true);
        draw(chart, 700, 400);

        // the three classes of U.S. Stocks, not the two at the top
        assertEquals(3, ((ViewGroup) chart.getChildAt(1)).getChildCount());
    }

    /**
     * Two grants over 60 daily histories: grant 1 grows 100 a day from 1000, while grant 2 holds
     * at 1000.
     */
    @Test
    public void stockOptionGrantsStackOverTime() {
        ArrayList<Grant> grants = new ArrayList<>();
        ArrayList<GrantHistory> histories = new ArrayList<>();
        for (int g = 1; g <= 2; g++) {
            Grant grant = new Grant();
            grant.grantId = g;
            grant.grantName = "Grant " + g;
            grants.add(grant);
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -60);
        for (int i = 0; i < 60; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            GrantHistory history = new GrantHistory();
            history.date = day.getTime();
            history.balances.put(1, 1000.0 + i * 100);
            history.balances.put(2, 1000.0);
            histories.add(history);
        }
        ESOGLineChartView chart = new ESOGLineChartView(context);

        chart.translateGrantHistoriesToSeries(grants, histories);
        Bitmap bitmap = draw(chart, 800, 500);

        // The colours of the first and second of two entries in the asset palette, for grants 1
        // and 2.
        int first = ColorPalette.getCyclicColor(ThemeColors.AccountPalette.ASSET.selectPalette(2), 2, 0);
        int second = ColorPalette.getCyclicColor(ThemeColors.AccountPalette.ASSET.selectPalette(2), 2, 1);
        // the first grant, stacked on the second, grows from 1000 to 6900; the second stays
        assertTrue(column(bitmap, first, 700, 0, 500) > column(bitmap, first, 20, 0, 500) * 3);
        // Grant 2's constant band should be equally tall at both columns, within 2 pixels.
        assertEquals(column(bitmap, second, 20, 0, 500), column(bitmap, second, 700, 0, 500), 2);
    }
}
