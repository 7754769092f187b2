/*
 * Renders a vertical card of a title, an amount and a list of cash accounts. bind copies a
 * PWCashCardViewData into the two text views and passes its accounts and click callback to the
 * nested adapter. The adapter replaces its list and redraws every row. Each row shows an account
 * name beside its currency-formatted balance, and clicking it hands the account's id to the
 * callback as a Long.
 */
package com.bridezo.pcapandroid.pwcash.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridezo.pcapandroid.core.ui.PWTitleValueNavListItemView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import app.core.NumberFormatUtils
import app.helpers.TextStyles

class PWCashCardView(context: Context) : LinearLayout(context) {

    val title = DefaultTextView(context).apply { TextStyles.styleSubtitleBoldOnly(this) }
    val amount = DefaultTextView(context).apply { TextStyles.styleHeadline(this) }
    val accounts =
        RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutManager = LinearLayoutManager(context)
            adapter = PWCashCardAccountAdapter()
            addItemDecoration(
                PCDividerItemDecoration().apply {
                    setSkipDecoration(false, false)
                }
            )
        }

    init {
        orientation = VERTICAL
        addView(title)
        addView(amount)
        addView(accounts)
    }

    /**
     * The adapter cast holds because the list is given a PWCashCardAccountAdapter when it is
     * built. The title and amount strings are shown exactly as given, with no formatting here.
     */
    fun bind(data: PWCashCardViewData) {
        title.text = data.title
        amount.text = data.amount
        (accounts.adapter as PWCashCardAccountAdapter).run {
            loadData(data.accounts)
            // The callback is read when a row is clicked, not when the row is bound, so setting it
            // after loadData still reaches every row.
            this.onAccountClicked = data.onAccountClicked
        }
    }

    class PWCashCardAccountAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        val accounts: MutableList<PWCashCardViewData.CashAccount> = mutableListOf()
        var onAccountClicked: ((accountId: Long) -> Unit)? = null

        fun loadData(newdata: List<PWCashCardViewData.CashAccount>) {
            accounts.clear()
            accounts.addAll(newdata)
            // The whole list is redrawn because the new data is not compared with the old; an
            // empty list leaves no rows.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AccountViewHolder(PWTitleValueNavListItemView(parent.context))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as PWTitleValueNavListItemView).run {
                bind(
                    accounts[position].name,
                    NumberFormatUtils.formatCurrency(
                        accounts[position].totalBalance,
                        true,
                        false,
                        2
                    )
                )
                setOnClickListener {
                    // A null pcapAccountId is passed as -1; for example, "42" arrives as 42.
                    onAccountClicked?.invoke(accounts[position].pcapAccountId?.toLong() ?: -1)
                }
            }
        }

        override fun getItemCount(): Int {
            return accounts.size
        }
    }
}
