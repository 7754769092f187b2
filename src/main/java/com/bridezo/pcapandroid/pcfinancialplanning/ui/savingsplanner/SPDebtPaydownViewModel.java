/*
 * Backs the debt paydown detail screen. Each getter re-reads the savings planner manager's debt
 * payment history and shapes it into header text, a sorted account list, line chart points or a
 * takeaway summary. Nothing is cached here, so results follow the latest refresh. The loading flag
 * is derived from the manager's debt paydown status stream and is true while that set holds
 * REFRESHING. queryAPI starts the refresh, and hasData tells callers whether a history exists yet.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.NetworthHistory;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.DebtPayment;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerAccountInfo;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import app.resources.ResourceIds;

import app.planner.PlannerManagers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import app.core.NumberFormatUtils;

import kotlin.jvm.functions.Function1;

import app.chart.ChartType;

import app.helpers.TextFormatter;

public class SPDebtPaydownViewModel extends SPDetailBaseViewModel {
    /**
     * Series id shared by every point from getResourceData, so the chart draws them as one line.
     */
    public static final String DEBT_PAYDOWN_CHART = "DEBT_PAYDOWN_CHART";

    private LiveData<Boolean> loadingStatus;

    public SPDebtPaydownViewModel() {
        // Mapped once in the constructor, so isLoading always returns the same LiveData. The
        // mapping runs only while that LiveData has an active observer.
        loadingStatus = Transformations.map(
                PlannerManagers.getSavingsPlannerManager().getDebtPaydownDataStatus(),
                (Function1<EnumSet<DataStatus>, Boolean>) input -> input.contains(DataStatus.REFRESHING));
    }

    @Override
    public boolean hasData() {
        return PlannerManagers.getSavingsPlannerManager().getDebtPaymentHistory() != null;
    }

    public boolean hasDebtAccount() {
        return PlannerManagers.hasDebtAccount();
    }

    @Override
    public LiveData<Boolean> isLoading() {
        return loadingStatus;
    }

    @Override
    public void queryAPI() {
        PlannerManagers.refreshPlannerData(6);
    }

    @Override
    public HeaderData getHeaderData() {
        DebtPayment debtPayment = PlannerManagers.getSavingsPlannerManager().getDebtPaymentHistory();
        if (debtPayment == null) {
            return null;
        }

        HeaderData headerData = new HeaderData();
        headerData.title = TextFormatter.getString(ResourceIds.remaining_debt);
        headerData.titleInfo = TextFormatter.getString(ResourceIds.debt_paydown_remaining_debt_info);
        headerData.subTitle = TextFormatter.getString(ResourceIds.debt_change_this_year);
        headerData.subTitleInfo = TextFormatter.getString(ResourceIds.debt_change_this_year_info);
        // The total comes from the whatIf account balances, not from result, so the header value
        // is filled even when result is null. Example: balances 5,000 and 12,000 sum to 17,000
        // before formatting.
        double totalDebt = 0;
        for (SavingsPlannerAccountInfo account : debtPayment.whatIf.accountInfos) {
            totalDebt += account.balance;
        }
        headerData.value = NumberFormatUtils.formatCurrency(totalDebt, true, false, 0);
        // Without a result the sub value is an empty string rather than null.
        headerData.subValue = debtPayment.result != null
                ? NumberFormatUtils.formatCurrency(debtPayment.result.ytdCashFlowDebt, true, false, 0) : "";
        return headerData;
    }

    @Override
    public AccountListData getAccountListData() {
        DebtPayment debtPayment = PlannerManagers.getSavingsPlannerManager().getDebtPaymentHistory();
        AccountListData accountListData = new AccountListData();
        accountListData.accountList = new ArrayList<>();
        if (debtPayment != null) {
            for (SavingsPlannerAccountInfo account : debtPayment.whatIf.accountInfos) {
                // Only credit card, mortgage and loan products are listed. productType must be
                // non-null here, because equals is called on it.
                if ((account.productType.equals("CREDIT_CARD") ||
                        account.productType.equals("MORTGAGE") ||
                        account.productType.equals("LOAN"))) {
                    // An account stays if it still owes money or its balance moved. An account
                    // with zero balance and zero change is dropped, but zero balance with a change
                    // of -3,000 is kept.
                    if (account.balance > 0 || account.balanceChange != 0) {
                        accountListData.accountList.add(account);
                    }
                }
            }
            // The arguments are swapped in the compare, so the list runs from highest interest
            // rate to lowest. For example, rates 3.1, 24.9 and 6.5 end up ordered 24.9, 6.5, 3.1.
            Collections.sort(accountListData.accountList, new Comparator<SavingsPlannerAccountInfo>() {
                @Override
                public int compare(SavingsPlannerAccountInfo s, SavingsPlannerAccountInfo t1) {
                    return Double.compare(t1.interestRate, s.interestRate);
                }
            });
        }
        return accountListData;
    }

    public TableHeaderData getAccountTableHeaders() {
        TableHeaderData tableHeaderData = new TableHeaderData();
        tableHeaderData.titleName = TextFormatter.getString(ResourceIds.account);
        tableHeaderData.middleValueName = TextFormatter.getString(ResourceIds.interest_rate);
        tableHeaderData.valueName = TextFormatter.getString(ResourceIds.balance);
        return tableHeaderData;
    }

    public List<PCDataPoint> getResourceData() {
        DebtPayment debtPayment = PlannerManagers.getSavingsPlannerManager().getDebtPaymentHistory();
        // Null means no history has loaded yet. An empty list means a history exists without a
        // result, so callers can tell the two apart.
        if (debtPayment == null) {
            return null;
        }
        List<PCDataPoint> dataPoints = new ArrayList<>();
        if (debtPayment.result == null) {
            return dataPoints;
        }
        // Each debt history entry becomes one point, with its date in epoch milliseconds as x and
        // its total liabilities as y.
        for (NetworthHistory debtHistory : debtPayment.result.debtHistoriesArray) {
            PCDataPoint dataPoint = new PCDataPoint(ChartType.LINE, DEBT_PAYDOWN_CHART,
                    debtHistory.date().getTime(), debtHistory.totalLiabilities);
            dataPoints.add(dataPoint);
        }
        return dataPoints;
    }


    @Override
    public String getSummary() {
        DebtPayment debtPayment = PlannerManagers.getSavingsPlannerManager().getDebtPaymentHistory();
        if (debtPayment == null) {
            return null;
        }

        if (debtPayment.result != null) {
            StringBuilder strBuilder = new StringBuilder();
            // A newline follows every takeaway, even an empty one, so empty takeaways leave blank
            // lines. The last newline is then removed and trim strips outer whitespace. Example:
            // "A", "", "B" builds "A\n\nB\n" and returns "A\n\nB".
            for (String takeaway : debtPayment.result.takeaways) {
                if (!TextUtils.isEmpty(takeaway)) {
                    strBuilder.append(takeaway);
                }
                strBuilder.append("\n");
            }
            if (strBuilder.length() > 0) {
                strBuilder.deleteCharAt(strBuilder.length() - 1);
            }
            return strBuilder.toString().trim();
        }
        return "";
    }

    @Override
    public String getTitle() {
        return TextFormatter.getString(ResourceIds.debt_paydown);
    }
}
