package ub;

import android.widget.TextView;

import app.helpers.TextStyles;

/**
 * The text styles of {@link TextStyles} under the name and the forms that their callers use:
 * headers are bold titles, labels and captions the caption style, the rest body text.
 */
public final class ViewStyler extends TextStyles {
    public static final int bodyTextSize = headingFontSize;

    public static void applyDefaultStyle(TextView view) {
        applyBody(view);
    }

    public static void applyBodyStyle(TextView view) {
        applyBody(view);
    }

    public static void applySummaryStyle(TextView view) {
        applyBody(view);
    }

    public static void styleDescription(TextView view) {
        applyBody(view);
    }

    public static void styleListItemName(TextView view) {
        applyBodyBold(view);
    }

    // Large body text, bold or regular.
    public static void applyStyle(TextView view, boolean bold) {
        if (bold) {
            applyBodyLargeBold(view);
        } else {
            applyBodyLarge(view);
        }
    }

    public static void applyTitleStyle(TextView view) {
        applyTitle(view);
    }

    public static void styleTitle(TextView view, boolean bold) {
        if (bold) {
            applyTitleBold(view);
        } else {
            applyTitle(view);
        }
    }

    public static void applyHeaderStyle(TextView view) {
        applyTitleBold(view);
    }

    public static void styleHeader(TextView view) {
        applyTitleBold(view);
    }

    public static void styleSubtitle(TextView view) {
        applySubtitle(view);
    }

    public static void applyHeadingStyle(TextView view) {
        applySubtitleBold(view);
    }

    public static void styleChartValue(TextView view) {
        applySubtitleBold(view);
    }

    public static void styleCaption(TextView view) {
        applyCaption(view);
    }

    public static void applyCaptionStyle(TextView view) {
        applyCaption(view);
    }

    public static void styleLabel(TextView view) {
        applyCaption(view);
    }

    public static void applyLabelStyle(TextView view) {
        applyCaption(view);
    }

    public static void styleChartSubtitle(TextView view) {
        applyCaption(view);
    }
}
