/*
 * Draws a right-pointing chevron as two red strokes. Both run from a tip on the right side, at the
 * vertical middle, back to the top and bottom edges, and reach left by half the app spacing
 * dimension.
 */
package com.bridezo.pcapandroid.ui.drawables;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

import app.core.AppContext;

import app.helpers.Dimens;

public class RightArrowDrawable extends ShapeDrawable {

    private int radius;

    public RightArrowDrawable() {
        Context context = AppContext.getAppContext();
        int spacing = Dimens.Companion.getSpacing(context);
        radius =  spacing/2;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5f);
        // The tip is moved left by the 5-pixel stroke width. For bounds 40 by 20 and radius 8,
        // lines run from (35,10) to (27,0) and to (27,20).
        int x = getBounds().width()-(int)paint.getStrokeWidth();
        int y = getBounds().height()/2;
        canvas.drawLine(x, y, x-radius, 0, paint);
        canvas.drawLine(x, y, x-radius, getBounds().height(), paint);
    }
}
