/*
 * Keeps one shared, mutable date-range selection for each screen kind, along with the choices each
 * kind offers in its picker and the default choice for each kind. A single lazily created instance
 * owns one DateRange per kind. getSelectedDateRange hands that live object to callers, and
 * getDateRangeContextPromptForType wraps it in a picker prompt. A session-start broadcast runs
 * initializeSession, which puts all seven ranges back to their defaults. setPerformanceDateRange
 * stores an inception date, which the strategy performance range and the prompt builder then use.
 */
package com.bridezo.pcapandroid.core.manager;

import android.content.Intent;

import com.bridezo.pcapandroid.contextprompt.PWDateRangeContextPrompt;
import com.bridezo.pcapandroid.core.model.DateRangeType;
import com.bridezo.pcapandroid.core.model.NetworthType;
import com.bridezo.pcapandroid.core.model.UserStage;
import com.bridezo.pcapandroid.util.broadcast.BroadcastManager;
import com.bridezo.pcapandroid.util.broadcast.BroadcastObserver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.core.AppContext;
import app.helpers.DateRange;
import app.helpers.DateUtils2;

public class DateRangeSelectionManager {
    /**
     * Field initializers run before this body in textual order, so sessionStartListener is already
     * non-null when registered, and the YEAR_THIS given to performanceDateRange at its declaration
     * is replaced here by ONE_YEAR.
     */
    public DateRangeSelectionManager(){
        performanceDateRange.setType(DateRange.DateRangeType2.ONE_YEAR);

        BroadcastManager.observeForever("USER_SESSION_DID_START", sessionStartListener);
    }

    public static DateRangeSelectionManager instance;

    /**
     * The first call constructs the manager, which also registers its session listener; every
     * later call returns that same object.
     */
    public static DateRangeSelectionManager getInstance() {
        if (instance == null) {
            instance = new DateRangeSelectionManager();
        }
        return instance;
    }

    /**
     * Arrays.asList gives fixed-size lists, so entries can be replaced but not added or removed.
     * Order matters because list positions are used as picker indexes.
     */
    public static List<DateRange.DateRangeType2> investmentDateRangeValues = Arrays.asList(
        DateRange.DateRangeType2.DAYS_90,
        DateRange.DateRangeType2.ONE_YEAR,
        DateRange.DateRangeType2.YEAR_THIS,
        DateRange.DateRangeType2.YEAR_LAST,
        DateRange.DateRangeType2.CUSTOM
    );
    public static List<DateRange.DateRangeType2> reforecastDateRangeValues = Arrays.asList(
            DateRange.DateRangeType2.YEAR_THIS,
            DateRange.DateRangeType2.YEAR_LAST,
            DateRange.DateRangeType2.CUSTOM
    );
    public static List<DateRange.DateRangeType2> defaultDateRangeValues = Arrays.asList(
        DateRange.DateRangeType2.MONTH_THIS,
        DateRange.DateRangeType2.MONTH_LAST,
        DateRange.DateRangeType2.DAYS_90,
        DateRange.DateRangeType2.ONE_YEAR,
        DateRange.DateRangeType2.YEAR_THIS,
        DateRange.DateRangeType2.YEAR_LAST,
        DateRange.DateRangeType2.CUSTOM
    );
    public static List<DateRange.DateRangeType2> cashflowDateRangeValues = Arrays.asList(
        DateRange.DateRangeType2.MONTH_THIS,
        DateRange.DateRangeType2.MONTH_LAST,
        DateRange.DateRangeType2.ONE_YEAR,
        DateRange.DateRangeType2.YEAR_THIS,
        DateRange.DateRangeType2.YEAR_LAST,
        DateRange.DateRangeType2.CUSTOM
    );
    public static List<DateRange.DateRangeType2> documentsDateRangeValues = Arrays.asList(
        DateRange.DateRangeType2.YEAR_THIS,
        DateRange.DateRangeType2.YEAR_LAST,
        DateRange.DateRangeType2.CUSTOM
    );
    public static List<DateRange.DateRangeType2> strategyActivityDateRangeValues = Arrays.asList(
            DateRange.DateRangeType2.MONTH_THIS,
            DateRange.DateRangeType2.MONTH_LAST,
            DateRange.DateRangeType2.DAYS_90,
            DateRange.DateRangeType2.ONE_YEAR,
            DateRange.DateRangeType2.YEAR_THIS,
            DateRange.DateRangeType2.YEAR_LAST,
            DateRange.DateRangeType2.SINCE_INCEPTION,
            DateRange.DateRangeType2.CUSTOM
    );
    public static List<DateRange.DateRangeType2> strategyPerformanceDateRangeValues = Arrays.asList(
            DateRange.DateRangeType2.MONTH_THIS,
            DateRange.DateRangeType2.MONTH_LAST,
            DateRange.DateRangeType2.DAYS_90,
            DateRange.DateRangeType2.ONE_YEAR,
            DateRange.DateRangeType2.YEAR_THIS,
            DateRange.DateRangeType2.YEAR_LAST,
            DateRange.DateRangeType2.SINCE_INCEPTION,
            DateRange.DateRangeType2.CUSTOM
    );

