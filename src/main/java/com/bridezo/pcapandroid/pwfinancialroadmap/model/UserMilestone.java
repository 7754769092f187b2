/*
 * Models one roadmap milestone and derives its display state from raw string fields. The status
 * checks compare milestoneStatus without regard to case. getStatus, getStatusColor and
 * getStatusString test open, then in progress, then done, and split done into ready for review
 * using workflowType and the lazily parsed additionalInfo JSON. Title, summary and actions are
 * read from the nested message, which these getters dereference directly, so message must be set
 * before they are called.
 */
package com.bridezo.pcapandroid.pwfinancialroadmap.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.core.model.NavigationAction;

import java.util.List;

import app.helpers.BrandingHelper;
import app.helpers.ReflectionUtils;
import app.helpers.TextFormatter;
import app.helpers.ThemeColors;

import app.resources.ResourceIds;

public class UserMilestone extends PlanningHistorySummary implements RoadmapContent {

    private static final long serialVersionUID = 1546990091907091991L;

    public static final String ADDITIONAL_INFO = "additionalInfo";
    public static final String MESSAGE = "message";
    public static final String MILESTONE_TYPE = "milestoneType";
    public static final String USER_MILESTONE_ID = "userMilestoneId";
    public static final String USER_MILESTONE_MSG = "userMilestoneMessage";
    public static final String USER_MILESTONE_STATUS = "userMilestoneStatus";

    public String additionalInfo;
    public String description;
    public String initiatedType;
    public String milestoneStatus;
    public String milestoneType;
    /**
     * Cache filled by getAdditionalInfo from the additionalInfo JSON string; stays null until the
     * first call that finds a non-null string.
     */
    public UserMilestoneAdditionalInfo parsedAdditionalInfo;
    public UserMilestoneMessage message;
    public long userId;
    public String workflowType;

    public enum UserMilestoneWorkflowType {
        UNDEFINED,
        USER,
        ADVISOR,
        PM,
        TUTORIAL
    }

    /**
     * A null string always yields null. Otherwise the string is parsed with a new Gson only on the
     * first call, and later calls return the cached object without reading the string again.
     */
    public UserMilestoneAdditionalInfo getAdditionalInfo() {
        if (additionalInfo == null) {
            return null;
        } else if (parsedAdditionalInfo == null) {
            parsedAdditionalInfo = new Gson().fromJson(additionalInfo, UserMilestoneAdditionalInfo.class);
        }
        return parsedAdditionalInfo;
    }

    @Override
    public String getMilestoneSummary() {
        // All summaries are joined only when titles are also present; otherwise just the first
        // summary is returned, and null when there are none.
        if (message.summaries != null && message.summaries.size() != 0) {
            if (message.titles == null || message.titles.size() == 0) {
                return message.summaries.get(0);
            } else {
                StringBuilder summaryBuilder = new StringBuilder();
                for (String summary : message.summaries) {
                    if (!TextUtils.isEmpty(summary)) {
                        summaryBuilder.append(summary);
                    }
                    // The newline is added even for empty entries, so blank summaries keep their
                    // place: [A, null, B] yields A, two newlines, B.
                    summaryBuilder.append("\n");
                }
                // Drops the last newline; the list is non-empty, so at least one was appended and
                // the builder is never empty here.
                summaryBuilder.deleteCharAt(summaryBuilder.length() - 1);
                return summaryBuilder.toString();
            }
        }
        return null;
    }

    public enum UserMilestoneStatus {
        UNDEFINED,
        OPEN,
        IN_PROGRESS,
        READY_TO_REVIEW,
        DONE
    }

    /**
     * A done milestone becomes READY_TO_REVIEW when isReadyForReview holds and DONE otherwise; a
     * stored "done" matches as well as "DONE".
     */
    public UserMilestoneStatus getStatus() {
        if (isOpen()) {
            return UserMilestoneStatus.OPEN;
        } else if (isInProgress()) {
            return UserMilestoneStatus.IN_PROGRESS;
        } else if (isDone()) {
            if (isReadyForReview()) {
                return UserMilestoneStatus.READY_TO_REVIEW;
            } else {
                return UserMilestoneStatus.DONE;
            }
        } else {
            // No status set
            return UserMilestoneStatus.UNDEFINED;
        }
    }

