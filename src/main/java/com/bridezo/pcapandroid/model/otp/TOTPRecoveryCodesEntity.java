/*
 * Web entity whose spData payload carries a list of recovery code strings, or null when no list
 * was set.
 */
package com.bridezo.pcapandroid.model.otp;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

import java.util.List;

public class TOTPRecoveryCodesEntity extends BaseWebEntity {

    public static class SpData {
        public List<String> recoveryCodes;
    }

    private static final long serialVersionUID = -5923102818369297675L;
    public SpData spData;
}
