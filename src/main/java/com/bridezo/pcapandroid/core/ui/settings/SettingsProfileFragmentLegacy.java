/*
 * Profile settings screen that rebuilds its list of profile sections on each resume and opens the
 * matching editor when one is tapped. loadScreenData clears the screen and adds household, contact
 * info, a subclass work-info hook, savings and income sources; in the primary app it also adds
 * risk tolerance, with the current value as summary, and objectives. Taps are matched by comparing
 * the tapped preference's title with resource strings, so titles double as identifiers. If a
 * profile load is still running at activity creation, setupObserver shows the loader and waits for
 * the inherited refresh observer to reload. Delegates get an info menu item that opens a
 * disclaimer dialog.
 */
package com.bridezo.pcapandroid.core.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.bridezo.pcapandroid.core.manager.BaseAppRouterManager;
import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.manager.PersonManager;
import com.bridezo.pcapandroid.core.model.person.Person;
import com.bridezo.pcapandroid.core.ui.BaseToolbarActivity;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.forms.HouseholdFragment;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;

import app.resources3.IdResources;
import app.resources.ResourceIds;

import app.analytics2.EventTracker;

import app.helpers.AppLauncher;
import app.helpers.BrandingHelper;
import app.helpers.DialogHelper;
import app.helpers.TextFormatter;
import app.helpers.ViewHelper;

public class SettingsProfileFragmentLegacy extends DefaultSettingsFragment {
  private static final String TAG = "SettingsProfileFragmentLegacy";

  @Override
  public PreferenceScreen createPreferenceScreen(Bundle savedInstanceState) {
    // Enables the options menu here because this factory runs from onCreatePreferences during
    // creation.
    setHasOptionsMenu(true);
    PreferenceScreen preferenceScreen = super.createPreferenceScreen(savedInstanceState);
    preferenceScreen.setTitle(TextFormatter.resolveStringRes(ResourceIds.profile));
    return preferenceScreen;
  }

  @Override
  public void loadScreenData() {
    super.loadScreenData();
    Context context = getContext();
    // The fragment may be detached by the time a refresh broadcast or a resume calls this method,
    // so it returns early without a context.
    if (context == null) {
      return;
    }
    PreferenceScreen preferenceScreen = getPreferenceScreen();
    // Clearing first keeps repeated resumes and refresh reloads from adding duplicate rows.
    if (preferenceScreen.getPreferenceCount() != 0) {
      preferenceScreen.removeAll();
    }

    // Household
    Preference householdPreference = new Preference(context);
    setPreferenceTitle(householdPreference, TextFormatter.resolveStringRes(ResourceIds.household));
    // The key is the displayed title text, the same text the click handler compares against.
    householdPreference.setKey(householdPreference.getTitle().toString());
    preferenceScreen.addPreference(householdPreference);

    // Contact Info
    Preference addressPreference = new Preference(context);
    // The title comes from an overridable getter, while the click handler matches the address
    // string, so an override changes which string a tap must match.
    setPreferenceTitle(addressPreference, getContactInfoTitle());
    addressPreference.setKey(addressPreference.getTitle().toString());
    preferenceScreen.addPreference(addressPreference);

    // Work Info
    addWorkInfoSection(context, preferenceScreen);

    // Savings
    Preference savingsPreference = new Preference(context);
    setPreferenceTitle(savingsPreference, TextFormatter.resolveStringRes(ResourceIds.savings));
    savingsPreference.setKey(savingsPreference.getTitle().toString());
    preferenceScreen.addPreference(savingsPreference);

    // Income Source
    Preference incomeSources = new Preference(context);
    setPreferenceTitle(incomeSources, TextFormatter.resolveStringRes(ResourceIds.income_sources));
    incomeSources.setKey(incomeSources.getTitle().toString());
    preferenceScreen.addPreference(incomeSources);

    // Primary app only
    if (BrandingHelper.isPrimaryApp()) {
      // Risk Tolerance
      Preference riskToleranceSection = new Preference(context);
      setPreferenceTitle(riskToleranceSection, TextFormatter.resolveStringRes(ResourceIds.form_question_risktolerance));
      riskToleranceSection.setKey(riskToleranceSection.getTitle().toString());
      preferenceScreen.addPreference(riskToleranceSection);
      // Reads the main person's risk tolerance index; the summary is set only when the display
      // value is non-empty.
      String riskToleranceStr = Person.riskToleranceDisplayValue(PersonManager.getInstance().getMainPerson().riskToleranceIndex());
      if (!TextUtils.isEmpty(riskToleranceStr)) {
        setPreferenceSummary(riskToleranceSection, riskToleranceStr);
      }

      // Objectives
      Preference investmentGoalSection = new Preference(context);
      setPreferenceTitle(investmentGoalSection, TextFormatter.resolveStringRes(ResourceIds.objectives));
      investmentGoalSection.setKey(investmentGoalSection.getTitle().toString());
      preferenceScreen.addPreference(investmentGoalSection);
    }
  }

