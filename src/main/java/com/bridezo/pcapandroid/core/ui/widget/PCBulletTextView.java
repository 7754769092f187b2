/*
 * Shows one bullet row: an image followed by a text label, laid out horizontally and aligned to
 * the top so multi-line text starts level with the bullet.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.DrawableHelper;

import app.resources2.DrawableIds;

import app.helpers.BrandingHelper;
import app.helpers.Dimens;

public class PCBulletTextView extends LinearLayout {
    /**
     * Uses a checkmark tinted with the brand accent color as the bullet, at its own wrap-content
     * size.
     */
    public PCBulletTextView(Context context, String textStr) {
        this(context, DrawableHelper.getTintedDrawable(context, DrawableIds.ic_checkmark, BrandingHelper.getAccentColorRes()),
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), textStr);
    }

    public PCBulletTextView(Context context, Drawable bullet, LinearLayout.LayoutParams layoutParams, String text) {
        // Runs the base constructor first, so orientation, width, background and gravity are set
        // before the children are added.
        this(context);
        //Create image:
        ImageView image = new ImageView(context);
        image.setImageDrawable(bullet);
        image.setLayoutParams(layoutParams);
        addView(image);

        //Create text:
        DefaultTextView textView = new DefaultTextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        textView.setLabelTextSize();

        // The text starts one spacing unit after the bullet.
        textView.setPadding(Dimens.Companion.getSpacingSingle(context), 0, 0, 0);
        addView(textView);
    }

    public PCBulletTextView(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setGravity(Gravity.TOP);
    }
}
