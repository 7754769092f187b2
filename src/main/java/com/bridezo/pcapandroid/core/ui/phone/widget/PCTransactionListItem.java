/*
 * Builds and fills a vertical list row for one transaction: a top row with description, split icon
 * and amount, a bottom row with category subtitle, tag and image indicator and canceled/rejected
 * status, and a container of per-split rows. After construction, callers bind it with
 * setTransaction, or with setTotalTransactionRow to turn it into a totals row. When search text
 * matches splits by tag or category name, setTransaction hides the bottom row and split icon and
 * fills the splits container instead, one row per matched split plus a combined tag indicator. The
 * static helpers do the matching, subtitle building and tag union, and look up tags and categories
 * through the TransactionManager singleton.
 */
package com.bridezo.pcapandroid.core.ui.phone.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.PCTransactionSplit;
import com.bridezo.pcapandroid.core.model.PCTransactionTag;
import com.bridezo.pcapandroid.core.model.Transaction;
import com.bridezo.pcapandroid.core.model.TransactionCategory;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultSelector;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.AppContext;
import app.core.DrawableHelper;
import app.core.NumberFormatUtils;
import app.core.ViewUtils2;

import app.resources2.DrawableIds;
import app.resources7.StringResources;

import app.helpers.AppLauncher;
import app.helpers.ColorPalette;
import app.helpers.Dimens;
import app.helpers.ResourceIds;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.ViewTags;

/**
 * Row view for a transaction list; one instance can be rebound many times, so every bind path sets
 * the visibility of the parts it depends on.
 */
public class PCTransactionListItem extends LinearLayout {

	private final ImageView mSplitIconView;
	private final DefaultTextView mTopLeftLabel;
	private final DefaultTextView mTopRightLabel;
	private final LinearLayout mBottomRowContainer;
	private final DefaultTextView mBottomLeftLabel;
	private final PCTransactionItemBottomIconView mTagsCountView;
	private final DefaultTextView mBottomRightLabel;
	/**
	 * Holds per-split rows only while a search matches splits; it stays GONE otherwise.
	 */
	private final LinearLayout mSplitsContainer;

