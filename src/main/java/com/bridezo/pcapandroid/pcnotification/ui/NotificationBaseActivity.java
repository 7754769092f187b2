/*
 * Shows one notification message screen. onCreate reads a UserMessage from the launching intent
 * and copies it, with the optional title, component and PCEmpowerNavigationDelegate, into a bundle
 * for a root NotificationBaseFragment. It also observes the "PENDING_NAVIGATION" broadcast. On
 * each such broadcast, navigateToActionContext takes the pending navigation from
 * AppNavigationManager and either hands it to the delegate or routes it through
 * BaseAppRouterManager. initialize runs before createContentView, so overrides of initialize act
 * before the content view exists.
 */
package com.bridezo.pcapandroid.pcnotification.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.analytics2.EventTracker;

public class NotificationBaseActivity extends TimeoutToolbarActivity {

    /**
     * Assigned only in onCreate when the intent carries one. While it stays null, pending
     * navigation goes through the router instead.
     */
    PCEmpowerNavigationDelegate empowerNavigationDelegate = null;
    /**
     * With a delegate, the deep link is forwarded and the pending navigation is always cleared.
     * Otherwise the router tries it; the pending navigation is cleared only on success, and on
     * failure the activity finishes with it still pending.
     */
    private void navigateToActionContext() {
        AppNavigationManager appNavigationManager = AppNavigationManager.getInstance();
        if (appNavigationManager.hasPendingNavigation()) {
            if (empowerNavigationDelegate != null) {
                empowerNavigationDelegate.broadcastDeepLink(appNavigationManager.getPendingNavigation());
                appNavigationManager.clearPendingNavigation();
                return;
            }
            if (BaseAppRouterManager.getInstance().navigateToSecondaryActionContext(NotificationBaseActivity.this, appNavigationManager.getPendingNavigation())) {
                appNavigationManager.clearPendingNavigation();
            }
            else {
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The back event is tracked after the superclass has handled the press.
        super.onBackPressed();
        EventTracker.getInstance().trackButtonSelect("notifications_message_back", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();

        // The soft keyboard stays hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        createContentView();

        setBarBackgroundColor(false);

        Intent intent = getIntent();
        // Without an intent or a message there is nothing to show, so the activity finishes before
        // any fragment or broadcast observer is added.
        if (intent == null) {
            finish();
            return;
        }

        UserMessage userMessage = (UserMessage)intent.getSerializableExtra(UserMessage.class.getSimpleName());
        if (userMessage == null) {
            finish();
            return;
        }

        // The fragment arguments use the same keys as the intent extras, and
        // NotificationBaseFragment reads them back by those keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable(UserMessage.class.getSimpleName(), userMessage);

        String title = intent.getStringExtra(Intent.EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString(Intent.EXTRA_TITLE, title);
        }

        String component = intent.getStringExtra("component");
        if (!TextUtils.isEmpty(component)) {
            bundle.putString("component", component);
        }

        if (intent.getSerializableExtra(PCEmpowerNavigationDelegate.class.getSimpleName()) != null) {
            empowerNavigationDelegate = (PCEmpowerNavigationDelegate) intent.getSerializableExtra((PCEmpowerNavigationDelegate.class.getSimpleName()));
        }
        // The delegate key is always written, holding null when the intent had no delegate.
        bundle.putSerializable(PCEmpowerNavigationDelegate.class.getSimpleName(), empowerNavigationDelegate);

        addRootFragment(new NotificationBaseFragment(), bundle);

        // The observer is bound to this activity and re-runs navigateToActionContext for every
        // broadcast; the broadcast Intent itself is ignored.
        BroadcastManager.observe(this, "PENDING_NAVIGATION",  new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(@Nullable Intent data) {

                navigateToActionContext();
            }
        });
    }
}
