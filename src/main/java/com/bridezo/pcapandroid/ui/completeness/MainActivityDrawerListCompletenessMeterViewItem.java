/*
 * Drawer menu item that shows the completeness meter as a progress bar. update reads the latest
 * info from the CompletenessMeterManager singleton. If there is none, or it is not visible, the
 * item is hidden; otherwise the info is stored and a subtitle and percentage title go to the base
 * progress-bar item. A broadcast observer is registered on attach and removed on detach, and it
 * reposts update on the view's handler for each refresh. playAnimation moves the bar to the stored
 * score out of 100.
 */
package com.bridezo.pcapandroid.ui.completeness;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.manager.CompletenessMeterManager;
import com.bridezo.pcapandroid.core.model.CompletenessMeterInfo;
import com.bridezo.pcapandroid.ui.main.MainActivityDrawerListProgressBarItem;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.helpers.TextFormatter;

public class MainActivityDrawerListCompletenessMeterViewItem extends MainActivityDrawerListProgressBarItem {

    protected CompletenessMeterInfo mCompletenessMeterInfo;
    // Observes only while the view is attached, so a dropped view is not kept by the channel.
    private final BroadcastObserver<Intent> refreshObserver;

    public MainActivityDrawerListCompletenessMeterViewItem(Context context) {
        super(context);

        setId(R.id.main_menu_completeness_meter);

        // Broadcasts can arrive off the UI thread. update() is posted to the view's handler.
        // The refreshes are observed only while the view is attached to a window, so refreshes
        // sent while it is not are dropped until update() is called again.
        refreshObserver = new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent value) {
                Handler handler = MainActivityDrawerListCompletenessMeterViewItem.this.getHandler();
                // getHandler gives null while the view is not attached to a window, and the
                // refresh is then skipped.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            update();
                        }
                    });
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BroadcastManager.observeForever("COMPLETENESS_METER_REFRESH", refreshObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        BroadcastManager.removeObserver("COMPLETENESS_METER_REFRESH", refreshObserver);
        super.onDetachedFromWindow();
    }

    @Override
    public void playAnimation(Boolean shouldFlash) {
        // Nothing animates until update has stored visible meter info.
        if (mCompletenessMeterInfo != null) {
            // The first call starts the bar from zero and clears the flag, so every later call
            // plays a heartbeat instead.
            if (getNeedStartupAnimation()) {
                setNeedStartupAnimation(false);
                currentBar.setCurrentValue(0);
                currentBar.updateBounds(mCompletenessMeterInfo.scorePercentage, 100);
            } else {
                currentBar.updateBounds(mCompletenessMeterInfo.scorePercentage, 100);
                currentBar.playHeartbeatAnimation();
            }
        }
    }

    @Override
    public void update() {
        // The info is fetched again on every update, so a stale stored value is replaced, or the
        // item hidden, when the manager's info changes.
        CompletenessMeterInfo latestInfo = CompletenessMeterManager.getInstance().getMeterInfo();
        if (latestInfo != null && latestInfo.isVisible()) {
            mCompletenessMeterInfo = latestInfo;
            String subHeader = TextFormatter.getString(R.string.completeness_meter_menu_title);
            String percentage = mCompletenessMeterInfo.scoreTitle;
            // A score title like "75%" is shown as given; a null title, or one with no percent
            // sign, is shown as an empty string.
            if (percentage == null || !percentage.contains("%")) {
                percentage = "";
            }

            super.update(subHeader, percentage, false);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
