/*
 * Draws one PIN digit as a circle whose look follows a four-state status: unset draws nothing,
 * empty and active draw an outline, and filled draws a solid disc. setStatus assigns the current
 * and target sizes together, so size changes jump instead of animating. Color changes only trigger
 * a redraw.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.core.ViewUtils2;

import app.helpers.ColorPalette;

/**
 * View for PIN Drawing
 */

public class AnimatedPINView extends View {

    /**
     * Sizes are in dp and are converted to pixels with ViewUtils2.dpToPxInt where they are used.
     */
    public static final int PIN_HORIZONTAL_SPACE = 15;
    public static final int PIN_SIZE = 30;
    public static final int PIN_SIZE_ACTIVE = 28;
    public static final int PIN_SIZE_INACTIVE = 10;
    public static final int PIN_LENGTH_AUTH = 4;
    public static final int PIN_LENGTH = 6;
    public enum PINViewStatus {
        PINViewStatusUnset,
        PINViewStatusEmpty,
        PINViewStatusActive,
        PINViewStatusFilled
    }

    /**
     * Starts unset, so nothing is drawn until setStatus picks a visible state.
     */
    private PINViewStatus status = PINViewStatus.PINViewStatusUnset;
    private PINViewStatus previousStatus = PINViewStatus.PINViewStatusUnset;
    private int color = Color.WHITE;
    private int currentSize = PIN_SIZE_INACTIVE;
    private int targetSize = PIN_SIZE_INACTIVE;
    private float currentAlpha = 1.0f;
    private float targetAlpha = 1.0f;

    public AnimatedPINView(Context context) {
        super(context);
        setMinimumWidth(ViewUtils2.dpToPxInt(context, PIN_SIZE));
        setMinimumHeight(ViewUtils2.dpToPxInt(context, PIN_SIZE));
        // Zeroing both sizes overrides the field defaults, so a new view draws nothing until a
        // status is set.
        currentSize = 0;
        targetSize = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A size of zero, as in the unset state, skips drawing entirely.
        if (currentSize > 0) {
            Paint paint = new Paint();
            paint.setStrokeWidth(ViewUtils2.dpToPxInt(getContext(), 1));
            paint.setColor(ColorPalette.withAlpha(color, currentAlpha));
            if (status == PINViewStatus.PINViewStatusFilled) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else if (status == PINViewStatus.PINViewStatusEmpty || status == PINViewStatus.PINViewStatusActive) {
                paint.setStyle(Paint.Style.STROKE);
            }
            // currentSize is a diameter, so it is halved to get the radius; for example 28 px
            // gives a radius of 14, and integer division drops an odd pixel.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, currentSize / 2, paint);
        }
    }

    public void setColor(int color) {
        // PIN will not animate with the change in color.
        if (this.color != color) {
            this.color = color;
            invalidate();
        }
    }

    public void setStatus(PINViewStatus newStatus) {
        // Setting the same status again does nothing, so repeated calls cause no redraw.
        if (status != newStatus) {
            previousStatus = status;
            status = newStatus;

            if (status == PINViewStatus.PINViewStatusUnset) {
                currentSize = 0;
                targetSize = 0;
                invalidate();
            } else {
                // Active uses 28 dp, while empty and filled both use 10 dp, so only the active
                // digit looks larger.
                currentSize = targetSize = ViewUtils2.dpToPxInt(getContext(), status == PINViewStatus.PINViewStatusActive ? PIN_SIZE_ACTIVE : PIN_SIZE_INACTIVE);
                invalidate();
            }
        }
    }
}
