/*
 * Shows a placeholder for an empty list: a progress spinner and a single-line title on one row,
 * with a subtitle below. It keeps two title strings, titleText and loadingText, and the loading
 * flag picks which one the title view shows. Each setter stores its string and displays it only
 * when the current state matches. setLoading swaps the shown text, starts or stops the spinner,
 * and hides the subtitle while loading.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class PCEmptyListView extends LinearLayout {

    private String titleText = "";
    private String loadingText = "";

    private PCProgressBar loadingView;
    private DefaultTextView title;
    private DefaultTextView subtitle;
    private boolean loading;

    protected Resources res;

    public PCEmptyListView(Context ctx, int title, int subTitle, int loadingText) {
        this(ctx);
        // A resource id of zero means keep the current text, so the default loading string set in
        // init survives when 0 is passed.
        if (title != 0) setTitleText(title);
        if (subTitle != 0) setSubtitleText(subTitle);
        if (loadingText != 0) setLoadingText(loadingText);
    }

    public PCEmptyListView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        init();
    }

    public PCEmptyListView(Context ctx) {
        super(ctx);
        init();
    }

    private void init() {
        Context context = getContext();
        res = context.getResources();

        int padding = Dimens.Companion.getSpacing(context);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(ThemeColors.getSubtleTint());


        LinearLayout hLayout = new LinearLayout(context);
        hLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(hLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The spinner is a fixed 100 by 100 pixel square, not scaled by density.
        int loadingDimension = 100;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(loadingDimension, loadingDimension);
        llp.gravity = Gravity.CENTER_VERTICAL;
        llp.rightMargin = padding;
        loadingView = new PCProgressBar(context);
        loadingView.animate(false);
        loadingView.setLayoutParams(llp);
        hLayout.addView(loadingView);

        title = new DefaultTextView(context);
        title.setSingleLine();
        // Zero width with weight 1 lets the title take whatever space is left beside the spinner.
        llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        llp.gravity = Gravity.CENTER_VERTICAL;
        hLayout.addView(title, llp);

        subtitle = new DefaultTextView(context);
        subtitle.setListSubLabelTextSize();
        subtitle.setSubtitleTextColor();
        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(subtitle, llp);
        // Default loading text. The view starts out not loading, so this string is only stored,
        // and the title stays blank until a title is set or loading begins.
        setLoadingText(TextFormatter.resolveStringRes(ResourceIds.loading));
    }

    public void setLoadingText(int resId) {
        setLoadingText(TextFormatter.getString(resId));
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        if (loading) {
            title.setText(loadingText);
        }
    }

    public void setSubtitleText(int resId) {
        setSubtitleText(TextFormatter.getString(resId));
    }

    public void setSubtitleText(String subtitleText) {
        subtitle.setText(subtitleText);
    }

    /**
     * Unlike the int constructor, this passes every id through without checking for zero. It also
     * switches the title to the list label size in bold.
     */
    public void setText(int title, int subtitle, int loadingText) {
        setTitleText(title);
        setSubtitleText(subtitle);
        setLoadingText(loadingText);
        this.title.setListLabelTextSize();
        this.title.setBold(true);
    }

    public void setTitleText(int resId) {
        setTitleText(TextFormatter.getString(resId));
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if (!loading) {
            title.setText(titleText);
        }
    }

    public void setLoading(boolean loading) {
        // A call that repeats the current state does nothing, so the spinner is not restarted or
        // stopped twice.
        if (this.loading != loading) {
            this.loading = loading;
            loadingView.animate(loading);
            title.setText(loading ? loadingText : titleText);
            subtitle.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

}
