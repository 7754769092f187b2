/*
 * Builds the detail body for an account beneficiary entry: the first header of the planning
 * history message is turned into HTML and loaded into a WebView inside a padded vertical layout.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.webview.WebView;

import app.helpers.TextFormatter;

public final class FPAccountBeneficiaryFragment extends FPPlanningHistoryDetailBaseFragment {

	/**
	 * The message headers list must hold at least one entry, because get(0) throws on an empty
	 * list.
	 */
	@Override
	public View createDefaultBodylayout() {
		// prepare fragment content
		String headerContent = this.getPlanningHistory().message.headers.get(0);
		WebView body = new WebView(this.getContext(), null);
		body.loadData(TextFormatter.buildHtmlWithSize(headerContent, 0), null, null);

		// instantiate the layout
		LinearLayout contentLayout = new LinearLayout(this.requireContext());
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(this.getMSmallPadding(), this.getMContentPadding(), this.getMSmallPadding(), 0);
		// add content to the layout
		contentLayout.addView(body);
		return contentLayout;
	}

}
