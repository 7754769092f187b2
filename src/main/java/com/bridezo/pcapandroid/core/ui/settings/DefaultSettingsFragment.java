/*
 * Base preference-screen fragment that starts from an empty screen, sets the action bar title from
 * the screen title, and opens the fragment class named by a tapped preference inside the hosting
 * toolbar activity. The lifecycle drives its hooks in order: onActivityCreated reads an optional
 * deep-link navigation code and then calls setupObserver; onStart posts view tracking and
 * analytics; onResume marks the fragment active, sets the title, then calls loadScreenData and
 * handleDeepLink. Subclasses fill in the empty hooks. Static helpers tint preference titles and
 * summaries with the header colour. mProfileRefreshObserver gives subclasses a one-shot reload
 * when a profile refresh broadcast arrives.
 */
package com.bridezo.pcapandroid.core.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.bridezo.pcapandroid.core.manager.BaseTrackingEventManager;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.banner.NavigationCodeInterface;
import com.bridezo.pcapandroid.core.ui.widget.PCDividerItemDecoration;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import app.core.AppContext;

import app.resources3.IdResources;
import app.resources.ResourceIds;

import app.analytics2.AnalyticsTracker;

import app.helpers.DeepLinkRouter;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public class DefaultSettingsFragment extends PreferenceFragmentCompat implements NavigationCodeInterface {

  /**
   * Stays at none unless onActivityCreated finds an in-range ordinal in the arguments.
   */
  protected NavigationCode deepLinkNavigationCode = NavigationCode.AppNavigationScreenNone;
  @Nullable protected Intent appStoreIntent = null;
  /**
   * Set to true in onResume and false in onPause.
   */
  protected boolean isActive;

  /**
   * Formats the string resource with the arguments, then passes the text to the String overload,
   * which applies the header tint.
   */
  public static void setPreferenceSummary(Preference preference, int stringResId, Object... formatArgs) {
    String summary = TextFormatter.getFormattedString(stringResId, formatArgs);
    setPreferenceSummary(preference, summary);
  }

  public static void setPreferenceTitle(Preference preference, int stringResId, Object... formatArgs) {
    String title = TextFormatter.getFormattedString(stringResId, formatArgs);
    setPreferenceTitle(preference, title);
  }

  /**
   * The fragment is added only when the host is a BaseToolbarActivity; with any other host the
   * call does nothing.
   */
  public void addFragment(Fragment fragment, Bundle options) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseToolbarActivity) {
      BaseToolbarActivity baseToolbarActivity = (BaseToolbarActivity) activity;
      baseToolbarActivity.addFragment(fragment, options);
    }
  }

  /**
   * Returns null when the host is not an AppCompatActivity or has no support action bar; both
   * setTitle overloads rely on catching the resulting NullPointerException.
   */
  public ActionBar getActionBar() {
    ActionBar actionBar = null;
    if (getActivity() instanceof AppCompatActivity) {
      actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
    return actionBar;
  }

  public void loadScreenData() {
    // Meant to be overridden
  }

  /**
   * Requires the host to be a BaseToolbarActivity. Disabling the whole preference screen while the
   * loader shows blocks taps during a request.
   */
  public void isRequestLoading(boolean isLoading) {
    BaseToolbarActivity baseToolbarActivity = (BaseToolbarActivity) getActivity();
    baseToolbarActivity.displayLoader(isLoading);
    getPreferenceScreen().setEnabled(!isLoading);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getArguments() != null) {
      // The default of -1 makes a missing key fail the range check. For example, ordinal 3 selects
      // navigationCodes[3] only when the array has more than 3 entries.
      int navigationCodeOrdinal = getArguments().getInt("NAVIGATION_CODE_ORDINAL", -1);
      if (navigationCodeOrdinal >= 0 && navigationCodeOrdinal < DeepLinkRouter.navigationCodes.length) {
        deepLinkNavigationCode = DeepLinkRouter.navigationCodes[navigationCodeOrdinal];
      }
    }
    // Register broadcast observers
    setupObserver();
  }

  public void setupObserver() {
    // Meant to be overridden by classes that observe broadcasts
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // Builds the screen through the overridable factory, so subclasses can set a title or menu
    // options before the screen is attached.
    setPreferenceScreen(createPreferenceScreen(savedInstanceState));
  }

  public PreferenceScreen createPreferenceScreen(Bundle savedInstanceState) {
    return getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext());
  }

  @Override
  public void onPause() {
    super.onPause();
    isActive = false;
  }

  @Override
  public boolean onPreferenceTreeClick(Preference preference) {
    // The fragment field holds the full class name of a fragment. Try to instantiate the class
    // and add it to the activity.
    String className = preference.getFragment();
    // Only preferences with a non-empty fragment class name take the reflective path; all others
    // go straight to the library handling.
    if (className != null && !className.isEmpty()) {
      Class<?> newClass = null;
      try {
        // A class that is not found is logged, and the click falls through to super.
        newClass = Class.forName(className);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
      if (newClass != null) {
        try {
          // newInstance needs an accessible no-argument constructor. Instances that are not
          // Fragments fall through to super.
          Object clazzObject = newClass.newInstance();
          if (clazzObject != null && clazzObject instanceof Fragment) {
            addFragment((Fragment) clazzObject, null);
            // Returning true consumes the click, so super is not called for a fragment that was
            // added.
            return true;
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
    return super.onPreferenceTreeClick(preference);
  }

  public void postPreferenceTreeClickAnalytics(Preference preference) {
    // Uses the preference title as the analytics label, so the title must be non-null and the
    // fragment attached.
    AnalyticsTracker.getInstance().trackSettingsLinkClick(getActivity().getApplicationContext(), preference.getTitle().toString());
  }

  public void goBack() {
    getActivity().onBackPressed();
  }

  @Override
  public void onResume() {
    super.onResume();
    isActive = true;
    // Falls back to the generic settings string when the screen has no title or an empty one.
    CharSequence preferenceTitle = getPreferenceScreen().getTitle();
    String formattedString = (preferenceTitle != null && preferenceTitle.length() > 0) ?
            preferenceTitle.toString() :
            TextFormatter.getString(ResourceIds.settings);
    setTitle(formattedString);
    // Data is loaded before the deep link is handled, so deep-link handling sees the freshly built
    // preferences.
    loadScreenData();
    handleDeepLink();
  }

  public void handleDeepLink() {
    // Handle navigation from deep link
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so returning from the background also posts a view event.
    sendEventTracking();
  }

  public void sendEventTracking() {
    // Builds the component string from this screen's navigation code and runtime class, so each
    // subclass reports itself.
    String trackingEventString = BaseTrackingEventManager.getInstance().getTrackingEventComponent(
            navigationCodeForScreen(), this.getClass(), null);
    BaseTrackingEventManager.getInstance().postViewTrackingEvent(trackingEventString, null);
    sendMixpanelEvent();
  }

  public void sendMixpanelEvent() {
    AnalyticsTracker.getInstance();
    AnalyticsTracker.trackNavigationScreen(AppContext.getAppContext(), navigationCodeForScreen());
  }

  @Override
  public NavigationCode navigationCodeForScreen() {
    // Subclasses override this to report their own screen; the base reports none.
    return NavigationCode.AppNavigationScreenNone;
  }

  public void setTitle(String title) {
    try {
      getActionBar().setTitle(title);
    } catch (NullPointerException e) {
      // Do nothing
    }
  }

  public void setTitle(int stringResId) {
    try {
      getActionBar().setTitle(stringResId);
    } catch (NullPointerException e) {
      // Do nothing
    }
  }

  public void setUIElementsEnabled(boolean enabled) {
    // Meant to be overridden
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Assumes the inflated layout contains the recycler_view id; adds divider lines between
    // preference rows.
    RecyclerView recyclerView = view.findViewById(IdResources.recycler_view);
    recyclerView.addItemDecoration(new PCDividerItemDecoration());
  }

  public static void setPreferenceSummary(Preference preference, String title) {
    SpannableString spannableString = new SpannableString(title);
    ForegroundColorSpan fcs = new ForegroundColorSpan(ThemeColors.getHeaderTint());
    // The span covers the whole text with no flags, so the entire title or summary takes the
    // header tint.
    spannableString.setSpan(fcs, 0, spannableString.length(), 0);
    preference.setSummary(spannableString);
  }

  public static void setPreferenceTitle(Preference preference, String title) {
    SpannableString spannableString = new SpannableString(title);
    ForegroundColorSpan fcs = new ForegroundColorSpan(ThemeColors.getHeaderTint());
    spannableString.setSpan(fcs, 0, spannableString.length(), 0);
    preference.setTitle(spannableString);
  }

  /**
   * One-shot observer: it clears the loading state, rebuilds the screen, and then unregisters
   * itself, so later refresh broadcasts do not reload again. Subclasses register it in
   * setupObserver.
   */
  protected BroadcastObserver<Intent> mProfileRefreshObserver = new BroadcastObserver<Intent>() {
    @Override
    public void onChanged(Intent value) {
      isRequestLoading(false);
      loadScreenData();
      BroadcastManager.removeObserver("action.PROFILE_REFRESH", this);
    }
  };

}
