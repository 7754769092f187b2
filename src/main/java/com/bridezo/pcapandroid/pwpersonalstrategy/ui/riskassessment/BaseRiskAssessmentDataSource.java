/*
 * Defines the contract for loading, computing and saving a risk tolerance recommendation. Each
 * method reports back through a RiskToleranceInputListener instead of returning a value.
 * RiskAssessmentUtils hands out the instance in use, so a test can put another subclass in its
 * place.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment;

import com.bridezo.pcapandroid.core.model.person.RiskToleranceInput;

public abstract class BaseRiskAssessmentDataSource {
    public abstract void getRiskToleranceInput(RiskToleranceInput.RiskToleranceInputListener listener);

    /**
     * Computes a recommendation from the three answers.
     */
    public abstract void runRiskToleranceRec(RiskToleranceInput.RiskToleranceInputListener listener,
                                             String experienceLevel,
                                             String timeframe,
                                             String needToSpend);

    /**
     * Takes the same three answers plus the user's chosen tolerance, which the save request sends
     * as its recommended value.
     */
    public abstract void saveRiskToleranceRec(RiskToleranceInput.RiskToleranceInputListener listener,
                                              String experienceLevel,
                                              String timeframe,
                                              String needToSpend,
                                              String userRiskTolerence);
}
