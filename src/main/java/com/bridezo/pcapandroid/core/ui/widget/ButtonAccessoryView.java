package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;

/**
 * A horizontal row of equal-width link buttons; a tap is reported to the delegate with the
 * button's index.
 */
public class ButtonAccessoryView extends LinearLayout implements View.OnClickListener {

    public interface ButtonAccessoryViewDelegate {
        /**
         * @param buttonAccessoryView The accessory view with the tapped button, so you can get perform view
         *                            operations on it if necessary, ie. change the texts, disable a button, etc.
         * @param selectedButton      The button that was tapped.
         * @param index               The index of the selected button within the accessory view.
         */
        void onButtonAccessoryViewDidSelectButton(ButtonAccessoryView buttonAccessoryView, Button selectedButton, int index);
    }

    private ButtonAccessoryViewDelegate delegate;

    public ButtonAccessoryView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        // With no delegate set, taps are ignored.
        if (null != delegate) {
            // setButtons adds only buttons, in keys order, so the child index equals the position
            // in the keys list.
            delegate.onButtonAccessoryViewDidSelectButton(ButtonAccessoryView.this, (Button) v, indexOfChild(v));
        }
    }

    public void setButtons(List<String> keys) {
        // Clean up first.
        removeAllViews();
        Context context = getContext();
        int padding = Dimens.companion.getSpacingPx(context);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Button button = ButtonUtils.createLinkButton(context, true);
            button.setPadding(padding, padding, padding, padding);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setText(key);
            button.setOnClickListener(this);
            // Zero width with weight 1 splits the row width equally among the buttons.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            addView(button, layoutParams);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the children change; super is not called, so this view's own enabled flag is left
        // as is.
        for (int i=0;i<getChildCount();i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    public void setDelegate(ButtonAccessoryViewDelegate delegate) {
        this.delegate = delegate;
    }
}
