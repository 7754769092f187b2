/*
 * Builds a header row with a title pinned left, a subtitle pinned right, and a hidden info icon to
 * the right of the title, all vertically centred. The isInputView flag chosen at construction sets
 * the input-header colour and text size for both labels and picks the icon size. Otherwise the
 * title uses the label colour and list-label size, and the subtitle keeps its DefaultTextView
 * defaults. setData fills or hides the labels. The getters hand out the views, and nothing here
 * makes the info button visible or gives it a listener.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.ButtonUtils;
import app.helpers.ColorPalette;

public class ListHeaderView extends RelativeLayout {
    protected DefaultTextView titleLabel;
    protected DefaultTextView subtitleLabel;
    protected ImageButton infoButton;


    public ListHeaderView(Context context) {
        this(context, false);
    }

    /**
     * Only null hides a label; an empty string leaves it visible with no text, unlike
     * DefaultListItem, which also hides on empty.
     */
    public void setData(String title, String subTitle) {
        if (title == null) {
            titleLabel.setVisibility(GONE);
        } else {
            titleLabel.setText(title);
            titleLabel.setVisibility(VISIBLE);
        }

        if (subTitle == null) {
            subtitleLabel.setVisibility(GONE);
        } else {
            subtitleLabel.setText(subTitle);
            subtitleLabel.setVisibility(VISIBLE);
        }
    }

    // Use this constructor if we would like to have an InputListHeader
    public ListHeaderView(Context context, boolean isInputView) {
        super(context);

        final int widePadding = Dimens.Companion.getWidePadding(context);
        // TITLE LABEL
        this.titleLabel = new DefaultTextView(context);
        titleLabel.setSingleLine();
        titleLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Input headers restyle both labels; for other headers only the title is restyled here.
        if (isInputView) {
            titleLabel.setInputHeaderTextColor();
            titleLabel.setInputHeaderTextSize();
        } else {
            titleLabel.setTextColor(ColorPalette.getLabelColor());
            titleLabel.setListLabelTextSize();
        }

        RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.alignWithParent = true;
        titleLayout.addRule(ALIGN_PARENT_LEFT);
        titleLayout.addRule(CENTER_VERTICAL);
        addView(titleLabel, titleLayout);

        // SUBTITLE LABEL
        this.subtitleLabel = new DefaultTextView(context);
        subtitleLabel.setSingleLine();
        subtitleLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if(isInputView) {
            subtitleLabel.setInputHeaderTextColor();
            subtitleLabel.setInputHeaderTextSize();
        }
        RelativeLayout.LayoutParams subtitleLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subtitleLayout.addRule(ALIGN_PARENT_RIGHT);
        subtitleLayout.addRule(CENTER_VERTICAL);
        subtitleLayout.alignWithParent = true;
        addView(subtitleLabel, subtitleLayout);

        // INFO BUTTON
        this.infoButton = ButtonUtils.createDefaultIconButton(context);
        int iconSize = ButtonUtils.getIconSize(isInputView);
        // The icon is square at the size ButtonUtils returns for this header kind. It sits right
        // of the title with a wide left margin and starts GONE.
        RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);

        // Details for buttonLayout
        infoLayoutParams.addRule(RelativeLayout.RIGHT_OF, titleLabel.getId());
        infoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        infoLayoutParams.setMargins(widePadding, 0, 0, 0);

        infoButton.setVisibility(GONE);
        addView(infoButton, infoLayoutParams);
    }

    public ImageButton getInfoButton() {
        return infoButton;
    }

    public DefaultTextView getSubtitleLabel() {
        return subtitleLabel;
    }

    public DefaultTextView getTitleLabel() {
        return titleLabel;
    }
}
