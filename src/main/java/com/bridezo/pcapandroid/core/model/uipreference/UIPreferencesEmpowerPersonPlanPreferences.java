/*
 * Serializable record tying one user account id to a plan id and a sponsor id.
 */
package com.bridezo.pcapandroid.core.model.uipreference;

import java.io.Serializable;

public class UIPreferencesEmpowerPersonPlanPreferences implements Serializable {
    private static final long serialVersionUID = 1700711883103387229L;
    public long userAccountId;
    public String empowerPlanId;
    public String empowerSponsorId;
}
