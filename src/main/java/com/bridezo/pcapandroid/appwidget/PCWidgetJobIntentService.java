/*
 * Background work for a widget. Each job checks for a stored widget username, broadcasts a loading
 * status, then runs the subclass's web request on the thread pool and maps the outcome to one
 * status broadcast. A response with aggregated accounts is rendered or sent down the no-data path
 * depending on hasApplicableData; without aggregated accounts, the no-accounts status is sent.
 * Errors map to sign-in, not-enabled or, as a fallback, no-internet. Subclasses hold the rendered
 * data, so the show methods clear their state before broadcasting and call updateWidgetViews
 * afterward.
 */
package com.bridezo.pcapandroid.appwidget;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.bridezo.pcapandroid.core.model.PCError;
import com.bridezo.pcapandroid.core.net.RemoteCallListener;
import com.bridezo.pcapandroid.core.net.WebRequest;
import com.bridezo.pcapandroid.core.net.WebServiceTask;
import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.core.net.entity.classes.PCHeader;

import java.util.List;

import app.helpers.LoginPrefs;

public abstract class PCWidgetJobIntentService extends JobIntentService {
    public abstract boolean hasApplicableData(BaseWebEntity data);

    public abstract void renderData(BaseWebEntity data);

    public abstract void updateWidgetViews();

    public abstract void clearDisplay();

    public abstract void clearDataState();

    public abstract com.bridezo.pcapandroid.core.net.WebRequest buildRequest();

    public abstract WidgetHelper.WidgetType getWidgetType();

    /**
     * Hook run last in showLoadedData, after the views are refreshed; empty by default.
     */
    public void onDataLoaded(BaseWebEntity data) { }

    public void fetchData() {
        com.bridezo.pcapandroid.core.net.WebRequest request = buildRequest();
        com.bridezo.pcapandroid.core.net.WebServiceTask task = new com.bridezo.pcapandroid.core.net.WebServiceTask(
                this, new RemoteCallListener() {

            @Override
            public void onRemoteCallComplete(Object result) {
                // Any other result type sends no further status.
                if (result instanceof BaseWebEntity) {
                    BaseWebEntity data = (BaseWebEntity)result;
                    if (hasAggregatedAccounts(data)) {
                        if (hasApplicableData(data)) {
                            showLoadedData(data);
                        } else {
                            showNoUiData();
                        }
                    } else {
                        showNoAccounts();
                    }
                }
            }

            @Override
            public void onRemoteCallError(int statusCode, String statusMessage, List<PCError> errorList) {
                // Errors are checked in list order and the first match wins: a code from 200 to
                // 399 means sign-in error, and 6329 means not enabled. A null list, an empty list
                // or no match falls through to no-internet. For example, codes [6329, 250] give
                // the not-enabled status because 6329 comes first.
                if (errorList != null) {
                    for (PCError error : errorList) {
                        int code = error.code;
                        if (200 <= code && code < 400) {
                            showSignInError();
                            return;
                        }
                        // the widget is not enabled for this user
                        if (code == 6329) {
                            showWidgetNotEnabled();
                            return;
                        }
                    }
                }
                showNoInternet();
            }
        });

        task.setUpdateHeaderLoginStatus(false);
        // Runs on the shared thread pool, so onHandleWork returns without waiting and the show
        // methods are reached from the listener.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * False when the data, its header or its accounts summary is null, so a missing header counts
     * as no accounts.
     */
    public boolean hasAggregatedAccounts(BaseWebEntity data) {
        if (data != null && data.spHeader != null && data.spHeader.accountsSummary != null) {
            return data.spHeader.accountsSummary.hasAggregated;
        }
        return false;
    }

    @Override
    public void onHandleWork(Intent intent) {
        // With no stored widget username, no request is made and the sign-in error is shown
        // directly.
        if (TextUtils.isEmpty(WidgetHelper.getUsername(this))) {
            showSignInError();
        } else {
            showLoading();
            fetchData();
        }
    }

    public final void showLoading() {
        WidgetHelper.sendWidgetUpdate(this, getWidgetType(), WidgetHelper.WidgetStatus.LOADING_DATA);
    }

    public void showSignInError() {
        clearDisplay();
        // Also removes the username_widget login preference before broadcasting.
        LoginPrefs.removePref(this, "username_widget");
        WidgetHelper.sendWidgetUpdate(this, getWidgetType(), WidgetHelper.WidgetStatus.GENERIC_SIGN_IN_ERROR);
    }

    public void showNoAccounts() {
        clearDisplay();
        WidgetHelper.sendWidgetUpdate(this, getWidgetType(), WidgetHelper.WidgetStatus.NO_APPLICABLE_ACCOUNTS);
        updateWidgetViews();
    }

    /**
     * Unlike the other error paths, this clears only the data state, not the whole display.
     */
    public  void showNoUiData() {
        clearDataState();
        WidgetHelper.sendWidgetUpdate(this, getWidgetType(), WidgetHelper.WidgetStatus.NO_APPLICABLE_UI_DATA);
        updateWidgetViews();
    }

    public void showWidgetNotEnabled() {
        clearDisplay();
        WidgetHelper.sendWidgetUpdate(this, getWidgetType(), WidgetHelper.WidgetStatus.WIDGET_NOT_ENABLED);
    }

    /**
     * The display is not cleared, so previously rendered data remains in the subclass while
     * offline.
     */
    public void showNoInternet() {
        WidgetHelper.sendWidgetUpdate(this, getWidgetType(), WidgetHelper.WidgetStatus.NO_INTERNET);
        updateWidgetViews();
    }

    /**
     * Data is rendered before the DATA_LOADED broadcast and the view refresh, and onDataLoaded
     * runs last.
     */
    public void showLoadedData(BaseWebEntity data) {
        renderData(data);
        WidgetHelper.sendWidgetUpdate(this, getWidgetType(), WidgetHelper.WidgetStatus.DATA_LOADED);
        updateWidgetViews();
        onDataLoaded(data);
    }

}
