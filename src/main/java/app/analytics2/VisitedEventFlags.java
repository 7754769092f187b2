/*
 * Records, per user login scope, which menu, settings and referral items have been visited, for
 * first-time checks. Each category is stored in preferences as one long bitmask and cached in
 * memory as an EnumSet, with a dirty flag that says when the cache must be read again. loadFlags
 * refreshes a dirty cache. markVisited loads, adds the item, saves the whole set and marks it
 * dirty again. reset only marks every category dirty. RETIREMENT_PLANNER_EVENT_FLAG has no set and
 * no key, so it never reports a visit and never stores one.
 */
package app.analytics2;

import android.content.Context;

import java.util.EnumSet;

import app.core.EnumBitmask;

import app.helpers.LoginPrefs;

public class VisitedEventFlags {

    /**
     * Chooses which cached set and which preference key a call works on. RETIREMENT_PLANNER has
     * neither.
     */
    public enum EventFlag {
        MENU_EVENT_FLAG, SETTINGS_EVENT_FLAG, RETIREMENT_PLANNER_EVENT_FLAG, REFERRAL_EVENT_FLAG
    }


    /**
     * Shared instance, set by getInstance.
     */
    public static VisitedEventFlags instance;
    public Context context;

    /**
     * The dirty flags start true so that the first loadFlags for each category reads preferences,
     * not the null field.
     */
    public boolean menuDirty = true;
    public EnumSet<MenuEvent> menuEvents;

    public boolean settingsDirty = true;
    public EnumSet<SettingsEvent> settingsEvents;

    public boolean referralDirty = true;
    public EnumSet<ReferralEvent> referralEvents;


    /**
     * None of the EventFlag cases in this class stores these constants.
     */
    public enum RecommendationEvent {
        /**
         * Each constant in these enums carries a distinct single-bit value in its bit field.
         */
        SHAPE_STATUS_CLICKED(1L << 0),
        SEE_RECOMMENDATIONS_CLICKED(1L << 1);

        public final long bit;

        private RecommendationEvent(long bit) {
            this.bit = bit;
        }
    }

    public enum SettingsEvent {
        ACCOUNT_VISITED(1L << 0),
        EMAIL_NOTIFICATIONS_VISITED(1L << 1),
        TRANSACTIONS_WIDGET_VISITED(1L << 2),
        PUSH_NOTIFICATIONS_VISITED(1L << 3),
        PERSONAL_CAPITAL_VERSION_VISITED(1L << 4),
        SIGN_OUT_VISITED(1L << 5),
        PREFERENCES_VISITED(1L << 6),
        WEARABLE_NOTIFICATIONS_VISITED(1L << 7);

        public final long bit;

        private SettingsEvent(long bit) {
            this.bit = bit;
        }
    }

    public enum ReferralEvent {
        SHARE_INVITE_LINK_VISITED(1L << 0),
        INVITE_VIA_CONTACTS_VISITED(1L << 1);

        public final long bit;

        private ReferralEvent(long bit) {
            this.bit = bit;
        }
    }

    /**
     * There are 21 constants, using bits 0 to 20, so every bit fits in a long.
     */
    public enum MenuEvent {
        SHARE_REFERRAL_VISITED(1L << 0),
        DASHBOARD_VISITED(1L << 1),
        TRANSACTIONS_VISITED(1L << 2),
        CASH_FLOW_VISITED(1L << 3),
        BUDGETING_VISITED(1L << 4),
        PORTFOLIO_VISITED(1L << 5),
        STRATEGY_VISITED(1L << 6),
        HOLDINGS_VISITED(1L << 7),
        ALLOCATION_VISITED(1L << 8),
        US_SECTORS_VISITED(1L << 9),
        ALLOCATION_CHECKUP_VISITED(1L << 10),
        COSTS_CHECKUP_VISITED(1L << 11),
        STOCKS_CHECKUP_VISITED(1L << 12),
        ADVISOR_PAGE_VISITED(1L << 13),
        RESOURCES_VISITED(1L << 14),
        RESEARCH_AND_INSIGHTS_VISITED(1L << 15),
        SETTINGS_VISITED(1L << 16),
        OVERFLOW_MENU_VISITED(1L << 17),
        NOTIFICATIONS_VISITED(1L << 18),
        COMPLETENESS_METER_MENU_VISITED(1L << 19),
        LOCK_AND_EXIT_VISITED(1L << 20);

        public final long bit;

        private MenuEvent(long bit) {
            this.bit = bit;
        }
    }


    /**
     * The context is used only on the first call, when the instance is built. Contexts passed on
     * later calls are ignored.
     */
    public static VisitedEventFlags getInstance(final Context context) {
        if (instance == null) {
            instance = new VisitedEventFlags(context);
        }
        return instance;
    }

    /**
     * Loads before it saves, because saveFlags reads the cached sets. When a key is missing, load
     * gives an empty set and the save writes that set's bitmask back at once.
     */
    public VisitedEventFlags(final Context context) {
        super();
        this.context = context;

        loadFlags(EventFlag.MENU_EVENT_FLAG);
        loadFlags(EventFlag.SETTINGS_EVENT_FLAG);
        loadFlags(EventFlag.REFERRAL_EVENT_FLAG);

        // initial save
        saveFlags(EventFlag.MENU_EVENT_FLAG);
        saveFlags(EventFlag.SETTINGS_EVENT_FLAG);
        saveFlags(EventFlag.REFERRAL_EVENT_FLAG);

    }


