package com.bridezo.pcapandroid.core.ui.contentview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.messages.ActionButton;
import com.bridezo.pcapandroid.core.ui.webview.WebView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;

import app.core.ViewUtils2;

import app.resources7.IdRes2;

import app.helpers.BitmapCache;
import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;

/**
 * Content view that displays a title, an explanation, an image or video resource, a summary and action buttons
 * in a scrollable layout. It is solely used to display information.
 */
public class PCContentView extends RelativeLayout {

    /**
     * The arrangement of the image, title and summary information. The content view allows for two variations:
     *
     * Default: the resource is placed below the explanation and the summary below the resource.
     * Inline: a small image is placed at the top left, with the title beside it.
     */
    public enum PCContentViewLayout {
        PCContentViewLayoutImageDefault,
        PCContentViewLayoutImageInline
    }

    /**
     * The layout is either the default layout or the inline layout where the image
     * appears at the beginning of a text box.
     */
    protected PCContentViewLayout layout = PCContentViewLayout.PCContentViewLayoutImageDefault;

    /**
     * The title view defaults to a styled default text view but may provide a different view class when required.
     */
    protected View titleView;

    /**
     * The explanation content. Always a text view as the content is beneath the title and expected to be normal plain text.
     */
    protected DefaultTextView explanationView;

    /**
     * The summary view that provides the detailed information. The summary view is always created to have consistent view heights
     * and margins for different content.
     */
    protected View summaryView;

    /**
     * The resource layout holds the image or video resource and its loading indicator.
     */
    public RelativeLayout resourceContentLayout;

    /**
     * The actions layout handles any actions. actionsLayout places the
     * action buttons in a vertical stack, optionally with an action info button.
     */
    public LinearLayout actionsLayout;

