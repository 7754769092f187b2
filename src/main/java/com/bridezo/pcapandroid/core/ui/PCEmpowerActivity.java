/*
 * Routes ActionContext deep links to screens. Between onResume and onPause it listens for
 * "PENDING_NAVIGATION" broadcasts, then takes the pending action from the AppNavigationManager
 * singleton. Web links, add-account and contact-us targets are handled directly. Every other code
 * is resolved through the DeepLinkRouter screen map to an activity class by name, or to a new
 * PCEmpowerActivity carrying a fragment class name. The navigation delegate read from the launch
 * intent is put into each screen-map intent, so it travels along chains of screens.
 */
package com.bridezo.pcapandroid.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.model.ActionContext;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.model.ScreenMapValue;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivity;
import com.bridezo.pcapandroid.core.ui.addaccount.AddAccountActivityDialog;
import com.bridezo.pcapandroid.core.ui.forms.contactform.ContactFormActivity;
import com.bridezo.pcapandroid.core.ui.forms.contactform.ContactFormActivityDialog;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.core.DeviceUtils;

import app.helpers.DeepLinkRouter;
import app.helpers.UrlOpener;

/**
 * Activity that navigates to pending action contexts.
 */
public class PCEmpowerActivity extends TimeoutToolbarActivity {

    /**
     * Read from the launch intent in readArguments and, when set, forwarded in every screen-map
     * navigation; its interface extends Serializable so it fits in a Bundle.
     */
    public PCEmpowerNavigationDelegate empowerNavigationDelegate;

    // Handles pending navigation while this Activity is resumed.
    private BroadcastObserver<Intent> onPendingNavigation = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent intent) {
            // The broadcast intent itself is ignored; the pending action is read from
            // AppNavigationManager instead.
            processInterjectionMessage();
        }
    };

    public void navigateToActionContext(ActionContext actionContext) {
        String msg = "navigateToActionContext: " + actionContext.uri.toString();

        NavigationCode navCode = actionContext.navigationCode;
        // Web links open in a web view and return without consulting the screen map.
        if (navCode == NavigationCode.WEB) {
            UrlOpener.openWebViewByResource(this, actionContext.uri.toString(), -1, null, false);
            return;
        } else if (navCode == NavigationCode.AppNavigationScreenAddAccount) {
            // Tablets get the dialog-style activity, phones the full-screen one.
            Class activityClass = DeviceUtils.isTablet(this) ? AddAccountActivityDialog.class : AddAccountActivity.class;
            Intent intent = new Intent(this, activityClass);
            if (actionContext.remainingPathComponentStack != null && !actionContext.remainingPathComponentStack.isEmpty()) {
                // pass along any account type filters
                intent.putStringArrayListExtra("filterByAccountTypes", actionContext.remainingPathComponentStack);
            }
            // The request code is the ordinal of LINK_ACCOUNT, so reordering ActivityRequestCode
            // changes the code that result handlers match on.
            startActivityForResult(intent, ActivityRequestCode.LINK_ACCOUNT.ordinal());
            return;
        } else if (navCode == NavigationCode.AppNavigationScreenContactUs) {

            String destination = null;
            if (actionContext.queryParams != null) {
                destination = actionContext.queryParams.get("destination");
            }

            Class activityClass = DeviceUtils.isTablet(this) ? ContactFormActivityDialog.class : ContactFormActivity.class;
            Intent intent = new Intent(this, activityClass);
            // A missing or empty destination query parameter leaves the recipient extra unset.
            if (destination != null && !destination.isEmpty()) {
                intent.putExtra("extra_recipient", destination);
            }
            startActivity(intent);
            return;
        }

        // Every other code is looked up in the screen map; a null lookup starts nothing.
        ScreenMapValue screenMapValue = DeepLinkRouter.findScreenMapValue(navCode);
        if (screenMapValue != null) {
            Intent intent = null;
            // An activity class name takes priority over a fragment, and on tablets a set tablet
            // variant replaces it. If Class.forName fails, the trace is printed and intent stays
            // null, so nothing starts.
            if (!TextUtils.isEmpty(screenMapValue.activity)) {
                String activityClassName = screenMapValue.activity;
                if (DeviceUtils.isTablet(this) && !TextUtils.isEmpty(screenMapValue.activityTablet)) {
                    activityClassName = screenMapValue.activityTablet;
                }
                try {
                    Class<?> deepLinkActivityClass  = Class.forName(activityClassName);
                    intent = new Intent(this, deepLinkActivityClass);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(screenMapValue.fragment)) {
                // Must be a fragment that was provided
                intent = new Intent(this, PCEmpowerActivity.class);
            }

            if (intent != null) {
                Bundle intentData = new Bundle();
                String fragmentClass = screenMapValue.fragment;
                // The tablet fragment variant is chosen the same way; for activity-only entries
                // the fragment name put here may be null.
                if (DeviceUtils.isTablet(this) && !TextUtils.isEmpty(screenMapValue.fragmentTablet)) {
                    fragmentClass = screenMapValue.fragmentTablet;
                }
                intentData.putString("bridezo.extra.FRAGMENT_CLASS_NAME", fragmentClass);
                if (actionContext.queryParams != null && !actionContext.queryParams.isEmpty()) {
                    intentData.putSerializable("NAVIGATION_URI_QUERY", actionContext.queryParams);
                }
                if (actionContext.remainingPathComponentStack != null && !actionContext.remainingPathComponentStack.isEmpty()) {
                    intentData.putStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK", actionContext.remainingPathComponentStack);
                }

                if (empowerNavigationDelegate != null) {
                    // Keyed by the interface's simple name, the same key readArguments uses to
                    // read it back in the next PCEmpowerActivity.
                    intentData.putSerializable(PCEmpowerNavigationDelegate.class.getSimpleName(), empowerNavigationDelegate);
                }

                intent.putExtras(intentData);

                // Remove this Activity from the back stack
                if (actionContext.clearBackStack) {
                    // finish only schedules this activity's teardown, so the startActivity below
                    // still launches the target.
                    finish();
                }

                startActivity(intent);
            }
        }
    }

    public void processInterjectionMessage() {
        AppNavigationManager navigationManager = AppNavigationManager.getInstance();

        // The pending action is cleared only after navigating; a code of AppNavigationScreenNone
        // is left pending.
        if (navigationManager.hasPendingNavigation()) {
            ActionContext actionContext = navigationManager.getPendingNavigation();
            if (actionContext.navigationCode != NavigationCode.AppNavigationScreenNone) {
                navigateToActionContext(actionContext);
                navigationManager.clearPendingNavigation();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so pending navigation is handled only while
        // this activity is in the foreground.
        BroadcastManager.observe(this, "PENDING_NAVIGATION", onPendingNavigation);
    }

    @Override
    public void onPause() {
        super.onPause();

        BroadcastManager.removeObserver("PENDING_NAVIGATION", onPendingNavigation);
    }

    @Override
    public void readArguments() {
        // super sets source first; the delegate is then read from the same extras.
        super.readArguments();

        Intent activityIntent = getIntent();
        // read the navigation delegate passed in the intent's extras
        if (activityIntent != null) {
            Bundle arguments = activityIntent.getExtras();
            if (arguments != null) {
                // Only a value implementing PCEmpowerNavigationDelegate is taken; otherwise the
                // field keeps its previous value.
                if (arguments.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) != null &&
                        arguments.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) instanceof PCEmpowerNavigationDelegate) {
                        empowerNavigationDelegate = (PCEmpowerNavigationDelegate) arguments.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName());

                }
            }
        }
    }
}
