/*
 * Serializable record of one plan id and sponsor id pair, with a flag for whether it has a
 * brokerage window.
 */
package com.bridezo.pcapandroid.core.model.uipreference;

import java.io.Serializable;

public class UIPreferencesEmpowerPlanPreferences implements Serializable {
    private static final long serialVersionUID = -4165858711700589090L;
    public String empowerPlanId;
    public String empowerSponsorId;
    public boolean hasBrokerageWindow;
}
