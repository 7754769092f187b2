/*
 * Shared fragment base: lifecycle hooks read navigation arguments, track screen views and remember
 * whether the page event was already posted, and helpers set titles, menu icons and the enabled
 * state. onCreate hands any arguments to readArguments, which captures a navigation delegate, a
 * source string and a query map; subclasses see the map through handleNavigationQuery and can
 * consume it one key at a time. onViewCreated restores the posted flag and posts the screen
 * analytics event once, while onStart sends view tracking on every start. isActive is true only
 * between onResume and onPause.
 */
package com.bridezo.pcapandroid.core.ui.fragment;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.PCEmpowerNavigationDelegate;
import com.bridezo.pcapandroid.core.ui.banner.NavigationCodeInterface;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import app.core.ViewUtils2;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;

import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class BaseFragment extends Fragment implements NavigationCodeInterface {
    /**
     * Set only when the arguments hold a PCEmpowerNavigationDelegate stored under that class's
     * simple name.
     */
    public PCEmpowerNavigationDelegate empowerNavigationDelegate;
    protected boolean isActive;
    protected String mSource;
    protected Hashtable<String, String> navigationQuery;
    /**
     * Saved as posted_screen_analytics so a recreated fragment does not post the screen event a
     * second time.
     */
    protected boolean postedScreenAnalytics;
    /**
     * Built by onCreateView, although that method returns the Fragment default view rather than
     * this layout.
     */
    protected RelativeLayout rootView;
    /**
     * When set, onResume shows the keyboard for whichever view in the activity has focus.
     */
    protected boolean showKeyboardOnResume;

    public BaseFragment() {
        super();
    }

    /**
     * Returns null when the host is not an AppCompatActivity or has no support action bar.
     */
    public ActionBar getActionBar() {
        if (getActivity() instanceof AppCompatActivity) {
            return ((AppCompatActivity) getActivity()).getSupportActionBar();
        } else {
            return null;
        }
    }

    /**
     * An empty name turns off both the screen event and the submit event; subclasses return a name
     * to turn them on.
     */
    public String getScreenAnalyticsEventName() {
        return "";
    }

    /**
     * Example: a screen name of profile gives profile_continue, while an empty name gives an empty
     * result that postSubmitAnalyticsEvent skips.
     */
    public String getSubmitAnalyticsEventName() {
        String screenAnalyticsEventName = getScreenAnalyticsEventName();
        if (!screenAnalyticsEventName.isEmpty()) {
            return screenAnalyticsEventName + "_continue";
        } else {
            return "";
        }
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            readArguments(bundle);
        }
        // Makes every subclass take part in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        rootView.setBackgroundColor(ThemeColors.getSubtleTint());
        // Returns the Fragment default result, not rootView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is requested before isActive turns true.
        if (showKeyboardOnResume) {
            showKeyboardOnResume();
        }
        isActive = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("posted_screen_analytics", postedScreenAnalytics);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        sendEventTracking();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored bundle overrides the field, so recreating the fragment does not repeat the
        // event.
        if (savedInstanceState != null) {
            postedScreenAnalytics = savedInstanceState.getBoolean("posted_screen_analytics", false);
        }
        if (!postedScreenAnalytics && shouldPostAnalyticsEvents()) {
            postScreenAnalyticsEvent();
        }
    }

    public void postScreenAnalyticsEvent() {
        String name = getScreenAnalyticsEventName();
        // The flag is set only when a name exists, so an empty name posts nothing and is checked
        // again on each view creation.
        if (!name.isEmpty()) {
            EventTracker.getInstance().trackPage(name);
            postedScreenAnalytics = true;
        }
    }

    public void postSubmitAnalyticsEvent() {
        String name = getSubmitAnalyticsEventName();
        if (!name.isEmpty()) {
            EventTracker.getInstance().trackButtonSelect(name, null);
        }
    }

    public void readArguments(@NonNull Bundle arguments) {
        // Keeps the value only when it is an instance of the delegate type.
        if (arguments.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) != null && arguments.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName()) instanceof PCEmpowerNavigationDelegate) {
            empowerNavigationDelegate = (PCEmpowerNavigationDelegate) arguments.getSerializable(PCEmpowerNavigationDelegate.class.getSimpleName());
        }
        // Missing source defaults to null.
        mSource = arguments.getString("source", null);
        Serializable queryObject = arguments.getSerializable("NAVIGATION_URI_QUERY");
        // The query is copied into a Hashtable only when the extra is a Map; since Hashtable
        // rejects nulls, the map must hold no null keys or values. The assignment sits inside the
        // condition, so an empty map is still stored but handleNavigationQuery is skipped, and a
        // missing or non-Map extra leaves the field unchanged.
        if (queryObject == null || !(queryObject instanceof Map) || (navigationQuery = new Hashtable<>((Map<String, String>) queryObject)).isEmpty()) {
            return;
        }

        handleNavigationQuery(navigationQuery);
    }

    public void handleNavigationQuery(@NonNull Map<String, String> navigationQuery) {
        // Override in subclass to extract information from passed query data before the screen is visible
    }

    /**
     * Removes the key and writes the smaller map back into the arguments, so the key is not handed
     * out again after recreation. Returns null when the query is missing or empty or lacks the
     * key. The arguments exist whenever the query does, because the query is read from them.
     */
    public String retrieveAndClearNavigationQueryKey(String queryKey) {
        if (navigationQuery != null && !navigationQuery.isEmpty()) {
            String parameter = navigationQuery.get(queryKey);
            navigationQuery.remove(queryKey);
            getArguments().putSerializable("NAVIGATION_URI_QUERY", navigationQuery);
            return parameter;
        }
        return null;
    }

    public String retrieveAndClearUserMilestoneId() {
        return retrieveAndClearNavigationQueryKey("userMilestoneId");
    }

    /**
     * Same lookup as the clearing version, but the key stays in the query.
     */
    public String retrieveUserMilestoneId() {
        if (navigationQuery != null && !navigationQuery.isEmpty()) {
            String parameter = navigationQuery.get("userMilestoneId");
            return parameter;
        }
        return null;
    }

    /**
     * Runs on every onStart: posts a view tracking event built from the screen code, the class and
     * the extra path, then calls sendMixpanelEvent, then posts a page event named after the screen
     * code.
     */
    public void sendEventTracking() {
        String eventTrackingComponent = BaseTrackingEventManager.getInstance().getTrackingEventComponent(navigationCodeForScreen(), getClass(), getEventTrackingExtraPath());
        BaseTrackingEventManager.getInstance().postViewTrackingEvent(eventTrackingComponent, null);
        sendMixpanelEvent();
        EventTracker.getInstance().trackPage(AnalyticsTracker.getScreenEventName(navigationCodeForScreen()));
    }

    public void sendMixpanelEvent() {
        AnalyticsTracker.getInstance();
        // Requires an attached activity, since getActivity is not checked.
        AnalyticsTracker.trackNavigationScreen(getActivity().getApplicationContext(), navigationCodeForScreen());
    }

    /**
     * Null by default; subclasses can return a path that refines the tracking component.
     */
    public String getEventTrackingExtraPath() {
        return null;
    }

    /////////////////////////////////////
    //
    // NavigationCodeInterface
    //
    /////////////////////////////////////

    @Override
    public NavigationCode navigationCodeForScreen() {
        // Default code for screens that do not override it.
        return NavigationCode.AppNavigationScreenNone;
    }

    public void setMenuItemIcon(MenuItem menuItem, int iconResId) {
        FragmentActivity activity = getActivity();
        // Toolbar activities apply the icon themselves; any other host sets it directly on the
        // menu item.
        if ((activity instanceof BaseToolbarActivity)) {
            ((BaseToolbarActivity) activity).setMenuItemIcon(menuItem, iconResId);
        } else {
            menuItem.setIcon(iconResId);
        }
    }

    public void setTitle(int stringId) {
        setTitle(TextFormatter.getString(stringId));
    }

    /**
     * A missing action bar makes getActionBar return null, and the resulting NullPointerException
     * falls back to setting the activity title.
     */
    public void setTitle(String theTitle) {
        try {
            ActionBar actionBar = getActionBar();
            actionBar.setTitle(theTitle);
        } catch (NullPointerException exception) {
            getActivity().setTitle(theTitle);
        }
    }

    /**
     * The base version only toggles the host toolbar; subclasses override it to cover their own
     * inputs.
     */
    public void setUIElementsEnabled(boolean enable) {
        if (getActivity() != null && getActivity() instanceof BaseToolbarActivity) {
            ((BaseToolbarActivity) getActivity()).setToolbarEnabled(enable);
        }
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    public void showKeyboardOnResume() {
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            ViewUtils2.showKeyboard(getActivity(), currentFocus);
        }
    }

    /**
     * Screen events are posted only for screens that have a non-empty analytics name.
     */
    public boolean shouldPostAnalyticsEvents() {
        return !getScreenAnalyticsEventName().isEmpty();
    }

    public void setShowKeyboardOnResume(boolean val) {
        showKeyboardOnResume = val;
    }

    public Application getApplication() {
        return getActivity().getApplication();
    }
}
