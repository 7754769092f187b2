/*
 * Describes what an account needs next: an action code, server messages, an icon type, an error
 * type, form prompts and supported account types. The predicates compare action with the
 * NextActionType codes and treat an empty action as no action. The icon helpers map iconType to
 * one of four int codes, which then choose a color, an indicator dot or an animation. The message
 * getters fall back to local string resources for the two PCB setup actions, and clone makes a
 * deep copy that includes each prompt.
 */
package com.bridezo.pcapandroid.core.model;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;
import app.helpers.ColorPalette;
import app.helpers.ThemeColors;

public class AccountNextAction implements Serializable, Cloneable {

    private static final long serialVersionUID = -7056379531018474724L;
    /**
     * The empty string means no action; hasAction calls isEmpty on this field, so it is expected
     * to stay non-null.
     */
    public String action = "";
    public List<FormField> prompts;
    public int waitHint;
    public String statusMessage = "";
    public String nextActionMessage = "";
    public String instructions = "";
    /**
     * Read by getIconResouce; an empty or unrecognised value gives -1.
     */
    public String iconType = "";
    public String aggregationErrorType = "";
    public String fastLinkFlow;
    public List<String> supportedAccountTypes;
    /**
     * Cache filled by getSupportedAccountTypesMessage; once non-null it is returned as is.
     */
    public String supportedAccountTypesMessage;
    public String reportAction;

    /**
     * Plain int codes returned by getIconResouce and read by getIconColor, displayIndicatorDot and
     * displayAggregationAnimation.
     */
    public static final int AGGREGATING_ICON = 100;
    public static final int ERROR_ICON = 101;
    public static final int WARNING_ICON = 102;
    public static final int INFO_ICON = 103;

    /**
     * Action codes that the predicates below compare against action, case-sensitively.
     */
    public static class NextActionType {
        public static final String INITIATE_REFRESH = "INITIATE_REFRESH";
        public static final String NONE = "NONE";
        public static final String WAIT = "WAIT";
        public static final String BLACKOUT = "BLACKOUT";
        public static final String MORE_INFO = "MORE_INFO";
        public static final String BLOCKED = "BLOCKED";
        public static final String MIGRATE_OAUTH = "MIGRATE_OAUTH";
        public static final String OAUTH_RECONNECT = "OAUTH_RECONNECT";
        public static final String VISIT_SITE = "VISIT_SITE";
        public static final String CLOSE_ACCOUNT = "CLOSE_ACCOUNT";
        public static final String FUND = "FUND";
        public static final String ONUS_ACCOUNT_IN_REVIEW = "ONUS_ACCOUNT_IN_REVIEW";
        public static final String PCB_FINISH_SETUP = "PCB_FINISH_SETUP";
        public static final String PCB_FAILED = "PCB_FAILED";
        public static final String PCB_SUBMITTED = "PCB_SUBMITTED";
        public static final String PCB_IN_REVIEW = "PCB_IN_REVIEW";
        public static final String PCB_BLOCKED = "PCB_BLOCKED";
        public static final String PCB_KBA_REVIEW = "PCB_KBA_REVIEW";
        public static final String PCB_FUND_NOW = "PCB_FUND_NOW";
    }

    public static class IconType {
        public static final String AGGREGATING = "AGGREGATING";
        public static final String ERROR = "ERROR";
        public static final String WARNING = "WARNING";
        public static final String NONE = "NONE";
        public static final String INFO = "INFO";
        public static final String REFRESH = "REFRESH";
    }

    // Needs More Info?
    public boolean needsMoreInfo() {
        return hasAction() && action.equals(NextActionType.MORE_INFO);
    }

    // Initiate refresh
    public boolean initiateRefresh() {
        return hasAction() && action.equals(NextActionType.INITIATE_REFRESH);
    }

    // Aggregation pending?
    public boolean isAggregating() {
        return hasAction() && action.equals(NextActionType.WAIT);
    }

    // No action required?
    public boolean noActionRequired() {
        // True for an empty action or NONE; any other code, WAIT included, counts as action
        // required.
        return !hasAction() || action.equals(NextActionType.NONE);
    }

    // Blackout period?
    public boolean isBlackout() {
        return hasAction() && action.equals(NextActionType.BLACKOUT);
    }

