/*
 * Models a profile-completeness meter as steps that each hold tips with statuses and link actions.
 * getInfoList flattens the outstanding tips and stamps each with its parent step's key and title.
 * isVisible decides whether the meter shows at all. The static helper picks an icon from a key and
 * status, and action URLs gain a source parameter when they lead to the appointment screen.
 */
package com.bridezo.pcapandroid.core.model;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.core.AppContext;
import app.core.DeviceUtils;
import app.core.DrawableHelper;
import app.core.UriUtils;
import app.helpers.ColorPalette;
import app.helpers.DeepLinkRouter;
import app.helpers.ThemeColors;

import com.bridezo.pcapandroid.core.ui.widget.EllipseImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompletenessMeterInfo implements Serializable {
    private static final long serialVersionUID = -492513434146118457L;
    public static final double ZERO_PROGRESS = 0d;
    public static final double COMPLETE_PROGRESS = 100d;

    public static final String STATUS_COMPLETED = "COMPLETED";
    public static final String STATUS_SKIPPED = "SKIPPED";
    public static final String STATUS_UNAVAILABLE = "UNAVAILABLE";
    public static final String STATUS_INCOMPLETE = "INCOMPLETE";

    public static final String COMPLETENESS_METER_SOURCE = "COMPLETENESS_METER";

    public String meterTitle;
    public String meterSummary;
    /**
     * isVisible compares this exactly against COMPLETE_PROGRESS, so only 100.0 hides the meter and
     * 99.99 still shows it.
     */
    public double scorePercentage;
    public String scoreTitle;
    public List<CompletenessMeterStep> steps;

    public static class CompletenessMeterStep implements Serializable {
        public String title;
        public String key;
        public String status;
        public String summary;
        public List<CompletenessMeterStepTip> tips;
    }

    public static class CompletenessMeterStepTip implements Serializable {
        public String status;
        public String key;
        public String summary;
        public String unavailableReason;
        public String skipText;
        public List<CompletenessMeterStepDetailAction> actions;

        // this info is part of the parent
        public String stepKey;
        /**
         * Both fields stay null until getInfoList copies them from the owning step, and each call
         * overwrites them.
         */
        public String stepTitle;

        public boolean isVisible() {
            // True for any status other than COMPLETED or SKIPPED, compared ignoring case, so a
            // null or unknown status also counts as visible.
            return !STATUS_COMPLETED.equalsIgnoreCase(status) && !STATUS_SKIPPED.equalsIgnoreCase(status) || STATUS_UNAVAILABLE.equalsIgnoreCase(status);
        }

        public boolean isSkippable() {
            return !TextUtils.isEmpty(skipText);
        }
    }

    public static class CompletenessMeterStepDetailAction implements Serializable {
        public String title;
        public String key;
        public String url;

        public String getUrl() {
            Uri deeplinkRouterUrl = UriUtils.parseUri(url);

            boolean isTablet = DeviceUtils.isTablet(AppContext.getAppContext());
            // Only the appointment screen, chosen from the parsed path and the device form factor,
            // changes the returned link.
            NavigationCode navigationCode = DeepLinkRouter.findNavigationCode(deeplinkRouterUrl.getPath(), isTablet);

            if (NavigationCode.AppNavigationScreenAppointment == navigationCode) {
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                // For example, an appointment link ending in ?id=5 comes back ending in
                // ?id=5&source=COMPLETENESS_METER.
                uriBuilder.appendQueryParameter("source", COMPLETENESS_METER_SOURCE);

                return uriBuilder.toString();
            }

            return url;
        }
    }

    public static void setCompletenessMeterImageResource(@NonNull EllipseImageView imageView, String key, String status) {
        // A fixed locale keeps the lowercased name independent of device language: key Profile and
        // status INCOMPLETE give ic_completeness_profile_incomplete.
        String resourceId = String.format(Locale.US, "ic_completeness_%s_%s", key, status).toLowerCase(Locale.US);
        int rscId = DrawableHelper.getDrawableId(resourceId);
        // A zero id means no matching drawable, so the view is hidden.
        if (rscId != 0) {
            imageView.setImage(rscId);
            imageView.setImageTint(ColorPalette.isDarkTheme() ? ThemeColors.getDimGray() : ThemeColors.getSoftGray());
            imageView.setBackgroundTint(ColorPalette.isDarkTheme() ? ThemeColors.getFrostColor() : ThemeColors.getPureWhite());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public List<CompletenessMeterStepTip> getInfoList() {
        List<CompletenessMeterStepTip> tips = new ArrayList<>();

        if (steps == null) {
            return tips;
        }

        for (int i = 0; i < steps.size(); i++) {
            CompletenessMeterStep step = steps.get(i);

            for (CompletenessMeterStepTip tip : step.tips) {
                // Unlike the tip's isVisible, this keeps only INCOMPLETE and UNAVAILABLE tips, so
                // a tip with a null status is dropped here.
                if (!STATUS_INCOMPLETE.equalsIgnoreCase(tip.status) && !STATUS_UNAVAILABLE.equalsIgnoreCase(tip.status)) {
                    continue;
                }

                // The tip objects themselves are stamped and returned, so the list shares them
                // with the model.
                tip.stepKey = step.key;
                tip.stepTitle = step.title;
                tips.add(tip);
            }
        }

        return tips;
    }

    public boolean isVisible() {
        // Returns false for a null step list or a score of exactly 100; otherwise the first
        // visible tip in any step makes the meter visible.
        if (steps == null || scorePercentage == COMPLETE_PROGRESS) {
            return false;
        }

        for (CompletenessMeterStep step : steps) {
            for (CompletenessMeterStepTip tip : step.tips) {
                if (tip.isVisible()) {
                    return true;
                }
            }
        }

        return false;
    }
}
