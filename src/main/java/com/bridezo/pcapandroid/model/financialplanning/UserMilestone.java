/*
 * A roadmap milestone carrying status, type and workflow strings plus a message with titles,
 * summaries and actions. Status answers come from case-insensitive comparisons of milestoneStatus
 * against the enum names OPEN, IN_PROGRESS and DONE, checked in that order. A DONE milestone
 * counts as ready for review when its workflow is ADVISOR or PM and the lazily parsed additional
 * info records no recommendation view. The message-based getters require message to be non-null.
 */
package com.bridezo.pcapandroid.model.financialplanning;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.core.model.NavigationAction;
import com.bridezo.pcapandroid.pcfinancialplanning.model.financialroadmap.UserMilestoneMessage;

import java.util.List;

import app.helpers.ColorPalette;
import app.helpers.BrandingHelper;
import app.helpers.ReflectionUtils;
import app.helpers.TextFormatter;

public class UserMilestone extends PlanningHistorySummary implements RoadmapContent {
    private static final long serialVersionUID = 1546990091907091991L;

    public String milestoneType, milestoneStatus, initiatedType, workflowType, description;
    public String additionalInfo;
    // parsed additional info
    public UserMilestoneAdditionalInfo parsedAdditionalInfo;
    public UserMilestoneMessage message;
    public long userId;

    public static final String USER_MILESTONE_ID = "userMilestoneId";
    public static final String USER_MILESTONE_MSG = "userMilestoneMessage";
    public static final String USER_MILESTONE_STATUS = "userMilestoneStatus";
    public static final String MILESTONE_TYPE = "milestoneType";
    public static final String MESSAGE = "message";
    public static final String ADDITIONAL_INFO = "additionalInfo";

    /**
     * Returns null without caching when there is no raw string; otherwise parses once and reuses
     * the cached object on later calls.
     */
    public UserMilestoneAdditionalInfo getAdditionalInfo() {
        if(additionalInfo == null) {
            return null;
        }
        if(parsedAdditionalInfo == null) {
            parsedAdditionalInfo = new Gson().fromJson(additionalInfo, UserMilestoneAdditionalInfo.class);
        }
        return parsedAdditionalInfo;
    }

    /**
     * With no summaries returns null; with summaries but no titles returns only the first summary;
     * otherwise joins every summary with newlines and drops the last one. Empty or null entries
     * still add their newline, so summaries A, empty, B give A, a blank line, then B.
     */
    @Override
    @Nullable
    public String getMilestoneSummary() {
        if(message.summaries == null || message.summaries.size() == 0) {
            return null;
        } else if(message.titles == null || message.titles.size() == 0){
            return message.summaries.get(0);
        }
        StringBuilder summaryText = new StringBuilder();
        for(String summary : message.summaries) {
            if (!TextUtils.isEmpty(summary)) {
                summaryText.append(summary);
            }
            summaryText.append("\n");
        }
        summaryText.deleteCharAt(summaryText.length() - 1);
        return summaryText.toString();
    }

    /**
     * Checks run open, in progress, then done, so the first match wins; READY_TO_REVIEW and
     * UNDEFINED are produced only here, never matched from milestoneStatus.
     */
    public UserMilestoneStatus getStatus() {
        if(isOpen()) {
            return UserMilestoneStatus.OPEN;
        } else if(isInProgress()) {
            return UserMilestoneStatus.IN_PROGRESS;
        } else if(isDone()) {
            if(isReadyForReview()) {
                return UserMilestoneStatus.READY_TO_REVIEW;
            }
            return UserMilestoneStatus.DONE;
        }
        return UserMilestoneStatus.UNDEFINED;
    }

    /**
     * -1 marks a milestone whose status matches none of open, in progress or done.
     */
    @Override
    public int getStatusColor() {
        if(isOpen()) {
            return BrandingHelper.getAccentColorRes();
        } else if(isInProgress()) {
            return ColorPalette.getInProgressColor();
        } else if(isDone()){
            return ColorPalette.getDoneColor();
        }
        return -1;
    }

    @Override
    public int getStatusString() {
        if(isOpen()) {
            return TextFormatter.getStatusResource(R.string.financial_roadmap_milestone_status_open);
        } else if(isInProgress()) {
            return TextFormatter.getStatusResource(R.string.financial_roadmap_milestone_status_in_progress);
        } else if(isDone()){
            if(isReadyForReview()) {
                return TextFormatter.getStatusResource(R.string.financial_roadmap_milestone_status_ready_for_review);
            } else {
                return TextFormatter.getStatusResource(R.string.financial_roadmap_milestone_status_done);
            }
        }
        return -1;
    }

    @Override
    public String getTitle() {
        if(message.titles != null && message.titles.size() > 0) {
            return message.titles.get(0);
        }
        return null;
    }

    @Override
    public List<NavigationAction> getActions() {
        return message.actions;
    }

    /**
     * workflowType is compared case-sensitively and is dereferenced only once isDone is true, so
     * it must be non-null for done milestones. Example: a DONE ADVISOR milestone whose
     * additionalInfo is {} parses to a null recommendationViewed and is therefore ready for
     * review.
     */
    public boolean isReadyForReview() {
        UserMilestoneAdditionalInfo additionalInfo = getAdditionalInfo();
        return isDone() &&
                (workflowType.equals(UserMilestoneWorkflowType.ADVISOR.name())
                        || workflowType.equals(UserMilestoneWorkflowType.PM.name())) &&
                (additionalInfo == null || additionalInfo.recommendationViewed == null);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        return ReflectionUtils.isEqual(this, o);
    }

    public boolean isDone() {
        return !TextUtils.isEmpty(milestoneStatus) && milestoneStatus.equalsIgnoreCase(UserMilestoneStatus.DONE.name());
    }
    public boolean isInProgress() {
        return !TextUtils.isEmpty(milestoneStatus) && milestoneStatus.equalsIgnoreCase(UserMilestoneStatus.IN_PROGRESS.name());
    }
    public boolean isOpen() {
        return !TextUtils.isEmpty(milestoneStatus) && milestoneStatus.equalsIgnoreCase(UserMilestoneStatus.OPEN.name());
    }
    /**
     * TASK milestones, matched ignoring case, count as prerequisites unless initiatedType is
     * BATCH; a missing initiatedType still counts.
     */
    public boolean isPrerequisite() {
        return !TextUtils.isEmpty(milestoneType) && milestoneType.equalsIgnoreCase("TASK") &&
                (TextUtils.isEmpty(initiatedType) || !initiatedType.equalsIgnoreCase("BATCH"));
    }

    @Override
    public boolean shouldAnimate() {
        return isOpen() || isReadyForReview();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Unlike isPrerequisite, type and initiator are compared case-sensitively here, and
     * milestoneType must be non-null.
     */
    @Override
    public boolean hasReprioritize() {
        return milestoneType.equals("FP_TOPIC") && isOpen() && !"BATCH".equals(initiatedType);
    }

    public enum UserMilestoneStatus {
        UNDEFINED,
        OPEN,
        IN_PROGRESS,
        READY_TO_REVIEW,
        DONE
    }

    public enum UserMilestoneWorkflowType {
        UNDEFINED,
        USER,
        ADVISOR,
        PM,
        TUTORIAL
    }
}
