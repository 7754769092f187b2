/*
 * Exposes a personal strategy recommendation to the screen by reading values on demand from the
 * shared StrategyChartMapper instance, with some labels falling back to GaldeRaManager's strategy
 * when there is no recommendation. Nothing is cached: each getter walks the current recommendation
 * again and substitutes 0, 0.0, an empty string or an empty list where data is missing. Loading
 * state merges a local flag with the manager's refresh status. The reject flow raises the local
 * flag, asks the mapper to reject, then clears it and either calls the overridable
 * onStrategyRejected or posts an error. A one-checkbox form holds the SRI opt-in, and isSriEnabled
 * reads it back.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import strategy.chart.StrategyChartMapper
import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry
import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.NavigationAction
import com.bridezo.pcapandroid.core.model.StrategyRecommendationAllocationComparison
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.pcinvestmentcheckup.ui.AssetClassAdapter
import com.bridezo.pcapandroid.pwfinancialroadmap.model.extension.mapAllocationSet
import com.bridezo.pcapandroid.pwpersonalstrategy.model.Strategy
import com.bridezo.pcapandroid.pwpersonalstrategy.model.StrategyRecommendation
import app.helpers.TextFormatter
import galdera.GaldeRaManager
import app.resources2.StringResourceIds

open class GaldeRaRecommendationViewModel : ViewModel() {

    /**
     * True whenever the manager's current data status contains REFRESHING, so a background refresh
     * counts as loading even with no local request running.
     */
    private val mStrategyRecommendationIsLoading: LiveData<Boolean> =
        GaldeRaManager.getInstance().dataStatusLiveData.map {
            it.contains(DataStatus.REFRESHING)
        }
    /**
     * Raised only by onClickReject and lowered by its callbacks.
     */
    val mIsLoadingLiveData = MutableLiveData<Boolean>()

    val mErrorMessageLiveData = MutableLiveData<String?>()

    /**
     * The value is whichever source emitted last, not a combination. For example, the reject
     * callback posting false while a refresh is still running leaves isLoading false. Because
     * postValue is used, updates reach observers on the main thread later, and the sources are
     * only observed while isLoading has active observers.
     */
    val isLoading: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(mIsLoadingLiveData) {
            postValue(it)
        }
        addSource(mStrategyRecommendationIsLoading) {
            postValue(it)
        }
    }

    /**
     * The same object as mErrorMessageLiveData, so writes through either name are seen by both.
     */
    val errorMessage: MutableLiveData<String?> = mErrorMessageLiveData

    ///region Recommendation Data
    fun getTitle(): String =
            if (hasRecommendation()) TextFormatter.getString(StringResourceIds.personal_strategy_strategy_recommendation)!!
            else TextFormatter.getString(StringResourceIds.personal_strategy_strategy)!!

    /**
     * A missing recommendation or what-if gives 0, so the retirement gap used below becomes 0 - 0
     * = 0.
     */
    fun getAge(): Int = StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.age ?: 0

    fun getRetirementAge(): Int = StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.retirementAge ?: 0

    /**
     * A series is returned only if there is a recommendation, more than 10 years remain until
     * retirement and the final recommended value beats the final current one. For example, age 40
     * and retirement 55 give a gap of 15, which qualifies.
     */
    fun getStrategyProjection(): List<StrategyRecommendation.StrategyRecommendationProjection.StrategyRecommendationProjectionDataPoint> =
            (if (hasRecommendation() && getRetirementAge() - getAge() > 10 && hasHigherRecommendation()) {
                StrategyChartMapper.getOrCreateInstance().recommendation?.result?.projection?.medianSeries
            } else {
                emptyList()
            }) ?: emptyList()

    fun hasHigherRecommendation(): Boolean {
        val projection = StrategyChartMapper.getOrCreateInstance().recommendation?.result?.projection?.medianSeries
        // Only the last data point is compared, so earlier points where current leads do not
        // matter.
        return projection != null && projection.isNotEmpty() && projection.last().recommended > projection.last().current
    }

    fun getEfficientFrontierData(): StrategyRecommendation.StrategyRecommendationEfficientFrontier? {
        val recommendation = StrategyChartMapper.getOrCreateInstance().recommendation
        return if (recommendation != null) {
            // When hasRecommendation() is true, this condition is the exact negation of the one in
            // getStrategyProjection, so the two never both select data. Without a recommendation
            // flag, the frontier is chosen only when the gap is 10 years or less.
            val hasHigherLongTermRecommendation = getRetirementAge() - getAge() <= 10 || (hasRecommendation() && !hasHigherRecommendation())
            if (hasHigherLongTermRecommendation) {
                StrategyChartMapper.getOrCreateInstance().recommendation?.result?.efficientFrontier
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * The description comes from the recommended allocation when there is a recommendation,
     * otherwise from the manager's strategy. It is an empty string if either source is missing.
     */
    fun getStrategyDescriptionLabel(): String =
            (if (hasRecommendation()) {
                StrategyChartMapper.getOrCreateInstance().recommendation?.result?.allocation?.recommended?.description
            } else {
                GaldeRaManager.getInstance().getStrategy()?.description
            }) ?: ""

    fun getStrategyNameLabel(): String =
            (if (hasRecommendation()) {
                StrategyChartMapper.getOrCreateInstance().recommendation?.result?.allocation?.recommended?.label
            } else {
                GaldeRaManager.getInstance().getStrategy()?.label
            }) ?: ""

    /**
     * Builds six rows in a fixed order. Each name is used both as the row label and as the key for
     * the classification lookup.
     */
    private fun allocationSetToList(allocationSet: Strategy.AllocationSet, targetAllocation: Strategy.AllocationSet): List<AssetClassAdapter.AssetClassItem> =
            listOf(
                    getAdapterItem("Cash", allocationSet.cash, targetAllocation.cash),
                    getAdapterItem("intlBonds", allocationSet.intlBonds, targetAllocation.intlBonds),
                    getAdapterItem("usBonds", allocationSet.usBonds, targetAllocation.usBonds),
                    getAdapterItem("intlStocks", allocationSet.intlStocks, targetAllocation.intlStocks),
                    getAdapterItem("usStocks", allocationSet.usStocks, targetAllocation.usStocks),
                    getAdapterItem("alternatives", allocationSet.alternatives, targetAllocation.alternatives)
            )

    /**
     * With a recommendation, rows come from its comparison list. Otherwise they pair the mapper
     * strategy's current and target sets. With neither, the list is empty.
     */
    fun getAssetClassItems(): List<AssetClassAdapter.AssetClassItem> =
            (if (hasRecommendation()) {
                StrategyChartMapper.getOrCreateInstance().recommendation?.result?.allocation?.allocationSet?.toAdapterItems()
            } else {
                StrategyChartMapper.getOrCreateInstance().strategy?.let { strategy ->
                    allocationSetToList(strategy.currentAllocationSet, strategy.targetAllocationSet)
                }
            }) ?: emptyList()

    /**
     * After mapAllocationSet reshapes the list, each comparison is copied field by field. Its
     * difference is kept as supplied, unlike getAdapterItem, which computes it.
     */
    private fun List<StrategyRecommendationAllocationComparison>.toAdapterItems(): List<AssetClassAdapter.AssetClassItem> =
            mapAllocationSet().map { comparison ->
                val entry = AllocationComparisonEntry().apply {
                    difference = comparison.difference
                    name = comparison.name
                    targetAllocation = comparison.recommended
                    userAllocation = comparison.current
                }
                AssetClassAdapter.AssetClassItem(
                        Classification.classificationAllocationTypeForHoldingName(entry.name),
                        entry
                )
            }

    private fun getAdapterItem(name: String, userAllocation: Double, targetAllocation: Double) =
        AssetClassAdapter.AssetClassItem(
                Classification.classificationAllocationTypeForHoldingName(name),
                AllocationComparisonEntry().apply {
                    this.name = name
                    this.targetAllocation = targetAllocation
                    this.userAllocation = userAllocation
                    // The absolute value drops direction. For example, target 0.30 and user 0.45
                    // both give 0.15, as would the reverse.
                    this.difference = kotlin.math.abs(targetAllocation - userAllocation)
                }
        )

    /**
     * Both branches read the recommendation's efficient frontier, picking the recommended point or
     * the current point. Missing data yields 0.0.
     */
    fun getReturnPercentage(): Double =
            (if (hasRecommendation()) {
                StrategyChartMapper.getOrCreateInstance().recommendation?.result?.efficientFrontier?.data?.recommended?.expectedReturn
            } else {
                StrategyChartMapper.getOrCreateInstance().recommendation?.result?.efficientFrontier?.data?.current?.expectedReturn
            }) ?: 0.0

    fun getRiskPercentage(): Double =
            (if (hasRecommendation()) {
                StrategyChartMapper.getOrCreateInstance().recommendation?.result?.efficientFrontier?.data?.recommended?.risk
            } else {
                StrategyChartMapper.getOrCreateInstance().recommendation?.result?.efficientFrontier?.data?.current?.risk
            }) ?: 0.0

    fun getStrategyTypeLabel(): String =
            if (hasRecommendation()) TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_strategy_recommended)!!
            else TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_strategy_current)!!

    /**
     * Null when there is no recommendation. The same holds for getRejectAction.
     */
    fun getAcceptAction(): NavigationAction? = StrategyChartMapper.getOrCreateInstance().recommendation?.getAcceptAction()

    fun getRejectAction(): NavigationAction? = StrategyChartMapper.getOrCreateInstance().recommendation?.getRejectAction()

    /**
     * Delegates to the recommendation's own check and treats a missing recommendation as false.
     * Most getters above branch on this.
     */
    fun hasRecommendation(): Boolean = StrategyChartMapper.getOrCreateInstance().recommendation?.hasRecommendation() ?: false

    fun getRiskProfileLineOneText(): String = StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.returnNeededTypeLabel ?: ""

    /**
     * Only the first takeaway is shown. A missing or empty list gives an empty string, as in the
     * other two info getters.
     */
    fun getRiskProfileLineOneInfoText(): String =
            (StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.riskNeededMessage?.takeaways
                    ?.let { it.firstOrNull() })
                    ?: ""

    fun getRiskProfileLineTwoText(): String = StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.userRiskToleranceLabel ?: ""

    fun getRiskProfileLineTwoInfoText(): String =
            (StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.riskWillingnessMessage?.takeaways
                    ?.let { it.firstOrNull() })
                    ?: ""

    fun getRiskProfileLineThreeText(): String = StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.riskAbilityTypeLabel ?: ""

    fun getRiskProfileLineThreeInfoText(): String =
            (StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf?.riskAbilityMessage?.takeaways
                    ?.let { it.firstOrNull() })
                    ?: ""

    /**
     * Unlike the risk profile getters, this returns null rather than an empty string when no
     * takeaway exists.
     */
    fun getHeadlineLabel(): String? = StrategyChartMapper.getOrCreateInstance().recommendation?.result?.headline?.takeaways?.let { it.firstOrNull() }

    /**
     * The what-if may be null and is passed through to the mapper unchanged.
     */
    fun getReturnNeededChartData(): StrategyReviewReturnNeededChart.SRRNChartData? =
            StrategyChartMapper.toReturnNeededChartData(StrategyChartMapper.getOrCreateInstance().recommendation?.whatIf)

    /**
     * Hook for subclasses. It is called only after a reject succeeds, after loading has been
     * posted false.
     */
    open fun onStrategyRejected() {
        // To Override
    }
    ///endregion

    ///region ViewController Actions
    fun onClickReject() {
        // Loading is raised before the request, and both callbacks lower it, so the indicator ends
        // on either outcome. postValue allows the callbacks to run off the main thread.
        mIsLoadingLiveData.postValue(true)

        StrategyChartMapper.getOrCreateInstance().rejectRecommendation(object : GaldeRaManager.RecommendationActionListener {
            override fun onRecommendationActionSuccess() {
                mIsLoadingLiveData.postValue(false)
                onStrategyRejected()
            }
            override fun onRecommendationActionError(errorMessage: String?) {
                mIsLoadingLiveData.postValue(false)
                // The message may itself be null, which observers cannot tell apart from the
                // cleared state.
                mErrorMessageLiveData.postValue(errorMessage)
            }
        })
    }

    fun clearErrorMessage()
    {
        // Null is the no-error state that observers read as nothing to show.
        mErrorMessageLiveData.postValue(null)
    }
    ///endregion

    ///region SRI
    val sriFormFieldListViewModel =
        PCFormFieldListViewModel().apply {
            setIsSubList(false)
            setShowHeader(false)
            setShowFooter(false)
            prompts = listOf(
                FormField().apply {
                    displayCheckbox = true
                    checkboxDescription = TextFormatter.getString(StringResourceIds.personal_strategy_recommendation_sri_opt_in_form)
                    parts.add(
                        FormFieldPart().apply {
                            type = "CHECKBOX"
                            value = if (StrategyChartMapper.getOrCreateInstance().recommendation?.result?.allocation?.recommended?.isSRIStrategy == true) "1" else "0"
                        }
                    )
                }
            )

        }

    /**
     * Reads the first part of the first prompt, relying on the single prompt with a single
     * checkbox part built above. Only the exact string "1" counts as enabled.
     */
    val isSriEnabled: Boolean
        get() = (sriFormFieldListViewModel.prompts[0] as FormField).parts[0].value.equals("1")

    ///endregion
}
