/*
 * Shows a selectable list row with an optional category header above it: a single-line label on a
 * light background and a CheckedTextView that draws a radio check mark. Both constructors run init
 * to build the two children, and the setters then change their text, checked state and header
 * visibility.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resources2.DimenIds;
import app.resources2.DrawableIds;

import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.ThemeColors;

public class PCCategorizedListItem extends LinearLayout {
    private DefaultTextView categoryLabel;
    private CheckedTextView itemName;

    public PCCategorizedListItem(Context context) {
        super(context);
        init();
    }

    public PCCategorizedListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        Context context = this.getContext();
        final Resources r = this.getResources();
        int spacingSingle = Dimens.Companion.getSpacingSingle(context);
        int spacingHalf = spacingSingle / 2;
        // The row height comes from the table-row dimension, and the item is added with that exact
        // height at full width.
        final int itemHeight = r.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT);

        categoryLabel = new DefaultTextView(context);
        categoryLabel.setFontStyleLight();
        categoryLabel.setListLabelTextSize();
        categoryLabel.setTextColor(ColorPalette.getLabelColor());
        categoryLabel.setEllipsize(TextUtils.TruncateAt.END);
        categoryLabel.setSingleLine(true);
        categoryLabel.setBackgroundColor(ThemeColors.getLightBackground());
        categoryLabel.setPadding(spacingSingle, spacingHalf, spacingSingle, spacingHalf);
        addView(categoryLabel);

        itemName = new CheckedTextView(context);
        itemName.setCheckMarkDrawable(DrawableIds.btn_radio_selector);
        itemName.setTextSize(DefaultTextView.getDefaultTextSize());
        itemName.setTextColor(ColorPalette.getLabelColor());
        itemName.setEllipsize(TextUtils.TruncateAt.END);
        itemName.setSingleLine(true);
        itemName.setGravity(Gravity.CENTER_VERTICAL);
        itemName.setBackground(new DefaultSelector());
        itemName.setPadding(spacingSingle, 0, spacingSingle, 0);
        // ORs in the anti-alias and subpixel flags so the existing paint flags are kept.
        itemName.setPaintFlags(itemName.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        addView(itemName, LayoutParams.MATCH_PARENT, itemHeight);
    }

    public void setCategoryLabel(String title) {
        categoryLabel.setText(title);
    }

    public void setItemName(String title) {
        itemName.setText(title);
    }

    /**
     * Takes a string resource id, unlike the String overloads above.
     */
    public void setCategoryLabel(int stringResourceId) {
        categoryLabel.setText(stringResourceId);
    }

    public void setItemName(int stringResourceId) {
        itemName.setText(stringResourceId);
    }

    public void setChecked(boolean checked) {
        itemName.setChecked(checked);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden header takes no space in the row.
     */
    public void setShowCategoryLabel(boolean show) {
        categoryLabel.setVisibility(show ? VISIBLE : GONE);
    }
}
