/*
 * Builds a grid cell variant of the remote image row: a padded, rounded box holding a fixed
 * 96x48dp image, a placeholder text and a small spinner, all centered on top of each other. It
 * reuses the parent's download state (imageUrl, downloadTask, imageColor) and its
 * OnImageDownloadFinish callback. It swaps the parent's layout by overriding initialize, which the
 * parent constructor calls. setImage differs from the parent by showing the placeholder text when
 * there is no image at all, instead of hiding the whole container.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.drawables.RectDrawable;

import app.core.ViewUtils2;

import app.resources2.DimenIds;

import app.helpers.Dimens;
import app.helpers.BrandingHelper;
import app.helpers.TextStyles;
import app.helpers.ImageLoader;
import app.helpers.BitmapCache;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public class RemoteImageGridItem extends RemoteImageListItem {

    /**
     * Assigned inside initialize, which runs from the parent constructor before this class's field
     * initializers, so giving this field an initializer would overwrite the view created there.
     */
    protected DefaultTextView imageTextPlaceholderView;

    public RemoteImageGridItem(Context context) {
        super(context);
    }

    @Override
    public void initialize(Context context) {
        // No title or subtitle labels are created here, which is why setText and setInBlackout are
        // overridden as no-ops: the inherited versions would dereference those null labels.
        int dp_16 = Dimens.companion.getDefaultPadding(context);

        setBackground(new DefaultSelector());
        setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT)); // Typical list item height
        setGravity(Gravity.CENTER);
        // Rounded edges container
        imageContainer = new FrameLayout(context);
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageContainer.setPadding(dp_16, dp_16, dp_16, dp_16);
        imageContainer.setBackground(new RectDrawable(ViewUtils2.dpToPxInt(context, 6), Color.WHITE, ColorPalette.getSecondaryColor(), ViewUtils2.dpToPxInt(context, 1)));
        addView(imageContainer, containerLayoutParams);

        // Add Image
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // One 96x48dp centered box is shared by the image, the placeholder text and the progress
        // bar, so they overlap and only visibility decides which one shows.
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(ViewUtils2.dpToPxInt(context, 96), ViewUtils2.dpToPxInt(context, 48));
        imageLayoutParams.gravity = Gravity.CENTER;
        imageContainer.addView(imageView, imageLayoutParams);

        // Add Image Text Placeholder
        imageTextPlaceholderView = new DefaultTextView(context);
        imageLayoutParams.gravity = Gravity.CENTER;
        imageTextPlaceholderView.setTextColor(ThemeColors.getSecondaryBlue());
        imageTextPlaceholderView.setGravity(Gravity.CENTER);
        imageTextPlaceholderView.setVisibility(GONE);
        imageTextPlaceholderView.setMaxLines(2);
        imageTextPlaceholderView.setEllipsize();
        // The primary brand uses the shared small font size and other brands a fixed 12, both
        // scaled through ViewUtils2.scaleFont.
        imageTextPlaceholderView.setTextSize(ViewUtils2.scaleFont(context, BrandingHelper.isPrimaryBrand() ? TextStyles.smallFontSize : 12.0f));
        imageContainer.addView(imageTextPlaceholderView, imageLayoutParams);

        // Add Progress bar
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        imageContainer.addView(progressBar, imageLayoutParams);
    }

    public void setPlaceholderText(CharSequence text) {
        imageTextPlaceholderView.setText(text);
    }

    @Override
    public void setText(CharSequence text) {
    }

    // Not handling this case in grid view mode
    @Override
    public void setInBlackout(boolean isBlackout) {}

    @Override
    public void setImage(String url) {

        // -1 means no tint, so a plain call clears any tint left from an earlier colored call.
        setImage(url, -1);
    }

    @Override
    public void setImage(String url, int iconColor) {

        // A color of -1 clears the tint. setImage(url) passes -1, which equals the initial
        // Color.WHITE, so an untinted first call leaves the filter alone.
        if(iconColor != imageColor) {

            imageColor = iconColor;
            if(iconColor != -1) {

                // SRC_ATOP paints the color only where the image already has pixels, so the icon's
                // shape is kept and recolored.
                imageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            } else {

                imageView.clearColorFilter();
            }
        }

        boolean emptyImage = false;
        if(null==url) {

            if(null==imageUrl) {

                // Both URLs are null, show the placeholder text instead
                progressBar.setVisibility(GONE);
                imageView.setVisibility(GONE);
                imageTextPlaceholderView.setVisibility(VISIBLE);
                return;
            } else {

                // Only an image that was showing is cleared here; the placeholder stays hidden,
                // but because imageUrl becomes null below, the next null call reaches the
                // placeholder branch above.
                emptyImage = true;
            }
        } else {

            imageView.setVisibility(VISIBLE);
            imageTextPlaceholderView.setVisibility(GONE);
            // Returning leaves the running download and the spinner untouched, which matters when
            // a recycled cell is rebound to the same URL.
            if(url.equals(imageUrl)) {

                // We already are loading this image, abort
                return;
            }
        }

        if(null!=downloadTask) {

            if(!downloadTask.isCancelled()) {

                // The flag is reset for the old URL, so this must run before imageUrl is
                // reassigned below.
                BitmapCache.setDownloadFlag(imageUrl, false);
                downloadTask.cancel(true);
            }
            downloadTask = null;
        }

        imageUrl = url;

        // Clear the image if the url is null
        if(emptyImage) {

            imageView.setImageDrawable(null); // Force the list to update the view, so we don't show old content
            progressBar.setVisibility(GONE);
            imageView.setVisibility(GONE);
            return;
        }

        // Show a progress spinner
        progressBar.setVisibility(VISIBLE);

        // Start download image
        downloadTask = ImageLoader.loadImage(imageUrl, this);
    }
}
