/*
 * Builds a checkable drawer menu row: a padded inner section with a single-line title on the left
 * and a value on the right, plus a one-dp separator line. Background and text colors follow the
 * drawable state, switching to a highlighted scheme when the row is checked, pressed or selected
 * and back to the solid or gradient default otherwise. Static helpers compute the drawer width and
 * toolbar height for callers.
 */
package com.bridezo.pcapandroid.ui.main;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.ViewUtils2;

import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class MainActivityDrawerListViewItem extends RelativeLayout implements Checkable {
    protected boolean isChecked;
    /**
     * Chooses between a solid outline-color background and the left-to-right gradient whenever the
     * default background is applied.
     */
    protected boolean mIsGradientBackground;
    protected DefaultTextView leftLabel;
    protected DefaultTextView rightLabel;
    protected RelativeLayout contentSectionLayout;
    protected View separator;
    protected int mPadding;
    protected Context mContext;

    public MainActivityDrawerListViewItem(Context context) {
        this(context, false);
    }

    public MainActivityDrawerListViewItem(Context context, boolean mIsGradientBackground) {
        super(context);
        mContext = context;
        this.mIsGradientBackground = mIsGradientBackground;
        setDefaultBackground();
        // The selector replaces the background set just above; drawableStateChanged restores the
        // default background whenever the row returns to the unhighlighted state.
        setBackground(new DefaultSelector());

        Resources res = context.getResources();

        int borderWidth = Dimens.Companion.getPadding(mContext);

        // Content padding is one and a half times the shared padding, so 8 px gives 12 px; it must
        // be set before setupContentSection, which applies it.
        mPadding = 3 * borderWidth / 2;

        setMinimumHeight(res.getDimensionPixelSize(R.dimen.STYLE_TABLE_ROW_HEIGHT));

        setupContentSection();

        RelativeLayout.LayoutParams bottomBorderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils2.dpToPxInt(context, 1));
        bottomBorderParams.alignWithParent = true;
        // The separator is pinned to the row's top edge; the showBottomBorder flag of update shows
        // or removes it.
        bottomBorderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        separator = new View(context);
        int viewID = ViewHelper.generateId();
        separator.setId(viewID);
        separator.setBackgroundColor(ThemeColors.getSubtitleColor());
        addView(separator, bottomBorderParams);
    }

    /**
     * Calcula a largura do drawer (lista de menus à esquerda): o menor valor entre
     * @dimen/drawer_list_width e a largura da tela menos @dimen/drawer_list_width_gap.
     */
    public static int getDrawerLayoutWidth(Context context) {
        Resources resources = context.getResources();

        int maxWidth = resources.getDimensionPixelSize(R.dimen.drawer_list_width);
        int gap = resources.getDimensionPixelSize(R.dimen.drawer_list_width_gap);

        /*
         * Em telefones temos que considerar a altura quando o aparelho
         * esta em landscape.
         */
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Phones in landscape use the height, the shorter side there, so the drawer keeps its
        // portrait width; tablets use the width in both orientations.
        if (!DeviceUtils.isTablet(context) && resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = dm.heightPixels;
        }

        // Example: a 320 px maximum, a 56 px gap and a 360 px screen give min(320, 304) = 304.
        int width = Math.min(
                maxWidth, (int) ((float) (screenWidth - gap)));

        return width;
    }

    public static GradientDrawable getGradientBackgroundDrawable() {
        // Link blue at alpha factor 1 fades left to right into the outline color at alpha factor
        // 0.15.
        int startColor = ThemeColors.applyAlpha(ThemeColors.getLinkBlue(), 1f);
        int endColor = ThemeColors.applyAlpha(ThemeColors.getOutlineColor(), .15f);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        return gd;
    }

    public void setDefaultBackground() {
        if (!mIsGradientBackground) {
            setBackgroundColor(ThemeColors.getOutlineColor());
        } else {
            setBackground(getGradientBackgroundDrawable());
        }
    }


    // Retorna a altura do Toolbar (actionBarSize do tema)
    public static int getToolBarHeight() {
        int width = 0;
        int[] attrs = new int[]{android.R.attr.actionBarSize};
        TypedArray ta = AppContext.getAppContext().obtainStyledAttributes(attrs);
        // Falls back to -1 when the theme does not resolve actionBarSize; the TypedArray is
        // recycled right after reading.
        width = ta.getDimensionPixelSize(0, -1);
        ta.recycle();
        return width;
    }

    public void setupContentSection() {
        // The inner layout must exist before the labels are added to it.
        setupContentSectionLayout();

        // Valor
        LayoutParams rightLabelParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The value label is pinned to the right edge and centered vertically.
        rightLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLabel = new DefaultTextView(mContext);
        rightLabel.setListLabelTextSize();
        rightLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        contentSectionLayout.addView(rightLabel, rightLabelParams);

        // Titulo
        LayoutParams labelParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        labelParams.addRule(RelativeLayout.LEFT_OF, rightLabel.getId());
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftLabel = new DefaultTextView(mContext);
        leftLabel.setListLabelTextSize();
        leftLabel.setGravity(Gravity.CENTER_VERTICAL);
        // Long titles stay on one line and are cut with an ellipsis at the end.
        leftLabel.setSingleLine();
        leftLabel.setEllipsize(TextUtils.TruncateAt.END);
        contentSectionLayout.addView(leftLabel, labelParams);

        // Starts in the same text color that drawableStateChanged uses for the unhighlighted
        // state.
        updateTextColor(ThemeColors.getPressedTint());
    }

    public void update(String label1, String label2, boolean showBottomBorder) {
        leftLabel.setText(label1);
        rightLabel.setText(label2);
        // GONE removes the separator from layout, so a hidden separator takes no space.
        separator.setVisibility(showBottomBorder ? VISIBLE : GONE);
    }

    public void updateTextColor(@ColorInt int color) {
        leftLabel.setTextColor(color);
        rightLabel.setTextColor(color);
    }

    public void setupContentSectionLayout() {
        LayoutParams contentSectionLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentSectionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentSectionLayoutParams.alignWithParent = true;
        contentSectionLayout = new RelativeLayout(mContext);
        contentSectionLayout.setPadding(mPadding, mPadding, mPadding, mPadding);
        addView(contentSectionLayout, contentSectionLayoutParams);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only an actual change refreshes the drawable state, which runs drawableStateChanged and
        // recolors the row.
        if (isChecked != checked) {
            isChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // Checked, pressed or selected rows get a solid link-blue background with hint-colored
        // text; any other state restores the default background and pressed-tint text.
        if (this.isChecked() || this.isPressed() || this.isSelected()) {
            setBackgroundColor(ThemeColors.getLinkBlue());
            updateTextColor(ThemeColors.getHintColor());
        } else {
            setDefaultBackground();
            updateTextColor(ThemeColors.getPressedTint());
        }
    }
}
