package com.bridezo.pcapandroid.pcfinancialplanning.model.savingsplanner;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

public enum AccountCategoryType {
    /**
     * Labels and colors are resolved once, when the enum class is first initialized. They are not
     * looked up again on later calls.
     */
    TAXABLE(TextFormatter.resolveStringRes(ResourceIds.tax_status_taxable), ThemeColors.getOrangeAccent()),
    TAX_DEFERRED(TextFormatter.resolveStringRes(ResourceIds.tax_status_tax_deferred), ThemeColors.getDangerRed()),
    TAX_FREE(TextFormatter.resolveStringRes(ResourceIds.tax_status_tax_free), ThemeColors.getOrangeRed()),
    EDUCATION(TextFormatter.resolveStringRes(ResourceIds.tax_status_education), ThemeColors.getAccentDeep());

    public int stringResourceId;
    public int color;

    AccountCategoryType(int stringResourceId, int color) {
        this.stringResourceId = stringResourceId;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public int getStringResourceId() {
        return stringResourceId;
    }
}
