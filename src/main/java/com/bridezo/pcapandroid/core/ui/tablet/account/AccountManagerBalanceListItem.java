/*
 * Right-aligned balance cell for an account-manager row: a balance label, a smaller refreshed-date
 * label beneath it, and an indeterminate spinner to the left of that label. Callers fill it
 * through setters. The two labels can be hidden separately, and setAccountClosed swaps both
 * between muted and normal styling. setManualEntry turns the date label into a tappable tooltip
 * link. setAccountRefreshedDate undoes that link behaviour, so the same recycled cell can switch
 * between the two modes.
 */
package com.bridezo.pcapandroid.core.ui.tablet.account;

import android.content.Context;
import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.resources2.DimenIds;
import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class AccountManagerBalanceListItem extends RelativeLayout {
    protected DefaultTextView refreshedTextView;
    protected DefaultTextView balanceTextView;
    protected ProgressBar progressView;

    public AccountManagerBalanceListItem(Context context) {
        // With both sizes 0 the spinner is laid out with zero width and height, so
        // showProgressView has nothing visible to show.
        this(context, 0, 0);
    }

    public AccountManagerBalanceListItem(Context context, int progressWidth, int progressHeight) {
        super(context);
        Resources res = context.getResources();
        int padding = Dimens.Companion.getSpacing(context);
        // Vertical padding is half the spacing dimension, e.g. a spacing of 16 px gives 8 px top
        // and bottom with 16 px left and right.
        int smallPadding = padding/2;

        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(res.getDimensionPixelSize(DimenIds.STYLE_TABLE_ROW_HEIGHT));
        setPadding(padding, smallPadding, padding, smallPadding);

        RelativeLayout.LayoutParams balancelp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With alignWithParent, rules that name a view that is GONE fall back to the parent edge,
        // so the layout still holds when a label is hidden.
        balancelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        balancelp.alignWithParent = true;
        balanceTextView = new DefaultTextView(context);
        balanceTextView.setListLabelTextSize();
        balanceTextView.setId(ViewHelper.generateId());
        balanceTextView.setGravity(Gravity.RIGHT);
        addView(balanceTextView, balancelp);
        balanceTextView.setTag("amount");

        RelativeLayout.LayoutParams refreshedlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        refreshedlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The date sits under the balance; if the balance is GONE, alignWithParent lets it take
        // the top instead.
        refreshedlp.addRule(RelativeLayout.BELOW, balanceTextView.getId());
        refreshedlp.alignWithParent = true;
        refreshedTextView = new DefaultTextView(context);
        refreshedTextView.setFontStyleLight();
        refreshedTextView.setSubtitleTextColor();
        refreshedTextView.setListSubLabelTextSize();
        refreshedTextView.setId(ViewHelper.generateId());
        refreshedTextView.setGravity(Gravity.RIGHT);
        addView(refreshedTextView, refreshedlp);
        refreshedTextView.setTag("subAmount");

        // The spinner uses the size passed to the constructor and sits in the date label's row. It
        // shares that label's bottom edge and stands left of it, with a small gap from
        // rightMargin.
        RelativeLayout.LayoutParams progresslp = new RelativeLayout.LayoutParams(progressWidth, progressHeight);
        progresslp.addRule(RelativeLayout.BELOW, balanceTextView.getId());
        progresslp.addRule(RelativeLayout.ALIGN_BOTTOM, refreshedTextView.getId());
        progresslp.addRule(RelativeLayout.LEFT_OF, refreshedTextView.getId());
        progresslp.rightMargin = smallPadding;
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        // Hidden until showProgressView(true).
        progressView.setVisibility(GONE);
        progressView.setId(ViewHelper.generateId());
        addView(progressView, progresslp);
    }

    /**
     * Closed accounts get muted gray, light fonts and italic on the date. The else branch puts
     * back the same styles the constructor set, so the cell can flip either way.
     */
    public void setAccountClosed(boolean isClosed) {
        if (isClosed) {
            balanceTextView.setTextColor(ThemeColors.getMutedGray());
            balanceTextView.setFontStyleLight();
            refreshedTextView.setTextColor(ThemeColors.getMutedGray());
            refreshedTextView.setFontStyleLightItalic();
        } else {
            balanceTextView.setDefaultTextColor();
            balanceTextView.setFontStyleNormal();
            refreshedTextView.setSubtitleTextColor();
            refreshedTextView.setFontStyleLight();
        }
    }

    public void setAccountRefreshedDate(String date) {
        // Clears any link handling left by setManualEntry, so a reused cell does not keep a
        // clickable date.
        refreshedTextView.setMovementMethod(null);
        // Null and empty both hide the date, unlike setAccountBalance, where only null hides the
        // label.
        if (date == null || date.isEmpty()) {
            refreshedTextView.setVisibility(GONE);
        } else {
            refreshedTextView.setText(date);
            refreshedTextView.setVisibility(VISIBLE);
        }
    }

    public void setManualEntry(String date) {
        // The date gets " *" appended, e.g. "X" becomes "X *", and the result is built into an
        // icon link carrying the manual-entry tooltip text.
        StringBuilder dateText = new StringBuilder(date);
        dateText.append(" *");
        refreshedTextView.setText(TextFormatter.buildDefaultIconLink(getContext(), dateText.toString(), TextFormatter.getString(ResourceIds.manual_entry_tooltip)));
        refreshedTextView.setVisibility(VISIBLE);
        // LinkMovementMethod is needed for the link to respond to taps.
        refreshedTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting a link movement method can make the text view focusable. It is turned back off
        // so the label does not take focus from the row.
        refreshedTextView.setFocusable(false);
    }

    public void setAccountBalance(String text) {
        // An empty string still shows the label, with no text.
        if (text == null) {
            balanceTextView.setVisibility(GONE);
        } else {
            balanceTextView.setText(text);
            balanceTextView.setVisibility(VISIBLE);
        }
    }

    public void setAccountBalanceColor(int color) {
        balanceTextView.setTextColor(color);
    }

    public void showProgressView(boolean visible) {
        progressView.setVisibility(visible ? VISIBLE : GONE);
    }
}
