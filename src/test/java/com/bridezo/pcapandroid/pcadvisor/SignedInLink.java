package com.bridezo.pcapandroid.pcadvisor;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bridezo.pcapandroid.AppDriver;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.calendarView.AppointmentCalendarGridView;
import com.bridezo.pcapandroid.pcadvisor.ui.appointment.calendarView.AppointmentListItemView;

import org.junit.After;
import org.junit.Before;

/**
 * Signs in and follows a link as the app routes it (ScreenMap.json, DeepLinkRouter, ScreenRouter, ActionRouter). One
 * sign-in a class: the stand-in ends the session of a second sign-in in the same JVM (the first one's singletons send
 * their stale csrf).
 */
public abstract class SignedInLink {
    protected AppDriver app;

    @Before
    public void driver() {
        app = new AppDriver();
    }

    @After
    public void stop() throws Exception {
        app.stop();
        app.forgetSession();
    }

    protected void follow(String link) throws Exception {
        app.signIn();
        app.click("No");
        if (link != null) {
            AppNavigationManager.getInstance().broadcastPendingNavigation(app.current, Uri.parse(link));
            app.settle(4);
        }
    }

    /** On the scheduler: taps the first day with free times, then its first time; that time's text. */
    protected String pickTime() throws Exception {
        app.settle(4);
        AdapterView<?> days = first(app.screen(), AppointmentCalendarGridView.class);
        for (int i = 0; i < days.getChildCount(); i++) {
            if (days.getChildAt(i).isEnabled()) {
                days.performItemClick(days.getChildAt(i), i, i);
                break;
            }
        }
        app.settle(2);
        View time = first(app.screen(), AppointmentListItemView.class);
        String text = app.texts(time).replaceAll("^\\[\\w+\\] ", "").trim();
        time.performClick();
        app.settle(3);
        return text;
    }

    /** The first shown view of that type under root. */
    protected static <T> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
