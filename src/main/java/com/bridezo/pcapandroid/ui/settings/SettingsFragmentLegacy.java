/*
 * Top-level settings list built in code from five preferences: account, preferences, profile, app
 * version and sign out. Each preference's key is its resolved title. Clicks are dispatched by
 * comparing the title. Account pushes SettingsAccountFragmentLegacy, sign out opens a confirmation
 * dialog, and every other item logs analytics and falls through to the base class. handleDeepLink
 * replays a deep link as a simulated tap and then clears it. On tablets, an extra "lock" menu item
 * signs the profile out.
 */
package com.bridezo.pcapandroid.ui.settings;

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

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.core.net.PCServerEnvironmentUtils;
import com.bridezo.pcapandroid.core.ui.TimeoutToolbarActivity;
import com.bridezo.pcapandroid.core.ui.settings.DefaultSettingsFragment;
import com.bridezo.pcapandroid.core.ui.settings.SettingsProfileFragmentLegacy;
import com.bridezo.pcapandroid.manager.LoginManager;
import com.bridezo.pcapandroid.manager.ProfileManager;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.ShareIntents;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.analytics2.VisitedEventFlags;

import app.helpers.TextFormatter;

public class SettingsFragmentLegacy extends DefaultSettingsFragment {
    @Override
    public PreferenceScreen createPreferenceScreen(Bundle savedInstanceState) {
        Context ctx = getPreferenceManager().getContext();
        PreferenceScreen ps = super.createPreferenceScreen(savedInstanceState);
        ps.setTitle(TextFormatter.resolveStringRes(R.string.settings));

        // Account has no fragment class set. onPreferenceTreeClick opens its screen directly so it
        // can forward deep-link arguments.
        Preference pref = new Preference(ctx);
        setPreferenceTitle(pref, TextFormatter.resolveStringRes(R.string.account));
        // Using the title as the key lets findPreference look items up by the same string resource
        // text. The key and the title must therefore resolve to the same string.
        pref.setKey(pref.getTitle().toString());
        ps.addPreference(pref);

        pref = new Preference(ctx);
        setPreferenceTitle(pref, TextFormatter.resolveStringRes(R.string.preferences));
        pref.setKey(pref.getTitle().toString());
        pref.setFragment(SettingsPreferencesFragment.class.getName());
        ps.addPreference(pref);

        pref = new Preference(ctx);
        setPreferenceTitle(pref, TextFormatter.resolveStringRes(R.string.profile));
        pref.setKey(pref.getTitle().toString());
        pref.setFragment(SettingsProfileFragmentLegacy.class.getName());
        ps.addPreference(pref);

        pref = new Preference(ctx);
        setPreferenceTitle(pref, TextFormatter.resolveStringRes(R.string.application_name));
        pref.setKey(pref.getTitle().toString());
        // The version summary is built from the version name, plus "_" and the environment name on
        // non-production servers. For example, "5.1" on environment "qa" gives "5.1_qa". An empty
        // version name leaves the description empty, and the environment is skipped too.
        StringBuilder description = new StringBuilder();
        String versionName = ShareIntents.getVersionName(ctx);
        if (!TextUtils.isEmpty(versionName)) {
            description.append(versionName);
            if (!PCServerEnvironmentUtils.isProduction(ctx)) {
                description.append("_").append(PCServerEnvironmentUtils.environmentName(ctx));
            }
        }
        setPreferenceSummary(pref, TextFormatter.getFormattedString(R.string.version_description, description.toString()));
        pref.setFragment(SettingsSupportFragment.class.getName());
        ps.addPreference(pref);

        pref = new Preference(ctx);
        setPreferenceTitle(pref, TextFormatter.resolveStringRes(R.string.sign_out));
        pref.setKey(pref.getTitle().toString());
        // The summary shows the signed-in username. loadSignOutPreference refreshes it on each
        // data load.
        setPreferenceSummary(pref, LoginManager.getInstance().getUsername());
        ps.addPreference(pref);

        return ps;
    }

    @Override
    public void loadScreenData() {
        loadSignOutPreference();
    }

    @Override
    public NavigationCode navigationCodeForScreen() {
        return NavigationCode.AppNavigationScreenSettings;
    }

    private void clickOnPreference(@StringRes int resourceId) {
        PreferenceScreen ps = getPreferenceScreen();
        // Calls super.onPreferenceTreeClick directly, bypassing this class's override. A simulated
        // tap made here therefore posts no click analytics and no trackSettingsClick event.
        Preference p = ps.findPreference(getString(resourceId));
        super.onPreferenceTreeClick(p);
    }

