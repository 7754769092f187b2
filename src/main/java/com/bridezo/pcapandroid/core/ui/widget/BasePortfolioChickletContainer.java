/*
 * Places two chicklets side by side in a horizontal row. Whenever its layout changes, it sets both
 * to WIDE if the left one's estimated content width fits its card, and to STACKED otherwise.
 * Subclasses create and add the chicklets in setupUI, which the constructor calls after
 * chickletsContainer exists.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.helpers.ViewHelper;

public abstract class BasePortfolioChickletContainer extends LinearLayout {
    public BasePortfolioChicklet leftChicklet;
    public BasePortfolioChicklet rightChicklet;
    public LinearLayout chickletsContainer;

    /**
     * Called from the superclass constructor, before subclass field initializers run. It must set
     * leftChicklet and rightChicklet, because layoutChickletChildren uses both.
     */
    public abstract void setupUI(Context context);

    public BasePortfolioChickletContainer(Context context) {
        super(context);
        setId(ViewHelper.generateId());
        setOrientation(VERTICAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_HORIZONTAL);

        this.chickletsContainer = new LinearLayout(context);
        this.chickletsContainer.setOrientation(HORIZONTAL);
        this.chickletsContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(this.chickletsContainer);
        setupUI(context);
    }

    public void layoutChickletChildren() {
        // Both chicklets follow the left one's fit; for example, needing 400 px in a 360 px card
        // gives STACKED for both.
        int measuredWidth = this.leftChicklet.containerView.getMeasuredWidth();
        if (this.leftChicklet.getMaxWidth() <= measuredWidth) {
            this.leftChicklet.setChickletStyle(BasePortfolioChicklet.BasePortfolioChickletStyle.WIDE);
            this.rightChicklet.setChickletStyle(BasePortfolioChicklet.BasePortfolioChickletStyle.WIDE);
            return;
        }
        this.leftChicklet.setChickletStyle(BasePortfolioChicklet.BasePortfolioChickletStyle.STACKED);
        this.rightChicklet.setChickletStyle(BasePortfolioChicklet.BasePortfolioChickletStyle.STACKED);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restyles only when the size or position changed, not on every layout pass.
        if (changed) {
            layoutChickletChildren();
        }
    }
}
