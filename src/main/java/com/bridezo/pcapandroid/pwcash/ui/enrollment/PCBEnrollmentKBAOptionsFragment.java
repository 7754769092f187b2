/*
 * Shows the choices for a single identity-verification prompt, with no toolbar action, the
 * identity verification title, the prompt's label as the header and its hint as the footer.
 */
package com.bridezo.pcapandroid.pwcash.ui.enrollment;

import android.view.Menu;
import android.view.MenuItem;

import com.bridezo.pcapandroid.core.ui.forms.EditPromptOptionsFragment;

import app.helpers.TextFormatter;
import app.resource.drawable.StringResources;

/**
 * A {@link EditPromptOptionsFragment} subclass that shows the options of an identity verification prompt.
 */
public class PCBEnrollmentKBAOptionsFragment extends EditPromptOptionsFragment {

    @Override
    public MenuItem initializeNavigationItem(Menu menu) {
        // Returning null leaves the toolbar without a next item, so the user leaves this screen by
        // choosing an option.
        return null;
    }

    @Override
    public int navigationItemTitleId() {
        return TextFormatter.resolveStringRes(StringResources.identity_verification);
    }

    @Override
    public String promptsViewFooterTitle() {
        return prompt.hint;
    }

    @Override
    public String promptsViewHeaderTitle() {
        return prompt.label;
    }
}
