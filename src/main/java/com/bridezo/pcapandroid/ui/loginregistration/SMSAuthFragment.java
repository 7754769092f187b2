/*
 * Runs the SMS verification page using EmailAuthFragment's flow. It overrides only three things:
 * the auth type, which sets the challenge type and analytics, the analytics event chosen by
 * sign-in status, and the message shown after a code is resent.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import com.bridezo.pcapandroid.R;

import app.analytics2.AnalyticsTracker;
import app.analytics2.AnalyticsTracker2;
import app.helpers.TextFormatter;

public class SMSAuthFragment extends EmailAuthFragment {

    @Override
    public void postViewAnalytics() {
        SignInJoinStatus signInJoinStatus = this.signInJoinStatus;

        if (signInJoinStatus == SignInJoinStatus.DEVICE_AUTH) {
            AnalyticsTracker.trackLoginDeviceAuthType(authType());
        }
        else if (signInJoinStatus == SignInJoinStatus.SIGN_IN_MFA_REQUIRED) {
            AnalyticsTracker.trackLoginAlwaysMfaType(authType());
        }
        else if (signInJoinStatus == SignInJoinStatus.VERIFICATION_REQUIRED) {
            AnalyticsTracker.trackLoginRequiresVerificationType(authType());
        }
        else {
            AnalyticsTracker.trackLoginPwdResetType(authType());
        }
    }

    @Override
    public AnalyticsTracker2.LoginAuthType authType() {
        return AnalyticsTracker2.LoginAuthType.LOGIN_AUTH_TYPE_SMS_REQUEST;
    }

    @Override
    public String resendCodeMessage() {
        return TextFormatter.getString(R.string.auth_sms_requested_msg);
    }
}