    /**
     * Shows the downloaded image and hides the loader.
     */
    protected BitmapCache.ImageCacheListener imageDownloadListener = new BitmapCache.ImageCacheListener() {
        @Override
        public void onImageDownloadComplete(Bitmap result) {
            displayLoader(false);
            ((ImageView)resourceView).setImageBitmap(result);
            resourceView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The image or video resource view.
     */
    public View resourceView;

    /**
     * Resource loading view to display a progress indicator when an image resource is loading.
     */
    protected PCProgressBar resourceLoadingView;

    /**
     * Layout that wraps all of the content in a scrollable view. 
     */
    protected RelativeLayout scrollingContentLayout;
    
    /**
     * The constructor builds the whole tree. Subclass overrides of the create, add and layout
     * methods therefore run before the subclass's own fields are initialized.
     */
    public PCContentView(Context context) {
        super(context);
        setId(IdRes2.message_view);
        setupUI();
    }

    /**
     * All views are created first and only then added. Layout rules point at sibling ids:
     * explanation below title, resource below explanation, summary below resource, actions below
     * summary. The inline title also points at the resource layout. So every view must exist
     * before any is laid out.
     */
    public void setupUI() {
        ViewHelper.setDefaultBackground(this);

        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainLayoutParams.alignWithParent = true;

        NestedScrollView scrollView = new NestedScrollView(getContext());
        ViewHelper.setDefaultBackground(scrollView);
        scrollView.setId(IdRes2.message_view_scroll_view);
        this.addView(scrollView, mainLayoutParams);

        scrollingContentLayout = new RelativeLayout(getContext());
        // No descendant can take focus, so a focusable child such as a button or web view cannot
        // pull keyboard focus.
        scrollingContentLayout.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        ViewHelper.setDefaultBackground(scrollingContentLayout);
        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.addView(scrollingContentLayout, scrollLayoutParams);

        createTitleView();
        createExplanationView();
        createResourceContentView();
        createSummaryView();
        createActionButtonsView();

        addTitleView();
        addExplanationView();
        addResourceContentView();
        addSummaryView();
        addActionButtonsView();
    }

    public void createTitleView() {
        createTitleTextView();
    }

    /**
     * The default summary is a text view. If createSummaryWebView is used instead, setSummary
     * leaves it untouched, because setSummary only fills a DefaultTextView.
     */
    public void createSummaryView() {
        createSummaryTextView();
    }

    public void createSummaryTextView() {
        // Starts hidden. setSummary shows it once non-empty text is set.
        summaryView = new DefaultTextView(getContext(), false);
        summaryView.setVisibility(View.GONE);
        summaryView.setId(IdRes2.message_view_summary_view);
        TextStyles.styleSecondaryCaption((DefaultTextView)summaryView);
        summaryView.setPadding(getHorizontalScreenMargin(), 0, getHorizontalScreenMargin(), 0);
    }

    /**
     * Unlike the text variant, this starts visible and gets no text style.
     */
    public void createSummaryWebView() {
        summaryView = createTextWebView();
        summaryView.setVisibility(VISIBLE);
        summaryView.setId(IdRes2.message_view_summary_view);
        summaryView.setPadding(getHorizontalScreenMargin(), 0, getHorizontalScreenMargin(), 0);
    }

    public void createTitleTextView() {
        titleView = new DefaultTextView(getContext(), false);
        titleView.setVisibility(View.GONE);
        titleView.setId(IdRes2.message_view_title_view);
        TextStyles.styleTitleBoldSecondary((DefaultTextView) titleView);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleView.setPadding(getHorizontalScreenMargin(), getVerticalPadding(), getHorizontalScreenMargin(), getVerticalPadding());
    }

    public void createExplanationView() {
        explanationView = new DefaultTextView(getContext(), false);
        explanationView.setVisibility(View.GONE);
        explanationView.setId(IdRes2.message_view_explanation_view);
        TextStyles.styleSecondaryCaption(explanationView);
        explanationView.setPadding(getHorizontalScreenMargin(), 0, getHorizontalScreenMargin(), getVerticalPadding());
    }

    /**
     * Does nothing once a resource is set, so only the first resource counts. The image gets the
     * 160dp resource height, and the loader is added after it.
     */
    public void createResourceImageView() {
        if (resourceView == null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            setResource(imageView);
            addResourceLoadingView();
        }
    }

    public void createResourceVideoView(String videoElement) {
        Context context = getContext();
        WebView mediaView = new VideoWebView(context, HttpUtils.getDefaultUserAgent());
        // Wrapped in a center tag so the embedded player is centered horizontally.
        mediaView.loadData("<center>" + videoElement + "</center>",null, null);
        setResource(mediaView);
    }

    public void createResourceContentView() {
        resourceContentLayout = new RelativeLayout(getContext());
        resourceContentLayout.setVisibility(View.GONE);
        ViewHelper.setDefaultBackground(resourceContentLayout);
        resourceContentLayout.setId(IdRes2.message_view_resource_view);
        resourceContentLayout.setPadding(0, 0, 0, 0);
    }

    public void addResourceLoadingView() {
        // Fixed at 150 by 150 pixels, not dp.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(150, 150);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        resourceLoadingView = new PCProgressBar(getContext());
        resourceContentLayout.addView(resourceLoadingView, progressParams);
    }

    public void createActionButtonsView() {
        actionsLayout = new LinearLayout(getContext());
        actionsLayout.setId(IdRes2.message_view_actions_view);
        actionsLayout.setOrientation(LinearLayout.VERTICAL);
        actionsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int baseUnit = getHorizontalScreenMargin();
        actionsLayout.setPadding(baseUnit, ViewHelper.getSpacing(getContext()), baseUnit, ViewHelper.getPaddingSize(getContext()));
    }

    //
    // Adding the sub-views to the main view.
    //
    
    public void addTitleView() {
        // A null title is tolerated here and in layoutExplanationView, where the explanation then
        // moves to the top.
        if (titleView != null) {
            scrollingContentLayout.addView(titleView);
            layoutTitleView();
        }
    }

    public void addExplanationView() {
        scrollingContentLayout.addView(explanationView);
        layoutExplanationView();
    }

    public void addSummaryView() {
        scrollingContentLayout.addView(summaryView);
        layoutSummaryView();
    }

    public void addResourceContentView() {
        scrollingContentLayout.addView(resourceContentLayout);
        layoutResourceContentView();
    }

    public void addActionButtonsView() {
        RelativeLayout.LayoutParams actionsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Always anchored to the summary, even when the summary is GONE. RelativeLayout then
        // follows the gone view's own anchor, so the actions stay below the last visible view.
        actionsLayoutParams.addRule(RelativeLayout.BELOW, summaryView.getId());
        scrollingContentLayout.addView(actionsLayout, actionsLayoutParams);
    }

    //
    // Layout the content within the view according to the layout.
    //

    public void layoutTitleView() {
        if (titleView != null) {
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            titleLayoutParams.alignWithParent = true;

            // Inline: the title starts right of the 64dp image and aligns to the start instead of
            // the center.
            if (layout == PCContentViewLayout.PCContentViewLayoutImageInline) {
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, resourceContentLayout.getId());
            }

            titleView.setLayoutParams(titleLayoutParams);
        }
    }

    public void layoutExplanationView() {
        RelativeLayout.LayoutParams explanationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (titleView != null) {
            explanationLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        } else {
            explanationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            explanationLayoutParams.alignWithParent = true;
        }
        explanationView.setLayoutParams(explanationLayoutParams);
    }

    public void layoutResourceContentView() {
        RelativeLayout.LayoutParams resourceLayoutParams;
        // The layout field is read only when this runs. setResource switching to inline later does
        // not move views until the layout methods run again.
        if (layout == PCContentViewLayout.PCContentViewLayoutImageInline) {
            resourceLayoutParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPxInt(getContext(), 64), ViewUtils2.dpToPxInt(getContext(), 64));
            resourceLayoutParams.setMargins(Dimens.companion.getBaseUnit(getContext()), getVerticalPadding(), 0, getVerticalPadding());
            resourceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            resourceLayoutParams.alignWithParent = true;
        } else {
            resourceLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            resourceLayoutParams.setMargins(0, 0, 0, getVerticalPadding());
            resourceLayoutParams.addRule(RelativeLayout.BELOW, explanationView.getId());
        }

        resourceContentLayout.setLayoutParams(resourceLayoutParams);
    }

