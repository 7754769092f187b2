/*
 * Keeps the savings planner's cash flow, emergency savings and debt payment data in protected
 * fields, each paired with a MutableLiveData holder of DataStatus sets, and hands them out through
 * plain getters. It also decides, from the profile's UI preferences, whether the savings planner
 * is available and whether its first-use wizard applies.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.manager;

import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.EmergencySavings;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.CashFlowPlanner;
import com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner.DebtPayment;

import java.util.EnumSet;

import app.core.AppContext;

public class BaseSavingsPlannerManager {

    /**
     * Nothing in this class assigns these three fields, so their getters return null unless code
     * with access to the protected fields sets them.
     */
    protected CashFlowPlanner mCashFlowPlanner = null;
    protected EmergencySavings mEmergencySavings = null;
    protected DebtPayment mDebtPayment = null;

    /**
     * The status getters return these holders themselves, so callers observe them rather than read
     * a value.
     */
    protected MutableLiveData<EnumSet<DataStatus>> mCashFlowPlannerStatus = null;
    protected MutableLiveData<EnumSet<DataStatus>> mEmergencyFundStatus = null;
    protected MutableLiveData<EnumSet<DataStatus>> mDebtPaydownStatus = null;

    public BaseSavingsPlannerManager() {
        mCashFlowPlannerStatus = new MutableLiveData<>();
        mEmergencyFundStatus = new MutableLiveData<>();
        mDebtPaydownStatus = new MutableLiveData<>();
    }

    /**
     * True only when preferences exist, the topic list is non-null and contains exactly "Personal
     * Savings Strategy", and the user is not a client. Each null check short-circuits before the
     * next dereference.
     */
    public boolean isSavingsPlannerAccessEnabled() {
        return BaseProfileManager.getInstance().getUIPreferences() != null &&
                BaseProfileManager.getInstance().getUIPreferences().enabledFPTopicsList != null &&
                BaseProfileManager.getInstance().getUIPreferences().enabledFPTopicsList.contains("Personal Savings Strategy") &&
                !UserStage.userIsClient(AppContext.getAppContext());
    }

    /**
     * Access is checked first, so a client never gets the first-use flow; the nested uiPreferences
     * object is null-checked before the wizard flag is read.
     */
    public boolean isSavingsPlannerFirstUse() {
        return isSavingsPlannerAccessEnabled() &&
                BaseProfileManager.getInstance().getUIPreferences() != null &&
                BaseProfileManager.getInstance().getUIPreferences().uiPreferences != null &&
                BaseProfileManager.getInstance().getUIPreferences().uiPreferences.firstTimePersonalSavingsStrategyWizard;
    }

    public CashFlowPlanner getCashFlowPlanner() {
        return mCashFlowPlanner;
    }
    public MutableLiveData<EnumSet<DataStatus>> getCashFlowPlannerStatus() {
        return mCashFlowPlannerStatus;
    }
    public MutableLiveData<EnumSet<DataStatus>> getDebtPaydownDataStatus() {
        return mDebtPaydownStatus;
    }
    public DebtPayment getDebtPaymentHistory() {
        return mDebtPayment;
    }
    public MutableLiveData<EnumSet<DataStatus>> getEmergencyFundDataStatus() {
        return mEmergencyFundStatus;
    }
    public EmergencySavings getEmergencySavings() {
        return mEmergencySavings;
    }



}
