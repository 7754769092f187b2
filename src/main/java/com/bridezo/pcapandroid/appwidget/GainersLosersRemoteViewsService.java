package com.bridezo.pcapandroid.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.GainersLosersWidgetFactory;

/**
 * Provides the row factory for the gainers/losers widget's list, built on the application context.
 */
public class GainersLosersRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new GainersLosersWidgetFactory(getApplicationContext());
    }
}