    // Account blocked?
    public boolean isBlocked() {
        return hasAction() && action.equals(NextActionType.BLOCKED);
    }

    // Migrate Oauth?
    public boolean isMigrateOauth() {
        return hasAction() && action.equals(NextActionType.MIGRATE_OAUTH);
    }

    // OAUTH reconnect?
    public boolean isOauthReconnect() {
        return hasAction() && action.equals(NextActionType.OAUTH_RECONNECT);
    }

    // Visit site?
    public boolean visitSite() {
        return hasAction() && action.equals(NextActionType.VISIT_SITE);
    }

    // Closed account suggestion?
    public boolean hasClosedAccountSuggestion() {
        return hasAction() && action.equals(NextActionType.CLOSE_ACCOUNT);
    }

    // OnUs account in review
    public boolean isOnUsAccountInReview() {
        return hasAction() && action.equals(NextActionType.ONUS_ACCOUNT_IN_REVIEW);
    }

    // Has Action
    public boolean hasAction() {
        return !action.isEmpty();
    }

    // Has Error
    public boolean hasError() {
        // Any action other than empty, NONE and WAIT counts as an error, so BLACKOUT, MORE_INFO
        // and every PCB code return true here.
        return !noActionRequired() && !isAggregating();
    }

    // Has OTP Refresh icon type
    public boolean hasOTPRefresh() {
        // A REFRESH icon counts only when no action is required; e.g. iconType REFRESH with action
        // WAIT gives false.
        return !iconType.isEmpty() && iconType.equals(IconType.REFRESH) && noActionRequired();
    }

    // PCB in manual review
    public boolean isPCBInManualReview() {
        return hasAction() && action.equals(NextActionType.PCB_KBA_REVIEW);
    }

    // PCB fund account
    public boolean isPCBFundAccount() {
        return hasAction() && action.equals(NextActionType.PCB_FUND_NOW);
    }

    // PCB failed
    public boolean isPCBFailed() {
        return hasAction() && action.equals(NextActionType.PCB_FAILED);
    }

    // PCB submitted
    public boolean isPCBSubmitted() {
        return hasAction() && action.equals(NextActionType.PCB_SUBMITTED);
    }

    // PCB in review
    public boolean isPCBInReview() {
        return hasAction() && action.equals(NextActionType.PCB_IN_REVIEW);
    }

    // PCB blocked
    public boolean isPCBBlocked() {
        return hasAction() && action.equals(NextActionType.PCB_BLOCKED);
    }

    // PCB finish setup
    public boolean isPCBFinishSetup() {
        return hasAction() && action.equals(NextActionType.PCB_FINISH_SETUP);
    }

    // Has reportable error (not reported yet)
    public boolean hasReportAction() {
        // reportAction may be null; the match ignores case, so "report" also counts.
        return reportAction != null && reportAction.equalsIgnoreCase("REPORT");
    }

    // Has reported error (reported error already)
    public boolean hasReportedAction() {
        return reportAction != null && reportAction.equalsIgnoreCase("REPORTED");
    }

    // Error message
    public String getErrorStatusMessage() {
        // Prefers the server's statusMessage. Only when it is null or empty do the PCB
        // finish-setup and fund-now actions get local text; any other action returns the empty or
        // null value unchanged.
        String errorMessage = statusMessage;
        if (TextUtils.isEmpty(statusMessage)) {
            if (isPCBFinishSetup()) {
                errorMessage = TextFormatter.getString(ResourceIds.status_message_pcb_finish_setup);
            } else if (isPCBFundAccount()) {
                errorMessage = TextFormatter.getString(ResourceIds.status_message_pcb_fund_now);
            }
        }
        return errorMessage;
    }

    /**
     * Falls back in order: nextActionMessage, then local text for the two PCB actions, then
     * statusMessage, which may itself be empty or null.
     */
    public String getErrorPopupMessage() {
        String errorMessage = nextActionMessage;
        if (TextUtils.isEmpty(nextActionMessage)) {
            if (isPCBFinishSetup()) {
                errorMessage = TextFormatter.getString(ResourceIds.next_action_message_pcb_finish_setup);
            } else if (isPCBFundAccount()) {
                errorMessage = TextFormatter.getString(ResourceIds.next_action_message_pcb_fund_now);
            } else {
                errorMessage = statusMessage;
            }
        }
        return errorMessage;
    }