  /**
   * Hook whose rows appear between contact info and savings; the base adds nothing here.
   */
  public void addWorkInfoSection(Context context, PreferenceScreen preferenceScreen) {
    // Meant to be overridden
  }

  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Display disclaimer menu for delegates
    if (PersonManager.getInstance().isDelegate()) {
      // Added with an empty title; the info icon set just below is what the user sees.
      MenuItem item = menu.add(0, IdResources.menu_disclaimer, 0x00010000, "");
      ((BaseToolbarActivity) getActivity()).setMenuItemIcon(item, AppLauncher.getInfoIconRes());
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == IdResources.menu_disclaimer) {
      // Builds the disclaimer text from the main person's name and shows it with a single OK
      // button and no listener.
      String message = ViewHelper.buildFormHeader(getActivity(), PersonManager.getInstance().getMainPerson().name);
      int okButtonText = TextFormatter.resolveStringRes(android.R.string.ok);
      DialogHelper.showMessageWithButton(getActivity(), message, okButtonText, null);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPreferenceTreeClick(Preference preference) {
    String preferenceName = preference.getTitle().toString();
    // Each branch compares the tapped title with a resolved resource string. Address, income
    // sources and savings open only in the primary app, and only when the router returns a
    // fragment class.
    if (preferenceName.equals(TextFormatter.getString(ResourceIds.address))) {
      if (BrandingHelper.isPrimaryApp()) {
        Class<?> profileFragment = BaseAppRouterManager.getInstance().getEditAddressFragment();
        if (profileFragment != null) {
          TimeoutToolbarActivity.displayFragment(getContext(), profileFragment, TimeoutToolbarActivity.softInputMode(true), null);
        }
      }
    } else if (preferenceName.equals(TextFormatter.getString(ResourceIds.household))) {
      // Household opens in every app variant and is tracked as a button selection first.
      EventTracker.getInstance().trackButtonSelect("profile_household",null);
      TimeoutToolbarActivity.displayFragment(getContext(), HouseholdFragment.class, TimeoutToolbarActivity.softInputMode(true), null);
    } else if (preferenceName.equals(TextFormatter.getString(ResourceIds.income_sources))) {
      if (BrandingHelper.isPrimaryApp()) {
        Class<?> profileFragment = BaseAppRouterManager.getInstance().getHouseholdIncomeSourcesFragment();
        if (profileFragment != null) {
          TimeoutToolbarActivity.displayFragment(getContext(), profileFragment, TimeoutToolbarActivity.softInputMode(true), null);
        }
      }
    } else if (preferenceName.equals(TextFormatter.getString(ResourceIds.savings))) {
      if (BrandingHelper.isPrimaryApp()) {
        Class<?> profileFragment = BaseAppRouterManager.getInstance().getProfileSavingsFragment();
        if (profileFragment != null) {
          TimeoutToolbarActivity.displayFragment(getContext(), profileFragment, TimeoutToolbarActivity.softInputMode(true), null);
        }
      }
    } else if (preferenceName.equals(TextFormatter.getString(ResourceIds.objectives))) {
      Class<?> profileObjectivesFragment = BaseAppRouterManager.getInstance().getProfileObjectivesFragment();
      if (profileObjectivesFragment != null) {
        TimeoutToolbarActivity.displayFragment(getContext(), profileObjectivesFragment, TimeoutToolbarActivity.softInputMode(true), null);
      } else {
        new StringBuilder().append("profileObjectivesFragment is null. isPrimaryApp = ").append(BrandingHelper.isPrimaryApp());
      }
    } else if (preferenceName.equals(TextFormatter.getString(ResourceIds.form_question_risktolerance))) {
      // Requires a BaseToolbarActivity host for the risk assessment flow.
      BaseAppRouterManager.getInstance().goToRiskAssessment((BaseToolbarActivity) getActivity());
    }
    // Super is always called after routing. None of the preferences built here sets a fragment
    // class name, so the base skips its reflective path and defers to the library.
    return super.onPreferenceTreeClick(preference);
  }

  @StringRes
  public int getContactInfoTitle() {
    // Subclasses can override this to rename the contact row; it returns a string resource id.
    return TextFormatter.resolveStringRes(ResourceIds.address);
  }

  @Override
  public void setupObserver() {
    super.setupObserver();
    // See if we should set observer for reloading profile
    if (!BaseProfileManager.getInstance().isUserProfileLoading()) {
      return;
    }
    // Add observer for when loading ends
    BroadcastManager.observe(this, "action.PROFILE_REFRESH", mProfileRefreshObserver);
    // Shows the loader and disables the screen until the refresh observer fires, clears it and
    // reloads.
    isRequestLoading(true);
  }
}
