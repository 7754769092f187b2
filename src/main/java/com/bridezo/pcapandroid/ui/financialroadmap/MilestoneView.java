/*
 * A vertical milestone block that places a status line above a MilestoneCardView and fills both
 * from a RoadmapContent. setData drives everything: null content hides the whole block, and
 * non-null content sets the status text and color, starts or stops the status animation, and
 * passes the action flag and content to the card's content view.
 */
package com.bridezo.pcapandroid.ui.financialroadmap;

import android.content.Context;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate;
import com.bridezo.pcapandroid.core.ui.widget.StatusTextView;
import com.bridezo.pcapandroid.model.financialplanning.RoadmapContent;

import ub.DefaultPaddingProvider;

public class MilestoneView extends LinearLayout {
    private MilestoneCardView cardView;
    private StatusTextView statusView;

    public MilestoneView(Context context, LoaderDelegate loaderDelegate) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        statusView = new StatusTextView(context);
        // Bottom padding only, so the gap falls between the status line and the card below it.
        statusView.setPadding(0, 0, 0, DefaultPaddingProvider.INSTANCE.getPadding(context));
        addView(statusView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        cardView = new MilestoneCardView(context, loaderDelegate);
        addView(cardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setData(RoadmapContent content, boolean animatedStatusEnabled, boolean actionsEnabled) {
        if (content == null) {
            // The animation is stopped before hiding, so a block that was animating does not keep
            // running while gone.
            statusView.getStatusView().stopAnimation();

            setVisibility(GONE);
        } else {
            // getStatusString() is a string resource id, resolved against this view's context.
            statusView.getTextView().setText(getContext().getString(content.getStatusString()));
            statusView.getStatusView().updateColor(content.getStatusColor());
            // Both flags must hold to animate: for example, content that wants animation still
            // stays static when animatedStatusEnabled is false.
            if (animatedStatusEnabled && content.shouldAnimate()) {
                statusView.getStatusView().startAnimation();
            } else {
                statusView.getStatusView().stopAnimation();
            }

            // The actions flag is applied before setData, so the content is populated with the new
            // setting already in place.
            cardView.getContentView().setActionsEnabled(actionsEnabled);
            cardView.getContentView().setData(content);

            setVisibility(VISIBLE);
        }
    }
}
