/*
 * Builds its children in code inside a RelativeLayout. The radio button is pinned to the start and
 * centred vertically, and a vertical LinearLayout of title and subtitle is placed after it using
 * the button's generated id. The checked state lives only in the radio button: setChecked writes
 * it and mirrors it into the row's selected state, while isChecked and toggle read it back from
 * the button.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A list row of one choice: a radio button, then the title with an optional subtitle below. The
 * row's owner sets the checked state; the radio button only shows it.
 */
public class RadioButtonListItem extends RelativeLayout implements Checkable {

    protected final RadioButton radioButton;
    protected final TextView titleLabel;
    protected final TextView subtitleLabel;

    public RadioButtonListItem(Context context) {
        super(context);
        // 8dp converted to pixels is the spacing unit, so the row is at least six units, 48dp,
        // tall.
        int unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setMinimumHeight(unit * 6);

        radioButton = new RadioButton(context);
        // A generated id is needed because the labels' END_OF rule refers to the button by id.
        radioButton.setId(View.generateViewId());
        // Not clickable or focusable, so taps and focus go to the row and the button changes only
        // through setChecked.
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        LayoutParams radioParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioParams.addRule(ALIGN_PARENT_START);
        radioParams.addRule(CENTER_VERTICAL);
        addView(radioButton, radioParams);

        LinearLayout labels = new LinearLayout(context);
        labels.setOrientation(LinearLayout.VERTICAL);
        titleLabel = new TextView(context);
        titleLabel.setPadding(unit, unit, unit, unit);
        // The title starts on one line, ellipsized at the end; setSingleLineTitle can lift this.
        titleLabel.setSingleLine();
        titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        subtitleLabel = new TextView(context);
        // No top padding: the subtitle sits right under the title, whose bottom padding gives the
        // gap.
        subtitleLabel.setPadding(unit, 0, unit, unit);
        // Hidden until setData receives a non-null subtitle.
        subtitleLabel.setVisibility(GONE);
        labels.addView(titleLabel);
        labels.addView(subtitleLabel);
        LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(END_OF, radioButton.getId());
        labelParams.addRule(CENTER_VERTICAL);
        addView(labels, labelParams);
    }

    /**
     * A null subtitle hides its label.
     */
    public void setData(String title, String subtitle) {
        titleLabel.setText(title);
        subtitleLabel.setText(subtitle);
        // An empty string still shows the subtitle label; only null hides it.
        subtitleLabel.setVisibility(subtitle == null ? GONE : VISIBLE);
    }

    public void setSingleLineTitle(boolean singleLine) {
        titleLabel.setSingleLine(singleLine);
        // Ellipsizing is cleared for multi-line titles so a wrapped title is not cut short.
        titleLabel.setEllipsize(singleLine ? TextUtils.TruncateAt.END : null);
    }

    @Override
    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
        // The selected state mirrors the checked state, so styling that depends on the row's state
        // follows the choice.
        setSelected(checked);
    }

    @Override
    public boolean isChecked() {
        return radioButton.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