    public String getAdditionalInstructions() {
        return instructions;
    }

    // Icon
    public int getIconResouce() {
        // REFRESH and INFO share INFO_ICON; unknown types and "" give -1, which maps to white and
        // shows neither a dot nor an animation.
        if (!iconType.isEmpty()) {
            if (iconType.equals(IconType.ERROR)) {
                return ERROR_ICON;
            } else if (iconType.equals(IconType.WARNING)) {
                return WARNING_ICON;
            } else if (iconType.equals(IconType.REFRESH) || iconType.equals(IconType.INFO)) {
                return INFO_ICON;
            } else if (iconType.equals(IconType.AGGREGATING)) {
                return AGGREGATING_ICON;
            }
        }
        return -1;
    }

    // Aggregation icon color
    public int getIconColor() {
        int iconResource = getIconResouce();
        return getIconColor(iconResource);
    }

    // Aggregation icon color
    public static int getIconColor(int iconResource) {
        // Any code other than the error, warning and info icons, including AGGREGATING_ICON and
        // -1, gives Color.WHITE.
        if (iconResource == ERROR_ICON) {
            return ThemeColors.getGhostSurface();
        } else if (iconResource == WARNING_ICON) {
            return ThemeColors.getHighlightGreen();
        } else if (iconResource == INFO_ICON) {
            return ColorPalette.getAccentColor();
        }
        return Color.WHITE;
    }

    // Dot should be displayed?
    public boolean displayIndicatorDot() {
        int iconResource = getIconResouce();
        // A dot shows for the error, warning and info icons; the aggregating icon shows the
        // animation from displayAggregationAnimation instead.
        return iconResource == ERROR_ICON || iconResource == WARNING_ICON || iconResource == INFO_ICON;
    }

    // Animation should be displayed?
    public boolean displayAggregationAnimation() {
        int iconResource = getIconResouce();
        return iconResource == AGGREGATING_ICON;
    }

    // Aggregation error type
    public boolean isLoginIssue() {
        // The match ignores case, and a null aggregationErrorType gives false.
        return aggregationErrorType != null && aggregationErrorType.equalsIgnoreCase("PASSWORD_OR_QUESTIONS_INCORRECT");
    }
    public boolean isMFA() {
        return aggregationErrorType != null && aggregationErrorType.equalsIgnoreCase("MFA_REQUIRED");
    }