    @Override
    public void handleDeepLink() {
        if (!isActive) {
            return;
        }
        Bundle args = getArguments();
        // Marks the deep link as consumed by storing -1 in the arguments, the same value
        // SettingsActivity uses for no deep link. This assumes getArguments is not null.
        args.putInt("NAVIGATION_CODE_ORDINAL", -1);

        // Simulates the user tapping the matching preference
        if (deepLinkNavigationCode == NavigationCode.AppNavigationScreenSettingsEmail ||
                deepLinkNavigationCode == NavigationCode.AppNavigationScreenSettingsWidget ||
                deepLinkNavigationCode == NavigationCode.AppNavigationScreenSettingsSecurity) {
            clickOnPreference(TextFormatter.resolveStringRes(R.string.preferences));
        } else if (deepLinkNavigationCode == NavigationCode.AppNavigationScreenSettingsProfile) {
            clickOnPreference(TextFormatter.resolveStringRes(R.string.profile));
        } else if (deepLinkNavigationCode == NavigationCode.AppNavigationScreenTOTP ||
                deepLinkNavigationCode == NavigationCode.AppNavigationScreenSettingsPhoneNumber) {
            // Account goes through this class's own onPreferenceTreeClick, not clickOnPreference.
            // While deepLinkNavigationCode is still set, the override forwards the TOTP or
            // phone-number ordinal to the account screen.
            PreferenceScreen ps = getPreferenceScreen();
            Preference pref = ps.findPreference(TextFormatter.getString(R.string.account));
            onPreferenceTreeClick(pref);
        }
        // The reset must come after the dispatch above, because onPreferenceTreeClick reads
        // deepLinkNavigationCode to decide what to forward.
        deepLinkNavigationCode = NavigationCode.AppNavigationScreenNone;
    }

    public void loadSignOutPreference() {
        // Returns while the fragment is not active, which leaves the summary as it was.
        if (!isActive) {
            return;
        }
        PreferenceScreen ps = getPreferenceScreen();
        Preference pref = ps.findPreference(TextFormatter.getString(R.string.sign_out));
        DefaultSettingsFragment.setPreferenceSummary(pref, LoginManager.getInstance().getUsername());
    }

    @Override
    public void sendMixpanelEvent() {
        super.sendMixpanelEvent();
        AnalyticsTracker2.trackSettingsScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled only on tablets, matching the tablet-only lock item below.
        if (DeviceUtils.isTablet(getContext())) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu optionsMenu, @NonNull MenuInflater inflater) {
        if (DeviceUtils.isTablet(getContext())) {
            optionsMenu.add(0, R.id.menu_lock, Menu.CATEGORY_SECONDARY, TextFormatter.resolveStringRes(R.string.lock)).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu(optionsMenu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Both the tablet check and the item id must match. Any other selection goes to the base
        // class.
        if (DeviceUtils.isTablet(getContext()) && R.id.menu_lock == item.getItemId()) {
            lock();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Analytics are posted for every click before the title-based dispatch, including clicks
        // that return early below.
        postPreferenceTreeClickAnalytics(preference);
        String title = preference.getTitle().toString();
        if (title.equals(TextFormatter.getString(R.string.account))) {
            Bundle bundle = new Bundle();
            // During a TOTP or phone-number deep link, the code's ordinal is passed to the account
            // screen in place of logging an account visit.
            if (deepLinkNavigationCode == NavigationCode.AppNavigationScreenTOTP || deepLinkNavigationCode == NavigationCode.AppNavigationScreenSettingsPhoneNumber) {
                bundle.putInt("NAVIGATION_CODE_ORDINAL", deepLinkNavigationCode.ordinal());
            } else {
                AnalyticsTracker.getInstance().trackSettingsClick(getActivity(), VisitedEventFlags.SettingsEvent.ACCOUNT_VISITED, title);
            }
            SettingsAccountFragmentLegacy fragment = new SettingsAccountFragmentLegacy();
            ((TimeoutToolbarActivity) getActivity()).addFragment(fragment, bundle);
            return true;
        } else if (title.equals(TextFormatter.getString(R.string.preferences))) {
            AnalyticsTracker.getInstance().trackSettingsClick(getActivity(), VisitedEventFlags.SettingsEvent.PREFERENCES_VISITED, title);
        } else if (title.equals(TextFormatter.getString(R.string.application_name))) {
            AnalyticsTracker.getInstance().trackSettingsClick(getActivity(), VisitedEventFlags.SettingsEvent.PERSONAL_CAPITAL_VERSION_VISITED, title);
        } else if (title.equals(TextFormatter.getString(R.string.sign_out))) {
            // Returns true, so the base class never handles sign out; the dialog does the rest.
            signOut();
            AnalyticsTracker.getInstance().trackSettingsClick(getActivity(), VisitedEventFlags.SettingsEvent.SIGN_OUT_VISITED, title);
            return true;
        }
        // Preferences, version and profile reach this line. The first two only log a visit
        // beforehand, and profile logs nothing in this method.
        return super.onPreferenceTreeClick(preference);
    }

    public void signOut() {
        SignOutDialogFragment dialog = new SignOutDialogFragment();
        dialog.show(getFragmentManager(), null);
    }

    public void lock() {
        // Lock goes through ProfileManager with the application context rather than the sign-out
        // dialog, so no confirmation is shown.
        ProfileManager.getInstance(AppContext.getAppContext()).signOut(false);
    }
}
