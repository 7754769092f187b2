/*
 * Builds a radio-button drawable from eight state sets. Each set maps to a PCRadioButtonDrawable
 * that paints concentric circles inside its bounds: a filled pressed halo if a pressed color was
 * set, a filled centre dot when checked, and a stroked ring. Enabled plain and pressed states use
 * the active color, focused states the focused color, and disabled states the disabled color. All
 * children share the stroke width and the square intrinsic size read from dimension resources.
 */
package com.bridezo.pcapandroid.ui.drawables;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.bridezo.pcapandroid.R;

public class PCRadioButtonStateListDrawable extends StateListDrawable {

    /**
     * Stores the checked flag at construction, so checked and unchecked looks need separate
     * instances.
     */
    public class PCRadioButtonDrawable extends ShapeDrawable {
        protected Paint paint;
        protected Paint pressedPaint;
        protected boolean isChecked;

        public PCRadioButtonDrawable(int color, int strokeWidth, boolean checked) {
            super();
            setShape(new RectShape());

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);

            isChecked = checked;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();

            float width = (float)bounds.width();
            float height = (float)bounds.height();
            float xCenter = bounds.left + width / 2;
            float yCenter = bounds.top + height / 2;
            // Radii are fractions of half the shorter side. For bounds of 40 by 30 the base radius
            // is 15, so the halo is 11.25, the dot 5 and the ring 7.5, all centred in the bounds.
            float radius = Math.min(width, height) / 2;


            // Draw the pressed background first.
            if (pressedPaint != null) {
                canvas.drawCircle(xCenter, yCenter, radius * 3 / 4, pressedPaint);
            }

            // One paint serves the dot and the ring, so its style is set before each circle is
            // drawn.
            if (isChecked) {
                // Draw solid center circle if checked.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(xCenter, yCenter, radius / 3, paint);
            }

            // Draw outer circle.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(xCenter, yCenter, radius / 2, paint);
        }

        /**
         * Creates the halo paint on first call; later calls only change its color. The halo is
         * drawn only once this has been called.
         */
        public void setPressedColor(int color) {
            if (pressedPaint == null) {
                pressedPaint = new Paint();
                pressedPaint.setAntiAlias(true);
            }

            pressedPaint.setColor(color);
            pressedPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Changes the ring and dot color only; the pressed halo keeps its own color.
         */
        public void setColor(int color) {
            paint.setColor(color);
        }
    }


    /**
     * A negated attribute id in a state set means the state must be absent, so this set matches
     * enabled buttons that are not checked.
     */
    public static final int[] RADIO_STATE_DEFAULT = {
            android.R.attr.state_enabled,
            -android.R.attr.state_checked
    };

    public static final int[] RADIO_STATE_CHECKED = {
            android.R.attr.state_enabled,
            android.R.attr.state_checked
    };

    public static final int[] RADIO_STATE_PRESSED = {
            android.R.attr.state_enabled,
            -android.R.attr.state_checked,
            android.R.attr.state_pressed
    };

    public static final int[] RADIO_STATE_CHECKED_PRESSED = {
            android.R.attr.state_enabled,
            android.R.attr.state_checked,
            android.R.attr.state_pressed
    };

    public static final int[] RADIO_STATE_FOCUSED = {
            android.R.attr.state_enabled,
            -android.R.attr.state_checked,
            android.R.attr.state_focused
    };

    public static final int[] RADIO_STATE_CHECKED_FOCUSED = {
            android.R.attr.state_enabled,
            android.R.attr.state_checked,
            android.R.attr.state_focused
    };

    public static final int[] RADIO_STATE_DISABLED = {
            - android.R.attr.state_enabled
    };

    public static final int[] RADIO_STATE_CHECKED_DISABLED = {
            android.R.attr.state_checked
    };


    public PCRadioButtonStateListDrawable(Resources res, int activeColor, int focusedColor, int pressedColor, int disabledColor) {
        int strokeWidth = res.getDimensionPixelSize(R.dimen.radio_button_stroke_width);
        int size = res.getDimensionPixelSize(R.dimen.radio_button_size);

        ShapeDrawable defaultD = new PCRadioButtonDrawable(activeColor, strokeWidth, false);
        defaultD.setIntrinsicHeight(size);
        defaultD.setIntrinsicWidth(size);
        ShapeDrawable checkedD = new PCRadioButtonDrawable(activeColor, strokeWidth, true);
        checkedD.setIntrinsicHeight(size);
        checkedD.setIntrinsicWidth(size);

        ShapeDrawable focusedD = new PCRadioButtonDrawable(focusedColor, strokeWidth, false);
        focusedD.setIntrinsicHeight(size);
        focusedD.setIntrinsicWidth(size);
        ShapeDrawable checkedFocusedD = new PCRadioButtonDrawable(focusedColor, strokeWidth, true);
        checkedFocusedD.setIntrinsicHeight(size);
        checkedFocusedD.setIntrinsicWidth(size);

        ShapeDrawable pressedD = new PCRadioButtonDrawable(activeColor, strokeWidth, false);
        pressedD.setIntrinsicHeight(size);
        pressedD.setIntrinsicWidth(size);
        ((PCRadioButtonDrawable)pressedD).setPressedColor(pressedColor);
        ShapeDrawable activePressedD = new PCRadioButtonDrawable(activeColor, strokeWidth, true);
        activePressedD.setIntrinsicHeight(size);
        activePressedD.setIntrinsicWidth(size);
        ((PCRadioButtonDrawable)activePressedD).setPressedColor(pressedColor);
        // The first state set that matches wins, so pressed and focused come before the plain states.
        addState(RADIO_STATE_PRESSED, pressedD);
        addState(RADIO_STATE_CHECKED_PRESSED, activePressedD);
        addState(RADIO_STATE_FOCUSED, focusedD);
        addState(RADIO_STATE_CHECKED_FOCUSED, checkedFocusedD);
        addState(RADIO_STATE_DEFAULT, defaultD);
        addState(RADIO_STATE_CHECKED, checkedD);

        // A disabled button matches none of the enabled state sets above, so it falls through to
        // the two sets added last.
        ShapeDrawable disabledD = new PCRadioButtonDrawable(disabledColor, strokeWidth, false);
        disabledD.setIntrinsicHeight(size);
        disabledD.setIntrinsicWidth(size);
        ShapeDrawable checkedDisabledD = new PCRadioButtonDrawable(disabledColor, strokeWidth, true);
        checkedDisabledD.setIntrinsicHeight(size);
        checkedDisabledD.setIntrinsicWidth(size);
        // Enabled checked buttons matched above, so the checked-only state set catches a disabled one.
        addState(RADIO_STATE_CHECKED_DISABLED, checkedDisabledD);
        // Matches any unchecked button that is not enabled.
        addState(RADIO_STATE_DISABLED, disabledD);
    }
}
