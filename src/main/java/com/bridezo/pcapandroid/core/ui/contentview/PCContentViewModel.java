package com.bridezo.pcapandroid.core.ui.contentview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.helpers.ButtonUtils;

/**
 * Every content getter here returns null unless overridden, and subclasses fill in only the parts
 * their screen shows.
 */
public abstract class PCContentViewModel extends PCViewModel {
    /**
     * Title of the screen.
     * @return The screen's title
     */
    @NonNull
    public abstract String getTitle();

    /**
     * Summary text describing the content for the user.
     * @return The text for the summary.
     */
    @Nullable
    public CharSequence getContentSummary() {
        return null;
    }

    /**
     * Title to be used for describing the content on the page.
     * @return The content title.
     */
    @Nullable
    public CharSequence getContentTitle() {
        return null;
    }

    /**
     * Explanation of the content to give the user context.
     * @return The explanation text.
     */
    @Nullable
    public CharSequence getContentExplanation() {
        return null;
    }

    /**
     * The titles for the content action buttons.
     * @return List of string ids for selectable content actions
     */
    @Nullable
    public List<Integer> getContentButtonTitles() {
        // Null means no actions are added, and no click can match an action.
        return null;
    }

    /**
     * Override to specify what button types each title in getContentButtonTitles()
     * @param buttonIndex The current button in getContentButtonTitles()
     * @return The ButtonType to be used for the current button
     */
    public ButtonUtils.ButtonStyleType getContentButtonType(int buttonIndex) {
        // Button 0 uses the positive style and every later button uses the default style, e.g.
        // three titles give positive, default, default.
        return buttonIndex == 0 ? ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_POSITIVE : ButtonUtils.ButtonStyleType.BUTTON_STYLE_TYPE_DEFAULT;
    }

    /**
     * Lets subclasses react to a content action. Does nothing by default.
     * @param actionViewId The string id of the clicked action's title.
     */
    public void updateScreenForAction(Integer actionViewId) {}
}
