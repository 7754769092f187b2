/*
 * A labelled field that shows either the chosen account or a placeholder prompt inside a rounded
 * border, with a chevron on the right and an optional single-line footer below. The title sits at
 * the top and the border below it. Inside the border are the account view, the placeholder and the
 * arrow; the placeholder and the arrow carry ALIGN_TOP and ALIGN_BOTTOM rules against the account
 * view. setAccount decides whether the account view or the placeholder shows. setEnabled moves
 * those three children between the border and this layout and hides the border and arrow when
 * disabled.
 */
package com.bridezo.pcapandroid.core.ui.accountselector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.core.ui.widget.PCAccountListItem;

import app.core.DrawableHelper;

import app.resources2.DrawableIds;
import app.resources7.StringResources;

import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class SelectAccountView extends RelativeLayout {

    protected DefaultTextView titleView;

    private RelativeLayout borderView;
    private ImageView arrow;
    private PCAccountListItem accountInfoView;
    private DefaultTextView placeholderLabel;
    private DefaultTextView footerTextView;

    public SelectAccountView(Context context) {
        // The default constructor resolves the shared title and prompt string resources before
        // delegating.
        this(context,
                // defaults
                TextFormatter.resolveStringRes(StringResources.to),
                TextFormatter.resolveStringRes(StringResources.select_an_account));
    }

    public SelectAccountView(Context context, @StringRes int titleRes, @StringRes int placeholderRes) {
        super(context);

        int spacing = TextStyles.getSpacing();
        int bottomPadding = TextStyles.getBottomPadding();

        // add the title label view
        titleView = new DefaultTextView(context);
        TextStyles.styleCaptionAdaptiveBottom(titleView);
        titleView.setPadding(spacing, bottomPadding, spacing, bottomPadding);
        titleView.setText(titleRes);
        // A generated id lets the border and the footer position themselves against this view with
        // BELOW rules.
        titleView.setId(ViewHelper.generateId());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // With alignWithParent, a rule whose anchor view is gone falls back to the matching edge
        // of the parent.
        titleParams.alignWithParent = true;
        addView(titleView, titleParams);

        // add the rounded background view border view
        borderView = new RelativeLayout(context);
        borderView.setId(ViewHelper.generateId());
        ViewHelper.applyRoundedBackground(borderView);
        RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        borderParams.addRule(RelativeLayout.BELOW, titleView.getId());
        addView(borderView, borderParams);

        // Add the arrow
        arrow = new ImageView(context);
        arrow.setId(ViewHelper.generateId());
        // The chevron is tinted with the header colour, the same colour setLabel uses for a
        // non-empty label.
        Drawable arrowDrawable = ContextCompat.getDrawable(context, ResourceIds.resolve(DrawableIds.ic_chevron_right));
        arrowDrawable = DrawableHelper.applyTint(arrowDrawable, ThemeColors.getHeaderTint());
        arrow.setImageDrawable(arrowDrawable);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.alignWithParent = true;
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        borderView.addView(arrow, arrowParams);

        // Add the account view holder
        accountInfoView = getAccountInfoView(context);
        RelativeLayout.LayoutParams accountInfoViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountInfoViewParams.alignWithParent = true;
        accountInfoViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        accountInfoViewParams.addRule(RelativeLayout.BELOW, titleView.getId());
        accountInfoViewParams.addRule(RelativeLayout.LEFT_OF, arrow.getId());
        // Both columns get the same pair of styles: subtitle secondary on top and tiny primary
        // below.
        TextStyles.styleSubtitleSecondary(accountInfoView.getLeftLabel());
        TextStyles.styleTinyPrimary(accountInfoView.getBottomLeftLabel());
        TextStyles.styleSubtitleSecondary(accountInfoView.getRightLabel());
        TextStyles.styleTinyPrimary(accountInfoView.getBottomRightLabel());
        accountInfoView.setLayoutParams(accountInfoViewParams);
        borderView.addView(accountInfoView);

        // add the placeholder label view
        placeholderLabel = new DefaultTextView(context);
        TextStyles.styleBodyAdaptive(placeholderLabel);
        placeholderLabel.setPadding(spacing, bottomPadding, spacing, bottomPadding);
        placeholderLabel.setTextColor(ThemeColors.getToggleTint());
        String text = TextFormatter.getString(placeholderRes);
        placeholderLabel.setText(text);
        placeholderLabel.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams placeholderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        placeholderParams.alignWithParent = true;
        placeholderParams.addRule(RelativeLayout.ALIGN_TOP, accountInfoView.getId());
        placeholderParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        placeholderParams.addRule(RelativeLayout.LEFT_OF, arrow.getId());
        placeholderParams.addRule(RelativeLayout.ALIGN_BOTTOM, accountInfoView.getId());
        borderView.addView(placeholderLabel, placeholderParams);

        // Set the arrow layout to be within the Account Info View
        RelativeLayout.LayoutParams arrowLayoutParams = (LayoutParams) arrow.getLayoutParams();
        arrowLayoutParams.addRule(RelativeLayout.ALIGN_TOP, accountInfoView.getId());
        arrowLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, accountInfoView.getId());

        // Add a footer label below the rounded view
        footerTextView = new DefaultTextView(context);
        footerTextView.setId(ViewHelper.generateId());
        TextStyles.styleBodyAccent(footerTextView);
        footerTextView.setSingleLine();
        footerTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Hidden until setFooterLabel gets non-empty text or setFooterVisibility(true) is called.
        footerTextView.setVisibility(View.GONE);
        footerTextView.setGravity(Gravity.BOTTOM | Gravity.START);
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerParams.leftMargin = spacing;
        footerParams.rightMargin = spacing;
        footerParams.alignWithParent = true;
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footerParams.addRule(RelativeLayout.BELOW, borderView.getId());
        addView(footerTextView, footerParams);
    }

    public PCAccountListItem getAccountInfoView(Context context) {
        // The anonymous subclass sets the right label back to a normal font each time
        // setAccountClosed finishes its own styling.
        return new PCAccountListItem(context) {
            @Override
            public void setAccountClosed(boolean closed) {
                super.setAccountClosed(closed);
                getRightLabel().setFontStyleNormal();
            }
        };
    }

    public void setAccount(Account account) {
        // A null account shows the placeholder and makes the account view INVISIBLE, not GONE, so
        // the account view keeps the space that the placeholder's and arrow's alignment rules
        // refer to.
        placeholderLabel.setVisibility(account == null ? View.VISIBLE : View.GONE);
        accountInfoView.setVisibility(account == null ? View.INVISIBLE : View.VISIBLE);
        if (account != null) {
            accountInfoView.setDefaultView(account, true);
        }
    }

    public void setAccountInfoView(String leftLabel, String rightLabel) {
        // The first argument fills the top right label and the second fills the bottom right
        // label.
        accountInfoView.getRightLabel().setText(leftLabel);
        accountInfoView.getBottomRightLabel().setText(rightLabel);
    }

    public void setAccountInfoViewEnabled(boolean enabled) {
        // GONE removes both right-hand labels from the layout instead of only hiding them.
        accountInfoView.getRightLabel().setVisibility(enabled ? View.VISIBLE : View.GONE);
        accountInfoView.getBottomRightLabel().setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        arrow.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // The children's current parent is looked up at run time, so the method works from either
        // state. addView(child) keeps each child's existing LayoutParams, so its rules move with
        // it, and the children are re-added in their original order.
        ViewGroup parent = (RelativeLayout) accountInfoView.getParent();
        parent.removeView(arrow);
        parent.removeView(accountInfoView);
        parent.removeView(placeholderLabel);
        if (enabled) {
            borderView.addView(arrow);
            borderView.addView(accountInfoView);
            borderView.addView(placeholderLabel);
        } else {
            addView(arrow);
            addView(accountInfoView);
            addView(placeholderLabel);
        }
        // When disabled, the border is hidden and the three children sit directly in this layout,
        // without the rounded frame.
        borderView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setExtraViewVisibility(boolean visible) {
        // Shows or hides the arrow and the border together without moving any children, unlike
        // setEnabled.
        arrow.setVisibility(visible ? View.VISIBLE : View.GONE);
        borderView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFooterLabel(String label) {
        // Null or empty text hides the footer and leaves its previous text in place.
        if (TextUtils.isEmpty(label)) {
            footerTextView.setVisibility(GONE);
        } else {
            footerTextView.setVisibility(VISIBLE);
            footerTextView.setText(label);
        }
    }

    public void setLabel(int labelRes, boolean isEmpty) {
        // isEmpty picks the toggle tint the prompt has by default; otherwise the label gets the
        // header tint. The setAccount(null) call below then shows this label in place of any
        // account.
        if (isEmpty) {
            placeholderLabel.setTextColor(ThemeColors.getToggleTint());
        } else {
            placeholderLabel.setTextColor(ThemeColors.getHeaderTint());
        }
        placeholderLabel.setText(labelRes);
        setAccount(null);
    }

    public void setFooterVisibility(boolean visible) {
        footerTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(int labelRes) {
        titleView.setText(labelRes);
    }
}
