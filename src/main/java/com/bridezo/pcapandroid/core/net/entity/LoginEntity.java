/*
 * Login result entity: spData groups credential names, verification options, full credentials and
 * two flags.
 */
package com.bridezo.pcapandroid.core.net.entity;

import com.bridezo.pcapandroid.core.model.UserCredential;

import java.util.List;

public class LoginEntity extends BaseWebEntity {

    //region PrivateDeclarations
    private static final long serialVersionUID = -3626558178110350909L;
    //endregion

    //region PublicDeclarations
    public PCLoginData spData;

    /**
     * Non-static inner class, so an instance can only be created through an enclosing LoginEntity.
     */
    public class PCLoginData {
        public List<String> credentials;
        public List<String> verificationOptions;
        public boolean needsClientAgreement;
        public List<UserCredential> allCredentials;
        public boolean autoSuccess;
    }
    //endregion
}
