/*
 * Builds a settings card in code: a header row with a left and a right title, above a vertical
 * list of settings entries. The init block nests the header and the RecyclerView inside a vertical
 * container and adds that container to the card. bind sets both titles and passes the entries and
 * the click listener to the inner adapter, which replaces its list on every call. Each entry shows
 * its title, plus ": subtitle" in the theme text color when a subtitle is present. Tapping an
 * entry reports that entry's title to the listener.
 */
package com.bridezo.pcapandroid.core.ui.settings

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.helpers.getViewDoubleUnit
import app.helpers.getViewUnit
import com.bridezo.pcapandroid.core.ui.PCStyledCardView
import com.bridezo.pcapandroid.core.ui.PWTitleValueNavListItemView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultRecyclerViewAdapter
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration

class PWSettingsCardView(context: Context) : PCStyledCardView(context) {

    val container: LinearLayout
    val headerContainer: LinearLayout
    val leftTitle: DefaultTextView
    val rightTitle: DefaultTextView
    val navItemsRecyclerView: RecyclerView

    init {
        // Margins of one double view unit on every side inset all the content from the card's
        // edges.
        container = LinearLayout(context).apply layout@{
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                val padding = getViewDoubleUnit(this@layout)
                setMargins(padding, padding, padding, padding)
            }
        }

        headerContainer = LinearLayout(context).apply layout@{
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                // The one-unit bottom margin separates the header row from the list below it.
                setMargins(0, 0, 0, getViewUnit(this@layout))
            }
        }

        leftTitle = DefaultTextView(context).apply {
            // Zero width with weight 1 gives the left title all the width the right title leaves,
            // so long left text wraps instead of pushing the right title out.
            layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
            TextStyles.styleSubtitleBoldOnly(this)
        }

        rightTitle = DefaultTextView(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            TextStyles.styleCaptionAdaptiveBottom(this)
            gravity = Gravity.END
        }

        // With WRAP_CONTENT height and a LinearLayoutManager, the list measures to fit all of its
        // entries inside the card.
        navItemsRecyclerView = RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            layoutManager = LinearLayoutManager(context)
            adapter = SettingsRecycleViewAdapter()
            addItemDecoration(
                PCDividerItemDecoration(
                    ViewHelper.createOutlineDrawable(context)
                ).apply {
                    setSkipDecoration(false, true)
                }
            )
        }

        // These are the card's own layout params: full width, with a double-unit gap below it for
        // any view placed after it.
        layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            val margin = getViewDoubleUnit(this@PWSettingsCardView)
            bottomMargin = margin
        }

        headerContainer.addView(leftTitle)
        headerContainer.addView(rightTitle)

        container.apply {
            addView(headerContainer)
            addView(navItemsRecyclerView)
        }

        addView(container)
    }

    /**
     * Can be called again at any time; each call replaces the titles, the entries and the
     * listener.
     */
    fun bind(
        leftTitle: String,
        rightTitle: String,
        navItems: List<SettingsNavItemData>,
        listener: SettingsNavItemClickListener
    ) {
        this.leftTitle.text = leftTitle
        this.rightTitle.text = rightTitle
        (navItemsRecyclerView.adapter as SettingsRecycleViewAdapter).loadData(
            navItems,
            listener
        )
    }


    class SettingsRecycleViewAdapter : DefaultRecyclerViewAdapter() {

        /**
         * The adapter's own copy of the entries; loadData refills it, so later changes to the
         * caller's list have no effect until the next load.
         */
        val items: MutableList<SettingsNavItemData> = arrayListOf()
        var itemListener: SettingsNavItemClickListener? = null


        /**
         * Holds nothing beyond the item view; onBindViewHolder works on holder.itemView directly.
         */
        class SettingsItemViewHolder(itemView: LinearLayout) : RecyclerView.ViewHolder(itemView) {
        }


        fun loadData(navItems: List<SettingsNavItemData>, listener: SettingsNavItemClickListener) {
            items.clear()
            items.addAll(navItems)
            itemListener = listener
            // Rebinds every row, because the whole list may have changed.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // There is only one view type, so every row is a PWTitleValueNavListItemView.
            return SettingsItemViewHolder(PWTitleValueNavListItemView(parent.context))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as? PWTitleValueNavListItemView)?.apply {
                accessoryIcon.layoutParams.apply { }
                // Adds one view unit of padding above and below each row, with no horizontal
                // padding.
                setPadding(0, getViewUnit(this), 0, getViewUnit(this))

                accessoryIcon.visibility = if (items[position].hideIcon) View.GONE else View.VISIBLE

                // Example: title "Units" and subTitle "Metric" give "Units: Metric". The span runs
                // from 5 to 13, so ": Metric" gets the text color and "Units" keeps the view's
                // default color.
                val spannableString = SpannableStringBuilder(items[position].title)
                if (items[position].subTitle.isNotEmpty()) {
                    spannableString.append(": ").append(items[position].subTitle)

                    spannableString.setSpan(
                        ForegroundColorSpan(ThemeColors.getTextColor()),
                        items[position].title.length,
                        spannableString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // The combined text goes into the first slot, and the value slot is left empty.
                bind(
                    spannableString,
                    ""
                )

                setOnClickListener {
                    // Only the title is passed on; a null listener makes the tap do nothing.
                    itemListener?.onClick(items[position].title)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * As a fun interface, callers can pass a lambda that takes the tapped title.
     */
    fun interface SettingsNavItemClickListener {
        fun onClick(title: String)
    }
}
