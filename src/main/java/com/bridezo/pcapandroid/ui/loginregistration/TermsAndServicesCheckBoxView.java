/*
 * Agreement checkbox whose label links to the terms of use and privacy policy, and also to the
 * client agreement when needsClientAgreement is true. Without that flag the box is hidden and
 * pre-checked, so isChecked returns true with no user action. Tapping a link opens its URL through
 * UrlOpener, which returns the task stored in downloader. A new link opens only when no task
 * exists or the last one has finished, and detaching from the window cancels a running task.
 */
package com.bridezo.pcapandroid.ui.loginregistration;

import android.content.Context;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.widget.PCCheckBox;

import app.helpers.BrandingHelper;
import app.helpers.FileDownloadTask;
import app.helpers.TextFormatter;
import app.helpers.TextStyles;
import app.helpers.ThemeColors;
import app.helpers.UrlOpener;

import android.os.AsyncTask;

public class TermsAndServicesCheckBoxView extends PCCheckBox implements TextStyles.SpanClickListener {

    /**
     * Task returned by the last link opened; it guards against overlapping opens and is cancelled
     * on detach.
     */
    private FileDownloadTask downloader;

    public TermsAndServicesCheckBoxView(Context context, boolean needsClientAgreement) {
        super(context);
        TextStyles.styleSubtitleAccent(labelView);
        labelView.setTextColor(ThemeColors.getDimGray());

        // The client-agreement string takes the sponsor name twice and the plain one takes it
        // once.
        String label = needsClientAgreement ?
                TextFormatter.getFormattedString(R.string.registration_terms_and_conditions_needsClientAgreement, BrandingHelper.getSponsorName(), BrandingHelper.getSponsorName()) :
                TextFormatter.getFormattedString(R.string.registration_terms_and_conditions, BrandingHelper.getSponsorName());
        setLabel(label);
        TextStyles.highlightClickableSpan(labelView, TextFormatter.getString(R.string.terms_of_use), TextFormatter.getString(R.string.terms_of_use_url), false, this);
        TextStyles.highlightClickableSpan(labelView, TextFormatter.getString(R.string.privacy_policy), TextFormatter.getString(R.string.privacy_policy_url), false, this);

        if (needsClientAgreement) {
            // Add client agreement
            TextStyles.highlightClickableSpan(getLabel(), TextFormatter.getString(R.string.client_agreement), TextFormatter.getString(R.string.client_agreement_url), false, this);
        } else {
            // Hide check box
            toggleButton.setVisibility(GONE);
            toggleButton.setChecked(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (downloader != null) {
            // Cancels the open in progress, with interruption, when the view leaves the window.
            downloader.cancel(true);
        }
        super.onDetachedFromWindow();
    }

    // region | OnSpanClicked Callback |

    @Override
    public void onSpanClicked(String label, String url) {
        // Taps while a page is still opening are ignored, so repeated taps never start a second
        // open.
        if (downloader == null
                || downloader.getStatus() == AsyncTask.Status.FINISHED) {
            downloader = UrlOpener.openWebViewLocked(getContext(), url, label, null, true);
        }
    }

    // endregion

    @Override
    public boolean isChecked() {
        // Reports the inner toggle's state.
        return toggleButton.isChecked();
    }
}
