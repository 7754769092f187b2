/*
 * Holds a summary row of paycheck totals and rates, plus a map of extra properties. Clone copies
 * fields through ReflectionUtils and uses a callback so the copy gets its own map. The accessors
 * read and write that map directly.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.model.mylife;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.helpers.ReflectionUtils;

public class MyLifeRetirementPaycheckSummary implements Serializable, Cloneable {
    private static final long serialVersionUID = 5689934297909625067L;

    public int year;
    public int age;
    public String withdrawnAccountTypes;
    public double totalIncome;
    public double totalOtherIncome;
    public double totalSsa;
    public double totalRmdIncome;
    public double totalPortfolio;
    public double totalPortfolioTax;
    public double totalEducationPortfolio;
    public double totalIncomeTax;
    public double totalTax;
    public double totalIncomeAfterTax;
    public double totalTaxablePortfolio;
    public double totalTaxDeferredPortfolio;
    public double totalTaxFreePortfolio;
    public double preTaxWithdrawalAmount;
    public double afterTaxWithdrawalAmount;
    public double afterTaxIncome;
    public double effectiveTaxRate;
    public double portfolioTaxRate;
    public double incomeTaxRate;
    public double effectiveIncomeTaxRate;
    public Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @Override
    public Object clone() {
        MyLifeRetirementPaycheckSummary cloned = new MyLifeRetirementPaycheckSummary();
        // cloned.additionalProperties is also copied in this process
        ReflectionUtils.copyFields(this, cloned, MyLifeRetirementPaycheckSummary.class.getDeclaredFields(), (source, t, field) -> {
            Object field_value = null;

            try {
                field_value = field.get(source);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            if (field_value == null)
                return;

            // cloned.additionalProperties is referring to the same reference of this.additionalProperties at this point, we should create a new instance and copy the content
            if (field_value == ((MyLifeRetirementPaycheckSummary) source).additionalProperties) {
                Map<String, Object> new_additional_properties = new HashMap<String, Object>();
                for (Map.Entry<String, Object> entry : ((MyLifeRetirementPaycheckSummary) source).additionalProperties.entrySet()) {
                    new_additional_properties.put(entry.getKey(), entry.getValue());
                }
                ((MyLifeRetirementPaycheckSummary) t).additionalProperties = new_additional_properties;
            }
        });

        return cloned;
    }

    /**
     * Returns the live map, so changes made through it also change this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * The map starts as an empty HashMap, so a new instance can take puts right away. The same key
     * replaces the earlier value.
     */
    public void setAdditionalProperty(String key, Object value) {
        additionalProperties.put(key, value);
    }
}
