/*
 * Authorization reasons, each holding a fixed integer order from 0 to 5 that equals its
 * declaration position.
 */
package com.bridezo.pcapandroid.manager;

public enum AuthorizationReason {
    UNKNOWN(0),
    DEVICE(1),
    ACCOUNT_LOCKED(2),
    FORGOT_PIN(3),
    REQUIRES_VERIFICATION(4),
    MFA_REQUIRED(5);

    public final int order;
    
    private AuthorizationReason(int order)
    {
        this.order = order;
    }
    
    public int getOrder() {
        return order;
    }
}
