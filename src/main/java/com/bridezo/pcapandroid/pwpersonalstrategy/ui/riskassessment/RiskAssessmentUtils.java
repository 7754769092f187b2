/*
 * Static helpers for the risk assessment flow. One opens the disclaimer text screen, and the
 * others supply the data source, which setDataSource can replace.
 */
package com.bridezo.pcapandroid.pwpersonalstrategy.ui.riskassessment;

import android.app.Activity;
import android.content.Intent;

import com.bridezo.pcapandroid.core.ui.TextViewActivity;
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog;

import app.resources2.StringResourceIds;

import app.core.DeviceUtils;

import app.analytics2.AnalyticsTracker;

import app.helpers.TextFormatter;

public class RiskAssessmentUtils {
    private static BaseRiskAssessmentDataSource dataSource;

    public static void viewRiskAssessmentDisclaimer(Activity activity) {
        AnalyticsTracker.trackDisclaimerClick(activity, "RISK_ASSESSMENT", null);
        // Tablets get the dialog-style text activity, and other devices get the full-screen one.
        Intent intent = DeviceUtils.isTablet(activity) ? new Intent(activity, TextViewActivityDialog.class)
                : new Intent(activity, TextViewActivity.class);
        // The title and body are passed as resolved string resource ids under the standard
        // EXTRA_TITLE and EXTRA_TEXT keys.
        intent.putExtra(Intent.EXTRA_TITLE, TextFormatter.resolveStringRes(StringResourceIds.disclaimer));
        intent.putExtra(Intent.EXTRA_TEXT, TextFormatter.resolveStringRes(StringResourceIds.risk_assessment_disclaimer));
        activity.startActivity(intent);
    }

    public static BaseRiskAssessmentDataSource getDataSource() {
        // With no source set, every call builds a new RiskAssessmentDataSource, and nothing is
        // cached.
        return dataSource == null ? new RiskAssessmentDataSource() : dataSource;
    }

    public static void setDataSource(BaseRiskAssessmentDataSource fakeDataSource) {
        // Passing null brings back the default behaviour of getDataSource.
        dataSource = fakeDataSource;
    }
}
