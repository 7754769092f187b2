/*
 * Loads the app's ContextPromptList.json asset and turns the first activation rule of each prompt
 * into its concrete rule class. Two tests then check when those rules fire. The load step fills a
 * map keyed by each prompt's className, which both rule tests read. The third test stands apart:
 * it checks that a settings prompt view, detached and attached again, reports a dismiss to its
 * listener exactly once.
 */
package com.bridezo.pcapandroid.contextprompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bridezo.pcapandroid.contextprompt.ActivationRule.AppAction;
import com.bridezo.pcapandroid.core.ui.contextprompt.PWSettingsEmailContextPromptView;
import com.bridezo.pcapandroid.core.model.NavigationCode;
import com.bridezo.pcapandroid.ui.settings.PWSettingsEmailContextPrompt;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * ContextPromptList.json as SessionManager loads it on session start: each prompt's rules become
 * their own ActivationRule subclasses (processProperties) and fire only for their action or screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextPromptListTest {
    /**
     * Maps a prompt's className to that prompt's processed first rule; a later prompt with the
     * same className overwrites an earlier one.
     */
    private final Map<String, ActivationRule> firstRule = new HashMap<>();

    @Before
    public void load() throws Exception {
        JsonArray prompts;
        try (InputStreamReader reader = new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("ContextPromptList.json"), StandardCharsets.UTF_8)) {
            prompts = JsonParser.parseReader(reader).getAsJsonArray();
        }
        for (JsonElement prompt : prompts) {
            JsonObject p = prompt.getAsJsonObject();
            // Gson builds a plain ActivationRule, and processProperties returns the subclass that
            // the tests assert on, so the map stores that result. Only element 0 of
            // activationRules is read, so a prompt with an empty array makes get(0) throw here.
            ActivationRule rule = new Gson().fromJson(p.getAsJsonArray("activationRules").get(0), ActivationRule.class);
            firstRule.put(p.get("className").getAsString(), rule.processProperties());
        }
    }

    @Test
    public void checkupPromptFiresOnceOnItsActionOnly() {
        ActivationRule rule = firstRule.get("ZenvoNorContextPrompt");
        assertTrue(rule instanceof ActivationRuleAction);
        // An action rule ignores other actions: the roadmap action does not satisfy the ZenvoNor
        // prompt's rule.
        assertFalse(rule.isSatisfiedWithAction(AppAction.AppActionRunFinancialRoadmap, NavigationCode.AppNavigationScreenNone, 0));
        assertTrue(rule.isSatisfiedWithAction(AppAction.AppActionRunZenvoNor, NavigationCode.AppNavigationScreenNone, 0));
        ((ActivationRuleAction) rule).consumed = true;
        assertFalse(rule.isSatisfiedWithAction(AppAction.AppActionRunZenvoNor, NavigationCode.AppNavigationScreenNone, 1));
    }

    @Test
    public void roadmapPromptFiresOnTheRoadmapScreenWhateverTheAction() {
        ActivationRule rule = firstRule.get("FinancialRoadmapContextPrompt");
        assertTrue(rule instanceof ActivationRuleView);
        // A view rule matches on the screen code alone: an undefined action on the roadmap screen
        // satisfies it, while the roadmap action on no screen does not.
        assertTrue(rule.isSatisfiedWithAction(AppAction.AppActionUndefined, NavigationCode.AppNavigationScreenFPFinancialRoadmap, 3));
        assertFalse(rule.isSatisfiedWithAction(AppAction.AppActionRunFinancialRoadmap, NavigationCode.AppNavigationScreenNone, 0));
    }

    @Test
    public void settingsPromptShownAgainDismissesOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        int[] clicks = {0};
        // The listener counts dismiss clicks; the view is attached twice before the dismiss value
        // is set, and only one click may arrive.
        PWSettingsEmailContextPromptView prompt = new PWSettingsEmailContextPromptView(activity, new PWSettingsEmailContextPrompt(), v -> clicks[0]++);
        content.addView(prompt);
        content.removeView(prompt);
        content.addView(prompt);
        prompt.getSettingsContextPromptViewModel().getPDismissLiveData().setValue(true);
        assertEquals(1, clicks[0]);
    }
}
