/*
 * Web response entity for MyLifeRecommendations that post-processes its payload in
 * updateProperties. For each of the four recommendation fields that is present, it sets type to
 * the field's own name. It also turns a non-empty HTML explanation into plain text. Absent fields
 * are left untouched.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.net.entity;

import android.text.Html;
import android.text.TextUtils;

import com.bridezo.pcapandroid.core.net.entity.BaseWebEntity;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendations;

public class GetRecommendationsEntity extends BaseWebEntity {

    private static final long serialVersionUID = -8526206156035240048L;

    public MyLifeRecommendations spData;

    @Override
    public void updateProperties() {
        // The base class's updateProperties runs first, before any recommendation is altered.
        super.updateProperties();
        if (spData != null) {
            if (spData.IDLE_CASH != null) {
                // type is overwritten unconditionally, so any value already there is replaced by
                // the field name.
                spData.IDLE_CASH.type = "IDLE_CASH";
                // TextUtils.isEmpty is true for null and for an empty string, so only a non-empty
                // explanation is parsed.
                if (!TextUtils.isEmpty(spData.IDLE_CASH.explanation)) {
                    // Html.fromHtml parses the markup and toString keeps only the text, so
                    // "<b>Keep</b> &amp; invest" becomes "Keep & invest"; a second call parses
                    // that output again, which can change text that now holds '<' or '&'.
                    spData.IDLE_CASH.explanation = Html.fromHtml(spData.IDLE_CASH.explanation).toString();
                }
            }
            if (spData.FUND_FEE != null) {
                spData.FUND_FEE.type = "FUND_FEE";
                if (!TextUtils.isEmpty(spData.FUND_FEE.explanation)) {
                    spData.FUND_FEE.explanation = Html.fromHtml(spData.FUND_FEE.explanation).toString();
                }
            }
            if (spData.HARVESTING_BENEFIT != null) {
                spData.HARVESTING_BENEFIT.type = "HARVESTING_BENEFIT";
                if (!TextUtils.isEmpty(spData.HARVESTING_BENEFIT.explanation)) {
                    spData.HARVESTING_BENEFIT.explanation = Html.fromHtml(spData.HARVESTING_BENEFIT.explanation).toString();
                }
            }
            if (spData.ASSET_LOCATION != null) {
                spData.ASSET_LOCATION.type = "ASSET_LOCATION";
                if (!TextUtils.isEmpty(spData.ASSET_LOCATION.explanation)) {
                    spData.ASSET_LOCATION.explanation = Html.fromHtml(spData.ASSET_LOCATION.explanation).toString();
                }
            }

        }
    }
}
