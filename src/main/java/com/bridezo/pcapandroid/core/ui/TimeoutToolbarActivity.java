/*
 * Base toolbar activity that ties each screen to the user's timed session and can host any
 * fragment named in its launch intent. The static displayFragment helpers start it, or its dialog
 * subclass on tablets, with the fragment's class name and soft input mode as extras; onCreate then
 * instantiates that fragment by reflection, runs initialize, builds the content view and adds the
 * fragment as root. initialize sends unauthenticated users to login unless the timeout is
 * disabled, records deep-link navigation, starts the timed session and reacts to a session-end
 * broadcast. Lifecycle events and user interactions go to the profile manager, and context prompt
 * broadcasts become dialogs only while resumed.
 */
package com.bridezo.pcapandroid.core.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.bridezo.pcapandroid.contextprompt.ActivationRule;
import com.bridezo.pcapandroid.contextprompt.ContextPrompt;
import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseLoginManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.contextprompt.ContextPromptDialogFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.analytics2.VisitedEventFlags;
import app.core.DeviceUtils;
import app.helpers.DemoMode;
import app.referral.ReferralNavigator;
import app.registry.ServiceRegistry;

public class TimeoutToolbarActivity extends BaseToolbarActivity {
    /**
     * A true value sets ignoreTimeout, which skips the authentication check in initialize.
     */
    public static final String EXTRA_DISABLE_TIMEOUT = "bridezo.extra.DISABLE_TIMEOUT";
    /**
     * Must name a Fragment subclass with a public no-argument constructor, since onCreate creates
     * it with newInstance.
     */
    public static final String EXTRA_FRAGMENT_CLASS_NAME = "bridezo.extra.FRAGMENT_CLASS_NAME";
    public static final String EXTRA_SOFT_INPUT_MODE = "bridezo.extra.SOFT_INPUT_MODE";
    protected boolean ignoreTimeout = false;
    /**
     * Set through postAppAction or setContextPromptDelegate and handed to each prompt dialog; null
     * until one of them is called.
     */
    protected ContextPromptDelegate delegate;
    public interface ContextPromptDelegate {
        void contextPromptSelectedAction(ContextPromptDialogFragment dialog, ContextPrompt contextPrompt, int actionType);
    }

    public static void displayFragment(Context context, Class<?> fragmentClass, int softInputMode, Bundle bundle) {
        displayFragment(context, fragmentClass.getName(), softInputMode, bundle);
    }

    /**
     * Passes a null request key, so no key extra is added.
     */
    public static void displayFragmentForResult(Fragment fragment, Class<?> fragmentClass, int softInputModes, Bundle bundle, int requestCode) {
        displayFragmentForResult(fragment, fragmentClass, softInputModes, bundle, requestCode, null);
    }


