/*
 * Builds a vertical, expandable card: a 2 dp divider, a header with an expand/collapse button,
 * then a summary that starts hidden. A click toggles the header and then shows or hides the
 * summary and swaps the header and divider colours. The constructor calls the overridable
 * createSummaryView last, so subclasses can supply their own summary. Subclass fields are not yet
 * initialised when it runs.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendation;

import app.core.ViewUtils2;

import app.helpers.ViewHelper;
import app.helpers.ThemeColors;

public class RecommendationView extends LinearLayout {

    protected View dividerView;
    protected RecommendationHeaderView headerView;
    protected RecommendationSummaryView summaryView;

    public RecommendationView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        ViewHelper.setDefaultBackground(this);

        dividerView = new View(context);
        dividerView.setBackgroundColor(Color.WHITE);
        // The divider starts white; the click handler later switches it between the plain surface
        // and the subtle tint.
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils2.dpToPxInt(context, 2)));

        headerView = new RecommendationHeaderView(context);
        headerView.getExpandCollapseButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle runs first so isExpanded reports the new state, and the visibility
                // and colours follow that state. Expanded means a visible summary, a tinted header
                // and a plain divider.
                headerView.toggleView();
                boolean isExpanded = headerView.isExpanded();
                summaryView.setVisibility(isExpanded ?  View.VISIBLE : View.GONE);
                headerView.setBackgroundColor(isExpanded ? ThemeColors.getSubtleTint() : ThemeColors.getPlainSurface());
                dividerView.setBackgroundColor(isExpanded ? ThemeColors.getPlainSurface() : ThemeColors.getSubtleTint());
            }
        });
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // summaryView stays null until this call, so the click handler and setRecommendation
        // depend on it having run.
        createSummaryView(context);
    }

    public void createSummaryView(Context context) {
        summaryView = new RecommendationSummaryView(context);
        summaryView.setVisibility(View.GONE);
        addView(summaryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The recommendation goes to the header and then to the summary, whether or not the summary is
     * currently visible.
     */
    public void setRecommendation(MyLifeRecommendation recommendation) {
        headerView.setRecommendation(recommendation);
        summaryView.setRecommendation(recommendation);
    }
}
