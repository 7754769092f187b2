/*
 * Builds the data shown on the savings planner screen's retirement savings detail page, switching
 * between a savings view for a person not yet retired and a withdrawals view for a retired person.
 * The constructor merges two planner status streams into one loading flag; a NEEDS_REFRESH status
 * on either stream triggers queryAPI. Getters read the current cash flow planner and retirement
 * cash flow from PlannerManagers at each call and turn them into ResourceData, HeaderData and
 * AccountListData. Numeric chart values are placed in CircleSeries objects, and display text is
 * formatted through TextFormatter and NumberFormatUtils.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.core.NumberFormatUtils;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;
import app.planner.PlannerManagers;
import app.resources.ResourceIds;

import chart.style.ColorStyle;

import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner.PortfolioWithdrawal;
import com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner.RetirementCashFlow;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.AccountCategoryType;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.CashFlowPlanner;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.CashFlowPlannerResult;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerAccountInfo;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerInput;
import com.bridezo.peacock.plot.dataseries.CircleSeries;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class SPRetirementSavingsViewModel extends SPDetailBaseViewModel {
    /**
     * Serves as the series id for the single-series charts: the stacked total, the empty
     * placeholder and the retired total.
     */
    public static final String RETIREMENT_SAVINGS_CHART = "RETIREMENT_SAVINGS_CHART";

    /**
     * One legend row of the category table: the category color and name, the formatted amount in
     * middleValue, the formatted planned amount or "" in value, and whether the row is flagged as
     * overdrawn.
     */
    public class ChartData {
        public int legendColor;
        public String title;
        public String middleValue;
        public String value;
        public boolean isOverdrawn;

        public ChartData(int legendColor, String title, String middleValue, String value, boolean isOverdrawn) {
            this.legendColor = legendColor;
            this.title = title;
            this.middleValue = middleValue;
            this.value = value;
            this.isOverdrawn = isOverdrawn;
        }
    }
    /**
     * Everything the chart area needs for one render. It holds the formatted current and target
     * amounts, the raw target for scaling, the legend rows and the chart series. hasColumnHeaders
     * and hasPlannedColumn are set only on the retired path, and only when a portfolio is present.
     */
    public class ResourceData {
        public String currentValue;
        public String targetValue;
        public double targetValueDouble;
        public List<ChartData> mChartListData;
        public List<CircleSeries> mChartSeries;
        public boolean isOverdrawn;
        public boolean hasColumnHeaders;
        public boolean hasPlannedColumn;
    }

    /**
     * Stored here for the view to read and write through the overridden accessors; this class
     * never changes it itself.
     */
    private boolean isChartInitialized = false;
    /**
     * Emits true while either planner stream is not yet refreshed; exposed to the view through
     * isLoading().
     */
    private MediatorLiveData<Boolean> loadingStatus;

    /**
     * Each flag tracks only its own stream. Loading ends only when both are true.
     */
    boolean cashFlowRefreshed = false;
    boolean retirementCashFlowRefreshed = false;

    public SPRetirementSavingsViewModel() {
        MutableLiveData<EnumSet<DataStatus>> cashFlowStatus = PlannerManagers.getSavingsPlannerManager().getCashFlowPlannerStatus();
        MutableLiveData<EnumSet<DataStatus>> retCashFlowStatus = PlannerManagers.getForecastManager().getRetirementCashflowStatusLiveData();

        this.loadingStatus = new MediatorLiveData<>();
        // The checks run in order, so a status set holding both REFRESHING and REFRESHED counts as
        // not refreshed. A set that matches none of the three leaves the flag unchanged. Because
        // MediatorLiveData forwards source changes only while it has an active observer, these
        // callbacks do not run until the view observes isLoading().
        loadingStatus.addSource(cashFlowStatus, cfStatus -> {
            if (cfStatus.contains(DataStatus.REFRESHING)) {
                cashFlowRefreshed = false;
            } else if (cfStatus.contains(DataStatus.REFRESHED)) {
                cashFlowRefreshed = true;
            } else if (cfStatus.contains(DataStatus.NEEDS_REFRESH)) {
                cashFlowRefreshed = false;
                queryAPI();
            }
            updateLoadingStatus();
        });
        // Mirrors the cash flow callback for the retirement cash flow stream and writes only
        // retirementCashFlowRefreshed.
        loadingStatus.addSource(retCashFlowStatus, cfStatus -> {
            if (cfStatus.contains(DataStatus.REFRESHING)) {
                retirementCashFlowRefreshed = false;
            } else if (cfStatus.contains(DataStatus.REFRESHED)) {
                retirementCashFlowRefreshed = true;
            } else if (cfStatus.contains(DataStatus.NEEDS_REFRESH)) {
                retirementCashFlowRefreshed = false;
                queryAPI();
            }
            updateLoadingStatus();
        });
    }
    /**
     * Returns true when either status is missing, has no value yet, or contains REFRESHING.
     */
    private boolean combineStatuses(LiveData<EnumSet<DataStatus>> status1, LiveData<EnumSet<DataStatus>> status2) {
        boolean status1Refreshed = status1 == null || status1.getValue() == null || status1.getValue().contains(DataStatus.REFRESHING);
        boolean status2Refreshed = status2 == null || status2.getValue() == null || status2.getValue().contains(DataStatus.REFRESHING);
        return status1Refreshed || status2Refreshed;
    }
    /**
     * Returns null until the cash flow planner and its result exist. Legend rows are added in a
     * fixed order (education, taxable, tax-deferred, tax-free), and categories whose year-to-date
     * amount is exactly zero are skipped.
     */
    private ResourceData getNonRetiredData(boolean useStackedGraph) {
        CashFlowPlanner cashFlowPlanner = PlannerManagers.getSavingsPlannerManager().getCashFlowPlanner();
        if (cashFlowPlanner == null) return null;

        CashFlowPlannerResult cashFlowPlanResult = cashFlowPlanner.result;
        if (cashFlowPlanResult == null) return null;

        ResourceData data = new ResourceData();
        // The headline amount is investment plus education cash flow, not the sum of the four
        // category amounts used for the rows and series below.
        data.currentValue = NumberFormatUtils.formatCurrency(cashFlowPlanResult.ytdCashFlowInvestment + cashFlowPlanResult.ytdCashFlowEducation, true, false, 0);
        data.targetValue = TextFormatter.getFormattedString(ResourceIds.retirement_savings_target, NumberFormatUtils.formatCurrency(cashFlowPlanResult.targetSavings, true, false, 0));
        data.targetValueDouble = cashFlowPlanResult.targetSavings;
        // Flagged when that same headline sum is negative, for example investment -500 with
        // education 200 gives -300.
        data.isOverdrawn = cashFlowPlanResult.ytdCashFlowInvestment + cashFlowPlanResult.ytdCashFlowEducation < 0;
        data.mChartListData = new ArrayList<>();

        if (cashFlowPlanResult.ytdCashFlowEducation != 0) {
            ChartData chartData = new ChartData(AccountCategoryType.EDUCATION.getColor(),
                    TextFormatter.getString(AccountCategoryType.EDUCATION.getStringResourceId()),
                    NumberFormatUtils.formatCurrency(cashFlowPlanResult.ytdCashFlowEducation, true, false, 0), "", false);
            data.mChartListData.add(chartData);
        }
        if (cashFlowPlanResult.ytdCashFlowTaxable != 0) {
            ChartData chartData = new ChartData(AccountCategoryType.TAXABLE.getColor(),
                    TextFormatter.getString(AccountCategoryType.TAXABLE.getStringResourceId()),
                    NumberFormatUtils.formatCurrency(cashFlowPlanResult.ytdCashFlowTaxable, true, false, 0), "", false);
            data.mChartListData.add(chartData);
        }
        if (cashFlowPlanResult.ytdCashFlowTaxDeferred != 0) {
            ChartData chartData = new ChartData(AccountCategoryType.TAX_DEFERRED.getColor(),
                    TextFormatter.getString(AccountCategoryType.TAX_DEFERRED.getStringResourceId()),
                    NumberFormatUtils.formatCurrency(cashFlowPlanResult.ytdCashFlowTaxDeferred, true, false, 0), "", false);
            data.mChartListData.add(chartData);
        }
        if (cashFlowPlanResult.ytdCashFlowTaxFree != 0) {
            ChartData chartData = new ChartData(AccountCategoryType.TAX_FREE.getColor(),
                    TextFormatter.getString(AccountCategoryType.TAX_FREE.getStringResourceId()),
                    NumberFormatUtils.formatCurrency(cashFlowPlanResult.ytdCashFlowTaxFree, true, false, 0), "", false);
            data.mChartListData.add(chartData);
        }

        data.mChartSeries = new ArrayList<>();
        // Stacked mode draws one blue series holding the net total of the four categories, floored
        // at zero. A net of -300 is drawn as 0.
        if (useStackedGraph) {
            // the running sum is truncated to int after each addition
            int total = 0;
            if (cashFlowPlanResult.ytdCashFlowEducation != 0) {
                total += cashFlowPlanResult.ytdCashFlowEducation;
            }
            if (cashFlowPlanResult.ytdCashFlowTaxable != 0) {
                total += cashFlowPlanResult.ytdCashFlowTaxable;
            }
            if (cashFlowPlanResult.ytdCashFlowTaxDeferred != 0) {
                total += cashFlowPlanResult.ytdCashFlowTaxDeferred;
            }
            if (cashFlowPlanResult.ytdCashFlowTaxFree != 0) {
                total += cashFlowPlanResult.ytdCashFlowTaxFree;
            }
            CircleSeries series = new CircleSeries(RETIREMENT_SAVINGS_CHART, null,
                    new ColorStyle(ThemeColors.getPrimaryBlue()), null);
            series.addValue(Math.max(0, total));
            data.mChartSeries.add(series);
        } else {
            // Per-category mode scales each positive category so the segments add up to the net
            // total. progressParam is the signed net, and totalProgressParam sums only the
            // positive parts.
            double progressParam = 0.0f;
            double totalProgressParam = 0f;
            if (cashFlowPlanResult.ytdCashFlowEducation != 0) {
                progressParam += cashFlowPlanResult.ytdCashFlowEducation;
                totalProgressParam += Math.max(0.0, cashFlowPlanResult.ytdCashFlowEducation);
            }
            if (cashFlowPlanResult.ytdCashFlowTaxable != 0) {
                progressParam += cashFlowPlanResult.ytdCashFlowTaxable;
                totalProgressParam += Math.max(0.0, cashFlowPlanResult.ytdCashFlowTaxable);
            }
            if (cashFlowPlanResult.ytdCashFlowTaxDeferred != 0) {
                progressParam += cashFlowPlanResult.ytdCashFlowTaxDeferred;
                totalProgressParam += Math.max(0.0, cashFlowPlanResult.ytdCashFlowTaxDeferred);
            }
            if (cashFlowPlanResult.ytdCashFlowTaxFree != 0) {
                progressParam += cashFlowPlanResult.ytdCashFlowTaxFree;
                totalProgressParam += Math.max(0.0, cashFlowPlanResult.ytdCashFlowTaxFree);
            }
            // No segments are drawn when the net is zero or negative. Because the net is positive
            // here, totalProgressParam is at least that large, so the division never divides by
            // zero.
            if (progressParam > 0) {
                // Example: education 100 and taxable -50 give a net of 50 over a positive total of
                // 100, a factor of 0.5. Education is then drawn as 50 and taxable as max(0, -25) =
                // 0, so the segments add up to the net of 50.
                float spentPercentage = (float)(progressParam / totalProgressParam);
                if (cashFlowPlanResult.ytdCashFlowEducation != 0) {
                    CircleSeries series = new CircleSeries(AccountCategoryType.EDUCATION.name(), null,
                            new ColorStyle(AccountCategoryType.EDUCATION.getColor()), null);
                    // All category series share one stack group id, so the chart draws them end to
                    // end as a single ring.
                    series.setStackGroupSeriesId("stacked");
                    series.addValue(Math.max(0.0, spentPercentage * cashFlowPlanResult.ytdCashFlowEducation));
                    data.mChartSeries.add(series);
                }
                if (cashFlowPlanResult.ytdCashFlowTaxable != 0) {
                    CircleSeries series = new CircleSeries(AccountCategoryType.TAXABLE.name(), null,
                            new ColorStyle(AccountCategoryType.TAXABLE.getColor()), null);
                    series.setStackGroupSeriesId("stacked");
                    series.addValue(Math.max(0.0, spentPercentage * cashFlowPlanResult.ytdCashFlowTaxable));
                    data.mChartSeries.add(series);
                }
                if (cashFlowPlanResult.ytdCashFlowTaxDeferred != 0) {
                    CircleSeries series = new CircleSeries(AccountCategoryType.TAX_DEFERRED.name(), null,
                            new ColorStyle(AccountCategoryType.TAX_DEFERRED.getColor()), null);
                    series.setStackGroupSeriesId("stacked");
                    series.addValue(Math.max(0.0, spentPercentage * cashFlowPlanResult.ytdCashFlowTaxDeferred));
                    data.mChartSeries.add(series);
                }
                if (cashFlowPlanResult.ytdCashFlowTaxFree != 0) {
                    CircleSeries series = new CircleSeries(AccountCategoryType.TAX_FREE.name(), null,
                            new ColorStyle(AccountCategoryType.TAX_FREE.getColor()), null);
                    series.setStackGroupSeriesId("stacked");
                    series.addValue(Math.max(0.0, spentPercentage * cashFlowPlanResult.ytdCashFlowTaxFree));
                    data.mChartSeries.add(series);
                }
            }

            // A single zero-valued blue series keeps the chart drawable when every category is
            // zero or the net is not positive.
            if (data.mChartSeries.isEmpty()) {
                CircleSeries series = new CircleSeries(RETIREMENT_SAVINGS_CHART, null,
                        new ColorStyle(ThemeColors.getPrimaryBlue()), null);
                series.addValue(0.0);
                data.mChartSeries.add(series);
            }
        }
        return data;
    }
    /**
     * Builds the withdrawals view from the retirement cash flow and returns null if it is absent.
     * The chart shows one gray series equal to the summed category withdrawals.
     */
    private ResourceData getRetiredData() {
        RetirementCashFlow retirementCashFlow = PlannerManagers.getRetirementCashFlow();
        if (retirementCashFlow == null) return null;

        ResourceData data = new ResourceData();
        // The displayed current amount is floored at zero, but the overdrawn check below uses the
        // raw current value.
        data.currentValue = NumberFormatUtils.formatCurrency(Math.max(retirementCashFlow.current, 0), true, false, 0);
        data.targetValue = TextFormatter.getFormattedString(ResourceIds.retirement_savings_target, NumberFormatUtils.formatCurrency(retirementCashFlow.target, true, false, 0));
        data.targetValueDouble = retirementCashFlow.target;
        data.isOverdrawn = retirementCashFlow.current > retirementCashFlow.target;
        data.mChartListData = new ArrayList<>();

        double total = 0.0f;

        if (retirementCashFlow.portfolio != null) {
            data.hasColumnHeaders = true;
            // The planned column is shown only with savings planner access and when the retirement
            // cash flow is synced.
            data.hasPlannedColumn = PlannerManagers.hasSavingsPlannerAccess() && retirementCashFlow.syncWithRP;

            // Rows are held per category during the loop so they can be added afterwards in a
            // fixed order, whatever order the portfolio lists them in.
            ChartData educationChartData = null;
            ChartData taxableHartData = null;
            ChartData taxDeferredHartData = null;
            ChartData taxFreeChartData = null;
            for (PortfolioWithdrawal portfolioWithdrawal : retirementCashFlow.portfolio) {
                // A withdrawal row is kept if money was withdrawn, or if there is a nonzero plan
                // and the user has savings planner access to see it.
                boolean hasNonZeroValues = portfolioWithdrawal.withdrawal != 0 || (portfolioWithdrawal.plan != 0 && PlannerManagers.hasSavingsPlannerAccess());
                if (!hasNonZeroValues) continue;

                String plannedValue = "";
                boolean isOverdrawn = false;
                // Without access, the planned text stays "" and the row is never flagged. With
                // access, the row is flagged when the withdrawal exceeds the plan.
                if (PlannerManagers.hasSavingsPlannerAccess()) {
                    plannedValue = NumberFormatUtils.formatCurrency(portfolioWithdrawal.plan, true, false, 0);
                    isOverdrawn = portfolioWithdrawal.withdrawal > portfolioWithdrawal.plan;
                }

                // Categories are matched by comparing string resource ids. Entries matching none
                // of the four add nothing to the rows or the total. When a category appears more
                // than once, the last row is kept and each withdrawal still adds to total.
                if (portfolioWithdrawal.getStringId() == AccountCategoryType.EDUCATION.getStringResourceId()) {
                    educationChartData = new ChartData(portfolioWithdrawal.getColor(),
                            TextFormatter.getString(portfolioWithdrawal.getStringId()),
                            NumberFormatUtils.formatCurrency(portfolioWithdrawal.withdrawal, true, false, 0),
                            plannedValue, isOverdrawn);
                    total += portfolioWithdrawal.withdrawal;
                } else if (portfolioWithdrawal.getStringId() == AccountCategoryType.TAXABLE.getStringResourceId()) {
                    taxableHartData = new ChartData(portfolioWithdrawal.getColor(),
                            TextFormatter.getString(portfolioWithdrawal.getStringId()),
                            NumberFormatUtils.formatCurrency(portfolioWithdrawal.withdrawal, true, false, 0),
                            plannedValue, isOverdrawn);
                    total += portfolioWithdrawal.withdrawal;
                } else if (portfolioWithdrawal.getStringId() == AccountCategoryType.TAX_DEFERRED.getStringResourceId()) {
                    taxDeferredHartData = new ChartData(portfolioWithdrawal.getColor(),
                            TextFormatter.getString(portfolioWithdrawal.getStringId()),
                            NumberFormatUtils.formatCurrency(portfolioWithdrawal.withdrawal, true, false, 0),
                            plannedValue, isOverdrawn);
                    total += portfolioWithdrawal.withdrawal;
                } else if (portfolioWithdrawal.getStringId() == AccountCategoryType.TAX_FREE.getStringResourceId()) {
                    taxFreeChartData = new ChartData(portfolioWithdrawal.getColor(),
                            TextFormatter.getString(portfolioWithdrawal.getStringId()),
                            NumberFormatUtils.formatCurrency(portfolioWithdrawal.withdrawal, true, false, 0),
                            plannedValue, isOverdrawn);
                    total += portfolioWithdrawal.withdrawal;
                }
            }

            if (educationChartData != null) data.mChartListData.add(educationChartData);
            if (taxableHartData != null) data.mChartListData.add(taxableHartData);
            if (taxDeferredHartData != null) data.mChartListData.add(taxDeferredHartData);
            if (taxFreeChartData != null) data.mChartListData.add(taxFreeChartData);
        }

        data.mChartSeries = new ArrayList<>();

        CircleSeries series = new CircleSeries(RETIREMENT_SAVINGS_CHART,
                null, new ColorStyle(ThemeColors.getMistGray()), null);
        // The drawn value is clamped to the range from 0 to the target. For example, withdrawals
        // of 30000 and 10000 against a target of 35000 draw 35000.
        series.addValue(Math.min(Math.max(total, 0), data.targetValueDouble));
        data.mChartSeries.add(series);
        return data;
    }
    /**
     * Sets loadingStatus only when the computed value differs from the current one. A null current
     * value counts as false, so a first result of not loading leaves loadingStatus unset.
     */
    private void updateLoadingStatus() {
        boolean isLoading = !cashFlowRefreshed || !retirementCashFlowRefreshed;
        if (isLoading != (loadingStatus.getValue() == null ? false : loadingStatus.getValue())) {
            loadingStatus.setValue(isLoading);
        }
    }

    @Override
    public AccountListData getAccountListData() {
        // Returns null unless the planner, its what-if input and the retirement cash flow all
        // exist, even though the list itself is built only from the what-if input.
        CashFlowPlanner cashFlowPlanner = PlannerManagers.getSavingsPlannerManager().getCashFlowPlanner();
        if (cashFlowPlanner == null) return null;
        SavingsPlannerInput cashFlowPlannerInput = cashFlowPlanner.whatIf;
        RetirementCashFlow retirementCashFlow = PlannerManagers.getRetirementCashFlow();

        if (cashFlowPlannerInput == null || retirementCashFlow == null) return null;

        AccountListData data = new AccountListData();
        data.titleName = TextFormatter.getString(ResourceIds.account);
        data.valueName = TextFormatter.getString(isRetired() ? ResourceIds.retirement_savings_retired_account_list_value_name : ResourceIds.retirement_savings_saved_this_year);
        // The target column appears only with savings planner access and only for a person not yet
        // retired.
        data.showTarget = PlannerManagers.hasSavingsPlannerAccess() && !isRetired();
        data.accountList = new ArrayList<>();

        for (SavingsPlannerAccountInfo accountInfo : cashFlowPlannerInput.accountInfos) {
            // Only investment accounts, or bank accounts marked to be treated as investments, are
            // listed. Among those, an account is kept if it saved or withdrew something this year,
            // or if it has a positive target that the user has access to see.
            if (accountInfo.productType.equals("INVESTMENT") || accountInfo.isBankAccountTreatedAsInvestment) {
                if (accountInfo.ytdAccountSavings.value != 0 ||
                        (accountInfo.targetSavings.value > 0 && PlannerManagers.hasSavingsPlannerAccess())) {
                    data.accountList.add(accountInfo);
                }
            }
        }

        return data;
    }
    @Override
    public HeaderData getHeaderData() {
        HeaderData data = new HeaderData();
        // The retired header has no subtitle or recommended value. Its info text is chosen by
        // planner access, and it stays unset when the retirement cash flow is missing.
        if (isRetired()) {
            RetirementCashFlow retirementCashFlow = PlannerManagers.getRetirementCashFlow();
            data.title = TextFormatter.getString(ResourceIds.withdrawn_this_year);
            if (retirementCashFlow != null) {
                if (PlannerManagers.hasSavingsPlannerAccess()) {
                    data.titleInfo = TextFormatter.getString(ResourceIds.retirement_savings_client_withdrawn_info);
                } else {
                    data.titleInfo = TextFormatter.getString(ResourceIds.retirement_savings_withdrawn_info);
                }
            }
        } else {
            CashFlowPlanner cashFlowPlanner = PlannerManagers.getSavingsPlannerManager().getCashFlowPlanner();
            data.title = TextFormatter.getString(ResourceIds.retirement_savings_saved_this_year);
            data.titleInfo = TextFormatter.getString(ResourceIds.retirement_savings_saved_info);
            data.subTitle = TextFormatter.getString(ResourceIds.recommended);

            if (cashFlowPlanner != null && cashFlowPlanner.result != null) {
                CashFlowPlannerResult cashFlowPlannerResult = cashFlowPlanner.result;
                // The recommended range is shown only when both ends are positive, for example
                // 5000 to 8000. If either end is zero or negative, subValue is null.
                if (!(cashFlowPlannerResult.annualSavingsNeededFrom > 0 && cashFlowPlannerResult.annualSavingsNeededTo > 0)) {
                    data.subValue = null;
                } else {
                    data.subValue = TextFormatter.getFormattedString(ResourceIds.retirement_savings_recommended_value,
                            NumberFormatUtils.formatCurrency(cashFlowPlannerResult.annualSavingsNeededFrom, true, false, 0),
                            NumberFormatUtils.formatCurrency(cashFlowPlanner.result.annualSavingsNeededTo, true, false, 0));
                }
            }
            // Set even when the planner or its result is missing, so the recommended info text is
            // always available on the non-retired header.
            data.subTitleInfo = TextFormatter.getString(ResourceIds.retirement_savings_recommended_info);
        }
        return data;
    }

    /**
     * Chooses the path from the main person's retirement state. Either path returns null when its
     * source data has not loaded yet, and useStackedGraph affects only the non-retired path.
     */
    public ResourceData getResourceData(boolean useStackedGraph) {
        if (PlannerManagers.isMainPersonRetired()) {
            return getRetiredData();
        } else {
            return getNonRetiredData(useStackedGraph);
        }
    }

    /**
     * Column titles for the retired category table built in getRetiredData.
     */
    public SPDetailBaseViewModel.TableHeaderData getCategoryTableHeaders() {
        SPDetailBaseViewModel.TableHeaderData data = new SPDetailBaseViewModel.TableHeaderData();
        data.titleName = TextFormatter.getString(ResourceIds.retirement_savings_retired_resource_title_name);
        data.middleValueName = TextFormatter.getString(ResourceIds.retirement_savings_retired_resource_middle_value_name);
        data.valueName = TextFormatter.getString(ResourceIds.retirement_savings_retired_resource_value_name);
        return data;
    }

    @Override
    public boolean hasData() {
        if (PlannerManagers.getSavingsPlannerManager().getCashFlowPlanner() == null) return false;
        if (isRetired()) {
            return PlannerManagers.getRetirementCashFlow() != null;
        } else {
            return true;
        }
    }

    public boolean isRetired() {
        return PlannerManagers.isMainPersonRetired();
    }

    @Override
    public String getTitle() {
        if (isRetired()) {
            return TextFormatter.getString(ResourceIds.retirement_withdrawals);
        } else {
            return TextFormatter.getString(ResourceIds.retirement_savings);
        }
    }

    @Override
    public String getSummary() {
        if (isRetired()) return null;
        CashFlowPlanner cashFlowPlanner = PlannerManagers.getSavingsPlannerManager().getCashFlowPlanner();
        if (cashFlowPlanner == null) return null;
        String takeaway = "";
        if (cashFlowPlanner.result != null) {
            StringBuilder sb = new StringBuilder();
            for (String item: cashFlowPlanner.result.takeaways) {
                if (!TextUtils.isEmpty(item)) {
                    sb.append(item);
                }
                sb.append("\n");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            takeaway = sb.toString();
        }
        return takeaway;
    }

    @Override
    public boolean isChartInitialized() {
        return isChartInitialized;
    }
    @Override
    public void setChartInitialized(boolean chartInitialized) {
        isChartInitialized = chartInitialized;
    }
    @Override
    public LiveData<Boolean> isLoading() {
        return loadingStatus;
    }

    @Override
    public void queryAPI() {
        PlannerManagers.refreshPlannerData(4);
    }

    public void updateData() {
        queryAPI();
    }
}
