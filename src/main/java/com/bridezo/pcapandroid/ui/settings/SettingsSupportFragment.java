/*
 * Builds the support screen: terms of use, privacy policy, support center, support request, and a
 * rate-the-app entry that is added only when IntentHelper returns a market intent. Each entry's
 * key is its title text, and onPreferenceTreeClick matches clicks on that text. Terms, support
 * center, rating and support request are handled here; privacy falls through to super, which opens
 * its attached fragment.
 */
package com.bridezo.pcapandroid.ui.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.settings.DefaultSettingsFragment;
import com.bridezo.pcapandroid.manager.ProfileManager;

import app.core.AppRatingHelper;
import app.core.SupportCenterHelper;

import app.helpers.DialogHelper;
import app.helpers.IntentHelper;
import app.helpers.TextFormatter;
import app.helpers.UrlOpener;

public class SettingsSupportFragment extends DefaultSettingsFragment {

    @Override
    public PreferenceScreen createPreferenceScreen(Bundle savedInstanceState) {
        Context prefContext = getPreferenceManager().getContext();
        PreferenceScreen screen = super.createPreferenceScreen(savedInstanceState);
        screen.setTitle(TextFormatter.resolveStringRes(R.string.application_name));
        Preference tos = new Preference(prefContext);
        setPreferenceTitle(tos, TextFormatter.resolveStringRes(R.string.terms_of_use));
        tos.setKey(tos.getTitle().toString());
        screen.addPreference(tos);
        Preference privacyPolicy = new Preference(prefContext);
        setPreferenceTitle(privacyPolicy, TextFormatter.resolveStringRes(R.string.privacy));
        privacyPolicy.setKey(privacyPolicy.getTitle().toString());
        // The click handler has no branch for this entry, so super.onPreferenceTreeClick opens
        // this fragment.
        privacyPolicy.setFragment(SettingPrivacyPolicyFragment.class.getName());
        screen.addPreference(privacyPolicy);
        Preference supportCenter = new Preference(prefContext);
        setPreferenceTitle(supportCenter, TextFormatter.resolveStringRes(R.string.support_center));
        supportCenter.setKey(supportCenter.getTitle().toString());
        screen.addPreference(supportCenter);
        Preference supportRequest = new Preference(prefContext);
        setPreferenceTitle(supportRequest, TextFormatter.resolveStringRes(R.string.submit_support_request));
        supportRequest.setKey(supportRequest.getTitle().toString());
        screen.addPreference(supportRequest);
        // The intent is kept for navigateToAppStore. A null result means no rating entry is shown.
        appStoreIntent = IntentHelper.getMarketIntent(prefContext);
        if (appStoreIntent != null) {
            Preference rateTheApp = new Preference(prefContext);
            setPreferenceTitle(rateTheApp, TextFormatter.resolveStringRes(R.string.rate_our_app));
            rateTheApp.setKey(rateTheApp.getTitle().toString());
            screen.addPreference(rateTheApp);
        }
        return screen;
    }

    public void navigateToAppStore() {
        // Returns quietly when no market intent was found while the screen was built.
        if (appStoreIntent == null) {
            return;
        }
        Context context = getActivity();
        // Checked again at click time; if nothing can handle the intent, a message dialog is shown
        // instead of starting the activity.
        if (IntentHelper.canHandleIntent(context, appStoreIntent)) {
            AppRatingHelper.trackRating(context, AppRatingHelper.RatingAction.RATE, false);
            // Called just before the store activity starts, after the rating action is recorded.
            ProfileManager.getInstance(context.getApplicationContext()).onTempDisableLockImmediately();
            startActivity(appStoreIntent);
        } else {
            DialogHelper.showSignOutDialogRes(context, TextFormatter.resolveStringRes(R.string.dialog_message_action_cannot_complete), false);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        postPreferenceTreeClickAnalytics(preference);
        // Titles serve as keys, so clicks match on the same resolved strings used to build the
        // entries.
        String key = preference.getTitle().toString();
        if (key.equals(TextFormatter.getString(R.string.support_center))) {
            SupportCenterHelper.openSupportCenter(getActivity());
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.terms_of_use))) {
            String url = TextFormatter.getString(R.string.terms_of_use_url);
            // The URL comes from a string resource and opens in a web view titled with the
            // terms-of-use text.
            UrlOpener.openWebViewByResource(getActivity(), url, TextFormatter.resolveStringRes(R.string.terms_of_use), null, false);
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.rate_our_app))) {
            navigateToAppStore();
            return true;
        } else if (key.equals(TextFormatter.getString(R.string.submit_support_request))) {
            SupportCenterHelper.submitSupportRequest(getActivity());
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }
}
