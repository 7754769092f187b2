/*
 * Holds a credential's type name and status text as string fields and answers questions about them
 * by case-insensitive comparison with the type constants. getStatus turns the status text into an
 * enum whose constants each carry an integer code.
 */
package com.bridezo.pcapandroid.core.model;

import java.io.Serializable;

public class UserCredential implements Serializable {
    private static final long serialVersionUID = 1076748330546420587L;

    //Credential types
    public static final String EMAIL = "OOB_EMAIL";
    public static final String FACE_ID = "FACE_ID";
    public static final String PASSWORD = "PASSWORD";
    public static final String PASSWORD_RESET = "PASSWORD_RESET";
    public static final String PHONE = "OOB_PHONE";
    public static final String SECURE_DEVICE_TOKEN = "SECURE_DEVICE_TOKEN";
    public static final String TOTP = "OOB_TOTP";
    public static final String TOTP_TOKEN = "TOTP_TOKEN";
    public static final String TOUCH_ID = "TOUCH_ID";

    public enum UserCredentialStatus {
        LOCKED(-1),
        UNKNOWN(0),
        ACTIVE(1),
        INACTIVE(2);

        /**
         * Code equals ordinal minus one for every constant, e.g. ACTIVE has ordinal 2 and code 1,
         * so code rather than ordinal() gives the numeric value.
         */
        public final int code;
        UserCredentialStatus(int code) {
            this.code = code;
        }
    }

    public String name = "";
    public String status = "";


    /**
     * Unrecognized or empty status text gives UNKNOWN, e.g. "Locked" gives LOCKED but "DISABLED"
     * gives UNKNOWN; status must be non-null.
     */
    public UserCredentialStatus getStatus(){
        if(status.equalsIgnoreCase("INACTIVE")){
            return UserCredentialStatus.INACTIVE;
        }
        else if(status.equalsIgnoreCase("ACTIVE")){
            return UserCredentialStatus.ACTIVE;
        }
        else if(status.equalsIgnoreCase("LOCKED")){
            return UserCredentialStatus.LOCKED;
        }
        else{
            return UserCredentialStatus.UNKNOWN;
        }
    }

    /**
     * Each type check ignores case and compares the name to the constant's text, not the
     * constant's Java name: isTypePhone looks for "OOB_PHONE".
     */
    public boolean isTypePhone(){
        return name.equalsIgnoreCase(PHONE);
    }

    public boolean isTypeFaceId(){
        return name.equalsIgnoreCase(FACE_ID);
    }

    public boolean isTypeSecureDeviceToken(){
        return name.equalsIgnoreCase(SECURE_DEVICE_TOKEN);
    }

    public boolean isTypePassword(){
        return name.equalsIgnoreCase(PASSWORD);
    }

    public boolean isTypePasswordReset(){
        return name.equalsIgnoreCase(PASSWORD_RESET);
    }

    public boolean isTypeTOTP(){ return name.equalsIgnoreCase(TOTP);}

    public boolean isTypeTouchId(){
        return name.equalsIgnoreCase(TOUCH_ID);
    }

    public boolean isTypeTOTPToken() {
        return name.equalsIgnoreCase(UserCredential.TOTP_TOKEN);
    }
}
