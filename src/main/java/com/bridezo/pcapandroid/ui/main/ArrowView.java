/*
 * Paints a filled triangle that points up in the positive colour or down in the negative colour,
 * and rebuilds its path whenever the direction or the view size changes.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.bridezo.pcapandroid.util.EMPColors;

public class ArrowView extends View {
    protected Paint paint;
    protected Path path;
    protected boolean isNegative = false;

    public ArrowView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        // isNegative is still false here, so a new view starts as the upward arrow.
        paint.setColor( isNegative ? EMPColors.negativePerformanceColor() : EMPColors.positivePerformanceColor() );
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        path = new Path();
        // Width and height are usually still 0 at construction, so the path is degenerate until
        // onSizeChanged rebuilds it.
        setPath();
    }

    public void setNegative(boolean value) {
        // Setting the current value again does nothing, so no colour change, path rebuild or
        // redraw happens.
        if ( isNegative != value ) {
            isNegative = value;
            paint.setColor( isNegative ? EMPColors.negativePerformanceColor() : EMPColors.positivePerformanceColor() );
            setPath();
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        setPath();
    }

    protected void setPath() {
        int width = getWidth();
        int height = getHeight();
        path.reset();
        // The downward arrow has its base along the top edge and its tip at the bottom centre; the
        // other branch mirrors this, with the tip at the top centre.
        if ( isNegative ) {
            path.moveTo(0, 0);
            path.lineTo(width, 0);
            path.lineTo(width/2, height);
            path.lineTo(0, 0);
            path.close();
        } else {
            path.moveTo(0, height);
            path.lineTo(width, height);
            path.lineTo(width/2, 0);
            path.lineTo(0, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.drawPath(path, paint);
        canvas.restore();
        super.onDraw(canvas);
    }
}
