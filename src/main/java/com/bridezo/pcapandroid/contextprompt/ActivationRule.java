/*
 * Base activation rule that decides whether a context prompt should fire for a given app action or
 * screen. Its public fields are filled from JSON, and processProperties turns a plain rule into
 * the subclass named by className, whose isSatisfiedWithAction override does the real matching.
 * The base rule never matches.
 */
package com.bridezo.pcapandroid.contextprompt;

import com.google.gson.Gson;
import com.bridezo.pcapandroid.core.model.NavigationCode;

import java.io.Serializable;

public class ActivationRule implements Serializable {

    private static final long serialVersionUID = 244190655168414692L;

    public enum AppAction {
        AppActionUndefined,
        AppActionRunZenvoNor,
        AppActionRunFinancialRoadmap
    }

    public String className;
    public String summary;
    public String action;
    public String appNavigationScreen;

    // Re-deserializes this rule as the subclass named by className.
    public ActivationRule processProperties() {
        // On any failure, such as an unknown className, the same instance comes back unchanged
        // rather than null.
        ActivationRule processedProperties = this;
        try {
            String path = getClass().getPackage().getName();
            // className must be a simple class name in this package, for example
            // "ActivationRuleView".
            Class<?> ruleClass = Class.forName(path + "." + className);
            Gson gson = new Gson();
            String json = gson.toJson(this);
            processedProperties = (ActivationRule) gson.fromJson(json, ruleClass);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return processedProperties;
    }

    public boolean isSatisfiedWithAction(AppAction appAction, NavigationCode appNavigationScreen, int displayCount) {
        return false;
    }

    public String stringForAppAction(AppAction appAction) {
        return appAction.name();
    }

    public String stringForAppNavigationScreen(NavigationCode appNavigationScreen) {
        return appNavigationScreen.name();
    }
}
