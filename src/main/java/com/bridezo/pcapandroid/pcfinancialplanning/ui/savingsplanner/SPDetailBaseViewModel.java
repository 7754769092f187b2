/*
 * Defines what each savings planner detail view model must provide: whether data exists, a refresh
 * trigger, a loading stream, and title, summary, header and account list content. The nested
 * holders are inner classes, so they are created through an instance of the subclass. A single
 * flag, which lives as long as the view model, records whether the chart has been filled.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.savingsplanner;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.SavingsPlannerAccountInfo;

import java.util.List;

public abstract class SPDetailBaseViewModel extends ViewModel {
    /**
     * Starts false and changes only through setChartInitialized. The base class never resets it.
     */
    private boolean isChartInitialized = false;

    public class HeaderData {
        public String title;
        public String titleInfo;
        public String value;
        public String valueInfo;
        public String subTitle;
        public String subTitleInfo;
        public String subValue;
        public String subValueInfo;
    }

    public class TableHeaderData {
        public String titleName;
        public String middleValueName;
        public String valueName;
    }

    public class AccountListData {
        public String titleName;
        public String middleValueName;
        public String valueName;
        /**
         * Stays false unless a subclass sets it, so the list hides targets by default.
         */
        public boolean showTarget = false;
        public List<SavingsPlannerAccountInfo> accountList;
    }

    public abstract boolean hasData();

    public abstract void queryAPI();

    public abstract LiveData<Boolean> isLoading();

    public abstract HeaderData getHeaderData();

    public abstract AccountListData getAccountListData();

    public abstract String getTitle();

    public abstract String getSummary();

    /**
     * Whether the chart has been initialized with data.
     */
    public boolean isChartInitialized() {
        return isChartInitialized;
    }

    public void setChartInitialized(boolean chartInitialized) {
        isChartInitialized = chartInitialized;
    }
}
