/*
 * Builds an account header entirely in code and fills it from an Account for a selected date
 * range. The top row holds the balance and optional info button on the right and the firm name
 * with an edit icon on the left, which shrinks to the space beside the balance. Below it sit an
 * account row (name, info button, status indicator, date), a detail label and value pair, a hidden
 * account information link and a search/date-range view, each placed by RelativeLayout rules on
 * the ids of earlier views. init only builds the views. setAccount then sets text and visibility,
 * passes colour and italics to setAccountClosedTextTreatment and the status icon to
 * setAccountStatus, and resets every view it toggles on each call.
 */
package com.bridezo.pcapandroid.core.ui.account

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.manager.DateRangeSelectionManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.model.ProductType
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity
import com.bridezo.pcapandroid.core.ui.component.PWSearchAndDateRangeView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.AnimatedDotIndicatorView

import app.core.AppContext
import app.core.DrawableHelper
import app.core.NumberFormatUtils

import app.helpers.AccountDetailsFragmentFactory
import app.helpers.ButtonUtils
import app.helpers.Dimens
import app.helpers.DialogHelper
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.helpers.getViewHalfUnit
import app.resources7.DrawableIds
import app.resources7.StringResources

open class AccountHeaderView(context: Context) : RelativeLayout(context) {
    /**
     * Base spacing unit; most children use half or quarter of it as padding.
     */
    val padding: Int = Dimens.getPadding(context)
    val iconSize = ButtonUtils.getIconSize(false)
    /**
     * Both status dimensions size the three status children and also serve as the minimum height
     * of accountLabel and dateLabel, so the account row keeps its height whether or not a status
     * child is showing.
     */
    val statusWidth: Int = AnimatedDotIndicatorView.DEFAULT_SIZE
    val statusHeight: Int = AnimatedDotIndicatorView.DEFAULT_SIZE

    // Amount and firm row
    val amountInfoBtn: ImageButton
    val amountLabel: DefaultTextView
    val amountContainer: LinearLayout
    val firmLabel: DefaultTextView
    val editAccountButton: ImageView
    val firmContainer: ConstraintLayout

    // Account Row
    val indicatorDot: AnimatedDotIndicatorView
    val progressView: ProgressBar
    val retrieveTransactionsIconView: ImageView
    val statusView: FrameLayout
    val accountLabel: DefaultTextView
    val accountInfoBtn: ImageButton
    val accountRowLeftContainer: LinearLayout
    val dateLabel: DefaultTextView
    val accountRow: LinearLayout
    val detailAmountLabel: DefaultTextView
    val detailLabel: DefaultTextView
    val accountInformationLabel: DefaultTextView
    val searchView: PWSearchAndDateRangeView

    /**
     * The views are built in dependency order because RelativeLayout rules use sibling ids.
     * amountContainer must exist before firmContainer's LEFT_OF rule, accountRow before the detail
     * labels, and detailLabel before accountInformationLabel.
     */
    init {
        // Amount Info Button
        amountInfoBtn = ButtonUtils.createDefaultIconButton(context).apply {
            id = View.generateViewId()
            // Hidden by default; setAccount shows it only for accounts where isOnUsBank is true.
            visibility = View.GONE
            // LinearLayout params because the parent is amountContainer; the button is a fixed
            // iconSize square.
            layoutParams = LinearLayout.LayoutParams(this@AccountHeaderView.iconSize, this@AccountHeaderView.iconSize)
            (layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 0)
            // Shows a fixed informational text in an OK dialog; it does not depend on the account.
            setOnClickListener {
                DialogHelper.showOkDialogText(this.context, TextFormatter.getCharSequence(StringResources.program_balance_pcb_info), null)
            }
        }

        amountLabel = DefaultTextView(context).apply {
            gravity = Gravity.END
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            TextStyles.setTitleBoldAccent(this)
            // The right padding starts at zero; setAccount sets it to padding / 2 for on-us
            // accounts, where the info button follows the label, and back to zero otherwise.
            setPadding(this@AccountHeaderView.padding / 2, this@AccountHeaderView.padding / 2, 0, this@AccountHeaderView.padding / 4)
        }

        amountContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Pins the balance to the top right; firmContainer is laid out to its left.
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            gravity = Gravity.CENTER_VERTICAL
            // The id is required for firmContainer's LEFT_OF rule, which is built next.
            id = View.generateViewId()
            addView(amountLabel)
            addView(amountInfoBtn)
        }

