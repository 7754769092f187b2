/*
 * Integer ids for Financial Planning screens, passed to pushScreen and held in
 * FPNavigationViewModel.redirectScreen. Ids are distinct here; 9 is unused.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui;

/**
 * New ids must not reuse an existing value, or two screens would share one id.
 */
public class FPScreen {
    public static final int EMPTY = 1;
    public static final int MAIN = 2;
    public static final int RETIREMENT_PLANNER = 3;
    public static final int RETIREMENT_SAVING = 4;
    public static final int EMERGENCY_FUND = 5;
    public static final int DEBT_PAYDOWN = 6;
    public static final int RECOMMENDATION = 7;
    public static final int LINK_ACCOUNT = 8;

    public static final int EDUCATION_PLANNER = 10;
    public static final int EDUCATION_PLANNER_CREATE_GOAL = 11;

    public static final int SMART_WITHDRAWAL = 12;
    public static final int SMART_WITHDRAWAL_DEEP_DIVE = 13;
    public static final int SMART_WITHDRAWAL_RP = 14;
    public static final int MTR_REFORECAST_HISTORY = 15;
}
