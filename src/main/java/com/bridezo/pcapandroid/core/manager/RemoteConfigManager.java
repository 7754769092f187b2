/*
 * Wraps one FirebaseRemoteConfig and exposes its values as typed getters, experiment group checks
 * and display decisions for welcome questionnaire appointments, onboarding, testimonials and
 * banners. setUserGuid drives fetching: it clears the per-session flags and fetches with a
 * freshness window chosen by whether the user changed. It activates the result on success, then
 * marks the config fetched and calls back. A session-end broadcast clears the same flags, so fetch
 * state is kept per session. Several getters return an empty result in demo mode, and the raw
 * getters fall back to zero or an empty string when no config object exists.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.GsonBuilder;
import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.AppContext;
import app.core.ShareIntents;

import app.helpers.DateUtils2;
import app.helpers.DemoMode;
import app.helpers.LoginPrefs;

import app.referral.BannerNavigator;

import app.registry.ServiceRegistry;

import com.bridezo.pcapandroid.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.analytics2.AnalyticsTracker;

/**
 * Singleton wrapper around FirebaseRemoteConfig. It keeps per-session fetch state and turns config
 * keys into typed values, experiment checks and banner decisions.
 */
public class RemoteConfigManager {

    /**
     * These are group id values the add-account banner experiment check accepts besides the
     * control group.
     */
    public static final String REMOTE_CONFIG_KEY_ADD_ACCOUNT_FIRST_USE_BANNER_BENEFIT_TEST = "AggregationBenefitsCarouselBenefit";
    public static final String REMOTE_CONFIG_KEY_ADD_ACCOUNT_FIRST_USE_BANNER_SECURITY_TEST = "AggregationBenefitsCarouselSecurity";
    /**
     * This is the group id that the IGs set experiment check compares with the value stored under
     * welcome_qq_appointment_igs_set.
     */
    public static final String REMOTE_CONFIG_KEY_WELCOME_QQ_APPOINTMENT_IGS_SET_EXPERIMENT = "WelcomeQQIGsSetExperiment";
    public static final String REMOTE_CONFIG_KEY_WELCOME_QQ_APPOINTMENT_IGS_SET = "welcome_qq_appointment_igs_set";

    /**
     * Parsed by Gson from a JSON array in config; each name applies to amounts at or above its
     * lowerBound.
     */
    public static class WelcomeQQAppointmentInvestableAssetsQualifiedRange {
        public String name;
        public double lowerBound;
    }

    /**
     * testimonials holds config keys, each naming another entry that parses as an
     * AppointmentTestimonial, not the testimonial text itself.
     */
    public static class AppointmentTestimonialsList {
        public List<String> testimonials;
        public String testGroupId;
    }

    public static class AppointmentTestimonial {
        public String testimonial;
        public String author;
        public String userType;
        public String date;
    }

    /**
     * Created lazily by getInstance and held in this static field from then on.
     */
    public static RemoteConfigManager instance;

    public FirebaseRemoteConfig remoteConfig;
    /**
     * Set true when each fetch completes, whether or not it succeeded; set false when a fetch
     * starts or the session ends.
     */
    public boolean configFetched = false;
    /**
     * Raised by setWelcomeQQCloseAppointmentReconsider and cleared by setUserGuid and the
     * session-end listener.
     */
    public boolean closeAppointmentReconsider;

    public boolean remoteFetchEnabled = !ShareIntents.isFeatureEnabled();
    /**
     * Kept across calls so a repeat setUserGuid with the same id can accept cached values.
     */
    public String userGuid = null;

