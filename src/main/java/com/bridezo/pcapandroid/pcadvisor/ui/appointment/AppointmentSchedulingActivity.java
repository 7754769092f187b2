/*
 * Runs the appointment scheduling flow as a host for fragments. onCreate gets the controller view
 * model, copies intent extras into it, registers this activity as its screen change listener and
 * starts it; the model then reports screen IDs to screenChanged, which shows the matching
 * fragment. A back press goes first to the top fragment if it intercepts it, otherwise to the
 * model and then the default handling. finish reports analytics and returns a result intent with
 * the flow's outcome flags, advisor name and source. Each "PENDING_NAVIGATION" broadcast tries to
 * route to a pending secondary context.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bridezo.pcapandroid.core.manager.AppNavigationManager;
import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;
import com.bridezo.pcapandroid.core.ui.fragment.FragmentNavigationInterceptor;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.List;

import app.analytics2.AnalyticsTracker;

import app.helpers.UrlOpener;
import app.helpers.AppLauncher;
import app.resources7.IdRes2;

public class AppointmentSchedulingActivity extends TimeoutToolbarActivity implements PCViewModel.ScreenChangeListener {
    //region Fields

    public static final String APPOINTMENT_FINISH = "AppointmentSchedulingActivity.APPOINTMENT_FINISH";
    /**
     * Result extra key filled in finish from isAppointmentScheduled; APPOINTMENT_FINISH above
     * carries isFlowFinished in the same result intent.
     */
    public static final String APPOINTMENT_SCHEDULED = "AppointmentSchedulingActivity.APPOINTMENT_SCHEDULED";
    public static final String APPOINTMENT_TYPE = "AppointmentSchedulingActivity.APPOINTMENT_TYPE";
    public static final String ERROR_MSG = "AppointmentSchedulingActivity.ERROR_MSG";
    /**
     * Read in readArguments; when the caller leaves this extra out the model treats the user as a
     * sales advisor, because the default is true.
     */
    public static final String IS_SALES_ADVISOR = "AppointmentSchedulingActivity.IS_SALES_ADVISOR";
    public static final String IS_UPDATE = "AppointmentSchedulingActivity.IS_UPDATE";
    /**
     * Obtained through ViewModelProvider in onCreate, before every other step that reads it, so
     * its state belongs to this activity rather than to one fragment.
     */
    private AppointmentControllerViewModel mControllerViewModel;

    //endregion

    //region Private Methods

    private void navigateToActionContext() {
        AppNavigationManager appNavigationManager = AppNavigationManager.getInstance();
        // Does nothing without a pending navigation. If the router navigates away, the pending
        // entry is cleared so it is not replayed; if it does not, this activity closes and the
        // entry stays pending.
        if (appNavigationManager.hasPendingNavigation()) {
            boolean navigateAway = BaseAppRouterManager.getInstance().navigateToSecondaryActionContext(this,
                    appNavigationManager.getPendingNavigation());
            if (navigateAway) {
                appNavigationManager.clearPendingNavigation();
            } else {
                finish();
            }
        }
    }

    private void startFeature() {
        // The listener is registered before initializeModel, so a screen change the model raises
        // while initializing reaches screenChanged.
        mControllerViewModel.setScreenChangeListener(this);
        mControllerViewModel.initializeModel();
    }

    //endregion

    @Override
    public void finish() {
        // The close event is tracked on every finish, whether it comes from a back press, a failed
        // pending navigation or the end of the flow.
        AnalyticsTracker.getInstance().trackCloseAppointmentModal(this, getSource());
        // The extra tracking event is posted only while a new appointment is being created.
        if (mControllerViewModel.isCreatingNewAppointment) {
            NavigationCode nc = NavigationCode.AppNavigationScreenAppointment;
            String trackingEventComponent = BaseTrackingEventManager.getInstance()
                    .getTrackingEventComponent(nc, getClass(), null);
            BaseTrackingEventManager.getInstance()
                    .postTrackingEvent("USER_APPOINTMENT_MODAL_CLOSED", trackingEventComponent, null);
        }
        // The result code is always RESULT_OK; callers tell outcomes apart by the boolean extras.
        // "advisorName" and "source" are plain keys, not the constants above.
        Intent intent = new Intent();
        intent.putExtra(APPOINTMENT_FINISH, mControllerViewModel.isFlowFinished);
        intent.putExtra(APPOINTMENT_SCHEDULED, mControllerViewModel.isAppointmentScheduled);
        intent.putExtra("advisorName", mControllerViewModel.advisorName);
        intent.putExtra("source", getSource());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        boolean doSuperOnBackPress = true;
        // Only the last fragment in the manager's list is asked. If it intercepts, it handles the
        // press and neither the model nor the default back handling runs; with no fragments the
        // press goes straight to the default path.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!fragmentList.isEmpty()) {
            Fragment fragment = fragmentList.get(fragmentList.size() - 1);
            if (fragment instanceof FragmentNavigationInterceptor) {
                FragmentNavigationInterceptor interceptor = ((FragmentNavigationInterceptor) fragment);
                boolean shouldIntercept = interceptor.shouldInterceptBackPress();
                if (shouldIntercept) {
                    doSuperOnBackPress = false;
                    interceptor.interceptBackPress();
                }
            }
        }
        if (doSuperOnBackPress) {
            // The model is told before super.onBackPressed so it can update its state before the
            // fragment stack or the activity changes.
            mControllerViewModel.onBackPressed();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first: readArguments, startFeature and the menu callbacks all dereference this
        // model.
        mControllerViewModel = new ViewModelProvider(this).get(AppointmentControllerViewModel.class);

        initialize();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        createContentView();

        setBarBackgroundColor(false);

        // Arguments are read before startFeature, so the model already holds the extras, the sales
        // advisor flag and the source when initializeModel runs.
        readArguments();

        AnalyticsTracker.getInstance().trackAppointmentModalView(this, getSource());

        startFeature();

        BroadcastManager.observe(this, "PENDING_NAVIGATION", new BroadcastObserver<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                // The broadcast intent's content is ignored; the pending entry is taken from the
                // navigation manager.
                navigateToActionContext();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The disclaimer item exists only when the model reports a disclaimer; it takes the
        // disclaimer title as its label and shows as an action if space allows.
        if (mControllerViewModel.hasDisclaimer()) {
            MenuItem disclaimerItem = menu.add(Menu.NONE, IdRes2.menu_disclaimer, Menu.CATEGORY_CONTAINER,
                    mControllerViewModel.messageDisclaimerTitle);
            disclaimerItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            setMenuItemIcon(disclaimerItem, AppLauncher.getInfoIconRes());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes2.menu_disclaimer) {
            if (mControllerViewModel.hasDisclaimer()) {
                // Inline content wins over a link: non-empty content opens in a web view with the
                // disclaimer title, otherwise a non-empty link is handed to the navigation manager
                // as a pending navigation. The item is consumed even if neither is present.
                if (!TextUtils.isEmpty(mControllerViewModel.messageDisclaimerContent)) {
                    UrlOpener.openWebView(this, mControllerViewModel.messageDisclaimerContent,
                            mControllerViewModel.messageDisclaimerTitle);
                } else if (!TextUtils.isEmpty(mControllerViewModel.messageDisclaimerLink)) {
                    AppNavigationManager.getInstance().broadcastPendingNavigation(this, mControllerViewModel.messageDisclaimerLink);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void readArguments() {
        super.readArguments();

        Bundle args = getIntent().getExtras();
        mControllerViewModel.processArguments(args);
        mControllerViewModel.isSalesAdvisor = getIntent().getBooleanExtra(IS_SALES_ADVISOR, true);
        // The source is copied after processArguments, so the value from getSource is the one the
        // model keeps.
        mControllerViewModel.mSource = getSource();
    }

    @Override
    public void screenChanged(Integer screenID) {
        // Screens that replace the flow use addRootFragment. The schedule screen in the change
        // stage, setup during an update, and review always, are added with addFragment on top
        // instead. A screen not listed here adds no fragment. Every fragment gets an empty
        // argument bundle.
        AppointmentControllerViewModel.AppointmentScreen screen = AppointmentControllerViewModel.getAppointmentScreen(screenID);
        Fragment fragment;
        Bundle args = new Bundle();
        switch (screen) {
            case OPEN_SCHEDULE_APPOINTMENT:
                fragment = new ScheduledAppointmentFragment();
                if (mControllerViewModel.mStage == ScheduledAppointmentViewModel.ScheduledAppointmentStage
                        .SCHEDULED_APPOINTMENT_STAGE_CHANGE) {
                    addFragment(fragment, args);
                } else {
                    addRootFragment(fragment, args);
                }
                break;
            case OPEN_PEER_COMPARISON:
                fragment = new PeerComparisonFragment();
                addRootFragment(fragment, args);
                break;
            case OPEN_APPOINTMENT_SETUP:
                fragment = new AppointmentSetupFragment();
                if (mControllerViewModel.mIsUpdateAppointment) {
                    addFragment(fragment, args);
                } else {
                    addRootFragment(fragment, args);
                }
                break;
            case ERROR:
                fragment = new AppointmentErrorFragment();
                addRootFragment(fragment, args);
                break;
            case OPEN_REVIEW_APPOINTMENT:
                fragment = new AppointmentReviewFragment();
                addFragment(fragment, args);
                break;
        }
    }
}
