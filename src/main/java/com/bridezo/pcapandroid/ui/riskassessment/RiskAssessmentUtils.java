/*
 * Static helpers for the risk assessment flow: opening the disclaimer text screen and holding a
 * replaceable data source. When no data source is set, getDataSource returns a
 * RiskAssessmentDataSource, so setDataSource can substitute another implementation.
 */
package com.bridezo.pcapandroid.ui.riskassessment;

import android.app.Activity;
import android.content.Intent;

import app.core.DeviceUtils;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.TextViewActivity;
import com.bridezo.pcapandroid.core.ui.TextViewActivityDialog;

import app.analytics2.AnalyticsTracker;

import app.helpers.TextFormatter;

public class RiskAssessmentUtils {
    public static void viewRiskAssessmentDisclaimer(Activity context) {
        AnalyticsTracker.trackScreen(context, "RISK_ASSESSMENT", null);
        // Tablets get the dialog version of the text screen, other devices the full-screen
        // activity.
        Intent intent = new Intent(context, DeviceUtils.isTablet(context)
                ? TextViewActivityDialog.class
                : TextViewActivity.class
        );
        intent.putExtra(Intent.EXTRA_TITLE, TextFormatter.getString(com.bridezo.pcapandroid.R.string.disclaimer));
        intent.putExtra(Intent.EXTRA_TEXT, TextFormatter.getString(R.string.risk_assessment_disclaimer));
        context.startActivity(intent);
    }

    /**
     * Static, so a value set here applies across the whole process until replaced.
     */
    private static BaseRiskAssessmentDataSource dataSource;

    // Falls back to a fresh default data source when none has been set
    public static BaseRiskAssessmentDataSource getDataSource() {
        // The fallback is not stored, so each call returns a new instance while nothing is set.
        if (dataSource == null) {
            return new RiskAssessmentDataSource();
        }
        return dataSource;
    }

    /**
     * Passing null restores the default fallback in getDataSource.
     */
    public static void setDataSource(BaseRiskAssessmentDataSource dataSource) {
        RiskAssessmentUtils.dataSource = dataSource;
    }
}
