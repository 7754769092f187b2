/*
 * Serializable record of one of the user's devices, with creation and last login times and
 * per-device TOTP, touch and face ID flags.
 */
package com.bridezo.pcapandroid.core.model.profile;

import java.io.Serializable;

public class UserDevice implements Serializable {
    private static final long serialVersionUID = -6822880424295962712L;
    public String deviceId;
    public String deviceName;
    public boolean isTOTPEnrolled;
    public long created;
    public String lastLogin;
    public boolean isTouchIdEnabled;
    public boolean isFaceIdEnabled;
    public boolean removing;
}
