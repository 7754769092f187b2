/*
 * Hosts the contact referral screen. onCreate sets up the window and toolbar, titles the screen
 * with the referral share title, reads arguments and adds a ContactReferralFragment as the root.
 * It also subscribes to "PENDING_NAVIGATION" broadcasts. Each broadcast routes any navigation that
 * AppNavigationManager is holding and then clears it, so the same navigation is not routed twice.
 */
package com.bridezo.pcapandroid.referral.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.core.ScreenRouter;

import app.referral2.ReferralManager;

import contacts.ContactReferralFragment;

public class ContactReferralActivity extends TimeoutToolbarActivity {
    /**
     * Does nothing when no navigation is pending. Routing happens before clearing because the
     * router needs the pending value.
     */
    public void handlePendingNavigation() {
        AppNavigationManager navigationManager = AppNavigationManager.getInstance();
        if (navigationManager.hasPendingNavigation()) {
            ScreenRouter.routeNavigation(this, navigationManager.getPendingNavigation());
            navigationManager.clearPendingNavigation();
        }
    }

    /**
     * The root fragment gets an empty argument bundle.
     */
    public final void init() {
        ContactReferralFragment fragment = new ContactReferralFragment();
        Bundle bundle = new Bundle();
        addRootFragment(fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);
        setTitle(ReferralManager.getShareTitle(this));

        readArguments();

        init();

        BroadcastManager.observe(this, "PENDING_NAVIGATION", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                handlePendingNavigation();
            }
        });
    }
}