    /**
     * Done and ready-for-review milestones share one color here, unlike getStatusString; -1 means
     * no recognized status.
     */
    @Override
    public int getStatusColor() {
        if (isOpen()) {
            return BrandingHelper.getAccentColorRes();
        } else if (isInProgress()) {
            return ThemeColors.getWarmBorderAlt();
        } else if (isDone()) {
            return ThemeColors.getPrimaryBlueTint();
        } else {
            return -1;
        }
    }

    /**
     * Follows the same branch order as getStatus and returns the resolved string resource, or -1
     * when no status matches.
     */
    @Override
    public int getStatusString() {
        if (isOpen()) {
            return TextFormatter.resolveStringRes(ResourceIds.financial_roadmap_milestone_status_open);
        } else if (isInProgress()) {
            return TextFormatter.resolveStringRes(ResourceIds.financial_roadmap_milestone_status_in_progress);
        } else if (isDone()) {
            if (isReadyForReview()) {
                return TextFormatter.resolveStringRes(ResourceIds.financial_roadmap_milestone_status_ready_for_review);
            } else {
                return TextFormatter.resolveStringRes(ResourceIds.financial_roadmap_milestone_status_done);
            }
        } else {
            // No status set
            return -1;
        }
    }

    @Override
    public String getTitle() {
        if (message.titles != null && message.titles.size() > 0)
            return message.titles.get(0);
        else
            return null;
    }

    /**
     * Unlike the status checks, workflowType must match ADVISOR or PM exactly, including case.
     * Example: status done, workflowType PM and no additionalInfo gives true; the same milestone
     * with recommendationViewed set gives false.
     */
    public boolean isReadyForReview() {
        UserMilestoneAdditionalInfo additionalInfo = getAdditionalInfo();
        return isDone()
                && (workflowType.equals(UserMilestoneWorkflowType.ADVISOR.name()) || workflowType.equals(UserMilestoneWorkflowType.PM.name()))
                && ((additionalInfo == null) || (additionalInfo.recommendationViewed == null));
    }

    @Override
    public boolean equals(@Nullable Object o) {
        return ReflectionUtils.areEqual(this, o);
    }

    @Override
    public List<NavigationAction> getActions() {
        return message.actions;
    }

    /**
     * id and name are inherited from PlanningHistorySummary.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * milestoneType must be exactly FP_TOPIC, and the status must be open. A null initiatedType
     * passes, because the constant is the receiver of equals.
     */
    @Override
    public boolean hasReprioritize() {
        return (this.milestoneType.equals("FP_TOPIC") &&
                isOpen() && !"BATCH".equals(this.initiatedType));
    }

    /**
     * Each status predicate returns false for a null or empty milestoneStatus before the
     * case-insensitive comparison.
     */
    public boolean isDone() {
        return !TextUtils.isEmpty(this.milestoneStatus) && this.milestoneStatus.equalsIgnoreCase(UserMilestoneStatus.DONE.name());
    }

    public boolean isInProgress() {
        return !TextUtils.isEmpty(this.milestoneStatus) && this.milestoneStatus.equalsIgnoreCase(UserMilestoneStatus.IN_PROGRESS.name());
    }

    public boolean isOpen() {
        return !TextUtils.isEmpty(this.milestoneStatus) && this.milestoneStatus.equalsIgnoreCase(UserMilestoneStatus.OPEN.name());
    }

    /**
     * A TASK milestone in any case counts unless its initiatedType is BATCH in any case; a missing
     * initiatedType counts as not BATCH.
     */
    public boolean isPrerequisite() {
        return !TextUtils.isEmpty(this.milestoneType) && this.milestoneType.equalsIgnoreCase("TASK")
                && (TextUtils.isEmpty(this.initiatedType) || !this.initiatedType.equalsIgnoreCase("BATCH"));
    }

    @Override
    public boolean shouldAnimate() {
        return isOpen() || isReadyForReview();
    }

}
