/*
 * Web entity whose spData payload carries a QR code string used for TOTP enrollment.
 */
package com.bridezo.pcapandroid.model.otp;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class EnrollTOTPEntity extends BaseWebEntity {

    public static class SpData {
        public String qrCode;
    }

    private static final long serialVersionUID = -2181296570737542523L;
    public SpData spData;
}
