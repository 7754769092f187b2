/*
 * Builds a vertical, transparent tile that stacks a drawable above a centered dim-gray caption,
 * both given as resource ids to the constructor.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.ViewUtils2;

import app.helpers.Dimens;
import app.helpers.ThemeColors;

public class WelcomeMarketingIconView extends LinearLayout {
    protected ImageView imageView;
    protected DefaultTextView imageLabel;

    public WelcomeMarketingIconView(Context context, int resType, int nameRes) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.VERTICAL);
        int pad = Dimens.Companion.getMargin(context);
        // One LayoutParams instance is shared by the image and the label, so both get the same
        // horizontal centering and the same margin on every side.
        LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearParams.setMargins(pad, pad, pad, pad);

        // Image view
        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setImageResource(resType);
        addView(imageView, linearParams);

        // Image label
        imageLabel = new DefaultTextView(context);
        imageLabel.setBackgroundColor(Color.TRANSPARENT);
        imageLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        imageLabel.setTextColor(ThemeColors.getDimGray());
        // The base size of 14 is passed through ViewUtils2.scaleFont, and the scaled result is
        // what the label uses.
        imageLabel.setTextSize(ViewUtils2.scaleFont(context, 14.0f));
        imageLabel.setText(nameRes);
        addView(imageLabel, linearParams);
    }
}
