/*
 * Shows a PCProgressBarText centred in a full-size frame as a dialog with no title that cannot be
 * cancelled, so the caller must dismiss it. Setting the panel VISIBLE starts its spinner, and
 * updateDetailProgressLabel forwards new message text to the panel.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public class PCProgressBarTextDialog extends Dialog {
    protected PCProgressBarText pcProgressBarText;

    public PCProgressBarTextDialog(@NonNull Context context, @StyleRes int themeResId, String loadingMessage) {
        super(context, themeResId);

        FrameLayout progressBarLayout = new FrameLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBarLayout.setLayoutParams(params);
        pcProgressBarText = new PCProgressBarText(context, loadingMessage);
        pcProgressBarText.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams pcProgressTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressBarLayout.addView(pcProgressBarText, pcProgressTextParams);

        // Must be called before setContentView, because window features cannot be requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(progressBarLayout);
        this.setCancelable(false);
    }

    public void updateDetailProgressLabel(String message){
        pcProgressBarText.updateLabel(message);
    }
}
