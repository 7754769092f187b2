/*
 * A state-list background. Pressed shows a flat accent fill. Focused, checked, selected and
 * focused-disabled states show a tinted fill with two nested stroke rings in the selection colour.
 * Every other state shows a plain colour. StateListDrawable uses the first state set that matches,
 * so pressed takes priority and the wildcard, added last, catches everything else. The two nested
 * drawable classes paint directly onto the canvas with ShapeDrawable's paint.
 */
package com.bridezo.pcapandroid.core.ui.defaults;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.StateSet;

import app.core.AppContext;
import app.core.ViewUtils2;
import app.core.DrawableHelper;

import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

/**
 * State selector
 */
public class DefaultSelector extends StateListDrawable {

    /** Use defaults **/
    public DefaultSelector() {
        this(ThemeColors.getBrandBlueAlt());
    }

    /** Selected **/
    public DefaultSelector(Integer selectedColor) {
        this(selectedColor, null);
    }

    /** Selected / default background **/
    public DefaultSelector(Integer selectedColor, Integer focusedColor) {
        // Added first so that a pressed view shows this fill even if it is also selected or
        // checked.
        this.addState(DrawableHelper.statePressed, new PressedBackgroundDrawable(ThemeColors.getAccentBlue()));
        // Passing null skips all four selection states, so those states fall through to the
        // wildcard colour.
        if (selectedColor != null) {
            this.addState(DrawableHelper.stateEnabledFocused, new SelectedBackgroundDrawable(selectedColor));
            this.addState(DrawableHelper.stateChecked, new SelectedBackgroundDrawable(selectedColor));
            this.addState(DrawableHelper.stateSelected, new SelectedBackgroundDrawable(selectedColor));
            this.addState(DrawableHelper.stateFocusedDisabled, new SelectedBackgroundDrawable(selectedColor));
        }
        // The second constructor argument supplies the colour for every state not matched above;
        // null makes it transparent.
        this.addState(StateSet.WILD_CARD, new ColorDrawable((focusedColor == null) ? Color.TRANSPARENT : focusedColor));
    }

    @Override
    public boolean isStateful() {
        // Reports itself as stateful regardless of its content, so views always pass it their
        // state changes.
        return true;
    }

    public static class PressedBackgroundDrawable extends ShapeDrawable {
        private int color;

        public PressedBackgroundDrawable(int color) {
            super(new RectShape());
            this.color = color;
        }

        @Override
        public void draw(Canvas canvas) {
            // Fills the full bounds with the stored colour instead of drawing the shape.
            final Rect r = getBounds();
            Paint p = getPaint();
            p.setStyle(Paint.Style.FILL);
            p.setColor(this.color);
            canvas.drawRect(r, p);
        }
    }

    public static class SelectedBackgroundDrawable extends ShapeDrawable {
        private int color;
        /**
         * Both widths are converted from dp through the application context when the drawable is
         * created: 1 dp for the inner ring and 2 dp for the outer ring.
         */
        private int innerStrokeWidth = ViewUtils2.dpToPxInt(AppContext.getAppContext(), 1);
        private int outerStrokeWidth = ViewUtils2.dpToPxInt(AppContext.getAppContext(), 2);
        /**
         * When true, the subtle-tint fill is skipped and only the two rings are drawn.
         */
        private boolean transparent;

        public SelectedBackgroundDrawable() {
            this(ThemeColors.getBrandBlueAlt());
        }

        public SelectedBackgroundDrawable(int color) {
            this(color, false);
        }

        /**
         * @param transparent discards subtle tint background color
         */
        public SelectedBackgroundDrawable(int color, boolean transparent) {
            super(new RectShape());
            this.color = color;
            this.transparent = transparent;
        }

        @Override
        public void draw(Canvas canvas) {
            final Rect r = getBounds();
            Paint p = getPaint();
            if (!transparent) {
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setColor(ThemeColors.getSubtleTint());
                canvas.drawRect(r, p);
            }
            int stroke = ViewUtils2.dpToPxInt(AppContext.getAppContext(), 1);
            // Outer ring inset by 1 dp. If 1 dp is 2 px, bounds of 0 to 100 give a rectangle from
            // 2 to 98, stroked 4 px wide at 35% alpha.
            RectF outerRect = new RectF(r.left + stroke, r.top + stroke, r.right - stroke, r.bottom - stroke);
            DrawableHelper.drawStrokeRect(canvas, outerRect, p, ColorPalette.withAlpha(this.color, 0.35f), outerStrokeWidth);
            // The inset is 2 dp plus half of 1 dp, with float division keeping the half pixel. If
            // 1 dp is 2 px, that is 4 + 1 = 5, so the inner rectangle spans 5 to 95 and is stroked
            // 2 px wide in full colour.
            float inset = ViewUtils2.dpToPxInt(AppContext.getAppContext(), 2) + ViewUtils2.dpToPxInt(AppContext.getAppContext(), 1) / 2.0f;
            RectF innerRect = new RectF(r.left + inset, r.top + inset, r.right - inset, r.bottom - inset);
            DrawableHelper.drawStrokeRect(canvas, innerRect, p, this.color, innerStrokeWidth);
        }
    }
}
