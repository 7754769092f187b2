/*
 * Draws horizontal dividers between RecyclerView items in one of two modes. Drawable mode paints a
 * drawable along the bottom of each item, and Paint mode paints a solid bar in the gap above each
 * item. getItemOffsets reserves the space and onDraw fills it, each mode using its own fields. The
 * skip flags and the excluded view types list, read through isSkipDecoration, decide which items
 * get no divider.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.core.AppContext;
import app.core.ViewUtils2;

import app.helpers.ThemeColors;

public class PCDividerItemDecoration extends RecyclerView.ItemDecoration {

    private float mDividerHeight;
    private Paint mPaint;
    private float mStartPadding;
    private float mEndPadding;

    /**
     * One dp in pixels, computed once when the class loads, from the application context. The
     * no-argument constructor uses it as the bar height.
     */
    private static final int DIVIDER_HEIGHT = ViewUtils2.dpToPxInt(AppContext.getAppContext(), 1);

    private Drawable mDrawable;
    private Rect mBounds;

    /**
     * Skip-first defaults on and skip-last defaults off; setSkipDecoration replaces both.
     */
    private boolean isSkipFirst = true;
    private boolean isSkipLast = false;

    private List excludedViewTypesList;

    public PCDividerItemDecoration() {
        this(ThemeColors.getBorderTintByMode(), DIVIDER_HEIGHT);
    }

    public PCDividerItemDecoration(@NonNull Drawable drawable) {
        mDrawable = drawable;
        mBounds = new Rect();
    }

    public PCDividerItemDecoration(@ColorInt int color, int height) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mDividerHeight = height;
        mStartPadding = 0f;
        mEndPadding = 0f;
    }

    /**
     * Once an excluded view type list is set, any valid position is judged only by its view type
     * and the last-item flag, and skip-first is ignored. Otherwise, with 5 items adapterCount is
     * 4, so position 0 is skipped when isSkipFirst holds and position 4 when isSkipLast holds. A
     * position of -1, from a child not bound to the adapter, goes to that second check.
     */
    private boolean isSkipDecoration(int position, int adapterCount, RecyclerView parent){
        if(position >= 0) {
            int viewType = parent.getAdapter().getItemViewType(position);
            if(excludedViewTypesList != null){
                int itemCount = parent.getAdapter().getItemCount();
                return excludedViewTypesList.contains(viewType) || (isSkipLast && position == itemCount-1);
            }
        }

        return (isSkipFirst && position == 0) || (isSkipLast && position == adapterCount);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if(mDrawable != null){
            // Drawable mode reserves the drawable's intrinsic height below every item, including
            // items that drawVertical skips.
            outRect.bottom = mDrawable.getIntrinsicHeight();
        }else {
            super.getItemOffsets(outRect, view, parent, state);
            // Paint mode reserves mDividerHeight above every item except adapter position 0, so
            // the bar in onDraw has a gap to sit in.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = (int) mDividerHeight;
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        c.save();
        final int left;
        final int right;
        // With clipToPadding, dividers span only the padded content width and are clipped to the
        // padded area. Otherwise they run the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // Index of the last adapter item, falling back to the child count when no adapter is
        // attached.
        int adapterCount = (parent.getAdapter() != null ? parent.getAdapter().getItemCount() : childCount) - 1;

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if(isSkipDecoration(parent.getChildAdapterPosition(child), adapterCount, parent)){
                continue;
            }

            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding translationY keeps the divider attached to its item while the item is
            // animating.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDrawable.getIntrinsicHeight();
            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        }
        c.restore();
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(mDrawable != null){
            drawVertical(c, parent);
        }else {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            int adapterCount = (parent.getAdapter() != null ? parent.getAdapter().getItemCount() : childCount) - 1;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if(isSkipDecoration(parent.getChildAdapterPosition(child), adapterCount, parent)){
                    continue;
                }
                float startx = parent.getPaddingLeft() + mStartPadding;
                float stopx = parent.getWidth() - parent.getPaddingRight() - mEndPadding;
                // The bar fills the mDividerHeight strip just above the child's top, which is the
                // space getItemOffsets reserved. The horizontal paddings inset it from both sides.
                float starty = child.getTop() - mDividerHeight;
                float stopy = child.getTop();
                c.drawRect(startx, starty, stopx, stopy, mPaint);
            }
        }
    }

    public void setHorizontalPaddings(float start, float end) {
        mStartPadding = start;
        mEndPadding = end;
    }

    public void setSkipDecoration(boolean first, boolean last){
        isSkipFirst = first;
        isSkipLast = last;
    }

    public void setSkipForViewTypes(List viewTypesList){
        excludedViewTypesList = viewTypesList;
    }
}