    /**
     * Registered in the constructor for the USER_SESSION_DID_END broadcast; after it fires,
     * isConfigFetched stays false until the next setUserGuid fetch completes.
     */
    public BroadcastObserver<Intent> sessionEndListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent event) {
            configFetched = false;
            closeAppointmentReconsider = false;
        }
    };

    /**
     * synchronized so that concurrent first calls create only one instance and register only one
     * session-end listener.
     */
    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }
    
    public RemoteConfigManager() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // The defaults from the XML resource answer every key until a fetched config is activated.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        BroadcastManager.observeForever("USER_SESSION_DID_END", sessionEndListener);
    }

    public boolean isConfigFetched() {
        return configFetched;
    }

    /**
     * Returns the key unchanged; every typed getter passes its key through here.
     */
    public String remoteConfigKey(String key) {
        return key;
    }

    public final double getDouble(String key) {
        if (remoteConfig == null) { return 0; }
        return remoteConfig.getDouble(remoteConfigKey(key));
    }

    public final long getLong(String key) {
        if (remoteConfig == null) { return 0; }
        return remoteConfig.getLong(remoteConfigKey(key));
    }

    public final String getString(String key) {
        if (remoteConfig == null) { return ""; }
        return remoteConfig.getString(remoteConfigKey(key));
    }

    /**
     * An empty or absent string yields null without calling Gson; a non-empty but malformed value
     * makes Gson throw instead of returning null.
     */
    public final <T> T getJson(String key, Class<T> type) {
        String json = getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return new GsonBuilder().create().fromJson(json, type);
        }
    }

    /**
     * With no config object the fetch is skipped, the config counts as fetched at once, and the
     * callback gets a null task.
     */
    public void setUserGuid(final String newUserGuid, final OnCompleteListener callback) {
        if (null == remoteConfig) {
            configFetched = true;

            if (null != callback) {
                callback.onComplete(null);
            }
            return;
        }

        // The flags drop before the fetch so isConfigFetched reads false while it runs.
        configFetched = false;
        closeAppointmentReconsider = false;

        // Same user: allow cached values up to a day old
        long freshnessSeconds = 0;

        // A freshness of 0 makes Firebase ignore its cache and go to the server; only a repeat of
        // the stored guid raises it to 86400 seconds. A null guid clears the stored one, so the
        // next non-null guid counts as new.
        if (null == newUserGuid) {
            userGuid = null;
        } else if (null != userGuid && userGuid.equals(newUserGuid)) {
            freshnessSeconds = 86400;
        } else {
            userGuid = new String(newUserGuid);
        }

        remoteConfig.fetch(freshnessSeconds).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // A failed fetch leaves the previously active values or defaults in place, yet
                // configFetched still becomes true and the callback still gets the task, so
                // callers can check isSuccessful.
                if (task.isSuccessful()) {
                    remoteConfig.activate();
                }

                configFetched = true;

                if (null != callback) {
                    callback.onComplete(task);
                }
            }
        });
    }

    public double getWelcomeQQAppointmentInvestableAssetsAmount() {
        return RemoteConfigManager.getInstance().getDouble("welcome_qq_appointment_investableassets");
    }

    public double getWelcomeQQAppointmentInvestableAssetsMaxAmount() {
        return RemoteConfigManager.getInstance().getDouble("welcome_qq_appointment_investableassets_max");
    }

    /**
     * The key is read as an integer and widened to double.
     */
    public double getWelcomeQQRepromptSavings() {
        return RemoteConfigManager.getInstance().getLong("welcome_qq_reprompt_savings");
    }

    public int getWelcomeQQRepromptAge() {
        return (int) RemoteConfigManager.getInstance().getLong("welcome_qq_reprompt_age");
    }

    public int getWelcomeQQRepromptRetirement() {
        return (int) RemoteConfigManager.getInstance().getLong("welcome_qq_reprompt_retirement");
    }

    /**
     * Demo mode or an absent key yields an empty array, so callers never get null.
     */
    public WelcomeQQAppointmentInvestableAssetsQualifiedRange[] getWelcomeQQAppointmentInvestableAssetsQualifiedRanges() {
        if (DemoMode.Companion.isDemoModeEnabled()) {
            return new RemoteConfigManager.WelcomeQQAppointmentInvestableAssetsQualifiedRange[0];
        }

        RemoteConfigManager.WelcomeQQAppointmentInvestableAssetsQualifiedRange[] ranges = getJson("welcome_qq_appointment_investableassets_qualifiedranges", RemoteConfigManager.WelcomeQQAppointmentInvestableAssetsQualifiedRange[].class);
        return null == ranges ? new RemoteConfigManager.WelcomeQQAppointmentInvestableAssetsQualifiedRange[0] : ranges;
    }

    /**
     * Returns null below the minimum amount from welcome_qq_appointment_investableassets, then
     * scans the ranges from last to first and returns the first name whose lowerBound the amount
     * reaches. With A at 100000 and B at 250000, an amount of 300000 gives B and 150000 gives A.
     * The result is the highest range only when the array is ordered by ascending lowerBound.
     */
    public String getWelcomeQQAppointmentInvestableAssetsQualifiedNameWithAmount(double investableAssetsAmount) {
        if (DemoMode.Companion.isDemoModeEnabled()) {
            return null;
        }

        if (investableAssetsAmount < RemoteConfigManager.getInstance().getWelcomeQQAppointmentInvestableAssetsAmount()) {
            return null;
        }

        RemoteConfigManager.WelcomeQQAppointmentInvestableAssetsQualifiedRange[] ranges = getWelcomeQQAppointmentInvestableAssetsQualifiedRanges();
        for (int i = ranges.length - 1; i >= 0; i--) {
            RemoteConfigManager.WelcomeQQAppointmentInvestableAssetsQualifiedRange range = ranges[i];
            if (investableAssetsAmount >= range.lowerBound) {
                return range.name;
            }
        }

        return null;
    }

    /**
     * Both onboarding day counts read 0 in demo mode; otherwise the long value is cast to int.
     */
    public int getPCBOnboardingEnrollmentDays() {
        if (DemoMode.Companion.isDemoModeEnabled()) {
            return 0;
        }

        return (int) getLong("pcb_onboarding_enrollment_days");
    }

    public int getPCBOnboardingDays() {
        if (DemoMode.Companion.isDemoModeEnabled()) {
            return 0;
        }

        return (int) getLong("pcb_onboarding_days");
    }

    private static final String REMOTE_CONFIG_KEY_ADD_ACCOUNT_FIRST_USE_BANNER_CONTROL_TEST = "AggregationBenefitsCarouselControl";

    public String getAddAccountFirstUseBannerGroupId() {
        return getString("add_account_first_use_banner");
    }

    /**
     * True for the control, benefit or security group name; an empty or unknown id gives false.
     */
    public boolean isAddAccountFirstUseBannerExperiment(String groupId) {
        return !TextUtils.isEmpty(groupId) && (
                isAddAccountFirstUseBannerControlExperiment(groupId)
                || REMOTE_CONFIG_KEY_ADD_ACCOUNT_FIRST_USE_BANNER_BENEFIT_TEST.equals(groupId)
                || REMOTE_CONFIG_KEY_ADD_ACCOUNT_FIRST_USE_BANNER_SECURITY_TEST.equals(groupId)
        );
    }

    public boolean isAddAccountFirstUseBannerControlExperiment(String groupId) {
        return !TextUtils.isEmpty(groupId) && REMOTE_CONFIG_KEY_ADD_ACCOUNT_FIRST_USE_BANNER_CONTROL_TEST.equals(groupId);
    }

    private static final String REMOTE_CONFIG_KEY_ADD_ACCOUNT_FIRST_USE_EXPERIMENT = "AddAccountFirstUseExperiment";

    public String getAddAccountFirstUseGroupId() {
        return getString("add_account_first_use");
    }

    /**
     * Each of these experiment checks reads its group id from config and is true only for an exact
     * match with one fixed name.
     */
    public boolean isAddAccountFirstUseExperiment() {
        String groupId = getAddAccountFirstUseGroupId();
        return !TextUtils.isEmpty(groupId) && REMOTE_CONFIG_KEY_ADD_ACCOUNT_FIRST_USE_EXPERIMENT.equals(groupId);
    }

    private static final String REMOTE_CONFIG_KEY_PEER_COMPARISON_EXPERIMENT = "PeerComparisonExperiment";

    public String getPeerComparisonGroupId() {
        return getString("welcome_qq_peer_comparison");
    }

    public boolean isPeerComparisonExperiment() {
        String groupId = getPeerComparisonGroupId();
        return !TextUtils.isEmpty(groupId) && REMOTE_CONFIG_KEY_PEER_COMPARISON_EXPERIMENT.equals(groupId);
    }

    public String getWelcomeQQAppointmentIGsSetGroupId() {
        return getString(REMOTE_CONFIG_KEY_WELCOME_QQ_APPOINTMENT_IGS_SET);
    }

    public boolean isWelcomeQQAppointmentIGsSetExperiment() {
        String groupId = getWelcomeQQAppointmentIGsSetGroupId();
        return !TextUtils.isEmpty(groupId) && REMOTE_CONFIG_KEY_WELCOME_QQ_APPOINTMENT_IGS_SET_EXPERIMENT.equals(groupId);
    }

    public static final int CM_BANNER_SNOOZE_DAYS = 14;

    /**
     * Adds the 14-day snooze to the click time and truncates to the start of that day, so a click
     * at 15:00 on some date ends the snooze at the start of the day fourteen days later. A null
     * timestamp is returned as null.
     */
    public static Date getCompletenessMeterBannerSnoozeElapsedDate(Date bannerClickTimestamp) {
        if (bannerClickTimestamp != null) {
            Calendar c = DateUtils2.getCalendar(true);
            c.setTime(bannerClickTimestamp);
            c.add(Calendar.DAY_OF_YEAR, CM_BANNER_SNOOZE_DAYS);
            bannerClickTimestamp = DateUtils2.startOfDay(c.getTime());
        }
        return bannerClickTimestamp;
    }

    /**
     * The amount must reach the minimum, and a maximum of zero or less means no upper cap. With a
     * minimum of 100000 and a maximum of 0, an amount of 5000000 qualifies; with a maximum of
     * 1000000 it does not.
     */
    public boolean shouldDisplayWelcomeQQAppointment(double investableAssetsAmount) {
        double lowerBound = RemoteConfigManager.getInstance().getWelcomeQQAppointmentInvestableAssetsAmount();
        double upperBound = RemoteConfigManager.getInstance().getWelcomeQQAppointmentInvestableAssetsMaxAmount();
        return investableAssetsAmount >= lowerBound && (investableAssetsAmount <= upperBound || upperBound <= 0.0D);
    }

    /**
     * Returns false with no config object, no funnel attributes or for clients, and true in every
     * other case; the snooze check only changes the banner navigator's target screen.
     */
    public boolean shouldDisplayCompletenessMeter(String guid, FunnelAttributes funnelAttributes) {
        if (remoteConfig == null)  { return false; }
        if (funnelAttributes == null)  { return false; }
        if (funnelAttributes.isClient)  { return false; }

        if (funnelAttributes.daysSinceRegistration > 0) {
            Calendar calendar = DateUtils2.getCalendar(true);
            calendar.add(Calendar.DAY_OF_YEAR, (int) -funnelAttributes.daysSinceRegistration);
        }

        Date currentDate = DateUtils2.getCurrentDate();

        // When unset, store the epoch as the banner closed time so the snooze has already elapsed
        Date bannerClosedDate = LoginPrefs.getBannerClosedTime();
        if (bannerClosedDate == null) {
            bannerClosedDate = new Date(0);
            LoginPrefs.setBannerClosedTime(bannerClosedDate);
        }

        // Determine if the banner elapsed date has passed
        Date bannerElapsedDate = getCompletenessMeterBannerSnoozeElapsedDate(bannerClosedDate);
        // While the snooze runs, the banner's navigation target is set to none, provided a
        // BannerNavigator is registered.
        if (currentDate.before(bannerElapsedDate)) {

            BannerNavigator navigator = ServiceRegistry.getShared().findComponent(BannerNavigator.class);

            if (navigator != null) {
                navigator.setBannerAppNavigationScreen(NavigationCode.AppNavigationScreenNone);
            }
        }

        return true;
    }

    /**
     * Only raises the flag; the next setUserGuid or session end clears it.
     */
    public void setWelcomeQQCloseAppointmentReconsider() {
        closeAppointmentReconsider = true;
    }

    /**
     * Returns null in demo mode or when the list entry is missing or empty. Otherwise it returns a
     * list, possibly empty, of the testimonials whose keyed entries parse, in key order. A
     * non-empty testGroupId is reported to analytics before the entries are read.
     */
    public List<AppointmentTestimonial> getAppointmentTestimonials() {
        if (DemoMode.Companion.isDemoModeEnabled()) {
            return null;
        }

        List<AppointmentTestimonial> testimonials = null;

        AppointmentTestimonialsList configTestimonialList = getJson("appointment_testimonial", AppointmentTestimonialsList.class);
        if (null != configTestimonialList && null != configTestimonialList.testimonials && configTestimonialList.testimonials.size() > 0) {
            if (!TextUtils.isEmpty(configTestimonialList.testGroupId)) {
                AnalyticsTracker.getInstance().setTestGroup(AppContext.getAppContext(), configTestimonialList.testGroupId);
            }

            testimonials = new ArrayList<>();
            for (String testimonialKey : configTestimonialList.testimonials) {
                // A key with no value comes back null from getJson and is skipped rather than
                // failing the whole list.
                AppointmentTestimonial testimonial = getJson(testimonialKey, AppointmentTestimonial.class);
                if (null != testimonial) {
                    testimonials.add(testimonial);
                }
            }
        }

        return testimonials;
    }
}
