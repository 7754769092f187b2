/*
 * Holds three constant integer ids for form option data: industry ids, industry values and
 * investment amounts.
 */
package app.resources6;

/**
 * Form related resources.
 */
public final class FormResourceIds {
    public static final int form_option_industry_ids = 2130903044;
    public static final int form_option_industry_values = 2130903045;
    public static final int form_values_investment_amount = 2130903046;
}
