/*
 * Hosts the enrollment flow opened from a user message, a push notification or a deep link. On the
 * first fragment resume it reads the launch extras once: the account id, source and component from
 * the deep-link query map, the stored user message, and an optional navigation delegate. It then
 * records the message view for analytics, marks the message viewed and starts the open-account
 * flow with those values. Broadcast observers set up in onCreate finish the screen when the
 * session ends and hand pending navigations either to the delegate or to the app router.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.pcnotification.manager.MessageManager;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics2.AnalyticsTracker;
import app.core.AppContext;
import app.flow.OpenAccountFlow;

public class PCBEnrollmentActivity extends TimeoutToolbarActivity {
    protected UserMessage userMessage;
    protected String ssn;
    protected String source;
    protected String component;
    /**
     * Stays -1 unless the deep-link query carries a numeric ua value.
     */
    protected long userAccountId;

    /**
     * Taken from the intent extras when present; when set, pending navigations are broadcast
     * through it instead of being routed here.
     */
    PCEmpowerNavigationDelegate empowerNavigationDelegate = null;

    /**
     * Makes onResumeFragments read the arguments and start the flow only once per instance rather
     * than on every resume.
     */
    private boolean initializedRootFragment = false;

    public PCBEnrollmentActivity() {
        super();

        userAccountId = -1;
    }

    /**
     * The pending navigation is cleared only when handled. The delegate path always counts as
     * handled, while the router path reports its own result; on failure the activity finishes and
     * the pending navigation stays set.
     */
    private void navigateToActionContext() {
        AppNavigationManager appNavigationManager = AppNavigationManager.getInstance();
        if (appNavigationManager.hasPendingNavigation()) {
            ActionContext actionContext = appNavigationManager.getPendingNavigation();
            boolean isNavigated = false;
            if (empowerNavigationDelegate != null) {
                empowerNavigationDelegate.broadcastDeepLink(actionContext);
                isNavigated = true;
            }
            else {
                isNavigated = BaseAppRouterManager.getInstance().navigateToSecondaryActionContext(this, actionContext);
            }
            if (isNavigated) {
                appNavigationManager.clearPendingNavigation();
            }
            else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For the empowercash source, back is ignored while the splash fragment is the last
        // fragment in the manager; every other case falls through to normal back handling.
        if (source != null && source.equals("empowercash")) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                if (fragments.get(fragments.size() - 1) instanceof PCBEnrollmentSplashFragment) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize runs before the content view is built; the dialog subclass uses this to size
        // its window first.
        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContentView();
        setBarBackgroundColor(false);

        // Both observers are tied to this activity; the end of the user session closes the screen.
        BroadcastManager.observe(this, "USER_SESSION_DID_END", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent data) {
                finish();
            }
        });
        BroadcastManager.observe(this, "PENDING_NAVIGATION", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent data) {
                navigateToActionContext();
            }
        });
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        if (!initializedRootFragment) {
            initializedRootFragment = true;
            // readArguments must come before startPCBOpenAccountFlow because the flow receives the
            // fields it fills.
            readArguments();
            startPCBOpenAccountFlow();
        }
    }

    @Override
    public void readArguments() {
        super.readArguments();
        
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Get deeplink url query values
            Serializable urlQuerySerialized = extras.getSerializable("NAVIGATION_URI_QUERY");
            if (urlQuerySerialized != null) {
                // Unchecked cast: the query map is taken to hold string keys and string values.
                Map<String, String> gotoQueryValues = (Map<String, String>) urlQuerySerialized;
                if (!gotoQueryValues.isEmpty()) {
                    if (gotoQueryValues.containsKey("ua")) {
                        String userAccountIdStr = gotoQueryValues.get("ua");
                        if (!TextUtils.isEmpty(userAccountIdStr)) {
                            try {
                                // A non-numeric ua such as "abc" throws, the exception is ignored,
                                // and userAccountId stays -1.
                                userAccountId = Long.valueOf(userAccountIdStr);
                            }
                            catch (Exception e) {
                                // ignore failed conversion
                            }
                        }
                    }
                    if (gotoQueryValues.containsKey("source")) {
                        source = gotoQueryValues.get("source");
                    }
                    if (gotoQueryValues.containsKey("component")) {
                        component = gotoQueryValues.get("component");
                    }
                    else {
                        // component becomes empty when the query map lacks it, but stays null when
                        // there is no query map or it is empty.
                        component = "";
                    }
                }
            }

            // Get message
            long userMessageId = extras.getLong(UserMessage.class.getSimpleName());
            MessageManager messageManager = MessageManager.getInstance(this);
            // When the UserMessage extra is absent, getLong returns 0, and that id is still looked
            // up.
            userMessage = messageManager.getUserMessage(userMessageId);

            if (userMessage != null) {
                // The message template fills source only when the deep link gave none.
                if (TextUtils.isEmpty(source)) {
                    source = userMessage.template;
                }
                // Placement and key-value source follow component, compared ignoring case. The
                // post-login and push values each map to their own pair; anything else keeps
                // "notifications" with a null key-value source.
                String placement = "notifications";
                String keyValueDataSource = null;
                if (!TextUtils.isEmpty(component)) {
                    if (component.equalsIgnoreCase("User Message Post Login Action")) {
                        placement = "post-login-action";
                        keyValueDataSource = "POST_LOGIN_ACTION";
                    }
                    else if (component.equalsIgnoreCase("Push_Notification")) {
                        placement = "push";
                        keyValueDataSource = "PUSH_NOTIFICATION";
                    }
                }
                AnalyticsTracker.getInstance().trackUserMessageView(this, component, userMessage.userMessageId, userMessage.getTitle(), userMessage.template, null, placement);
                // mark as viewed
                MessageManager.getInstance(AppContext.getAppContext()).updateUserMessage(userMessage, Arrays.asList(new String[]{"markViewed"}), keyValueDataSource, null);
            }

            // The delegate is read only when the extra exists, so otherwise the field stays null.
            if (extras.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) != null) {
                empowerNavigationDelegate = (PCEmpowerNavigationDelegate)extras.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName());
            }
        }
    }

    /**
     * Passes the fields filled by readArguments; onResumeFragments calls it once.
     */
    public void startPCBOpenAccountFlow() {
        OpenAccountFlow.start(this, userMessage, userAccountId, source, component, empowerNavigationDelegate);
    }

}
