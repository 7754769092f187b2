/*
 * Picks one of two fixed lists of text resource ids at construction and hands it to
 * NonClientTextSectionView, which adds one paragraph per id in array order.
 */
package com.bridezo.pcapandroid.pcadvisor.ui.views.nonclient;

import android.content.Context;

import com.bridezo.pcapandroid.core.model.UserStage;

import app.resources.ResourceIds;

/**
 * Key benefits section of the non-client advisor page: one paragraph per benefit. Users who don't
 * qualify yet read the add-accounts-to-qualify list.
 */
public class KeyBenefitsView extends NonClientTextSectionView {

    /**
     * Nine paragraphs, shown to users for whom UserStage.userNotQualified is false.
     */
    private static final int[] BENEFITS = {
            ResourceIds.advisor_non_client_key_benefits_1, ResourceIds.advisor_non_client_key_benefits_2,
            ResourceIds.advisor_non_client_key_benefits_3, ResourceIds.advisor_non_client_key_benefits_4,
            ResourceIds.advisor_non_client_key_benefits_5, ResourceIds.advisor_non_client_key_benefits_6,
            ResourceIds.advisor_non_client_key_benefits_7, ResourceIds.advisor_non_client_key_benefits_8,
            ResourceIds.advisor_non_client_key_benefits_9};

    /**
     * Eight paragraphs, shown instead while UserStage.userNotQualified is true.
     */
    private static final int[] BENEFITS_NOT_QUALIFIED = {
            ResourceIds.advisor_add_qualified_key_benefits_1, ResourceIds.advisor_add_qualified_key_benefits_2,
            ResourceIds.advisor_add_qualified_key_benefits_3, ResourceIds.advisor_add_qualified_key_benefits_4,
            ResourceIds.advisor_add_qualified_key_benefits_5, ResourceIds.advisor_add_qualified_key_benefits_6,
            ResourceIds.advisor_add_qualified_key_benefits_7, ResourceIds.advisor_add_qualified_key_benefits_8};

    public KeyBenefitsView(Context context) {
        // The stage is checked once, at construction: a view built before the user qualifies keeps
        // the not-qualified list until a new view is created.
        super(context, UserStage.userNotQualified(context) ? BENEFITS_NOT_QUALIFIED : BENEFITS);
    }
}
