/*
 * Image view showing the down chevron drawable, tinted with the given colour or the theme's icon
 * colour. It points in a Direction by rotating the whole view by that direction's degree offset
 * from down.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.view.View;

import app.resources2.DrawableIds;

import app.helpers.ResourceIds;
import app.helpers.ThemeColors;

/**
 * Simple view to display an arrow pointing a particular direction using the chevron asset.
 */

public class ChevronView extends androidx.appcompat.widget.AppCompatImageView {
    public ChevronView(Context context) {
        this(context, ThemeColors.getIconColor());
    }

    public ChevronView(Context context, int tintColor) {
        super(context);
        setId(View.generateViewId());
        // The asset points down, so DOWN needs no rotation and every other direction is a rotation
        // from it.
        setImageResource(ResourceIds.identity(DrawableIds.ic_chevron_down)); // All chevrons originate from DOWN
        setColorFilter(tintColor);
    }

    public ChevronView(Context context, Direction direction) {
        this(context);
        setDirection(direction);
    }

    private Direction direction = Direction.DOWN;

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        setRotation(direction.degrees);
    }

    public enum Direction {
        /**
         * Android rotation is clockwise for positive values, so turning a down arrow 90 degrees
         * makes it point left.
         */
        LEFT(90),
        UP(180),
        RIGHT(-90),
        DOWN(0);

        final int degrees;

        Direction(int amount) {
            degrees = amount;
        }
    }
}
