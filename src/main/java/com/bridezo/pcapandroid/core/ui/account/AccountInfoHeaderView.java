/*
 * Lays out a header of two rows and two columns with RelativeLayout rules. The firm name sits top
 * left and the balance top right. The account name sits bottom left and the last refresh time
 * bottom right. The constructor builds the four labels once. setAccount fills them and can hide
 * either right-hand label, and the layout rules keep the left labels usable when that happens.
 */
package com.bridezo.pcapandroid.core.ui.account;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.DateUtils2;
import app.helpers.Dimens;
import app.helpers.ViewHelper;
import app.helpers.ViewTags;

/**
 * Header View that displays an account's firm name and name,
 * optionally with its balance and last refresh date.
 */
public class AccountInfoHeaderView extends RelativeLayout {

    /**
     * Created in the constructor and never replaced; setAccount writes into them.
     */
    protected DefaultTextView topLeftLabel;
    protected DefaultTextView topRightLabel;

    protected DefaultTextView bottomLeftLabel;
    protected DefaultTextView bottomRightLabel;

    /**
     * Each right-hand label is added before its left partner because the left label's LEFT_OF and
     * ALIGN_BASELINE rules refer to the right label's generated id.
     */
    public AccountInfoHeaderView(Context context) {
        super(context);

        context.getResources();

        this.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Dimens.Companion.getBaseUnit(context);

        this.setPadding(padding, padding, padding, padding);

        ViewHelper.setDefaultBackground(this);

        ViewTags.setTag("AccountInfoHeaderView", this);

        RelativeLayout.LayoutParams topRightLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // With alignWithParent set, a rule whose anchor is GONE falls back to the parent, so
        // hiding this label in setAccount lets the left label stretch to the right edge.
        topRightLayoutParams.alignWithParent = true;

        topRightLabel = new DefaultTextView(context);
        // Left padding only, keeping a base-unit gap between the balance and the firm name.
        topRightLabel.setPadding(padding, 0, 0, 0);
        topRightLabel.setListLabelTextSize();
        topRightLabel.setId(ViewHelper.generateId());
        topRightLabel.setGravity(Gravity.RIGHT);
        topRightLabel.setBold(false);

        this.addView(topRightLabel, topRightLayoutParams);

        RelativeLayout.LayoutParams topLeftLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLeftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topLeftLayoutParams.addRule(RelativeLayout.LEFT_OF, topRightLabel.getId());
        topLeftLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, topRightLabel.getId());
        topLeftLayoutParams.alignWithParent = true;

        topLeftLabel = new DefaultTextView(context);
        topLeftLabel.setPadding(0, 0, 0, 0);
        topLeftLabel.setListLabelTextSize();
        topLeftLabel.setId(ViewHelper.generateId());
        topLeftLabel.setGravity(Gravity.LEFT);
        topLeftLabel.setSingleLine();
        topLeftLabel.setBold(false);
        // The firm name is kept to one ellipsized line, so a long name is cut rather than pushing
        // the balance off screen or wrapping.
        topLeftLabel.setEllipsize();

        this.addView(topLeftLabel, topLeftLayoutParams);

        RelativeLayout.LayoutParams bottomRightLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Placed below the top-right label; if that label is GONE, alignWithParent anchors it to
        // the parent instead.
        bottomRightLayoutParams.addRule(RelativeLayout.BELOW, topRightLabel.getId());
        bottomRightLayoutParams.alignWithParent = true;

        bottomRightLabel = new DefaultTextView(context);
        bottomRightLabel.setPadding(padding, 0, 0, 0);
        bottomRightLabel.setSubtitleTextColor();
        bottomRightLabel.setListSubLabelTextSize();
        bottomRightLabel.setId(ViewHelper.generateId());
        bottomRightLabel.setGravity(Gravity.RIGHT);
        bottomRightLabel.setFontStyleLight();

        this.addView(bottomRightLabel, bottomRightLayoutParams);

        RelativeLayout.LayoutParams bottomLeftLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLeftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomLeftLayoutParams.addRule(RelativeLayout.BELOW, topLeftLabel.getId());
        bottomLeftLayoutParams.addRule(RelativeLayout.LEFT_OF, bottomRightLabel.getId());
        // Baseline alignment keeps the account name and refresh date on one text line even though
        // they differ in font setup.
        bottomLeftLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, bottomRightLabel.getId());
        bottomLeftLayoutParams.alignWithParent = true;

        bottomLeftLabel = new DefaultTextView(context);
        bottomLeftLabel.setPadding(0, 0, 0, 0);
        bottomLeftLabel.setSubtitleTextColor();
        bottomLeftLabel.setListSubLabelTextSize();
        bottomLeftLabel.setId(ViewHelper.generateId());
        bottomLeftLabel.setGravity(Gravity.LEFT);
        bottomLeftLabel.setFontStyleLight();

        this.addView(bottomLeftLabel, bottomLeftLayoutParams);

    }


    /**
     * Always sets both left labels and reapplies the link color to the top-right label, even when
     * the balance is hidden. showBalance and showDate each toggle their right-hand label between
     * VISIBLE with fresh text and GONE.
     */
    public void setAccount(Account account, boolean showBalance, boolean showDate) {

        topLeftLabel.setText(account.firmName);
        topRightLabel.setLinkColor();
        if(showBalance) {
            // The balance comes from account.getFormattedBalance with the arguments true, true, 2.
            topRightLabel.setText(account.getFormattedBalance(true, true, 2));
            topRightLabel.setVisibility(View.VISIBLE);
        }
        else {
            topRightLabel.setVisibility(View.GONE);
        }
        bottomLeftLabel.setText(account.name);
        if(showDate) {
            // lastRefreshed is turned into display text by DateUtils2.formatTimestamp.
            bottomRightLabel.setText(DateUtils2.formatTimestamp(account.lastRefreshed));
            bottomRightLabel.setVisibility(View.VISIBLE);
        }
        else {
            bottomRightLabel.setVisibility(View.GONE);
        }

    }


    /**
     * setAccount resets this label to the link color, so a custom color has to be set after each
     * setAccount call to stay in effect.
     */
    public void setTopRightLabelTextColor(@ColorInt int color){
        topRightLabel.setTextColor(color);
    }
}
