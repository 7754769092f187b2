/*
 * Shows a row of AnimatedPINView indicators, one per PIN digit, built once in the constructor from
 * pinLength. refresh sets each indicator's status from numIndicators and isCurrent: slots below
 * the count are filled, the next slot is active when the field is enabled and current, and the
 * rest are empty. The setters for count and current state call refresh only when the value
 * changes, while setPinColor recolors the existing indicators directly.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import app.core.ViewUtils2;

import app.helpers.ViewHelper;

/**
 * PinField represents a group of animating PIN indicators displayed on a row.
 */
class PinField extends LinearLayout {
    /**
     * setupViews reads this during construction, so new indicators always start WHITE; later
     * changes go through setPinColor.
     */
    protected int pinColor = Color.WHITE;

    /**
     * Fixed at construction. refresh and setPinColor cast the first pinLength children to
     * AnimatedPINView, so those children must stay the indicators.
     */
    private int pinLength;
    private int numIndicators;
    private boolean isCurrent;

    /**
     * Constructor for PinField.
     * @param context The parent context.
     * @param pinLength The number of PIN indicators.
     */
    public PinField(Context context, int pinLength) {
        super(context);
        setId(ViewHelper.generateId());
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
        // This 30 dp minimum also serves as each indicator's height in setupViews.
        setMinimumHeight(ViewUtils2.dpToPxInt(context, 30));
        // pinLength must be set before setupViews, which creates that many indicators.
        setPinLength(pinLength);
        setupViews();
        refresh();
    }

    //
    // private methods --------------------------------------------------------------------------------------------
    //

    /**
     * Setup the views of the PIN indicators.
     */
    private void setupViews() {
        Context context = getContext();

        int pinHeight = getMinimumHeight();
        int pinWidthMargin = ViewUtils2.dpToPxInt(context, 15);

        // Width is height plus 15 dp, with weight 1 sharing any extra space. At density 2 that is
        // 60 px high and 90 px wide. One params object is shared by every indicator.
        PinField.LayoutParams pinParams = new PinField.LayoutParams(pinHeight + pinWidthMargin, pinHeight, 1f);
        for (int i = 0; i < pinLength; i++ ) {
            AnimatedPINView pinView = new AnimatedPINView(context);
            pinView.setColor(pinColor);
            addView(pinView, pinParams);
        }
    }

    //
    // public methods --------------------------------------------------------------------------------------------
    //

    /**
     * Refresh the PIN indicators.
     */
    public void refresh() {
        int numIndicators = getNumIndicators();

        for (int i = 0; i < pinLength; i++) {
            AnimatedPINView view = (AnimatedPINView) getChildAt(i);

            // With pinLength 4 and numIndicators 2 while enabled and current, slots 0 and 1 are
            // filled, 2 is active and 3 is empty. When not current, slots 2 and 3 are empty. A
            // count of pinLength or more fills every slot and leaves no active one.
            if (isEnabled() && isCurrent && i == numIndicators) {
                view.setStatus(AnimatedPINView.PINViewStatus.PINViewStatusActive);
            } else if (i >= numIndicators) {
                view.setStatus(AnimatedPINView.PINViewStatus.PINViewStatusEmpty);
            } else {
                view.setStatus(AnimatedPINView.PINViewStatus.PINViewStatusFilled);
            }
        }
    }

    public void setIsCurrent(boolean isCurrent) {
        if (this.isCurrent != isCurrent) {
            this.isCurrent = isCurrent;
            refresh();
        }
    }

    /**
     * Not clamped; a negative count leaves every slot empty, and the active check never matches.
     */
    public void setNumIndicators(int numIndicators) {
        if (this.numIndicators != numIndicators) {
            this.numIndicators = numIndicators;
            refresh();
        }
    }

    public void setPinColor(int pinColor) {
        if (this.pinColor != pinColor) {
            this.pinColor = pinColor;
            // Recolors the existing indicators in place, so no refresh is needed.
            for (int i = 0; i < pinLength; i++) {
                AnimatedPINView view = (AnimatedPINView) getChildAt(i);
                view.setColor(this.pinColor);
            }
        }
    }

    //
    // private methods --------------------------------------------------------------------------------------------
    //

    private void setPinLength(int pinLength) {
        this.pinLength = pinLength;
    }

    //
    // accessors --------------------------------------------------------------------------------------------
    //

    public int getNumIndicators() {
        return numIndicators;
    }

    public boolean isCurrent() {
        return isCurrent;
    }
}
