/*
 * Fragment screen that compares an investment account's current asset allocation with a
 * recommended one and shows both risk profiles. It reads an InvestmentStrategy from its arguments
 * in onCreateView. createVisualContentView builds a bar list of per-class differences plus a
 * two-row value table. setupUI attaches the value table below the base content, and populateUI
 * fills both lists from the strategy. The nested adapters, view holders and row views work in
 * pairs: each adapter stores the data, each holder forwards it to its row view, and the comparison
 * adapter also keeps the largest absolute difference so that every bar is scaled against it.
 */
package com.bridezo.pcapandroid.pcinvestmentcheckup.ui

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.NumberFormatUtils
import app.core.ViewUtils2
import app.helpers.AppLauncher
import app.helpers.Dimens
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.ViewHelper
import app.zenvonor.ZenvoNorManager
import app.resources4.ResourceIds
import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.core.ui.chart.networth.Bar
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.core.ui.sort.HoldingSortHeader
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.ZenvoNorSection
import com.bridezo.pcapandroid.pcinvestmentcheckup.model.InvestmentStrategy

/**
 * Covers Bundle.getSerializable(String), which is deprecated on newer Android API levels and is
 * used in onCreateView.
 */
@Suppress("DEPRECATION")
class PCEmpowerICAccountRecommendationFragment : ICDetailBaseFragment() {
    /**
     * These four views have private setters and are assigned only in createVisualContentView, so
     * any access before that method runs throws UninitializedPropertyAccessException.
     */
    lateinit var comparisonView: RecyclerView
        private set

    lateinit var headerView: AllocationComparisonHeaderView
        private set

    lateinit var valueTableHeader: ValueTableHeaderView
        private set

    lateinit var valueTable: RecyclerView
        private set

    /**
     * populateUI reads this without a check, so the fragment must receive an InvestmentStrategy in
     * its arguments, or populateUI throws on an unset lateinit.
     */
    lateinit var investmentStrategy: InvestmentStrategy

