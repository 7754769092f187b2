/*
 * Lists the steps of the sign-in and join flow, each paired with an int from -1 to 8 that getOrder
 * returns.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

public enum SignInJoinStatus {

    UNSPECIFIED(-1),
    JOIN(0),
    JOIN_PASSWORD_CREATED(1),
    JOIN_PHONE_CREATED(2),
    SIGN_IN(3),
    SIGN_IN_MFA_REQUIRED(4),
    DEVICE_AUTH(5),
    ACCOUNT_LOCKED(6),
    VERIFICATION_REQUIRED(7),
    FORGOT_PASSWORD(8);

    private final int value;

    private SignInJoinStatus(int value) {
        this.value = value;
    }

    public int getOrder() {
        return value;
    }
}