	/**
	 * Creates the three stacked children once; setTransaction and setTotalTransactionRow only
	 * change their text, colors and visibility afterwards.
	 */
	public PCTransactionListItem(Context context) {
		super(context);

		setBackground(new DefaultSelector());
		setOrientation(LinearLayout.VERTICAL);

		final int baseUnit = Dimens.Companion.getBaseUnit(context);

		// transaction description and icon that indicates this is a split transaction
		final LinearLayout topRow = new LinearLayout(context);
		topRow.setOrientation(LinearLayout.HORIZONTAL);
		topRow.setGravity(Gravity.CENTER_VERTICAL);
		{
			final LayoutParams topRowLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			topRowLayout.setMargins(0, baseUnit, 0, 0);
			topRow.setLayoutParams(topRowLayout);
		}

		// transaction description
		mTopLeftLabel = new DefaultTextView(context);
		TextStyles.styleBodyDefault(mTopLeftLabel);
		{
			// Zero width with weight 1 makes the description take whatever width the icon and
			// amount leave, and single-line ellipsizing truncates long text instead of pushing the
			// amount off the row.
			final LayoutParams topLeftLabelLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			topLeftLabelLayout.setMargins(baseUnit, 0, baseUnit, 0);
			mTopLeftLabel.setLayoutParams(topLeftLabelLayout);
			mTopLeftLabel.setSingleLine();
			mTopLeftLabel.setEllipsize();
		}
		topRow.addView(mTopLeftLabel);

		// icon that indicates this is a split transaction
		mSplitIconView = new ImageView(context);
		final Drawable splitIcon = DrawableHelper.getTintedDrawable(context, ResourceIds.identity(DrawableIds.ic_split_transaction), ThemeColors.getHeaderTint());
		mSplitIconView.setImageDrawable(splitIcon);
		{
			final LayoutParams splitIconLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			splitIconLayout.setMargins(0, 0, baseUnit, 0);
			mSplitIconView.setLayoutParams(splitIconLayout);
		}
		topRow.addView(mSplitIconView);

		// formatted transaction value
		mTopRightLabel = new DefaultTextView(context);
		TextStyles.styleBodyDefault(mTopRightLabel);
		{
			final LayoutParams topRightLabelLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			topRightLabelLayout.setMargins(0, 0, baseUnit, 0);
			mTopRightLabel.setLayoutParams(topRightLabelLayout);
		}
		topRow.addView(mTopRightLabel);

		// category and canceled/rejected status
		mBottomRowContainer = new LinearLayout(context);
		mBottomRowContainer.setOrientation(LinearLayout.HORIZONTAL);
		mBottomRowContainer.setGravity(Gravity.CENTER_VERTICAL);
		{
			final LayoutParams bottomRowLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Half a unit above and a full unit below, using integer division, so a base unit of
			// 15 gives margins of 7 and 15.
			bottomRowLayout.setMargins(0, baseUnit / 2, 0, baseUnit);
			mBottomRowContainer.setLayoutParams(bottomRowLayout);
		}

		// category
		mBottomLeftLabel = new DefaultTextView(context);
		TextStyles.styleBodyAccent(mBottomLeftLabel);
		{
			// Same weighted layout as the description, so the category subtitle ellipsizes and the
			// tag indicator and status stay at the right edge.
			final LayoutParams permanentSubtextLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			permanentSubtextLayout.setMargins(baseUnit, 0, baseUnit, 0);
			mBottomLeftLabel.setLayoutParams(permanentSubtextLayout);
			mBottomLeftLabel.setSingleLine();
			mBottomLeftLabel.setEllipsize();
		}
		mBottomRowContainer.addView(mBottomLeftLabel);

		// count of tags/image attached to this transaction
		mTagsCountView = new PCTransactionItemBottomIconView(context);
		{
			final LayoutParams tagsCountViewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tagsCountViewLayout.setMargins(0, 0, baseUnit, 0);
			mTagsCountView.setLayoutParams(tagsCountViewLayout);
		}
		mBottomRowContainer.addView(mTagsCountView);

		// canceled/rejected status
		mBottomRightLabel = new DefaultTextView(context);
		TextStyles.styleBodyAccent(mBottomRightLabel);
		{
			final LayoutParams statusLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			statusLayout.setMargins(0, 0, baseUnit, 0);
			mBottomRightLabel.setLayoutParams(statusLayout);
		}
		mBottomRowContainer.addView(mBottomRightLabel);

		// container for the split transactions when the search is filtering the split transactions in the list
		mSplitsContainer = new LinearLayout(context);
		mSplitsContainer.setOrientation(LinearLayout.VERTICAL);
		// END gravity pushes the WRAP_CONTENT combined tag indicator to the right; the split rows
		// themselves fill the width.
		mSplitsContainer.setGravity(Gravity.END);
		{
			final LayoutParams splitsContainerLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			splitsContainerLayout.setMargins(0, 0, 0, baseUnit);
			mSplitsContainer.setLayoutParams(splitsContainerLayout);
		}

		// The order of these calls fixes the vertical order: top row, bottom row, then split rows.
		addView(topRow);
		addView(mBottomRowContainer);
		addView(mSplitsContainer);
	}

	/**
	 * Returns the splits whose tags and/or category name contain the search substring.
	 * The substring is assumed to be lowercase
	 */
	public static List<PCTransactionSplit> getMatchedSplits(String matchSubstring, Transaction transaction) {
		// A split is kept when any of its tag names or its category name contains the substring.
		// Tag or category ids that resolve to null are skipped. Only the names are lowercased, so
		// a mixed-case substring would miss. Example: the search "food" and a tag named "Fast
		// Food" gives "fast food", which contains it, so the split is kept. An empty substring
		// matches every split with a resolvable tag or category.
		final TransactionManager tm = TransactionManager.getInstance(AppContext.getAppContext());

		final List<PCTransactionSplit> matchedSplits = new ArrayList<>();

		for (PCTransactionSplit split : transaction.splits) {
			boolean matched = false;

			// Breaks on the first matching tag; the category is still checked, but it can only set
			// the same flag.
			for (long tagId : split.customTags.getAllTags()) {
				final PCTransactionTag tag = tm.getTransactionTag(tagId);
				if (tag != null && tag.tagName.toLowerCase().contains(matchSubstring)) {
					matched = true;
					break;
				}
			}

			final TransactionCategory category = tm.getTransactionCategory(split.categoryId);
			if (category != null && category.name.toLowerCase().contains(matchSubstring)) {
				matched = true;
			}

			if (matched) {
				matchedSplits.add(split);
			}
		}

		return matchedSplits;
	}

