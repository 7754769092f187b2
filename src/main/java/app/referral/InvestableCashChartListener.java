/*
 * Callback with no arguments, invoked once the investable cash chart has loaded.
 */
package app.referral;

public interface InvestableCashChartListener {
    public void onInvestableCashChartLoaded();
}
