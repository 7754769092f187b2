/*
 * Builds a list row that shows a remotely loaded image next to a title, with an optional blackout
 * line below. setImage starts an asynchronous ImageLoader download and passes this view as the
 * listener. OnImageDownloadFinish then puts the scaled bitmap in place and hides the spinner. The
 * fields imageUrl, downloadTask and imageColor let a recycled row skip reloading the same URL,
 * cancel a superseded download and avoid reapplying the same tint. The constructor calls the
 * overridable initialize, so subclasses replace the whole layout there.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bridezo.pcapandroid.core.model.AccountNextAction;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.AppContext;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ImageLoader;
import app.helpers.BitmapCache;

public class RemoteImageListItem extends LinearLayout implements ImageLoader.ImageLoadListener {

    protected ImageView imageView;
    protected DefaultTextView titleLabel;
    protected DefaultTextView subTitle;
    /**
     * Color.WHITE has the same int value as the -1 "no tint" marker, so a fresh row starts out as
     * untinted.
     */
    protected int imageColor = Color.WHITE;

    protected FrameLayout imageContainer;
    protected ProgressBar progressBar;
    /**
     * URL of the image currently shown or loading; null means the row has no image.
     */
    protected String imageUrl;
    protected WebServiceTask downloadTask;

    public RemoteImageListItem(Context context) {
        super(context);

        // Overridable call from the constructor: a subclass's initialize runs before that
        // subclass's own field initializers and constructor body.
        this.initialize(context);
    }

    public void initialize(Context context) {
        int dp_16 = Dimens.companion.getDefaultPadding(context);

        setOrientation(LinearLayout.VERTICAL);
        setBackground(new DefaultSelector());
        setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT)); // Typical list item height
        // Top and bottom padding are twice the default padding, so with a default of 16px the row
        // gets 16px at the sides and 32px above and below.
        setPadding(dp_16, dp_16*2, dp_16, dp_16*2);

        LinearLayout horizontalLayout = new LinearLayout(context);
        horizontalLayout.setOrientation(HORIZONTAL);
        // MATCH_PARENT on both axes, and weight 1 lets the row take the height left over
        // above the subtitle.
        addView(horizontalLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));

        // Add Image Container
        imageContainer = new FrameLayout(context);
        // Width 0 with weight 1, against the title's weight 3, gives the image a quarter of the
        // row width and the title three quarters.
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        horizontalLayout.addView(imageContainer, containerLayoutParams);

        // Add Image
        imageView = new ImageView(context);
        // CENTER_INSIDE leaves small images at their own size and only scales down ones larger
        // than the container.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER;
        imageContainer.addView(imageView, imageLayoutParams);

        // Add Progress bar
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The spinner reuses the centered params, so it sits on top of the image while loading.
        imageContainer.addView(progressBar, imageLayoutParams);

        // Title
        titleLabel = new DefaultTextView(context);
        titleLabel.setListLabelTextSize();
        LinearLayout.LayoutParams routeLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);
        routeLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        horizontalLayout.addView(titleLabel, routeLayoutParams);

        // Subtitle
        subTitle = new DefaultTextView(context);
        subTitle.setListSubLabelTextSize();
        subTitle.setSubtitleTextColor();
        GradientDrawable dotDrawable = new GradientDrawable();
        dotDrawable.setShape( GradientDrawable.OVAL);
        dotDrawable.setColor( AccountNextAction.getIconColor(102));
        // The dot is half the default size of the animated dot indicator.
        dotDrawable.setSize(AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE() / 2,
                AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE() / 2);
        subTitle.setCompoundDrawablesWithIntrinsicBounds(dotDrawable, null, null, null);
        subTitle.setCompoundDrawablePadding(dp_16 / 2);
        // The text is fixed; setInBlackout only toggles whether it is shown.
        this.subTitle.setText(TextFormatter.resolveStringRes(ResourceIds.addaccount_search_blackout));
        LayoutParams blackoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blackoutParams.gravity = Gravity.CENTER_VERTICAL;
        subTitle.setVisibility(GONE);
        addView(subTitle, blackoutParams);
    }

    public void setText(CharSequence text) {

        titleLabel.setText(text);
    }

    public void setImage(String url) {
        setImage(url, -1);
    }

    /**
     * Blackout turns the title italic, uses the subtitle color for it and reveals the fixed
     * blackout line; false restores the default color and hides the line.
     */
    public void setInBlackout(boolean isBlackout) {
         this.titleLabel.setFontStyleItalic(isBlackout);
        if(isBlackout) {
            this.titleLabel.setSubtitleTextColor();
        } else {
            this.titleLabel.setDefaultTextColor();
        }
        this.subTitle.setVisibility(isBlackout ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by image loader when the image has finished downloading.
     * @param bitmap Downloaded bitmap, or null if there was an error.
     */
    @Override
    public void OnImageDownloadFinish(Bitmap bitmap) {

        Bitmap outBitmap = null;
        if(null!=bitmap) {

            // The bitmap is resized by ImageLoader.scaleToDatagridHeight using the application
            // context rather than this view's context.
            outBitmap = ImageLoader.scaleToDatagridHeight(AppContext.getAppContext(), bitmap);
            imageView.setImageBitmap(outBitmap);
        } else {

            // Error downloading image
            imageView.setImageDrawable(null);
        }
        
        // The spinner is hidden on success and on error alike.
        progressBar.setVisibility(GONE);
    }

    public void setImage(String url, int iconColor) {

        // -1 clears the tint. It is the "no tint" value passed by setImage(url).
        if(iconColor != imageColor) {

            imageColor = iconColor;
            if(iconColor != -1) {

                imageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            } else {

                imageView.clearColorFilter();
            }
        }

        boolean emptyImage = false;
        if(null==url) {

            if(null==imageUrl) {

                // Both URLs are null, hide the image container
                imageContainer.setVisibility(GONE);
                return;
            } else {

                emptyImage = true;
            }
        } else {

            imageContainer.setVisibility(VISIBLE);
            // Returning keeps the download already running for this URL instead of starting a
            // second one.
            if(url.equals(imageUrl)) {

                // We already are loading this image, abort
                return;
            }
        }

        if(null!=downloadTask) {

            if(!downloadTask.isCancelled()) {

                // Runs before imageUrl is replaced, so the download flag is reset for the URL
                // being abandoned, not the new one.
                BitmapCache.setDownloadFlag(imageUrl, false);
                downloadTask.cancel(true);
            }
            downloadTask = null;
        }

        // Stored before the empty check so that, after clearing, imageUrl is null and the next
        // null call takes the early hide-container branch.
        imageUrl = url;

        // Clear the image if the url is null
        if(emptyImage) {

            imageView.setImageDrawable(null); // Force the list to update the view, so we don't show old content
            progressBar.setVisibility(GONE);
            imageContainer.setVisibility(GONE);
            return;
        }

        // Show a progress spinner
        progressBar.setVisibility(VISIBLE);

        // Start download image
        downloadTask = ImageLoader.loadImage(imageUrl, this);
    }
}
