/*
 * Stacks a single-line, ellipsized title above a lighter subtitle in a vertical row of the
 * standard list height. Both constructors end in init, which builds the two labels and applies the
 * default padding. The setters restyle either label, and setClosed switches both between disabled
 * and normal looks. setGap, setFundPadding and setChickletPadding each replace all four paddings,
 * so whichever runs last wins. setChickletMargin reads the current layout params, so it has an
 * effect only once the view has margin-capable params.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.ViewUtils2;

import app.resources2.DimenIds;

import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class StackedListItem extends LinearLayout {

    protected DefaultTextView title;
    protected DefaultTextView subtitle;

    public StackedListItem(Context context) {
        // Chains to the two-argument constructor so init runs exactly once.
        this(context, null);
    }

    public void init(Context context) {

        // Each instance gets a freshly generated ID.
        this.setId(ViewHelper.generateId());
        Resources resources = context.getResources();

        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setMinimumHeight(resources.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT)); // Typical list item height
        // Starts with the no-chicklet padding; callers can switch later with
        // setChickletPadding(true).
        this.setChickletPadding(false);
        this.setOrientation(LinearLayout.VERTICAL);

        title = new DefaultTextView(context);
        this.title.setListLabelTextSize();
        this.title.setGravity(Gravity.LEFT);
        this.title.setSingleLine();
        this.title.setEllipsize();
        this.addView(this.title);

        subtitle = new DefaultTextView(context);
        this.subtitle.setSubtitleTextColor();
        this.subtitle.setFontStyleLight();
        this.subtitle.setListSubLabelTextSize();
        this.subtitle.setSingleLine();
        this.subtitle.setEllipsize();
        this.addView(this.subtitle);
    }

    /**
     * Closed uses the disabled color with italic styles on both labels; open restores the default
     * title color, normal title style and light subtitle.
     */
    public void setClosed(boolean closed) {
        if(closed) {

            this.setTitleColor(ThemeColors.getDisabledTextColor());
            this.title.setFontStyleItalic(closed);
            this.setSubtitleColor(ThemeColors.getDisabledTextColor());
            this.subtitle.setFontStyleLightItalic();
        } else {

            this.title.setDefaultTextColor();
            this.title.setFontStyleNormal();
            this.subtitle.setSubtitleTextColor();
            this.subtitle.setFontStyleLight();
        }
    }

    public StackedListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * setPadding is left, top, right, bottom. For positions 0, 1, 2 with totalItems 2, the items
     * get right-only, both-sides and left-only gaps; any position other than 0 or totalItems gets
     * both.
     */
    public void setGap(int position, int totalItems, int gapSize) {
        if(position == 0) {
            setPadding(0, 0, gapSize, 0);
        } else if(position == totalItems) {
            setPadding(gapSize, 0, 0, 0);
        } else {
            setPadding(gapSize, 0, gapSize, 0);
        }
    }

        /**
         * Uses the default padding as the gap size.
         */
        public void setGap(int position, int totalItems) {
        this.setGap(position, totalItems, Dimens.companion.getDefaultPadding(this.getContext()));
    }

    public CharSequence getTitle() {
        return this.title.getText();
    }

    public void setTitle(CharSequence text) {
        this.title.setText(text);
    }
    public void setTitle(int resourceId) {
        this.title.setText(resourceId);
    }
    public void setTitleColor(int color) {
        this.title.setTextColor(color);
    }
    public void setTitleTextSize(float size) {
        this.title.setTextSize(size);
    }
    public void setTitleSmallTextSize() {
        this.title.setListSubLabelTextSize();
    }

    /**
     * Multiline just turns off single-line mode; the ellipsize setting from init is left as is.
     */
    public void setTitleMultiline(boolean isMultiline) {
        this.title.setSingleLine(!isMultiline);
    }

    public CharSequence getSubtitle() {
        return this.subtitle.getText();
    }

    public void setSubtitle(CharSequence text) {
        this.subtitle.setText(text);
    }
    public void setSubtitle(int resourceId) {
        this.subtitle.setText(resourceId);
    }
    public void setSubtitleColor(int color) {
        this.subtitle.setTextColor(color);
    }


    public void setAlignmentGravity(int gravity) {

        this.title.setGravity(gravity);
        this.subtitle.setGravity(gravity);

    }

    public void setSubtitleFontStyleNormal() {
        this.subtitle.setFontStyleNormal();
    }

    public void setTitleAllCaps(boolean isAllCaps) {
        this.title.setAllCaps(isAllCaps);
    }

    /**
     * The width is taken in dp and converted to pixels for both labels.
     */
    public void setViewWidth(int width) {
        title.setWidth(ViewUtils2.dpToPxInt(getContext(), width));
        subtitle.setWidth(ViewUtils2.dpToPxInt(getContext(), width));
    }
    /**
     * Also drops the minimum row height to 0. Hiding the container removes all padding; otherwise
     * only a left inset of the horizontal padding remains.
     */
    public void setFundPadding(boolean hideContainer) {

        int dp_16 = Dimens.companion.getHorizontalPadding(this.getContext());
        this.setMinimumHeight(0);
        if(hideContainer) {

            this.setPadding(0, 0, 0, 0);
        }
        else this.setPadding(dp_16, 0, 0, 0);
    }

    /**
     * The left inset shrinks by the chicklet width; top and bottom use half the default padding.
     * For example, with 32px default padding and a 14px chicklet, the padding is left 18, top 16,
     * right 32, bottom 16.
     */
    public void setChickletPadding(boolean hasChicklet) {

        int dp_16 = Dimens.companion.getDefaultPadding(this.getContext());
        int dp_8 = dp_16 / 2;

        // Start padding is closer if we know we have a chicklet next to us
        int startPadding = dp_16;
        if(hasChicklet) {

            int dp_7 = ViewUtils2.getDimensionPixels(this.getContext(), DimenIds.chicklet_width);

            startPadding -= dp_7;
        }

        this.setPadding(startPadding, dp_8, dp_16, dp_8);
    }
    /**
     * The start margin is set only when hasChicklet is true and the params support margins;
     * passing false leaves any existing margin unchanged.
     */
    public void setChickletMargin(boolean hasChicklet) {

        int dp_7 = this.getResources().getDimensionPixelSize(DimenIds.chicklet_width);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if(hasChicklet && layoutParams instanceof MarginLayoutParams) {

            ((MarginLayoutParams)layoutParams).setMarginStart(dp_7);
        }
    }
}
