/*
 * A vertical layout that puts a value label above a SeekBar and maps the bar's integer progress
 * onto the float value min + progress × increment. Each progress change reformats the label as a
 * percent or currency amount and reports the float value to the single delegate. Releasing the
 * thumb reports the final value. setRange sets the bar's step count, and setValue converts a float
 * back into a whole step.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.DrawableHelper;
import app.core.NumberFormatUtils;

import app.resources7.IdRes2;

import app.helpers.Dimens;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public class PCSlider extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * The delegate always receives the converted float value, never the raw progress, and
     * onProgressChanged ignores fromUser, so programmatic changes through setValue notify it too.
     */
    public interface PCSliderDelegate {
        void onPCSliderProgressChanged(PCSlider slider, float value);
        void onPCSliderStopTrackingTouch(PCSlider slider, float value);
    }
    private PCSliderDelegate delegate;
    private float minValue = 0.0f;
    /**
     * The bar's own maximum is set only in setRange, so until that call the SeekBar keeps its
     * default maximum regardless of these defaults.
     */
    private float maxValue = 1000.0f;
    private float incrementValue = 1.0f;
    /**
     * "%" formats as a percent, "$" as currency with a symbol, and any other value as currency
     * without one.
     */
    private String formatSymbol = "";
    private int formatPrecision = 2;

    private DefaultTextView valueLabel;
    private SeekBar seekBar;

    public PCSlider(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Dimens.Companion.getPadding(context);
        this.setPadding(padding,padding,padding,padding);
        valueLabel = new DefaultTextView(context);
        valueLabel.setId(IdRes2.slider_value_label);
        valueLabel.setBackgroundColor(ThemeColors.getSubtleTint());
        valueLabel.setInputHeaderTextSize();
        valueLabel.setGravity(Gravity.LEFT);
        valueLabel.setPadding(0, 0, 0, padding);
        LayoutParams sliderTextLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(valueLabel, sliderTextLayout);

        seekBar = new SeekBar(context);
        seekBar.setId(IdRes2.slider_seekbar);
        LayoutParams seekBarParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setSeekbarBackgroundColor(seekBar);
        addView(seekBar, seekBarParams);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public static void setSeekbarBackgroundColor(SeekBar seekBar) {
        Drawable progressDrawable = seekBar.getProgressDrawable();
        LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
        // The progress drawable is read as layers so that only the track's background layer gets
        // the divider tint, leaving the progress layer as it is.
        Drawable backgroundProgressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
        DrawableHelper.applyTint(backgroundProgressDrawable, ColorPalette.getDividerColor());
    }

    public void disableValueLabel() {
        valueLabel.setEnabled(false);
        valueLabel.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For example, min 10, increment 0.5 and progress 4 give 10 + 4 × 0.5 = 12.0.
        float progressValue = minValue + ((float) progress * incrementValue);
        if (formatSymbol.equals("%"))
            valueLabel.setText(NumberFormatUtils.formatPercent(progressValue, true, false, formatPrecision));
        else
            valueLabel.setText(NumberFormatUtils.formatCurrency(progressValue, formatSymbol.equals("$"), false, formatPrecision));

        if (null != delegate) { delegate.onPCSliderProgressChanged(this, progressValue); }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is recomputed from the bar's current progress with the same formula that
        // onProgressChanged uses.
        float value = getValue();
        if (null != delegate) { delegate.onPCSliderStopTrackingTouch(this, value); }
    }

    public void setFormatting(String symbol, int precision) {
        formatSymbol = symbol;
        formatPrecision = precision;
    }

    public void setRange(float min, float max, float increment){
        minValue = min;
        maxValue = max;
        incrementValue = increment;
        // The cast truncates: min 0, max 100 and increment 2.5 give 40 steps, but min 0, max 10
        // and increment 3 give 3 steps, so the top reachable value is 9, not 10.
        seekBar.setMax((int) ((max - min) / increment));
    }

    public void setValue(float value) {
        // The division is truncated toward zero, so with min 0 and increment 1 a value of 7.9
        // becomes step 7; SeekBar clamps results outside 0..max.
        int progress = (int) ((value - minValue) / incrementValue);
        seekBar.setProgress(progress);
    }

    public void setDelegate(PCSliderDelegate delegate) { this.delegate = delegate; }

    public int getFormatPrecision() { return formatPrecision; }
    /**
     * The new precision takes effect the next time the label is formatted.
     */
    public void setFormatPrecision(int formatPrecision) { this.formatPrecision = formatPrecision; }

    public float getMaxValue() { return maxValue; }
    public float getMinValue() { return minValue; }
    public float getValue() { return minValue + ((float) seekBar.getProgress() * incrementValue); }
}