    /**
     * The cached sets are not cleared; the next hasVisited or markVisited for each type reloads
     * from preferences.
     */
    public void reset() {
        settingsDirty = true;
        menuDirty = true;
        referralDirty = true;
    }


    /**
     * EnumSet.contains returns false for an enum of the wrong type. For example, a SettingsEvent
     * checked with MENU_EVENT_FLAG returns false and does not throw.
     */
    public boolean hasVisited(final Enum eventEnum, final EventFlag eventType) {
        // Ensure flags are loaded from preferences (since we can reset)
        loadFlags(eventType);
        switch (eventType) {
            case MENU_EVENT_FLAG:
                return menuEvents.contains(eventEnum);
            case SETTINGS_EVENT_FLAG:
                return settingsEvents.contains(eventEnum);
            case REFERRAL_EVENT_FLAG:
                return referralEvents.contains(eventEnum);
            case RETIREMENT_PLANNER_EVENT_FLAG:
                // No Retirement Flags
                break;
        }
        // Reached only for RETIREMENT_PLANNER_EVENT_FLAG.
        return false;
    }

    public final void loadFlags(final EventFlag eventType) {
        switch (eventType) {
            case MENU_EVENT_FLAG:
                if (menuDirty) {
                    // -1L marks a missing key. A stored value of -1 (all 64 bits set) is therefore
                    // also read as an empty set.
                    long bitmask = LoginPrefs.getScopedLong(context, MENU_EVENTS_KEY, -1L);
                    if (bitmask != -1L) {
                        menuEvents = EnumBitmask.toEnumSet(bitmask, MenuEvent.class);
                    } else {
                        menuEvents = EnumSet.noneOf(MenuEvent.class);
                    }
                    // Cleared so that later calls use the cache until reset or markVisited marks
                    // it dirty again.
                    menuDirty = false;
                }
                break;
            case SETTINGS_EVENT_FLAG:
                if (settingsDirty) {
                    long bitmask = LoginPrefs.getScopedLong(context, SETTINGS_EVENTS_KEY, -1L);
                    if (bitmask != -1L) {
                        settingsEvents = EnumBitmask.toEnumSet(bitmask, SettingsEvent.class);
                    } else {
                        settingsEvents = EnumSet.noneOf(SettingsEvent.class);
                    }
                    settingsDirty = false;
                }
                break;
            case REFERRAL_EVENT_FLAG:
                if (referralDirty) {
                    long bitmask = LoginPrefs.getScopedLong(context, REFERRAL_EVENTS_KEY, -1L);
                    if (bitmask != -1L) {
                        referralEvents = EnumBitmask.toEnumSet(bitmask, ReferralEvent.class);
                    } else {
                        referralEvents = EnumSet.noneOf(ReferralEvent.class);
                    }
                    referralDirty = false;
                }
                break;
            case RETIREMENT_PLANNER_EVENT_FLAG:
                break;
        }
    }

    /**
     * eventEnum must match eventType (MenuEvent for MENU_EVENT_FLAG, and so on), or the cast
     * throws ClassCastException. It calls loadFlags first, adds to the cached set, then saves the
     * whole set.
     */
    public void markVisited(final Enum eventEnum, final EventFlag eventType) {
        // Ensure flags are loaded from preferences (since we can reset)
        loadFlags(eventType);
        switch (eventType) {

            case MENU_EVENT_FLAG:
                // A constant of any other enum type throws ClassCastException here, before
                // anything is saved.
                menuEvents.add((MenuEvent) eventEnum);
                saveFlags(eventType);
                // Ensure future accesses read from persisted data
                menuDirty = true;
                break;

            case SETTINGS_EVENT_FLAG:
                settingsEvents.add((SettingsEvent) eventEnum);
                saveFlags(eventType);
                // Ensure future accesses read from persisted data
                settingsDirty = true;
                break;

            case REFERRAL_EVENT_FLAG:
                referralEvents.add((ReferralEvent) eventEnum);
                saveFlags(eventType);
                // Ensure future accesses read from persisted data
                referralDirty = true;
                break;

            case RETIREMENT_PLANNER_EVENT_FLAG:
                // No Retirement Flags
                break;
        }
    }

    public final void saveFlags(final EventFlag eventType) {
        switch (eventType) {
            case MENU_EVENT_FLAG:
                // menuEvents must not be null. The constructor and markVisited call loadFlags
                // first, which makes sure of that.
                long bitmask = EnumBitmask.toBitmask(menuEvents);
                LoginPrefs.putScopedValue(context, MENU_EVENTS_KEY, bitmask);
                break;
            case SETTINGS_EVENT_FLAG:
                long bitmask1 = EnumBitmask.toBitmask(settingsEvents);
                LoginPrefs.putScopedValue(context, SETTINGS_EVENTS_KEY, bitmask1);
                break;
            case REFERRAL_EVENT_FLAG:
                long bitmask2 = EnumBitmask.toBitmask(referralEvents);
                LoginPrefs.putScopedValue(context, REFERRAL_EVENTS_KEY, bitmask2);
                break;
            case RETIREMENT_PLANNER_EVENT_FLAG:
                // No Retirement Flags
                break;
        }
    }

    /**
     * These keys go to LoginPrefs' scoped storage, so each login scope keeps its own bitmasks.
     */
    private static final String MENU_EVENTS_KEY = "menu_first_time_events";
    private static final String SETTINGS_EVENTS_KEY = "settings_first_time_events";
    private static final String REFERRAL_EVENTS_KEY = "referral_first_time_events";
}
