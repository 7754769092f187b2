/*
 * Builds a context prompt that offers a yes and a no action for creating a category rule on a
 * transaction. The constructor fixes the title, the two button labels in that order, and the
 * simple class name of the view that renders the prompt. setData then picks one of four summary
 * strings, based on whether a current category name and a non-empty updated category name are
 * given, and wraps each category name in asterisks.
 */
package com.bridezo.pcapandroid.core.ui.contextprompt;

import kotlin.collections.CollectionsKt;

import com.bridezo.pcapandroid.contextprompt.ContextPrompt;

import app.resources.ResourceIds;

import app.helpers.TextFormatter;

/**
 * Context prompt asking whether to create a category rule for a transaction.
 */
public final class PWTransactionCategoryRuleContextPrompt extends ContextPrompt {
    public PWTransactionCategoryRuleContextPrompt () {
        title = TextFormatter.getString(ResourceIds.transaction_category_rule_title);
        contentButtons = CollectionsKt.listOf(new String[]{TextFormatter.getString(ResourceIds.transaction_category_rule_button_yes),
                TextFormatter.getString(ResourceIds.transaction_category_rule_button_no)});
        viewClass = PWTransactionCategoryRuleContextPromptView.class.getSimpleName();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Sets the summary for this Context Prompt.
     */
    public final void setData(String description, String currentCategoryName, String updatedCategoryName) {
        // Null and zero-length updated names count alike as empty.
        boolean isUpdatedCategoryNameEmpty = updatedCategoryName == null || updatedCategoryName.length() == 0 ? true : false;
        // A present but empty current name still takes this branch, so it is shown as "**" in the
        // summary.
        if (currentCategoryName != null) {
            if (isUpdatedCategoryNameEmpty) {
                // For example, current "Food" with updated "" formats the description-only string
                // with the description and "*Food*".
                this.summary = TextFormatter.getFormattedString(ResourceIds.transaction_category_rule_summary_description, description, "*" + currentCategoryName + "*");
            } else {
                this.summary = TextFormatter.getFormattedString(ResourceIds.transaction_category_rule_summary_description_and_category, description, "*" + currentCategoryName + "*", "*" + updatedCategoryName + "*");
            }
        } else {
            if (isUpdatedCategoryNameEmpty) {
                // Neither name is available, so the plain summary is used and description is
                // ignored.
                this.summary = TextFormatter.getString(ResourceIds.transaction_category_rule_summary);
            } else {
                this.summary = TextFormatter.getFormattedString(ResourceIds.transaction_category_rule_summary_category, "*" + updatedCategoryName + "*");
            }
        }
    }
}
