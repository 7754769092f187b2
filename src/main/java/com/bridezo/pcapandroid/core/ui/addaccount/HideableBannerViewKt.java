/*
 * Supplies the fixed titles, body texts and drawables that HideableBannerView shows, looked up by
 * a string key.
 */
package com.bridezo.pcapandroid.core.ui.addaccount;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import app.resources2.DrawableIds;

public final class HideableBannerViewKt {
    /**
     * Two entries; get with any other key returns null, so callers must expect a missing banner.
     */
    static final Map<String, HideableBannerView.HideableBannerData> bannerData = MapsKt
            .mapOf(
                    TuplesKt.to("AggregationBenefitsCarouselBenefit", new HideableBannerView.HideableBannerData(
                            "Get to know your money",
                            "Track your net worth and get personalized advice based on your spending, savings and investments.",
                            DrawableIds.ic_add_account_banner_benefit)
                    ),
                    TuplesKt.to("AggregationBenefitsCarouselSecurity", new HideableBannerView.HideableBannerData(
                            "Your data is protected",
                            "Your credentials are never saved or stored when you link your accounts.",
                            DrawableIds.ic_add_account_banner_security)
                    )
            );
}