	/**
	 * A non-empty override is returned as is. With no splits, the transaction's own category name
	 * is used. Otherwise the splits' category names are taken with empties and duplicates dropped,
	 * sorted in natural String order, and joined. Example: splits in "Travel", "Groceries",
	 * "Travel" give "Groceries, Travel".
	 */
	public static String getTransactionSubtitle(@Nullable String subtitleOverride, Transaction transaction) {
		if (!TextUtils.isEmpty(subtitleOverride)) {
			return subtitleOverride;
		}

		final List<String> categories = new ArrayList<>();

		if (transaction.splits.isEmpty()) {
			categories.add(transaction.categoryName);
		} else {
			for (PCTransactionSplit split : transaction.splits) {
				final String categoryName = TransactionManager.getInstance(AppContext.getAppContext()).getTransactionCategoryName(split.categoryId);
				if (!TextUtils.isEmpty(categoryName) && !categories.contains(categoryName)) {
					categories.add(categoryName);
				}
			}
		}

		Collections.sort(categories);

		return TextUtils.join(", ", categories);
	}

	/**
	 * Returns all the unique tags for the provided splits.
	 */
	public static Set<Long> getUniqueTags(List<PCTransactionSplit> splits) {
		// The HashSet drops ids that several splits share, so splits tagged {1, 2} and {2, 3} give
		// three ids, in no defined order.
		final Set<Long> uniqueTags = new HashSet<>();

		for (PCTransactionSplit split : splits) {
			uniqueTags.addAll(split.customTags.getAllTags());
		}

		return uniqueTags;
	}

	/**
	 * Builds one detached row for a split: its category name (weighted, ellipsized), the split
	 * icon and the split amount. Each call creates new views, so callers must clear the container
	 * before refilling it.
	 */
	public View createSplitTransactionItem(Transaction transaction, PCTransactionSplit split) {
		final TransactionManager tm = TransactionManager.getInstance(AppContext.getAppContext());

		final Context context = getContext();
		final int baseUnit = Dimens.Companion.getBaseUnit(context);

		final LinearLayout splitContainer = new LinearLayout(context);
		splitContainer.setGravity(Gravity.CENTER_VERTICAL);
		splitContainer.setOrientation(LinearLayout.HORIZONTAL);
		{
			final LayoutParams splitContainerLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// No bottom margin here; the splits container's own bottom margin adds the space after
			// the last row.
			splitContainerLayout.setMargins(baseUnit, baseUnit, baseUnit, 0);
			splitContainer.setLayoutParams(splitContainerLayout);
		}

		// category
		final DefaultTextView categoryView = new DefaultTextView(context);
		TextStyles.styleBodyAccent(categoryView);
		{
			final LayoutParams categoryLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			categoryLayout.setMargins(0, 0, baseUnit, 0);
			categoryView.setLayoutParams(categoryLayout);
			categoryView.setSingleLine();
			categoryView.setEllipsize();
		}
		categoryView.setText(tm.getTransactionCategoryName(split.categoryId));
		splitContainer.addView(categoryView);

		// icon that indicates this is a split transaction
		final ImageView splitIconView = new ImageView(context);
		final Drawable splitIcon = DrawableHelper.getTintedDrawable(context, ResourceIds.identity(DrawableIds.ic_split_transaction), ThemeColors.getHeaderTint());
		splitIconView.setImageDrawable(splitIcon);
		{
			final LayoutParams splitIconLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			splitIconView.setLayoutParams(splitIconLayout);
		}
		splitContainer.addView(splitIconView);

		// amount
		final DefaultTextView amountView = new DefaultTextView(context);
		TextStyles.styleBodyDefault(amountView);
		{
			final LayoutParams amountLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			amountLayout.setMargins(baseUnit / 2, 0, 0, 0);
			amountView.setLayoutParams(amountLayout);
		}
		// The sign comes from the parent transaction: split.amount is shown as is for credits and
		// negated otherwise, so a split amount of 25.0 on a debit is formatted from -25.0.
		amountView.setText(NumberFormatUtils.formatCurrency(transaction.isCredit ? split.amount : -split.amount, true, false, true, 2));
		splitContainer.addView(amountView);

		return splitContainer;
	}