    companion object {
        /**
         * RECOMMENDED and CURRENT are keys into investmentStrategy.returnRiskComparison. The six
         * names below are matched against the name of each allocationSet entry.
         */
        const val RECOMMENDED = "recommended"
        const val CURRENT = "current"

        const val CASH = "cash"
        const val INTL_BONDS = "intlBonds"
        const val US_BONDS = "usBonds"
        const val INTL_STOCKS = "intlStocks"
        const val US_STOCKS = "usStocks"
        const val ALTERNATIVES = "alternatives"

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,  savedInstanceState: Bundle?): View? {
        // The argument key is the class's simple name, and the field is assigned only when that
        // key holds a value. Otherwise it stays unset.
        if (arguments?.getSerializable(InvestmentStrategy::class.java.simpleName) != null) {
            investmentStrategy = arguments?.getSerializable(InvestmentStrategy::class.java.simpleName) as InvestmentStrategy
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Default-brand builds keep whatever menu the base class prepared, and all other builds
        // show an empty options menu.
        if (!AppLauncher.isDefaultBrandBuild()) {
            menu.clear()
        }
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on each resume rather than once at creation.
        setTitle(this.getScreenTitle())
    }

    override fun populateUI() {
        super.populateUI()

        // A null allocation set stops population here, and in that case neither list nor the
        // takeaway text is filled in.
        val allocationSet = investmentStrategy.allocationSet ?: return

        // Each asset class starts at 0.0, so a class missing from the set still produces a
        // zero-difference row.
        var cash = 0.0
        var intlBonds = 0.0
        var usBonds = 0.0
        var intlStocks = 0.0
        var usStocks = 0.0
        var alternatives = 0.0

        // Each difference is current minus recommended. A positive value means overweight, for
        // example current 30 and recommended 25 gives 5. A negative value means underweight, for
        // example 20 against 25 gives -5. Names outside the six constants are ignored, and a
        // repeated name keeps only its last entry's difference.
        allocationSet.forEach {
            when(it.name) {
                CASH -> {
                    cash = it.current - it.recommended
                }
                INTL_BONDS -> {
                    intlBonds = it.current - it.recommended
                }
                US_BONDS -> {
                    usBonds = it.current - it.recommended
                }
                INTL_STOCKS -> {
                    intlStocks = it.current - it.recommended
                }
                US_STOCKS -> {
                    usStocks = it.current - it.recommended
                }
                ALTERNATIVES -> {
                    alternatives = it.current - it.recommended
                }
            }
        }

        val comparisonAdapter = comparisonView.adapter as AllocationComparisonAdapter

        // The first argument of each entry is a fixed index from 0 to 5 in the order cash,
        // intlBonds, usBonds, intlStocks, usStocks, alternatives. The row view passes this index
        // to Classification to pick the bar color and the label, so the order here decides which
        // label each difference gets.
        comparisonAdapter.setItems(
            listOf(
                AllocationComparisonData(0, cash),
                AllocationComparisonData(1, intlBonds),
                AllocationComparisonData(2, usBonds),
                AllocationComparisonData(3, intlStocks),
                AllocationComparisonData(4, usStocks),
                AllocationComparisonData(5, alternatives)
            )
        )

        val accountName = investmentStrategy.accountName
        // The takeaway text is built here from the account name, and getTakeaway returns an empty
        // string.
        TextStyles.setHtmlTextWithLinks(
            takeawayView,
            TextFormatter.getFormattedString(
                ResourceIds.compare_account_to_our_recommendation,
                accountName
            ),
            null
        )

        // If either key is missing from returnRiskComparison, that row shows an empty risk profile
        // instead of failing.
        val currentRiskProfileName = investmentStrategy.returnRiskComparison.get(CURRENT)?.riskProfileDisplayName ?: ""
        val recommendedRiskProfileName = investmentStrategy.returnRiskComparison.get(RECOMMENDED)?.riskProfileDisplayName ?: ""

        // Both slots are filled below, so listOfNotNull always yields two rows: the current
        // allocation and then the target.
        val data = arrayOfNulls<AccountRecommendationData>(2)
        // The current row's label is the "current" resource string passed through
        // ZenvoNorManager's decorateModelName.
        val currentAllocationText = ZenvoNorManager.getInstance().decorateModelName(TextFormatter.getResourceString(ResourceIds.current))
        data[0] = AccountRecommendationData(currentAllocationText, currentRiskProfileName)

        val targetText = this.targetText
        data[1] = AccountRecommendationData(targetText, recommendedRiskProfileName)

        val valueTableAdapter = valueTable.adapter as AccountRecommendationListAdapter
        valueTableAdapter.setItems(listOfNotNull(*data))
    }

    /**
     * The value table header and then the table are appended after whatever the base class placed
     * in contentView, so the header sits directly above its rows. Both views must already exist
     * from createVisualContentView.
     */
    override fun setupUI() {
        super.setupUI()
        contentView.addView(valueTableHeader)
        contentView.addView(valueTable)
    }

    override fun getExplanation(): String {
        return TextFormatter.getResourceString(ResourceIds.compare_account_to_our_recommendation_explanation_text)
    }

    override fun getScreenTitle(): Int =
        TextFormatter.resolveStringRes(ResourceIds.allocation_comparison)

    override fun getTakeaway(): String {
        return ""
    }

    /**
     * Label for the second value-table row, read from the resource named alternative each time it
     * is accessed.
     */
    private val targetText: String
        get() {
            return TextFormatter.getResourceString(ResourceIds.alternative)
        }

    override fun getActions(): List<ZenvoNorSection.ZenvoNorAction> =
        zenvoNor.allocation.actions

    /**
     * The value table header and table are created here but are not added to the returned layout.
     * setupUI attaches them to contentView. Only the comparison header and list go into this
     * vertical container.
     */
    override fun createVisualContentView(): View {
        headerView = AllocationComparisonHeaderView(requireContext())

        comparisonView = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = AllocationComparisonAdapter()
        }

        // Value table Header
        valueTableHeader = ValueTableHeaderView(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = contentPadding
            }
        }

