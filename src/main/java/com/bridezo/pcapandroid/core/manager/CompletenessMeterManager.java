/*
 * Keeps completeness meter state in one shared instance and decides whether its banner shows on a
 * given screen. Session start and meter-updated broadcasts trigger queryCompletenessMeter, session
 * end clears state through resetState, and updateCompletenessMeter reports an action to the
 * server. Both server calls finish in applyMeterInfoResponse, which updates the stored percentages
 * and flags newly completed tips. It then stores the new meter info and broadcasts REFRESH so
 * views can redraw. Screens read the result through getCompletenessMeterInfoForAppNavigationScreen
 * and getNextTip.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo;
import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo.CompletenessMeterStep;
import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo.CompletenessMeterStepTip;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.ServerTaskId;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.classes.GetMeterInfoEntity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.List;

import app.core.AppContext;
import app.core.ShareIntents;

import app.referral.BannerNavigator;

public class CompletenessMeterManager implements BannerNavigator {
    /**
     * Broadcast action sent after each response that carries meter data.
     */
    public static final String REFRESH = "COMPLETENESS_METER_REFRESH";
    public static final String API_GET_METER_INFO = "api/completeness/getMeterInfo2";
    public static final String API_UPDATE_METER_INFO = "api/completeness/updateMeterInfo";
    public static CompletenessMeterManager instance;
    public CompletenessMeterInfo meterInfo;
    /**
     * Set from the first response after a reset; isPercentageAtExtreme compares it to exactly 0
     * and 100.
     */
    public double currentPercentage;
    /**
     * Score of the meter info that a later response replaced; 0 after a reset.
     */
    public double previousPercentage;
    /**
     * The only screen that may show the banner; it starts as AppNavigationScreenAccounts, and
     * AppNavigationScreenNone hides the banner everywhere.
     */
    public NavigationCode bannerNavigationScreen;
    public boolean clickedCompletedMeter;
    /**
     * Set to true when the tip list at step index 1 gains a completed tip; it is cleared only by
     * the setter or by resetState.
     */
    public boolean stepUpdated = false;

    /**
     * Lazily created singleton; getNextTip reads meter info through it rather than through this.
     */
    public static CompletenessMeterManager getInstance() {
        if (instance == null) {
            instance = new CompletenessMeterManager();
        }
        return instance;
    }

    /**
     * Subscribes to the broadcasts and then starts from the reset state, so the first session
     * start or meter update after creation triggers a query.
     */
    public CompletenessMeterManager() {
        BroadcastManager.observeForever("USER_SESSION_DID_START",
                queryListener);
        BroadcastManager.observeForever("USER_SESSION_DID_END",
                sessionEndListener);
        BroadcastManager.observeForever("COMPLETENESS_METER_UPDATED",
                queryListener);
        resetState();
    }
    
    @Override
    public void finalize() {
        BroadcastManager.removeObserver("USER_SESSION_DID_START",
                queryListener);
        BroadcastManager.removeObserver("USER_SESSION_DID_END",
                sessionEndListener);
        BroadcastManager.removeObserver("COMPLETENESS_METER_UPDATED",
                queryListener);
    }

    public BroadcastObserver<Intent> queryListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(@Nullable Intent data) {
            queryCompletenessMeter();
        }
    };

    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(@Nullable Intent data) {
            resetState();
        }
    };

    public CompletenessMeterInfo getCompletenessMeterInfoForAppNavigationScreen(
            NavigationCode aNavigationCode) {
        // The banner shows only when all of these hold: a meter is loaded, the score is strictly
        // between 0 and 100, the completed meter hasn't been clicked, neither code is
        // AppNavigationScreenNone, and the requested screen equals the banner screen. Example:
        // with the banner on Accounts and a score of 40, asking for Accounts returns meterInfo; a
        // score of 100 returns null.
        boolean shouldShowBanner = !(bannerNavigationScreen == NavigationCode.AppNavigationScreenNone ||
                aNavigationCode == NavigationCode.AppNavigationScreenNone || meterInfo == null ||
                isPercentageAtExtreme() || clickedCompletedMeter ||
                aNavigationCode != bannerNavigationScreen);
        return shouldShowBanner ? meterInfo : null;
    }

    public boolean hasCompletenessMeterStepUpdated() {
        return stepUpdated ;
    }

    public final boolean isPercentageAtExtreme() {
        return currentPercentage == 0 || currentPercentage == 100;
    }

    public boolean needStartAnimation(double newPercentage) {
        // True only when the current score is strictly between 0 and 100 and the new one is
        // exactly 100, e.g. 60 to 100; a current score of 0 or 100 gives false.
        return !isPercentageAtExtreme() && newPercentage == 100;
    }

    public final boolean hasNewlyCompletedTip(CompletenessMeterInfo oldMeterInfo,
                                         CompletenessMeterInfo newMeterInfo, int step) {
        // Missing meter info, missing steps, or an index past the end of either step list gives
        // false.
        if (oldMeterInfo == null || oldMeterInfo.steps == null || step >= oldMeterInfo.steps.size() ||
                newMeterInfo == null || newMeterInfo.steps == null || step >= newMeterInfo.steps.size()) {
            return false;
        }
        List<CompletenessMeterStepTip> oldTips = oldMeterInfo.steps.get(step).tips;
        List<CompletenessMeterStepTip> newTips = newMeterInfo.steps.get(step).tips;

        // Tips are matched by position, so lists of different lengths aren't compared and give
        // false.
        if (oldTips.size() != newTips.size()) {
            return false;
        }
        for (int i = 0; i < oldTips.size(); i++) {
            CompletenessMeterStepTip oldTip = oldTips.get(i);
            CompletenessMeterStepTip newTip = newTips.get(i);
            // The check ignores case, so "completed" counts; a tip that was already completed
            // before doesn't count again.
            if (!"COMPLETED".equalsIgnoreCase(oldTip.status) &&
                    "COMPLETED".equalsIgnoreCase(newTip.status)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restores the empty state used at construction and at session end; the banner screen goes
     * back to Accounts even if setBannerAppNavigationScreen changed it.
     */
    public final void resetState() {
        meterInfo = null;
        clickedCompletedMeter = false;
        currentPercentage = 0;
        previousPercentage = 0;
        bannerNavigationScreen = NavigationCode.AppNavigationScreenAccounts;
        stepUpdated = false;
    }

    public final void applyMeterInfoResponse(final Context context, Object aResponse) {
        GetMeterInfoEntity response = (GetMeterInfoEntity) aResponse;
        // Responses without meter data are ignored, and no broadcast is sent.
        if (response.spData != null && response.spData.meterInfo != null) {
            // The first response after a reset sets currentPercentage; later ones only move the
            // stored meter's score into previousPercentage.
            if (meterInfo == null) {
                currentPercentage = response.spData.meterInfo.scorePercentage;
            } else {
                previousPercentage = meterInfo.scorePercentage;
            }

            // Must run before meterInfo is replaced, because it compares the stored meter with the
            // new one at step index 1.
            if (hasNewlyCompletedTip(meterInfo, response.spData.meterInfo, 1)) {
                setCompletenessMeterStepUpdated(true);
            }
            meterInfo = response.spData.meterInfo;
            // Broadcast after storing, so receivers that call getMeterInfo see the new data.
            BroadcastManager.broadcastIntent(new Intent(REFRESH));
        }
    }

    public void queryCompletenessMeter() {
        final Context context = AppContext.getAppContext();

        // When the meter is disabled, no request is sent and state is left unchanged.
        if(!BaseProfileManager.getInstance().isCompletenessMeterEnabled()) {
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.GET_METER_INFO.ordinal(),
                API_GET_METER_INFO, GetMeterInfoEntity.class);
        String appVersion = ShareIntents.getVersionCode(context);
        // The version code is sent only when available.
        if (appVersion != null) {
            request.setParameter("appVersion", appVersion);
        }
        new WebServiceTask(context, new RemoteCallListener() {
            public void onRemoteCallComplete(Object aResponse) {
                applyMeterInfoResponse(context, aResponse);
            }
            // Errors are dropped, leaving the previous meter info in place.
            public void onRemoteCallError(int aErrorCode, String aMessage, List<PCError> aErrors) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Sends an action and key pair to the update endpoint; the reply is parsed as
     * GetMeterInfoEntity, the same type a query returns, and goes through the same apply path.
     */
    public void updateCompletenessMeter(String action, String key) {
        final Context context = AppContext.getAppContext();

        if(!BaseProfileManager.getInstance().isCompletenessMeterEnabled()) {
            return;
        }

        WebRequest request = new WebRequest(ServerTaskId.UPDATE_METER_INFO.ordinal(),
                API_UPDATE_METER_INFO, GetMeterInfoEntity.class);
        request.setParameter("action", action);
        request.setParameter("key", key);
        new WebServiceTask(context, new RemoteCallListener() {
            public void onRemoteCallComplete(Object aResponse) {
                applyMeterInfoResponse(context, aResponse);
            }
            public void onRemoteCallError(int aErrorCode, String aMessage, List<PCError> aErrors) {
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    public double getPreviousPercentage() {
        return previousPercentage;
    }

    public CompletenessMeterInfo getMeterInfo() {
        return meterInfo;
    }

    public void setCompletenessMeterStepUpdated(boolean aUpdated) {
        stepUpdated = aUpdated;
    }

    public void setClickedCompletedMeter(boolean clickedCompletedMeter) {
        this.clickedCompletedMeter = clickedCompletedMeter;
    }

    /**
     * Returns the first visible tip, scanning steps in order and tips within each step in order;
     * it returns null when there is no info, no steps or no visible tip.
     */
    public CompletenessMeterStepTip getNextTip() {
        CompletenessMeterInfo info = CompletenessMeterManager.getInstance().getMeterInfo();
        if (info != null && info.steps != null) {
            for (CompletenessMeterStep step : info.steps) {
                for (CompletenessMeterStepTip tip: step.tips) {
                    if (tip.isVisible()) {
                        return tip;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Moves the banner to another screen; AppNavigationScreenNone hides it on all screens until
     * resetState restores Accounts.
     */
    @Override
    public void setBannerAppNavigationScreen(NavigationCode aNavigationCode) {
        bannerNavigationScreen = aNavigationCode;
    }
}