	/**
	 * Reduces the row to a "total" label and the formatted sum in the header tint, hiding the
	 * split icon, bottom row and splits.
	 */
	public void setTotalTransactionRow(Double sum) {
		final int headerTint = ThemeColors.getHeaderTint();

		mSplitIconView.setVisibility(View.GONE);
		mBottomRowContainer.setVisibility(View.GONE);
		mSplitsContainer.setVisibility(View.GONE);

		mTopLeftLabel.setText(TextFormatter.getString(StringResources.total));
		mTopLeftLabel.setTextColor(headerTint);
		TextStyles.styleTitleBoldPrimary(mTopLeftLabel);

		mTopRightLabel.setText(NumberFormatUtils.formatCurrency(sum, true, false, 2));
		mTopRightLabel.setTextColor(headerTint);
		TextStyles.styleTitleBoldPrimary(mTopRightLabel);

		final int baseUnit = Dimens.Companion.getBaseUnit(getContext());
		final int halfUnit = Dimens.Companion.getHalfUnit(getContext());

		// The casts hold because the constructor gave both labels LinearLayout.LayoutParams.
		// Setting the params again after editing the margins makes the change take effect.
		final LinearLayout.LayoutParams topLeftLayoutParams = (LinearLayout.LayoutParams) mTopLeftLabel.getLayoutParams();
		topLeftLayoutParams.setMargins(baseUnit, 0, baseUnit, halfUnit);
		mTopLeftLabel.setLayoutParams(topLeftLayoutParams);

		final LinearLayout.LayoutParams topRightLayoutParams = (LinearLayout.LayoutParams) mTopRightLabel.getLayoutParams();
		topRightLayoutParams.setMargins(baseUnit, 0, baseUnit, halfUnit);
		mTopRightLabel.setLayoutParams(topRightLayoutParams);
	}

	public void setTransaction(Transaction transaction, @Nullable String subtitleOverride, boolean showPendingStatusAndColor) {
		// Same as the full overload with no search, so the split rows never appear.
		setTransaction(transaction, subtitleOverride, showPendingStatusAndColor, null /* searchText */);
	}

