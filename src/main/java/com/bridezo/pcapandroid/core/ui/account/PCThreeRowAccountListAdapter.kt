/*
 * Builds a sectioned account list whose rows hide the check box and show the title, a
 * right-aligned balance, the last refreshed date under it, and a confirmation number line under
 * the subtitle. populate marks every account checked and adds one section per map key, in the
 * map's iteration order. getListItem gives each new row the confirmation map held at that moment,
 * and each row reads it in setAccount. Rows read the balance from AccountManager each time an
 * account is bound, so populate should run before rows are requested.
 */
package com.bridezo.pcapandroid.core.ui.account

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import app.core.NumberFormatUtils
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsListAdapter
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsListItem
import java.util.Date

class PCThreeRowAccountListAdapter(context: Context): SelectAccountsListAdapter(context) {
    // Confirmation numbers keyed by user account id
    private var confirmationNumberMap: MutableMap<Long, String> = mutableMapOf()

    fun populate(accountMap: Map<String, List<Account>>, confirmationNumberMap: Map<Long, String>) {
        // Notifications stay off while checkedMap and the sections change, so the list refreshes
        // once, through the explicit notifyDataSetChanged, before they are turned back on.
        setNotificationsEnabled(false)
        // Rows store the map reference they were built with, so rows created before a later
        // populate keep the earlier map.
        this.confirmationNumberMap = confirmationNumberMap as MutableMap<Long, String>
        // Every listed account starts out checked
        for (entry in accountMap.entries) {
            for (account in entry.value) {
                checkedMap[account.userAccountId] = true
            }
        }
        // Each key becomes a section header, and its accounts are listed in list order.
        for (entry in accountMap.entries) {
            val section = AccountListAdapter.AccountSection(entry.key, false, false).apply {
                items = entry.value
            }
            addSection(section)
        }

        invalidate()
        notifyDataSetChanged()
        setNotificationsEnabled(true)
    }

    override fun getListItem(): SelectAccountsListItem {
        return PCThreeRowAccountListItem(context, confirmationNumberMap)
    }

    class PCThreeRowAccountListItem(context: Context, private val confirmationNumberMap: Map<Long, String>) : SelectAccountsListItem(context) {
        /**
         * Base spacing unit, used whole and halved for the padding below.
         */
        val padding = Dimens.getBaseUnit(context)

        /**
         * amountLabel is pinned to the top end corner and lines up with the top of the inherited
         * titleLabel.
         */
        private val amountLabel by lazy {
            DefaultTextView(context).apply {
                gravity = Gravity.END
                layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.ALIGN_TOP, titleLabel.id)
                }
                setDefaultTextColor()
                setDefaultTextSize()
                setPadding(padding, 0, padding, 0)
            }
        }
        private val dateLabel by lazy {
            DefaultTextView(context).apply {
                gravity = Gravity.END
                layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    // Placing dateLabel below amountLabel keeps the date directly under the
                    // balance at the end edge.
                    addRule(RelativeLayout.BELOW, amountLabel.id)
                }
                setPadding(padding, 0, padding, 0)
                setDefaultTextColor()
                setSmallTextSize()
                setSubtitleTextColor()
            }
        }
        private val confirmationLabel by lazy {
            DefaultTextView(context).apply {
                gravity = Gravity.START
                layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                    addRule(RelativeLayout.BELOW, subtitleLabel.id)
                }
                // Bottom padding is half the base unit, so a base unit of 16 gives 8.
                val spacingFactor = 2
                setPadding(padding, 0, 0, padding / spacingFactor)
                setDefaultTextColor()
                setSmallTextSize()
                setSubtitleTextColor()
            }
        }

        /**
         * Reading each lazy label here creates it, and the labels are added in amount, date,
         * confirmation order.
         */
        init {
            addView(amountLabel)
            addView(dateLabel)
            addView(confirmationLabel)
        }

        override fun setAccount(account: Account?) {
            super.setAccount(account)
            // super.setAccount binds the inherited labels first, and the title is then kept left
            // of the balance so the two cannot overlap.
            titleLabel.layoutParams = (titleLabel.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                addRule(RelativeLayout.LEFT_OF, amountLabel.id)
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // LayoutParams has no setPadding, so this call pads the row itself, with one base
                // unit on top and bottom.
                setPadding(0, padding, 0, padding)
            }
            subtitleLabel.layoutParams = (subtitleLabel.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                addRule(RelativeLayout.LEFT_OF, dateLabel.id)
                addRule(RelativeLayout.ALIGN_BOTTOM, dateLabel.id)
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // As above, this pads the row and replaces the vertical padding set just before:
                // with a base unit of 16, the row ends with 8 on top and 0 at the bottom.
                setPadding(paddingLeft, padding / 2 , paddingRight, 0)
            }
            subtitleLabel.setSmallTextSize()
            checkBox.visibility = View.GONE

            // The property this.account, set by super.setAccount, is used here rather than the
            // nullable parameter, and the balance is read for today's date.
            val amount = AccountManager.getInstance(context.applicationContext).getAccountBalance(
                this.account.userAccountId,
                Date(),
                DateRangeType.DEFAULT
            )
            amountLabel.apply {
                // A null balance shows the data_not_available text instead of a formatted amount.
                text = amount?.let {
                    NumberFormatUtils.formatCurrency(it, true, false, 2)
                } ?: TextFormatter.getString(ResourceIds.data_not_available)
            }
            dateLabel.apply {
                // The qualified this picks the row's account property, because inside apply the
                // bare name would mean the setAccount parameter.
                text = this@PCThreeRowAccountListItem.account.getFormattedLastRefreshedDate(false)
            }
            confirmationLabel.apply {
                text = TextFormatter.getFormattedString(ResourceIds.confirmation_number, getConfirmationNumber(account))
            }
        }

        /**
         * Looks up the confirmation number by the account's userAccountId, so a null account gives
         * a null key.
         */
        fun getConfirmationNumber(account: Account?): String {
            return confirmationNumberMap[account?.userAccountId].toString()
        }
    }
}
