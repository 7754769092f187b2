/*
 * Builds a horizontal highlight-blue banner with a bold preview message on the left and reset and
 * save buttons on the right, all created in the constructor. The view attaches no click handling
 * itself: callers reach the buttons through the getters, or through the ids forecast_button_reset
 * and forecast_button_submit, to attach actions.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resources3.IdResources;
import app.resources.ResourceIds;

import app.core.ViewUtils2;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ButtonUtils;
import app.helpers.ThemeColors;

public class ForecastPreviewView extends LinearLayout {
    private DefaultTextView messageView;
    private Button resetButton;
    private Button saveButton;

    public ForecastPreviewView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ThemeColors.getHighlightBlue());
        // One base unit pads every side; the double unit is used only as the reset button's right
        // margin, separating it from save.
        final int base = Dimens.companion.getBaseUnit(context);
        setPadding(base, base, base, base);

        final int padding = Dimens.companion.getDoubleUnit(context);
        messageView = new DefaultTextView(context);
        messageView.setTextSize(ViewUtils2.scaleFont(getContext(), 14.0f));
        messageView.setBold(true);
        messageView.setText(TextFormatter.resolveStringRes(ResourceIds.forecast_preview_message));
        messageView.setTextColor(ThemeColors.getInverseTertiaryText());
        // Zero width with weight 1 lets the message take whatever width the two wrap-content
        // buttons leave, so long text wraps instead of pushing them off screen.
        addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        resetButton = ButtonUtils.createStyledButton(context, TextFormatter.resolveStringRes(ResourceIds.reset), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT, false, !ThemeColors.isDarkMode());
        LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(base, 0, padding, 0);
        resetButton.setId(IdResources.forecast_button_reset);
        addView(resetButton, layoutParams);
        // Save uses the positive style and reset the default one; both are added after the
        // message, so save ends up rightmost.
        saveButton = ButtonUtils.createStyledButton(context, TextFormatter.resolveStringRes(ResourceIds.btn_save), ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, false, !ThemeColors.isDarkMode());
        saveButton.setId(IdResources.forecast_button_submit);
        addView(saveButton);

    }

    public Button getResetButton() {
        return resetButton;
    }

    public Button getSaveButton() {
        return saveButton;
    }
}
