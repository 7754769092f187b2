/*
 * Lays out one account row in a RelativeLayout: a title and amount on the top line, a subtitle and
 * sub-amount below, and a status slot at the start of the lower line holding either a colored dot
 * indicator or a spinner. The constructor creates every view once; the setters then fill, recolor
 * or hide them, with a null text hiding its label. setDefaultView drives them all from an Account,
 * choosing title, status, balance text and closed styling, and making the status slot a tap target
 * for blackout accounts.
 */
package com.bridezo.pcapandroid.core.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.AccountNextAction;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resources.ResourceIds;

import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewHelper;
import app.helpers.ViewTags;

public class PCAccountListItem extends RelativeLayout {
    /**
     * Passed to setImageView, -1 hides both status views; the constructor also treats -1 in either
     * requested dimension as a request for the default spinner size.
     */
    public static final int UNKNOWN_SIZE = -1;
    /**
     * Default passed by the one-argument constructor; it is used as the spinner's width and height
     * as given.
     */
    public static final int NULL_SIZE = 0;
    protected DefaultTextView leftLabel;

    public DefaultTextView getLeftLabel() {
        return leftLabel;
    }

    //amount wrt amount and subamount
    protected DefaultTextView rightLabel;

    public DefaultTextView getRightLabel() {
        return rightLabel;
    }

    protected DefaultTextView bottomLeftLabel;

    public DefaultTextView getBottomLeftLabel() {
        return bottomLeftLabel;
    }

    protected DefaultTextView bottomRightLabel;

    public DefaultTextView getBottomRightLabel() {
        return bottomRightLabel;
    }

    /**
     * Indeterminate spinner sized by the constructor's requested dimensions.
     */
    protected ProgressBar progressView;
    /**
     * Dot whose color setImageView sets from the status id.
     */
    protected AnimatedDotIndicatorView indicatorView;
    /**
     * Holds the indicator and the spinner stacked in one FrameLayout, so both share the slot left
     * of the subtitle.
     */
    protected FrameLayout imageContainer;

    /**
     * Returns the title text even when the label is hidden.
     */
    public String getLeftLabelText() {
        return leftLabel.getText().toString();
    }

    public PCAccountListItem(Context context) {
        this(context, NULL_SIZE, NULL_SIZE);
    }

