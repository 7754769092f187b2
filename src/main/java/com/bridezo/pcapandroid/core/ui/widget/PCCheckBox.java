/*
 * Pairs a styled checkbox with a text label, filling the toggleButton and labelView fields of
 * PCCompoundButton. The three constructors pass straight through to PCCompoundButton, and
 * initialize builds the two views.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.CompoundButton;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.CheckBoxFactory;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.ViewHelper;

public class PCCheckBox extends PCCompoundButton {

    public PCCheckBox(Context context) {
        super(context);
    }

    public PCCheckBox(Context context, boolean checked, String labelText) {
        super(context, checked, labelText);
    }

    public PCCheckBox(Context context, boolean checked, String labelText, CompoundButton.OnCheckedChangeListener listener) {
        super(context, checked, labelText, listener);
    }

    /**
     * Both children are centered vertically and the label is placed right of the checkbox, which
     * is why the checkbox gets a generated id before the label's rule refers to it.
     */
    @Override
    public void initialize(Context context) {
        int spacingSingle = Dimens.Companion.getSpacingSingle(context);
        int spacingHalf = spacingSingle / 2;

        toggleButton = new android.widget.CheckBox(context);

        CheckBoxFactory.applyCheckmarkStyle((android.widget.CheckBox) toggleButton);

        toggleButton.setId(ViewHelper.generateId());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        lp.alignWithParent = true;
        addView(toggleButton, lp);

        labelView = new DefaultTextView(context);
        labelView.setBackgroundColor(Color.TRANSPARENT);
        labelView.setDefaultTextSize();
        labelView.setPadding(spacingSingle, 0, spacingHalf, 0);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RIGHT_OF, toggleButton.getId());
        lp.addRule(CENTER_VERTICAL);
        lp.alignWithParent = true;
        addView(labelView, lp);
    }

    /**
     * Switches the label to small text in the strong gray palette color.
     */
    public void setSmallSecondaryLabel() {
        labelView.setSmallTextSize();
        labelView.setTextColor(ColorPalette.colorGrayStrong);
    }

    /**
     * Only the checkbox is enabled or disabled; super is not called, so the container's and
     * label's own enabled state stay as they were.
     */
    @Override
    public void setEnabled(boolean enabled) {
        toggleButton.setEnabled(enabled);
    }
}
