/*
 * Builds a scrolling message screen. It holds a title, an explanation caption, an optional image
 * area, a web view summary and a vertical column of action buttons, all arranged by RelativeLayout
 * rules inside a ScrollView, with a centered loader spinner beneath that ScrollView. The
 * constructor runs setupUI, which calls the create* methods to build each child with its id and
 * then adds the children with BELOW and RIGHT_OF rules that refer to those ids. Callers then fill
 * content through setTitleLabelString, setExplanationLabelText, createResourceImageView and
 * addAction, which depend on the views setupUI made. The layout field chooses between a full-width
 * image under the explanation and a small image beside the title, and view placement follows the
 * value it has when setupUI runs. Image downloads report back through
 * mImageDownloadCompleteListener, which is parked while the view is detached.
 */
package com.bridezo.pcapandroid.core.ui.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bridezo.pcapandroid.core.net.HttpUtils;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.webview.WebView;
import com.bridezo.pcapandroid.core.ui.widget.PCProgressBar;

import app.core.ViewUtils2;

import app.resources7.IdRes2;

import app.helpers.BitmapCache;
import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;

public class BaseContentView extends RelativeLayout {

    /**
     * Default puts a full-width image area below the explanation with the summary under it. Inline
     * puts a 64-unit square at the top-left, the title to its right and the summary below the
     * title.
     */
    public enum PCContentViewLayout {
        PCContentViewLayoutImageDefault,
        PCContentViewLayoutImageInline
    };

    /**
     * Spinner drawn over the image while it loads; stays null until createResourceImageView()
     * builds the image area.
     */
    protected PCProgressBar imageProgressBar;
    protected RelativeLayout resourceContentLayout;
    /**
     * ImageView for the message image, made lazily; while it is null, createResourceImageView()
     * still has work to do.
     */
    protected View resourceView;
    protected View summaryView;
    /**
     * Column that both addAction methods append to; createActionButtonsView must have run before
     * any addAction call.
     */
    protected LinearLayout actionsLayout;
    protected DefaultTextView explanationView;

    protected View titleView;
    /**
     * createResourceImageView may switch this to Inline later, but views already placed by setupUI
     * keep their rules.
     */
    protected PCContentViewLayout layout = PCContentViewLayout.PCContentViewLayoutImageDefault;
    /**
     * Sole child of the ScrollView; every content view is placed in it with relative rules.
     */
    protected RelativeLayout scrollingContentLayout;
    private PCProgressBar loadingView;

    public BaseContentView(Context context) {
        super(context);
        // setupUI runs after the field initializers, so layout and the download listener are
        // already set when it builds the views.
        setId(IdRes2.message_view);
        setupUI();
    }

