package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import com.bridezo.pcapandroid.R;
import app.resources2.DrawableIds;

import app.helpers.Dimens;
import app.helpers.ViewHelper;

public class PCProgressBarText extends LinearLayout {
    protected PCProgressBar loadingView;
    protected DefaultTextView label;

    /**
     * Spinner with a message below it. Both show as soon as the view is built, because the spinner
     * is started here.
     */
    public PCProgressBarText(Context context, String loadingMessage) {
        super(context);
        setId(ViewHelper.generateId());
        int padding = Dimens.Companion.getSmallPadding(context);

        setOrientation(VERTICAL);
        setPadding(padding, padding, padding, padding);

        FrameLayout progressBarLayout = new FrameLayout(context);
        progressBarLayout.setId(ViewHelper.generateId());
        progressBarLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        loadingView = new PCProgressBar(context);
        loadingView.setId(ViewHelper.generateId());
        // Background ring, then moving arc colors.
        loadingView.setAnimationColors(0x80FFFFFF, 0x66FFFFFF);
        loadingView.animate(true);
        FrameLayout.LayoutParams loadingViewParams = new FrameLayout.LayoutParams(PCProgressBar.PROGRESS_SIZE, PCProgressBar.PROGRESS_SIZE, Gravity.CENTER);
        loadingViewParams.bottomMargin = padding;
        loadingViewParams.topMargin = padding;
        loadingViewParams.leftMargin = padding;
        loadingViewParams.rightMargin = padding;
        loadingView.setLayoutParams(loadingViewParams);
        progressBarLayout.addView(loadingView);
        addView(progressBarLayout);

        label = new DefaultTextView(context);
        LayoutParams labelLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        labelLayout.bottomMargin = padding;
        labelLayout.leftMargin = padding;
        labelLayout.rightMargin = padding;
        label.setLabelTextSize();
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setText(loadingMessage);
        label.setTextColor(Color.WHITE);
        label.setLayoutParams(labelLayout);
        addView(label);

        setBackgroundColor(context.getResources().getColor(R.color.loading_bar_background));
        setBackgroundResource(DrawableIds.pc_progress_bar_text);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        loadingView.animate(visibility == VISIBLE);
    }

    public void updateLabel(String text) {
        label.setText(text);
    }

}
