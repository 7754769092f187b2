/*
 * Keeps a refresh lifecycle in LiveData that holds a set of DataStatus flags. A loader calls
 * markRefreshing when it starts and markRefreshed when it finishes. A markNeedsRefresh arriving in
 * between adds NEEDS_REFRESH beside REFRESHING, so the finish leaves NEEDS_REFRESH and the request
 * for another refresh is not lost. Each mark replaces the whole set with setValue, which LiveData
 * requires on the main thread.
 */
package app.helpers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bridezo.pcapandroid.core.model.DataStatus;

import java.util.EnumSet;

public class DataStatusUtils {

    public static boolean needsRefresh(MutableLiveData<EnumSet<DataStatus>> liveData) {
        // A LiveData with no value yet reports false, both here and in isRefreshing.
        EnumSet<DataStatus> statuses = liveData.getValue();
        return statuses != null && statuses.contains(DataStatus.NEEDS_REFRESH);
    }

    public static boolean isRefreshing(MutableLiveData<EnumSet<DataStatus>> liveData) {
        EnumSet<DataStatus> statuses = liveData.getValue();
        return statuses != null && statuses.contains(DataStatus.REFRESHING);
    }

    // A missing status counts as refreshing
    public static boolean isAnyRefreshing(LiveData<EnumSet<DataStatus>> dataStatusLiveData1, LiveData<EnumSet<DataStatus>> dataStatusLiveData2) {
        EnumSet<DataStatus> updateStatuses1 = dataStatusLiveData1.getValue();
        EnumSet<DataStatus> updateStatuses2 = dataStatusLiveData2.getValue();
        return updateStatuses1 == null || updateStatuses1.contains(DataStatus.REFRESHING) || updateStatuses2 == null || updateStatuses2.contains(DataStatus.REFRESHING);
    }

    public static void markNeedsRefresh(MutableLiveData<EnumSet<DataStatus>> liveData) {
        EnumSet<DataStatus> statuses = liveData.getValue();
        // Example: {REFRESHING} becomes {REFRESHING, NEEDS_REFRESH}, while a null or {REFRESHED}
        // value becomes {NEEDS_REFRESH}; any other flags are dropped.
        if (statuses != null && statuses.contains(DataStatus.REFRESHING)) {
            statuses = EnumSet.of(DataStatus.REFRESHING, DataStatus.NEEDS_REFRESH);
        }else{
            statuses = EnumSet.of(DataStatus.NEEDS_REFRESH);
        }
        liveData.setValue(statuses);
    }

    public static void markRefreshed(MutableLiveData<EnumSet<DataStatus>> liveData) {
        EnumSet<DataStatus> statuses = liveData.getValue();
        // When a refresh was requested meanwhile, only REFRESHING is removed, leaving
        // NEEDS_REFRESH. The new set is published with setValue, so observers are
        // notified.
        if (statuses != null && statuses.contains(DataStatus.NEEDS_REFRESH)) {
            liveData.setValue(EnumSet.of(DataStatus.NEEDS_REFRESH));
        }else{
            statuses = EnumSet.of(DataStatus.REFRESHED);
            liveData.setValue(statuses);
        }
    }

    public static void markRefreshing(MutableLiveData<EnumSet<DataStatus>> liveData) {
        // Replaces the set outright, so a pending NEEDS_REFRESH is cleared once the new refresh
        // starts.
        liveData.setValue(EnumSet.of(DataStatus.REFRESHING));
    }

    public static boolean anyRefreshing(LiveData<EnumSet<DataStatus>> dataStatusLiveData1, LiveData<EnumSet<DataStatus>> dataStatusLiveData2) {
        return isAnyRefreshing(dataStatusLiveData1, dataStatusLiveData2);
    }
}
