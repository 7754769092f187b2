/*
 * Drives Financial Planning navigation on the screen stack inherited from PCViewModel.
 * initializeModel pushes the first screen, EMPTY or MAIN. handleArgument reads a deep-link bundle
 * and, through processRemainingPathComponent, picks a target screen into redirectScreen and keeps
 * leftover path segments in redirectArgs. handleDeeplink then pushes that target, and getArgument
 * hands redirectArgs to it, so handleArgument must run before either. updateScreenForAction maps
 * tapped view ids to screens and logs some taps with a prefix chosen by enrollment status.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui;

import android.os.Bundle;

import com.bridezo.pcapandroid.core.manager.BaseProfileManager;
import com.bridezo.pcapandroid.core.model.FunnelAttributes;
import com.bridezo.pcapandroid.core.ui.contentview.PCViewModel;

import app.analytics2.EventTracker;
import app.helpers.DeepLinkRouter;
import app.helpers.ResourceIds;
import app.planner.PlannerManagers;
import app.resources2.DrawableIds;
import app.resources3.IdResources;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FPNavigationViewModel extends PCViewModel {
    private boolean shouldBypassDeepLink = false;
    /**
     * Deep-link target chosen by processRemainingPathComponent; null means no pending redirect.
     */
    public Integer redirectScreen;
    public Long deepDiveYear = 0L;
    /**
     * Set only in the paycheck branch, when a client's query carries userMilestoneId, and never
     * cleared here, so it stays true for later links.
     */
    public boolean isSWTutorialRequested = false;

    private String source;
    private Bundle redirectArgs;

    // helper method to get analytics prefix based on the various views of Financial Planning
    private String getAnalyticsPrefix() {
        // Falls back to "fp" when there are no funnel attributes or the status is neither MTR nor
        // online advice, so a tap logs as e.g. "fp_retirement_planner" instead of
        // "ma_retirement_planner".
        String prefix = "fp";
        FunnelAttributes attributes = BaseProfileManager.getInstance().getFunnelAttributes();
        if (attributes != null) {
            FunnelAttributes.EmpowerMTREnrollmentStatus status = attributes.getEmpowerMTREnrollmentStatus();
            if (status == FunnelAttributes.EmpowerMTREnrollmentStatus.EMPOWER_MTR_ENROLLMENT_STATUS_MTR) {
                prefix = "ma";
            } else if (status == FunnelAttributes.EmpowerMTREnrollmentStatus.EMPOWER_MTR_ENROLLMENT_STATUS_ONLINE_ADVICE) {
                prefix = "oa";
            }
        }
        return prefix;
    }

    public Bundle getArgument() {

        // With no redirect args it returns a new empty Bundle each call, so writes to it are not
        // kept.
        return (redirectArgs != null)
                ? redirectArgs
                : new Bundle();
    }

    public void handleArgument(Bundle params) {
        if (params != null) {
            // A fresh Bundle per call, so path segments from an earlier link do not carry over; a
            // null params leaves the previous args in place.
            redirectArgs = new Bundle();
            Serializable paramsQueryMap = params.getSerializable("NAVIGATION_URI_QUERY");
            if (paramsQueryMap != null) {
                redirectArgs.putSerializable("NAVIGATION_URI_QUERY", paramsQueryMap);
                source = DeepLinkRouter.getSourceFromBundle(params);
            }

            List<String> pathComponentStack = params.getStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK");
            // Path routing is skipped while the EMPTY screen is current and when no segments
            // remain.
            if (getScreen() != FPScreen.EMPTY && pathComponentStack != null && !pathComponentStack.isEmpty()) {
                processRemainingPathComponent(pathComponentStack);
            }
        }
    }

    public void handleDeeplink() {
        if (redirectScreen != null) {
            // Clearing after the push makes the redirect one-shot: a second call pushes nothing.
            pushScreen(redirectScreen, false);
            redirectScreen = null;
        }
    }

    @Override
    public void initializeModel() {
        // First-time users get the EMPTY screen instead of MAIN.
        if (PlannerManagers.isFirstTimeForecastExperience()) {
            pushScreen(FPScreen.EMPTY, true);
        } else {
            pushScreen(FPScreen.MAIN, true);
        }
    }

    /**
     * Expects a non-empty stack and redirectArgs already set by handleArgument. The first segment
     * may name the planner itself, or the second segment names the feature; leftover segments
     * after the matched ones are forwarded. Example: ["retirement-planner", "education-planner",
     * "x"] gives EDUCATION_PLANNER with ["x"] forwarded.
     */
    public void processRemainingPathComponent(List<String> pathComponentStack) {
        String routerPathComponent = pathComponentStack.get(0);
        String nextPathComponent = (pathComponentStack.size() > 1) ? pathComponentStack.get(1) : null;
        String thirdPathComponent = (pathComponentStack.size() > 2) ? pathComponentStack.get(2) : null;
        List<String> remainingPath = null;

        if ("education-planner".equalsIgnoreCase(routerPathComponent)) {
            redirectScreen = FPScreen.EDUCATION_PLANNER;
            remainingPath = new ArrayList<>(pathComponentStack.subList(1, pathComponentStack.size()));

        } else if ("retirement-planner".equalsIgnoreCase(routerPathComponent)
                && !"paycheck".equalsIgnoreCase(nextPathComponent)) {
            // These two checks are case-sensitive, unlike the outer ones, so "Add" falls through
            // to RETIREMENT_PLANNER.
            if ("add".equals(nextPathComponent) && "education-goal".equals(thirdPathComponent)) {
                redirectScreen = FPScreen.EDUCATION_PLANNER;
                remainingPath = new ArrayList<>(pathComponentStack.subList(1, pathComponentStack.size()));

            } else if ("education-planner".equals(nextPathComponent)) {
                redirectScreen = FPScreen.EDUCATION_PLANNER;
                remainingPath = new ArrayList<>(pathComponentStack.subList(2, pathComponentStack.size()));

            } else {
                redirectScreen = FPScreen.RETIREMENT_PLANNER;
                remainingPath = new ArrayList<>(pathComponentStack.subList(1, pathComponentStack.size()));
            }
        } else if (pathComponentStack.size() > 1) {
            if ("retirement-planner".equalsIgnoreCase(nextPathComponent) && !"paycheck".equalsIgnoreCase(thirdPathComponent)) {
                redirectScreen = FPScreen.RETIREMENT_PLANNER;
                remainingPath = new ArrayList<>(pathComponentStack.subList(2, pathComponentStack.size()));

            } else if ("retirement-savings".equalsIgnoreCase(nextPathComponent) || "retirement".equalsIgnoreCase(nextPathComponent)) {
                redirectScreen = FPScreen.RETIREMENT_SAVING;

            } else if ("emergency-fund".equalsIgnoreCase(nextPathComponent) && PlannerManagers.hasCashAccount()) {
                redirectScreen = FPScreen.EMERGENCY_FUND;

            } else if ("debt-paydown".equalsIgnoreCase(nextPathComponent) && PlannerManagers.hasDebtAccount()) {
                redirectScreen = FPScreen.DEBT_PAYDOWN;

            } else if ("education-planner".equalsIgnoreCase(nextPathComponent)) {
                redirectScreen = FPScreen.EDUCATION_PLANNER;
                remainingPath = new ArrayList<>(pathComponentStack.subList(2, pathComponentStack.size()));
            } else if ("paycheck".equalsIgnoreCase(nextPathComponent) || "paycheck".equalsIgnoreCase(thirdPathComponent)) {
                // Non-clients get no redirect from a paycheck link.
                if (PlannerManagers.isClient()) {
                    // A userMilestoneId query key marks a tutorial request, which replaces the
                    // SMART_WITHDRAWAL redirect.
                    Map paramsQueryMap = (redirectArgs.containsKey("NAVIGATION_URI_QUERY")) ? (Map) redirectArgs.getSerializable("NAVIGATION_URI_QUERY") : null;
                    if (paramsQueryMap != null && paramsQueryMap.containsKey("userMilestoneId")) {
                        isSWTutorialRequested = true;
                    }
                    if (isSWTutorialRequested == false) {
                        redirectScreen = FPScreen.SMART_WITHDRAWAL;
                    }
                }

            }
        }

        // add additional forwarding path to arg if needed
        if (remainingPath != null && !remainingPath.isEmpty()) {
            redirectArgs.putStringArrayList("NAVIGATION_REMAINING_PATH_COMPONENT_STACK",
                    (ArrayList<String>) remainingPath);
        }
    }

    /**
     * Returns true when the id was handled and a screen pushed, false otherwise; action must be
     * non-null because each comparison unboxes it.
     */
    public boolean updateScreenForAction(Integer action) {

        // The zero-forecast image id is resolved through ResourceIds at each call.
        if (action == ResourceIds.identity(DrawableIds.img_zero_forecast)) {
            pushScreen(FPScreen.MAIN, true);
            return true;
        }
        if (action == IdResources.fp_retirement_planner_detail) {
            // Only these two taps use the enrollment-based prefix; debt paydown logs a fixed "fp_"
            // name and the other screens log nothing.
            EventTracker.getInstance().trackButtonSelect(getAnalyticsPrefix() + "_retirement_planner", null);
            pushScreen(FPScreen.RETIREMENT_PLANNER, false);
            return true;
        }
        if (action == IdResources.fp_retirement_savings_detail) {
            EventTracker.getInstance().trackButtonSelect(getAnalyticsPrefix() + "_retirement_savings_withdrawals", null);
            pushScreen(FPScreen.RETIREMENT_SAVING, false);
            return true;
        }
        if (action == IdResources.fp_emergency_fund_detail) {
            pushScreen(FPScreen.EMERGENCY_FUND, false);
            return true;
        }
        if (action == IdResources.fp_debt_paydown_detail) {
            EventTracker.getInstance().trackButtonSelect("fp_debt_paydown", null);
            pushScreen(FPScreen.DEBT_PAYDOWN, false);
            return true;
        }
        // These two ids push a screen and then call onBackPressed in that order.
        if (action == IdResources.forecast_button_more_improvement) {
            pushScreen(FPScreen.RECOMMENDATION, false);
            onBackPressed();
            return true;
        }
        // Both the emergency fund and the debt paydown buttons lead to LINK_ACCOUNT.
        if (action == IdResources.fp_emergency_fund_button || action == IdResources.fp_debt_paydown_button) {
            pushScreen(FPScreen.LINK_ACCOUNT, false);
            onBackPressed();
            return true;
        }
        if (action == IdResources.fp_education_planning_detail) {
            pushScreen(FPScreen.EDUCATION_PLANNER, false);
            return true;
        }
        if (action == IdResources.fp_education_planning_button) {
            pushScreen(FPScreen.EDUCATION_PLANNER_CREATE_GOAL, false);
            return true;
        }
        if (action == IdResources.fp_smart_withdrawal_detail || action == IdResources.fp_smart_withdrawal_from_rp) {
            pushScreen(FPScreen.SMART_WITHDRAWAL, false);
            return true;
        }
        if (action == IdResources.fp_smart_withdrawal_deep_dive) {
            pushScreen(FPScreen.SMART_WITHDRAWAL_DEEP_DIVE, false);
            return true;
        }
        if (action == IdResources.fp_smart_withdrawal_start_rp) {
            pushScreen(FPScreen.SMART_WITHDRAWAL_RP, false);
            return true;
        }
        if (action == IdResources.mtr_reforecast_history) {
            pushScreen(FPScreen.MTR_REFORECAST_HISTORY, false);
            return true;
        }

        return false;
    }
}