        firmLabel = DefaultTextView(context).apply {
            gravity = Gravity.START
            // Single line plus ellipsize, so a long firm name is truncated instead of wrapping or
            // pushing the edit icon away.
            isSingleLine = true
            // ConstraintLayout params because the parent is firmContainer; the real placement
            // comes from the ConstraintSets below.
            layoutParams = ConstraintLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            TextStyles.setTitleBoldSecondary(this)
            setPadding(0, this@AccountHeaderView.padding / 2, this@AccountHeaderView.padding / 2, this@AccountHeaderView.padding / 2)
            setEllipsize()
        }

        editAccountButton = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setImageDrawable(DrawableHelper.getTintedDrawable(context, DrawableIds.ic_action_edit, ThemeColors.getHeaderTint()))
            setPadding(0, getViewHalfUnit(this), getViewHalfUnit(this), getViewHalfUnit(this))
            // Stays GONE until setAccount sees an editable account.
            visibility = View.GONE
        }

        firmContainer = ConstraintLayout(context).apply {
            id = View.generateViewId()
            gravity = Gravity.START
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // Width is MATCH_PARENT but bounded by ALIGN_PARENT_LEFT and LEFT_OF, so the firm
                // area fills only the space left of the balance.
                addRule(RelativeLayout.LEFT_OF, amountContainer.id)
            }
            addView(firmLabel)
            addView(editAccountButton)

            // The label runs from the parent start to the edit button's start. constrainedWidth
            // makes its WRAP_CONTENT width respect those constraints, so long text ellipsizes
            // instead of overlapping the button. A bias of 0 and a packed chain keep label and
            // button together at the start edge.
            ConstraintSet().let {
                it.clone(this)
                it.connect(firmLabel.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(firmLabel.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                it.connect(firmLabel.id, ConstraintSet.END, editAccountButton.id, ConstraintSet.START)
                it.connect(firmLabel.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                it.connect(firmLabel.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                it.constrainedWidth(firmLabel.id, true)
                it.setHorizontalBias(firmLabel.id, 0f)
                it.setHorizontalChainStyle(firmLabel.id, ConstraintSet.CHAIN_PACKED)

                it.applyTo(this)
            }

            // Cloned from the container after the first set was applied, so the label constraints
            // are kept. The button's start is tied to the label's end and its end to the parent,
            // which completes the packed, left-biased pair.
            ConstraintSet().let {
                it.clone(this)
                it.connect(editAccountButton.id, ConstraintSet.START, firmLabel.id, ConstraintSet.END)
                it.connect(editAccountButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                it.connect(editAccountButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.connect(editAccountButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

                it.constrainedWidth(editAccountButton.id, true)
                it.setHorizontalBias(editAccountButton.id, 0f)
                it.setHorizontalChainStyle(editAccountButton.id, ConstraintSet.CHAIN_PACKED)

                it.applyTo(this)
            }
        }

        // The three status children are stacked and centred in statusView; setAccountStatus shows
        // at most one of them at a time.
        indicatorDot = AnimatedDotIndicatorView(context).apply {
            visibility = View.GONE
            id = View.generateViewId()
            isFocusable = false
            layoutParams = FrameLayout.LayoutParams(statusWidth, statusHeight).apply { gravity = Gravity.CENTER }
            setBackgroundColor(Color.TRANSPARENT)
        }
        progressView = ProgressBar(context).apply {
            // Indeterminate spinner, shown by setAccountStatus while the account reports an
            // aggregation animation.
            isIndeterminate = true
            visibility = View.GONE
            id = View.generateViewId()
            setPadding(padding / 2, padding /2, padding / 2, padding /2)
            layoutParams = FrameLayout.LayoutParams(statusWidth, statusHeight).apply {
                gravity = Gravity.CENTER
            }
        }
        retrieveTransactionsIconView = ImageView(context).apply {
            visibility = View.GONE
            id = View.generateViewId()
            adjustViewBounds = true
            setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_action_retrieve))
            layoutParams = FrameLayout.LayoutParams(statusWidth, statusHeight).apply {
                gravity = Gravity.CENTER
            }
        }
        statusView = FrameLayout(context).apply {
            id = View.generateViewId()
            // Starts INVISIBLE; setAccountStatus switches it between VISIBLE and INVISIBLE.
            visibility = View.INVISIBLE
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            addView(indicatorDot)
            addView(progressView)
            addView(retrieveTransactionsIconView)
        }

        accountLabel = DefaultTextView(context).apply {
            isSingleLine = true
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // Matches the status height so the row does not change height when a status child
            // appears.
            minimumHeight = statusHeight
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
            setPadding(0, 0, this@AccountHeaderView.padding / 2, 0)
            TextStyles.setSubtitleAccent(this)
            setEllipsize()
        }

        // Account Button
        accountInfoBtn = ButtonUtils.createDefaultIconButton(context).apply {
            id = View.generateViewId()
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(this@AccountHeaderView.iconSize, this@AccountHeaderView.iconSize)
            setOnClickListener {
                DialogHelper.showOkDialogText(this.context, TextFormatter.getCharSequence(StringResources.account_tooltip_pcb_info), null)
            }
        }

        accountRowLeftContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            id = View.generateViewId()
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // Zero width with weight 1 gives this container whatever width statusView and
            // dateLabel leave over, so a long account name ellipsizes instead of pushing the date
            // off screen.
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            addView(accountLabel)
            addView(accountInfoBtn)
        }

        dateLabel = DefaultTextView(context).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            minimumHeight = statusHeight
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            setPadding(0, 0, 0, 0)
            TextStyles.setSubtitleAccent(this)
        }

        accountRow = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL

            gravity = RelativeLayout.CENTER_IN_PARENT
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Sits below the firm area across the full width; detailAmountLabel and
                // detailLabel are positioned below it.
                addRule(RelativeLayout.BELOW, firmContainer.id)
            }
            setBackgroundColor(Color.TRANSPARENT)
            addView(accountRowLeftContainer)
            addView(statusView)
            addView(dateLabel)
        }

        detailAmountLabel = DefaultTextView(context).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The value is right-aligned under the account row, and detailLabel takes the
                // space to its left.
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.BELOW, accountRow.id)
            }
            setPadding(this@AccountHeaderView.padding / 2, this@AccountHeaderView.padding / 2, 0, this@AccountHeaderView.padding / 2)
            TextStyles.setSubtitleAccent(this)
        }
        detailLabel = DefaultTextView(context).apply {
            id = View.generateViewId()
            gravity = Gravity.START
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                addRule(RelativeLayout.BELOW, accountRow.id)
                addRule(RelativeLayout.LEFT_OF, detailAmountLabel.id)
                // Baseline alignment keeps label and value text on one line, even though their top
                // paddings are set separately.
                addRule(RelativeLayout.ALIGN_BASELINE, detailAmountLabel.id)
            }
            setPadding(0, this@AccountHeaderView.padding / 2, this@AccountHeaderView.padding / 2, this@AccountHeaderView.padding / 2)
            TextStyles.setSubtitleAccent(this)
        }

        accountInformationLabel = DefaultTextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.BELOW, detailLabel.id)
            }
            // Hidden until showAccountInformationRow supplies a click listener.
            visibility = View.GONE
            gravity = Gravity.START
            setPadding(0, 0, 0, 0)
            TextStyles.styleCaptionOrBody(this)
            text = TextFormatter.getResourceString(StringResources.account_information)
            // The chevron is tinted with the same colour value as the text set below, so the icon
            // and the text match.
            val drawable = DrawableHelper.applyTint(ContextCompat.getDrawable(context, DrawableIds.ic_chevron_right), -16752205)
            // setCompoundDrawables uses the drawable's own bounds, unlike the WithIntrinsicBounds
            // variant, so without these bounds the chevron would have zero size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            setCompoundDrawables(null, null, drawable, null)
            setTextColor(-16752205)
        }

        searchView = PWSearchAndDateRangeView(context).apply {
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The same rules are rebuilt in updateSearchViewLayout, which replaces these
                // params; the two must be changed together.
                addRule(RelativeLayout.BELOW, accountInformationLabel.id)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        }

        // Gives the header its own id so a parent layout can refer to it.
        this.id = View.generateViewId()
        ViewHelper.setDefaultBackground(this)

        addView(amountContainer)
        addView(firmContainer)
        addView(accountRow)
        addView(detailAmountLabel)
        addView(detailLabel)
        addView(accountInformationLabel)
        addView(searchView)
    }

    /**
     * Turns the search field on or off and swaps the layout params. With search the view is
     * MATCH_PARENT; without it, it is WRAP_CONTENT and centred under the account information
     * label. The BELOW and CENTER_HORIZONTAL rules must be added again because a fresh params
     * object replaces the old one.
     */
    private fun updateSearchViewLayout(showSearch: Boolean) {
        searchView.showSearchField(showSearch)
        val width = if (showSearch)
            ViewGroup.LayoutParams.MATCH_PARENT
        else
            ViewGroup.LayoutParams.WRAP_CONTENT

        searchView.layoutParams = RelativeLayout.LayoutParams(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.BELOW, accountInformationLabel.id)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        }
    }

    /**
     * Refreshes every part of the header for one account. It can be called again with another
     * account on the same instance, because each visibility it changes is set in both branches.
     * The only exception is accountInformationLabel, which it leaves alone.
     */
    open fun setAccount(account: Account, type: DateRangeType?, showSearch: Boolean) {
        val selectedDateRange = DateRangeSelectionManager.getInstance().getSelectedDateRange(type)
        // True when the selected range ends in the future. This flag controls the date text,
        // whether detail rows get content, and whether the status indicator can appear.
        val isCurrentWindow = selectedDateRange.endsInFuture()
        firmLabel.text = account.firmName

        editAccountButton.visibility = if (account.isEditable) View.VISIBLE else View.GONE
        // The listener is replaced on every call so it captures the current account. It does
        // nothing when the view's context is not a BaseToolbarActivity.
        editAccountButton.setOnClickListener {
            val activity = context as? BaseToolbarActivity
            if (activity != null) {
                AccountDetailsFragmentFactory.editAccount(activity, account.userAccountId)
            }
        }

        // Balance is taken at the range's end date. A null balance shows the data-not-available
        // string; otherwise it is formatted as currency with 2 decimal places.
        val balance = AccountManager.getInstance(AppContext.getAppContext()).getAccountBalance(account.userAccountId, selectedDateRange.getEndDate(true), type)
        amountLabel.text =
            if (balance == null) TextFormatter.getResourceString(StringResources.data_not_available)
            else NumberFormatUtils.formatCurrency(balance, true, false, 2)

        accountLabel.text = account.name
        // Both start empty. For a past range or a closed account they stay empty, so the detail
        // row shows blank text.
        var detailText = ""
        var detailValue = ""
        // Date text by case: current window shows the closed string for closed accounts, else the
        // last refresh date. A past window shows the refresh date only for manual, non-Zestimate
        // accounts. Every other case clears the label.
        if (isCurrentWindow) {
            dateLabel.text = if (account.isClosed) account.closedString else account.getFormattedLastRefreshedDate(false)
        } else if (account.isManual && !account.isZestimate) {
            dateLabel.text = account.getFormattedLastRefreshedDate(false)
        } else {
            dateLabel.text = ""
        }

        // Applied on every call so colours and italics from a previous closed account do not carry
        // over.
        setAccountClosedTextTreatment(account.isClosed)

        if (!isCurrentWindow || account.isClosed) {
            // Do nothing
        } else {
            // The checks run in order: isBank, then isInvestment, then credit card, then loan or
            // mortgage product type, and the first match wins. An open account in the current
            // window that matches none of them gets an empty label but a not-available value from
            // the fallback below.
            val productType = ProductType.getProductType(account)
            if (account.isBank) {
                detailText = TextFormatter.getResourceString(StringResources.available_balance)
                detailValue = account.getFormattedAvailableBalance(true, 2)
            } else if (account.isInvestment) {
                detailText = TextFormatter.getResourceString(StringResources.prior_balance)
                detailValue = account.getFormattedPriorBalance(true, 2)
            } else if (productType == ProductType.Credit_Cards) {
                detailText = TextFormatter.getResourceString(StringResources.available_credit)
                detailValue = account.getFormattedAvailableCredit(true, 2)
            } else if (productType == ProductType.Loan || productType == ProductType.Mortgage) {
                detailText = TextFormatter.getResourceString(StringResources.interest_rate)
                detailValue = account.getFormattedInterestRate(true)
            }

            // Fall back when no value is available
            if (detailValue.isEmpty()) {
                detailValue = TextFormatter.getResourceString(StringResources.not_available)
            }
        }

        detailLabel.text = detailText
        detailAmountLabel.text = detailValue

        // Update the status view
        setAccountStatus(account, isCurrentWindow)

        // Show any appropriate hidden views
        if (account.isOnUsBank) {
            // Adjust the layout for On Us bank details
            amountLabel.setPadding(amountLabel.getPaddingLeft(), amountLabel.getPaddingTop(), padding / 2, amountLabel.getPaddingBottom())
            // These views are switched on here and reset in the else branch for other accounts.
            amountInfoBtn.visibility = View.VISIBLE
            accountInfoBtn.visibility = View.VISIBLE
            detailLabel.visibility = View.GONE
            detailAmountLabel.visibility = View.GONE
        } else {
            amountLabel.setPadding(amountLabel.getPaddingLeft(), amountLabel.getPaddingTop(), 0, amountLabel.getPaddingBottom())
            amountInfoBtn.visibility = View.GONE
            accountInfoBtn.visibility = View.GONE
            detailLabel.visibility = View.VISIBLE
            detailAmountLabel.visibility = View.VISIBLE
        }
        // Runs after the on-us branch so a manual portfolio always hides the detail row, whatever
        // that branch did.
        if (account.isManualPortfolio) {
            detailLabel.visibility = View.GONE
            detailAmountLabel.visibility = View.GONE
        }

        // The search layout is updated on every call, but the date range type is passed only when
        // one was given. With a null type the search view keeps its previous range.
        updateSearchViewLayout(showSearch)
        if (type != null) {
            searchView.setDateRangeType(type, selectedDateRange)
        }
    }

    /**
     * Sets colour and italics for the same six labels in both branches, so calling it with the
     * opposite flag fully restores the other look. Open accounts use the hover shade for firm and
     * amount and the normal text colour for the rest.
     */
    fun setAccountClosedTextTreatment(closed: Boolean) {
        if (closed) {
            val closedColor = ThemeColors.getClosedTextColor()
            firmLabel.setTextColor(closedColor)
            amountLabel.setTextColor(closedColor)
            accountLabel.setTextColor(closedColor)
            dateLabel.setTextColor(closedColor)
            detailLabel.setTextColor(closedColor)
            detailAmountLabel.setTextColor(closedColor)
        } else {
            firmLabel.setTextColor(ThemeColors.getHoverShade())
            amountLabel.setTextColor(ThemeColors.getHoverShade())
            accountLabel.setTextColor(ThemeColors.getTextColor())
            dateLabel.setTextColor(ThemeColors.getTextColor())
            detailLabel.setTextColor(ThemeColors.getTextColor())
            detailAmountLabel.setTextColor(ThemeColors.getTextColor())
        }
        firmLabel.setFontStyleItalic(closed)
        amountLabel.setFontStyleItalic(closed)
        accountLabel.setFontStyleItalic(closed)
        dateLabel.setFontStyleItalic(closed)
        detailLabel.setFontStyleItalic(closed)
        detailAmountLabel.setFontStyleItalic(closed)
    }

    /**
     * The status area shows only in the current window, and only when the account has an icon
     * resource or its next action needs nothing. Priority: aggregation spinner, then a dot in the
     * account's icon colour, then the retrieve icon. If none apply, the area stays VISIBLE but
     * empty. Otherwise it turns INVISIBLE with all three children GONE.
     */
    fun setAccountStatus(account: Account, isCurrentWindow: Boolean) {
        val icon = account.getIconResouce()
        if (isCurrentWindow && (icon != View.NO_ID || account.nextAction.noActionRequired())) {
            if (account.displayAggregationAnimation()) {
                indicatorDot.visibility = View.GONE
                progressView.visibility = View.VISIBLE
                retrieveTransactionsIconView.visibility = View.GONE
            } else if (account.displayIndicatorDot()) {
                indicatorDot.updateColor(account.getIconColor())
                indicatorDot.visibility = View.VISIBLE
                progressView.visibility = View.GONE
                retrieveTransactionsIconView.visibility = View.GONE
            } else if (account.isRefetchTransactionEligible) {
                indicatorDot.visibility = View.GONE
                progressView.visibility = View.GONE
                retrieveTransactionsIconView.visibility = View.VISIBLE
            } else {
                indicatorDot.visibility = View.GONE
                progressView.visibility = View.GONE
                retrieveTransactionsIconView.visibility = View.GONE
            }
            statusView.visibility = View.VISIBLE
        } else {
            statusView.visibility = View.INVISIBLE
            indicatorDot.visibility = View.GONE
            progressView.visibility = View.GONE
            retrieveTransactionsIconView.visibility = View.GONE
        }
    }

    /**
     * Only shows the link and sets its listener; no method here hides it again, so it stays
     * visible across later setAccount calls.
     */
    fun showAccountInformationRow(listener: View.OnClickListener) {
        accountInformationLabel.setOnClickListener(listener)
        accountInformationLabel.visibility = View.VISIBLE
    }
}
