/*
 * Stand-in for Talkable's Origin (see Talkable).
 */
package com.talkable.sdk.models;

public abstract class Origin {
    private String campaignTag;

    public void setCampaignTag(String campaignTag) {
        this.campaignTag = campaignTag;
    }
}
