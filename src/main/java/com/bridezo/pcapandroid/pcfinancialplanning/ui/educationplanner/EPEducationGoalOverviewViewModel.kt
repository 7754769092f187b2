/*
 * Drives an education-goal overview chart and its legend through a chain of asynchronous manager
 * callbacks. startFeature either uses a supplied what-if planner or runs the college planner,
 * whose completion picks the goal and requests state average tuitions. That completion then
 * searches for the goal's named college or goes straight to updateChart. updateChart turns the
 * planner, goal, average tuitions and optional custom college, all shared in mutable fields, into
 * bar series, a title and legend text exposed as LiveData. Each error callback only stores the
 * message and clears the loading flag.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.educationplanner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.chart.ChartType
import app.core.AppContext
import app.core.NumberFormatUtils
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.core.model.PCError
import com.bridezo.pcapandroid.pcfinancialplanning.manager.EducationPlannerManager
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegeList
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlanner
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerProfile
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.CollegePlannerResult
import com.bridezo.pcapandroid.pcfinancialplanning.model.educationplanner.StateAverageTuitions
import com.bridezo.peacock.plot.datapoint.PCDataPoint

/**
 * Registers itself as the listener for all three manager requests, so the order of callbacks
 * decides when the chart is built.
 */
open class EPEducationGoalOverviewViewModel : ViewModel(), EducationPlannerManager.RunCollegePlannerListener, EducationPlannerManager.GetStateAverageTuitionListener, EducationPlannerManager.SearchCollegeListener {
    private var _collegePlanner: MutableLiveData<CollegePlanner> = MutableLiveData()
    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData(false)

    //region Chart Data
    private val _chartData: MutableLiveData<List<List<PCDataPoint>?>?> = MutableLiveData()
    private val _chartTitle: MutableLiveData<CharSequence> = MutableLiveData()

    //endregion
    //region Chart Legend
    private val _legendProjection: MutableLiveData<CharSequence> = MutableLiveData()
    private val _legendInState: MutableLiveData<CharSequence> = MutableLiveData()
    private val _legendOutOfState: MutableLiveData<CharSequence> = MutableLiveData()
    private val _legendPrivate: MutableLiveData<CharSequence> = MutableLiveData()
    private val _legendCustom: MutableLiveData<CharSequence> = MutableLiveData()
    /**
     * Plain String rather than LiveData, so observers get no notice when it changes; it is read
     * through getLegendCustomAmount.
     */
    private var _legendCustomAmount: String = ""
    //endregion

    var averageTuitions: StateAverageTuitions.AverageTuitions? = null
    private var _isHigherEducation: MutableLiveData<Boolean> = MutableLiveData(true)

    /**
     * Key matched against each college goal's mylifeGoalKey when the planner run completes.
     */
    var goalKey: String? = null
    var goal: CollegePlannerProfile.CollegePlannerGoal? = null
    var customCollege: CollegeList.CollegeDescription? = null

    /**
     * When true and a planner is supplied, startFeature skips running the planner and uses its
     * what-if data.
     */
    var shouldSave = false
    var errorMessage: String? = null

