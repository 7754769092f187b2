/*
 * A Toolbar with a fixed id and popup theme. It tints every ImageView child with the subtitle
 * color as the child is added and styles the title text view after each setTitle. applyStyle
 * paints the background only under the default brand, either as a plain color or with a one-dp
 * divider along the bottom edge. applyStyle is not called from the constructor, so callers invoke
 * it directly or through setShowBottomLine, which re-applies it.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import app.core.ViewUtils2;

import app.resources7.IdRes2;
import com.bridezo.pcapandroid.R;

import app.helpers.BrandingHelper;
import app.helpers.ColorPalette;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;

public class PCToolbar extends Toolbar {
    private boolean shouldShowBottomLine = true;

    public PCToolbar(Context context) {
        super(context);
        // Every instance gets the same fixed id, IdRes2.toolbar.
        setId(IdRes2.toolbar);
        setPopupTheme(R.style.EMPToolbarPopupOverlay);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The ViewGroup addView overloads all end in this one, so icon views the Toolbar creates
        // itself are tinted too.
        super.addView(child, index, params);
        if (child instanceof ImageView) {
            ((ImageView) child).setColorFilter(ColorPalette.getSubtitleColor());
        }
    }

    public void applyStyle() {
        // Under any other brand this method leaves the background untouched.
        if (BrandingHelper.isDefaultBrand()) {
            if (shouldShowBottomLine) {
                // this is the height of the bottom divider
                int height = ViewUtils2.dpToPxInt(getContext(), 1);
                ColorDrawable color = new ColorDrawable(ThemeColors.getBorderTintByMode());
                ColorDrawable toolbar = new ColorDrawable(ThemeColors.getDefaultBadge());
                // Layer 0 fills the whole bounds with the border color, and layer 1 covers it with
                // the toolbar color except for the bottom inset. That leaves a strip of border
                // color as tall as height, for example 3 px at density 3.
                LayerDrawable li = new LayerDrawable(new ColorDrawable[]{color, toolbar});
                li.setLayerInset(1,0,0,0,height);
                setBackground(li);
            } else {
                setBackgroundColor(ThemeColors.getDefaultBadge());
            }
        }
    }

    //
    // public methods --------------------------------------------------------------------------------------------
    //

    public void setShowBottomLine(boolean show) {
        shouldShowBottomLine = show;
        applyStyle();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // style the text
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof AppCompatTextView) {
                AppCompatTextView textView = (AppCompatTextView) v;
                TextStyles.styleSecondaryCaption(textView);
                // Only the first AppCompatTextView child found is styled; the loop stops there.
                break;
            }
        }
    }
}
