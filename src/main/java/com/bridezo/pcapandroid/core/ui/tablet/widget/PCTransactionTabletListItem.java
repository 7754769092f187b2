/*
 * Builds a tablet list entry for one transaction from three stacked parts: a top row with date,
 * description, firm name and amount, a bottom row with subtitle, account name and a tag/image
 * indicator, and a container for matched split rows. The constructor creates and styles the views
 * once. setTransaction refills them for each transaction, so it must reset every color, italic
 * flag and visibility it may have changed on an earlier call. When a non-empty split term matches
 * splits, the bottom description is hidden and one row per matched split is shown. The tag count
 * is then recomputed from those splits only.
 */
package com.bridezo.pcapandroid.core.ui.tablet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.AccountManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.PCTransactionSplit;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.phone.widget.PCTransactionListItem;

import java.util.List;
import java.util.Set;

import app.core.AppContext;
import app.core.NumberFormatUtils;

import app.resources.ResourceIds;

import app.helpers.Dimens;
import app.helpers.TextFormatter;
import app.helpers.ViewTags;
import app.helpers.ViewHelper;
import app.helpers.ColorPalette;
import app.helpers.AppLauncher;
import app.helpers.ThemeColors;

public class PCTransactionTabletListItem extends LinearLayout {
    protected PCTransactionsTabletRow topRow;
    protected PCTransactionsTabletRow bottomRow;
    /**
     * Added as an extra column of bottomRow with the amount weight, taking the slot of that row's
     * hidden amount column so its weights still sum like the top row's.
     */
    private final PCTransactionItemBottomIconView mTagsCountView;
    private final LinearLayout mSplitsContainer;

    public PCTransactionTabletListItem(Context context) {
        super(context);
        int spacing = Dimens.Companion.getSpacing(context);
        // Half spacing is used as top padding on the top row and bottom padding on the bottom row,
        // so the pair reads as one block.
        int smallSpacing = spacing/2;

        setBackground(new DefaultSelector());
        setOrientation(VERTICAL);

        topRow = new PCTransactionsTabletRow(context);
        topRow.setPadding(0, smallSpacing, 0, 0);
        topRow.dateLabel.setListLabelTextSize();
        topRow.dateLabel.setBold(false);
        topRow.dateLabel.setDefaultTextColor();
        topRow.dateLabel.setText("");
        topRow.descriptionLabel.setListLabelTextSize();
        topRow.descriptionLabel.setBold(false);
        topRow.descriptionLabel.setEllipsize(TextUtils.TruncateAt.END);
        topRow.descriptionLabel.setDefaultTextColor();
        topRow.descriptionLabel.setSingleLine();
        topRow.descriptionLabel.setText("");
        topRow.accountLabel.setListLabelTextSize();
        topRow.accountLabel.setBold(false);
        topRow.accountLabel.setEllipsize(TextUtils.TruncateAt.END);
        topRow.accountLabel.setDefaultTextColor();
        topRow.accountLabel.setSingleLine();
        topRow.accountLabel.setText("");
        topRow.amountLabel.setListLabelTextSize();
        topRow.amountLabel.setBold(false);
        topRow.amountLabel.setDefaultTextColor();
        topRow.amountLabel.setText("");
        addView(topRow);

        bottomRow = new PCTransactionsTabletRow(context);
        bottomRow.setPadding(0, 0, 0, smallSpacing);
        // INVISIBLE rather than GONE keeps the date column's width, so the bottom row's text lines
        // up under the top row's columns.
        bottomRow.dateLabel.setVisibility(INVISIBLE);
        bottomRow.dateLabel.setText("");
        bottomRow.descriptionLabel.setListSubLabelTextSize();
        bottomRow.descriptionLabel.setBold(false);
        bottomRow.descriptionLabel.setEllipsize(TextUtils.TruncateAt.END);
        bottomRow.descriptionLabel.setSubtitleTextColor();
        bottomRow.descriptionLabel.setSingleLine();
        bottomRow.descriptionLabel.setFontStyleLight();
        bottomRow.descriptionLabel.setText("");
        bottomRow.accountLabel.setListSubLabelTextSize();
        bottomRow.accountLabel.setBold(false);
        bottomRow.accountLabel.setEllipsize(TextUtils.TruncateAt.END);
        bottomRow.accountLabel.setSubtitleTextColor();
        bottomRow.accountLabel.setSingleLine();
        bottomRow.accountLabel.setFontStyleLight();
        bottomRow.accountLabel.setText("");
        bottomRow.amountLayout.setVisibility(GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, bottomRow.amountLabel.getId());

        mTagsCountView = new PCTransactionItemBottomIconView(context);
        mTagsCountView.setLayoutParams(new LinearLayout.LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT,
            PCTransactionsTabletRow.getColumnWidthPercentAmount()));
        mTagsCountView.setPadding(spacing, 0, spacing, 0);
        mTagsCountView.setId(ViewHelper.generateId());
        bottomRow.addView(mTagsCountView);