    // Supported account types message
    public String getSupportedAccountTypesMessage() {
        // Builds the readable list once and caches it in supportedAccountTypesMessage, so later
        // changes to supportedAccountTypes are not reflected. Items are joined with ", ", and the
        // last two with " and ". Three types A, B, C give "A, B and C", one type gives just its
        // name, and a null or empty list gives "".
        if (supportedAccountTypesMessage == null) {
            int supportedroductTypesSize = supportedAccountTypes != null ? supportedAccountTypes.size() : 0;
            if (supportedroductTypesSize == 1) {
                supportedAccountTypesMessage = ProductType.toString(supportedAccountTypes.get(0));
            } else if (supportedroductTypesSize > 1) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < supportedroductTypesSize; ++i) {
                    if (i < supportedroductTypesSize - 2) {
                        sb.append(ProductType.toString(supportedAccountTypes.get(i)) + ", ");
                    } else if (i < supportedroductTypesSize - 1) {
                        sb.append(ProductType.toString(supportedAccountTypes.get(i)) + " and ");
                    } else {
                        sb.append(ProductType.toString(supportedAccountTypes.get(i)));
                    }
                }
                supportedAccountTypesMessage = sb.toString();
            } else {
                supportedAccountTypesMessage = "";
            }
        }
        return supportedAccountTypesMessage;
    }

    // Prompts length message
    public String getPromptsMaximumLengthMessage() {
        // Covers only prompts with exactly one text part, listing their labels and maximum lengths
        // in one sentence; if none qualify it returns "". Example: Username (max 20) and Password
        // (max 30) give "Also check that your Username and Password don't exceed 20 and 30
        // characters, respectively."
        int promptsSize = prompts == null ? 0 : prompts.size();
        StringBuilder sb;
        if (promptsSize > 0) {
            List<String> normalizedPrompts = new ArrayList<String>();
            // Parallel to normalizedPrompts: index i holds the maximum length for the i-th listed
            // label.
            List<Integer> normalizedMaxCharacters = new ArrayList<Integer>();
            for (int i = 0; i < promptsSize; i++) {
                FormField prompt = prompts.get(i);
                int partsSize = prompt.parts == null ? 0 : prompt.parts.size();
                if (partsSize == 1) {
                    FormFieldPart part = prompt.parts.get(0);
                    if (part.isText()) {
                        normalizedPrompts.add(prompt.label);
                        normalizedMaxCharacters.add(part.getMaxLength());
                    }
                }
            }
            int sbSize = normalizedPrompts.size();
            if (sbSize == 1) {
                sb = new StringBuilder("Also check that your " + normalizedPrompts.get(0) +
                        " doesn't exceed " + normalizedMaxCharacters.get(0) + " characters.");
            } else if (sbSize > 1) {
                sb = new StringBuilder("Also check that your ");
                for (int i = 0; i < sbSize; ++i) {
                    // Same joining as in getSupportedAccountTypesMessage: commas between items and
                    // " and " before the last one.
                    if (i < sbSize - 2) {
                        sb.append(normalizedPrompts.get(i) + ", ");
                    } else if (i < sbSize - 1) {
                        sb.append(normalizedPrompts.get(i) + " and ");
                    } else {
                        sb.append(normalizedPrompts.get(i));
                    }
                }
                sb.append(" don't exceed ");
                for (int i = 0; i < sbSize; ++i) {
                    if (i < sbSize - 2) {
                        sb.append(normalizedMaxCharacters.get(i) + ", ");
                    } else if (i < sbSize - 1) {
                        sb.append(normalizedMaxCharacters.get(i) + " and ");
                    } else {
                        sb.append(normalizedMaxCharacters.get(i));
                    }
                }
                sb.append(" characters, respectively.");
            } else {
                return "";
            }
        } else {
            return "";
        }
        return sb.toString();
    }

    // Clone
    @Override
    public Object clone() {
        // Deep copy: prompts are cloned one by one, lists are rebuilt and waitHint is copied by
        // value. Null fields keep the new instance's defaults, so a null action, statusMessage,
        // nextActionMessage, instructions, iconType or aggregationErrorType becomes "" in the
        // copy.
        AccountNextAction newNextAction = new AccountNextAction();
        // Action
        if (action != null) {
            newNextAction.action = new String(this.action);
        }
        // Prompts
        if (prompts != null) {
            newNextAction.prompts = new ArrayList<FormField>(prompts.size());
            for (FormField prompt : prompts) {
                // Each prompt is cloned rather than shared between the two objects.
                newNextAction.prompts.add((FormField) prompt.clone());
            }
        }
        // Wait Hint
        newNextAction.waitHint = waitHint;
        // Status Message
        if (statusMessage != null) {
            newNextAction.statusMessage = new String(this.statusMessage);
        }
        // Next Action Message
        if (nextActionMessage != null) {
            newNextAction.nextActionMessage = new String(this.nextActionMessage);
        }
        // Instructions
        if (instructions != null) {
            newNextAction.instructions = new String(this.instructions);
        }
        // Icon Type
        if (iconType != null) {
            newNextAction.iconType = new String(this.iconType);
        }
        // Aggregation Error Type
        if (aggregationErrorType != null) {
            newNextAction.aggregationErrorType = new String(this.aggregationErrorType);
        }
        // Supported Account types
        if (supportedAccountTypes != null) {
            newNextAction.supportedAccountTypes = new ArrayList<String>();
            for (String productType : supportedAccountTypes) {
                newNextAction.supportedAccountTypes.add(new String(productType));
            }
        }
        // Supported account types message
        if (supportedAccountTypesMessage != null) {
            // The cached message is copied too, so the copy keeps it even if its
            // supportedAccountTypes change later.
            newNextAction.supportedAccountTypesMessage = new String(this.supportedAccountTypesMessage);
        }
        // Report error action
        if (reportAction != null) {
            newNextAction.reportAction = new String(this.reportAction);
        }
        // Fastlink flow
        if (fastLinkFlow != null) {
            newNextAction.fastLinkFlow = new String(this.fastLinkFlow);
        }
        return newNextAction;
    }
}
