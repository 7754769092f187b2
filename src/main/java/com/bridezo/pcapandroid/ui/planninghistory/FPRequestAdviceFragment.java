/*
 * A planning history detail body that shows an "our advice" header followed by the advice text.
 * The text is the message's first note, or a fallback string when there are no notes; both views
 * sit in a vertical LinearLayout with small side padding.
 */
package com.bridezo.pcapandroid.ui.planninghistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;

import ub.StringResources;
import ub.ViewStyler;

public final class FPRequestAdviceFragment extends FPPlanningHistoryDetailBaseFragment {
    @Override
    public View createDefaultBodylayout() {
        DefaultTextView headerTextView = new DefaultTextView(getContext());
        headerTextView.setText(StringResources.getStringValue(R.string.fp_planning_history_our_advice));
        ViewStyler.applyHeaderStyle(headerTextView);
        // Content-sized padding above the header and small padding below it separate the header
        // from the advice text.
        headerTextView.setPadding(0, getMContentPadding(), 0, getMSmallPadding());

        // An empty notes list selects the fallback string; otherwise only the first note is used,
        // and any later notes are not shown.
        String adviceString = getPlanningHistory().message.notes.isEmpty() ? StringResources.getStringValue(R.string.fp_planning_history_advice_response_fallback) : getPlanningHistory().message.notes.get(0);

        DefaultTextView adviceTextView = new DefaultTextView(getContext());
        // The same match-width, wrap-height params object is reused below for the outer layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adviceTextView.setLayoutParams(layoutParams);
        adviceTextView.setText(adviceString);
        ViewStyler.applyBodyStyle(adviceTextView);

        LinearLayout linearLayout = new LinearLayout(requireContext());
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(getMSmallPadding(), 0, getMSmallPadding(), 0);
        linearLayout.addView(headerTextView);
        linearLayout.addView(adviceTextView);

        return linearLayout;
    }
}
