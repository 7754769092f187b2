/*
 * Builds a horizontal list row: a thin colored bar on the left, sized by the chicklet_width
 * dimension and stretched to the row's height, followed by a DefaultListItem that fills the rest.
 * Callers pass the text and the bar color together through setData. setChickletVisibility keeps
 * the item's left inset in step with whether the bar shows.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;

import app.core.ViewUtils2;

import app.resources2.DimenIds;

import app.helpers.Dimens;

public class PCChickletListItem extends LinearLayout {

    /** left chicklet */
    protected View leftChicklet;

    protected DefaultListItem listItem;

    public PCChickletListItem(Context ctx) {
        super(ctx);

        // The row owns the pressed-state background, so the inner item's own background is cleared
        // below.
        setBackground( new DefaultSelector(null) );
        setOrientation( LinearLayout.HORIZONTAL );

        leftChicklet = new View(ctx);
        int width = ctx.getResources().getDimensionPixelSize(DimenIds.chicklet_width);
        addView(leftChicklet, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        listItem = new DefaultListItem(ctx);
        listItem.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listItem.setBackground(null);
        // The inner item starts open, and setClosed forwards later changes to it.
        listItem.setClosed(false);
        addView(listItem);
    }

    public void setChickletVisibility(int visibility) {
        leftChicklet.setVisibility(visibility);
        // When the bar is GONE, the item gets the standard spacing as its left inset. For VISIBLE
        // or INVISIBLE, it gets the bar width instead. The value goes into the left padding slot,
        // and the other three sides keep their current padding.
        int paddingRight = visibility == View.GONE ? Dimens.Companion.getSpacing(getContext()) : ViewUtils2.getDimensionPixels(getContext(), DimenIds.chicklet_width);
        listItem.setPadding(paddingRight, listItem.getPaddingTop(), listItem.getPaddingRight(), listItem.getPaddingBottom());
    }

    public void setData(String title, String accessory, String subLabel, String valueLabel, int chickletColor) {
        listItem.setData(title, accessory, subLabel, valueLabel);
        leftChicklet.setBackgroundColor(chickletColor);
    }

    public void setClosed(boolean closed) {
        listItem.setClosed(closed);
    }

    public void setSubValueColor(int color) {
        listItem.setSubValueColor(color);
    }
}
