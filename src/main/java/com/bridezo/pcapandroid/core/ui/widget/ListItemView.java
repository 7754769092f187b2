/*
 * Builds a checkable list row as a horizontal LinearLayout: a weighted inner labelView holding a
 * title and a subtitle, followed by a tinted chevron accessory. setData fills or hides the two
 * labels, and setStyle rearranges them into stacked, centred or single-line forms. The wrap
 * setters switch each label between wrapping text and one ellipsized line. Checking is gated by
 * setCheckable and drives setSelected and refreshDrawableState on the row.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.DrawableHelper;

import app.resources2.DimenIds;
import app.resources2.DrawableIds;

import app.helpers.Dimens;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.ResourceIds;
import app.helpers.ThemeColors;

public class ListItemView extends LinearLayout implements Checkable {

    public enum ListItemViewStyle {
        DEFAULT, // each label on its own line
        CENTER, // each label on its own line, centered
        VALUE1 // each label on the same line
    }

    protected LinearLayout labelView;
    protected DefaultTextView titleLabel;
    protected DefaultTextView subtitleLabel;

    protected ImageView accessoryIndicator;

    /**
     * isChecked only becomes true while isCheckable is set; see setChecked.
     */
    protected boolean isChecked;
    protected boolean isCheckable;
    protected boolean isInputView;

    /**
     * The field starts as DEFAULT, matching the constructor's stacked layout, so setStyle(DEFAULT)
     * on a new view returns early with nothing to undo.
     */
    protected ListItemViewStyle style = ListItemViewStyle.DEFAULT;


    public ListItemView(Context context) {
        this(context, false);
    }


    @Override
    public void setChecked(final boolean checked) {
        // Unchecking always goes through, but checking needs isCheckable. setSelected runs on
        // every accepted call, while refreshDrawableState runs only when the value changes. For
        // example, with isCheckable false, setChecked(true) does nothing, and toggle() on an
        // unchecked row leaves it unchecked.
        if (isCheckable || !checked) { // only allow the state to be updated if it can be checked
            setSelected(checked);

            if (isChecked != checked) {
                isChecked = checked;
                refreshDrawableState();
            }
        }
    }

    /**
     * Assigns data to each label of the item and hides unassigned labels.
     *
     * @param title    - String for the title label, hidden when null
     * @param subtitle - String for the subtitle label, hidden when null
     */
    public void setData(String title, String subtitle) {
        // Only null hides a label; empty strings keep it visible.
        if (title == null) {
            titleLabel.setVisibility(GONE);
        } else {
            titleLabel.setText(title);
            titleLabel.setVisibility(VISIBLE);
        }

        if (subtitle == null) {
            subtitleLabel.setVisibility(GONE);
        } else {
            subtitleLabel.setText(subtitle);
            subtitleLabel.setVisibility(VISIBLE);
        }
    }

    /**
     * false gives one line with an end ellipsis. true only turns wrapping on and leaves the
     * ellipsize setting as it was.
     */
    public void setShouldWrapSubTitle(final boolean shouldMultiLine) {
        if (shouldMultiLine) {
            this.subtitleLabel.setSingleLine(false);
        } else {
            this.subtitleLabel.setSingleLine();
            this.subtitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * The same rule as setShouldWrapSubTitle, applied to the title.
     */
    public void setShouldWrapTitle(final boolean shouldMultiLine) {
        if (shouldMultiLine) {
            this.titleLabel.setSingleLine(false);
        } else {
            this.titleLabel.setSingleLine();
            this.titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Sets the label layout depending on whether the view is DEFAULT, CENTER, or VALUE1
     */
    public void setStyle(final ListItemViewStyle listItemViewStyle) {
        // Calls with the current style return at once, so a branch runs only on a change and
        // applies its settings over whatever the previous style left.
        if (style != listItemViewStyle) {
            style = listItemViewStyle;

            if (listItemViewStyle == ListItemViewStyle.VALUE1) {
                // Zero width with weight 1 lets the title take the free width, which pushes the
                // subtitle to the end of the row.
                labelView.setOrientation(LinearLayout.HORIZONTAL);

                // Title
                titleLabel.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

                // Subtitle
                subtitleLabel.setGravity(Gravity.END);
                TextStyles.styleBodyDefault(titleLabel);
                TextStyles.styleBodyDefault(subtitleLabel);
                subtitleLabel.setBold(true);
            } else if (listItemViewStyle == ListItemViewStyle.CENTER) {
                // This branch only changes orientation, layout params and gravity. Text
                // styles and bold set by VALUE1 stay as they were.
                labelView.setOrientation(LinearLayout.VERTICAL);

                // Labels
                titleLabel.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                titleLabel.setGravity(Gravity.CENTER);
                subtitleLabel.setGravity(Gravity.CENTER);
            } else {
                // This branch undoes VALUE1's bold and text style on the subtitle. The title's
                // gravity and style are not touched, so a title centred by CENTER stays centred.
                labelView.setOrientation(LinearLayout.VERTICAL);

                // Title
                titleLabel.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                // Subtitle
                subtitleLabel.setGravity(Gravity.START);
                subtitleLabel.setBold(false);
                TextStyles.styleBodyAccent(subtitleLabel);
            }
        }
    }

    /**
     * Default constructor that handles the view in its initialization.
     *
     * @param isInputView - Defines whether the list item view is to be used for input.
     *                    False by default.
     */
    public ListItemView(Context context, boolean isInputView) {
        super(context);
        this.isInputView = isInputView;

        Resources resources = context.getResources();
        final int widePadding = Dimens.Companion.getWidePadding(context);

        // Setup base styles
        setMinimumHeight(resources.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackground(new DefaultSelector());

        // Setup padding based on list type
        if(isInputView) {
            // Input rows get double horizontal padding: with widePadding 16, that is 32 px left
            // and right and 16 px top and bottom.
            setPadding(widePadding * 2, widePadding, widePadding * 2, widePadding);
        } else {
            setPadding(widePadding, widePadding, widePadding, widePadding);
        }

        // Add label view to overall view
        this.labelView = new LinearLayout(context);
        this.labelView.setOrientation(LinearLayout.VERTICAL);

        // Title
        this.titleLabel = new DefaultTextView(context);
        TextStyles.styleBodyDefault(titleLabel);
        titleLabel.setId(ViewHelper.generateId());
        titleLabel.setGravity(Gravity.START);
        // Input rows let both labels wrap; other rows keep each label to one ellipsized line.
        setShouldWrapTitle(isInputView);
        labelView.addView(titleLabel, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Subtitle
        this.subtitleLabel = new DefaultTextView(context);
        TextStyles.styleBodyAccent(subtitleLabel);
        subtitleLabel.setId(ViewHelper.generateId());
        subtitleLabel.setGravity(Gravity.START);
        setShouldWrapSubTitle(isInputView);
        labelView.addView(subtitleLabel, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Add labelView to super labelView
        addView(labelView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // Setup accessory indicator
        accessoryIndicator = new ImageView(context);
        // The chevron is tinted with the header tint. setAccessoryIndicator replaces it, and
        // InfoListItemView hides it.
        accessoryIndicator.setImageDrawable(DrawableHelper.getTintedDrawable(
                context,
                ResourceIds.identity(DrawableIds.ic_chevron_right),
                ThemeColors.getHeaderTint()));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(widePadding, 0, 0, 0);
        addView(accessoryIndicator, layoutParams);
    }

    public ImageView getAccessoryIndicator() {
        return accessoryIndicator;
    }

    public LinearLayout getLabelView() {
        return labelView;
    }

    public ListItemViewStyle getStyle() {
        return style;
    }

    public DefaultTextView getSubtitleLabel() {
        return subtitleLabel;
    }

    public DefaultTextView getTitleLabel() {
        return titleLabel;
    }

    public boolean isCheckable() {
        return isCheckable;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    public void setAccessoryIndicator(final Drawable drawable) {
        accessoryIndicator.setImageDrawable(drawable);
    }

    public void setBoldTitle(boolean isBold) {
        titleLabel.setBold(isBold);
    }

    /**
     * This does not uncheck a row that is already checked; it only blocks later setChecked(true)
     * calls.
     */
    public void setCheckable(boolean checkable) {
        isCheckable = checkable;
    }

    @Override
    public void toggle() {
        // toggle goes through setChecked, so it obeys the isCheckable rule.
        setChecked(!isChecked);
    }
}
