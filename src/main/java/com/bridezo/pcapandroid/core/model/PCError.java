/*
 * Pairs a numeric error code with a message and gathers named codes in ErrorCode for comparison
 * against code. isDefaultUnhandledError checks for the single code, 900, that this class treats as
 * the default unhandled case.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class PCError implements Serializable {
    private static final long serialVersionUID = -3744968312611135592L;

    public int code;
    public String message;

    /**
     * An inner class, but its members are compile-time constants, so they are read as
     * PCError.ErrorCode.NAME without an instance.
     */
    public class ErrorCode {
        // 11501 - ERROR_PASSWORD_RESET_CRED_LOCKED
        public static final int ERROR_PASSWORD_RESET_CRED_LOCKED = 11501;
        // 305 DEVICE_AUTH_FAILED
        public static final int DEVICE_AUTH_FAILED = 305;
        // 396 TOUCH_ID_AUTH_FAILED
        public static final int TOUCH_ID_AUTH_FAILED = 396;
        // 398 SECURE_DEVICE_TOKEN_AUTH_FAILED
        public static final int SECURE_DEVICE_TOKEN_AUTH_FAILED = 398;
        // 394 TOUCH_ID_CRED_NOT_ACTIVE
        public static final int TOUCH_ID_CRED_NOT_ACTIVE = 394;
        // 9011 FACE_ID_CRED_NOT_ACTIVE
        public static final int FACE_ID_CRED_NOT_ACTIVE = 9011;
        // 9012 FACE_ID_AUTH_FAILED
        public static final int FACE_ID_AUTH_FAILED = 9012;
        // 6329 The user is not enabled as a widget user.
        public static final int WIDGET_NOT_ENABLED = 6329;
        // 200 SESSION_AUTHENTICATION_LEVEL_INSUFFICIENT
        public final static int SESSION_AUTH_LEVEL_INSUFFICIENT = 200;
        // 202 SESSION_NOT_VALID
        public final static int SESSION_NOT_VALID = 202;
        // 344 REQUIRES_VERIFICATION - Verification required
        public final static int REQUIRES_VERIFICATION = 344;
        /**
         * The ERROR_PCB_TRANFER_ names and the ERROR_TRANSFER_ names below share the values 118,
         * 119, 120, 122 and 123. A code that matches one constant therefore also matches its twin,
         * and no constant here uses 121.
         */
        public static final int ERROR_PCB_TRANFER_SELECT_DIFFERENT_ACCOUNT = 118;
        public static final int ERROR_PCB_TRANFER_INITIATE_MICRO_DEPOSIT = 119;
        public static final int ERROR_PCB_TRANFER_REQUIRE_ACCOUNT_NUMBER = 120;
        public static final int ERROR_PCB_TRANFER_MICRO_DEPOSIT_SELF_INITIATED = 122;
        public static final int ERROR_PCB_TRANFER_ACCOUNT_NUMBER_NOT_MATCH = 123;
        public static final int ERROR_TRANSFER_SELECT_DIFFERENT_ACCOUNT = 118;
        public static final int ERROR_TRANSFER_INITIATE_MICRO_DEPOSIT = 119;
        public static final int ERROR_TRANSFER_REQUIRE_ACCOUNT_NUMBER = 120;
        public static final int ERROR_TRANSFER_MICRO_DEPOSIT_SELF_INITIATED = 122;
        public static final int ERROR_TRANSFER_ACCOUNT_NUMBER_NOT_MATCH = 123;
    }

    public boolean isDefaultUnhandledError(){
        // True only for code 900. Every other code returns false, including 0 on an instance whose
        // code was never set.
        return code == 900;
    }
}
