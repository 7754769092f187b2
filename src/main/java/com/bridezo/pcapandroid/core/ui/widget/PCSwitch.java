/*
 * A labeled switch row: initialize creates the platform Switch and the label text view and stores
 * them in the toggleButton and labelView fields inherited from PCCompoundButton. The switch sits
 * at the parent's right edge, and the label runs from the left edge up to the switch, centered
 * vertically. The constructors hand their arguments to PCCompoundButton unchanged.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.ViewHelper;

public class PCSwitch extends PCCompoundButton {

    public PCSwitch(Context context) {
        super(context);
    }

    public PCSwitch(Context context, boolean enableSwitch, String labelText, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        super(context, enableSwitch, labelText, onCheckedChangeListener);
    }

    public PCSwitch(Context context, boolean enableSwitch, String labelText) {
        super(context, enableSwitch, labelText);
    }

    @Override
    public void initialize(Context context) {
        // Integer division: a double unit of 16 gives 8 px of padding on each side of the label.
        int labelSidePadding = Dimens.Companion.getDoubleUnit(context) / 2;

        toggleButton = new Switch(context);
        // The label's LEFT_OF rule refers to this id, so the switch needs a real id before the
        // label is laid out.
        toggleButton.setId(ViewHelper.generateId());
        RelativeLayout.LayoutParams toggleLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toggleLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // If the switch is GONE, rules anchored to it fall back to the parent's edges.
        toggleLayout.alignWithParent = true;
        addView(toggleButton, toggleLayout);

        labelView = new DefaultTextView(context);
        labelView.setBackgroundColor(Color.TRANSPARENT);
        labelView.setInputHeaderTextSize();
        labelView.setPadding(labelSidePadding, 0, labelSidePadding, 0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Pinning the label to the parent's left edge and to the left of the switch bounds its
        // width, so long text wraps before reaching the switch.
        layoutParams.addRule(RelativeLayout.LEFT_OF, toggleButton.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.alignWithParent = true;
        addView(labelView, layoutParams);

        // Gives the switch's own text the same size as the app's default text.
        toggleButton.setTextSize(DefaultTextView.getDefaultTextSize());
    }

    @Override
    public DefaultTextView getLabel() {
        return labelView;
    }
}