    /**
     * Returns null with no planner and an empty list with no goal. Otherwise the projected series
     * comes first, then in-state, out-of-state, private and the optional custom series, which are
     * added only for goals that are not pre-college.
     */
    private fun makeChartData(): List<List<PCDataPoint>?>? {
        val planner: CollegePlanner? = _collegePlanner.value
        if (planner != null) {
            var customData: ArrayList<PCDataPoint>? = null
            val dataArray = ArrayList<List<PCDataPoint>?>()

            // Custom series list exists only if a custom college was found before this call.
            goal?.let { goal ->
                val overviewData = ArrayList<PCDataPoint>()
                val inStateData = ArrayList<PCDataPoint>()
                val outOfStateData = ArrayList<PCDataPoint>()
                val privateData = ArrayList<PCDataPoint>()
                if (customCollege != null) {
                    customData = ArrayList()
                }

                var availableSavings = 0.0
                // Savings rollup is looked up by the goal's mylifeGoalId in the current planner
                // result.
                val rollup = result?.resultComputations?.get(goal.collegeGoal.mylifeGoalId)
                
                // Calculate available savings for college
                if (result != null && rollup != null) {
                    availableSavings = rollup.currentSavingsValue + rollup.futureSavingsValue
                }

                // Spends savings down year by year. With 50000 saved, a 20000 annual cost and 4
                // years, the bars are 20000, 20000, 10000 and 0.
                for (x in 0 until goal.collegeGoal.collegeDuration) {
                    //calculate available school years from savings
                    val year = goal.collegeGoal.startYear + x
                    val projectedCost = goal.collegeGoal.annualCostToBeCovered
                    val projected = if (availableSavings >= projectedCost) projectedCost else availableSavings
                    val projectedPoint = PCDataPoint(ChartType.BAR, "EDUCATION_PLANNER_CHART", year.toLong(), projected)
                    overviewData.add(projectedPoint)
                    // When savings equal the cost this yields 0.0, the same as subtracting.
                    availableSavings = if (availableSavings > projectedCost) availableSavings - projectedCost else 0.0

                    if (! goal.isPreCollege()) {
                        // If average tuitions are null, these three series stay empty but are
                        // still added below.
                        averageTuitions?.let { averageTuition ->
                            //make tuition data
                            inStateData.add(PCDataPoint(ChartType.BAR, "EDUCATION_PLANNER_IN_STATE", year.toLong(), averageTuition.inStateTuition))

                            //make out of state data
                            outOfStateData.add(PCDataPoint(ChartType.BAR, "EDUCATION_PLANNER_OUT_OF_STATE", year.toLong(), averageTuition.outOfStateTuition))

                            //make private data
                            privateData.add(PCDataPoint(ChartType.BAR, "EDUCATION_PLANNER_PRIVATE", year.toLong(), averageTuition.privateTuition))
                        }

                        customData?.let { cData ->
                            customCollege?.let { college ->
                                //add custom college tuition
                                val isInState = planner.profile.state == college.collegeState
                                // Custom tuition uses the in-state rate only when the profile's
                                // state equals the college's state.
                                val customCost = if (isInState) college.inStateTuition else college.outOfStateTuition
                                cData.add(PCDataPoint(ChartType.BAR, "EDUCATION_PLANNER_CUSTOM", year.toLong(), customCost))
                            }
                        }
                    }
                }

                //add goal data
                dataArray.add(overviewData)

                // Pre-college goals chart only the projected series.
                if (!goal.isPreCollege()) {
                    // add standard data
                    dataArray.add(inStateData)
                    dataArray.add(outOfStateData)
                    dataArray.add(privateData)

                    //add custom data
                    customData?.let { cData ->
                        dataArray.add(cData)
                    }
                }
            }

            return dataArray
        }
        return null
    }

    override fun onGetStateAverageTuitionComplete(averageTuitions: StateAverageTuitions.AverageTuitions?) {
        this.averageTuitions = averageTuitions
        val collegeName = goal?.collegeGoal?.collegeName
        // Searches for a custom college only when the goal names one. Otherwise the chart is drawn
        // at once without one.
        if (!collegeName.isNullOrEmpty()) {
            // get custom college data
            val eplManager = EducationPlannerManager.getInstance()
            // Search term is cut to at most 32 characters, while onSearchCollegeComplete still
            // matches the full goal name.
            val collegeName = goal?.collegeGoal?.collegeName?.let { name ->
                name.substring(0, 32.coerceAtMost(name.length))
            }
            eplManager.getCollegeList(collegeName, this)
        } else {
            //update chart now
            customCollege = null
            updateChart()
        }
    }

    override fun onGetStateAverageTuitionError(errorCode: Int, errorMessage: String?, errors: List<PCError?>?) {
        this.errorMessage = errorMessage
        this._isLoading.value = false
    }

    override fun onRunCollegePlannerComplete(planner: CollegePlanner?) {
        planner?.let {
            //set goal
            val foundGoal = it.profile.collegeGoals.find { goal -> goal.collegeGoal.mylifeGoalKey == goalKey }
            // Keeps the previous goal when no profile goal matches goalKey.
            goal = foundGoal ?: goal

            // get whatif Goal model
            val eplManager = EducationPlannerManager.getInstance()
            // What-if goal is attached before the planner is published, so observers receive it
            // filled in.
            val whatIfGoal = eplManager.getLifeGoalByKey(goal?.collegeGoal?.mylifeGoalKey)
            it.whatIfGoal = whatIfGoal
            _collegePlanner.value = it

            // set higher education
            _isHigherEducation.value = goal?.isPreCollege() != true

            //run state average tuitions
            eplManager.getStateAverageTuitions(it.profile.state, this)
        }
    }

    override fun onRunCollegePlannerError(errorCode: Int, errorMessage: String?, errors: List<PCError?>?) {
        this.errorMessage = errorMessage
        this._isLoading.value = false
    }

    /**
     * Takes the first result whose name equals the goal's college name exactly. A null list or no
     * match leaves customCollege null.
     */
    override fun onSearchCollegeComplete(list: List<CollegeList.CollegeDescription>?) {
        customCollege = list?.firstOrNull { it.collegeName == goal?.collegeGoal?.collegeName }
        updateChart()
    }

    override fun onSearchCollegeError(errorCode: Int, errorMessage: String?, errors: List<PCError?>?) {
        this.errorMessage = errorMessage
        this._isLoading.value = false
    }

