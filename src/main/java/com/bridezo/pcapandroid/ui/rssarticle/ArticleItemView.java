/*
 * Displays one article as a card: an image cropped to fill a fixed-ratio box with a loading
 * spinner over it, plus a title, and in the large variant a dated summary. setArticleInfo fills
 * the text and hands the featured image URL to setImageUrl, which shows a cached bitmap, starts a
 * download, or waits for another view's download of the same URL. Views share images through
 * BitmapCache, keyed by the URL's hashCode, and through the ARTICLE_IMAGE_FINISH_DOWNLOAD
 * broadcast that onImageDownloadComplete or notifyDownloadFailed sends when a download ends. Each
 * view keeps at most one registered observer, which is dropped when its URL changes or its awaited
 * download ends.
 */
package com.bridezo.pcapandroid.ui.rssarticle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.AspectRatioLayout;
import com.bridezo.pcapandroid.core.ui.widget.PCDownloadImageTask;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;
import com.bridezo.pcapandroid.model.RSSArticle;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.Date;

import app.core.AppContext;
import app.core.DrawableHelper;
import app.core.ViewUtils2;

import app.helpers.BitmapCache;
import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;

public class ArticleItemView extends FrameLayout {
    /**
     * Set once in init; true builds the header layout with a description, false the two-line grid
     * card, and the value is also passed to the download task.
     */
    private boolean isLargeSize;
    private DefaultTextView title;
    private DefaultTextView description;
    private ImageView articleImage;
    private PCProgressBar loadingView;
    /**
     * URL this view is currently bound to; download callbacks and broadcasts are compared against
     * it so results for a URL the view no longer shows are not drawn. Becomes null when a null URL
     * replaces a set one.
     */
    private String imageUrl;
    private PCDownloadImageTask downloadTask;
    private RSSArticle article;
    /**
     * imageUrl.hashCode(), used as the BitmapCache key; only updated when imageUrl is non-null.
     */
    private int imageId;
    private int icPlaceholder;
    /**
     * The one observer waiting for another view's download of imageUrl, or null when none is
     * registered.
     */
    private BroadcastObserver<Intent> finishObserver;

    /**
     * Broadcast action sent when a download ends; success intents carry both extras below, failure
     * intents only the URL.
     */
    private static final String ARTICLE_IMAGE_FINISH_DOWNLOAD = "ARTICLE_IMAGE_FINISH_DOWNLOAD";
    private static final String ARTICLE_IMAGE_HASH_CODE = "ARTICLE_IMAGE_HASH_CODE";
    private static final String ARTICLE_IMAGE_URL = "ARTICLE_IMAGE_URL";
    /**
     * Returned when the hash extra is absent, which is how observers recognise a failed download.
     */
    private static final int DEFAULT_IMAGE_HASHCODE = -1;

    public ArticleItemView(Context context) {
        this(context, false);
    }

    public ArticleItemView(Context context, boolean isLargeSize) {
        super(context);
        init(context, isLargeSize);
    }

