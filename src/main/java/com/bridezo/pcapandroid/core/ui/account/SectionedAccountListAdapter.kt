/*
 * Builds a sectioned, selectable account list whose rows show a balance and last refreshed date
 * beside the title and subtitle. populate seeds checkedMap for each account: every account is
 * checked when noCheckBox is set, otherwise only the ids in selectedAccounts. getCheckedAccounts
 * and getUncheckedAccounts split checkedMap into its true and false entries. The noCheckBox flag
 * stored by populate is passed to each row that getListItem creates later, and rows built with it
 * hide their check box.
 */
package com.bridezo.pcapandroid.core.ui.account

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import app.core.NumberFormatUtils
import app.helpers.Dimens
import app.helpers.TextStyles
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.model.DateRangeType
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsListAdapter
import com.bridezo.pcapandroid.core.ui.tablet.accountselector.SelectAccountsListItem
import java.util.Date

class SectionedAccountListAdapter(context: Context): SelectAccountsListAdapter(context) {
    private var noCheckBox: Boolean = false

    /**
     * Only ids that were put in checkedMap appear in this set or in getUncheckedAccounts, and each
     * id appears in exactly one of the two.
     */
    override fun getCheckedAccounts(): HashSet<Long?> {
        return checkedMap.filter { it.value }.map { it.key }.toHashSet()
    }

    override fun getHeaderView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return super.getHeaderView(position, convertView, parent).apply {
            val padding = Dimens.getBaseUnit(context)
            // With a base unit of 16, headers get 16 at the sides and 8 at the top and bottom.
            setPadding(padding, padding / 2, padding, padding / 2)
        }
    }

    fun getUncheckedAccounts(): Set<Long?> {
        return checkedMap.filter { !it.value }.map { it.key }.toSet()
    }

    /**
     * With the default empty selectedAccounts and check boxes shown, every account starts
     * unchecked.
     */
    fun populate(accountMap: Map<String, List<Account>>, noCheckBox: Boolean, selectedAccounts: Set<Long?> = setOf()) {
        this.noCheckBox = noCheckBox
        // Notifications are held off until the sections are built, and the explicit
        // notifyDataSetChanged then refreshes the list once.
        setNotificationsEnabled(false)
        for (entry in accountMap.entries) {
            // Without check boxes every account counts as checked
            entry.value.forEach { account ->
                checkedMap[account.userAccountId] = noCheckBox || selectedAccounts.contains(account.userAccountId)
            }
            val section = AccountListAdapter.AccountSection(entry.key).apply {
                items = entry.value
            }
            addSection(section)
        }

        invalidate()
        notifyDataSetChanged()
        setNotificationsEnabled(true)
    }

    override fun getListItem(): SelectAccountsListItem {
        // The flag stored by populate decides whether each new row shows its check box.
        return SelectableAccountsListItem(context, noCheckBox)
    }

    class SelectableAccountsListItem(context: Context, private val isSingleAccount: Boolean): SelectAccountsListItem(context) {
        val padding = Dimens.getBaseUnit(context)

        private val amountLabel by lazy {
            DefaultTextView(context).apply {
                gravity = Gravity.END
                layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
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
                // dateLabel sits at the bottom end, level with the top of the subtitle and across
                // from it.
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.ALIGN_TOP, subtitleLabel.id)
                }
                setPadding(padding, padding / 2, padding, 0)
                TextStyles.setBodyAccentStyle(this)
                // The subtitle color is applied after the body accent style, so it replaces that
                // style's color.
                setSubtitleTextColor()
            }
        }

        init {
            addView(amountLabel)
            addView(dateLabel)
        }

        override fun setAccount(value: Account) {
            super.setAccount(value)
            // Rules are added to the params the superclass set up, so the title stays left of the
            // balance.
            titleLabel.layoutParams = (titleLabel.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                addRule(RelativeLayout.LEFT_OF, amountLabel.id)
                // Inside this apply, setPadding resolves to the row, not the params, and the
                // setPadding call below replaces it.
                setPadding(0, 0, 0, 0)
            }
            subtitleLabel.layoutParams = (subtitleLabel.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                addRule(RelativeLayout.LEFT_OF, dateLabel.id)
            }
            subtitleLabel.apply {
                // Here the subtitle label itself is padded: its top gets half a base unit and its
                // other sides keep their current values.
                setPadding(paddingLeft, padding / 2, paddingRight, paddingBottom)
                setSmallTextSize()
            }
            setPadding(0, padding, 0, padding)

            // Without a check box, the title and subtitle are pinned to the left edge and take its
            // space.
            if (isSingleAccount) {
                checkBox.visibility = View.GONE
                titleLabel.layoutParams = (titleLabel.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
                subtitleLabel.layoutParams = (subtitleLabel.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
            } else {
                checkBox.apply {
                    visibility = View.VISIBLE
                    // The check box spans from the top to the bottom of the title and is inset
                    // half a base unit from the left.
                    layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        addRule(RelativeLayout.ALIGN_BOTTOM, titleLabel.id)
                        setMargins(padding / 2, 0, 0, 0)
                    }
                }
            }

            // account here is the property set by super.setAccount, and the balance is read for
            // today's date.
            val balance = AccountManager.getInstance(context.applicationContext).getAccountBalance(account.userAccountId, Date(), DateRangeType.DEFAULT)
            amountLabel.apply {
                text = balance?.let {
                    NumberFormatUtils.formatCurrency(it, true, false, 2)
                } ?: TextFormatter.getString(ResourceIds.data_not_available)
            }
            dateLabel.apply {
                text = account.getFormattedLastRefreshedDate(false)
            }
        }
    }
}