    public void layoutSummaryView() {
        RelativeLayout.LayoutParams summaryLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // After addView the summary already holds default params. They are reused, so rules set
        // earlier are kept and a repeated call adds to them.
        if (summaryView.getLayoutParams() != null) {
            summaryLayoutParams = (LayoutParams) summaryView.getLayoutParams();
        }

        if (layout == PCContentViewLayout.PCContentViewLayoutImageInline) {
            // Only the inline layout gets the double-unit gap above the summary.
            summaryLayoutParams.topMargin = Dimens.companion.getDoubleUnit(getContext());
            summaryLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        } else {
            summaryLayoutParams.addRule(RelativeLayout.BELOW, resourceContentLayout.getId());
        }

        summaryView.setLayoutParams(summaryLayoutParams);
    }
    
    //
    // Set content.
    //
    
    /**
     * Allow the title to be hidden.
     * @param title The title to display. It is not displayed if not set.
     */
    public void setTitle(CharSequence title) {
        // Only a DefaultTextView title takes text. Null keeps the old text but hides the view, and
        // empty text also hides it.
        if (titleView instanceof DefaultTextView) {
            if (title != null) {
                ((DefaultTextView) titleView).setText(title);
            }
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setExplanation(CharSequence explanation) {
        if (!TextUtils.isEmpty(explanation)) {
            explanationView.setText(explanation);
            explanationView.setVisibility(View.VISIBLE);
        } else {
            // Unlike setTitle and setSummary, hiding also clears the text.
            explanationView.setText("");
            explanationView.setVisibility(View.GONE);
        }
    }

    /**
     *
     * @param summary Text to set as the summary text.
     */
    public void setSummary(CharSequence summary) {
        boolean isTextView = summaryView instanceof DefaultTextView;
        if (isTextView) {
            if (summary != null) {
                ((DefaultTextView) summaryView).setText(summary);
            }
            summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Set an image resource as a remote url.
     * @param url
     */
    public void setResource(String url) {
        if (url != null) {
            // Any url without "http" switches to the inline layout. This only sets the field (see
            // layoutResourceContentView).
            if (!url.contains("http")) {
                layout = PCContentViewLayout.PCContentViewLayoutImageInline;
            }

            createResourceImageView();
            // The loader spins until the download listener receives the bitmap.
            displayLoader(true);
            BitmapCache.downloadBitmap(url, imageDownloadListener);
        }
    }

    /**
     * Pass an existing bitmap to create an image view.
     * @param image
     */
    public void setResource(Bitmap image) {
        if (image != null) {
            createResourceImageView();
            ImageView imageView = (ImageView)resourceView;
            imageView.setImageBitmap(image);
        }
    }

    /**
     * Pass an existing drawable to create an image view shown in the inline layout.
     */
    public void setResource(Drawable imageDrawable) {
        if (imageDrawable != null) {
            // A drawable always selects the inline layout.
            layout = PCContentViewLayout.PCContentViewLayoutImageInline;
            createResourceImageView();
            ImageView imageView = (ImageView)resourceView;
            imageView.setImageDrawable(imageDrawable);
        }
    }

    /**
     * Like setResource(View, LayoutParams), except the tracked resourceView is the second view
     * while the first view is the one added to the layout. Ignored once a resource is set.
     */
    public void setImageViewResource(View resourceContentView, View resourceImageView, ViewGroup.LayoutParams imageViewParams) {
        if (resourceView == null) {
            resourceContentLayout.setVisibility(View.VISIBLE);
            resourceView = resourceImageView;
            resourceContentLayout.addView(resourceContentView, imageViewParams);
        }
    }

    /**
     * Add a sub-view representing the image or video resource. It is centered horizontally within the layout.
     * @param resourceView
     */
    public void setResource(View resourceView) {
        // Full width with a fixed height of 160dp from getResourceHeight.
        RelativeLayout.LayoutParams resourceViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResourceHeight());
        resourceViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setResource(resourceView, resourceViewParams);
    }

    /*
     * Video view for displaying videos embedded in html.
     */
    public static class VideoWebView extends WebView {
        public VideoWebView(Context context, String agentString) {
            super(context, agentString);
            webView.setInitialScale(100);
        }
    }

    public WebView createTextWebView() {
        WebView contentView = new WebView(getContext(), HttpUtils.getDefaultUserAgent());
        contentView.setupComponentWebView();
        return contentView;
    }

    /**
     * Show a loading progress bar while the image or video is loading.
     * @param display
     */
    public void displayLoader(boolean display) {
        if (resourceLoadingView != null) {
            resourceLoadingView.animate(display);
        }
    }

    /**
    * Add a sub-view representing the image or video resource. It is positioned within the layout using the specified layout parameters.
    * @param resourceView
    * @param layoutParams
    */
    public void setResource(View resourceView, LayoutParams layoutParams) {
        // The first resource wins, and later calls are ignored while resourceView is set.
        if (this.resourceView == null) {
            resourceContentLayout.setVisibility(View.VISIBLE);
            this.resourceView = resourceView;
            resourceContentLayout.addView(resourceView, layoutParams);
        }
    }

    /**
     * Add an action button to the current content view.
     *
     * @param title The action title.
     * @param actionURI Link details
     */
    public ActionButton addAction(String title, Uri actionURI, int actionButtonIndex, ButtonUtils.ButtonStyleType buttonStyle, View.OnClickListener clickListener) {
        ActionButton actionButton = createActionButton(getContext(), title, actionURI, actionButtonIndex, buttonStyle, clickListener);
        LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(actionButton.getLayoutParams());
        // The first button gets no top margin, so the stack starts at the layout's own padding.
        // For example, index 0 gives 0 and index 1 gives getVerticalPadding().
        int topPadding = actionButtonIndex == 0 ? 0 : getVerticalPadding();
        actionLayoutParams.setMargins(getActionButtonHorizontalPadding(), topPadding, getActionButtonHorizontalPadding(), 0);
        actionsLayout.addView(actionButton, actionLayoutParams);

        return actionButton;
    }

    /**
     * Add an action button with an info button beside it.
     */
    public ActionButton addAction(String title, Uri actionURI, int actionButtonIndex, ButtonUtils.ButtonStyleType buttonStyle, View.OnClickListener clickListener, View.OnClickListener infoClickListener) {
        Context context = getContext();
        // The button is centered at the standard width with the info button to its right. The
        // button needs a generated id for the RIGHT_OF rule.
        RelativeLayout buttonLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(layoutParams);

        ActionButton actionButton = createActionButton(context, title, actionURI, actionButtonIndex, buttonStyle, clickListener);
        actionButton.setId(ViewHelper.generateId());
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ButtonUtils.getButtonWidthFor(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonLayout.addView(actionButton, btnParams);

        if (infoClickListener != null) {
            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.addRule(RelativeLayout.RIGHT_OF, actionButton.getId());
            buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonLayoutParams.leftMargin = Dimens.companion.getBaseUnit(context);
            ImageButton infoButton = ButtonUtils.createDefaultIconButton(context);
            infoButton.setOnClickListener(infoClickListener);
            buttonLayout.addView(infoButton, buttonLayoutParams);
        }

        LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topPadding = actionButtonIndex == 0 ? 0 : getVerticalPadding();
        actionLayoutParams.setMargins(0, topPadding, 0, 0);
        actionsLayout.addView(buttonLayout, actionLayoutParams);
        return actionButton;
    }

    public static ActionButton createActionButton(Context context, String title, Uri actionURI, int actionButtonIndex, ButtonUtils.ButtonStyleType buttonStyle, View.OnClickListener listener) {
        ActionButton actionButton = new ActionButton(context, title, actionURI, actionButtonIndex, buttonStyle);
        if (listener != null) {
            actionButton.setOnClickListener(listener);
        }
        return actionButton;
    }

    /**
     * Enable or disable the set of actions.
     *
     * @param enable Enabled or disable each action button.
     */
    public void enableActions(boolean enable) {
        // Direct children are toggled. For an action added with an info button, the child is
        // the wrapping layout, so the views inside it are toggled as well.
        for (int i = 0; i < actionsLayout.getChildCount(); i++) {
            View actionButton = actionsLayout.getChildAt(i);
            actionButton.setEnabled(enable);
            if (actionButton instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) actionButton).getChildCount(); j++) {
                    ((ViewGroup) actionButton).getChildAt(j).setEnabled(enable);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (imageDownloadListener != null) {
            detachedImageDownloadListener = imageDownloadListener;
        }
        imageDownloadListener = null;
        super.onDetachedFromWindow();
    }

    private BitmapCache.ImageCacheListener detachedImageDownloadListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (imageDownloadListener == null) {
            imageDownloadListener = detachedImageDownloadListener;
        }
    }
    
    public View getTitleView() {
        return titleView;
    }

    //
    // Provide styles and margin handling.
    //
    public int getVerticalPadding() {
        return ViewHelper.getPaddingSize(getContext());
    }

    public int startContentY() {
        return ViewHelper.getMarginSize(getContext());
    }

    public int getActionButtonHorizontalPadding() { return getHorizontalScreenMargin(); }

    /**
     * The horizontal screen margin and the action button padding are both the double unit.
     */
    public int getHorizontalScreenMargin() { return Dimens.companion.getDoubleUnit(getContext()); }

    public int getResourceHeight() { return ViewUtils2.dpToPxInt(getContext(), 160); }

}