	/**
	 * Works out colors and italics first, then the status label, then fills the normal layout;
	 * after that, a non-blank search that matches splits switches to the split layout.
	 */
	public void setTransaction(Transaction transaction, @Nullable String subtitleOverride, boolean showPendingStatusAndColor, @Nullable String searchText) {
		int mainTextColor = ColorPalette.getPrimaryTextColor();
		int subTextColor = ThemeColors.getIconColor();
		int textColor = ColorPalette.getPrimaryTextColor();
		int statusColor = ThemeColors.getIconColor();
		boolean isMainTextItalic = false;

		final int baseUnit = Dimens.Companion.getBaseUnit(getContext());

		// Pending colors apply only when asked. The duplicate flag wins over posting status and
		// turns all text the selection tint and italic. A posted credit tints only the amount; a
		// posted debit keeps the defaults. Any other status turns all text orange, and italic only
		// when canceled or rejected.
		if (showPendingStatusAndColor) {
			if (transaction.isDuplicate) {
				mainTextColor = ThemeColors.getSelectionTint();
				subTextColor = mainTextColor;
				textColor = mainTextColor;
				isMainTextItalic = true;
			} else if (transaction.isPosted()) {
				if (transaction.isCredit) {
					// Posted credits use the blue tint for the primary brand and the header tint
					// otherwise.
					textColor = AppLauncher.isPrimaryBrand() ? ThemeColors.getPrimaryBlueTint() : ThemeColors.getHeaderTint();
				}
			} else {
				textColor = ThemeColors.getAlertOrange();
				mainTextColor = textColor;
				subTextColor = textColor;
				statusColor = textColor;
				isMainTextItalic = transaction.isCancelled() || transaction.isRejected();
			}
		}

		ViewTags.setTag(transaction.description, this);

		// the canceled/rejected status is shown even without the pending colors
		final String label;
		// The status label does not depend on the pending-colors flag. Posted transactions and
		// unlabelled states get no label, and statusColor is reset to the icon color, so the
		// orange status color survives only for canceled or rejected ones.
		if (transaction.isPosted()) {
			label = "";
			statusColor = ThemeColors.getIconColor();
		} else if (transaction.isCancelled()) {
			label = TextFormatter.getString(StringResources.status_canceled);
		} else if (transaction.isRejected()) {
			label = TextFormatter.getString(StringResources.status_rejected);
		} else {
			label = "";
			statusColor = ThemeColors.getIconColor();
		}

		final String subtitle = getTransactionSubtitle(subtitleOverride, transaction);

		// show the icon for split transactions
		mSplitIconView.setVisibility(transaction.splits.isEmpty() && TextUtils.isEmpty(transaction.splitId) ? View.GONE : View.VISIBLE);

		// don't hide the bottom row by default
		mBottomRowContainer.setVisibility(View.VISIBLE);
		// These resets undo what a previous totals or search bind hid. setTotalTransactionRow's
		// margins and bold title style are not reset here.
		mSplitsContainer.setVisibility(View.GONE);

		mTopLeftLabel.setText(transaction.description);
		mTopLeftLabel.setTextColor(mainTextColor);
		mTopLeftLabel.setFontStyleItalic(isMainTextItalic);

		mBottomLeftLabel.setText(subtitle);
		mBottomLeftLabel.setTextColor(subTextColor);
		mBottomLeftLabel.setFontStyleItalic(isMainTextItalic);

		mTopRightLabel.setText(transaction.getFormattedAmount(true, 2));
		mTopRightLabel.setTextColor(textColor);
		mTopRightLabel.setFontStyleItalic(isMainTextItalic);

		if (!TextUtils.isEmpty(label)) {
			mBottomRightLabel.setVisibility(View.VISIBLE);
			mBottomRightLabel.setText(label);
			mBottomRightLabel.setTextColor(statusColor);
			mBottomRightLabel.setFontStyleItalic(isMainTextItalic);
		} else {
			mBottomRightLabel.setVisibility(View.GONE);
		}

		// The indicator hides itself when the tag count is zero and there is no image.
		mTagsCountView.setTagCount(transaction.tagCount());
		mTagsCountView.setHasImage(transaction.imageUrl != null);
		setTag(transaction.getAutomationTag());

		// A null search is treated as empty. Trimming and lowercasing meet getMatchedSplits'
		// lowercase precondition, and a blank search leaves the normal layout.
		final String searchSubstring = (searchText == null ? "" : searchText).trim().toLowerCase();
		if (TextUtils.isEmpty(searchSubstring)) {
			return;
		}

		final List<PCTransactionSplit> matchedSplits = getMatchedSplits(searchSubstring, transaction);
		// A search with no matching split also keeps the normal layout.
		if (matchedSplits.isEmpty()) {
			return;
		}

		// In the split layout the amount color is reset to the theme text color, replacing any
		// pending or credit color chosen above.
		mBottomRowContainer.setVisibility(View.GONE);
		mSplitIconView.setVisibility(View.GONE);

		mSplitsContainer.setVisibility(View.VISIBLE);

		mTopRightLabel.setTextColor(ThemeColors.getTextColor());

		// Clears rows left from a previous bind before adding the new matches.
		mSplitsContainer.removeAllViews();
		for (PCTransactionSplit split : matchedSplits) {
			mSplitsContainer.addView(createSplitTransactionItem(transaction, split));
		}

		// The combined indicator counts each distinct tag once across the matched splits. With no
		// tags the method returns here, so the image indicator does not appear in the split
		// layout.
		final Set<Long> uniqueTags = getUniqueTags(matchedSplits);
		if (uniqueTags.isEmpty()) {
			return;
		}

		final PCTransactionItemBottomIconView tagsCountView = new PCTransactionItemBottomIconView(getContext());
		{
			final LayoutParams tagsCountViewLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tagsCountViewLayout.setMargins(baseUnit, baseUnit, baseUnit, 0);
			// The image flag is copied too, so the combined indicator shows the image icon next to
			// the tag count.
			tagsCountView.setHasImage(transaction.imageUrl != null);
			tagsCountView.setLayoutParams(tagsCountViewLayout);
		}
		tagsCountView.setTagCount(uniqueTags.size());
		mSplitsContainer.addView(tagsCountView);
	}

	/**
	 * Container that holds the image icon/divider/tag icon/tag count label. Certain views are
	 * hidden when their value (image status, tag count, etc.) is "falsey" (false or 0).
	 */
	public static class PCTransactionItemBottomIconView extends LinearLayout {

