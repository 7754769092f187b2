/*
 * Shows an image centred inside a filled oval: the oval is a ShapeDrawable set as the background,
 * and the image is a child ImageView inset from every edge by a margin. setImage loads a drawable
 * resource by id, setBackgroundTint recolours the oval, and setImageViewMargins changes the inset.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.core.DrawableHelper;

import app.helpers.Dimens;

public class EllipseImageView extends FrameLayout {

    protected ImageView imageView;
    protected ShapeDrawable ellipseDrawable;
    protected int padding;
    protected int imageId = -1;
    protected int imageTint = -1;

    public EllipseImageView(Context context) {
        super(context);

        // The ShapeDrawable is kept in a field so that setBackgroundTint can recolour its Paint
        // later.
        setBackground(ellipseDrawable = new ShapeDrawable(new OvalShape()));

        padding = Dimens.Companion.getWidePadding(context);

        imageView = new ImageView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(padding, padding, padding, padding);
        addView(imageView, lp); // center-padded
    }

    /**
     * An imageId of -1 clears the ImageView. Any other id is loaded as a drawable and passed
     * through DrawableHelper.applyTint with imageTint.
     */
    private void updateImage() {
        if (imageId != -1) {
            final Drawable pImageDrawable = getContext().getResources().getDrawable(imageId);
            imageView.setImageDrawable(DrawableHelper.applyTint(pImageDrawable, imageTint));
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public void setBackgroundTint(int color) {
        ellipseDrawable.getPaint().setColor(color);
        // Changing the Paint alone does not redraw the oval, so invalidateSelf asks the drawable
        // to repaint.
        ellipseDrawable.invalidateSelf();
    }

    public void setImage(int resourceId) {
        imageId = resourceId;
        updateImage();
    }

    public void setImageViewMargins(int newPadding) {
        this.padding = newPadding;
        // This reuses the FrameLayout params set in the constructor, so the cast holds, and
        // setLayoutParams triggers a new layout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        lp.setMargins(padding, padding, padding, padding);
        imageView.setLayoutParams(lp);
    }

    public void setImageTint(int color) {
        // The tint is a colour filter on the ImageView, so it also applies to images set later.
        imageView.setColorFilter(color);
    }
}
