/*
 * Hosts RecommendationFragment as the root screen and reacts to "PENDING_NAVIGATION" broadcasts.
 * The broadcast's Intent is not read. Each event instead checks the AppNavigationManager singleton
 * for a stored action, routes to it through ScreenRouter and then clears it. The onCreate steps
 * run in order: base initialize, hidden keyboard, content view, bar colour, then the root
 * fragment.
 */
package com.bridezo.pcapandroid.ui.forecast;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.core.ScreenRouter;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner.RecommendationFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

public class RecommendationActivity extends TimeoutToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);

        Bundle bundle = new Bundle();
        // The fragment gets an empty argument bundle.
        addRootFragment(new RecommendationFragment(), bundle);

        BroadcastManager.observe(this, "PENDING_NAVIGATION", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                AppNavigationManager appNavigationManager = AppNavigationManager.getInstance();
                // Does nothing if no action is stored when the broadcast arrives.
                if (appNavigationManager.hasPendingNavigation()) {
                    navigateToActionContext(appNavigationManager.getPendingNavigation());
                    // Cleared after routing so a later broadcast does not route to the same action
                    // again.
                    appNavigationManager.clearPendingNavigation();
                }
            }
        });
    }

    private void navigateToActionContext(ActionContext action) {
        ScreenRouter.routeNavigation(this, action);
    }
}
