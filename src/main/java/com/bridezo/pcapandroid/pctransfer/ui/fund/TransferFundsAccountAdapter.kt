/*
 * Shows funding accounts for a transfer as a flat RecyclerView list of titled sections, each a
 * header row followed by its account rows. updateData rebuilds an ordered section map from up to
 * three known groups. getItemCount, getItemViewType and getItem all walk that map in insertion
 * order with the same header-plus-accounts arithmetic, so they must stay in step. Empty sections
 * are skipped entirely, and a single no-accounts row appears when nothing is left. Tapping an
 * account row reports it to the listener, and the row whose id equals selectedUserAccountId is
 * drawn selected.
 */
package com.bridezo.pcapandroid.pctransfer.ui.fund

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.helpers.BrandingHelper
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.resources.ResourceIds

import com.bridezo.pcapandroid.core.model.Account
import com.bridezo.pcapandroid.core.ui.accountselector.AccountSelectorListItem
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCSectionHeaderListItem

/**
 * Every data change goes through updateData, which replaces the whole list, so a full refresh is
 * used there.
 */
@SuppressLint("NotifyDataSetChanged")
class TransferFundsAccountAdapter(private val listener: OnAccountSelectListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the account from a tapped row; it is null if the tapped position no longer maps to
     * an account.
     */
    interface OnAccountSelectListener {
        fun onAccountSelect(account : Account?)
    }
    /**
     * Keys are the header labels shown on screen, and LinkedHashMap keeps insertion order, which
     * fixes the order of the sections.
     */
    private var fundingAccountsMap  = LinkedHashMap<String, List<Account?>>()
    /**
     * Compared with each bound account's userAccountId to mark the selected row; -1 marks that
     * nothing is selected.
     */
    var selectedUserAccountId = -1L

    inner class HeaderViewHolder(var item: PCSectionHeaderListItem) : RecyclerView.ViewHolder(item)
    inner class AccountViewHolder(var item: AccountSelectorListItem): RecyclerView.ViewHolder(item)
    inner class NoDataViewHolder(item: DefaultTextView): RecyclerView.ViewHolder(item)

    private fun createAccountViewHolder(context: Context) : AccountViewHolder {
        val item = AccountSelectorListItem(context)
        val viewHolder = AccountViewHolder(item)
        item.setOnClickListener {
            // The position is read at click time rather than captured at bind time, so a recycled
            // holder reports the row it currently shows; NO_POSITION means the holder no longer
            // maps to a valid row.
            val position = viewHolder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val account = getItem(position) as Account?
            listener?.onAccountSelect(account)
        }
        return viewHolder
    }

    private fun createHeaderViewHolder(context: Context) : HeaderViewHolder {
        return HeaderViewHolder((PCSectionHeaderListItem(context)))
    }

    private fun createNoDataViewHolder(context: Context) : NoDataViewHolder {
        val dimen = Dimens.getPadding(context)
        val noDataView = DefaultTextView(context)
        noDataView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        noDataView.setListLabelTextSize()
        noDataView.setPadding(dimen, dimen, dimen, dimen)
        // The text is fixed at creation, so onBindViewHolder has nothing to bind for this holder.
        noDataView.setText(TextFormatter.resolveStringRes(ResourceIds.no_accounts))
        return NoDataViewHolder(noDataView)
    }

    /**
     * Maps a flat list position to a header label (String) or an Account by subtracting each
     * non-empty section's size plus one. With section A of 2 accounts and section B of 1, index 4
     * passes A (4-1=3 is not below 2, so the index becomes 1), and in B 1-1=0 returns B's only
     * account. Index 3 returns B's label. Positions past the end yield null.
     */
    fun getItem(index: Int) : Any? {
        var tempIndex = index
        for((viewLabel, accounts) in fundingAccountsMap) {
            if (accounts.isNotEmpty()) {
                when (tempIndex) {
                    0 -> {
                        return viewLabel
                    }
                }
                val accountsIndex = tempIndex - 1
                if (accountsIndex < accounts.size) {
                    return accounts.get(accountsIndex)
                }
                // Skip the section header and its accounts
                tempIndex -= accounts.size + 1
            }
        }
        return null
    }

    /**
     * Each non-empty section adds one header plus its accounts; with no such section, the count is
     * forced to 1 so the no-accounts row appears.
     */
    override fun getItemCount(): Int {
        var totalCount = 0
        for ((key, accounts) in fundingAccountsMap) {
            if (accounts.isNotEmpty()) {
                totalCount += (accounts.size + 1)
            }
        }
        if (totalCount == 0) {
            totalCount = 1
        }
        return totalCount
    }

    /**
     * Uses the same walk as getItem. When no section has accounts, the loop finds nothing and -1
     * is returned, which onCreateViewHolder's else branch turns into the no-data row.
     */
    override fun getItemViewType(position: Int): Int {
        if (itemCount == 0) {
            return TransferFundAccountViewType.EMPTY.ordinal
        }
        var tempIndex = position
        for ((_, accounts) in fundingAccountsMap) {
            if (accounts.isNotEmpty()) {
                when (tempIndex) {
                    0 -> {
                        return TransferFundAccountViewType.HEADER.ordinal
                    }
                }
                val accountIndex = tempIndex - 1
                if (accountIndex < accounts.size) {
                    return TransferFundAccountViewType.ACCOUNT.ordinal
                }
                // Skip the section header and its accounts
                tempIndex -= accounts.size + 1
            }
        }
        return -1
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is AccountViewHolder) {
            (viewHolder.item).apply {
                val account = getItem(position) as Account?
                setData(account)
                // Selection is recomputed on every bind so that a recycled row never keeps a stale
                // highlight.
                isSelected = ((account != null) && (account.userAccountId == selectedUserAccountId))
            }
        } else if (viewHolder is HeaderViewHolder) {
            // Header text comes straight from the map key that getItem returns for a header
            // position.
            viewHolder.item.setData(getItem(position) as String?, "")
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = viewGroup.context
        return when {
            // View types are the enum ordinals, matching the values getItemViewType returns.
            viewType == TransferFundAccountViewType.ACCOUNT.ordinal -> createAccountViewHolder(context)
            viewType == TransferFundAccountViewType.HEADER.ordinal -> createHeaderViewHolder(context)
            else -> createNoDataViewHolder(context)
        }
    }

    /**
     * Only three keys are read, and their insertion order here sets the section order on screen:
     * needs-verification, then the sponsor's own accounts, then all others. Any other keys in data
     * are ignored. Each list is copied with toMutableList, so later changes to the caller's lists
     * do not reach the adapter.
     */
    fun updateData(data : HashMap<String?, List<Account?>?>) {
        fundingAccountsMap.clear()
        if (data.containsKey("VERIFY_MICRO_DEPOSIT")) {
            val needMicroDepositVerify = data["VERIFY_MICRO_DEPOSIT"]!!
            val needVerifyKey = TextFormatter.getResourceString(ResourceIds.transfer_accounts_selector_needs_verification)
            fundingAccountsMap[needVerifyKey] = needMicroDepositVerify.toMutableList()
        }
        if (data.containsKey(BrandingHelper.getSponsorName())) {
            val onUsAccounts = data[BrandingHelper.getSponsorName()]!!
            val onUsKey = BrandingHelper.getSponsorName()
            fundingAccountsMap[onUsKey] = onUsAccounts.toMutableList()
        }
        if (data.containsKey("ACCOUNT_TRANSFER_STATE_DEFAULT")) {
            val otherAccounts = data["ACCOUNT_TRANSFER_STATE_DEFAULT"]!!
            fundingAccountsMap[TextFormatter.getResourceString(ResourceIds.transfer_accounts_selector_others)] = otherAccounts.toMutableList()
        }

        notifyDataSetChanged()
    }

    /**
     * The ordinals serve as RecyclerView view type ids.
     */
    enum class TransferFundAccountViewType {
        HEADER, ACCOUNT, EMPTY
    }
}