    /**
     * Kinds without their own case, such as DEFAULT, fall through to the default list.
     */
    public static List<DateRange.DateRangeType2> getDateRangeValues(DateRangeType type) {
        switch (type) {
            case INVESTMENT:
                return investmentDateRangeValues;
            case REFORECAST_HISTORY:
                return reforecastDateRangeValues;
            case CASHFLOW:
                return cashflowDateRangeValues;
            case DOCUMENTS:
                return documentsDateRangeValues;
            case STRATEGY_ACTIVITY:
                return strategyActivityDateRangeValues;
            case STRATEGY_PERFORMANCE:
                return strategyPerformanceDateRangeValues;
            default:
                return defaultDateRangeValues;
        }
    }

    /**
     * Scans the kind's list for the value and returns its position. For example, INVESTMENT with
     * YEAR_THIS gives 2. A value missing from the list gives 0, the first entry: CASHFLOW with
     * DAYS_90 returns 0, which is MONTH_THIS.
     */
    public static int getIndexForDateRangeTypeAndValue(DateRangeType type, DateRange.DateRangeType2 value) {
        List<DateRange.DateRangeType2> spinnerValues = DateRangeSelectionManager.getDateRangeValues(type);
        for (int index=0; index < spinnerValues.size(); index++) {
            DateRange.DateRangeType2 currentValue = spinnerValues.get(index);
            // Enum constants are singletons, so comparing references is enough.
            if(currentValue == value) {
                return index;
            }
        }
        return 0;
    }

    public static DateRange.DateRangeType2 getDefaultDateRangeValue(DateRangeType rangeType) {
        // Computed before the switch even though only the default branch reads it.
        boolean userIsClient = UserStage.userIsClient(AppContext.getAppContext());

        switch (rangeType) {
            case REFORECAST_HISTORY:
                return DateRange.DateRangeType2.YEAR_THIS;
            case CASHFLOW:
                return DateRange.DateRangeType2.MONTH_THIS;
            case DOCUMENTS:
                return DateRange.DateRangeType2.YEAR_THIS;
            case STRATEGY_ACTIVITY:
                return DateRange.DateRangeType2.YEAR_THIS;
            // Covers INVESTMENT, DEFAULT and STRATEGY_PERFORMANCE: clients get ONE_YEAR, everyone
            // else DAYS_90.
            default:
                return userIsClient ? DateRange.DateRangeType2.ONE_YEAR : DateRange.DateRangeType2.DAYS_90;
        }
    }

