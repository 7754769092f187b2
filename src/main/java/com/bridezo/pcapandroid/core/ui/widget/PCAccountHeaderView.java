/*
 * Builds an account header: a vertical block with the account title, an optional subtitle and firm
 * line, and a logo image fetched from a URL. setAccountInfo creates the child views and, when a
 * URL is given, starts the download through ImageLoader with this view as listener.
 * OnImageDownloadFinish scales the bitmap and hands it to setLogo, which in non-manual mode hides
 * the title once a logo is shown. onDetachedFromWindow cancels a pending download, so the download
 * task is the state shared between these paths.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resources2.DimenIds;
import app.resources2.DrawableIds;

import app.helpers.BitmapCache;
import app.helpers.Dimens;
import app.helpers.ImageLoader;
import app.helpers.ThemeColors;

public class PCAccountHeaderView extends LinearLayout implements ImageLoader.ImageLoadListener {
    /**
     * Kept after setAccountInfo so onDetachedFromWindow can reset the BitmapCache download flag
     * for the same URL it started loading.
     */
    protected String imageUrl;
    protected ImageView imageView;
    protected DefaultTextView titleView;
    /**
     * Task returned by ImageLoader.loadImage; null until a download starts, and set back to null
     * once the view is detached.
     */
    protected WebServiceTask downloadTask;
    /**
     * Read by setLogo: in manual mode the title stays visible next to a loaded logo instead of
     * being replaced by it.
     */
    protected boolean isManual;
    /**
     * When true, the non-manual layout puts the logo and title on the left even if no firm name is
     * given.
     */
    protected boolean mForceLogoLeftAlign;
    public PCAccountHeaderView(Context context) {
        this(context, false);
    }

    public PCAccountHeaderView(Context context, boolean forceLogoLeftAlign) {
        super(context);
        mForceLogoLeftAlign = forceLogoLeftAlign;
        setOrientation(VERTICAL);
        setBackgroundColor(ThemeColors.getSubtleTint());
    }

    /**
     * Layout depends on isManual, firmName and mForceLogoLeftAlign. A null or empty url skips the
     * logo download, and a null or empty subTitle or firmName leaves out those rows.
     */
    public void setAccountInfo(String title, String subTitle, String url, boolean isManual, String firmName) {
        Context context = this.getContext();
        Resources r = this.getResources();
        int spacingSingle = Dimens.Companion.getSpacingSingle(context);
        // With spacingSingle of 16 px, padding is 8 and paddingOuter is 32, so the header gets 16
        // px at the sides and 32 px at top and bottom.
        int padding = spacingSingle/2;
        // The data-grid image height is the minimum height for both the logo and the title, so the
        // header keeps that height before any logo arrives.
        int interval = (int) r.getDimension(DimenIds.datagrid_image_height);
        int paddingOuter = 2*spacingSingle;

        setPadding(spacingSingle, paddingOuter, spacingSingle, paddingOuter);
        imageUrl = url;
        this.isManual = isManual;

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setMinimumHeight(interval);
        titleView = new DefaultTextView(context);
        titleView.setEllipsize();
        titleView.setLines(1);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setBold(true);
        titleView.setText(title);
        titleView.setMinimumHeight(interval);
        if (this.isManual) {
            titleView.setLeft(0);
        }

        // Manual accounts put logo and title side by side in a horizontal row; no subtitle or firm
        // row is added in this branch.
        if (this.isManual) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(HORIZONTAL);
            layout.setPadding(spacingSingle, 0, spacingSingle, padding);
            layout.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            layout.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(layout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (!TextUtils.isEmpty(imageUrl)) {
                // Clears any image first; the bitmap is set later by OnImageDownloadFinish.
                setLogo(null);
                downloadTask = ImageLoader.loadImage(imageUrl, this);
            }
        } else {
            // A firm name or the forced flag stacks logo above title, both left-aligned; otherwise
            // the logo starts hidden and the title is centered across the full width.
            boolean hasFirm = firmName != null && !firmName.isEmpty();
            if (hasFirm || mForceLogoLeftAlign) {
                // Logo
                imageView.setPadding(spacingSingle, 0, 0, padding);
                addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

                // Account name
                titleView.setPadding(spacingSingle, 0, spacingSingle, padding);
                addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            } else {
                // No logo
                imageView.setVisibility(View.GONE);
                // ImageView
                imageView.setPadding(spacingSingle, 0, spacingSingle, padding);
                addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Account name
                titleView.setPadding(spacingSingle, padding, spacingSingle, padding);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }

            // Without a URL the logo is hidden, which in the left-aligned branch removes the empty
            // slot above the title.
            if (!TextUtils.isEmpty(imageUrl)) {
                setLogo(null);
                downloadTask = ImageLoader.loadImage(imageUrl, this);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // The subtitle row is added only when non-empty and goes below the logo and title.
            if (subTitle != null && !subTitle.isEmpty()) {
                DefaultTextView subTitleView = new DefaultTextView(context);
                subTitleView.setPadding(spacingSingle, 0, spacingSingle, 0);
                subTitleView.setEllipsize();
                subTitleView.setLines(1);
                subTitleView.setSmallTextSize();
                subTitleView.setText(subTitle);
                addView(subTitleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            // The firm row shows a home icon followed by the firm name on one ellipsized line,
            // below the subtitle.
            if (hasFirm) {
                LinearLayout wlptFirm = new LinearLayout(context);
                wlptFirm.setOrientation(HORIZONTAL);
                wlptFirm.setGravity(Gravity.CENTER_VERTICAL);
                wlptFirm.setPadding(spacingSingle, 0, spacingSingle, 0);

                ImageView firmIcon = new ImageView(context);
                firmIcon.setImageResource(DrawableIds.icon_firmhome);
                wlptFirm.addView(firmIcon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                DefaultTextView firmView = new DefaultTextView(context);
                firmView.setPadding(spacingSingle, 0, spacingSingle, 0);
                firmView.setEllipsize();
                firmView.setLines(1);
                firmView.setSmallTextSize();
                firmView.setText(firmName);

                wlptFirm.addView(firmView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                addView(wlptFirm, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void setAccountInfo(String title, String url, boolean isManual, String firmName) {
        setAccountInfo(title, null,  url, isManual, firmName);
    }

    /**
     * A null bitmap leaves the view as it was, so the title stays visible. Otherwise the image is
     * scaled to the data-grid height and the logo is made visible, which also undoes the GONE set
     * for headers without a firm name.
     */
    @Override
    public void OnImageDownloadFinish(Bitmap result) {
        if(result != null){
            Bitmap scaledImage = ImageLoader.scaleToDatagridHeight(getContext(), result);
            imageView.setVisibility(View.VISIBLE);
            setLogo(scaledImage);
        }
    }

    private void setLogo(Bitmap image){
        // Only a non-null image in non-manual mode hides the title, so the setLogo(null) call made
        // before a download never hides it.
        if(image != null && !isManual) {
            titleView.setVisibility(View.GONE);
        }
        imageView.setImageBitmap(image);
    }

    /**
     * Cancels a download still in flight and sets the BitmapCache download flag for imageUrl to
     * false. The task reference is dropped even if the task was already cancelled, and super is
     * called last in every case.
     */
    @Override
    public void onDetachedFromWindow() {
        if (getContext() != null && downloadTask != null) {
            if (!downloadTask.isCancelled()) {
                BitmapCache.setDownloadFlag(imageUrl, false);
                downloadTask.cancel(true);
            }
            downloadTask = null;
        }
        super.onDetachedFromWindow();
    }
}
