/*
 * Draws an open chevron stroke that points down when expanded and up when collapsed. The view
 * holds only the expanded flag, repaints when setExpanded changes it, and has no click handling of
 * its own.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.core.ViewUtils2;

import app.helpers.Dimens;
import app.helpers.BrandingHelper;

public class ExpandCollapseButton extends View {

    private int margin;
    private Paint paint;
    private boolean isExpanded = false;

    public ExpandCollapseButton(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        margin = Dimens.Companion.getHalfUnit(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp converted to pixels, and the value from BrandingHelper.getLogoRes is
        // used as the colour int.
        paint.setStrokeWidth(ViewUtils2.dpToPxInt(context, 2));
        paint.setColor(BrandingHelper.getLogoRes());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();

        final float w = getWidth();
        final float h = getHeight();
        // The chevron spans the middle third of the height. For h = 90, contentHeight is 30 and
        // contentY is 30, so the points lie at y 30 and y 60, inset by margin on both sides.
        final float contentHeight = h / 3f;
        final float contentY = (h - contentHeight) / 2;

        // When expanded, the ends are at the top and the tip at the bottom, forming a downward V;
        // when collapsed, the shape is mirrored.
        if (isExpanded) {
            path.moveTo(margin, contentY);
            path.lineTo(w / 2, h - contentY);
            path.lineTo(w - margin, contentY);
        } else {
            path.moveTo(margin, h - contentY);
            path.lineTo(w / 2, contentY);
            path.lineTo(w - margin, h - contentY);
        }

        canvas.drawPath(path, paint);
    }

    public void setExpanded(boolean isExpanded) {
        // The view repaints only on an actual change.
        if (this.isExpanded != isExpanded) {
            this.isExpanded = isExpanded;
            invalidate();
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }
}
