/*
 * A planning history detail body that renders the message's first header as HTML in a WebView,
 * wrapped in a padded vertical LinearLayout.
 */
package com.bridezo.pcapandroid.ui.planninghistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.webview.WebView;

import ub.StringResources;

public final class FPAccountBeneficiaryFragment extends FPPlanningHistoryDetailBaseFragment {
    @Override
    public View createDefaultBodylayout() {
        // Expects the message to carry at least one header; only the first is shown.
        String beneficiariesHtml = getPlanningHistory().message.headers.get(0);

        WebView webView = new WebView(getContext(), null);
        // The HTML string is converted through StringResources.getHtml before loading; both MIME
        // type and encoding are passed as null.
        webView.loadData(StringResources.getHtml(beneficiariesHtml, 0), null, null);

        LinearLayout linearLayout = new LinearLayout(requireContext());
        ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Small side padding and content-sized top padding, with no bottom padding.
        linearLayout.setPadding(getMSmallPadding(), getMContentPadding(), getMSmallPadding(), 0);
        linearLayout.addView(webView);

        return linearLayout;
    }
}
