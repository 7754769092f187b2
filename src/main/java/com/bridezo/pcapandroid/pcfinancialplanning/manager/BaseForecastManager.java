/*
 * Holds three MutableLiveData holders of DataStatus sets, one each for MyLife data, MyLife
 * recommendations and retirement cash flow. Each status is exposed both as its current value and
 * as the observable holder. The remaining methods and the listener interface declare the request
 * and callback shapes for MyLife, retirement cash flow and first-use prompts.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.manager;

import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.core.model.FormField;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.retirementplanner.RetirementCashFlow;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class BaseForecastManager {

    protected MutableLiveData<EnumSet<DataStatus>> myLifeDataStatusLiveData = null;
    protected MutableLiveData<EnumSet<DataStatus>> myLifeRecommendationsLiveDataStatus = null;
    protected MutableLiveData<EnumSet<DataStatus>> retirementCashflowStatusLiveData = null;

    /**
     * Each holder is created with no value, so the status getters return null until a value is set
     * or posted.
     */
    public BaseForecastManager() {
        myLifeDataStatusLiveData = new MutableLiveData<>();
        myLifeRecommendationsLiveDataStatus = new MutableLiveData<>();
        retirementCashflowStatusLiveData = new MutableLiveData<>();
    }

    public MyLife getMyLifeData() {
        return null;
    }
    /**
     * Reads the current value only; code that must react to changes should observe the holder from
     * getMyLifeDataStatusLiveData instead.
     */
    public EnumSet<DataStatus> getMyLifeDataStatus() {
        return myLifeDataStatusLiveData.getValue();
    }
    public MutableLiveData<EnumSet<DataStatus>> getMyLifeDataStatusLiveData() {
        return myLifeDataStatusLiveData;
    }

    public EnumSet<DataStatus> getMyLifeRecommendationsDataStatus() {
        return myLifeRecommendationsLiveDataStatus.getValue();
    }

    public MutableLiveData<EnumSet<DataStatus>> getMyLifeRecommendationsDataStatusLiveData() {
        return myLifeRecommendationsLiveDataStatus;
    }

    public EnumSet<DataStatus> getRetirementCashflowDataStatus() {
        return retirementCashflowStatusLiveData.getValue();
    }

    public MutableLiveData<EnumSet<DataStatus>> getRetirementCashflowStatusLiveData() {
        return retirementCashflowStatusLiveData;
    }

    /* MyLife */
    public void getMyLife(final ForecastManager.GetMyLifeListener myLifeListener) {

    }

    public void getMyLifePreview(final ForecastManager.GetMyLifeListener myLifeListener) {
    }

    /* Retirement Cash Flow */
    public void queryRetirementCashFlow(final BaseForecastManager.QueryRetirementCashFlowListener listener) {}

    /**
     * Two callbacks: one carries the cash flow on success, the other an error type, a title and a
     * list of PCError.
     */
    public interface QueryRetirementCashFlowListener{
        void onQueryRetirementCashFlowComplete(RetirementCashFlow retirementCashFlow);
        void onQueryRetirementCashFlowError(int type, String title, List<PCError> errorList);
    }

    public void setShowfirstTimeForecastExperience(boolean state) {}

    public void setRetirementCashflow(List<FormField> formFieldList, final RemoteCallListener listener) {}

    /**
     * Returns a new list on each call, so a caller may change it without affecting other callers.
     */
    public List<FormField> getRPFirstUsePrompts(ForecastManager.ForecastFirstUseStep step) {
        return new ArrayList<FormField>();
    }

}
