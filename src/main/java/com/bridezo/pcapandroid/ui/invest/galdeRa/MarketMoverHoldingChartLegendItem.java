/*
 * Builds one legend tile for a market-movers chart, showing a title, the one-day percent change
 * and, on tablets only, a change over a caller-chosen number of days. The constructor stacks a
 * header row above a row of percentage columns, and the tile paints its own background shape in
 * onDraw, adding a downward pointer for the portfolio or selected tile. Selection, the portfolio
 * flag and the stored percentages decide every color. setSelected recolors the title, the one-day
 * labels and the fill together, while setQuote and setRangeChangeDataPctLabel store new values and
 * recolor only their own labels.
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.Quote;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import support.FeatureFlags;
import tb.ScrollUtils;
import app.helpers.ThemeColors;

import xc.CurrencyFormatter;
import xc.DeviceUtil;

public class MarketMoverHoldingChartLegendItem extends LinearLayout {
    protected String ticker;
    /**
     * Mirrors the selected state; onDraw and every color method read it.
     */
    protected boolean isSelected;
    /**
     * True when the ticker is "YOU" in any case; such a tile gets white text, the portfolio fill
     * and the pointer regardless of selection.
     */
    protected boolean isPortfolio;
    protected boolean isPCapIndex;

    protected DefaultTextView titleLabel ;
    protected DefaultTextView oneDayPctLabel;
    protected DefaultTextView oneDayLabel;
    protected DefaultTextView valueLabel;
    protected DefaultTextView rangeChangeDatPctLabel;
    protected DefaultTextView rangeChangeDayLabel;

    /**
     * Last one-day change from setQuote, kept so colors can be recomputed after selection changes;
     * 0 maps to the default color.
     */
    protected double pct = 0.0;
    protected double rangeChangePct = 0.0;

    protected Paint paint;
    protected Path path;
    /**
     * Pointer height in pixels, reserved in the bottom padding so the labels stay clear of it.
     */
    protected int tipHeight;

    public MarketMoverHoldingChartLegendItem(Context context) {
        super(context);
        this.setId(ScrollUtils.generateViewId());

        // The float dimension is truncated before dividing, so a 16.5px gutter gives 16 / 4 = 4px.
        int verticalPadding = (int) context.getResources().getDimension(R.dimen.gutter) / 4;
        tipHeight = getResources().getDimensionPixelSize(R.dimen.half_gutter);

        // The extra tipHeight of bottom padding leaves room under the content for the pointer
        // drawn in onDraw.
        this.setPadding(0, verticalPadding, 0, verticalPadding + tipHeight);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative top margin cancels the top padding, so the header sits flush with the
        // tile's top edge.
        fillParams.topMargin = -verticalPadding;

        this.addView(createLabelValueHeader(context), fillParams);
        // Create day percentage(s) container
        this.addView(createDayPctContainer(context, new LinearLayout.LayoutParams(fillParams)), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // ViewGroups skip onDraw by default; clearing this flag lets the background path be
        // painted.
        this.setWillNotDraw(false);

        // setSelected uses both the labels and this paint, so it can only run once this
        // constructor has finished.
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);

    }

    /**
     * The ticker must be non-null, since equalsIgnoreCase is called on it; setSelected(false) runs
     * after the flags are set so the initial colors reflect the portfolio case.
     */
    public MarketMoverHoldingChartLegendItem(Context context, String ticker) {
        this(context);
        this.ticker = ticker;
        this.isPortfolio = ticker.equalsIgnoreCase("YOU");
        this.isPCapIndex = this.ticker.equalsIgnoreCase("^PC_INTL_STOCK") || this.ticker.equalsIgnoreCase("^PC_US_BONDS");

        setSelected(false);
        setTitle(Quote.nameForBenchmark(this.ticker));
    }

    /**
     * Each column has weight 1, so they share the width equally; the range column exists only on
     * tablets and comes first. Both builders receive the same fillParams object, so all four
     * labels share one LayoutParams instance.
     */
    private View createDayPctContainer(Context context, LinearLayout.LayoutParams fillParams) {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (DeviceUtil.isTablet(context)) {
            rootLayout.addView(createSelectedDayPctLabel(context, fillParams), params);
        }
        rootLayout.addView(createOneDayPctLabel(context, fillParams), params);

        return rootLayout;
    }

    /**
     * Title and value share one zero-width, weight-1 params object, so each takes half the row
     * when both are visible; while the value is GONE, the title takes the whole row.
     */
    private View createLabelValueHeader(Context context) {
        LinearLayout.LayoutParams fontParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(labelParams);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER);

        titleLabel = new DefaultTextView(context, false);
        titleLabel.setLayoutParams(fontParams);
        titleLabel.setSmallTextSize();
        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setBold(true);
        rootLayout.addView(titleLabel);

        valueLabel = new DefaultTextView(context, false);
        valueLabel.setLayoutParams(fontParams);
        valueLabel.setExtraSmallTextSize();
        valueLabel.setGravity(Gravity.START);
        valueLabel.setVisibility(View.GONE);
        rootLayout.addView(valueLabel);

        return rootLayout;
    }

    private View createOneDayPctLabel(Context context, LinearLayout.LayoutParams fillParams) {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);

        // The gutter divided by itself gives a 1px margin for any nonzero gutter; setMargins also
        // overwrites the negative top margin copied from the header params.
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.gutter) / getResources().getDimensionPixelSize(R.dimen.gutter);
        fillParams.setMargins(0, verticalMargin, 0, verticalMargin);

        oneDayLabel = new DefaultTextView(context, false);
        oneDayLabel.setSmallTextSize();
        oneDayLabel.setGravity(Gravity.CENTER);
        oneDayLabel.setText("1-DAY");
        rootLayout.addView(oneDayLabel, fillParams);

        oneDayPctLabel = new DefaultTextView(context, false);
        oneDayPctLabel.setGravity(Gravity.CENTER);
        oneDayPctLabel.setHeaderSubtitleSize();
        oneDayPctLabel.setBold(true);
        rootLayout.addView(oneDayPctLabel, fillParams);

        return rootLayout;
    }

    /**
     * The labels here start empty; setRangeChangeDataPctLabel supplies their text and colors.
     */
    private View createSelectedDayPctLabel(Context context, LinearLayout.LayoutParams fillParams) {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);

        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.gutter) / getResources().getDimensionPixelSize(R.dimen.gutter);
        fillParams.setMargins(0, verticalMargin, 0, verticalMargin);

        rangeChangeDayLabel = new DefaultTextView(context, false);
        rangeChangeDayLabel.setGravity(Gravity.CENTER);
        rangeChangeDayLabel.setSmallTextSize();
        rootLayout.addView(rangeChangeDayLabel, fillParams);

        rangeChangeDatPctLabel = new DefaultTextView(context, false);
        rangeChangeDatPctLabel.setGravity(Gravity.CENTER);
        rangeChangeDatPctLabel.setHeaderSubtitleSize();
        rangeChangeDatPctLabel.setBold(true);
        rootLayout.addView(rangeChangeDatPctLabel, fillParams);

        return rootLayout;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();

        path.reset();

        int width = getWidth();
        int height = getHeight();

        int midPoint = width / 2;
        // Half the width of the pointer's base, in integer math: width 200, height 100 and
        // tipHeight 8 give tipStart 12, a body ending at y 92, and a tip running from x 112 down
        // to (100, 100) and back to x 88.
        int tipStart = tipHeight * 3 / 2;

        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height - tipHeight);
        // Draw tip
        if (isPortfolio || isSelected) {
            path.lineTo(midPoint + tipStart, height - tipHeight);
            path.lineTo(midPoint, height);
            path.lineTo(midPoint - tipStart, height - tipHeight);
        }
        path.lineTo(0, height - tipHeight);
        path.close();
        canvas.drawPath(path, paint);

        canvas.restore();

        super.onDraw(canvas);
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        setLabelColor();
        setValueLabelColor();
        setBackground();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The portfolio color outranks selection; invalidate makes onDraw repaint with the new color.
     */
    public void setBackground(){
        if(isPortfolio){
            paint.setColor(ThemeColors.getPortfolioColor());
        }else if(isSelected) {
            paint.setColor(ThemeColors.getSelectedColor());
        }else {
            paint.setColor(ThemeColors.getDefaultColor());
        }
        invalidate();

    }

    public void setLabelColor(){
        if (isPortfolio || isSelected) {
            titleLabel.setTextColor(Color.WHITE);
            oneDayLabel.setTextColor(Color.WHITE);
        }else {
            titleLabel.setDefaultTextColor();
            oneDayLabel.setDefaultTextColor();
        }
    }


    /**
     * -1 leaves the current title; if the resource lookup throws, the exception is caught and the
     * title also stays unchanged.
     */
    public void setTitle(int resId) {
        if (resId == -1) return;
        try {
            setTitle(getContext().getResources().getString(resId));
        }
        catch (Exception e) {
            new StringBuilder().append("setTitle: ").append(e.toString());
            e.getCause();
        }
    }

    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    public void setPercentageLabelID(@IdRes int id) {
        this.oneDayPctLabel.setId(id);
    }

    /**
     * Sets only the text; it neither stores val nor recolors, whereas setQuote does both.
     */
    public void setPercentageLabelText(double val) {

        this.oneDayPctLabel.setText(CurrencyFormatter.formatPercent(val, true, true, 2));
    }

    public void setPercentageLabelBold(){
        this.oneDayPctLabel.setBold(true);
    }

    public void setPercentageLabelTextSize() {
        this.oneDayPctLabel.setLabelTextSize();
    }

    public void setOneDayLabelVisibility(boolean show){
        if(show){
            oneDayLabel.setVisibility(View.VISIBLE);
        }else{
            oneDayLabel.setVisibility(View.GONE);
        }

    }

    /**
     * A null quote is ignored and the previous value stays. pct is stored before recoloring
     * because setValueLabelColor reads it.
     */
    public void setQuote(Quote quote) {
        if(quote != null){
            this.pct = quote.percentChange;
            setPercentageLabelText(this.pct);
            setValueLabelColor();
        }
    }

    /**
     * The range labels exist only on tablets, and rangePct is unboxed, so it must be non-null. A
     * selectedRange of 5 gives the caption "5-DAY".
     */
    public void setRangeChangeDataPctLabel(Double rangePct, int selectedRange) {

        this.rangeChangeDayLabel.setText(selectedRange + "-DAY");
        this.rangeChangePct = rangePct;
        this.rangeChangeDatPctLabel.setText(CurrencyFormatter.formatPercent(rangePct.doubleValue(), true, true, 2));
        if (isPortfolio || isSelected) {
            // white text if selected, or portfolio
            rangeChangeDayLabel.setTextColor(Color.WHITE);
            rangeChangeDatPctLabel.setTextColor(Color.WHITE);
        } else {
            rangeChangeDayLabel.setDefaultTextColor();
            // Sign decides the color: -1.2 uses the negative color, 0.8 uses the positive color
            // only when the flag is on, and 0 keeps the default.
            if (this.rangeChangePct < 0) {
                rangeChangeDatPctLabel.setTextColor(ThemeColors.getNegativeColor());
            } else if (this.rangeChangePct > 0 && FeatureFlags.isPositiveHighlightEnabled()) {
                rangeChangeDatPctLabel.setTextColor(ThemeColors.getPositiveColor());
            } else {
                rangeChangeDatPctLabel.setDefaultTextColor();
            }
        }
    }

    /**
     * The value label is recolored only in the white case.
     */
    public void setValueLabelColor() {
        if (isPortfolio || isSelected) {
            this.oneDayPctLabel.setTextColor(Color.WHITE);
            this.valueLabel.setTextColor(Color.WHITE);
        } else if (this.pct < 0) {
            this.oneDayPctLabel.setTextColor(ThemeColors.getNegativeColor());
        } else if (this.pct > 0 && FeatureFlags.isPositiveHighlightEnabled()) {
            this.oneDayPctLabel.setTextColor(ThemeColors.getPositiveColor());
        } else {
            this.oneDayPctLabel.setDefaultTextColor();
        }
    }
}
