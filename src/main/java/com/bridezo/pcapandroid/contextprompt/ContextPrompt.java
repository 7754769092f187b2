/*
 * Describes a prompt shown in response to app actions or screen visits, and decides through its
 * activation rules whether to show it. Instances come from JSON, and processProperties then
 * rebuilds the prompt and each of its rules as their named subclasses, so the overridden isEnabled
 * and isSatisfiedWithAction take effect. shouldPromptForAppAction changes the prompt's state: it
 * raises displayCount, may replace summary, marks a matched action rule consumed and reports an
 * analytics event.
 */
package com.bridezo.pcapandroid.contextprompt;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.core.model.NavigationCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;

import app.analytics2.AnalyticsTracker;

public class ContextPrompt implements Serializable {

    public static final String CONTEXT_PROMPT_NOTIFICATION = "CONTEXT_PROMPT_NOTIFICATION";
    public static final String CONTEXT_PROMPT_TAP_OUTSIDE_DISMISS = "CONTEXT_PROMPT_TAP_OUTSIDE_DISMISS";

    private static final long serialVersionUID = 5399454798584248300L;

    public String title;
    public String header;
    public String headerIcon;
    public String summary;
    public List<String> contentButtons;
    public List<ActivationRule> activationRules;
    public int displayCount;
    public boolean displayed;
    public boolean didAccept;
    public String className;
    public String viewClass;

    // Re-deserializes this prompt and its rules as the subclasses named by className.
    public ContextPrompt processProperties() {
        // Unlike the rule version, any failure here, including a null activationRules list, gives
        // null rather than this instance.
        ContextPrompt processedProperties = null;
        try {
            String path = getClass().getPackage().getName();
            Class<?> promptClass = Class.forName(path + "." + className);
            Gson gson = new Gson();
            String json = gson.toJson(this);
            processedProperties = (ContextPrompt) gson.fromJson(json, promptClass);
            List<ActivationRule> processedRules = new ArrayList<>();
            for (ActivationRule rule : processedProperties.activationRules) {
                processedRules.add(rule.processProperties());
            }
            processedProperties.activationRules = processedRules;
        }
        catch (Exception e) {
            e.printStackTrace();
            processedProperties = null;
        }
        return processedProperties;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean shouldPromptForAppAction(ActivationRule.AppAction appAction, NavigationCode appNavigationScreen) {
        // The base class is never enabled, so only subclasses that override isEnabled can prompt.
        if (!isEnabled()) { return false; }
        boolean prompt = false;
        for (ActivationRule rule : activationRules) {
            // Rules see displayCount before it is raised; the loop stops at the first satisfied
            // rule, so a call raises displayCount by at most one and updates, consumes and tracks
            // only that one rule.
            if (rule.isSatisfiedWithAction(appAction, appNavigationScreen, displayCount)) {
                ++displayCount;
                prompt = true;
                if (!TextUtils.isEmpty(rule.summary)) { summary = rule.summary; }
                if (rule instanceof ActivationRuleAction) {
                    ((ActivationRuleAction) rule).consumed = true;
                }
                AnalyticsTracker.getInstance().trackPermissionPrompt(AppContext.getAppContext(),
                                                                     getAnalyticsEventName(),
                                                                     rule.stringForAppAction(appAction),
                                                                     rule.stringForAppNavigationScreen(appNavigationScreen),
                                                                     null);
                break;
            }
        }
        return prompt;
    }

    public void contextPromptActionSelect(int selectedIndex) {
        // Index 0 counts as acceptance; any other index, negative ones included, counts as
        // declining.
        didAccept = (selectedIndex == 0);
    }

    public String getAnalyticsEventName() {
        return title;
    }
}
