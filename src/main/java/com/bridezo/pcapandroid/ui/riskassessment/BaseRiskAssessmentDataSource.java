/*
 * Contract for the three risk tolerance server calls, each reporting through a
 * RiskToleranceInputListener: run a recommendation from the user's answers, save one together with
 * the chosen recommended value, and load the stored input. RiskAssessmentUtils hands out the
 * active implementation.
 */
package com.bridezo.pcapandroid.ui.riskassessment;

import com.bridezo.pcapandroid.core.model.person.RiskToleranceInput;

public abstract class BaseRiskAssessmentDataSource {
    public abstract void runRiskToleranceRec(RiskToleranceInput.RiskToleranceInputListener listener, String investmentExperiance, String riskToleranceRange, String riskTolerancePortfolio);
    public abstract void saveRiskToleranceRec(RiskToleranceInput.RiskToleranceInputListener listener, String investmentExperiance, String riskToleranceRange, String riskTolerancePortfolio, String recommended);
    public abstract void getRiskToleranceInput(RiskToleranceInput.RiskToleranceInputListener listener);
}
