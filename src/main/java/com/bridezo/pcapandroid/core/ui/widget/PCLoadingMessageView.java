/*
 * Stacks a progress spinner above an optional message, both centered. animate(false) both stops
 * the spinner and removes the whole view from layout. A message set earlier is hidden along with
 * it and shows again on animate(true).
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.ViewHelper;

/**
 * A helper view to show a loading animation with a message below it.  Consumers can show and hide the loading view, as well as
 * set an optional text message below it as well using the methods provided below.
 */
public class PCLoadingMessageView extends LinearLayout {

    private PCProgressBar loadingView;
    private DefaultTextView messageView;

    public PCLoadingMessageView(Context context) {
        super(context);
        int padding = Dimens.Companion.getSpacing(context);
        setId(ViewHelper.generateId());
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        int adjustedPadding = 2 * padding;
        setPadding(padding, adjustedPadding, padding, adjustedPadding);
        loadingView = new PCProgressBar(context);
        // The spinner is a fixed 150 pixel square, not scaled by density.
        int minDimension = 150;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(minDimension, minDimension);
        loadingView.setLayoutParams(layoutParams);

        addView(loadingView);
        messageView = new DefaultTextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, 0, padding, 0);
        // The message stays hidden until setMessage receives non-empty text.
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void animate(boolean animate) {
        loadingView.animate(animate);
        if(animate){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        // Null or empty text hides the message line but leaves the old text in place. That text
        // stays hidden until a new non-empty message arrives.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }
}
