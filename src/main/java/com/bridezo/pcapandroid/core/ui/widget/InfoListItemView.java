/*
 * Extends ListItemView with an info icon button placed in the label row right after the title. The
 * button stays hidden until setInfoText gets non-empty text, and tapping it then shows that text
 * in an OK dialog. This subclass's setStyle lays the labels out on one line whatever style is
 * passed.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextStyles;
import app.helpers.ButtonUtils;

public class InfoListItemView extends ListItemView {

    protected ImageButton infoBtn;

    public InfoListItemView(Context context) {
        this(context, false);
    }

    public InfoListItemView(Context context, boolean isInputView) {
        super(context, isInputView);

        final int widePadding = Dimens.Companion.getWidePadding(context);
        this.infoBtn = ButtonUtils.createDefaultIconButton(context);
        int iconSize = ButtonUtils.getIconSize(false);
        LinearLayout.LayoutParams infoLp = new LinearLayout.LayoutParams(iconSize, iconSize);
        // The button is a square icon with half the wide padding as its left gap from the title.
        infoLp.setMargins(widePadding / 2, 0, 0, 0);
        infoBtn.setLayoutParams(infoLp);
        infoBtn.setVisibility(GONE);
        // Index 1 puts the button between the title at index 0 and the subtitle, which moves to
        // index 2.
        labelView.addView(infoBtn, 1);
    }

    /**
     * Each non-empty call installs a new listener, so the dialog always shows the latest text. A
     * null or empty string hides the button.
     */
    public void setInfoText(final String infoText) {
        if (!TextUtils.isEmpty(infoText)) {
            infoBtn.setVisibility(VISIBLE);
            infoBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showOkDialog(getContext(), infoText, null);
                }
            });
        } else {
            infoBtn.setVisibility(GONE);
        }
    }

    @Override
    public void setStyle(final ListItemViewStyle listItemViewStyle) {
        labelView.setOrientation(LinearLayout.HORIZONTAL);
        labelView.setGravity(Gravity.CENTER);
        // Title
        titleLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextStyles.styleBodyDefault(titleLabel);

        // Subtitle
        subtitleLabel.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        subtitleLabel.setGravity(Gravity.END);
        TextStyles.styleBodyDefault(subtitleLabel);
        subtitleLabel.setBold(true);
        accessoryIndicator.setVisibility(GONE);
    }
}
