/*
 * Net worth kept as an aggregated netWorth and an optional userInputNetworth, selected through
 * CalculatedOrUserValue's preference.
 */
package com.bridezo.pcapandroid.core.model.person.calculatedOrUserValue;

public class NetworthCalculatedOrUserValue extends CalculatedOrUserValue {

    /**
     * JSON key that getJsonString writes beside the user amount.
     */
    public static final String USER_INPUT_NETWORTH = "userInputNetworth";
    private static final long serialVersionUID = -8453002320078417194L;

    public Double netWorth;
    public Double userInputNetworth;

    @Override
    public String getUserInputValueKey() {
        return USER_INPUT_NETWORTH;
    }

    /**
     * Records the override and forces USER_INPUT, so getValue returns userInputNetworth even when
     * that is null.
     */
    @Override
    public void updateUserInputValue(Double inputValue) {
        if (inputValue == null) {
            this.userInputNetworth = null;
        } else {
            this.userInputNetworth = new Double(inputValue);
        }
        setCalculated(false);
    }

    /**
     * Returns a separate instance with the same preference and amounts; null amounts are skipped
     * and stay null.
     */
    @Override
    public NetworthCalculatedOrUserValue copy() {
        NetworthCalculatedOrUserValue networthCalculatedOrUserValue = new NetworthCalculatedOrUserValue();

        if (null != this.calculatedValuePreference) {
            networthCalculatedOrUserValue.calculatedValuePreference = new String(this.calculatedValuePreference);
        }

        if (null != this.netWorth) {
            networthCalculatedOrUserValue.netWorth = new Double(this.netWorth);
        }

        if (null != this.userInputNetworth) {
            networthCalculatedOrUserValue.userInputNetworth = new Double(this.userInputNetworth);
        }

        return networthCalculatedOrUserValue;
    }

    /**
     * Source of the value in calculated mode and of the positive check in canUseDashboardData.
     */
    @Override
    public Double getCalculatedValue() {
        return netWorth;
    }

    @Override
    public Double getUserInputValue() {
        return userInputNetworth;
    }
}
