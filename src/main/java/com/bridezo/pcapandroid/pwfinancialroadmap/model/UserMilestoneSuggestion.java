/*
 * Adapts a user message into roadmap content shown as a topic suggestion. A missing title falls
 * back to getName, the resolved suggestion label, and the id is userMessageId written as decimal
 * text. The color and label are fixed. Suggestions always animate and never offer reprioritizing,
 * whatever their fields hold.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;

import java.util.List;

import app.helpers.BrandingHelper;
import app.helpers.TextFormatter;

import app.resources.ResourceIds;

public class UserMilestoneSuggestion extends UserMessage implements RoadmapContent {
    @Override
    public String getTitle() {
        if (title != null) {
            return title;
        }
        return getName();
    }

    @Override
    public List<NavigationAction> getActions() {
        return action;
    }

    @Override
    public String getId() {
        return Long.toString(userMessageId);
    }

    @Override
    public String getMilestoneSummary() {
        return summary;
    }

    @Override
    public String getName() {
        return TextFormatter.getString(getStatusString());
    }

    @Override
    public int getStatusColor() {
        return BrandingHelper.getAccentColorRes();
    }

    @Override
    public int getStatusString() {
        return TextFormatter.resolveStringRes(ResourceIds.financial_roadmap_topic_suggestion);
    }

    @Override
    public boolean hasReprioritize() {
        return false;
    }

    @Override
    public boolean shouldAnimate() {
        return true;
    }
}