    /**
     * These defaults read the user stage when the instance is built, so the client-dependent
     * choices stay fixed until initializeSession recomputes them.
     */
    public DateRange investmentDateRange = new DateRange(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.INVESTMENT));
    public DateRange reforecastHistoryDateRange = new DateRange(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.REFORECAST_HISTORY));
    public DateRange defaultDateRange = new DateRange(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.DEFAULT));
    public DateRange cashflowDateRange = new DateRange(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.CASHFLOW));
    public DateRange documentsDateRange = new DateRange(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.DOCUMENTS));
    public DateRange strategyActivityDateRange = new DateRange(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.STRATEGY_ACTIVITY));
    public DateRange performanceDateRange = new DateRange(DateRange.DateRangeType2.YEAR_THIS);

    /**
     * Picks the year to pass to the picker from the earliest relevant date, then passes the kind's
     * choices, the live selection and the stored inception date.
     */
    public PWDateRangeContextPrompt getDateRangeContextPromptForType(DateRangeType dateRangeType) {
        List<DateRange.DateRangeType2> dateRangeValues = DateRangeSelectionManager.getDateRangeValues(dateRangeType);
        DateRange selectedDateRange = getSelectedDateRange(dateRangeType);
        Date firstCreatedOnUsDate = null;

        // True only for the two strategy kinds. These try the stored inception date first, then
        // the first on-us account, then the first net-worth account.
        boolean isClient = dateRangeType == DateRangeType.STRATEGY_ACTIVITY || dateRangeType == DateRangeType.STRATEGY_PERFORMANCE;
        if (isClient) {

            if (inceptionDate != null) {
                firstCreatedOnUsDate = inceptionDate;
            } else {
                firstCreatedOnUsDate = AccountManager.getInstance(AppContext.getAppContext()).dateForFirstCreatedOnUsAccount();
            }

            if (firstCreatedOnUsDate == null) {
                firstCreatedOnUsDate = AccountManager.getInstance(AppContext.getAppContext()).dateForFirstCreatedAccountForNetWorthType(NetworthType.NETWORTH);
            }
        } else {

            // Every other kind goes straight to the first net-worth account.
            firstCreatedOnUsDate = AccountManager.getInstance(AppContext.getAppContext()).dateForFirstCreatedAccountForNetWorthType(NetworthType.NETWORTH);
        }

        // With no account date at all, today's start of day is used, so the picker's first year
        // becomes the current year.
        if (firstCreatedOnUsDate == null) {
            firstCreatedOnUsDate = DateUtils2.startOfDay(DateUtils2.getCurrentDate());
        }

        Calendar firstCreatedOnUsAccountDateCalendar = DateUtils2.getCalendar(false);
        firstCreatedOnUsAccountDateCalendar.setTime(firstCreatedOnUsDate);
        // Only the year component reaches the prompt; month and day are dropped.
        int firstCreatedOnYear = firstCreatedOnUsAccountDateCalendar.get(Calendar.YEAR);

        PWDateRangeContextPrompt contextPrompt = new PWDateRangeContextPrompt(dateRangeValues, firstCreatedOnYear, selectedDateRange, inceptionDate);
        return contextPrompt;
    }

    /**
     * Registered with observeForever in the constructor, so the broadcast manager keeps a
     * reference to this manager.
     */
    public BroadcastObserver<Intent> sessionStartListener = new BroadcastObserver<Intent>() {
        @Override
        public void onChanged(Intent value) {
            initializeSession();
        }
    };
    /**
     * Written only by setPerformanceDateRange; initializeSession leaves it as it is, so it carries
     * over from one session to the next.
     */
    public Date inceptionDate;

    /**
     * Mutates the existing DateRange objects instead of replacing them, so references already
     * handed out by getSelectedDateRange see the reset. Performance returns to ONE_YEAR, matching
     * the constructor rather than its declaration.
     */
    public void initializeSession() {
        investmentDateRange.setType(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.INVESTMENT));
        defaultDateRange.setType(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.DEFAULT));
        cashflowDateRange.setType(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.CASHFLOW));
        documentsDateRange.setType(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.DOCUMENTS));
        strategyActivityDateRange.setType(DateRangeSelectionManager.getDefaultDateRangeValue(DateRangeType.STRATEGY_ACTIVITY));
        performanceDateRange.setType(DateRange.DateRangeType2.ONE_YEAR);
        reforecastHistoryDateRange.setType(DateRange.DateRangeType2.YEAR_THIS);
    }

    /**
     * Returns the shared instance, not a copy; changes a caller makes are seen by every later
     * caller for that kind.
     */
    public DateRange getSelectedDateRange(DateRangeType dateRangeType) {
        switch (dateRangeType) {
            case INVESTMENT:
                return investmentDateRange;
            case REFORECAST_HISTORY:
                return reforecastHistoryDateRange;
            case CASHFLOW:
                return cashflowDateRange;
            case DOCUMENTS:
                return documentsDateRange;
            case STRATEGY_ACTIVITY:
                return strategyActivityDateRange;
            case STRATEGY_PERFORMANCE:
                return performanceDateRange;
            default:
                return defaultDateRange;
        }
    }

    /**
     * Stores the date, then compares it to a cutoff one year before now, truncated to the day. An
     * inception four months ago is after the cutoff, so the performance range starts at the
     * inception date. An inception three years ago, or null, falls back to ONE_YEAR.
     */
    public void setPerformanceDateRange(Date inceptionDate) {
        this.inceptionDate = inceptionDate;
        Calendar lastYearCal = DateUtils2.getCalendar(true);
        lastYearCal.add(Calendar.YEAR, -1);
        // Truncating to the day means the comparison uses the whole cutoff day rather than the
        // current time of day.
        Date earliestStartDate = DateUtils2.truncateToDay(lastYearCal);

        if (inceptionDate != null && inceptionDate.after(earliestStartDate)) {
            performanceDateRange.setSinceDate(inceptionDate);
        } else {
            performanceDateRange.setType(DateRange.DateRangeType2.ONE_YEAR);
        }
    }

    public Date getInceptionDate() {
        return inceptionDate;
    }
}
