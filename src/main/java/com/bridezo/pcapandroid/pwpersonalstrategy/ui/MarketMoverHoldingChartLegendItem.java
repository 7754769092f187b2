/*
 * Builds a chart legend cell: a vertical LinearLayout with a title row and one percentage column,
 * or two on tablets, drawn over a filled shape. When the item is the portfolio or is selected, the
 * shape's bottom edge grows a downward triangular tip. The ticker constructor sets the portfolio
 * flag and then calls setSelected. That call drives the label colors and the fill paint through
 * setLabelColor, setValueLabelColor, setRangeChangeLabelColor and setBackground. setQuote and
 * setRangeChangeDataPctLabel store the percentages the color methods read to choose negative,
 * positive or neutral colors. onDraw paints the shape, using the shared path and paint, before the
 * base drawing.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

import com.bridezo.pcapandroid.core.model.Quote;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.DeviceUtils;
import app.core.NumberFormatUtils;

import app.helpers.AppLauncher;
import app.helpers.Dimens;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class MarketMoverHoldingChartLegendItem extends LinearLayout {

    //region Members
    protected DefaultTextView titleLabel;
    /**
     * Created with visibility GONE, so the title takes the whole header row; it is only ever
     * recolored, in the white branch of setValueLabelColor.
     */
    protected DefaultTextView valueLabel;
    protected DefaultTextView oneDayLabel;
    protected DefaultTextView oneDayPctLabel;
    /**
     * The range labels exist only on tablets; elsewhere they stay null. That is why setSelected
     * checks for them, and why setRangeChangeDataPctLabel needs the tablet layout.
     */
    protected DefaultTextView rangeChangeDayLabel;
    protected DefaultTextView rangeChangeDatPctLabel;

    protected String ticker;
    protected boolean isPortfolio;
    protected boolean isPCapIndex;

    /**
     * Kept separately from View's own selected state; the isSelected and setSelected overrides
     * below read and write only this field.
     */
    protected boolean isSelected;

    /**
     * Read by setValueLabelColor. It stays 0.0, which gives the neutral color, until setQuote
     * receives a non-null quote.
     */
    protected double pct = 0.0;
    protected double rangeChangePct = 0.0;

    /**
     * Reserved at the bottom through extra padding, so the children never overlap the strip where
     * the tip is drawn.
     */
    protected int tipHeight;
    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    protected Path path;
    protected Paint paint;
    //endregion

    public MarketMoverHoldingChartLegendItem(Context context) {
        super(context);

        this.setId(ViewHelper.generateId());
        // Example: with a base unit of 16 px, padding is 4 px on top and 4 px plus tipHeight on
        // the bottom.
        int padding = Dimens.Companion.getBaseUnit(context) / 4;
        this.tipHeight = Dimens.Companion.getHalfUnit(context);
        this.setPadding(0, padding, 0, padding + this.tipHeight);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);

        LayoutParams dayPctLpLabel = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A negative top margin equal to the padding pulls the header up, cancelling the top
        // padding for that row.
        dayPctLpLabel.topMargin = -padding;
        this.addView(this.createLabelValueHeader(context), dayPctLpLabel);
        // The same fresh LayoutParams instance is shared by every label the column builders
        // create, and each builder calls setMargins on it, so the last call sets the margins for
        // all of them.
        this.addView(this.createDayPctContainer(context, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // ViewGroups skip onDraw by default; without this call the background shape and tip would
        // never be painted.
        this.setWillNotDraw(false); // Needed for onDraw
        this.path = new Path();
        this.paint = new Paint();
        // Filling and stroking with a 1 px width also covers the shape's outline edge.
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setStrokeWidth(1);
    }

    public MarketMoverHoldingChartLegendItem(Context context, String ticker) {
        this(context);
        this.ticker = ticker;
        // The ticker must be non-null. The "YOU" ticker marks the portfolio item, which gets the
        // tip, white labels and the ThemeColors.getLinkOrange() fill whether or not it is
        // selected.
        this.isPortfolio = ticker.equalsIgnoreCase("YOU");
        this.isPCapIndex = this.ticker.equalsIgnoreCase("^PC_INTL_STOCK") || this.ticker.equalsIgnoreCase("^PC_US_BONDS");
        // Must run after isPortfolio is set: it applies the initial label colors and paint color,
        // and those depend on that flag.
        this.setSelected(false);
        this.setTitle(Quote.nameForBenchmark(this.ticker));
    }


    //region Layout
    private View createLabelValueHeader(Context context) {
        // Width 0 with weight 1 means the title and value labels would split the row evenly. While
        // the value label is GONE, the title gets the full width.
        LayoutParams globalLabelLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        LayoutParams labelValueHeaderParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout labelValueHeader = new LinearLayout(context);
        labelValueHeader.setLayoutParams(labelValueHeaderParam);
        labelValueHeader.setOrientation(LinearLayout.HORIZONTAL);
        labelValueHeader.setGravity(Gravity.CENTER);
        this.titleLabel = new DefaultTextView(context, false);
        this.titleLabel.setLayoutParams(globalLabelLayoutParams);
        this.titleLabel.setSmallTextSize();
        this.titleLabel.setGravity(Gravity.CENTER);
        this.titleLabel.setBold(true);
        labelValueHeader.addView(this.titleLabel);
        this.valueLabel = new DefaultTextView(context, false);
        this.valueLabel.setLayoutParams(globalLabelLayoutParams);
        this.valueLabel.setExtraSmallTextSize();
        this.valueLabel.setGravity(Gravity.START);
        this.valueLabel.setVisibility(View.GONE);
        labelValueHeader.addView(this.valueLabel);

        return labelValueHeader;
    }

    private View createDayPctContainer(Context context, LayoutParams dayPctLpLabel) {
        LinearLayout firstDayPctContainer = new LinearLayout(context);
        firstDayPctContainer.setOrientation(LinearLayout.HORIZONTAL);
        firstDayPctContainer.setGravity(Gravity.CENTER);

        LayoutParams valueLabelLpPct = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        // On tablets the range column is added before the one-day column, so it sits on the left.
        if (DeviceUtils.isTablet(context)) {
            firstDayPctContainer.addView(this.createSelectedDayPctLabel(context, dayPctLpLabel), valueLabelLpPct);
        }
        firstDayPctContainer.addView(this.createOneDayPctLabel(context, dayPctLpLabel), valueLabelLpPct);

        return firstDayPctContainer;
    }

    private View createOneDayPctLabel(Context context, LayoutParams dayPctLpLabel) {
        LinearLayout oneDayPctContainer = new LinearLayout(context);
        oneDayPctContainer.setOrientation(LinearLayout.VERTICAL);
        oneDayPctContainer.setGravity(Gravity.CENTER);
        // Base unit divided by itself, so this is 1 for any nonzero base unit (for example, 16 /
        // 16 = 1), the same margin the range column uses.
        int label1Margin = Dimens.Companion.getBaseUnit(context) / Dimens.Companion.getBaseUnit(context);
        dayPctLpLabel.setMargins(0, label1Margin, 0, label1Margin);
        this.oneDayLabel = new DefaultTextView(context, false);
        this.oneDayLabel.setSmallTextSize();
        this.oneDayLabel.setGravity(Gravity.CENTER);
        // The caption is fixed; only the percentage below it changes, through setQuote or
        // setPercentageLabelText.
        this.oneDayLabel.setText("1-DAY");
        oneDayPctContainer.addView(this.oneDayLabel, dayPctLpLabel);
        this.oneDayPctLabel = new DefaultTextView(context, false);
        this.oneDayPctLabel.setGravity(Gravity.CENTER);
        this.oneDayPctLabel.setHeaderSubtitleSize();
        this.oneDayPctLabel.setBold(true);
        oneDayPctContainer.addView(this.oneDayPctLabel, dayPctLpLabel);

        return oneDayPctContainer;
    }

    private View createSelectedDayPctLabel(Context context, LayoutParams dayPctLpLabel) {
        LinearLayout rangeChangeDayPctContainer = new LinearLayout(context);
        rangeChangeDayPctContainer.setOrientation(LinearLayout.VERTICAL);
        rangeChangeDayPctContainer.setGravity(Gravity.CENTER);
        int label1Margin = 1;
        dayPctLpLabel.setMargins(0, label1Margin, 0, label1Margin);
        this.rangeChangeDayLabel = new DefaultTextView(context, false);
        this.rangeChangeDayLabel.setGravity(Gravity.CENTER);
        this.rangeChangeDayLabel.setSmallTextSize();
        // This caption has no text until setRangeChangeDataPctLabel supplies the day count.
        rangeChangeDayPctContainer.addView(this.rangeChangeDayLabel, dayPctLpLabel);
        this.rangeChangeDatPctLabel = new DefaultTextView(context, false);
        this.rangeChangeDatPctLabel.setGravity(Gravity.CENTER);
        this.rangeChangeDatPctLabel.setHeaderSubtitleSize();
        this.rangeChangeDatPctLabel.setBold(true);
        rangeChangeDayPctContainer.addView(this.rangeChangeDatPctLabel, dayPctLpLabel);

        return rangeChangeDayPctContainer;
    }
    //endregion

    //region Override
    @Override
    public void onDraw(Canvas canvas) {

        canvas.save();
        this.path.reset();
        int width = this.getWidth();
        int height = this.getHeight();
        int centerWidth = width / 2;
        // This value equals the full tipHeight, and the tip's half-width is 1.5 times it.
        int halfTipHeight = this.tipHeight;
        int tipWidth = halfTipHeight  * 3 / 2 ;
        // Example: with width 200, height 100 and tipHeight 8, tipWidth is 8*3/2 = 12. The outline
        // runs (0,0), (200,0), (200,92), then the tip (112,92), (100,100), (88,92), then (0,92).
        // Without the tip, the bottom 8 px strip stays unpainted. Odd heights truncate; for
        // example, 7 gives 21/2 = 10.
        this.path.moveTo(0,0);
        this.path.lineTo(width,0);
        this.path.lineTo(width, height - this.tipHeight);
        if(isPortfolio || isSelected) {
            this.path.lineTo(centerWidth + tipWidth, height - this.tipHeight);
            this.path.lineTo(centerWidth, height );
            this.path.lineTo(centerWidth - tipWidth, height - this.tipHeight);
        }
        this.path.lineTo(0, height - this.tipHeight);
        this.path.close();
        canvas.drawPath(this.path, this.paint);

        canvas.restore();
        // The base drawing runs after the shape, so the shape stays underneath; children are drawn
        // later still.
        super.onDraw(canvas);

    }
    //endregion

    //region Properties
    public void setTitle(int resId) {
        // A value of -1 means no title and leaves the text as it is. A failed resource lookup is
        // caught, and the previous title stays.
        if(resId != -1) {
            try {
                this.setTitle(this.getContext().getResources().getString(resId));
            } catch (Exception ex) {
                String exMessage = "setTitle: " + ex.toString();
                ex.getCause();
            }
        }
    }

    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    public void setOneDayLabelVisibility(boolean visibility) {
        if (visibility) {
            this.oneDayLabel.setVisibility(VISIBLE);
        } else {
            // GONE removes the caption from the layout, so the centered column shrinks to just the
            // percentage.
            this.oneDayLabel.setVisibility(GONE);
        }
    }

    public void setPercentageLabelID(@IdRes int id) {
        this.oneDayPctLabel.setId(id);
    }
    public void setPercentageLabelText(double percentage) {
        // Only sets the text; pct and the label color are left unchanged. setQuote does all three.
        this.oneDayPctLabel.setText(NumberFormatUtils.formatPercent(percentage, true, true, 2));
    }

    public void setPercentageLabelBold() {
        this.oneDayPctLabel.setBold(true);
    }

    public void setPercentageLabelTextSize() {
        this.oneDayPctLabel.setLabelTextSize();
    }

    public void setQuote(Quote quote) {
        // A null quote is ignored, so the previous percentage, text and color remain.
        if (quote != null) {
            this.pct = quote.percentChange;
            this.setPercentageLabelText(this.pct);
            this.setValueLabelColor();
        }

    }

    public void setRangeChangeDataPctLabel(Double percent, int history) {
        // The percent must be non-null, since it is unboxed on the next line. Example: a history
        // of 30 makes the caption "30-DAY".
        this.rangeChangeDayLabel.setText(history + "-DAY");
        this.rangeChangePct = percent;
        this.rangeChangeDatPctLabel.setText(NumberFormatUtils.formatPercent(percent.doubleValue(), true, true, 2));
        this.setRangeChangeLabelColor();
    }

    private void setRangeChangeLabelColor() {
        // The portfolio and selected states get white text. Otherwise a negative value uses
        // ThemeColors.getSubtleSurface(), a positive value uses getPrimaryBlueGlow() only when
        // AppLauncher.isPrimaryBuild() is true, and zero falls back to the default color. Example:
        // -0.5 uses the subtle surface color, and +1.2 in a non-primary build uses the default
        // color.
        if (this.isPortfolio || this.isSelected) {
            this.rangeChangeDayLabel.setTextColor(Color.WHITE);
            this.rangeChangeDatPctLabel.setTextColor(Color.WHITE);
        } else {
            this.rangeChangeDayLabel.setDefaultTextColor();
            if (this.rangeChangePct < 0) {
                this.rangeChangeDatPctLabel.setTextColor(ThemeColors.getSubtleSurface());
            }
            else if (this.rangeChangePct > 0 && AppLauncher.isPrimaryBuild()) {
                this.rangeChangeDatPctLabel.setTextColor(ThemeColors.getPrimaryBlueGlow());
            }
            else {
                this.rangeChangeDatPctLabel.setDefaultTextColor();
            }
        }
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        // The flag is set first because every color method below reads it. setBackground runs last
        // so the new fill and tip are redrawn.
        this.isSelected = selected;
        this.setLabelColor();
        this.setValueLabelColor();
        // This is null unless the tablet layout was built.
        if (this.rangeChangeDatPctLabel != null) {
            this.setRangeChangeLabelColor();
        }
        this.setBackground();
    }
    //endregion

    //region Color
    public void setLabelColor() {
        // The title and the 1-DAY caption share one rule: white for the portfolio or selected
        // state, default color otherwise.
        if ((!this.isPortfolio) && (!this.isSelected)) {
            this.titleLabel.setDefaultTextColor();
            this.oneDayLabel.setDefaultTextColor();
        } else {
            this.titleLabel.setTextColor(Color.WHITE);
            this.oneDayLabel.setTextColor(Color.WHITE);
        }
    }

    public void setValueLabelColor() {
        if ((!this.isPortfolio) && (!this.isSelected)) {
            // The same sign rule as the range label, applied to pct. valueLabel is recolored only
            // in the white branch, so otherwise it keeps its last color.
            if (this.pct < 0) {
                this.oneDayPctLabel.setTextColor(ThemeColors.getSubtleSurface());
            }
            else if (this.pct > 0 && AppLauncher.isPrimaryBuild()) {
                this.oneDayPctLabel.setTextColor(ThemeColors.getPrimaryBlueGlow());
            }
            else {
                this.oneDayPctLabel.setDefaultTextColor();
            }
        } else {
            this.oneDayPctLabel.setTextColor(Color.WHITE);
            this.valueLabel.setTextColor(Color.WHITE);
        }
    }

    public void setBackground() {
        // The portfolio is checked first, so it keeps its own fill even when selected. The
        // unselected fill is ThemeColors.getPlainSurface().
        if (this.isPortfolio) {
            this.paint.setColor(ThemeColors.getLinkOrange());
        }
        else if(this.isSelected) {
            this.paint.setColor(ThemeColors.getBorderGray());
        }
        else {
            this.paint.setColor(ThemeColors.getPlainSurface());
        }

        // Schedules onDraw so the new paint color and tip state appear.
        this.invalidate();
    }
    //endregion

}
