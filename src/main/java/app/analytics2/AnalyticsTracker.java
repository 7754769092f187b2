/*
 * Turns calls into analytics events. Every public tracking method passes its own name, as a string
 * literal, and its arguments to track. track numbers the arguments into a parameter map and hands
 * the name and the map to EventTracker's shared instance. The static methods need no instance;
 * getInstance lazily creates one shared object for the instance methods, though those read no
 * instance state either. Nothing is kept between calls and no method gets a result back from the
 * tracker, so calls may come in any order. getScreenEventName is the one method that sends
 * nothing; it only derives a name.
 */
package app.analytics2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's product-analytics tracker (its service can't be had here). Each call
 * names its event after the method and hands the arguments to EventTracker, which sends nothing;
 * no job reads a result back. Members are the ones the callers use: static where they are called
 * on the class (Java may also reach them through getInstance()), instance where Kotlin calls them
 * through getInstance().
 */
public class AnalyticsTracker {

    /**
     * Null until the first getInstance call, then the one object every later call returns; no
     * other member of this class reads or replaces it.
     */
    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance() {
        // Created on first use rather than at class load, so a caller that only uses the static
        // methods never makes an instance.
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Positional arguments become map entries keyed by their index: track("trackLogin", "user",
     * true) yields {arg0="user", arg1=true}. A null element is kept as a null value, and a
     * repeated value just appears under two keys. The keys say nothing about what an argument
     * means, so a caller that reorders its arguments changes which key each value lands under. The
     * event name passes through unchanged.
     */
    public static void track(String event, Object... args) {
        // A fresh map per call keeps one call's parameters out of the next. HashMap keeps no
        // insertion order, so whoever iterates the parameters can't rely on seeing arg0 first; the
        // position lives only in the key.
        Map<String, Object> params = new HashMap<>();
        // The null check in the loop condition covers a call such as l((Object[]) null), where
        // Java hands over the array itself as null; the map then stays empty instead of throwing.
        // With no arguments at all, args is an empty array and the loop doesn't run either.
        for (int i = 0; args != null && i < args.length; i++) {
            // Keys are built by string concatenation, so the tenth argument is arg9 and the
            // eleventh arg10; sorting the keys as text would put arg10 before arg2.
            params.put("arg" + i, args[i]);
        }
        // The shared tracker is looked up on every call rather than held here. Whatever sendEvent
        // does with the event never comes back to the caller, since track returns nothing.
        EventTracker.getInstance().sendEvent(event, params);
    }

    /** The screen event is named after the screen's navigation code. */
    public static String getScreenEventName(Object navigationCode) {
        // String.valueOf turns a null code into the text "null" rather than throwing. An enum
        // constant whose toString isn't overridden gives its constant name.
        return String.valueOf(navigationCode);
    }

    /**
     * Each wrapper below hard-codes its own method name as the event name, so the name sent is the
     * string literal, not the method. Renaming a method without its literal leaves the event name
     * as it was, and editing the literal alone changes the name handed to EventTracker. The
     * arguments, whatever their number or type, go through track untouched apart from numbering.
     */
    public static void l(Object... args) { track("l", args); }
    public static void logEvent(Object... args) { track("logEvent", args); }
    public static void onThemeModeChanged(Object... args) { track("onThemeModeChanged", args); }
    public static void setUserGuidAndEmail(Object... args) { track("setUserGuidAndEmail", args); }
    public static void startSession(Object... args) { track("startSession", args); }
    public static void startTimedEvent(Object... args) { track("startTimedEvent", args); }
    public static void trackAccountSelect(Object... args) { track("trackAccountSelect", args); }
    public static void trackAccountSelectorClick(Object... args) { track("trackAccountSelectorClick", args); }
    public static void trackAdvisorPageView(Object... args) { track("trackAdvisorPageView", args); }
    public static void trackAppointmentAdded(Object... args) { track("trackAppointmentAdded", args); }
    public static void trackAppointmentCanceled(Object... args) { track("trackAppointmentCanceled", args); }
    public static void trackAppointmentConfirmationView(Object... args) { track("trackAppointmentConfirmationView", args); }
    public static void trackAppointmentFailed(Object... args) { track("trackAppointmentFailed", args); }
    public static void trackAppointmentModalView(Object... args) { track("trackAppointmentModalView", args); }
    public static void trackAppointmentReviewView(Object... args) { track("trackAppointmentReviewView", args); }
    public static void trackAppointmentUpdated(Object... args) { track("trackAppointmentUpdated", args); }
    public static void trackBenchmarkClick(Object... args) { track("trackBenchmarkClick", args); }
    public static void trackBenchmarkIndicesInfo(Object... args) { track("trackBenchmarkIndicesInfo", args); }
    public static void trackCancelAppointmentButtonClick(Object... args) { track("trackCancelAppointmentButtonClick", args); }
    public static void trackCancelAppointmentView(Object... args) { track("trackCancelAppointmentView", args); }
    public static void trackCancelClick(Object... args) { track("trackCancelClick", args); }
    public static void trackCancelRecurringTransfer(Object... args) { track("trackCancelRecurringTransfer", args); }
    public static void trackChangeAppointmentLinkClick(Object... args) { track("trackChangeAppointmentLinkClick", args); }
    public static void trackChangeAppointmentView(Object... args) { track("trackChangeAppointmentView", args); }
    public static void trackCloseAppointmentModal(Object... args) { track("trackCloseAppointmentModal", args); }
    public static void trackCloseCalendarClick(Object... args) { track("trackCloseCalendarClick", args); }
    public static void trackCloseUserMessage(Object... args) { track("trackCloseUserMessage", args); }
    public static void trackCompletenessBannerClick(Object... args) { track("trackCompletenessBannerClick", args); }
    public static void trackCompletenessCloseClick(Object... args) { track("trackCompletenessCloseClick", args); }
    public static void trackCompletenessNextStep(Object... args) { track("trackCompletenessNextStep", args); }
    public static void trackCompletenessNextTip(Object... args) { track("trackCompletenessNextTip", args); }
    public static void trackCompletenessSkip(Object... args) { track("trackCompletenessSkip", args); }
    public static void trackCompletenessTooltip(Object... args) { track("trackCompletenessTooltip", args); }
    public static void trackConfirmAppointment(Object... args) { track("trackConfirmAppointment", args); }
    public static void trackContextButtonClick(Object... args) { track("trackContextButtonClick", args); }
    public static void trackDarkModeChange(Object... args) { track("trackDarkModeChange", args); }
    public static void trackDateDropdownSelect(Object... args) { track("trackDateDropdownSelect", args); }
    public static void trackDisclaimerClick(Object... args) { track("trackDisclaimerClick", args); }
    public static void trackEditAssumptionsClick(Object... args) { track("trackEditAssumptionsClick", args); }
    public static void trackEditProfileClick(Object... args) { track("trackEditProfileClick", args); }
    public static void trackEditRecurringTransfer(Object... args) { track("trackEditRecurringTransfer", args); }
    public static void trackEmailAdvisorClick(Object... args) { track("trackEmailAdvisorClick", args); }
    public static void trackEmailSubscriptionChange(Object... args) { track("trackEmailSubscriptionChange", args); }
    /**
     * Despite their names, these variants don't take their first argument as the event name.
     * trackEvent("Save", x) records an event named "trackEvent" with arg0="Save" and arg1=x, and
     * the same holds for the WithParams, WithProperties and WithSource forms.
     */
    public static void trackEvent(Object... args) { track("trackEvent", args); }
    public static void trackEventSimple(Object... args) { track("trackEventSimple", args); }
    public static void trackEventWithParams(Object... args) { track("trackEventWithParams", args); }
    public static void trackEventWithProperties(Object... args) { track("trackEventWithProperties", args); }
    public static void trackEventWithSource(Object... args) { track("trackEventWithSource", args); }
    public static void trackFiAggFail(Object... args) { track("trackFiAggFail", args); }
    public static void trackFiAggSuccess(Object... args) { track("trackFiAggSuccess", args); }
    public static void trackFiCredentialsSubmit(Object... args) { track("trackFiCredentialsSubmit", args); }
    public static void trackFiCredentialsView(Object... args) { track("trackFiCredentialsView", args); }
    public static void trackFiSearch(Object... args) { track("trackFiSearch", args); }
    public static void trackFiSearchResultClick(Object... args) { track("trackFiSearchResultClick", args); }
    public static void trackFiSearchView(Object... args) { track("trackFiSearchView", args); }
    public static void trackFinancialStatusBack(Object... args) { track("trackFinancialStatusBack", args); }
    public static void trackFinancialStatusNext(Object... args) { track("trackFinancialStatusNext", args); }
    public static void trackFirstUseSkip(Object... args) { track("trackFirstUseSkip", args); }
    public static void trackFlowEvent(Object... args) { track("trackFlowEvent", args); }
    public static void trackForeignLoginEmailToggle(Object... args) { track("trackForeignLoginEmailToggle", args); }
    public static void trackFormFirstUse(Object... args) { track("trackFormFirstUse", args); }
    public static void trackFormSubmit(Object... args) { track("trackFormSubmit", args); }
    public static void trackFundSetupNext(Object... args) { track("trackFundSetupNext", args); }
    public static void trackFundSetupSelection(Object... args) { track("trackFundSetupSelection", args); }
    public static void trackInvestmentExperienceBack(Object... args) { track("trackInvestmentExperienceBack", args); }
    public static void trackInvestmentExperienceDone(Object... args) { track("trackInvestmentExperienceDone", args); }
    public static void trackLogin(Object... args) { track("trackLogin", args); }
    public static void trackLoginAlwaysMfaOptions(Object... args) { track("trackLoginAlwaysMfaOptions", args); }
    public static void trackLoginAlwaysMfaType(Object... args) { track("trackLoginAlwaysMfaType", args); }
    public static void trackLoginDeviceAuthOptions(Object... args) { track("trackLoginDeviceAuthOptions", args); }
    public static void trackLoginDeviceAuthType(Object... args) { track("trackLoginDeviceAuthType", args); }
    public static void trackLoginEvent(Object... args) { track("trackLoginEvent", args); }
    public static void trackLoginPasswordEntry(Object... args) { track("trackLoginPasswordEntry", args); }
    public static void trackLoginPwdResetOptions(Object... args) { track("trackLoginPwdResetOptions", args); }
    public static void trackLoginPwdResetType(Object... args) { track("trackLoginPwdResetType", args); }
    public static void trackLoginRequiresVerificationOptions(Object... args) { track("trackLoginRequiresVerificationOptions", args); }
    public static void trackLoginRequiresVerificationType(Object... args) { track("trackLoginRequiresVerificationType", args); }
    public static void trackMakeAnotherTransfer(Object... args) { track("trackMakeAnotherTransfer", args); }
    public static void trackManualAccountClick(Object... args) { track("trackManualAccountClick", args); }
    public static void trackMixpanelEvent(Object... args) { track("trackMixpanelEvent", args); }
    public static void trackMoreAvailabilitiesView(Object... args) { track("trackMoreAvailabilitiesView", args); }
    public static void trackNavigation(Object... args) { track("trackNavigation", args); }
    public static void trackNavigationScreen(Object... args) { track("trackNavigationScreen", args); }
    public static void trackNewGoalSelection(Object... args) { track("trackNewGoalSelection", args); }
    public static void trackNextClick(Object... args) { track("trackNextClick", args); }
    public static void trackNotificationClick(Object... args) { track("trackNotificationClick", args); }
    public static void trackPage(Object... args) { track("trackPage", args); }
    public static void trackPermissionAllowed(Object... args) { track("trackPermissionAllowed", args); }
    public static void trackPermissionPrompt(Object... args) { track("trackPermissionPrompt", args); }
    public static void trackPermissionSkipped(Object... args) { track("trackPermissionSkipped", args); }
    public static void trackPopularFiClick(Object... args) { track("trackPopularFiClick", args); }
    public static void trackPostApptPromptDismiss(Object... args) { track("trackPostApptPromptDismiss", args); }
    public static void trackPostApptPromptStart(Object... args) { track("trackPostApptPromptStart", args); }
    public static void trackPreviewClick(Object... args) { track("trackPreviewClick", args); }
    public static void trackPreviewGoalClick(Object... args) { track("trackPreviewGoalClick", args); }
    public static void trackPushNotificationClick(Object... args) { track("trackPushNotificationClick", args); }
    public static void trackPushNotificationReceived(Object... args) { track("trackPushNotificationReceived", args); }
    public static void trackRecurringTransferDeleted(Object... args) { track("trackRecurringTransferDeleted", args); }
    public static void trackRecurringTransfersViewed(Object... args) { track("trackRecurringTransfersViewed", args); }
    public static void trackReferralClick(Object... args) { track("trackReferralClick", args); }
    public static void trackRegistration(Object... args) { track("trackRegistration", args); }
    public static void trackRemoveDeviceLongPress(Object... args) { track("trackRemoveDeviceLongPress", args); }
    public static void trackRemoveGoalClick(Object... args) { track("trackRemoveGoalClick", args); }
    public static void trackRescheduleClick(Object... args) { track("trackRescheduleClick", args); }
    public static void trackResetClick(Object... args) { track("trackResetClick", args); }
    public static void trackSave(Object... args) { track("trackSave", args); }
    public static void trackSaveAsPlanClick(Object... args) { track("trackSaveAsPlanClick", args); }
    public static void trackSaveAssumptionsClick(Object... args) { track("trackSaveAssumptionsClick", args); }
    public static void trackSaveGoalClick(Object... args) { track("trackSaveGoalClick", args); }
    public static void trackSaveProfileClick(Object... args) { track("trackSaveProfileClick", args); }
    public static void trackScheduleCallClick(Object... args) { track("trackScheduleCallClick", args); }
    public static void trackScreen(Object... args) { track("trackScreen", args); }
    public static void trackScreenView(Object... args) { track("trackScreenView", args); }
    public static void trackSeeRecommendationsClick(Object... args) { track("trackSeeRecommendationsClick", args); }
    public static void trackSegmentSelect(Object... args) { track("trackSegmentSelect", args); }
    public static void trackSelectAppointment(Object... args) { track("trackSelectAppointment", args); }
    public static void trackSettingsLinkClick(Object... args) { track("trackSettingsLinkClick", args); }
    public static void trackShareInviteLink(Object... args) { track("trackShareInviteLink", args); }
    public static void trackSignOut(Object... args) { track("trackSignOut", args); }
    public static void trackStartRecurringTransfer(Object... args) { track("trackStartRecurringTransfer", args); }
    public static void trackStrategyActivityClick(Object... args) { track("trackStrategyActivityClick", args); }
    public static void trackStrategyContributionInput(Object... args) { track("trackStrategyContributionInput", args); }
    public static void trackStrategyFaqClick(Object... args) { track("trackStrategyFaqClick", args); }
    public static void trackStrategyPerformanceClick(Object... args) { track("trackStrategyPerformanceClick", args); }
    public static void trackStrategyProjectionFaq(Object... args) { track("trackStrategyProjectionFaq", args); }
    public static void trackStrategySliderDrag(Object... args) { track("trackStrategySliderDrag", args); }
    public static void trackSupportTicketSent(Object... args) { track("trackSupportTicketSent", args); }
    public static void trackTimeDropdownSelect(Object... args) { track("trackTimeDropdownSelect", args); }
    public static void trackTransferFlowExit(Object... args) { track("trackTransferFlowExit", args); }
    public static void trackTutorialStep(Object... args) { track("trackTutorialStep", args); }
    public static void trackUserMessageActionClick(Object... args) { track("trackUserMessageActionClick", args); }
    public static void trackUserMessageView(Object... args) { track("trackUserMessageView", args); }
    public static void trackActionButtonClick(Object... args) { track("trackActionButtonClick", args); }

    /**
     * The instance methods below behave exactly like the static ones: they read no fields and call
     * the static track, so any instance gives the same result as getInstance(). This sendEvent
     * doesn't pass through to EventTracker's sendEvent. getInstance().sendEvent("Login", params)
     * records an event named "sendEvent" with arg0="Login" and arg1=params.
     */
    public void sendEvent(Object... args) { track("sendEvent", args); }
    /**
     * Records a "setTestGroup" event with the group as its argument. Nothing here keeps the group,
     * so later events carry it only if it is passed again.
     */
    public void setTestGroup(Object... args) { track("setTestGroup", args); }
    public void trackAction(Object... args) { track("trackAction", args); }
    public void trackAutoSubmit(Object... args) { track("trackAutoSubmit", args); }
    public void trackButtonClick(Object... args) { track("trackButtonClick", args); }
    public void trackDeleteAccountConfirm(Object... args) { track("trackDeleteAccountConfirm", args); }
    public void trackDismissTutorial(Object... args) { track("trackDismissTutorial", args); }
    public void trackDoneClick(Object... args) { track("trackDoneClick", args); }
    public void trackFaqClick(Object... args) { track("trackFaqClick", args); }
    public void trackFiAuthorization(Object... args) { track("trackFiAuthorization", args); }
    public void trackFiAuthorizationResult(Object... args) { track("trackFiAuthorizationResult", args); }
    public void trackFirstUseConfirm(Object... args) { track("trackFirstUseConfirm", args); }
    public void trackInvestmentProfileEdit(Object... args) { track("trackInvestmentProfileEdit", args); }
    public void trackLockClick(Object... args) { track("trackLockClick", args); }
    public void trackSettingsClick(Object... args) { track("trackSettingsClick", args); }
    public void trackStrategyBalanceClick(Object... args) { track("trackStrategyBalanceClick", args); }
    public void trackWizardButtonClick(Object... args) { track("trackWizardButtonClick", args); }
    public void trackZenvoNorClick(Object... args) { track("trackZenvoNorClick", args); }
}
