/*
 * A vertical card with a strategy summary: a tappable header, a balance amount and three tappable
 * rows for activity, projection and strategy. Each tappable part opens its own deep link. updateUI
 * reads values from GaldeRaManager, AccountManager and PersonManager, builds a
 * PWGaldeRaCardViewData and passes it to bind, which fills the child views. While the card is
 * attached, two broadcasts and the manager's data status LiveData each trigger updateUI. Attaching
 * can also start a fetch followed by a projection refresh, and detaching removes the observers.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.bridezo.pcapandroid.core.manager.AccountManager
import com.bridezo.pcapandroid.core.manager.PersonManager
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.core.ui.PCDividerView
import com.bridezo.pcapandroid.core.ui.PWTitleValueNavListItemView
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver
import app.core.NumberFormatUtils
import app.core.UriUtils
import app.helpers.AppLauncher
import app.helpers.DeepLinkRouter
import app.helpers.TextFormatter
import app.helpers.TextStyles
import app.helpers.ThemeColors
import app.helpers.getViewUnit
import galdera.GaldeRaManager
import app.resources2.StringResourceIds
import app.resources2.StringResources
import app.network.factory.ServiceRegistry
import java.util.EnumSet

class PWGaldeRaCardView(context: Context) : LinearLayout(context) {

    /**
     * The label lets the inner apply, whose receiver is the LayoutParams, reach this row's
     * getViewUnit for the right margin.
     */
    val title: PWTitleValueNavListItemView = PWTitleValueNavListItemView(context).apply titleView@{
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // this.title is the row's own inner title view, not this card's title property.
        TextStyles.styleSubtitleBoldOnly(this.title)

        contentContainer.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply { rightMargin = this@titleView.getViewUnit() }

        // The header and the three rows each parse a path through UriUtils.parseUriOrNull:
        // "strategy", "strategy/activity", "strategy/projection" and "strategy/strategy".
        setOnClickListener {
            AppLauncher.navigateToAction(
                context,
                DeepLinkRouter.buildActionContext(UriUtils.parseUriOrNull("strategy")),
                null
            )
        }
    }

    val amount: DefaultTextView = DefaultTextView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        TextStyles.styleHeadline(this)
    }

    val activity: PWTitleValueNavListItemView = PWTitleValueNavListItemView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setOnClickListener {
            AppLauncher.navigateToAction(
                context,
                DeepLinkRouter.buildActionContext(UriUtils.parseUriOrNull("strategy/activity")),
                null
            )
        }
    }

    val projection: PWTitleValueNavListItemView = PWTitleValueNavListItemView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setOnClickListener {
            AppLauncher.navigateToAction(
                context,
                DeepLinkRouter.buildActionContext(UriUtils.parseUriOrNull("strategy/projection")),
                null
            )
        }
    }

    val strategy: PWTitleValueNavListItemView = PWTitleValueNavListItemView(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setOnClickListener {
            AppLauncher.navigateToAction(
                context,
                DeepLinkRouter.buildActionContext(UriUtils.parseUriOrNull("strategy/strategy")),
                null
            )
        }
    }

    /**
     * Taken from the service registry once at construction and shared by the attach and detach
     * callbacks and updateUI.
     */
    private val mGaldeRaManager: GaldeRaManager =
        ServiceRegistry.getService(GaldeRaManager::class.java)

    /**
     * Children are added in display order, with dividers only between activity and projection and
     * between projection and strategy.
     */
    init {
        orientation = VERTICAL

        addView(title)
        addView(amount)
        addView(activity)
        addView(PCDividerView(context).apply {
            setStyle(0, ThemeColors.getBorderTintByMode())
        })
        addView(projection)
        addView(PCDividerView(context).apply {
            setStyle(0, ThemeColors.getBorderTintByMode())
        })
        addView(strategy)
    }

    fun bind(data: PWGaldeRaCardViewData) {
        // The header row gets an empty value, so only its title text shows.
        title.bind(data.title, "")
        amount.text = data.amount
        activity.bind(data.activityTitle, data.activityValue)
        projection.bind(data.projectionTitle, data.projectionValue)
        strategy.bind(data.strategyTitle, data.strategyValue)

        // Deferred with post, then re-measured with the card's current width and height as exact
        // sizes and laid out at its current bounds. The card keeps its own size, but its children
        // are measured and placed again for the new text.
        post {
            measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )

            layout(getLeft(), getTop(), getRight(), getBottom())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // When no lifecycle owner is found, no observers are registered, but the refresh check and
        // updateUI below still run. Both broadcasts share one observer.
        findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
            BroadcastManager.observe(
                lifecycleOwner,
                "PERSONAL_STRATEGY_PROJECTION_REFRESH",
                mGaldeRaUpdatedObserver
            )

            BroadcastManager.observe(
                lifecycleOwner,
                "TRANSACTION_REFRESH",
                mGaldeRaUpdatedObserver
            )

            mGaldeRaManager.dataStatusLiveData.observe(
                lifecycleOwner,
                mStrategyRecommendationObserver
            )
        }

        // A refresh starts only when none is running and the manager reports one is needed; the
        // projection refresh runs in the callback, after the standing funding instructions are
        // fetched.
        if (!mGaldeRaManager.isRefreshing && mGaldeRaManager.needsRefresh()) {
            mGaldeRaManager.fetchStandingFundingInstructions {
                mGaldeRaManager.refreshProjection()
            }
        }

        // Shows whatever the manager holds now; the observers update the card again once new data
        // arrives.
        updateUI()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Removal runs even when registration was skipped because no lifecycle owner was found.
        BroadcastManager.removeObserver(
            "PERSONAL_STRATEGY_PROJECTION_REFRESH", mGaldeRaUpdatedObserver
        )

        BroadcastManager.removeObserver(
            "TRANSACTION_REFRESH", mGaldeRaUpdatedObserver
        )

        mGaldeRaManager.dataStatusLiveData.removeObserver(
            mStrategyRecommendationObserver
        )
    }

    /**
     * The intent contents are ignored; any of the two broadcasts leads to a full updateUI. These
     * observers are only read on attach, after construction has completed.
     */
    private val mGaldeRaUpdatedObserver = object : BroadcastObserver<Intent>() {

        override fun onChanged(intent: Intent) {
            updateUI()
        }
    }

    /**
     * The status set itself is not inspected; any change leads to a full rebuild.
     */
    private val mStrategyRecommendationObserver = Observer<EnumSet<DataStatus>> {
        updateUI()
    }

    /**
     * currentProjectionIndex holds the manager's unread transaction count and feeds only the
     * activity row. retirementAge holds the manager's final projected age, and finalProjectedAge
     * holds the main person's retirement age.
     */
    fun updateUI() {
        val accountManager = AccountManager.getInstance()
        val personManager = PersonManager.getInstance()

        // projection
        val currentProjectionIndex = mGaldeRaManager.unreadTransactionCount
        val retirementAge = mGaldeRaManager.finalProjectedAge
        val lastProjectionIndex = mGaldeRaManager.lastProjectionIndex
        val finalProjectedAge = personManager.mainPerson?.retirementAge

        var projectionString: String? = null
        // With retirement age 65 and a projected age of 60, the ages differ, so a
        // lastProjectionIndex of 12 gives the plural "in x years" text, where 12 both picks the
        // plural form and fills the number. An index of 0 or less, or no person retirement age,
        // gives the not-available text.
        if (finalProjectedAge != null) {
            if (retirementAge == finalProjectedAge) {
                projectionString =
                    TextFormatter.getResourceString(StringResourceIds.personal_strategy_projection_at_retirement)
            } else if (lastProjectionIndex > 0) {
                projectionString = TextFormatter.getPluralString(
                    StringResources.personal_strategy_projection_in_x_years,
                    lastProjectionIndex,
                    lastProjectionIndex
                )
            }

            if (projectionString == null) {
                projectionString = TextFormatter.getResourceString(StringResourceIds.data_not_available)
            }
        } else {
            projectionString = TextFormatter.getResourceString(StringResourceIds.data_not_available)
        }

        // projection number
        val projectionAmount = mGaldeRaManager.finalProjectedValue

        // recommendation
        val recommendation = mGaldeRaManager.recommendation
        val strategyTitle: String
        val strategyValue: String
        // With a recommendation, the title depends on hasRecommendation and the value falls back
        // only when no label is found; with no recommendation, both are the not-available text.
        if (recommendation != null) {
            strategyTitle = if (recommendation.hasRecommendation())
                TextFormatter.getResourceString(StringResourceIds.personal_strategy_strategy_recommendation)
            else
                TextFormatter.getResourceString(StringResourceIds.personal_strategy_strategy)

            strategyValue = recommendation.currentOrRecommendedStrategyLabel()
                ?: TextFormatter.getResourceString(StringResourceIds.data_not_available)
        } else {
            strategyTitle = TextFormatter.getResourceString(StringResourceIds.data_not_available)
            strategyValue = TextFormatter.getResourceString(StringResourceIds.data_not_available)
        }

        // The balance is converted to Double before currency formatting; every updateUI call ends
        // in bind and so in another deferred relayout.
        val galdeRa = accountManager.getGaldeRaBalance()
        bind(
            PWGaldeRaCardViewData(
                title = TextFormatter.getResourceString(StringResourceIds.personal_strategy),
                amount = NumberFormatUtils.formatCurrency(
                    galdeRa.toDouble(), true, false, true, 0
                ),
                activityTitle = TextFormatter.getResourceString(StringResourceIds.personal_strategy_activity),
                activityValue = TextFormatter.getFormattedString(StringResourceIds.personal_strategy_x_unread, currentProjectionIndex),
                projectionTitle = projectionString,
                projectionValue = NumberFormatUtils.getLabel(projectionAmount, false),
                strategyTitle = strategyTitle,
                strategyValue = strategyValue
            )
        )
    }
}
