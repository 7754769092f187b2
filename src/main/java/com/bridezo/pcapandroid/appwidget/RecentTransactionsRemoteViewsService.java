/*
 * Supplies the transactions widget list with a TransactionsWidgetFactory bound to the application
 * context; the intent's contents are not read.
 */
package com.bridezo.pcapandroid.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.TransactionsWidgetFactory;

public class RecentTransactionsRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TransactionsWidgetFactory(getApplicationContext());
    }
}
