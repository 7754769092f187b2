/*
 * Builds the detail body for an advice request: a bold secondary title from a fixed string
 * resource, followed by the advice text, stacked in a vertical layout with side padding only.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui.planninghistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import app.helpers.TextFormatter;
import app.helpers.TextStyles;

import app.resources.ResourceIds;

public final class FPRequestAdviceFragment extends FPPlanningHistoryDetailBaseFragment {

	/**
	 * Shows the first note, or the fallback string when the notes list is empty, so get(0) is
	 * never reached on an empty list. For example, notes ["Rebalance yearly"] show that text.
	 */
	@Override
	public View createDefaultBodylayout() {
		// header title
		DefaultTextView title = new DefaultTextView(this.getContext());
		title.setText(TextFormatter.getString(ResourceIds.fp_planning_history_our_advice));
		TextStyles.styleTitleBoldSecondary(title);
		// Content padding above and small padding below put the gap between the title and the
		// advice text.
		title.setPadding(0, this.getMContentPadding(), 0, this.getMSmallPadding());

		// set advice content
		String contentToPresent = this.getPlanningHistory().message.notes.isEmpty() ? TextFormatter.getString(ResourceIds.fp_planning_history_advice_response_fallback) : this.getPlanningHistory().message.notes.get(0);
		ViewGroup.LayoutParams fragmentContentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		DefaultTextView content = new DefaultTextView(this.getContext());
		content.setText(contentToPresent);
		content.setLayoutParams(fragmentContentParams);
		TextStyles.styleSecondaryCaption(content);

		// instantiate the layout
		LinearLayout contentLayout = new LinearLayout(this.requireContext());
		// The same LayoutParams object is set on both the text view and this layout, so changing
		// it later changes both.
		contentLayout.setLayoutParams(fragmentContentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(this.getMSmallPadding(), 0, this.getMSmallPadding(), 0);
		// add content to the layout
		contentLayout.addView(title);
		contentLayout.addView(content);
		return contentLayout;
	}

}
