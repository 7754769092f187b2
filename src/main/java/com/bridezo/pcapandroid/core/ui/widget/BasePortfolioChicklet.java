/*
 * Builds a bordered card for a portfolio or a benchmark: a colored strip, a header with a title
 * and an info button, two percentage columns, a chevron below, and a "select comparison" button
 * laid over the same area. setKey switches between the filled card and an empty state that shows
 * only that button, using the subclass's nameForBenchmark, descriptionForBenchmark and
 * isPortfolio. setChickletStyle places the header and data columns side by side (WIDE) or one
 * above the other (STACKED). Info and comparison taps are passed to the delegate and recorded with
 * the event trackers.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.DeviceUtils;
import app.core.NumberFormatUtils;
import app.core.ViewUtils2;

import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public abstract class BasePortfolioChicklet extends RelativeLayout {
    public ChevronView chevronView;
    public View colorIndicatorView;
    public LinearLayout containerView;
    public LinearLayout dataPctView;
    /**
     * Receives info and comparison taps; may be null, and every call site checks it first.
     */
    public BasePortfolioChickletDelegate delegate;
    public LinearLayout headerView;
    public ImageButton infoButton;
    public PortfolioDataView leftDataLabel;
    public LinearLayout quoteContainerView;
    public PortfolioDataView rightDataLabel;
    public Button selectComparisonBtn;
    public DefaultTextView titleLabel;
    /**
     * Starts as WIDE in the constructor so the later switch to STACKED counts as a change and
     * applies its layout.
     */
    protected BasePortfolioChickletStyle chickletStyle;
    protected String key;
    /**
     * Last value given to the right column, or 0 when that value was null.
     */
    protected double pct;
    /**
     * Last value given to the left column, or 0 when that value was null.
     */
    protected double rangeChangePct;
    /**
     * When true, setKey leaves the right column's visibility as it is and stretches the left
     * column to full width.
     */
    public boolean hideRightDataView;

    public enum BasePortfolioChickletStyle {
        WIDE,
        STACKED
    }

    public interface BasePortfolioChickletDelegate {
        void onSelectComparison();
        void onSelectInfo(BasePortfolioChicklet basePortfolioChicklet);
    }

    /**
     * One data column: a caption above a signed percentage colored by its sign. The weight of 1
     * makes two columns share the width evenly.
     */
    public class PortfolioDataView extends LinearLayout {
        public DefaultTextView dayLabel;
        public DefaultTextView dayPctLabel;

        public PortfolioDataView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            this.dayLabel = new DefaultTextView(context);
            this.dayLabel.setMarketMoverHoldingChickletLabelTextSize();
            this.dayLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(this.dayLabel);
            this.dayPctLabel = new DefaultTextView(context);
            TextStyles.applyBodyLargeBoldRow(this.dayPctLabel);
            this.dayPctLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(this.dayPctLabel);
        }

        /**
         * A null label hides the column but keeps its space (INVISIBLE). A null or NaN value shows
         * the "not available" text in the default color.
         */
        public void setData(String label, Double value) {
            if (label == null) {
                setVisibility(View.INVISIBLE);
                return;
            }
            this.dayLabel.setText(label);
            this.dayLabel.setDefaultTextColor();
            if (value == null || value.isNaN()) {
                this.dayPctLabel.setText(TextFormatter.resolveStringRes(ResourceIds.data_not_available));
                this.dayPctLabel.setDefaultTextColor();
                return;
            }
            // On phones, values of magnitude 10 or more use the compact formatter with one
            // decimal, while smaller values such as 9.5 use the normal formatter with two
            // decimals. Tablets always use two decimals.
            this.dayPctLabel.setText((!(DeviceUtils.isTablet(getContext())) && Math.abs(value) >= 10.0d) ? NumberFormatUtils.formatPercentCompact(value.doubleValue(), true, true, 1, true) : NumberFormatUtils.formatPercent(value.doubleValue(), true, true, 2));
            this.dayPctLabel.setTextColor(ThemeColors.shadeBySign(value, 1.0f));
        }

        /**
         * Width of the wider of the two labels from the last measure pass, so it is zero before
         * the first measure.
         */
        public int getMaxWidth() {
            return Math.max(this.dayLabel.getMeasuredWidth(), this.dayPctLabel.getMeasuredWidth());
        }
    }

    public BasePortfolioChicklet(Context context) {
        super(context);
        this.key = null;
        this.pct = 0.0d;
        this.rangeChangePct = 0.0d;
        this.hideRightDataView = false;
        this.chickletStyle = BasePortfolioChickletStyle.WIDE;
        setId(ViewHelper.generateId());
        int spacing = Dimens.companion.getSpacing(context);
        setPadding(spacing, spacing, spacing, spacing);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // setupUI must run before setChickletStyle, because the style change touches the header,
        // data and button views that setupUI creates.
        setupUI(context);
        setChickletStyle(BasePortfolioChickletStyle.STACKED);
    }

    /**
     * containerView must be added and given its id first, because the chevron and the comparison
     * button position themselves against that id with RelativeLayout rules.
     */
    private void setupUI(Context context) {
        int spacing = Dimens.companion.getSpacing(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(ViewUtils2.dpToPxInt(context, 1), ThemeColors.getBorderTintByMode());
        this.containerView = new LinearLayout(context);
        this.containerView.setId(ViewHelper.generateId());
        this.containerView.setOrientation(LinearLayout.HORIZONTAL);
        this.containerView.setBackground(gradientDrawable);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The half-spacing bottom margin leaves a gap between the card and the chevron below it.
        layoutParams.setMargins(0, 0, 0, spacing / 2);
        addView(this.containerView, layoutParams);
        createColorIndicatorView(context);
        createQuoteContainer(context);
        createNoQuoteContainer(context);
        this.chevronView = new ChevronView(context);
        RelativeLayout.LayoutParams chevronParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        chevronParams.addRule(RelativeLayout.BELOW, this.containerView.getId());
        chevronParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(this.chevronView, chevronParams);
    }

    private void createColorIndicatorView(Context context) {
        this.colorIndicatorView = new View(context);
        this.colorIndicatorView.setLayoutParams(new LinearLayout.LayoutParams(Dimens.companion.getSpacing(context), LayoutParams.MATCH_PARENT));
        this.colorIndicatorView.setBackgroundColor(ThemeColors.getLinkOrange());
        this.containerView.addView(this.colorIndicatorView);
    }

    private void createHeaderView(final Context context) {
        int spacing = Dimens.companion.getSpacing(context);
        int halfSpacing = spacing / 2;
        this.headerView = new LinearLayout(context);
        this.headerView.setOrientation(LinearLayout.HORIZONTAL);
        this.headerView.setGravity(Gravity.CENTER_VERTICAL);
        this.headerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.titleLabel = new DefaultTextView(context, false);
        this.titleLabel.setSingleLine();
        this.titleLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.titleLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        TextStyles.applyBodyLargeBoldRow(this.titleLabel);
        this.titleLabel.setPadding(spacing, spacing, halfSpacing, halfSpacing);
        this.headerView.addView(this.titleLabel);
        this.infoButton = ButtonUtils.createDefaultIconButton(context);
        int iconSize = ButtonUtils.getIconSize(false);
        this.infoButton.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
        // Tells the delegate first, then records the tap with both trackers under the name for the
        // current key.
        this.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasePortfolioChicklet.this.onSelectInfo();
                EventTracker.getInstance().trackButtonSelect(BasePortfolioChicklet.this.nameForBenchmark(BasePortfolioChicklet.this.key), null);
                AnalyticsTracker.getInstance();
                AnalyticsTracker.trackBenchmarkIndicesInfo(context, BasePortfolioChicklet.this.nameForBenchmark(BasePortfolioChicklet.this.key));
            }
        });
        this.headerView.addView(this.infoButton);
        // Depends on quoteContainerView already existing, so this may only run from
        // createQuoteContainer after that view is created.
        this.quoteContainerView.addView(this.headerView);
    }

    private void createDataPctView(Context context) {
        this.dataPctView = new LinearLayout(context);
        this.dataPctView.setOrientation(LinearLayout.HORIZONTAL);
        this.dataPctView.setGravity(Gravity.CENTER);
        this.dataPctView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        this.leftDataLabel = new PortfolioDataView(context);
        this.leftDataLabel.setGravity(Gravity.START);
        this.dataPctView.addView(this.leftDataLabel);
        this.rightDataLabel = new PortfolioDataView(context);
        this.rightDataLabel.setGravity(Gravity.END);
        this.dataPctView.addView(this.rightDataLabel);
        this.quoteContainerView.addView(this.dataPctView);
    }

    /**
     * The header is added before the data view, so it sits on the left in WIDE style and on top in
     * STACKED style.
     */
    private void createQuoteContainer(Context context) {
        this.quoteContainerView = new LinearLayout(context);
        this.quoteContainerView.setBackground(new DefaultSelector());
        createHeaderView(context);
        createDataPctView(context);
        this.containerView.addView(this.quoteContainerView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
    }

    /**
     * Aligned to all four edges of containerView, so when shown the button covers exactly the card
     * area. It stays hidden until setKey receives an empty key.
     */
    private void createNoQuoteContainer(Context context) {
        this.selectComparisonBtn = ButtonUtils.createStyledTextButton(context, TextFormatter.getString(ResourceIds.select_comparison), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, false);
        ButtonUtils.setBoldText(this.selectComparisonBtn, false);
        this.selectComparisonBtn.setAllCaps(false);
        this.selectComparisonBtn.setBackground(new DefaultSelector(null, Integer.valueOf(ThemeColors.getPlainSurface())));
        this.selectComparisonBtn.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, this.containerView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.containerView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, this.containerView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, this.containerView.getId());
        addView(this.selectComparisonBtn, layoutParams);
    }

    private void onSelectInfo() {
        if (this.delegate != null) {
            this.delegate.onSelectInfo(this);
        }
    }

    /**
     * Returns a description resource for the benchmark, or -1 when there is none; setKey hides the
     * info button on -1.
     */
    public abstract int descriptionForBenchmark(String benchmark);

    public abstract boolean isPortfolio();

    public abstract String nameForBenchmark(String benchmark);

    /**
     * Estimates the width the WIDE row needs: the title, the info button, each column's wider
     * label, and five spacing units. It uses measured widths, so it is only meaningful after a
     * measure pass.
     */
    public int getMaxWidth() {
        int spacing = Dimens.companion.getSpacing(getContext());
        return this.titleLabel.getMeasuredWidth() + this.infoButton.getMeasuredWidth() + this.leftDataLabel.getMaxWidth() + this.rightDataLabel.getMaxWidth() + (spacing * 5);
    }

    public BasePortfolioChickletStyle getChickletStyle() {
        return this.chickletStyle;
    }

    /**
     * Does nothing when the style is unchanged, so repeated calls from layout passes are cheap.
     */
    public void setChickletStyle(BasePortfolioChickletStyle style) {
        if (this.chickletStyle != style) {
            int spacing = Dimens.companion.getSpacing(getContext());
            this.chickletStyle = style;
            if (style == BasePortfolioChickletStyle.WIDE) {
                this.selectComparisonBtn.setText(TextFormatter.getString(ResourceIds.select_comparison));
                this.quoteContainerView.setOrientation(LinearLayout.HORIZONTAL);
                // The header weight of 1.5 against the data weight of 2 gives the header about 43%
                // of the row on tablets; on phones it gets one third.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, (DeviceUtils.isTablet(getContext())) ? 1.5f : 1.0f);
                this.headerView.setLayoutParams(layoutParams);
                this.dataPctView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2.0f));
                // END gravity pulls the left column's contents toward the right column in the wide
                // row.
                this.leftDataLabel.setGravity(Gravity.END);
                this.leftDataLabel.setPadding(spacing, spacing, 0, spacing);
                this.rightDataLabel.setPadding(0, spacing, spacing, spacing);
            } else if (style == BasePortfolioChickletStyle.STACKED) {
                this.selectComparisonBtn.setText(TextFormatter.getString(ResourceIds.select_comparison_linebreak));
                this.quoteContainerView.setOrientation(LinearLayout.VERTICAL);
                this.headerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                this.dataPctView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                this.leftDataLabel.setGravity(Gravity.START);
                this.leftDataLabel.setPadding(spacing, 0, 0, spacing);
                this.rightDataLabel.setPadding(0, 0, spacing, spacing);
            }
        }
    }

    public String getKey() {
        return this.key;
    }

    /**
     * A non-empty key shows the filled card; a null or empty key hides its contents and shows only
     * the comparison button.
     */
    public void setKey(String key) {
        this.key = key;
        int infoVisibility = View.VISIBLE;
        if (!TextUtils.isEmpty(this.key)) {
            this.selectComparisonBtn.setVisibility(View.GONE);
            this.titleLabel.setText(nameForBenchmark(this.key));
            // Portfolio cards get an orange strip and benchmark cards a gray one.
            this.colorIndicatorView.setBackgroundColor((isPortfolio()) ? ThemeColors.getLinkOrange() : ThemeColors.getBorderGray());
            this.titleLabel.setVisibility(View.VISIBLE);
            if (!this.hideRightDataView) {
                this.rightDataLabel.setVisibility(View.VISIBLE);
            } else {
                // With the right column suppressed, the left column takes the full width instead
                // of sharing it.
                this.leftDataLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            this.leftDataLabel.setVisibility(View.VISIBLE);
            this.colorIndicatorView.setVisibility(View.VISIBLE);
            // A result of -1 means there is no description to show, so the info button is removed
            // from the layout.
            if (descriptionForBenchmark(this.key) == -1) {
                infoVisibility = View.GONE;
            }
            this.infoButton.setVisibility(infoVisibility);
        } else {
            this.selectComparisonBtn.setVisibility(View.VISIBLE);
            this.titleLabel.setVisibility(View.INVISIBLE);
            this.rightDataLabel.setVisibility(View.INVISIBLE);
            this.leftDataLabel.setVisibility(View.INVISIBLE);
            this.colorIndicatorView.setVisibility(View.INVISIBLE);
            this.infoButton.setVisibility(View.GONE);
        }
        // Only non-portfolio cards can be tapped to pick a comparison. The hasOnClickListeners
        // checks stop a new listener from being created on every setKey call. Portfolio cards hide
        // the chevron instead.
        if (!isPortfolio()) {
            if (!this.containerView.hasOnClickListeners()) {
                this.containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BasePortfolioChicklet.this.delegate != null) {
                            EventTracker.getInstance().trackButtonSelect("holdings_comparison", null);
                            BasePortfolioChicklet.this.delegate.onSelectComparison();
                        }
                    }
                });
            }
            if (!this.selectComparisonBtn.hasOnClickListeners()) {
                this.selectComparisonBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BasePortfolioChicklet.this.delegate != null) {
                            EventTracker.getInstance().trackButtonSelect("holdings_comparison", null);
                            BasePortfolioChicklet.this.delegate.onSelectComparison();
                        }
                    }
                });
                return;
            }
            return;
        }
        this.chevronView.setVisibility(View.GONE);
    }

    /**
     * A value of -1 means "no title" and is ignored; if the lookup fails, the exception is caught
     * and the title stays unchanged.
     */
    public void setTitle(int stringResource) {
        if (stringResource != -1) {
            try {
                setTitle(TextFormatter.getString(stringResource));
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("setTitle: ");
                sb.append(e.toString());
                e.getCause();
            }
        }
    }

    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    /**
     * The label must be non-null because equals is called on it. When it matches the right
     * column's label, the right column is hidden as GONE. A null value stores 0 in rangeChangePct
     * but shows as not available.
     */
    public void setLeftDataLabelData(String label, Double value) {
        double changePct = 0.0d;
        // Compares the label with the caption the right column currently shows, so
        // setRightDataLabelData must be called first for this check to see the right column's
        // label.
        if (label.equals(this.rightDataLabel.dayLabel.getText().toString())) {
            this.rightDataLabel.setVisibility(View.GONE);
        }
        if (value != null) {
            changePct = value.doubleValue();
        }
        this.rangeChangePct = changePct;
        if (value != null) {
            changePct = this.rangeChangePct;
        }
        this.leftDataLabel.setData(label, value == null ? null : Double.valueOf(changePct));
    }

    /**
     * A null or empty label hides the right column through setData (INVISIBLE). A null value
     * stores 0 in pct but is shown as not available.
     */
    public void setRightDataLabelData(String label, Double value) {
        this.pct = value != null ? value.doubleValue() : 0.0d;
        this.rightDataLabel.setData(TextUtils.isEmpty(label) ? null : label, value == null ? null : Double.valueOf(this.pct));
    }
}
