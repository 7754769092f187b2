package com.bridezo.pcapandroid.core.model.uipreference;

import json.JsonFieldPath;

import java.io.Serializable;

public class UIPreferencesUIPreferences implements Serializable {
    private static final long serialVersionUID = -8584304821301748652L;

    public boolean showInvestmentIncomeInCashFlow = false;
    public boolean firstTimeForecastExperience = false;
    public Long firstTimeForecastExperienceDate = 0L;
    public boolean firstTimePersonalSavingsStrategyWizard = false;

    /**
     * This is read from the nested galdeRa object, not from a top-level key of this name.
     */
    @JsonFieldPath("galdeRa.enableGainAndLoss")
    public boolean enableGainAndLoss = false;

    public boolean optedToAggregation;
    public boolean empowerCrossSellConsent = false;
}
