/*
 * Shows a recommendation summary as a RelativeLayout holding one padded description label, whose
 * text setRecommendation takes from the recommendation's explanation.
 */
package com.bridezo.pcapandroid.pcfinancialplanning.ui.retirementplanner;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bridezo.pcapandroid.core.ui.defaults.DefaultTextView;
import com.bridezo.pcapandroid.pcfinancialplanning.model.mylife.MyLifeRecommendation;

import app.helpers.Dimens;
import app.helpers.ViewHelper;

public class RecommendationSummaryView extends RelativeLayout {

    protected DefaultTextView descriptionLabel;

    public RecommendationSummaryView(Context context) {
        super(context);

        int hMargin = Dimens.companion.getDoubleUnit(context);
        int labelSpacing = ViewHelper.getSpacing(context);

        // Only bottom padding is set here; the label carries its own padding on all sides.
        setPadding(0,0,0,labelSpacing);

        /* Description label */
        descriptionLabel = new DefaultTextView(context);
        // A generated id lets sibling views anchor to the label with RelativeLayout rules, as the
        // chart view does with BELOW.
        descriptionLabel.setId(ViewHelper.generateId());
        descriptionLabel.setPadding(hMargin, hMargin, hMargin, hMargin);
        descriptionLabel.setLabelTextSize();
        LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(descriptionLabel,labelParams);
    }

    public void setRecommendation(MyLifeRecommendation recommendation) {
        descriptionLabel.setText(recommendation.explanation);
    }

}