    /**
     * Builds the child hierarchy once. Both variants put the image (inside an AspectRatioLayout at
     * ratio 2.6) and a centred 100x100 px progress bar in one FrameLayout, so the spinner overlays
     * the image.
     */
    private void init(Context context, boolean isLargeSize) {
        setId(ViewHelper.generateId());
        int padding = Dimens.Companion.getBaseUnit(context);
        this.isLargeSize = isLargeSize;
        AspectRatioLayout aspectRatioLayout = new AspectRatioLayout(context);
        float ratio = 2.6f;
        aspectRatioLayout.setAspectRatio(ratio);
        icPlaceholder = ResourceIds.identity(R.drawable.ic_logo);
        articleImage = new ImageView(context);
        articleImage.setId(ViewHelper.generateId());
        // The logo shows until setArticleInfo supplies an image or starts a load.
        setPlaceholder();
        aspectRatioLayout.addView(articleImage, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        title = new DefaultTextView(context);
        loadingView = new PCProgressBar(context);
        int size = 100;
        int gravity = Gravity.CENTER;
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(size, size, gravity));
        loadingView.animate(true);
        if (isLargeSize) {
            setBackgroundColor(ThemeColors.getSubtleTint());
            title.setListLabelTextSize();
            title.setSingleLine();
            title.setEllipsize();

            description = new DefaultTextView(context);
            description.setTextSize(12f);
            description.setLines(2);
            description.setEllipsize();

            LinearLayout grLayout = new LinearLayout(context);
            grLayout.setId(ViewHelper.generateId());
            grLayout.setOrientation(LinearLayout.VERTICAL);
            grLayout.setBackground(new DefaultSelector());
            addView(grLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            LinearLayout innerLayout = new LinearLayout(context);
            innerLayout.setId(ViewHelper.generateId());
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            // Horizontal padding is twice the base unit, vertical padding one unit.
            innerLayout.setPadding(padding*2, padding, padding*2, padding);
            innerLayout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            innerLayout.addView(description, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            FrameLayout frame = new FrameLayout(context);
            frame.setId(ViewHelper.generateId());
            frame.addView(aspectRatioLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frame.addView(loadingView);
            grLayout.addView(frame, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            grLayout.addView(innerLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            // Small grid card: the 1px padding keeps the children inside the edges where
            // ArticleItemSelector strokes its border.
            setPadding(1, 1, 1, 1);
            setBackground(new ArticleItemSelector());
            title.setSmallTextSize();
            title.setLines(2);
            title.setEllipsize();
            title.setPadding(padding, padding, padding, padding);
            LinearLayout grLayout = new LinearLayout(context);
            grLayout.setId(ViewHelper.generateId());
            grLayout.setOrientation(LinearLayout.VERTICAL);
            addView(grLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            FrameLayout frame = new FrameLayout(context);
            frame.setId(ViewHelper.generateId());
            frame.addView(aspectRatioLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frame.addView(loadingView);
            grLayout.addView(frame, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            grLayout.addView(title, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Binds the view to an image URL along one of four paths: show a cached bitmap at once, start
     * a fresh download, wait for a download already flagged in BitmapCache, or show the
     * placeholder for a null URL.
     */
    private void setImageUrl(String url) {
        // A null URL on a view that never had one only stops the spinner; the same non-null URL
        // again returns early, so a reused view keeps its image and any pending observer.
        if(url == null) {
            if(imageUrl == null) {
                loadingView.animate(false);
                return;
            }
        } else if(url.equals(imageUrl)) {
            return;
        }
        imageUrl = url;
        // The observer for the previous URL is removed before switching so it doesn't stay
        // registered waiting for an image this view no longer shows.
        if (finishObserver != null) {
            BroadcastManager.removeObserver(ARTICLE_IMAGE_FINISH_DOWNLOAD, finishObserver);
            finishObserver = null;
        }
        if(url == null) {
            setPlaceholderStopLoading();
        } else {
            imageId = url.hashCode();
            Bitmap loadedBitmap = BitmapCache.getBitmap(imageId);
            articleImage.setTag(getImageUrl());
            if (loadedBitmap == null) {
                //start the loading progress
                articleImage.setImageDrawable(new ColorDrawable(ThemeColors.getSubtleTint()));
                loadingView.animate(true);
                // setDownloadFlag below marks the URL before the task runs, so later views binding
                // the same URL take the else branch and wait for the broadcast instead of
                // downloading again.
                if(!BitmapCache.containsImage(imageUrl)) {
                    //new url to cache flag download so no other views can do that for the same article
                    // The task reports a failure with its error message only, so its listener
                    // keeps the URL it was started for.
                    final String downloadUrl = imageUrl;
                    // Success goes to this view's onImageDownloadComplete with the task's URL,
                    // which re-checks it because the view may have been rebound while the download
                    // ran.
                    downloadTask = new PCDownloadImageTask(new PCDownloadImageTask.ImageDownloadListener() {
                        @Override
                        public void onImageDownloadComplete(Bitmap result, String url) {
                            ArticleItemView.this.onImageDownloadComplete(result, url);
                        }

                        @Override
                        public void onImageDownloadError(String errorMessage) {
                            notifyDownloadFailed(downloadUrl);
                        }
                    }, isLargeSize, getContext());
                    BitmapCache.setDownloadFlag(imageUrl, true);
                    // The shared thread pool lets several cards download in parallel instead of
                    // queueing on AsyncTask's serial default executor.
                    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
                } else {
                    // Intents for other URLs are ignored and leave the observer registered until
                    // its own URL's broadcast arrives.
                    finishObserver = new BroadcastObserver<Intent>() {
                        @Override
                        public void onChanged(Intent intent) {
                            int id = intent.getIntExtra(ARTICLE_IMAGE_HASH_CODE, DEFAULT_IMAGE_HASHCODE);
                            String url = intent.getStringExtra(ARTICLE_IMAGE_URL);
                            if (url != null && url.equals(getImageUrl())) {
                                // A present hash marks success; the bitmap is then read by this
                                // view's own imageId, which equals the URL's hash since the URLs
                                // match.
                                if (id != DEFAULT_IMAGE_HASHCODE) {
                                    Bitmap bitmap = BitmapCache.getBitmap(imageId);
                                    articleImage.setImageBitmap(bitmap);
                                    articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else {
                                    setPlaceholder();
                                }
                                loadingView.animate(false);
                                // The observer unregisters itself once its URL's download has
                                // finished.
                                BroadcastManager.removeObserver(ARTICLE_IMAGE_FINISH_DOWNLOAD, this);
                                finishObserver = null;
                            }
                        }
                    };
                    BroadcastManager.observeForever(ARTICLE_IMAGE_FINISH_DOWNLOAD, finishObserver);
                }
            } else {
                // Cache hit: FIT_XY stretches it to the box because onImageDownloadComplete crops
                // bitmaps to the box's ratio when the view has a size.
                articleImage.setImageBitmap(loadedBitmap);
                articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                loadingView.animate(false);
            }
        }
    }

    /**
     * The logo stays whole and centred with FIT_CENTER, unlike loaded images, which fill the box
     * with FIT_XY.
     */
    private void setPlaceholder() {
        articleImage.setImageResource(icPlaceholder);
        articleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void setPlaceholderStopLoading() {
        setPlaceholder();
        loadingView.animate(false);
    }

    /**
     * Clears the download flag so a later bind of this URL can try again, shows the placeholder if
     * this view still holds the URL, and broadcasts without the hash extra so waiting views show
     * the placeholder too.
     */
    private void notifyDownloadFailed(String url) {
        BitmapCache.setDownloadFlag(url, false);
        if (url.equals(getImageUrl())) {
            setPlaceholderStopLoading();
        }
        Intent intent = new Intent(ARTICLE_IMAGE_FINISH_DOWNLOAD);
        intent.putExtra(ARTICLE_IMAGE_URL, url);
        BroadcastManager.broadcastIntent(intent);
    }

    /**
     * Receivers only test the hash extra against DEFAULT_IMAGE_HASHCODE and then read the bitmap
     * by their own imageId.
     */
    private void updateImageViewsWithSameURL(String url) {
        //send broadcast to all views to update their images
        Intent intent = new Intent(ARTICLE_IMAGE_FINISH_DOWNLOAD);
        intent.putExtra(ARTICLE_IMAGE_HASH_CODE, imageId);
        intent.putExtra(ARTICLE_IMAGE_URL, url);
        BroadcastManager.broadcastIntent(intent);
    }

    /**
     * Runs from the download listener with the URL the task was started for. Crops the bitmap to
     * the image view's aspect ratio, scales it to that view's size, caches it under
     * url.hashCode(), shows it if the view still holds that URL, and broadcasts to views waiting
     * on the same URL.
     */
    public void onImageDownloadComplete(Bitmap bitmap, String url) {
        if (bitmap != null) {
            int w = getWidth();
            int h = getHeight();
            // Cropping needs a laid-out view; before layout the bitmap is cached and shown
            // uncropped.
            if (w > 0 && h > 0) {
                //crop image
                float imageRatio = ((float) articleImage.getWidth()) / articleImage.getHeight();
                float bitmapRatio = ((float) bitmap.getWidth()) / bitmap.getHeight();
                int x = 0, y = 0;
                int return_w = bitmap.getWidth();
                int return_h = bitmap.getHeight();
                // Centre crop. With the image view at 260x100 (ratio 2.6) and a 400x300 bitmap
                // (ratio 1.33), the view is wider: return_h = (int)(400/2.6) = 153 and y =
                // (int)((300-153.85)/2) = 73, keeping rows 73 to 225. An 800x200 bitmap (ratio 4)
                // is wider instead: return_w = 520 and x = 140.
                if (imageRatio > bitmapRatio) {
                    y = (int) ((bitmap.getHeight() - ((float) bitmap.getWidth()) / imageRatio) / 2f);
                    return_h = (int) (bitmap.getWidth() / imageRatio);
                } else if (imageRatio < bitmapRatio) {
                    x = (int) ((bitmap.getWidth() - bitmap.getHeight() * imageRatio) / 2f);
                    return_w = (int) (bitmap.getHeight() * imageRatio);
                }

                Matrix matrix = new Matrix();
                // Scales the cropped region to the image view's size; the 400x153 region above is
                // scaled by 0.65 and 100/153, giving about 260x100.
                matrix.postScale(((float) articleImage.getWidth()) / return_w, ((float) articleImage.getHeight()) / return_h);
                Bitmap returnedBitmap = Bitmap.createBitmap(bitmap, x, y, return_w, return_h, matrix, false);
                if (returnedBitmap != bitmap) {
                    //recycle the original only if the cropped bitmap is a separate instance
                    bitmap.recycle();
                }
                bitmap = returnedBitmap;
            }
            BitmapCache.putBitmap(url.hashCode(), bitmap);
            // If the view was rebound to another URL during the download, the bitmap is only
            // cached and broadcast.
            if (url.equals(getImageUrl())) {
                articleImage.setImageBitmap(bitmap);
                articleImage.setScaleType(ImageView.ScaleType.FIT_XY);
                loadingView.animate(false);
            }
            updateImageViewsWithSameURL(url);
        } else {
            // A null bitmap clears the flag and tells waiting views to show the placeholder.
            notifyDownloadFailed(url);
        }
    }

    /**
     * Called on each bind, including for reused views; an unchanged image URL keeps the current
     * image.
     */
    public void setArticleInfo(RSSArticle article) {
        title.setText(article.title);
        if(isLargeSize) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            Date date = article.date_published;
            if(date != null) {
                builder.append(DateUtils2.formatLocalDate(date));
                // The italic span is set before the separator is appended and is exclusive at both
                // ends, so it covers only the date, not " — " or the summary.
                builder.setSpan(new StyleSpan(Typeface.ITALIC), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" — ");
            }
            // A null summary becomes empty text; the HTML is rendered into styled spans.
            builder.append(Html.fromHtml(article.summary == null ? "" : article.summary));
            description.setText(builder);
        }
        this.article = article;
        setImageUrl(article.featured_image);
    }

    public RSSArticle getArticle() {
        return article;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Pressed state: the accent-blue pressed background plus a 1dp border in the mode's border
     * tint.
     */
    public static class ArticleItemPressedBackgroundDrawable extends DefaultSelector.PressedBackgroundDrawable {

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            DrawableHelper.drawStrokeRect(canvas, new RectF(getBounds()),
                    getPaint(), ThemeColors.getBorderTintByMode(), ViewUtils2.dpToPxInt(AppContext.getAppContext(),1));
        }

        public ArticleItemPressedBackgroundDrawable() {
            super(ThemeColors.getAccentBlue());
        }
    }

    /**
     * Unpressed state: a rectangle that shows only its 1dp border.
     */
    public static class ArticleItemBackgroundDrawable extends ShapeDrawable {
        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            DrawableHelper.drawStrokeRect(canvas, new RectF(getBounds()),
                    getPaint(), ThemeColors.getBorderTintByMode(), ViewUtils2.dpToPxInt(AppContext.getAppContext(),1));
        }

        public ArticleItemBackgroundDrawable() {
            super(new RectShape());
            // No fill of its own (a new paint is opaque black): the card shows the list under it.
            getPaint().setColor(Color.TRANSPARENT);
        }
    }

    /**
     * StateListDrawable uses the first matching entry, so the pressed entry must come before
     * WILD_CARD, which matches every state.
     */
    public static class ArticleItemSelector extends StateListDrawable {
        public ArticleItemSelector() {
            addState(DrawableHelper.statePressed, new ArticleItemPressedBackgroundDrawable());
            addState(StateSet.WILD_CARD, new ArticleItemBackgroundDrawable());
        }
    }
}