    /**
     * Each layout rule refers to a view already created. Every anchored rule sets alignWithParent,
     * so when an anchor label is GONE its dependents align to the parent instead.
     */
    public PCAccountListItem(Context context, int requestedWidth, int requestedHeight) {
        super(context);
        setId(ViewHelper.generateId());
        int spacingCompound = TextStyles.getBottomPadding();
        int spacingSmall = TextStyles.getLineLimit();
        int spacingSingle = Dimens.Companion.getSpacingSingle(context);
        int spacingHalf = spacingSingle /2;
        int statusHeight;
        int statusWidth;

        setGravity(Gravity.CENTER_VERTICAL);
        setBackground(new DefaultSelector());
        setPadding(spacingSingle, spacingCompound, spacingSingle, spacingCompound);

        // Row item, right side, top

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.alignWithParent = true;

        rightLabel = new DefaultTextView(context);
        rightLabel.setTag("amount");
        TextStyles.styleBodyDefault(rightLabel);
        rightLabel.setPadding(0, 0, 0, spacingSmall);
        rightLabel.setGravity(Gravity.RIGHT);
        rightLabel.setSingleLine();
        addView(rightLabel, lp);

        // Row item, left side, top

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        // Anchoring the title left of the amount and on its baseline keeps both on one text line
        // and makes a long title ellipsize at the amount rather than run under it.
        lp.addRule(LEFT_OF, rightLabel.getId());
        lp.addRule(ALIGN_BASELINE, rightLabel.getId());
        lp.alignWithParent = true;

        leftLabel = new DefaultTextView(context);
        leftLabel.setTag("title");
        TextStyles.styleBodyDefault(leftLabel);
        leftLabel.setPadding(0, 0, 0, spacingSmall);
        leftLabel.setSingleLine();
        leftLabel.setEllipsize(TextUtils.TruncateAt.END);
        addView(leftLabel, lp);

        // Row item, right side, bottom

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        // Placed under the amount, so the sub-amount's vertical position follows the amount's
        // height.
        lp.addRule(BELOW, rightLabel.getId());
        lp.alignWithParent = true;

        bottomRightLabel = new DefaultTextView(context);
        bottomRightLabel.setTag("subAmount");
        TextStyles.styleBodyAccent(bottomRightLabel);
        bottomRightLabel.setPadding(0, spacingSmall, 0, 0);
        bottomRightLabel.setGravity(Gravity.RIGHT);
        bottomRightLabel.setSingleLine();
        addView(bottomRightLabel, lp);

        // Row item, image container
        imageContainer = new FrameLayout(context);
        imageContainer.setId(ViewHelper.generateId());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // For example, (-1, 40) gives a DEFAULT_SIZE square spinner, while (40, 40) gives a 40 by
        // 40 one.
        if (requestedHeight == -1 || requestedWidth == -1) {
            statusWidth = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
            statusHeight = AnimatedDotIndicatorView.Companion.getDEFAULT_SIZE();
        } else {
            statusHeight = requestedHeight;
            statusWidth = requestedWidth;
        }

        // Both the indicator and the progress view start hidden; setImageView shows the one needed.
        indicatorView = new AnimatedDotIndicatorView(context);
        indicatorView.setVisibility(GONE);
        indicatorView.setId(ViewHelper.generateId());
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With spacingSingle 16, spacingHalf is 8 and the margin is -7, pulling the dot 7 px left
        // into the row's start padding.
        flp.leftMargin = -spacingHalf + 1;
        flp.gravity = Gravity.CENTER_VERTICAL;
        imageContainer.addView(indicatorView, flp);

        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        progressView.setId(ViewHelper.generateId());
        // The spinner is padded on top, right and bottom by half a spacing unit, so the drawn
        // circle is smaller than its layout size.
        progressView.setPadding(0, spacingHalf, spacingHalf, spacingHalf);
        flp = new FrameLayout.LayoutParams(statusWidth, statusHeight);
        flp.gravity = Gravity.CENTER_VERTICAL;
        imageContainer.addView(progressView, flp);

        // Row item, left side, bottom

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The subtitle sits under the title, between the status slot and the sub-amount, so it
        // ellipsizes before overlapping either.
        lp.addRule(BELOW, leftLabel.getId());
        lp.addRule(LEFT_OF, bottomRightLabel.getId());
        lp.addRule(RIGHT_OF, imageContainer.getId());
        lp.alignWithParent = true;

        bottomLeftLabel = new DefaultTextView(context);
        bottomLeftLabel.setTag("subTitle");
        TextStyles.styleBodyAccent(bottomLeftLabel);
        bottomLeftLabel.setPadding(0, spacingSmall, 0, 0);
        bottomLeftLabel.setSingleLine();
        bottomLeftLabel.setEllipsize(TextUtils.TruncateAt.END);
        addView(bottomLeftLabel, lp);

        // Row item, image container layout params (this relative to other views)
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The slot is stretched to the subtitle's top and bottom, so the dot or spinner centers on
        // the subtitle line.
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(BELOW, leftLabel.getId());
        lp.addRule(ALIGN_TOP, bottomLeftLabel.getId());
        lp.addRule(ALIGN_BOTTOM, bottomLeftLabel.getId());
        addView(imageContainer, lp);
    }

    public void setTitle(String title) {
        setTitle(title, ColorPalette.getPrimaryTextColor());
    }

