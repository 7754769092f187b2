package com.bridezo.pcapandroid.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.provider.PCDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** J149, J145, J150: widgets turned on in settings; the transactions widget on the home screen; its rows to other apps. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void widgetsTurnedOnShowRecentTransactionsAndServeThemThroughTheProvider() throws Exception {
        app.signIn();
        app.click("No");
        shadowOf(app.current).clickMenuItem(R.id.menu_settings);
        app.settle(2);
        app.click("Preferences");
        app.click("Widgets: Disabled");
        checkable(app.screen()).performClick();
        app.click("Save");
        assertTrue(app.texts(), app.texts().contains("Widgets: Enabled"));

        // the launcher lists the provider and places the widget; the job scheduler runs the fetch
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app.current));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app.current, TransactionsWidgetProvider.class);
        widgets.addInstalledProvider(info);
        widgets.createWidget(TransactionsWidgetProvider.class, R.layout.transactions_widget);
        Robolectric.setupService(GetRecentTransactionsService.class).onHandleWork(new Intent());
        app.settle(3);
        assertEquals(WidgetHelper.WidgetStatus.DATA_LOADED, TransactionsWidgetProvider.widgetStatus);

        try (Cursor rows = app.current.getContentResolver().query(PCDatabaseHelper.RecentTransactionUris.CONTENT_URI, null, null, null, null)) {
            assertEquals(10, rows.getCount());
        }
    }

    private static View checkable(View view) {
        if (view instanceof Checkable && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = checkable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
