/*
 * Turns a MyLife plan's retirement paycheck rows into data for the smart withdrawal screens.
 * buildChartData walks the detail rows that fall between retirement age and life expectancy and
 * matches each one to a summary row by year. From these it builds four bar series, the first RMD
 * years, and per-year lists of active goal keys filled by putGoalKeysByType. buildDeepDiveData
 * takes the detail row for one year and fills a PCSWDeepDiveData with that year's active goals,
 * priced by getGoalAmount, along with taxes and withdrawals. Both apply the same rule to decide
 * whether a goal is active in a given year.
 */
package app.planner

import app.chart.ChartType
import app.helpers.AppLauncher
import app.helpers.TextFormatter
import app.resources.ResourceIds
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeGoal
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRetirementPaycheckDataPoint
import com.bridezo.pcapandroid.pcfinancialplanning.model.smartwithdrawal.PCSWDeepDiveData
import com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal.PCSWChartData
import com.bridezo.pcapandroid.pcfinancialplanning.ui.smartwithdrawal.PCSWDeepDiveAdapter
import com.bridezo.peacock.plot.datapoint.PCDataPoint
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class SmartWithdrawalCharts {

    companion object helper {

        /**
         * Stores the category keys of the goals active in this row's year under "INCOME<year>" and
         * "EXPENSE<year>", replacing any lists already there for that year. Spouse goals are
         * dropped unless the profile is married, and annual savings is never counted.
         */
        private fun putGoalKeysByType(goalsByType: MutableMap<String, List<String>>, myLife: MyLife, mpwdp: MyLifeRetirementPaycheckDataPoint) {
            val incomeGoals = mutableListOf<String>()
            val spendingGoals = mutableListOf<String>()

            for (g: MyLifeGoal in myLife.whatIf.goals
                    .filter { goal ->
                        val isSpouseGoal = MyLifeGoal.isSpouseGoal(goal.goalCategoryKey)
                        val isMarried = myLife.profile.isMarried
                        when {
                            !isMarried && isSpouseGoal -> false
                            goal.goalCategoryKey == MyLifeGoal.MyLifeGoalIncome.ANNUAL_SAVINGS.toString() -> false
                            else -> {
                                // Spouse goals are timed against the spouse's age and all other
                                // goals against the user's age.
                                val compareAge = if (isSpouseGoal) mpwdp.spouseAge else mpwdp.age
                                if (goal.startAge <= compareAge) {
                                    // A null or negative duration makes the goal open-ended.
                                    // Example: startAge 65 and duration 10 is active at age 70 (70
                                    // < 75) but not at age 75.
                                    if (goal.duration != null && goal.duration.toInt() >= 0) {
                                        compareAge < goal.startAge + goal.duration.toInt()
                                    } else {
                                        true
                                    }
                                } else {
                                    false
                                }
                            }

                        }

                    }) {
                if (g.isIncomeGoal) {
                    incomeGoals.add(g.goalCategoryKey)
                } else {
                    spendingGoals.add(g.goalCategoryKey)
                }
            }

            goalsByType.put("INCOME${mpwdp.year}", incomeGoals)
            goalsByType.put("EXPENSE${mpwdp.year}", spendingGoals)
        }

        /**
         * Returns -1 when RMD income already shows in the first plotted row (i == 0) at an age
         * above 73, marking RMDs that began before the chart starts. Otherwise it returns the
         * row's year. Example: i = 0 and age 74 gives -1, while i = 0 and age 73 gives the year.
         */
        private fun getRmdYear(i: Int, age: Int, year: Int): Long {
            return if (i == 0 && age > 73) -1 else year.toLong()
        }

        /**
         * Returns an empty PCSWDeepDiveData when myLife is null, when there is no retirement
         * paycheck, or when no detail row matches the year. The Long year is narrowed to Int
         * before comparing.
         */
        fun buildDeepDiveData(myLife: MyLife?, year: Long): PCSWDeepDiveData {

            val ret = PCSWDeepDiveData()

            if (myLife == null) {
                return ret
            }

            val paycheck = myLife.retirementPaycheck ?: return ret
            val dataPoint = paycheck.detail?.firstOrNull {
                it.year == year.toInt()
            } ?: return ret

            // Only the married title format receives the spouse's age.
            ret.title = if (myLife.profile?.isMarried == true) {
                TextFormatter.getResourceString(ResourceIds.sw_deep_dive_title, year, dataPoint.age, dataPoint.spouseAge)
            } else {
                TextFormatter.getResourceString(ResourceIds.sw_deep_dive_title_single, year, dataPoint.age)
            }

            // all goals that will be active this year.
            ret.incomeSeries = mutableListOf()
            ret.spendingSeries = mutableListOf()

            // Uses the same activity rule as putGoalKeysByType, written as a single boolean
            // expression.
            for (g in myLife.whatIf.goals.filter { goal ->
                val isSpouseGoal = MyLifeGoal.isSpouseGoal(goal.goalCategoryKey)
                if (!myLife.profile.isMarried && isSpouseGoal) {
                    false
                } else if (goal.goalCategoryKey == MyLifeGoal.MyLifeGoalIncome.ANNUAL_SAVINGS.toString()) {
                    false
                } else {
                    val compareAge = if (isSpouseGoal) dataPoint.spouseAge else dataPoint.age
                    if (goal.startAge <= compareAge) {
                        (goal.duration == null || goal.duration.toInt() < 0) || compareAge < goal.startAge + goal.duration.toInt()
                    } else {
                        false
                    }
                }
            }) {

                val item = PCSWDeepDiveAdapter.DeepDiveListItemData()
                item.categorykey = g.goalCategoryKey
                item.title = g.shortGoalDescription()
                // The amount comes from this year's data point, except for education goals; see
                // getGoalAmount.
                item.amount = getGoalAmount(g, dataPoint)
                item.isIncome = g.isIncomeGoal
                if (g.isIncomeGoal) {
                    ret.incomeSeries?.add(item)
                } else {
                    ret.spendingSeries?.add(item)
                }
            }

            // Unlike buildChartData, a missing summary row here is tolerated, and eventsIncome is
            // simply left unset.
            val sum = paycheck.summary.firstOrNull {
                it.year == year.toInt()
            }

            if (sum != null) {
                ret.eventsIncome = sum.totalIncome
            }


            ret.spendingGoal = dataPoint.spendingGoal
            ret.federalTaxes = dataPoint.federalIncomeTax
            ret.stateTaxes = dataPoint.stateIncomeTax
            ret.gainsAndDividendsTaxes = dataPoint.taxableLTCGAndDividendTax
            ret.taxableWidthdrawal = dataPoint.taxablePortfolioWithdrawal
            ret.taxDeferredWithdrawal = dataPoint.taxDeferredPortfolioWithdrawal
            ret.taxableOverflow = dataPoint.taxableOverflow
            ret.taxFreeWithdrawal = dataPoint.taxFreePortfolioWithdrawal
            ret.educationWithdrawal = dataPoint.educationPortfolioWithdrawal

            return ret
        }

        /**
         * Retirement spending and both Social Security incomes are read from the year's data
         * point. Education uses the goal's own annual amount. Any other goal is looked up by
         * goalKey in mapGoal2Amount, and 0.0 is returned when the map or the key is absent.
         */
        fun getGoalAmount(myLifeGoal: MyLifeGoal, mwpdp: MyLifeRetirementPaycheckDataPoint): Double {
            return when (myLifeGoal.goalCategoryKey) {
                MyLifeGoal.MyLifeGoalSpending.RETIREMENT_SPENDING.toString() ->
                    mwpdp.retirementSpending
                MyLifeGoal.MyLifeGoalIncome.SOCIAL_SECURITY_INCOME.toString() ->
                    mwpdp.ssa
                MyLifeGoal.MyLifeGoalIncome.SPOUSE_SOCIAL_SECURITY_INCOME.toString() ->
                    mwpdp.spouseSsa
                MyLifeGoal.MyLifeGoalSpending.EDUCATION.toString() ->
                    myLifeGoal.annualAmount.toDouble()
                else -> mwpdp.mapGoal2Amount?.get(myLifeGoal.goalKey) ?: 0.0
            }
        }


        /**
         * Compares birth year plus retirement age with the calendar year seven years from now.
         * Example: birth year B and retirement age 67 give true when B + 67 <= current year + 7.
         * Returns false when there is no profile.
         */
        fun isRetirementAgeNear(myLife: MyLife): Boolean {
            val profile = myLife.profile ?: return false

            val dateInSevenYears = GregorianCalendar()
            dateInSevenYears.time = Date()
            dateInSevenYears.add(Calendar.YEAR, 7)

            return profile.retirementAge + profile.birthday.year() <= dateInSevenYears.get(Calendar.YEAR)
        }


        fun buildChartData(myLife: MyLife?): PCSWChartData? {
            if (myLife == null) {
                return null
            }
            // Zero means no RMD has been seen yet. Each value is set once, by the first plotted
            // row with RMD income for that person.
            var myRMDYear: Long = 0
            var spouseRMDYear: Long = 0
            val spending = mutableListOf<PCDataPoint>()
            val income = mutableListOf<PCDataPoint>()
            val taxes = mutableListOf<PCDataPoint>()
            val withdrawal = mutableListOf<PCDataPoint>()

            val yearlyEvents = mutableMapOf<String, List<String>>()


            val retirementPaycheck = myLife.retirementPaycheck
            val detailsList = retirementPaycheck?.detail ?: emptyList()


            // Both age bounds are inclusive. The index i counts only the filtered rows, so i == 0
            // is the first plotted row and not necessarily detail[0].
            for ((i, p) in detailsList.filter({
                it.age <= myLife.whatIf.lifeExpectancy && it.age >= myLife.profile.retirementAge
            }).withIndex()) {

                // The summary entry is matched by year to the plotted row. The summary must hold
                // an entry for every plotted year, or first throws.
                val summary = myLife.retirementPaycheck.summary.first { it.year == p.year }

                if (p.rmdIncome > 0 && myRMDYear == 0L) {
                    myRMDYear = getRmdYear(i, p.age, p.year)
                }

                if (p.spouseRmdIncome > 0 && spouseRMDYear == 0L) {
                    spouseRMDYear = getRmdYear(i, p.spouseAge, p.year)
                }


                // Fills yearlyEvents for this row's year; yearlyEvents is attached to the result
                // at the end.
                putGoalKeysByType(yearlyEvents, myLife, p)


                spending.add(PCDataPoint(ChartType.BAR, "spendingSeries", p.year.toLong(), p.spendingGoal))
                income.add(PCDataPoint(ChartType.BAR, "incomeSeries", p.year.toLong(), summary.totalIncome))
                taxes.add(PCDataPoint(ChartType.BAR, "taxesSeries", p.year.toLong(), summary.totalTax))
                // The withdrawal bar adds up the education, tax-deferred, tax-free and taxable
                // portfolio withdrawals.
                withdrawal.add(PCDataPoint(ChartType.BAR, "withdrawalSeries", p.year.toLong(),
                        p.educationPortfolioWithdrawal +
                                p.taxDeferredPortfolioWithdrawal +
                                p.taxFreePortfolioWithdrawal +
                                p.taxablePortfolioWithdrawal
                        ))
            }


            // Without a detail row between retirement age and life expectancy there is no chart.
            if (spending.isEmpty()) {
                return null
            }

            val ret = PCSWChartData()
            // Series are stored in the order spending, taxes, income, withdrawal. This differs
            // from the order in which they were built.
            val chartDataSeries = mutableListOf<List<PCDataPoint>>()
            chartDataSeries.add(spending)
            chartDataSeries.add(taxes)
            chartDataSeries.add(income)
            chartDataSeries.add(withdrawal)

            // At least one detail row lies between retirement age and life expectancy here.
            ret.startYear = spending[0].x
            ret.chartSeries = chartDataSeries
            // The start ages come from detail[0] of the unfiltered list, which is earlier than the
            // first plotted row when rows before retirement age exist. The spouse start age is 0
            // unless the profile is married.
            ret.startAge = myLife.retirementPaycheck.detail[0].age
            ret.spouseStartAge = if (myLife.profile?.isMarried == true) {
                myLife.retirementPaycheck.detail[0].spouseAge
            } else {
                0
            }
            ret.yearlyEvents = yearlyEvents
            ret.myRMDYear = myRMDYear
            ret.spouseRMDYear = spouseRMDYear
            // The Roth conversion and tax gain harvesting flags are also taken from the first
            // unfiltered detail row.
            ret.rothConversion = myLife.retirementPaycheck.detail[0].rothConversionFlag
            ret.rothConversionLegacy = myLife.retirementPaycheck.detail[0].rothConversionLegacyFlag
            ret.taxHarvesting = myLife.retirementPaycheck.detail[0].taxGainHarvestingFlag
            return ret
        }

        /**
         * True for a client. Otherwise it is true only when the build is not the primary app build
         * and MTR enrollment holds.
         */
        fun isInternalUser(): Boolean {
            return (PlannerManagers.isClient() || (!AppLauncher.isPrimaryAppBuild() && PlannerManagers.isMtrEnrolled()))
        }

    }
}