    /**
     * A null title hides the label; a color of -1 selects the primary text color. Setting text
     * again makes a hidden label visible.
     */
    public void setTitle(String title, int color) {
        if (title == null) {
            leftLabel.setVisibility(View.GONE);
        } else {
            if (color == -1)
                leftLabel.setTextColor(ColorPalette.getPrimaryTextColor());
            else
                leftLabel.setTextColor(color);
            leftLabel.setText(title);
            leftLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setSubTitle(String subtitle) {
        setSubTitle(subtitle, ThemeColors.getSecondaryTextColor());
    }

    /**
     * Here -1 selects the label's own subtitle color rather than a palette color.
     */
    public void setSubTitle(String subtitle, int color) {
        if (subtitle == null) {
            bottomLeftLabel.setVisibility(View.GONE);
        } else {
            if (color == -1)
                bottomLeftLabel.setSubtitleTextColor();
            else
                bottomLeftLabel.setTextColor(color);
            bottomLeftLabel.setText(subtitle);
            bottomLeftLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setValue(String value) {
        setValue(value, ColorPalette.getPrimaryTextColor());
    }

    public void setValue(String value, int color) {
        if (value == null) {
            rightLabel.setVisibility(View.GONE);
        } else {
            if (color == -1)
                rightLabel.setTextColor(ColorPalette.getPrimaryTextColor());
            else
                rightLabel.setTextColor(color);
            rightLabel.setText(value);
            rightLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setSubValue(CharSequence value) {
        setSubValue(value, ThemeColors.getSecondaryTextColor());
    }

    /**
     * Same null and -1 rules as setSubTitle. The movement method is reset to null on every call,
     * so a link installed by setManualEntry stops handling taps once plain text is set.
     */
    public void setSubValue(CharSequence value, int color) {
        if (value == null) {
            bottomRightLabel.setVisibility(View.GONE);
        } else {
            if (color == -1)
                bottomRightLabel.setSubtitleTextColor();
            else
                bottomRightLabel.setTextColor(color);
            bottomRightLabel.setText(value);
            bottomRightLabel.setVisibility(View.VISIBLE);
        }
        bottomRightLabel.setMovementMethod(null);
    }

    /**
     * Recolors and restyles all four labels, overriding colors from the text setters;
     * setDefaultView calls it after them so a closed account's disabled styling is what shows.
     * Reopening restores default and subtitle colors, with light styles on all but the title.
     */
    public void setAccountClosed(boolean isClosed) {
        if(isClosed) {
            int iconColor = ThemeColors.getDisabledTextColor();

            leftLabel.setTextColor(iconColor);
            leftLabel.setFontStyleItalic(isClosed);

            bottomLeftLabel.setTextColor(iconColor);
            bottomLeftLabel.setFontStyleLightItalic();

            rightLabel.setTextColor(iconColor);
            rightLabel.setFontStyleLight();

            bottomRightLabel.setTextColor(iconColor);
            bottomRightLabel.setFontStyleLightItalic();
        } else {
            leftLabel.setDefaultTextColor();
            leftLabel.setFontStyleNormal();

            bottomLeftLabel.setSubtitleTextColor();
            bottomLeftLabel.setFontStyleLight();
            rightLabel.setDefaultTextColor();
            rightLabel.setFontStyleLight();

            bottomRightLabel.setSubtitleTextColor();
            bottomRightLabel.setFontStyleLight();
        }
    }

    /**
     * Applies the same weight to all four labels.
     */
    public void setBold(boolean bold) {
        leftLabel.setBold(bold);
        bottomLeftLabel.setBold(bold);
        rightLabel.setBold(bold);
        bottomRightLabel.setBold(bold);
    }

    /**
     * Fills every part of the row from one Account and resets click handling, so it can be called
     * again on the same view for a different account.
     */
    public void setDefaultView(Account xmlAccount, boolean hideBalanceAsOfMessage) {
        String subValue = "";
        String value = "";

        // For a Zestimate the title is the firm name, a dash and the Zestimate string; otherwise
        // just the firm name.
        setTitle(xmlAccount.isZestimate() ? xmlAccount.firmName + " - " + TextFormatter.getString(ResourceIds.zillow_zestimate) : xmlAccount.firmName);
        setImageView(xmlAccount.getIconResouce());
        setSubTitle(xmlAccount.getNameOrErrorStatus());

        if(xmlAccount.isBlackout()){
            // Blackout accounts open the sign-out dialog with the next action's message when the
            // status slot is tapped.
            imageContainer.setOnClickListener (v -> DialogHelper.showSignOutDialog(this.getContext(), xmlAccount.nextAction.nextActionMessage, false));
            // Extend the image container's touch area by one spacing unit on every side.
            post(() -> {
                // Runs through post so the hit rect is read after the slot has been laid out. With
                // spacing 16, a rect of (0, 40, 24, 64) grows to (-16, 24, 40, 80).
                int spacingSingle = Dimens.Companion.getSpacingSingle(getContext());
                Rect rect =   new Rect();
                imageContainer.getHitRect(rect);
                rect.top -= spacingSingle;
                rect.right += spacingSingle;
                rect.bottom += spacingSingle;
                rect.left -= spacingSingle;
                setTouchDelegate(new TouchDelegate(rect , imageContainer));
            });
        } else {
            // Clears a listener, clickable state and touch delegate left by an earlier call for a
            // blackout account.
            imageContainer.setOnClickListener(null);
            imageContainer.setClickable(false);
            setTouchDelegate(null);
        }

        // An on-us account with an error shows no balance: value and subValue stay empty strings,
        // which still leave their labels visible.
        if(xmlAccount.isOnUs && xmlAccount.hasError()) {
            subValue = "";
        } else {
            // An unvalidated balance shows the not-available string instead of a number.
            if (xmlAccount.balanceValidatedForDate) {
                value = xmlAccount.getFormattedBalance(true, true, 2);
            } else {
                value = TextFormatter.getString(ResourceIds.data_not_available);
            }

            // When hideBalanceAsOfMessage is true the sub-amount shows the closed text or the
            // refresh date; otherwise only non-Zestimate manual accounts show the refresh date,
            // and every other account keeps an empty sub-amount.
            if(hideBalanceAsOfMessage)
                subValue = (xmlAccount.isClosed() ? xmlAccount.getClosedString() : xmlAccount.getFormattedLastRefreshedDate(true));
            else if (xmlAccount.isManual && !xmlAccount.isZestimate())
                subValue = xmlAccount.getFormattedLastRefreshedDate(true);
        }

        setValue(value);
        // Lets the sub-amount wrap onto several lines, undoing the constructor's single-line
        // setting.
        bottomRightLabel.setSingleLine(false);

        // A sub-amount equal to the manual entry string, ignoring case, gets the tooltip link; the
        // null check covers the date or closed-text helpers returning null.
        if (subValue != null && subValue.equalsIgnoreCase(TextFormatter.getString(ResourceIds.manual_entry)))
            setManualEntry(subValue);
        else
            setSubValue(subValue);

        setAccountClosed(xmlAccount.isClosed());
        // Tags the row with the account's automation tag.
        ViewTags.setTag(xmlAccount.getAutomationTag(),this );
    }

    /**
     * -1 hides both status views, 100 shows the spinner, and any other id colors and shows the dot
     * using AccountNextAction.getIconColor. requestLayout then remeasures the row, since the
     * slot's content changes.
     */
    public void setImageView(int resourceId) {
        if (resourceId == UNKNOWN_SIZE) {
            indicatorView.setVisibility(GONE);
            progressView.setVisibility(GONE);
        } else if (resourceId == 100) {
            indicatorView.setVisibility(GONE);
            progressView.setVisibility(VISIBLE);
        } else {
            indicatorView.updateColor(AccountNextAction.getIconColor(resourceId));
            indicatorView.setVisibility(VISIBLE);
            progressView.setVisibility(GONE);
        }
        requestLayout();
    }

    /**
     * The text plus " *" becomes an icon link carrying the manual entry tooltip string, drawn in
     * the secondary text color.
     */
    public void setManualEntry(String text) {
        bottomRightLabel.setTextColor(ThemeColors.getSecondaryTextColor());
        StringBuilder sb = new StringBuilder(text);
        sb.append(" *");
        bottomRightLabel.setText(TextFormatter.buildIconLink(getContext(), sb.toString(), TextFormatter.getString(ResourceIds.manual_entry_tooltip), ThemeColors.getSecondaryTextColor(), null, null));
        bottomRightLabel.setVisibility(View.VISIBLE);
        // LinkMovementMethod lets the link receive taps; setting a movement method makes the
        // TextView focusable, so focus is turned off again to leave it with the row.
        bottomRightLabel.setMovementMethod(LinkMovementMethod.getInstance());
        bottomRightLabel.setFocusable(false);
    }
}