    /**
     * Called by BitmapCache with the downloaded bitmap; it stops the spinner and shows the image.
     * It casts resourceView, so the image view must exist before the download starts, which
     * createResourceImageView(String) arranges.
     */
    protected BitmapCache.ImageCacheListener mImageDownloadCompleteListener = new BitmapCache.ImageCacheListener() {
        @Override
        public void onImageDownloadComplete(Bitmap bitmap) {
            if (imageProgressBar != null) {
                imageProgressBar.animate(false);
            }
            ((ImageView) resourceView).setImageBitmap(bitmap);
            resourceView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Builds a button that is not yet in any parent; a null listener leaves it without a click
     * handler.
     */
    public static ActionButton createActionButton(Context context, String label, Uri action,
                                                           int actionIndex, ButtonUtils.ButtonStyleType buttonStyleType,
                                                           OnClickListener onClickListener){

        ActionButton button = new ActionButton(context, label, action, actionIndex, buttonStyleType);
        if(onClickListener != null){
            button.setOnClickListener(onClickListener);
        }
       return button;
    }

    /**
     * Adds the button straight into the column with base-unit side margins. Index 0 gets no top
     * margin and every other index gets getVerticalPadding(), so indices 0, 1, 2 give top gaps of
     * 0, p, p. Width and height come from the params the button already carries.
     */
    public ActionButton addAction(String label, Uri action,
                                         int actionIndex, ButtonUtils.ButtonStyleType buttonStyleType,
                                         OnClickListener onClickListener) {



        ActionButton button = createActionButton(getContext(), label, action, actionIndex, buttonStyleType, onClickListener);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(button.getLayoutParams());
        buttonLayoutParams
                .setMargins(getHorizontalScreenMargin(), (actionIndex == 0 ? 0 : getVerticalPadding()),
                        getHorizontalScreenMargin(), 0);
        actionsLayout.addView(button, buttonLayoutParams);
        return button;
    }

    public int getHorizontalScreenMargin() {
        return Dimens.Companion.getBaseUnit(getContext());
    }

    /**
     * setupUI calls this hook; an override may supply a different titleView or none.
     */
    public void createTitleView() {
        createTitleTextView();
    }

    public void addTitleView() {
        // With no titleView nothing is added, and setupUI pins the explanation to the top instead.
        if (titleView != null) {
            RelativeLayout.LayoutParams labelLayoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            labelLayoutParams.alignWithParent = true;
            // The inline layout puts the title beside the image; createResourceContentView has set
            // resourceContentLayout's id before setupUI reaches this.
            if (layout == PCContentViewLayout.PCContentViewLayoutImageInline) {
                titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                labelLayoutParams.addRule(RelativeLayout.RIGHT_OF, resourceContentLayout.getId());
            }
            scrollingContentLayout.addView(titleView, labelLayoutParams);
        }
    }

    /**
     * Gives the column fixed side padding, a spacing-sized top gap and a padding-sized bottom gap;
     * the gaps between buttons come from addAction.
     */
    public void createActionButtonsView() {
        actionsLayout = new LinearLayout(getContext());
        actionsLayout.setId(IdRes2.message_view_actions_view);
        actionsLayout.setOrientation(LinearLayout.VERTICAL);
        actionsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int leftRightMargin = getHorizontalScreenMargin();
        int topMargin = ViewHelper.getSpacing(getContext());
        int bottomMargin = ViewHelper.getPaddingSize(getContext());
        actionsLayout.setPadding(leftRightMargin, topMargin, leftRightMargin, bottomMargin);
    }

    public void createExplanationView() {
        explanationView = new DefaultTextView(getContext(), false);
        // Hidden until setExplanationLabelText gets non-empty text.
        explanationView.setVisibility(View.GONE);
        explanationView.setId(IdRes2.message_view_explanation_view);
        TextStyles.styleSecondaryCaption(explanationView);
        explanationView.setPadding(getHorizontalScreenMargin(), 0, getHorizontalScreenMargin(),
                getVerticalPadding());
    }

    /**
     * The 150 by 150 size is raw pixels, since LayoutParams takes pixel values. The loader is
     * added to this view before the ScrollView, so it lies under it in drawing order until
     * displayLoader brings it forward.
     */
    public void createLoaderView() {
        loadingView = new PCProgressBar(getContext());
        loadingView.animate(false);
        int loadingViewHeight = 150;
        int loadingViewWidth = 150;

        RelativeLayout.LayoutParams loadingLayoutParams =
                new RelativeLayout.LayoutParams(loadingViewWidth, loadingViewHeight);

        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayoutParams.alignWithParent = true;
        addView(loadingView, loadingLayoutParams);
    }

    /**
     * A URL without the substring "http" switches to the inline layout, while one beginning "http"
     * or "https" keeps Default. A null URL does nothing: no image area, no spinner, no download.
     */
    public void createResourceImageView(String imageUrl) {
        if (imageUrl != null) {
            if (!imageUrl.contains("http")) {
                layout = PCContentViewLayout.PCContentViewLayoutImageInline;
            }
            createResourceImageView();
            BitmapCache.downloadBitmap(imageUrl, mImageDownloadCompleteListener);
        }
    }

    /**
     * Switches to Inline even for a null drawable; with null the image stays empty and the spinner
     * keeps animating.
     */
    public void createResourceImageView(Drawable drawable) {
        layout = PCContentViewLayout.PCContentViewLayoutImageInline;
        createResourceImageView();
        if (drawable != null) {
            ((ImageView) resourceView).setImageDrawable(drawable);
            imageProgressBar.animate(false);
        }
    }

    public void createResourceImageView() {
        // The guard makes repeated calls reuse the same image view and spinner instead of adding
        // more.
        if (resourceView == null) {
            Context context = getContext();
            // The area starts GONE and becomes visible only once an image is asked for.
            resourceContentLayout.setVisibility(View.VISIBLE);
            // Full width with the fixed height of getResourceHeight(); setAdjustViewBounds lets
            // the image keep its aspect ratio within it.
            RelativeLayout.LayoutParams resourceViewLayoutParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            getResourceHeight()
                    );
            resourceViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            resourceView = new ImageView(context);
            ((ImageView) resourceView).setAdjustViewBounds(true);
            resourceContentLayout.addView(resourceView, resourceViewLayoutParams);

            int progressBarHeight = 150;
            int progressBarWidth = 150;
            LayoutParams imageProgressLayoutParams = new LayoutParams(progressBarWidth, progressBarHeight);
            imageProgressLayoutParams.addRule(CENTER_IN_PARENT);
            // Added after the image so it draws on top, centered, and it animates until a bitmap
            // or drawable arrives.
            imageProgressBar = new PCProgressBar(context);
            imageProgressBar.animate(true);
            resourceContentLayout.addView(imageProgressBar, imageProgressLayoutParams);
        }
    }

    public void createResourceContentView() {
        resourceContentLayout = new RelativeLayout(getContext());
        // Stays GONE, taking no space, until an image is requested.
        resourceContentLayout.setVisibility(View.GONE);
        ViewHelper.setDefaultBackground(resourceContentLayout);
        resourceContentLayout.setId(IdRes2.message_view_resource_view);
        resourceContentLayout.setPadding(0, 0, 0, 0);
    }

    public void createSummaryView() {
        // The summary is a web view built with the default HTTP user agent; its scrollbar is
        // hidden, hardware acceleration is off and the page-start hide flag is set to false.
        summaryView = new WebView(getContext(), HttpUtils.getDefaultUserAgent());
        summaryView.setVisibility(View.VISIBLE);
        summaryView.setId(IdRes2.message_view_summary_view);
        ((WebView) summaryView).hideWebviewScrollbar();
        ((WebView) summaryView).disableWebViewHardwareAcceleration();
        ((WebView) summaryView).getWebViewClient().setShouldHideWebViewOnPageStart(false);
        summaryView.setPadding(getHorizontalScreenMargin(), 0, getHorizontalScreenMargin(), 0);
    }

    public void createTitleTextView(){
        titleView = new DefaultTextView(getContext(), false);
        titleView.setVisibility(View.GONE);
        titleView.setId(IdRes2.message_view_title_view);
        TextStyles.styleTitleBoldSecondary((DefaultTextView) titleView);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // The top padding of startContentY() puts the title one margin below the top of the scroll
        // area.
        titleView.setPadding(getHorizontalScreenMargin(), startContentY(), getHorizontalScreenMargin(), getVerticalPadding());

    }

    /**
     * bringToFront is needed because the loader was added beneath the ScrollView; false stops it
     * without removing it.
     */
    public void displayLoader(boolean display) {
        if (loadingView != null) {
            loadingView.bringToFront();
            loadingView.animate(display);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Downloads started while detached get a null listener. The field is restored on
        // reattach.
        if (mImageDownloadCompleteListener != null) {
            // Only a non-null listener is saved, so a second detach before reattach keeps the
            // first one.
            mDetachedImageDownloadCompleteListener = mImageDownloadCompleteListener;
        }
        mImageDownloadCompleteListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Holds the listener during detachment so onAttachedToWindow can put it back.
     */
    private BitmapCache.ImageCacheListener mDetachedImageDownloadCompleteListener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores only while the field is still null, so a listener set during detachment is
        // kept.
        if (mImageDownloadCompleteListener == null) {
            mImageDownloadCompleteListener = mDetachedImageDownloadCompleteListener;
        }
    }

    /**
     * 160 run through ViewUtils2.dpToPxInt gives the fixed height of the image view.
     */
    public int getResourceHeight() {
        return ViewUtils2.dpToPxInt(getContext(), 160);
    }

    /**
     * Null and "" both clear the text and hide the view; any other string is shown, so " " shows
     * as a blank line.
     */
    public void setExplanationLabelText(String text) {
        if (TextUtils.isEmpty(text)) {
            explanationView.setText("");
            explanationView.setVisibility(View.GONE);
        } else {
            explanationView.setText(text);
            explanationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does anything only when titleView is a DefaultTextView. A null title keeps the old text but
     * hides the view, and an empty title hides it as well.
     */
    public void setTitleLabelString(String title){
        if(titleView instanceof DefaultTextView){
            if(title != null){
                ((DefaultTextView)titleView).setText(title);
            }

            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }

    }

    public View getTitleView(){
        return titleView;
    }

    public void setupUI() {
        ViewHelper.setDefaultBackground(this);
        // The loader goes in first so the ScrollView is drawn over it.
        createLoaderView();
        LayoutParams scrollLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollLayoutParams.addRule(ALIGN_PARENT_TOP);
        scrollLayoutParams.alignWithParent = true;
        ScrollView scrollingView = new ScrollView(getContext());
        ViewHelper.setDefaultBackground(scrollingView);
        scrollingView.setId(IdRes2.message_view_scroll_view);
        addView(scrollingView, scrollLayoutParams);

        scrollingContentLayout = new RelativeLayout(getContext());
        // FOCUS_BLOCK_DESCENDANTS stops the children, the web view and buttons included, from
        // taking focus.
        scrollingContentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ViewHelper.setDefaultBackground(scrollingContentLayout);
        FrameLayout.LayoutParams contentLayoutScrollParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollingView.addView(scrollingContentLayout, contentLayoutScrollParams);
        createTitleView();
        createExplanationView();
        createResourceContentView();
        createSummaryView();
        createActionButtonsView();

        //construct views with proper arrangement within the scrolling component.
        addTitleView();

        LayoutParams explanationLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // titleView is null only when an override of createTitleView leaves it unset.
        if(titleView != null) {
            explanationLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        } else {
            explanationLayoutParams.addRule(ALIGN_PARENT_TOP);
            explanationLayoutParams.alignWithParent = true;
        }
        scrollingContentLayout.addView(explanationView, explanationLayoutParams);

        LayoutParams resourceLayoutParams;
        // Inline gives a 64 square at the top-left with a base-unit left margin and vertical
        // padding above and below; Default gives full width under the explanation.
        if(layout == PCContentViewLayout.PCContentViewLayoutImageInline) {
            resourceLayoutParams = new LayoutParams(ViewUtils2.dpToPxInt(getContext(), 64),
                    ViewUtils2.dpToPxInt(getContext(), 64));
            resourceLayoutParams.setMargins(Dimens.Companion.getBaseUnit(getContext()),
                    getVerticalPadding(), 0, getVerticalPadding());
            resourceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            resourceLayoutParams.alignWithParent = true;
        } else {
            resourceLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            resourceLayoutParams.setMargins(0, 0, 0, getVerticalPadding());
            resourceLayoutParams.addRule(RelativeLayout.BELOW, explanationView.getId());
        }
        scrollingContentLayout.addView(resourceContentLayout, resourceLayoutParams);

        RelativeLayout.LayoutParams summaryParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // With the image beside the title, Inline puts the summary below the title with a
        // base-unit gap; Default puts it below the image area.
        if (layout == PCContentViewLayout.PCContentViewLayoutImageInline) {
            summaryParams.topMargin = Dimens.Companion.getBaseUnit(getContext());
            summaryParams.addRule(RelativeLayout.BELOW, titleView.getId());
        } else {
            summaryParams.addRule(RelativeLayout.BELOW, resourceContentLayout.getId());
        }

        scrollingContentLayout.addView(summaryView, summaryParams);

        RelativeLayout.LayoutParams actionsLayoutParams =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button column always comes last, below the summary.
        actionsLayoutParams.addRule(RelativeLayout.BELOW, summaryView.getId());
        scrollingContentLayout.addView(actionsLayout, actionsLayoutParams);
    }

    /**
     * Wraps the button in a full-width container, gives it the fixed width from
     * ButtonUtils.getButtonWidthFor and centers it; an optional tooltip icon goes to its right.
     */
    public ActionButton addAction(String label,
                                  Uri action,
                                  int actionIndex,
                                  ButtonUtils.ButtonStyleType buttonStyleType,
                                  OnClickListener onClickButtonListener,
                                  OnClickListener onClickTooltipListener) {

        Context context = getContext();

        RelativeLayout buttonContainer = new RelativeLayout(context);
        buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ActionButton button = createActionButton(context, label, action, actionIndex, buttonStyleType, onClickButtonListener);

        // The generated id lets the tooltip's RIGHT_OF rule point at the button.
        button.setId(ViewHelper.generateId());

        int buttonWidth = ButtonUtils.getButtonWidthFor(context);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonContainer.addView(button, buttonLayoutParams);

        // Without a tooltip listener no icon is made and the button stays alone in its container.
        if(onClickTooltipListener != null) {
            //Create Tool Tip
            RelativeLayout.LayoutParams buttonTooltipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonTooltipParams.addRule(RelativeLayout.RIGHT_OF, button.getId());
            buttonTooltipParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonTooltipParams.leftMargin = Dimens.Companion.getBaseUnit(context);

            View toolTipButton = ButtonUtils.createDefaultIconButton(context);
            toolTipButton.setOnClickListener(onClickTooltipListener);
            buttonContainer.addView(toolTipButton, buttonTooltipParams);
        }

        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same spacing rule as the other addAction, with index 0 getting no top gap, but the side
        // margins here are zero.
        buttonContainerParams.setMargins(0, (actionIndex == 0 ? 0 : getVerticalPadding()), 0, 0);

        actionsLayout.addView(buttonContainer, buttonContainerParams);
        return button;
    }

    /**
     * Shared vertical gap for the title, explanation, image margins and button spacing.
     */
    public int getVerticalPadding() {
        return ViewHelper.getPaddingSize(getContext());
    }

    /**
     * Top offset used for the title's padding.
     */
    public int startContentY() {
        return ViewHelper.getMarginSize(getContext());
    }
}
