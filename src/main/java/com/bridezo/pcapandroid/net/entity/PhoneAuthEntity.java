/*
 * Web entity for phone authentication polling whose payload turns a status flag and a failure
 * count into a ChallengeAuthResult.
 */
package com.bridezo.pcapandroid.net.entity;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class PhoneAuthEntity extends BaseWebEntity {

    public class PCPhoneAuthData extends ChallengeAuthData {

        private static final long serialVersionUID = -1362224898620771913L;
        public boolean pullStatus;
        public int failed;
        @Override
        public ChallengeAuthData.ChallengeAuthResult getAuthResult() {
            // While pullStatus is false the result is PENDING. Once it is true, failed == 0 gives
            // VERIFIED and any other count, such as 1, gives FAILED. This method never returns
            // EXPIRED.
            if (pullStatus) {
                return (failed == 0 ? ChallengeAuthData.ChallengeAuthResult.VERIFIED : ChallengeAuthData.ChallengeAuthResult.FAILED);
            }
            return ChallengeAuthData.ChallengeAuthResult.PENDING;
        }
    }
    private static final long serialVersionUID = -5445128124280423641L;
    public PCPhoneAuthData spData;
}
