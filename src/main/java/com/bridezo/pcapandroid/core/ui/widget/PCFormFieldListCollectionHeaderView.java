/*
 * Lays out a vertically centered row: an empty icon placeholder followed by a secondary-styled
 * text view. Callers set the text through getTextView.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.TextStyles;

public class PCFormFieldListCollectionHeaderView extends LinearLayout {


    private final DefaultTextView textView;

    public PCFormFieldListCollectionHeaderView(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View imageIconView = createIconView(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.rightMargin = Dimens.Companion.getSpacing(context);
        addView(imageIconView, llp);

        textView = new DefaultTextView(context);
        TextStyles.styleBodyAccent(textView);
        TextStyles.styleTextSecondary(textView);
        addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Returns an ImageView with no image, held at least a triple unit square so it takes up that
     * space even when empty. It runs from the constructor before textView is assigned, so an
     * override must not call getTextView.
     */
    public View createIconView(Context context) {
        int minDimension = Dimens.Companion.getTripleUnit(context);
        ImageView imageIconView = new ImageView(context);
        imageIconView.setMinimumWidth(minDimension);
        imageIconView.setMinimumHeight(minDimension);
        return imageIconView;
    }

    public DefaultTextView getTextView() {
        return textView;
    }
}
