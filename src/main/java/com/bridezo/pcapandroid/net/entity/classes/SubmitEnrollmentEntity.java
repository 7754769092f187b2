/*
 * Web entity for an enrollment submission whose payload gives an e-signature URL and flags for a
 * request already in process or one that timed out.
 */
package com.bridezo.pcapandroid.net.entity.classes;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;

public class SubmitEnrollmentEntity extends BaseWebEntity {

    private static final long serialVersionUID = -2834136235391254207L;
    public SpData spData;

    public static class SpData {
        public String eSignatureUrl;
        public boolean previousRequestInProcess;
        public boolean requestTimedOut;
    }
}