    /**
     * Initialize the activity. Sub-classes should override to provide specific initialization
     * for the activity before obtaining the Content View.
     */
    @Override
    public void initialize() {
        super.initialize();
        if (!ignoreTimeout) {
            if (!BaseLoginManager.getInstance().isUserAuthenticatedLoginSuccess()) {
                launchLoginAndFinish();
                // Returning here skips the pending navigation, session start and session-end
                // observer below.
                return;
            } else {
                // Reached only for an authenticated user, and only when the timeout check is
                // enabled.
                VisitedEventFlags.getInstance(getApplicationContext()).reset();
            }
        }

        setPendingNavigation();
        BaseProfileManager.getInstance().startTimedSession(BaseLoginManager.getInstance().isSessionAuthenticated());
        BroadcastManager.observe(this, "USER_SESSION_DID_END", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                if (DemoMode.Companion.isDemoModeEnabled()) {
                    DemoMode.Companion.exitDemoMode(TimeoutToolbarActivity.this);
                }
                boolean inForeground = intent.getBooleanExtra("extra.IN_FOREGROUND", false);
                // When the session ended outside the foreground and this activity is not active,
                // it just closes; in every other case it goes through launchLoginAndFinish.
                if (!inForeground && !TimeoutToolbarActivity.this.isActive()) {
                    finish();
                } else {
                    launchLoginAndFinish();
                }
            }
        });
    }

    /**
     * Builds the start intent from the registered ReferralNavigator, tags it with the session-end
     * action and copies this activity's data URI onto it; with no navigator registered nothing
     * happens and this activity stays open.
     */
    public void launchLoginAndFinish() {
        ReferralNavigator referralNavigator = ServiceRegistry.getShared().findComponent(ReferralNavigator.class);
        if (referralNavigator != null) {
            Intent intent = referralNavigator.getStartActivityIntent(this);
            // CLEAR_TOP brings an existing instance of the target forward and removes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("USER_SESSION_DID_END");
            Intent activityIntent = getIntent();
            if (activityIntent != null) {
                intent.setData(activityIntent.getData());
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent != null) {

            // Only an explicit true changes the flag; a missing extra keeps the default false.
            if (intent.getBooleanExtra(EXTRA_DISABLE_TIMEOUT, false)) {
                ignoreTimeout = true;
            }

            String fragmentClassName = intent.getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);

            // With no class name, nothing is hosted here and a subclass such as TextViewActivity
            // builds its own content and calls initialize itself.
            if (fragmentClassName != null && !fragmentClassName.isEmpty()) {
                Class<?> fragmentClass = null;
                try {
                    fragmentClass = Class.forName(fragmentClassName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // A class that cannot be found leaves fragmentClass null, so onCreate ends without
                // a content view.
                if (fragmentClass != null) {

                    Object fragmentInstance = null;
                    try {
                        fragmentInstance = fragmentClass.newInstance();
                        // A class that is not a Fragment is instantiated but ignored.
                        if (fragmentInstance != null && fragmentInstance instanceof Fragment) {
                            // Initialize the activity for the fragment
                            initialize();
                            createContentView();
                            setBarBackgroundColor(false);

                            // Without the extra, the keyboard starts hidden.
                            int softInputMode = intent.getIntExtra(EXTRA_SOFT_INPUT_MODE, WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            getWindow().setSoftInputMode(softInputMode);
                            Fragment fragment = (Fragment) fragmentInstance;
                            // Add the fragment
                            Bundle bundle = intent.getExtras();
                            // All intent extras, including the class name and soft input mode
                            // keys, become the fragment's arguments.
                            addRootFragment(fragment, bundle != null ? bundle : new Bundle());

                        }
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        BaseProfileManager.getInstance().onActvityPaused();
        super.onPause();
        // Paired with the registration in onResume, so prompts broadcast while this activity is
        // paused are not shown by it.
        BroadcastManager.removeObserver("CONTEXT_PROMPT_NOTIFICATION", onContextPromptNotificationObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseProfileManager.getInstance().onActvityResumed();
        BroadcastManager.observe(TimeoutToolbarActivity.this, "CONTEXT_PROMPT_NOTIFICATION", onContextPromptNotificationObserver);
    }

    @Override
    public void onStop() {
        BaseProfileManager.getInstance().onActvityStopped();
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        BaseProfileManager.getInstance().onUserInteraction();
    }

    /* Context Prompts */
    private BroadcastObserver<Intent> onContextPromptNotificationObserver = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent notificationIntent) {
            ContextPrompt contextPrompt = (ContextPrompt) notificationIntent.getSerializableExtra(ContextPrompt.class.getSimpleName());
            // The prompt and its tap-outside flag, default false, are passed unchanged to the
            // dialog under the same keys.
            boolean tappedOutsideDismiss = notificationIntent.getBooleanExtra("CONTEXT_PROMPT_TAP_OUTSIDE_DISMISS", false);
            ContextPromptDialogFragment cvd = new ContextPromptDialogFragment();
            Bundle bd = new Bundle();
            bd.putSerializable(ContextPrompt.class.getSimpleName(), contextPrompt);
            bd.putBoolean("CONTEXT_PROMPT_TAP_OUTSIDE_DISMISS", tappedOutsideDismiss);
            cvd.setArguments(bd);
            // Receives whatever delegate was last set, possibly null.
            cvd.setDelegate(delegate);
            cvd.show(getSupportFragmentManager(), null);
        }
    };

    public void postAppAction(ActivationRule.AppAction appAction, NavigationCode navigationCode, ContextPromptDelegate delegate) {
        // Set before posting, so any prompt dialog created afterwards reports to this delegate.
        setContextPromptDelegate(delegate);
        BaseTrackingEventManager.getInstance().postAppAction(appAction, navigationCode);
    }

    public void setContextPromptDelegate(ContextPromptDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Hands the launching intent's data URI to the navigation manager; no URI means no pending
     * navigation, and any exception is only logged.
     */
    public void setPendingNavigation() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Uri data = intent.getData();
                if (data != null) {
                    AppNavigationManager.getInstance().setPendingNavigation(this, data, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static void displayFragment(Context context, String fragmentClassName, int softInputMode, Bundle bundle) {
        // Tablets get the dialog subclass, and the caller's bundle, when given, gains the two
        // extras in place.
        Intent startActivityIntent = new Intent(context, DeviceUtils.isTablet(context) ? TimeoutToolbarActivityDialog.class : TimeoutToolbarActivity.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(EXTRA_FRAGMENT_CLASS_NAME, fragmentClassName);
        bundle.putInt(EXTRA_SOFT_INPUT_MODE, softInputMode);
        startActivityIntent.putExtras(bundle);
        context.startActivity(startActivityIntent);
    }

    public static void displayFragmentForResult(Fragment fragment, Class<?> fragmentClass, int softInputModes, Bundle bundle, String requestKey) {
        // Uses the ordinal of UPDATE_VALUE as the request code.
        displayFragmentForResult(fragment, fragmentClass, softInputModes, bundle, ActivityRequestCode.UPDATE_VALUE.ordinal(), requestKey);
    }

    public static void displayFragmentForResult(Fragment fragment, Class<?> fragmentClass, int softInputModes, Bundle bundle, int requestCode, String requestKey) {
        // The fragment must be attached, because its activity serves as the context.
        Intent startActivityIntent = new Intent(fragment.getActivity(), DeviceUtils.isTablet(fragment.getActivity()) ? TimeoutToolbarActivityDialog.class : TimeoutToolbarActivity.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(EXTRA_FRAGMENT_CLASS_NAME, fragmentClass.getName());
        bundle.putInt(EXTRA_SOFT_INPUT_MODE, softInputModes);
        // A null or empty key adds nothing; otherwise it is stored under ActivityRequestCode's
        // simple name.
        if (!TextUtils.isEmpty(requestKey)) {
            //  If a request key was provided, pass it along as an extra
            bundle.putString(ActivityRequestCode.class.getSimpleName(), requestKey);
        }
        startActivityIntent.putExtras(bundle);
        // The result comes back to this fragment's onActivityResult with the same request code.
        fragment.startActivityForResult(startActivityIntent, requestCode);
    }

    private static int defaultFormSoftInputMode() {
        // Pans the window to keep the focused field visible and starts with the keyboard hidden.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    }

    /**
     * true yields ADJUST_PAN | STATE_HIDDEN; false yields STATE_HIDDEN alone, leaving the adjust
     * behaviour unspecified.
     */
    public static int softInputMode(boolean adjustAndAlwaysShown) {
        if (adjustAndAlwaysShown) return defaultFormSoftInputMode();
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
    }
}
