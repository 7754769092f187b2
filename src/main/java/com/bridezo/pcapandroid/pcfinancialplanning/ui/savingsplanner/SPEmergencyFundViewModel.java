/*
 * Backs the emergency fund detail screen. Its loading flag combines two sources: the savings
 * planner manager's emergency fund status stream, and the outcome of a target user spending query
 * started in the constructor. The screen counts as loaded only when both sources have succeeded.
 * Content getters re-read the manager's cached emergency savings on each call and build header
 * text, chart bars with the target range, and a takeaway summary. The summary is not trimmed, and
 * there is no account list.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bridezo.pcapandroid.core.manager.BaseTransactionManager;
import com.bridezo.pcapandroid.core.manager.TransactionManager;
import com.bridezo.pcapandroid.core.model.AccountDetailHistory;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.EmergencySavings;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.EmergencySavingsHistory;
import com.bridezo.peacock.plot.datapoint.PCDataPoint;

import app.resources.ResourceIds;

import app.planner.PlannerManagers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import app.core.NumberFormatUtils;

import app.chart.ChartType;

import app.helpers.TextFormatter;
import app.helpers.BrandingHelper;
import app.helpers.DateRange;

public class SPEmergencyFundViewModel extends SPDetailBaseViewModel {

    /**
     * Holds true while either source is not yet loaded. It is set only when the computed value
     * differs, so observers never receive the same value twice in a row.
     */
    private MediatorLiveData<Boolean> loadingStatus;
    /**
     * Both flags are written by the mediator's source observers on the main thread and read
     * together in updateLoadingStatus.
     */
    private boolean emergencyFundLoaded = false;
    private boolean targetSpendingLoaded = false;

    public SPEmergencyFundViewModel() {
        // Observe API data status to hide/show progress bar.
        LiveData<EnumSet<DataStatus>> dataStatusSource = PlannerManagers.getSavingsPlannerManager()
                .getEmergencyFundDataStatus();

        // Wait for target spending as well
        MutableLiveData<Boolean> targetUserSpendingLoadedLiveData = new MutableLiveData<>();
        // postValue hands the result to the main thread, whatever thread the callback runs on. An
        // error posts false, which keeps the screen loading rather than ending it.
        PlannerManagers.getTransactionManager().queryTargetUserSpending(true,
                false, true, new TransactionManager.GetTargetUserSpendingListener() {
                    @Override
                    public void onGetTargetUserSpendingComplete() {
                        targetUserSpendingLoadedLiveData.postValue(true);
                    }

                    @Override
                    public void onGetTargetUserSpendingError(int operation, String description, List<PCError> errors) {
                        targetUserSpendingLoadedLiveData.postValue(false);
                    }
                });


        loadingStatus = new MediatorLiveData<>();
        loadingStatus.addSource(dataStatusSource, new Observer<EnumSet<DataStatus>>() {
            @Override
            public void onChanged(EnumSet<DataStatus> dataStatuses) {
                // Only REFRESHED counts as loaded. A later status set without it, such as one
                // holding only REFRESHING, sets the flag back to false.
                emergencyFundLoaded = dataStatuses.contains(DataStatus.REFRESHED);
                updateLoadingStatus();
            }
        });
        loadingStatus.addSource(targetUserSpendingLoadedLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean linkedAccountsLoadedProp) {
                // Unboxing is safe here because the listener above only ever posts true or false.
                targetSpendingLoaded = linkedAccountsLoadedProp;
                updateLoadingStatus();
            }
        });
    }

    private void updateLoadingStatus() {
        // True when either flag is false. For example, loaded and loaded gives false, while loaded
        // and not loaded gives true.
        boolean emergencyFundLoadingStatus = !(emergencyFundLoaded && targetSpendingLoaded);
        // A null current value counts as false. So a first computed true is emitted, but a first
        // computed false leaves the value unset.
        if (emergencyFundLoadingStatus != (loadingStatus.getValue() != null && loadingStatus.getValue())) {
            loadingStatus.setValue(emergencyFundLoadingStatus);
        }
    }

    @Override
    public boolean hasData() {
        return PlannerManagers.getSavingsPlannerManager().getEmergencySavings() != null;
    }

    @Override
    public LiveData<Boolean> isLoading() {
        return loadingStatus;
    }

    @Override
    public void queryAPI() {
        // This re-drives only the emergency fund status. The constructor's target spending query
        // is not repeated, so that flag keeps its earlier value.
        PlannerManagers.refreshPlannerData(5);
    }

    @Override
    public HeaderData getHeaderData() {
        // Only the title and its info are set, and the value and subtitle fields stay null.
        HeaderData headerData = new HeaderData();
        headerData.title = TextFormatter.getString(ResourceIds.emergency_fund_title);
        headerData.titleInfo = TextFormatter.getString(ResourceIds.emergency_fund_info);
        return headerData;
    }

    @Override
    public AccountListData getAccountListData() {
        // This screen shows no account list, so callers get null here rather than an empty holder.
        return null;
    }

    /**
     * Mixes formatted strings for labels with the raw target bounds and target spending, which are
     * used for drawing.
     */
    public class ResourceData {
        public List<PCDataPoint> dataPointList;
        public String cashInBankAccounts;
        public String targetEmergencyFund;
        public double targetEmergencyFundFrom;
        public double targetEmergencyFundTo;
        public boolean showButton;
        public double targetSpending;
    }

    public ResourceData getResourceData() {
        EmergencySavings emergencySavings = PlannerManagers.getSavingsPlannerManager().getEmergencySavings();
        if (emergencySavings == null) {
            return null;
        }

        // result is read without a null check, unlike in getSummary, so it must be present
        // whenever emergency savings exist.
        EmergencySavingsHistory history = emergencySavings.result;
        ResourceData resourceData = new ResourceData();
        resourceData.dataPointList = new ArrayList<>();
        resourceData.cashInBankAccounts = NumberFormatUtils.formatCurrency(history.emergencyFundCurrent, true, false, 0);
        resourceData.targetEmergencyFundFrom = history.emergencyFundTargetFrom;
        resourceData.targetEmergencyFundTo = history.emergencyFundTargetTo;
        resourceData.targetEmergencyFund = TextFormatter.getFormattedString(ResourceIds.emergency_fund_range,
                NumberFormatUtils.formatCurrency(history.emergencyFundTargetFrom, true, false, 0),
                NumberFormatUtils.formatCurrency(history.emergencyFundTargetTo, true, false, 0));
        // Needs both the isClient and Personal Capital app checks, and cash strictly above the
        // upper target. Example: 30,000 against a 10,000–20,000 target shows it; exactly 20,000
        // does not.
        resourceData.showButton = PlannerManagers.isClient() && history.emergencyFundCurrent > history
                .emergencyFundTargetTo && BrandingHelper.isBrideZoApp();

        // One bar per cash balance history entry, with its date in epoch milliseconds as x and its
        // aggregate cash balance as y.
        for (AccountDetailHistory accountDetailHistory : history.cashInBankAccountsHistories) {
            PCDataPoint dataPoint = new PCDataPoint(ChartType.BAR, "EMERGENCY_FUND_BALANCE",
                    accountDetailHistory.getDate().getTime(), accountDetailHistory.aggregateCashBalance);
            resourceData.dataPointList.add(dataPoint);
        }

        // Reads this month's target spending whether or not the constructor's target spending
        // query has finished.
        BaseTransactionManager transactionManager = PlannerManagers.getTransactionManager();
        resourceData.targetSpending = transactionManager.targetSpendingForDateRange(
                new DateRange(DateRange.DateRangeType2.MONTH_THIS));

        return resourceData;
    }

    @Override
    public String getTitle() {
        return TextFormatter.getString(ResourceIds.emergency_fund);
    }

    @Override
    public String getSummary() {
        EmergencySavings emergencySavings = PlannerManagers.getSavingsPlannerManager().getEmergencySavings();
        if (emergencySavings == null) {
            return null;
        }
        if (emergencySavings.result != null) {
            StringBuilder strBuilder = new StringBuilder();
            // Joined like the debt view: each takeaway adds a newline, empty ones leave blank
            // lines, and only the final newline is dropped. There is no trim, so "A", "" builds
            // "A\n\n" and returns "A\n".
            for (String takeaway : emergencySavings.result.takeaways) {
                if (!TextUtils.isEmpty(takeaway)) {
                    strBuilder.append(takeaway);
                }
                strBuilder.append("\n");
            }
            if (strBuilder.length() > 0) {
                strBuilder.deleteCharAt(strBuilder.length() - 1);
            }
            return strBuilder.toString();
        }
        return "";
    }

    /**
     * Same as queryAPI, so observers see the refresh through the emergency fund status source.
     */
    public void updateData() {
        queryAPI();
    }

    public boolean hasCashAccount() {
        return PlannerManagers.hasCashAccount();
    }
}
