/*
 * Web entity whose payload tells whether push is enabled for a TOTP challenge.
 */
package com.bridezo.pcapandroid.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class ChallengeTOTPEntity extends BaseWebEntity {
    private static final long serialVersionUID = 6583220885541926575L;
    public ChallengeTOTP spData;

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing
     * ChallengeTOTPEntity.
     */
    public class ChallengeTOTP {
         public boolean pushEnabled;
    }
}
