/*
 * Exposes dashboard LiveData derived from the forecast manager's MyLife status streams. The
 * constructor wires each stream once. mRPDataRefreshing maps the MyLife status set to whether it
 * contains REFRESHING. mRecommendationDataAvailable recomputes one combined flag whenever either
 * the MyLife status or the recommendations status changes. MyLife and its recommendations are read
 * through PlannerManagers on each call rather than held here.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.bridezo.pcapandroid.core.model.DataStatus;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLife;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendations;

import app.planner.PlannerManagers;

import java.util.EnumSet;

import kotlin.jvm.functions.Function1;

public class PCDashboardSectionViewModel extends ViewModel {
    /**
     * Stays null, because setupTakeawayLiveData is empty.
     */
    public LiveData<Boolean> mTakeawayRefreshing = null;
    public LiveData<Boolean> mRPDataRefreshing = null;
    public MediatorLiveData<Boolean> mRecommendationDataAvailable = null;
    private boolean isChartInitialized = false;

    public PCDashboardSectionViewModel() {
        setupTakeawayLiveData();
        setupRPLiveData();
        setupRecommendationLiveData();
        setupEducationPlanningLiveData();
    }

    public void setupTakeawayLiveData() {}

    /**
     * Returns true only when neither status set contains REFRESHING, MyLife exists and says
     * recommendations should be shown, and recommendations are loaded. A null status set counts as
     * not refreshing. For example, a profile status of {REFRESHING} gives false even when both
     * models are present.
     */
    private boolean combineRecommendationDataLive(MutableLiveData<EnumSet<DataStatus>> liveDataProfile,
                                                  MutableLiveData<EnumSet<DataStatus>> liveDataRecommendation) {
        EnumSet<DataStatus> dataStatusesProfile = liveDataProfile.getValue();
        EnumSet<DataStatus> dataStatusesRecommendation = liveDataRecommendation.getValue();
        boolean isProfileRefreshing = dataStatusesProfile != null && dataStatusesProfile.contains(DataStatus.REFRESHING);
        boolean isRecommendationRefreshing = dataStatusesRecommendation != null && dataStatusesRecommendation.contains(DataStatus.REFRESHING);
        if (isProfileRefreshing || isRecommendationRefreshing) return false;

        MyLife myLife = getMyLife();
        MyLifeRecommendations myLifeRecommendations = getMyLifeRecommendations();

        return !(myLife == null
                || !myLife.shouldDisplayRecommendations()
                || myLifeRecommendations == null);
    }

    private void setupRecommendationLiveData() {
        // When isClient() is true the mediator stays null, so observers must check for null
        // before use.
        if (PlannerManagers.isClient()) return;
        // Both sources run the same recompute, which reads the current value of each stream, so
        // the result does not depend on which stream fired.
        mRecommendationDataAvailable = new MediatorLiveData<>();
        MutableLiveData<EnumSet<DataStatus>> liveDataProfile = PlannerManagers.getForecastManager().getMyLifeDataStatusLiveData();
        MutableLiveData<EnumSet<DataStatus>> liveDataRecommendation = PlannerManagers.getForecastManager().getMyLifeRecommendationsDataStatusLiveData();
        mRecommendationDataAvailable.addSource(liveDataProfile, new Observer<EnumSet<DataStatus>>() {
            @Override
            public void onChanged(EnumSet<DataStatus> dataStatuses) {
                mRecommendationDataAvailable.setValue(combineRecommendationDataLive(liveDataProfile, liveDataRecommendation));
            }
        });
        mRecommendationDataAvailable.addSource(liveDataRecommendation, new Observer<EnumSet<DataStatus>>() {
            @Override
            public void onChanged(EnumSet<DataStatus> dataStatuses) {
                mRecommendationDataAvailable.setValue(combineRecommendationDataLive(liveDataProfile, liveDataRecommendation));
            }
        });
    }

    private void setupRPLiveData() {
        // A null status set maps to false, so the flag is false until a status arrives.
        mRPDataRefreshing = Transformations.map(
                PlannerManagers.getForecastManager().getMyLifeDataStatusLiveData(),
                (Function1<EnumSet<DataStatus>, Boolean>) dataStatuses -> dataStatuses != null && dataStatuses.contains(DataStatus.REFRESHING)
        );
    }

    private void setupEducationPlanningLiveData() {}

    public void queryAPI() {
        PlannerManagers.refreshPlannerData(2);
    }

    public String getTakeawayMessage() {
        return null;
    }

    public MyLife getMyLife() {
        return PlannerManagers.getMyLife();
    }

    public MyLifeRecommendations getMyLifeRecommendations() {
        return PlannerManagers.getMyLifeRecommendations();
    }

    /**
     * Held only in memory; nothing in this model reads it.
     */
    public boolean isChartInitialized() {
        return isChartInitialized;
    }

    public void setChartInitialized(boolean chartInitialized) {
        this.isChartInitialized = chartInitialized;
    }
}
