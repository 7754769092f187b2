/*
 * Marks the TOTP enrollment and then the TOTP token as INACTIVE for the user GUID currently held
 * by LoginManager.
 */
package app.core;

import app.totp.TotpManager;

import com.bridezo.pcapandroid.core.model.UserCredential;
import com.bridezo.pcapandroid.manager.LoginManager;

public class CredentialResetter {

    public static void resetCredentialStatus() {
        TotpManager.updateTotpEnrollment(UserCredential.UserCredentialStatus.INACTIVE, LoginManager.getInstance().getUserGUID());
        TotpManager.updateTotpTokenStatus(UserCredential.UserCredentialStatus.INACTIVE, LoginManager.getInstance().getUserGUID());
    }
}
