/*
 * Builds a list row as a RelativeLayout with four single text labels: a title at the top left, a
 * value at the top right, and smaller subtitle and sub value labels beneath them. Callers fill the
 * row through setData. It passes each string to a private setter that hides the label when the
 * string is null or empty, and otherwise colours, shows and fills it. It then calls
 * autoAdjustLayout, which re-centres the top row when both bottom strings are empty. setBold,
 * setClosed and the public colour setters restyle the labels after that, and none of them change
 * layout.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resources2.DimenIds;

import app.helpers.Dimens;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public class DefaultListItem extends RelativeLayout {

    /**
     * Each label is created once in the constructor and afterwards only restyled, shown or hidden.
     * The layout-param builders read these fields, so every label a builder anchors to must exist
     * before that builder runs.
     */
    protected DefaultTextView leftLabel;
    protected DefaultTextView bottomLeftLabel;
    protected DefaultTextView rightLabel;
    protected DefaultTextView bottomRightLabel;

    public DefaultListItem(Context context) {
        super(context);

        setId(ViewHelper.generateId());

        final int padding = TextStyles.getBottomPadding();
        // marginPadding is split between the two rows: the top labels get it as bottom padding and
        // the bottom labels as top padding. With marginPadding 4, the rows therefore sit 8 px
        // apart.
        int marginPadding = TextStyles.getLineLimit();
        final int widePadding = Dimens.Companion.getWidePadding(context);
        // setup base styles

        setMinimumHeight(getResources().getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
        setBackground(new DefaultSelector());
        // Vertical padding comes from getBottomPadding and horizontal padding from the wide
        // padding, so text never touches the selector's edges.
        setPadding(widePadding, padding, widePadding, padding);

        // right label
        rightLabel = new DefaultTextView(context);
        // rightLabel is built first because getLeftLayoutParam anchors the title to it, and
        // building the title first would read a null field. The same holds below: bottomRightLabel
        // follows leftLabel, and bottomLeftLabel comes last because it anchors to both.
        rightLabel.setTag("amount");
        TextStyles.styleBodyDefault(rightLabel);
        rightLabel.setPadding(0, 0, 0, marginPadding);
        // The amount is aligned to the trailing edge.
        rightLabel.setGravity(Gravity.END);
        rightLabel.setSingleLine();
        rightLabel.setAdjustedFontSize(TextStyles.baseFontSize);
        addView(rightLabel, getRightLayoutParam());

        // left label (title)
        leftLabel = new DefaultTextView(context);
        leftLabel.setTag("title");
        TextStyles.styleBodyDefault(leftLabel);
        leftLabel.setPadding(0, 0, 0, marginPadding);
        leftLabel.setAdjustedFontSize(TextStyles.baseFontSize);

        // The title starts as one line with an end ellipsis. Together with the LEFT_OF rule in
        // getLeftLayoutParam, a long title is cut short instead of running under the value.
        setTitleEllipsized(true);
        addView(leftLabel, getLeftLayoutParam());

        // sub value (right)
        bottomRightLabel = new DefaultTextView(context);
        bottomRightLabel.setTag("subAmount");
        TextStyles.styleBodyAccent(bottomRightLabel);
        bottomRightLabel.setPadding(0, marginPadding, 0, 0);
        bottomRightLabel.setGravity(Gravity.END);
        bottomRightLabel.setSingleLine();
        bottomRightLabel.setAdjustedFontSize(TextStyles.smallFontSize);
        addView(bottomRightLabel, getBottomRightLayoutParam());

        // sub title (left)
        bottomLeftLabel = new DefaultTextView(context);
        bottomLeftLabel.setTag("subTitle");
        TextStyles.styleBodyAccent(bottomLeftLabel);
        bottomLeftLabel.setPadding(0, marginPadding, 0, 0);
        bottomLeftLabel.setSingleLine();
        bottomLeftLabel.setEllipsize(TextUtils.TruncateAt.END);
        bottomLeftLabel.setAdjustedFontSize(TextStyles.smallFontSize);
        addView(bottomLeftLabel, getBottomLeftLayoutParam());
    }

    /**
     * Both branches assign freshly built params, so the CENTER_VERTICAL rule added for an empty
     * bottom row is dropped as soon as either bottom string is set. For example, setData("A",
     * null, "1", "") centres both top labels, and a later setData("A", "x", "1", null) stacks them
     * again. The empty test matches the private setters, which hide the bottom labels for the same
     * strings.
     */
    private void autoAdjustLayout(final String subTitle, final String subValue) {
        // If both labels are empty, center both
        if (TextUtils.isEmpty(subTitle) && TextUtils.isEmpty(subValue)) {
            final RelativeLayout.LayoutParams lp = getLeftLayoutParam();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            leftLabel.setLayoutParams(lp);

            final RelativeLayout.LayoutParams lpRight = getRightLayoutParam();
            lpRight.addRule(RelativeLayout.CENTER_VERTICAL);
            rightLabel.setLayoutParams(lpRight);
        } else { // update the layout
            leftLabel.setLayoutParams(getLeftLayoutParam());
            rightLabel.setLayoutParams(getRightLayoutParam());

        }
    }

    /**
     * The subtitle sits under the title, left of the sub value, and shares its baseline.
     * alignWithParent makes RelativeLayout fall back to the parent edge when an anchor is GONE, so
     * with the title hidden the subtitle moves up to the top.
     */
    private RelativeLayout.LayoutParams getBottomLeftLayoutParam() {
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.BELOW, leftLabel.getId());
        lp.addRule(RelativeLayout.LEFT_OF, bottomRightLabel.getId());
        lp.addRule(RelativeLayout.ALIGN_BASELINE, bottomRightLabel.getId());
        lp.alignWithParent = true;
        return lp;
    }

    /**
     * The sub value is pinned to the right edge under the title, with the same parent fallback
     * when the title is GONE.
     */
    private RelativeLayout.LayoutParams getBottomRightLayoutParam() {
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.BELOW, leftLabel.getId());
        lp.alignWithParent = true;
        return lp;
    }

    /**
     * The title sits left of the value and shares its baseline, so both top labels line up on one
     * text line.
     */
    private RelativeLayout.LayoutParams getLeftLayoutParam() {
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.LEFT_OF, rightLabel.getId());
        lp.addRule(RelativeLayout.ALIGN_BASELINE, rightLabel.getId());
        lp.alignWithParent = true;
        return lp;
    }

    /**
     * The value is only pinned right; the other three labels are placed relative to it or to the
     * title.
     */
    private RelativeLayout.LayoutParams getRightLayoutParam() {
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.alignWithParent = true;
        return lp;
    }

    /**
     * These four one-argument setters supply the colours setData uses: the icon colour for the
     * bottom labels and the primary text colour for the top labels.
     */
    private void setSubTitle(final String text) {
        setSubTitle(text, ThemeColors.getIconColor());
    }

    private void setSubValue(final String text) {
        setSubValue(text, ThemeColors.getIconColor());
    }

    private void setTitle(final String text) {
        setTitle(text, ColorPalette.getPrimaryTextColor());
    }

    private void setValue(final String text) {
        setValue(text, ColorPalette.getPrimaryTextColor());
    }

    public void setBold(boolean bold) {
        this.leftLabel.setBold(bold);
        this.rightLabel.setBold(bold);
        this.bottomLeftLabel.setBold(bold);
        this.bottomRightLabel.setBold(bold);
    }


    /**
     * A closed row shows all four labels in the strong text colour and in italics. Passing false
     * restores the default colours and upright text.
     */
    public void setClosed(boolean isClosed) {
        setInvalidTextColor(isClosed);

        leftLabel.setFontStyleItalic(isClosed);
        rightLabel.setFontStyleItalic(isClosed);
        bottomLeftLabel.setFontStyleItalic(isClosed);
        bottomRightLabel.setFontStyleItalic(isClosed);
    }

    /**
     * The order matters: every label is shown or hidden first, and only then does autoAdjustLayout
     * place the top row according to whether the bottom strings are empty.
     */
    public void setData(String title, String subTitle, String value, String subValue) {
        setTitle(title);
        setSubTitle(subTitle);
        setValue(value);
        setSubValue(subValue);
        this.autoAdjustLayout(subTitle, subValue);
    }

    /**
     * true paints all four labels with ThemeColors.getStrongTextColor(). false returns the top labels
     * to the default colour and the bottom labels to the subtitle colour.
     */
    public void setInvalidTextColor(boolean isColorSet) {
        if (isColorSet) {
            final int textColor = ThemeColors.getStrongTextColor();
            leftLabel.setTextColor(textColor);
            bottomLeftLabel.setTextColor(textColor);
            rightLabel.setTextColor(textColor);
            bottomRightLabel.setTextColor(textColor);
        } else {
            leftLabel.setDefaultTextColor();
            rightLabel.setDefaultTextColor();
            bottomLeftLabel.setSubtitleTextColor();
            bottomRightLabel.setSubtitleTextColor();
        }
    }

    public void setSubTitleColor(int color) {
        // -1 selects the DefaultTextView subtitle colour, and any other value is used as an ARGB
        // colour. Opaque white is also -1 as an int, so passing it gives the default too. The
        // label is made visible here, which is how the private setters bring back a label that an
        // earlier empty string hid.
        if (color == -1) {
            bottomLeftLabel.setSubtitleTextColor();
        } else {
            bottomLeftLabel.setTextColor(color);
        }
        bottomLeftLabel.setVisibility(VISIBLE);
    }

    public void setSubValueColor(int color) {
        if (color == -1) {
            bottomRightLabel.setSubtitleTextColor();
        } else {
            bottomRightLabel.setTextColor(color);
        }
        bottomRightLabel.setVisibility(VISIBLE);
    }

    /**
     * Same -1 rule, except the fallback is the palette's primary text colour.
     */
    public void setTitleColor(int color) {
        if (color == -1) {
            leftLabel.setTextColor(ColorPalette.getPrimaryTextColor());
        } else {
            leftLabel.setTextColor(color);
        }
        leftLabel.setVisibility(VISIBLE);
    }

    /**
     * true limits the title to one line ending in an ellipsis. false only allows wrapping and
     * leaves the ellipsize setting as it was.
     */
    public void setTitleEllipsized(boolean ellipsized) {
        if (ellipsized) {
            leftLabel.setSingleLine();
            leftLabel.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            leftLabel.setSingleLine(false);
        }
    }

    public void setValueColor(int color) {
        if (color == -1) {
            rightLabel.setTextColor(ColorPalette.getPrimaryTextColor());
        } else {
            rightLabel.setTextColor(color);
        }
        rightLabel.setVisibility(VISIBLE);
    }

    /**
     * Null or empty text hides the label and keeps its old text and colour. Non-empty text goes
     * through the colour setter, which also makes the label visible, before the text is set. The
     * three setters below follow the same pattern for their own labels.
     */
    private void setSubTitle(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            bottomLeftLabel.setVisibility(GONE);
        } else {
            setSubTitleColor(color);
            bottomLeftLabel.setText(text);
        }
    }

    private void setSubValue(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            bottomRightLabel.setVisibility(GONE);
        } else {
            setSubValueColor(color);
            bottomRightLabel.setText(text);
        }
    }

    private void setTitle(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            leftLabel.setVisibility(GONE);
        } else {
            setTitleColor(color);
            leftLabel.setText(text);
        }
    }

    private void setValue(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            rightLabel.setVisibility(GONE);
        } else {
            setValueColor(color);
            rightLabel.setText(text);
        }
    }
}