    fun startFeature(planner: CollegePlanner?, goalKey: String?) {
        if (shouldSave && planner != null) {
            // In this branch the goal is the first what-if college goal, and tuitions use the
            // what-if state instead of the profile state.
            goal = planner.whatIf?.collegeGoals?.first()
            // postValue delivers on the main thread later, not within this call.
            this._collegePlanner.postValue(planner)
            val eplManager = EducationPlannerManager.getInstance()
            eplManager.getStateAverageTuitions(planner.whatIf!!.state, this)
        } else {
            this.goalKey = goalKey
            val eplManager = EducationPlannerManager.getInstance()
            // Continues in onRunCollegePlannerComplete or onRunCollegePlannerError.
            eplManager.runCollegePlanner(this)
        }
        // update initial legend
        _isLoading.value = true
        // Shows the generic custom label until a custom college is known.
        _legendCustom.value = TextFormatter.getString(ResourceIds.ep_goal_overview_legend_custom)
        updateLegend()
    }

    fun updateChart() {
        _isLoading.value = false
        // Data is rebuilt from the fields as they stand, so it reflects whatever tuitions and
        // college the callbacks have stored.
        _chartData.value = makeChartData()
        // Falls back to an empty title when there is no goal.
        _chartTitle.value = goal?.collegeGoal?.mylifeGoalDescription ?: ""
        updateLegend()
    }

    fun updateLegend() {
        // update legend
        AppContext.getAppContext()
        _legendProjection.value = TextFormatter.getString(ResourceIds.ep_goal_overview_legend_projected)
        // Null tuitions give an empty state name and amounts formatted from 0.0.
        _legendInState.value = TextFormatter.getFormattedString(
                ResourceIds.ep_goal_overview_legend_in_state,
                averageTuitions?.state ?: "",
                NumberFormatUtils.formatCurrency(averageTuitions?.inStateTuition ?: 0.0, true, false, 0))
        _legendOutOfState.value = TextFormatter.getFormattedString(
                ResourceIds.ep_goal_overview_legend_out_of_state,
                NumberFormatUtils.formatCurrency(averageTuitions?.outOfStateTuition ?: 0.0, true, false, 0))
        _legendPrivate.value = TextFormatter.getFormattedString(
                ResourceIds.ep_goal_overview_legend_private,
                NumberFormatUtils.formatCurrency(averageTuitions?.privateTuition ?: 0.0, true, false, 0))

        //update custom data
        val college = customCollege
        if (college != null) {
            // Missing profile state is compared as an empty string.
            val isInState = college.collegeState == (_collegePlanner.value?.profile?.state ?: "")
            val cost = if (isInState) college.inStateTuition else college.outOfStateTuition
            // Amount is set before the name, so an observer of _legendCustom that reads
            // getLegendCustomAmount sees the matching amount.
            _legendCustomAmount = TextFormatter.getFormattedString(ResourceIds.ep_goal_overview_legend_custom_tuition,
                    NumberFormatUtils.formatCurrency(cost, true, false, 0))
            _legendCustom.value = college.collegeName
        } else {
            // Without a custom college both the amount and the label are reset, so stale values
            // from an earlier run do not remain.
            _legendCustomAmount = ""
            _legendCustom.value = TextFormatter.getString(ResourceIds.ep_goal_overview_legend_custom)
        }
    }

    /**
     * Setter swaps the LiveData object itself. Observers attached to the old instance receive none
     * of its later values.
     */
    var collegePlanner: MutableLiveData<CollegePlanner>
        get() = _collegePlanner
        set(value) {
            _collegePlanner = value
        }

    val isLoading: MutableLiveData<Boolean> get() = _isLoading

    /**
     * Observed for series built by makeChartData. A null value means no planner was available.
     */
    fun getChartData(): MutableLiveData<List<List<PCDataPoint>?>?> = _chartData
    fun getChartTitle(): MutableLiveData<CharSequence> = _chartTitle

    fun getLegendProjection(): MutableLiveData<CharSequence> = _legendProjection
    fun getLegendInState(): MutableLiveData<CharSequence> = _legendInState
    fun getLegendOutOfState(): MutableLiveData<CharSequence> = _legendOutOfState
    fun getLegendPrivate(): MutableLiveData<CharSequence> = _legendPrivate
    fun getLegendCustom(): MutableLiveData<CharSequence> = _legendCustom
    fun getLegendCustomAmount(): String = _legendCustomAmount
    /**
     * Overwritten by the next updateLegend call.
     */
    fun setLegendCustomAmount(legendCustomAmount: String) {
        _legendCustomAmount = legendCustomAmount
    }

    fun isHigherEducation() : MutableLiveData<Boolean> = _isHigherEducation
    /**
     * Replaces the LiveData instance. onRunCollegePlannerComplete then writes to the new one.
     */
    fun setHigherEducation(isHigherEducation: MutableLiveData<Boolean>) {
        _isHigherEducation = isHigherEducation
    }

    /**
     * Read fresh from the current planner on each access. makeChartData uses it for the savings
     * rollup.
     */
    val result: CollegePlannerResult?
        get() {
            val result = _collegePlanner.value?.result
            return result
        }

    /**
     * Open, so subclasses can supply a different title.
     */
    open val title: String get() = TextFormatter.getString(ResourceIds.ep_goal_overview_title)
}
