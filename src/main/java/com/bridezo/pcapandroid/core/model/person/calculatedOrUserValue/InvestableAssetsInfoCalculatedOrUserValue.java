/*
 * Investable assets as either the aggregated total in investableAssets or a user-entered override,
 * with the base class choosing between them by preference.
 */
package com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue;

public class InvestableAssetsInfoCalculatedOrUserValue extends CalculatedOrUserValue {

    /**
     * Name that getJsonString uses for the user amount, matching the userInputInvestableAssets
     * field.
     */
    public static final String USER_INPUT_INVESTABLE_ASSET = "userInputInvestableAssets";
    private static final long serialVersionUID = 3707326641123531277L;

    public Double investableAssets;
    public Double userInputInvestableAssets;

    @Override
    public String getUserInputValueKey() {
        return USER_INPUT_INVESTABLE_ASSET;
    }

    /**
     * Null clears the override, and both branches set the preference to USER_INPUT. After that,
     * getValue ignores investableAssets until setCalculated(true) is called.
     */
    @Override
    public void updateUserInputValue(Double inputValue) {
        if (inputValue == null) {
            this.userInputInvestableAssets = null;
        } else {
            this.userInputInvestableAssets = new Double(inputValue);
        }
        setCalculated(false);
    }

    /**
     * Copies only non-null fields into the fresh instance, so absent amounts remain null and a
     * null preference is not propagated.
     */
    @Override
    public InvestableAssetsInfoCalculatedOrUserValue copy() {
        InvestableAssetsInfoCalculatedOrUserValue investableAssetsInfoCalculatedOrUserValue = new InvestableAssetsInfoCalculatedOrUserValue();

        if (null != this.calculatedValuePreference) {
            investableAssetsInfoCalculatedOrUserValue.calculatedValuePreference = new String(this.calculatedValuePreference);
        }

        if (null != this.investableAssets) {
            investableAssetsInfoCalculatedOrUserValue.investableAssets = new Double(this.investableAssets);
        }

        if (null != this.userInputInvestableAssets) {
            investableAssetsInfoCalculatedOrUserValue.userInputInvestableAssets = new Double(this.userInputInvestableAssets);
        }

        return investableAssetsInfoCalculatedOrUserValue;
    }

    @Override
    public Double getCalculatedValue() {
        return investableAssets;
    }

    @Override
    public Double getUserInputValue() {
        return userInputInvestableAssets;
    }
}
