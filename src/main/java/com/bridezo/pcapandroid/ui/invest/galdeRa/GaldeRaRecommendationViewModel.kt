/*
 * Backs a screen that shows either a pending strategy recommendation or the user's current
 * strategy, reading every value from the shared manager instance at call time rather than caching
 * it. Most getters branch on hasRecommendation() to choose recommended or current data, and fall
 * back to 0, an empty string or an empty list when any link in the nullable chain is missing.
 * Loading state merges a local flag with the manager's refresh status, while errors and rejection
 * flow back through the reject listener. An SRI opt-in checkbox form is built once at construction
 * and read back by isSriEnabled().
 */
package com.bridezo.pcapandroid.ui.invest.galdeRa

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.bridezo.pcapandroid.R
import com.bridezo.pcapandroid.core.model.AllocationComparisonEntry
import com.bridezo.pcapandroid.core.model.Classification
import com.bridezo.pcapandroid.core.model.DataStatus
import com.bridezo.pcapandroid.core.model.FormField
import com.bridezo.pcapandroid.core.model.FormFieldPart
import com.bridezo.pcapandroid.core.model.NavigationAction
import com.bridezo.pcapandroid.core.ui.forms.PCFormFieldListViewModel
import com.bridezo.pcapandroid.manager.GaldeRaManager
import com.bridezo.pcapandroid.model.strategy.Strategy
import com.bridezo.pcapandroid.model.strategy.StrategyRecommendation
import com.bridezo.pcapandroid.pcfinancialplanning.model.StrategyRecommendationAllocationComparison
import com.bridezo.pcapandroid.pcfinancialplanning.model.extension.mapAllocationSet
import com.bridezo.pcapandroid.pcinvestmentcheckup.ui.AssetClassAdapter

import kotlin.math.abs

import tb.ResourceStrings

import app.AppContext

open class GaldeRaRecommendationViewModel : ViewModel() {

    /**
     * True while the manager's recommendation status collection includes REFRESHING, so a
     * background refresh also drives the spinner.
     */
    private val mStrategyRecommendationIsLoading: LiveData<Boolean> = Transformations.map(GaldeRaManager.getInstance().strategyRecommendationDataStatus) {
        it.contains(DataStatus.REFRESHING)
    }

