/*
 * Builds a padded container holding an inner vertical LinearLayout, and appends rows to it in call
 * order. A row is either a caption-styled title or a BulletItemView, which pairs a marker text
 * view with a body text view. The marker is a bold bullet character, or a custom label such as a
 * number. The indentation level is read each time a bullet is added, so changing it affects only
 * rows added afterwards. clear() removes every row from the inner layout.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.Dimens;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;

/**
 * View that displays a list of bulleted or numbered items.
 */
public class BulletListView extends WeightedLayout {
    /**
     * Multiplier on the spacing unit that gives each bullet's start padding; for example, level 2
     * with an 8px spacing unit gives 16px.
     */
    int indentationLevel = 2;
    LinearLayout linearLayout;

    public BulletListView(Context context) {
        super(context);
        ViewHelper.setDefaultBackground(this);

        int padding = Dimens.companion.getTripleUnit(context);
        // Bottom padding is three quarters of the top, using integer division, so a 25px unit
        // gives 25px on top and 18px at the bottom.
        setPadding(0, padding, 0, padding * 3 / 4);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        setNoWeights();
        addViewToLayout(linearLayout);
    }

    public void addBullet(String text) {
        // The -1 values are sentinels that keep the item's default start padding and text size.
        addBullet(text, -1, -1);
    }

    public void addTitle(String text) {
        int margin = Dimens.companion.getSpacingPx(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a bottom margin is set, which separates the title from the first row below it.
        layoutParams.setMargins(0, 0, 0, margin);

        DefaultTextView textView = new DefaultTextView(getContext());
        TextStyles.styleSecondaryCaption(textView);
        textView.setText(text);
        linearLayout.addView(textView, layoutParams);
    }

    /**
     * The caller supplies an already styled view, and it is added as given. Android throws
     * IllegalStateException if the view already has a parent.
     */
    public void addTitleView(DefaultTextView view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(view, layoutParams);
    }

    /**
     * Display a bulleted item.
     * @param text Text to display
     * @param bulletStartPadding start padding of the text, -1 for default padding.
     * @param bulletIndentPct text size, -1 for default size
     */
    public void addBullet(String text, @Px int bulletStartPadding, float bulletIndentPct) {
        addBullet(text, bulletStartPadding, bulletIndentPct, null, null, null);
    }

    /**
     * A null bulletText gives the default bold bullet. The clickable span is applied only when
     * both spanText and clickListener are non-null.
     */
    public void addBullet(String text, @Px int bulletStartPadding, float bulletIndentPct, @Nullable String bulletText, @Nullable String spanText, @Nullable TextStyles.SpanClickListener clickListener) {
        BulletItemView bulletItemView = new BulletItemView(getContext(), bulletText);
        DefaultTextView textView = bulletItemView.textView;
        if (bulletStartPadding != -1) {
            // Only the start padding is replaced; the other sides keep the item's defaults.
            textView.setPadding(bulletStartPadding, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        }
        textView.setText(text);
        if (bulletIndentPct != -1) {
            // The value goes to setTextSize(float), which reads it as scaled pixels, so 14f gives
            // 14sp text.
            textView.setTextSize(bulletIndentPct);
        }

        if (spanText != null && clickListener != null) {
            // Runs after setText, so the highlight works on the text just shown.
            TextStyles.highlightClickableSpanDefault(textView, text, spanText, clickListener);
        }

        // Override bullet's indent level.
        int indentPx = Dimens.companion.getSpacingPx(getContext()) * indentationLevel;
        DefaultTextView bullet = bulletItemView.bullet;
        // Replaces the zero start padding that BulletItemView gives the marker with the indent
        // computed above, keeping its other sides.
        bullet.setPadding(indentPx, bullet.getPaddingTop(), bulletItemView.bullet.getPaddingRight(), bulletItemView.bullet.getPaddingBottom());

        linearLayout.addView(bulletItemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void clear() {
        linearLayout.removeAllViews();
    }

    public void setIndentationLevel(int indentationLevel) {
        // Rows already added keep their padding; only later addBullet calls use the new level.
        this.indentationLevel = indentationLevel;
    }

    /**
     * One horizontal row: a marker view that fills the row height, followed by the body text.
     */
    public static class BulletItemView extends LinearLayout {
        /**
         * Bullet marker view.
         */
        public DefaultTextView bullet;
        public DefaultTextView textView;

        public BulletItemView(Context context, String bulletText) {
            super(context);
            int padding = Dimens.companion.getTripleUnit(context);
            setOrientation(LinearLayout.HORIZONTAL);
            // With no custom label the marker is the bullet character and is bold; a custom label
            // such as "1." stays regular weight.
            String bulletLabel = bulletText == null ? "\u2022" : bulletText;

            bullet = new DefaultTextView(context);
            bullet.setBold(bulletText == null);
            bullet.setText(bulletLabel);
            TextStyles.styleBodyAccent(bullet);
            bullet.setDefaultTextColor();
            bullet.setGravity(Gravity.START | Gravity.TOP);
            // Right and bottom padding are a quarter of the triple unit, spacing the marker from
            // the text.
            bullet.setPadding(0, 0, padding / 4, padding / 4);
            addView(bullet, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

            textView = new DefaultTextView(context);
            TextStyles.styleBodyAccent(textView);
            textView.setDefaultTextColor();
            // The body is centred vertically while the marker is top-aligned, so on multi-line
            // text the marker stays beside the first line.
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setPadding(0, 0, padding, padding / 4);
            addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
    }
}
