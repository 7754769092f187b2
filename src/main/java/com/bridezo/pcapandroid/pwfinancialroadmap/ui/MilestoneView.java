/*
 * Builds a vertical stack of a StatusTextView and a MilestoneCardView once, in the constructor.
 * After that, each setData call repaints both from a RoadmapContent, so the same view can be
 * rebound to new content or hidden.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.bridezo.pcapandroid.core.ui.widget.LoaderDelegate;
import com.bridezo.pcapandroid.core.ui.widget.StatusTextView;
import com.bridezo.pcapandroid.pwfinancialroadmap.model.RoadmapContent;

import app.helpers.Dimens;

/**
 * Shows a milestone's status line above its content card.
 */
public class MilestoneView extends LinearLayout {

    private StatusTextView statusView;
    private MilestoneCardView cardView;

    public MilestoneView(Context context, LoaderDelegate delegate) {
        super(context);

        this.setOrientation(VERTICAL);

        statusView = new StatusTextView(context);
        // Only bottom padding is set, which gives the gap between the status line and the card
        // below it.
        statusView.setPadding(0, 0, 0, Dimens.Companion.getPadding(context));
        addView(statusView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        cardView = new MilestoneCardView(context, delegate);
        addView(cardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setData(RoadmapContent data, boolean animate, boolean actionsEnabled) {
        // Null content hides the whole view with GONE, so it takes no layout space, and stops any
        // status animation left running by earlier data.
        if (data == null) {
            statusView.getStatusView().stopAnimation();
            this.setVisibility(GONE);
        } else {
            statusView.getTextView().setText(getContext().getString(data.getStatusString()));
            statusView.getStatusView().updateColor(data.getStatusColor());

            // Animates only when the caller allows it and the content asks for it. Otherwise the
            // else branch stops an animation that a previous call may have started.
            if (animate && data.shouldAnimate()) {
                statusView.getStatusView().startAnimation();
            } else {
                statusView.getStatusView().stopAnimation();
            }

            cardView.getContentView().setActionsEnabled(actionsEnabled);
            cardView.getContentView().setData(data);
            this.setVisibility(VISIBLE);
        }
    }
}