        addView(bottomRow);

        mSplitsContainer = new LinearLayout(context);
        mSplitsContainer.setOrientation(VERTICAL);
        mSplitsContainer.setGravity(Gravity.END);
        mSplitsContainer.setLayoutParams(new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ));
        addView(mSplitsContainer);
    }

    /**
     * Creates a fresh row on every call. Date and account are INVISIBLE so the category name sits
     * in the description column and the amount in the amount column. The sign follows the parent:
     * a split of 25 shows 25 on a credit transaction and -25 otherwise.
     */
    public View createSplitTransactionItem(Transaction transaction, PCTransactionSplit split) {
        TransactionManager transactionManager = TransactionManager.getInstance(AppContext.getAppContext());
        int spacing = Dimens.Companion.getSpacing(getContext());
        PCTransactionsTabletRow splitRowContainer = new PCTransactionsTabletRow(getContext());
        splitRowContainer.setPadding(0, 0, 0, spacing);
        splitRowContainer.dateLabel.setVisibility(INVISIBLE);
        splitRowContainer.descriptionLabel.setListSubLabelTextSize();
        splitRowContainer.descriptionLabel.setBold(false);
        splitRowContainer.descriptionLabel.setEllipsize(TextUtils.TruncateAt.END);
        splitRowContainer.descriptionLabel.setSubtitleTextColor();
        splitRowContainer.descriptionLabel.setSingleLine();
        splitRowContainer.descriptionLabel.setFontStyleLight();
        splitRowContainer.descriptionLabel.setText(transactionManager.getTransactionCategoryName(split.categoryId));
        splitRowContainer.showSplitIcon(true);
        splitRowContainer.accountLabel.setVisibility(INVISIBLE);
        splitRowContainer.amountLabel.setText(NumberFormatUtils.formatCurrency(transaction.isCredit ? split.amount : -split.amount, true, false, true, 2));

        return splitRowContainer;
    }

    /**
     * Colors start from the normal theme values and are changed only when fade is true. The order
     * of checks matters: a duplicate that is also unposted gets the selection tint, not orange.
     * Credit coloring applies only to posted, non-duplicate transactions.
     */
    public void setTransaction(Transaction transaction, @Nullable String filterSettingKeyOfSavingsBucketTag, boolean fade, @Nullable String splitTransactionTerm) {
        boolean italicFont = false;
        int topDescriptColor = ColorPalette.getPrimaryTextColor();
        int bottomDescriptColor = ThemeColors.getIconColor();
        int amountColor = ColorPalette.getPrimaryTextColor();
        int dispositionColor = ThemeColors.getIconColor();

        if(fade) {
            if(transaction.isDuplicate) {
                // Duplicates are the only rows shown in italics
                italicFont = true;
                topDescriptColor = bottomDescriptColor = amountColor = ThemeColors.getSelectionTint();
            }
            else if(!transaction.isPosted()) {
                // dispositionColor changes only here, so the status text below turns orange only
                // for unposted rows when fading.
                topDescriptColor = bottomDescriptColor = amountColor =  dispositionColor = ThemeColors.getAlertOrange();
            }
            else if(transaction.isCredit) {
                amountColor = AppLauncher.isDefaultFlavor() ? ThemeColors.getPrimaryAccent() : ThemeColors.getHeaderTint();
            }
        }

        topRow.dateLabel.setText(transaction.getFormattedDateForTransactions());
        topRow.dateLabel.setTextColor(topDescriptColor);
        topRow.descriptionLabel.setText(transaction.description);
        topRow.descriptionLabel.setTextColor(topDescriptColor);
        ViewTags.setTag(transaction.description, this);

        String bottomLabelText = PCTransactionListItem.getTransactionSubtitle(filterSettingKeyOfSavingsBucketTag, transaction);
        bottomRow.descriptionLabel.setText(bottomLabelText);
        bottomRow.descriptionLabel.setTextColor(bottomDescriptColor);
        topRow.accountLabel.setText(AccountManager.getInstance(getContext()).getAccountWithUserAccountId(transaction.userAccountId).firmName);
        topRow.accountLabel.setTextColor(topDescriptColor);
        bottomRow.accountLabel.setText(transaction.accountName);
        bottomRow.accountLabel.setTextColor(bottomDescriptColor);
        topRow.amountLabel.setText(transaction.getFormattedAmount(true, 2));
        topRow.amountLabel.setTextColor(amountColor);

        // Unposted transactions show a cancelled or rejected status, or nothing. Posted ones clear
        // the text and restore the subtitle color so a reused view keeps no stale status.
        if(!transaction.isPosted()) {
            if(transaction.isCancelled()) {
                bottomRow.amountLabel.setText(TextFormatter.getString(ResourceIds.status_canceled));
            }
            else if(transaction.isRejected()) {
                bottomRow.amountLabel.setText(TextFormatter.getString(ResourceIds.status_rejected));
            }
            else {
                bottomRow.amountLabel.setText("");
            }
            bottomRow.amountLabel.setTextColor(dispositionColor);
        }
        else {
            bottomRow.amountLabel.setText("");
            bottomRow.amountLabel.setSubtitleTextColor();
        }
        // Applied to all six labels on every call, so passing false clears italics left over from
        // a duplicate shown earlier in this view.
        topRow.dateLabel.setFontStyleItalic(italicFont);
        topRow.descriptionLabel.setFontStyleItalic(italicFont);
        topRow.accountLabel.setFontStyleItalic(italicFont);
        topRow.amountLabel.setFontStyleItalic(italicFont);
        bottomRow.descriptionLabel.setFontStyleItalic(italicFont);
        bottomRow.accountLabel.setFontStyleItalic(italicFont);

        // Whole-transaction values. They are overwritten further down when matched splits are
        // shown.
        mTagsCountView.setTagCount(transaction.tagCount());
        mTagsCountView.setHasImage(transaction.imageUrl != null);

        setTag(transaction.getAutomationTag());

        // Shown when the transaction has splits or carries a non-empty splitId.
        topRow.showSplitIcon(!transaction.splits.isEmpty() || !TextUtils.isEmpty(transaction.splitId));

        // Reset before the early returns, so a reused view never keeps the split layout of a
        // previous transaction.
        bottomRow.descriptionLayout.setVisibility(VISIBLE);
        mSplitsContainer.setVisibility(GONE);
        // Null is treated as empty, then trimmed and lowercased: "  Food " becomes "food", and a
        // whitespace-only term returns early.
        splitTransactionTerm = splitTransactionTerm == null ? "" : splitTransactionTerm;
        splitTransactionTerm = splitTransactionTerm.trim().toLowerCase();
        if(TextUtils.isEmpty(splitTransactionTerm)) {
            return;
        }

        List<PCTransactionSplit> splits = PCTransactionListItem.getMatchedSplits(splitTransactionTerm, transaction);
        if(splits.isEmpty()) {
            return;
        }
        // INVISIBLE keeps the bottom row's height and column positions while the split rows carry
        // the detail.
        bottomRow.descriptionLayout.setVisibility(INVISIBLE);
        mSplitsContainer.setVisibility(VISIBLE);
        // Each split row shows its own icon, so the top one is hidden. The amount color is reset
        // to plain text, overriding any fade color.
        topRow.showSplitIcon(false);
        topRow.amountLabel.setTextColor(ThemeColors.getTextColor());
        // Clears rows from earlier calls so they do not pile up.
        mSplitsContainer.removeAllViews();
        for(PCTransactionSplit split : splits) {
            mSplitsContainer.addView(createSplitTransactionItem(transaction, split));
        }
        // Counts distinct tag ids across the matched splits: splits tagged {1,2} and {2} give a
        // count of 2.
        Set<Long> tagList = PCTransactionListItem.getUniqueTags(splits);
        mTagsCountView.setTagCount(tagList.size());
        mTagsCountView.setHasImage(transaction.imageUrl != null);
    }


    /**
     * Returns whatever the last setTransaction call wrote.
     */
    public String getTopRowDescriptionLabelText() {
        return topRow.descriptionLabel.getText().toString();
    }

    /**
     * Differs from its parent only in staying INVISIBLE rather than disappearing when it has
     * nothing to show, so its weighted column keeps its place.
     */
    public static class PCTransactionItemBottomIconView extends PCTransactionListItem.PCTransactionItemBottomIconView {

        @Override
        public void updateVisibility() {
            super.updateVisibility();
            // Runs after the parent's update so this visibility rule always wins.
            setVisibility(getTagCount() > 0 || getHasImage() ? VISIBLE : INVISIBLE);
        }

        public PCTransactionItemBottomIconView(Context context) {
            super(context);
        }
    }
}