		private final LinearLayout mImageIconContainer;
		private final View mDivider;
		private final ImageView mTagsIcon;
		private final DefaultTextView mTagsLabel;

		// property values
		private boolean mHasImage = false;
		/**
		 * Together with mHasImage, drives updateVisibility; the setters are the only code that
		 * changes them.
		 */
		private int mTagCount = 0;

		public PCTransactionItemBottomIconView(Context context) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			// END alignment keeps the icons against the right edge when the view is wider than its
			// contents.
			setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

			final int baseUnit = Dimens.Companion.getBaseUnit(context);
			final int halfUnit = baseUnit / 2;

			// create the container for image icon/divider so we can make them gone all at once
			mImageIconContainer = new LinearLayout(getContext());
			mImageIconContainer.setOrientation(HORIZONTAL);
			mImageIconContainer.setPadding(0, halfUnit, 0, halfUnit);

			// image icon
			final ImageView imageIcon = new ImageView(getContext());
			final Drawable imageAttachedDrawable = DrawableHelper.getTintedDrawable(
					getContext(), ResourceIds.identity(DrawableIds.ic_transaction_image), ThemeColors.getTextColor());
			imageIcon.setImageDrawable(imageAttachedDrawable);
			{
				final LayoutParams imageIconLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				imageIcon.setLayoutParams(imageIconLayout);
			}
			mImageIconContainer.addView(imageIcon);

			// divider between image icon and tags label
			mDivider = new View(getContext());
			// One dp wide and as tall as the image container, with a base unit of spacing on each
			// side.
			final LayoutParams dividerLayout = new LayoutParams(ViewUtils2.dpToPxInt(getContext(), 1), LayoutParams.MATCH_PARENT);
			dividerLayout.setMargins(baseUnit, 0, baseUnit, 0);
			mDivider.setBackgroundColor(ThemeColors.getTextColor());
			mImageIconContainer.addView(mDivider, dividerLayout);
			addView(mImageIconContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// tag icon
			mTagsIcon = new ImageView(context);
			final Drawable tagsIconDrawable = DrawableHelper.getTintedDrawable(
					context, ResourceIds.identity(DrawableIds.ic_transaction_tag), ThemeColors.getTextColor());
			mTagsIcon.setImageDrawable(tagsIconDrawable);
			{
				final LayoutParams tagsIconLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				tagsIconLayout.setMargins(0, 0, halfUnit, 0);
				mTagsIcon.setLayoutParams(tagsIconLayout);
			}
			addView(mTagsIcon);

			// tag count label
			mTagsLabel = new DefaultTextView(context);
			TextStyles.styleBodyAccent(mTagsLabel);
			mTagsLabel.setTextColor(ThemeColors.getTextColor());
			mTagsLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(mTagsLabel);

			// Runs updateVisibility once, so a new view with no tags and no image starts GONE
			// instead of showing empty icons.
			setHasImage(false);
		}

		public void setHasImage(boolean hasImage) {
			mHasImage = hasImage;
			updateVisibility();
		}

		public void setTagCount(int tagCount) {
			mTagCount = tagCount;
			updateVisibility();
		}

		/**
		 * The whole view is GONE when there are no tags and no image. The tag icon shows for any
		 * positive count, but the number only shows above one, so a single tag shows just the
		 * icon. The divider shows only when both parts show. Example: 3 tags with an image show
		 * the image, divider, tag icon and "3". A zero or negative count counts as no tags.
		 */
		public void updateVisibility() {
			final boolean isShowingTags = mTagCount > 0;
			final boolean isShowingImage = mHasImage;

			setVisibility(isShowingTags || isShowingImage ? View.VISIBLE : View.GONE);

			mTagsIcon.setVisibility(isShowingTags ? View.VISIBLE : View.GONE);
			mTagsLabel.setText(String.valueOf(mTagCount));
			mTagsLabel.setVisibility(isShowingTags && mTagCount > 1 ? View.VISIBLE : View.GONE);

			mImageIconContainer.setVisibility(isShowingImage ? View.VISIBLE : View.GONE);
			mDivider.setVisibility(isShowingTags && isShowingImage ? View.VISIBLE : View.GONE);
		}

		public boolean getHasImage() {
			return mHasImage;
		}

		public int getTagCount() {
			return mTagCount;
		}
	}
}
