/*
 * Shows an APY rate as one vertically centered horizontal row: a large, bold, status-blue value
 * followed by a smaller bold label in the same color. Only setValue changes the number; the label
 * is fixed at construction.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.ViewUtils2;

import app.resource.drawable.StringResources;

import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class PCBAPYView extends LinearLayout {
    private DefaultTextView valueView;

    public PCBAPYView(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Both children share this one wrap-content params object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        valueView = new DefaultTextView(context);
        valueView.setTextSize(ViewUtils2.scaleFont(context, 45.0f));
        valueView.setBold(true);
        valueView.setTextColor(ThemeColors.getStatusBlue());
        addView(valueView, layoutParams);

        DefaultTextView titleView = new DefaultTextView(context);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextSize(ViewUtils2.scaleFont(context, 18.0f));
        titleView.setBold(true);
        // A multiplier of 0.8 draws the label's lines at 80 percent of normal line height, which
        // tightens a label that wraps.
        titleView.setLineSpacing(0, 0.8f);
        titleView.setTextColor(ThemeColors.getStatusBlue());
        // Appends a superscript 1 to the localized label and parses the result as HTML so the
        // superscript displays.
        titleView.setText(Html.fromHtml(TextFormatter.appendSuperscript(TextFormatter.getString(StringResources.pcb_enrollment_splash_apy), "1")));

        addView(titleView, layoutParams);
    }

    public void setValue(String apy) {
        // The text is shown exactly as passed, so any formatting of the rate is up to the caller.
        valueView.setText(apy);
    }
}
