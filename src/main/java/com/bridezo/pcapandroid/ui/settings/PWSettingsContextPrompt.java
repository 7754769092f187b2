/*
 * Base context prompt for settings that sets its content buttons to the localized save and cancel
 * labels, in that order, when constructed.
 */
package com.bridezo.pcapandroid.ui.settings;

import kotlin.collections.CollectionsKt;

import com.bridezo.pcapandroid.R;
import com.bridezo.pcapandroid.contextprompt.ContextPrompt;

import app.helpers.TextFormatter;

public abstract class PWSettingsContextPrompt extends ContextPrompt {

    public PWSettingsContextPrompt() {
        this.contentButtons = CollectionsKt.listOf(new String[]{TextFormatter.resolveString(R.string.btn_save), TextFormatter.resolveString(R.string.btn_cancel)});
    }
}
