/*
 * Collects flow callbacks; extending Serializable lets PCEmpowerActivity pass an instance through
 * intent extras to the next screen.
 */
package com.bridezo.pcapandroid.core.ui;

import com.bridezo.pcapandroid.core.model.Account;
import com.bridezo.pcapandroid.core.model.ActionContext;

import java.io.Serializable;

public interface PCEmpowerNavigationDelegate extends Serializable {
    void logout();
    void transactionCompleted();
    void broadcastDeepLink(ActionContext actionContext);
    void enrollmentCompleted(boolean passwordValid);
    void selectEmpowerAccount(Account account);
}
