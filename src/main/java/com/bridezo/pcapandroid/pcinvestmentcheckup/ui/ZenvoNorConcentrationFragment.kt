/*
 * Builds and fills a screen that shows a caption and a scrolling list of stock holdings.
 * createVisualContentView creates the caption label and a RecyclerView, stacks them vertically and
 * returns the container. populateUI then puts the topHoldings list into the caption text and the
 * adapter. The explanation, takeaway and actions are read from the same zenvoNor.stock data.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.resources4.ResourceIds
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorStock

class ZenvoNorConcentrationFragment : ICDetailBaseFragment() {
    /**
     * Created along with the fragment, so the one adapter exists before the RecyclerView is built
     * and receives rows later in populateUI.
     */
    val topHoldingsAdapter = StockConcentrationAdapter()
    /**
     * Assigned only in createVisualContentView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleLabel : DefaultTextView
        private set
    lateinit var topHoldingsRecyclerView : RecyclerView
        private set

    override fun getScreenTitle(): Int {
        return TextFormatter.resolveStringRes(ResourceIds.ic_stocks_concentration_section)
    }

    override fun getExplanation(): String {
        return zenvoNor.stock.concentration.explanation
    }

    override fun getTakeaway(): String {
        return zenvoNor.stock.concentration.takeaway
    }

    override fun getActions(): MutableList<ZenvoNorSection.ZenvoNorAction>? {
        return zenvoNor.stock.actions
    }

    override fun createVisualContentView(): View {
        // Title label setup
        titleLabel = DefaultTextView(context!!)
        TextStyles.styleSecondaryCaption(titleLabel)

        var params: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // Uses contentPadding above the caption and smallPadding on the other three sides.
        params.setMargins(smallPadding, contentPadding, smallPadding, smallPadding)
        titleLabel.layoutParams = params

        // Recycler view for top holdings
        topHoldingsRecyclerView = RecyclerView(context!!)
        // Each view needs its own LayoutParams instance, so a new one is made rather than reusing
        // the caption's.
        params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // Zero vertical margins keep the list right under the caption.
        params.setMargins(smallPadding,0, smallPadding, 0)
        topHoldingsRecyclerView.layoutParams = params

        // LinearLayoutManager lays out rows vertically by default.
        topHoldingsRecyclerView.layoutManager = LinearLayoutManager(topHoldingsRecyclerView.context)
        topHoldingsRecyclerView.adapter = topHoldingsAdapter
        topHoldingsRecyclerView.addItemDecoration(
            PCDividerItemDecoration()
        )

        // Put members structure together
        val wrapper = LinearLayout(context!!)
        wrapper.orientation = LinearLayout.VERTICAL
        val wrapperParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        wrapper.layoutParams = wrapperParams

        // Adding the caption first places it above the list in the vertical container.
        wrapper.addView(titleLabel)
        wrapper.addView(topHoldingsRecyclerView)
        return wrapper
    }

    override fun onResume() {
        super.onResume()
        setTitle(getScreenTitle())
    }

    /**
     * Needs createVisualContentView to have run first, because it writes to titleLabel. With 5
     * holdings, the caption is formatted with 5 and the adapter gets those same 5 rows, so the
     * count always matches the list.
     */
    override fun populateUI() {
        super.populateUI()
        titleLabel.text = TextFormatter.getFormattedString(
            ResourceIds.ic_your_n_largest_stocks,
            zenvoNor.stock.concentration.topHoldings.size
        )
        topHoldingsAdapter.setConcentrations(zenvoNor.stock.concentration.topHoldings)
    }

}