        valueTable = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = AccountRecommendationListAdapter()
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = contentPadding
                }

            addView(headerView)
            addView(comparisonView)
        }
    }



    class AllocationComparisonHeaderView(context: Context) :
        HoldingSortHeader(context, false, false) {

        /**
         * The first column gets a fixed width measured from a sample string in the secondary
         * caption style. The underweight and overweight columns each take weight 1, splitting the
         * remaining width equally and lining up over the left and right bar containers of each
         * row.
         */
        override fun initializeSortHeaderItems(resources: Resources, moneyEnabled: Boolean) {
            // Set font to get bounds
            val textView = DefaultTextView(context)
            TextStyles.styleSecondaryCaption(textView)
            val bounds = TextFormatter.measureTextBounds(
                "MAlternatives",
                textView.typeface,
                textView.textSize
            )
            addUnsortHeaderItem(
                TextFormatter.getResourceString(ResourceIds.asset_class),
                false,
                LinearLayout.LayoutParams(bounds.width(), LinearLayout.LayoutParams.WRAP_CONTENT)
            )
            addUnsortHeaderItem(
                TextFormatter.getResourceString(ResourceIds.underweight),
                false,
                LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            )
            addUnsortHeaderItem(
                TextFormatter.getResourceString(ResourceIds.overweight),
                true,
                LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            )
        }

    }

    data class AccountRecommendationData(val assetClassName: String, val riskProfile: String)

    /**
     * A two-column row for the risk-profile table, built on AssetClassItemView with its color chip
     * and image hidden.
     */
    class AccountRecommendationListView : LinearLayout {
        /**
         * The empty constructor body runs after the init block, so every child view is already
         * built when construction finishes.
         */
        constructor(context: Context) : super(context) {}

        private val listItem: AssetClassItemView
        val padding: Int

        init {
            padding = Dimens.getBaseUnit(context)
            listItem = AssetClassItemView(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                chicklet.visibility = GONE
                imageView?.visibility = GONE
                // The asset-class label takes weight 0.5, matching the 0.5 weight of the first
                // column in ValueTableHeaderView.
                assetClassLabel.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f).apply {
                    setMargins(padding, padding, 0, padding)
                }
                userAllocationLabel.layoutParams =
                    LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f).apply {
                        setMargins(padding, padding, 0, padding)
                    }
            }

            orientation = VERTICAL
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            addView(listItem)
            ViewHelper.addDefaultDivider(this).apply {
                // The cast assumes the divider that ViewHelper added carries margin-capable layout
                // params. The divider is inset by the base unit on both sides.
                this.layoutParams = (this.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(padding, 0, padding, 0)
                }
            }

        }

        /**
         * The risk profile is written to targetAllocationLabel, and userAllocationLabel is only
         * resized in init and never gets text.
         */
        fun bind(item: AccountRecommendationData) {
            listItem.assetClassLabel.text = item.assetClassName
            listItem.targetAllocationLabel.text = item.riskProfile
        }
    }

    class AccountRecommendationListItemViewHolder(val view: AccountRecommendationListView) :
        RecyclerView.ViewHolder(view) {
        fun bind(item: AccountRecommendationData) {
            view.bind(item)
        }

        companion object {
            fun from(context: Context): AccountRecommendationListItemViewHolder {
                return AccountRecommendationListItemViewHolder(
                    AccountRecommendationListView(context)
                )
            }
        }
    }

    /**
     * Only one view type exists, so every holder created here is an
     * AccountRecommendationListItemViewHolder, which the cast in onBindViewHolder depends on.
     */
    class AccountRecommendationListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<AccountRecommendationData> = emptyList()
            private set

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AccountRecommendationListItemViewHolder.from(parent.context)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as AccountRecommendationListItemViewHolder).bind(items[position])
        }

        override fun getItemCount() = items.size

        /**
         * Replaces the whole list and redraws every row, with no item-level diffing.
         */
        fun setItems(value: List<AccountRecommendationData>) {
            items = value
            notifyDataSetChanged()
        }
    }

    /**
     * allocationType is the 0–5 index set in populateUI. percentage is the
     * current-minus-recommended difference, not a share of the portfolio.
     */
    data class AllocationComparisonData(val allocationType: Int, val percentage: Double)

    /**
     * One comparison row: a fixed-width class label, a left container for underweight values, a
     * 1dp divider, and a right container for overweight values, followed by a full-width divider.
     */
    class AllocationComparisonRendererView : LinearLayout {
        constructor(context: Context) : super(context) {}

        private val allocationClassLabel: DefaultTextView
        private val rowContainer: LinearLayout
        private val leftValueContainer: LinearLayout
        private val leftValueLabel: DefaultTextView
        private val leftBar: Bar
        private val rightValueContainer: LinearLayout
        private val rightValueLabel: DefaultTextView
        private val rightBar: Bar


        val smallPadding: Int

        init {
            smallPadding = Dimens.getBaseUnit(context)
            allocationClassLabel = DefaultTextView(context).apply {
                TextStyles.styleSecondaryCaption(this)
                val allocationTypeName = TextFormatter.getResourceString(ResourceIds.classification_allocation_alternatives)
                // The label width is the measured width of the alternatives classification name
                // plus one base unit, so every row's first column has the same width.
                val width = TextFormatter.measureTextBounds(allocationTypeName, this.typeface, this.textSize).width() + smallPadding
                layoutParams = LayoutParams(width, LayoutParams.WRAP_CONTENT).apply {
                    // With a base unit of 8px, the top margin is 4 + 12 = 16px. Both value labels
                    // use the same top margin, so the three texts line up on one baseline area.
                    setMargins(0, (smallPadding / 2) + (smallPadding * 1.5).toInt(), smallPadding, smallPadding)
                }
            }

            // Left Side container
            leftValueLabel = DefaultTextView(context).apply {
                TextStyles.styleSecondaryCaption(this)
                textAlignment = TEXT_ALIGNMENT_TEXT_END
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    setMargins(0, (smallPadding / 2) + (smallPadding * 1.5).toInt(), smallPadding, smallPadding / 2)
                }
            }
            leftBar = Bar(context, true).apply {
                // Bar height is 1.5 base units, truncated to an int, for example 12px for a base
                // unit of 8.
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, (smallPadding * 1.5).toInt())
                setBackgroundColor(ThemeColors.getOutlineBase())
            }

            leftValueContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // Both side containers take weight 1, so they split the row width equally around
                // the divider.
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)

                addView(leftValueLabel)
                addView(leftBar)
            }

            // Right Side container
            rightValueLabel = DefaultTextView(context).apply {
                TextStyles.styleSecondaryCaption(this)
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    setMargins(smallPadding, (smallPadding / 2) + (smallPadding * 1.5).toInt(), 0, smallPadding / 2)
                }
            }

            rightBar = Bar(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, (smallPadding * 1.5).toInt())
                setBackgroundColor(ThemeColors.getOutlineBase())
            }
            rightValueContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                addView(rightValueLabel)
                addView(rightBar)
            }

            rowContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                addView(allocationClassLabel)
                addView(leftValueContainer)
                ViewHelper.addDefaultDivider(this).apply {
                    val width = ViewUtils2.dpToPxInt(context, 1)
                    layoutParams = LayoutParams(width, LayoutParams.MATCH_PARENT)
                }
                addView(rightValueContainer)
            }

            // Build the screen
            orientation = VERTICAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(smallPadding, 0, smallPadding, 0)
            }
            addView(rowContainer)
            ViewHelper.addDefaultDivider(this)
        }

        fun bind(data: AllocationComparisonData, maxEntryValue: Double) {
            // Exactly one side is visible: negative values use the left side and zero or positive
            // values use the right. INVISIBLE rather than GONE keeps the hidden container's space,
            // so the divider stays centred in every row.
            leftValueContainer.visibility = if (data.percentage < 0) View.VISIBLE else View.INVISIBLE
            rightValueContainer.visibility = if (data.percentage >= 0) View.VISIBLE else View.INVISIBLE

            // Both labels get the same text because only one of them is shown.
            val valueText = NumberFormatUtils.formatPercent(data.percentage, true, false, 1)
            leftValueLabel.text = valueText
            rightValueLabel.text = valueText

            val color = Classification.colorForAssetAllocationClassificationType(data.allocationType)
            leftBar.setColor(color)
            rightBar.setColor(color)

            // The bar length is the absolute difference as a percentage of the largest absolute
            // difference in the list. With a maximum of 8, a value of -4 gives 50. When every
            // difference is 0 the maximum is 0, and the bar size falls back to 0 instead of
            // dividing by zero.
            val barSize: Double = if (maxEntryValue > 0) Math.abs(data.percentage) / maxEntryValue * 100 else 0.0
            leftBar.updateBounds(barSize, 100.0)
            rightBar.updateBounds(barSize, 100.0)

            allocationClassLabel.text =
                resources.getString(Classification.classificationAllocationNameForHoldingType(data.allocationType))
        }
    }

    class AllocationComparisonRendererViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The cast requires the holder's view to be an AllocationComparisonRendererView, which
         * from() always supplies.
         */
        val item: AllocationComparisonRendererView = view as AllocationComparisonRendererView

        fun bind(data: AllocationComparisonData, maxEntryValue: Double) {
            item.bind(data, maxEntryValue)
        }

        companion object {
            fun from(context: Context): AllocationComparisonRendererViewHolder {
                return AllocationComparisonRendererViewHolder(
                    AllocationComparisonRendererView(context)
                )
            }

        }
    }

    class AllocationComparisonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<AllocationComparisonData> = emptyList()
            private set

        /**
         * Largest absolute difference in items, recomputed on every setItems call and passed to
         * each row as its scale.
         */
        var maxEntryValue: Double = 0.0
            private set

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return AllocationComparisonRendererViewHolder.from(parent.context)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as AllocationComparisonRendererViewHolder).bind(items[position], maxEntryValue)
        }

        override fun getItemCount() = items.size

        /**
         * The maximum is reset and recomputed before notifyDataSetChanged, so every row rebinds
         * against the new list's scale. For differences -4, 2 and 8 it becomes 8. An empty list
         * leaves it at 0.
         */
        fun setItems(value: List<AllocationComparisonData>) {
            items = value

            maxEntryValue = 0.0
            items.forEach { allocation ->
                if (Math.abs(allocation.percentage) > maxEntryValue) maxEntryValue = Math.abs(allocation.percentage)
            }

            notifyDataSetChanged()
        }
    }

    /**
     * Header for the risk-profile table: two columns of weight 0.5 each, for the allocation name
     * and the risk profile.
     */
    class ValueTableHeaderView(context: Context) :
        HoldingSortHeader(context, false, false) {

        override fun initializeSortHeaderItems(resources: Resources, moneyEnabled: Boolean) {
            addUnsortHeaderItem(
                TextFormatter.getResourceString(ResourceIds.asset_allocation),
                false,
                LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.5f
                )
            )
            addUnsortHeaderItem(
                TextFormatter.getResourceString(ResourceIds.risk_profile),
                true,
                LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.5f
                )
            )
        }
    }
}
