/*
 * Web entity for TOTP authentication polling whose payload reports a status string that
 * getAuthResult maps onto ChallengeAuthResult.
 */
package com.bridezo.pcapandroid.net.entity;

import android.text.TextUtils;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class TOTPAuthEntity extends BaseWebEntity {

    public class PCTOTPAuthData extends ChallengeAuthData {

        private static final long serialVersionUID = -1311355025523214556L;
        public String pullStatus;

        @Override
        public ChallengeAuthData.ChallengeAuthResult getAuthResult() {

            // Compares pullStatus with the enum names ignoring case, so "verified" or "Verified"
            // gives VERIFIED, and likewise for FAILED and EXPIRED. A null or empty value,
            // "pending", or any unknown word falls through to PENDING, so a caller keeps polling
            // instead of failing on an unexpected status.
            if (!TextUtils.isEmpty(pullStatus)) {
                if (pullStatus.equalsIgnoreCase(ChallengeAuthData.ChallengeAuthResult.VERIFIED.name())) {
                    return ChallengeAuthData.ChallengeAuthResult.VERIFIED;
                }
                if (pullStatus.equalsIgnoreCase(ChallengeAuthData.ChallengeAuthResult.FAILED.name())) {
                    return ChallengeAuthData.ChallengeAuthResult.FAILED;
                }
                if (pullStatus.equalsIgnoreCase(ChallengeAuthData.ChallengeAuthResult.EXPIRED.name())) {
                    return ChallengeAuthData.ChallengeAuthResult.EXPIRED;
                }
            }
            return ChallengeAuthData.ChallengeAuthResult.PENDING;
         }
    }
    private static final long serialVersionUID = -8842060937411676949L;
    public PCTOTPAuthData spData;
}
