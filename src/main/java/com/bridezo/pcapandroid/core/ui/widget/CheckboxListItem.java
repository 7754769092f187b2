/*
 * Lays out a table row with a checkbox on the left, and title and subtitle labels to its right. An
 * info button also sits to the right, hidden until a caller shows it through getInfoButton. Each
 * child gets a generated id because the RelativeLayout rules point at siblings by id. The checkbox
 * takes no clicks or focus, so taps land on the row and its selector background; callers flip the
 * state through setChecked. setData shows or hides the labels and rebuilds their layout rules. A
 * lone label is then centred beside the checkbox, while two labels stack.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.ButtonUtils;
import app.helpers.CheckBoxFactory;
import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.helpers.ViewTags;
import app.resources2.DimenIds;

public class CheckboxListItem extends RelativeLayout {
    public DefaultTextView titleLabel;
    public DefaultTextView subtitleLabel;
    protected ImageButton infoButton;
    protected CheckBox checkBox;

    public CheckboxListItem(Context context) {
        super(context);

        Resources resources = context.getResources();
        int padding = Dimens.companion.getSpacingPx(context);
        // The theme's table row height sets a floor, so single-label rows keep the standard
        // height.
        this.setMinimumHeight(resources.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
        this.setBackground(new DefaultSelector());
        this.setPadding(padding, padding, padding, padding);

        RelativeLayout.LayoutParams params;

        // Checkbox layout parameters.
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.alignWithParent = true;
        // Create checkbox.
        checkBox = new CheckBox(context);
        CheckBoxFactory.applyCheckmarkStyle(checkBox);
        // The id is required because the title, subtitle and their replacement params all anchor
        // RIGHT_OF the checkbox.
        checkBox.setId(ViewHelper.generateId());
        checkBox.setFocusable(false);
        // The checkbox only displays state; a click on it would otherwise consume the tap before
        // the row sees it.
        checkBox.setClickable(false);
        addView(checkBox, params);
        // The tag lets other code find the checkbox by name.
        ViewTags.setTag("CheckboxButton", checkBox);

        // Title label parameters.
        params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        // Create title label.
        titleLabel = new DefaultTextView(context);
        titleLabel.setPadding(padding, 0, 0, 0);
        titleLabel.setListLabelTextSize();
        titleLabel.setId(ViewHelper.generateId());
        titleLabel.setGravity(Gravity.LEFT);
        titleLabel.setSingleLine();
        // Long titles stay on one line and end in an ellipsis instead of growing the row.
        titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleLabel, params);

        // Subtitle label parameters.
        params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        // The default arrangement stacks the subtitle under the title; setData may replace this.
        params.addRule(RelativeLayout.BELOW, titleLabel.getId());
        // Create subtitle label.
        subtitleLabel = new DefaultTextView(context);
        subtitleLabel.setPadding(padding, 0, 0, 0);
        subtitleLabel.setListSubLabelTextSize();
        subtitleLabel.setSubtitleTextColor();
        subtitleLabel.setFontStyleLight();
        subtitleLabel.setId(ViewHelper.generateId());
        subtitleLabel.setGravity(Gravity.LEFT);
        subtitleLabel.setSingleLine();
        subtitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        addView(subtitleLabel, params);

        // Info button layout parameters.
        infoButton = ButtonUtils.createDefaultIconButton(context);
        int iconSize = ButtonUtils.getIconSize(false);
        LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
        // The button follows the title's right edge rather than the row's end, so its position
        // shifts with the title width.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, titleLabel.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(padding, 0, 0, 0);
        // Created hidden; GONE means it takes no space until shown.
        infoButton.setVisibility(GONE);
        addView(infoButton, layoutParams);
    }

    /**
     * Null hides a label and a non-null value shows it. When both are null, both labels are hidden
     * and their layout params are left as they were.
     */
    public void setData(String title, String subTitle) {
        if (title == null) {
            titleLabel.setVisibility(GONE);
        }
        else {
            titleLabel.setText(title);
            titleLabel.setVisibility(VISIBLE);
        }

        if (subTitle == null) {
            subtitleLabel.setVisibility(GONE);
            // We need to modify the titleLabel's layout params.
            if (title != null) {
                // Title only: fresh params add CENTER_VERTICAL so the title sits in the middle of
                // the row height.
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
                layoutParams.addRule(CENTER_VERTICAL);
                titleLabel.setLayoutParams(layoutParams);
            }
        }
        else {
            subtitleLabel.setText(subTitle);
            subtitleLabel.setVisibility(VISIBLE);
            // We need to rearrange things.
            if (title == null) {
                // Subtitle only: the BELOW rule is dropped and the subtitle is centred, taking the
                // place of the hidden title.
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
                layoutParams.addRule(CENTER_VERTICAL);
                subtitleLabel.setLayoutParams(layoutParams);
            }
            else {
                // Both present: the params are rebuilt without CENTER_VERTICAL. This undoes
                // centring left by an earlier setData call when the row is reused with different
                // data.
                LayoutParams layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
                titleLabel.setLayoutParams(layoutParams);
                layoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
                layoutParams.addRule(RelativeLayout.BELOW, titleLabel.getId());
                subtitleLabel.setLayoutParams(layoutParams);
            }
        }
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public ImageButton getInfoButton() {
        return infoButton;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