    /**
     * Local loading flag, raised for the duration of a reject request.
     */
    val mIsLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * Both sources forward their value, so the value emitted most recently wins. A false from one
     * source can hide a true still held by the other. postValue delivers the value asynchronously
     * on the main thread.
     */
    val isLoading: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(mIsLoadingLiveData) { value -> postValue(value) }
        addSource(mStrategyRecommendationIsLoading) { value -> postValue(value) }
    }

    val mErrorMessageLiveData = MutableLiveData<String>()

    /**
     * The same object as mErrorMessageLiveData, so posting to either one reaches the observers of
     * both.
     */
    val errorMessage: MutableLiveData<String> = mErrorMessageLiveData


    /**
     * A single checkbox prompt with no header, footer or sub-list styling. Its state is computed
     * once here, so later changes to the recommendation do not update the checkbox.
     */
    val sriFormFieldListViewModel = PCFormFieldListViewModel().also {
        it.setIsSubList(false)
        it.setShowHeader(false)
        it.setShowFooter(false)
        // The == true comparison turns a null anywhere in the chain into false, giving an
        // unchecked box.
        val isSRIStrategy = AppContext.galdeRaManager().strategyRecommendation?.result?.allocation?.recommended?.isSRIStrategy == true
        it.prompts = listOf(
            FormField().apply{
                displayCheckbox = true
                checkboxDescription = ResourceStrings.getString(R.string.personal_strategy_recommendation_sri_opt_in_form)
                parts.add(FormFieldPart().apply {
                    type = "CHECKBOX"
                    // The checkbox part stores its state as the string "1" for checked or "0" for
                    // unchecked. isSriEnabled() compares against that same "1".
                    value = when (isSRIStrategy) {
                        true -> "1"
                        false -> "0"
                    }
                })
            }
        )


    }

    fun getTitle(): String {
        return if (hasRecommendation()) ResourceStrings.getString(R.string.personal_strategy_strategy_recommendation) else ResourceStrings.getString(R.string.personal_strategy_strategy)
    }

    /**
     * Raises the loading flag before the request, and both callbacks lower it. On success the
     * onStrategyRejected() hook runs. On error the message, which may be null, is posted for the
     * view.
     */
    fun onClickReject() {
        mIsLoadingLiveData.postValue(true)
        AppContext.galdeRaManager().rejectStrategyRecommendation(object : GaldeRaManager.StrategyRecommendationActionListener {
            override fun onRecommendationActionSuccess() {
                mIsLoadingLiveData.postValue(false)
                onStrategyRejected()
            }

            override fun onRecommendationActionError(error: String?) {
                mIsLoadingLiveData.postValue(false)
                mErrorMessageLiveData.postValue(error)
            }
        })
    }

    /**
     * Used only when no recommendation exists. It builds exactly six rows in a fixed order, and
     * each name string also serves as the key for Classification's lookup.
     */
    private fun allocationSetToList(current: Strategy.AllocationSet, target: Strategy.AllocationSet): List<AssetClassAdapter.AssetClassItem> {
        return listOf(
            getAdapterItem("Cash", current.cash, target.cash),
            getAdapterItem("intlBonds", current.intlBonds, target.intlBonds),
            getAdapterItem("usBonds", current.usBonds, target.usBonds),
            getAdapterItem("intlStocks", current.intlStocks, target.intlStocks),
            getAdapterItem("usStocks", current.usStocks, target.usStocks),
            getAdapterItem("alternatives", current.alternatives, target.alternatives)
        )
    }

    private fun getAdapterItem(name: String, userAllocation: Double, targetAllocation: Double): AssetClassAdapter.AssetClassItem {
        val allocationComparisonEntry = AllocationComparisonEntry()
        allocationComparisonEntry.name = name
        allocationComparisonEntry.targetAllocation = targetAllocation
        allocationComparisonEntry.userAllocation = userAllocation
        // The difference is unsigned, so the direction is lost. For example, current 0.30 and
        // target 0.25 give 0.05, the same value as current 0.20 and target 0.25.
        allocationComparisonEntry.difference = abs(targetAllocation - userAllocation)
        return AssetClassAdapter.AssetClassItem(
            Classification.classificationAllocationTypeForHoldingName(name),
            allocationComparisonEntry
        )
    }

    /**
     * Unlike getAdapterItem, this keeps the difference supplied by mapAllocationSet instead of
     * recomputing it. The recommended value maps to target and the current value maps to user.
     */
    private fun toAdapterItems(allocationComparisons: List<StrategyRecommendationAllocationComparison>): List<AssetClassAdapter.AssetClassItem> {
        return mapAllocationSet(allocationComparisons).map {
            val allocationComparisonEntry = AllocationComparisonEntry()
            allocationComparisonEntry.difference = it.difference
            allocationComparisonEntry.name = it.name
            allocationComparisonEntry.targetAllocation = it.recommended
            allocationComparisonEntry.userAllocation = it.current
            AssetClassAdapter.AssetClassItem(
                Classification.classificationAllocationTypeForHoldingName(it.name),
                allocationComparisonEntry
            )
        }
    }

    /**
     * With a recommendation, a missing allocationSet yields an empty list instead of falling back
     * to the current strategy.
     */
    fun getAssetClassItems(): List<AssetClassAdapter.AssetClassItem> {
        return if (hasRecommendation()) {
            AppContext.galdeRaManager().run {
                strategyRecommendation?.result?.allocation?.allocationSet?.let {
                    toAdapterItems(it)
                }
            }
        } else {
            AppContext.galdeRaManager().run {
                strategy?.let {
                    allocationSetToList(it.currentAllocationSet, it.targetAllocationSet)
                }
            }
        } ?: emptyList()
    }

    /**
     * Returns null when there is no recommendation object. Missing ages default to 0, so 0 - 0 = 0
     * satisfies the condition and the frontier is shown. For example, age 58 and retirement age 65
     * give 7, which is at most 10, so the frontier is returned.
     */
    fun getEfficientFrontierData(): StrategyRecommendation.StrategyRecommendationEfficientFrontier? {
        val strategyRecommendation = AppContext.galdeRaManager().strategyRecommendation
        if (strategyRecommendation != null) {
            // Shown when retirement is at most 10 years away, or when the recommendation has no higher projection.
            if (getRetirementAge() - getAge() <= 10 ||
                (hasRecommendation() && !hasHigherRecommendation()))
            {
                return AppContext.galdeRaManager().strategyRecommendation?.result?.efficientFrontier
            }
        }
        return null
    }

    /**
     * Takes the recommended point when a recommendation exists, otherwise the current point, and
     * returns 0.0 if either point is absent.
     */
    fun getReturnPercentage(): Double {
        val efficientFrontier = AppContext.galdeRaManager().strategyRecommendation?.result?.efficientFrontier
        return if (hasRecommendation()) {
            efficientFrontier?.data?.recommended?.expectedReturn
        } else {
            efficientFrontier?.data?.current?.expectedReturn
        } ?: 0.0
    }

    /**
     * Uses the same point selection as getReturnPercentage() but reads risk instead of expected
     * return.
     */
    fun getRiskPercentage(): Double {
        val efficientFrontier = AppContext.galdeRaManager().strategyRecommendation?.result?.efficientFrontier
        return if (hasRecommendation()) {
            efficientFrontier?.data?.recommended?.risk
        } else {
            efficientFrontier?.data?.current?.risk
        } ?: 0.0
    }

    /**
     * The current strategy's description, read through GaldeRaManager.getInstance(), is used when
     * there is no recommendation. A null at any step gives an empty string.
     */
    fun getStrategyDescriptionLabel(): String {
        return if (hasRecommendation()) {
            AppContext.galdeRaManager().strategyRecommendation?.result?.allocation?.recommended?.description
        } else {
            GaldeRaManager.getInstance().strategy?.description
        }?: ""
    }

    fun getStrategyNameLabel(): String {
        return if (hasRecommendation()) {
            AppContext.galdeRaManager().strategyRecommendation?.result?.allocation?.recommended?.label
        } else {
            GaldeRaManager.getInstance().strategy?.label
        }?: ""
    }

    /**
     * This uses the inverse of the gap test in getEfficientFrontierData(). With a recommendation,
     * the screen shows either the projection or the frontier. Without one, a gap over 10 returns
     * null from that method and an empty list here.
     */
    fun getStrategyProjection(): List<StrategyRecommendation.StrategyRecommendationProjection.StrategyRecommendationProjectionDataPoint> {
        val projectionSeries = if (hasRecommendation() && getRetirementAge() - getAge() > 10 && hasHigherRecommendation()) {
            AppContext.galdeRaManager().strategyRecommendation?.result?.projection?.medianSeries
        } else {
            emptyList()
        }
        return projectionSeries?: emptyList()
    }

    /**
     * Compares only the last data point. For example, a final recommended value of 1.2M against
     * 1.0M current gives true, while equal values or an empty series give false.
     */
    fun hasHigherRecommendation(): Boolean {
        val projectionSeries = AppContext.galdeRaManager().strategyRecommendation?.result?.projection?.medianSeries
        return projectionSeries != null && projectionSeries.isNotEmpty() && projectionSeries.last().recommended > projectionSeries.last().current
    }

    fun getStrategyTypeLabel(): String {
        return if (hasRecommendation()) {
            ResourceStrings.getString(R.string.personal_strategy_recommendation_strategy_recommended)
        } else {
            ResourceStrings.getString(R.string.personal_strategy_recommendation_strategy_current)
        }
    }

    /**
     * A null recommendation counts as none, which switches every getter to its current-strategy
     * branch.
     */
    fun hasRecommendation(): Boolean {
        return AppContext.galdeRaManager().strategyRecommendation?.hasRecommendation() ?: false
    }

    /**
     * No-op hook that runs after a successful reject, for subclasses to override.
     */
    open fun onStrategyRejected() {}

    fun clearErrorMessage() {
        // Posting null clears the message for observers. Because it is a post, the clear arrives
        // asynchronously.
        mErrorMessageLiveData.postValue(null)
    }

    fun getAcceptAction(): NavigationAction? {
        return AppContext.galdeRaManager().strategyRecommendation?.acceptAction
    }

    fun getAge(): Int {
        // Returns 0 when whatIf or the age is absent, which makes the retirement gap in other
        // methods 0 or negative.
        return AppContext.galdeRaManager().strategyRecommendation?.whatIf?.age?: 0
    }

    fun getHeadlineLabel(): String? {
        // The first takeaway, or null if there are none. Unlike the risk profile getters, this
        // does not default to an empty string.
        return AppContext.galdeRaManager().strategyRecommendation?.result?.headline?.takeaways?.firstOrNull()
    }

    fun getRejectAction(): NavigationAction? {
        return AppContext.galdeRaManager().strategyRecommendation?.rejectAction
    }

    fun getRetirementAge(): Int {
        // Returns 0 when absent, so a missing retirement age together with a missing age gives a
        // gap of 0.
        return AppContext.galdeRaManager().strategyRecommendation?.whatIf?.retirementAge?: 0
    }

    fun getReturnNeededChartData(): StrategyReviewReturnNeededChart.SRRNChartData? {
        // apply exposes AppContext as the receiver so returnNeededChartData can be called on it.
        // The whatIf value is passed through even when it is null.
        AppContext.apply {
            return returnNeededChartData(galdeRaManager().strategyRecommendation?.whatIf)
        }
    }

    fun getRiskProfileLineOneInfoText(): String {
        // The risk profile rows pair a label with its info text: row one is return needed, row two
        // is risk willingness or tolerance, and row three is risk ability.
        return AppContext.galdeRaManager().strategyRecommendation?.whatIf?.riskNeededMessage?.takeaways?.firstOrNull()?: ""
    }

    fun getRiskProfileLineOneText(): String {
        return AppContext.galdeRaManager().strategyRecommendation?.whatIf?.returnNeededTypeLabel?: ""
    }

    fun getRiskProfileLineThreeInfoText(): String {
        return AppContext.galdeRaManager().strategyRecommendation?.whatIf?.riskAbilityMessage?.takeaways?.firstOrNull()?: ""
    }

    fun getRiskProfileLineThreeText(): String {
        return AppContext.galdeRaManager().strategyRecommendation?.whatIf?.riskAbilityTypeLabel?: ""
    }

    fun getRiskProfileLineTwoInfoText(): String {
        return AppContext.galdeRaManager().strategyRecommendation?.whatIf?.riskWillingnessMessage?.takeaways?.firstOrNull()?: ""
    }

    fun getRiskProfileLineTwoText(): String {
        return AppContext.galdeRaManager().strategyRecommendation?.whatIf?.userRiskToleranceLabel?: ""
    }

    // Should be a safe bet that the SRI strategy should always be the first / only prompt.
    fun isSriEnabled(): Boolean {
        // Reads the first part of the first prompt, both of which the constructor sets, and treats
        // only "1" as enabled.
        return sriFormFieldListViewModel.prompts[0].parts[0].value.equals("1")
    }
}
