/*
 * Presents a user message as roadmap content so suggestions sit alongside milestones. Its name is
 * the localized suggestion status text, which also stands in for a missing title, and the id is
 * userMessageId as a decimal string. Suggestions always use the accent color, always animate and
 * never offer reprioritizing.
 */
package com.bridezo.pcapandroid.model.financialplanning;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.pcnotification.model.UserMessage;

import java.util.List;

import app.helpers.BrandingHelper;
import app.helpers.TextFormatter;

public class UserMilestoneSuggestion extends UserMessage implements RoadmapContent {
    @Override
    public String getTitle() {
        if(title != null) {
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
        return TextFormatter.getStatusResource(R.string.financial_roadmap_topic_suggestion);
    }

    @Override
    public boolean shouldAnimate() {
        return true;
    }

    @Override
    public boolean hasReprioritize() {
        return false;
    }
}
