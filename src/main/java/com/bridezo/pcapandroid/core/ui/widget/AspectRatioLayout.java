/*
 * Holds at most one child and can size it to a fixed width-to-height ratio. onMeasure first
 * measures the child normally. When a positive ratio is set, it derives the height from that width
 * and measures the child again at exactly those sizes. onLayout then stretches the child over the
 * whole layout. A second child makes both passes throw IllegalStateException.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.helpers.ViewHelper;

public class AspectRatioLayout extends ViewGroup {
    /**
     * Width divided by height; zero or a negative value disables the ratio and leaves the child at
     * its own measured size.
     */
    private float aspectRatio;

    public AspectRatioLayout(Context context) {
        super(context);
        setId(ViewHelper.generateId());
    }

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(ViewHelper.generateId());
    }

    public AspectRatioLayout(Context context,
                             AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setId(ViewHelper.generateId());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        if (childCount == 0) {
            return;
        }

        if (childCount > 1) {
            throw new IllegalStateException("Can't have more than one child");
        }
        // The single child fills this layout.
        final View child = getChildAt(0);
        child.layout(0, 0, (r - l), (b - t));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int childCount = getChildCount();

        if (childCount == 0) {
            // With no child, the layout takes whatever size the parent's specs allow for a
            // requested size of zero.
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }

        if (childCount > 1) {
            throw new IllegalStateException("Can't have more than one child");
        }

        final View child = getChildAt(0);
        measureChild(child, widthMeasureSpec, heightMeasureSpec);

        int measureWidth = child.getMeasuredWidth();
        int measureHeight = child.getMeasuredHeight();

        // Derive the height from the width when an aspect ratio is set
        if (aspectRatio > 0f) {
            // For example, a width of 320 with a ratio of 1.6 gives a height of 200; the cast
            // truncates any fraction.
            measureHeight = (int) (measureWidth / aspectRatio);
            measureChild(child, MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
        }

        // resolveSize can still clip to the parent's limits, so the final height may not match the
        // ratio exactly.
        setMeasuredDimension(resolveSize(measureWidth, widthMeasureSpec), resolveSize(measureHeight, heightMeasureSpec));
    }

    /**
     * Does not request a new layout, so the ratio takes effect at the next measure pass.
     */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }
}
