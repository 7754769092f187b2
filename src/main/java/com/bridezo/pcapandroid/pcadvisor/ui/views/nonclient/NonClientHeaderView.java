/*
 * Builds a header block that stacks a bold centered title, a body caption, a centered action
 * button and a footer caption in a vertical column. The column sits in a WeightedLayout that is
 * weighted 4, 3, 4, 3 on tablets and unweighted otherwise. The constructor only creates and styles
 * the views with empty text, and callers fill them through setContent or the public fields.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views.nonclient;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.WeightedLayout;

import app.core.DeviceUtils;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.TextStyles;

public class NonClientHeaderView extends FrameLayout {

    /**
     * Public so callers can restyle or hide single parts after construction; each is assigned once
     * in the constructor and never replaced.
     */
    public WeightedLayout weightedLayout;
    public LinearLayout textLayout;
    public DefaultTextView headerTextView;
    public DefaultTextView bodyTextView;
    public DefaultTextView footerTextView;
    public Button actionButton;

    public NonClientHeaderView(Context context) {
        super(context);
        // One spacing unit drives all insets here: the text column's side padding, the title's
        // vertical padding, the body's top and the footer's bottom.
        int padding = Dimens.Companion.getSpacing(context);

        /* Weighted Layout allows for content to be centered on tablets */
        weightedLayout = new WeightedLayout(context);
        if (DeviceUtils.isTablet(context)) {
            weightedLayout.setWeights(4, 3, 4, 3);
        } else {
            weightedLayout.setNoWeights();
        }

        /* Text Layout */
        textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setBackgroundColor(Color.TRANSPARENT);
        textLayout.setPadding(padding, 0, padding,0);
        weightedLayout.addViewToLayout(textLayout);

        headerTextView = new DefaultTextView(context);
        TextStyles.styleTitleBoldSecondary(headerTextView);
        headerTextView.setBold(true);
        headerTextView.setGravity(Gravity.CENTER);
        headerTextView.setPadding(0, padding, 0, padding);
        textLayout.addView(headerTextView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        bodyTextView = new DefaultTextView(context);
        TextStyles.styleSecondaryCaption(bodyTextView);
        bodyTextView.setPadding(0, padding, 0, 0);
        textLayout.addView(bodyTextView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Created with empty text; the label comes later from setContent.
        actionButton = ButtonUtils.createButton(context, "", ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true);
        ButtonUtils.applyDefaultMargins(actionButton, true, true);
        // The cast relies on applyDefaultMargins leaving LinearLayout.LayoutParams on the button,
        // and setting them back is what makes the center gravity take effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        actionButton.setLayoutParams(layoutParams);
        // Added without explicit params, so the button keeps the centered, margined params set
        // just above.
        textLayout.addView(actionButton);

        footerTextView = new DefaultTextView(context);
        TextStyles.styleSecondaryCaption(footerTextView);
        // The product is truncated to an int: a spacing of 16 gives 24, a spacing of 15 gives 22.
        footerTextView.setPadding(0, 0, 0, (int)(1.5 * padding));
        textLayout.addView(footerTextView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);



        addView(weightedLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * This skips relayout when the bounds did not change. Otherwise every child receives this
     * view's own bounds, from 0, 0 to its width and height, so all children cover this whole view.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!changed) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Right minus left and bottom minus top give this view's size, so with l=10 and r=410
            // each child spans 0 to 400.
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    /**
     * Each value goes to its matching view with no checks, and a later call simply replaces all
     * four texts.
     */
    public void setContent(String headerText, String bodyText, String buttonText, String footerText) {
        headerTextView.setText(headerText);
        bodyTextView.setText(bodyText);
        actionButton.setText(buttonText);
        footerTextView.setText(footerText);
    }
}
