package pb

import app.analytics2.AnalyticsTracker

/**
 * The analytics calls of [AnalyticsTracker] (the stand-in that sends nothing) under the name and
 * the forms that their callers use, on the class and through getInstance(); each event is named
 * as the live copies of these screens name it.
 */
object AccountNavigator {
    @JvmStatic
    fun getInstance(): AccountNavigator = this

    @JvmStatic
    fun trackEvent(vararg args: Any?) = AnalyticsTracker.track("trackEvent", *args)

    @JvmStatic
    fun trackScreen(vararg args: Any?) = AnalyticsTracker.track("trackScreen", *args)

    @JvmStatic
    fun trackSelection(vararg args: Any?) = AnalyticsTracker.track("trackBenchmarkClick", *args)

    @JvmStatic
    fun trackEditResult(vararg args: Any?) = AnalyticsTracker.track("trackEditResult", *args)

    @JvmStatic
    fun trackDialogResult(vararg args: Any?) = AnalyticsTracker.track("trackDialogResult", *args)

    @JvmStatic
    fun setDeletionPending(vararg args: Any?) = AnalyticsTracker.track("setDeletionPending", *args)

    @JvmStatic
    fun trackLearnMore(vararg args: Any?) = AnalyticsTracker.track("trackLearnMore", *args)

    @JvmStatic
    fun trackCategoryView(vararg args: Any?) = AnalyticsTracker.track("trackCategoryView", *args)

    @JvmStatic
    fun openAccount(vararg args: Any?) = AnalyticsTracker.track("trackStrategyBalanceClick", *args)

    @JvmStatic
    fun openAccountDetail(vararg args: Any?) = AnalyticsTracker.track("openAccountDetail", *args)

    @JvmStatic
    fun trackSliderRelease(vararg args: Any?) = AnalyticsTracker.track("trackStrategySliderDrag", *args)

    @JvmStatic
    fun trackAmountFocus(vararg args: Any?) = AnalyticsTracker.track("trackAmountFocus", *args)

    @JvmStatic
    fun trackWebsiteVisit(vararg args: Any?) = AnalyticsTracker.track("trackWebsiteVisit", *args)
}
