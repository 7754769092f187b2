/*
 * Builds a footer block: an inner vertical layout with the default background holds a caption
 * header above a centred, positive-style action button. Both start empty, and setContent fills
 * them. The constructor builds all of the views, so setContent can run any time after construction
 * and as often as needed.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.helpers.ButtonUtils;
import app.helpers.Dimens;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.WeightedLayout;

public class AdvisorFooterView extends WeightedLayout {
    public DefaultTextView headerTextView;
    public Button actionButton;
    public LinearLayout textLayout;

    public AdvisorFooterView(Context context) {
        super(context);
        int margin = Dimens.Companion.getHalfUnit(context);

        textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(textLayout);
        // Top padding is zero because the header's own top padding supplies that gap. The side and
        // bottom padding use the same half unit.
        textLayout.setPadding(margin, 0, margin, margin);
        // setNoWeights runs before addViewToLayout, so the inner layout is added under the
        // no-weight setting.
        setNoWeights();
        addViewToLayout(textLayout);

        headerTextView = new DefaultTextView(context);
        TextStyles.styleSecondaryCaption(headerTextView);
        headerTextView.setPadding(0, margin, 0, 0);
        textLayout.addView(headerTextView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The button starts with an empty label, and setContent supplies the real text later.
        actionButton = ButtonUtils.createButtonWithText(context, "", ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE, true);
        ButtonUtils.applyDefaultMargins(actionButton, true, true);
        // The cast requires applyDefaultMargins to have left LinearLayout.LayoutParams on the
        // button; any other params type throws ClassCastException here. The gravity is changed on
        // those same params and then set back, which centres the button inside the vertical
        // layout.
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
        buttonParams.gravity = Gravity.CENTER;
        actionButton.setLayoutParams(buttonParams);
        textLayout.addView(actionButton);
    }

    public void setContent(String header, String buttonText) {
        headerTextView.setText(header);
        actionButton.setText(buttonText);
    }
}
